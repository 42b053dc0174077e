/*
 * Builds CustomBottomMenu through its Builder with a list of BottomMenu rows, a confirm-button
 * label and an item listener, and shows it over a plain activity. The tests then read the
 * RecyclerView rows and the button. They check row count and labels, and that clicking an enabled
 * row reports its zero-based position and dismisses the menu. They also check that a row built
 * with false is dimmed and ignores clicks, and that a row built with COLOR_GREEN is selected and
 * green. show idles the main looper so the rows are laid out before they are read.
 */
package org.velreren.basecore.widget.bottommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.BottomMenu;
import org.velreren.basecore.widget.bottommenu.bottomoptionmenu.CustomBottomMenu;
import org.velreren.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bottom option menu as the avatar editor opens it: rows, a cancel button, item clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomBottomMenuTest {

    /**
     * The confirm button gets a null listener; the recorded positions come only from onItemClick.
     */
    private CustomBottomMenu show(Activity activity, List<BottomMenu> rows, List<Integer> clicks) {
        CustomBottomMenu menu = new CustomBottomMenu.Builder(activity)
                .setContent(rows).setConfirmBtn("取消", null)
                .setOnItemClickListener(new CustomBottomMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clicks.add(position);
                    }
                }).showMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void pickingARowReportsItsPositionAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // The rows are copied into an ArrayList, so the menu receives a resizable list rather than
        // the fixed-size Arrays.asList view.
        CustomBottomMenu menu = show(activity, new ArrayList<>(Arrays.asList(
                new BottomMenu("从相册选择"), new BottomMenu("拍照"))), clicks);

        RecyclerView rows = menu.findViewById(R.id.content_rv);
        // After idling, both rows exist as child views of the RecyclerView.
        assertEquals(2, rows.getChildCount());
        assertEquals("拍照", ((TextView) rows.getChildAt(1).findViewById(R.id.oper_name)).getText().toString());
        // The confirm button shows the label passed to setConfirmBtn.
        assertEquals("取消", ((TextView) menu.findViewById(R.id.confirm_btn)).getText().toString());

        // Clicking the second row must report position 1, counting from zero, and close the menu.
        rows.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicks);
        assertFalse(menu.isShowing());
    }

    @Test
    public void disabledRowIsDimmedAndIgnoresClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        CustomBottomMenu menu = show(activity, new ArrayList<>(Arrays.asList(
                new BottomMenu("从相册选择"), new BottomMenu("微信头像", false))), clicks);

        View disabled = ((RecyclerView) menu.findViewById(R.id.content_rv)).getChildAt(1);
        // The disabled row's label is dimmed to alpha 0.4.
        assertEquals(0.4f, disabled.findViewById(R.id.oper_name).getAlpha(), 0.001f);
        disabled.performClick();
        assertTrue(clicks.isEmpty());
        // A click on the disabled row neither reports a position nor closes the menu.
        assertTrue(menu.isShowing());
    }

    @Test
    public void selectedRowTakesTheGreenStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomBottomMenu menu = show(activity, new ArrayList<>(Arrays.asList(
                new BottomMenu("高清", BottomMenu.COLOR_GREEN), new BottomMenu("标清"))), new ArrayList<>());

        RecyclerView rows = menu.findViewById(R.id.content_rv);
        TextView first = rows.getChildAt(0).findViewById(R.id.oper_name);
        assertTrue(first.isSelected());
        // The selected row's text colour must resolve to #FF00B32D.
        assertEquals(Color.parseColor("#FF00B32D"), first.getCurrentTextColor());
        assertFalse(rows.getChildAt(1).findViewById(R.id.oper_name).isSelected());
    }
}
