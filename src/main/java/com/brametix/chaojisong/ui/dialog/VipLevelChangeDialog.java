/*
 * Shows a full-width dialog on a transparent background that reports a level change, with its
 * texts and image set through chained setters. The close icon only dismisses; the submit button
 * dismisses and then forwards the click to the listener from setOnClickListener.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;

public class VipLevelChangeDialog extends Dialog {

    TextView oldLabel;
    TextView changeLabel;
    TextView submitBtn;
    ImageView levelImageview;

    View.OnClickListener onClickListener;

    public VipLevelChangeDialog setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Formats both texts, e.g. oldLevel "A" and newLevel "B" give 当前：A and 更换为B; the labels come
     * from init, which the constructor runs.
     */
    public VipLevelChangeDialog setLevelInfo(String oldLevel,String newLevel) {
        oldLabel.setText(String.format("当前：%s",oldLevel));
        changeLabel.setText(String.format("更换为%s",newLevel));
        return this;
    }

    public VipLevelChangeDialog setImageResource(int resid){
        levelImageview.setImageResource(resid);
        return this;
    }

    public VipLevelChangeDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Runs each time the dialog starts, so the width follows the current screen width, e.g. 1080
     * px on a display 1080 px wide.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics display = new DisplayMetrics();
        Window window = getWindow();
        if (window != null){
            window.getWindowManager().getDefaultDisplay().getMetrics(display);//获取屏幕尺寸

            getWindow().setLayout(display.widthPixels,getWindow().getAttributes().height);//设置宽高，这里将宽度设置为屏幕宽度，高度不变
        }

        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));//透明背景

    }

    void init(){

        setContentView(R.layout.dialog_viplevel_change);

        levelImageview = findViewById(R.id.levelImageview);
        submitBtn = findViewById(R.id.submitBtn);
        oldLabel = findViewById(R.id.oldLabel);
        changeLabel = findViewById(R.id.changeLabel);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed; it
                // receives the submit button as its view.
                dismiss();
                if(onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });

    }

}
