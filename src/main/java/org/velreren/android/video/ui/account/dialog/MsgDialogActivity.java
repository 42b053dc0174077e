/*
 * Shows a server-pushed message dialog described by a JSON string, from any context, by starting
 * this Activity. show() passes the raw JSON as the body extra, and onCreate reads it back for
 * showDialog(String) to parse. The parser reads biz_params and dispatches on biz_sub_id to an
 * offline dialog fragment (156) or a device-change alert (177). A JSON error, a missing biz_params
 * object or an unmatched sub id finishes the Activity. The button of each dialog also finishes it,
 * so the Activity lives only as long as its dialog.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.pui.dialog.OfflineDialog;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.psdk.base.switchlogin.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.dialog.AlertDialog1;

public class MsgDialogActivity extends FragmentActivity {
    private static final String TAG = "MsgDialogActivity--->";
    /**
     * These are compared with biz_sub_id in showDialog(int, JSONObject) to pick the dialog.
     */
    private static final int ID_OFFLINE = 156;
    private static final int ID_CHANGE_DEVICE = 177;

    /**
     * only support offline / change device dialog
     *
     * @param context current context
     * @param body    much like message body on dialog
     */
    public static void show(Context context, String body) {
        // An empty body cannot be parsed, so no Activity is started.
        if (TextUtils.isEmpty(body)) {
            return;
        }

        if (context == null) {
            context = PassportManager.getContext();
        }
        Intent intent = new Intent(context, MsgDialogActivity.class);
        intent.putExtra("body", body);
        // NEW_TASK is required because the context may be the passport application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String body = CommonUtils.getStringExtra(getIntent(), "body");

        // This guards against a start without the body extra, which would leave an empty Activity
        // open.
        if (TextUtils.isEmpty(body)) {
            finish();

            return;
        }

        showDialog(body);
    }

    /**
     * Expected shape: {"biz_params":{"biz_sub_id":177,"biz_params":{"msg":"text"}}}. The outer
     * biz_params carries the sub id, and its nested biz_params holds the dialog fields. That
     * example gives the change-device alert with message "text".
     */
    private void showDialog(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONObject biz_params = JsonUtils.readObj(jsonObject, "biz_params");
            if (biz_params != null) {
                JSONObject innerBizParams = JsonUtils.readObj(biz_params, "biz_params");
                // The sub id is read from the outer object, not from innerBizParams, which only
                // supplies the field values.
                int sub_id = JsonUtils.readInt(biz_params, "biz_sub_id");
                showDialog(sub_id, innerBizParams);
            } else {
                finish();
            }
        } catch (JSONException e) {
            // The Activity is finished before the parse error is logged, so bad JSON never leaves
            // it open without a dialog.
            finish();
            DebugLog.log(TAG, e.getMessage());
        }
    }

    private void showDialog(int biz_sub_id, JSONObject jsonObject) {
        switch (biz_sub_id) {
            case ID_OFFLINE:
                String msg = JsonUtils.readString(jsonObject, "msg");
                String msg_highlight = JsonUtils.readString(jsonObject, "msg_highlight");
                String sub_msg = JsonUtils.readString(jsonObject, "sub_msg");
                String link_url = JsonUtils.readString(jsonObject, "link_url");
                // All five values go into the fragment's argument Bundle under the same keys they
                // had in the JSON.
                int msg_type = JsonUtils.readInt(jsonObject, "msg_type");
                showOfflineDialog(msg, msg_highlight, sub_msg, link_url, msg_type);
                break;
            case ID_CHANGE_DEVICE:
                String msg2 = JsonUtils.readString(jsonObject, "msg");
                showChangeDeviceDialog(msg2);
                break;
            // An unmatched id, including whatever readInt yields for a missing key, closes the
            // Activity instead of showing nothing.
            default:
                LogUtils.log(TAG, "sub_id is not match ,so finish");
                finish();
                break;
        }
    }

    private void showOfflineDialog(String msg, String msg_highlight, String sub_msg, String link_url, int msg_type) {
        OfflineDialog dialog = new OfflineDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("msg_highlight", msg_highlight);
        bundle.putString("sub_msg", sub_msg);
        bundle.putString("link_url", link_url);
        bundle.putInt("msg_type", msg_type);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "OfflineDialog");

        // The listener is attached after show(). The Activity finishes only on the dialog's button
        // click.
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showChangeDeviceDialog(String msg) {
        new AlertDialog1.Builder(this)
                .setTitle(R.string.psdk_primary_device_change)
                .setMessage(msg)
                .setPositiveButton(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
                    // The only button dismisses the dialog and then finishes the Activity.
                    // Touching outside is disabled, so this click is the way out.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();

        // The device-change show event is sent once the alert is on screen.
        EventTracker.sendShow("devmng-mainupd");
    }

    @Override
    public void finish() {
        super.finish();
        // Zero ids turn off the exit transition.
        overridePendingTransition(0, 0);
    }
}
