/*
 * Pairs a cashier type string with an untyped object holding that cashier's info.
 */
package com.iqiyi.commoncashier.model;

import java.io.Serializable;

import com.iqiyi.basepay.model.BaseOrderModel;

public class CashierTypeInfo extends BaseOrderModel implements Serializable {
    public String cashierType;
    public Object cashierInfoObject;
}
