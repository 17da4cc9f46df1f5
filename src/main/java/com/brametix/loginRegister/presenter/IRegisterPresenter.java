/*
 * Presenter contract for registration, requesting a verification code, and changing a password by
 * code.
 */
package com.brametix.loginRegister.presenter;

public interface IRegisterPresenter {

    void doRegister(String tel, String passwd, String code);

    void getCode(String tel, int type);

    void doModifyPassword(String tel, String passwd, String code);
}
