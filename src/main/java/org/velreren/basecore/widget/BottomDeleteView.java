/*
 * Bottom bar of three equal-width text buttons: select all or cancel select all, clear, and delete
 * with the selected count. The owner calls updateNum whenever the selection changes. That call
 * sets the labels, the delete state and the flag onClick uses to pick the first button's callback.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.widget.R;

/**
 * 底部批量删除栏：全选/取消全选、清空、删除（带已选数量）。
 */
public class BottomDeleteView extends LinearLayout implements View.OnClickListener {

    private final TextView mSelectAllView;
    private final TextView mClearView;
    private final TextView mDeleteView;
    /**
     * Picks which callback the first button fires; updateNum keeps it in step with the label.
     */
    private boolean mAllSelected;
    private OnDelClickListener mListener;

    public BottomDeleteView(Context context) {
        this(context, null);
    }

    public BottomDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mSelectAllView = addItem(context);
        mClearView = addItem(context);
        mDeleteView = addItem(context);
        mClearView.setText(R.string.bottom_delete_clear);
        // Starting state: nothing selected and nothing to select. The first button reads "select
        // all", clear shows, and delete is disabled.
        updateNum(0, 0, true);
    }

    private TextView addItem(Context context) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(this);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return item;
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        mListener = listener;
    }

    /**
     * @param selected how many items are selected
     * @param max      how many items there are
     * @param showClear whether the clear button shows
     */
    public void updateNum(int selected, int max, boolean showClear) {
        // True only when there are items and all are selected: 5 of 5 gives true, 0 of 0 gives
        // false, so an empty list still offers "select all".
        mAllSelected = max > 0 && selected >= max;
        mSelectAllView.setText(mAllSelected ? R.string.bottom_delete_cancel_select_all : R.string.bottom_delete_select_all);
        mClearView.setVisibility(showClear ? VISIBLE : GONE);
        // A disabled view gets no clicks, so onDeleteClick only fires with at least one item
        // selected.
        mDeleteView.setEnabled(selected > 0);
        mDeleteView.setText(selected > 0
                ? getResources().getString(R.string.bottom_delete_delete_num, selected)
                : getResources().getString(R.string.bottom_delete_delete));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (mListener == null) {
            return;
        }
        if (v == mDeleteView) {
            mListener.onDeleteClick();
        } else if (v == mClearView) {
            mListener.onClearClick();
        } else if (mAllSelected) {
            mListener.onCancelSelectAllClick();
        } else {
            mListener.onSelectAllClick();
        }
    }

    public interface OnDelClickListener {
        void onDeleteClick();

        void onClearClick();

        void onSelectAllClick();

        void onCancelSelectAllClick();
    }
}
