/*
 * Lets the user pick one cancellation reason from a list passed in the launching intent, plus an
 * extra entry appended last for free text, and submits it for the order. initView reads the order
 * number and reasons, appends that entry and binds a radio-style adapter. The adapter's checked
 * row follows the shared selectedIndex field, which row clicks update before redrawing. submit
 * reads selectedIndex to take either the list text or the edit field's text, sends it with the
 * order number, and closes the screen once the call succeeds.
 */
package com.brametix.chaojisong.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.List;

import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.NonNull;
import unnamed.ToastUtils;

public class CancelOrderReasonActivity extends BaseActivity {
    private RecyclerView reasonList;
    private TextView ruleButton;
    private EditText contentEditText;
    String orderNo;
    List<String> reasons;
    /**
     * Index into reasons of the checked row; it starts at 0, so the first reason is preselected,
     * and the last index stands for the free-text entry.
     */
    int selectedIndex = 0;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_cancelreason;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra("order_no");
        reasons = getIntent().getStringArrayListExtra("reasons");
        // The entry appended here always sits at the last index, which is the one submit treats as
        // "read the text field instead".
        reasons.add("\u5176\u4ed6\u539f\u56e0");
        contentEditText = findView(R.id.contentField);
        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        mTitleName.setText("\u8bf7\u9009\u62e9\u8ba2\u5355\u53d6\u6d88\u539f\u56e0");
        reasonList = findViewById(R.id.recyclerView);
        reasonList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_reason, reasons) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String s) {
                holder.setText(R.id.nameLabel, s);
                // Comparing with the bound position leaves exactly one row with the checked
                // drawable and gives every other row the unchecked one.
                if (selectedIndex == holder.getAdapterPosition()) {
                    holder.setImageResource(R.id.checkImageView, R.drawable.radio_printer_);
                } else {
                    holder.setImageResource(R.id.checkImageView, R.drawable.radio_printer);
                }
            }
        };
        reasonList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                // Every row is redrawn because both the previously checked row and the newly
                // checked row must swap their images.
                adapter.notifyDataSetChanged();
            }
        });
        reasonList.setAdapter(adapter);
        ruleButton = findViewById(R.id.ruleBtn);
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins a fixed base and an article path into the rules page address, which is
                // opened in the in-app web screen under a fixed title.
                String url = String.format("%s%s", "https://app.delivery.example/", "article/id/131");//根据id请求html
                X5WebActivity.start(CancelOrderReasonActivity.this, url, "取消单规则");
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
    }

    void submit() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在提交...").show();
        String reason;
        // The last index is the appended free-text entry; for example, two reasons from the intent
        // give three rows, so selectedIndex 2 reads the text field, and an empty field falls back
        // to a fixed reason string.
        if (selectedIndex == reasons.size() - 1) {
            reason = contentEditText.getText().toString();//最后一项是文本框
            if (TextUtils.isEmpty(reason)) {
                reason = "其他原因";
            }
        } else {
            reason = reasons.get(selectedIndex);
        }
        // Sends the order number from the intent together with the chosen reason through the
        // inherited request helper.
        request(Rx.create().order_cancel_reason(orderNo, reason), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> data) {
                // The dialog is closed before the error check so it never stays open. An error
                // result is ignored, and the screen only closes once a successful response arrives.
                loadingDialog.dismiss();
                if (error) {
                    return;
                }
                ToastUtils.show(data.msg);
                finish();
            }
        });
    }
}
