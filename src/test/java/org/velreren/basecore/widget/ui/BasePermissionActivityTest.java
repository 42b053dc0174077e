/*
 * Robolectric tests for the permission helpers of BasePermissionActivity, using a callback that
 * writes each answer it receives as one line of text. They cover a permission already granted, a
 * request that is denied and whose result arrives twice, and a request for several permissions
 * whose result reaches both the passed callback and a registered listener. Results are fed in by
 * calling onRequestPermissionsResult directly, since Robolectric shows no permission dialog.
 */
package org.velreren.basecore.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests and how their answers are routed.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePermissionActivityTest {
    private final List<String> answers = new ArrayList<>();

    /**
     * Each answer becomes one entry in answers, so the tests can count calls as well as read what
     * each call said.
     */
    private final IPermissionCallBack callBack = new IPermissionCallBack() {
        @Override
        public void onRequestPermissionsResult(String permission, boolean granted, boolean hasRequested) {
            answers.add(permission + " granted=" + granted + " requested=" + hasRequested);
        }

        @Override
        public void onNeverAskAgainChecked(boolean shouldShowBeforeRequest, boolean shouldShowAfterRequest) {
            answers.add("never ask again");
        }
    };

    @Test
    public void grantedPermissionIsAnsweredAtOnce() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        // Granting through the application's shadow before the check makes checkPermission answer
        // at once without issuing a request, hence requested=false.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.checkPermission(Manifest.permission.CAMERA, 7, callBack);
        assertEquals("android.permission.CAMERA granted=true requested=false", answers.get(0));
    }

    @Test
    public void requestedPermissionIsAnsweredOnceFromTheResult() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        activity.checkPermission(Manifest.permission.CAMERA, 7, callBack);
        // With the permission not granted, checkPermission issues a real request carrying the
        // given code 7, which Robolectric records.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] permissions = {Manifest.permission.CAMERA};
        // The same denial is delivered twice; the callback is answered only once, through
        // onNeverAskAgainChecked, and the repeat delivery adds nothing.
        activity.onRequestPermissionsResult(7, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(7, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertEquals("never ask again", answers.get(0));
    }

    @Test
    public void severalPermissionsGoToTheirCallbackAndToRegisteredListeners() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        final List<Integer> seen = new ArrayList<>();
        IPermissionsCallBack listener = new IPermissionsCallBack() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
                seen.add(requestCode);
            }
        };
        // The same listener is both registered and passed as the request's callback, so the single
        // result reaches it twice, once by each route, and seen ends with two entries.
        activity.registerPermissionsResultCallback(listener);
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        activity.checkPermissions(100, permissions, listener);
        activity.onRequestPermissionsResult(100, permissions, new int[]{0, 0});
        assertEquals(2, seen.size());
    }
}
