/*
 * Builds and shows the passport module's alert dialogs: a protocol agreement dialog with an
 * embedded web page, error and title messages, one-, two- and three-button prompts, and a list of
 * choices. Most public entry points read the global PassportConfig on each call and pick either a
 * CustomDialog or an AlertDialog1/2/3 builder. Private builders supply the click wrappers that
 * forward to the caller's View listeners. Button colors are read from the ConfigHolder config. The
 * protocol dialog also records the user's send-info choice in ConfigManager. Most entry points
 * report a page show to EventTracker, often under "psprt_pop".
 */
package com.iqiyi.passport.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.interflow.InterflowHelper;
import com.iqiyi.passportsdk.thirdparty.EzWebView;
import com.iqiyi.psdk.res.PassportResources;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.PassportGlobalHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.dialog.AlertDialog3;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

/**
 * Static dialog helpers. Most choose between CustomDialog when the passport config is disabled
 * and the basecore AlertDialog variants otherwise. Button listeners are always called with a null
 * View.
 */
public class DialogHelper {

    /**
     * Clears the NetworkHelper tag, then loads the register-protocol title, page URL and tip text
     * from string resources and passes them to the shared protocol dialog. notAgreeListener goes
     * on the negative button and agreenListener on the positive one.
     */
    public static void showRegisterProtocol(PBActivity context, View.OnClickListener notAgreeListener, View.OnClickListener agreenListener) {
        NetworkHelper.getInstance().setTag((String) null);
        String title = context.getString(PassportResources.string.psdk_rigister_protocol_and_private);
        String url = context.getString(PassportResources.string.psdk_register_protocol);
        String tips = context.getString(PassportResources.string.psdk_register_protocol_tips);
        showProtocolDialog(context, title, url, tips, notAgreeListener, agreenListener);
    }

