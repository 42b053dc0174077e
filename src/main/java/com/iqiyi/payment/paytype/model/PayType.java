/*
 * Holds one payment method as shown in the pay type list; PayTypesView reads is_hide to choose its
 * group, reads and rewrites recommend to pick the preselected item, writes groupId, and orders
 * items through the sort field exposed by sortKey.
 */
package com.iqiyi.payment.paytype.model;

import com.iqiyi.basepay.model.BaseOrderModel;

import java.io.Serializable;

public class PayType implements BaseOrderModel.Sortable, Serializable {
    @Override
    public int sortKey() {
        return sort;
    }

    public int sort = 0;
    public String payType = "";
    public String name = "";
    public String promotion = "";
    public String recommend = "";
    public String exPromotion = "";
    public int minusFee = 0;
    public String is_hide = "";
    public Long balance;
    public boolean hasGift;
    public boolean hasOff;
    public String groupId = "";
    public boolean lackOfBanlance = false;
    public double exchargeRatio = 1;
    public String cardId = "";
    public Long acctLimit;
    public String iconUrl = "";
    public String giftMsg = "";
    public Long offPrice = 0L;
}
