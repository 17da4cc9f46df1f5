/*
 * Shows a merchant's delivery orders as a row of status tabs over a pager, with a count badge on
 * each tab, a search field with selectable search tags, and periodic refresh. An intent extra
 * picks one of two layouts: eleven tabs that mix two fragment kinds, or six tabs of one kind. In
 * both, the fragment list built in initView is indexed the same way as the tab titles and the
 * pager pages. A repeating timer calls refreshCurrentFragment, which fetches status counts into
 * the count fields and reloads only the visible page. The counts reach the badges only when the
 * navigator rebuilds its titles, which fixIndicatorClipping triggers through a delayed handler
 * message.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.BroadcastReceiver;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderSearchTagBean;
import com.brametix.chaojisong.model.bean.OrderStatsNumBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.ShopStopBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.model.bean.UserShopBean_;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.takeoutplatform.BindTakeoutPlatformActivity;
import com.brametix.chaojisong.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.ApiRequestPresenter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.brametix.chaojisong.utils.WeakHandler;
import androidx.core.content.ContextCompat;
import unnamed.SignUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import unnamed.EventBus;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.HttpHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.ReflectUtils;
import unnamed.ScreenUtils;
import com.brametix.chaojisong.ui.dialog.ShopStopDialog;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import unnamed.ThrowingConsumer;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import io.reactivex.Observable;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class OrderListActivity extends BaseActivity implements MvpContract.LoadingContract, ShopStopDialog.OnItemClick, EventBus.EventListener, WeakHandler.ChooseCouponListener {

    public int showNavRightBtn;
    LinearLayout addContentLayout;
    /**
     * 1 selects the eleven-tab layout and shows the add-content bar. Any other value selects the
     * six-tab layout, including the default 0 when the extra is absent.
     */
    public int businessType;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Tab titles for each layout. Their sizes drive the navigator count, the pager count, the
     * offscreen limit and how many fragments are built. So tabFlags and the status string arrays
     * in initView must have at least as many entries as the matching list.
     */
    List<String> titlesNormal;
    List<String> titlesExport;

    CommonNavigator navigator;
    public EditText searchEditText;

    /**
     * Index of the tab last chosen by tapping its title. When another title is tapped, this tells
     * which export fragment to stop polling; swiping pages does not update it.
     */
    private int currentTabIndex = 0;
    private Fragment currentFragment;

    /**
     * Per-status order counts written by loadOrderStats and read by the two badge methods. They
     * stay 0 until the first successful stats response, so every badge starts hidden.
     */
    public int waitPayCount;
    public int pendingCount;
    public int finishCount;
    public int unusualCount;
    public int waitCount;
    public int deliveryCancelCount;
    public int pickupCount;
    public int notPreparationCount;
    /**
     * Counts onResume calls; onResume uses it to decide when request 109 is sent again.
     */
    private int resumeCount;
    public int newsCount;
    public int deliveryCount;
    public int userCancelCount;
    ShopStopDialog shopStopDialog;
    public LoadingDialog loadingDialog;
    /**
     * Holds the current refresh interval. initView creates one, onResume disposes and replaces it,
     * and onPause disposes it, so at most one of these intervals feeds refreshCurrentFragment at a
     * time.
     */
    private Disposable timerDisposable;
    Context activityContext;
    private static final String TAG = "OrderListActivity";
    /**
     * Shops that getSelectedShopId scans and that loadShopBindStatus appends placeholder entries
     * to.
     */
    List<UserShopBean.ShopBean> shopList;
    private WeakHandler uiHandler;

    /*
     * 标志对应的fragment 0:ExportOrderFragment  1:OrderListFragment
     *
     * */
    String[] tabFlags = new String[]{"0", "0", "1", "1", "1", "1", "1", "0", "0", "1", "0"};
    /**
     * 存放fragment
     */
    private List<Fragment> fragments;
    LinearLayout rootLayout;
    private XCFlowLayout tagLayout;
    /**
     * Reused list of the tags shown for the current page. It is cleared and refilled from the same
     * four tag objects, so the selected flags on those objects carry across rebuilds.
     */
    private List<OrderSearchTagBean> searchTags;
    /**
     * Labels from the last render, in the same order as the tags. onSearchTagClicked resets all of
     * them to the plain background before highlighting one.
     */
    private List<TextView> tagViews;
    ImageView clearButton;
    ImageView headerImage;
    /**
     * Page to open first, taken from the index extra, with a default of 0.
     */
    int initialIndex;
    boolean paused = false;
    SuperTextView changeOrderTypeBtn;
    SuperTextView orderBtn;

    /**
     * Code of the currently selected search tag, or empty when none is selected. renderSearchTags
     * uses it to mark the matching tag again after a rebuild.
     */
    public String selectedTagCode = "";

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_list;
    }

    /**
     * Creates the handler that fixIndicatorClipping posts to. initListener then sets this activity
     * as its listener, and the handleMessage method below acts on message 1.
     */
    @Override
    protected void initData() {
        uiHandler = new WeakHandler(this);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        uiHandler.setListener(this);
    }

    /**
     * Rebuilds the tag row from scratch. It clears the flow layout, makes one single-line white
     * label for each tag with 10 px margins, and records each label in a new tagViews list for
     * onSearchTagClicked. An empty list returns before anything is cleared, so any tags already
     * shown stay on screen.
     */
    private void renderSearchTags(final List<OrderSearchTagBean> tags) {
        if (tags.size() == 0) return;
        int pedding10 = 10;
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setMargins(pedding10, pedding10, pedding10, pedding10);
        if (tagLayout != null) {
            tagLayout.removeAllViews();
        }
        tagViews = new ArrayList<TextView>();
        int color = ContextCompat.getColor(this,R.color.white);
        for (int i = 0; i < tags.size(); i++) {
            final OrderSearchTagBean bean = tags.get(i);
            final TextView view = new TextView(this);

            view.setPadding(20, 10, 20, 10);

            view.setText(bean.name);
            view.setTextSize(12);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setSingleLine();
            view.setGravity(Gravity.CENTER);
            view.setTextColor(color);
            // Both codes must be non-empty to match, so when no tag is selected every tag gets the
            // plain background. A match also sets the bean's selected flag again, keeping the bean
            // in step with the highlighted label.
            if (!TextUtils.isEmpty(selectedTagCode)&&!TextUtils.isEmpty(bean.code)&&bean.code.equals(selectedTagCode)) {
                view.setBackgroundResource(R.drawable.bg_exception_tag_line);
                bean.setTypeSelect(true);
            }else{
                view.setBackgroundResource(R.drawable.bg_search_tag);
            }
            view.setLayoutParams(ll);
            // Each label passes the whole tag list to the click handler, which finds the tapped
            // bean again by comparing the label text with tag names.
            view.setOnClickListener(v -> {
                onSearchTagClicked(tags, v);
            });
            tagLayout.addView(view, ll);
            tagViews.add(view);
        }
    }

    /**
     * Asks the server for the shop stop list. It shows the stop dialog only when the list is
     * non-empty and the per-user preference is still at its default "0". OnShopStopKnowClick sets
     * that preference to "1", so a user who acknowledged the dialog does not see it again. A
     * request error is ignored without any message.
     */
    private void checkShopStop() {
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(self));
        params.put("appid", "YOUR_APP_ID");
        // Unix time in seconds, not milliseconds.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        // The signature is added last, so it is computed from the map once every other parameter
        // is already in it.
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getShopStopList(params), new Rx.Callback<Result<ShopStopBean>>() {
            @Override
            public void result(boolean error, Result<ShopStopBean> rs) {
                if (error) {
                    return;
                }
                ShopStopBean stopBean = rs.data;
                if (stopBean.getStop_list().size() > 0) {
                    //不再显示
                    String shop_stop_status = (String) PreferenceHelper.get("shop_stop_status" + SignUtil.getUid(), "0");
                    if (shop_stop_status.equals("0")) {
                        showShopStopDialog(stopBean);
                    }
                }
            }
        });


    }

    /**
     * Sets one badge for the six-tab layout. Positions 0 to 5 map to waitCount, pickupCount,
     * deliveryCount, finishCount, deliveryCancelCount and waitPayCount, in the same order as
     * titlesNormal. A zero count hides the badge: positions 0, 4 and 5 use INVISIBLE, which keeps
     * the badge's space, while 1 to 3 use GONE, which removes it from layout. Any other position
     * leaves the label untouched.
     */
    private void updateNormalBadge(TextView numberLabel, int position) {
        if (position == 0) {
            if (waitCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(waitCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 1) {
            if (pickupCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(pickupCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            if (deliveryCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(deliveryCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 3) {
            if (finishCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(finishCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 4) {
            if (deliveryCancelCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(deliveryCancelCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 5) {
            if (waitPayCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(waitPayCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does the same for the eleven-tab layout, following titlesExport from position 0 (newsCount)
     * to 9 (waitPayCount). Position 10, the last tab, matches no branch, so its label keeps
     * whatever the inflated layout gave it. For example, with pickupCount 3 the badge at position
     * 3 shows "3", and with 0 it is GONE.
     */
    private void updateExportBadge(TextView numberLabel, int position) {
        if (position == 0) {
            if (newsCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(newsCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 1) {
            if (notPreparationCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(notPreparationCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 2) {
            if (waitCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(waitCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 3) {
            if (pickupCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(pickupCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 4) {
            if (deliveryCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(deliveryCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 5) {
            if (finishCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(finishCount));
            } else {
                numberLabel.setVisibility(View.GONE);
            }
        } else if (position == 6) {
            if (userCancelCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(userCancelCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 7) {
            if (deliveryCancelCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(deliveryCancelCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 8) {
            if (unusualCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(unusualCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        } else if (position == 9) {
            if (waitPayCount > 0) {
                numberLabel.setVisibility(View.VISIBLE);
                numberLabel.setText(String.valueOf(waitPayCount));
            } else {
                numberLabel.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void loading(int state) {

    }

    /**
     * 刷新当前前端 且和刷新订单界面
     */
    private void refreshCurrentFragment() {
        //刷新订单时同时调用
        loadOrderStats();
        // Only the page the pager currently shows is reloaded: an export page gets
        // autoRefreshOrders and an order-list page gets loadOrderList. The stats request above
        // runs whichever page is showing, so the badges of all tabs stay current.
        int curIndex = viewPager.getCurrentItem();
        currentFragment = fragments.get(curIndex);
        if (currentFragment instanceof ExportOrderFragment) {
            if (currentFragment != null) {
                ((ExportOrderFragment) currentFragment).autoRefreshOrders();
            }
        } else if (currentFragment instanceof OrderListFragment) {
            ((OrderListFragment) currentFragment).loadOrderList();
        }
    }


    /**
     * Toggles the tapped tag. All labels first return to the plain background. Then the bean whose
     * name equals the trimmed label text flips its selected flag and sets or clears
     * selectedTagCode, and every other bean is unselected. Tapping the selected tag again leaves
     * no tag selected.
     */
    private void onSearchTagClicked(List<OrderSearchTagBean> tags, View v) {
        final TextView tagLabel = (TextView) v;
        if (tagViews.size() > 0) {
            for (TextView view : tagViews) {
                view.setBackgroundResource(R.drawable.bg_search_tag);
            }
        }

        for (final OrderSearchTagBean bean : tags) {
            if (tagLabel.getText().toString().trim().equals(bean.name)) {
                //设置选中状态
                if (bean.isTypeSelect()) {
                    // 当前是选中状态
                    bean.setTypeSelect(false);
                    tagLabel.setBackgroundResource(R.drawable.bg_search_tag);
                    selectedTagCode = "";
                } else {
                    // 当前是非选中状态
                    bean.setTypeSelect(true);
                    tagLabel.setBackgroundResource(R.drawable.bg_search_tag_line);
                    selectedTagCode = bean.code;
                }

                // After a match it hides the keyboard and calls finishRefresh on the visible page.
                // This is the same step the search button and the keyboard search action run, so
                // choosing a tag searches at once.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                //从控件所在的窗口中隐藏键盘
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                int curIndex = viewPager.getCurrentItem();
                currentFragment = fragments.get(curIndex);
                if (currentFragment instanceof OrderListFragment) {
                    ((OrderListFragment) currentFragment).finishRefresh();
                }
                if (currentFragment instanceof ExportOrderFragment) {
                    ((ExportOrderFragment) currentFragment).finishRefresh();
                }
            } else {
                // 其他的要清除点击状态
                bean.setTypeSelect(false);
            }
        }
    }

    /**
     * Builds the whole screen in one pass. It reads the intent extras and wires the search field,
     * tag row and buttons. It builds the tab titles, navigator, fragments and pager adapter,
     * starts the 30 s refresh interval and sends the first requests. The listeners set early in
     * this method use fragments and viewPager, which are assigned further down; they read them
     * only when they fire.
     */
    @Override
    protected void initView() {
        activityContext = this;
        EventBus.getInstance().register(this);
        rootLayout = findView(R.id.activity_order_list_id);
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        changeOrderTypeBtn = findViewById(R.id.changeOrderTypeBtn);
        mRightName = findView(R.id.head_title_right_name);
        addContentLayout = findView(R.id.ll_order_add_content);
        orderBtn = findView(R.id.tv_order_btn);
        // Both extras default to 0 when absent.
        showNavRightBtn = getIntent().getIntExtra("is_show_nav_right_btn", 0);
        businessType = getIntent().getIntExtra("is_business_type", 0);

        if (businessType == 1) {
            addContentLayout.setVisibility(View.VISIBLE);
            findView(R.id.tv_order_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns RESULT_OK with back_type "back" and closes. A plain back press sets
                    // no result, so the caller can tell the two exits apart.
                    Intent intent = new Intent();
                    intent.putExtra("back_type", "back");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            addContentLayout.setVisibility(View.GONE);
        }

        initToolbar();
        mTitleName.setText("配送订单");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        clearButton = findView(R.id.iv_list_head_clear);
        searchEditText = findViewById(R.id.searchField);


        // Handles the keyboard search key: it hides the keyboard, asks the visible page to
        // finishRefresh and consumes the event. Other editor actions return false, so the default
        // handling runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击搜索,直接拿到搜索条件，发请求进行搜索
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    int curIndex = viewPager.getCurrentItem();
                    currentFragment = fragments.get(curIndex);
                    if (currentFragment instanceof OrderListFragment) {
                        ((OrderListFragment) currentFragment).finishRefresh();
                    }
                    if (currentFragment instanceof ExportOrderFragment) {
                        ((ExportOrderFragment) currentFragment).finishRefresh();
                    }
                    return true;
                }
                return false;
            }
        });

        String userLoginDatas = (String) PreferenceHelper.get("user_user_login_data", "");
        // Four fixed search tags, each pairing a label with the code stored in selectedTagCode
        // when the tag is chosen. The same objects serve both page kinds, so their selected flags
        // persist when switching pages.
        OrderSearchTagBean tag1 = new OrderSearchTagBean();
        tag1.id = 1;
        tag1.name = "流水号";
        tag1.code = "day_sn";
        tag1.setTypeSelect(false);
        OrderSearchTagBean tag2 = new OrderSearchTagBean();
        tag2.id = 2;
        tag2.name = "顾客手机号";
        tag2.code = "receiver_mobile";
        tag2.setTypeSelect(false);
        OrderSearchTagBean tag3 = new OrderSearchTagBean();
        tag3.id = 3;
        tag3.name = "配送员手机号";
        tag3.code = "courier_tel";
        tag3.setTypeSelect(false);
        OrderSearchTagBean tag4 = new OrderSearchTagBean();
        tag4.id = 4;
        tag4.name = "收件地址";
        tag4.code = "receiver_address";
        tag4.setTypeSelect(false);
        searchTags = new ArrayList<OrderSearchTagBean>();
        tagLayout = findView(R.id.xcf_layout);
        // Gaining focus shows the tags for the visible page: order-list pages get all four, and
        // export pages get three, without the courier phone tag. Losing focus removes the tag
        // views, but selectedTagCode and the beans' flags stay, so the selection reappears on the
        // next focus.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {    //听得到焦点对象
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //设置标签

                    int curIndex = viewPager.getCurrentItem();
                    currentFragment = fragments.get(curIndex);
                    //根据不同的fragment搜索不同的条件
                    if (currentFragment instanceof OrderListFragment) {
                        searchTags.clear();
                        searchTags.add(tag1);
                        searchTags.add(tag2);
                        searchTags.add(tag3);
                        searchTags.add(tag4);
                    }
                    if (currentFragment instanceof ExportOrderFragment) {
                        searchTags.clear();
                        searchTags.add(tag1);
                        searchTags.add(tag2);
                        searchTags.add(tag4);
                    }
                    renderSearchTags(searchTags);
                } else {
                    //清空标签
                    tagLayout.removeAllViews();
                }
            }
        });
        findViewById(R.id.changeOrderTypeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick discards rapid repeated taps, so one tap opens one
                // ExportOrderActivity. This screen then finishes, so the two screens are not
                // stacked.
                if (SignUtil.isFastClick()) return;
                Intent intent = new Intent(OrderListActivity.this, ExportOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same keyboard-hide and finishRefresh step as the keyboard search
                // action.
                if (SignUtil.isFastClick()) return;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                int curIndex = viewPager.getCurrentItem();
                currentFragment = fragments.get(curIndex);
                if (currentFragment instanceof OrderListFragment) {
                    ((OrderListFragment) currentFragment).finishRefresh();
                }
                if (currentFragment instanceof ExportOrderFragment) {
                    ((ExportOrderFragment) currentFragment).finishRefresh();
                }
            }
        });
        magicIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        titlesExport = new ArrayList<>();
        titlesExport.add("新订单");
        titlesExport.add("未出餐");
        titlesExport.add("待接单");
        titlesExport.add("取件中");
        titlesExport.add("配送中");
        titlesExport.add("已完成");
        titlesExport.add("用户取消");
        titlesExport.add("配送取消");
        titlesExport.add("异常单");
        titlesExport.add("待支付");

        titlesExport.add("全部导单");
        titlesNormal = new ArrayList<>();
        titlesNormal.add("待接单");
        titlesNormal.add("取件中");
        titlesNormal.add("配送中");
        titlesNormal.add("已完成");
        titlesNormal.add("配送取消");
        titlesNormal.add("待支付");
        navigator = new CommonNavigator(this);
        // Each title gets a fifth of 90% of the screen width, so about five titles fit at once and
        // the rest are reached by scrolling. For a 1080 px screen: 1080 − 108 = 972, and 972 / 5 =
        // 194 px per title.
        int titleWidth = ScreenUtils.getScreenWidth();
        titleWidth = titleWidth - titleWidth / 10;

        final int itemWidth = titleWidth / 5;
        navigator.setAdapter(new CommonNavigatorAdapter() {


            // The tab count follows businessType, matching the getCount of the pager adapter
            // below.
            @Override
            public int getCount() {
                int count = 0;
                if (businessType == 1) {
                    return titlesExport != null ? titlesExport.size() : count;
                }
                return titlesNormal != null ? titlesNormal.size() : count;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // Draws a fixed 18 dp by 2 dp line with 1 dp rounded corners, in the
                // selected-title color. MODE_EXACTLY keeps the line at setLineWidth instead of
                // stretching it to the title width.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FFE94F0F"));
                indicator.setLineWidth(SignUtil.dp2px(18));
                indicator.setLineHeight(SignUtil.dp2px(2));
                indicator.setRoundRadius(SignUtil.dp2px(1));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is a badge wrapper around a plain colored title.
                // setAutoCancelBadge(false) keeps the count badge visible after the tab is
                // selected.
                BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                badgeTitleView.setAutoCancelBadge(false);
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setTextSize(13);

                if (businessType == 1) {
                    titleView.setText(titlesExport.get(index));
                } else {
                    titleView.setText(titlesNormal.get(index));
                }
                titleView.setNormalColor(Color.parseColor("#FF666666"));
                titleView.setSelectedColor(Color.parseColor("#FFE94F0F"));
                badgeTitleView.setInnerPagerTitleView(titleView);
                titleView.setWidth(itemWidth);

                // Switches the page first. It then stops polling on the export fragment at the
                // previous currentTabIndex before recording the new index. If the search field has
                // focus, the tag row is rebuilt for the kind of page now selected, in the same way
                // as the focus listener.
                badgeTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);

                        currentFragment = fragments.get(currentTabIndex);
                        if (currentFragment instanceof ExportOrderFragment) {
                            if (currentFragment != null) {
                                ((ExportOrderFragment) currentFragment).stopPolling();
                            }
                        }
                        currentTabIndex = index;

                        if (null != searchEditText && searchEditText.isFocused()) {
                            Fragment fragment = fragments.get(index);
                            if (fragment instanceof OrderListFragment) {
                                searchTags.clear();
                                searchTags.add(tag1);
                                searchTags.add(tag2);
                                searchTags.add(tag3);
                                searchTags.add(tag4);
                            }
                            if (fragment instanceof ExportOrderFragment) {
                                searchTags.clear();
                                searchTags.add(tag1);
                                searchTags.add(tag2);
                                searchTags.add(tag4);
                            }
                            renderSearchTags(searchTags);
                        }
                    }
                });

                // The badge layout is inflated anew for every title view. Its image is hidden, so
                // only the count label can show.
                View customLayout = LayoutInflater.from(context).inflate(R.layout.badge_collection, null);
                final TextView numberLabel = customLayout.findViewById(R.id.numerLabel);
                ImageView nobind = customLayout.findViewById(R.id.nobindImageView);
                nobind.setVisibility(View.GONE);

                badgeTitleView.setBadgeView(customLayout);
                //X轴 title内容的右侧
                badgeTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(3)));
                //Y轴 title顶部
                badgeTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, SignUtil.dp2px(3)));

                // Counts are applied only here, when the navigator asks for title views, so
                // changing a count field alone does not update the screen. Tabs with
                // four-character titles get 1.2 times the width: export tabs 6, 7 and 10, and
                // normal tab 4. On the 1080 px example that is 194 × 1.2 = 232.8, cut to 232 px.
                if (businessType == 1) {
                    updateExportBadge(numberLabel, index);
                    if (index == 6 || index == 7 || index == 10) {
                        titleView.setWidth((int) (itemWidth * 1.2));
                    }
                } else {
                    updateNormalBadge(numberLabel, index);
                    if (index == 4 ) {
                        titleView.setWidth((int) (itemWidth * 1.2));
                    }
                }

                return badgeTitleView;
            }
        });
        // Setting the navigator and then notifying builds the title views with the counts as they
        // are now, which are all 0 on first creation.
        magicIndicator.setNavigator(navigator);
        navigator.notifyDataSetChanged();

        /**
         * 初始化fragment
         */
        fragments = new ArrayList<>();
        initialIndex = getIntent().getIntExtra("index", 0);
        // Status strings passed to each page, matched by tab index. For instance, export tab 2 and
        // normal tab 0 have the same title and each gets "1". Each array must be at least as long
        // as its title list, or the loops below go past its end.
        String[] indexStrs = {"0", "11", "1", "2", "3","4", "5", "6", "10", "0","-1"};
        String[] indexStrs2 = {"1", "2", "3", "4","5","0"};
        // In the eleven-tab layout, tabFlags chooses the fragment kind for each index. Indices 0,
        // 1, 7, 8 and 10 become ExportOrderFragment, and 2 to 6 and 9 become OrderListFragment.
        // Only OrderListFragment receives isFirstSelected, which is true for the page at
        // initialIndex.
        if (businessType == 1) {
            for (int i = 0; i < titlesExport.size(); i++) {
                String tabFlag = tabFlags[i];
                if (tabFlag.equals("0")) {
                    ExportOrderFragment fragment = new ExportOrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    bundle.putString("statusStr", indexStrs[i]);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                } else if (tabFlag.equals("1")) {
                    OrderListFragment fragment = new OrderListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    bundle.putBoolean("isFirstSelected", initialIndex != i ? false : true);

                    bundle.putString("statusStr", indexStrs[i]);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }


            }
        } else {
            // The six-tab layout uses OrderListFragment for every page.
            for (int i = 0; i < titlesNormal.size(); i++) {
                OrderListFragment fragment = new OrderListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putBoolean("isFirstSelected", initialIndex != i ? false : true);

                bundle.putString("statusStr", indexStrs2[i]);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        // The pager serves pages straight from the fragments list, so the list order, the title
        // order and the status arrays must stay aligned.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            @NonNull
            public Fragment getItem(int position) {

                return fragments.get(position);
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // FragmentPagerAdapter may return a fragment the FragmentManager already holds,
                // such as one restored after the activity was recreated, instead of the one
                // getItem would give. Storing it back keeps the fragments list pointing at the
                // live instance that the refresh and search code casts and calls.
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (Fragment) item);
                return item;
            }

            @Override
            public int getCount() {

                if (businessType == 1) {
                    return titlesExport.size();
                } else {
                    return titlesNormal.size();
                }
            }
        });
        // Links page changes to the indicator, so swiping moves the highlighted title.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //缓存页面数量
        if (businessType == 1) {
            // A limit equal to the page count means every page is created at startup, not only the
            // neighbours of the visible one.
            viewPager.setOffscreenPageLimit(titlesExport.size());
        } else {
            viewPager.setOffscreenPageLimit(titlesNormal.size());
        }

        loadingDialog = new LoadingDialog(this);

        //轮询刷新订单
        timerDisposable = Observable.interval(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ThrowingConsumer<Long>() {
                    // Ticks arrive on the main thread because of observeOn, so
                    // refreshCurrentFragment can touch views even though Observable.interval emits
                    // on a background scheduler.
                    @Override
                    public void accept(Long i) throws Exception {
                        refreshCurrentFragment();
                    }
                });
        // Request 113 starts a chain: its result in requestSuccess sends request 111 with the user
        // id.
        presenter.dispatchRequest(113);

        // The initial page is selected only after the adapter and fragments exist. ViewPager
        // clamps an out-of-range index to the nearest valid page.
        viewPager.setCurrentItem(initialIndex);
        presenter.dispatchRequest(109);

        checkShopStop();
    }


    /**
     * Closes the screen without setting a result, unlike the add-content button, which returns
     * RESULT_OK.
     */
    protected void goBack() {
        finish();
    }

    /**
     * Broadcast receiver that runs the same refresh as a timer tick for any intent it receives.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            refreshCurrentFragment();

        }
    }

    /**
     * Fetches all per-status counts in one request. On success it overwrites every count field,
     * sets pendingCount to 0, then schedules the title rebuild through fixIndicatorClipping. On
     * error the old counts stay and nothing is redrawn. The signature here is an md5 of the joined
     * parameters, not the SignUtil.sign used by the other requests.
     */
    protected void loadOrderStats() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(self));
        // The signature is added after every other parameter, so the joined string it hashes
        // includes all of them.
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));

        Rx.request(
                Rx.create().getOrderStatsNum(params),
                new Rx.Callback<Result<OrderStatsNumBean>>() {
                    @Override
                    public void result(boolean error, Result<OrderStatsNumBean> rs) {
                        if (!error) {
                            OrderStatsNumBean data = rs.data;
                            newsCount = data.getNews();
                            notPreparationCount = data.getNot_preparation();
                            waitCount = data.getWait();
                            pickupCount = data.getPickup();
                            deliveryCount = data.getDelivery();
                            deliveryCancelCount = data.getDelivery_cancel();
                            userCancelCount = data.getUser_cancel();
                            finishCount = data.getFinish();
                            unusualCount = data.getUnusual();
                            waitPayCount = data.getWait_pay();
                            pendingCount = 0;

                            fixIndicatorClipping();
                        }
                    }
                });

    }

    /**
     * Returns the id of the selected shop. It returns an empty string when the list is null or
     * empty or no shop is selected. The loop does not stop at the first match, so when several
     * shops are selected the last one in the list wins: with shops A and C selected, C's id is
     * returned.
     */
    public String getSelectedShopId() {
        String shopId = "";
        if (shopList != null && shopList.size() > 0) {
            for (UserShopBean.ShopBean shopBean : shopList) {
                if (shopBean.isSelected()) {
                    shopId = shopBean.getShop_id();
                }
            }
        }
        return shopId;
    }

    /**
     * Sends request 161 with the user id, and skips it when the id is empty. requestSuccess
     * handles the response and stores one balance in preferences. onResume calls this each time
     * the screen comes back.
     */
    public void loadUnionBalance() {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("uid", SignUtil.getUid());

        String uid = SignUtil.getUid();
        if (TextUtils.isEmpty(uid)) return;
        //发送余额请求
        presenter.sendRequest(161, requestParams);
    }

    /**
     * 查找平台绑定状态
     */
    void loadShopBindStatus() {
        // Requests the bind status for four takeout platforms. On success, each platform's shop
        // list in the response is emptied, and one placeholder entry is appended to shopList. The
        // placeholder is marked empty and carries that platform's name and gray icon, so each
        // successful call adds four entries.
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(self));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().shopBindStatus(params), new Rx.Callback<Result<UserShopBean_>>() {
            @Override
            public void result(boolean error, Result<UserShopBean_> rs) {
                if (error) {
                    return;
                }
                UserShopBean_ shopBean = rs.data;

                UserShopBean_.StatusBean meituan = shopBean.getMeituan();
                List<UserShopBean_.ShopBean> mt = meituan.getShop();
                meituan.getBind_status();
                //美团
                UserShopBean.ShopBean mtBean = new UserShopBean.ShopBean();
                mtBean.setEmpty(true);
                mtBean.setShop_name("美团");
                mtBean.setPlatformImage(R.mipmap.mt_gray);
                mt.clear();
                shopList.add(mtBean);

                //饿了么
                UserShopBean_.StatusBean elem = shopBean.getElem();
                List<UserShopBean_.ShopBean> elmList = elem.getShop();
                elem.getBind_status();

                UserShopBean.ShopBean shopBean2 = new UserShopBean.ShopBean();
                shopBean2.setEmpty(true);
                shopBean2.setShop_name("饿了么");
                shopBean2.setPlatformImage(R.mipmap.elm_gray);
                elmList.clear();
                shopList.add(shopBean2);

                //饿百
                UserShopBean_.StatusBean baidu = shopBean.getBe();
                List<UserShopBean_.ShopBean> bdList = baidu.getShop();
                baidu.getBind_status();

                UserShopBean.ShopBean shopBean3 = new UserShopBean.ShopBean();
                shopBean3.setEmpty(true);
                shopBean3.setShop_name("饿百");
                shopBean3.setPlatformImage(R.mipmap.em_gray);
                bdList.clear();
                shopList.add(shopBean3);

                //客如云
                UserShopBean_.StatusBean kru = shopBean.getKry();
                List<UserShopBean_.ShopBean> kruList = kru.getShop();
                kru.getBind_status();
                UserShopBean.ShopBean shopBean4 = new UserShopBean.ShopBean();
                shopBean4.setEmpty(true);
                shopBean4.setShop_name("客如云");
                shopBean4.setPlatformImage(R.mipmap.kry_gray);
                kruList.clear();
                shopList.add(shopBean4);


            }
        });
    }

    /**
     * Does two jobs. First, it posts message 1 to uiHandler with a one-second delay, which makes
     * handleMessage rebuild the titles and badges with the latest counts. Second, it reads three
     * private view groups of CommonNavigator by field name and turns off child clipping, so badges
     * that extend past a title's bounds are drawn instead of cut off. If a lookup fails, the
     * exception is printed and the remaining containers keep clipping, but the rebuild is already
     * queued.
     */
    public void fixIndicatorClipping() {
        uiHandler.sendEmptyMessageDelayed(1, 1000);

        try {
            ViewGroup mScrollView, mIndicatorContainer, mTitleContainer;
            mScrollView = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mScrollView");
            mScrollView.setClipChildren(false);

            mIndicatorContainer = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mIndicatorContainer");
            mIndicatorContainer.setClipChildren(false);

            mTitleContainer = (ViewGroup) ReflectUtils.getField(CommonNavigator.class, navigator, "mTitleContainer");
            mTitleContainer.setClipChildren(false);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Stops polling in every ExportOrderFragment, since the offscreen limit keeps them all alive.
     * The current interval and the EventBus registration made in initView are released here too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerDisposable != null) timerDisposable.dispose();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getInstance().unregister(this);
        if (uiHandler != null) {
            uiHandler.removeMessages(5);
        }
        //销毁轮询
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ExportOrderFragment) {
                    if (fragment != null) {
                        ((ExportOrderFragment) fragment).stopPolling();
                    }
                }
            }
        }
    }


    /**
     * Anchors the dialog on the root layout and sets this activity as its click handler, which
     * receives OnShopStopKnowClick and OnShopStopRestClick.
     */
    private void showShopStopDialog(ShopStopBean stopBean) {
        shopStopDialog = new ShopStopDialog(activityContext);
        shopStopDialog.setShopBindBean(stopBean);
        shopStopDialog.setOnItemClick(this);
        shopStopDialog.show(rootLayout);
    }


    /**
     * Stores "1" under the same per-user key that checkShopStop reads, so the dialog stays hidden
     * for this user from then on.
     */
    @Override
    public void OnShopStopKnowClick() {
        //不再显示
        PreferenceHelper.put("shop_stop_status" + SignUtil.getUid(), "1");
    }

    /**
     * Opens the platform binding screen, and this screen stays open underneath.
     */
    @Override
    public void OnShopStopRestClick() {
        //绑定平台
        startActivity(new Intent(this, BindTakeoutPlatformActivity.class));
    }

    /**
     * Stops the refresh interval while the screen is not in front. onResume starts a new one, so
     * no timed refresh runs while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        if (timerDisposable != null) timerDisposable.dispose();

    }

    /**
     * resumeCount is never reset, so request 109 is sent on the third resume and on every resume
     * after it. The first resume follows initView, which has already sent 109. Each resume disposes
     * the interval before it (on the first resume, initView's 30 s one), then starts a 40 s refresh
     * interval and stores it for onPause to dispose.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //执行三次恢复刷新次数据
        resumeCount++;
        if (resumeCount >= 3) {
            presenter.dispatchRequest(109);
        }
        //轮询刷新订单
        if (timerDisposable != null) timerDisposable.dispose();
        timerDisposable = Observable.interval(40, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ThrowingConsumer<Long>() {
                    @Override
                    public void accept(Long i) throws Exception {
                        refreshCurrentFragment();
                    }
                });
        // The balance is fetched again on each resume.
        loadUnionBalance();
    }

    /**
     * Acts only on message 1, which fixIndicatorClipping posts. It rebuilds all title views, which
     * reads the count fields into the badges again.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            navigator.notifyDataSetChanged();
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public <T> void update(int state, T data) {

    }

    /**
     * Any failed numbered request just hides the loading dialog; the action number is not checked.
     */
    @Override
    public void requestError(int action, Throwable throwable) {
        loadingDialog.dismiss();
    }

    /**
     * Handles numbered request results by action. 113 (user info) sends request 111 with the user
     * id as a string, and 161 (balance list) saves a balance. Any other action, including 109 and
     * 111, is ignored here.
     */
    @Override
    public <T> void requestSuccess(int action, T data) {
        switch (action) {
            case 113:
                UserInfoBean userInfoBean = (UserInfoBean) data;
                presenter.dispatchRequest(111, "" + userInfoBean.getId());
                break;
            case 161:
                UnionBean unionBean = (UnionBean) data;
                List<UnionBean.DataUnionBean> list = unionBean.getData_union();
                if (list != null) {
                    for (int i = 0; i < unionBean.getData_union().size(); i++) {
                        UnionBean.DataUnionBean dataUnionBean = unionBean.getData_union().get(i);
                        // The test is whether the entry's name occurs inside the fixed literal.
                        // The money value is stored as a string under the balance preference key,
                        // and a later matching entry overwrites an earlier one.
                        if ("UU跑腿".contains(dataUnionBean.getUnion_name())) {
                            PreferenceHelper.put("uu_balance", "" + dataUnionBean.getMoney());
                        }
                    }
                }
                break;
        }
    }
}
