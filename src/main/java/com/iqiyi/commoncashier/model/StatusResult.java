/*
 * Minimal reply holding only a code and a status string.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.model.BaseOrderModel;

public class StatusResult extends BaseOrderModel {


    public String code;
    public String status;

}
