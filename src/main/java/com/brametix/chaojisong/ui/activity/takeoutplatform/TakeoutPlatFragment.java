/*
 * Shows the takeout-platform shop bindings for one business id and lets the user bind, unbind,
 * restore, switch or add shops, or open an order list. loadShopList sends a signed request and
 * rebuilds shopBeans in a fixed order of five platform sections, filling gaps with placeholder
 * rows, then notifies the adapter. The adapter's convert renders each row, and two touch listeners
 * route taps to the bind popups, requestBind, bindPlatform, restoreBinding or changeShop; each of
 * these reloads the list or opens a web page when it finishes. bid, shops and shopBeans are shared
 * state. setShops must supply shops before rows are bound, because convert reads its size.
 */
package com.brametix.chaojisong.ui.activity.takeoutplatform;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BindWayBean;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.ui.activity.OrderListActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.chaojisong.ui.activity.order.OrderNewListActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ColorUtils;
import androidx.annotation.NonNull;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.DouyinBindPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.BeBindPopup;
import unnamed.AppConfig;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.JdBindPopup;
import unnamed.ApiRequestPresenter;
import unnamed.ShopListDialog;
import unnamed.ConfirmDialog2;
import unnamed.ConfirmDialog3;
import unnamed.PreferenceHelper;
import androidx.annotation.Nullable;

/**
 * Implements the presenter's loading contract so that dispatchRequest results come back through
 * requestSuccess and update. It also implements the bus listener, and onCreate registers it.
 */
