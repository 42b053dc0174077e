/*
 * Drives the share UI under Robolectric from four entry points: the debug activity's share button,
 * ShareModule.startShare called with an Activity, startShare called with the Application, and
 * fragments built by getDataFromModule. Each test checks which channel labels the resulting screen
 * shows. The texts and collect helpers walk a view tree depth-first and gather the text of visible
 * TextViews, so every assertion compares label strings rather than view ids. setUp calls
 * ShareStatistics.resetShare and ShareModuleImpl.releasePanel before every test, so each test
 * starts from the same reset module state.
 */
package com.velreren.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.share.debug.ShareSdkDebugActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.share.bean.ShareParams;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareScreensTest {

    @Before
    public void setUp() {
        ShareStatistics.resetShare(null);
        ShareModuleImpl.releasePanel();
    }

    /**
     * Returns the labels in depth-first order, with a parent's text before its children's text; an
     * empty list means no visible TextView was found under the view.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the TextView's own visibility is checked, so a visible label inside a GONE or
        // INVISIBLE parent is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Any ViewGroup is descended, hidden or not, so nested rows and grid cells are reached
            // at any depth.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void debugScreenSharesTheCheckedTypeAndPlatforms() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the radio button and checkboxes are set.
        ShareSdkDebugActivity activity = Robolectric.buildActivity(ShareSdkDebugActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.share_type_webpage)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.wx)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.qq)).setChecked(true);
        // The type and platforms are set before the click, because the assertions below expect the
        // panel to reflect these choices.
        activity.findViewById(R.id.share).performClick();
        // Runs the work queued on the main looper so the panel dialog is shown before
        // getLatestDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        List<String> shown = texts(panel.findViewById(R.id.gv_share));
        // QQ is not installed here: the panel leaves it out.
        assertTrue(shown.toString(), shown.contains("微信") && !shown.contains("QQ"));
    }

    @Test
    public void sharePanelIsTheSnsWindowWhenTheBottomMenuIsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // While this preference is false, startShare is expected to show the panel as a dialog
        // window; the finally block sets it back to true so later tests in this JVM see the
        // default.
        SharedPreferencesFactory.set(activity, "is_show_bottom_menu", false);
        try {
            // The builder method is spelled orderPlatfroms; wechat and copylink are the two
            // channels whose labels the assertion below expects.
            ShareModule.startShare(activity, new ShareParams.Builder().title("Game").url("http://127.0.0.1/game")
                    .orderPlatfroms("wechat", "copylink").shareType("webpage").build());
            shadowOf(Looper.getMainLooper()).idle();
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue(panel.isShowing());
            // Reads the whole decor view rather than gv_share, so a label anywhere in the window
            // counts.
            List<String> shown = texts(panel.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("微信") && shown.contains("复制链接"));
        } finally {
            SharedPreferencesFactory.set(activity, "is_show_bottom_menu", true);
        }
    }

    @Test
    public void shareFragmentFromTheModuleListsTheChannels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With 109 passed to ShareBean, the fragment built below is expected to hold
        // share_horizontal_recycle; the grid test later passes 119 and finds gv_share instead.
        ShareBean bean = new ShareBean(109);
        bean.setTitle("Game");
        bean.setUrl("http://127.0.0.1/game");
        bean.setShareType(1);
        Fragment fragment = ShareModule.getInstance().getDataFromModule(bean);
        // commitNow attaches the fragment synchronously, so getView is non-null on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView row = fragment.getView().findViewById(R.id.share_horizontal_recycle);
        // A RecyclerView creates no item views until it is measured and laid out; a width of
        // exactly 1080 pixels with an unspecified height lets it bind its items so their labels
        // can be collected.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 1080, 400);
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.contains("微信"));
    }

    @Test
    public void startShareWithoutAnActivityOpensThePanelPage() {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // Passing the Application instead of an Activity makes startShare start SharePanelActivity
        // rather than show a dialog itself.
        ShareModule.startShare(app, new ShareParams.Builder().title("Game").url("http://127.0.0.1/game")
                .orderPlatfroms("wechat", "copylink").shareType("webpage").build());
        // getNextStartedActivity only captures the intent, so the page is built by hand from that
        // same intent on the next step.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().equals(SharePanelActivity.class.getName()));

        Robolectric.buildActivity(SharePanelActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertTrue(texts(panel.findViewById(R.id.gv_share)).contains("复制链接"));
    }

    @Test
    public void vipShareFragmentFromTheModuleShowsTheGrid() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareBean bean = new ShareBean(119);
        bean.setTitle("Game");
        bean.setUrl("http://127.0.0.1/game");
        bean.setShareType(1);
        Fragment fragment = ShareModule.getInstance().getDataFromModule(bean);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View grid = fragment.getView().findViewById(R.id.gv_share);
        // Measured and laid out like the row above, so the grid creates its cells before their
        // text is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, 800);
        assertTrue(texts(grid).toString(), texts(grid).contains("微信"));
    }
}
