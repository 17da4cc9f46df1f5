/*
 * Interface with one method, unSubscriber, which the contract's Presenter inherits.
 */
package com.brametix.chaojisong.presenter;

public interface BasePresenter {
    void unSubscriber();
}
