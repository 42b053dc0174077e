/*
 * Receives an activity's result: the request code, the result code and the returned intent.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;

/**
 * startActivityForResult 的结果。
 */
public interface IStartActivityForResultCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
