/*
 * Shows a delivery order list as swipeable tabs. Each tab is an order list page with its own
 * status and type codes, and its count badge comes from a stats request. The current filter is
 * held in tabType, tabStatus, platformType and selectedCode. Top tabs, the second-level type grid,
 * the bottom platform bar, the search box and event-bus updates all change that filter and push it
 * to the visible page through applyFilter. Stats responses redraw the badges through a one-second
 * delayed handler message. A 30-second poll runs only while the filter is type 0 and status 0.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.OrderSearchTagBean;
import com.brametix.chaojisong.model.bean.OrderStatsNumBean;
import com.brametix.chaojisong.model.bean.PlatformTypeIconBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.RequestCallback;
import com.brametix.chaojisong.utils.WeakHandler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.core.content.ContextCompat;
import unnamed.ScreenUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import unnamed.ItemListAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import unnamed.SignUtil;
import unnamed.StringSelectAdapter;
import io.reactivex.disposables.Disposable;
import com.brametix.chaojisong.utils.LoadingDialog;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import unnamed.ReflectUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.MvpContract;
import io.reactivex.functions.Consumer;
import unnamed.PreferenceHelper;
import androidx.annotation.NonNull;

/**
 * Of the callback interfaces implemented here, only EventBus updates, handler messages and
 * second-level grid clicks have bodies that act. The loading and request callbacks are left empty.
 */
public class OrderNewListActivity extends BaseActivity implements MvpContract.LoadingContract, RequestCallback.Listener, EventBus.EventListener, WeakHandler.ChooseCouponListener, AdapterView.OnItemClickListener {
    private static final String TAG = "OrderNewListActivity";
    /**
     * Set to the activity itself in initView.
     */
    Context activityContext;
    /**
     * Subscription of the 30-second poll. startTimer replaces it and disposeTimer ends it.
     */
    private Disposable disposable;
    public LoadingDialog loadingDialog;
    /**
     * Filled by loadShops and posted on the event bus after a successful response.
     */
    private List<Shop> shops = new ArrayList<>();
    /**
     * Read from the intent extra "is_business_type". Any value above 0 selects the eight-tab
     * layout with subtabs, platform bar and add-order area. Zero or below selects the six-tab
     * layout.
     */
    public int businessType;
    private TextView searchButton;// 搜索按钮
    public EditText searchEdit;// 搜索文本框
    ImageView clearButton;// 输入框内清除按钮
    private LinearLayout addContent;// 添加订单区域
    private SuperTextView orderButton;// 跳转到下单
    private MagicIndicator indicator;//顶部滑动分页
    private ViewPager viewPager;//对应的滑动视图栏
    CommonNavigator navigator;//顶部滑动导航栏
    List<String> tabTitles;//tab元素集合
    /**
     * Holds one page per entry of tabTitles, in the same order. Entries are swapped for the
     * instances the pager actually attaches.
     */
    private List<Fragment> fragments;//滑动fragment
    /**
     * Handler that delivers the delayed badge-refresh message 1 to handleMessage.
     */
    private WeakHandler couponContract;
    int startIndex;// 从第几个开始显示的
    /**
     * Code of the selected search tag. Empty means no tag is selected.
     */
    public String selectedCode = "";
    /**
     * Tag list shown while the type is 0. It has no courier phone tag.
     */
    private List<OrderSearchTagBean> searchTagsNew;
    /**
     * Tag list shown for every other type. It holds all four tags.
     */
    private List<OrderSearchTagBean> searchTagsAll;
    private List<TextView> searchTagViews;
    private XCFlowLayout searchTagLayout;// 搜索列表
    private LinearLayout tabContent;// 二级类型列表布局(新订单|未出餐|未支付)
    private GridView typeGrid;// 二级类型列表(新订单|未出餐|未支付)
    /**
     * Rebuilt whenever the top tab changes. It is shown in typeGrid only when it is non-empty.
     */
    private List<String> tabNames;// 二级类型名称
    /**
     * Kept parallel to tabTitles: entry i is the status code for tab i, stored as a string and
     * parsed with Integer.valueOf.
     */
    private List<String> statusValues;// 二级类型状态值
    /**
     * Kept parallel to tabTitles: entry i is the type code for tab i.
     */
    private List<String> typeValues;// 二级类型列表值
    private StringSelectAdapter typeAdapter;
    private LinearLayout platformContainer;// 底部平台容器
    private RelativeLayout platformAllLayout;// 全部按钮布局
    private SuperTextView platformAllText;// 全部按钮
    private ImageView platformImage;// 全部图片
    private GridView platformGrid;// 平台列表
    private ItemListAdapter platformAdapter;// 平台列表Adapter
    private List<PlatformTypeIconBean> platformIcons;// 平台数据源
    private InitAppConfig appConfig;// 配置项
    /**
     * Screen width divided by the tab count, computed in the navigator's getCount.
     */
    int tabWidth = 0;
    /**
     * Together with tabStatus, this is the filter last sent to the visible page. The pair 0/0 is
     * the only state that keeps the poll running.
     */
    private int tabType = 0;// 第一层tab类型
    private int tabStatus = 0;// 第一层tab状态
    /**
     * -2 means no platform is chosen, as set by the "全部" button.
     */
    private int platformType = -2;
    public int newCount;
    public int notPreparationCount;
    public int userCancelCount;
    public int refundCount;
    /**
     * Holds the page whose print timer applyFilter releases before it switches pages. It starts as
     * page 0 and then follows the last page that was filtered.
     */
    Fragment firstFragment;
    public int waitCount;
    public int pickupCount;
    public int deliveryCount;
    public int deliveryCancelCount;
    public int finishCount;
    /**
     * Stays 0 until the first successful stats response. That response sets it to 1, so the subtab
     * names are rebuilt from counts only once.
     */
    private int statsLoaded = 0;
    public int unusualCount;
    public int waitPayCount;
    /**
     * Refreshed from viewPager.getCurrentItem() before each use, and read again in onDestroy.
     */
    private Fragment currentFragment;
    public int reminderCount;
    /**
     * Only ever reset to 0, in the stats callback.
     */
    public int statsPending;





    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_new_list;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Sent by bindIndicatorClip after each stats response. Badge labels are filled only
            // inside getTitleView, when title views are built, so this call is what makes new counts
            // appear on the top tabs.
            case 1:
                navigator.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void loading(int i) {

    }

