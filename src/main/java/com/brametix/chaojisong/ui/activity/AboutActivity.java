/*
 * Shows the app name with the installed version name on a page with a back-arrow toolbar.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;


import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

/**
 * 关于我们: the app's name and installed version, opened from the settings.
 */
public class AboutActivity extends BaseActivity {

    private TextView versionText;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        versionText = findView(R.id.tv_version);
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText("关于我们");
        try {
            // Flag 0 asks the package manager for basic package info only. versionName is the text
            // shown after " V".
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.app_name) + " V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText(R.string.app_name);
        }
    }

    @Override
    protected void initListener() {
    }
}
