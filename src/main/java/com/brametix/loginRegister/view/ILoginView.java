/*
 * Callbacks a login presenter uses to clear input, report results and toggle loading.
 */
package com.brametix.loginRegister.view;

public interface ILoginView {
    void onClearText();
    void onLoginResult(Boolean result);
    void onSetDialogLoadingVisibility(boolean visibility);
}
