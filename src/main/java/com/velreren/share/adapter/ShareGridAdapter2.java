/*
 * A grid adapter for ShareEntry cells, like ShareGridAdapter but with its own layout. The icon is
 * drawn as the text's top compound drawable, and the styling follows plainBackground and the night
 * theme. Views are recycled through a ViewHolder kept in each view's tag, and the dot rules match
 * ShareGridAdapter: a red dot from isEnabled, and a reward dot when the label is in rewardLabels.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.share.R;
import com.velreren.share.model2.ShareEntry;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.theme.ThemeUtils;

public class ShareGridAdapter2 extends BaseAdapter {

    private Context context;

    private List<ShareEntry> entries;
    /**
     * When true, the text is white even in the day theme, just as in night mode.
     */
    private boolean plainBackground;
    private ArrayList<String> rewardLabels;
    /**
     * Recomputed at the start of every getView, so it always reflects the theme at bind time.
     */
    private boolean nightMode;

    public ShareGridAdapter2(Context context, List<ShareEntry> entries, boolean plainBackground, ArrayList<String> rewardLabels) {
        this.context = context;
        this.entries = entries;
        this.plainBackground = plainBackground;
        this.rewardLabels = rewardLabels;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        nightMode = ThemeUtils.isAppNightMode(context);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.share_main_entry_fragment_item, parent, false);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.share_vip_fragment_item_layout);
            holder.text = (TextView) convertView
                    .findViewById(R.id.tv_share_item);
            holder.redDot = (ImageView) convertView.findViewById(R.id.share_red_dot);
            holder.rewardDot = (ImageView) convertView.findViewById(R.id.share_item_reward_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareEntry entry = entries.get(position);
        holder.text.setText(entry.getTypeId());
        // getOrder is used as the drawable resource for the top position; the zeros leave the
        // other three sides empty.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, entry.getOrder(), 0, 0);
        holder.redDot.setVisibility(entry.isEnabled() ? View.VISIBLE : View.GONE);
        // Only a non-empty list changes the reward dot; a null or empty list leaves its layout
        // visibility.
        if (null != rewardLabels && rewardLabels.size() > 0) {
            holder.rewardDot.setVisibility(rewardLabels.contains(entry.getLabel())
                    ? View.VISIBLE : View.GONE);
        }
        // For example, with plainBackground false in the day theme, only the selector background
        // is applied and the text colour comes from the layout. A plain background or night mode
        // gives white text, and the background is left unchanged.
        if (plainBackground || nightMode) {
            holder.text.setTextColor(Color.WHITE);
        } else {
            holder.container.setBackgroundResource(R.drawable.share_item_bg_selector);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout container;
        TextView text;
        ImageView redDot;
        ImageView rewardDot;
    }
}
