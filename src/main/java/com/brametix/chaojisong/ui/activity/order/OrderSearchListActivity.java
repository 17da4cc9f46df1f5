/*
 * Shows a searchable, tabbed list of delivery orders, with one OrderNewListFragment page per
 * status tab and a red count badge on each tab title. initData builds three index-aligned lists
 * (tab titles, status codes, type indexes) whose contents depend on the is_business_type extra,
 * then wires the pager, the badge navigator, the sub-menu grid and the platform filter grid.
 * loadOrderStats stores server counts in public int fields; disableClipChildren then posts a
 * delayed message whose handler rebuilds the navigator, which is how badges pick up new counts.
 * Tab switches, sub-menu taps, platform choices and bus events all end in refreshOrderList, which
 * pushes the shared currentListType/currentStatus filter to the page at the current pager position
 * and starts or stops a 30-second refresh timer.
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
import androidx.core.content.ContextCompat;
import unnamed.ScreenUtils;
import unnamed.JsonUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import unnamed.EventBus;
import unnamed.ItemListAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import unnamed.MvpContract;
import unnamed.ThrowingConsumer;
import unnamed.SignUtil;
import unnamed.StringSelectAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.brametix.chaojisong.utils.LoadingDialog;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import unnamed.ReflectUtils;
import unnamed.PreferenceHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.annotation.NonNull;

/**
 * Serves as its own bus listener, handler listener and sub-menu grid click listener. Data reaches
 * the screen through the Rx callbacks in this class rather than through the request and loading
 * interface methods, whose bodies are empty.
 */
public class OrderSearchListActivity extends BaseActivity implements MvpContract.BaseView, RequestCallback.Listener, EventBus.EventListener, WeakHandler.ChooseCouponListener, AdapterView.OnItemClickListener {
    private static final String TAG = "OrderNewListActivity";

    public EditText searchEditText;
    private TextView searchButton;
    private LinearLayout orderAddContent;
    ImageView clearImageView;
    private SuperTextView orderButton;
    private MagicIndicator topIndicator;
    private WeakHandler messageHandler;
    /**
     * Each count field stays 0 until the first successful stats response, so the first badge build
     * shows no numbers. The badge methods and refreshMenuLabels read these fields each time they
     * run.
     */
    public int deliveryCancelCount;
    public int waitCount;
    public int pickupCount;
    public int deliveryCount;
    public int statsLoadedFlag;
    public int userCancelCount;
    public int finishCount;
    public int unusualCount;
    public int waitPayCount;
    public int refundCount;
    /**
     * typeAdapter is built on this same list object, so the code clears and refills it in place
     * and never assigns a new list; replacing it would leave the grid showing the old labels.
     */
    private List<String> menuItems;
    public LoadingDialog pageHelper;
    /**
     * Holds one page per tab in tab order. The pager adapter overwrites entries with the instances
     * it actually attaches, so lookups by viewPager.getCurrentItem() reach the page on screen.
     */
    private List<Fragment> fragments;
    /**
     * The primary list has three tags and the extended list adds the courier-phone tag; the
     * extended list is shown when currentListType is 1, the primary list otherwise.
     */
    private List<OrderSearchTagBean> primarySearchTags;
    private List<OrderSearchTagBean> extendedSearchTags;
    /**
     * Stored as strings and parsed with Integer.valueOf wherever used; entry i always belongs to
     * tab i, alongside typeIndexes and tabTitles.
     */
    private List<String> statusCodes;
    private InitAppConfig appConfig;
    private List<String> typeIndexes;
    private GridView platformGridView;
    public int reminderCount;
    private ItemListAdapter platformAdapter;
    private List<PlatformTypeIconBean> platformIcons;
    private Disposable timerDisposable;
    private Fragment currentFragment;
    public int notPreparationCount;
    private LinearLayout platformContent;
    private GridView typeGrid;
    private StringSelectAdapter typeAdapter;
    private SuperTextView platformAllText;
    public int showNavRightButton;
    public int businessType;
    private RelativeLayout platformAllLayout;
    public int newCount;
    List<String> tabTitles;

    private ViewPager viewPager;
    int initialIndex;
    private XCFlowLayout tagFlowLayout;
    private List<TextView> tagViews;
    private ImageView platformImage;
    CommonNavigator navigator;
    private LinearLayout topItemContent;
    Context hostContext;

    /**
     * Empty means no tag is chosen. The value outlives tag redraws, so showSearchTags can
     * highlight the chosen tag again after the flow layout is rebuilt.
     */
    public String selectedTagCode = "";

    int tabWidth = 0;

