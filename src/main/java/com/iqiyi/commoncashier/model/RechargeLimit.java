/*
 * Minimum and maximum recharge bounds; -1 marks a bound never set.
 */
package com.iqiyi.commoncashier.model;

import java.io.Serializable;

public class RechargeLimit implements Serializable {
    public int minLimit = -1;
    public int maxLimit = -1;
}
