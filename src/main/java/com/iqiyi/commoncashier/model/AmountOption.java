/*
 * Serializable holder for one selectable amount, with flags for selection and editing and its list
 * position.
 */
package com.iqiyi.commoncashier.model;

import java.io.Serializable;

public class AmountOption implements Serializable {
    public String amount = "";
    public int bySort = 0;
    public String checked = "";
    public String sale_promotion = "";

    public boolean isChecked = false;
    public boolean canEdit = false;
    public int index = -1; // 在金额列表的位置
}
