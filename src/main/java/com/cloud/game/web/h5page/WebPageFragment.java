/*
 * Inflates a title bar and a web view, configures both from the fragment arguments and loads the
 * given URL. The host should route its back key through onBackPressed, which steps back through
 * the page's history before letting the host close. The web view is released when the fragment's
 * view is torn down.
 */
package com.cloud.game.web.h5page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;

/**
 * The H5 page of GCWebPageActivity: a title bar (unless hidden) over a GCWebView that loads the
 * page's URL ("web_url_key"). Back goes back in the page's history first.
 */
public class WebPageFragment extends Fragment {
    private GCWebView gcWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page_layout, container, false);
        // Missing arguments act as an empty bundle: the title is empty, the bar is shown and no
        // URL loads.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        GCCommonTitleLayout titleLayout = view.findViewById(R.id.web_page_title_layout);
        titleLayout.setReferPage("h5_pg");
        titleLayout.setTitle(args.getString("fragment_title_name", ""));
        titleLayout.setVisibility(args.getBoolean("NEED_HIDE_TITLE", false) ? View.GONE : View.VISIBLE);
        gcWebView = view.findViewById(R.id.web_page_gc_web_view);
        gcWebView.setActivity(requireActivity());
        if (!TextUtils.isEmpty(args.getString("NO_ADD_URL_PARAMS"))) {
            gcWebView.setAddNoParams(args.getString("NO_ADD_URL_PARAMS"));
        }
        String url = args.getString("web_url_key");
        // A null or empty URL leaves the web view blank instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            gcWebView.loadUrl(url);
        }
        return view;
    }

    public GCWebView getGcWebView() {
        return gcWebView;
    }

    /** True when the page went back in its own history. */
    public boolean onBackPressed() {
        // The null check covers a back press before onCreateView has run; returning false lets the
        // caller handle back itself.
        if (gcWebView != null && gcWebView.canGoBack()) {
            gcWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gcWebView != null) {
            gcWebView.release();
        }
    }
}
