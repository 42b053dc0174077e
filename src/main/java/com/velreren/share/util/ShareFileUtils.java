/*
 * Helpers for files shared with other apps: one turns a file into a content URI string readable by
 * the "com.tencent.mm" package, and the other copies a file through NIO channels.
 */
package com.velreren.share.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velreren.share.ShareFileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ShareFileUtils {
    public static String getShareUri(Context mContext,File file){
        // Returns null for a null or missing file. The authority is the app's package name plus
        // ".share.fileprovider", which must match the provider declared for ShareFileProvider.
        String uriShare = null;
        if(file!=null&&file.exists()){
            Uri uri = ShareFileProvider.getUriForFile(mContext, mContext.getPackageName()+".share.fileprovider", file);
            mContext.grantUriPermission("com.tencent.mm",uri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uriShare = uri.toString();
        }
        return uriShare;
    }

    public static void copyFile(File src, File target) {
        // Copying a file onto itself is skipped because opening the FileOutputStream would
        // truncate the source before it is read.
        if(src.getAbsolutePath().equals(target.getAbsolutePath())){
            return;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(target);
            in = fis.getChannel();//得到对应的文件通道
            out = fos.getChannel();//得到对应的文件通道
            in.transferTo(0,in.size(),out);//连接两个通道，并且从in通道读取，然后写入out通道
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(in);
            closeQuietly(fos);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable object) {
        if (object != null) {
            try {
                object.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
