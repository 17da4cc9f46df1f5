/*
 * Lets the user write an order remark, either by typing it or by tapping preset tags, and hands it
 * back to the caller. initView binds the views and the submit button. initData fills the tag cloud
 * and preloads any text passed in the "remark" extra. initListener wires tag taps and the live
 * character counter. submit returns the text as the "remark" result extra only when it has at
 * least four characters.
 */
package com.brametix.chaojisong.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils;

public class NoteActivity extends BaseActivity {

    private TextView   textView;
    private TextView   textNumView;
    private EditText   editText;

    /**
     * Holds the remark received from the launching intent; submit reads the text field, not this
     * value.
     */
    private String           remark;
    private TagFlowLayout     tagFlowLayout;
    private TagAdapter        tagAdapter;
    /**
     * Preset tag texts, in the same positions that the adapter and onTagClick use.
     */
    private List<String>      tags;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_note;
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        initTags();
        mTitleName.setText("订单备注");
        remark = getIntent().getStringExtra("remark");
        if (!TextUtils.isEmpty(remark)) {
            editText.setText(remark);
            // Moves the cursor to the end so that further typing goes after the preloaded remark.
            editText.setSelection(editText.getText().toString().length());
            // The counter shows the current length over 50, so a 12-character remark shows 12/50.
            textNumView.setText(editText.getText().length() + "/50");
        }
    }

    @Override
    protected void initListener() {
        /*点击事件*/
        tagFlowLayout.setOnTagClickListener((view, position, parent) -> onTagClick(view, position, parent));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the text reaches 50 characters this shows a warning but changes nothing;
                // the counter below is refreshed on every edit, deletions included.
                if (s.length() >= 50) {
                    ToastUtils.show(NoteActivity.this, "最多输入50个字");
                }
                textNumView.setText(editText.getText().length() + "/50");
            }
        });
    }

    @Override
    protected void initView() {
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        mRightName = findView(R.id.head_title_right_name);

        tagFlowLayout = findView(R.id.id_flowlayout);
        editText = findView(R.id.edittext);
        textNumView = findView(R.id.tv_text_num);
        textView = findView(R.id.tv_text);
        findView(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void submit() {
        String remark = editText.getText().toString();
        // Rejects empty text and anything under four characters: "abc" shows the notice and keeps
        // the screen open, while "abcd" is accepted.
        if (TextUtils.isEmpty(remark) || remark.length() < 4) {
            ToastUtils.show(this, "请输入订单备注且最少输入4个字");
            return;
        }
        // The remark goes back with RESULT_OK under the same "remark" key that initData reads on
        // entry.
        mIntent.putExtra("remark", remark);
        setResult(RESULT_OK, mIntent);
        finish();
    }
    private boolean onTagClick(View view, int position, FlowLayout parent) {
        String remark = editText.getText().toString();
        // Appends the tapped tag after a full-width comma, or uses it alone when the field is
        // empty: text A plus tag B gives A，B. Tapping the same tag twice appends it twice.
        editText.setText(TextUtils.isEmpty(remark) ? tags.get(position) : (remark + "，" + tags
                .get(position)));
        // Keeps the cursor at the end after the text is replaced, so typing continues after the
        // added tag.
        editText.setSelection(editText.getText().toString().length());
        return true;
    }

    private void initTags(){
        tags = new ArrayList<>();
        tags.add("需爬楼梯");
        tags.add("请尽快送达");
        tags.add("易碎物品");
        tags.add("请轻拿轻放");
        tags.add("上门前请电话联系");

        final int textColor = Color.parseColor("#FF2D2D2D");
        // Converts 10dp and 6dp to pixels for this display's density; the tag views use them as
        // margins and padding.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        final int paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        tagAdapter = new TagAdapter<String>(tags) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sets margins on the left, top and right only, so wrapped rows are spaced by the
                // top margin.
                layoutParams.setMargins(padding, padding, padding, 0);
                TextView tv = new TextView(NoteActivity.this);
                tv.setPadding(padding, paddingV, padding, paddingV);
                tv.setText(s);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine();
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(textColor);
                tv.setBackgroundResource(R.drawable.bg_tag);
                tv.setLayoutParams(layoutParams);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
    }

}
