/*
 * Receives the result of a multi-permission request together with its request code.
 */
package org.velreren.basecore.widget.ui;

/**
 * 多个权限的申请结果。
 */
public interface IPermissionsCallBack {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode);
}
