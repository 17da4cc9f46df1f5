/*
 * Shows one month of transaction records in four tabs, each holding a TransactionFragment, with
 * three summary amounts above the tabs. initView binds the views and makes the status bar
 * transparent. initData then reads the stored login data, sets the default year-month, and builds
 * the tab strip, the fragments and the pager, and links the strip to the pager. The month held in
 * selectedDate is the shared state: the date picker and page changes both pass it to a fragment
 * through setDate, which makes that fragment reload. Each fragment sends its first page back
 * through showSummary, which fills the summary labels.
 */
package com.brametix.chaojisong.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.TransactionBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.ApiRequestPresenter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import unnamed.DatePickerPopup;
import androidx.core.content.ContextCompat;
import unnamed.HttpHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import unnamed.JsonUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.StatusBarUtils;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.TimeFormatter2;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Implements LoadingContract so it can be passed as the callback to ApiRequestPresenter in
 * initHttp. Its loading and request callbacks do nothing, because record requests are sent and
 * answered by each TransactionFragment's own presenter.
 */
public class TransactionActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract {

    TextView reduceMoneyView;
    TextView totalMoneyView;
    TextView backMoneyView;
    SuperTextView dateButton;
    /**
     * selectedDate is the year-month text, year + "-" + month, that each fragment sends as YM. The
     * picker replaces it, and each page change reads it.
     */
    private String selectedDate,lastDate;
    private String currentYear, currentMonth;
    private String yearMonthLabel;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    CommonNavigator commonNavigator;
    List<String> titles;
    /**
     * fragments is index-aligned with titles and with the pager positions. instantiateItem
     * overwrites its entries with the instances the FragmentManager attaches, so calls made
     * through this list reach the live fragments.
     */
    List<TransactionFragment> fragments;
    /**
     * 用户信息
     */
    private UserInfoBean userInfo;
    private String loginJson;
    /**
     * Created in initData, so the dateBtn case in onClick depends on initData having run.
     */
    private DatePickerPopup datePicker;

