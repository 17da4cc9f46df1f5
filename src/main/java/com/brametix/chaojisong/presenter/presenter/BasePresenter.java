/*
 * Routes both request entry points of the presenter contract into the subclass's start overloads,
 * while HttpHelper supplies the request plumbing. sendRequest reaches the Map overload and
 * dispatchRequest the varargs one; the ArrayMap overload is reached only by calling start
 * directly, because an ArrayMap<String, String> is not a Map<String, Object>.
 */
package com.brametix.chaojisong.presenter.presenter;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.brametix.chaojisong.presenter.contract.BaseContract;

import io.reactivex.Observable;

import java.util.Map;

import unnamed.HttpHelper;

/**
 * A presenter whose requests are started by number (start); the answers go to the view.
 */
public abstract class BasePresenter extends HttpHelper implements BaseContract.Presenter {

    /**
     * The request a start case builds and then sends.
     */
    protected Observable observer;

    /**
     * Context and view go straight to HttpHelper; this class stores nothing of its own.
     */
    public BasePresenter(Context context, BaseContract.View view) {
        super(context, view);
    }

    public abstract void start(int requestCode, Map<String, Object> map);

    public abstract void start(int requestCode, String... ps);

    public abstract void start(int requestCode, ArrayMap<String, String> map);

    @Override
    public void sendRequest(int requestId, Map<String, Object> map) {
        start(requestId, map);
    }

    @Override
    public void dispatchRequest(int requestId, String... args) {
        start(requestId, args);
    }

    @Override
    public void unSubscriber() {
        // Teardown is left to the inherited detach(); the observer field is not touched here.
        detach();
    }
}