    @Override
    public void dismissLoading() {

    }

    //是否显示右侧按钮
    public int showNavRight;
    /**
     * Runs after initView, because it reads views that initView looks up, and before initListener,
     * which needs couponContract created here. It sets up the search tags, the tab lists, the
     * pages and the navigator, then starts loading config and stats.
     */
    @Override
    protected void initData() {
        initToolbar();
        mTitleName.setText("配送订单");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        couponContract = new WeakHandler<>(this);
        platformIcons = new ArrayList<>();
        showNavRight = getIntent().getIntExtra("is_show_nav_right_btn", 0);
        // A missing extra gives 0, which selects the six-tab layout.
        businessType = getIntent().getIntExtra("is_business_type", 0);

        if (businessType > 0) {
            addContent.setVisibility(View.VISIBLE);
        } else {
            addContent.setVisibility(View.GONE);
        }

        searchTagsNew = new ArrayList<>();
        searchTagsAll = new ArrayList<>();
        OrderSearchTagBean orderSearchTagBean1 = new OrderSearchTagBean();
        if (businessType > 0) {
            orderSearchTagBean1.id = 1;
            orderSearchTagBean1.name = "流水号";
            orderSearchTagBean1.code = "day_sn";
            orderSearchTagBean1.setTypeSelect(false);
        }

        OrderSearchTagBean orderSearchTagBean2 = new OrderSearchTagBean();
        orderSearchTagBean2.id = 2;
        orderSearchTagBean2.name = "顾客手机号";
        orderSearchTagBean2.code = "receiver_mobile";
        orderSearchTagBean2.setTypeSelect(false);

        OrderSearchTagBean orderSearchTagBean3 = new OrderSearchTagBean();
        orderSearchTagBean3.id = 3;
        orderSearchTagBean3.name = "配送员手机号";
        orderSearchTagBean3.code = "courier_tel";
        orderSearchTagBean3.setTypeSelect(false);

        OrderSearchTagBean orderSearchTagBean4 = new OrderSearchTagBean();
        orderSearchTagBean4.id = 4;
        orderSearchTagBean4.name = "收件地址";
        orderSearchTagBean4.code = "receiver_address";
        orderSearchTagBean4.setTypeSelect(false);
        // Both lists share the same bean objects, so a selection flag set through one list is seen
        // through the other.
        searchTagsNew.add(orderSearchTagBean1);
        searchTagsNew.add(orderSearchTagBean2);
        searchTagsNew.add(orderSearchTagBean4);

        searchTagsAll.add(orderSearchTagBean1);
        searchTagsAll.add(orderSearchTagBean2);
        searchTagsAll.add(orderSearchTagBean3);
        searchTagsAll.add(orderSearchTagBean4);
        searchTagLayout = (XCFlowLayout) findView(R.id.xcf_layout);


        tabTitles = new ArrayList<>();// tab对应的文本数组
        statusValues = new ArrayList<>();
        typeValues = new ArrayList<>();

        // The three lists must stay the same length and order. For example, business tab 5 "退款"
        // maps to status 19 and type 0. Fragment i gets statusValues[i] and typeValues[i] as its
        // arguments.
        if (businessType > 0) {
            tabTitles.add("新订单");
            tabTitles.add("待抢单");
            tabTitles.add("取件中");
            tabTitles.add("配送中");
            tabTitles.add("取消");
            tabTitles.add("退款");
            tabTitles.add("催单");
            tabTitles.add("完成");
            statusValues.add("0");
            statusValues.add("1");
            statusValues.add("2");
            statusValues.add("3");
            statusValues.add("5");
            statusValues.add("19");
            statusValues.add("12");
            statusValues.add("4");
            typeValues.add("0");
            typeValues.add("1");
            typeValues.add("1");
            typeValues.add("1");
            typeValues.add("1");
            typeValues.add("0");
            typeValues.add("0");
            typeValues.add("1");
            platformContainer.setVisibility(View.VISIBLE);
        } else {
            tabTitles.add("待抢单");
            tabTitles.add("取件中");
            tabTitles.add("配送中");
            tabTitles.add("取消");
            tabTitles.add("未支付");
            tabTitles.add("完成");
            statusValues.add("1");
            statusValues.add("2");
            statusValues.add("3");
            statusValues.add("5");
            statusValues.add("0");
            statusValues.add("4");
            typeValues.add("1");
            typeValues.add("1");
            typeValues.add("1");
            typeValues.add("1");
            typeValues.add("1");
            typeValues.add("1");
            platformContainer.setVisibility(View.GONE);
        }

        tabNames = new ArrayList<>();
        // These initial subtab names carry no counts. The first stats response replaces them with
        // counted names.
        if (businessType > 0) {
            tabNames.add("新订单");
            tabNames.add("未出餐");
            tabNames.add("未支付");
        }


        fragments = new ArrayList<>();

        // 二级类型(新订单|未出餐|未支付)
        typeAdapter = new StringSelectAdapter(OrderNewListActivity.this, tabNames);
        typeGrid.setAdapter(typeAdapter);

        // The starting filter matches tab 0 of each layout. Business tab "新订单" is status 0 with
        // type 0, and non-business tab "待抢单" is status 1 with type 1.
        if (businessType > 0) {
            tabType = 0;// 第一层tab类型
            tabStatus = 0;// 第一层tab状态
        } else {
            tabType = 1;
            tabStatus = 1;
        }

        // 按回车键进行搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    currentFragment = fragments.get(viewPager.getCurrentItem());
                    if (currentFragment instanceof OrderNewListFragment) {
                        ((OrderNewListFragment) currentFragment).reload();
                    }
                    return true;
                }
                return false;
            }
        });

        // Gaining focus shows the tag set for the current type, and losing focus removes every tag
        // view. A tag picked earlier stays highlighted through selectedCode.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {// 有焦点
                    currentFragment = fragments.get(viewPager.getCurrentItem());
                    if (currentFragment instanceof OrderNewListFragment) {
                        if (tabType == 1) {
                            showSearchTags(searchTagsAll);
                        } else {
                            showSearchTags(searchTagsNew);
                        }

                    }
                } else {// 无焦点
                    searchTagLayout.removeAllViews();
                }
            }
        });

        // 搜索按钮
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps that SignUtil.isFastClick flags are dropped, so one tap starts
                // only one reload.
                if (SignUtil.isFastClick()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                currentFragment = fragments.get(viewPager.getCurrentItem());
                if (currentFragment instanceof OrderNewListFragment) {
                    ((OrderNewListFragment) currentFragment).reload();
                }
            }
        });


        // 清除按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text and then firing the search button reloads the page with an
                // empty query. Rapid use is still filtered by isFastClick.
                searchEdit.setText("");
                searchButton.callOnClick();
            }
        });

        // 添加订单按钮
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen with RESULT_OK rather than opening an order form itself.
                Intent mIntent = new Intent();
                mIntent.putExtra("back_type", "back");
                // The caller receives back_type "back" once this screen closes.
                OrderNewListActivity.this.setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        // Badge labels are filled only when title views are built. Calling notifyDataSetChanged on
        // this navigator is therefore the way counts are redrawn.
        navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                //每个的宽度
                tabWidth = ScreenUtils.getScreenWidth() / tabTitles.size();
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //底部指示器配置
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Draws an 18 dp by 2 dp rounded line in the selected title colour.
                indicator.setColors(Color.parseColor("#FFE94F0F"));
                indicator.setLineWidth(SignUtil.dp2px(18));
                indicator.setLineHeight(SignUtil.dp2px(2));
                indicator.setRoundRadius(SignUtil.dp2px(1));
                indicator.setLeft(-60);
                indicator.setMode(2);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                badgePagerTitleView.setAutoCancelBadge(false);
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setTextSize(13);
                // Both branches set the same text.
                if (businessType > 0) {
                    titleView.setText(tabTitles.get(index));
                } else {
                    titleView.setText(tabTitles.get(index));
                }

                titleView.setNormalColor(Color.parseColor("#FF666666"));
                titleView.setSelectedColor(Color.parseColor("#FFE94F0F"));
                // In the business layout, widths come from padding. The first tab gets a 10 dp
                // left inset and the others 2 dp, with 18 dp on the right. The six-tab layout uses
                // the fixed tabWidth instead.
                if (businessType > 0) {
                    if (index == 0) {
                        titleView.setPadding(SignUtil.dp2px(10), 0, SignUtil.dp2px(18), 0);
                    } else {
                        titleView.setPadding(SignUtil.dp2px(2), 0, SignUtil.dp2px(18), 0);
                    }
                } else {
                    //设置平分宽度
                    titleView.setWidth(tabWidth);
                }

                badgePagerTitleView.setInnerPagerTitleView(titleView);
                // Moving the pager fires onPageSelected, and so applyFilterForTab, only when the
                // index differs from the current page.
                badgePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                // Inflated with no parent, so the badge layout's own root params are not applied.
                // Its image view is hidden, leaving only the number.
                View customLayout = LayoutInflater.from(context).inflate(R.layout.order_top_red_num_bg, null);
                final TextView label = customLayout.findViewById(R.id.numerLabel);
                final ImageView noBindImageView = customLayout.findViewById(R.id.nobindImageView);
                noBindImageView.setVisibility(View.GONE);
                badgePagerTitleView.setBadgeView(customLayout);
                // Shifts the badge left from the title's right edge: 6 dp for business tab 0, 10
                // dp for the other business tabs, and 4 dp in the six-tab layout.
                if (businessType > 0) {
                    if (index == 0) {// 角标开始索引
                        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(6)));// 角标x偏移
                    } else {
                        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(10)));// 角标x偏移
                    }
                } else {
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(4)));// 角标x偏移
                }

                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, SignUtil.dp2px(3)));// 角标y偏移
                // Each layout has its own index-to-count mapping, so the badge binder must match
                // the tab list chosen in initData.
                if (businessType > 0) {
                    bindNewBadge(label, index);
                } else {
                    bindBadge(label, index);
                    // Tabs 3 and 5 are 10 px narrower, for example 170 px instead of 180 px.
                    if (index == 3 || index == 5) {
                        titleView.setWidth(tabWidth - 10);
                    }
                }

                return badgePagerTitleView;
            }
        });

        // The first notifyDataSetChanged draws the tabs with all counts still at 0. Badges stay
        // hidden until a stats response arrives.
        indicator.setNavigator(navigator);
        navigator.notifyDataSetChanged();
        // Taken from the intent extra "index", with 0 if absent.
        startIndex = getIntent().getIntExtra("index", 0);
        loadingDialog = new LoadingDialog(this);

        // Each page gets its tab index plus the parsed status and type codes as arguments. For
        // example, "19" becomes the int 19 for business tab 5.
        if (tabTitles != null && tabTitles.size() > 0) {
            for (int i = 0; i < tabTitles.size(); i++) {
                Fragment fragment = new OrderNewListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putInt("statusIndex", Integer.valueOf(statusValues.get(i)));
                bundle.putInt("typeIndex", Integer.valueOf(typeValues.get(i)));
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        // Pages come from the prebuilt list rather than being created on demand.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            @NonNull
            public Fragment getItem(int i) {
                // Sets firstFragment to page 0 on the first getItem call, unless applyFilter has
                // already set it.
                if (firstFragment == null) {
                    if (fragments != null && fragments.size() > 0) {
                        firstFragment = fragments.get(0);
                    }
                }
                return fragments.get(i);
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After the activity is recreated, the FragmentManager can return a restored page
                // instead of the one from getItem. Writing it back keeps the fragments list
                // pointing at the attached instances.
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (Fragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        });
        ViewPagerHelper.bind(indicator, viewPager);
        // With a limit equal to the tab count, every page stays attached, so switching tabs does
        // not destroy pages or their timers.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Called on swipes and on tab clicks that change the page.
                applyFilterForTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 设置默认显示的图标
        loadInitConfig();
        // Clears every platform selection, highlights the "全部" button and reloads the current page
        // with no platform filter.
        platformAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (platformIcons != null && platformIcons.size() > 0) {
                    for (PlatformTypeIconBean bean : platformIcons) {
                        bean.selectItem = false;
                    }
                    platformAdapter.setData(platformIcons);
                }
                platformType = -2;// 全部
                platformAllText.setSolid(OrderNewListActivity.this.getResources().getColor(R.color.app_main_color_red));
                applyFilter(tabType, tabStatus, 1, platformType, 0);

            }
        });

        platformAdapter = new ItemListAdapter(this, platformIcons);
        // Tapping an unselected platform filters by its from_type. Tapping the selected one again
        // goes back to all platforms, -2. In both cases the "全部" button turns grey.
        platformAdapter.setOnItemClickListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformTypeIconBean item, int position) {
                if (!item.selectItem) {
                    item.selectItem = true;
                    platformType = item.from_type;// 平台
                } else {
                    item.selectItem = false;
                    platformType = -2;// 全部订单列表
                }
                platformAdapter.setSelectedPosition(position);
                platformAllText.setSolid(OrderNewListActivity.this.getResources().getColor(R.color.section_text_color));
                applyFilter(tabType, tabStatus, 1, platformType, 0);
            }
        });
        platformGrid.setAdapter(platformAdapter);

        // The timer starts here only in the business layout, where the starting filter is 0/0.
        startTimer();
        loadOrderStats();

    }

    @Override
    protected void initListener() {
        // Registration is undone in onDestroy. Giving couponContract this activity as its listener
        // is what lets message 1 reach handleMessage.
        EventBus.getInstance().register(this);
        couponContract.setListener(this);
        typeGrid.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        // Only looks up views. initData depends on these being non-null.
        activityContext = this;
        mTitleName = (TextView) findView(R.id.head_title_name);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        mRightName = (TextView) findView(R.id.head_title_right_name);

        clearButton = (ImageView) findView(R.id.iv_list_head_clear);
        searchButton = (TextView) findView(R.id.tv_search_btn);
        searchEdit = findViewById(R.id.et_search_text);
        addContent = (LinearLayout) findView(R.id.ll_order_add_content);
        orderButton = (SuperTextView) findView(R.id.tv_order_btn);
        indicator = findViewById(R.id.mi_top_indicator);
        viewPager = findViewById(R.id.vp_top_view_pager);
        //二级TAB
        tabContent = (LinearLayout) findView(R.id.ll_top_item_content);
        typeGrid = findViewById(R.id.gv_item_type_grid);
        //底部
        platformContainer = findViewById(R.id.ll_bottom_platform_content);
        //全部按钮
        platformAllLayout = findViewById(R.id.rl_platform_all);
        platformAllText = findViewById(R.id.tv_platform_text_all);
        platformImage = findViewById(R.id.iv_platform_img);
        platformGrid = findViewById(R.id.gv_platform_grid);
    }

    /**
     * 获取订单统计数量
     */
    protected void loadOrderStats() {
        // The sign is computed over the other four params and added last, so it is not part of its
        // own input.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        Rx.request(Rx.create().getOrderStatsNum(params), new Rx.Callback<Result<OrderStatsNumBean>>() {
            @Override
            public void result(boolean error, Result<OrderStatsNumBean> result) {
                // On failure, all counts keep their previous values and no badge refresh is
                // scheduled.
                if (error) {
                    return;
                }
                OrderStatsNumBean statsBean = result.data;
                newCount = statsBean.getNews();
                notPreparationCount = statsBean.getNot_preparation();
                waitCount = statsBean.getWait();
                pickupCount = statsBean.getPickup();
                deliveryCount = statsBean.getDelivery();
                deliveryCancelCount = statsBean.getDelivery_cancel();
                userCancelCount = statsBean.getUser_cancel();
                finishCount = statsBean.getFinish();
                unusualCount = statsBean.getUnusual();
                waitPayCount = statsBean.getWait_pay();
                reminderCount = statsBean.getReminder_count();
                refundCount = statsBean.getRefund_count();
                statsPending = 0;
                // The subtab names are rebuilt only on the first response. Later responses change
                // only the badges, until applyFilterForTab rebuilds the names for tab 0 or tab 7.
                if (statsLoaded == 0) {
                    statsLoaded = 1;
                    tabNames.clear();
                    if (businessType > 0) {
                        buildNewTabNames();
                    }
                }
                // Schedules the redraw that shows the counts just stored.
                bindIndicatorClip();
            }
        });
    }



    /**
     * Signs its params with SignUtil.sign rather than with md5 over joined params.
     */
    public void loadShops() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(OrderNewListActivity.this));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getShopInfo(params), new Rx.Callback<Result<List<Shop>>>() {
            @Override
            public void result(boolean error, Result<List<Shop>> result) {
                if (shops == null) {
                    shops = new ArrayList<>();
                }
                // On failure, an empty-marked Shop is appended and no event is posted.
                if (error) {
                    Shop item = new Shop();
                    item.setEmpty(true);
                    shops.add(item);
                    return;
                }
                shops.clear();
                shops.addAll(result.data);
                // A successful response replaces the whole list before it is posted as event 191.
                EventBus.getInstance().post(191, shops);
            }
        });
    }

    /**
     * 绑定栏目集合
     */
    private void buildNewTabNames() {
        // A count above 0 is appended directly to the name. For example, newCount 3 gives "新订单3",
        // and 0 gives plain "新订单".
        if (newCount > 0) {
            tabNames.add("新订单" + newCount);
        } else {
            tabNames.add("新订单");
        }

        if (notPreparationCount > 0) {
            tabNames.add("未出餐" + notPreparationCount);
        } else {
            tabNames.add("未出餐");
        }

        if (waitPayCount > 0) {
            tabNames.add("未支付" + waitPayCount);
        } else {
            tabNames.add("未支付");
        }

        // The selected value must equal the built string exactly, count included, for the adapter
        // to mark "新订单3" as selected.
        if (newCount > 0) {
            typeAdapter.setSelectedValue("新订单" + newCount);
        } else {
            typeAdapter.setSelectedValue("新订单");
        }

    }

    /**
     * 切换顶部tab后更新二级类型和订单列表
     *
     * @param position
     */
    private void applyFilterForTab(int position) {
        // Tab 0 rebuilds the three subtabs and tab 7 builds two. For every other tab the list
        // stays empty and the grid is hidden.
        tabNames.clear();
        if (position == 0 && businessType > 0) {
            buildNewTabNames();
        }
        boolean isFinishTab = false;
        // Tab 7 offers "已完成", with its count, and "全部列表". It sets type 1 with status 4, the same
        // codes the list holds for index 7.
        if (position == 7 && businessType > 0) {
            if (finishCount > 0) {
                tabNames.add("已完成" + finishCount);
            } else {
                tabNames.add("已完成");
            }
            tabNames.add("全部列表");
            if (finishCount > 0) {
                typeAdapter.setSelectedValue("已完成" + finishCount);
            } else {
                typeAdapter.setSelectedValue("已完成");
            }
            isFinishTab = true;
            tabType = 1;
            tabStatus = 4;
        }

        // Both branches make the same call with isOrderButtonFilter 1, which marks the filter as
        // coming from a top-tab change. The else branch first loads the codes for the new tab.
        if (isFinishTab) {
            applyFilter(tabType, tabStatus, 1, platformType, 1);
        } else {
            tabType = Integer.valueOf(typeValues.get(position));
            tabStatus = Integer.valueOf(statusValues.get(position));
            applyFilter(tabType, tabStatus, 1, platformType, 1);
        }

        // The adapter is refreshed only when there are names to show.
        if (tabNames.size() > 0) {
            tabContent.setVisibility(View.VISIBLE);
            typeAdapter.notifyDataSetChanged();
        } else {
            tabContent.setVisibility(View.GONE);
        }

        // The visible tag set follows the new type while the search box keeps focus. Type 0 shows
        // the short set and any other type shows the full set.
        if (searchEdit != null) {
            // 搜索文本框有焦点
            if (searchEdit.isFocused()) {
                if (tabType == 0) {
                    showSearchTags(searchTagsNew);
                } else {
                    showSearchTags(searchTagsAll);
                }
            }
        }
    }

    /**
     * 绑定订单红点
     *
     * @param label
     * @param position
     */
    private void bindNewBadge(TextView label, int position) {
        // Tab 0's badge sums three counts. For example, new 3, wait-pay 1 and not-prepared 2 shows
        // 6. It hides only when all three are 0 or below.
        if (position == 0) {
            if (newCount > 0 || waitPayCount > 0 || notPreparationCount > 0) {
                int badgeCount = newCount + waitPayCount + notPreparationCount;
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(badgeCount));
            } else {
                // INVISIBLE keeps the badge's space in the layout, while GONE, used by most other
                // tabs, removes it.
                label.setVisibility(View.INVISIBLE);
            }

        } else if (position == 1) {
            if (waitCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(waitCount));
            } else {
                label.setVisibility(View.INVISIBLE);
            }

        } else if (position == 2) {
            if (pickupCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(pickupCount));
            } else {
                label.setVisibility(View.GONE);
            }


        } else if (position == 3) {
            if (deliveryCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(deliveryCount));
            } else {
                label.setVisibility(View.GONE);
            }

        } else if (position == 4) {// 退单数量
            if (userCancelCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(userCancelCount));
            } else {
                label.setVisibility(View.GONE);
            }
        } else if (position == 5) {
            if (refundCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(refundCount));
            } else {
                label.setVisibility(View.GONE);
            }
        } else if (position == 6) {
            if (reminderCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(reminderCount));
            } else {
                label.setVisibility(View.GONE);
            }

        } else if (position == 7) {
            if (finishCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(finishCount));
            } else {
                label.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Maps the six-tab layout to counts: wait, pickup, delivery, user cancel, wait pay and finish,
     * for indices 0 to 5.
     */
    private void bindBadge(TextView label, int position) {
        if (position == 0) {
            if (waitCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(waitCount));
            } else {
                label.setVisibility(View.INVISIBLE);
            }

        } else if (position == 1) {
            if (pickupCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(pickupCount));
            } else {
                label.setVisibility(View.GONE);
            }

        } else if (position == 2) {
            if (deliveryCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(deliveryCount));
            } else {
                label.setVisibility(View.GONE);
            }

        } else if (position == 3) {
            if (userCancelCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(userCancelCount));
            } else {
                label.setVisibility(View.GONE);
            }


        } else if (position == 4) {
            if (waitPayCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(waitPayCount));
            } else {
                label.setVisibility(View.INVISIBLE);
            }

        } else if (position == 5) {
            if (finishCount > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(String.valueOf(finishCount));
            } else {
                label.setVisibility(View.INVISIBLE);
            }

        }
    }


    private void showSearchTags(List<OrderSearchTagBean> tags) {
        // An empty list returns before the layout is cleared, so any tags already shown stay on
        // screen.
        if (tags.size() == 0) return;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins and paddings here are raw pixels, not dp.
        layoutParams.setMargins(10, 10, 10, 10);
        if (searchTagLayout != null) {
            searchTagLayout.removeAllViews();
        }
        searchTagViews = new ArrayList<>();
        int textColor = ContextCompat.getColor(this, R.color.white);
        for (int i = 0; i < tags.size(); i++) {
            final OrderSearchTagBean tag = tags.get(i);
            final TextView textView = new TextView(this);
            textView.setPadding(20, 10, 20, 10);
            textView.setText(tag.name);
            textView.setTextSize(12);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            // A tag whose code equals selectedCode is redrawn highlighted and marked selected, so
            // a choice made earlier survives a redraw of the tags.
            if (!TextUtils.isEmpty(selectedCode) && !TextUtils.isEmpty(tag.code) && tag.code.equals(selectedCode)) {
                textView.setBackgroundResource(R.drawable.bg_exception_tag_line);
                tag.setTypeSelect(true);
            } else {
                textView.setBackgroundResource(R.drawable.bg_search_tag);
            }
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the list this view was built from, so clicks resolve against the set
                    // on screen.
                    onSearchTagClick(tags, v);
                }
            });
            searchTagLayout.addView(textView, layoutParams);
            searchTagViews.add(textView);
        }
    }

    /**
     * Finds the clicked tag by its visible text. A second click on the selected tag clears
     * selectedCode, and a click on another tag makes it the only selected one. Either way the
     * visible page reloads.
     */
    private void onSearchTagClick(List tags, View view) {
        TextView textView = (TextView) view;
        // Resets every tag view first, so at most one tag stays highlighted after the loop.
        if (searchTagViews.size() > 0) {
            for (TextView tagView : searchTagViews) {
                tagView.setBackgroundResource(R.drawable.bg_search_tag);
            }
        }
        for (OrderSearchTagBean bean : (List<OrderSearchTagBean>) tags) {
            // Text is compared with bean.name after trimming, so two tags with equal names would
            // both match.
            if (textView.getText().toString().trim().equals(bean.name)) {
                if (bean.isTypeSelect()) {
                    bean.setTypeSelect(false);
                    textView.setBackgroundResource(R.drawable.bg_search_tag);
                    selectedCode = "";
                } else {
                    bean.setTypeSelect(true);
                    textView.setBackgroundResource(R.drawable.bg_search_tag_line);
                    selectedCode = bean.code;
                }
                // The keyboard hide and reload run only for the matching tag.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                currentFragment = fragments.get(viewPager.getCurrentItem());
                if (currentFragment instanceof OrderNewListFragment) {
                    ((OrderNewListFragment) currentFragment).reload();
                }
            } else {
                bean.setTypeSelect(false);
            }
        }
    }

    // 底部平台多选按钮
    private void loadInitConfig() {
        // Skips the request when no stored token exists. The platform grid then stays empty.
        String token = (String) PreferenceHelper.get("user_apitoken", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(OrderNewListActivity.this));
        // The sign is built the same way as in loadOrderStats.
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        Rx.request(Rx.create().getInitConfig(params), new Rx.Callback<Result<InitAppConfig>>() {
            @Override
            public void result(boolean error, Result<InitAppConfig> result) {
                if (error) {
                    return;
                }
                appConfig = result.data;
                if (appConfig != null) {
                    if (businessType > 0) {
                        // Platform icons are shown only in the business layout, and only when the
                        // config lists at least one.
                        if (appConfig.from_type_img != null && appConfig.from_type_img.size() > 0) {
                            platformIcons.addAll(appConfig.from_type_img);
                            platformAdapter.setData(platformIcons);
                            // One column per icon keeps the platforms in a single row. For
                            // example, five icons give five columns.
                            platformGrid.setNumColumns(platformIcons.size());
                        }

                    }
                    // The config is broadcast as event 190 and saved as JSON under
                    // "init_app_config", even when no icons were added.
                    EventBus.getInstance().post(190, appConfig);
                    PreferenceHelper.put("init_app_config", JsonUtils.toJson(appConfig));
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while no subtab names exist.
        if (tabNames != null && tabNames.size() > 0) {
            String tabName = tabNames.get(position);
            typeAdapter.setSelectedValue(tabName);

            if (businessType > 0) {
                // contains is used because names may carry a count suffix. For example, "未出餐2"
                // gives type 0 with status 11, and "全部列表" gives type 0 with status -1.
                if (tabName.contains("新订单")) {
                    tabType = 0;
                    tabStatus = 0;
                } else if (tabName.contains("未出餐")) {
                    tabType = 0;
                    tabStatus = 11;
                } else if (tabName.contains("未支付")) {
                    tabType = 1;
                    tabStatus = 0;
                } else if (tabName.contains("已完成")) {
                    tabType = 1;
                    tabStatus = 4;
                } else if (tabName.contains("全部列表")) {
                    tabType = 0;
                    tabStatus = -1;
                }
            }


            // In the six-tab layout the branch above is skipped, so the click reloads with the
            // current type and status unchanged.
            applyFilter(tabType, tabStatus, 1, platformType, 0);

            if (searchEdit != null) {
                // 搜索文本框有焦点
                if (searchEdit.isFocused()) {
                    if (tabType == 0) {
                        showSearchTags(searchTagsNew);
                    } else {
                        showSearchTags(searchTagsAll);
                    }
                }
            }

        }
    }


    /**
     * 更新订单列表数据
     *
     * @param tabType
     * @param statusIndex
     * @param page
     * @param platformType
     * @param isOrderButtonFilter
     */
    private void applyFilter(int tabType, int statusIndex, int page, int platformType, int isOrderButtonFilter) {
        // Releases the previous page's print timer before the filter moves to the current page.
        if (firstFragment != null) {
            ((OrderNewListFragment) firstFragment).releasePrintTimer();
        }
        // Applies to whichever page is on screen, not to a page chosen by the caller.
        currentFragment = fragments.get(viewPager.getCurrentItem());
        firstFragment = currentFragment;
        if (currentFragment instanceof OrderNewListFragment) {
            // Every filter change also refreshes the counts, which in turn schedules a badge
            // redraw.
            loadOrderStats();// 更新统计数量
            ((OrderNewListFragment) currentFragment).setFilter(tabType, statusIndex, page, platformType, isOrderButtonFilter);
        }


        // Reads the fields, not the parameters. A filter of 0/0 keeps or restarts the poll, and
        // any other filter stops it.
        if (this.tabType != 0 || tabStatus != 0) {
            disposeTimer();
        } else {
            startTimer();// 开启定时器
        }
    }

    /**
     * Disposes any running poll first, so at most one subscription exists. Nothing starts unless
     * the filter is 0/0.
     */
    private void startTimer() {
        disposeTimer();
        if (tabType == 0 && tabStatus == 0) {
            // The first tick comes 30 seconds after subscribing. Ticks are delivered on the main
            // thread because they touch views and fragments.
            disposable = Observable.interval(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Each tick refreshes the counts and reloads the page on screen at
                            // that moment.
                            currentFragment = fragments.get(viewPager.getCurrentItem());
                            if (currentFragment instanceof OrderNewListFragment) {
                                loadOrderStats();// 更新统计数量
                                ((OrderNewListFragment) currentFragment).reload();
                            }
                        }
                    });
        }
    }


    /**
     * Disposing leaves the reference in place. Disposing the same subscription again has no
     * further effect.
     */
    private void disposeTimer() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void requestError(int i, Throwable throwable) {

    }

    @Override
    public <T> void requestSuccess(int i, T t) {

    }

    @Override
    public <T> void update(int code, T data) {
        // Codes 183 and 189 refresh the counts and reapply the current filter to the visible page.
        // Code 192 refreshes only the counts.
        switch (code) {
            case 183:
                loadOrderStats();// 更新统计数量
                applyFilter(tabType, tabStatus, 1, platformType, 0);
                break;
            case 192:
                loadOrderStats();// 更新统计数量
                break;
            case 189:
                loadOrderStats();// 更新统计数量
                applyFilter(tabType, tabStatus, 1, platformType, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus so no updates arrive for this activity after it is
        // destroyed.
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (couponContract != null) {
            // Removes only pending messages with what 5.
            couponContract.removeMessages(5);
        }
        disposeTimer();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Releases the print timer of the page last made current.
        if (currentFragment != null) {
            ((OrderNewListFragment) currentFragment).releasePrintTimer();
        }
    }

    /**
     * The delayed message is posted before the reflection, so the badges are refreshed even if the
     * reflection below throws.
     */
    public void bindIndicatorClip() {
        // Delivered as message 1 to handleMessage about one second later. Each stats response
        // posts its own message.
        couponContract.sendEmptyMessageDelayed(1, 1000);
        try {
            // Reads private containers of CommonNavigator by field name and turns off child
            // clipping, so badge views placed past a title's bounds are not cut off.
            ViewGroup scrollView = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mScrollView");
            scrollView.setClipChildren(false);
            ViewGroup indicatorContainer = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mIndicatorContainer");
            indicatorContainer.setClipChildren(false);
            ViewGroup titleContainer = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mTitleContainer");
            titleContainer.setClipChildren(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
