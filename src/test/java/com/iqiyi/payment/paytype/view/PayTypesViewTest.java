/*
 * Checks PayTypesView's grouping, sorting and selection, using a test adapter whose rows are plain
 * TextViews. texts walks the view tree and collects the text of shown views with id
 * each_pay_method, so rows hidden behind the fold drop out of the list. The first test covers
 * sorting, the selected first type, opening the fold and setSelected. The second test covers a
 * selection callback that refuses one type.
 */
package com.iqiyi.payment.paytype.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.model.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTypesViewTest {

    /** Rows as plain text views: "name" or "name *" when selected. */
    static class Row extends PayTypesView.PayTypeItem {
        Row(View view, PayType data, int index) {
            super(view, data, index);
        }
    }

    /**
     * bindView rebuilds each row's text from its current selected flag, so texts reflects every
     * change of selection.
     */
    static class RowAdapter implements PayTypeItemAdapter<Row> {
        @Override
        public Row createItem(Context context, PayType type, int index, PayTypesView parent) {
            return new Row(new TextView(context), type, index);
        }

        @Override
        public void bindView(Row item, PayTypesView parent) {
            ((TextView) item.itemView).setText(item.data.name + (item.selected ? " *" : ""));
        }
    }

    /**
     * The name is "pt" plus the pay type. In these tests, is_hide "1" puts a type behind the fold
     * and "0" shows it, and lower sort values come first.
     */
    private static PayType type(String payType, int sort, String isHide) {
        PayType t = new PayType();
        t.payType = payType;
        t.name = "pt" + payType;
        t.sort = sort;
        t.is_hide = isHide;
        return t;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so rows in the closed
        // fold are skipped.
        if (v.getId() == R.id.each_pay_method && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    @Test
    public void shownTypesSortedFirstRecommendedAndOthersBehindTheFold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayTypesView view = new PayTypesView(activity);
        activity.setContentView(view);
        view.setPayTypeItemAdapter(new RowAdapter());
        final boolean[] folded = new boolean[1];
        view.setOnFoldViewClickCallback(isFold -> folded[0] = isFold);

        // Types 1 (sort 2) and 2 (sort 1) are shown, and type 3 is hidden. Sorted ascending, type
        // 2 leads and is selected, giving ["pt2 *", "pt1"].
        view.setPayTypes(Arrays.asList(type("1", 2, "0"), type("2", 1, "0"), type("3", 0, "1")), "");

        // The expanded group is sorted and its first type is recommended (selected); the fold is closed.
        assertEquals(Arrays.asList("pt2 *", "pt1"), texts(view));
        assertEquals("2", view.getSelectedPayType().payType);

        // Clicking other_pay_method opens the fold: the callback gets true and pt3 appears after
        // the sorted group.
        view.findViewById(R.id.other_pay_method).performClick();
        assertTrue(folded[0]);
        assertEquals(Arrays.asList("pt2 *", "pt1", "pt3"), texts(view));

        // setSelected by pay type moves the mark to pt3 and clears it from pt2.
        view.setSelected("3");
        assertEquals(Arrays.asList("pt2", "pt1", "pt3 *"), texts(view));
    }

    @Test
    public void aRefusedSelectionKeepsTheCurrentType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayTypesView view = new PayTypesView(activity);
        activity.setContentView(view);
        view.setPayTypeItemAdapter(new RowAdapter());
        // The callback returns false only for type 1, so selecting that type is refused.
        view.setOnPayTypeSelectedCallback((payType, position) -> !"1".equals(payType.payType));
        view.setPayTypes(Arrays.asList(type("1", 1, "0"), type("2", 0, "0"), type("4", 2, "0")), "");

        // The first child holds the rows in sort order: index 0 is type 2, index 1 is type 1, and
        // index 2 is type 4. Clicking index 2 selects type 4; clicking index 1 tries type 1, which
        // is refused, so type 4 stays selected.
        android.view.ViewGroup rows = (android.view.ViewGroup) view.getChildAt(0);
        rows.getChildAt(2).performClick();
        assertEquals("4", view.getSelectedPayType().payType);
        rows.getChildAt(1).performClick();
        assertEquals("4", view.getSelectedPayType().payType);
    }
}
