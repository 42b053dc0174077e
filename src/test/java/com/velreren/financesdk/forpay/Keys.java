package com.velreren.financesdk.forpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.finance.base.ApiConfig;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import com.iqiyi.payment.stub.PayServer;
import com.velreren.financesdk.forpay.constants.ApiConstants;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Typing on the pay keyboard that is up on a page; the pay stand-in the wallet's servers point at. */
class Keys {

    /** Starts the pay stand-in and points the wallet's base URLs at it through "pay.server.base". */
    static PayServer payServer() throws IOException {
        PayServer server = new PayServer();
        server.start();
        System.setProperty(PayServers.BASE_PROPERTY, server.rootUrl());
        pointWallet();
        return server;
    }

    static void stop(PayServer server) {
        System.clearProperty(PayServers.BASE_PROPERTY);
        pointWallet();
        server.stop();
    }

    /** The wallet reads its base URLs once, when its classes load; here they follow the setting again. */
    private static void pointWallet() {
        ApiConstants.PAY_BASE_URL = PayServers.url("https://pay.example/");
        ApiConstants.SECURITY_BASE_URL = PayServers.url("https://security.example/");
        ApiConstants.PHONE_BASE_URL = PayServers.url("https://passport.example/");
        ApiConfig.baseUrl = PayServers.url("https://wallet.example/");
    }

    /** The first request the server had on the path, with its parameters ("" when none went there). */
    static String asked(PayServer server, String path) {
        for (String request : server.requests()) {
            if (request.startsWith(path + " ")) {
                return request;
            }
        }
        return "";
    }

    /** Runs the main thread until the condition holds (5 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FinanceKeyboard keyboard(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof FinanceKeyboard) {
                return (FinanceKeyboard) content.getChildAt(i);
            }
        }
        return null;
    }

    static void type(FinanceKeyboard keyboard, String digits) {
        for (char digit : digits.toCharArray()) {
            for (TextView key : keyboard.digitViews) {
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                    break;
                }
            }
        }
    }
}
