/*
 * Keeps one process-wide web panel behind a static instance. showCorePanel destroys any current
 * panel, then builds a new one for the activity and loads the URL; destroy tears the panel down,
 * while clearCorePanel only drops the reference.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.bridge.WebCorePanel;

import org.velreren.android.corejar.debug.DebugLog;

public class CorePanelHolder {
	
	private static final CorePanelHolder instance = new CorePanelHolder();
	
	private WebCorePanel corePanel;
	
	private CorePanelHolder(){}
	
	public static CorePanelHolder getInstance() {
	    return instance;
	}

	public WebCorePanel getCorePanel() {
		return corePanel;
	}

	public void clearCorePanel() {
		corePanel = null;
	}
	
	public void destroy() {
		
		if (corePanel != null) {
			corePanel.onDestroy();
		}
		clearCorePanel();
	}
	
	public void showCorePanel(Activity activity, String url) {
		
		if (activity == null) {
			return ;
		}
		if (corePanel != null) {
			DebugLog.e("WebCoreView", "销毁corePanel " + corePanel.hashCode());
			corePanel.onDestroy();
		}
		corePanel = new WebCorePanel(activity);
		// Match-parent sizes with weight 1 let the panel fill a LinearLayout parent once some
		// caller attaches it.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		corePanel.setLayoutParams(lps);
		corePanel.loadUrl(url);
	}
}
