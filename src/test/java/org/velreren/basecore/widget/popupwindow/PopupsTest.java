/*
 * Robolectric tests that build a real activity, give it one 100 by 100 view as its whole content,
 * and open three kinds of popup against that view: a bubble menu of rows, a snackbar with title,
 * subtitle and button, and an arrow popup. Each test reads the popup's views back through its
 * getters, then clicks or dismisses and checks the visible state and listener calls that follow.
 */
package org.velreren.basecore.widget.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.widget.popupwindow.component.PopupViewPopOver1;
import org.velreren.basecore.widget.snackbar.SnackBar2;
import org.velreren.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popups shown over a screen: the bubble menu, the snackbar and the arrow popup.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    /**
     * Gives the popups a laid-out anchor: setContentView replaces the activity's content with this
     * single view, so it sits at the top-left of the content area, which the arrow test depends
     * on.
     */
    private View anchor(Activity activity) {
        View anchor = new View(activity);
        activity.setContentView(anchor, new FrameLayout.LayoutParams(100, 100));
        return anchor;
    }

    @Test
    public void bubbleMenuShowsRowsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = anchor(activity);
        final List<String> clicked = new ArrayList<>();
        PopupViewPopOver1 menu = new PopupViewPopOver1(activity);
        // The first row gets a click listener; the second uses the boolean overload, which the
        // colour check below shows marks that row as selected.
        menu.addItem("扫一扫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add("scan");
            }
        });
        menu.addItem("设置", true);
        menu.showAsDropDown(anchor);

        // The menu wraps a helper whose own getPopupWindow returns the platform PopupWindow, hence
        // the two calls.
        assertTrue(menu.getPopupWindow().getPopupWindow().isShowing());
        // Rows come back in the order they were added, so index 0 is the row with the listener and
        // index 1 the selected one.
        List<LinearLayout> rows = menu.getItemLayouts();
        TextView selected = rows.get(1).findViewById(R.id.bubble_text);
        assertEquals(Color.parseColor("#FF00B32D"), selected.getCurrentTextColor());

        // The dot is forced visible first so the click can be seen to hide it.
        View redDot = rows.get(0).findViewById(R.id.bubble_view);
        redDot.setVisibility(View.VISIBLE);
        // One row click both runs that row's listener and sets its dot to GONE, as the two checks
        // below expect.
        rows.get(0).performClick();
        assertEquals("[scan]", clicked.toString());
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test
    public void snackbarShowsItsTextAndTheIconCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = anchor(activity);
        SnackBar2 snackbar = new SnackBar2(activity);
        final List<String> dismissed = new ArrayList<>();
        // The setters return the snackbar, so they chain; build() runs before showing, and the
        // find getters are read only after both.
        snackbar.setTitle("已加入片单").setSubTitle("在我的-片单查看").setBtnText("去看看");
        snackbar.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed.add("closed");
            }
        });
        snackbar.build();
        snackbar.showAtLocation(anchor, Gravity.TOP, 0, 0);

        assertEquals("已加入片单", snackbar.findTitleView().getText().toString());
        assertEquals("去看看", snackbar.findRightButton().getText().toString());
        // Tapping the right-hand icon must close the popup: its content view leaves the window and
        // the dismiss listener fires exactly once.
        snackbar.findRightIconView().performClick();
        assertFalse(snackbar.getContentView().isAttachedToWindow());
        assertEquals("[closed]", dismissed.toString());
    }

    @Test
    public void arrowPopupOpensBelowAnAnchorNearTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = anchor(activity);
        ArrowPopWindow popup = new ArrowPopWindow(activity);
        TextView content = new TextView(activity);
        content.setText("不感兴趣");
        popup.setContentView(content);
        // showAtAnchor picks the side: with the anchor at the top the popup opens below it, so the
        // up arrow shows and the down arrow is only INVISIBLE, which still keeps its layout space.
        popup.showAtAnchor(anchor);

        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.arrowUp.getVisibility());
        assertEquals(View.INVISIBLE, popup.arrowDown.getVisibility());
        // The content passed to setContentView ends up as the first child of the popup's
        // FrameLayout container rather than being used directly.
        assertEquals(content, ((FrameLayout) popup.contentView).getChildAt(0));
        popup.dismiss();
        assertFalse(popup.isShowing());
    }
}
