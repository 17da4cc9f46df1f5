/*
 * An activity that confirms a membership purchase, renewal or card purchase with a message picked
 * by the "type" extra. From there it either opens the coupon screen or closes. Both buttons finish
 * it, and finish skips the exit animation.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.CouponActivity;

import androidx.annotation.Nullable;

public class PayVipSuccessDialog extends BaseActivity {


    TextView tipLabel;
    int type = 0;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_paysuccessvip;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    @Override
    protected void initView() {

        findViewById(R.id.lookBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "walletToCoupon" extra goes to CouponActivity, and this screen finishes so
                // that back does not return to it.
                Intent intent = new Intent(PayVipSuccessDialog.this, CouponActivity.class);
                intent.putExtra("intentType", "walletToCoupon");
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tipLabel = findViewById(R.id.tipLabel);
        String tips[] = new String[3];
        tips[0] = "恭喜您! 会员购买成功";
        tips[1] = "恭喜您! 会员续费成功";
        tips[2] = "恭喜您! 购买次卡成功";

        // type must be 0, 1 or 2 and defaults to 0 when absent: 0 is a membership purchase, 1 a
        // renewal and 2 a card purchase. Any other value falls outside the array and throws.
        type = getIntent().getIntExtra("type", 0);
        tipLabel.setText(tips[type]);
    }




    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }



    @Override
    public void finish() {
        super.finish();
        // Zero for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }
}
