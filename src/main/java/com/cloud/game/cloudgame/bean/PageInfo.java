package com.cloud.game.cloudgame.bean;

/**
 * The page (rpage) in front.
 */
public class PageInfo {
    private String currPage;

    public void updateCurrPage(String page) {
        currPage = page;
    }
}
