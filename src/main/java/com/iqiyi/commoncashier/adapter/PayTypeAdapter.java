/*
 * Builds and fills the cashier's pay-type rows. createItem inflates p_paytype_item into a
 * PayTypeRow that caches its views and the layout's own name colour, and bindView then fills that
 * row from its PayType and selection state. setStyles and setColors change settings shared by
 * every row bound afterwards; rows already bound keep their look until they are bound again. A
 * zero colour or an empty style key means the default is kept.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.util.PayChannelHelper;
import com.iqiyi.payment.paytype.model.PayType;
import com.iqiyi.payment.paytype.view.PayTypeItemAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;

/**
 * Rows of the cashier's pay-type list: channel icon, name, promotion and the check mark.
 */
public class PayTypeAdapter implements PayTypeItemAdapter<PayTypeAdapter.PayTypeRow> {
    private static final String PIC_CHECKED = "pic_common_pay_type_check";
    private static final String PIC_UNCHECKED = "pic_common_pay_type_uncheck";

    /**
     * Picture keys handed to ViewStyleUtil.setImage; they start at the defaults and only setStyles
     * changes them.
     */
    private String checkedPic = PIC_CHECKED;
    private String uncheckedPic = PIC_UNCHECKED;
    /**
     * 0 means unset, and bindView then keeps the layout's colours.
     */
    private int nameColor;
    private int promotionColor;

    /** Theme keys of the check mark; empty keys keep the default pictures. */
    public void setStyles(String checkedStyle, String uncheckedStyle) {
        checkedPic = TextUtils.isEmpty(checkedStyle) ? PIC_CHECKED : checkedStyle;
        uncheckedPic = TextUtils.isEmpty(uncheckedStyle) ? PIC_UNCHECKED : uncheckedStyle;
    }

    /** Colour of the selected row's name and of the promotion text (0 keeps the layout's). */
    public void setColors(int selectedNameColor, int promotionTextColor) {
        nameColor = selectedNameColor;
        promotionColor = promotionTextColor;
    }

    @Override
    public PayTypeRow createItem(Context context, PayType type, int index, PayTypesView parent) {
        // Inflated without a parent; the row keeps the view, its PayType and its index.
        return new PayTypeRow(View.inflate(context, R.layout.p_paytype_item, null), type, index);
    }

    @Override
    public void bindView(PayTypeRow item, PayTypesView parent) {
        PayType type = item.data;
        PayChannelHelper.setChannelIcon(type.payType, item.icon);
        item.name.setText(type.name);
        // Unselected rows, and selected rows when no colour is set, go back to defaultNameColor,
        // so a row that was highlighted before loses the highlight when it is bound again.
        if (item.selected && nameColor != 0) {
            item.name.setTextColor(nameColor);
        } else {
            item.name.setTextColor(item.defaultNameColor);
        }
        // An empty or missing promotion hides the view as GONE, so it takes no space. With
        // promotionColor 0 the text keeps whatever colour it already has.
        if (TextUtils.isEmpty(type.promotion)) {
            item.promotion.setVisibility(View.GONE);
        } else {
            item.promotion.setText(type.promotion);
            item.promotion.setVisibility(View.VISIBLE);
            if (promotionColor != 0) {
                item.promotion.setTextColor(promotionColor);
            }
        }
        ViewStyleUtil.setImage(item.check, item.selected ? checkedPic : uncheckedPic);
    }

    public static class PayTypeRow extends PayTypesView.PayTypeItem {
        final ImageView icon;
        final TextView name;
        final TextView promotion;
        final ImageView check;
        final int defaultNameColor;

        PayTypeRow(View view, PayType data, int index) {
            super(view, data, index);
            icon = view.findViewById(R.id.paytype_icon);
            name = view.findViewById(R.id.paytype_name);
            promotion = view.findViewById(R.id.paytype_promotion);
            check = view.findViewById(R.id.paytype_check);
            // Read right after inflation, before bindView can recolour the name, so it holds the
            // layout's colour.
            defaultNameColor = name.getCurrentTextColor();
        }
    }
}
