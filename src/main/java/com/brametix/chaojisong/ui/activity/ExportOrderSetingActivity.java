/*
 * Shows one row per delivery platform with its binding state, and sends taps to bind pages, unbind
 * pages or the order-export screen. Setting up the views requests the merchant status (111) and
 * the shop list (148). The shop-list response fills shopGroups in a fixed platform order, and the
 * name and icon arrays use that same order, so a row's position alone identifies its platform.
 * Most bind and unbind paths need businessStatus from request 111 and ask for it again when it is
 * still missing. Results arrive in requestSuccess keyed by request id, and EventBus events 140 and
 * 146 forward supplied credentials as requests.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BusinessBean;
import com.brametix.chaojisong.model.bean.BusinessStatusBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.TipPopup;
import unnamed.ToastUtils;

public class ExportOrderSetingActivity
        extends BaseActivity
        implements MvpContract.LoadingContract,
        View.OnClickListener,
        EventBus.EventListener {

    /**
     * Each adapter item is the shop list of one platform, taken from the same shopGroups list that
     * requestSuccess refills.
     */
    private BaseQuickAdapter<List<UserShopBean.ShopBean>, BaseViewHolder> adapter;
    private TextView headTitleName;
    /**
     * Set in onPause and never cleared, so every resume after the first pause reloads data, while
     * the first resume after creation skips it because initView and initData have already sent
     * those requests.
     */
    boolean paused = false;
    /**
     * These two arrays parallel each other and the row order built from the 148 response; convert
     * indexes them by adapter position, so a fifth row would throw ArrayIndexOutOfBoundsException.
     */
    final String[] platformNames =
            {"美团", "饿了么", "饿百", "客如云"};
    final int[] platformIcons =
            {R.drawable.print_ix_mt, R.drawable.print_ic_e, R.drawable.print_ic_eb, R.drawable.print_ic_kry};
    private RecyclerView recyclerView;
    /**
     * Holds exactly four entries after a successful 148 response, one per platform in array order;
     * an entry may be null when that platform has no shop.
     */
    private List<List<UserShopBean.ShopBean>> shopGroups;
    private LoadingDialog loadingDialog;
    private BusinessStatusBean businessStatus;
    private BusinessBean businessBean;
    private TextView headRightNameView;

    /**
     * Needs no merchant id; the 136 response is a URL that requestSuccess opens in a web page.
     */
    void requestPageUrl() {
        presenter.dispatchRequest(136);
    }

    /**
     * When the merchant status has not arrived yet, this shows a toast and requests it again, and
     * the user must tap once more; otherwise it sends request 124 with the merchant id, and its
     * URL response is opened at the 124 branch.
     */
    void fetchAuthUrl() {
        if (businessStatus == null) {
            ToastUtils.show(this, "正在获取商户信息,请稍候重试..");
            loadBusinessStatus();
            return;
        }
        loadingDialog.setMessage("正在加载，请稍后...").show();
        presenter.dispatchRequest(124, String.valueOf(businessStatus.getBid()));
    }

    /**
     * Same guard as fetchAuthUrl; the 150 response URL opens in a titled web page.
     */
    void requestMeituanBind() {
        if (businessStatus == null) {
            ToastUtils.show(this, "正在获取商户信息,请稍候重试..");
            loadBusinessStatus();
            return;
        }
        loadingDialog.setMessage("正在加载，请稍后...").show();
        presenter.dispatchRequest(150, String.valueOf(businessStatus.getBid()));
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_bind_manager;
    }

    @Override
    protected void initData() {
        // initData sends request 109 and registers for EventBus events; onDestroy removes the
        // registration.
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        headTitleName.setText("导单设置");
        presenter.dispatchRequest(109);
        EventBus.getInstance().register(this);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.head_title_toolbar);
        headTitleName = findViewById(R.id.head_title_name);
        shopGroups = new ArrayList<>();
        headRightNameView = findViewById(R.id.head_title_right_name);
        loadingDialog = new LoadingDialog(this);
        mRightName = findView(R.id.head_title_right_name);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new BaseQuickAdapter<List<UserShopBean.ShopBean>, BaseViewHolder>(R.layout.cell_bindinfo, shopGroups) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, List<UserShopBean.ShopBean> shopBeans) {
                View noBindContainer = helper.getView(R.id.noBindContainer);
                View bindContainer = helper.getView(R.id.bindContainer);
                // Adapter position picks the icon and the label from the parallel arrays, for both
                // the bound and the unbound layouts.
                helper.setImageResource(R.id.platformImageView, platformIcons[helper.getAdapterPosition()]);
                helper.setImageResource(R.id.platformImageView1, platformIcons[helper.getAdapterPosition()]);
                helper.setText(R.id.platformLabel, platformNames[helper.getAdapterPosition()]);
                helper.setText(R.id.platformLabel1, platformNames[helper.getAdapterPosition()]);
                helper.addOnClickListener(R.id.createOrderBtn, R.id.unbindBtn);
                // A null or empty list shows the unbound layout. A non-empty list shows only its
                // first shop, even if it holds several.
                if (shopBeans == null || shopBeans.size() == 0) {
                    noBindContainer.setVisibility(View.VISIBLE);
                    bindContainer.setVisibility(View.GONE);
                } else {
                    UserShopBean.ShopBean shopBean = shopBeans.get(0);
                    bindContainer.setVisibility(View.VISIBLE);
                    noBindContainer.setVisibility(View.GONE);
                    helper.setText(R.id.accountLabel, String.format("账号：%s", shopBean.getName()));
                    helper.setText(R.id.shopinfoLabel, String.format("店铺信息：%s", shopBean.getShop_name()));
                    helper.setText(R.id.addressLabel, String.format("店铺地址：%s", shopBean.getAddress()));
                }
                // The unbind button is hidden on rows 1 and 3; the child-click handler does
                // nothing for row 1 and calls the empty onUnbindUnsupported for row 3.
                helper.setVisible(R.id.unbindBtn, helper.getAdapterPosition() == 1 || helper.getAdapterPosition() == 3 ? false : true);
            }
        };

        // A row tap only acts when that platform has no shop; bound rows act only through their
        // buttons. Example: a tap on unbound row 2 calls requestPageUrl, which sends request 136.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (shopGroups.get(position) == null || shopGroups.get(position).size() == 0) {
                    if (position == 0) {
                        requestMeituanBind();
                    } else if (position == 1) {
                        fetchAuthUrl();
                    } else if (position == 2) {
                        requestPageUrl();
                    } else {
                        openKerunyunBindPage();
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Create-order opens the same export screen whatever the row.
                if (view.getId() == R.id.createOrderBtn) {
                    startActivity(new Intent(ExportOrderSetingActivity.this, ExportOrderActivity.class));
                } else if (view.getId() == R.id.unbindBtn) {
                    // Unbind opens a web page for row 0 using the merchant id, and for row 2 using
                    // the logged-in user id.
                    if (position == 0) {
                        openBindPageByBid();
                    } else if (position == 1) {
                        // no unbind action for this platform
                    } else if (position == 2) {
                        openBindPageByUid();
                    } else {
                        onUnbindUnsupported();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        ImageView rightImage = findViewById(R.id.rightBtn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.bind_question_whit);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExportOrderSetingActivity.this, PriceDescriptionActivity.class);
                intent.putExtra("type", 138);
                startActivity(intent);
            }
        });
        // The two requests run independently, so the list can show before businessStatus is set;
        // this is why the bind actions check it for null.
        loadBusinessStatus();
        loadShopList();
    }

    @Override
    public void loading(int requestId) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the user comes back, for example from a bind web page, this refreshes the business
        // data and the shop list so new bindings appear.
        if (paused) {
            presenter.dispatchRequest(109);
            loadShopList();
        }
    }

    @Override
    public void requestError(int i, Throwable throwable) {
        dismissLoading();
    }

    @Override
    public <T> void requestSuccess(int requestId, T t) {
        // The loading dialog closes on every response, including ids that were sent without
        // showing it.
        dismissLoading();
        if (requestId == 111) {
            this.businessStatus = (BusinessStatusBean) t;
        } else if (requestId == 136) {
            X5WebActivity.start(this, (String) t);
        } else if (requestId == 109 || requestId == 146 || requestId == 140) {
            this.businessBean = (BusinessBean) t;
        } else if (requestId == 150) {
            X5WebActivity.startWithTitle(this, (String) t, "美团商户绑定");
        } else if (requestId == 148) {
            UserShopBean shopBeans = (UserShopBean) t;
            if (shopBeans != null) {
                shopGroups.clear();
                // The order here fixes the row order: index 0 to 3 must match platformNames and
                // platformIcons. Null lists stay in place and show the unbound layout.
                shopGroups.addAll(Arrays.asList(shopBeans.getMeituan_shop(), shopBeans.getEle_shop(), shopBeans.getBe_shop(), shopBeans.getKry_shop()));
                adapter.notifyDataSetChanged();
            }
        } else if (requestId == 123) {
            // The popup anchors to a view of this activity, so it is skipped once the activity is
            // finishing; 109 is sent again to refresh the business data.
            if (!isFinishing()) {
                TipPopup.with(this).setText("账号已绑定，请耐心等待后台审核。")
                        .showAt(findView(R.id.llyt_guide));
                presenter.dispatchRequest(109);
            }
        } else if (requestId == 124) {
            X5WebActivity.start(this, (String) t);
        } else if (requestId == 139) {
            presenter.dispatchRequest(109);
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView loadingView) {
    }

    /**
     * Event payloads are cast unchecked to string maps: event 140 reads elm_id and elm_pwd, event
     * 146 reads eb_id and eb_pwd, and each is sent as the request with the same id.
     */
    @Override
    public <T> void update(int event, T t) {
        if (event == 140) {
            Map<String, String> params = (Map<String, String>) t;
            String bussinessId = params.get("elm_id");
            String elmPwd = params.get("elm_pwd");
            presenter.dispatchRequest(140, bussinessId, elmPwd);
        } else if (event == 146) {
            Map<String, String> params = (Map<String, String>) t;
            String bussinessId = params.get("eb_id");
            String elmPwd = params.get("eb_pwd");
            presenter.dispatchRequest(146, bussinessId, elmPwd);
        }
    }

    void openBindPageByBid() {
        if (businessStatus == null) {
            ToastUtils.show(this, "正在获取商户信息,请稍候重试..");
            loadBusinessStatus();
            return;
        }
        // The base URL is joined to the path before formatting, and %d takes the merchant id; with
        // bid 42 the path ends in bindinfo?type=1&bid=42&bind_status=1.
        String api = Rx.getBaseUrl(), uri = "index/html/bindinfo?type=1&bid=%d&bind_status=1";
        X5WebActivity.start(this, String.format(api + uri, businessStatus.getBid()));
    }

    /**
     * Unlike the merchant-id page, this one does not wait for businessStatus and reads the user id
     * from the stored login data.
     */
    void openBindPageByUid() {
        String api = Rx.getBaseUrl(), uri = "index/html/bindinfo?type=3&uid=%d";
        UserInfoBean userInfo = JsonUtils.fromJson((String) PreferenceHelper.get("user_user_login_data", ""), UserInfoBean.class);
        X5WebActivity.start(this, String.format(api + uri, userInfo.getId()));
    }

    void onUnbindUnsupported() {
    }

    void loadBusinessStatus() {
        // Login data is the JSON saved under this preference key, read with an empty-string
        // default; the user id is sent as a decimal string with request 111.
        UserInfoBean userInfo = JsonUtils.fromJson((String) PreferenceHelper.get("user_user_login_data", ""), UserInfoBean.class);
        presenter.dispatchRequest(111, String.format("%d", userInfo.getId()));
    }

    void loadShopList() {
        // Uses sendRequest with a parameter map instead of positional arguments; the uid goes in
        // as a string.
        UserInfoBean userInfo = JsonUtils.fromJson((String) PreferenceHelper.get("user_user_login_data", ""), UserInfoBean.class);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getId() + "");

        presenter.sendRequest(148, params);
    }

    void openKerunyunBindPage() {
        String api = Rx.getBaseUrl(), uri = "index/html/bindinfo?type=5&uid=%s";
        // The id here comes from SignUtil rather than the stored login data, and it is formatted
        // with %s.
        X5WebActivity.startWithTitle(this, String.format(api + uri, SignUtil.getUid()), "绑定客如云");
    }
}
