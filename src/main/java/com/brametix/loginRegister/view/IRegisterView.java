/*
 * Callbacks for registration results, the code button's enabled state and label, and a loading
 * dialog.
 */
package com.brametix.loginRegister.view;

public interface IRegisterView {
    void onRegisterSuccessResult(boolean result);

    void setCodeEnabled(boolean enable);

    void setCodeText(String text);

    void loadingDialogCancel();

    void loadingDialogShow();

}
