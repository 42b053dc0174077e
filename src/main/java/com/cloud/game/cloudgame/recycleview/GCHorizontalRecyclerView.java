/*
 * Horizontal list that builds a HorizontalItemAdapter at construction, disables nested scrolling
 * and passes data and template type straight to that adapter. Each scroll step is reported to
 * ScrollReporter.
 */
package com.cloud.game.cloudgame.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.cloudgame.report.ScrollReporter;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;

import java.util.List;

public class GCHorizontalRecyclerView extends RecyclerView {
    private Context context;
    HorizontalItemAdapter adapter;

    public GCHorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public GCHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        adapter = new HorizontalItemAdapter(context);
        setAdapter(adapter);
        setNestedScrollingEnabled(false);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only dy is reported, and a horizontal layout manager scrolls along dx, so dy here is
        // normally zero.
        ScrollReporter.getInstance().reportScrolled(context, dy);
    }

    public void setData(List<NBItemInfo> infos) {
        adapter.setData(infos);
        // With the cache as large as the item count, views scrolled off screen are kept instead of
        // rebound. This runs on each setData, so the cache follows the new count.
        setItemViewCacheSize(adapter.getItemCount());
    }

    public void setTemplateType(int templateType) {
        adapter.setTemplateType(templateType);
    }
}
