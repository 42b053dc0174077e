/*
 * Checks that a weighted draw over a pool whose every weight is zero yields null, on the first
 * draw and again on a second.
 */
package com.cloud.game.cloudgame.utils;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The weighted draw behind a card's and a game's shown reward.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightedRandomTest {

    @Test
    public void aPoolOfOnlyZeroWeightsDrawsNothingEveryTime() {
        WeightedRandom random = new WeightedRandom();
        random.addWeightedItem(new WeightedItem("0", 0));
        random.addWeightedItem(new WeightedItem("1", 0));
        // Two draws show that the null result is not a one-off.
        assertNull(random.getRandomWeightedItem());
        assertNull(random.getRandomWeightedItem());
    }
}
