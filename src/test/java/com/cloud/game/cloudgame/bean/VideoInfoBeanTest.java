/*
 * Writes a VideoInfoBean to a Parcel and reads it back through CREATOR, checking that the
 * video-only flag comes back true.
 */
package com.cloud.game.cloudgame.bean;

import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A card's video entry as it travels in an intent.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoBeanTest {

    @Test
    public void theVideoOnlyFlagSurvivesTheParcel() {
        VideoInfoBean video = new VideoInfoBean();
        video.setQipuId(42);
        video.setNeedVideoOnly(true);
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // The read has to start where the write began, so the position is rewound to 0 first.
        parcel.setDataPosition(0);
        assertTrue(VideoInfoBean.CREATOR.createFromParcel(parcel).isNeedVideoOnly());
        parcel.recycle();
    }
}
