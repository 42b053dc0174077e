// Stand-in for the PEC push channel (the maker's own, not served): a message is PEC when its JSON carries "pec_type".
package com.iqiyi.pec;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PecManager {

    public interface PecListener {
        void onPecMessage(String msg);
    }

    private static volatile PecListener sListener;

    public static void setListener(PecListener listener) {
        sListener = listener;
    }

    public static boolean isPecMessage(Context context, String msg) {
        try {
            return msg != null && new JSONObject(msg).has("pec_type");
        } catch (JSONException e) {
            return false;
        }
    }
}
