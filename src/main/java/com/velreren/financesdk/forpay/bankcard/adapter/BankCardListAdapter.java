/*
 * Shows a list of bank cards from a BankCardInfoModel, picks a row layout for each card by its
 * type label, and hands the chosen card back to the hosting activity. setCardInfo supplies the
 * model: its cards list backs the rows and its cardId marks the selection. setSource, setChannel
 * and setExtraInfo set up behaviour; source must be set before holders are created and setCardInfo
 * before rows bind. Clicking a selectable card row writes its id into the shared model, serializes
 * the whole model to JSON as the "cards" extra, sets a result code chosen by source and then
 * closes through onBackPressed. The add-card row instead opens BankCardNavigator.
 */
package com.velreren.financesdk.forpay.bankcard.adapter;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfo;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.util.ThemeUtils;

import java.util.ArrayList;

public class BankCardListAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and mapped back to holder classes in
     * createCardViewHolder; NORMAL is also the fallback for any card whose type label matches
     * neither check.
     */
    private static final int CARD_ITEM_CODE_NORMAL = 0;
    private static final int CARD_ITEM_CODE_CREDIT = -1;
    private static final int CARD_ITEM_CODE_DEBIT = 1;

    /**
     * Passed to BankCardNavigator when the add-card row is clicked; it stays "1" unless setChannel
     * replaces it.
     */
    private String channel = "1";
    private WPopBankCardListActivity activity;
    private LayoutInflater inflater;
    /**
     * Decides which result code a click reports, whether credit rows are clickable, and the
     * add-card text and notice. The AddCardViewHolder constructor reads it, so it must be set
     * before the list creates holders.
     */
    private String source;
    private String extraInfo = "";
    /**
     * Shared by every holder: clicks write the chosen card id into it, the whole object is
     * serialized as the result, and updateSelection reads its cardId.
     */
    private BankCardInfoModel cardData;
    /**
     * Backing list taken from cardData.cards; null counts as an empty list.
     */
    private ArrayList<BankCardInfo> cards;
    public BankCardListAdapter(WPopBankCardListActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // getCard returns null only for positions outside the list, and those fall through to
        // NORMAL.
        BankCardInfo card = getCard(position);
        if (card != null) {
            // Matching is exact on the type label. A card with the credit label gets a
            // CreditCardViewHolder and one with the debit label a DebitCardViewHolder. Any other
            // label gets the add-card row.
            if (card.card_type.equals("信用卡")) {
                return CARD_ITEM_CODE_CREDIT;
            } else if (card.card_type.equals("借记卡")) {

                return CARD_ITEM_CODE_DEBIT;
            }
        }
        return CARD_ITEM_CODE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public BaseCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        BaseCardViewHolder holder;
        switch (viewType) {
            case CARD_ITEM_CODE_CREDIT:
                holder = new CreditCardViewHolder(inflater, parent);
                break;
            case CARD_ITEM_CODE_DEBIT:
                holder = new DebitCardViewHolder(inflater, parent);
                break;
            case CARD_ITEM_CODE_NORMAL:
                holder = new AddCardViewHolder(inflater, parent);
                break;
            default:
                // Only reachable if a caller passes a code other than the three constants.
                throw new RuntimeException("Invalid view type: " + viewType);
        }
        return holder;
    }

    /**
     * The card is null for an out-of-range position; the debit and credit holders dereference it,
     * while the add-card holder does not use it.
     */
    public void bindViewHolder(BaseCardViewHolder holder, int position) {
        BankCardInfo card = getCard(position);
        holder.bindData(activity, position, card);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BaseCardViewHolder subclasses.
        bindViewHolder((BaseCardViewHolder) holder, position);
    }

    public void setSource(String source) {
        this.source = source;
    }
    public void setChannel(String channel) {
        this.channel =  channel;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Base type for the three row holders; its bindData does nothing, and each subclass calls it
     * before styling its own views.
     */
    static class BaseCardViewHolder extends RecyclerView.ViewHolder {
        BaseCardViewHolder(View itemView) {
            super(itemView);
        }

        void bindData(Context context, int position, BankCardInfo cardInfo) {

        }
    }

    private class DebitCardViewHolder extends BaseCardViewHolder {
        /**
         * Views are looked up once per holder in field initializers, which run after the super
         * constructor has set itemView.
         */
        private ImageView iconView = (ImageView) itemView.findViewById(R.id.p_w_icon);
        private TextView nameText = (TextView) itemView.findViewById(R.id.p_w_name_tv);
        private TextView describeText = (TextView) itemView.findViewById(R.id.p_w_name_describe);
        private ImageView selectedIcon = (ImageView) itemView.findViewById(R.id.p_w_selected_icon);
        private RelativeLayout containerLayout = (RelativeLayout) itemView.findViewById(R.id.root_container);

        DebitCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item_for_pay, parent, false));
        }

        @Override
        void bindData(Context context, int position, final BankCardInfo info) {
            super.bindData(context, position, info);
            containerLayout.setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.white));
            describeText.setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_FF7E00));
            selectedIcon.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.drawable.p_w_arrow_selector));
            // ImageLoader.loadImage receives only the view, so the icon reference is attached to
            // it as a tag first.
            iconView.setTag(info.bank_icon);
            ImageLoader.loadImage(iconView);
            // For example, a bank name, the type label and last digits 1234 give the name, then
            // the label, then two spaces and "(1234)".
            String bankname = info.bank_name
                    + info.card_type
                    + "  ("
                    + info.card_num_last
                    + ")";
            nameText.setText(bankname);
            nameText.setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_333333));
            // Marks this row selected or not according to cardData, so a recycled holder is reset
            // on every bind.
            updateSelection(selectedIcon, position, info);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackBuilder.newPingback("t", "20")
                            .add("rpage", "selectcard_card2nd").add("rseat", "binded_card").send();
                    PayAnalytics.track("pay_selectcard_card2nd", "selectcard_card2nd", "binded_card");
                    // Mutates the shared model, so the serialized result carries this card as
                    // cardId and later binds mark this row selected.
                    cardData.cardId = info.card_id;
                    Intent intent = new Intent();

                    String cardStr = new Gson().toJson(cardData);
                    intent.putExtra("cards", cardStr);
                    // Each of the four known sources maps to its own result code. For any other
                    // non-null source no result is set, but the activity still closes; switching
                    // on a String throws if source is null.
                    switch (source) {
                        case "from_recharge":
                            activity.setResult(1005, intent);
                            break;
                        case "from_withdraw":
                            activity.setResult(1007, intent);
                            break;
                        case "from_bank_card_pay":
                            activity.setResult(1009, intent);
                            break;
                        case "from_bank_set_or_reset_pwd":
                            activity.setResult(1014, intent);
                            break;
                    }
                    // Runs after the result is set, so the caller receives the intent once this
                    // screen ends.
                    activity.onBackPressed();
                }
            });
        }
    }

    private class CreditCardViewHolder extends BaseCardViewHolder {
        private ImageView iconView = (ImageView) itemView.findViewById(R.id.p_w_icon);
        private TextView nameText = (TextView) itemView.findViewById(R.id.p_w_name_tv);
        private TextView describeText = (TextView) itemView.findViewById(R.id.p_w_name_describe);
        private ImageView selectedIcon = (ImageView) itemView.findViewById(R.id.p_w_selected_icon);
        private RelativeLayout containerLayout = (RelativeLayout) itemView.findViewById(R.id.root_container);

        CreditCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item_for_pay, parent, false));
        }

        @Override
        void bindData(Context context, int position, final BankCardInfo info) {
            super.bindData(context, position, info);
            containerLayout.setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.white));
            describeText.setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_FF7E00));
            selectedIcon.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.drawable.p_w_arrow_selector));
            iconView.setTag(info.bank_icon);
            ImageLoader.loadImage(iconView);
            String bankname = info.bank_name
                    + info.card_type
                    + "  ("
                    + info.card_num_last
                    + ")";
            nameText.setText(bankname);
            updateSelection(selectedIcon, position, info);
            // Credit cards can only be picked for card payment or password setup; otherwise shown disabled
            if("from_bank_card_pay".equals(source) || "from_bank_set_or_reset_pwd".equals(source)){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works like the debit click but sends no analytics events. Only the two
                        // sources allowed by the check above reach this switch, so one of its
                        // cases always applies.
                        cardData.cardId = info.card_id;
                        Intent intent = new Intent();
                        String cardStr = new Gson().toJson(cardData);
                        intent.putExtra("cards", cardStr);
                        switch (source) {
                            case "from_bank_card_pay":
                                activity.setResult(1009, intent);
                                break;
                            case "from_bank_set_or_reset_pwd":
                                activity.setResult(1014, intent);
                                break;
                        }
                        activity.onBackPressed();
                    }
                });
            }else{
                // ImageView.setAlpha(int) uses a 0–255 scale, so 66 leaves the icon about a
                // quarter opaque.
                iconView.setAlpha(66);
                nameText.setTextColor(context.getResources().getColor(R.color.p_color_999999));
                // Disabled rows hide the selection arrow and get no click listener.
                selectedIcon.setVisibility(View.GONE);
            }
        }
    }

    private class AddCardViewHolder extends BaseCardViewHolder {
        private RelativeLayout addCardRoot = (RelativeLayout) itemView.findViewById(R.id.p_w_add_rel);
        private TextView addCardText = (TextView) itemView.findViewById(R.id.p_w_add_card_tv_for_pay);
        private RelativeLayout noticeContainer = (RelativeLayout) itemView.findViewById(R.id.p_w_card_notice);
        private ImageView addCardIcon = (ImageView) itemView.findViewById(R.id.p_w_add_card_img);
        private ImageView arrowIcon = (ImageView) itemView.findViewById(R.id.p_w_pay_by_bank_card_arrow);
        AddCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_add_bank_card_item_for_pay, parent, false));
            // Runs once when the holder is created, so a later setSource call does not change the
            // text of existing holders.
            if ("from_bank_card_pay".equals(source)) {
                addCardText.setText(activity.getString(R.string.p_w_add_debit_card_for_pay));
            }
        }

        @Override
        void bindData(Context context, int position, BankCardInfo cardInfo) {
            super.bindData(context, position, cardInfo);
            addCardRoot.setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.white));
            addCardIcon.setBackground(ThemeUtils.getThemeDrawable(context, R.drawable.p_add_2));
            addCardText.setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_333333));
            arrowIcon.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.drawable.p_arrow_1));
            // Same view as noticeContainer, looked up again by id.
            itemView.findViewById(R.id.p_w_card_notice).setBackgroundColor(ThemeUtils.getThemeColor(context, R.color.white));
            ((TextView) itemView.findViewById(R.id.p_w_hint_tv)).setTextColor(ThemeUtils.getThemeColor(context, R.color.p_color_999999));
            addCardRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackBuilder.newPingback("t", "20")
                            .add("rpage", "selectcard_card2nd").add("rseat", "add_card").send();
                    PayAnalytics.track("pay_selectcard_card2nd", "selectcard_card2nd", "add_card");
                    // Hands channel, source and extraInfo to BankCardNavigator. Unlike the card
                    // rows, it sets no result and leaves this activity open.
                    BankCardNavigator.navigate(activity, channel, source, extraInfo);
                }
            });
            // The notice is hidden for card payment. Otherwise it shows only when the model lists
            // at least one credit card: three credit cards from withdraw show it, and none hides
            // it. cardData must already be set.
            if ( "from_bank_card_pay".equals(source)) {
                noticeContainer.setVisibility(View.GONE);
            } else if (cardData.creditCards != null && cardData.creditCards.size() > 0)
                noticeContainer.setVisibility(View.VISIBLE);
            else
                noticeContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * The bounds check lets getItemViewType and bindViewHolder pass any position and get null
     * instead of an exception.
     */
    private BankCardInfo getCard(int position) {
        if (position >= 0 && position < getItemCount()) {
            return cards.get(position);
        }

        return null;
    }

    // Without a chosen card id the first item is selected
    private void updateSelection(ImageView selectedIcon,  final int position, BankCardInfo info) {
        // TextUtils.isEmpty treats null and "" alike. With no chosen id only position 0 is
        // selected; with cardId "42" only the row whose card_id is "42" is selected, wherever it
        // sits.
        if (TextUtils.isEmpty(cardData.cardId)) {
            if (position == 0) {
                selectedIcon.setSelected(true);
            } else {
                selectedIcon.setSelected(false);
            }
        } else {
            if (info.card_id.equals(cardData.cardId)) {
                selectedIcon.setSelected(true);
            } else {
                selectedIcon.setSelected(false);
            }
        }
    }

    /**
     * Must be called before the list binds rows, since holders read cardData. It does not call
     * notifyDataSetChanged, so a caller replacing data on a visible list has to refresh it.
     */
    public void setCardInfo(BankCardInfoModel model) {
        cardData = model;
        cards = model.cards;
    }
}
