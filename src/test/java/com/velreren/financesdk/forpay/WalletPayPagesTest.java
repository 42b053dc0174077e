/*
 * Opens the wallet's pay pages through ExternalJumpUtil and BankCardNavigator from a plain caller
 * activity and builds each page from the intent caller started. The tests drive each page by
 * typing on its keyboard, then check the dialogs, toasts and listener results it produced and the
 * requests the local PayServer logged. setUp starts the server and clears static keyboard and
 * countdown state. tearDown clears the static navigator and launcher callbacks so one test's
 * listener never sees another test's results. Dialog text and views are found by walking the decor
 * view tree.
 */
package com.velreren.financesdk.forpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.biometrics.BiometricManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.payment.stub.PayServer;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.activity.FBankCardPwdSmsActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardControllerActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.listener.BankCardListener;
import com.velreren.financesdk.forpay.listener.PayWayListener;
import com.velreren.financesdk.forpay.smallchange.SmallChangeLauncher;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.util.CountdownTimer;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The wallet's pay pages as the cashier opens them; every pay answer of the pay stand-in is unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPagesTest {
    private PayServer wallet;
    /**
     * Each entry is "actionId:resultData"; action -1 with empty data gives "-1:".
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Every jump starts from this activity, and its shadow queues the intents it started.
     */
    private Activity caller;

    /**
     * The callback handed to the pay pages; it records each result in the results list.
     */
    private final BankCardListener listener = new BankCardListener() {
        @Override
        public void onResult(int actionId, String resultData) {
            results.add(actionId + ":" + resultData);
        }
    };

    @Before
    public void setUp() throws Exception {
        wallet = Keys.payServer();
        KeyboardUtil.release();
        CountdownTimer.cancel();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        BankCardNavigator.clearCallback();
        SmallChangeLauncher.pageCallback = null;
        SmallChangeLauncher.walletCallback = null;
        KeyboardUtil.release();
        CountdownTimer.cancel();
        Keys.stop(wallet);
    }

    /**
     * Pops caller's next started intent, asserts it targets type, then creates, starts and resumes
     * the page from it. If nothing was started, started is null and the test fails.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Used as a wait condition, so it returns false rather than throwing when no dialog exists yet
     * or it was dismissed.
     */
    private static boolean shownDialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialogText(dialog).contains(text);
    }

    /**
     * Visible TextView texts in tree order, each followed by '|', so a contains check can match a
     * single label.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only the TextView's own visibility is checked; a ViewGroup's children are walked
        // whatever its visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void smallChangePayWithThePasswordShowsTheRefusalAndReportsIt() throws Exception {
        // Small-change pay with an empty card_id and is_fp_open 1; the refusal dialog is expected
        // after the password.
        ExternalJumpUtil.toSmallChange(caller, "{\"order_code\":\"O1\",\"card_id\":\"\",\"mobile\":\"13800001111\","
                + "\"is_fp_open\":1}", "", "cashier", listener);
        final SmallChangePlusPayActivity activity = open(SmallChangePlusPayActivity.class);
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
        Keys.type(Keys.keyboard(activity), "135790");
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog shows after the server's answer arrives, so the test waits for its
                // text before asserting.
                return shownDialogSays("零钱余额不足");
            }
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shownDialogSays("零钱余额不足"));
        // The logged pay request with its parameters; "" if none went to this path.
        String body = Keys.asked(wallet, "/pay-web-bank-pay/money_plus/pay");
        assertTrue(body.contains("order_code=O1"));
        // The empty card_id is still sent, as "card_id=" followed by the next parameter.
        assertTrue(body, body.contains("card_id=, "));
        // Tapping the dialog's confirm label reports action -1 with empty data to the listener.
        clickText(dialog, activity.getString(R.string.f_w_i_know));
        assertEquals("-1:", results.get(results.size() - 1));
    }

    @Test
    public void riskAnswerOfTheSmallChangePayAsksForTheSmsCode() throws Exception {
        // With PayServer.CARD_ID the pay answer is a risk answer asking for an SMS code instead of
        // a refusal.
        ExternalJumpUtil.toSmallChange(caller, "{\"order_code\":\"O1\",\"card_id\":\"" + PayServer.CARD_ID + "\",\"mobile\":\"13800001111\"}",
                "", "cashier", listener);
        final SmallChangePlusPayActivity activity = open(SmallChangePlusPayActivity.class);
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
        Keys.type(Keys.keyboard(activity), "135790");
        // The SMS dialog is part of the page's layout and only changes visibility, so one lookup
        // is enough.
        final View smsDialog = activity.findViewById(R.id.sms_dialog);
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return smsDialog.getVisibility() == View.VISIBLE;
            }
        });
        // The mobile 13800001111 keeps its first three and last four digits: 138****1111.
        assertEquals("请输入发送至138****1111的验证码",
                ((TextView) smsDialog.findViewById(R.id.phoneText)).getText().toString());
    }

    private static void clickText(Dialog dialog, String label) {
        View found = find(dialog.getWindow().getDecorView(), label);
        // The label is the failure message, so a missing button names what was sought.
        assertNotNull(label, found);
        found.performClick();
    }

    /** The last shown view with the label (the positive button is the right one). */
    private static View find(View view, String label) {
        // contentEquals compares the characters, so styled text with the same label also matches.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bankCardPayWithThePasswordShowsTheRefusalAndBackGivesUp() throws Exception {
        // One debit card C9 with a password already set, so the password keyboard comes up.
        ExternalJumpUtil.toBankCardPay(caller, "{\"order_code\":\"O2\",\"partner\":\"p\",\"is_wallet_pwd_set\":\"1\","
                + "\"cards\":[{\"card_id\":\"C9\",\"bank_name\":\"Bank\",\"card_type\":\"debit\",\"card_num_last\":\"1234\"}]}",
                null, "0", "cashier", false, listener);
        final WBankCardPayActivity activity = open(WBankCardPayActivity.class);
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
        // The card label joins bank_name, card_type and the last four digits in brackets: "Bank" +
        // "debit" + "(1234)".
        assertEquals("Bankdebit(1234)", ((TextView) activity.findViewById(R.id.p_w_pay_by_bank_card_name)).getText().toString());
        Keys.type(Keys.keyboard(activity), "135790");
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogSays("银行卡不可用");
            }
        });
        assertTrue(shownDialogSays("银行卡不可用"));
        assertTrue(Keys.asked(wallet, "/pay-web-frontend/bank/pay").contains("card_id=C9"));
        // The refusal dialog alone reports nothing to the listener.
        assertTrue(results.isEmpty());

        ShadowDialog.getLatestDialog().dismiss();
        // Going back after dismissing the dialog reports -199 with empty data.
        activity.onBackPressed();
        assertEquals("-199:", results.get(0));
    }

    @Test
    public void cardListShowsTheBoundCardsAndReturnsThePickedOne() throws Exception {
        // Built directly rather than through a jump, with the picked card, the order code and the
        // source page as extras.
        Intent intent = new Intent(caller, WPopBankCardListActivity.class)
                .putExtra("fromPage", "from_bank_card_pay").putExtra("cardId", PayServer.CARD_ID).putExtra("orderCode", "O3");
        final WPopBankCardListActivity activity = Robolectric.buildActivity(WPopBankCardListActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.p_w_card_list_container);
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is filled from the server's answer after setup, so the test waits for
                // items.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView creates item views only on layout; without measuring and laying out,
        // findViewByPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("招商银行借记卡  (1234)", ((TextView) first.findViewById(R.id.p_w_name_tv)).getText().toString());
        first.performClick();
        // Picking a card sets result 1009 and returns the card as JSON under "cards".
        assertEquals(1009, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("cards").contains("\"cardId\":\"" + PayServer.CARD_ID + "\""));
    }

    @Test
    public void boundCardPageAsksForThePasswordBeforeUnbinding() throws Exception {
        // Opens the bound-card page for card C1 with a password set; 1002 is passed as given.
        BankCardNavigator.startControllerActivity(caller, 1002, "{\"bank_name\":\"Bank\",\"card_id\":\"C1\","
                + "\"card_type\":\"debit\",\"card_num_last\":\"1234\",\"is_wallet_pwd_set\":\"1\"}");
        final WBankCardControllerActivity activity = open(WBankCardControllerActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the last four digits of card_num_last are shown, after three masked groups.
        assertEquals("**** **** **** 1234",
                ((TextView) activity.findViewById(R.id.p_w_my_bank_card_item_card_num)).getText().toString());
        // This tap opens the password layout in the page's window; idling lets it be added before
        // the search.
        activity.findViewById(R.id.phoneRightTxt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.iqiyi.finance.commonforpay.widget.PasswordLayout password = find(activity.getWindow().getDecorView(),
                com.iqiyi.finance.commonforpay.widget.PasswordLayout.class);
        assertNotNull(password);
        Keys.type(password.getKeyboard(), "135790");
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the wrong-password toast the server's answer produces.
                return "支付密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The password check goes to verifyWalletPassword.action and carries w_h=1.
        assertTrue(Keys.asked(wallet, "/card/verifyWalletPassword.action").contains("w_h=1"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and parent first, so the outermost match in tree order wins, the start view
        // included.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fingerprintOfferWithoutASensorReportsMinusOne() {
        ((ShadowBiometricManager) Shadow.extract(caller.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        final List<Integer> codes = new ArrayList<>();
        ExternalJumpUtil.toRecommendFingerprint(caller, "", new PayWayListener() {
            @Override
            public void onPayWayResult(int code, String data) {
                codes.add(code);
            }
        });
        SmallChangePlusPayActivity activity = open(SmallChangePlusPayActivity.class);
        // The -1 is reported while the page is being set up, so no wait is needed; the page
        // finishes too.
        assertEquals(Integer.valueOf(-1), codes.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardPaySmsPageShowsTheCardPhoneAndPaysWithTheTypedCode() throws Exception {
        // Opens the SMS page of a card pay with the order, cache key and card phone given in the
        // bundle.
        BankCardNavigator.startPwdSmsActivity(caller, BankCardNavigator.buildBundle(1, 0,
                "{\"order_code\":\"O5\",\"cache_key\":\"ck0\",\"tel\":\"13900002222\"}"));
        final FBankCardPwdSmsActivity activity = open(FBankCardPwdSmsActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView tip = activity.findViewById(com.iqiyi.finance.commonforpay.CommonPayResources.ViewIds.sms_tip_tv);
        // The phone 13900002222 keeps its first three and last four digits: 139****2222.
        assertEquals("验证码已发送至139****2222", tip.getText().toString());

        com.iqiyi.finance.commonforpay.widget.SmsLayout sms = find(activity.getWindow().getDecorView(),
                com.iqiyi.finance.commonforpay.widget.SmsLayout.class);
        // Typing the sixth digit sends signAndPay; the unpaid answer shows a toast.
        Keys.type(sms.getKeyboard(), "654321");
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String body = Keys.asked(wallet, "/pay-web-frontend/bank/signAndPay");
        // The typed code and the bundle's cache_key travel in the same request.
        assertTrue(body.contains("sms_code=654321"));
        assertTrue(body.contains("cache_key=ck0"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void cardListEntryPaysTheOrderByContractSmsAndBackGivesUp() throws Exception {
        // The card-list entry with an order first asks the server to send an SMS, before any code
        // can be typed.
        ExternalJumpUtil.toBankCardList(caller, "{\"order_code\":\"O6\",\"fromPage\":\"cashier\"}", false, listener);
        final WBankCardControllerActivity activity = open(WBankCardControllerActivity.class);
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Keys.asked(wallet, "/pay-web-frontend/bank/sendsms").isEmpty();
            }
        });
        com.iqiyi.finance.commonforpay.widget.SmsLayout sms = find(activity.getWindow().getDecorView(),
                com.iqiyi.finance.commonforpay.widget.SmsLayout.class);
        Keys.type(sms.getKeyboard(), "112233");
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The typed code is paid through smsCardPay, with the cache_key ckO6 and contract=1.
        String body = Keys.asked(wallet, "/pay-web-frontend/bank/smsCardPay");
        assertTrue(body.contains("sms_code=112233"));
        assertTrue(body.contains("cache_key=ckO6"));
        assertTrue(body.contains("contract=1"));

        // Back reports -199 with empty data and closes the page.
        activity.onBackPressed();
        assertEquals("-199:", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintOfferWithASensorSwitchesItOnAtTheServer() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(caller.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        final List<Integer> codes = new ArrayList<>();
        ExternalJumpUtil.toRecommendFingerprint(caller, "", new PayWayListener() {
            @Override
            public void onPayWayResult(int code, String data) {
                codes.add(code);
            }
        });
        SmallChangePlusPayActivity activity = open(SmallChangePlusPayActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming switches fingerprint pay on at the server; the code arrives after the answer,
        // hence the wait.
        activity.findViewById(R.id.confirm_btn).performClick();
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty();
            }
        });
        assertEquals(Integer.valueOf(1), codes.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void riskAnswerOfTheBankCardPayOpensTheSmsPageForTheCardPhone() throws Exception {
        // The card carries PayServer.CARD_ID, so the pay answer is a risk answer and the SMS
        // layout replaces the keyboard on the same page.
        ExternalJumpUtil.toBankCardPay(caller, "{\"order_code\":\"O7\",\"is_wallet_pwd_set\":\"1\","
                + "\"cards\":[{\"card_id\":\"" + PayServer.CARD_ID + "\",\"bank_name\":\"Bank\",\"card_type\":\"debit\",\"card_num_last\":\"7777\"}]}",
                null, "0", "cashier", false, listener);
        final WBankCardPayActivity activity = open(WBankCardPayActivity.class);
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
        Keys.type(Keys.keyboard(activity), "135790");
        Keys.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(com.iqiyi.finance.commonforpay.CommonPayResources.ViewIds.sms_tip_tv) != null;
            }
        });
        TextView tip = activity.findViewById(com.iqiyi.finance.commonforpay.CommonPayResources.ViewIds.sms_tip_tv);
        // The order JSON has no phone; the masked 138****1111 shows the card's phone was taken
        // from the server's answer.
        assertEquals("验证码已发送至138****1111", tip.getText().toString());
    }
}
