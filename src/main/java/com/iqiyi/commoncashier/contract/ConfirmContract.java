package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.BaseView;
import com.iqiyi.commoncashier.model.QidouInfo;

/**
 * Contract for the confirm screen. The presenter builds a sign from three strings, and the view
 * receives QidouInfo plus two strings.
 */
public class ConfirmContract {

    public interface ConfirmPresenter {
        String buildSign(String str, String str2, String str3);

        void showMessage(String str, String str2);
    }

    public interface ConfirmView extends BaseView<ConfirmPresenter> {
        void showConfirmResult(QidouInfo qidouInfo, String str, String str2);
    }
}
