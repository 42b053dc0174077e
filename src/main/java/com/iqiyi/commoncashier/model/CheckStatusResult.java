/*
 * Holds a status check reply; code and msg default to empty, checkStatus to null.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.model.BaseOrderModel;

public class CheckStatusResult extends BaseOrderModel {


    public String code = "";

    public String msg = "";
    public String checkStatus;
}
