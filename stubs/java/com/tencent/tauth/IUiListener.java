// Stand-in for the QQ SDK's IUiListener (remote QQ service, not rebuilt): the outcome of a sign-in or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
