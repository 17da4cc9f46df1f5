/*
 * Abstract fragment base: onActivityCreated makes an empty Intent, takes presenter from initHttp
 * (null by default), then calls initView and initData in that order.
 */
package com.brametix.chaojisong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import unnamed.HttpHelper;

public abstract class BaseFragment extends Fragment {

    protected HttpHelper presenter;

    protected Intent intent;

    /**
     * getView is null until onCreateView has returned a view, so call this only after that.
     */
    public <T extends View> T findView(int rid) {
        View view = getView();
        return (T) view.findViewById(rid);
    }

    protected HttpHelper initHttp(){
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        intent = new Intent();
        presenter = initHttp();
        initView();
        initData();
    }
   protected abstract void initView();

    protected abstract void initData();


}
