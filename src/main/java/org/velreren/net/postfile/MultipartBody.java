/*
 * Builds a multipart form OkHttp request body from files, byte arrays and text fields collected in
 * a MultipartEntity. The Builder gathers parts, and build() makes that entity this body's mBody.
 * create() turns it into an okhttp3 body, adding file and byte parts first and text parts after
 * them.
 */
package org.velreren.net.postfile;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.entity.BaseBody;

public class MultipartBody extends BaseBody<MultipartEntity> {
    public static class Builder {
        private MultipartEntity multipartEntity;

        public Builder() {
            multipartEntity = new MultipartEntity();
        }

        /**
         * 保存文件
         */
        public Builder addFileInfo(String fileKey, String fileName, File file) {
            multipartEntity.addFileInfo(fileKey, fileName, file);
            return this;
        }

        /**
         * 保存对象
         */
        public Builder addFileInfo(String fileKey, String fileName, byte[] data) {
            multipartEntity.addFileInfo(fileKey, fileName, data);
            return this;
        }

        public Builder addParams(String key, String value) {
            // A null or empty key or value is dropped silently, with no error.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                multipartEntity.addText(key, value);
            }

            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }

    public MultipartBody(MultipartBody.Builder builder) {
        mBody = builder.multipartEntity;
        mEncoding = "";
        // This media type is applied to every file and byte part in create(). The overall body
        // type comes from the FORM setting there.
        mContentType = "application/octet-stream";
    }

    @Override
    public RequestBody create() {
        okhttp3.MultipartBody.Builder bodyBuilder = new okhttp3.MultipartBody.Builder();
        bodyBuilder.setType(okhttp3.MultipartBody.FORM);
        List<MultipartEntity.FileInfo> fileLists = mBody.getFileList();
        if (fileLists != null && fileLists.size() > 0) {
            for (MultipartEntity.FileInfo info : fileLists) {
                // A FileInfo with both a file and bytes uses the file. One with neither is
                // skipped.
                if (info.file != null) {
                    bodyBuilder
                            .addFormDataPart(info.fileKey, info.fileName, RequestBody.create(MediaType.parse(getContentType()), info.file));
                } else if (info.bytes != null) {
                    bodyBuilder
                            .addFormDataPart(info.fileKey, info.fileName, RequestBody.create(MediaType.parse(getContentType()), info.bytes));
                }
            }
        }

        Map<String, String> textMap = mBody.getTextMap();
        if (textMap != null && textMap.size() > 0) {
            // Text parts follow the iteration order of the map that getTextMap returns.
            for (String key : textMap.keySet()) {
                bodyBuilder.addFormDataPart(key, textMap.get(key));
            }
        }
        return bodyBuilder.build();
    }
}
