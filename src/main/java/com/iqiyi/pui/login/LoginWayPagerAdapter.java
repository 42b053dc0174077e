/*
 * Turns a sparse array of login-way lists into ViewPager pages built in code: each page is a
 * horizontal row, and each way in it gets an equal-width column with an icon above its title.
 * Clicks on any way go to one shared listener, which tells the ways apart by the type each view
 * carries as its tag. Pages are built fresh on every instantiateItem and removed on destroyItem,
 * so nothing is kept between swipes.
 */
package com.iqiyi.pui.login;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import psdk.v.OWV;

/**
 * The pages of the other-login-ways view: one row of ways per page; a way's view carries its type
 * as tag and the click goes to the listener.
 */
public class LoginWayPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Keyed by page position: getCount uses its size and instantiateItem looks pages up by
     * position, so the keys are expected to run from 0 to size-1.
     */
    private final SparseArray<List<OWV.LoginWayItem>> pageItems;
    private final View.OnClickListener listener;

    public LoginWayPagerAdapter(Context context, SparseArray<List<OWV.LoginWayItem>> pageItems, View.OnClickListener listener) {
        this.context = context;
        this.pageItems = pageItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object that instantiateItem returns, so an identity
        // check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER);
        for (OWV.LoginWayItem item : pageItems.get(position)) {
            LinearLayout wayView = new LinearLayout(context);
            wayView.setOrientation(LinearLayout.VERTICAL);
            wayView.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.iconResId);
            // The icon is 96 by 96 raw pixels, not dp.
            wayView.addView(icon, new LinearLayout.LayoutParams(96, 96));
            TextView title = new TextView(context);
            title.setText(item.titleResId);
            wayView.addView(title);
            // The shared listener reads this tag to tell which way was clicked.
            wayView.setTag(item.type);
            wayView.setOnClickListener(listener);
            // Width 0 with weight 1 gives every way an equal share of the row; three ways each get
            // a third.
            page.addView(wayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // PagerAdapter needs the page added to the container before it is returned; destroyItem
        // removes this same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
