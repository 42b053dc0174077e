/*
 * Lists purchase records in a RecyclerView, followed by one caller-supplied footer view when one
 * is set. Records use view type 0 and the footer type 1. setOrders either replaces or extends the
 * records, and each bind writes a record's subject, time and payment into its row.
 */
package com.cloud.game.cloudgame.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.nbbean.sub.VipPurchaseRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase records (what, when, how much), with an optional footer view after the last one.
 */
public class VipPurchaseRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = 1;
    private final List<VipPurchaseRecord> orders = new ArrayList<>();
    private View footerView;

    /** clear: the orders replace the list (and its footer) instead of being added. */
    public void setOrders(List<VipPurchaseRecord> items, boolean clear) {
        if (clear) {
            orders.clear();
            // Replacing also drops the footer, so a fresh first page shows none until
            // addFooterView is called again.
            footerView = null;
        }
        if (items != null) {
            orders.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addOrders(List<VipPurchaseRecord> items) {
        setOrders(items, false);
    }

    public void addFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 orders with a footer give 6 rows, and position 5 is the footer.
        return orders.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= orders.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder wraps the caller's own view instance, so there is at most one footer
        // row.
        View view = viewType == TYPE_FOOTER ? footerView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_purchase_record_item_layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= orders.size()) {
            // The footer row has no fields to fill.
            return;
        }
        // Views are looked up on every bind, because the holder keeps no references to them.
        VipPurchaseRecord order = orders.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_purchase_subject)).setText(order.getSubject());
        ((TextView) holder.itemView.findViewById(R.id.tv_purchase_time)).setText(order.getPayTime());
        ((TextView) holder.itemView.findViewById(R.id.tv_purchase_payment)).setText(order.getPayment());
    }
}
