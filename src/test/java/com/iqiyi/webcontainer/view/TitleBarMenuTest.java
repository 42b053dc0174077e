/*
 * Drives the title-bar menu of a QYWebContainer through the page's JavaScript bridge. openPage
 * opens a page through CommonWebViewHelper, and pageCalls feeds a JSON call to the bridge and runs
 * the main looper so the menu is updated before assertions. The first test shows, hides and
 * empties the menu; the second checks that a new page with progress 100 swaps the menu for the
 * share button.
 */
package com.iqiyi.webcontainer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.webcontainer.bridge.JsBridge;
import com.iqiyi.webcontainer.business.CommonWebViewHelper;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.delegate.impl.WebDependentDelegateImpl;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.router.router.ActivityRouter;

@RunWith(RobolectricTestRunner.class)
public class TitleBarMenuTest {

    private QYWebContainer openPage() {
        // The guard keeps a second call in the same process from initialising Fresco again.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewHelper.getInstance().openWebViewSimple(caller, new WebViewConfiguration.Builder()
                .setLoadUrl("http://127.0.0.1/event.html").setAddJs(true).build());
        return Robolectric.buildActivity(QYWebContainer.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void pageCalls(QYWebContainer page, String call) {
        WebView webView = page.getWebContainerView().getWebview();
        ((JsBridge) Shadows.shadowOf(webView).getJavascriptInterface("__$$$_native_call_")).invoke(call);
        // Runs posted work so the menu change is applied before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageShowsAndHidesItsMenuThroughTheBridge() {
        QYWebContainer page = openPage();
        TitleBarMenu menu = (TitleBarMenu) page.delegate;

        // One text link plus share leaves a single child in the right layout.
        pageCalls(page, "{\"func\":\"JSBRIDGE_SHOW_MENU\",\"callback_handle\":1,\"arguments\":"
                + "{\"share\":true,\"menus\":[{\"text\":\"Record\",\"link\":\"http://127.0.0.1/record.html\"}]}}");

        assertEquals(View.VISIBLE, menu.getTitleBarRightLayout().getVisibility());
        assertEquals(1, menu.getTitleBarRightLayout().getChildCount());
        // An identity check: the child must be the menu's own more button.
        assertTrue(menu.getTitleBarRightLayout().getChildAt(0) == menu.getMoreButton());

        pageCalls(page, "{\"func\":\"JSBRIDGE_HIDE_MENU\",\"callback_handle\":2}");
        assertEquals(View.GONE, menu.getTitleBarRightLayout().getVisibility());

        // a lone link with no text and no share item leaves the bar empty
        pageCalls(page, "{\"func\":\"JSBRIDGE_SHOW_MENU\",\"callback_handle\":3,\"arguments\":"
                + "{\"share\":false,\"menus\":[{\"text\":\"\",\"link\":\"http://127.0.0.1/record.html\"}]}}");
        assertEquals(0, menu.getTitleBarRightLayout().getChildCount());
    }

    @Test
    public void theNextPageAfterAMenuGetsTheShareButtonBack() {
        // the app's delegate gives the page its share window, as the independent container sets it
        DelegateManager.getInstance().setDependentDelegate(new WebDependentDelegateImpl());
        // The delegate is set only around openPage and cleared right after, so the page keeps what
        // it got at setup.
        QYWebContainer page = openPage();
        DelegateManager.getInstance().clearDependentDelegate();
        TitleBarMenu menu = (TitleBarMenu) page.delegate;
        pageCalls(page, "{\"func\":\"JSBRIDGE_SHOW_MENU\",\"callback_handle\":1,\"arguments\":"
                + "{\"share\":true,\"menus\":[{\"text\":\"Record\",\"link\":\"http://127.0.0.1/record.html\"}]}}");

        WebView webView = page.getWebContainerView().getWebview();
        // A new page start followed by progress 100 replaces the earlier more button with the
        // share button alone.
        page.onPageStarted(page.getWebContainerView(), webView, "http://127.0.0.1/next.html", null);
        page.onProgressChanged(page.getWebContainerView(), 100);

        assertEquals(1, menu.getTitleBarRightLayout().getChildCount());
        assertTrue(menu.getTitleBarRightLayout().getChildAt(0) == menu.getShareButton());
    }
}
