/*
 * Builds the item object and its view for each pay type, and refreshes that view whenever the
 * item's selected state changes.
 */
package com.iqiyi.payment.paytype.view;

import android.content.Context;

import com.iqiyi.payment.paytype.model.PayType;

/**
 * The view is bound only after it has been added to its container, and it is bound again on every
 * selection change, so bindView should draw from item.selected and item.last.
 */
public interface PayTypeItemAdapter<T extends PayTypesView.PayTypeItem> {

    T createItem(Context context, PayType type, int index, PayTypesView parent);

    void bindView(T item, PayTypesView parent);
}
