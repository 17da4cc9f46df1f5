/*
 * Shows delivery orders in a tabbed pager with one list fragment per status tab, and pushes every
 * filter change (type, status, page, platform) into the fragment that is current through
 * refreshList. The is_business_type extra decides the layout. Above 0 it gives nine tabs, a meal
 * filter button, a report button, a rolling tip text and a platform filter grid; otherwise it
 * gives six tabs. loadOrderStats writes per-status counts into public fields, and tab badges read
 * those fields whenever the navigator adapter rebuilds its titles, which handleMessage does one
 * second after each stats load. Socket pushes arrive in update, feed the tip text through delayed
 * handler messages and reload stats and the list, and a 30-second timer runs only while typeIndex
 * and statusIndex are both 0.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.MealReportTypeBean;
import com.brametix.chaojisong.model.bean.OrderSearchTagBean;
import com.brametix.chaojisong.model.bean.OrderStatsNumBean;
import com.brametix.chaojisong.model.bean.OrderTopBean;
import com.brametix.chaojisong.model.bean.PlatformTypeIconBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.SocketBean;
import com.brametix.chaojisong.model.bean.SocketDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.MessageCenterActivity;
import com.brametix.chaojisong.widget.MarqueeTextView;
import com.brametix.chaojisong.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.SignUtil;
import unnamed.EventBus;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MealReportDialog;
import unnamed.PageEvents;
import unnamed.PlatformGridAdapter;
import unnamed.PrinterAddContract;
import unnamed.ReflectUtils;
import unnamed.ScreenUtils;
import unnamed.SpUtil;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.WeakHandler;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import androidx.fragment.app.FragmentPagerAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import androidx.core.content.ContextCompat;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import io.reactivex.functions.Consumer;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import androidx.annotation.NonNull;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import io.reactivex.Observable;

/**
 * new订单列表
 */
public class OrderNewTwoListActivity extends BaseActivity implements PrinterAddContract.PrinterAddView, PageEvents.Listener, EventBus.EventListener, WeakHandler.ChooseCouponListener {
    private static final String TAG = "OrderNewTwoListActivity";

    Context mContext;
    private ImageView rightBtn; //搜索
    private ImageView iv_right_two; //消息
    private TextView search_btn; //搜索
    public EditText et_search_text; //输入框
    private LinearLayout ll_order_add_content; //新增订单
    private SuperTextView tv_order_btn;
    private MagicIndicator magicIndicator; //顶部导航
    private ViewPager vp_top_view_pager;
    /**
     * Tab definitions. A tab's position in this list is also its ViewPager page and its index in
     * fragments, and each bean carries the status and type pair that its fragment is filtered by.
     */
    List<OrderTopBean> topTabs;
    /**
     * Set as a side effect of the navigator adapter's getCount: screen width divided by the tab
     * count, e.g. 1080 px over six tabs gives 180 px. It is applied only to non-business titles.
     */
    int tabWidth = 0;
    /**
     * One list fragment per tab, in topTabs order. instantiateItem overwrites each entry with the
     * instance the pager really attached, so lookups by pager position reach the live fragment.
     */
    private List<Fragment> fragments;
    /**
     * With statusIndex, the filter now in force. Both 0 means the business new-orders tab, the
     * only state in which startRefreshTimer starts the interval.
     */
    private int typeIndex = 0;
    private int statusIndex = 0;
    /**
     * Reset to -2 by the all-platforms chip or by tapping the selected platform a second time.
     */
    private int platformFilter = -2; // -2=全部, 其余为 from_type
    /**
     * Scratch reference that is reassigned from the pager's current item before almost every use;
     * onDestroy casts it to OrderNewTwoListFragment.
     */
    private Fragment currentFragment;
    //切换提示文字的时间
    private long lastMessageTime;
    public int showNavRightBtn; //是否显示右侧按钮
    /**
     * Delivers to handleMessage: what 1 rebuilds the navigator titles, and 99991 to 99993 step the
     * rolling tip text.
     */
    private WeakHandler handler;
    /**
     * Read once from the intent. Every branch tests it for a value above 0, and a missing extra
     * counts as 0.
     */
    public int businessType; //是否商家

    /**
     * Code of the chosen search tag, or empty when none is chosen; showSearchTags outlines the
     * chip whose bean code matches.
     */
    public String selectedTagCode = "";
    /**
     * The report methods replace this with a new instance before each request, so it refers to the
     * dialog of the latest request.
     */
    public LoadingDialog loadingDialog;
    /**
     * The receiver-phone and address beans are the same objects in both lists, so a selection flag
     * set through one list is seen in the other.
     */
    private List<OrderSearchTagBean> normalSearchTags, deliverySearchTags;

    private InitAppConfig appConfig;
    private int currentPosition;
    /**
     * Fragment that last received a filter; refreshList cancels its timer before the next fragment
     * takes over.
     */
    private Fragment previousFragment; //用于取消 timer

    private SuperTextView sp_top_left_meal_btn;
    private SuperTextView sp_top_meal_right_report_btn;
    private MarqueeTextView mtv_tip_text;
    private RelativeLayout ll_top_item_content;
    private LinearLayout ll_bottom_platform_content;
    /**
     * Filled from the app config in business mode and shared with platformAdapter; at most one
     * entry has selectItem set, and that entry's from_type is platformFilter.
     */
    private List<PlatformTypeIconBean> platformIcons;
    private PlatformGridAdapter platformAdapter;

    private GridView gv_platform_grid;
    private ImageView iv_platform_img; // 平台图标（未使用）
    private RelativeLayout rl_platform_all;
    private SuperTextView tv_platform_text_all;
    /**
     * Written by loadOrderStats and read by setTopBadge and setBusinessTopBadge; pendingCount is
     * reset to 0 on every successful load.
     */
    public int newCount, waitCount, pickupCount,finishCount,pendingCount, deliveryCount, notPreparationCount, reminderCount, deliveryCancelCount, refundCount, waitPayCount;
    public int unusualCount, userCancelCount;
    /**
     * Ensures the meal button text is refreshed from the first successful stats load only; after
     * that, onTopPageSelected does it.
     */
    private int statsLoaded = 0; // 0=未加载 1=已加载首次

