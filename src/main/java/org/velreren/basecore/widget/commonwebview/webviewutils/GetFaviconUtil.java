package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Finds the icon of a page for its share card: in the page (getImagesStyle(), defined by
 * getIconJS()) or, failing that, the site's /favicon.ico.
 */
public class GetFaviconUtil {
    private static GetFaviconUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface ICallBack {
        void onResponse(@Nullable String iconUrl);
    }

    public static synchronized GetFaviconUtil getInstance() {
        if (instance == null) {
            instance = new GetFaviconUtil();
        }
        return instance;
    }

    /**
     * Script that defines getImagesStyle(): the href of the page's icon link, else the first image.
     */
    public static String getIconJS() {
        return "javascript:function getImagesStyle(){"
                + "var l=document.querySelector(\"link[rel~='icon'],link[rel='apple-touch-icon']\");"
                + "if(l&&l.href)return l.href;"
                + "var i=document.images;return i&&i.length>0?i[0].src:'';}";
    }

    /**
     * Answers the site's /favicon.ico when it is there, else null; the callback runs off the UI thread.
     */
    public void getFaviconByUrl(String pageUrl, final ICallBack callBack) {
        Uri uri = pageUrl == null ? null : Uri.parse(pageUrl);
        if (uri == null || uri.getScheme() == null || uri.getAuthority() == null) {
            callBack.onResponse(null);
            return;
        }
        final String iconUrl = uri.getScheme() + "://" + uri.getAuthority() + "/favicon.ico";
        client.newCall(new Request.Builder().url(iconUrl).head().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onResponse(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean found = response.isSuccessful();
                response.close();
                callBack.onResponse(found ? iconUrl : null);
            }
        });
    }
}
