/*
 * Shows a one-button result message for a telecom payment and, on confirm, closes the dialog and
 * leaves the hosting payment screen. The dialog is built lazily on the first showMessage() with a
 * non-null context and kept in resultDialog. Because that field is never reset, later calls
 * neither rebuild nor show it again. The context passed in both owns the dialog and is the
 * activity that confirm acts on.
 */
package com.iqiyi.commoncashier.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.util.ViewStyleUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;

public class TelPayResultDialog  implements View.OnClickListener {

    private Context context;

    /**
     * 充值结果提示
     */
    private Dialog resultDialog;

    public TelPayResultDialog(Context context) {
        this.context = context;
    }

    /**
     * 电信支付结果提示
     *
     * @param message
     */
    public void showMessage(String message) {
        showResultDialog(message);
    }

    /**
     * 电信支付 结果提示
     */
    private void showResultDialog(String message) {
        // Only the first call builds and shows the dialog; once resultDialog is set, later
        // messages are dropped, even after it was dismissed.
        if (resultDialog == null) {
            if (this.context != null) {
                StyleSwitcher.applyTheme(this.context, AppConfig.isDarkMode(context));
                ThemeConfig.loadRemoteConfig();
                View container = View.inflate(context, R.layout.p_qd_telpay_result, null);
                resultDialog = new Dialog(this.context, R.style.qy_pay_dialog);
                // Outside touches do not close it; confirm closes it together with the activity.
                resultDialog.setCanceledOnTouchOutside(false);
                resultDialog.setContentView(container);
                TextView resultMsgTv = (TextView) container.findViewById(R.id.reult_msg_tv);
                TextView confirmTv = (TextView) container.findViewById(R.id.confirm_tv);
                // A null or empty message keeps the layout's default text.
                if (!TextUtils.isEmpty(message))
                    resultMsgTv.setText(message);
                confirmTv.setOnClickListener(this);
                // Theme keys are applied after setContentView, so the findViewById calls on the
                // dialog can find their views.
                ViewStyleUtil.setBackgroundDrawableByKey(resultDialog.findViewById(R.id.mainContainer),"dialog_bg_20dp_corner");
                ViewStyleUtil.setTextColorByKey(resultMsgTv,"color_ff333333_dbffffff");
                ViewStyleUtil.setTextColorByKey(confirmTv,"color_ffff7e00_ffeb7f13");
                ViewStyleUtil.setBackgroundByKey(resultDialog.findViewById(R.id.line),"color_ffe6e6e6_14ffffff");
                resultDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view is wired to this listener. If the context is not a
        // PayBaseActivity, the click does nothing and the dialog stays open.
        if (v.getId() == R.id.confirm_tv) {
            // QYCommonPayActivity gets the dialog dismissed and then onBackPressed. Any other
            // PayBaseActivity gets the dialog dismissed and is then finished.
            if (this.context instanceof PayBaseActivity && this.context instanceof QYCommonPayActivity) {
                if (null != resultDialog && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
                ((QYCommonPayActivity) context).onBackPressed();
            } else if (this.context instanceof PayBaseActivity) {
                if (null != resultDialog && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
                ((PayBaseActivity) this.context).finish();
            }
        }
    }
}
