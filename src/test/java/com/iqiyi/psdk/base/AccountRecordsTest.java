/*
 * Builds logged-in users from JSON and checks three stores. SwitchLoginHelper's saved accounts are
 * capped at three, and the oldest is dropped. LogoutCache keeps the last three users.
 * SecondVerifyHelper keeps verify data for P00951 and clears it for A00000. Short sleeps between
 * adds give each record a distinct time, because which record is dropped depends on which one is
 * oldest.
 */
package com.iqiyi.psdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.bean.LoginInfoBean;
import com.iqiyi.psdk.base.cache.LogoutCache;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What the account SDK keeps of logins: saved accounts for switching, the logout cache and the
 * second-verification data.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRecordsTest {

    /**
     * The uid is built into every field, so uid "1" gives icon i1.png, cookie "c1" and phone
     * "13800001", keeping the records distinguishable.
     */
    private static UserInfo user(String uid, String name) throws Exception {
        JSONObject json = new JSONObject().put("status", "LOGIN").put("login_response",
                new JSONObject().put("uid", uid).put("uname", name).put("icon", "http://127.0.0.1/i" + uid + ".png").put("authcookie", "c" + uid).put("phone", "1380000" + uid));
        return UserInfo.fromJson(json);
    }

    @Test
    public void savedAccountsKeepThreeAndReplaceTheOldest() throws Exception {
        SwitchLoginHelper.Companion.addUser(user("1", "a"), "t1", 100L, false);
        SwitchLoginHelper.Companion.addUser(user("2", "b"), "t2", 100L, false);
        SwitchLoginHelper.Companion.addUser(user("3", "c"), "t3", 100L, false);
        // The same user again replaces its own record and keeps its first add time.
        SwitchLoginHelper.Companion.addUser(user("2", "b2"), "t2b", 100L, false);
        // After user 2 is added again, the list still holds three entries, and user 2's record
        // carries the new nickname and token.
        List<LoginInfoBean> list = SwitchLoginHelper.Companion.loadRecords();
        assertEquals(3, list.size());
        assertEquals("b2", list.get(2).getUserNickname());
        assertEquals("t2b", list.get(2).getUserToken());

        // The pause gives user 4 a later time than the other records; adding it to the full list
        // is expected to drop user 1.
        Thread.sleep(5);
        SwitchLoginHelper.Companion.addUser(user("4", "d"), "t4", 100L, false);
        list = SwitchLoginHelper.Companion.loadRecords();
        assertEquals(3, list.size());
        for (LoginInfoBean bean : list) {
            assertTrue(!"1".equals(bean.getUserId()));
        }
        assertEquals("4", list.get(2).getUserId());

        // A freshly built UserInfo with uid 4 is enough to remove the stored record for that user,
        // leaving two.
        SwitchLoginHelper.Companion.removeUser(user("4", "d"));
        assertEquals(2, SwitchLoginHelper.Companion.loadRecords().size());
    }

    @Test
    public void logoutCacheKeepsTheLastThreeUsers() throws Exception {
        LogoutCache cache = new LogoutCache();
        for (String uid : new String[]{"11", "12", "13"}) {
            cache.cacheUserInfo(user(uid, "n" + uid));
            // Distinct times per user let the fourth cache call evict "11", the earliest of the
            // three.
            Thread.sleep(5);
        }
        assertEquals("n12", cache.readUserInfo("12").getLoginResponse().uname);
        cache.cacheUserInfo(user("14", "n14"));
        assertNull(cache.readUserInfo("11"));
        assertEquals("n14", cache.readUserInfo("14").getLoginResponse().uname);
    }

    @Test
    public void secondVerifyDataOnlyForItsTwoCodes() throws Exception {
        JSONObject data = new JSONObject().put("uid", "9").put("uid_enc", "enc9").put("phone", "138****0000");
        // Stores the uid_enc and phone only for P00951; the later A00000 call leaves no verify
        // bean at all.
        SecondVerifyHelper.INSTANCE.updateFromResponse("P00951", data);
        assertEquals("enc9", SecondVerifyHelper.instance.getVerifyBean().getUidEnc());
        assertEquals("138****0000", SecondVerifyHelper.instance.getVerifyBean().getPhone());
        SecondVerifyHelper.INSTANCE.updateFromResponse("A00000", data);
        assertNull(SecondVerifyHelper.instance.getVerifyBean());
    }
}