    private Disposable timerDisposable; //定时刷新
    /**
     * Seconds between tip texts when more messages are queued, and before the default text
     * returns. The default is 15; the config overwrites it in business mode when platform icons
     * are present.
     */
    private int rollMsgTime = 15;
    /**
     * Queue of tip texts. update empties it before adding each new socket message, so a push
     * replaces whatever was waiting.
     */
    private List<String> orderMessages;
    /**
     * Replaced by getShopList on success. On failure one Shop marked empty is appended instead.
     */
    private List<Shop> shops = new ArrayList<>(); //门店列表
    // onPause 后不再刷新列表
    private boolean resumed = true;
    /**
     * True while the meal button is the active filter instead of a tab. The indicator and the
     * selected title colour change while it holds, and the next tab tap clears it.
     */
    private boolean leftMealSelected = false;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_new_two_list;
    }

    @Override
    protected void initView() {
        // Only binds views here. Listeners, tabs and fragments are set up in initData, which uses
        // these fields.
        mContext = this;
        mTitleName = findView(R.id.head_title_name); // 标题
        mToolbar = findView(R.id.head_title_toolbar); //工具栏
        mRightName = findView(R.id.head_title_right_name); //右侧扩展
        rightBtn = findView(R.id.rightBtn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.nav_search_icon);

        iv_right_two = findView(R.id.iv_right_two);
        iv_right_two.setVisibility(View.VISIBLE);
        iv_right_two.setImageResource(R.mipmap.main_msg);

        iv_list_head_clear = findView(R.id.iv_list_head_clear);//清空
        search_btn = findView(R.id.tv_search_btn);//文字
        et_search_text = findViewById(R.id.et_search_text);//输入框
        ll_order_add_content = findView(R.id.ll_order_add_content); //新增订单
        tv_order_btn = findView(R.id.tv_order_btn);

        magicIndicator = findViewById(R.id.mi_top_indicator);
        vp_top_view_pager = findViewById(R.id.vp_top_view_pager);
        ll_top_item_content = findView(R.id.ll_top_item_content);
        sp_top_left_meal_btn = findView(R.id.sp_top_left_meal_btn);
        mtv_tip_text = findView(R.id.mtv_tip_text);
        sp_top_meal_right_report_btn = findView(R.id.sp_top_meal_right_report_btn);
        ll_bottom_platform_content = findViewById(R.id.ll_bottom_platform_content);
        rl_platform_all = findViewById(R.id.rl_platform_all);
        tv_platform_text_all = findViewById(R.id.tv_platform_text_all);
        iv_platform_img = findViewById(R.id.iv_platform_img);
        gv_platform_grid = findViewById(R.id.gv_platform_grid);

    }

    @Override
    protected void initData() {
        // Order matters: tabs are built before the navigator, and fragments before the pager
        // adapter. The timer and stats load come last, once the fragments list exists.
        initToolbar();
        mTitleName.setText("配送订单");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // Created before any stats request, because fixTabClipping posts to it from the stats
        // callback; its listener is attached in initListener.
        handler = new WeakHandler<>(this);
        platformIcons = new ArrayList<>();

        // Both extras default to 0, which selects the non-business layout.
        showNavRightBtn = getIntent().getIntExtra("is_show_nav_right_btn", 0);
        businessType = getIntent().getIntExtra("is_business_type", 0);

        if (businessType > 0) {
            ll_order_add_content.setVisibility(View.VISIBLE);
        } else {
            ll_order_add_content.setVisibility(View.GONE);
        }
        // Business users get a serial-number tag first. Non-business users get a courier phone tag
        // in place of it.
        normalSearchTags = new ArrayList<>();
        deliverySearchTags = new ArrayList<>();
        if (businessType > 0) {
            OrderSearchTagBean tagBeanSign = new OrderSearchTagBean();
            tagBeanSign.id = 1;
            tagBeanSign.name = "流水号";
            tagBeanSign.code = "day_sn";
            tagBeanSign.setTypeSelect(false);
            normalSearchTags.add(tagBeanSign);
        }

        OrderSearchTagBean tagBeanTwo = new OrderSearchTagBean();
        tagBeanTwo.id = 2;
        tagBeanTwo.name = "顾客手机号";
        tagBeanTwo.code = "receiver_mobile";
        tagBeanTwo.setTypeSelect(false);

        OrderSearchTagBean tagBeanThree = new OrderSearchTagBean();
        tagBeanThree.id = 3;
        tagBeanThree.name = "配送员手机号";
        tagBeanThree.code = "courier_tel";
        tagBeanThree.setTypeSelect(false);

        OrderSearchTagBean tagBeanFour = new OrderSearchTagBean();
        tagBeanFour.id = 4;
        tagBeanFour.name = "收件地址";
        tagBeanFour.code = "receiver_address";
        tagBeanFour.setTypeSelect(false);

        normalSearchTags.add(tagBeanTwo);
        normalSearchTags.add(tagBeanFour);

        deliverySearchTags.add(tagBeanTwo);
        deliverySearchTags.add(tagBeanThree);
        deliverySearchTags.add(tagBeanFour);

        tagLayout = findView(R.id.xcf_layout);

        // Business tabs pair type index and status. New orders is (0,0) and unpaid is (1,0), so
        // both fields are needed to tell tabs apart; refund (0,19) and reminder (0,12) also use
        // type 0.
        topTabs = new ArrayList<>();

        if (businessType > 0) {
            OrderTopBean topBean = new OrderTopBean();
            topBean.setName("新订单");
            topBean.setStatus(0);
            topBean.setIndex(0);
            topBean.setCheck(1);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("待抢单");
            topBean.setStatus(1);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("取件中");
            topBean.setStatus(2);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("配送中");
            topBean.setStatus(3);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("取消");
            topBean.setStatus(5);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);


            topBean = new OrderTopBean();
            topBean.setName("退款");
            topBean.setStatus(19);
            topBean.setIndex(0);
            topBean.setCheck(0);
            topTabs.add(topBean);


            topBean = new OrderTopBean();
            topBean.setName("催单");
            topBean.setStatus(12);
            topBean.setIndex(0);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("未支付");
            topBean.setStatus(0);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("完成");
            topBean.setStatus(4);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            // The platform filter strip exists only in business mode; non-business users always
            // query with platformFilter -2.
            ll_bottom_platform_content.setVisibility(View.VISIBLE);

        } else {
            OrderTopBean topBean = new OrderTopBean();
            topBean.setName("待抢单");
            topBean.setStatus(1);
            topBean.setIndex(1);
            topBean.setCheck(1);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("取件中");
            topBean.setStatus(2);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("配送中");
            topBean.setStatus(3);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("取消");
            topBean.setStatus(5);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("未支付");
            topBean.setStatus(0);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            topBean = new OrderTopBean();
            topBean.setName("完成");
            topBean.setStatus(4);
            topBean.setIndex(1);
            topBean.setCheck(0);
            topTabs.add(topBean);

            ll_bottom_platform_content.setVisibility(View.GONE);

        }

        if (businessType > 0) {
            sp_top_left_meal_btn.setVisibility(View.VISIBLE);
            sp_top_meal_right_report_btn.setVisibility(View.VISIBLE);
        } else {
            sp_top_left_meal_btn.setVisibility(View.GONE);
            sp_top_meal_right_report_btn.setVisibility(View.GONE);
        }


        fragments = new ArrayList<>();

        // Matches the first tab of each layout: business starts on new orders (0,0), which lets
        // startRefreshTimer run, and others start on waiting orders (1,1).
        if (businessType > 0) {
            typeIndex = 0;
            statusIndex = 0;
        } else {
            typeIndex = 1;
            statusIndex = 1;
        }


        //查询订单
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent.setClass(mContext, OrderSearchListActivity.class);
                // Passes the business flag on to the search page.
                mIntent.putExtra("is_business_type", businessType);
                startActivity(mIntent);
            }
        });


        //右上角消息
        iv_right_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent.setClass(mContext, MessageCenterActivity.class);
                // Opens the message center with both message extras set to 0.
                mIntent.putExtra("message_data_one", 0);
                mIntent.putExtra("message_data_two", 0);
                startActivity(mIntent);
            }
        });


        //键盘搜索
        et_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard search action, the keyboard is hidden and the current page
                // reloads from page 1; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索键

                    //隐藏键盘
                    InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(et_search_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The pager position indexes fragments directly, so fragments must stay
                    // aligned with topTabs.
                    currentFragment = fragments.get(vp_top_view_pager.getCurrentItem());
                    if (currentFragment instanceof OrderNewTwoListFragment) {
                        ((OrderNewTwoListFragment) currentFragment).refresh(1);
                    }
                    return true; // 处理了搜索键

                }
                return false;
            }
        });

        et_search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                new StringBuilder().append("焦点状态：").append(hasFocus);
                // Gaining focus shows the tag list for the mode, with normal tags for business
                // users and delivery tags for others; losing focus removes every chip.
                if (hasFocus) {
                    currentFragment = fragments.get(vp_top_view_pager.getCurrentItem());
                    if (currentFragment instanceof OrderNewTwoListFragment) {

                        if (businessType > 0) {
                            showSearchTags(normalSearchTags);
                        } else {
                            showSearchTags(deliverySearchTags);
                        }

                    }

                } else {
                    tagLayout.removeAllViews();
                }
            }
        });


        //搜索按钮
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeated taps within isFastClick's window are dropped so that one search does
                // not trigger several reloads.
                if (SignUtil.isFastClick()) {
                    return;
                }

                //隐藏键盘
                InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(et_search_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                currentFragment = fragments.get(vp_top_view_pager.getCurrentItem());
                if (currentFragment instanceof OrderNewTwoListFragment) {
                    ((OrderNewTwoListFragment) currentFragment).refresh(1);
                }


            }
        });


        //输入框清空时刷新
        et_search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,

                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box is emptied, page 1 is reloaded so the list is no longer filtered by
                // the old text.
                if (s.length() == 0) {
                    currentFragment = fragments.get(vp_top_view_pager.getCurrentItem());
                    if (currentFragment instanceof OrderNewTwoListFragment) {
                        ((OrderNewTwoListFragment) currentFragment).refresh(1);
                    }

                }
            }

        });


        //清空按钮
        iv_list_head_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }

        });


        tv_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with back_type set to back to the caller, then closes this
                // screen.
                Intent intent = new Intent();
                intent.putExtra("back_type","back");
                setResult(RESULT_OK,intent);
                finish();
            }
        });


        //初始化顶部导航条
        magicNavigator = new CommonNavigator(this);
        magicNavigator.setAdapter(new CommonNavigatorAdapter() {
            //顶部导航条个数
            @Override
            public int getCount() {

                // Computing tabWidth here ensures it holds the current tab count before
                // getTitleView is called for any title.
                tabWidth = ScreenUtils.getScreenWidth() / topTabs.size();
                return topTabs.size();
            }

            //指示器
            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);

                // The underline is white while the meal filter is active and the theme colour
                // otherwise.
                if (leftMealSelected) {
                    indicator.setColors(mContext.getResources().getColor(R.color.white));
                } else {
                    indicator.setColors(mContext.getResources().getColor(R.color.app_theme_btn_bg));
                }

                //下划线宽度
                indicator.setLineWidth(SignUtil.dp2px(18));
                indicator.setLineHeight(SignUtil.dp2px(2));
                indicator.setRoundRadius(SignUtil.dp2px(1));
                indicator.setLeft(-10);
                indicator.setMode(2);

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {


                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);  //顶部数字角标
                badgePagerTitleView.setAutoCancelBadge(false);
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context); //顶部名称
                simplePagerTitleView.setText(topTabs.get(index).getName());
                simplePagerTitleView.setTextSize(13);
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.gray_666666));

                if (leftMealSelected) {
                    simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.gray_666666));
                } else {
                    simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.app_theme_btn_bg));
                }

                // Business titles get padding (a little less on the first tab) and size to their
                // text. Non-business titles take the fixed share computed in getCount.
                if (businessType > 0) {
                    if (index == 0) {
                        simplePagerTitleView.setPadding(SignUtil.dp2px(10), 0, SignUtil.dp2px(18), 0);
                    } else {
                        simplePagerTitleView.setPadding(SignUtil.dp2px(2), 0, SignUtil.dp2px(18), 0);
                    }
                } else {
                    simplePagerTitleView.setWidth(tabWidth);
                }
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                //点击事件
                badgePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the same page again does not fire onPageSelected. So after the
                        // meal filter, tapping the current tab would not reload without the
                        // explicit refreshList below; tapping another tab triggers both.
                        vp_top_view_pager.setCurrentItem(index);

                        if (leftMealSelected) {
                            // 刷新
                            leftMealSelected = false;
                            magicNavigator.getAdapter().notifyDataSetChanged();

                            sp_top_left_meal_btn.setStrokeColor(mContext.getResources().getColor(R.color.app_theme_btn_bg));
                            sp_top_left_meal_btn.setSolid(mContext.getResources().getColor(R.color.white));
                            sp_top_left_meal_btn.setTextColor(mContext.getResources().getColor(R.color.app_theme_btn_bg));

                            // Restores the filter pair from the tapped tab, replacing the meal
                            // filter's (0,11).
                            typeIndex = topTabs.get(index).getIndex();
                            statusIndex = topTabs.get(index).getStatus();
                            refreshList(typeIndex, statusIndex, 1, platformFilter, 0);

                        }
                    }
                });


                // A badge layout is inflated per title. Its number comes from the count fields at
                // build time, so badges change only when the adapter is notified.
                View customLayout = LayoutInflater.from(context).inflate(R.layout.order_top_red_num_bg, null);
                final TextView numberLabel = customLayout.findViewById(R.id.numerLabel);


                ImageView nobindImageView = customLayout.findViewById(R.id.nobindImageView);
                nobindImageView.setVisibility(View.GONE);

                badgePagerTitleView.setBadgeView(customLayout);
                if (businessType > 0) {
                    if (index == 0) {
                        // Horizontal badge offsets differ by layout and by whether it is the first
                        // business tab; the vertical rule below is shared.
                        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(6))); //右上角位置
                    } else {
                        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(10))); //右上角位置
                    }
                } else {
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(4))); //右上角位置
                }

                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, SignUtil.dp2px(3)));//和TextView顶部对齐


                if (businessType > 0) {
                    setBusinessTopBadge(numberLabel, index);
                } else {
                    setTopBadge(numberLabel, index); //角标

                    // In the non-business layout, the cancel and finish titles are 10 px narrower
                    // than tabWidth, e.g. 170 px when tabWidth is 180.
                    if (index == 3 || index == 5) {
                        simplePagerTitleView.setWidth(tabWidth - 10);
                    }
                }


                return badgePagerTitleView;
            }
        });


        magicIndicator.setNavigator(magicNavigator);

        magicNavigator.notifyDataSetChanged();

        initialIndex = getIntent().getIntExtra("index", 0);

        loadingDialog = new LoadingDialog(this);


        // Each fragment gets its tab position and its status and type pair as arguments.
        if (topTabs != null && topTabs.size() > 0) {
            for (int i = 0; i < topTabs.size(); i++) {
                OrderNewTwoListFragment fragment = new OrderNewTwoListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putInt("statusIndex", topTabs.get(i).getStatus());
                bundle.putInt("typeIndex", topTabs.get(i).getIndex());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }


        vp_top_view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // 首次进入时，previousFragment 为 null，用第一个
                if (previousFragment == null && fragments != null && fragments.size() > 0) {
                    previousFragment = fragments.get(0);
                }
                return fragments.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // FragmentPagerAdapter can return an existing fragment from the FragmentManager
                // without calling getItem; storing it keeps fragments pointing at the attached
                // instance.
                fragments.set(position, (Fragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return topTabs.size();
            }
        });
        ViewPagerHelper.bind(this.magicIndicator, this.vp_top_view_pager);
        // Keeps every page alive, so references in fragments stay attached and each list keeps its
        // state while off screen.
        vp_top_view_pager.setOffscreenPageLimit(topTabs.size());
        vp_top_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(final int position) {
                // The fields are updated before onTopPageSelected, which reads typeIndex and
                // statusIndex through refreshList.
                currentPosition = position;
                typeIndex = topTabs.get(position).getIndex();
                statusIndex = topTabs.get(position).getStatus();
                onTopPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }


        });

        sp_top_left_meal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Business users filter by status 11 under type 0 while this button is active. For
                // others the pair is left unchanged.
                if (businessType > 0) {
                    typeIndex = 0;
                    statusIndex = 11;
                }

                leftMealSelected = true;

                // Rebuilds the titles so the indicator and selected colour pick up
                // leftMealSelected.
                magicNavigator.getAdapter().notifyDataSetChanged();
                sp_top_left_meal_btn.setStrokeColor(mContext.getResources().getColor(R.color.app_theme_btn_bg));
                sp_top_left_meal_btn.setSolid(mContext.getResources().getColor(R.color.app_theme_btn_bg));
                sp_top_left_meal_btn.setTextColor(mContext.getResources().getColor(R.color.white));

                refreshList(typeIndex, statusIndex, 1, platformFilter, 0);


                // Reshows the search chips when the box has focus, choosing the normal list when
                // typeIndex is 0.
                if (et_search_text != null && et_search_text.isFocused()) {
                    if (typeIndex == 0) {
                        showSearchTags(normalSearchTags);
                    } else {
                        showSearchTags(deliverySearchTags);
                    }
                }

            }
        });


        sp_top_meal_right_report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showReportTypeDialog();
            }
        });


        loadAppConfig();


        rl_platform_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every platform selection and goes back to -2, which means all platforms;
                // the all chip is drawn in the red main colour.
                if (platformIcons != null && platformIcons.size() > 0) {
                    for (PlatformTypeIconBean item : platformIcons) {
                        item.selectItem = false;
                    }
                    platformAdapter.setData(platformIcons);
                }
                platformFilter = -2;
                tv_platform_text_all.setSolid(getResources().getColor(R.color.app_main_color_red));
                refreshList(typeIndex, statusIndex, 1, platformFilter, 0);
            }
        });

        platformAdapter = new PlatformGridAdapter(this, platformIcons);
        platformAdapter.setOnPlatformClickListener(new PlatformGridAdapter.OnPlatformClickListener() {
            @Override
            public void onPlatformClick(PlatformTypeIconBean bean, int position) {
                // Tapping a selected platform again returns to -2, all platforms. At most one
                // platform is selected: every other one is cleared first.
                for (PlatformTypeIconBean item : platformIcons) {
                    if (item != bean) {
                        item.selectItem = false;
                    }
                }
                if (!bean.selectItem) {
                    bean.selectItem = true;
                    platformFilter = bean.from_type;
                } else {
                    bean.selectItem = false;
                    platformFilter = -2;
                }
                platformAdapter.setData(platformIcons);
                // Any platform tap greys the all chip, even when the tap deselects and
                // platformFilter returns to -2.
                tv_platform_text_all.setSolid(getResources().getColor(R.color.section_text_color));
                refreshList(typeIndex, statusIndex, 1, platformFilter, 0);
            }

        });
        gv_platform_grid.setAdapter(platformAdapter);

        //启动定时刷新（typeIndex 和 statusIndex 均为 0 时）

        startRefreshTimer();
        // 加载订单统计
        loadOrderStats();

    }


    @Override
    protected void initListener() {
        // Registration lets update receive socket events 183 and 189 and report event 192;
        // onDestroy unregisters.
        EventBus.getInstance().register(this);
        handler.setListener(this);
    }

    @Override
    public void loading(int type) {
    }

    @Override
    public void onPageEnter() {
    }

    @Override
    public void onPageLeave() {
    }

    @Override
    public void handleMessage(Message msg) {
        // Posted by fixTabClipping one second after a stats load, so the rebuilt badges show the
        // new counts.
        if (msg.what == 1) {
            magicNavigator.notifyDataSetChanged();
            return;
        }

        // 停留1秒后
        if (msg.what == 99991) {

            // With more than one message queued, the switch waits rollMsgTime seconds, e.g. 15 s.
            // With exactly one it waits 1 s, and with none nothing is scheduled.
            if (orderMessages != null && orderMessages.size() > 0) {

                if (orderMessages.size() > 1) {
                    handler.sendEmptyMessageDelayed(99992, rollMsgTime * 1000);
                } else {
                    handler.sendEmptyMessageDelayed(99992, 1000);
                }
            }
        } else if (msg.what == 99992) { //切换文字

            // With more than one message, the head is dropped and the next is shown. With exactly
            // one, it is shown and the queue emptied.
            lastMessageTime = System.currentTimeMillis();
            String text = "";
            if (orderMessages != null && orderMessages.size() > 1) {
                orderMessages.remove(0);
                text = orderMessages.get(0);
            } else if (orderMessages != null && orderMessages.size() == 1) {
                text = orderMessages.get(0);
                orderMessages.clear();
            }


            if (!TextUtils.isEmpty(text)) {
                // Texts shorter than 12 characters get a run of trailing spaces; longer ones are
                // set as they are.
                if (text.length() < 12) {
                    mtv_tip_text.setText(text + "                               ");
                } else {
                    mtv_tip_text.setText(text);
                }
            }

            // Once the queue is empty, the default text comes back after rollMsgTime seconds.
            if (orderMessages == null || orderMessages.size() == 0) {
                handler.sendEmptyMessageDelayed(99993, rollMsgTime * 1000);
            }


        } else if (msg.what == 99993) { //显示默认的提示信息

            // A message that arrived during the delay wins, and the default text is not shown.
            if (orderMessages != null && orderMessages.size() > 0) {
                return;
            }

            // The default is the config's kc_report_title, padded by the same under-12 rule, or an
            // empty string when there is no config or title.
            if (this.appConfig != null && !TextUtils.isEmpty(this.appConfig.kc_report_title)) {
                if (this.appConfig.kc_report_title.length() < 12) {
                    mtv_tip_text.setText(this.appConfig.kc_report_title + "                          ");
                } else {
                    mtv_tip_text.setText(this.appConfig.kc_report_title);
                }
            } else {
                mtv_tip_text.setText("");
            }

        }
    }


    @Override
    public <T> void requestSuccess(int action, T o) {

    }

    @Override
    public void requestError(int action, Throwable e) {

    }


    @Override
    public void setPresenter(PrinterAddContract.Presenter presenter) {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * Events 183 and 189 carry a SocketBean whose data string is JSON for SocketDataBean. A
     * non-empty order_msg replaces the queue and starts the tip roll after 1 s.
     */
    @Override
    public <T> void update(int what, T data) {
        if (what == 183 || what == 189) {
            SocketBean dataBean = (SocketBean) data;
            if (dataBean != null) {
                Gson gson = new Gson();
                if (dataBean.getData() != null && !TextUtils.isEmpty(dataBean.getData())) {
                    SocketDataBean msgDataBean = gson.fromJson(dataBean.getData(), SocketDataBean.class);
                    if (msgDataBean != null && !TextUtils.isEmpty(msgDataBean.getOrder_msg())) {
                        if (orderMessages == null) {
                            orderMessages = new ArrayList<>();
                        } else {
                            orderMessages.clear();
                        }
                        orderMessages.add(msgDataBean.getOrder_msg());
                        handler.sendEmptyMessageDelayed(99991, 1000);
                    }
                }
            }
            // 刷新订单统计（包括未出餐数量）
            loadOrderStats();
            // 刷新当前列表
            refreshList(typeIndex, statusIndex, 1, platformFilter, 0);
        } else if (what == 192) {
            // 上报成功后刷新统计
            loadOrderStats();
        }
    }

    public void getShopList() {

        // The sign entry is computed from the entries already in the map, so it must be added
        // after all of them.
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("appid", "YOUR_APP_ID");
        fieldMap.put("timestamp", System.currentTimeMillis() / 1000);
        fieldMap.put("uid", SignUtil.getUid());
        fieldMap.put("version", SignUtil.getVersionName(this));

        fieldMap.put("sign", SignUtil.sign(fieldMap));

        Rx.request(Rx.create().getShopInfo(fieldMap), new Rx.Callback<Result<List<Shop>>>() {

            @Override
            public void result(boolean error, Result<List<Shop>> result) {
                // On failure a placeholder Shop marked empty is appended without clearing, and no
                // event is posted. On success the list is replaced and posted as event 191.
                if (shops == null) {
                    shops = new ArrayList<>();
                }
                if (error) {
                    Shop shop = new Shop();
                    shop.setEmpty(true);
                    shops.add(shop);
                    return;
                }
                shops.clear();
                shops.addAll(result.data);

                EventBus.getInstance().post(191, shops);
            }

        });
    }

    //设置顶部导航栏的角标
    private void setTopBadge(TextView numberLabel, int position) {

        // Positions follow the six non-business tabs: waiting, pickup, delivery, cancel, unpaid,
        // finish. A zero count hides the label, keeping its space (INVISIBLE) on some tabs and
        // removing it (GONE) on others.
        if (position == 0) { // 待抢单
            if (waitCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(waitCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 1) { //取件中
            if (pickupCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(pickupCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 2) { //配送中
            if (deliveryCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(deliveryCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 3) { // 取消
            if (userCancelCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(userCancelCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 4) { // 未支付
            if (waitPayCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(waitPayCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 5) { // 完成
            if (finishCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(finishCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            numberLabel.setVisibility(View.GONE);
        }


    }


    @Override
    protected void onDestroy() {
        // Teardown undoes what initData and initListener set up: the bus registration, the timer,
        // the loading dialog and the current fragment's timer.
        super.onDestroy();
        EventBus.getInstance().unregister(this);

        if (handler != null) {
            // Clears any pending what 5 messages.
            handler.removeMessages(5);
        }
        cancelTimer();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (currentFragment != null) {
            ((OrderNewTwoListFragment) currentFragment).cancelTimer();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, refreshList ignores every caller and the interval is stopped. onResume
        // restarts the timer but does not reload the list itself.
        resumed = false;
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        startRefreshTimer();
    }

    private void cancelTimer() {
        // The reference is kept after disposal. Disposing an RxJava Disposable twice has no
        // further effect, so calls from onPause and onDestroy can overlap.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    ImageView iv_list_head_clear; //clear

    CommonNavigator magicNavigator;

    private XCFlowLayout tagLayout;
    private List<TextView> tagViews;
    int initialIndex;

    /**
     * Rebuilds the chip row from the given list. An empty list returns before removing anything,
     * so the previous chips stay.
     */
    private void showSearchTags(final List<OrderSearchTagBean> searchTags) {
        if (searchTags.size() == 0) {
            return;
        }
        // A single LayoutParams with 10 px margins is shared by every chip in the row.
        ViewGroup.MarginLayoutParams margin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        margin.setMargins(10, 10, 10, 10);
        if (tagLayout != null) {
            tagLayout.removeAllViews();
        }

        tagViews = new ArrayList<>();

        int textColor = ContextCompat.getColor(this, R.color.white);

        for (int i = 0; i < searchTags.size(); i++) {
            OrderSearchTagBean bean = searchTags.get(i);
            TextView tv = new TextView(this);

            tv.setPadding(20, 10, 20, 10);
            tv.setText(bean.name);
            tv.setTextSize(12);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine();
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(textColor);

            // A chip whose code equals selectedTagCode is outlined and its bean marked selected;
            // with no selected code every chip gets the plain background.
            if (TextUtils.isEmpty(selectedTagCode)) {
                tv.setBackgroundResource(R.drawable.bg_search_tag);
            } else if (!TextUtils.isEmpty(bean.code) && bean.code.equals(selectedTagCode)) {
                tv.setBackgroundResource(R.drawable.bg_exception_tag_line);
                bean.setTypeSelect(true);
            } else {
                tv.setBackgroundResource(R.drawable.bg_search_tag);
            }

            tv.setLayoutParams(margin);
            final List<OrderSearchTagBean> tags = searchTags;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first resets every chip to the plain background, then finds the bean
                    // by comparing the chip text to bean names. It toggles that bean and clears
                    // the flag on all others.
                    TextView textView = (TextView) v;
                    if (tagViews.size() > 0) {
                        for (TextView tv : tagViews) {
                            tv.setBackgroundResource(R.drawable.bg_search_tag);
                        }
                    }

                    for (OrderSearchTagBean bean : tags) {
                        if (textView.getText().toString().trim().equals(bean.name)) {
                            // Tapping the selected tag again clears selectedTagCode, so the search
                            // no longer narrows to a field; otherwise its code becomes the filter.
                            if (bean.isTypeSelect()) {
                                bean.setTypeSelect(false);
                                textView.setBackgroundResource(R.drawable.bg_search_tag);
                                selectedTagCode = "";
                            } else {
                                bean.setTypeSelect(true);
                                textView.setBackgroundResource(R.drawable.bg_search_tag_line);
                                selectedTagCode = bean.code;
                            }
                            //隐藏键盘
                            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                            manager.hideSoftInputFromWindow(et_search_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // Each tag change reloads page 1 of the current fragment with the
                            // keyboard hidden.
                            currentFragment = fragments.get(vp_top_view_pager.getCurrentItem());
                            if (currentFragment instanceof OrderNewTwoListFragment) {
                                ((OrderNewTwoListFragment) currentFragment).refresh(1);
                            }
                        } else {
                            bean.setTypeSelect(false);
                        }
                    }

                }

            });
            tagLayout.addView(tv, margin);
            tagViews.add(tv);

        }
    }

    /**
     * Fetches the report types behind a loading dialog, then opens MealReportDialog with them.
     * Confirm goes to submitReport and cancel only closes the dialog; a failed fetch just closes
     * the loading dialog.
     */
    private void showReportTypeDialog() {

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("version", SignUtil.getVersionName(mContext));
        fieldMap.put("appid", "YOUR_APP_ID");
        fieldMap.put("timestamp", System.currentTimeMillis() / 1000);
        fieldMap.put("uid", SignUtil.getUid());
        // As elsewhere, the sign is computed last over the other four entries.
        fieldMap.put("sign", SignUtil.sign(fieldMap));

        Rx.request(Rx.create().getFoodOtherType(fieldMap), new Rx.Callback<Result<MealReportTypeBean>>() {

            @Override
            public void result(boolean error, Result<MealReportTypeBean> result) {
                loadingDialog.dismiss();
                if (error) {
                    return;
                }
                if (result.data != null) {

                    final MealReportDialog dialog = new MealReportDialog(mContext);
                    dialog.setTitleText("卡餐上报");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("确认");
                    dialog.setReportType(result.data);

                    dialog.show();
                    // Each callback gets shop, scene type, report time and description; cancel
                    // ignores them.
                    dialog.setOnReportClickListener(new MealReportDialog.OnReportClickListener() {
                        public void onCancel(String shop_id, String err_type, String err_report_time, String err_desc) {
                            dialog.dismiss();

                        }

                        public void onConfirm(String shop_id, String err_type, String err_report_time, String err_desc) {

                            submitReport(dialog, shop_id, err_type, err_report_time, err_desc);
                        }
                    });
                }
            }

        });

    }

    /**
     * Sends one report. shop_id is added only when it is non-empty, while type, time and
     * description are sent as given; the sign is added last so that it covers them.
     */
    private void submitReport(final MealReportDialog dialog, String shop_id, String err_type, String meal_report_time, String err_desc) {

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("version", SignUtil.getVersionName(mContext));
        fieldMap.put("appid", "YOUR_APP_ID");
        fieldMap.put("timestamp", System.currentTimeMillis() / 1000);
        fieldMap.put("uid", SignUtil.getUid());
        if (!TextUtils.isEmpty(shop_id)) {
            fieldMap.put("shop_id", shop_id);
        }
        fieldMap.put("kc_scene_type", err_type);
        fieldMap.put("kc_report_time", meal_report_time);
        fieldMap.put("kc_extend_fct", err_desc);
        fieldMap.put("sign", SignUtil.sign(fieldMap));

        Rx.request(Rx.create().submitMealType(fieldMap), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> result) {
                // Both dialogs close on success or failure. A failure shows the server's msg or a
                // generic text; success posts 192, which this activity's update turns into a stats
                // reload.
                loadingDialog.dismiss();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (error) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg);
                    } else {
                        ToastUtils.show("提交失败");
                    }
                    return;
                }
                ToastUtils.show("提交成功");
                EventBus.getInstance().post(192);

            }
        });


    }

    private void loadAppConfig() {
        // A missing user_apitoken ends here, so appConfig stays null, no platform icons load and
        // the default tip text stays empty.
        String userAppToken = (String) SpUtil.get("user_apitoken", "");
        if (TextUtils.isEmpty(userAppToken)) {//判断是否登录
            return;
        }
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("appid", "YOUR_APP_ID");
        fieldMap.put("timestamp", System.currentTimeMillis() / 1000);
        fieldMap.put("uid", SignUtil.getUid());
        fieldMap.put("version", SignUtil.getVersionName(this));
        // This request's sign is an md5 of SignUtil.joinParams over the map.
        fieldMap.put("sign", SignUtil.md5(SignUtil.joinParams(fieldMap)));

        Rx.request(Rx.create().getInitConfig(fieldMap), new Rx.Callback<Result<InitAppConfig>>() {
            @Override
            public void result(boolean error, Result<InitAppConfig> result) {
                if (error) {
                    return;
                }
                appConfig = result.data;
                if (appConfig != null) {
                    // Icons, roll time, report button visibility and the first tip text are
                    // applied only in business mode with a non-empty icon list. The grid gets one
                    // column per icon, e.g. four icons give one row of four.
                    if (businessType > 0 && appConfig.from_type_img != null && appConfig.from_type_img.size() > 0) {
                        platformIcons.addAll(appConfig.from_type_img);
                        if (platformIcons != null && platformIcons.size() > 0) {
                            platformAdapter.setData(platformIcons);
                            gv_platform_grid.setNumColumns(platformIcons.size());
                            rollMsgTime = appConfig.roll_order_msg_time;

                            if (appConfig.is_kc_report == 1) {
                                sp_top_meal_right_report_btn.setVisibility(View.VISIBLE);
                            } else {
                                sp_top_meal_right_report_btn.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(appConfig.kc_report_title)) {
                                // The first tip text is padded when shorter than 14 characters,
                                // unlike the 12-character rule in handleMessage.
                                if (appConfig.kc_report_title.length() < 14) {
                                    mtv_tip_text.setText(appConfig.kc_report_title + "                       ");
                                } else {
                                    mtv_tip_text.setText(appConfig.kc_report_title);
                                }
                            }
                        }
                    }
                    // Layout, the 190 broadcast and the cache write happen for any non-null
                    // config, whatever the mode.
                    layoutMarquee();
                    EventBus.getInstance().post(190, appConfig);

                    // Stores the config as JSON under init_app_config.
                    SpUtil.put("init_app_config", JsonUtils.toJson(appConfig));
                }

            }

        });
    }

    // 启动/重置30秒自动刷新（typeIndex 和 statusIndex 均为 0 时）
    private void startRefreshTimer() {
        // Cancelling first means repeated calls from refreshList and onResume never leave two
        // intervals running.
        cancelTimer();
        if (typeIndex == 0 && statusIndex == 0) {
            // The first tick comes 30 s after the start and is observed on the main thread; each
            // tick reloads stats and calls refresh(0) on the current fragment.
            timerDisposable = Observable.interval(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long value) throws Exception {
                            currentFragment = fragments.get(vp_top_view_pager.getCurrentItem());
                            if (currentFragment instanceof OrderNewTwoListFragment) {
                                loadOrderStats();
                                ((OrderNewTwoListFragment) currentFragment).refresh(0);
                            }
                        }
                    });
        }
    }

    /**
     * In business mode the tip text is sized to the screen width minus 75 dp for each visible side
     * button or 5 dp for each hidden one. Both visible removes 150 dp, both hidden 10 dp.
     */
    private void layoutMarquee() {
        if (businessType > 0) {
            ll_top_item_content.setVisibility(View.VISIBLE);

            int width;
            if (sp_top_left_meal_btn.getVisibility() == View.VISIBLE) {
                width = 75;
            } else {
                width = 5;
            }
            if (sp_top_meal_right_report_btn.getVisibility() == View.VISIBLE) {
                width = width + 75;
            } else {
                width = width + 5;
            }
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // point.x is in pixels, so the dp allowance is converted before subtracting; on a 360
            // dp wide screen with both buttons shown the tip gets 210 dp.
            int pWidth = point.x - SignUtil.dp2px(width);
            LinearLayout.LayoutParams maginParams = new LinearLayout.LayoutParams(pWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            maginParams.gravity = Gravity.CENTER_VERTICAL;
            // A 2 dp margin replaces a hidden button on that side.
            if (sp_top_left_meal_btn.getVisibility() == View.GONE) {
                maginParams.leftMargin = SignUtil.dp2px(2);
            }
            if (sp_top_meal_right_report_btn.getVisibility() == View.GONE) {
                maginParams.rightMargin = SignUtil.dp2px(2);
            }
            mtv_tip_text.setLayoutParams(maginParams);
            mtv_tip_text.setTextSize(14);
        } else {
            ll_top_item_content.setVisibility(View.GONE);
        }
    }

    private void onTopPageSelected(int position) {
        // The business new-orders tab refreshes the meal button count whenever it is selected.
        if (position == 0 && businessType > 0) {
            updateNotPreparationText();
        }

        // Page selection passes 1 as the last setFilter argument; every other caller passes 0.
        refreshList(typeIndex, statusIndex, 1, platformFilter, 1);
        if (businessType > 0) {
            ll_top_item_content.setVisibility(View.VISIBLE);
        } else {
            ll_top_item_content.setVisibility(View.GONE);
        }

        if (et_search_text != null && et_search_text.isFocused()) {
            if (businessType > 0) {
                showSearchTags(normalSearchTags);
            } else {
                showSearchTags(deliverySearchTags);
            }
        }
    }

    private void refreshList(int typeIndex, int statusIndex, int page, int platformFilter, int typeM) {

        // While paused nothing changes: neither the fragment filter nor the timer state.
        if (!resumed) {
            return; // 页面不在前台时不刷新
        }
        // Stops the fragment that last had a filter before switching; the cast assumes every entry
        // in fragments is an OrderNewTwoListFragment.
        if (previousFragment != null) {
            ((OrderNewTwoListFragment) previousFragment).cancelTimer();
        }

        currentFragment = fragments.get(vp_top_view_pager.getCurrentItem());
        previousFragment = currentFragment;

        if (currentFragment instanceof OrderNewTwoListFragment) {
            // Every filter change also reloads the counts, so the badges follow the list.
            loadOrderStats();
            ((OrderNewTwoListFragment) currentFragment).setFilter(typeIndex, statusIndex, page, platformFilter, typeM);
        }

        // The parameters shadow the fields, so this test reads the fields. For example, the meal
        // filter (0,11) cancels the timer and the new-orders tab (0,0) starts it.
        if (this.typeIndex == 0 && this.statusIndex == 0) {
            startRefreshTimer();
        } else {
            cancelTimer();
        }

    }

    /**
     * Positions follow the nine business tabs: new, waiting, pickup, delivery, cancel, refund,
     * reminder, unpaid, finish. Unpaid and finish read the same fields as in setTopBadge but sit
     * at positions 7 and 8.
     */
    private void setBusinessTopBadge(TextView numberLabel, int position) {
        if (position == 0) { //新订单
            if (newCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(newCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 1) { // 待抢单
            if (waitCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(waitCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 2) { //取件中
            if (pickupCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(pickupCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 3) { // 配送中
            if (deliveryCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(deliveryCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 4) { //  取消
            if (userCancelCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(userCancelCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 5) { // 退款
            if (refundCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(refundCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 6) { // 催单
            if (reminderCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(reminderCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 7) { // 未支付
            if (waitPayCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(waitPayCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 8) { //  完成
            if (finishCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(finishCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            numberLabel.setVisibility(View.GONE);
        }

    }


    /**
     * Only a positive count rewrites the button text, so when the count falls to 0 the last shown
     * number stays.
     */
    private void updateNotPreparationText() {
        if (this.notPreparationCount > 0) {
            sp_top_left_meal_btn.setText("未出餐" + this.notPreparationCount);
        }
    }

    // 加载订单统计数量
    protected void loadOrderStats() {
        // On failure the previous counts are kept. On success every count is overwritten, then the
        // meal text is refreshed on the first success and the navigator rebuild is scheduled.
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("appid", "YOUR_APP_ID");
        fieldMap.put("uid", SignUtil.getUid());
        fieldMap.put("timestamp", System.currentTimeMillis() / 1000);
        fieldMap.put("version", SignUtil.getVersionName(self));
        fieldMap.put("sign", SignUtil.md5(SignUtil.joinParams(fieldMap)));

        Rx.request(Rx.create().getOrderStatsNum(fieldMap), new Rx.Callback<Result<OrderStatsNumBean>>() {
            @Override
            public void result(boolean error, Result<OrderStatsNumBean> result) {
                if (error) {
                    return;
                }

                OrderStatsNumBean stats = result.data;
                newCount = stats.getNews();
                notPreparationCount = stats.getNot_preparation();
                waitCount = stats.getWait();
                pickupCount = stats.getPickup();
                deliveryCount = stats.getDelivery();
                deliveryCancelCount = stats.getDelivery_cancel();
                userCancelCount = stats.getUser_cancel();
                finishCount = stats.getFinish();
                unusualCount = stats.getUnusual();
                waitPayCount = stats.getWait_pay();
                reminderCount = stats.getReminder_count();
                refundCount = stats.getRefund_count();
                pendingCount = 0;
                // 首次加载成功后，刷新"未出餐"按钮文本
                if (statsLoaded == 0) {
                    statsLoaded = 1;
                    if (businessType > 0) {
                        updateNotPreparationText();
                    }
                }

                fixTabClipping();
            }
        });
    }

    /**
     * Schedules the title rebuild one second later. It then uses reflection to switch off child
     * clipping on the navigator's scroll view, indicator container and title container, so badge
     * views offset past a title's edge are not cut off.
     */
    public void fixTabClipping() {
        // 一秒后刷新导航条，并关闭导航条各容器的子 View 裁剪
        handler.sendEmptyMessageDelayed(1, 1000);
        try {
            ViewGroup scrollView = (ViewGroup) ReflectUtils.getField(
                    CommonNavigator.class, magicNavigator, "mScrollView");
            scrollView.setClipChildren(false);
            ViewGroup container = (ViewGroup) ReflectUtils.getField(
                    CommonNavigator.class, magicNavigator, "mIndicatorContainer");
            container.setClipChildren(false);
            ViewGroup titleContainer = (ViewGroup) ReflectUtils.getField(
                    CommonNavigator.class, magicNavigator, "mTitleContainer");
            titleContainer.setClipChildren(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
