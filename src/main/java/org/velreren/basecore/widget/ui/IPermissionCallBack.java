package org.velreren.basecore.widget.ui;

/**
 * 单个权限的申请结果。
 */
public interface IPermissionCallBack {
    /**
     * @param hasRequested false when the permission was already granted and no dialog was shown
     */
    void onRequestPermissionsResult(String permission, boolean granted, boolean hasRequested);

    /**
     * Denied with "don't ask again".
     *
     * @param shouldShowBeforeRequest the rationale flag from before the request
     */
    void onNeverAskAgainChecked(boolean shouldShowBeforeRequest, boolean shouldShowAfterRequest);
}
