package com.cloud.game.cloudgame.card;

import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes a card of one item on the page's side (for example the topic's header picture, type 105,
 * whose item carries "img").
 */
public class CardBuilder {

    public static NBCardView build(int templateType, String title, int position, Map<String, String> extraInfo,
                                   Map<String, String> pingbackMap) {
        NBCardView card = new NBCardView();
        card.setTemplateType(templateType);
        card.setTitle(title);
        card.setPosition(position);
        NBItemInfo item = new NBItemInfo();
        item.setExtraInfo(extraInfo);
        item.addPingbackMap(pingbackMap);
        List<NBItemInfo> items = new ArrayList<>();
        items.add(item);
        card.setItems(items);
        card.addPingbackMap(pingbackMap);
        return card;
    }
}
