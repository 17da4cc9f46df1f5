/*
 * Collects feedback text, a type chosen from three rows and a contact field, then submits them as
 * signed request 152. Tapping a type row stores "0", "1" or "2" in feedbackType and shows only
 * that row's icon. A text watcher keeps the character counter updated and warns at 200 characters.
 * submit reads the saved login JSON to find the user id and shows the dialog before sending.
 * Success shows a toast and closes the screen; an error only hides the dialog.
 */
package com.brametix.chaojisong.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class FeedBackActivity extends BaseActivity implements MvpContract.LoadingContract {

    private Toolbar toolbar;

    private RelativeLayout typeButton0;
    private RelativeLayout typeButton1;
    private RelativeLayout typeButton2;
    private ImageView typeIcon0;
    private ImageView typeIcon1;
    private ImageView typeIcon2;

    private EditText contentField;
    private TextView charCountLabel;

    private EditText contactField;

    private SuperTextView submitButton;

    /**
     * Created in initView. submit shows it, and dismissLoading or requestError hides it.
     */
    LoadingDialog loadingDialog;

    /**
     * Starts at "0", the value the first type row sets.
     */
    private String feedbackType="0";

    TextWatcher contentWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This only warns and does not cut the text, so the toast appears on each edit while
            // the length is 200 or more.
            if(s.length()>=200){
                ToastUtils.show(FeedBackActivity.this,"最多输入200个字");
            }
            // The counter counts the raw field length, spaces included. For example, "abc " shows
            // 4/200, while submit sends the trimmed "abc".
            charCountLabel.setText(contentField.getText().length()+"/200");
        }
    };

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        mToolbar = findViewById(R.id.head_title_toolbar);
        mRightName = findViewById(R.id.head_title_name);
        rightButton = findViewById(R.id.rightBtn);
        headRightName = findViewById(R.id.head_title_right_name);
        typeButton0 = findViewById(R.id.typeBtn0);
        typeIcon0 = findViewById(R.id.typeImage0);
        typeButton1 = findViewById(R.id.typeBtn1);
        typeIcon1 = findViewById(R.id.typeImage1);
        typeButton2 = findViewById(R.id.typeBtn2);
        typeIcon2 = findViewById(R.id.typeImage2);
        charCountLabel = findViewById(R.id.charCountLabel);
        contentField = findViewById(R.id.contentField);
        contactField = findViewById(R.id.contactField);
        submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        typeButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three row listeners follow the same pattern: store their own type string and
                // make only their own icon visible.
                feedbackType = "0";
                typeIcon0.setVisibility(View.VISIBLE);
                typeIcon1.setVisibility(View.INVISIBLE);
                typeIcon2.setVisibility(View.INVISIBLE);
            }
        });
        typeButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackType = "1";
                typeIcon0.setVisibility(View.INVISIBLE);
                typeIcon1.setVisibility(View.VISIBLE);
                typeIcon2.setVisibility(View.INVISIBLE);
            }
        });
        typeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackType = "2";
                typeIcon0.setVisibility(View.INVISIBLE);
                typeIcon1.setVisibility(View.INVISIBLE);
                typeIcon2.setVisibility(View.VISIBLE);
            }
        });
        contentField.addTextChangedListener(contentWatcher);
    }

    private TextView headRightName;
    private ImageView rightButton;

    @Override
    protected void initData() {
        // mRightName was bound to head_title_name in initView, so this sets the toolbar title.
        mRightName.setText("意见反馈");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, FeedBackActivity.this);
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        // The application context is used because the activity finishes right after. Any request
        // code reaching here counts as a successful submit.
        ToastUtils.show(SampleApplicationLike.application,"已提交");
        finish();
    }

    @Override
    public void requestError(int requestCode, Throwable throwable) {
        // Only the dialog is hidden, so the typed content stays in place for another try.
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that was added in initView.
        contentField.removeTextChangedListener(contentWatcher);
    }

    public void submit(){
        String content=contentField.getText().toString().trim();
        // The check runs on trimmed text, so whitespace-only feedback is rejected.
        if(TextUtils.isEmpty(content)){
            ToastUtils.show(this, "请输入反馈内容");
            return;
        }

        // This JSON is written under this key by FastLoginActivity after login. Without it there
        // is no uid, so the screen closes.
        String userKeyString = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(userKeyString)) {
            ToastUtils.show(this, "用户信息异常");
            finish();
            return;
        }

        // Only the id field of the stored JSON is used, and it becomes the uid.
        UserInfoBean bean = JsonUtils.fromJson(userKeyString, UserInfoBean.class);
        // The contact value is not checked, so an empty string can be sent.
        String tel=contactField.getText().toString().trim();

        // The map is keyed tel, uid, text and type. SignUtil.signParams builds the signed form
        // that is actually sent.
        Map<String,Object> request=new HashMap<String, Object>();
        request.put("tel",tel);
        request.put("uid",bean.getId());
        request.put("text",content);
        request.put("type",feedbackType);

        loadingDialog.setMessage("正在提交").show();

        presenter.sendRequest(152,SignUtil.signParams(request));

    }
}
