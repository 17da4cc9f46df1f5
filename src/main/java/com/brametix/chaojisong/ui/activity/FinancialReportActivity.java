/*
 * Shows a daily financial report screen. At the top is a horizontal list of Business items that
 * request 165 fills. Below it are four tabs, each backed by a FinancialReportFragment that
 * receives its tab position as an "index" argument. A CommonNavigator draws the tab titles inside
 * a MagicIndicator, and ViewPagerHelper keeps it in step with the ViewPager. A 30-second
 * Observable interval runs while the screen is open, and onDestroy disposes it.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.Business;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.ApiRequestPresenter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import unnamed.BusinessAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import io.reactivex.disposables.Disposable;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.HttpHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import unnamed.MvpContract;
import unnamed.ScreenUtils;
import unnamed.SignUtil;
import unnamed.SpaceItemDecoration;
import unnamed.ThrowingConsumer;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import io.reactivex.Observable;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import androidx.annotation.NonNull;

/**
 * 每日财报
 */
public class FinancialReportActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener {
    private Toolbar toolbar;

    private ViewPager viewPager;

    private BusinessAdapter adapter;

    // 数据源
    List<Business> businessList = new ArrayList<>();

    private RecyclerView recyclerView;

    public String reportType;
    private MagicIndicator indicator;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_financial_report;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        mRightName = findViewById(R.id.head_title_right_name);

        recyclerView = findViewById(R.id.recyclerView);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        // Request 165 fills businessList through requestSuccess. Its first value is the user's id,
        // as FinancialReportFragment sends it. It sends the title text the layout holds at this
        // moment, because the title is only set to "每日财报" further down.
        presenter.dispatchRequest(165, SignUtil.getUid(), String.valueOf((String) mTitleName.getText()));
        //初始化recyclerview
        final LinearLayoutManager manager = new LinearLayoutManager(this);

        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Both 10 dp sizes are converted to pixels before they are passed to the decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(10.0F), 5));
        // 若无适配器则创建
        if (adapter == null) {
            adapter = new BusinessAdapter(this, businessList);
            recyclerView.setAdapter(adapter);
        }


        // The size of this list sets the navigator count, the number of fragments, the pager count
        // and the offscreen limit. Adding a title therefore adds a tab and a page.
        tabTitles = new ArrayList<>();
        tabTitles.add("全部");
        tabTitles.add("美团");
        tabTitles.add("饿了么");
        tabTitles.add("饿百");

        //适配viewpager
        navigator = new CommonNavigator(this);

        // Each title gets a quarter of the screen width so the four tabs fill the row. For
        // example, a 1080 px wide screen gives 270 px per title.
        final int quarterWidth = (getResources().getDisplayMetrics().widthPixels) / 4;
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                indicator.setColors(Color.parseColor("#FFE94F0F"));
                indicator.setLineWidth(SignUtil.dp2px(18.0F));
                // 底部指示线高度
                indicator.setLineHeight(SignUtil.dp2px(2.0F));
                indicator.setRoundRadius(SignUtil.dp2px(1.0F));
                // MODE_EXACTLY keeps the line at the 18 dp width set above rather than the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                badgePagerTitleView.setAutoCancelBadge(false);

                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setTextSize(15.0F);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFE94F0F"));
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                simplePagerTitleView.setWidth(quarterWidth);

                // index is captured per title, so tapping a title moves the pager to the matching
                // page.
                badgePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return badgePagerTitleView;
            }
        });

        indicator.setNavigator(navigator);
        navigator.notifyDataSetChanged();

        fragments = new ArrayList<>();
        // Fragments get "index" values 0 to 3 in the same order as tabTitles, so each page lines
        // up with its title.
        for (int i = 0; i < tabTitles.size(); i++) {
            FinancialReportFragment fragment = new FinancialReportFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // The adapter hands back the fragments built above instead of creating new ones. Its count
        // comes from tabTitles, which has the same size as fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        });


        // Binding lets the indicator follow page scrolls and selections, while the title click
        // listeners drive the pager the other way.
        ViewPagerHelper.bind(indicator, viewPager);
        // With a limit equal to the page count (4), every fragment stays attached once created.
        viewPager.setOffscreenPageLimit(tabTitles.size());

        // Emits every 30 seconds. The Disposable is kept so onDestroy can stop the timer when the
        // activity goes away.
        subscription = Observable.interval(30L, TimeUnit.SECONDS).subscribe(new ThrowingConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                FinancialReportFragment fragment = fragments.get(viewPager.getCurrentItem());
            }
        });

        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // The title is set only here, after request 165 has already read the earlier text.
        mTitleName.setText("每日财报");
    }

    List<String> tabTitles;
    List<FinancialReportFragment> fragments;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        indicator.setOnClickListener(this);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    CommonNavigator navigator;
    private Disposable subscription;
    List<Business> responseBusinesses;

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        if (requestCode == 165) {
            // The unchecked cast relies on the presenter delivering a List<Business> for request
            // 165.
            responseBusinesses = (List<Business>) data;
            // Worked example: a response of 7 entries, indices 0 to 6, loses index 5 and shows 6
            // items. A response of 5 entries is shown in full.
            businessList.clear();
            businessList.addAll(responseBusinesses);
            // Drops the entry at index 5 after copying, when the response has at least six entries.
            if (businessList.size() > 5) {
                businessList.remove(5);
            }
            // Redraws the whole list, since its contents were replaced.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void requestError(int requestCode, Throwable throwable) {
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Disposing only when the subscription is still live avoids a second dispose.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }
}
