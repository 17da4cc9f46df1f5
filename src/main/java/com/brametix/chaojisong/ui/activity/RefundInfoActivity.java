/*
 * Shows a refund breakdown passed in as three string intent extras: amount returned, deduction and
 * channel. A button opens the cancellation-rules article in the in-app web view. All setup happens
 * in initView, and initData and initListener are left empty.
 */
package com.brametix.chaojisong.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

public class RefundInfoActivity extends BaseActivity {


    private Toolbar toolbarView;
    private TextView titleText;
    private TextView rightNameText;

    private TextView deductionText;  //扣款
    private TextView channelText;
    private TextView priceText;

    private SuperTextView ruleButton;


    private ImageView rightButton;


    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_refundinfo;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById( R.id.head_title_toolbar );
        titleText = findViewById( R.id.head_title_name );
        rightButton = findViewById( R.id.rightBtn );
        rightNameText = findViewById( R.id.head_title_right_name );

        deductionText = findViewById( R.id.deductionLabel );
        channelText = findViewById( R.id.channelLabel );
        priceText = findViewById( R.id.priceLabel );
        ruleButton = findViewById( R.id.ruleBtn );

        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        titleText.setText("退款明细");


        // The extras are read as strings. A missing "back_money" is shown as "null元" by
        // String.format.
        String mReuseDeduction = getIntent().getStringExtra("back_money");
        String mDeduction = getIntent().getStringExtra("cancel");
        String mChannel = getIntent().getStringExtra("channel");
        priceText.setText( String.format("%s元",mReuseDeduction));
        // "cancel" must be present or equals throws. Only the exact text "0.00" shows 无扣款, so "0"
        // would show "0元".
        if( mDeduction.equals("0.00") ) {
            deductionText.setText("无扣款");
        }
        else{
            deductionText.setText(String.format("%s元", mDeduction));
        }
        channelText.setText( mChannel );

        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Joins the site base and the article path into one URL.
                String mUrl = String.format("%s%s", "https://app.delivery.example/", "article/id/131");
                X5WebActivity.start(RefundInfoActivity.this, mUrl, "取消单规则");
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
