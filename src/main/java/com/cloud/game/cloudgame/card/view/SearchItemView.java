/*
 * A search result row built from template_item_layout. setupView finds the four child views once,
 * and bindData fills them from the item, which it also keeps for getNBItemInfo.
 */
package com.cloud.game.cloudgame.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.BaseContainerView;
import com.cloud.game.cloudgame.widget.commonui.PlayTextView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One game of the search results: icon, name, short text and the play button.
 */
public class SearchItemView extends BaseContainerView {
    private SimpleDraweeView icon;
    private TextView name;
    private TextView desc;
    private PlayTextView play;
    private NBItemInfo itemInfo;

    public SearchItemView(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.template_item_layout;
    }

    @Override
    protected void setupView(View view) {
        icon = view.findViewById(R.id.template_item_icon);
        name = view.findViewById(R.id.template_item_name);
        desc = view.findViewById(R.id.template_item_desc);
        play = view.findViewById(R.id.template_item_play);
    }

    public void bindData(NBItemInfo item, int position) {
        itemInfo = item;
        // The position is written into the item before the game check, so even an item without a
        // game keeps its row index.
        item.setPosition(position);
        // Without a game, the row's views keep their earlier contents.
        if (item.getGame() == null) {
            return;
        }
        // An empty icon URL leaves whatever image the view already holds.
        if (!TextUtils.isEmpty(item.getGame().getIcon())) {
            icon.setImageURI(item.getGame().getIcon());
        }
        ViewUtils.setText(name, item.getGame().getName());
        ViewUtils.setText(desc, item.getGame().getIntro());
        play.bindItem(item, item.getPingbackMap());
    }

    public NBItemInfo getNBItemInfo() {
        return itemInfo;
    }
}
