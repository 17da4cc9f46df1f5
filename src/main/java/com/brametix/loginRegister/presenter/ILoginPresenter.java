/*
 * Login presenter contract for clearing input, logging in and toggling a loading dialog.
 */
package com.brametix.loginRegister.presenter;

public interface ILoginPresenter {
    void clear();
    void doLogin(String tel, String passwd);
    void setDialogLoadingVisiblity(boolean visiblity);
}
