// Stand-in for the Tencent QQ SDK: not the real SDK; the listener a share answers to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
