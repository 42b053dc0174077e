/*
 * Serializable request model carrying platform, user and channel identifiers, the selectable
 * amount options and the pay types offered.
 */
package com.iqiyi.commoncashier.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.basepay.model.BaseOrderModel;
import com.iqiyi.payment.paytype.model.PayType;

public class PayRequest extends BaseOrderModel implements Serializable {
    public String code = "";
    public String message = "";
    public String platform = "";
    public String accessCode = "";
    public String uid = "";
    public String latestPayType = "";
    public String qd = "";
    public String openId = "";
    public String ot = "";
    public String content = "";
    /**
     * Both limits default to -1, the same unset value RechargeLimit uses.
     */
    public int maxLimit = -1;
    public int minLimit = -1;
    public ArrayList<AmountOption> products = null;
    public List<PayType> qdPayTypes = null;
}
