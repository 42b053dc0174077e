/*
 * Holds a market list reply; markets starts as an empty list rather than null.
 */
package com.iqiyi.commoncashier.model;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.basepay.model.BaseOrderModel;

public class MarketListResult extends BaseOrderModel {


    public String code = "";

    public String msg = "";
    public List<MarketItem> markets = new ArrayList<>();
}
