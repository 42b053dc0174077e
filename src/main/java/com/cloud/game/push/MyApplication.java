/*
 * Keeps a static reference to the running Application and registers a PushListener with the
 * PushManager singleton at startup.
 */
package com.cloud.game.push;

import android.app.Application;
import android.util.Log;

import com.push.sdk.PushManager;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * Stays null until onCreate runs, so getApp returns null before that.
     */
    private static Application mApp;

    @Override
    public void onCreate() {
        Log.d(TAG, "--------------MyApplication-----------onCreate----------");
        super.onCreate();
        mApp = this;
        // Register the push callback with the SDK singleton
        PushManager.getInstance().setListener(new PushListener());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "MyApplication onTerminate");
    }

    /**
     * Gives code without a Context access to the Application instance.
     */
    public static Application getApp(){
        return mApp;
    }
}
