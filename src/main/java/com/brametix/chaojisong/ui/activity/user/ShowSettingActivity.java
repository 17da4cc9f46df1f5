/*
 * Shows the shared user-setting layout under the title "显示设置". Of the hooks BaseActivity defines,
 * only the view hook does any work here; the data and listener hooks are left empty.
 */
package com.brametix.chaojisong.ui.activity.user;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

/**
 * "显示设置", opened from the user centre's express menu. Nothing else in the app names what this
 * screen holds, so it shows its title bar only.
 */
public class ShowSettingActivity extends BaseActivity {

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void initView() {
        // The inherited toolbar and title fields are filled from the layout above before
        // initToolbar runs with the title.
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        initToolbar("显示设置");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
