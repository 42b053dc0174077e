package com.velreren.financesdk.forpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTest {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalJumpUtil.toSetPayPassword(caller, "", null);
        Intent i = shadowOf(caller).getNextStartedActivity();
        SmallChangePlusPayActivity a = Robolectric.buildActivity(SmallChangePlusPayActivity.class, i).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shot(a, "fsdk_verifytel");
        ExternalJumpUtil.toBankCardPay(caller, "{\"order_code\":\"O2\",\"is_wallet_pwd_set\":\"1\",\"cards\":[{\"card_id\":\"C9\",\"bank_name\":\"Bank\",\"card_type\":\"debit\",\"card_num_last\":\"1234\"}]}", null, "0", "cashier", false, null);
        WBankCardPayActivity p = Robolectric.buildActivity(WBankCardPayActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        WalletServer.await(() -> Keys.keyboard(p) != null);
        Keys.type(Keys.keyboard(p), "12");
        shot(p, "fsdk_cardpay");
    }
}