    @Override
    public void loading(int show) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_transaction;
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this,this);
    }

    @Override
    public void requestError(int requestId, Throwable ex) {

    }

    @Override
    protected void initData() {
        /**
         * 获取本地用户数据
         */
        loginJson = (String) PreferenceHelper.get("user_user_login_data", "");
        userInfo = JsonUtils.fromJson(loginJson, UserInfoBean.class);

        currentYear = TimeFormatter2.getYear() + "";
        currentMonth = TimeFormatter2.getMonth();
        // The hyphen is there so the picker callback can take the month back out as the text after
        // the last hyphen.
        selectedDate = currentYear + "-" + currentMonth;
        dateButton.setText(currentMonth + "月");

        // On confirm, the callback stores the new year-month, relabels the button with the part
        // after the last hyphen, closes the popup and reloads only the page on screen. Other pages
        // get the new date when they are next selected, through onPageSelected.
        datePicker =new DatePickerPopup(this,  (View view) -> {
            selectedDate = datePicker.getSelectedDate();
            dateButton.setText(selectedDate.substring(selectedDate.lastIndexOf("-")+1) + "月");
            datePicker.dismiss();
            fragments.get(viewPager.getCurrentItem()).setDate(selectedDate);
        });

        titles = new ArrayList<>();
        titles.add("消费记录");
        titles.add("充值记录");
        titles.add("技术服务");
        titles.add("退款记录");
        //tab选中颜色为红色
        commonNavigator = new CommonNavigator(this);
        // Integer division gives each of the four tabs an equal share. For example, a 1080 px
        // screen gives 270 px per tab, and a 1082 px screen also gives 270 px with 2 px left over.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int tabWidth = screenWidth/4;
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FFE94F0F"));
                indicator.setLineWidth(SignUtil.dp2px(18.0F));
                indicator.setLineHeight(SignUtil.dp2px(2.0F));
                indicator.setRoundRadius(SignUtil.dp2px(1.0F));
                // MODE_EXACTLY draws the underline at the fixed 18dp width rather than the width
                // of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                // Keeps a badge in place when its tab is selected. No badge is set here, so the
                // wrapper only holds the title view.
                badgeTitleView.setAutoCancelBadge(false);

                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFE94F0F"));

                badgeTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // The fixed width lets the four titles split the screen evenly instead of sizing
                // to their text.
                simplePagerTitleView.setWidth(tabWidth);
                badgeTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click only moves the pager. The strip follows through the
                        // ViewPagerHelper binding set up below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return badgeTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        commonNavigator.notifyDataSetChanged();

        fragments = new ArrayList<>();

        // froms and types are read by index alongside titles and sent as request parameters. The
        // loop runs titles.size() times, so each array needs at least as many entries as titles or
        // it throws ArrayIndexOutOfBoundsException. Indexes 1 and 3 share type "2" and differ only
        // in from.
        String[] froms = new String[]{"f","r","s","rr"};
        String[] types = new String[]{"1","2","20","2"};
        for (int i = 0; i < titles.size(); i++) {
            TransactionFragment fragment =new TransactionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from",froms[i]);
            bundle.putString("type",types[i]);
            // index decides whether the fragment loads on creation (only index 0 does) and is
            // handed to RecordAdapter.
            bundle.putInt("index",i);
            bundle.putString("date",selectedDate);
            fragment.setArguments(bundle);
            fragments.add(fragment);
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
                Object item = super.instantiateItem(container, position);
                // After the activity is recreated, the FragmentManager can return a restored
                // fragment instead of the one from getItem. Storing that fragment keeps setDate
                // calls aimed at the attached instance.
                fragments.set(position, (TransactionFragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passes the current month to the newly selected page, which makes it auto-refresh
                // if its view exists. This is how tabs other than the first get their first load,
                // and each switch to a tab reloads it.
                fragments.get(position).setDate(selectedDate);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Keeps the strip's selection and underline in step with pager swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);


        // A limit equal to the page count keeps every fragment's view alive, so refreshLayout is
        // non-null when setDate reaches a page that is not on screen.
        viewPager.setOffscreenPageLimit(titles.size());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // These views are used by initData, so they must be bound before initData runs.
        reduceMoneyView = findView(R.id.reduceLabel);
        totalMoneyView = findView(R.id.totalLabel);
        backMoneyView = findView(R.id.backLabel);
        magicIndicator = findView(R.id.indicator);
        viewPager = findView(R.id.viewPager);
        dateButton = findView(R.id.dateBtn);
        dateButton.setOnClickListener(this);
        findView(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //状态栏布局
        Window window = getWindow();
        View decorView = window.getDecorView();
        //去掉顶部系统窗口内边距
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            @TargetApi(20)
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Lets the decor view apply the insets normally first. It then returns a copy with
                // the top inset set to 0 and the left, right and bottom insets kept, so content is
                // laid out under the status bar. WindowInsets requires API 20.
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }
        });

        //设置透明状态栏
        StatusBarUtils.setupStatusBar(decorView);
        // The transparent color lets the content laid out under the bar show through.
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dateBtn:
                // Opens the picker against llyt_view.
                datePicker.show(findView(R.id.llyt_view));
                break;
            case R.id.tv_btn1:
                selectTab(1);
                break;
            case R.id.tv_btn2:
                selectTab(2);
                break;
            case R.id.tv_btn3:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    private void selectTab(int i) {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView loadingView) {

    }

    @Override
    public <T> void requestSuccess(int requestId, T result) {

    }

    /**
     * Called by a fragment when its first page arrives, so the labels show the tab and month
     * refreshed most recently.
     */
    public void showSummary(TransactionBean transactionBean) {
        reduceMoneyView.setText(transactionBean.getTrue_use_money());
        totalMoneyView.setText(transactionBean.getUse_money());
        backMoneyView.setText(transactionBean.getBack_money());
    }
}
