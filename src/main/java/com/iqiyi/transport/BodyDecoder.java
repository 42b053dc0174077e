/*
 * Turns a response body's raw bytes into text according to its body type. Type 2 bytes are
 * gzip-decompressed. Every other type, and any null or empty input, yields an empty string.
 */
package com.iqiyi.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class BodyDecoder {

    public static String decodeBody(byte[] content, int bodyType) throws IOException {
        if (content == null || content.length == 0)
            return "";
        else if (bodyType == 1)
            return "";
        else if (bodyType == 2)
            return gunzip(content);
        return "";
    }
    private static String gunzip(byte[] gzip) throws IOException{
        if(gzip == null || gzip.length <=0){
            return "";
        }
        String json = "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream bs = new ByteArrayInputStream(gzip);
        // The constructor reads the gzip header, so non-gzip input throws IOException here and
        // decodeBody passes it on.
        GZIPInputStream gunzip = new GZIPInputStream (bs);
        try {
            byte[] buffer = new byte[4096];
            int len = 0;
            // read returns -1 only at end of stream, so the loop stops there.
            while ((len= gunzip.read(buffer)) >= 0){
                out.write(buffer, 0, len);
            }
        } finally {
            gunzip.close();
        }
        // Decodes the bytes with the platform default charset.
        json = out.toString();
        return json;
    }
}
