/*
 * Shows one order's distance, receiver address, door detail, contact, creation time and remark in
 * a screen-sized dialog, with a confirm button that closes it. setData must come before the first
 * show, because onCreate reads the bean to fill the views. The text is filled only in onCreate, so
 * calling setData after the dialog was created does not refresh what is shown.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.utils.CalendarUtil;

public class GuideDialog extends Dialog {


    private TextView mTvAddress;
    private TextView mTvTime;
    private TextView mTvDis;
    private GuiDeBean.DataBean mBean;
    private TextView mTvTel;
    private TextView mTvAddressDetail;
    private TextView mTvRemarks;

    public GuideDialog(Context context) {
        super(context);
    }

    public GuideDialog setData(GuiDeBean.DataBean bean){
        mBean = bean ;
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_layout);
        mTvTime = $(R.id.tv_time);
        mTvDis = $(R.id.tv_dis);
        mTvAddress = $(R.id.tv_address);
        mTvAddressDetail = $(R.id.tv_address_detail);
        mTvTel = $(R.id.tv_tel);
        mTvRemarks = $(R.id.tv_remarks);

        $(R.id.tv_confirm).setOnClickListener(view -> {
            dismiss();
        });

        // The distance is shown followed by the kilometre unit "公里".
        mTvDis.setText(mBean.getLine_distance()+"公里");
        mTvAddress.setText(mBean.getReceiver_address());
        mTvAddressDetail.setText(mBean.getReceiver_address_door());
        mTvTel.setText(mBean.getReceiver_name() + " " + mBean.getReceiver_mobile());
        // The creation time is formatted by CalendarUtil.mTime before display.
        mTvTime.setText(CalendarUtil.mTime(mBean.getCreate_time()));
        mTvRemarks.setText(mBean.getRemark());
    }

    /**
     * Each call builds a new dialog and overwrites the static reference, so earlier instances are
     * not reused.
     */
    public static GuideDialog getInstance(Context context) {
        DialogHolder.instance = new GuideDialog(context);
        return DialogHolder.instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕宽、高用
        // Both width and height are set to the screen's pixel size.
        if (getWindow() != null)
            //指定宽高为屏幕宽高
            getWindow().setLayout(dm.widthPixels, dm.heightPixels);

        //点其他位置能否取消dialog，默认true
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
    /**
     * Unchecked cast to whatever type the caller assigns; a mismatched view type fails with
     * ClassCastException at that assignment.
     */
    private <T extends View> T $(int id) {
        return (T)findViewById(id);
    }

    private static class DialogHolder{
        private static GuideDialog instance;
    }
}
