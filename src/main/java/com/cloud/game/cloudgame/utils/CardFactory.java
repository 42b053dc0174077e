package com.cloud.game.cloudgame.utils;

import com.cloud.game.cloudgame.bean.PlayedGame;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;

import java.util.List;
import java.util.Map;

/**
 * Cards the app makes itself (a list of played games -103, search results -102, the bottom tip
 * -1002) and the page parameters handed to the server's cards.
 */
public class CardFactory {

    public static NBCardView createCard(int templateType) {
        NBCardView card = new NBCardView();
        card.setTemplateType(templateType);
        return card;
    }

    public static NBCardView createCardView(int templateType) {
        return createCard(templateType);
    }

    public static NBItemInfo createItemInfo(PlayedGame playedGame) {
        NBItemInfo item = new NBItemInfo();
        item.setGame(playedGame.getGame());
        if (playedGame.getGame() != null) {
            item.setCloudGameId(playedGame.getGame().getCloudGameId());
        }
        item.setLastTime(playedGame.getLastTime());
        item.setLastTimeDesc(playedGame.getLastTimeDesc());
        return item;
    }

    /** Every card and item carries the page's pingback parameters. */
    public static void attachPingback(List<NBCardView> cards, Map<String, String> pingbackMap) {
        if (cards == null) {
            return;
        }
        for (NBCardView card : cards) {
            if (card == null) {
                continue;
            }
            card.addPingbackMap(pingbackMap);
            for (NBItemInfo item : card.getItems()) {
                if (item != null) {
                    item.addPingbackMap(pingbackMap);
                }
            }
        }
    }
}
