/*
 * A ListView-style adapter for a grid of ShareEntry cells that recycles views through a ViewHolder
 * stored in each view's tag. Each cell takes its text from getTypeId and its image resource from
 * getOrder, shows a red dot when isEnabled is true, and shows a reward dot when the entry's label
 * is in rewardLabels.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.share.R;
import com.velreren.share.model2.ShareEntry;
import com.velreren.share.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter {

	private Context context;

	private List<ShareEntry> entries;
	/**
	 * When this is null or empty, the reward dot's visibility is never changed, so it keeps its
	 * layout value.
	 */
	private ArrayList<String> rewardLabels;

	public ShareGridAdapter(Context context, List<ShareEntry> entries, ArrayList<String> rewardLabels) {
		this.context = context;
		this.entries = entries;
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
		// The position doubles as the id, so ids are not tied to entries when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.share_main_entry_item, parent, false);
			// Alpha is set to 1 only at inflation and only when the app is in the foreground;
			// recycled views keep whatever alpha they had.
			if (ShareUtils.isAppForeground()) {
                convertView.setAlpha(1.0f);
            }
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.share_item_img);
			holder.text = (TextView) convertView
					.findViewById(R.id.share_item_text);
            holder.redDot = (ImageView) convertView.findViewById(R.id.share_item_red_dot);
            holder.rewardDot = (ImageView) convertView.findViewById(R.id.share_item_reward_dot);
			// Storing the holder in the tag lets a recycled convertView skip the findViewById
			// calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareEntry entry = entries.get(position);
		holder.text.setText(entry.getTypeId());
		holder.icon.setImageResource(entry.getOrder());
        holder.redDot.setVisibility(entry.isEnabled() ? View.VISIBLE : View.GONE);
        // For example, with rewardLabels ["a"], an entry labelled "a" shows the reward dot and one
        // labelled "b" hides it.
        if (null != rewardLabels && rewardLabels.size() > 0) {
            holder.rewardDot.setVisibility(rewardLabels.contains(entry.getLabel())
                    ? View.VISIBLE : View.GONE);
        }
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
        ImageView redDot;
        ImageView rewardDot;
	}

}
