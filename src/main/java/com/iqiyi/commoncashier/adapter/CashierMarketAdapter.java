/*
 * Shows the marketing offers of a cashier result page in a RecyclerView and reports their exposure
 * and clicks as pingbacks. setCashierData supplies the list, and showMode decides both the layout
 * and the page name used in every pingback. In show mode a single three-line card is shown;
 * otherwise the first offer is a large image and each later one is a two-line card. Each holder
 * reads its MarketItem by position, fills themed views, and attaches a shared click handler that
 * routes by item type to a web page or a business jump, then sends a click pingback. Binding reads
 * showMode and bizId, so both should be set before items are bound.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.config.WebViewConfiguration;
import com.iqiyi.basepay.api.jump.WebPageJumper;
import com.iqiyi.basepay.biz.BizJumper;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.BackgroundUtil;
import com.iqiyi.basepay.utils.PayUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ThemeViewUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.MarketListResult;
import com.iqiyi.commoncashier.model.MarketItem;
import com.iqiyi.commoncashier.pingback.CommonCashierPingback;

import java.util.List;

public class CashierMarketAdapter extends RecyclerView.Adapter<CashierMarketAdapter.BaseHolder> {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Full result handed to every holder's bind; markets below is kept as a separate reference
     * because getItemCount and BigImageHolder read it directly.
     */
    private MarketListResult cashierData;
    private List<MarketItem> markets;
    /**
     * True selects the single ThreeTitleHolder card and the common_cashier_result page name; false
     * selects the image-plus-list layout and qidou_cashier_result.
     */
    private boolean showMode;
    /**
     * Sent as bzid in every show and click pingback; null until setBizId is called.
     */
    private String bizId;

    public CashierMarketAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCashierData(MarketListResult cashierData) {
        this.cashierData = cashierData;
        // A null result or null list does not clear markets, so the count stays at its previous
        // value while each holder's bind returns early on the null data.
        if (cashierData != null && cashierData.markets != null) {
            this.markets = cashierData.markets;
        }
    }

    public void setShowMode(boolean showMode) {
        this.showMode = showMode;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type constants come from getItemViewType; any other value ends in the exception
        // below.
        switch (viewType) {
            case 1000:
                return new ThreeTitleHolder(parent);
            case 1001:
                return new BigImageHolder(parent);
            case 1002:
                return new TwoTitleHolder(parent);
        }
        throw new IllegalStateException("Invalid view type: " + viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with showMode false and three markets, positions 0, 1 and 2 map to 1001, 1002
        // and 1002, that is, one BigImageHolder followed by two TwoTitleHolder cards.
        if (this.showMode) {
            return 1000;
        } else {
            if (position == 0) {
                return 1001;
            } else {
                return 1002;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(position, cashierData);
    }

    @Override
    public int getItemCount() {
        if (markets != null) {
            // Show mode renders only the first market, whatever the list size; an empty list still
            // yields a count of 1 here, and ThreeTitleHolder then returns early on its empty
            // check.
            if (showMode) {
                return 1;
            }
            return markets.size();
        }

        return 0;
    }

    /**
     * Base type for the three card holders; its bind does nothing, and each subclass calls it
     * before doing its own binding.
     */
    class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * 绑定数据
         */
        void bind(int position, MarketListResult data) {

        }
    }

    class ThreeTitleHolder extends BaseHolder {
        private TextView marketBtn;
        private TextView marketTitle;
        private TextView marketUpTitle;
        private TextView marketDownTitle;
        private View rootLayout;

        public ThreeTitleHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_market_three_title, parent, false));
            marketBtn = (TextView) itemView.findViewById(R.id.marketBtn);
            marketTitle = (TextView) itemView.findViewById(R.id.marketTitle);
            marketUpTitle = (TextView) itemView.findViewById(R.id.marketUpTitle);
            marketDownTitle = (TextView) itemView.findViewById(R.id.marketDownTitle);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }

        @Override
        void bind(int position, MarketListResult data) {
            super.bind(position, data);
            // Guards the get below; with a null or empty list the card keeps whatever its views
            // already held.
            if (data == null || data.markets == null || data.markets.isEmpty()) {
                return;
            }
            BackgroundUtil.setRoundBackground(rootLayout, ThemeManager.getInstance().getColor("color_fff9fafa_0affffff"), 2, 2, 2, 2);
            MarketItem market = data.markets.get(position);
            marketBtn.setText(market.btnNane);
            // -1 is the ARGB int 0xFFFFFFFF, opaque white, used for the button label.
            marketBtn.setTextColor(-1);

            BackgroundUtil.setRoundBackground(marketBtn, ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), 13, 13, 13, 13);
            marketTitle.setText(market.title);
            ThemeViewUtil.setTextColor(marketTitle, "color_ff333e53_ffffffff");
            marketDownTitle.setText(market.des2);
            ThemeViewUtil.setTextColor(marketDownTitle, "color_ffadb2ba_75ffffff");
            marketUpTitle.setText(market.des1);
            ThemeViewUtil.setTextColor(marketUpTitle, "color_ff333e53_ffffffff");

            // Block and rseat are the same string here, so the click pingback carries no position.
            setMarketClickListener(market, itemView, "cashier_halfsuccess_button", "cashier_halfsuccess_button");
            // A show pingback is sent on every bind, so rebinding the same card reports it again.
            sendShowPingback("cashier_halfsuccess_button");
        }
    }

    class TwoTitleHolder extends BaseHolder {

        private ImageView marketImg;
        private TextView marketBtn;
        private TextView marketTitle;
        private TextView marketDownTitle;
        private ImageView marketSubIcon;
        private View itemBack;
        private TextView topTitle;

        public TwoTitleHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_market_two_title, parent, false));
            marketImg = itemView.findViewById(R.id.marketImg);
            marketBtn = itemView.findViewById(R.id.marketBtn);
            marketTitle = itemView.findViewById(R.id.marketTitle);
            marketDownTitle = itemView.findViewById(R.id.marketDownTitle);
            marketSubIcon = itemView.findViewById(R.id.marketSubIcon);
            itemBack = itemView.findViewById(R.id.item_back);
            topTitle = itemView.findViewById(R.id.toptitle);
        }

        @Override
        void bind(int position, MarketListResult data) {
            super.bind(position, data);
            if (data == null || data.markets == null || data.markets.isEmpty()) {
                return;
            }
            MarketItem market = data.markets.get(position);
            // Hidden with GONE rather than INVISIBLE, so an item without topTitle takes up no
            // space for it.
            if (!PayUtils.isEmpty(market.topTitle)) {
                topTitle.setText(market.topTitle);
                topTitle.setVisibility(View.VISIBLE);
                ThemeViewUtil.setTextColor(topTitle, "color_ff333e53_ffffffff");
            } else {
                topTitle.setVisibility(View.GONE);
            }
            BackgroundUtil.setRoundBackground(itemBack, ThemeManager.getInstance().getColor("color_fff9fafa_0affffff"), 2, 2, 2, 2);
            // loadImage receives only the view, so the tag set just before is how logo_pic reaches
            // it; tip_pic reaches marketSubIcon the same way below.
            marketImg.setTag(market.logo_pic);
            ImageLoader.loadImage(marketImg);

            marketBtn.setText(market.btnNane);
            marketBtn.setTextColor(-1);
            BackgroundUtil.setRoundBackground(marketBtn, ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), 13, 13, 13, 13);
            marketTitle.setText(market.title);
            ThemeViewUtil.setTextColor(marketTitle, "color_ff333e53_ffffffff");
            marketDownTitle.setText(market.des1);
            ThemeViewUtil.setTextColor(marketDownTitle, "color_ffadb2ba_75ffffff");
            marketSubIcon.setTag(market.tip_pic);
            ImageLoader.loadImage(marketSubIcon);

            // rseat is 1-based: position 2 gives cashier_fullsuccess_button3, which lines up with
            // BigImageHolder's fixed button1 for position 0.
            setMarketClickListener(market, itemView, "cashier_fullsuccess_button", "cashier_fullsuccess_button" + (position + 1));
            // Only the card at position 1 sends the show pingback for the block, and
            // BigImageHolder sends none, so the block is reported once per bind of that card.
            if (position == 1) {
                sendShowPingback("cashier_fullsuccess_button");
            }
        }
    }

    class BigImageHolder extends BaseHolder {

        private ImageView img;
        private TextView topTitle;

        public BigImageHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_market_big_img, parent, false));
            img = itemView.findViewById(R.id.img);
            topTitle = itemView.findViewById(R.id.toptitle);
        }

        @Override
        void bind(int position, MarketListResult data) {
            super.bind(position, data);
            if (data == null || data.markets == null || data.markets.isEmpty()) {
                return;
            }
            // Reads the adapter's markets field rather than data.markets; setCashierData copies
            // that field from the same result, so both name the same list once data is set.
            MarketItem market = CashierMarketAdapter.this.markets.get(position);
            img.setTag(market.logo_pic);
            ImageLoader.loadImage(img);
            if (!PayUtils.isEmpty(market.topTitle)) {
                topTitle.setText(market.topTitle);
                topTitle.setVisibility(View.VISIBLE);
                ThemeViewUtil.setTextColor(topTitle, "color_ff333e53_ffffffff");
            } else {
                topTitle.setVisibility(View.GONE);
            }
            setMarketClickListener(market, itemView, "cashier_fullsuccess_button", "cashier_fullsuccess_button1");
        }
    }

    private void setMarketClickListener(final MarketItem market, View view, final String block, final String rSeat) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the h5 and biz types navigate; any other type does nothing on tap, yet the
                // click pingback below is still sent.
                switch (market.type) {
                    case "h5":
                        toH5(market);
                        break;
                    case "biz":
                        toBiz(market);
                        break;
                    default:
                        break;
                }
                sendClickPingback(block, rSeat);
            }
        });
    }

    private void toH5(MarketItem market) {
        // Returns without navigating when there is no context or link, so such a tap produces only
        // the click pingback.
        if (context == null || market == null || PayUtils.isEmpty(market.H5Link)) {
            return;
        }
        WebViewConfiguration webViewConfiguration = new WebViewConfiguration.Builder()
                .setUrl(market.H5Link)
                .build();
        WebPageJumper.toWebPage(context, webViewConfiguration);
    }

    private void toBiz(MarketItem market) {
        // Same guard as toH5, applied to bizData, which is handed whole to BizJumper.
        if (context == null || market == null || PayUtils.isEmpty(market.bizData)) {
            return;
        }
        BizJumper.getInstance().jump(context, market.bizData);
    }

    private void sendShowPingback(String block) {
        // t=21 marks a show event, and it goes out twice: once as a basic pingback with bstp, and
        // once as a business pingback in which the cashier bstp moves to business and businessBstp
        // takes the bstp key.
        PingbackSender.basicPingback().add("t", "21")
                .add("rpage", getRpage()).add("bstp", CommonCashierPingback.bstp)
                .add("block", block).add("bzid", bizId).send();
        PingbackSender.businessPingback().add("t", "21")
                .add("rpage", getRpage()).add("business", CommonCashierPingback.bstp)
                .add("bstp", CommonCashierPingback.businessBstp).add("block", block).add("bzid", bizId)
                .sendBusiness();
    }

    private void sendClickPingback(String block, String rseat) {
        // Same pair as the show pingback, but with t=20 and the rseat that identifies the tapped
        // card.
        PingbackSender.basicPingback().add("t", "20")
                .add("rpage", getRpage()).add("bstp", CommonCashierPingback.bstp)
                .add("block", block).add("rseat", rseat).add("bzid", bizId).send();
        PingbackSender.businessPingback().add("t", "20")
                .add("rpage", getRpage()).add("business", CommonCashierPingback.bstp)
                .add("bstp", CommonCashierPingback.businessBstp).add("block", block).add("rseat", rseat).add("bzid", bizId)
                .sendBusiness();
    }

    private String getRpage() {
        // getRpage is evaluated at send time, so changing showMode after binding also changes the
        // rpage of later clicks on cards that are already bound.
        return showMode ? "common_cashier_result" : "qidou_cashier_result";
    }

}
