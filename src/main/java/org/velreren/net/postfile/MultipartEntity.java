/*
 * Collects the parts of a multipart upload: file parts in the order they were added, each from a
 * File or from bytes, and text fields keyed by name. Callers read the live list and map back
 * through the getters.
 */
package org.velreren.net.postfile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts of a MultipartBody: files or byte arrays, and text fields.
 */
public class MultipartEntity {

    /**
     * Duplicate file keys are kept as separate parts.
     */
    private final List<FileInfo> fileList = new ArrayList<>();
    private final Map<String, String> textMap = new LinkedHashMap<>();

    /**
     * Exactly one of file and bytes is set by the addFileInfo that created it; the other stays
     * null.
     */
    public static class FileInfo {
        public String fileKey;
        public String fileName;
        public File file;
        public byte[] bytes;
    }

    public void addFileInfo(String fileKey, String fileName, File file) {
        FileInfo info = new FileInfo();
        info.fileKey = fileKey;
        info.fileName = fileName;
        info.file = file;
        fileList.add(info);
    }

    public void addFileInfo(String fileKey, String fileName, byte[] bytes) {
        FileInfo info = new FileInfo();
        info.fileKey = fileKey;
        info.fileName = fileName;
        info.bytes = bytes;
        fileList.add(info);
    }

    /**
     * A repeated key replaces the value but keeps its first position.
     */
    public void addText(String key, String value) {
        textMap.put(key, value);
    }

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public Map<String, String> getTextMap() {
        return textMap;
    }
}
