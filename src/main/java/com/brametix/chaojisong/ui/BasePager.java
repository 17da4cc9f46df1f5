/*
 * Base class for pages built around one inflated view. The constructor gets a LayoutInflater from
 * the context and inflates the root view through the subclass's initView. It then creates an empty
 * Intent and takes a presenter from initHttp, which returns null unless overridden. Subclasses
 * bind data in initData and find child views with findView. onDestroy unsubscribes the presenter
 * only when one was created.
 */
package com.brametix.chaojisong.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.brametix.chaojisong.presenter.presenter.BasePresenter;

public abstract class BasePager {


    private View view;
    /**
     * Context
     */
    protected Context context;

    protected LayoutInflater inflater;

    protected Intent mIntent;


    protected BasePresenter presenter;

    public BasePager(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initView is called from inside this super constructor, so subclass field initializers
        // have not run yet when it executes.
        view = initView(inflater);
        mIntent = new Intent();
        presenter = initHttp();
    }


    protected BasePresenter initHttp() {
        return null;
    }

    public abstract View initView(LayoutInflater inflater);


    /**
     * 初始化数据
     *
     * @param t 绑定数据
     * @param <DATA>
     */
    public abstract <DATA> void initData(DATA t);


    public View getRootView() {
        return view;
    }

    /**
     * The cast is unchecked, so T comes from the caller's assignment and a wrong type fails there
     * with a ClassCastException.
     */
    public <T extends View> T findView(int id) {
        return (T) view.findViewById(id);
    }

    public void onDestroy() {
        if (presenter != null) {
            presenter.unSubscriber();
        }
    }

}
