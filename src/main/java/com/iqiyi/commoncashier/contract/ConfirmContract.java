package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.BaseView;
import com.iqiyi.commoncashier.model.QidouInfo;

/**
 * Contract for the confirm screen. The presenter builds a sign, and the view receives QidouInfo
 * with a code and a message.
 */
public class ConfirmContract {

    public interface ConfirmPresenter {
        String buildSign(String from, String packType, String txnId);

        void showMessage(String from, String packType);
    }

    public interface ConfirmView extends BaseView<ConfirmPresenter> {
        void showConfirmResult(QidouInfo qidouInfo, String code, String msg);
    }
}
