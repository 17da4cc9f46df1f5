/*
 * Shows a two-tab detail screen for one bound shop, with a tab strip of titles on top and a
 * swipeable pager below: one page for account details and one for its orders. The shop record and
 * a confirm flag arrive as intent extras and are passed on to the pages as fragment arguments. The
 * titles list sets the tab count for both the strip's adapter and the pager's adapter.
 * ViewPagerHelper keeps the strip in step with swipes, while tapping a title moves the pager.
 */
package com.brametix.chaojisong.ui.activity.childshop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.SearchBindShopInfo;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import unnamed.SignUtil;
import androidx.fragment.app.FragmentPagerAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class ChildShopDetailActivity extends BaseActivity implements MvpContract.IView {
    @Override
    public void setPresenter(MvpContract.IPresenter presenter) {

    }

    @Override
    public void loading(int type) {

    }

    @Override
    public <T> void requestSuccess(int type, T data) {

    }

    @Override
    public void requestError(int type, Throwable error) {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * Tab labels in page order. Index i here must match index i in fragments, because both
     * adapters take their count from this list.
     */
    List<String> titles = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    CommonNavigator navigator;
    /**
     * Shop record read from the "data" extra and forwarded to both pages.
     */
    SearchBindShopInfo bindShopInfo;
    /**
     * Read from the "isConfirm" extra, false when that extra is absent, and handed only to the
     * details page.
     */
    boolean isConfirm;
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_childshopdetail;
    }

    @Override
    protected void initView() {
        titles.add("账号详情");
        titles.add("账号订单");
        isConfirm = getIntent().getBooleanExtra("isConfirm",false);
        bindShopInfo = (SearchBindShopInfo) getIntent().getSerializableExtra("data");
        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The navigator gets its adapter and is attached to magicIndicator before
        // notifyDataSetChanged builds the titles.
        navigator  = new CommonNavigator(this);
        //平分屏幕计算
        int screenPartWidth = getResources().getDisplayMetrics().widthPixels / 4;
        // The adapter creates the indicator line and one title view per entry in titles.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return  (null == titles)?0:titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FFE94F0F"));
                indicator.setLineWidth(SignUtil.dp2px(32));
                indicator.setLineHeight(SignUtil.dp2px(3));
                indicator.setRoundRadius(SignUtil.dp2px(2));
                indicator.setMode(2);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                //增加角标的标题

                BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                // Keeps any badge when the tab is selected. The plain title sits inside this badge
                // wrapper, and the wrapper is what the strip receives.
                badgeTitleView.setAutoCancelBadge(false);

                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setTextSize(15);
                titleView.setText(titles.get(position));
                titleView.setNormalColor(Color.parseColor("#FF666666"));
                titleView.setSelectedColor(Color.parseColor("#FFE94F0F"));

                badgeTitleView.setInnerPagerTitleView(titleView);
                // Each title is given a quarter of the screen width; with integer division a 1080
                // px display gives 270 px per title, so the two tabs span 540 px.
                titleView.setWidth(screenPartWidth);

                badgeTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured as final, so tapping title n shows page n.
                        viewPager.setCurrentItem(position);
                    }
                });
                return badgeTitleView;
            }
        });
        //将其设置到indicator
        magicIndicator.setNavigator(navigator);

        //更新navigator
        navigator.notifyDataSetChanged();
        // The page list must be filled before setAdapter below, since getItem reads it by
        // position.
        fragments = new ArrayList<>();
        Fragment fragment = new ChildInfoFragment();
        Bundle bundle = new Bundle();
        // Only the details page receives the confirm flag.
        bundle.putBoolean("isConfirm",isConfirm);
        bundle.putSerializable("data",bindShopInfo);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        Fragment orderFragment = new ChildShopOrderFragment();
        Bundle orderBundle = new Bundle();
        // The orders page gets the shop record alone.
        orderBundle.putSerializable("data",bindShopInfo);
        orderFragment.setArguments(orderBundle);
        fragments.add(orderFragment);

        // Pages are managed by the activity's support fragment manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The count comes from titles, so titles and fragments must stay the same length,
                // two each here.
                return titles.size();
            }
        });
        //将viewpager绑定到indicator
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //自己选择是否滑动viewpager 预加载长度
        viewPager.setOffscreenPageLimit(titles.size());
        // The back button closes this screen.
        findView(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Pages for the pager. The field is declared here but is only assigned in initView.
     */
    List<Fragment> fragments;
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
