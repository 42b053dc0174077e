/*
 * Static helpers for web pages. One appends device, network, OS and location query parameters to a
 * URL and keeps any fragment at the end. The other computes a screen position from a root view's
 * location and width and a measured view's height.
 */
package com.iqiyi.webcontainer.business;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.velreren.baselib.codec.DeviceIdEncoder;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.device.DeviceUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * WebView 相关的辅助函数
 */
public class WebUrlHelper {

    /**
     * 向URL后面加上设备信息
     * @param context
     * @param url
     * @return String
     */
    public static String buildUrlWithDeviceInfo(Context context, String url) {
        String deviceId = QyContext.getIMEI(context);
        String network = NetworkUtils.getNetworkType(context);
        String ov = DeviceUtils.getOsVersion();
        if (!TextUtils.isEmpty(deviceId)){
            // The device id is encoded only when non-empty; an empty or null value is appended as
            // is.
            deviceId = DeviceIdEncoder.encode(deviceId);
        }
        // 新增经纬度
        String gps = SharedPreferencesFactory.get(context, "PHONE_TICKETS_GPS_INFO", "0.000000,0.000000");
        try {
            // URL-encoding turns the comma of "lat,lng" into %2C. UTF-8 is always supported, so
            // the empty catch is not reached in practice.
            gps = URLEncoder.encode(gps, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuffer mArgsBuffer = new StringBuffer();
        mArgsBuffer.append("deviceId=").append(deviceId);
        mArgsBuffer.append("&qyid=").append(QyContext.getQiyiId(context));
        mArgsBuffer.append("&network=").append(network);
        mArgsBuffer.append("&ov=").append(ov);
        mArgsBuffer.append("&location=").append(gps);
        // src and platform are added only when the URL lacks them, so values the URL already
        // carries win.
        if(null == Uri.parse(url).getQueryParameter("src")){
            mArgsBuffer.append("&src=").append("android");
        }

        if(null == Uri.parse(url).getQueryParameter("platform")){
            mArgsBuffer.append("&platform=").append("GPhone");
        }

        String addParams = mArgsBuffer.toString();
        // A fragment must stay last: "h/p?a=1#top" becomes base "h/p?a=1" with the parameters
        // followed by "#top", giving "h/p?a=1&deviceId=...#top".
        int foundPos = url.indexOf("#");
        if (foundPos > -1) {
            // 把含有#号后面的字符串处理
            String tempUrl = url.substring(foundPos);
            url = url.substring(0, foundPos);
            addParams = addParams + tempUrl;
        }

        // No separator is added after a trailing '?' or '&'; a URL without '?' gets one.
        if (url.contains("?")) {
            if (!url.endsWith("?") && !url.endsWith("&")) {
                addParams = "&" + addParams;
            }
            url = url + addParams;
        } else {
            url = url + "?" + addParams;
        }
        return url;
    }

    /**
     * 计算popupWindow的右上角位置坐标
     * @param rootView 展示popupWindow的窗口根布局
     * @param displayView 需要显示的view
     * @return popupWindow的右上角位置
     */
    public static int[] getAnchorLocation(View rootView, View displayView) {
        int[] anchorLocation = new int[2];
        //获取rootView 的位置坐标
        int[] rootViewLocation = new int[2];
        rootView.getLocationOnScreen(rootViewLocation);
        //获取rootView的宽度
        int rootViewWidth = rootView.getWidth();
        //计算displayView的高度
        displayView.measure(0, 0);
        int displayViewHeight = displayView.getMeasuredHeight();
        //计算popupwindow的右上角位置
        anchorLocation[0] = rootViewLocation[0] - rootViewWidth;
        anchorLocation[1] = rootViewLocation[1] - displayViewHeight;

        return anchorLocation;
    }
}
