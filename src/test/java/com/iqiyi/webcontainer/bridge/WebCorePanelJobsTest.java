/*
 * Covers jobs WebCorePanel handles for a page opened in QYWebContainer: an empty view with
 * tap-to-reload on a network error, an image long-press popup, a prompt before a download, the
 * file chooser with its permission handling, and the user-agent suffix. openPage opens the page
 * through CommonWebViewHelper from a plain caller, takes the intent it started and builds the
 * container from it, so each test gets a freshly set up page. Permissions are granted or denied on
 * the shadow application before the panel asks for them.
 */
package com.iqiyi.webcontainer.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.iqiyi.webcontainer.business.CommonWebViewHelper;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.router.router.ActivityRouter;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WebCorePanelJobsTest {

    private QYWebContainer openPage() {
        // Removes any statistics listener left on the DelegateManager singleton.
        DelegateManager.getInstance().setStatisticsListener(null);
        // Initialises the router singleton with the application, before openWebViewSimple starts
        // the container.
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setLoadUrl("http://127.0.0.1/page.html")
                .build();
        CommonWebViewHelper.getInstance().openWebViewSimple(caller, conf);
        // openWebViewSimple only starts an activity; the started intent is replayed to build the
        // container under test.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(QYWebContainer.class, started).setup().get();
    }

    @Test
    public void netErrorShowsEmptyViewAndTapReloads() {
        QYWebContainer page = openPage();
        WebCorePanel panel = page.getWebContainerView();
        WebView webView = panel.getWebview();

        // The error is reported, the looper advanced three seconds, then reported again; the empty
        // view is checked only after the second report.
        panel.getWebViewClient().onReceivedError(webView, -2, "net", "http://127.0.0.1/page.html");
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        panel.getWebViewClient().onReceivedError(webView, -2, "net", "http://127.0.0.1/page.html");

        View empty = panel.getEmptyPageLayout();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Reading the count before the click keeps reloads the error handling itself may start out
        // of the check.
        int reloads = Shadows.shadowOf(webView).getReloadInvocations();
        empty.performClick();
        assertEquals(reloads + 1, Shadows.shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void longPressOnImageOpensSaveSharePopup() throws Exception {
        QYWebContainer page = openPage();
        WebCorePanel panel = page.getWebContainerView();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The arguments a page would set: intercept long presses and hide neither the save nor the
        // share item.
        panel.setLongPressedEventArguments(new JSONObject("{\"INTERCEPT_LONG_PRESSED\":1,\"isHideSave\":0,\"isHideShare\":0}"));
        // The hit test reports a press on an image at this URL, which the panel then keeps as its
        // image URL.
        Shadows.shadowOf(panel.getWebview()).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1/a.png"));

        WebView webView = panel.getWebview();
        // the WebView's engine hands a long press to the view's long-click listener
        assertTrue(Shadows.shadowOf(webView).getOnLongClickListener().onLongClick(webView));

        // getLatestPopupWindow returns the most recent popup shown in the application.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(org.velreren.webview.R.id.save_img).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(org.velreren.webview.R.id.share_img).getVisibility());
        assertEquals("http://127.0.0.1/a.png", panel.getImgUrl());
    }

    @Test
    public void tappedDownloadLinkAsksBeforeDownloading() {
        QYWebContainer page = openPage();
        WebCorePanel panel = page.getWebContainerView();
        CoreWebView webView = panel.getWebview();
        // A down and an up at the same time and place form a tap on the page before the download
        // starts.
        long t = SystemClock.uptimeMillis();
        webView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));

        // The listener is the one the panel set on the WebView; an apk of 1024 bytes is offered.
        Shadows.shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/app.apk",
                "ua", "attachment", "application/vnd.android.package-archive", 1024);

        // A shown dialog means the panel asks first instead of downloading at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fileChooserPicksFileAndHandsItToThePage() throws Exception {
        QYWebContainer page = openPage();
        WebCorePanel panel = page.getWebContainerView();
        // Storage is readable but the camera is refused, so the chooser must offer picking only.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        };

        // Returning true tells the WebView that the panel will deliver the result through the
        // callback.
        assertTrue(panel.getWebChromeClient().onShowFileChooser(panel.getWebview(), callback, null));
        // camera refused: the chooser offers the gallery only
        panel.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});

        // The chooser is looked for after the permission result, as the panel starts it then.
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // ACTION_CHOOSER wraps the real GET_CONTENT intent in EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());

        // A real file in the cache directory gives the result a file URI that exists.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("hello".getBytes());
        }
        // Replaying the chooser's own request code routes the result to the pending callback; one
        // picked file gives an array of length one.
        panel.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertNotNull(received[0]);
        assertEquals(1, received[0].length);
    }

    @Test
    public void aVideoOnlyUploadAsksForTheMicrophone() {
        QYWebContainer page = openPage();
        WebCorePanel panel = page.getWebContainerView();
        // Changing the live configuration affects the next chooser request.
        panel.getWebViewConfiguration().mIsOnlyInvokeVideo = true;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);

        // A null callback is enough, as the test stops at the permission request.
        assertTrue(panel.getWebChromeClient().onShowFileChooser(panel.getWebview(), null, null));
        // The camera is already granted, so RECORD_AUDIO is the only permission asked for.
        String[] asked = Shadows.shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(java.util.Arrays.asList(Manifest.permission.RECORD_AUDIO), java.util.Arrays.asList(asked));
    }

    @Test
    public void theUserAgentSuffixWaitsForAConfiguration() {
        // Built directly, without openPage, so the panel has no configuration.
        WebCorePanel panel = new WebCorePanel(Robolectric.buildActivity(Activity.class).setup().get());
        String agent = panel.getWebview().getSettings().getUserAgentString();
        panel.applyUserAgentSuffix();
        // With no configuration, applyUserAgentSuffix leaves the agent string as it was.
        assertEquals(agent, panel.getWebview().getSettings().getUserAgentString());
    }
}
