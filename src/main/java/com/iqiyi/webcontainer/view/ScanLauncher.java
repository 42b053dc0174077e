/*
 * Opens the scan screen through the router. startScan passes -1, which sends no START_FOR_RESULT
 * flag; any request code of 0 or above adds that flag. A null activity does nothing.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 扫码界面启动方式
 */
public class ScanLauncher {

	private Activity activity;

	public ScanLauncher(Activity activity) {
		this.activity = activity;
	}
	/** 启动扫码界面*/
	public void startScan() {
		startScanForResult(-1);
	}

	public void startScanForResult(int requestCode) {
		if(activity == null){
			return ;
		}
		QYIntent qyIntent = new QYIntent("iqiyi://router/scan");

		qyIntent.setRequestCode(requestCode);
		if (requestCode > -1) {
			qyIntent.withParams("START_FOR_RESULT", true);
		}
		ActivityRouter.getInstance().startForResult(activity, qyIntent, null);
	}
	
}
