/*
 * Shows a panel where the user types part of an ID number one character per box across six boxes,
 * then sends the joined characters to a check request and reports the outcome. The caller must
 * call initViews first, then setActivity, setPartner and setOnResultCallback, and then
 * showCheckInfo. showCheckInfo wires the close button, colours part of the info text, resets the
 * boxes and sends a pingback. A watcher and key listener on each box move focus forward on input
 * and back on delete, and filling the last box calls submitIdno. close hides the view and detaches
 * the watchers so a later showCheckInfo starts clean.
 */
package com.iqiyi.commoncashier.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.core.theme.ThemeModeHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.PayBaseUtil;
import com.iqiyi.basepay.util.ThemeColorProvider;
import com.iqiyi.basepay.util.ThemeViewUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.model.CheckStatusResult;
import com.iqiyi.commoncashier.pingback.QidouCashierPingback;
import com.iqiyi.commoncashier.theme.ThemeConfig;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.velreren.net.http.ApiCallback;

/**
 * 查询部分身份证弹窗
 */
public class PayCheckPartIdnoView extends LinearLayout {
    /**
     * Holds the value returned by inflating into this view with a root, which is this layout
     * itself rather than a separate child.
     */
    private View contentView;
    /**
     * Six single-character boxes filled in order; each box from the second on starts disabled and
     * is enabled only when the box before it receives a character.
     */
    private EditText identificationEdit1;    //身份证号输入框
    private EditText identificationEdit2;    //身份证号输入框
    private EditText identificationEdit3;    //身份证号输入框
    private EditText identificationEdit4;    //身份证号输入框
    private EditText identificationEdit5;    //身份证号输入框
    private EditText identificationEdit6;    //身份证号输入框

    /**
     * Kept in fields so removeWatchers can detach the exact instances that setupEditors attached.
     */
    private TextWatcher textWatcher1;    //输入框内容修改监听事件
    private TextWatcher textWatcher2;    //输入框内容修改监听事件
    private TextWatcher textWatcher3;    //输入框内容修改监听事件
    private TextWatcher textWatcher4;    //输入框内容修改监听事件
    private TextWatcher textWatcher5;    //输入框内容修改监听事件
    private TextWatcher textWatcher6;    //输入框内容修改监听事件

    private TextView infoView;         //身份证展示内容
    private ImageView closeButton;    //关闭按钮

    /**
     * Underline views paired by number with the boxes; each watcher and key listener restyles its
     * own box's divider on every change.
     */
    private View editDivider1;    //输入框下划线
    private View editDivider2;    //输入框下划线
    private View editDivider3;    //输入框下划线
    private View editDivider4;    //输入框下划线
    private View editDivider5;    //输入框下划线
    private View editDivider6;    //输入框下划线

    /**
     * Sent only with the two pingbacks, when the panel is shown and when an ID is submitted.
     */
    private String partner;
    /**
     * Used to hide the soft keyboard and to build the check request; it stays null until
     * setActivity is called.
     */
    private Activity activity;    //上下文信息
    /**
     * Gets an empty string when the close button is pressed and the status string when the check
     * returns success.
     */
    private OnResultCallback resultCallback;

    /**
     * None of the constructors inflate the layout, so initViews must be called before any other
     * method; until then every view field stays null.
     */
    public PayCheckPartIdnoView(Context context) {
        super(context);
    }

