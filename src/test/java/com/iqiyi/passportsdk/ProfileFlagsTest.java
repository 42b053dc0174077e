package com.iqiyi.passportsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile pages set "still to fill in" flags under one name and read them under others: one
 * stored flag per item.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFlagsTest {

    @Test
    public void flagsSetByOnePageAreReadByTheOthers() {
        assertTrue(PassportPrefs.needGender());
        assertTrue(ResourceUrls.needIcon());

        PassportPrefs.setNeedEditGender(false);      // GenderSelectUI
        PassportPrefs.setNeedModifyBirthday(false);  // PersonalInfoEditFragment
        PassportPrefs.setNeedAvatar(false);          // SingleAvatarUI

        assertFalse(PassportPrefs.isNeedGender());   // LiteEditInfoUI
        assertFalse(ResourceUrls.needGender());      // PersonalInfoEditFragment's progress
        assertFalse(PassportPrefs.needEditBirthday()); // DefaultInfoUI
        assertFalse(ResourceUrls.needBirthday());
        assertFalse(ResourceUrls.isDefaultIcon());
        assertTrue(PassportPrefs.isIconModified());
        assertTrue(PassportPrefs.needModifyNickname());
    }
}
