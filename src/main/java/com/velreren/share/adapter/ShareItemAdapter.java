/*
 * Shows ShareEntry items as horizontal RecyclerView cells, each with an icon, text and an optional
 * reward dot. Every holder remembers the entry it last bound, so a click hands the listener the
 * entry itself rather than an index.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.share.R;
import com.velreren.share.model2.ShareEntry;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShareEntry> entries;
    private OnShareItemClickListener listener;
    private ArrayList<String> rewardLabels;

    /**
     * Without reward labels, the reward dot's visibility is never changed from the layout's value.
     */
    public ShareItemAdapter(Context context, List<ShareEntry> entries) {
        this(context, entries, null);
    }

    public ShareItemAdapter(Context context, List<ShareEntry> entries, ArrayList<String> rewardLabels) {
        this.context = context;
        this.entries = entries;
        this.rewardLabels = rewardLabels;
    }

    public void setOnItemClickListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        bindItemViewHolder((ItemViewHolder)holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_horizontal_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        ShareEntry shareEntry = entries.get(position);
        holder.bind(shareEntry);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;
        ImageView rewardDot;
        /**
         * Set by bind and read by the click handler, so a click reports the most recently bound
         * entry for this recycled view.
         */
        ShareEntry entry;

        ItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.share_item_img);
            text = (TextView) view.findViewById(R.id.share_item_text);
            rewardDot = (ImageView) view.findViewById(R.id.item_reward_dot);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so it can be set or replaced after
                    // the holders are built.
                    if (null != listener) {
                        listener.onItemClick(entry);
                    }
                }
            });
        }

        void bind(ShareEntry entry) {
            this.entry = entry;
            // getOrder supplies the image resource id, the same use the grid adapters make of it.
            icon.setImageResource(entry.getOrder());
            text.setText(entry.getTypeId());
            // For example, with rewardLabels ["a"], an entry labelled "b" hides the dot; a null or
            // empty list leaves it unchanged.
            if (null != rewardLabels && rewardLabels.size() > 0) {
                rewardDot.setVisibility(rewardLabels.contains(entry.getLabel()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public interface OnShareItemClickListener {
        void onItemClick(ShareEntry entry);
    }
}
