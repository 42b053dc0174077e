/*
 * Shows a vertical list of payment methods split into an always-visible expanded group and an
 * optional folded group that a "other methods" toggle reveals. setPayTypes clears the view, groups
 * and sorts the data, and then builds each item through the adapter, so the adapter must be set
 * before setPayTypes. Exactly one expanded item is marked recommended and starts selected; a
 * non-empty selected code passed in then overrides it. Clicks go through the selection callback,
 * which can refuse a choice, and the toggle reports the new fold state to the fold callback.
 */
package com.iqiyi.payment.paytype.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.model.BaseOrderModel;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.model.PayType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PayTypesView extends LinearLayout {

    private LinearLayout expandContainer;

    private LinearLayout foldContainer;

    /**
     * Not reset by renderPayTypes, so an expanded fold group stays expanded when new data is
     * rendered.
     */
    private boolean foldExpanded;

    private View foldToggleView;

    /**
     * Holds every built item in render order, expanded group first and then folded group, which is
     * the order setSelected(String) searches.
     */
    private List<PayTypeItem> items = new ArrayList<>();

    private PayTypeItem selectedItem;

    private PayTypeItemAdapter adapter;

    private PayTypeSelectedCallback selectCallback;

    private FoldViewClickCallback foldCallback;

    public PayTypesView(Context context) {
        super(context);
        initView(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayTypesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setOnPayTypeSelectedCallback(PayTypeSelectedCallback callback) {
        this.selectCallback = callback;
    }

    public void setOnFoldViewClickCallback(FoldViewClickCallback callback) {
        this.foldCallback = callback;
    }

    public void setPayTypeItemAdapter(PayTypeItemAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Rendering runs first so the items exist when the code is matched; an empty code or one with
     * no match keeps the recommended item selected.
     */
    public void setPayTypes(List<PayType> payTypes, String selected) {
        renderPayTypes(payTypes);
        setSelected(selected);
    }

    private void renderPayTypes(List<PayType> payTypes) {

        // Reset before rebuilding, so stale items and the old selection cannot survive;
        // removeAllViews also drops both containers, so fresh ones are created.
        items.clear();
        removeAllViews();
        selectedItem = null;

        HashMap<String, List<PayType>> grouped = groupPayTypes(payTypes);

        // 如果未回传折叠字段，则认为不需要折叠
        List<PayType> fold = new ArrayList<>();
        List<PayType> expand = new ArrayList<>();

        // A null map means the input was null or empty, and then both lists stay empty and only an
        // empty expanded container is added.
        if (grouped != null && !grouped.isEmpty()) {
            fold = grouped.get("PT_GROUP_FOLD");
            expand = grouped.get("PT_GROUP_EXPAND");
        }

        // With no folded items, the fold container is never created and no toggle is added.
        if (fold.isEmpty()) {
            // 直接渲染，不需要折叠按钮
            renderExpandGroup(expand);

        } else {

            renderExpandGroup(expand);
            renderFoldGroup(fold);
            addFoldToggle();
        }

        // Reapplies the kept state; when there is no fold container this does nothing and leaves
        // foldExpanded unchanged.
        setFoldExpanded(foldExpanded);
    }

    public PayType getSelectedPayType() {
        return selectedItem == null ? null : selectedItem.data;
    }

    /**
     * Expanding hides the toggle, so the toggle cannot fold the group again; collapsing leaves the
     * toggle's visibility as it is.
     */
    private void setFoldExpanded(boolean expand) {
        if (foldContainer != null) {
            this.foldExpanded = expand;
            if (expand) {
                foldContainer.setVisibility(VISIBLE);
                foldToggleView.setVisibility(GONE);
            } else {
                foldContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * There should be only one recommend item.
     * When there's more than one, only keep the first one.
     * If none, set the first one to make sure that there be only one recommend item.
     */
    private List<PayType> markRecommended(List<PayType> fold) {

        if (fold == null) {
            return null;
        }
        boolean firstRecommend = false;
        for (int i = 0; i < fold.size(); i++) {
            if ("1".equals(fold.get(i).recommend)) {
                if (!firstRecommend) {
                    firstRecommend = true;
                } else {
                    fold.get(i).recommend = "0";
                }
            }
        }
        // For example, recommend values "0","1","1" become "0","1","0", and "0","0" become
        // "1","0".
        if (!firstRecommend && fold.size() > 0) {
            fold.get(0).recommend = "1";
        }
        return fold;
    }

    /**
     * Clears recommend on every folded item, so updateRecommend never preselects an item that
     * starts hidden.
     */
    private List<PayType> clearRecommended(List<PayType> fold) {
        if (fold == null) {
            return null;
        }
        Iterator<PayType> ptIterator = fold.iterator();
        while (ptIterator.hasNext()) {
            PayType current = ptIterator.next();
            current.recommend = "";
        }
        return fold;
    }

    /**
     * Splits by is_hide and writes the group name into each PayType's groupId, changing the
     * caller's objects; null entries are skipped.
     */
    private HashMap<String, List<PayType>> groupPayTypes(List<PayType> payTypes) {
        if (payTypes == null || payTypes.size() == 0) {
            return null;
        }
        HashMap<String, List<PayType>> grouped = new HashMap<>();
        List<PayType> fold = new ArrayList<>();
        List<PayType> expand = new ArrayList<>();

        for (PayType pt : payTypes) {
            if (pt != null) {
                // Only "0" means expanded; any other value, including the default empty string,
                // puts the item in the folded group. For example, is_hide values "0","1","" give
                // one expanded item and two folded ones.
                if ("0".equals(pt.is_hide)) {
                    pt.groupId = "PT_GROUP_EXPAND";
                    expand.add(pt);
                } else {
                    pt.groupId = "PT_GROUP_FOLD";
                    fold.add(pt);
                }
            }
        }

        fold = BaseOrderModel.sort(fold);
        expand = BaseOrderModel.sort(expand);

        // 没有展开项时，折叠项直接作为展开项显示
        if (expand.isEmpty()) {
            expand = fold;
            fold = Collections.emptyList();
        }

        // Marking runs after sorting, so when nothing is recommended, the first item in sorted
        // order becomes the recommended one.
        markRecommended(expand);
        clearRecommended(fold);

        grouped.put("PT_GROUP_FOLD", fold);
        grouped.put("PT_GROUP_EXPAND", expand);
        return grouped;
    }

    /**
     * The container fields are set to null here so that the ensure methods create new containers
     * and add them back to this view.
     */
    @Override
    public void removeAllViews() {

        if (expandContainer != null) {
            expandContainer.removeAllViews();
            expandContainer = null;
        }

        if (foldContainer != null) {
            foldContainer.removeAllViews();
            foldContainer = null;
        }

        super.removeAllViews();
    }

    private void addFoldToggle() {
        // A new toggle is created on each render; it is added after the fold container, so it
        // follows the fold group in child order.
        foldToggleView = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        foldToggleView.setBackgroundColor(ThemeManager.getInstance().getColor("color_vip_page_back"));
        TextView title = (TextView) foldToggleView.findViewById(R.id.txt_p1);
        if (title != null) {
            title.setText(getContext().getString(R.string.pay_vip_other_selectpm));
            title.setTextColor(ThemeManager.getInstance().getColor("color_sub_title_text"));
        }
        foldToggleView.setId(R.id.other_pay_method);
        addView(foldToggleView);
        foldToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is applied before the callback is told, so the callback sees the
                // updated foldExpanded.
                setFoldExpanded(!foldExpanded);
                notifyFoldChanged();
            }
        });
    }

    private void renderFoldGroup(List<PayType> payTypes) {
        ensureFoldContainer();
        addItems(payTypes, foldContainer);
    }

    /**
     * The fold container gets a fixed id and is created only when missing; otherwise its old
     * children are cleared.
     */
    private void ensureFoldContainer() {
        if (foldContainer == null) {
            foldContainer = new LinearLayout(getContext());
            foldContainer.setBackgroundColor(Color.TRANSPARENT);
            foldContainer.setOrientation(VERTICAL);
            foldContainer.setId(R.id.pay_method_list_fold);
            addView(foldContainer);

        } else {
            foldContainer.removeAllViews();
        }
    }

    private void renderExpandGroup(List<PayType> payTypes) {
        ensureExpandContainer();
        addItems(payTypes, expandContainer);
    }

    private void ensureExpandContainer() {
        if (expandContainer == null) {
            expandContainer = new LinearLayout(getContext());
            expandContainer.setBackgroundColor(Color.TRANSPARENT);
            expandContainer.setOrientation(VERTICAL);
            addView(expandContainer);

        } else {
            expandContainer.removeAllViews();
        }
    }

    /**
     * Each item's index is its position within its own group, so both groups count from 0, and
     * only the final item of a group gets last set to true.
     */
    private void addItems(List<PayType> payTypes, ViewGroup group) {
        for (int i = 0; i < payTypes.size(); i++) {
            PayType data = payTypes.get(i);
            PayTypeItem item = buildItem(data, i, i == payTypes.size() - 1);
            if (item != null && item.itemView != null) {
                items.add(item);
                group.addView(item.itemView);
                bindItem(item);
            } else {
                // A missing item or view stops the loop, so the remaining pay types in this group
                // are not shown.
                break;
            }
        }
    }

    /**
     * Returns null only when no adapter is set. The item's selected flag starts as its recommend
     * value, and an item built with it set becomes selectedItem, so the last such item built wins.
     */
    private PayTypeItem buildItem(PayType data, int index, boolean isLast) {

        if (adapter == null) {
            return null;
        }

        PayTypeItem item = adapter.createItem(getContext(), data, index, this);
        item.last = isLast;
        updateRecommend(item);
        if (item.selected) {
            selectedItem = item;
        }
        // The click listener reads the item back from this tag, which ties each view to its own
        // item.
        item.itemView.setTag(item);
        item.itemView.setId(R.id.each_pay_method);
        item.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PayTypeItem item = (PayTypeItem) view.getTag();
                if (item != null) {
                    // Clicking the item that is already selected still goes through the callback
                    // and rebinds it.
                    if (canSelect(item)) {
                        setSelected(item);
                    }
                }
            }
        });
        return item;
    }

    private void bindItem(PayTypeItem item) {
        if (adapter == null) {
            return;
        }
        adapter.bindView(item, this);
    }

    /**
     * With no callback, every click is accepted; otherwise the callback's return value decides,
     * and it receives the item's index within its group.
     */
    private boolean canSelect(PayTypeItem item) {
        if (selectCallback != null && item != null) {
            return selectCallback.onPayTypeSelected(item.data, item.index);
        }
        return true;
    }

    private void notifyFoldChanged() {
        if (foldCallback != null) {
            foldCallback.onFoldChanged(foldExpanded);
        }
    }

    /**
     * The previous item is rebound as unselected before the new one is bound, so only one item
     * shows as selected.
     */
    private void setSelected(PayTypeItem item) {
        if (selectedItem != null) {
            selectedItem.selected = false;
            bindItem(selectedItem);
        }
        selectedItem = item;
        selectedItem.selected = true;
        bindItem(selectedItem);
    }

    /**
     * Selects the first item, in render order, whose payType equals the code. Nothing changes for
     * an empty code, for the code that is already selected, or for a code with no matching item,
     * and the selection callback is not asked.
     */
    public void setSelected(String payType) {
        if (StringUtils.isEmpty(payType)) {
            return;
        }
        if (selectedItem != null && selectedItem.data != null && TextUtils.equals(selectedItem.data.payType, payType)) {
            return;
        }
        Iterator<PayTypesView.PayTypeItem> it = items.iterator();
        while (it.hasNext()) {
            PayTypesView.PayTypeItem item = it.next();
            if (item.data != null && TextUtils.equals(item.data.payType, payType)) {
                setSelected(item);
                break;
            }
        }
    }

    private void updateRecommend(PayTypeItem item) {
        // Overwrites any earlier selected value, so only recommend decides the starting selection.
        item.selected = "1".equals(item.data.recommend);
    }

    /**
     * Each constructor calls this, and it does no work.
     */
    private void initView(Context context) {

    }

    public interface FoldViewClickCallback {

        /**
         * The argument is the new value of foldExpanded, so true means the folded group is now
         * visible.
         */
        void onFoldChanged(boolean isFold);
    }

    public interface PayTypeSelectedCallback {
        /**
         * Returning false rejects the click and keeps the current selection.
         */
        boolean onPayTypeSelected(PayType payType, int position);
    }

    /**
     * Adapters subclass this to carry their own views; data, index and last are read by
     * PayTypesView and by the adapter's bindView.
     */
    public static abstract class PayTypeItem {
        public int index;
        public boolean selected;
        public boolean last;
        public PayType data;
        /**
         * Package-private and set only by the constructor; buildItem tags it and listens for
         * clicks on it, and getContext uses it, so it must not be null.
         */
        View itemView;

        public PayTypeItem(View view, PayType data, int index) {
            this.data = data;
            this.index = index;
            itemView = view;
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }
}
