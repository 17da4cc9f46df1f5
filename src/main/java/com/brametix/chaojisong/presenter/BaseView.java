/*
 * Generic view interface that receives its presenter of type T through setPresenter.
 */
package com.brametix.chaojisong.presenter;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
