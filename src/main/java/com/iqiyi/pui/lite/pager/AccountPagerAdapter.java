/*
 * Builds one ViewPager page per entry of a SparseArray of login-type lists. Each page is a
 * FrameLayout holding a horizontal RecyclerView, centred horizontally, whose ShareLoginAdapter
 * shows that page's type strings. A click on an item is forwarded as its type string to the
 * ItemClickListener given to the constructor. The FrameLayout itself is the page object, so
 * isViewFromObject compares by identity and destroyItem removes that same view from the container.
 */
package com.iqiyi.pui.lite.pager;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.iqiyi.pui.share.ItemSpacingDecoration;
import com.iqiyi.pui.share.ShareLoginAdapter;

import java.util.List;

import org.velreren.android.video.ui.account.base.PBActivity;

public class AccountPagerAdapter extends PagerAdapter {

    /**
     * Keyed by page position; getCount uses the number of entries while instantiateItem looks up
     * by key, so pages expect keys 0 to count minus 1.
     */
    private SparseArray<List<String>> pageItems;
    private PBActivity activity;
    private ItemClickListener listener;

    public AccountPagerAdapter(PBActivity activity, SparseArray<List<String>> pageItems,
                               ItemClickListener clickListener) {
        this.activity = activity;
        this.pageItems = pageItems;
        this.listener = clickListener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout layout = new FrameLayout(activity);
        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new ItemSpacingDecoration());

        // SparseArray.get works by key, not index. For example, keys 0 and 5 give a count of 2,
        // but page 1 then passes null items to the adapter.
        List<String> items = pageItems.get(position);
        recyclerView.setAdapter(new ShareLoginAdapter(activity, items, new ShareLoginAdapter.OnShareItemClickListener() {
            @Override
            public void onItemClick(String type) {
                // The listener may be null; clicks are then dropped.
                if (listener != null) {
                    listener.onItemSelected(type);
                }
            }
        }));

        // WRAP_CONTENT width with CENTER_HORIZONTAL keeps a short row of items centred instead of
        // stretched across the page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(recyclerView, params);

        container.addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public interface ItemClickListener {
        void onItemSelected(String type);
    }

}
