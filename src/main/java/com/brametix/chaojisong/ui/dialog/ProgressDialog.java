/*
 * Shows a full-width dialog that can't be cancelled, with a progress bar, a title, two number
 * labels, a text label and a clickable view that opens a stored URL with a VIEW intent. Views are
 * looked up in onCreate, which runs when the dialog is first shown, so the progress and text
 * setters work only after show. getInstance builds a new dialog on every call and keeps the newest
 * one in a static holder.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametix.R;

public class ProgressDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView mTvStr;
    private TextView mTvNum1;
    private TextView mTvNum;
    private TextView mTvTitle;
    private ProgressBar mProgressBar;
    private String mUrl;

    public void setUrl(String url){
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_click){
            Intent intent= new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(mUrl);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }


    private static class DialogHolder {
        private static ProgressDialog instance;
    }

    /**
     * Each call replaces the held instance with a new dialog, so earlier dialogs are never handed
     * out again.
     */
    public static ProgressDialog getInstance(Context context) {
        DialogHolder.instance = new ProgressDialog(context);
        return DialogHolder.instance;
    }

    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_layout);
        mProgressBar = $(R.id.id_progressbar);
        mTvTitle = $(R.id.tv_title);
        mTvNum = $(R.id.tv_num);
        mTvNum1 = $(R.id.tv_num1);
        mTvStr = $(R.id.tv_str);
        $(R.id.tv_click).setOnClickListener(this);
    }


    public void setProgressBar(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setNum(String mNum) {
        mTvNum.setText(mNum);
    }

    public void setNum1(String mNum) {
        mTvNum1.setText(mNum);
    }

    public void setTitle(String title,String stir) {
        mTvTitle.setText(title);
        mTvStr.setText(stir);
    }



    /**
     * The cast follows the caller's variable type, so a wrong id or view type fails with a
     * ClassCastException at the call site.
     */
    public <T extends android.view.View> T $(int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = getWindow().getWindowManager();
        // Reads the screen metrics so the window can be stretched to the full screen width while
        // it keeps its current height.
        m.getDefaultDisplay().getMetrics(dm); //获取屏幕属性
        if (getWindow() != null)
            getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height);

        //设置点击外部是否消失
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

}
