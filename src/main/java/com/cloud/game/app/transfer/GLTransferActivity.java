/*
 * Reads a URI and builds an intent for the HOMEACTIVITY action. The URI's last path segment
 * becomes the module name, and its pluginParams query becomes extra data. If SplitInstallHelper
 * reports the module as installed, the intent is launched at once; otherwise SplashActivity opens.
 * A split-install state listener is registered on each intent that carries a module name. It
 * starts the same intent when an INSTALLED update names the module, and opens the confirmation
 * screen when the session needs user confirmation. onDestroy removes it.
 */
package com.cloud.game.app.transfer;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cloud.game.app.SplashActivity;
import com.cloud.game.app.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.net.URLDecoder;

public class GLTransferActivity extends Activity {
    private String moduleName;
    private Intent targetIntent;

    /**
     * 插件安装状态监听器
     */
    private SplitInstallStateUpdatedListener stateListener = state -> handleSplitState(state);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent takes the same path as intents later delivered to a running instance.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }
        Uri data = intent.getData();
        Log.d("GLTransferActivity", "GLTransferActivity, onNewIntent: data = " + data);
        // For a path ending in /chess this gives "chess"; a URI with no path segments gives null,
        // and the activity closes below.
        moduleName = data.getLastPathSegment();
        // 没有模块名时不做跳转
        if (moduleName == null) {
            finish();
            return;
        }

        String params = data.getQueryParameter("pluginParams");
        targetIntent = new Intent();
        targetIntent.setAction("android.intent.action.HOMEACTIVITY");

        if (!TextUtils.isEmpty(params)) {
            try {
                // getQueryParameter has already decoded the value once, and it is decoded again
                // here. For example, %2541 becomes %41 and then A. A malformed % sequence makes
                // URLDecoder throw; the type and extra are then left unset, but the intent is
                // still launched.
                String params2 = URLDecoder.decode(data.getQueryParameter("pluginParams"), "UTF-8");
                Log.d("GLTransferActivity", "GLTransferActivity, onNewIntent, params2 : " + params2);
                // The MIME type cloudapp/<module> is set only when pluginParams is present and
                // decodes, so the target is otherwise matched by action alone.
                targetIntent.setType("cloudapp/" + moduleName);
                targetIntent.putExtra("plugin_intent_jump_extra", params2);
            } catch (Exception e) {
                Log.d("GLTransferActivity", "GLTransferActivity, onNewIntent: e = " + e);
            }
        }

        // stateListener is registered on each intent that carries a module name; onDestroy
        // unregisters it.
        SplitInstallHelper.getInstance().registerListener(this, stateListener);

        boolean isInstall = SplitInstallHelper.getInstance().isModuleInstalled(moduleName);
        Log.d("GLTransferActivity", "onNewIntent: isInstall = " + isInstall);
        if (!isInstall) {
            Intent splash = new Intent(this, SplashActivity.class);
            startActivity(splash);
        } else {
            try {
                // If no activity handles the action and type, startActivity throws
                // ActivityNotFoundException, which is caught and logged.
                startActivity(targetIntent);
            } catch (Exception e) {
                Log.d("GLTransferActivity", "onNewIntent: startActivity e = " + e);
            }
        }
        // Runs on every path once a module name exists, after either target has been started.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消静默安装的监听
        SplitInstallHelper.getInstance().unregisterListener(this, stateListener);
    }

    /**
     * 处理插件安装状态
     *
     * @param state 插件安装状态
     */
    private void handleSplitState(SplitInstallSessionState state) {
        state.moduleNames().size();
        Log.d("GLTransferActivity", "split state is : " + state.status());
        if (state.status() == SplitInstallSessionStatus.INSTALLED) {
            Log.d("GLTransferActivity", "split state is installed");
            for (String name : state.moduleNames()) {
                Log.d("GLTransferActivity", "myListener : moduleName = " + name);
                // moduleName is non-null here, because the listener is registered only after the
                // null check in onNewIntent.
                if (moduleName.equals(name)) {
                    if (targetIntent != null) {
                        startActivity(targetIntent);
                    }
                }
            }
        } else if (state.status() == SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION) {
            try {
                // Opens the confirmation screen from the session's resolution intent without
                // waiting for a result; later state updates come back through the same listener.
                startIntentSender(state.resolutionIntent().getIntentSender(), null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
