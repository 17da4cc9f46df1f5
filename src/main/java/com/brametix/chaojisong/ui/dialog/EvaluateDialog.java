/*
 * Shows a five-star rating dialog and hands the caller a "text;stars" result through the submit
 * button's view tag. The rating text changes with the number of stars chosen. onCreate inflates
 * the layout and wires the back icon, the five stars and the submit button to the one onClick
 * switch. show resets the stars to grey and the count to zero on each display, so a reused dialog
 * starts blank. Submit is refused while no star is chosen; otherwise the dialog dismisses itself
 * before calling the listener given to setEvaluateClick.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import unnamed.ToastUtils;

public class EvaluateDialog extends Dialog implements View.OnClickListener {

    /**
     * Caller's submit callback; it receives the submit button, whose tag then holds the result.
     * When null, a valid submit only closes the dialog.
     */
    View.OnClickListener onClickListener;

    private ImageView back,star1,star2,star3,star4,star5;
    private Button pingjia;
    private TextView pingyu;
    /**
     * Chosen rating: 0 means none yet, 1 to 5 after a star tap; only show sets it back to 0.
     */
    int starNum =0;

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public EvaluateDialog setEvaluateClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
    public EvaluateDialog(Context context, String s) {
       super(context);
    }

    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕宽、高用
        // Width becomes the full screen width in pixels, while the height keeps whatever value the
        // window attributes already hold.
        if(getWindow() != null)
            //指定宽度为屏幕宽度，高度取决于根节点的高度。这个属性手动设置就相当于，布局文件中根节点设置match_parent一样的，总之就是控制dialog的宽高
            getWindow().setLayout(dm.widthPixels,  getWindow().getAttributes().height);
        //点其他位置能否取消dialog，默认true
        setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);
        initView();
        initListener();
    }

    private void initView() {
        back = findViewById(R.id.iv_return);
        star1 = findViewById(R.id.iv_star1);
        star2 = findViewById(R.id.iv_star2);
        star3 = findViewById(R.id.iv_star3);
        star4 = findViewById(R.id.iv_star4);
        star5 = findViewById(R.id.iv_star5);
        pingyu = findViewById(R.id.tv_pingjiayu);
        pingjia = findViewById(R.id.bt_pingjia);

    }

    private void initListener() {
        back.setOnClickListener(this);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        pingjia.setOnClickListener(this);

    }
    @Override
    public void show() {
        super.show();
        // Runs after super.show() because the first show is what triggers onCreate; before it, the
        // star views are still null.
        starNum = 0;

        star1.setImageResource(R.mipmap.star_gray);
        star2.setImageResource(R.mipmap.star_gray);
        star3.setImageResource(R.mipmap.star_gray);
        star4.setImageResource(R.mipmap.star_gray);
        star5.setImageResource(R.mipmap.star_gray);

    }

    @Override
    public void onClick(View v) {
        // Each star case sets the count, turns stars 1 up to that number yellow and the rest grey.
        // Tapping star 2 after star 4 therefore drops back to two yellow stars and the text for
        // two.
        switch (v.getId()) {
            case R.id.iv_return:
                dismiss();
                break;
            case R.id.iv_star1:
                star1.setImageResource(R.mipmap.star_yellow);
                starNum = 1;
                pingyu.setText("非常不满意，各方面都很差");
                star2.setImageResource(R.mipmap.star_gray);
                star3.setImageResource(R.mipmap.star_gray);
                star4.setImageResource(R.mipmap.star_gray);
                star5.setImageResource(R.mipmap.star_gray);
                break;
            case R.id.iv_star2:
                starNum = 2;
                star1.setImageResource(R.mipmap.star_yellow);
                star2.setImageResource(R.mipmap.star_yellow);
                pingyu.setText("不满意，比较差");
                star3.setImageResource(R.mipmap.star_gray);
                star4.setImageResource(R.mipmap.star_gray);
                star5.setImageResource(R.mipmap.star_gray);
                break;
            case R.id.iv_star3:
                starNum = 3;
                star1.setImageResource(R.mipmap.star_yellow);
                star2.setImageResource(R.mipmap.star_yellow);
                star3.setImageResource(R.mipmap.star_yellow);
                pingyu.setText("一般，还需改善");
                star4.setImageResource(R.mipmap.star_gray);
                star5.setImageResource(R.mipmap.star_gray);
                break;

            case R.id.iv_star4:
                starNum = 4;
                star1.setImageResource(R.mipmap.star_yellow);
                star2.setImageResource(R.mipmap.star_yellow);
                star3.setImageResource(R.mipmap.star_yellow);
                star4.setImageResource(R.mipmap.star_yellow);
                pingyu.setText("比较满意，仍可改善");
                star5.setImageResource(R.mipmap.star_gray);
                break;

            case R.id.iv_star5:
                starNum = 5;
                star1.setImageResource(R.mipmap.star_yellow);
                star2.setImageResource(R.mipmap.star_yellow);
                star3.setImageResource(R.mipmap.star_yellow);
                star4.setImageResource(R.mipmap.star_yellow);
                star5.setImageResource(R.mipmap.star_yellow);
                pingyu.setText("非常满意，无可挑剔");
                break;
            case R.id.bt_pingjia:
                // Zero means no star has been tapped since the last show, so a toast asks for a
                // rating and the dialog stays open.
                if (starNum == 0) {
                    ToastUtils.show(SampleApplicationLike.application, "请选择星级");
                } else {
                    // With three stars the tag becomes the third rating text, a semicolon, then 3;
                    // the listener reads it back with v.getTag().
                    v.setTag(String.format("%s;%d", pingyu.getText(), starNum));
                    // Dismissed before the callback, so the listener runs with the dialog already
                    // closing.
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
                break;
        }
    }
}
