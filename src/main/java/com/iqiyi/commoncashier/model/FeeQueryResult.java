/*
 * Holds a fee query reply, with a flag telling whether the query needs retrying.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.model.BaseOrderModel;

public class FeeQueryResult extends BaseOrderModel {


    public String code;

    public String fee;
    public boolean needRetry;
    public String status;
}
