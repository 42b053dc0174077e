package com.velreren.financesdk.forpay.pwd.models;

import com.iqiyi.finance.base.BaseModel;

/**
 * Result of the card-and-password query. The presenter reads code, msg and hasCards.
 */
public class HasCardsResult extends BaseModel {
    public String code = "";
    public String msg = "";
    public boolean hasCards;
    public boolean hasPwd;
}
