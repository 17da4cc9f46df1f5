/*
 * Shows express orders in six status tabs, each page backed by its own ExpressOrderFragment.
 * initView does all the setup: it reads the stored login JSON to decide whether the order-type
 * switch button shows, builds a CommonNavigator tab strip over the title list, creates one
 * fragment per title with its status filter in the arguments, and binds the strip to a ViewPager.
 * The intent extra "index" picks the starting tab. A 30-second interval subscription and a
 * LoadingDialog are created there and released in onDestroy, and refresh reloads the page now
 * showing.
 */
package com.brametix.chaojisong.ui.activity.kuaidi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.kuaidi.fragment.ExpressOrderFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.fragment.app.FragmentPagerAdapter;
import io.reactivex.Observable;
import unnamed.ScreenUtils;
import unnamed.JsonUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import unnamed.ThrowingConsumer;
import unnamed.SignUtil;
import io.reactivex.disposables.Disposable;
import com.brametix.chaojisong.utils.LoadingDialog;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import unnamed.PreferenceHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.annotation.NonNull;

public class ExpressListActivity extends BaseActivity {
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    CommonNavigator navigator;
    List<String> tabTitles;
    /**
     * Holds one fragment per entry of tabTitles, in the same order, so a pager position indexes
     * both lists.
     */
    List<ExpressOrderFragment> fragments;
    SuperTextView changeOrderTypeBtn;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_express_order_list_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Comes from the intent extra "index", defaulting to 0. It is used both to flag the matching
     * fragment and as the pager's first page.
     */
    int selectedIndex;

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        changeOrderTypeBtn = findViewById(R.id.changeOrderTypeBtn);
        mRightName = findView(R.id.head_title_right_name);
        mToolbar = findView(R.id.head_title_toolbar);
        initToolbar();

        mTitleName.setText("传统快递");

        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        //        根据用户类型控制切换按钮显示状态
        String userLoginInfo = (String) PreferenceHelper.get("user_user_login_data", "");
        UserInfoBean mUserInfoBean = JsonUtils.fromJson(userLoginInfo, UserInfoBean.class);
        // A user type of "0" hides the switch button; any other type shows it.
        if (mUserInfoBean.getType().equals("0")) {
            changeOrderTypeBtn.setVisibility(View.GONE);
        } else {
            changeOrderTypeBtn.setVisibility(View.VISIBLE);
        }


        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabTitles = new ArrayList<>();
        tabTitles.add("预约中");
        tabTitles.add("取件中");
        tabTitles.add("待支付");
        tabTitles.add("运输中");
        tabTitles.add("已完成");
        tabTitles.add("已取消");
        navigator = new CommonNavigator(ExpressListActivity.this);

        //        计算每个tab的宽度
        final int itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.getScreenWidth() / 10) / 5;

        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts from the same list the pager adapter uses, so tabs and pages stay in
                // step.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FFE94F0F"));
                indicator.setLineWidth(SignUtil.dp2px(18));
                indicator.setLineHeight(SignUtil.dp2px(2));
                indicator.setRoundRadius(SignUtil.dp2px(1));
                indicator.setMode(2);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Wraps the colour-changing title so a badge can be attached. A tap moves the
                // pager to this tab's index, and ViewPagerHelper then moves the indicator.
                final BadgePagerTitleView q = new BadgePagerTitleView(context);
                q.setAutoCancelBadge(false);
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setTextSize(13);

                title.setText(tabTitles.get(index));
                title.setNormalColor(Color.parseColor("#FF666666"));
                title.setSelectedColor(Color.parseColor("#FFE94F0F"));

                q.setInnerPagerTitleView(title);
                title.setWidth(itemWidth);
                q.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                View badgeView = LayoutInflater.from(context).inflate(R.layout.badge_collection, null);
                TextView numberLabel = (TextView) badgeView.findViewById(R.id.numerLabel);
                View nobindImageView = badgeView.findViewById(R.id.nobindImageView);
                nobindImageView.setVisibility(View.GONE);
                return q;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Builds the title views from the adapter once it is attached to the indicator.
        navigator.notifyDataSetChanged();
        fragments = new ArrayList();
        selectedIndex = getIntent().getIntExtra("index",0);
        // Each tab's status filter string, indexed like tabTitles. The fourth tab passes the
        // comma-joined "3,4" as one string.
        String statusStr[]={"0","1","2","3,4","5","6"};
        for (int i = 0; i < tabTitles.size(); i++) {
            ExpressOrderFragment fragment = new ExpressOrderFragment();
            Bundle args = new Bundle();
            args.putInt("index", i);

            // Only the fragment at selectedIndex gets true here, which lets that page know it is
            // the one shown first.
            args.putBoolean("isFirstSelected", selectedIndex == i);
            args.putString("statusStr", statusStr[i]);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // Hands back the fragments built above by position rather than making new ones, so
        // fragments and tabTitles must keep the same length.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);
        // A limit equal to the tab count keeps every page alive, so switching tabs does not
        // rebuild fragments that have already loaded.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        helper = new LoadingDialog(this);
        timerSubscription = Observable.interval(30L, TimeUnit.SECONDS).subscribe(new ThrowingConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
            }
        });
        // Called after the adapter is set and the indicator is bound, so both the page and the tab
        // strip start on the requested tab.
        viewPager.setCurrentItem(selectedIndex);

    }

    private Disposable timerSubscription;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        if (helper != null) {
            helper.dismiss();
        }
    }

    void refresh() {
        // Looks up the fragment by the pager's current position and reloads its first page. This
        // relies on fragments matching the pager's order.
        ExpressOrderFragment currentFragment = fragments.get(viewPager.getCurrentItem());
        if (currentFragment != null) {
            currentFragment.loadFirstPage();
        }
    }

    public LoadingDialog helper;

}
