/*
 * Shows takeaway orders in four status tabs, each page its own ExportOrderFragment, above a
 * horizontal strip of shop chips that filters the current page. Startup builds the tabs, pages and
 * chip list, then sends three requests: business info (type 109), business status (111) and
 * per-platform bind status. Selecting a chip, searching or a 30-second timer while resumed each
 * tells the current fragment to reload. The fragment reads shared state back from public members
 * such as searchField, getSelectedShopId() and businessBean. Results from the presenter arrive in
 * requestSuccess, keyed by the same request type numbers used to send them.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ThrowingConsumer;
import io.reactivex.disposables.Disposable;
import androidx.fragment.app.FragmentPagerAdapter;
import io.reactivex.Observable;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * Acts as its own loading view for ApiRequestPresenter, so each presenter request ends in
 * requestSuccess or requestError below.
 */
public class ExportOrderActivity extends BaseActivity implements MvpContract.LoadingContract {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    CommonNavigator navigator;
    List<String> titles;
    /**
     * Per-tab badge counts; getTitleView reads them only when the navigator rebuilds its titles,
     * so call refreshNavigator after changing them.
     */
    public int newOrderCount;
    public int abnormalOrderCount;
    public int cancelRefundCount;
    public int allOrderCount;

    private RecyclerView bottomRecyclerView;
    /**
     * Draws shopList as fixed-width chips; every change to shopList needs a notifyDataSetChanged
     * on this adapter to show.
     */
    BaseQuickAdapter<UserShopBean.ShopBean, BaseViewHolder> shopAdapter;
    /**
     * One fragment per title, same order as titles; the pager adapter swaps in the instance the
     * FragmentManager really shows, so index i here is always the live page i.
     */
    List<ExportOrderFragment> fragments;
    /**
     * Holds real shops and grey placeholder entries (isEmpty true) together; the placeholders
     * carry only a display name and an icon, and no shop id.
     */
    List<UserShopBean.ShopBean> shopList;
    /**
     * Ties startActivityForResult in openShopFilter to the matching branch in onActivityResult.
     */
    final int REQUEST_SHOP_FILTER = 100;
    /**
     * Stays 0 until the first global layout of the strip sets it, so chips bound before then get
     * zero width.
     */
    int shopItemWidth = 0;
    /**
     * One popup is reused for every tip; showPlatformTip and the chip click handler dismiss it
     * before acting.
     */
    PopupWindow popupWindow;
    SuperTextView tipTextView;
    FrameLayout popTipContainer;
    /**
     * Bind flags filled from the bind-status response; showPlatformTip uses them to choose the tip
     * text for a placeholder chip.
     */
    boolean isMeituanBound = false;
    boolean isElemeShopBound = false;
    boolean isBaiBound = false;
    boolean isKeruyunBound = false;

    private View searchContainer;
    public EditText searchField;

    /**
     * Filled by requestSuccess for request types 109, 140 and 146; stays null until the first of
     * these succeeds, and every is...Bound check below returns false while it is null.
     */
    public BusinessBean businessBean;
    public BusinessStatusBean businessStatus;
    public LoadingDialog loadingDialog;
    public int pendingCount;
    public int pendingCountTwo;
    public int orderCount;

    /**
     * Derived from businessBean's union_bind_type each time it is replaced; at most one of the
     * three is true, since the field is compared to three distinct strings.
     */
    public boolean isUnionType12, isUnionType6, isUnionType7;

    /**
     * Bound when an eleme id is present; an empty or null id counts as not bound.
     */
    public boolean isElemeBound() {
        return businessBean != null && !TextUtils.isEmpty(businessBean.getEleme_id());
    }

    /**
     * The be status is a string here, so only the exact text "1" counts as bound; "01" or " 1" do
     * not.
     */
    public boolean isBeBound() {
        return businessBean != null && !TextUtils.isEmpty(businessBean.getBe_status()) && businessBean.getBe_status().equals("1");
    }

    /**
     * Unlike isBeBound, the kry status is compared as an int.
     */
    public boolean isKryBound() {
        return businessBean != null && businessBean.getKry_status() == 1;
    }


    /**
     * Sends only real shops' ids under "shop_ids", skipping placeholders, so the filter screen can
     * pre-mark the current choice; the answer comes back in onActivityResult.
     */
    void openShopFilter() {
        ArrayList<String> shopIds = new ArrayList<>();
        Intent intent = new Intent(self, FilterShopActivity.class);
        for (UserShopBean.ShopBean shopBean : shopList) {
            if (shopBean.isEmpty() == false) shopIds.add(shopBean.getShop_id());
        }
        intent.putStringArrayListExtra("shop_ids", shopIds);
        startActivityForResult(intent, REQUEST_SHOP_FILTER);
    }

