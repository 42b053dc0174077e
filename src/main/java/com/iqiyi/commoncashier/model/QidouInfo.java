/*
 * Serializable list of selectable amounts with a QR code expiry and recharge limits, both limits
 * defaulting to 0.
 */
package com.iqiyi.commoncashier.model;

import java.io.Serializable;
import java.util.List;

import com.iqiyi.basepay.model.BaseOrderModel;

public class QidouInfo extends BaseOrderModel implements Serializable {

    public String code;
    public String msg;
    public List<QidouItem> qidouList;
    public int qrCodeExpire;

    public int rechargeLimitMax = 0;
    public int rechargeLimitMin = 0;

    public static class QidouItem extends BaseOrderModel implements SortKeyItem {
        public String amount = "";
        public int bySort = 0;
        public boolean checked = false;

        public boolean canEdit = false;

        /**
         * Items order by bySort when handled as SortKeyItem.
         */
        @Override
        public int sortKey() {
            return bySort;
        }
    }
}
