/*
 * Shows each Region as a row with its name and its code prefixed by "+", and turns a tap into the
 * activity's result. The list comes from setRegions and is read when rows are bound. A tap puts
 * the chosen Region on the activity's intent under the extra "region", sets RESULT_OK and finishes
 * the activity, so the launching screen receives the choice in its result callback.
 */
package com.iqiyi.login.region;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.resource.R;
import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

public class RegionListAdapter extends RecyclerView.Adapter {

    private Activity activity;

    private List<Region> regions;

    public RegionListAdapter(Activity activity){
        this.activity = activity;
    }

    /**
     * Only stores the reference; rows read from this list when they are bound.
     */
    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public RegionViewHolder createRegionViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        return new RegionViewHolder(mInflater.inflate(R.layout.psdk_area_code, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createRegionViewHolder, so the cast holds.
        bindRegion((RegionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRegionViewHolder(parent, viewType);
    }

    public void bindRegion(RegionViewHolder holder, int pos) {
        fillRegionItem(holder, pos);
    }

    @Override public int getItemCount() {
        // Zero rows until setRegions is given a non-null list.
        return regions == null ? 0 : regions.size();
    }


    private void fillRegionItem(RegionViewHolder holder, int pos) {
        final Region region = regions.get(pos);
        holder.regionNameView.setText(region.regionName);
        holder.areaCodeView.setText("+" + region.regionCode);
        // The listener captures this row's region, and rebinding a recycled holder replaces the
        // listener, so a tap returns the region last bound to that row.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // The extra goes on the intent that started the
                                                        // activity, and that same intent is returned as the
                                                        // result.
                                                        Intent intent = activity.getIntent();
                                                        intent.putExtra("region", region);
                                                        activity.setResult(Activity.RESULT_OK, intent);
                                                        activity.finish();
                                                    }
                                                });
    }
    
        public class RegionViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout contentLayout;
            TextView regionNameView;
            TextView areaCodeView;

            /**
             * Looks up the three views once per inflated row; the row layout must contain these
             * ids.
             */
            public RegionViewHolder(View view) {
                super(view);
                contentLayout = (RelativeLayout) view.findViewById(R.id.content);
                regionNameView = (TextView) view.findViewById(R.id.phone_register_region);
                areaCodeView = (TextView) view.findViewById(R.id.phone_register_area_code);

            }
        }
}
