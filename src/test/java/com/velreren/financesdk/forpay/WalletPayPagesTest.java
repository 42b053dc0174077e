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

import com.iqiyi.finance.base.ApiConfig;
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

/** The wallet's pay pages as the cashier opens them; every pay answer of the stand-in server is unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPagesTest {
    private final WalletServer wallet = new WalletServer();
    private final List<String> results = new ArrayList<>();
    private Activity caller;

    private final BankCardListener listener = new BankCardListener() {
        @Override
        public void onResult(int actionId, String resultData) {
            results.add(actionId + ":" + resultData);
        }
    };

    @Before
    public void setUp() throws Exception {
        wallet.start();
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
        wallet.shutdown();
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static boolean shownDialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialogText(dialog).contains(text);
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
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
        wallet.answer("money_plus/pay", "{\"code\":\"ERR00002\",\"msg\":\"Balance too low\"}");
        ExternalJumpUtil.toSmallChange(caller, "{\"order_code\":\"O1\",\"card_id\":\"C1\",\"mobile\":\"13800001111\","
                + "\"is_fp_open\":1}", "", "cashier", listener);
        final SmallChangePlusPayActivity activity = open(SmallChangePlusPayActivity.class);
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
        Keys.type(Keys.keyboard(activity), "135790");
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogSays("Balance too low");
            }
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shownDialogSays("Balance too low"));
        String body = wallet.body("money_plus/pay");
        assertTrue(body.contains("order_code=O1"));
        assertTrue(body.contains("card_id=C1"));
        clickText(dialog, activity.getString(R.string.f_w_i_know));
        assertEquals("-1:", results.get(results.size() - 1));
    }

    @Test
    public void riskAnswerOfTheSmallChangePayAsksForTheSmsCode() throws Exception {
        wallet.answer("money_plus/pay", "{\"code\":\"RISK00001\",\"msg\":\"\",\"data\":{\"mobile\":\"13800001111\","
                + "\"sms_key\":\"k1\"}}");
        ExternalJumpUtil.toSmallChange(caller, "{\"order_code\":\"O1\",\"card_id\":\"C1\",\"mobile\":\"13800001111\"}",
                "", "cashier", listener);
        final SmallChangePlusPayActivity activity = open(SmallChangePlusPayActivity.class);
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
        Keys.type(Keys.keyboard(activity), "135790");
        final View smsDialog = activity.findViewById(R.id.sms_dialog);
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return smsDialog.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Enter the code sent to 138****1111",
                ((TextView) smsDialog.findViewById(R.id.phoneText)).getText().toString());
    }

    private static void clickText(Dialog dialog, String label) {
        View found = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, found);
        found.performClick();
    }

    /** The last shown view with the label (the positive button is the right one). */
    private static View find(View view, String label) {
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
        wallet.answer("bank/order/activity", "{\"code\":\"A00000\"}");
        wallet.answer("bank/pay", "{\"code\":\"CARD00001\",\"msg\":\"Card refused\"}");
        ExternalJumpUtil.toBankCardPay(caller, "{\"order_code\":\"O2\",\"partner\":\"p\",\"is_wallet_pwd_set\":\"1\","
                + "\"cards\":[{\"card_id\":\"C9\",\"bank_name\":\"Bank\",\"card_type\":\"debit\",\"card_num_last\":\"1234\"}]}",
                null, "0", "cashier", false, listener);
        final WBankCardPayActivity activity = open(WBankCardPayActivity.class);
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
        assertEquals("Bankdebit(1234)", ((TextView) activity.findViewById(R.id.p_w_pay_by_bank_card_name)).getText().toString());
        Keys.type(Keys.keyboard(activity), "135790");
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogSays("Card refused");
            }
        });
        assertTrue(shownDialogSays("Card refused"));
        assertTrue(wallet.body("bank/pay").contains("card_id=C9"));
        assertTrue(results.isEmpty());

        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        assertEquals("-199:", results.get(0));
    }

    @Test
    public void cardListShowsTheBoundCardsAndReturnsThePickedOne() throws Exception {
        wallet.answer("bank/cardList", "{\"code\":\"A00000\",\"data\":{\"cards\":[{\"card_id\":\"C1\","
                + "\"bank_name\":\"Bank\",\"card_type\":\"借记卡\",\"card_num_last\":\"1234\"}]}}");
        Intent intent = new Intent(caller, WPopBankCardListActivity.class)
                .putExtra("fromPage", "from_bank_card_pay").putExtra("cardId", "C1").putExtra("orderCode", "O3");
        final WPopBankCardListActivity activity = Robolectric.buildActivity(WPopBankCardListActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.p_w_card_list_container);
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Bank借记卡  (1234)", ((TextView) first.findViewById(R.id.p_w_name_tv)).getText().toString());
        first.performClick();
        assertEquals(1009, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("cards").contains("\"cardId\":\"C1\""));
    }

    @Test
    public void boundCardPageAsksForThePasswordBeforeUnbinding() throws Exception {
        wallet.answer("verifyWalletPassword", "{\"code\":\"ERR00010\",\"message\":\"Wrong password\"}");
        BankCardNavigator.startControllerActivity(caller, 1002, "{\"bank_name\":\"Bank\",\"card_id\":\"C1\","
                + "\"card_type\":\"debit\",\"card_num_last\":\"1234\",\"is_wallet_pwd_set\":\"1\"}");
        final WBankCardControllerActivity activity = open(WBankCardControllerActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("**** **** **** 1234",
                ((TextView) activity.findViewById(R.id.p_w_my_bank_card_item_card_num)).getText().toString());
        activity.findViewById(R.id.phoneRightTxt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.iqiyi.finance.commonforpay.widget.PasswordLayout password = find(activity.getWindow().getDecorView(),
                com.iqiyi.finance.commonforpay.widget.PasswordLayout.class);
        assertNotNull(password);
        Keys.type(password.getKeyboard(), "135790");
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Wrong password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(wallet.body("verifyWalletPassword").contains("w_h=1"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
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
        assertEquals(Integer.valueOf(-1), codes.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardPaySmsPageShowsTheCardPhoneAndPaysWithTheTypedCode() throws Exception {
        wallet.answer("bank/signAndPay", "{\"code\":\"CARD00002\",\"msg\":\"Not paid\"}");
        BankCardNavigator.startPwdSmsActivity(caller, BankCardNavigator.buildBundle(1, 0,
                "{\"order_code\":\"O5\",\"cache_key\":\"ck0\",\"tel\":\"13900002222\"}"));
        final FBankCardPwdSmsActivity activity = open(FBankCardPwdSmsActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView tip = activity.findViewById(com.iqiyi.finance.commonforpay.CommonPayResources.ViewIds.sms_tip_tv);
        assertEquals("Code sent to 139****2222", tip.getText().toString());

        com.iqiyi.finance.commonforpay.widget.SmsLayout sms = find(activity.getWindow().getDecorView(),
                com.iqiyi.finance.commonforpay.widget.SmsLayout.class);
        Keys.type(sms.getKeyboard(), "654321");
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Not paid".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String body = wallet.body("bank/signAndPay");
        assertTrue(body.contains("sms_code=654321"));
        assertTrue(body.contains("cache_key=ck0"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void cardListEntryPaysTheOrderByContractSmsAndBackGivesUp() throws Exception {
        wallet.answer("bank/sendsms", "{\"code\":\"A00000\",\"data\":{\"order_code\":\"O6\",\"cache_key\":\"ck6\","
                + "\"sms_key\":\"sk6\",\"trans_seq\":\"ts6\"}}");
        wallet.answer("bank/smsCardPay", "{\"code\":\"CARD00003\",\"msg\":\"Contract not signed\"}");
        ExternalJumpUtil.toBankCardList(caller, "{\"order_code\":\"O6\",\"fromPage\":\"cashier\"}", false, listener);
        final WBankCardControllerActivity activity = open(WBankCardControllerActivity.class);
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !wallet.body("bank/sendsms").isEmpty();
            }
        });
        com.iqiyi.finance.commonforpay.widget.SmsLayout sms = find(activity.getWindow().getDecorView(),
                com.iqiyi.finance.commonforpay.widget.SmsLayout.class);
        Keys.type(sms.getKeyboard(), "112233");
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Contract not signed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String body = wallet.body("bank/smsCardPay");
        assertTrue(body.contains("sms_code=112233"));
        assertTrue(body.contains("cache_key=ck6"));
        assertTrue(body.contains("contract=1"));

        activity.onBackPressed();
        assertEquals("-199:", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintOfferWithASensorSwitchesItOnAtTheServer() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(caller.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        wallet.answer("security/fingerprint/open", "{\"code\":\"SUC00000\",\"msg\":\"Fingerprint pay is on\",\"data\":\"true\"}");
        String base = ApiConfig.baseUrl;
        ApiConfig.baseUrl = wallet.server.url("/").toString();
        try {
            final List<Integer> codes = new ArrayList<>();
            ExternalJumpUtil.toRecommendFingerprint(caller, "", new PayWayListener() {
                @Override
                public void onPayWayResult(int code, String data) {
                    codes.add(code);
                }
            });
            SmallChangePlusPayActivity activity = open(SmallChangePlusPayActivity.class);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            activity.findViewById(R.id.confirm_btn).performClick();
            WalletServer.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !codes.isEmpty();
                }
            });
            assertEquals(Integer.valueOf(1), codes.get(0));
            assertTrue(activity.isFinishing());
        } finally {
            ApiConfig.baseUrl = base;
        }
    }

    @Test
    public void riskAnswerOfTheBankCardPayOpensTheSmsPageForTheCardPhone() throws Exception {
        wallet.answer("bank/order/activity", "{\"code\":\"A00000\"}");
        wallet.answer("bank/pay", "{\"code\":\"RISK00001\",\"msg\":\"\",\"data\":{\"mobile\":\"13700003333\","
                + "\"sms_key\":\"rk\"}}");
        ExternalJumpUtil.toBankCardPay(caller, "{\"order_code\":\"O7\",\"is_wallet_pwd_set\":\"1\","
                + "\"cards\":[{\"card_id\":\"C7\",\"bank_name\":\"Bank\",\"card_type\":\"debit\",\"card_num_last\":\"7777\"}]}",
                null, "0", "cashier", false, listener);
        final WBankCardPayActivity activity = open(WBankCardPayActivity.class);
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Keys.keyboard(activity) != null;
            }
        });
        Keys.type(Keys.keyboard(activity), "135790");
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(com.iqiyi.finance.commonforpay.CommonPayResources.ViewIds.sms_tip_tv) != null;
            }
        });
        TextView tip = activity.findViewById(com.iqiyi.finance.commonforpay.CommonPayResources.ViewIds.sms_tip_tv);
        assertEquals("Code sent to 137****3333", tip.getText().toString());
    }
}
