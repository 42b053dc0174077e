package org.velreren.net.toolbox;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Response body conversions shared by the parsers.
 */
public class ConvertTool {

    /**
     * The body as text in the given charset (UTF-8 when the name is empty or no charset).
     */
    public static String convertToString(byte[] data, String encoding) {
        if (data == null) {
            return null;
        }
        Charset charset = StandardCharsets.UTF_8;
        if (encoding != null && !encoding.isEmpty()) {
            try {
                charset = Charset.forName(encoding);
            } catch (IllegalArgumentException e) {
                charset = StandardCharsets.UTF_8;
            }
        }
        return new String(data, charset);
    }

    /**
     * The body as a JSON object, or null when it is no JSON object.
     */
    public static JSONObject convertToJSONObject(byte[] data, String encoding) {
        String text = convertToString(data, encoding);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
