/*
 * Runs against the HistoryManager singleton, which is cleared before each test so earlier keywords
 * do not count. It checks that the newest keyword comes first, that a keyword is never kept twice,
 * that at most ten are kept and that an empty keyword is dropped.
 */
package com.cloud.game.cloudgame.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.game.CloudApplication;
import com.velreren.xlog.QyXlog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The search history's rules: newest first, a keyword once, ten at most, cleared on demand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class HistoryManagerTest {

    @Before
    public void clear() {
        // The singleton keeps its history between tests, so each test starts by emptying it.
        HistoryManager.getInstance().clearHistory();
    }

    @After
    public void stopLog() {
        // CloudApplication started the log; later tests in this JVM expect it stopped.
        QyXlog.deinit();
    }

    @Test
    public void keepsTheLastTenKeywordsNewestFirstEachOnce() {
        for (int i = 1; i <= 12; i++) {
            HistoryManager.getInstance().addHistory("game" + i);
        }
        // Adding game1 to game12 keeps game12 down to game3, dropping game1 and game2. Re-adding
        // game5 moves it to the front without a duplicate: game5, game12, game11, game10, game9
        // and so on, still ten in all.
        HistoryManager.getInstance().addHistory("game5");
        List<String> history = HistoryManager.getInstance().getHistory();
        assertEquals(10, history.size());
        assertEquals(Arrays.asList("game5", "game12", "game11", "game10", "game9"), history.subList(0, 5));
        assertEquals(1, history.stream().filter("game5"::equals).count());
        assertTrue(!history.contains("game1") && !history.contains("game2"));
    }

    @Test
    public void anEmptyKeywordIsNotKeptAndClearingEmptiesIt() {
        // An empty keyword is dropped, so only the second keyword is kept.
        HistoryManager.getInstance().addHistory("");
        HistoryManager.getInstance().addHistory("星际");
        assertEquals(Arrays.asList("星际"), HistoryManager.getInstance().getHistory());
        HistoryManager.getInstance().clearHistory();
        assertTrue(HistoryManager.getInstance().getHistory().isEmpty());
    }
}
