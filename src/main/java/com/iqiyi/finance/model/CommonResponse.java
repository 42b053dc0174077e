/*
 * Generic reply with a code, a message and a raw data string.
 */
package com.iqiyi.finance.model;

import com.iqiyi.finance.base.BaseModel;

public class CommonResponse extends BaseModel {
    public String code = "";
    public String msg = "";
    /**
     * This stays null until a parser assigns it. CommonResponseParser always sets it.
     */
    public String data;
}
