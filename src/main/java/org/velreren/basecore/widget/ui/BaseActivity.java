/*
 * Base FragmentActivity that runs ThemeUtils.checkNightResource on creation and on each
 * configuration change, plays a fixed slide transition on finish, and falls back to ResourcesUtils
 * when the framework returns null resources.
 */
package org.velreren.basecore.widget.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.app.ResourcesUtils;

import org.velreren.basecore.qyactivity.R;
import org.velreren.context.theme.ThemeUtils;

/**
 * 基础Activity，处理夜间模式资源与退出动画。
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.checkNightResource(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish() directly to replace the exit animation.
        overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();

        // 系统返回空资源时使用备用资源
        if (resources == null) {

            return ResourcesUtils.getResources(this);
        }

        return resources;
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeUtils.checkNightResource(this);
    }
}
