/*
 * Callback contract for activity and permission results; DelegateManager returns whatever instance
 * its public field holds.
 */
package com.iqiyi.webcontainer.delegate;

import android.content.Intent;

@Deprecated
public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
