/*
 * Keeps the Application and a base Context in public static fields shared across the process.
 */
package com.cloud.game.app;

import android.app.Application;
import android.content.Context;

public class AppGlobals {
    public static Application application;

    public static Context baseContext;
}
