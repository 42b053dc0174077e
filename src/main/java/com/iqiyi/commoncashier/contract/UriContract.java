/*
 * Pairs a presenter with a view. The presenter opens a pay web page from token, security code, u
 * and platform, opens a Uri, or opens a URL for a PayRequest. The view shows or hides loading,
 * displays a PrepayInfo error, PayResultInfo or PayRequest result, and finishes.
 */
package com.iqiyi.commoncashier.contract;

import android.net.Uri;

import com.iqiyi.basepay.base.BaseView;
import com.iqiyi.commoncashier.model.PayRequest;
import com.iqiyi.commoncashier.model.PayResultInfo;
import com.iqiyi.commoncashier.model.PrepayInfo;

public interface UriContract {

    public interface UriPresenter {
        void openPayWeb(String token, String securityCode, String u, String platform);

        void openUri(Uri uri);

        void openUrl(PayRequest payRequest, String productId, String publishDate);
    }

    public interface UriView extends BaseView<UriPresenter> {
        void finishUri();

        void hideLoading();

        void showLoading();

        void showUriError(PrepayInfo prepayInfo);

        void showUriInfo(PayResultInfo payResultInfo);

        void showUriResult(PayRequest payRequest);
    }
}
