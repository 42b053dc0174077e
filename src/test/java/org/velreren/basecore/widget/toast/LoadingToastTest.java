/*
 * Robolectric tests for a strong loading toast shown with a message, a plain toast built with
 * setText and show, and a weak loading toast built with its text. A recording ICssRender lists
 * every CSS name it is asked to apply, so the tests can check which styles are rendered and in
 * what order. The static ToastUtils.sGlobalRender is saved when the test object is made and put
 * back after each test, because one test replaces it.
 */
package org.velreren.basecore.widget.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading toasts: the web container's lazy-loading toast and the weak toast, with their CSS render.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingToastTest {
    /**
     * Filled by both render overloads; a themed call would add name@theme, so the expected lists,
     * which hold bare names, also show that the single-argument overload was used.
     */
    private final List<String> rendered = new ArrayList<>();

    private final ICssRender render = new ICssRender() {
        @Override
        public void renderCss(Context context, View view, String cssName) {
            rendered.add(cssName);
        }

        @Override
        public void renderCss(Context context, View view, String cssName, String theme) {
            rendered.add(cssName + "@" + theme);
        }
    };

    /**
     * JUnit makes a new test object for each test, so this holds the value seen just before that
     * test and tearDown restores exactly that.
     */
    private final ICssRender globalRender = ToastUtils.sGlobalRender;

    @After
    public void tearDown() {
        ToastUtils.sGlobalRender = globalRender;
    }

    @Test
    public void strongToastShowsTheMessageAndRendersOnRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StrongLoadingToast toast = new StrongLoadingToast(activity);
        // show(String) puts the message into the loading_text view and makes it visible, as the
        // checks below expect.
        toast.show("正在加载数据.....");

        assertTrue(toast.isShowing());
        TextView text = toast.findViewById(R.id.loading_text);
        assertEquals("正在加载数据.....", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        toast.setCssRender(render);
        toast.setIconCss("base_view_toast_1_icon");
        // After applyCss the list holds the icon name first and then base_view_toast_1_text, which
        // the toast supplies itself since the test never sets a text style.
        toast.applyCss();
        assertEquals("[base_view_toast_1_icon, base_view_toast_1_text]", rendered.toString());
        toast.dismiss();
    }

    @Test
    public void normalToastShowsItsTextStyledByTheAppRender() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new NormalToast(activity).setText("已复制").show();

        // Robolectric records shown toasts instead of drawing them, so the latest one is read back
        // to inspect its view.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        TextView message = toast.getView().findViewById(NormalToast.MESSAGE_ID);
        assertEquals("已复制", message.getText().toString());
        // base_view_toast_1_text: white 14sp
        assertEquals(0xFFFFFFFF, message.getCurrentTextColor());
        // With no icon given, the icon view is GONE.
        assertEquals(View.GONE, toast.getView().findViewById(NormalToast.ICON_ID).getVisibility());
    }

    @Test
    public void weakToastTakesTheGlobalRenderWhenCreated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before construction: the toast takes the global render when it is created, and the
        // assertion below shows its text style was rendered through it by the time show() returns.
        ToastUtils.sGlobalRender = render;
        WeakLoadingToast toast = new WeakLoadingToast(activity, "加载中");
        toast.show();

        assertEquals("[base_view_toast_1_text]", rendered.toString());
        assertEquals("加载中", ((TextView) toast.findViewById(R.id.loading_text)).getText().toString());
    }
}
