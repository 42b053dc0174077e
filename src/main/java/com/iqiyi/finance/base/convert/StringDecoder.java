/*
 * Turns response bytes into text, falling back to the platform charset when the named one fails.
 */
package com.iqiyi.finance.base.convert;

public class StringDecoder {

    public static String decode(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        }
        String result = null;
        try {
            // An unknown or null charsetName throws here, which sends control to the
            // default-charset branch. An OutOfMemoryError leaves the result null.
            result = new String(bytes, charsetName);
        } catch (Exception e) {
            // Use default charset
            result = new String(bytes);
        } catch (OutOfMemoryError e) {
            // do nothing
        }
        return result;
    }
}
