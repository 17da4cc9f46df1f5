/*
 * Shows a tabbed list of delivery orders: each of the six tabs hosts its own OrderListFragment
 * filtered by a status code, and a MagicIndicator tab strip is bound to the ViewPager. initView
 * builds everything, registers with EventBus and starts a 30-second timer. The timer, EventBus
 * code 94 and the search box call into the fragments held in the fragments list. Responses to
 * requests 133 and 1333 update pickupCount and deliveringCount, then rebuild the tab titles so the
 * badges on the second and third tabs show those counts. onDestroy stops the timer, dismisses the
 * dialog and unregisters the listener.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.SignUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.ThrowingConsumer;
import unnamed.ApiRequestPresenter;
import androidx.fragment.app.FragmentPagerAdapter;
import io.reactivex.Observable;
import unnamed.ScreenUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import unnamed.ReflectUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class OrderListActivityBackup extends BaseActivity implements MvpContract.LoadingContract, EventBus.EventListener {

    public EditText searchEditText;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    CommonNavigator navigator;
    List<String> tabTitles;
    private Disposable refreshDisposable;

    public LoadingDialog loadingDialog;
    public int pickupCount;
    public int deliveringCount;
    int initialIndex;
    List<OrderListFragment> fragments;
    SuperTextView changeOrderTypeButton;
    boolean paused = false;

    /**
     * Rebuilds every tab title view first, so the badges re-read pickupCount and deliveringCount.
     * It then reads three private containers of CommonNavigator by reflection and turns off child
     * clipping, so that badge views drawn at a title's top-right edge are not cut off. If
     * reflection fails, only the stack trace is printed and the tabs stay as rebuilt.
     */
    public void disableClipChildren() {
        navigator.notifyDataSetChanged();
        try {
            ((ViewGroup) ReflectUtils.getFieldValue(CommonNavigator.class, navigator, "mScrollView")).setClipChildren(false);
            ((ViewGroup) ReflectUtils.getFieldValue(CommonNavigator.class, navigator, "mIndicatorContainer")).setClipChildren(false);
            ((ViewGroup) ReflectUtils.getFieldValue(CommonNavigator.class, navigator, "mTitleContainer")).setClipChildren(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissLoading() {
        // Called by the request layer as well as on error; it assumes initView has already created
        // loadingDialog.
        this.loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected HttpHelper initHttp() {
        // The presenter gets this activity both as context and as the callback target, so its
        // results come back through requestSuccess and requestError.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {

        // Registered at the start of setup and unregistered in onDestroy, so update() can trigger
        // a refresh for as long as the activity lives.
        EventBus.getInstance().register(this);

        this.mTitleName = (TextView) findView(R.id.head_title_name);
        changeOrderTypeButton = findViewById(R.id.changeOrderTypeBtn);
        this.mRightName = (TextView) findView(R.id.head_title_right_name);

        this.mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        initToolbar();
        this.mTitleName.setText("配送订单");
        this.mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);


        searchEditText = findViewById(R.id.searchField);
        // Handles only the keyboard's search action. It hides the keyboard and reloads the page
        // currently shown, then returns true to consume the event; any other action returns false
        // and keeps its default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    fragments.get(viewPager.getCurrentItem()).loadOrderList();
                    return true;
                }
                return false;

            }
        });

        // The stored login JSON decides whether the switch button is visible: a user type of "0"
        // hides it, and any other type shows it.
        String userInfoStr = (String) PreferenceHelper.get("user_user_login_data", "");

        if (JsonUtils.fromJson(userInfoStr, UserInfoBean.class).getType().equals("0")) {
            changeOrderTypeButton.setVisibility(View.GONE);
        } else {
            changeOrderTypeButton.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.changeOrderTypeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops repeated taps that come too quickly, so the export screen is not opened
                // twice.
                if (SignUtil.isFastClick()) {
                    return;
                }

                Intent intent = new Intent(OrderListActivityBackup.this, ExportOrderActivity.class);
                startActivity(intent);

                // Finishing replaces this screen with the export screen instead of stacking it on
                // top.
                finish();

            }
        });

        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SignUtil.isFastClick()) {
                    return;
                }

                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Uses the same search path as the keyboard action, reloading only the fragment
                // behind the visible tab.
                fragments.get(viewPager.getCurrentItem()).loadOrderList();
            }
        });

        magicIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);

        // The order of titles matters: tab indexes 1 and 2 get badges, and each index lines up
        // with statusStr further down.
        tabTitles = new ArrayList<>();
        tabTitles.add("派单中");
        tabTitles.add("取件中");
        tabTitles.add("送货中");
        tabTitles.add("已完成");
        tabTitles.add("已取消");
        tabTitles.add("待支付");
        navigator = new CommonNavigator(this);
        // five tabs share the screen width minus a tenth
        final int itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.getScreenWidth() / 10) / 5;
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null title list, so the navigator shows no tabs instead of
                // failing.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator wrapPagerIndicator = new LinePagerIndicator(context);
                wrapPagerIndicator.setColors(Color.parseColor("#FFE94F0F"));
                wrapPagerIndicator.setLineWidth(SignUtil.dp2px(18.0f));
                wrapPagerIndicator.setLineHeight(SignUtil.dp2px(2.0f));
                wrapPagerIndicator.setRoundRadius(SignUtil.dp2px(1.0f));
                wrapPagerIndicator.setMode(2);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // Keeps the badge visible after its tab is selected, so the count stays until a
                // later response changes it.
                badgePagerTitleView.setAutoCancelBadge(false);
                SimplePagerTitleView horizontalScrollTextPagerTitleView = new SimplePagerTitleView(context);
                horizontalScrollTextPagerTitleView.setTextSize(13.0f);
                horizontalScrollTextPagerTitleView.setText(tabTitles.get(i));
                horizontalScrollTextPagerTitleView.setNormalColor(Color.parseColor("#FF666666"));
                horizontalScrollTextPagerTitleView.setSelectedColor(Color.parseColor("#FFE94F0F"));
                badgePagerTitleView.setInnerPagerTitleView(horizontalScrollTextPagerTitleView);
                horizontalScrollTextPagerTitleView.setWidth(itemWidth);
                badgePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager; the indicator follows through the
                        // ViewPagerHelper binding below.
                        viewPager.setCurrentItem(i);
                    }
                });


                View customLayout = LayoutInflater.from(context).inflate(R.layout.badge_collection, null);

                final TextView countLabel = customLayout.findViewById(R.id.numerLabel);
                View alreadyView = customLayout.findViewById(R.id.nobindImageView);
                // The image inside the badge layout is always hidden; only the number label is
                // used.
                alreadyView.setVisibility(View.GONE);

                if (i == 1 || i == 2) {
                    badgePagerTitleView.setBadgeView(customLayout);

                    // The badge is anchored to the right edge of the title text, shifted 3 dp
                    // left, and to the top, shifted 3 dp down.
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(3.0f)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, SignUtil.dp2px(3.0f)));
                }

                if (i == 1) {
                    // A count of zero or less hides the label, so no "0" badge appears.
                    if (pickupCount > 0) {
                        countLabel.setVisibility(View.VISIBLE);
                        countLabel.setText(String.valueOf(pickupCount));
                    } else {
                        countLabel.setVisibility(View.GONE);
                    }

                } else if (i == 2) {
                    if (deliveringCount > 0) {
                        countLabel.setVisibility(View.VISIBLE);
                        countLabel.setText(String.valueOf(deliveringCount));
                    } else {
                        countLabel.setVisibility(View.GONE);
                    }
                }

                return badgePagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        navigator.notifyDataSetChanged();

        fragments = new ArrayList<>();
        // The caller may pass "index" to open a specific tab; it defaults to the first one.
        initialIndex = getIntent().getIntExtra("index", 0);

        // Status codes by tab index: the last tab uses "0", and the others use their position plus
        // one.
        String[] statusStr = new String[]{"1", "2", "3", "4", "5", "0"};

        for (int i = 0; i < tabTitles.size(); i++) {
            Fragment fragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            // Exactly one fragment is marked as first selected. For example, with initialIndex 2,
            // the third fragment gets true and status "3".
            bundle.putBoolean("isFirstSelected", initialIndex == i);
            bundle.putString("statusStr", statusStr[i]);
            fragment.setArguments(bundle);
            fragments.add((OrderListFragment) fragment);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After the activity is recreated, the FragmentManager can hand back a restored
                // fragment without calling getItem. Storing that instance back into the list keeps
                // loadOrderList and refreshOrderList aimed at the fragment that is actually
                // attached.
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (OrderListFragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }

        });
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Keeps all six pages alive, so no fragment in the list is torn down while swiping.
        viewPager.setOffscreenPageLimit(tabTitles.size());

        loadingDialog = new LoadingDialog(this);

        // The first tick arrives 30 seconds after setup, and every tick is delivered on the main
        // thread because refresh touches views and fragments.
        this.refreshDisposable = Observable.interval(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ThrowingConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refresh();
                    }
                });


        // Requests 133 and 1333 fill the two badge counts, and the 113 response chains into
        // request 111.
        presenter.request(113);

        presenter.request(133, "2");
        presenter.request(1333, "3");

        // Runs after the adapter and indicator are bound, so both the pager and the tab strip
        // start on the requested tab.
        viewPager.setCurrentItem(initialIndex);
    }

    @Override
    public void loading(int code) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, so refresh is not called on a destroyed activity.
        if (this.refreshDisposable !=null) {
            this.refreshDisposable.dispose();
        }

        LoadingDialog loadingDialog;
        if ((loadingDialog = this.loadingDialog) != null) {
            loadingDialog.dismiss();
        }

        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Asks again for both badge counts and tells only the visible fragment to refresh its list.
     * Pages that are not shown are not reloaded here.
     */
    void refresh() {
        Fragment currentFragment = this.fragments.get(this.viewPager.getCurrentItem());
        presenter.request(133, "2");
        presenter.request(1333, "3");
        if (currentFragment != null) {
            OrderListFragment orderListFragment = (OrderListFragment) currentFragment;
            orderListFragment.refreshOrderList();
        }
    }

    @Override
    public void requestError(int code, Throwable throwable) {

        // Any failed request closes the loading dialog; the counts keep their previous values.
        loadingDialog.dismiss();
    }

    @Override
    public <T> void requestSuccess(int code, T data) {
        switch (code) {
            case 113:
                UserInfoBean userInfoBean = (UserInfoBean) data;
                // Uses the id from the user info response as the string argument of the next
                // request.
                presenter.request(111, ""+userInfoBean.getId());
                break;
            case 133: {
                OrderListBean orderListBean = (OrderListBean) data;
                // The first order's status decides which counter receives the total. An empty
                // response resets only pickupCount.
                if (orderListBean.data.size() != 0) {
                    OrderListBean.OrderDataBean dataBean = orderListBean.data.get(0);
                    if (dataBean.order_status.equals("取件中")) {
                        pickupCount = orderListBean.total;
                    } else if (dataBean.order_status.equals("送货中")) {
                        deliveringCount = orderListBean.total;
                    }
                } else {
                    pickupCount = 0;
                }

                // Each count response triggers a full rebuild of the tab titles, so the new
                // numbers appear in the badges.
                disableClipChildren();
                break;
            }

            case 1333:

                OrderListBean orderListBean = (OrderListBean) data;
                // Mirrors case 133, but an empty response resets deliveringCount instead.
                if (orderListBean.data.size() != 0) {
                    OrderListBean.OrderDataBean dataBean = orderListBean.data.get(0);
                    if (dataBean.order_status.equals("取件中")) {
                        pickupCount = orderListBean.total;
                    } else if (dataBean.order_status.equals("送货中")) {
                        deliveringCount = orderListBean.total;
                    }
                } else {
                    deliveringCount = 0;
                }

                disableClipChildren();
                break;

        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    @Override
    public <T> void update(int code, T data) {
        // Only EventBus code 94 acts here, running the same refresh as the 30-second timer; other
        // codes are ignored.
        if (code == 94) {
            refresh();
        }
    }
}
