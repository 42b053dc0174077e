/*
 * FragmentActivity that wraps runtime permission requests and activity results in callbacks.
 * checkPermission handles one permission: it answers at once if the permission is already granted,
 * and otherwise stores the callback, the permission and its rationale flag from before the
 * request. checkPermissions forwards an array with its own callback. onRequestPermissionsResult
 * first notifies every registered list callback, then routes the result to the single-permission
 * or array callback and clears it. Each pending slot holds one callback, so a second request made
 * before the result arrives replaces the first. It also repeats BaseActivity's night-resource
 * check and null-resources fallback.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import androidx.core.app.ActivityCompat;

import com.velreren.baselib.utils.app.PermissionUtils;
import com.velreren.baselib.utils.app.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.theme.ThemeUtils;

/**
 * 自定义权限申请Activity
 */
public class BasePermissionActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    //权限申请回调列表
    private List<IPermissionsCallBack> mPermissionsResultCallBackList;
    //获得权限结果回调
    private IPermissionCallBack mCallback;
    //最近一次申请的权限
    private String mPermissionLastRequested;
    //申请前是否应展示权限说明
    private boolean mShouldShowBeforeRequest;
    //StartActivityForResult回调
    private IStartActivityForResultCallBack mStartActivityForResultCallback;
    //权限回调
    private IPermissionsCallBack mPermissionsCallback;

    /**
     * 检查权限 回调控制
     *
     * @param requestCode        请求码
     * @param permissions        权限
     * @param permissionsCallBack 回调
     */
    public void checkPermissions(int requestCode, String[] permissions, IPermissionsCallBack permissionsCallBack) {
        // No granted check is made here; the callback is held until the next result and is
        // overwritten by any later call.
        this.mPermissionsCallback = permissionsCallBack;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 请求权限
     *
     * @param permission 需要申请的权限
     * @param requestCode     请求码
     * @param callBack   回调
     */
    public void checkPermission(String permission, int requestCode, IPermissionCallBack callBack) {
        String[] permissions = new String[]{permission};
        boolean isGranted = PermissionUtils.hasPermission(this, permission);
        // Already granted: reported with false as the third argument, whereas a result from an
        // actual request passes true.
        if (isGranted) {
            callBack.onRequestPermissionsResult(permission, true, false);
            return;
        }

        this.mCallback = callBack;
        this.mPermissionLastRequested = permission;
        // Read before the request so the result handler can compare the rationale flag from before
        // and after the dialog.
        mShouldShowBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * startActivityForResult会话管理
     * @param callback 结果回调
     */
    public void setStartActivityForResultCallback(IStartActivityForResultCallBack callback) {
        this.mStartActivityForResultCallback = callback;
    }

    /**
     * 注册PermissionsResultCallBack
     *
     * @param permissionsResultCallBack 权限结果回调
     */
    public void registerPermissionsResultCallback(IPermissionsCallBack permissionsResultCallBack) {
        // Created lazily; duplicates are allowed, and each registered copy is called.
        if (mPermissionsResultCallBackList == null) {
            mPermissionsResultCallBackList = new ArrayList<>();
        }
        mPermissionsResultCallBackList.add(permissionsResultCallBack);
    }

    /**
     * 注销
     *
     * @param permissionsResultCallBack 权限结果回调
     */
    public void unregisterPermissionsResultCallback(IPermissionsCallBack permissionsResultCallBack) {
        if (mPermissionsResultCallBackList != null) {
            // List.remove drops only the first matching entry.
            mPermissionsResultCallBackList.remove(permissionsResultCallBack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to this one callback whatever the request code, and it stays set until
        // it is replaced.
        if (mStartActivityForResultCallback != null) {
            mStartActivityForResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Registered list callbacks receive every result, including empty ones, before the routing
        // below.
        dispatchPermissionResult(requestCode, permissions, grantResults);
        // Empty arrays skip routing without clearing mCallback or mPermissionsCallback, so both
        // stay pending.
        if (permissions.length <= 0 || grantResults.length <= 0) {
            return;
        }
        // Routing is by result length and a pending single-permission callback. A checkPermissions
        // call with a single permission goes to mPermissionsCallback when none is pending.
        if (permissions.length == 1 && mCallback != null) {
            boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean shouldShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);
            // Example: before=false, after=true and denied goes to
            // onRequestPermissionsResult(permission, false, true); before=true, after=false and
            // denied calls onNeverAskAgainChecked(true, false).
            if (!isGranted && !shouldShowRequestPermission) {
                mCallback.onNeverAskAgainChecked(mShouldShowBeforeRequest, false);
            } else {
                mCallback.onRequestPermissionsResult(permissions[0], isGranted, true);
            }
            // Cleared so this callback gets only one result.
            mCallback = null;
        } else {
            if (mPermissionsCallback == null) {
                return;
            }
            mPermissionsCallback.onRequestPermissionsResult(permissions, grantResults, requestCode);
            mPermissionsCallback = null;
        }
    }

    private void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionsResultCallBackList != null) {
            for (IPermissionsCallBack callBack : mPermissionsResultCallBackList) {
                if (callBack != null) {
                    callBack.onRequestPermissionsResult(permissions, grantResults, requestCode);
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // 系统返回空资源时使用备用资源
        if (resources == null) {
            return ResourcesUtils.getResources(this);
        } else {
            return resources;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检测夜间模式
        ThemeUtils.checkNightResource(this);
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeUtils.checkNightResource(this);
    }
}