    /**
     * Filter pair sent to the current page. Only the pair 0/0 keeps the 30-second refresh timer
     * running; any other pair cancels it.
     */
    private int currentListType = 0;
    private int currentStatus = 0;
    /**
     * -2 means no platform is chosen; otherwise this holds the from_type of the tapped platform
     * icon.
     */
    private int platformFilter = -2;
    /**
     * Flips to 1 on the first stats response, so menu labels are rebuilt from counts only on that
     * first response; later rebuilds happen when a tab is selected.
     */
    private int statsLoaded = 0;

    private List<Shop> shops = new ArrayList<>();

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_new_list;
    }


    @Override
    protected void initData() {
        // Uses views found in initView and creates messageHandler, which initListener hands to
        // itself as listener, so this must run after initView and before initListener.
        initToolbar();
        mTitleName.setText("配送订单");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        messageHandler = new WeakHandler<>(this);
        platformIcons = new ArrayList<>();


        final Intent intent = getIntent();
        // Both extras default to 0 when absent, which picks the non-business tabs, hides the
        // platform row and skips the sub-menu labels.
        showNavRightButton = intent.getIntExtra("is_show_nav_right_btn", 0);
        businessType = getIntent().getIntExtra("is_business_type", 0);
        // Only values above 1 show the order-add row; a value of exactly 1 still gets the business
        // tabs and platform row but not this row.
        if (businessType > 1) {
            orderAddContent.setVisibility(View.VISIBLE);
        } else {
            orderAddContent.setVisibility(View.GONE);
        }

        primarySearchTags = new ArrayList<>();
        extendedSearchTags = new ArrayList<>();
        OrderSearchTagBean tagBean1 = new OrderSearchTagBean();
        // The fields of tagBean1 are set only for business mode, yet the same object is added to
        // both tag lists below in either mode.
        if (businessType > 0) {
            tagBean1.id = 1;
            tagBean1.name = "流水号";
            tagBean1.code = "day_sn";
            tagBean1.setTypeSelect(false);
        }
        OrderSearchTagBean tagBean2 = new OrderSearchTagBean();
        tagBean2.id = 2;
        tagBean2.name = "顾客手机号";
        tagBean2.code = "receiver_mobile";
        tagBean2.setTypeSelect(false);
        OrderSearchTagBean tagBean3 = new OrderSearchTagBean();
        tagBean3.id = 3;
        tagBean3.name = "配送员手机号";
        tagBean3.code = "courier_tel";
        tagBean3.setTypeSelect(false);
        OrderSearchTagBean tagBean4 = new OrderSearchTagBean();
        tagBean4.id = 4;
        tagBean4.name = "收件地址";
        tagBean4.code = "receiver_address";
        tagBean4.setTypeSelect(false);

        // The same bean objects appear in both lists, so a selection flag set while one list is
        // displayed is still set when the other list is displayed.
        primarySearchTags.add(tagBean1);
        primarySearchTags.add(tagBean2);
        primarySearchTags.add(tagBean4);

        extendedSearchTags.add(tagBean1);
        extendedSearchTags.add(tagBean2);
        extendedSearchTags.add(tagBean3);
        extendedSearchTags.add(tagBean4);

        tagFlowLayout = findView(R.id.xcf_layout);
        tabTitles = new ArrayList<>();
        statusCodes = new ArrayList<>();
        typeIndexes = new ArrayList<>();
        // The three lists are index-aligned: entry i of each describes page i. For example, in
        // business mode tab 5 gets status 19 and type 0, and in default mode tab 4 gets status 0
        // and type 1. A new tab needs an entry in all three lists.
        if (businessType > 0) {
            tabTitles.add("新订单");
            tabTitles.add("待抢单");
            tabTitles.add("取件中");
            tabTitles.add("配送中");
            tabTitles.add("取消");
            tabTitles.add("退款");
            tabTitles.add("催单");
            tabTitles.add("完成");

            statusCodes.add("0");
            statusCodes.add("1");
            statusCodes.add("2");
            statusCodes.add("3");
            statusCodes.add("5");
            statusCodes.add("19");
            statusCodes.add("12");
            statusCodes.add("4");

            typeIndexes.add("0");
            typeIndexes.add("1");
            typeIndexes.add("1");
            typeIndexes.add("1");
            typeIndexes.add("1");
            typeIndexes.add("0");
            typeIndexes.add("0");
            typeIndexes.add("1");

            platformContent.setVisibility(View.VISIBLE);
        } else {
            tabTitles.add("待抢单");
            tabTitles.add("取件中");
            tabTitles.add("配送中");
            tabTitles.add("取消");
            tabTitles.add("未支付");
            tabTitles.add("完成");

            statusCodes.add("1");
            statusCodes.add("2");
            statusCodes.add("3");
            statusCodes.add("5");
            statusCodes.add("0");
            statusCodes.add("4");

            typeIndexes.add("1");
            typeIndexes.add("1");
            typeIndexes.add("1");
            typeIndexes.add("1");
            typeIndexes.add("1");
            typeIndexes.add("1");

            platformContent.setVisibility(View.GONE);
        }

        // Default mode starts with no labels, so the sub-menu row has nothing to show until a
        // business tab fills it.
        menuItems = new ArrayList<>();

        if (businessType > 0) {
            menuItems.add("新订单");
            menuItems.add("未出餐");
            menuItems.add("未支付");
        }
        fragments = new ArrayList<>();
        typeAdapter = new StringSelectAdapter(this, menuItems);
        typeGrid.setAdapter(typeAdapter);
        // Business mode starts on the 0/0 filter, the only pair that lets scheduleRefresh start
        // the timer; default mode starts on 1/1, so no timer runs.
        if (businessType > 0) {
            currentListType = 0;
            currentStatus = 0;
        } else {
            currentListType = 1;
            currentStatus = 1;
        }
        // Handles only the keyboard search action: hides the keyboard and reloads the current
        // page. Returning false for other actions leaves them to the default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The page is looked up at the moment of the action, so the search always goes
                    // to the tab currently shown.
                    currentFragment = fragments.get(viewPager.getCurrentItem());
                    if (currentFragment instanceof OrderNewListFragment) {
                        ((OrderNewListFragment) currentFragment).reload();
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the tag choice follows currentListType: 1 shows four tags, any other
                // value shows three. Losing focus removes every tag view.
                if (hasFocus) {
                    currentFragment = fragments.get(viewPager.getCurrentItem());
                    if (currentFragment instanceof OrderNewListFragment) {
                        if (currentListType == 1) {
                            showSearchTags(extendedSearchTags);
                        } else {
                            showSearchTags(primarySearchTags);
                        }
                    }
                } else {
                    tagFlowLayout.removeAllViews();
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when SignUtil.isFastClick reports true, so a quick second tap does
                // not reload the page a second time.
                if (SignUtil.isFastClick()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                currentFragment = fragments.get(viewPager.getCurrentItem());
                if (currentFragment instanceof OrderNewListFragment) {
                    ((OrderNewListFragment) currentFragment).reload();
                }
            }
        });
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back RESULT_OK with back_type set to back, then closes this screen.
                Intent intent = new Intent();
                intent.putExtra("back_type", "back");
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        // The navigator builds its titles by calling the adapter methods below; each later
        // notifyDataSetChanged on it calls them again and so rebuilds every title and badge.
        navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // tabWidth is assigned only here, so it stays 0 until getCount has run.
                // getTitleView relies on it in default mode, e.g. a 1080 px screen with 6 tabs
                // gives 180 px per tab.
                tabWidth = ScreenUtils.getScreenWidth() / tabTitles.size();
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Sizes are given in dp and converted to px with SignUtil.dp2px; the colour
                // matches the selected title colour below.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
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
                BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
                badgeView.setAutoCancelBadge(false);
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setTextSize(13);
                if (businessType > 0) {
                    titleView.setText(tabTitles.get(index));
                } else {
                    titleView.setText(tabTitles.get(index));
                }
                titleView.setNormalColor(Color.parseColor("#FF666666"));
                titleView.setSelectedColor(Color.parseColor("#FFE94F0F"));

                // Business tabs size to their text plus padding, with extra left padding on the
                // first tab; default tabs take a fixed width of tabWidth so they share the screen
                // width evenly.
                if (businessType > 0) {
                    if (index == 0) {
                        titleView.setPadding(SignUtil.dp2px(10), 0, SignUtil.dp2px(18), 0);
                    } else {
                        titleView.setPadding(SignUtil.dp2px(2), 0, SignUtil.dp2px(18), 0);
                    }
                } else {
                    titleView.setWidth(tabWidth);
                }

                badgeView.setInnerPagerTitleView(titleView);
                badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                // A new badge layout is inflated for each call, so no badge view is shared between
                // tabs or kept across rebuilds.
                View badgeBackground = LayoutInflater.from(context).inflate(R.layout.order_top_red_num_bg, null);
                TextView redNumTextView = badgeBackground.findViewById(R.id.numerLabel);
                ImageView nobindView = badgeBackground.findViewById(R.id.nobindImageView);
                nobindView.setVisibility(View.GONE);

                badgeView.setBadgeView(badgeBackground);
                // Horizontal badge offsets follow the tab layout: the first business tab is pulled
                // in 6 dp, other business tabs 10 dp, and default tabs 4 dp from the content's
                // right edge.
                if (businessType > 0) {
                    if (index == 0) {
                        badgeView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(6)));
                    } else {
                        badgeView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(10)));
                    }
                } else {
                    badgeView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(4)));
                }
                badgeView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, SignUtil.dp2px(3)));

                // In default mode tabs 3 and 5 are narrowed by 10 px after the width was set
                // above; for example, 180 px becomes 170 px.
                if (businessType > 0) {
                    updateTabBadgeBusiness(redNumTextView, index);
                } else {
                    updateTabBadgeDefault(redNumTextView, index);
                    if (index == 3 || index == 5) {
                        titleView.setWidth(tabWidth - 10);
                    }
                }
                return badgeView;
            }
        });
        topIndicator.setNavigator(navigator);
        // This first build runs before any stats arrive, so every badge count is still 0 here.
        navigator.notifyDataSetChanged();

        initialIndex = getIntent().getIntExtra("index", 0);

        pageHelper = new LoadingDialog(this);


        // Each page gets its tab position plus the parsed status and type; for example,
        // default-mode page 4 receives statusIndex 0 and typeIndex 1.
        if (tabTitles != null && tabTitles.size() > 0) {
            for (int i = 0; i < tabTitles.size(); i++) {
                Fragment page = new OrderNewListFragment();
                Bundle args = new Bundle();
                args.putInt("index", i);
                args.putInt("statusIndex", Integer.valueOf(statusCodes.get(i)));
                args.putInt("typeIndex", Integer.valueOf(typeIndexes.get(i)));
                page.setArguments(args);
                fragments.add(page);
            }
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
                // The FragmentManager may hand back an already attached instance, for example
                // after a restore, instead of the one from getItem. Storing it back keeps
                // fragments pointing at the displayed page.
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (Fragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        });

        ViewPagerHelper.bind(topIndicator, viewPager);
        // The limit equals the tab count, so no page is destroyed while swiping and every entry in
        // fragments stays attached.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // All tab changes, whether by swipe or by tapping a title, reach onTabSelected
                // through this callback.
                onTabSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs only when a stored API token exists.
        loadInitConfig();
        platformAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing All clears every icon's selection flag, resets the filter to -2, marks
                // the All button red and refreshes the page without the tab-selected flag.
                if (platformIcons != null && platformIcons.size() > 0) {
                    for (PlatformTypeIconBean p : platformIcons) {
                        p.selectItem = false;
                    }
                    platformAdapter.setData(platformIcons);
                }
                platformFilter = -2;
                platformAllText.setSolid(getResources().getColor(R.color.app_main_color_red));
                refreshOrderList(currentListType, currentStatus, 1, platformFilter, 0);
            }
        });
        platformAdapter = new ItemListAdapter(this, platformIcons);
        platformAdapter.setOnItemClickListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformTypeIconBean bean, int position) {
                // Tapping an icon toggles it: the first tap filters by its from_type, a second tap
                // on the same icon goes back to -2. Either way the All button loses its red fill.
                if (!bean.selectItem) {
                    bean.selectItem = true;
                    platformFilter = bean.from_type;
                } else {
                    bean.selectItem = false;
                    platformFilter = -2;
                }
                platformAdapter.setSelectedPosition(position);
                platformAllText.setSolid(getResources().getColor(R.color.section_text_color));
                refreshOrderList(currentListType, currentStatus, 1, platformFilter, 0);
            }
        });
        platformGridView.setAdapter(platformAdapter);

        // The timer starts only if the initial filter is 0/0; counts are then requested so badges
        // and menu labels can be filled.
        scheduleRefresh();
        loadOrderStats();
    }

    private void cancelTimer() {
        // Disposing an already disposed RxJava subscription has no effect, so this can be called
        // any number of times.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    /**
     * The sign is an md5 of the joined parameters and is computed before sign itself is put in, so
     * it covers appid, timestamp in seconds, uid and version.
     */
    private void loadInitConfig() {
        Object token = PreferenceHelper.get("user_apitoken", "");
        if(!TextUtils.isEmpty((String)token)){
            Map<String,Object> params = new HashMap<>();
            params.put("appid","YOUR_APP_ID");
            params.put("timestamp",System.currentTimeMillis()/1000);
            params.put("uid", SignUtil.getUid());
            params.put("version",SignUtil.getVersionName(this));
            params.put("sign",SignUtil.md5(SignUtil.joinParams(params)));
            Rx.request(Rx.create().getInitConfig(params), new Rx.Callback<Result<InitAppConfig>>() {
                @Override
                public void result(boolean error, Result<InitAppConfig> data) {
                    if(error){
                        return;
                    }else{
                        appConfig = data.data;
                        if(appConfig !=null){
                            // In business mode the server's platform icons are appended and the
                            // grid gets one column per icon, for example four icons give one row
                            // of four columns.
                            if(businessType > 0 && appConfig.from_type_img != null && appConfig.from_type_img.size() >0){
                                platformIcons.addAll(appConfig.from_type_img);
                                platformAdapter.setData(platformIcons);
                                platformGridView.setNumColumns(platformIcons.size());
                            }
                            // Posts the config on event 190 and caches it as JSON under
                            // init_app_config, whether or not icons were added.
                            EventBus.getInstance().post(190,appConfig);
                            PreferenceHelper.put("init_app_config", JsonUtils.toJson(appConfig));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initView() {
        // Finds every view that initData and the listeners use; mTitleName, mToolbar and
        // mRightName are fields declared outside this class.
        this.hostContext = this;
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        mRightName = findView(R.id.head_title_right_name);
        clearImageView = findView(R.id.iv_list_head_clear);
        searchButton = findView(R.id.tv_search_btn);
        searchEditText = findViewById(R.id.et_search_text);
        orderAddContent = findView(R.id.ll_order_add_content);
        orderButton = findView(R.id.tv_order_btn);
        topIndicator = findViewById(R.id.mi_top_indicator);
        viewPager = findViewById(R.id.vp_top_view_pager);
        topItemContent = findView(R.id.ll_top_item_content);
        typeGrid = findViewById(R.id.gv_item_type_grid);
        platformContent = findViewById(R.id.ll_bottom_platform_content);
        platformAllLayout = findViewById(R.id.rl_platform_all);
        platformAllText = findViewById(R.id.tv_platform_text_all);
        platformImage = findViewById(R.id.iv_platform_img);
        platformGridView = findViewById(R.id.gv_platform_grid);
    }

    @Override
    protected void initListener() {
        // Registration here is paired with the unregister call in onDestroy. messageHandler must
        // already exist, which initData ensures.
        EventBus.getInstance().register(this);
        messageHandler.setListener(this);
        typeGrid.setOnItemClickListener(this);
    }

    @Override
    public void loading(int moduleKey) {

    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 comes from disableClipChildren; rebuilding the navigator redraws every badge
        // from the current count fields.
        if (msg.what == 1) {
            navigator.notifyDataSetChanged();
        }
    }

    protected void loadOrderStats() {
        // Signed the same way as loadInitConfig: the md5 is taken over the parameters before sign
        // is added.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));

        Rx.request(Rx.create().getOrderStatsNum(params), new Rx.Callback<Result<OrderStatsNumBean>>() {
            @Override
            public void result(boolean error, Result<OrderStatsNumBean> data) {
                // On error the count fields keep their previous values and no badge redraw is
                // scheduled.
                if (error) {
                    return;
                } else {

                    OrderStatsNumBean orderStatsNumBean = data.data;
                    newCount = orderStatsNumBean.getNews();
                    notPreparationCount = orderStatsNumBean.getNot_preparation();
                    waitCount = orderStatsNumBean.getWait();
                    pickupCount = orderStatsNumBean.getPickup();
                    deliveryCount = orderStatsNumBean.getDelivery();
                    deliveryCancelCount = orderStatsNumBean.getDelivery_cancel();
                    userCancelCount = orderStatsNumBean.getUser_cancel();
                    finishCount = orderStatsNumBean.getFinish();
                    unusualCount = orderStatsNumBean.getUnusual();
                    waitPayCount = orderStatsNumBean.getWait_pay();
                    reminderCount = orderStatsNumBean.getReminder_count();
                    refundCount = orderStatsNumBean.getRefund_count();
                    statsLoadedFlag = 0;

                    // Only the first response rebuilds the sub-menu labels here; in default mode
                    // the list is just cleared and stays empty.
                    if (statsLoaded == 0) {
                        statsLoaded = 1;
                        menuItems.clear();
                        if (businessType > 0) {
                            refreshMenuLabels();
                        }
                    }
                    // Each successful response schedules the badge rebuild, so new counts show on
                    // the tabs about one second later.
                    disableClipChildren();
                }
            }
        });
    }

    /**
     * Signs with SignUtil.signParams rather than the md5 of joined parameters used by the other
     * requests.
     */
    public void loadShopInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(this));
        params.put("sign", SignUtil.signParams(params));

        Rx.request(Rx.create().getShopInfo(params), new Rx.Callback<Result<List<Shop>>>() {
            @Override
            public void result(boolean error, Result<List<Shop>> data) {
                // Re-creates the list if it was set to null, so the add and clear calls below
                // always have a list to work on.
                if (shops == null) {
                    shops = new ArrayList<>();
                }
                if (error) {
                    // On failure an empty placeholder shop is added
                    Shop shop = new Shop();
                    shop.setEmpty(true);
                    shops.add(shop);
                    return;
                }
                // On success the old entries, including any placeholder from a failed call, are
                // replaced, and the list object itself is posted on event 191.
                shops.clear();
                shops.addAll(data.data);
                EventBus.getInstance().post(191, shops);
            }
        });
    }

    /**
     * Appends three labels in fixed order and does not clear first, so callers clear menuItems
     * before calling. A count appears only when positive, e.g. newCount 3 gives 新订单3 and 0 gives
     * 新订单. The first label is always the selected one.
     */
    private void refreshMenuLabels() {
        if (newCount > 0) {
            menuItems.add("新订单" + newCount);
        } else {
            menuItems.add("新订单");
        }
        if (notPreparationCount > 0) {
            menuItems.add("未出餐" + notPreparationCount);
        } else {
            menuItems.add("未出餐");
        }
        if (waitPayCount > 0) {
            menuItems.add("未支付" + waitPayCount);
        } else {
            menuItems.add("未支付");
        }
        if (newCount > 0) {
            typeAdapter.setSelectedValue("新订单" + newCount);
        } else {
            typeAdapter.setSelectedValue("新订单");
        }
    }

    private void showSearchTags(List<OrderSearchTagBean> data) {
        // An empty list returns before the layout is cleared, so any tags already shown stay on
        // screen.
        if (data.size() == 0) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        if (tagFlowLayout != null) {
            tagFlowLayout.removeAllViews();
        }
        // tagViews is replaced on every call, so onTagClicked only resets the views drawn by the
        // latest call.
        tagViews = new ArrayList<>();
        int tagColorInt = ContextCompat.getColor(this, R.color.white);

        for (int i = 0; i < data.size(); i++) {
            final OrderSearchTagBean bean = data.get(i);
            TextView tv = new TextView(this);
            tv.setPadding(20, 10, 20, 10);
            tv.setText(bean.name);
            tv.setTextSize(12);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine();
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(tagColorInt);

            // Only the bean whose code equals selectedTagCode is drawn highlighted and marked
            // selected; with no chosen code every tag gets the plain background.
            if (!TextUtils.isEmpty(selectedTagCode)) {
                if (!TextUtils.isEmpty(bean.code) && bean.code.equals(selectedTagCode)) {
                    tv.setBackgroundResource(R.drawable.bg_exception_tag_line);
                    bean.setTypeSelect(true);
                } else {
                    tv.setBackgroundResource(R.drawable.bg_search_tag);
                }
            } else {
                tv.setBackgroundResource(R.drawable.bg_search_tag);
            }

            tv.setLayoutParams(params);
            // The lambda keeps the list that was shown, so a click toggles beans in that list, not
            // in the other one.
            tv.setOnClickListener(v -> onTagClicked(data, v));
            tagFlowLayout.addView(tv, params);
            tagViews.add(tv);
        }
    }

    private void onTagClicked(List<OrderSearchTagBean> data, View clickedView) {
        // Every tag is reset to plain first, so at most one tag stays highlighted after the click.
        TextView clickedTextView = (TextView) clickedView;
        if (tagViews.size() > 0) {
            for (TextView textView : tagViews) {
                textView.setBackgroundResource(R.drawable.bg_search_tag);
            }
        }
        for (OrderSearchTagBean bean : data) {
            // Beans are matched by display name against the clicked text, not by code. For
            // example, tapping 顾客手机号 while unselected sets selectedTagCode to receiver_mobile, and
            // tapping it again sets it back to empty.
            if (clickedTextView.getText().toString().trim().equals(bean.name)) {
                if (bean.isTypeSelect()) {
                    bean.setTypeSelect(false);
                    clickedTextView.setBackgroundResource(R.drawable.bg_search_tag);
                    selectedTagCode = "";
                } else {
                    bean.setTypeSelect(true);
                    clickedTextView.setBackgroundResource(R.drawable.bg_search_tag_line);
                    selectedTagCode = bean.code;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The search is rerun on the current page after the tag change, whether the tag
                // was just chosen or just cleared.
                currentFragment = fragments.get(viewPager.getCurrentItem());
                if (currentFragment instanceof OrderNewListFragment) {
                    ((OrderNewListFragment) currentFragment).reload();
                }
            } else {
                // Every non-matching bean is deselected, keeping the selection to a single tag.
                bean.setTypeSelect(false);
            }
        }
    }

    /**
     * The delayed message is queued before the reflection, so badges still refresh if reflection
     * fails. The field names must match CommonNavigator's private fields. A mismatch is caught and
     * printed, and the badges may then be clipped at the container edges.
     */
    public void disableClipChildren() {
        messageHandler.sendEmptyMessageDelayed(1, 1000L);
        // Let badges draw outside the navigator's internal containers
        try {
            ViewGroup navigatorView = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mScrollView");
            navigatorView.setClipChildren(false);
            ViewGroup iconLayout = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mIndicatorContainer");
            iconLayout.setClipChildren(false);
            ViewGroup titleLayout = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mTitleContainer");
            titleLayout.setClipChildren(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTabBadgeBusiness(TextView redNumTextView, int index) {
        // Business tab 0 shows the sum of three counts, for example 2 new, 1 unpaid and 0 not
        // prepared gives 3. Tabs 0 and 1 hide an empty badge with INVISIBLE and keep its space;
        // the other tabs use GONE.
        if (index == 0) {
            if (newCount > 0 || waitPayCount > 0 || notPreparationCount > 0) {
                int badgeCount = newCount + waitPayCount + notPreparationCount;
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(badgeCount));
            } else {
                redNumTextView.setVisibility(View.INVISIBLE);
            }
        } else if (index == 1) {
            if (waitCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(waitCount));
            } else {
                redNumTextView.setVisibility(View.INVISIBLE);
            }
        } else if (index == 2) {
            if (pickupCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(pickupCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        } else if (index == 3) {
            if (deliveryCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(deliveryCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        } else if (index == 4) {
            if (userCancelCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(userCancelCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        } else if (index == 5) {
            if (refundCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(refundCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        } else if (index == 6) {
            if (reminderCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(reminderCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        } else if (index == 7) {
            if (finishCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(finishCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        }
    }

    private void onTabSelected(int p) {
        // The sub-menu is rebuilt from scratch for each tab: business tab 0 gets the three order
        // labels, business tab 7 gets the finished and all-list labels, and every other tab gets
        // none.
        menuItems.clear();
        if (p == 0 && businessType > 0) {
            refreshMenuLabels();
        }
        boolean completedTabSelected = false;
        // For business tab 7 the filter is forced to type 1 and status 4, and the finished label
        // is the selected one, e.g. 已完成5 when finishCount is 5.
        if (p == 7 && businessType > 0) {
            completedTabSelected = true;
            if (finishCount > 0) {
                menuItems.add("已完成" + finishCount);
            } else {
                menuItems.add("已完成");
            }
            menuItems.add("全部列表");
            if (finishCount > 0) {
                typeAdapter.setSelectedValue("已完成" + finishCount);
            } else {
                typeAdapter.setSelectedValue("已完成");
            }
            currentListType = 1;
            currentStatus = 4;
        }

        if (completedTabSelected) {
            refreshOrderList(currentListType, currentStatus, 1, platformFilter, 1);
        } else {
            // Other tabs take their filter from the index-aligned lists; for example, default tab
            // 0 gives type 1 and status 1.
            currentListType = Integer.valueOf(typeIndexes.get(p));
            currentStatus = Integer.valueOf(statusCodes.get(p));
            refreshOrderList(currentListType, currentStatus, 1, platformFilter, 1);
        }
        // The sub-menu row is shown only when labels exist, so in default mode it is always hidden
        // after a tab change.
        if (menuItems.size() > 0) {
            topItemContent.setVisibility(View.VISIBLE);
            typeAdapter.notifyDataSetChanged();
        } else {
            topItemContent.setVisibility(View.GONE);
        }

        // Only while the search box has focus are the tags redrawn for the new list type; without
        // focus no tags are shown.
        if (searchEditText != null && searchEditText.isFocused())
            if (currentListType == 0) {
                showSearchTags(primarySearchTags);
            } else {
                showSearchTags(extendedSearchTags);
            }
    }

    private void refreshOrderList(int type, int status, int currentPage, int deliveryType, int isTabSelected) {
        // The filter goes to the page at the pager's current position, and counts are requested
        // alongside so badges follow each list change.
        currentFragment = fragments.get(viewPager.getCurrentItem());
        if (currentFragment instanceof OrderNewListFragment) {
            loadOrderStats();
            ((OrderNewListFragment) currentFragment).setFilter(type, status, currentPage, deliveryType, isTabSelected);
        }
        // Decides from the fields, not the parameters; callers pass these same fields. The filter
        // 0/0 restarts the timer, any other filter cancels it.
        if (currentListType == 0 && currentStatus == 0) {
            scheduleRefresh();
        } else {
            cancelTimer();
        }
    }

    // Auto refresh every 30 seconds while the new-order list is shown
    private void scheduleRefresh() {
        // Cancelling first keeps only one timer running; a restart also moves the next tick a full
        // 30 seconds away, since the interval emits first after one period.
        cancelTimer();
        if (currentListType == 0 && currentStatus == 0) {
            timerDisposable = Observable.interval(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ThrowingConsumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Each tick refreshes counts and reloads whichever page is shown at
                            // that time, on the main thread.
                            currentFragment = fragments.get(viewPager.getCurrentItem());
                            if (currentFragment instanceof OrderNewListFragment) {
                                loadOrderStats();
                                ((OrderNewListFragment) currentFragment).reload();
                            }
                        }
                    });
        }
    }

    private void updateTabBadgeDefault(TextView redNumTextView, int index) {
        // Default mode maps each tab to one count in title order; tabs 0, 4 and 5 hide an empty
        // badge with INVISIBLE, the others with GONE.
        if (index == 0) {
            if (waitCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(waitCount));
            } else {
                redNumTextView.setVisibility(View.INVISIBLE);
            }
        } else if (index == 1) {
            if (pickupCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(pickupCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        } else if (index == 2) {
            if (deliveryCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(deliveryCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        } else if (index == 3) {
            if (userCancelCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(userCancelCount));
            } else {
                redNumTextView.setVisibility(View.GONE);
            }
        } else if (index == 4) {
            if (waitPayCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(waitPayCount));
            } else {
                redNumTextView.setVisibility(View.INVISIBLE);
            }
        } else if (index == 5) {
            if (finishCount > 0) {
                redNumTextView.setVisibility(View.VISIBLE);
                redNumTextView.setText(String.valueOf(finishCount));
            } else {
                redNumTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus, stops the refresh timer and dismisses the loading dialog when
        // the screen is destroyed.
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (messageHandler != null) {
            messageHandler.removeMessages(5);
        }
        cancelTimer();
        if (pageHelper != null) {
            pageHelper.dismiss();
        }
    }

    @Override
    public <T> void requestSuccess(int module, T data) {

    }

    @Override
    public void requestError(int module, Throwable e) {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView o00o) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public <T> void update(int eventCode, T data) {
        // Codes 183 and 189 refresh counts and the current page without the tab-selected flag;
        // code 192 refreshes counts only. Other codes are ignored.
        switch (eventCode) {
            case 183:
            case 189:
                loadOrderStats();
                refreshOrderList(currentListType, currentStatus, 1, platformFilter, 0);
                break;
            case 192:
                loadOrderStats();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Labels exist only in business mode, so in default mode a tap does nothing here.
        if (menuItems != null && menuItems.size() > 0) {
            String clicked = menuItems.get(position);
            typeAdapter.setSelectedValue(clicked);

            if (businessType > 0) {
                // Labels are matched with contains, so the count suffix does not matter: 未出餐2
                // gives type 0 and status 11, and 全部列表 gives type 0 and status -1. The first
                // matching label in this order wins.
                if (clicked.contains("新订单")) {
                    currentListType = 0;
                    currentStatus = 0;
                } else if (clicked.contains("未出餐")) {
                    currentListType = 0;
                    currentStatus = 11;
                } else if (clicked.contains("未支付")) {
                    currentListType = 1;
                    currentStatus = 0;
                } else if (clicked.contains("已完成")) {
                    currentListType = 1;
                    currentStatus = 4;
                } else if (clicked.contains("全部列表")) {
                    currentListType = 0;
                    currentStatus = -1;
                }
            }
            // Choosing 新订单 sets the 0/0 filter, which restarts the 30-second timer inside
            // refreshOrderList; every other label stops it.
            refreshOrderList(currentListType, currentStatus, 1, platformFilter, 0);

            // While the search box has focus, the tags are redrawn to match the list type just
            // chosen.
            if (searchEditText != null && searchEditText.isFocused()) {
                if (currentListType == 0) {
                    showSearchTags(primarySearchTags);
                } else {
                    showSearchTags(extendedSearchTags);
                }
            }
        }
    }
}
