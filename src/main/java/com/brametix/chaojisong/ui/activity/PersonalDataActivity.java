/*
 * Lets the logged-in user change their avatar and nickname. initData reads the stored login JSON
 * from preferences, fills the views and requests an upload token (tag 95). Tapping the avatar
 * picks one image and uploads it with that token, and the resulting URL or error text arrives
 * through update with tag 98 or 97. The confirm button, or "save" in the unsaved-changes dialog,
 * sends tag 99 with the id, avatar URL and nickname; on success the updated user JSON is written
 * back to preferences and the screen closes. Both back presses and the toolbar navigation button
 * go through checkUnsavedChanges.
 */
package com.brametix.chaojisong.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;

import unnamed.AlertDialogBuilder;
import unnamed.ActivityHelper;
import unnamed.CompressEngineProvider;
import unnamed.EventBus;
import unnamed.GlideImageEngine;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;
import unnamed.ApiRequestPresenter;
import unnamed.ImageLoader2;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener,
        MvpContract.BaseView, EventBus.EventListener {

    /**
     * Shared by the token fetch, the upload and the save; dismissLoading and update close it.
     */
    private LoadingDialog loadingDialog;
    private Context activityContext;
    private String userLoginData;
    private UserInfoBean userInfo;
    /**
     * Starts as the stored avatar and is replaced by each upload result; this is the value sent on
     * save.
     */
    private String avatarUrl;
    /**
     * Re-read from the edit text before each check and each save, so it always reflects the latest
     * input.
     */
    private String nickname;
    private ImageView avatarView;

    private TextView phoneView;
    private EditText nicknameEdit;
    private ActivityHelper photoHelper;
    /**
     * Set when the avatar is tapped before a token exists, so that the tag-95 success can open the
     * picker afterwards.
     */
    private boolean pendingPhotoSelect = false;

    private QiNiuTokenBean qiNiuToken;

    /**
     * Closes without asking when both fields are empty, when the stored profile lacks an avatar or
     * a nickname, or when both values equal the stored ones; otherwise it asks whether to save.
     * Example: stored nickname "A" edited to "B" with the same avatar shows the dialog.
     */
    private void checkUnsavedChanges() {
        nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(nickname)) {
            finish();
            return;
        }

        // If the stored profile lacks either field, the screen closes even when fields were
        // edited.
        if (TextUtils.isEmpty(userInfo.getAvatar()) || TextUtils.isEmpty(userInfo.getNickname())) {
            finish();
            return;
        }

        if (avatarUrl.equals(userInfo.getAvatar()) && nickname.equals(userInfo.getNickname())) {
            finish();
        } else {
            AlertDialogBuilder.with(this)
                    .setTitle("温馨提示")
                    .setMessage("内容已更改，是否保存？")
                    .setNegativeButton("不保存", (view) -> discardChanges(view))
                    .setPositiveButton("保存", (view) -> saveProfile(view))
                    .show(findView(R.id.llyt_personal));
        }
    }

    private void discardChanges(View view) {
        finish();
    }

    /**
     * Sends the same request as the confirm button but skips its empty-field checks, using the
     * nickname captured by checkUnsavedChanges.
     */
    private void saveProfile(View view) {
        loadingDialog.setMessage("正在保存，请稍后...").show();
        presenter.dispatchRequest(99, userInfo.getId() + "", avatarUrl, nickname);
    }

    protected String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Opens the gallery for a single image, with Glide loading and compression enabled. The
     * compressed path is uploaded when compression happened, otherwise the real path. Without a
     * usable token the user only gets a toast.
     */
    private void getPhoto() {
        PictureSelector.create(PersonalDataActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .setCompressEngine(CompressEngineProvider.getInstance())
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // setMaxSelectNum(1) makes the first entry the only pick.
                        LocalMedia localMedia = result.get(0);
                        String photoPath = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();
                        if (qiNiuToken != null && !TextUtils.isEmpty(qiNiuToken.token)) {
                            loadingDialog.setMessage("正在上传，请稍后...").show();
                            presenter.dispatchRequest(96, "98", photoPath, qiNiuToken.token);
                        } else {
                            ToastUtils.show(activityContext, "上传异常，请稍后再试...");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void initData() {
        initToolbar();
        EventBus.getInstance().register(this);
        // An empty login record ends the screen before the dialog, the token request or the views
        // are set up.
        userLoginData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(userLoginData)) {
            ToastUtils.show(this, "用户信息异常");
            finish();
            return;
        }

        userInfo = JsonUtils.fromJson(userLoginData, UserInfoBean.class);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText("个人资料");
        mRightName.setText("确定");

        photoHelper = new ActivityHelper(this);

        loadingDialog = new LoadingDialog(this);
        // Stays visible until the token response calls dismissLoading.
        loadingDialog.setMessage("正在加载，请稍后...").show();
        // fetch the upload token
        presenter.dispatchRequest(95);

        // The thumbnail URL gets "-small" appended, with default_avatar as the placeholder.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            avatarUrl = userInfo.getAvatar();
            ImageLoader2.getInstance()
                    .loadImage(this, userInfo.getAvatar() + "-small", avatarView, R.drawable.default_avatar);
        }

        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nickname = userInfo.getNickname();
            nicknameEdit.setText(userInfo.getNickname());
        }

        phoneView.setText(PhoneUtils.formatPhone(userInfo.getTel()));
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        mRightName.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(this);
    }

    @Override
    protected void initView() {
        activityContext = this;
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        mRightName = findView(R.id.head_title_right_name);
        avatarView = findView(R.id.iv_header);
        nicknameEdit = findView(R.id.edit_nickname);
        phoneView = findView(R.id.tv_phone);
    }

    /**
     * Tag 95 stores the token and resumes a deferred pick; tag 99 copies the edits into userInfo,
     * persists them and closes the screen.
     */
    @Override
    public <T> void requestSuccess(int tag, T data) {
        switch (tag) {
            case 95:
                qiNiuToken = (QiNiuTokenBean) data;
                if (pendingPhotoSelect) {
                    // The flag is cleared before opening the picker so that a later token response
                    // does not reopen it.
                    pendingPhotoSelect = false;
                    getPhoto();
                }
                break;
            case 99:
                userInfo.setAvatar(avatarUrl);
                userInfo.setNickname(nickname);
                ToastUtils.show(this, "保存成功");
                // Rewriting the stored JSON keeps later reads of "user_user_login_data" in line
                // with the saved profile.
                PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(userInfo));
                finish();
                break;
        }
    }

    @Override
    public void requestError(int tag, Throwable throwable) {

    }

    @Override
    public void setPresenter(MvpContract.BasePresenter presenter) {

    }

    /**
     * Handles three sources: the toolbar navigation button, the confirm text and the avatar image.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            // the toolbar's navigation button has no id
            checkUnsavedChanges();
        } else if (id == R.id.head_title_right_name) {
            nickname = nicknameEdit.getText().toString().trim();
            // Saving needs both a non-empty avatar URL and a non-empty nickname.
            if (TextUtils.isEmpty(avatarUrl)) {
                ToastUtils.show(this, "请上传头像");
                return;
            }

            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.show(this, "请输入昵称");
                return;
            }

            loadingDialog.setMessage("正在保存，请稍后...").show();
            presenter.dispatchRequest(99, userInfo.getId() + "", avatarUrl, nickname);
        } else if (id == R.id.iv_header) {
            // With no token yet, it fetches one again and defers the picker through
            // pendingPhotoSelect.
            if (qiNiuToken == null) {
                pendingPhotoSelect = true;
                loadingDialog.setMessage("正在加载，请稍后...").show();
                presenter.dispatchRequest(95);
            } else {
                getPhoto();
            }
        }
    }

    @Override
    public void loading(int tag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Tag 98 stores the new avatar URL and shows it without the "-small" suffix; tag 97 reports
     * the error text and posts its UI work to the main thread.
     */
    @Override
    public <T> void update(int tag, T data) {
        switch (tag) {
            case 98:
                // data is the uploaded avatar
                avatarUrl = (String) data;
                ImageLoader2.getInstance()
                        .loadImage(this, avatarUrl, avatarView, R.drawable.default_avatar);
                loadingDialog.dismiss();
                break;

            case 97:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.show(PersonalDataActivity.this, "图片异常：" + data);
                    }
                });
                break;
        }
    }

    /**
     * Only the first back event (repeat count 0) runs the unsaved-changes check and is consumed;
     * other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            checkUnsavedChanges();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
