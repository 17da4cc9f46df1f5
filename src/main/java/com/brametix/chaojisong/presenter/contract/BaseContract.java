/*
 * Pairs a View, which is told by request id when loading starts and ends and when a request
 * succeeds or fails, with an empty Presenter that only adds BasePresenter's unSubscriber.
 */
package com.brametix.chaojisong.presenter.contract;

import com.brametix.chaojisong.presenter.BasePresenter;
import com.brametix.chaojisong.presenter.BaseView;

public interface BaseContract {

    interface View extends BaseView<BaseContract.Presenter> {

        void loading(int id);

        void dismissLoading();

         <T>void requestSuccess(int id,T data);

        void requestError(int id,  Throwable error);

    }

    interface Presenter extends BasePresenter {

    }

}
