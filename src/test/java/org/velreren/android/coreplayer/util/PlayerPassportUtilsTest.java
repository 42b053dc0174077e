/*
 * Checks that PlayerPassportUtils follows the passport module's current user once the player
 * initialisation has run. Before any user is set, it reports signed out and not a member. After
 * PassportManager.setCurrentUser, it reports that user's id, cookie and membership. tearDown logs
 * out so the user set here does not carry into other tests.
 */
package org.velreren.android.coreplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerPassportUtilsTest {

    @After
    public void tearDown() {
        // Logging out here runs even when an assertion fails, so a signed-in user never reaches
        // another test.
        PassportManager.logout();
    }

    @Test
    public void thePlayerSeesTheSignedInMemberAfterThePlayerInit() {
        Application app = RuntimeEnvironment.getApplication();
        // The player init of the app's start hands the player the passport module.
        org.teldetix.video.d.PlayerInitializer.getInstance().setup(false, app);
        org.teldetix.video.d.PlayerInitializer.getInstance().init(app, null, new org.teldetix.video.c.PlayerInitConfig.Builder().timeout(25).loadKernel(true).build());
        // No user has been set yet, so both the login and membership checks must read false.
        assertFalse(PlayerPassportUtils.isLogin());
        assertFalse(PlayerPassportUtils.isVip());

        // Builds a user with id "1001", cookie "cookie" and a single Vip entry whose v_type is "1"
        // and surplus is "30". The test expects that one entry to make isVip true.
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "cookie";
        UserInfo.Vip vip = new UserInfo.Vip();
        vip.v_type = "1";
        vip.surplus = "30";
        response.mVipList = Collections.singletonList(vip);
        user.setLoginResponse(response);
        // The LOGIN status is set before the user is handed over, and isLogin is only asserted
        // after this step.
        user.setUserStatus(UserInfo.UserStatus.LOGIN);
        PassportManager.setCurrentUser(user);

        assertTrue(PlayerPassportUtils.isLogin());
        assertEquals("1001", PlayerPassportUtils.getUserId());
        assertEquals("cookie", PlayerPassportUtils.getAuthCookie());
        assertTrue(PlayerPassportUtils.isVip());
        // Membership kinds the passport module does not tell read as absent.
        assertFalse(PlayerPassportUtils.isTrafficBusinessVip());
    }
}