public class TakeoutPlatFragment extends Fragment implements MvpContract.LoadingContract
        , EventBus.EventListener {


    /**
     * Inflated in onCreateView; initViews looks up every child view through it, so initViews can
     * only run after inflation.
     */
    View rootView;
    /**
     * Created in onCreate with this fragment as the callback target and detached in onDestroy.
     * Codes passed to dispatchRequest come back to requestSuccess or update.
     */
    ApiRequestPresenter presenter;
    /**
     * Shared by the signed Rx requests. Each one shows it first, and its callback dismisses it
     * before checking for an error, so a failed request also clears it.
     */
    LoadingDialog loadingDialog;
    /**
     * Re-parsed from preferences on each order-button click. If the stored string is empty, the
     * last parsed value stays in place.
     */
    private InitAppConfig appConfig;

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter. loadShopList therefore clears and refills
     * it in place, and click positions index straight into it.
     */
    List<UserShopBean.ShopBean> shopBeans;
    BaseQuickAdapter<UserShopBean.ShopBean, BaseViewHolder> adapter;

    private LinearLayout platformContainer;

    /**
     * Set through setShops. convert reads its size, and it is passed to ShopListDialog when a
     * row's switch button is tapped.
     */
    List<Shop> shops;

    /**
     * Read from the arguments and passed to ShopListDialog.showAt as its starting position.
     */
    int index;
    /**
     * Read from the arguments and sent with the list, bind, restore and platform-bind requests.
     * requestBind sends an empty string when it is 0.
     */
    int bid=0;

    private BeBindPopup shopMenu;

    private JdBindPopup jdDialog;

    private DouyinBindPopup douyinDialog;

    /**
     * Replaced by every successful list load. showBeDialog opens a fixed page when this is empty.
     */
    private String shopDescUrl = "";
    /**
     * showBeDialog's help action opens a fixed page when this is empty.
     */
    private String helpUrl = "";

    /**
     * Stores index and bid in the argument bundle so they survive fragment recreation. onCreate
     * reads them back under the same keys.
     */
    public static TakeoutPlatFragment newInstance(int index, int bid) {
        TakeoutPlatFragment fragment = new TakeoutPlatFragment();
        
        Bundle args = new Bundle();
        args.putInt("index",index);
        args.putInt("bid",bid);
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter and loading dialog are created here, before onCreateView, because
        // initViews starts loadShopList, which uses the dialog's owner activity and the request
        // helpers.
        super.onCreate(savedInstanceState);
        presenter = new ApiRequestPresenter(getActivity(),this);
        bid = getArguments().getInt("bid");
        index =getArguments().getInt("index");
        // Paired with the unregister call in onDestroy; without it the bus would keep a reference
        // to a destroyed fragment.
        EventBus.getInstance().register(this);

        loadingDialog = new LoadingDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root.
        // rootView has to be assigned before initViews runs.
        rootView = inflater.inflate(R.layout.fragment_takeoutplatform,null);
        initViews();
        return rootView;
    }

    /**
     * Number dialed by the call actions of both the JD-style and Douyin-style popups.
     */
    private String servicePhone = "4000000000";

    /**
     * Turns off pull-to-refresh and load-more, builds the adapter and both touch listeners, then
     * starts the first list load.
     */
    private void initViews() {
        shopBeans = new ArrayList<>();
        platformContainer = rootView.findViewById(R.id.ll_takeout_platform_container);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // With both gestures disabled, the list changes only through explicit loadShopList calls
        // such as refresh, restore, shop change or a failed bind-URL lookup.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView =  rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseQuickAdapter<UserShopBean.ShopBean, BaseViewHolder>(R.layout.cell_bindinfo,shopBeans) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, UserShopBean.ShopBean item) {

                // Each row holds both the unbound and the bound layout. The isEmpty check at the
                // end shows exactly one of them.
                View noBindView = holder.getView(R.id.noBindContainer);
                View bindView = holder.getView(R.id.bindContainer);

                holder.setImageResource(R.id.platformImageView,item.getPlatformImage());
                holder.setImageResource(R.id.platformImageView1,item.getPlatformImage());
                holder.setText(R.id.platformLabel,item.getPlatformName());
                holder.setText(R.id.platformLabel1,item.getPlatformName());

                // Registers these four views so their taps reach the OnItemChildClickListener
                // below, keyed by view id.
                holder.addOnClickListener(R.id.createOrderBtn, R.id.unbindBtn, R.id.add_layout, R.id.change_layout);

                // loadShopList sets showAdd only on the last shop of each section, so the add
                // controls and divider track one row per platform.
                holder.setGone(R.id.add_layout, item.isShowAdd());
                holder.setGone(R.id.fl_add_content, item.isShowAdd());
                holder.setGone(R.id.text_line_view, item.isShowAdd());

                SuperTextView statusLabel = holder.getView(R.id.statusLabel);

                SuperTextView statusLabel2 = holder.getView(R.id.statusLabel_two);
                SuperTextView stv_type = holder.getView(R.id.stv_type_label);
                SuperTextView createOrderBtn = holder.getView(R.id.createOrderBtn);
                // 标记 1 表示店铺已停业，点击按钮时走一键恢复
                createOrderBtn.setTag(0);

                // Reads shops, so setShops must have run before the first row is bound.
                if (shops.size() <= 1) {
                    holder.setGone(R.id.change_layout, true);
                }

                // line_type 1, 2 and 3 each pick a text and colour style. Any other value leaves
                // the label as it was.
                if (item.getLine_type() == 1) {
                    statusLabel.setText("营业中");
                    statusLabel.setSolid(Color.parseColor("#4ABF91"));
                    statusLabel.setTextColor(Color.WHITE);
                } else if (item.getLine_type() == 2) {
                    statusLabel.setSolid(Color.parseColor("#F5F5F5"));
                    statusLabel.setTextColor(Color.parseColor("#666666"));
                    statusLabel.setText("休息中");
                } else if (item.getLine_type() == 3) {
                    statusLabel.setSolid(Color.parseColor("#F5F5F5"));
                    statusLabel.setTextColor(Color.parseColor("#666666"));
                    statusLabel.setText("停业中");
                }

                // A null type skips all badge and stop-state handling. Types "1" and "11" choose
                // which badge a first-platform row shows and set the stop state. Type "33" only
                // toggles the badge, and only for the third platform.
                if (item.getType() != null) {
                    if (item.getType().equals("1")) {
                        if (item.getPlatformName().equals("美团")) {
                            statusLabel2.setVisibility(View.VISIBLE);
                            stv_type.setVisibility(View.GONE);
                        } else {
                            statusLabel2.setVisibility(View.GONE);
                            stv_type.setVisibility(View.GONE);
                        }

                        // A stop_status of 1 shows the stopped label and switches the button to
                        // its restore text with tag 1. The child-click handler reads that tag to
                        // call restoreBinding instead of opening orders.
                        if (item.getStop_status() == 1) {
                            holder.getView(R.id.stv_shop_stop_label).setVisibility(View.VISIBLE);
                            createOrderBtn.setText("一键恢复");
                            createOrderBtn.setTag(1);
                        } else {
                            holder.getView(R.id.stv_shop_stop_label).setVisibility(View.GONE);
                            createOrderBtn.setText("去下单");
                            createOrderBtn.setTag(0);
                        }
                    } else if (item.getType().equals("11")) {
                        if (item.getPlatformName().equals("美团")) {
                            stv_type.setVisibility(View.VISIBLE);
                            statusLabel2.setVisibility(View.GONE);
                        } else {
                            stv_type.setVisibility(View.GONE);
                            statusLabel2.setVisibility(View.GONE);
                        }

                        if (item.getStop_status() == 1) {
                            holder.getView(R.id.stv_shop_stop_label).setVisibility(View.VISIBLE);
                            createOrderBtn.setText("一键恢复");
                            createOrderBtn.setTag(1);
                        } else {
                            holder.getView(R.id.stv_shop_stop_label).setVisibility(View.GONE);
                            createOrderBtn.setText("去下单");
                            createOrderBtn.setTag(0);
                        }
                    } else if (item.getType().equals("33")) {
                        if (item.getPlatformName().equals("饿百")) {
                            stv_type.setVisibility(View.VISIBLE);
                            statusLabel2.setVisibility(View.GONE);
                        } else {
                            stv_type.setVisibility(View.GONE);
                            statusLabel2.setVisibility(View.GONE);
                        }
                    }
                }

                // Placeholder rows built by loadShopList have isEmpty set and show the unbound
                // layout. Bound rows fill the account, shop and address lines.
                if (item.isEmpty()) {
                    noBindView.setVisibility(View.VISIBLE);
                    bindView.setVisibility(View.GONE);
                } else {
                    bindView.setVisibility(View.VISIBLE);
                    noBindView.setVisibility(View.GONE);

                    holder.setText(R.id.accountLabel,String.format("账号：%s", item.getName()));
                    holder.setText(R.id.shopinfoLabel,String.format("店铺信息：%s",item.getShop_name()));
                    holder.setText(R.id.addressLabel,String.format("店铺地址：%s",item.getAddress()));
                }
                holder.setVisible(R.id.unbindBtn, true);
            }
        };

        // Plain row taps act only on placeholder rows. The platform name, always set by
        // loadShopList, picks the flow: a choose-platform screen, a direct requestBind type 2, the
        // third-platform popup, the JD-style popup or the Douyin-style popup. Any other name falls
        // back to requestBind type 5.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final UserShopBean.ShopBean shopBean = shopBeans.get(position);

                if (!shopBean.isEmpty()) {
                    return;
                } else {
                    if (shopBean.getPlatformName().equals("美团")) {
                        Intent intent = new Intent(getActivity(),BindChoosePlatformActivity.class);
                        intent.putExtra("bid",bid);
                        intent.putExtra("shop_id",shopBean.getShop_id());
                        startActivity(intent);
                    } else if (shopBean.getPlatformName().equals("饿了么")) {
                        requestBind(true, 2, null, shopBean.getShop_id(), shopBean);

                    } else if (shopBean.getPlatformName().equals("饿百")) {
                        showBeDialog(shopBean);
                    } else if (shopBean.getPlatformName().equals("京东")) {
                        showJdDialog(shopBean);

                    } else if (shopBean.getPlatformName().equals("抖音")) {
                        showDouyinDialog(shopBean);
                    }else {
                        requestBind(true, 5, null, shopBean.getShop_id(), shopBean);
                    }
                }

            }
        });

        // Child taps are told apart by view id: the order/restore button, the unbind button, the
        // shop-switch control and the add control.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final UserShopBean.ShopBean shopBean = shopBeans.get(position);

                if (view.getId() == R.id.createOrderBtn) {
                    // The tag was set in convert: 1 for a stopped shop, otherwise 0.
                    if ((Integer) view.getTag() == 1) {
                        restoreBinding();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("is_business_type", 1);

                        //is_order_list_new 为 0 时使用旧版订单列表，否则使用新版
                        String config = (String) PreferenceHelper.get("init_app_config", "");
                        if(!TextUtils.isEmpty(config)){
                            appConfig = JsonUtils.fromJson(config, InitAppConfig.class);
                        }
                        if(appConfig != null && appConfig.is_order_list_new == 0){
                            intent.setClass(getActivity(),OrderListActivity.class);
                        }else {
                            intent.setClass(getActivity(),OrderNewListActivity.class);
                        }
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.unbindBtn) {
                    // For the first platform, unbind sends type 1 with the row's epoiId, whatever
                    // its type. The third platform sends the row's type parsed as an integer, so
                    // that string must be numeric. The second asks for confirmation first. The
                    // fourth and fifth reopen their popups, and other names send type 5.
                    if (shopBean.getPlatformName().equals("美团")) {
                        if (shopBean.getType().equals("11")) {
                            requestBind(false, 1, shopBean.getEpoiId(), shopBean.getShop_id(), shopBean);
                        } else {
                            requestBind(false, 1, shopBean.getEpoiId(), shopBean.getShop_id(), shopBean);
                        }
                    } else if (shopBean.getPlatformName().equals("饿百")) {
                        requestBind(false, Integer.valueOf(shopBean.getType()),  null, shopBean.getShop_id(), shopBean);
                    } else if (shopBean.getPlatformName().equals("饿了么")) {
                        new ConfirmDialog2(getActivity()).setMessage("")
                                .setMessage("确定解绑饿了么商户平台吗?")
                                .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                                    @Override
                                    public void run(int which) {
                                        // A value of 1 is the dialog's confirm choice; any other
                                        // value leaves the binding as it is.
                                        if (which == 1) {
                                            requestBind(false, 2, null, shopBean.getShop_id(), shopBean);
                                        }
                                    }
                                }).show();
                    } else if (shopBean.getPlatformName().equals("京东")) {
                        showJdDialog(shopBean);
                    } else if (shopBean.getPlatformName().equals("抖音")) {
                        showDouyinDialog(shopBean);
                    } else {
                        requestBind(false, 5, null, shopBean.getShop_id(), shopBean);
                    }
                } else if (view.getId() == R.id.change_layout) {
                    // On selection, the tapped row's id and the chosen bid are stored for
                    // changeShop. Picking the bid this fragment already shows does nothing. For
                    // example, with bid 12, choosing 30 moves the row while choosing 12 is
                    // ignored.
                    new ShopListDialog(getContext(), shops)
                            .setOnShopSelectListener(new ShopListDialog.OnShopSelectListener() {
                                @Override
                                public void onSelect(int vindex, int vbid) {
                                    shopChangeId = shopBean.getId();

                                    selectedBid = vbid;
                                    if (bid != selectedBid) {
                                        changeShop();
                                    }
                                }
                            })
                            .showAt(index);
                } else if (view.getId() == R.id.add_layout) {
                	// Matches on the name's prefix rather than the whole name. Unlike the plain
                	// row tap, the fifth platform binds straight away with type 7, and a name
                	// starting with the sixth prefix does nothing.
                	if(shopBean.getPlatformName().startsWith("美团")){
                        Intent intent = new Intent(getActivity(),BindChoosePlatformActivity.class);
                        intent.putExtra("bid",bid);
                        intent.putExtra("shop_id",shopBean.getShop_id());
                        startActivity(intent);
                    }else if(shopBean.getPlatformName().startsWith("饿了么")){
                    	requestBind(true,2,null, shopBean.getShop_id(), shopBean);
                    }else if(shopBean.getPlatformName().startsWith("饿百")){
                        showBeDialog(shopBean);
                    }else if(shopBean.getPlatformName().startsWith("京东")){
                        showJdDialog(shopBean);
                    }else if(shopBean.getPlatformName().startsWith("抖音")){
                        requestBind(true,7, null, shopBean.getShop_id(), shopBean);
                    }else if(shopBean.getPlatformName().startsWith("客如云")){

                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter, so the notify at the end of the load reaches an attached adapter.
        loadShopList();
    }

    /**
     * Asks for confirmation, then sends a signed request with bid to reopen the stopped shop. A
     * success reloads the list so the row's stop state refreshes; an error only closes the loading
     * dialog.
     */
    private void restoreBinding(){
        new ConfirmDialog2(getContext()).setMessage("你确定要恢复吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void run(int i) {
                        if (i == 1) {
                            Map<String,Object> map=new HashMap<>();
                            map.put("appid", "YOUR_APP_ID");
                            map.put("uid", SignUtil.getUid());
                            map.put("bid",bid);
                            // Timestamps here and in the other requests are in whole seconds.
                            map.put("timestamp",System.currentTimeMillis()/1000);
                            map.put("version",SignUtil.getVersionName(getActivity()));

                            // The signature covers only the entries already in the map, so every
                            // parameter has to be added before this point. The sign entry itself
                            // is added last and is left out of the digest.
                            String sign = SignUtil.joinParams(map);
                            String signMd5 = SignUtil.md5(sign);
                            map.put("sign",signMd5);

                            loadingDialog.setMessage("正在加载，请稍后...").show();
                            Rx.request(Rx.create().openMeiTuiRest(map), new Rx.Callback<Result<String>>() {
                                @Override
                                public void result(boolean error, Result<String> result) {
                                    loadingDialog.dismiss();
                                    if (error) {
                                        return;
                                    }

                                    loadShopList();
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Called from the third-platform popup with its option 1 or 2 and the shop id the user
     * entered. After the server accepts, it continues with requestBind type 3 or 33, which
     * requestBind turns into types 1 or 2. For example, bindPlatform(2, row, "abc") leads to
     * requestBind(true, 33, …) with types=2. Any other type stops after the first call.
     */
    private void bindPlatform(final int type, final UserShopBean.ShopBean shopBean, final String be_shopId) {

        Map<String,Object> map=new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("uid", SignUtil.getUid());
        map.put("type",type);
        map.put("bid",bid);
        map.put("be_shopId",be_shopId);
        map.put("timestamp",System.currentTimeMillis()/1000);
        map.put("version",SignUtil.getVersionName(getActivity()));

        String sign = SignUtil.joinParams(map);
        String signMd5 = SignUtil.md5(sign);
        map.put("sign",signMd5);

        loadingDialog.setMessage("正在加载，请稍后...").show();
        Rx.request(Rx.create().bindEbPtWithEbId(map), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> result) {
                loadingDialog.dismiss();
                if (error) {
                    return;
                }

                if (type == 1) {
                    requestBind(true, 3, null, shopBean.getShop_id(), shopBean);
                } else if(type==2){
                    requestBind(true, 33, null, shopBean.getShop_id(), shopBean);
                }
            }
        });
    }

    /**
     * Detaches the presenter and leaves the bus, undoing what onCreate set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detach();
        }
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * No-ops; the fragment shows and dismisses its loading dialog around each Rx request itself.
     */
    @Override
    public void loading(int what) {
    }

    @Override
    public void setPresenter(MvpContract.LoadingView contractPresenter) {
    }

    @Override
    public void requestError(int what, Throwable e) {
    }

    /**
     * Dismisses the loading dialog, then acts on the code. Codes 150, 124 and 136 must deliver a
     * URL string, which opens in X5WebActivity (150 with a fixed title). Code 123 shows a
     * pending-review notice and then dispatches 109, and code 139 dispatches 109 directly. Other
     * codes are ignored.
     */
    @Override
    public <T> void requestSuccess(int what, T result) {
        dismissLoading();

        if (what == 150) {
            String url = (String) result;
            X5WebActivity.startWithTitle(getActivity(), url, "美团商户绑定");
        } else if (what == 124) {
            String url = (String) result;
            X5WebActivity.start(getActivity(), url);
        } else if (what == 136) {
            String url = (String) result;
            X5WebActivity.start(getActivity(), url);
        } else if (what == 123) {
            new ConfirmDialog3(getActivity()).setMessage("账号已绑定，请耐心等待后台审核。").show();
            presenter.dispatchRequest(109);
        } else if (what == 139) {
            presenter.dispatchRequest(109);
        }
    }

    /**
     * Codes 146 and 140 carry a string map with id and password entries. Each pair is forwarded to
     * the presenter under the same code.
     */
    @Override
    public <T> void update(int what, T data) {
        if (what == 146) {
            Map<String,String> map = (Map<String, String>) data;
            String id = map.get("eb_id");
            String pwd = map.get("eb_pwd");
            presenter.dispatchRequest(146,id,pwd);
        } else if (what == 140) {
            Map<String,String> map = (Map<String, String>) data;
            String id = map.get("elm_id");
            String pwd = map.get("elm_pwd");
            presenter.dispatchRequest(140,id,pwd);
        }
    }

    /**
     * Keeps the caller's list reference. Row binding and the shop picker read it each time they
     * run.
     */
    public void setShops(List<Shop> shops) {
        this.shops = shops;
    }

    /**
     * bind true sends bind_status 0 and false sends 1. shop_id and epoiId are sent only when
     * non-empty. businessId is 2 for row type "1", 16 for "11", and absent otherwise. For example,
     * requestBind(false, 1, "E9", "S1", row of type "11") sends bind_status 1, businessId 16 and
     * epoiId E9.
     */
    void requestBind(boolean bind, int type, String epoiId, String shopId, UserShopBean.ShopBean shopBean) {
        Map<String,Object> map=new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp",System.currentTimeMillis()/1000);
        map.put("type", type);
        if (!TextUtils.isEmpty(shopId)) {
            map.put("shop_id",shopId);
        }
        // Note the inversion: binding is 0 and unbinding is 1.
        map.put("bind_status", bind ? 0 : 1);
        if (bid == 0) {
            map.put("bid", "");
        } else {
            map.put("bid",bid);
        }
        map.put("uid", SignUtil.getUid());
        map.put("isurl",1);

        if (shopBean != null && !TextUtils.isEmpty(shopBean.getType()) && shopBean.getType().equals("1")) {
            map.put("businessId", 2);
        } else if (shopBean != null && !TextUtils.isEmpty(shopBean.getType()) && shopBean.getType().equals("11")) {
            map.put("businessId", 16);
        }

        if (!TextUtils.isEmpty(epoiId)) {
            map.put("epoiId",epoiId);
        }
        // Only the two follow-up types from bindPlatform carry the types field: 3 maps to 1 and 33
        // maps to 2.
        if(type == 3){
            map.put("types",1);
        }else if(type == 33){
            map.put("types",2);
        }
        map.put("version",SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.joinParams(map);
        String signMd5 = SignUtil.md5(sign);
        map.put("sign",signMd5);

        loadingDialog.setMessage("正在加载，请稍后...").show();
        Rx.request(Rx.create().bindELM_MeiTuan_KRY(map), new Rx.Callback<Result<BindWayBean>>() {
            @Override
            public void result(boolean error, Result<BindWayBean> result) {
                loadingDialog.dismiss();
                if (error) {
                    return;
                }
                try {
                    // A success is expected to carry a third-party bind URL to open. A response
                    // whose data is missing throws here and lands in the catch, which reloads the
                    // list instead of opening a page.
                    String url = result.data.getThird_bind_url();
                    X5WebActivity.start(getActivity(),url);
                } catch (Exception e) {
                    loadShopList();
                }

            }
        });
    }

    /**
     * The URL for code 136 arrives later in requestSuccess, which opens it.
     */
    void loadBindPage() {
        presenter.dispatchRequest(136);
    }

    /**
     * Builds a new popup on each call and anchors it to the platform container. Its two bind
     * options lead to bindPlatform with type 1 or 2, and its info links use the loaded URLs or
     * fixed pages.
     */
    public void showBeDialog(final UserShopBean.ShopBean shopBean) {

        shopMenu = new BeBindPopup(getContext());
        shopMenu.setShopBean(shopBean);
        shopMenu.showAt(platformContainer);
        shopMenu.setOnBindListener(new BeBindPopup.OnBindListener() {
            @Override
            public void onShopDescClick(UserShopBean.ShopBean data) {
                String url = shopDescUrl.isEmpty() ? "https://help.example/article/id/190" : shopDescUrl;
                X5WebActivity.start(getActivity(), url);
            }

            @Override
            public void onHelpClick(UserShopBean.ShopBean data) {
                String url = helpUrl.isEmpty() ? "https://help.example/article/id/194" : helpUrl;
                X5WebActivity.start(getActivity(), url);
            }

            @Override
            public void onBindTypeOne(UserShopBean.ShopBean data, String shopId) {
                bindPlatform(1, data, shopId);
            }

            @Override
            public void onBindTypeTwo(UserShopBean.ShopBean data, String shopId) {
                bindPlatform(2, data, shopId);
            }
        });
    }

    /**
     * Shows a popup with binding disabled and this platform's icon. The guide action does nothing,
     * the call action opens the dialer with servicePhone, and the service action follows
     * AppConfig.customerServiceType.
     */
    public void showJdDialog(final UserShopBean.ShopBean shopBean) {
        jdDialog = new JdBindPopup(getContext());
        jdDialog.setTitle("京东到家目前不支持自主绑定");
        jdDialog.setBindEnabled(false);
        jdDialog.setShopBean(shopBean);
        jdDialog.setIcon(ColorUtils.getDrawable(R.drawable.print_ic_jd));
        jdDialog.showAt(platformContainer);
        jdDialog.setOnActionListener(new JdBindPopup.OnActionListener() {
            @Override
            public void onGuideClick(UserShopBean.ShopBean bean) {
            }

            @Override
            public void onCallClick(UserShopBean.ShopBean bean) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + servicePhone));
                startActivity(intent);
            }

            @Override
            public void onServiceClick(UserShopBean.ShopBean bean) {
                // Types 0 and 1 open the built-in service page in X5WebActivity with type 1. Types
                // 2 and 3 open a customer-service chat through the WXAPI SDK. Any other value,
                // such as 4, does nothing.
                if (AppConfig.customerServiceType != 0 && AppConfig.customerServiceType != 1) {
                    if (AppConfig.customerServiceType == 2 ||
                            AppConfig.customerServiceType == 3) {
                        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);

                        // The request is sent only if the installed app reports a supported API
                        // level at or above this threshold; otherwise the tap does nothing.
                        if (api.getWXAppSupportAPI() >= 671090490) {
                            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                            req.corpId = "0"; // 企业ID
                            req.url = "0"; // 客服URL
                            api.sendReq(req);
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(),X5WebActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Works like showJdDialog, but binding is enabled and leads to requestBind type 7, and the
     * guide action opens a fixed help page.
     */
    public void showDouyinDialog(final UserShopBean.ShopBean shopBean) {
        douyinDialog = new DouyinBindPopup(getContext());
        douyinDialog.setTitle("抖音绑定");
        douyinDialog.setBindEnabled(true);
        douyinDialog.setShopBean(shopBean);
        douyinDialog.setIcon(ColorUtils.getDrawable(R.drawable.print_ic_dy));
        douyinDialog.showAt(platformContainer);
        douyinDialog.setOnActionListener(new DouyinBindPopup.OnActionListener() {
            @Override
            public void onGuideClick(UserShopBean.ShopBean bean) {
                X5WebActivity.start(getActivity(),"https://help.example/article/id/202");
            }

            @Override
            public void onCallClick(UserShopBean.ShopBean bean) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + servicePhone));
                startActivity(intent);
            }

            @Override
            public void onServiceClick(UserShopBean.ShopBean bean) {
                if (AppConfig.customerServiceType != 0 && AppConfig.customerServiceType != 1) {
                    if (AppConfig.customerServiceType == 2 ||
                            AppConfig.customerServiceType == 3) {
                        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);

                        if (api.getWXAppSupportAPI() >= 671090490) {
                            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                            req.corpId = "0"; // 企业ID
                            req.url = "0"; // 客服URL
                            api.sendReq(req);
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(),X5WebActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            }

            @Override
            public void onBindClick(UserShopBean.ShopBean bean) {
                requestBind(true,7, null, bean.getShop_id(), bean);
            }
        });
    }

    /**
     * Set by the shop picker and read by changeShop as the target business id.
     */
    int selectedBid;

    /**
     * Moves the row in shopChangeId to selectedBid, then reloads. The reload still uses this
     * fragment's own bid. No loading dialog is shown, and an error leaves the list unchanged.
     */
    void changeShop() {

        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();

        Map<String,Object> map = new HashMap<>();
        map.put("appid","YOUR_APP_ID");
        map.put("id", shopChangeId);
        map.put("bid", selectedBid);
        map.put("timestamp",timestamp);
        map.put("version",SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.joinParams(map);
        String signMd5 = SignUtil.md5(sign);
        map.put("sign",signMd5);

        Rx.request(Rx.create().businessShopChange(map), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> result) {
                if (error) {
                    return;
                }
                loadShopList();
            }
        });
    }

    /**
     * Public hook so a host can force a reload.
     */
    public void refresh() {
        loadShopList();
    }

    /**
     * Id of the row whose switch button was tapped, stored by the picker before changeShop reads
     * it.
     */
    private int shopChangeId;

    /**
     * Rebuilds rows in a fixed order of five sections. In each section, server shops get a
     * platform name and icon, and only the last one is flagged showAdd. An empty but non-null list
     * adds one placeholder row, and a null list adds nothing. An error or missing data leaves the
     * previous rows shown.
     */
    void loadShopList() {
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();

        Map<String,Object> map = new HashMap<>();
        map.put("appid","YOUR_APP_ID");
        map.put("uid",uid);
        map.put("bid", bid);
        map.put("timestamp",timestamp);
        map.put("version",SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.joinParams(map);
        String signMd5 = SignUtil.md5(sign);
        map.put("sign",signMd5);

        Rx.request(Rx.create().bindShopList(map), new Rx.Callback<Result<UserShopBean>>() {
            @Override
            public void result(boolean error, Result<UserShopBean> result) {
                if (error) {
                    return;
                }
                UserShopBean data = result.data;
                if (data != null) {
                    // Updated before the rows are rebuilt, so an open popup created later reads
                    // the fresh value.
                    shopDescUrl = data.getBe_shop_desc();
                    // Cleared in place because the adapter holds this same list instance.
                    shopBeans.clear();

                    // The first section merges two server lists. For example, [A] and [B, C] give
                    // rows A, B, C with only C flagged, while [] and null give a placeholder. Both
                    // lists null take this branch and add no row.
                    if (data.getMeituan_shop() == null ||
                            data.getMeituan_shop().size() > 0 ||
                            (data.getNg_meituan_shop() != null && data.getNg_meituan_shop().size() > 0)) {
                        List<UserShopBean.ShopBean> temp = new ArrayList<>();
                        if (data.getMeituan_shop() != null) {
                            for (UserShopBean.ShopBean s : data.getMeituan_shop()) {
                                s.setPlatformName("美团");

                                s.setPlatformImage(R.drawable.print_ix_mt);
                                temp.add(s);
                            }
                        }
                        if (data.getNg_meituan_shop() != null) {
                            for (UserShopBean.ShopBean s : data.getNg_meituan_shop()) {
                                s.setPlatformName("美团");

                                s.setPlatformImage(R.drawable.print_ix_mt);
                                temp.add(s);
                            }
                        }
                        if (temp.size() > 0) {
                            temp.get(temp.size() - 1).setShowAdd(true);
                        }

                        for (UserShopBean.ShopBean t : temp) {
                            shopBeans.add(t);
                        }
                    } else {
                        UserShopBean.ShopBean bean = new UserShopBean.ShopBean();
                        bean.setPlatformName("美团");

                        bean.setPlatformImage(R.drawable.print_ix_mt);
                        bean.setEmpty(true);
                        shopBeans.add(bean);
                    }

                    // This test and the three below differ from the first section: a null list
                    // takes the shop branch and adds nothing, and only an empty list yields a
                    // placeholder.
                    if (data.getEle_shop() == null || data.getEle_shop().size() > 0) {
                        List<UserShopBean.ShopBean> temp = new ArrayList<>();
                        if (data.getEle_shop() != null) {
                            for (UserShopBean.ShopBean s : data.getEle_shop()) {
                                s.setPlatformName("饿了么");

                                s.setPlatformImage(R.drawable.print_ic_e);
                                temp.add(s);
                            }
                        }

                        if (temp.size() > 0) {
                            temp.get(temp.size() - 1).setShowAdd(true);
                        }

                        for (UserShopBean.ShopBean t : temp) {
                            shopBeans.add(t);
                        }
                    } else {
                        UserShopBean.ShopBean bean = new UserShopBean.ShopBean();
                        bean.setPlatformName("饿了么");

                        bean.setPlatformImage(R.drawable.print_ic_e);
                        bean.setEmpty(true);
                        shopBeans.add(bean);
                    }

                    if (data.getBe_shop() == null || data.getBe_shop().size() > 0) {
                        List<UserShopBean.ShopBean> temp = new ArrayList<>();
                        if (data.getBe_shop() != null) {
                            for (UserShopBean.ShopBean s : data.getBe_shop()) {
                                s.setPlatformName("饿百");

                                s.setPlatformImage(R.drawable.print_ic_eb);
                                temp.add(s);
                            }
                        }

                        if (temp.size() > 0) {
                            temp.get(temp.size() - 1).setShowAdd(true);
                        }

                        for (UserShopBean.ShopBean t : temp) {
                            shopBeans.add(t);
                        }
                    } else {
                        UserShopBean.ShopBean bean = new UserShopBean.ShopBean();
                        bean.setPlatformName("饿百");

                        bean.setPlatformImage(R.drawable.print_ic_eb);
                        bean.setEmpty(true);
                        shopBeans.add(bean);
                    }

                    if (data.getJd_shop() == null || data.getJd_shop().size() > 0) {
                        List<UserShopBean.ShopBean> temp = new ArrayList<>();
                        if (data.getJd_shop() != null) {
                            for (UserShopBean.ShopBean s : data.getJd_shop()) {
                                s.setPlatformName("京东");

                                s.setPlatformImage(R.drawable.print_ic_jd);
                                temp.add(s);
                            }
                        }

                        if (temp.size() > 0) {
                            temp.get(temp.size() - 1).setShowAdd(true);
                        }

                        for (UserShopBean.ShopBean t : temp) {
                            shopBeans.add(t);
                        }
                    } else {
                        UserShopBean.ShopBean bean = new UserShopBean.ShopBean();
                        bean.setPlatformName("京东");

                        bean.setPlatformImage(R.drawable.print_ic_jd);
                        bean.setEmpty(true);
                        shopBeans.add(bean);
                    }

                    if (data.getDouyin_shop() == null || data.getDouyin_shop().size() > 0) {
                        List<UserShopBean.ShopBean> temp = new ArrayList<>();
                        if (data.getDouyin_shop() != null) {
                            for (UserShopBean.ShopBean s : data.getDouyin_shop()) {
                                s.setPlatformName("抖音");

                                s.setPlatformImage(R.drawable.print_ic_dy);
                                temp.add(s);
                            }
                        }

                        if (temp.size() > 0) {
                            temp.get(temp.size() - 1).setShowAdd(true);
                        }

                        for (UserShopBean.ShopBean t : temp) {
                            shopBeans.add(t);
                        }
                    } else {
                        UserShopBean.ShopBean bean = new UserShopBean.ShopBean();
                        bean.setPlatformName("抖音");

                        bean.setPlatformImage(R.drawable.print_ic_dy);
                        bean.setEmpty(true);
                        shopBeans.add(bean);
                    }

                    // The whole list was rebuilt, so a full refresh is used rather than item-level
                    // notifications.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
