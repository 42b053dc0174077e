/*
 * Computes MD5 digests of a file's contents or of a string's UTF-8 bytes and renders them as
 * lower-case hex. Every failure, and a file argument that is not a regular file, yields null
 * instead of a throw.
 */
package com.cloud.game.app.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 校验跟其签名相关的工具
 *
 */
public class Md5Util {

    public static String md5OfFile(File file) {
        // A directory or a missing path returns null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks so the whole file is never held in memory; on the last
            // read, len may be smaller than the buffer.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream again when the loop threw; a repeated close after the successful
            // one does nothing.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bytesToHex(digest.digest());
    }

    /** MD5 of the text's UTF-8 bytes, as lower-case hex. */
    public static String md5(String text) {
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            String temp;
            for (int i=0; i<bytes.length; i++) {
                // Masking with 0xFF maps the signed byte to 0–255, and single-digit results get a
                // leading zero. For example, byte -1 gives "ff" and byte 10 gives "0a".
                temp = Integer.toHexString(0xFF & bytes[i]);
                if (temp.length() < 2) {
                    ret.append(0);
                }
                ret.append(temp);
            }
            return ret.toString();
        } else {
            // Null or empty input yields null, not an empty string.
            return null;
        }
    }
}
