/*
 * Lists recharge rules in a centered, full-width dialog that can't be cancelled, using the
 * CommonBottomSlideDialog style. It has a close view and a submit button that runs the optional
 * callback and then closes. The height is fixed when the dialog is built: more than two rules give
 * 500dp, one or two give 450dp, and none leaves the height wrapping its content. setData later
 * swaps the adapter's data without working out the height again.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.RechargeBean;
import com.brametix.chaojisong.ui.adapter.RechargeInfoAdapter;
import unnamed.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeInfoDialog extends Dialog {
    RelativeLayout mRlListContext;
    private CallBack clickCallBack;
    private ListView mListView;
    private Context mContext;
    private RechargeInfoAdapter rechargeInfoAdapter;
    private List<RechargeBean.RechargeRuleData> mList;

    public interface CallBack {
        void onClick();
    }

    /**
     * The list is stored before init so that the height rule and the adapter both see it.
     */
    public RechargeInfoDialog(Context context, List<RechargeBean.RechargeRuleData> mList) {
        super(context, R.style.CommonBottomSlideDialog);
        mContext = context;
        this.mList = mList;
        init();
    }

    public void setData(List<RechargeBean.RechargeRuleData> datas) {
        this.mList = datas;
        rechargeInfoAdapter.setData(datas);
    }

    public RechargeInfoDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return RechargeInfoDialog.this;
    }


    private void init() {
        setContentView(R.layout.dialog_recharge_info);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // A null list becomes an empty one, so the size checks and the adapter get a list, and the
        // height stays WRAP_CONTENT.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // For example, three rules give dp2px(500) and two give dp2px(450).
        if (mList.size() > 2) {
            lp.height = ColorUtils.dp2px(500);
        } else if (mList.size() > 0) {
            lp.height = ColorUtils.dp2px(450);
        }

        mListView = findViewById(R.id.listview);
        mListView.setEnabled(true);
        rechargeInfoAdapter = new RechargeInfoAdapter(mContext, mList);
        mListView.setAdapter(rechargeInfoAdapter);

        findViewById(R.id.tv_cancel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.sp_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, and dismiss runs whether or not a callback was set.
                if (clickCallBack != null) {
                    clickCallBack.onClick();
                }
                dismiss();
            }
        });


    }
}