    /**
     * Inflates the protocol layout and fills in its title, web page and tips. It then shows the
     * layout through CustomDialog when the config is disabled, or through AlertDialog2 otherwise.
     * Neither variant can be closed by back or an outside touch, so the user must press a button.
     * Nothing is shown for a null or finishing activity.
     */
    private static void showProtocolDialog(final PBActivity context, final String title, final String url, final String tips,
                                           final View.OnClickListener listener1, final View.OnClickListener listener2) {
        if (context == null || context.isFinishing()) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(PassportResources.layout.psdk_protocol_common_layout, null);

        // In landscape the dialog body's height is set to 210 dp converted to pixels. Portrait
        // keeps the height the layout declares.
        if (context.isLandscapeMode()) {
            View layout = contentView.findViewById(PassportResources.id.psdk_dialog_layout);
            ViewGroup.LayoutParams ls = layout.getLayoutParams();
            ls.height = PsdkUtils.dipToPx(210f);
            layout.setLayoutParams(ls);
        }

        String S_not_agree = context.getString(PassportResources.string.psdk_not_agree);
        String S_agree = context.getString(PassportResources.string.psdk_agree);
        TextView titleTextView = (TextView) contentView.findViewById(PassportResources.id.psdk_protocl_title);
        titleTextView.setText(title);
        EzWebView webView = (EzWebView) contentView.findViewById(PassportResources.id.psdk_protocl_webview);
        // The page is loaded only when some network is available. Otherwise the web view stays
        // empty while the title, tips and buttons still show.
        if (PsdkUtils.getAvailableNetwork(context) != null) {
            webView.loadUrl(url);
        }
        TextView tips_tv = (TextView) contentView.findViewById(PassportResources.id.psdk_tv_bottom_tips);

        // Ticking stores send-info state 2 and unticking stores 1. State 0 is written only by the
        // not-agree buttons in this file, so the stored value reflects the user's last action.
        IconSelectCheckBox sendInfo = (IconSelectCheckBox) contentView.findViewById(PassportResources.id.psdk_cb_send_info);
        sendInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ConfigManager.getInstance().setSendInfoState(2);
                } else {
                    ConfigManager.getInstance().setSendInfoState(1);
                }

            }
        });


        // The tip color comes from the current user's color string when it is non-empty. An empty
        // user value keeps the config's protocolTipsColor.
        ConfigBase configBase = ConfigHolder.getInstance().getConfig();
        String tag = configBase.protocolTipsColor;
        if (!TextUtils.isEmpty(CurrentUserHolder.getInstance().getProtocolTipsColor())) {
            tag = CurrentUserHolder.getInstance().getProtocolTipsColor();
        }
        PsdkUtils.setProtocolText(tips_tv, tips, PsdkUtils.parseColor(tag));


        // Send-info state is reset to 1 on every show, before either variant is built, so a value
        // left by an earlier dialog does not carry over.
        PassportConfig config = PassportGlobalHolder.getInstance().getPassportConfig();
        //默认
        ConfigManager.getInstance().setSendInfoState(1);

        // With the config disabled, the CustomDialog variant is shown instead.
        if (!config.enabled) {
            showAlertWithView(context, contentView, S_not_agree, listener1, S_agree, listener2);
            return;
        }


        // In the AlertDialog2 variant, the negative button writes state 0 before dismissing. The
        // positive button leaves whatever the checkbox set. Each caller listener runs after
        // dismiss and is skipped when null.
        AbstractAlertDialog.Builder<AlertDialog2> builder = new AlertDialog2.Builder(context).setContentView(contentView)
                .setNegativeButton(S_not_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.getInstance().setSendInfoState(0);
                        dialog.dismiss();
                        if (listener1 != null) {
                            listener1.onClick(null);
                        }
                    }
                }).setPositiveButton(S_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener2 != null) {
                            listener2.onClick(null);
                        }
                    }

                });
        // Only the positive button text takes a config color here. The CustomDialog variant also
        // sets the neutral color, through applyButtonColors.
        int color = PsdkUtils.parseColor(configBase.positiveButtonColor);
        builder.setPositiveButtonTxtColor(color);
        // Outside touches and back-press cancel are both off, so closing always goes through one
        // of the two buttons.
        builder.setCanceledOnTouchOutside(false).setCancelable(false).show();
    }

    /**
     * CustomDialog variant of the protocol dialog. Outside touches are turned off, and back is
     * consumed by a key listener, so only the buttons close it.
     */
    private static void showAlertWithView(final Activity context, View contentView, String S_not_agree,
                                          final View.OnClickListener listener1, String S_agree, final View.OnClickListener listener2) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setCustomView(contentView).setNegativeButton(S_not_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same send-info rule as the AlertDialog2 variant: declining writes 0 before the
                // dialog closes and the listener runs.
                ConfigManager.getInstance().setSendInfoState(0);
                dialog.dismiss();
                if (listener1 != null) {
                    listener1.onClick(null);
                }
            }
        }).setPositiveButton(S_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener2 != null) {
                    listener2.onClick(null);
                }
            }
        }).setCompactContent(true).setPositiveBold(true);

        // Sets only the neutral and positive colors. The negative button keeps the CustomDialog
        // default, unlike with applyAllButtonColors.
        applyButtonColors(builder);

        // createAndShow both builds and displays the dialog, so the outside-touch flag and key
        // listener below are applied to a dialog that is already on screen.
        CustomDialog customDialog = builder.createAndShow();
        customDialog.setCanceledOnTouchOutside(false);

        // swallow the back key so the dialog can only be closed through its buttons
        customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                // Every other key is left to the dialog's normal handling.
                return false;
            }
        });

    }

    /**
     * Reads the config anew on each call, so a color change in the holder applies to the next
     * dialog built.
     */
    private static void applyButtonColors(CustomDialog.Builder builder) {
        builder.setNeutralColor(PsdkUtils.parseColor(ConfigHolder.getInstance().getConfig().neutralTextColor));
        builder.setPositiveColor(PsdkUtils.parseColor(ConfigHolder.getInstance().getConfig().positiveButtonColor));
    }

    /**
     * Maps the config colors onto three buttons: neutralTextColor to the neutral button,
     * neutralButtonColor to the negative button and positiveButtonColor to the positive one.
     */
    public static void applyAllButtonColors(CustomDialog.Builder builder) {
        ConfigBase configBase = ConfigHolder.getInstance().getConfig();
        int neutralTxtColor = PsdkUtils.parseColor(configBase.neutralTextColor);
        int neutralBtnColor = PsdkUtils.parseColor(configBase.neutralButtonColor);
        int positiveBtnColor = PsdkUtils.parseColor(configBase.positiveButtonColor);
        builder.setNeutralColor(neutralTxtColor);
        builder.setNegativeColor(neutralBtnColor);
        builder.setPositiveColor(positiveBtnColor);
    }


    /**
     * Shows a one-button error message, then tracks "psprt_pop". Nothing happens for a null or
     * finishing activity, and an empty msg is replaced by the sign-in-failed string. The OK button
     * only dismisses, so any follow-up work belongs in onDismissListener.
     */
    public static void showErrorDialog(Activity activity, String msg, DialogInterface.OnDismissListener onDismissListener) {
        if (activity != null && !activity.isFinishing()) {
            if (PsdkUtils.isEmpty(msg)) {
                msg = activity.getString(PassportResources.string.psdk_member_sign_in_failed);
            }

            PassportConfig config = PassportGlobalHolder.getInstance().getPassportConfig();
            // Tracking is done inside each branch rather than after the if, because this
            // CustomDialog branch returns early.
            if (!config.enabled) {
                showSimpleErrorDialog(activity, msg, onDismissListener);
                EventTracker.trackPageShow("psprt_pop");
                return;
            }

            AbstractAlertDialog.Builder<AlertDialog1> builder =
                    new AlertDialog1.Builder(activity).setMessage(msg).setPositiveButton(PassportResources.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            builder.setCanceledOnTouchOutside(false).setOnDismissListener(onDismissListener).show();
            EventTracker.trackPageShow("psprt_pop");
        }

    }

    /**
     * The error dialog for a server answer: the message with its code, the page show tracked under
     * rpage.
     */
    public static void showErrorDialog(Activity activity, String msg, String code, String rpage) {
        showErrorDialog(activity, msg, code, rpage, null);
    }

    /**
     * Tracks rpage first when it is non-empty, then appends the code in parentheses. For example,
     * msg "Failed" and code "E1" give "Failed(E1)". An empty code or an empty msg leaves msg
     * unchanged, so an empty msg still reaches the fallback text. The inner call also tracks
     * "psprt_pop", so a shown dialog with an rpage records two page shows.
     */
    public static void showErrorDialog(Activity activity, String msg, String code, String rpage,
                                       DialogInterface.OnDismissListener onDismissListener) {
        if (!PsdkUtils.isEmpty(rpage)) {
            EventTracker.trackPageShow(rpage);
        }
        String text = PsdkUtils.isEmpty(code) || PsdkUtils.isEmpty(msg) ? msg : msg + "(" + code + ")";
        showErrorDialog(activity, text, onDismissListener);
    }

    /**
     * CustomDialog form of the error dialog: all three config colors, outside touches off, and the
     * dismiss listener attached after the dialog is already showing.
     */
    private static void showSimpleErrorDialog(Activity activity, String msg, DialogInterface.OnDismissListener listener) {

        CustomDialog.Builder builder = new CustomDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(PassportResources.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        applyAllButtonColors(builder);
        CustomDialog customDialog = builder.createAndShow();
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setOnDismissListener(listener);
    }


    /**
     * Same as the three-argument showErrorDialog, including the empty-message fallback and both
     * dialog variants, but it records no page show.
     */
    public static void showErrorDialogNoLog(Activity activity, String msg, DialogInterface.OnDismissListener onDismissListener) {
        if (activity != null && !activity.isFinishing()) {
            if (PsdkUtils.isEmpty(msg)) {
                msg = activity.getString(PassportResources.string.psdk_member_sign_in_failed);
            }

            PassportConfig config = PassportGlobalHolder.getInstance().getPassportConfig();
            if (!config.enabled) {
                showSimpleErrorDialog(activity, msg, onDismissListener);
                return;
            }

            AbstractAlertDialog.Builder<AlertDialog1> builder =
                    new AlertDialog1.Builder(activity).setMessage(msg).setPositiveButton(PassportResources.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            builder.setCanceledOnTouchOutside(false).setOnDismissListener(onDismissListener).show();
        }

    }

    /**
     * The error dialog with a title; the dismiss listener runs however it is closed.
     */
    public static void showTitleDialog(Activity activity, String title, String msg, DialogInterface.OnDismissListener onDismissListener) {
        // A null or finishing activity returns here, before any tracking. Both branches share one
        // OK handler that only dismisses.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        PassportConfig config = PassportGlobalHolder.getInstance().getPassportConfig();
        if (!config.enabled) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity).setTitle(title).setMessage(msg)
                    .setPositiveButton(PassportResources.string.psdk_btn_OK, onClick);
            applyAllButtonColors(builder);
            CustomDialog dialog = builder.createAndShow();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(onDismissListener);
        } else {
            new AlertDialog1.Builder(activity).setTitle(title).setMessage(msg)
                    .setPositiveButton(PassportResources.string.psdk_btn_OK, onClick)
                    .setCanceledOnTouchOutside(false).setOnDismissListener(onDismissListener).show();
        }
        // Reached only when the activity was usable, after either variant has been shown.
        EventTracker.trackPageShow("psprt_pop");
    }

    /**
     * A message with one button: the button runs the listener and closes the dialog.
     */
    public static Dialog showDialog(Activity activity, String msg, String btn, final View.OnClickListener listener) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        };
        // The caller must pass a live activity: unlike the error dialogs, there is no null or
        // finishing check here, and no page show is tracked. The returned Dialog lets the caller
        // close it later.
        PassportConfig config = PassportGlobalHolder.getInstance().getPassportConfig();
        if (!config.enabled) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity).setMessage(msg).setPositiveButton(btn, onClick);
            applyAllButtonColors(builder);
            Dialog dialog = builder.createAndShow();
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        return new AlertDialog1.Builder(activity).setMessage(msg).setPositiveButton(btn, onClick)
                .setCanceledOnTouchOutside(false).show();
    }

    /**
     * Shows a title, a message and two buttons: btn1 with listener1 on the negative side and btn2
     * with listener2 on the positive side. It tracks rpage, or "psprt_pop" when rpage is empty,
     * before reading the config. Both variants have outside touches off, and the returned dialog
     * is already showing.
     */
    public static Dialog showTwoButtonDialog(Activity activity, String title, String msg, String btn1, final View.OnClickListener listener1,
                                             String btn2, final View.OnClickListener listener2, String rpage) {
        if (!PsdkUtils.isEmpty(rpage)) {
            EventTracker.trackPageShow(rpage);
        } else {
            EventTracker.trackPageShow("psprt_pop");
        }
        PassportConfig config = PassportGlobalHolder.getInstance().getPassportConfig();
        if (!config.enabled) {
            // buildTwoButtonDialog only creates the dialog, so show is called here.
            Dialog customDialog = buildTwoButtonDialog(activity, title, msg, btn1, listener1, btn2, listener2);
            customDialog.show();
            return customDialog;
        }
        AbstractAlertDialog.Builder<AlertDialog2> builder = buildTwoButtonBuilder(activity, title, msg, btn1, listener1, btn2, listener2);
        AlertDialog2 dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Differs from showTwoButtonDialog only by the positive-button CSS on the AlertDialog2 path.
     * The CustomDialog path looks the same in both.
     */
    public static Dialog showTwoButtonDialogCss(Activity activity, String title, String msg, String btn1, final View.OnClickListener listener1,
                                                String btn2, final View.OnClickListener listener2, String rpage) {
        if (!PsdkUtils.isEmpty(rpage)) {
            EventTracker.trackPageShow(rpage);
        } else {
            EventTracker.trackPageShow("psprt_pop");
        }
        PassportConfig config = PassportGlobalHolder.getInstance().getPassportConfig();
        if (!config.enabled) {
            Dialog customDialog = buildTwoButtonDialog(activity, title, msg, btn1, listener1, btn2, listener2);
            customDialog.show();
            return customDialog;
        }
        AbstractAlertDialog.Builder<AlertDialog2> builder = buildTwoButtonBuilder(activity, title, msg, btn1, listener1, btn2, listener2);
        // This positive-button CSS class is the only step that differs from showTwoButtonDialog.
        builder.setPositiveBtnCss("base_view_alert_n2_confirm_green");
        AlertDialog2 dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Tracks the page show before the null check, so a null activity still records rpage or
     * "psprt_pop" before null is returned. Only the AlertDialog3 form exists here; the config
     * switch is not read. btn1 is the positive button, btn2 the neutral and btn3 the negative,
     * each paired with the listener of the same number.
     */
    public static Dialog showThreeButtonDialog(Activity activity, String rpage, String title, String msg, String btn1, String btn2, String btn3,
                                               final View.OnClickListener listener1,
                                               final View.OnClickListener listener2,
                                               final View.OnClickListener listener3) {
        if (!PsdkUtils.isEmpty(rpage)) {
            EventTracker.trackPageShow(rpage);
        } else {
            EventTracker.trackPageShow("psprt_pop");
        }
        if (activity == null) {
            return null;
        }
        AbstractAlertDialog.Builder<AlertDialog3> builder = buildThreeButtonBuilder(activity, title, msg, btn1, btn2, btn3, listener1, listener2, listener3);
        AlertDialog3 alertDialog3 = builder.show();
        alertDialog3.setCanceledOnTouchOutside(false);
        // After show the views are restyled: message at 16 dp, buttons at 17 dp, positive bold
        // (style 1) and the others normal (style 0). Unless InterflowHelper asks to keep the
        // default colors, fixed ARGB text colors are also set, replacing those from the CSS
        // classes.
        if (!InterflowHelper.keepDefaultButtonColors(activity)) {
            alertDialog3.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            alertDialog3.getPositiveBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            alertDialog3.getPositiveBtn().setTextColor(0xff00b32d);
            alertDialog3.getPositiveBtn().setTypeface(Typeface.defaultFromStyle(1));
            alertDialog3.getNegativeBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            alertDialog3.getNegativeBtn().setTextColor(0xff040f26);
            alertDialog3.getNegativeBtn().setTypeface(Typeface.defaultFromStyle(0));
            alertDialog3.getNeutralBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            alertDialog3.getNeutralBtn().setTextColor(0xff040f26);
            alertDialog3.getNeutralBtn().setTypeface(Typeface.defaultFromStyle(0));
        } else {
            alertDialog3.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            alertDialog3.getPositiveBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            alertDialog3.getPositiveBtn().setTypeface(Typeface.defaultFromStyle(1));
            alertDialog3.getNegativeBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            alertDialog3.getNegativeBtn().setTypeface(Typeface.defaultFromStyle(0));
            alertDialog3.getNeutralBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            alertDialog3.getNeutralBtn().setTypeface(Typeface.defaultFromStyle(0));
        }
        return alertDialog3;
    }


    /**
     * The choice after a verified phone that another account holds: log in with that phone (not
     * offered while the login code is restricted), replace the account's phone, add the phone
     * (when allowed) or cancel. Each choice closes the dialog, then runs its listener.
     */
    public static Dialog showChoiceDialog(Activity activity, String msg, String bindText, View.OnClickListener bindListener,
                                          String replaceText, View.OnClickListener replaceListener,
                                          boolean canAdd, String addText, View.OnClickListener addListener,
                                          boolean restricted, String cancelText, View.OnClickListener cancelListener) {
        EventTracker.trackPageShow("psprt_pop");
        // Texts and listeners are always appended in pairs, so the row index which selects its own
        // listener. For example, restricted true and canAdd false give two rows: replace at 0 and
        // cancel at 1.
        final List<String> texts = new ArrayList<>();
        final List<View.OnClickListener> listeners = new ArrayList<>();
        if (!restricted) {
            texts.add(bindText);
            listeners.add(bindListener);
        }
        texts.add(replaceText);
        listeners.add(replaceListener);
        if (canAdd) {
            texts.add(addText);
            listeners.add(addListener);
        }
        texts.add(cancelText);
        listeners.add(cancelListener);
        // Uses the framework AlertDialog whatever the config says. setCancelable(false) blocks
        // back-press, so one of the rows must be chosen.
        Dialog dialog = new AlertDialog.Builder(activity).setTitle(msg)
                .setItems(texts.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listeners.get(which).onClick(null);
                    }
                }).setCancelable(false).show();
        return dialog;
    }

    /**
     * Returns a created but unshown CustomDialog. Each button dismisses before forwarding, and a
     * null listener is skipped. No config button colors are applied here, unlike the other
     * CustomDialog paths.
     */
    private static Dialog buildTwoButtonDialog(Activity activity, String title, String msg, String btn1, final View.OnClickListener listener1,
                                               String btn2, final View.OnClickListener listener2) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity).setTitle(title).setMessage(msg).setNegativeButton(btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener1 != null) {
                    listener1.onClick(null);
                }
            }
        }).setPositiveButton(btn2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener2 != null) {
                    listener2.onClick(null);
                }
            }
        });

        CustomDialog customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(false);
        return customDialog;
    }

    /**
     * Returns the unshown AlertDialog2 builder so the caller can add settings, such as the
     * positive-button CSS, before show. Each button dismisses before forwarding to a non-null
     * listener.
     */
    private static AbstractAlertDialog.Builder<AlertDialog2> buildTwoButtonBuilder(Activity activity,
                                                                                   String title,
                                                                                   String msg,
                                                                                   String btn1,
                                                                                   final View.OnClickListener listener1,
                                                                                   String btn2,
                                                                                   final View.OnClickListener listener2) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(activity);
        builder.setTitle(title).setMessage(msg).setNegativeButton(btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener1 != null) {
                    listener1.onClick(null);
                }
            }
        });
        builder.setPositiveButton(btn2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener2 != null) {
                    listener2.onClick(null);
                }
            }
        });
        return builder;
    }

    /**
     * Sets the title, message and three CSS classes, then wires btn1 to the positive button, btn2
     * to the neutral and btn3 to the negative. These handlers do not call dismiss; they only
     * forward to non-null listeners.
     */
    private static AbstractAlertDialog.Builder<AlertDialog3> buildThreeButtonBuilder(Activity activity,
                                                                                     String title,
                                                                                     String msg,
                                                                                     String btn1,
                                                                                     String btn2,
                                                                                     String btn3,
                                                                                     final View.OnClickListener listener1,
                                                                                     final View.OnClickListener listener2,
                                                                                     final View.OnClickListener listener3) {
        AbstractAlertDialog.Builder<AlertDialog3> builder = new AlertDialog3.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveBtnCss("base_view_alert_n3_confirm_green");
        builder.setNegativeBtnCss("base_view_alert_n3_neutral_black");
        builder.setNeutralBtnCss("base_view_alert_n3_neutral_black");
        builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener1 != null) {
                    listener1.onClick(null);
                }
            }
        });
        builder.setNeutralButton(btn2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener2 != null) {
                    listener2.onClick(null);
                }
            }
        });
        builder.setNegativeButton(btn3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener3 != null) {
                    listener3.onClick(null);
                }
            }
        });
        return builder;
    }
}
