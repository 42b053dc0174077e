// Stand-in for the cloud-game streaming SDK's entry facade (not served); it keeps what the app's start hands in.
package com.iqiyi.cloudgame.a;

import android.content.Context;

public class a {
    private static final a INSTANCE = new a();
    private Context context;
    private String appKey;

    public static a a() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void a(String appKey) {
        this.appKey = appKey;
    }
}
