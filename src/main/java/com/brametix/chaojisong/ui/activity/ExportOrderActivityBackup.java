/*
 * Shows the order list screen: four status tabs (new, abnormal, cancelled/refunded, all), each
 * backed by its own ExportOrderFragmentBackup in a ViewPager, plus a horizontal shop strip used to
 * filter orders by one shop. initView builds the views, then fires the business request 109, the
 * business status request 111 and the shop bind status call. Request results land in
 * requestSuccess, which stores businessBean and tells every fragment to update itself. Fragments
 * read this activity's public state, such as the counts, businessBean and getSelectedShopId. While
 * the screen is resumed, a 30-second timer refreshes the visible tab, and onPause stops it.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BusinessBean;
import com.brametix.chaojisong.model.bean.BusinessStatusBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.model.bean.UserShopBean_;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.order.FilterShopActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.fragment.app.FragmentPagerAdapter;
import io.reactivex.Observable;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import unnamed.MvpContract;
import unnamed.ThrowingConsumer;
import unnamed.SignUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.brametix.chaojisong.utils.LoadingDialog;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import unnamed.ApiRequestPresenter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import unnamed.PreferenceHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.annotation.NonNull;

public class ExportOrderActivityBackup extends BaseActivity implements MvpContract.LoadingContract {

    /**
     * Counts calls to onResume; from the third resume on, onResume sends request 109 again.
     */
    private int resumeCount;
    public LoadingDialog loadingDialog;
    private MagicIndicator magicIndicator;
    List<ExportOrderFragmentBackup> fragments;
    private ViewPager viewPager;
    List<String> tabTitles;
    /**
     * The 30-second refresh timer; onResume creates a new one and onPause and onDestroy dispose
     * it.
     */
    private Disposable refreshDisposable;

    public BusinessBean businessBean;
    public BusinessStatusBean businessStatus;
    /**
     * Badge counts shown on tabs 0 to 3. They are only read when the navigator builds its title
     * views, so a new value appears after notifyNavigator.
     */
    public int newOrderCount;
    public int abnormalOrderCount;
    public int cancelOrderCount;
    public int allOrderCount;

    public int finishedCount;
    public int pendingCount;
    public int deliveringCount;
    public EditText searchEditText;
    private View searchContainer;

    private RecyclerView bottomRecyclerView;
    /**
     * Backed directly by shopList, so any change to that list must be followed by a notify call on
     * this adapter.
     */
    BaseQuickAdapter<UserShopBean.ShopBean, BaseViewHolder> shopAdapter;
    List<UserShopBean.ShopBean> shopList;
    final int shopFilterRequestCode = 100;
    CommonNavigator navigator;
    PopupWindow popupWindow;
    FrameLayout popTipContainer;
    SuperTextView popupTipView;
    /**
     * Pixel width of one shop cell. It stays 0 until the strip's first layout pass and is also
     * used to centre the bind tip over a cell.
     */
    int shopItemWidth = 0;
    /**
     * Platform bind flags. They are set to true only by the bind status response and are never
     * reset to false; showBindTip picks its message from them.
     */
    boolean isMeituanBound = false;
    boolean isElemeBound = false;
    boolean isBaiduBound = false;
    boolean isKryBound = false;

    public boolean hasElemeId(){
       // True only when businessBean has been loaded and its eleme id is non-empty.
       return businessBean != null && !TextUtils.isEmpty(businessBean.getEleme_id());
    }

    public boolean isBeStatusOn(){
        // be_status is a string, and only the exact value "1" counts as on; null or empty gives
        // false.
        return businessBean != null && !TextUtils.isEmpty(businessBean.getBe_status()) && businessBean.getBe_status().equals("1");
    }

    public boolean isKryStatusOn(){
        return businessBean != null && businessBean.getKry_status() == 1;
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_exportorder;
    }

    public boolean isUnionType6;
    public boolean isUnionType7;
    public boolean isUnionType12;


    @Override
    protected void initListener() {

    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    /**
     * Sends the ids of the real shops (placeholders are skipped) to the filter screen. The result
     * comes back in onActivityResult under shopFilterRequestCode.
     */
    void openShopFilter(){
        ArrayList<String> filterIds = new ArrayList<>();
        Intent intent = new Intent(self, FilterShopActivity.class);
        for (Iterator<UserShopBean.ShopBean> iterator = shopList.iterator(); iterator.hasNext(); ) {
            UserShopBean.ShopBean shopBean = iterator.next();
            if (!shopBean.isEmpty()){
                filterIds.add(shopBean.getShop_id());
            }
        }
        intent.putStringArrayListExtra("shop_ids", filterIds);
        startActivityForResult(intent, shopFilterRequestCode);
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);

        // Measuring with unspecified specs gives the tip's content width, which showBindTip uses
        // to centre the popup.
        View popupView = getLayoutInflater().inflate(R.layout.pop_guide_exportorder, null);
        popupView.measure(0, 0);
        popupTipView = (SuperTextView) popupView.findViewById(R.id.nameLabel);
        popupTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openShopFilter();

            }
        });
        // The popup has a fixed size of 240 by 40 dp. Tapping its text closes it and opens the
        // shop filter.
        popupWindow = new PopupWindow(popupView, SignUtil.dp2px(240), SignUtil.dp2px(40));
        findView(R.id.allBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopFilter();
            }
        });
        popTipContainer = (FrameLayout) findViewById(R.id.popTipContainer);
        mTitleName = (TextView) findView(R.id.head_title_name);
        mRightName = (TextView) findView(R.id.head_title_right_name);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        searchContainer = findView(R.id.searchContainer);
        initToolbar();
        mTitleName.setText("外卖订单");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        searchEditText = (EditText) findViewById(R.id.searchField);
        // Only the keyboard's search action is handled: it hides the keyboard and reloads the
        // current tab. Other actions return false, so the default handling still runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索要执行的代码
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Uses the tab's fragment instance stored by the pager adapter's
                    // instantiateItem, so the reload reaches the attached fragment.
                    fragments.get(viewPager.getCurrentItem()).reloadOrders();

                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.changeOrderTypeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the list screen is not opened twice. The activity
                // finishes itself, so back does not return here.
                if (SignUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(ExportOrderActivityBackup.this, OrderListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SignUtil.isFastClick()) {
                    return;
                }

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                fragments.get(viewPager.getCurrentItem()).reloadOrders();
            }
        });

        bottomRecyclerView = findViewById(R.id.bottomRecyclerView);
        bottomRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottomRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets 10 dp on its right, matching the four gaps subtracted when
                // shopItemWidth is computed.
                outRect.right = SignUtil.dp2px(10);
            }
        });
        shopList = new ArrayList<UserShopBean.ShopBean>();

        shopAdapter = new BaseQuickAdapter<UserShopBean.ShopBean, BaseViewHolder>(R.layout.item_shop_filter, shopList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, UserShopBean.ShopBean item) {

                // The width is forced on each bind because the layout's own width does not yet
                // know shopItemWidth.
                helper.getView(R.id.root).getLayoutParams().width = shopItemWidth;

                TextView nameLabel = (TextView) helper.getView(R.id.nameLabel);
                if (item.isSelected()){
                    nameLabel.setSelected(true);
                    // A selected shop gets a translucent blue tint and a selected label.
                    // Placeholder entries (isEmpty) get grey text.
                    helper.setBackgroundColor(R.id.root, Color.parseColor("#501287FF"));
                } else {
                    nameLabel.setSelected(false);
                    helper.setBackgroundColor(R.id.root, Color.TRANSPARENT);
                }
                helper.setText(R.id.nameLabel, item.getShop_name());
                if (item.isEmpty()){
                    helper.setTextColor(R.id.nameLabel,Color.parseColor("#ff999999"));
                } else {
                    helper.setTextColor(R.id.nameLabel,Color.parseColor("#333333"));
                }

                helper.setImageResource(R.id.platformImageView, item.getPlatformImage());
            }
        };

        bottomRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the width is computed once, from the first real
                // layout. Example: with a 1080 px strip at 3x density, (1080 - 30 * 4) / 4 = 240
                // px per cell, so four cells fit across.
                bottomRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                shopItemWidth = (bottomRecyclerView.getWidth() - SignUtil.dp2px(10) * 4) / 4;
                // A full rebind is needed so the cells already bound with width 0 pick up the new
                // width.
                shopAdapter.notifyDataSetChanged();
            }
        });

        bottomRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {

                UserShopBean.ShopBean item = shopList.get(position);
                // Placeholders stand for platforms with no shop in the list. Tapping one shows the
                // bind tip instead of filtering.
                if (item.isEmpty()){
                    showBindTip(view, item.getShop_name());
                } else {
                    popupWindow.dismiss();
                    ExportOrderFragmentBackup tabFragment = fragments.get(viewPager.getCurrentItem());
                    // Changing the selection is blocked while the current tab is refreshing, so a
                    // load already running is not overtaken by a second one.
                    if (tabFragment.isRefreshing()){
                        return;
                    }
                    // Toggles the tapped shop and clears all others, so at most one shop is
                    // selected and tapping it again removes the filter.
                    for (Iterator<UserShopBean.ShopBean> iterator = shopList.iterator(); iterator.hasNext();) {
                        UserShopBean.ShopBean shopBean = iterator.next();
                        if (shopBean == item) {
                            shopBean.setSelected(!shopBean.isSelected());
                        } else {
                            shopBean.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Only the visible tab reloads here; other tabs pick up the selection when
                    // they next load.
                    tabFragment.reloadOrders();
                }
            }
        });

        bottomRecyclerView.setAdapter(shopAdapter);

        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The order of these titles defines the tab index passed to each fragment and used by the
        // badge switch below: 0 new, 1 abnormal, 2 cancelled/refunded, 3 all.
        tabTitles = new ArrayList<>();
        tabTitles.add("新订单");
        tabTitles.add("异常单");
        tabTitles.add("取消/退款");
        tabTitles.add("全部");

        navigator = new CommonNavigator(this);

        int labelWidth = SignUtil.dp2px(80);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getTabCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(Color.parseColor("#FFE94F0F"));
                linePagerIndicator.setLineWidth(SignUtil.dp2px(18));
                linePagerIndicator.setLineHeight(SignUtil.dp2px(2));
                linePagerIndicator.setRoundRadius(SignUtil.dp2px(1));
                linePagerIndicator.setMode(2);
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // Badges are kept when a tab is selected, because they show counts rather than
                // unread markers.
                badgePagerTitleView.setAutoCancelBadge(false);
                ColorTransitionPagerTitleView notSelectTitle = new ColorTransitionPagerTitleView(context);
                notSelectTitle.setTextSize(15);
                notSelectTitle.setText(tabTitles.get(index));

                notSelectTitle.setNormalColor(Color.parseColor("#FF666666"));
                notSelectTitle.setSelectedColor(Color.parseColor("#FFE94F0F"));
                badgePagerTitleView.setInnerPagerTitleView(notSelectTitle);
                badgePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                View badge = LayoutInflater.from(context).inflate(R.layout.badge_collection, null);
                TextView badgeLabel = (TextView) badge.findViewById(R.id.numerLabel);
                FrameLayout nobindImageView = (FrameLayout) badge.findViewById(R.id.nobindImageView);

                // The unbound marker inside the badge layout is always hidden on these tabs; only
                // the number label is used.
                nobindImageView.setVisibility(View.GONE);

                badgePagerTitleView.setBadgeView(badge);
                // The badge sits 3 dp in from the right edge of the title text and 3 dp down from
                // the top.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(3)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, SignUtil.dp2px(3)));

                switch (index){
                    case 3:
                        if (allOrderCount == 0) {
                            badgeLabel.setVisibility(View.INVISIBLE);
                        } else {
                            badgeLabel.setVisibility(View.VISIBLE);
                            badgeLabel.setText(String.valueOf(allOrderCount));
                        }
                        break;
                    case 2:
                        if (cancelOrderCount == 0) {
                            badgeLabel.setVisibility(View.INVISIBLE);
                        } else {
                            badgeLabel.setVisibility(View.VISIBLE);
                            badgeLabel.setText(String.valueOf(cancelOrderCount));
                        }
                        break;
                    case 1:
                        // Unlike the other tabs, a zero abnormal count removes the label from
                        // layout (GONE) instead of leaving an empty gap (INVISIBLE).
                        if (abnormalOrderCount > 0) {
                            badgeLabel.setVisibility(View.VISIBLE);
                            badgeLabel.setText(String.valueOf(abnormalOrderCount));
                        } else {
                            badgeLabel.setVisibility(View.GONE);
                        }

                        break;
                    case 0:
                        if (newOrderCount == 0) {
                            badgeLabel.setVisibility(View.INVISIBLE);
                        } else {
                            badgeLabel.setVisibility(View.VISIBLE);
                            badgeLabel.setText(String.valueOf(newOrderCount));
                        }
                        break;
                }
                // Each title is 1.2 times 80 dp, that is 96 dp wide, so the four tabs take 384 dp.
                notSelectTitle.setWidth((int) (labelWidth * 1.2));


                return badgePagerTitleView;
            }
        });

        magicIndicator.setNavigator(navigator);
        navigator.notifyTabsChanged();

        // One fragment per tab, each told its tab index through the "index" argument.
        fragments = new ArrayList<>();

        for (int i = 0; i < tabTitles.size(); i++) {
            ExportOrderFragmentBackup fragment = new ExportOrderFragmentBackup();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (ExportOrderFragmentBackup) item);
                return item;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Keeping every tab alive means refreshFragments and the timer never reach a fragment
        // whose views are gone.
        viewPager.setOffscreenPageLimit(tabTitles.size());

        // Request 109's result arrives in requestSuccess, which fills businessBean and refreshes
        // the fragments. The other two calls run in parallel, and nothing orders their replies.
        presenter.dispatchRequest(109);

        requestBusinessStatus();

        requestShopBindStatus();
    }

    @Override
    protected void initData() {

    }

    /**
     * Reads the stored login JSON to get the user id, then sends request 111 with that id as a
     * decimal string. The reply is stored in businessStatus.
     */
    void requestBusinessStatus(){
        //请求businessStatus
        String login_data = (String) PreferenceHelper.get("user_user_login_data", "");
        UserInfoBean userInfoBean = JsonUtils.fromJson(login_data, UserInfoBean.class);
        presenter.dispatchRequest(111, String.format("%d", userInfoBean.getId()));
    }

    /**
     * Returns the id of the selected shop, or "" when none is selected. The click handler allows
     * at most one selection; if several were marked, the last one in list order wins.
     */
    public String getSelectedShopId(){
        String shopId = "";
        for (Iterator<UserShopBean.ShopBean> iterator = shopList.iterator(); iterator.hasNext();) {
            UserShopBean.ShopBean shopBean = iterator.next();
            if (shopBean.isSelected()) {
                shopId = shopBean.getShop_id();
            }
        }

        return shopId;
    }

    void refreshFragments(){
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).updateBindVisibility();
        }
    }

    /**
     * The sign is computed last because it is taken over the map's other entries; adding a
     * parameter after it would leave that parameter out of the signature. The timestamp is in
     * seconds.
     */
    void requestShopBindStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(self));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("sign", SignUtil.sign(params));

        Rx.request(Rx.create().shopBindStatus(params), new Rx.Callback<Result<UserShopBean_>>() {
            @Override
            public void result(boolean failed, Result<UserShopBean_> response) {
                // On failure nothing changes: the strip stays empty and the tip container keeps
                // its layout state.
                if (!failed) {
                    UserShopBean_ userShopBean_ = response.data;
                    UserShopBean_.StatusBean meituanStatusBean1 = userShopBean_.getMeituan();
                    // For each platform only the bind flag is used. The response's shop list is
                    // cleared and one grey placeholder is added, so the strip gets four
                    // placeholders in the fixed order shown here.
                    List<UserShopBean_.ShopBean> shop2 = meituanStatusBean1.getShop();
                    boolean hasBindMt = meituanStatusBean1.getBind_status() == 1;
                    if (hasBindMt){
                        isMeituanBound = true;
                    }

                    UserShopBean.ShopBean mtShopBean = new UserShopBean.ShopBean();
                    mtShopBean.setEmpty(true);
                    mtShopBean.setShop_name("美团");
                    mtShopBean.setPlatformImage(R.mipmap.mt_gray);
                    shop2.clear();
                    shopList.add(mtShopBean);

                    UserShopBean_.StatusBean elemStatusBean = userShopBean_.getElem();
                    List<UserShopBean_.ShopBean> shop = elemStatusBean.getShop();
                    boolean hasBindElem = elemStatusBean.getBind_status() == 1;
                    if (hasBindElem){
                        isElemeBound = true;
                    }

                    UserShopBean.ShopBean elmShopBean = new UserShopBean.ShopBean();
                    elmShopBean.setEmpty(true);
                    elmShopBean.setShop_name("饿了么");
                    elmShopBean.setPlatformImage(R.mipmap.elm_gray);
                    shop.clear();
                    shopList.add(elmShopBean);

                    UserShopBean_.StatusBean baiduStatusBean = userShopBean_.getBe();
                    List<UserShopBean_.ShopBean> shop1 = baiduStatusBean.getShop();
                    boolean hasBindBaidu = baiduStatusBean.getBind_status() == 1;

                    if (hasBindBaidu){
                        isBaiduBound = true;
                    }

                    UserShopBean.ShopBean baiduShopBean = new UserShopBean.ShopBean();
                    baiduShopBean.setEmpty(true);
                    baiduShopBean.setShop_name("饿百");
                    baiduShopBean.setPlatformImage(R.mipmap.em_gray);
                    shop1.clear();
                    shopList.add(baiduShopBean);

                    UserShopBean_.StatusBean kryStatusBean = userShopBean_.getKry();
                    List<UserShopBean_.ShopBean> shop3 = kryStatusBean.getShop();
                    boolean hasBindKry = kryStatusBean.getBind_status() == 1;

                    if (hasBindKry){
                        isKryBound = true;
                    }

                    UserShopBean.ShopBean kryShopBean = new UserShopBean.ShopBean();
                    kryShopBean.setEmpty(true);
                    kryShopBean.setShop_name("客如云");
                    kryShopBean.setPlatformImage(R.mipmap.kry_gray);

                    shop3.clear();
                    shopList.add(kryShopBean);
                    // The four placeholders are appended to whatever shopList already holds, so
                    // the adapter must be told after all of them are added.
                    shopAdapter.notifyDataSetChanged();

                    // The tip is shown only while no platform is bound
                    if (!(hasBindBaidu || hasBindElem || hasBindMt || hasBindKry)){
                        popTipContainer.setVisibility(View.VISIBLE);
                    } else {
                        popTipContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the tab title views, which is the only way new badge counts reach the screen.
     */
    public void notifyNavigator(){
        navigator.notifyTabsChanged();
    }


    public boolean isShopUsernameActive(){
        return businessBean != null && !TextUtils.isEmpty(businessBean.getShop_username()) && businessBean.getStatus() == 1;
    }

    /**
     * Sends request 161 with the uid, or returns without a request when the uid is empty. Called
     * on every resume.
     */
    public void requestUnionBinding(){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        if (TextUtils.isEmpty(SignUtil.getUid())){
            return;
        }
        presenter.sendRequest(161, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Entries returned by the filter screen replace the strip's contents. Every selection is
        // cleared, so the shop filter is dropped after filtering.
        if (resultCode == RESULT_OK && requestCode == shopFilterRequestCode) {
            List<UserShopBean.ShopBean> shopList_ = (List<UserShopBean.ShopBean>) data.getSerializableExtra("datas");

            boolean hasMeituan = false;
            boolean hasElem = false;
            boolean hasBaidu = false;
            boolean hasKry = false;
            // Records which of the four platform names appear in the returned shops, so only the
            // platforms still missing get a placeholder.
            for (Iterator<UserShopBean.ShopBean> iterator = shopList_.iterator(); iterator.hasNext();) {
                UserShopBean.ShopBean shopBean = iterator.next();
                shopBean.setSelected(false);
                if (shopBean.getPlatformName().equals("美团")){
                    hasMeituan = true;
                }
                if (shopBean.getPlatformName().equals("饿了么")){
                    hasElem = true;
                }
                if (shopBean.getPlatformName().equals("饿百")){
                    hasBaidu = true;
                }
                if (shopBean.getPlatformName().equals("客如云")){
                    hasKry = true;
                }
            }
            // Placeholders go after the real shops in the fixed platform order. For example, if
            // only shops of the second platform come back, the strip ends with placeholders for
            // the first, third and fourth.
            if (!hasMeituan){
                UserShopBean.ShopBean mtShopBean = new UserShopBean.ShopBean();
                mtShopBean.setEmpty(true);
                mtShopBean.setShop_name("美团");
                mtShopBean.setPlatformImage(R.mipmap.mt_gray);
                shopList_.add(mtShopBean);
            }
            if (!hasElem){
                UserShopBean.ShopBean mtShopBean = new UserShopBean.ShopBean();
                mtShopBean.setEmpty(true);
                mtShopBean.setShop_name("饿了么");
                mtShopBean.setPlatformImage(R.mipmap.elm_gray);
                shopList_.add(mtShopBean);
            }
            if (!hasBaidu){
                UserShopBean.ShopBean mtShopBean = new UserShopBean.ShopBean();
                mtShopBean.setEmpty(true);
                mtShopBean.setShop_name("饿百");
                mtShopBean.setPlatformImage(R.mipmap.em_gray);
                shopList_.add(mtShopBean);
            }

            if (!hasKry){
                UserShopBean.ShopBean shopBean = new UserShopBean.ShopBean();
                shopBean.setEmpty(true);
                shopBean.setShop_name("客如云");
                shopBean.setPlatformImage(R.mipmap.kry_gray);
                shopList_.add(shopBean);
            }
            // Cleared and refilled in place rather than replaced, because shopAdapter holds this
            // same list object.
            shopList.clear();
            shopList.addAll(shopList_);
            shopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshDisposable != null){
            refreshDisposable.dispose();
        }

        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer so no refresh runs while the screen is hidden; onResume starts a new
        // one.
        if (refreshDisposable != null){
            refreshDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: the first resume follows initView, which already sent 109, and the count
        // becomes 1. The second makes it 2 and sends nothing; the third and each later one resend
        // 109.
        resumeCount++;

        if (resumeCount >= 3){
            presenter.dispatchRequest(109);
        }

        // The first tick comes 30 seconds after resume and then every 30 seconds. Ticks are
        // handled on the main thread and reach only the tab on screen.
        refreshDisposable = Observable.interval(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ThrowingConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                ExportOrderFragmentBackup tabFragment = fragments.get(viewPager.getCurrentItem());
                if (tabFragment != null) {
                    tabFragment.refreshOrders();
                }
            }
        });

        requestUnionBinding();
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Any tip already showing is closed first, so only one popup is open at a time. The message
     * depends on whether the tapped platform has been bound.
     */
    public void showBindTip(View view, String shopType) {

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        boolean isBinded = false;
        if (shopType.equals("美团")) {
            isBinded = isMeituanBound;
        } else if (shopType.equals("饿了么")) {
            isBinded = isElemeBound;
        } else if (shopType.equals("饿百")) {
            isBinded = isBaiduBound;
        } else if (shopType.equals("客如云")) {
            isBinded = isKryBound;
        }
        if (isBinded) {
            popupTipView.setText("请点击左侧全部按钮进行店铺筛选");
        } else {
            popupTipView.setText(String.format("%s未绑定,点击绑定", shopType));
        }
        popupWindow.setOutsideTouchable(false);
        // The x offset centres the popup under the cell. For example, content 600 px wide over a
        // 240 px cell gives -(600 - 240) / 2 = -180 px.
        popupWindow.showAsDropDown(view, -(popupWindow.getContentView().getMeasuredWidth() - shopItemWidth) / 2, 0);

    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void loading(int requestId) {
    }

    /**
     * Any failed request only closes the loading dialog; the fields keep their previous values.
     */
    @Override
    public void requestError(int requestId, Throwable t) {
        loadingDialog.dismiss();
    }

    @Override
    public <T> void requestSuccess(int requestId, T object) {
        switch (requestId) {

            // Request 111 only stores the status for other readers; nothing on this screen is
            // refreshed.
            case 111:
                businessStatus = (BusinessStatusBean) object;
                break;
            // Requests 109, 140 and 146 all return a BusinessBean and share the same handling. The
            // union flags are compared against the given strings, so a null bind type leaves all
            // three false.
            case 109:
            case 140:
            case 146:
                businessBean = (BusinessBean) object;
                isUnionType12 = "12".equals(businessBean.getUnion_bind_type());
                isUnionType7 = "7".equals(businessBean.getUnion_bind_type());
                isUnionType6 = "6".equals(businessBean.getUnion_bind_type());
                //请求商家数据后刷新fragment的绑定
                refreshFragments();
                fragments.get(viewPager.getCurrentItem()).refreshOrders();
                break;
            case 161:
                UnionBean unionBean = (UnionBean) object;
                if (unionBean.getData_union() != null) {
                    for (int i = 0; i < unionBean.getData_union().size(); i++) {
                        UnionBean.DataUnionBean dataUnionBean = (UnionBean.DataUnionBean) unionBean.getData_union().get(i);
                        // The test is whether the fixed label contains the returned union name. A
                        // match stores that entry's money as a string under the "uu_balance"
                        // preference.
                        if ("UU跑腿".contains(dataUnionBean.getUnion_name())) {
                            PreferenceHelper.put("uu_balance", dataUnionBean.getMoney() + "");
                        }
                    }
                }

                break;
        }
    }
}
