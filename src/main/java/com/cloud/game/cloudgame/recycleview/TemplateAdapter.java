/*
 * Binds a feed of NBCardView cards into a RecyclerView, with an optional blank footer after the
 * last card. Each card's template type is its view type, and rows past the cards get TYPE_FOOTER.
 * Every non-footer type shares one card layout, and bind chooses between the bottom-tip line and a
 * titled card with one view per item. Every list change ends in notifyDataSetChanged, so all rows
 * rebind.
 */
package com.cloud.game.cloudgame.recycleview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.bean.CGameInfoBean;
import com.cloud.game.cloudgame.click.ClickEventHandler;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.TemplateTitle;
import com.cloud.game.cloudgame.widget.commonui.PlayTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of a feed. A card shows its title and its items (icon, name, short text and the play
 * button); a tap on an item does what its click event says. The bottom tip card (-1002) shows the
 * "no more" line, and a footer of a given height (-1004) can end the list.
 */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BOTTOM_TIP = -1002;
    private static final int TYPE_FOOTER = -1004;
    private final Context context;
    private final List<NBCardView> templates = new ArrayList<>();
    /**
     * Footer height in pixels: any value above 0 adds one footer row, and 0 or less removes it.
     */
    private int footerHeight;

    public TemplateAdapter(Context context) {
        this.context = context;
    }

    public void setTemplates(List<NBCardView> cards) {
        templates.clear();
        templates.addAll(cards);
        notifyDataSetChanged();
    }

    public void addTemplate(NBCardView card) {
        templates.add(card);
        notifyDataSetChanged();
    }

    public void appendTemplates(List<NBCardView> cards) {
        if (cards != null) {
            templates.addAll(cards);
            notifyDataSetChanged();
        }
    }

    public void removeTemplate(NBCardView card) {
        templates.remove(card);
        notifyDataSetChanged();
    }

    public void clearTemplates() {
        templates.clear();
        notifyDataSetChanged();
    }

    public List<NBCardView> getTemplates() {
        // The adapter's own list is returned, so edits made through it show only after a later
        // notify call.
        return templates;
    }

    public NBCardView getTemplate(int position) {
        return templates.get(position);
    }

    public void setFakeFooterHeight(int height) {
        footerHeight = height;
        notifyDataSetChanged();
    }

    public int getFooterCount() {
        return footerHeight > 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, 3 cards with footerHeight 120 give 4 rows, the fourth being the footer;
        // with height 0 there are 3.
        return templates.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last card are the footer. A card's template type is used directly as
        // its view type, so it must not equal -1004.
        return position >= templates.size() ? TYPE_FOOTER : templates.get(position).getTemplateType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = new View(context);
            // The height is fixed when the holder is created; onBindViewHolder resets it for
            // holders reused after setFakeFooterHeight changes it.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        // All card template types, the bottom tip included, share this layout, and CardHolder.bind
        // tells them apart.
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.template_card_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardHolder) {
            ((CardHolder) holder).bind(templates.get(position));
        } else if (holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().height = footerHeight;
        }
    }

    private class CardHolder extends RecyclerView.ViewHolder {
        private final TemplateTitle title;
        private final LinearLayout items;
        private final TextView bottomTip;

        CardHolder(View view) {
            super(view);
            title = view.findViewById(R.id.template_card_title);
            items = view.findViewById(R.id.template_card_items);
            bottomTip = view.findViewById(R.id.template_card_bottom_tip);
        }

        void bind(NBCardView card) {
            // Holders are recycled, so the previous card's item views are removed before any are
            // added.
            items.removeAllViews();
            // The bottom tip card hides the title and shows only the template_bottom_tip string,
            // leaving the items container empty.
            if (card.getTemplateType() == TYPE_BOTTOM_TIP) {
                ViewUtils.setVisibility(title, View.GONE);
                ViewUtils.setText(bottomTip, context.getString(R.string.template_bottom_tip));
                ViewUtils.setVisibility(bottomTip, View.VISIBLE);
                return;
            }
            title.setTitleText(card.getTitle());
            // Visibility is set on every bind, so a holder that last showed a bottom tip gets its
            // title back when this card has one.
            ViewUtils.setVisibility(title, TextUtils.isEmpty(card.getTitle()) ? View.GONE : View.VISIBLE);
            for (NBItemInfo item : card.getItems()) {
                if (item != null) {
                    items.addView(createItemView(card, item));
                }
            }
            ViewUtils.setText(bottomTip, card.getBottomTip());
            ViewUtils.setVisibility(bottomTip, TextUtils.isEmpty(card.getBottomTip()) ? View.GONE : View.VISIBLE);
        }

        private View createItemView(NBCardView card, final NBItemInfo item) {
            // Inflated against the items container without attaching, so the view takes that
            // container's layout params; bind then adds it.
            View itemView = LayoutInflater.from(context).inflate(R.layout.template_item_layout, items, false);
            CGameInfoBean game = item.getGame();
            SimpleDraweeView icon = itemView.findViewById(R.id.template_item_icon);
            TextView name = itemView.findViewById(R.id.template_item_name);
            TextView desc = itemView.findViewById(R.id.template_item_desc);
            PlayTextView play = itemView.findViewById(R.id.template_item_play);
            if (game != null) {
                if (!TextUtils.isEmpty(game.getIcon())) {
                    icon.setImageURI(game.getIcon());
                }
                ViewUtils.setText(name, game.getName());
                // The last-played text, when present, replaces the game's intro, as on cards built
                // from played games.
                ViewUtils.setText(desc, !TextUtils.isEmpty(item.getLastTimeDesc()) ? item.getLastTimeDesc() : game.getIntro());
                // The card's pingback parameters are merged into the item's before the play button
                // reads them.
                item.addPingbackMap(card.getPingbackMap());
                play.bindItem(item, item.getPingbackMap());
            } else {
                // Without a game the play button is hidden, but the item still handles taps.
                ViewUtils.setVisibility(play, View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickEventHandler.getInstance().handleClick(item, context);
                }
            });
            return itemView;
        }
    }
}
