// Stand-in for the QQ Open SDK's result listener (the SDK is not in the build).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
