/*
 * Checks and requests runtime permissions for an Activity or Fragment, then interprets the
 * results. requestPermissions and requestPermissionsWithCallback ask the system only for
 * permissions not yet granted. The Activity later forwards its onRequestPermissionsResult data to
 * onPermissionResult or handlePermissionResult. Those methods find denied and permanently denied
 * permissions, may show a dialog leading to the app's settings screen, and report the outcome to a
 * PermissionCallback. If a storage permission is still denied and the user leaves that dialog, the
 * activity is finished.
 */
package com.cloud.game.app.version;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cloud.game.app.QigsawTinkerApplicationLike;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static final String[] writeStoragePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Used by containsStoragePermission, which compares against index 0 and index 1 only.
     */
    public static String storagePermissions[] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 判断是否已授予权限（兼容Fragment）
     */
    public static boolean hasPermission(Object object, String permission) {
        // An unattached Fragment also yields null here and so triggers the exception.
        Activity activity = getActivity2(object);
        if (activity == null) {
            throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty list returns true without checking the object.
     */
    public static boolean hasPermissions(Object object, String... permissions) {
        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            // hasPermission runs before the &&, so every permission is checked, and an unsupported
            // object throws even after a denial.
            allPermissionsGranted = hasPermission(object, permission) && allPermissionsGranted;
        }
        return allPermissionsGranted;
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Object object, int requestCode, String[] permissions) {
        Activity activity = getActivity2(object);
        if (activity == null) {
            throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
        }

        // Only missing permissions are requested. If all are granted, nothing is requested and no
        // result callback follows.
        List<String> deniedPermissions = findDeniedPermissions(activity, permissions);
        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }

    /**
     * 权限申请后返回，判断是否申请成功.
     */
    public static void onPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                          @NonNull int[] grantResults, PermissionCallback callback) {
        handlePermissionResult(activity, requestCode, permissions, grantResults, false, callback);
    }

    /**
     * When initiative is true, a dialog is shown even for ordinary denials; onPermissionResult
     * passes false.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults, boolean initiative, PermissionCallback callback) {
        // Only request codes 1 and 2 are handled; results for any other code are ignored.
        if (requestCode != 1 && requestCode != 2) {
            return;
        }

        // An empty result, as from an interrupted request, produces no callback and no dialog.
        if (grantResults.length > 0) {

            //被拒绝的权限
            List<String> deniedList = new ArrayList<>();
            //永久拒绝的权限
            List<String> deniedPermanentlyList = new ArrayList<>();

            // Indexes into permissions in parallel with grantResults, so the two arrays must be
            // the same length.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }

            // With no denials but a null callback, control falls into the else branch; deniedList
            // is empty there, so nothing happens.
            if (deniedList.isEmpty() && callback != null) {
                callback.onAllGranted();
            } else {
                for (int i = 0; i < deniedList.size(); i++) {
                    // After a denial, a false rationale answer means the system will not show its
                    // prompt again, so the user can only grant the permission in settings.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedList.get(i))) {
                        deniedPermanentlyList.add(deniedList.get(i));
                    }
                }

                List<String> permissionHint = new ArrayList<>();

                //只要有一个权限勾上了不再提醒，就要提示
                if (!deniedPermanentlyList.isEmpty())
                    permissionHint.addAll(deniedPermanentlyList);
                else if (initiative)
                    permissionHint.addAll(deniedList);

                if (!permissionHint.isEmpty()) {
                    // The dialog text comes only from the first permission in the list.
                    showRationaleDialog(activity, getPermissionHint(permissionHint.get(0)), permissionHint, new RationaleCallback() {
                        @Override
                        public void onSettingsOpened() {
                            // Checks the permissions originally requested, not just the denied
                            // ones, so a granted storage request alongside another denial still
                            // finishes the activity.
                            if (containsStoragePermission(permissions)) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (containsStoragePermission(permissions)) {
                                activity.finish();
                            }
                        }
                    });
                }
                // 回调计算权限后的结果
                if (callback != null) {
                    // Receives the denied permissions, not the granted ones. Example: CAMERA
                    // granted and RECORD_AUDIO denied with its rationale false gives
                    // deniedPermanentlyList [RECORD_AUDIO], a dialog with the recording hint, and
                    // onGranted([RECORD_AUDIO]).
                    callback.onGranted(deniedList);
                }
            }
        }

    }

    /**
     * 显示弹出框，让用户选择是否去应用中手动开启权限，
     *
     * @param activity 当前页面
     * @param message  权限请求说明的语句
     * @param callback 去设置或取消时的回调方法
     */
    public static void showRationaleDialog(final Activity activity, String message, final List<String> deniedList,
                                           final RationaleCallback callback) {

        if (activity == null) return;
        // Returns without showing anything when UrlBuilder.canShowDialog rejects the activity.
        if (!UrlBuilder.canShowDialog(activity))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(TextUtils.isEmpty(message) ? "为确保功能的正常使用,我们需要您的授权,请去应用->权限中打开权限" : message);
        builder.setTitle("权限申请");
        // A dialog that cannot be dismissed closes only through its two buttons. The callback must
        // be non-null, because both buttons call it unchecked.
        builder.setCancelable(false);
        builder.setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            // If nothing handles the settings intent, onSettingsOpened is not
                            // called and the activity stays open.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivityForResult(intent, 101);
                                callback.onSettingsOpened();
                            }
                        } catch (Exception e) {
                            Log.d("PermissionUtils", "Permission error : " + e.getMessage());
                        }

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                });
        builder.create().show();
    }

    /**
     * 检查并申请权限，结果通过回调返回
     *
     * @param activity    当前页面
     * @param permissions 所有权限
     * @param requestCode 权限对应的请求码
     */
    public synchronized static void requestPermissionsWithCallback(final Activity activity, final String[] permissions, final int requestCode, PermissionCallback callback) {
        // A null callback is rejected up front, so the later null checks always pass.
        if (callback == null) {
            throw new PermissionException("OnRequestPermissionResultCallback is null!");
        }

        List<String> deniedPermissions = new ArrayList<>();

        //验证权限是否授予
        for (String permission : permissions) {
            try {
                // Checks against the application context, not the given activity.
                if (ContextCompat.checkSelfPermission(QigsawTinkerApplicationLike.getApp(), permission) != PackageManager.PERMISSION_GRANTED)
                    deniedPermissions.add(permission);
            } catch (Exception e) {// 检查出错时，6.0及以上按未授权处理
                // If the check itself fails, the permission counts as missing only on API 23 and
                // above.
                if (PermissionUtils.needsRuntimePermission()) deniedPermissions.add(permission);
            }
        }

        // Below API 23, missing permissions cannot be requested at run time, so the callback
        // receives them through onDeniedPermanently.
        if (!deniedPermissions.isEmpty() && !needsRuntimePermission() && callback != null) {
            callback.onDeniedPermanently(deniedPermissions);
            return;
        }

        //申请权限
        if (!deniedPermissions.isEmpty()) {
            // The outcome reaches the activity's onRequestPermissionsResult, not this callback;
            // the activity must pass it to onPermissionResult.
            requestPermissionsCompat(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        } else if (callback != null) {
            // Reached when every permission is already granted; onDenied's default implementation
            // forwards to onAllGranted.
            callback.onDenied();
        }
    }

    /**
     * 系统请求权限
     */
    private static void requestPermissionsCompat(Activity activity, String[] permission, int requestCode) {
        //把权限（一个或多个）传递给系统权限申请框
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * 获取各个权限被拒绝的文案提示
     */
    public static String getPermissionHint(String permission) {
        String type = "";

        // Storage permissions return their own fixed message before any of the type checks below.
        if (PermissionUtils.containsStoragePermission(new String[]{permission})) {//文件权限拿出来 让用户手动开启权限
            return "为确保示例云游戏的基本功能的正常使用，请在应用->权限中手动打开文件存储权限";
        }

        // The checks run in order and a later match overwrites an earlier one. A permission
        // matching none leaves type empty, which leaves blanks in the message. Example:
        // ACCESS_FINE_LOCATION contains LOCATION, so type becomes the location label.
        if (permission.contains("CALENDAR")) {
            type = "日历";
        }

        if (permission.contains("CAMERA")) {
            type = "相机";
        }

        if (permission.contains("CONTACTS") || permission.contains("GET_ACCOUNTS")) {
            type = "通讯录";
        }

        if (permission.contains("LOCATION")) {
            type = "定位";
        }

        if (permission.contains("RECORD_AUDIO")) {
            type = "录音";
        }

        if (permission.contains("READ_PHONE_STATE") ||
                permission.contains("CALL_PHONE") ||
                permission.contains("READ_CALL_LOG") ||
                permission.contains("WRITE_CALL_LOG") ||
                permission.contains("ADD_VOICEMAIL") ||
                permission.contains("USE_SIP") ||
                permission.contains("PROCESS_OUTGOING_CALLS")) {
            type = "电话";
        }

        if (permission.contains("BODY_SENSORS")) {
            type = "感应器";
        }

        if (permission.contains("EXTERNAL_STORAGE")) {
            type = "文件读写";
        }

        return "为确保" + type + "功能的正常使用，我们需要您的授权,请去应用->权限中打开" + type + "权限";
    }

    /**
     * 判断是否含有‘文件读写’权限
     *
     * @return true or false
     */
    public static boolean containsStoragePermission(String[] permissions) {
        // Null or empty input is treated as containing no storage permission.
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            // The comparison ignores case.
            if (storagePermissions[0].equalsIgnoreCase(permissions[i])
                    || storagePermissions[1].equalsIgnoreCase(permissions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回所需要调取的权限列表中被拒绝的权限
     */
    private static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denyPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(permission);
            }
        }
        return denyPermissions;
    }

    /**
     * 判断当前系统版本是否为 6.0（API 23）及以上
     */
    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Only androidx Fragments and Activities are supported; any other object yields null, and the
     * callers throw on null.
     */
    private static Activity getActivity2(Object object) {
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof Activity) {
            return (Activity) object;
        }
        return null;
    }

    /**
     * 回调函数，回调结果
     */
    public abstract static class PermissionCallback {
        /**
         * Called by requestPermissionsWithCallback when nothing is missing, so by default it means
         * that all permissions were granted.
         */
        protected void onDenied() {

            onAllGranted();
        }

        /**
         * Receives permissions that could not be requested at run time; by default they go to
         * onGranted as the denied list.
         */
        protected void onDeniedPermanently(List<String> deniedPermissions) {
            onGranted(deniedPermissions);
        }

        public abstract void onAllGranted();

        public abstract void onGranted(List<String> deniedPermissions);
    }

    /**
     * 回调为空时抛出
     */
    public static class PermissionException extends RuntimeException {
        public PermissionException() {

        }

        public PermissionException(String message) {
            super(message);
        }
    }

    /**
     * 手动设置权限的各种回调方法
     */
    public interface RationaleCallback {
        void onSettingsOpened();

        void onCancel();
    }
}