    public PayCheckPartIdnoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayCheckPartIdnoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayCheckPartIdnoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates the layout, looks up the boxes, dividers, info text and close button, and styles
     * them; later methods skip any view that stays null.
     */
    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_check_part_idno, this);
        closeButton = contentView.findViewById(R.id.check_close_btn);
        infoView = contentView.findViewById(R.id.check_info);

        identificationEdit1 = contentView.findViewById(R.id.identification_edit1);
        identificationEdit2 = contentView.findViewById(R.id.identification_edit2);
        identificationEdit3 = contentView.findViewById(R.id.identification_edit3);
        identificationEdit4 = contentView.findViewById(R.id.identification_edit4);
        identificationEdit5 = contentView.findViewById(R.id.identification_edit5);
        identificationEdit6 = contentView.findViewById(R.id.identification_edit6);

        editDivider1 = contentView.findViewById(R.id.edit_divider1);
        editDivider2 = contentView.findViewById(R.id.edit_divider2);
        editDivider3 = contentView.findViewById(R.id.edit_divider3);
        editDivider4 = contentView.findViewById(R.id.edit_divider4);
        editDivider5 = contentView.findViewById(R.id.edit_divider5);
        editDivider6 = contentView.findViewById(R.id.edit_divider6);

        // Runs after all lookups because applyTheme styles the fields just assigned.
        applyTheme();
    }

    /**
     * Styles the title, container and divider by id lookup alone, since no other method uses them.
     */
    private void applyTheme() {
        // The theme switch and remote config load run before any single view is coloured.
        StyleSwitcher.applyTheme(getContext(), ThemeModeHelper.getThemeMode(getContext()));

        ThemeConfig.loadRemoteConfig();

        ThemeViewUtil.setBackgroundColor(findViewById(R.id.p_top_transparent_layout), "");
        ThemeViewUtil.setBackgroundColor(findViewById(R.id.p_main_container), "");

        ThemeViewUtil.setTextColor(findViewById(R.id.check_title), "");
        ThemeViewUtil.setImage(findViewById(R.id.check_close_btn), "pic_common_close");
        ThemeViewUtil.setBackgroundColor(findViewById(R.id.divider), "");
        ThemeViewUtil.setTextColor(infoView, "");

        ThemeViewUtil.setTextColor(identificationEdit1, "");
        ThemeViewUtil.setTextColor(identificationEdit2, "");
        ThemeViewUtil.setTextColor(identificationEdit3, "");
        ThemeViewUtil.setTextColor(identificationEdit4, "");
        ThemeViewUtil.setTextColor(identificationEdit5, "");
        ThemeViewUtil.setTextColor(identificationEdit6, "");
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    /**
     * Call after initViews; idno is the partial number shown to the user, and it must not be null
     * because its length sets the span end.
     */
    public void showCheckInfo(String idno) {
        // 关闭按钮
        if (closeButton != null) {
            // Pressing close first hides the panel and detaches watchers, then tells the callback
            // with an empty result.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    notifyResult();
                }
            });
        }
        if (infoView != null) {
            // The string resource formats idno into the prompt text.
            String content = getContext().getString(R.string.p_qd_check_idno_info, idno);

            SpannableString spannableString = new SpannableString(content);
            // The span runs from index 17 to 18 plus the idno length; for a four-character idno it
            // covers indexes 17 to 21, so the formatted text must hold at least 22 characters or
            // setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(ThemeColorProvider.getInstance().getColor("")),
                    17, 18 + idno.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoView.setText(spannableString);
        }

        // 初始化输入框
        setupEditors();

        // Pingback for the panel being shown, sent after the boxes are ready.
        QidouCashierPingback.sendReplenishCheck(partner);
    }

    /**
     * Resets all six boxes and attaches their listeners; each box is cleared before its watcher is
     * added, so clearing does not fire that watcher.
     */
    private void setupEditors() {
        if (identificationEdit1 != null) {
            // 输入框内容修改监听事件
            textWatcher1 = new TextWatcher() {//输入框监听事件
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // True only when one character was inserted into an empty box: before is 0
                    // because nothing was replaced. Typing 7 into empty box 1 gives length 1 and
                    // before 0, so box 2 is enabled and focused.
                    if (identificationEdit1.getText().toString().length() == 1 && before == 0) {
                        identificationEdit2.setEnabled(true);
                        identificationEdit2.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider1, "");
                    } else {
                        // Reached when box 1 is emptied or holds more than one character; box 2 is
                        // disabled but focus stays on box 1, as there is no box before it.
                        identificationEdit2.setEnabled(false);
                        ThemeViewUtil.setBackgroundColor(editDivider1, "");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // Box 1 is the only box left enabled and focused, so input always starts here.
            identificationEdit1.setText("");
            identificationEdit1.requestFocus();
            ThemeViewUtil.setBackgroundColor(editDivider1, "");
            identificationEdit1.addTextChangedListener(textWatcher1);
        }
        if (identificationEdit2 != null) {
            // 输入框内容修改监听事件
            textWatcher2 = new TextWatcher() {//输入框监听事件
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule as box 1, one position further: a fresh single character in box 2
                    // opens box 3.
                    if (identificationEdit2.getText().toString().length() == 1 && before == 0) {
                        identificationEdit3.setEnabled(true);
                        identificationEdit3.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider2, "");
                    } else {
                        identificationEdit3.setEnabled(false);
                        // Deleting box 2's character (length 0, before 1) disables box 3 and moves
                        // focus back to box 1.
                        identificationEdit1.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider2, "");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            identificationEdit2.setText("");
            // Disabled until box 1 gets a character, so the user cannot skip ahead.
            identificationEdit2.setEnabled(false);
            ThemeViewUtil.setBackgroundColor(editDivider2, "");
            identificationEdit2.addTextChangedListener(textWatcher2);
            // Handles delete on an already empty box, where no text change happens and so the
            // watcher never runs.
            identificationEdit2.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // With box 2 empty, delete moves focus to box 1, disables box 2 and consumes
                    // the key; in every other case the key goes to the default handling.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {//监听删除键
                        if (PayBaseUtil.isEmpty(identificationEdit2.getText().toString())) {
                            identificationEdit1.requestFocus();
                            ThemeViewUtil.setBackgroundColor(editDivider2, "");
                            identificationEdit2.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (identificationEdit3 != null) {
            // 输入框内容修改监听事件
            textWatcher3 = new TextWatcher() {//输入框监听事件
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Box 3 follows the same forward and back rule, opening box 4 or returning
                    // focus to box 2.
                    if (identificationEdit3.getText().toString().length() == 1 && before == 0) {
                        identificationEdit4.setEnabled(true);
                        identificationEdit4.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider3, "");
                    } else {
                        identificationEdit4.setEnabled(false);
                        identificationEdit2.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider3, "");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            identificationEdit3.setText("");
            identificationEdit3.setEnabled(false);
            ThemeViewUtil.setBackgroundColor(editDivider3, "");
            identificationEdit3.addTextChangedListener(textWatcher3);
            // Delete on an empty box 3 moves back to box 2 and disables box 3.
            identificationEdit3.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {//监听删除键
                        if (PayBaseUtil.isEmpty(identificationEdit3.getText().toString())) {
                            identificationEdit2.requestFocus();
                            ThemeViewUtil.setBackgroundColor(editDivider3, "");
                            identificationEdit3.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (identificationEdit4 != null) {
            // 输入框内容修改监听事件
            textWatcher4 = new TextWatcher() {//输入框监听事件
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Box 4 opens box 5 on a fresh character and otherwise returns focus to box 3.
                    if (identificationEdit4.getText().toString().length() == 1 && before == 0) {
                        identificationEdit5.setEnabled(true);
                        identificationEdit5.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider4, "");
                    } else {
                        identificationEdit5.setEnabled(false);
                        identificationEdit3.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider4, "");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            identificationEdit4.setText("");
            identificationEdit4.setEnabled(false);
            ThemeViewUtil.setBackgroundColor(editDivider4, "");
            identificationEdit4.addTextChangedListener(textWatcher4);
            identificationEdit4.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {//监听删除键
                        if (PayBaseUtil.isEmpty(identificationEdit4.getText().toString())) {
                            identificationEdit3.requestFocus();
                            ThemeViewUtil.setBackgroundColor(editDivider4, "");
                            identificationEdit4.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (identificationEdit5 != null) {
            // 输入框内容修改监听事件
            textWatcher5 = new TextWatcher() {//输入框监听事件
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Box 5 opens box 6 on a fresh character and otherwise returns focus to box 4.
                    if (identificationEdit5.getText().toString().length() == 1 && before == 0) {
                        identificationEdit6.setEnabled(true);
                        identificationEdit6.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider5, "");
                    } else {
                        identificationEdit6.setEnabled(false);
                        identificationEdit4.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider5, "");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            identificationEdit5.setText("");
            identificationEdit5.setEnabled(false);
            ThemeViewUtil.setBackgroundColor(editDivider5, "");
            identificationEdit5.addTextChangedListener(textWatcher5);
            identificationEdit5.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {//监听删除键
                        if (PayBaseUtil.isEmpty(identificationEdit5.getText().toString())) {
                            identificationEdit4.requestFocus();
                            ThemeViewUtil.setBackgroundColor(editDivider5, "");
                            identificationEdit5.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (identificationEdit6 != null) {
            // 输入框内容修改监听事件
            textWatcher6 = new TextWatcher() {//输入框监听事件
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Box 6 has no next box, so a fresh single character submits the ID right
                    // away. Deleting and retyping that character submits again.
                    if (identificationEdit6.getText().toString().length() == 1 && before == 0) {
                        ThemeViewUtil.setBackgroundColor(editDivider6, "");
                        submitIdno();
                    } else {
                        // Deleting the last character sends focus back to box 5 without
                        // submitting.
                        identificationEdit5.requestFocus();
                        ThemeViewUtil.setBackgroundColor(editDivider6, "");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // Box 6 starts empty and disabled like boxes 2 to 5, and it becomes usable only
            // through box 5's watcher.
            identificationEdit6.setText("");
            identificationEdit6.setEnabled(false);
            ThemeViewUtil.setBackgroundColor(editDivider6, "");
            identificationEdit6.addTextChangedListener(textWatcher6);
            // Delete on an empty box 6 moves back to box 5 and disables box 6.
            identificationEdit6.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {//监听删除键
                        if (PayBaseUtil.isEmpty(identificationEdit6.getText().toString())) {
                            identificationEdit5.requestFocus();
                            ThemeViewUtil.setBackgroundColor(editDivider6, "");
                            identificationEdit6.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Detaches each watcher only if both the watcher and its box exist, so it runs safely before
     * setupEditors or initViews.
     */
    private void removeWatchers() {
        if (textWatcher1 != null && identificationEdit1 != null) {
            identificationEdit1.removeTextChangedListener(textWatcher1);
        }
        if (textWatcher2 != null && identificationEdit2 != null) {
            identificationEdit2.removeTextChangedListener(textWatcher2);
        }
        if (textWatcher3 != null && identificationEdit3 != null) {
            identificationEdit3.removeTextChangedListener(textWatcher3);
        }
        if (textWatcher4 != null && identificationEdit4 != null) {
            identificationEdit4.removeTextChangedListener(textWatcher4);
        }
        if (textWatcher5 != null && identificationEdit5 != null) {
            identificationEdit5.removeTextChangedListener(textWatcher5);
        }
        if (textWatcher6 != null && identificationEdit6 != null) {
            identificationEdit6.removeTextChangedListener(textWatcher6);
        }
    }

    /**
     * Hides the panel, detaches the watchers and hides the keyboard; it does not notify the
     * callback, which the close button does on its own.
     */
    public void close() {
        setVisibility(GONE);
        // Without this, a second showCheckInfo would add a second set of watchers on top of the
        // first, and both sets would fire.
        removeWatchers();
        PayBaseUtil.hideSoftKeyboard(activity);
    }

    /**
     * Sends an empty result; a null callback is ignored.
     */
    public void notifyResult() {
        if (resultCallback != null) {
            resultCallback.onResult("");
        }
    }

    /**
     * Joins the box contents in order from box 1 to box 6 and sends them to the check request; a
     * null box adds nothing, so the string can have fewer than six characters.
     */
    public void submitIdno() {
        // 关闭软件盘
        PayBaseUtil.hideSoftKeyboard(activity);

        // Starts empty so each existing box appends its text in order; with boxes holding
        // 1,2,3,4,5,X the value becomes 12345X.
        String idno = "";

        if (identificationEdit1 != null) {
            idno += identificationEdit1.getText().toString();
        }
        if (identificationEdit2 != null) {
            idno += identificationEdit2.getText().toString();
        }
        if (identificationEdit3 != null) {
            idno += identificationEdit3.getText().toString();
        }
        if (identificationEdit4 != null) {
            idno += identificationEdit4.getText().toString();
        }
        if (identificationEdit5 != null) {
            idno += identificationEdit5.getText().toString();
        }
        if (identificationEdit6 != null) {
            idno += identificationEdit6.getText().toString();
        }

        // The two empty string arguments are passed as given, with idno last.
        CashierApi.buildMinorCertCheckRequest(activity, "", "", idno).sendRequest(new ApiCallback<CheckStatusResult>() {
            @Override
            public void onResponse(CheckStatusResult result) {
                handleResult(result);
            }

            @Override
            public void onErrorResponse(Exception e) {
                // A failed request shows the generic check error toast and leaves the panel open
                // for another try.
                PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
            }

            // A null result shows the generic error. A status other than SUCC shows the server
            // message, or the generic error when that message is empty. Only SUCC reaches the
            // callback.
            public void handleResult(CheckStatusResult result) {
                if (result != null) {
                    String status = result.checkStatus;
                    if (!"SUCC".equals(status)) {
                        if (!PayBaseUtil.isEmpty(result.msg)) {
                            PayToast.showToast(getContext(), result.msg);
                        } else {
                            PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                        }
                    } else {
                        // On success the status string itself is passed on, so the callback
                        // receives the value SUCC here.
                        resultCallback.onResult(status);
                    }
                } else {
                    PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                }
            }
        });
        // Pingback for submission runs after sendRequest returns, whatever outcome later reaches
        // the callback.
        QidouCashierPingback.sendReplenishContinue(partner);
    }

    /**
     * Receives an empty string when the user closes the panel and the status string when the check
     * succeeds.
     */
    public interface OnResultCallback {
        void onResult(String result);
    }
}
