// Stand-in for the QQ SDK's UiError (remote QQ service, not rebuilt): why a QQ request failed.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
