/*
 * Shows banner images from a MessageBean in a ViewPager, with a "current/total" counter and a
 * close button. setData has to be called before the dialog is first shown, because onCreate builds
 * one ImageView per data entry at that moment. Tapping a banner whose link type is 1 or 3 opens
 * X5WebActivity with its link and title; any other type does nothing.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.MessageBean;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.chaojisong.ui.adapter.ImagePagerAdapter;
import com.brametix.chaojisong.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告
 */
public class AdvertisementDialog extends Dialog {
    private Context context;

    private ViewPager pager;
    private TextView mTvNum;

    private List<ImageView> mViews;
    /**
     * Replaced by setData; onCreate reads this bean's data list.
     */
    private MessageBean mBean = new MessageBean();

    /**
     * Returns this so the calls can be chained, e.g. getInstance(ctx).setData(bean).show().
     */
    public AdvertisementDialog setData(MessageBean bean) {
        mBean = bean;

        return this;
    }

    protected AdvertisementDialog(Context context) {
        super(context);
        this.context = context;
    }

    private static class DialogHolder {
        private static AdvertisementDialog instance;
    }

    /**
     * Each call builds a new dialog and overwrites the holder field, so the holder keeps only the
     * latest instance; earlier ones are not reused.
     */
    public static AdvertisementDialog getInstance(Context context) {
        DialogHolder.instance = new AdvertisementDialog(context);
        return DialogHolder.instance;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window spans the full display width and keeps its current height from the window
        // attributes.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(getWindow()!=null){
            getWindow().setLayout(dm.widthPixels,getWindow().getAttributes().height);
        }
        // Touches outside the window do not dismiss the dialog; only the close button does.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_advertisement_layout);
        pager = findViewById(R.id.view_pager);
        mTvNum = findViewById(R.id.tv_num);

        findViewById(R.id.iv_close).setOnClickListener((v)->dismiss());

        mViews = new ArrayList<>();
        for (MessageBean.DataBean item : mBean.getData()) {
            ImageView imageView = new ImageView(context);
            imageView.setOnClickListener((v)->{
                switch (item.getLink_type()){
                    case 1:
                    case 3:
                        X5WebActivity.start(context,item.getLink(),item.getTitle());
                        break;
                }
            });
            GlideUtils.getInstance().glideLoad(context,item.getBanner(),imageView,R.drawable.img_loading);
            mViews.add(imageView);
        }


        // Pages are 30 px apart, and up to three pages on each side stay built off-screen.
        pager.setPageMargin(30);
        pager.setOffscreenPageLimit(3);

        ImagePagerAdapter adapter = new ImagePagerAdapter(mViews);
        pager.setAdapter(adapter);

        // The counter is shown whenever there is at least one banner. With zero banners it is
        // hidden, though the text "1/0" is still set.
        if(mBean.getData().size() >= 1){
            mTvNum.setVisibility(View.VISIBLE);
        }else {
            mTvNum.setVisibility(View.INVISIBLE);
        }
        mTvNum.setText("1/" + mBean.getData().size());

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position is zero-based, so the first of three pages reads "1/3".
                mTvNum.setText((position+1) + "/" + mBean.getData().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
