/*
 * Drives a login screen through a LoginHttp that this presenter observes. doLogin shows the
 * loading dialog and starts the request, and the reply later arrives in update as a Bundle. Only
 * replies tagged "login" are handled. A zero code stores the typed phone, the returned profile
 * fields and the token through SpUtils and reports success to the view, and any server message is
 * toasted.
 */
package com.brametix.loginRegister.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brametix.http.LoginHttp;
import com.brametix.loginRegister.view.ILoginView;
import com.brametix.model.UserBean;
import com.brametix.model.UserBeanInfo;
import com.brametix.util.SpUtils;
import com.brametix.util.ToastUtils;

import java.util.Observable;
import java.util.Observer;

public class LoginPresenterCompl implements ILoginPresenter, Observer {

    private ILoginView iLoginView;
    private final LoginHttp loginHttp;
    private Activity context;
    /**
     * tel is kept by doLogin because the success handler saves the number the user typed, not one
     * taken from the reply.
     */
    private String tel, passwd;
    private UserBeanInfo user;


    public LoginPresenterCompl(Activity context, ILoginView iLoginView) {
        user = new UserBeanInfo();
        this.iLoginView = iLoginView;
        this.context = context;
        loginHttp = new LoginHttp(context);
        // Registering as observer here means each notification from this LoginHttp instance
        // reaches update.
        loginHttp.addObserver(this);
    }

    @Override
    public void clear() {
        iLoginView.onClearText();
    }

    @Override
    public void doLogin(String tel, String passwd) {
        this.tel = tel;
        this.passwd = passwd;
        iLoginView.onSetDialogLoadingVisibility(true);
        loginHttp.login(tel, passwd);
    }

    @Override
    public void setDialogLoadingVisiblity(boolean visiblity) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // The dialog is hidden before the type check, so any notification ends the loading state,
        // even one of another type.
        iLoginView.onSetDialogLoadingVisibility(false);
        Bundle bundle = (Bundle) data;
        String type = bundle.getString("http_type");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("login")) {
                getLoginRegister(bundle);
            }
        }
    }

    private void getLoginRegister(Bundle bundle) {
        UserBean userBean = (UserBean) bundle.getSerializable("response");
        if (userBean != null) {
            // Code 0 is the only success case; the message toast below still runs for either
            // outcome whenever the reply carries a message.
            if (userBean.getCode() == 0) {
                ToastUtils.showShortToast(context, "登录成功");
                user.setTel(tel);
                user.setSex(userBean.getValue().getSex());
                user.setNickName(userBean.getValue().getNickName());
                user.setAvatar(userBean.getValue().getAvatar());
                user.setAlias(userBean.getValue().getAlias());
                user.setToken(userBean.getValue().getToken());

                SpUtils.setAuthorization(context, userBean.getValue().getToken());
                SpUtils.saveUserInfo(context, user);
                SpUtils.setInvitationCode(context, userBean.getValue().getInvitationCode());
                iLoginView.onLoginResult(true);
            }
            if (userBean.getMsg() != null) {
                ToastUtils.showShortToast(context, userBean.getMsg());
            }
        } else {
            ToastUtils.showShortToast(context, "网络连接失败");
        }
    }

}