    /**
     * Reads the saved login JSON from preferences; if it is missing, does not parse, or has an id
     * of 0 or less, no request is sent and businessStatus keeps its old value.
     */
    void requestBusinessStatus() {
        UserInfoBean userInfo = JsonUtils.fromJson((String) PreferenceHelper.get("user_user_login_data", ""), UserInfoBean.class);
        if (userInfo != null && userInfo.getId() > 0) {
            presenter.dispatchRequest(111, String.format("%d", userInfo.getId()));
        }
    }

    /**
     * Scans the whole list and returns the id of the last selected shop, or "" when none is
     * selected; the click handler keeps at most one shop selected.
     */
    public String getSelectedShopId() {
        String shopid = "";
        for (UserShopBean.ShopBean shopBean : shopList) {
            if (shopBean.isSelected()) {
                shopid = shopBean.getShop_id();
            }
        }
        return shopid;
    }

    void refreshFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            ExportOrderFragment fragment = fragments.get(i);
        }
    }

    /**
     * Asks which platforms are bound and appends one grey placeholder per platform to shopList.
     * Entries already in the list are kept.
     */
    void requestShopBindStatus() {
        Map<String, Object> params = new HashMap<>();
        String version_code = SignUtil.getVersionName(self);
        String appid = "YOUR_APP_ID";
        // Unix time in seconds, not milliseconds.
        long timestamp = System.currentTimeMillis() / 1000L;
        String uid = SignUtil.getUid();

        params.put("version", version_code);
        params.put("appid", appid);
        params.put("timestamp", timestamp);
        params.put("uid", uid);

        // The signature is computed over the four fields above before "sign" itself is added, so
        // it never covers its own value.
        String sign = SignUtil.sign(params);
        params.put("sign", sign);

        Rx.request(Rx.create().shopBindStatus(params), new Rx.Callback<Result<UserShopBean_>>() {
            @Override
            public void result(boolean hasError, Result<UserShopBean_> r) {
                // On error nothing changes: no placeholders are added, the flags stay false and
                // the tip container keeps its layout visibility.
                if (hasError) return;

                UserShopBean_ userShopBean = r.data;
                // The tip stays visible only while no platform is bound
                boolean showTip = false;

                UserShopBean_.StatusBean meituanStatusBean = userShopBean.getMeituan();
                List<UserShopBean_.ShopBean> meituanShopList = meituanStatusBean.getShop();

                if (meituanStatusBean.getBind_status() == 1) {
                    isMeituanBound = true;
                } else {
                    showTip = true;
                }

                // The server's shop list for the platform is cleared and only a placeholder enters
                // shopList, so this response never adds selectable shops; real shops come from the
                // filter screen.
                UserShopBean.ShopBean meituanShop = new UserShopBean.ShopBean();
                meituanShop.setEmpty(true);
                meituanShop.setShop_name("美团");
                meituanShop.setPlatformImage(R.mipmap.mt_gray);
                meituanShopList.clear();
                shopList.add(meituanShop);


                UserShopBean_.StatusBean elemeStatusBean = userShopBean.getElem();
                List<UserShopBean_.ShopBean> elemeShopList = elemeStatusBean.getShop();


                if (elemeStatusBean.getBind_status() == 1) {
                    isElemeShopBound = true;
                    showTip = false;
                }

                UserShopBean.ShopBean elemeShop = new UserShopBean.ShopBean();
                elemeShop.setEmpty(true);
                elemeShop.setShop_name("饿了么");
                elemeShop.setPlatformImage(R.mipmap.elm_gray);
                elemeShopList.clear();
                shopList.add(elemeShop);


                UserShopBean_.StatusBean baiduBean = userShopBean.getBe();
                List<UserShopBean_.ShopBean> baiduList = baiduBean.getShop();

                if (baiduBean.getBind_status() == 1) {
                    isBaiBound = true;
                    showTip = false;
                }

                UserShopBean.ShopBean baiduShop = new UserShopBean.ShopBean();
                baiduShop.setEmpty(true);
                baiduShop.setShop_name("饿百");
                baiduShop.setPlatformImage(R.mipmap.em_gray);
                baiduList.clear();
                shopList.add(baiduShop);


                UserShopBean_.StatusBean kryBean = userShopBean.getKry();
                List<UserShopBean_.ShopBean> kryList = kryBean.getShop();

                if (kryBean.getBind_status() == 1) {
                    isKeruyunBound = true;
                    showTip = false;
                }

                UserShopBean.ShopBean kryShop = new UserShopBean.ShopBean();
                kryShop.setEmpty(true);
                kryShop.setShop_name("客如云");
                kryShop.setPlatformImage(R.mipmap.kry_gray);
                kryList.clear();
                shopList.add(kryShop);


                shopAdapter.notifyDataSetChanged();

                if (showTip) {
                    popTipContainer.setVisibility(View.VISIBLE);
                } else {
                    popTipContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Makes CommonNavigator call getTitleView again, which is how new badge counts reach the tabs.
     */
    public void refreshNavigator() {
        navigator.notifyDataSetChanged();
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_exportorder;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected HttpHelper initHttp() {

        // The presenter gets this activity both as context and as the loading contract that
        // receives results.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Created first, because requestError and onDestroy dismiss it and a request can finish
        // before the rest of setup.
        loadingDialog = new LoadingDialog(this);

        View guideView = getLayoutInflater().inflate(R.layout.pop_guide_exportorder, null);
        // Measuring with unspecified specs gives the content's own size; showPlatformTip later
        // uses getMeasuredWidth from this to center the popup.
        guideView.measure(0, 0);
        tipTextView = guideView.findViewById(R.id.nameLabel);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openShopFilter();
            }
        });
        // The popup box is fixed at 240 by 40 dp, whatever the measured content size.
        popupWindow = new PopupWindow(guideView, SignUtil.dp2px(240f), SignUtil.dp2px(40f));

        findView(R.id.allBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopFilter();
            }
        });

        popTipContainer = findViewById(R.id.popTipContainer);
        mTitleName = findView(R.id.head_title_name);
        mRightName = findView(R.id.head_title_right_name);
        mToolbar = findView(R.id.head_title_toolbar);
        searchContainer = findView(R.id.searchContainer);
        initToolbar();
        mTitleName.setText("外卖订单");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        searchField = findViewById(R.id.searchField);
        // A search-key press hides the keyboard and reloads the current page, which reads
        // searchField itself; returning true consumes the action, any other action returns false
        // so the system handles it.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    fragments.get(viewPager.getCurrentItem()).finishRefresh();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.changeOrderTypeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SignUtil.isFastClick()) return;
                Intent intent = new Intent(ExportOrderActivity.this, OrderListActivity.class);
                startActivity(intent);
                // Finishing replaces this screen with the other order list instead of stacking the
                // two.
                finish();
            }
        });
        // Does the same as the keyboard search action, with a fast-click guard so repeated taps
        // don't start overlapping reloads.
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SignUtil.isFastClick()) return;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                fragments.get(viewPager.getCurrentItem()).finishRefresh();
            }
        });

        bottomRecyclerView = findViewById(R.id.bottomRecyclerView);
        // Horizontal strip; with 10 dp right spacing per item and the width rule below, four chips
        // fit across the view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        bottomRecyclerView.setLayoutManager(layoutManager);
        bottomRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = SignUtil.dp2px(10f);
            }
        });
        shopList = new ArrayList<>();

        // Binds one chip: width from shopItemWidth, a translucent blue background and selected
        // text state when selected, grey text for placeholders and dark text for real shops.
        shopAdapter = new BaseQuickAdapter<UserShopBean.ShopBean, BaseViewHolder>(R.layout.item_shop_filter, shopList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, UserShopBean.ShopBean item) {
                View root = helper.getView(R.id.root);
                // Set on every bind so that the notifyDataSetChanged after the first layout
                // resizes chips already shown at width 0.
                root.getLayoutParams().width = shopItemWidth;
                TextView textView = helper.getView(R.id.nameLabel);
                if (item.isSelected()) {
                    textView.setSelected(true);
                    helper.setBackgroundColor(R.id.root, Color.parseColor("#501287FF"));
                } else {
                    textView.setSelected(false);
                    helper.setBackgroundColor(R.id.root, 0);
                }

                helper.setText(R.id.nameLabel, item.getShop_name());

                if (item.isEmpty()) {
                    helper.setTextColor(R.id.nameLabel, Color.parseColor("#ff999999"));
                } else {
                    helper.setTextColor(R.id.nameLabel, Color.parseColor("#333333"));
                }

                helper.setImageResource(R.id.platformImageView, item.getPlatformImage());
            }
        };
        bottomRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call so the width is computed once. Example: a 1080 px wide
                // strip at density 3 has 30 px spacing, so (1080 − 4 × 30) / 4 = 240 px per chip.
                bottomRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Four items fill the visible width
                shopItemWidth = (bottomRecyclerView.getWidth() - SignUtil.dp2px(10f) * 4) / 4;
                shopAdapter.notifyDataSetChanged();
            }
        });
        // A placeholder tap only shows a tip; a real shop tap toggles that shop and clears every
        // other, so at most one is selected, then reloads the current page with that filter.
        bottomRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserShopBean.ShopBean shopBean = shopList.get(position);
                if (shopBean.isEmpty()) {
                    showPlatformTip(view, shopBean.getShop_name());
                } else {
                    popupWindow.dismiss();
                    ExportOrderFragment fragment = fragments.get(viewPager.getCurrentItem());
                    // Ignored while the page is loading, so the selection cannot change under a
                    // running request.
                    if (fragment.isRefreshing()) return;
                    for (UserShopBean.ShopBean shopBean1 : shopList) {
                        if (shopBean1 == shopBean) {
                            shopBean1.setSelected(!shopBean1.isSelected());
                        } else {
                            shopBean1.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // The reload goes through the fragment, which reads getSelectedShopId();
                    // tapping the selected shop again clears the filter and reloads with "".
                    fragment.finishRefresh();
                }
            }
        });
        bottomRecyclerView.setAdapter(shopAdapter);

        magicIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);

        titles = new ArrayList<>();
        titles.add("新订单");
        titles.add("异常单");
        titles.add("取消/退款");
        titles.add("全部");

        navigator = new CommonNavigator(this);
        // Base tab width in px; each title text is set to 1.2 times this, so 80 dp gives 96 dp per
        // tab.
        final int navWidth = SignUtil.dp2px(80f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against titles being null; here it is filled just above, so the count is
                // four.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicat = new LinePagerIndicator(context);
                indicat.setColors(Color.parseColor("#FFE94F0F"));
                indicat.setLineWidth(SignUtil.dp2px(18f));
                indicat.setLineHeight(SignUtil.dp2px(2f));
                indicat.setRoundRadius(SignUtil.dp2px(1f));
                indicat.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicat;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView pagerTitleView = new BadgePagerTitleView(context);

                // Keeps the count badge visible after the tab is clicked.
                pagerTitleView.setAutoCancelBadge(false);

                ColorTransitionPagerTitleView textView = new ColorTransitionPagerTitleView(context);
                textView.setTextSize(15f);
                textView.setText(titles.get(index));
                textView.setNormalColor(Color.parseColor("#FF666666"));
                textView.setSelectedColor(Color.parseColor("#FFE94F0F"));
                pagerTitleView.setInnerPagerTitleView(textView);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                View badgeView = LayoutInflater.from(context).inflate(R.layout.badge_collection, null);
                TextView numberLabel = badgeView.findViewById(R.id.numerLabel);

                View nobindImageView = badgeView.findViewById(R.id.nobindImageView);
                // The badge layout has a second icon that is always hidden for these tabs; only
                // the number label is used.
                nobindImageView.setVisibility(View.GONE);

                pagerTitleView.setBadgeView(badgeView);
                // The badge sits 3 dp inside the title's right edge and 3 dp below its top.
                pagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -SignUtil.dp2px(3f)));
                pagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, SignUtil.dp2px(3f)));
                // Each index maps to one count field, in the order of titles. A count of 0 hides
                // the label; tabs 0, 2 and 3 keep its space with INVISIBLE.
                switch (index) {
                    case 0:
                        if (newOrderCount == 0) {
                            numberLabel.setVisibility(View.INVISIBLE);
                        } else {
                            numberLabel.setVisibility(View.VISIBLE);
                            numberLabel.setText(String.valueOf(newOrderCount));
                        }
                        break;
                    case 1:
                        // This tab also treats negative counts as empty and removes the label from
                        // layout with GONE.
                        if (abnormalOrderCount <= 0) {
                            numberLabel.setVisibility(View.GONE);
                        } else {
                            numberLabel.setVisibility(View.VISIBLE);
                            numberLabel.setText(String.valueOf(abnormalOrderCount));
                        }
                        break;
                    case 2:
                        if (cancelRefundCount == 0) {
                            numberLabel.setVisibility(View.INVISIBLE);
                        } else {
                            numberLabel.setVisibility(View.VISIBLE);
                            numberLabel.setText(String.valueOf(cancelRefundCount));
                        }
                        break;
                    case 3:
                        if (allOrderCount == 0) {
                            numberLabel.setVisibility(View.INVISIBLE);
                        } else {
                            numberLabel.setVisibility(View.VISIBLE);
                            numberLabel.setText(String.valueOf(allOrderCount));
                        }
                        break;
                }

                textView.setWidth((int) (navWidth * 1.2));

                return pagerTitleView;
            }
        });
        // The navigator must be attached before ViewPagerHelper.bind below links it to the pager.
        magicIndicator.setNavigator(navigator);
        navigator.notifyDataSetChanged();

        fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            ExportOrderFragment fragment = new ExportOrderFragment();
            Bundle data = new Bundle();
            // "index" is the tab position, from 0 to 3, in the same order as titles; "statusStr" the order_status it lists.
            data.putInt("index", i);
            data.putString("statusStr", new String[]{"0", "10", "5", "-1"}[i]);
            fragment.setArguments(data);
            fragments.add(fragment);
        }

        // FragmentPagerAdapter keeps each created fragment alive, so getItem is only called the
        // first time a position is made.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After the activity is recreated, super returns the fragment the FragmentManager
                // restored rather than the new one from getItem, so storing it keeps fragments
                // pointing at the page on screen.
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (ExportOrderFragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Keeps all four pages alive at once, so switching tabs does not destroy and rebuild them.
        viewPager.setOffscreenPageLimit(titles.size());

        // Type 109 is among the types requestSuccess casts to BusinessBean; on success it also
        // reloads the current page.
        presenter.dispatchRequest(109);
        requestBusinessStatus();
        requestShopBindStatus();
    }

    @Override
    public void loading(int flag) {

    }

    /**
     * Active only when businessBean exists, has a non-empty shop username and has status 1.
     */
    public boolean isBusinessActive() {
        return businessBean != null && !TextUtils.isEmpty(businessBean.getShop_username()) && businessBean.getStatus() == 1;
    }

    /**
     * The params map is built before the uid check; an empty uid returns early and no request is
     * sent.
     */
    public void requestUnionInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        if (TextUtils.isEmpty(SignUtil.getUid())) return;

        presenter.sendRequest(161, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replaces shopList with the shops chosen on the filter screen, then adds a placeholder
        // for each of the four platforms that has none.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SHOP_FILTER) {
            List<UserShopBean.ShopBean> headerShopList = (List<UserShopBean.ShopBean>) data.getSerializableExtra("datas");

            boolean hasMeituan = false;
            boolean hasEleme = false;
            boolean hasBaidu = false;
            boolean hasKry = false;
            for (UserShopBean.ShopBean shopBean : headerShopList) {
                // Returned shops all start unselected, so no filter is active until a chip is
                // tapped.
                shopBean.setSelected(false);
                if (shopBean.getPlatformName().equals("美团")) {
                    hasMeituan = true;
                }
                if (shopBean.getPlatformName().equals("饿了么")) {
                    hasEleme = true;
                }
                if (shopBean.getPlatformName().equals("饿百")) {
                    hasBaidu = true;
                }
                if (shopBean.getPlatformName().equals("客如云")) {
                    hasKry = true;
                }
            }
            // Platforms without a chosen shop get a grey placeholder entry
            if (!hasMeituan) {
                UserShopBean.ShopBean shopBean = new UserShopBean.ShopBean();
                shopBean.setEmpty(true);
                shopBean.setShop_name("美团");
                shopBean.setPlatformImage(R.mipmap.mt_gray);
                headerShopList.add(shopBean);
            }
            if (!hasEleme) {
                UserShopBean.ShopBean shopBean = new UserShopBean.ShopBean();
                shopBean.setEmpty(true);
                shopBean.setShop_name("饿了么");
                shopBean.setPlatformImage(R.mipmap.elm_gray);
                headerShopList.add(shopBean);
            }
            if (!hasBaidu) {
                UserShopBean.ShopBean shopBean = new UserShopBean.ShopBean();
                shopBean.setEmpty(true);
                shopBean.setShop_name("饿百");
                shopBean.setPlatformImage(R.mipmap.em_gray);
                headerShopList.add(shopBean);
            }
            if (!hasKry) {
                UserShopBean.ShopBean shopBean = new UserShopBean.ShopBean();
                shopBean.setEmpty(true);
                shopBean.setShop_name("客如云");
                shopBean.setPlatformImage(R.mipmap.kry_gray);
                headerShopList.add(shopBean);
            }
            // Clearing and refilling the same list object keeps the adapter, which holds this
            // reference, in sync.
            shopList.clear();
            shopList.addAll(headerShopList);
            shopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The 30-second timer; it exists only between onResume and onPause.
     */
    private Disposable disposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also closes the loading dialog so it does not outlive the activity.
        if (disposable != null) disposable.dispose();
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops automatic refresh while the screen is not in front; onResume starts a new timer.
        if (disposable != null) disposable.dispose();
    }

    /**
     * Counts every onResume since creation.
     */
    private int resumeCount;

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        // The first resume follows initView, which already sent 109; resumes 1 and 2 skip it, and
        // from the third on each return re-fetches the business info.
        if (resumeCount >= 3) {
            presenter.dispatchRequest(109);
        }
        // Refresh the current page every 30 seconds while visible
        disposable = Observable.interval(30L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ThrowingConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // The lookup runs on the main thread because of observeOn, so the pager and
                // fragments are read on the thread that owns them.
                ExportOrderFragment fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.autoRefreshOrders();
                }
            }
        });
        // Runs on every resume; its result is handled under type 161 in requestSuccess.
        requestUnionInfo();
    }

    /**
     * Maps a placeholder's display name to its bind flag; a name matching none of the four leaves
     * it false and shows the not-bound text.
     */
    public void showPlatformTip(View view, String shopName) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        boolean isBinded = false;
        if (shopName.equals("美团")) {
            isBinded = isMeituanBound;
        } else if (shopName.equals("饿了么")) {
            isBinded = isElemeShopBound;
        } else if (shopName.equals("饿百")) {
            isBinded = isBaiBound;
        } else if (shopName.equals("客如云")) {
            isBinded = isKeruyunBound;
        }

        if (isBinded) {
            tipTextView.setText("请点击左侧全部按钮进行店铺筛选");
        } else {
            tipTextView.setText(String.format("%s未绑定,点击绑定", shopName));
        }

        popupWindow.setOutsideTouchable(false);
        // Centers the popup under the chip. Example: content measured at 720 px and chips 240 px
        // wide give x = −(720 − 240) / 2 = −240, shifting it left by half the difference.
        popupWindow.showAsDropDown(view, -(popupWindow.getContentView().getMeasuredWidth() - shopItemWidth) / 2, 0);
    }

    @Override
    public void requestError(int requestType, Throwable e) {
        // Any failed request, whatever its type, only closes the loading dialog; no state is
        // changed.
        loadingDialog.dismiss();
    }

    @Override
    public <T> void requestSuccess(int requestType, T data) {
        // Dispatches by the type number the request was sent with; types not listed here are
        // ignored.
        switch (requestType) {
            case 109:
            case 140:
            case 146:
                businessBean = (BusinessBean) data;
                // Comparing from the literal side means a null bind type gives false instead of
                // throwing.
                isUnionType12 = "12".equals(businessBean.getUnion_bind_type());
                isUnionType6 = "6".equals(businessBean.getUnion_bind_type());
                isUnionType7 = "7".equals(businessBean.getUnion_bind_type());
                refreshFragments();
                // Reloads only the visible page; the others keep their data until shown and
                // reloaded.
                fragments.get(viewPager.getCurrentItem()).autoRefreshOrders();
                break;
            case 161:
                UnionBean unionBean = (UnionBean) data;
                if (unionBean.getData_union() != null) {
                    for (int i = 0; i < unionBean.getData_union().size(); i++) {
                        UnionBean.DataUnionBean dataUnionBean = unionBean.getData_union().get(i);
                        // The test is whether the fixed label contains the entry's name, so a name
                        // that is only part of the label, or empty, also matches; each match
                        // writes its money, as text, to "uu_balance", the last one winning.
                        if ("UU跑腿".contains(dataUnionBean.getUnion_name())) {
                            PreferenceHelper.put("uu_balance", dataUnionBean.getMoney() + "");
                        }
                    }
                }
                break;
            case 111:
                // Stored for other code to read; nothing in this screen uses it after it is set.
                businessStatus = (BusinessStatusBean) data;
                break;
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }
}
