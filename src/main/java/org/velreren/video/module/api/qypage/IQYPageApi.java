package org.velreren.video.module.api.qypage;

import android.content.Context;

import java.util.Map;

import org.velreren.video.module.icommunication.Callback;

/** The page module's api ("qypage"): the negative-feedback dialog. */
public interface IQYPageApi {
    void showNegativeDialogWithListener(Context context, Map<String, Object> params,
            Callback<Object> resultCallback, Callback<Object> dismissCallback);
}
