/*
 * Shows one tab of a paged, searchable list of shop orders and handles the actions the adapter
 * offers on each row: sending, printing or previewing, ignoring, cancelling delivery, correcting
 * address or phone, and collecting two or three orders for one pickup. Lists come from signed
 * requests made with Rx.request. Other work goes through ApiRequestPresenter, whose replies come
 * back in requestSuccess or requestError, and through EventBus events handled in update. The host
 * is either ExportOrderActivity or OrderListActivity, and the fragment reads the shop id, search
 * key, loading dialog and business status from it. The payment path runs update (sets payStatus),
 * then createOrder (request 22), then requestSuccess 22, then payOrder. payOrder sends request 24
 * and, 100 ms later, request 120, whose reply drops currentOrder from the list. Tab 0 also loads
 * shops and app config and builds the title, time and shop popups; only tab 1 runs the one-second
 * redraw timer.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BusinessCouponBean;
import com.brametix.chaojisong.model.bean.BusinessStatusBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CancelOrderBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.OrderPreivew;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SearchKeyBean;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.activity.order.ConfirmOrderActivity;
import com.brametix.chaojisong.ui.activity.order.ConfirmOrderMoreActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.widget.ShadowLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AlertDialogBuilder;
import unnamed.ApiRequestPresenter;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import unnamed.AppConfig;
import unnamed.CancelOrderDialog;
import unnamed.CommonDialog;
import unnamed.ConfirmDialog3;
import io.reactivex.disposables.Disposable;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import unnamed.EventBus;
import unnamed.FixAddressDialog;
import unnamed.FixReceiveDialog;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import io.reactivex.Observable;
import unnamed.OrderListAdapter2;
import unnamed.OrderPayPopup;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import com.brametix.chaojisong.ui.dialog.PrintPreviewDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SearchResult;
import unnamed.ShopSelectPopup;
import unnamed.ShopTitlePopup;
import unnamed.SignUtil;
import unnamed.StringPair;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import unnamed.ThrowingConsumer;
import unnamed.TimeSelectPopup2;
import unnamed.TipPopup;
import unnamed.ToastUtils;

/**
 * Listens to the adapter's row callbacks, the refresh layout, the three popups, EventBus and the
 * presenter; each of these calls back into this one object, so all the fields below are shared
 * state between those paths.
 */
public class ExportOrderFragment extends Fragment implements EventBus.EventListener, MvpContract.LoadingContract,
        OrderListAdapter2.OrderActionListener, OnMultiPurposeListener, TimeSelectPopup2.OnTimeSelectListener,
        ShopTitlePopup.Listener, ShopSelectPopup.OnShopConfirmListener {
    /**
     * Its listener is this fragment: a pull calls onRefresh (pageNum back to 1) and a load-more
     * calls onLoadMore (pageNum plus one).
     */
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout,noBindLayout;
    private RecyclerView recyclerView;
    View rootView;
    OrderListAdapter2 orderAdapter;
    ApiRequestPresenter presenter;
    LoadingDialog loadingDialog;
    /**
     * Set true by ignoreOrder2 and back to false in payOrder's delayed step; requestSuccess 120
     * shows the deleted toast only while it is true.
     */
    boolean orderDeleted;
    //选中的订单
    private OrderDataBean currentOrder;
    /**
     * One list instance for the fragment's life: every adapter built in handleOrderPage is given
     * this same list, so page 1 clears and refills it instead of replacing it.
     */
    List<OrderDataBean> orderList;
    /**
     * Holds "7", "12" or "6", set by onSendSelected, onOrderSelected and onPrintSelected; payOrder
     * and requestSuccess 25 compare it with "12" and "7" to pick their messages.
     */
    private String pendingAction = "";
    /**
     * 1 to 5, set in update from the event code (25 gives 1, 11 gives 2, 12 gives 3, 2000 gives 4,
     * 2001 gives 5) and turned back into that code string by payOrder; 0 after a payment succeeds.
     */
    private int payStatus;
    private PayHandler payHandler;
    /**
     * First built by buildOrderBean for the price popup, then replaced by the reply to request 22;
     * payOrder sends its order_no.
     */
    private OrderBean orderBean;
    private OrderPayPopup popupHelper;
    private boolean showPreview;
    /**
     * The "index" argument; 0 gets the popups, the pickup button and auto refresh, 1 gets polling,
     * and 1 to 4 choose the account dispatchTabAction binds.
     */
    int listType;
    private LinearLayout containerLayout;
    /**
     * Raw reply to request 39; couponDataList is built from its member coupons and data list.
     */
    private CouponListBean couponList;
    CouponDataBean selectedCoupon;
    /**
     * Member coupons, flagged with setVipConpu(true), come first, then each regular coupon whose
     * order_types contains "1", added once.
     */
    List<CouponDataBean> couponDataList;
    private CouponDialog couponDialog;
    /**
     * "0" means no coupon; it is parsed with Integer.parseInt for the coupon dialog and sent by
     * createOrder as coupon_id or is_member_coupon.
     */
    private String selectedCouponId = "0";
    /**
     * Sent unchanged by createOrder as from_type; day_sn below is sent the same way.
     */
    private int fromType;
    private int daySn;
    /**
     * Source of price, premium, premium_union, distance, type and from for the coupon maths,
     * buildOrderBean and createOrder, none of which check it for null.
     */
    private CalculationPriceBean.PriceDataBean priceData;
    // The shop's status (request 111) when the host is not ExportOrderActivity, which keeps its own.
    private BusinessStatusBean businessStatus;
    private String[] statusCodes = {"0", "10", "6", "-1"};
    /**
     * The "statusStr" argument, sent as order_status on every list request.
     */
    private String statusStr;
    private TextView authElmText;
    private TextView authMtText;
    private TextView authEbText;
    private ShadowLayout mtTipLayout;
    private ImageView closeMtButton;
    private ShadowLayout elmTipLayout;
    private ImageView closeElmButton;
    private ShadowLayout ebTipLayout;
    private ImageView closeEbButton;
    private TimeSelectPopup2 shopSwitchHelper;
    private ShopTitlePopup shopTitleHelper;
    /**
     * Chosen in the time popup; null means leave the order's time alone, and onOrderConfirm copies
     * a non-null value onto the order.
     */
    private TimeBean selectedTime;
    /**
     * Filled by loadShopInfo; after a failed load it holds one Shop flagged empty, so index 0 is
     * still readable by onShopSelected.
     */
    private List<Shop> shopList = new ArrayList<>();
    private ShopSelectPopup shopSelectHelper;
    /**
     * Chosen in the shop popup; null means keep the order's own shop.
     */
    private Shop selectedShop;
    private LinearLayout pickupMoreLayout;

    private TextView pickupMoreSubmit;
    private ImageView pickupMoreButton;
    /**
     * True while rows are being ticked for a multi-order pickup; setPickupMode switches it and
     * togglePickupMode reads it.
     */
    private boolean pickupMode = false;
    /**
     * Orders ticked in pickup mode, in the order ticked; a row's 1-based check number is its index
     * here plus one.
     */
    private ArrayList<OrderDataBean> pickedOrders = new ArrayList<>();
    private TextView pickupBadge;
    private ShadowLayout kryTipLayout;
    private ImageView closeKryButton;
    private TextView authKryText;
    private InitAppConfig appConfig;
    private TextView pickupMoreTip;
    /**
     * True only when the list's scroll state is idle, whatever its position, so autoRefreshOrders
     * never reloads in the middle of a scroll or fling.
     */
    boolean isListAtTop = true;
    private LinearLayout noBindSingleLayout;
    private TextView authSingleText;
    private ImageView emptySingleImage;
    private TextView emptySingleDesc;
    private TextView unbindButton;
    private TextView unbindTipText;

    /**
     * The one-second redraw subscription; startPolling disposes any earlier one first, so at most
     * one runs per fragment.
     */
    Disposable pollingTask;
    /**
     * -1 until a row action records a position; requestSuccess 120 removes rows only when it is
     * not -1.
     */
    int selectedPosition = -1;
    /**
     * 1-based page sent with each list request; onLoadMore raises it and failures lower it again.
     */
    int pageNum;

    /**
     * Needs arguments: getArguments() is read without a null check for "index" and "statusStr".
     * EventBus registration here is undone in onDestroy, so update receives events for the whole
     * fragment life.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getArguments().getInt("index");
        statusStr = getArguments().getString("statusStr");
        presenter = new ApiRequestPresenter(getActivity(), this);
        EventBus.getInstance().register(this);
        popupHelper = new OrderPayPopup<>(getActivity());
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout_ attributes from the XML are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_exportorder, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View root) {
        containerLayout = root.findViewById(R.id.ll_exportorder_container);
        couponDialog = new CouponDialog();
        mtTipLayout = root.findViewById(R.id.mtTip);
        closeMtButton = root.findViewById(R.id.closeMtBtn);
        elmTipLayout = root.findViewById(R.id.elmTip);
        closeElmButton = root.findViewById(R.id.closeElmBtn);
        ebTipLayout = root.findViewById(R.id.ebTip);
        closeEbButton = root.findViewById(R.id.closeEbBtn);
        kryTipLayout = root.findViewById(R.id.kryTip);
        closeKryButton = root.findViewById(R.id.closeKryBtn);
        pickupMoreLayout = root.findViewById(R.id.ll_one_pickup_more);
        pickupMoreSubmit = root.findViewById(R.id.tv_one_pickup_more_submit);
        pickupMoreButton = root.findViewById(R.id.iv_one_pickup_more_btn);
        pickupBadge = root.findViewById(R.id.tv_one_pickup_more_badge);
        pickupMoreTip = root.findViewById(R.id.tv_one_pickup_more_tip);

        // A config cached by an earlier loadInitConfig lets the pickup tip show at once;
        // loadInitConfig later writes a newer one under the same key.
        String appConfigString = (String) PreferenceHelper.get("init_app_config", "");
        if (!TextUtils.isEmpty(appConfigString)) {
            appConfig = JsonUtils.fromJson(appConfigString, InitAppConfig.class);
            pickupMoreTip.setText("注意事项:" + appConfig.fetch_explain);
        }

        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerview);

        // Keeps isListAtTop in step with the scroll state; any drag or fling sets it false until
        // the list settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isListAtTop = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
        orderList = new ArrayList<>();
        // The adapter reads listType to decide what each row offers, and every row action comes
        // back to this fragment through setListener.
        orderAdapter = new OrderListAdapter2(getContext(), orderList, listType);
        orderAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(orderAdapter);
        emptyLayout = root.findViewById(R.id.llyt_empty);
        noBindLayout = root.findViewById(R.id.empty_nobind);
        authElmText = root.findViewById(R.id.auth_elm);
        authMtText = root.findViewById(R.id.auth_mt);
        authEbText = root.findViewById(R.id.auth_eb);
        authKryText = root.findViewById(R.id.auth_kry);
        noBindSingleLayout = root.findViewById(R.id.no_bind_single);
        emptySingleImage = root.findViewById(R.id.empty_single);
        emptySingleDesc = root.findViewById(R.id.empty_single_desc);
        authSingleText = root.findViewById(R.id.auth_single);
        unbindButton = root.findViewById(R.id.unbindBtn);
        unbindTipText = root.findViewById(R.id.unbindTip);

        refreshLayout.setOnMultiPurposeListener(this);

        // Opens a fixed web page for unbinding; no request is made first.
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                X5WebActivity.start(getActivity(), "https://be.ele.me/crm?qt=apishopunbindpage");
            }
        });

        authMtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindMtAccount();
            }
        });
        authElmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindElmAccount();
            }
        });
        authEbText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindEbAccount();
            }
        });
        authKryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindKryAccount();
            }
        });
        authSingleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTabAction();
            }
        });
        // Each close button only stores its flag as false; syncShowFlags reads the four flags back
        // with true as the default.
        closeMtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put("showMT", false);

            }
        });
        closeElmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put("showELM", false);

            }
        });
        closeEbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put("showEB", false);

            }
        });
        closeKryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put("showKry", false);
            }
        });

        // Flips pickup mode; the submit button next to it checks how many orders were ticked.
        pickupMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePickupMode(v);
            }
        });

        pickupMoreSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMultiConfirm();
            }
        });

        // These four banner buttons run the same binders as the auth texts above.
        root.findViewById(R.id.tipBindMTBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindMtAccount();
            }
        });
        root.findViewById(R.id.tipBindEBBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindEbAccount();
            }
        });
        root.findViewById(R.id.tipBindELMBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindElmAccount();
            }
        });
        root.findViewById(R.id.tipBindKryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindKryAccount();
            }
        });

        // Tab 0 only: autoRefresh makes the layout call onRefresh, which loads page 1.
        // loadShopInfo's reply uses shopSelectHelper and shopTitleHelper, created just below, so
        // they must exist by the time that reply is handled; other tabs never create the popups,
        // so onEdit, onShopConfirmed and onTimeClick need tab 0.
        if (listType == 0) {
            refreshLayout.autoRefresh();
            if (shopList == null || shopList.size() == 0) {
                loadShopInfo();
            }
            shopTitleHelper = new ShopTitlePopup(getContext());
            shopTitleHelper.setListener(this);
            // create time selector
            shopSwitchHelper = new TimeSelectPopup2(getContext(), this);
            shopSelectHelper = new ShopSelectPopup(getContext());
            shopSelectHelper.setListener(this);
        }
    }

    /**
     * Two or three ticked orders go on to ConfirmOrderActivity's multi-order screen with request
     * code 100; four or more show the count-limit toast, and zero or one show the hint toast.
     * Example: three ticked orders open the screen, four do not.
     */
    private void goToMultiConfirm() {
        if (pickedOrders.size() > 1 && pickedOrders.size() < 4) {
            Intent intent = new Intent(getActivity(), ConfirmOrderMoreActivity.class);
            intent.putExtra("data", pickedOrders);
            intent.putExtra("showAction", true);
            intent.putExtra("isPickup", true);
            startActivityForResult(intent, 100);
        } else if (pickedOrders.size() > 3) {
            ToastUtils.show(getActivity(), R.string.one_pickup_oder_num);
        } else {
            ToastUtils.show(getActivity(), R.string.one_pickup_oder_tip);
        }
    }

    /**
     * Tabs 1 to 4 each bind one platform account; any other tab does nothing.
     */
    void dispatchTabAction() {
        if (listType == 1) {
            bindMtAccount();
        } else if (listType == 2) {
            bindElmAccount();
        } else if (listType == 3) {
            bindEbAccount();
        }
        else if (listType == 4) {
            bindKryAccount();
        }
    }

    public void bindMtAccount() {
        bindAccount(150);
    }

    /**
     * Request 150 (美团) or 124 (饿了么) with the shop's bid, once the shop's status is known; the reply
     * opens the page. ExportOrderActivity keeps the status; under another host (the order list
     * screen) this fragment asks for it itself (request 111).
     */
    private void bindAccount(int request) {
        // The cast yields null under any host but ExportOrderActivity, and then the fragment's own
        // businessStatus, filled by requestSuccess 111, is used.
        ExportOrderActivity activity = getActivity() instanceof ExportOrderActivity ? (ExportOrderActivity) getActivity() : null;
        BusinessStatusBean status = activity != null ? activity.businessStatus : businessStatus;
        // With no status yet, a status request is started and the tap is dropped: the reply only
        // stores the status, so the user must tap again.
        if (status == null) {
            ToastUtils.show(getActivity(), "正在获取商户信息,请稍候重试..");
            if (activity != null) {
                activity.requestBusinessStatus();
            } else {
                presenter.dispatchRequest(111, SignUtil.getUid());
            }
            return;
        }
        // The host's loading dialog stays up until dismissLoading, requestError or onResume closes
        // it.
        hostLoading().setMessage("正在加载，请稍后...").show();
        presenter.dispatchRequest(request, String.valueOf(status.getBid()));
    }


    /**
     * Needs no business status: request 136 carries no arguments and its reply URL is opened in
     * requestSuccess.
     */
    public void bindEbAccount() {
        presenter.dispatchRequest(136);
    }

    public void bindElmAccount() {
        bindAccount(124);
    }


    /**
     * No request: the page URL is built from the base address and the uid, then opened in a titled
     * web view.
     */
    public void bindKryAccount() {
        String url = String.format("%sindex/html/bindinfo?type=5&uid=%s", "https://app.delivery.example/", SignUtil.getUid());
        X5WebActivity.startWithTitle(getActivity(), url, "绑定客如云");
    }

    /**
     * Shows the shop popup for that order at the bottom of the container; onShopSelected gets the
     * choice back.
     */
    @Override
    public void onShopConfirmed(OrderDataBean order) {
        shopSelectHelper.selectShopForOrder(order);
        shopSelectHelper.showAtBottom(containerLayout);
    }

    @Override
    public void onTimeClick() {
        shopSwitchHelper.showAtBottom(containerLayout);
    }

    /**
     * OnMultiPurposeListener callbacks left empty; of that listener only onRefresh and onLoadMore
     * do work.
     */
    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    /**
     * Rows for self-pickup orders cannot join a multi-order pickup, so only a toast is shown.
     */
    @Override
    public void onSelfPickup(OrderDataBean order, int position) {
        ToastUtils.show("到店自取不能进行拼单");
    }

    /**
     * Shop and time picked in the title popups overwrite the order's own before it opens with
     * action 0; null choices leave the order as it was.
     */
    @Override
    public void onOrderConfirm(OrderDataBean order) {
        if (selectedShop != null) {
            order.setOtherShop(selectedShop);
        }
        if (selectedTime != null) {
            order.setTimeBean(selectedTime);
        }
        openConfirmOrder(order, 0);
    }

    /**
     * pickupCheck true ticks or unticks a row in pickup mode; false opens the order in
     * ConfirmOrderActivity. Two orders match only when both id and order_id are equal.
     */
    @Override
    public void onPickupCheck(OrderDataBean order, int position, boolean pickupCheck) {
        if (SignUtil.isFastClick()) {
            return;
        }
        boolean showExpressInfo = true;
        if (pickupCheck) {
            // 多单自取：勾选或取消勾选订单
            if (order.isCheckBox()) {
                // Guards against adding the same order twice when a ticked row is reported again.
                boolean notPicked = true;
                for (OrderDataBean picked : pickedOrders) {
                    if (picked.getId() == order.getId() && picked.getOrder_id().equals(order.getOrder_id())) {
                        notPicked = false;
                    }
                }
                if (notPicked) {
                    // The new number is the list size before adding, plus one; the first tick gets
                    // 1, the second 2.
                    orderList.get(position).setCheckIndex(pickedOrders.size() + 1);
                    pickedOrders.add(order);
                }
            } else {
                // The iterator allows removal while looping, and every matching entry is removed.
                Iterator<OrderDataBean> iterator = pickedOrders.iterator();
                while (iterator.hasNext()) {
                    OrderDataBean picked = iterator.next();
                    if (picked.getId() == order.getId() && picked.getOrder_id().equals(order.getOrder_id())) {
                        iterator.remove();
                    }
                }
                // Renumbers the rows still picked. Example: A is 1 and B is 2; unticking A leaves
                // B alone in pickedOrders, so B's row becomes 1.
                for (OrderDataBean item : orderList) {
                    pickedOrders.forEach(sel -> markCheckedIfSame(item, sel));
                }
            }
            orderAdapter.notifyDataSetChanged();
            // The badge shows the picked count and is hidden at zero.
            if (pickedOrders.size() > 0) {
                pickupBadge.setVisibility(View.VISIBLE);
                pickupBadge.setText("" + pickedOrders.size());
            } else {
                pickupBadge.setText("");
                pickupBadge.setVisibility(View.GONE);
            }
        } else {
            // Java precedence puts the last "|| order_status == 10" outside the brackets, so
            // status 10 shows actions in any tab. Tabs 0 and 1 show them unless is_send_now is 13,
            // and tab 10 shows them for status 0.
            currentOrder = orderList.get(position);
            boolean showAction = (listType == 0 && order.getIs_send_now() != 13)
                    || (listType == 1 && order.getIs_send_now() != 13)
                    || (listType == 10 && order.getOrder_status() == 0) || order.getOrder_status() == 10;
            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
            // Express info is hidden only when there are no actions and the tab is 0 or 2 or
            // is_send_now is 13. Example: tab 5, status 3, is_send_now 1 keeps it shown.
            if (!showAction) {
                if (listType == 0 || listType == 2 || order.getIs_send_now() == 13) {
                    showExpressInfo = false;
                }
            }
            intent.putExtra("showExpressInfo", showExpressInfo);
            intent.putExtra("data", currentOrder);
            intent.putExtra("showAction", showAction);
            intent.putExtra("autoSendOrder", 0);
            // Request code 100 makes onActivityResult leave pickup mode and reload when the screen
            // returns.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    /**
     * hostLoading casts getActivity(), so it runs only while the fragment is attached.
     */
    @Override
    public void dismissLoading() {
        if (getActivity() != null) {
            hostLoading().dismiss();
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView mvpPresenter) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {

    }

    /**
     * Opens the title popup for this row, starting from the store's name; shopTitleHelper exists
     * only when listType is 0.
     */
    @Override
    public void onEdit(OrderDataBean order, int position) {
        shopTitleHelper.setShopName(order.getStore().getShop_name());
        shopTitleHelper.setOrder(order);

        shopTitleHelper.showAtBottom(containerLayout);
    }

    @Override
    public void onSendOrder(OrderDataBean order, int position, String tag) {
        if (SignUtil.isFastClick()) {
            return;
        }
        openConfirmOrder(order, 0);
    }

    /**
     * Type 1 asks the server to print; the reply message appears in a ConfirmDialog3.
     */
    @Override
    public void onPrint(OrderDataBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        loadPrinterPreview(order, 1);

    }

    /**
     * Type 0 asks for preview data, which showOrderPreview renders as receipt text.
     */
    @Override
    public void onPreview(OrderDataBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        loadPrinterPreview(order, 0);

    }

    /**
     * With bound couriers the order opens with action 2; the explaining dialog shows only while
     * the "shop_auto_rider_send" preference is false. Its right button stores true, so later taps
     * skip the dialog, and both buttons go on to open the order. Without bound couriers a
     * different dialog offers a web page instead.
     */
    @Override
    public void onAutoSend(OrderDataBean order, int position) {
        if (order.getBind_couriers() != null) {
            // The preference holds a Boolean; false, the default, means the dialog has not been
            // acknowledged yet.
            Boolean check = (Boolean) PreferenceHelper.get("shop_auto_rider_send", false);
            if (!check) {
                CommonDialog dialog = new CommonDialog(getContext())
                        .setTitle(getString(R.string.export_order_f_dialog_auto_bind_title))
                        .setTitleSize(20).setTitleBold(true)
                        .setDesc(getString(R.string.export_order_f_dialog_auto_bind_des))
                        .setDescSize(16)
                        .setLeftText(getString(R.string.export_order_f_dialog_auto_bind_left_btn))
                        .setLeftColor(getResources().getColor(R.color.app_theme_gary_order))
                        .setLeftBorderColor(getResources().getColor(R.color.app_theme_gary_order))
                        .setLeftTextColor(getResources().getColor(R.color.black))
                        .setRightText(getString(R.string.export_order_f_dialog_auto_bind_right_btn))
                        .setRightBgColor(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightTextColor(getResources().getColor(R.color.white));
                dialog.show();
                dialog.setListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        openConfirmOrder(order, 2);
                    }
                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        PreferenceHelper.put("shop_auto_rider_send", true);
                        openConfirmOrder(order, 2);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
            } else {
                openConfirmOrder(order, 2);
            }
        } else {
            CommonDialog dialog = new CommonDialog(getContext())
                    .setTitle(getString(R.string.export_order_f_dialog_auto_no_bind_title))
                    .setTitleSize(20).setTitleBold(true)
                    .setDesc(getString(R.string.export_order_f_dialog_auto_no_bind_des))
                    .setDescSize(16)
                    .setLeftText(getString(R.string.export_order_f_dialog_auto_no_bind_left_btn))
                    .setLeftColor(getResources().getColor(R.color.app_theme_gary_order))
                    .setLeftBorderColor(getResources().getColor(R.color.app_theme_gary_order))
                    .setLeftTextColor(getResources().getColor(R.color.black))
                    .setRightText(getString(R.string.export_order_f_dialog_auto_no_bind_right_btn))
                    .setRightBgColor(getResources().getColor(R.color.app_theme_btn_bg))
                    .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                    .setRightTextColor(getResources().getColor(R.color.white));
            dialog.show();
            dialog.setListener(new CommonDialog.DialogListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    // appType 0 and appTypes 1 to 3 open different paths of the same base URL with
                    // the uid and version; any other appType closes the dialog and opens nothing.
                    if (AppConfig.appType == 0) {
                        String url = Rx.getBaseUrl() + "general_h5/?uid=" + SignUtil.getUid()
                                + "&version=android" + SignUtil.getVersionName(getContext());
                        X5WebActivity.start(getContext(), url);
                    } else if (AppConfig.appType == 1 || AppConfig.appType == 2 || AppConfig.appType == 3) {
                        String url = Rx.getBaseUrl() + "general_h5/#/pages/index/index/?uid=" + SignUtil.getUid()
                                + "&version=android" + SignUtil.getVersionName(getContext());
                        X5WebActivity.start(getContext(), url);
                    }
                }

                @Override
                public void onRightClick() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            }
        }

    /**
     * Copies the order's sender, receiver and item fields into a SearchResult.Item and posts it as
     * event 57 for whoever listens. Under OrderListActivity the host then goes back; errors there
     * are only printed.
     */
    @Override
    public void onAgainOrder(OrderDataBean order, int position) {
        SearchResult.Item item = new SearchResult.Item();
        item.setId(order.getId());
        item.setOrderNo(order.getOrder_no());
        item.setSenderCoordinate(order.getSender_coordinate());
        item.setSenderAddress(order.getSender_address());
        item.setSenderAddressDoor(order.getSender_address_door());
        item.setSenderName(order.getSender_name());
        item.setSenderMobile(order.getSender_mobile());
        item.setReceiverCoordinate(order.getReceiver_coordinate());
        item.setReceiverAddress(order.getReceiver_address());
        item.setReceiverAddressDoor(order.getReceiver_address_door());
        item.setReceiverName(order.getReceiver_name());
        item.setReceiverMobile(order.getReceiver_mobile());
        item.setWeight(order.getWeight());
        item.setItem(order.getItem());
        item.setFromType(String.valueOf(order.getFrom_type()));
        item.setRemark(order.getRemark());
        EventBus.getInstance().post(57, item);
        try {
            if (getActivity() instanceof OrderListActivity) {
                ((OrderListActivity) getActivity()).goBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent here: it only records the row and sets pendingAction to "7" for payOrder and
     * requestSuccess to read later.
     */
    @Override
    public void onSendSelected(OrderDataBean order, int position, String tag) {
        if (SignUtil.isFastClick()) {
            return;
        }
        currentOrder = orderList.get(position);
        selectedPosition = position;
        pendingAction = "7";

    }

    /**
     * Asks for confirmation first; the row is ignored only from the dialog's confirm listener.
     */
    @Override
    public void onDelete(OrderDataBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        AlertDialogBuilder.with(getActivity()).setMessage("确定忽略该订单？")
                .setOnConfirmListener(v -> ignoreOrder2(position, order, v)).show(rootView);

    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. A true choice opens the
     * cancellation rules page and keeps the dialog up; false closes it and cancels the delivery.
     */
    @Override
    public void onCancelDelivery(OrderDataBean order, int position) {
        CancelOrderDialog cancelDialog = new CancelOrderDialog(getActivity());
        cancelDialog.setCancelable(false);
        cancelDialog.setListener(choice -> {
            if (choice) {
                String url = String.format("%s%s", "https://app.delivery.example/", "article/id/131");
                X5WebActivity.startWithTitle(getActivity(), url, "取消单规则");
            } else {
                cancelDialog.dismiss();
                cancelOrder(position, order.getOrder_no());
            }
        });
        cancelDialog.show();
    }

    /**
     * The dialog gives back the edited order and an address string, sent by updateOrderAddress2 as
     * order_str.
     */
    @Override
    public void onFixAddress(OrderDataBean order, int position) {
        FixAddressDialog dialog = new FixAddressDialog(getContext());
        dialog.setOrderBean(order);
        dialog.setListener(new FixAddressDialog.OnFixAddressListener() {
            @Override
            public void onSubmit(OrderDataBean bean, String order_str) {
                updateOrderAddress2(bean, order_str);
            }

            @Override
            public void onHelpClick(OrderDataBean bean) {
                X5WebActivity.start(getActivity(), "https://app.delivery.example/article/id/199");
            }
        }).show();
    }

    /**
     * The dialog's phone, door and name go out as tel, receiver_address_door and receiver_name.
     */
    @Override
    public void onFixPhone(OrderDataBean order, int position) {
        FixReceiveDialog dialog = new FixReceiveDialog(getContext());
        dialog.setOrderBean(order);
        dialog.setListener(new FixReceiveDialog.OnReceiveSubmitListener() {
            @Override
            public void onSubmit(OrderDataBean bean, String phone, String door, String userName) {
                updateBusinessOrder2(bean, phone, door, userName);
            }
        }).show();
    }

    @Override
    public void onMeituiOrder(OrderDataBean order, int position) {
        ToastUtils.show("美团非接单需要手动接单才可以发单");
    }


    /**
     * Marks the meal as ready only after the user confirms in the dialog.
     */
    @Override
    public void onConfirmOrder(OrderDataBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        AlertDialogBuilder.with(getActivity()).setMessage("确定出餐完成吗？")
                .setOnConfirmListener(v -> submitFoodReady(order, position, v)).show(rootView);
    }

    /**
     * Records the row with pendingAction "12", which later picks the success toast in
     * requestSuccess 25 and the "starting payment" message in payOrder.
     */
    @Override
    public void onOrderSelected(OrderDataBean order, int position, String tag) {
        if (SignUtil.isFastClick()) {
            return;
        }
        currentOrder = orderList.get(position);
        selectedPosition = position;
        pendingAction = "12";
    }

    /**
     * Records the row with pendingAction "6"; payOrder then shows the "paying" message and closes
     * the order loading dialog.
     */
    @Override
    public void onPrintSelected(OrderDataBean order, int position, String tag) {
        if (SignUtil.isFastClick()) {
            return;
        }
        currentOrder = orderList.get(position);
        selectedPosition = position;
        pendingAction = "6";
    }

    /**
     * Grows the view's width from 0 to full while fading it in, pivoting at 1 px from the
     * top-left; fillAfter keeps the final frame.
     */
    private AnimationSet createShowAnimation(long duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.f, 1.f, 1.f, 1.f,
                Animation.ABSOLUTE, 1f, Animation.ABSOLUTE, 1f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Shrinks the width from full to 0 about the same pivot over the given duration.
     */
    private AnimationSet createHideAnimation(long duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.f, 1.f, 1.f,
                Animation.ABSOLUTE, 1f, Animation.ABSOLUTE, 1f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * true leaves pickup mode and false enters it, as togglePickupMode shows. Leaving clears the
     * picks, the badge and each row's pickup, check and number flags. Entering only sets each
     * row's pickup flag to 1.
     */
    private void setPickupMode(boolean show) {
        if (show) {
            pickupMode = false;
            pickedOrders.clear();
            pickupMoreButton.setImageResource(R.mipmap.one_pickup_more_normal);
            pickupMoreLayout.setVisibility(View.GONE);
            pickupMoreLayout.startAnimation(createHideAnimation(300L));
            for (OrderDataBean order : orderList) {
                order.setIsPickup(0);
                order.setCheckBox(false);
                order.setCheckIndex(0);
            }
            orderAdapter.notifyDataSetChanged();
            pickupBadge.setText("");
            pickupBadge.setVisibility(View.GONE);
        } else {
            pickupMode = true;
            pickupMoreButton.setImageResource(R.mipmap.one_pickup_more_onperss);
            pickupMoreLayout.setVisibility(View.VISIBLE);
            pickupMoreLayout.startAnimation(createShowAnimation(300L));
            for (OrderDataBean order : orderList) {
                order.setIsPickup(1);
            }
            orderAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Passes the current mode, so an active pickup mode is turned off and an inactive one on.
     */
    private void togglePickupMode(View v) {
        if (pickupMode) {
            setPickupMode(true);
        } else {
            setPickupMode(false);
        }
    }

    /**
     * Null is the "no time change" choice, so the title shows that text and onOrderConfirm leaves
     * the order's time alone.
     */
    @Override
    public void onTimeSelected(TimeBean timeBean) {
        selectedTime = timeBean;
        if (timeBean == null) {
            shopTitleHelper.setTimeText("不修改时间");
        } else {
            shopTitleHelper.setTimeText(selectedTime.getStr() + selectedTime.getSelect());
        }
    }


    /**
     * Null goes back to the first loaded shop's name; loadShopInfo keeps shopList from being
     * empty, even after a failure.
     */
    @Override
    public void onShopSelected(Shop shop) {
        selectedShop = shop;
        if (shop != null) {
            shopTitleHelper.setShopName(shop.getShop_name());
        } else {
            shopTitleHelper.setShopName(shopList.get(0).getShop_name());
        }
    }

    /**
     * The sign is computed over the map before "sign" is added, so it never signs itself.
     * SubmitCallback closes the dialog, reloads on success and always shows the server message.
     */
    private void submitFoodReady(OrderDataBean bean, int pos, View view) {
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getActivity()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("uid", SignUtil.getUid());
        map.put("order_id", bean.getOrder_id());
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().updateRelayFood(map), new SubmitCallback(this, dialog, pos, bean));
    }

    /**
     * Page 1 replaces the list and attaches a fresh adapter; later pages append. A null reply or
     * null data changes nothing on page 1.
     */
    void handleOrderPage(GuiDeBean pageData) {
        // In pickup mode, freshly loaded rows on any page get the pickup flag again. Rows still in
        // pickedOrders get their check mark and 1-based number back, so a refresh keeps the
        // selection.
        if (pickupMode && pageData != null && pageData.getData() != null) {
            for (OrderDataBean item : pageData.getData()) {
                item.setIsPickup(1);
                pickedOrders.forEach(sel -> markSelectedIfSame(item, sel));
            }
        }
        if (pageNum == 1) {
            if (pageData != null && pageData.getData() != null) {
                orderList.clear();
                orderList.addAll(pageData.getData());
                orderAdapter = new OrderListAdapter2(getContext(), orderList, listType);
                recyclerView.setAdapter(orderAdapter);
                orderAdapter.setListener(ExportOrderFragment.this);
                // Load-more is turned on only when page 1 is full. Example: per_page 20 with 20
                // rows enables it; 7 rows leave it as it was.
                if (pageData.getPer_page() == pageData.getData().size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        } else {
            // An empty later page means the end: a toast, and load-more is turned off until a full
            // page 1 turns it on again.
            if (pageData != null && pageData.getData() != null && pageData.getData().size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else if (pageData != null && pageData.getData() != null) {
                orderList.addAll(pageData.getData());
                orderAdapter.notifyDataSetChanged();
            }
        }

        // The empty-state views below belong to an attached fragment; a reply that arrives after
        // detaching stops here.
        if (getActivity() == null) {
            return;
        }
        if (pageData != null) pageData.getCount_list();

        // INVISIBLE keeps each view's space; then only the plain empty view is shown again, and
        // only when no rows are loaded.
        hideEmptyViews();
        if (orderList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    void hideEmptyViews() {
        noBindSingleLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        noBindLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Tab 0 only, and only while attached; each flag defaults to true until its close button
     * stores false.
     */
    public void syncShowFlags() {
        if (listType != 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        boolean showMt = (Boolean) PreferenceHelper.get("showMT", true);
        boolean showElm = (Boolean) PreferenceHelper.get("showELM", true);
        boolean showEb = (Boolean) PreferenceHelper.get("showEB", true);
        boolean showKry = (Boolean) PreferenceHelper.get("showKry", true);
    }

    /**
     * Only the tab the user can see reacts, so with several instances registered on EventBus one
     * event is handled once. Codes 12, 11, 25, 2000 and 2001 choose a payStatus and start
     * createOrder.
     */
    @Override
    public <T> void update(int message, T result) {
        if (!getUserVisibleHint()) {
            return;
        }
        switch (message) {
            case 12:
                payStatus = 3;
                createOrder();
                break;
            case 11:
                payStatus = 2;
                createOrder();
                break;
            case 25:
                payStatus = 1;
                createOrder();
                break;
            case 2000:
                payStatus = 4;
                createOrder();
                break;
            case 2001:
                payStatus = 5;
                createOrder();
                break;
            case 122:
                popupHelper.dismissPopup();
                TipPopup.create(getActivity()).setText("订单未完成支付，用户可30分钟内前往我的订单中继续支付。").showAt(rootView);
                break;
            case 140: {
                // The payload must be a Map<String, String> holding the account id and password,
                // which are passed on under the same request code.
                Map<String, String> map = (Map<String, String>) result;
                String eid = map.get("elm_id");
                String epwd = map.get("elm_pwd");
                presenter.dispatchRequest(140, eid, epwd);
            }
            break;
            case 146: {
                Map<String, String> map = (Map<String, String>) result;
                String eid = map.get("eb_id");
                String epwd = map.get("eb_pwd");
                presenter.dispatchRequest(146, eid, epwd);
            }
            break;
            case 67:
                popupHelper.dismissPopup();
                break;
            // Event 184 reloads the current page without the refresh animation.
            case 184:
                loadOrderList();
                break;
            // Event 29 closes the pay popup and resets payStatus to 0.
            case 29:
                ToastUtils.show(SampleApplicationLike.application, "支付成功");
                popupHelper.dismissPopup();
                payStatus = 0;
                onOrderCreated(currentOrder);
                break;
            default:
                break;
        }

    }

    /**
     * Becoming visible starts a pull refresh, so each tab reloads page 1 when shown. refreshLayout
     * is null until onCreateView, so earlier calls are skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Reloads page 1 and asks an OrderListActivity host to reload its order counts.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        refreshOrderList();
        loadOrderList();
    }

    /**
     * Under any other host nothing happens; an exception from the host call is printed and
     * ignored.
     */
    private void refreshOrderList() {
        try {
            if (getActivity() instanceof OrderListActivity) {
                ((OrderListActivity) getActivity()).loadOrderStats();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 自动刷新订单 （不管是否获取焦点）
    public void autoRefreshOrders() {
        // presenter is null before onCreate. Only tab 0 reloads, and only while scrolling is idle;
        // it reloads page 1 directly, with no refresh animation.
        if (presenter==null) return;
        if (isListAtTop) {
            if (listType == 0) {
                pageNum = 1;
                loadOrderList();
            }
        }
    }

    /**
     * Asks for the next page; a failed request steps pageNum back in the callback or in
     * requestError.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNum++;
        loadOrderList();
    }

    /**
     * Starts an automatic refresh, so the layout calls onRefresh and page 1 is reloaded.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Any state other than None counts, so a running load-more also returns true.
     */
    public boolean isRefreshing() {
        return (refreshLayout != null && refreshLayout.getState() != RefreshState.None) ? true : false;
    }

    public void startPolling() {
        stopPolling();
        // 有订单时每秒刷新一次列表
        if (orderList == null || orderList.size() <= 0) {
            return;
        }
        // Observable.interval emits on RxJava's computation scheduler; observeOn moves each tick
        // to the main thread before the adapter redraws every row.
        pollingTask = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ThrowingConsumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        orderAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Safe to call repeatedly; the field is cleared so startPolling can tell nothing is running.
     */
    public void stopPolling() {
        if (pollingTask != null) {
            pollingTask.dispose();
            pollingTask = null;
        }
    }

    /**
     * Unregistering stops EventBus updates reaching a destroyed fragment, and an open pay popup is
     * closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (popupHelper != null) {
            popupHelper.dismissPopup();
        }
    }

    /**
     * RESULT_OK from any started screen reloads. Request 100 in pickup mode also leaves pickup
     * mode and reloads, whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finishRefresh();
        }
        if (requestCode == 100 && pickupMode) {
            setPickupMode(true);
            finishRefresh();
        }
    }

    /**
     * Closes a host loading dialog left open when this screen started another, such as a web page
     * opened by bindAccount.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            hostLoading().dismiss();
        }
    }

    /**
     * Coupons with coupon_status 0 are skipped and the first usable one is the baseline. Member
     * coupons always compete on discount; a regular coupon competes only if its expire_time equals
     * the current best's. Example: best A ends at X and saves 5, B ends at Y and saves 8 and is
     * skipped, C ends at X and saves 6 and wins. Null when none is usable.
     */
    CouponDataBean pickBestCoupon() {
        CouponDataBean couponData = null;
        float best = 0;
        if (couponDataList == null || couponDataList.size() == 0) return couponData;
        for (int i = 0; i < couponDataList.size(); i++) {
            CouponDataBean item = couponDataList.get(i);
            if (item.coupon_status == 0) continue;
            if (couponData == null) {
                couponData = item;
                best = calcCouponDiscount(item);
                continue;
            }
            if (item.isVipConpu()) { // 值卡和红包券比较要先计算一下
                float discount = calcCouponDiscount(item);
                if (discount > best) {
                    best = discount;
                    couponData = item;
                }
                continue;
            }
            if (!item.getExpire_time().equals(couponData.getExpire_time())) {
                continue;
            }
            float discount = calcCouponDiscount(item);
            if (discount > best) {
                best = discount;
                couponData = item;
            }
        }
        return couponData;
    }

    /**
     * Returns what the coupon would save on priceData; a result that works out to zero or less is
     * returned as 0.
     */
    float calcCouponDiscount(CouponDataBean item) {
        float discount = 0;
        // Type 3: the fee itself, if positive.
        if (item.discount_type == 3) { // 固定金额
            if (item.fee > 0) discount = item.fee;
        } else if (item.discount_type == 2 || item.isVipConpu()) { // 百分比
            // Type 2 or member: (price minus premium_union) times (1 minus discount), capped at
            // max. Example: price 30, premium_union 0, discount "0.8", max 5 gives 6, capped to 5.
            float exp = priceData.price - priceData.premium_union;
            exp = exp * (1 - Float.parseFloat(item.discount));
            if (exp > item.max) exp = item.max;
            if (exp > 0) discount = exp;
        } else if (item.discount_type == 1) { // 满减
            // Type 1: max is the spend threshold. Example: price 25, max 20, fee 3 saves 3; price
            // 15 saves nothing.
            if (priceData.price >= item.max) { // 满了
                if ((item.fee > item.max ? item.max : item.fee) > 0) discount = item.fee;
            }
        }
        return discount;
    }

    /**
     * Closes the host loading dialog, then shows the pay popup; its last argument says whether
     * coupons exist.
     */
    void showPriceDetail(CouponDataBean couponData) {
        dismissLoading();
        popupHelper.showOrderPopup(rootView, buildOrderBean(couponData), (couponDataList != null && couponDataList.size() > 0))
                .findViewById(R.id.tv_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded stops a second tap from showing the same CouponDialog fragment twice.
                if (couponList != null && couponDataList.size() > 0 && !couponDialog.isAdded()) {
                    couponDialog.show(getChildFragmentManager(), "");
                }
            }
        });
    }

    //返回orderbean 里面的coupon始终是选中的优惠金额，
    OrderBean buildOrderBean(CouponDataBean couponData) {
        // Without a coupon the discount stays 0 and the total is price plus premium.
        BusinessCouponBean mCouponBean = null;
        String tp = "";
        float discount_amount = 0;
        if (couponData == null) {
            tp = String.valueOf(priceData.price + priceData.premium);
        } else {
            mCouponBean = new BusinessCouponBean();
            mCouponBean.setFee(String.valueOf(couponData.getFee()));
            // Member coupons are priced as type 2, the percentage rule, whatever their own type.
            if(couponData.isVipConpu()){
                mCouponBean.setDiscount_type(2);
            }else{
                mCouponBean.setDiscount_type(couponData.getDiscount_type());
            }
            mCouponBean.setMax(couponData.getMax());
            mCouponBean.setDiscount(couponData.getDiscount());
            discount_amount = Float.parseFloat(mCouponBean.getFee());
            // Type 3: the fee, cut down to the order price. Example: price 20, premium 2, fee 25
            // gives discount 20 and total 2.00.
            if (mCouponBean.getDiscount_type() == 3) {
                // 固定金额
                if (discount_amount >= priceData.price) {
                    // 如果金额大于订单，则抵扣金额为订单价格
                    discount_amount = priceData.price;
                }
            } else if (mCouponBean.getDiscount_type() == 2) {
                //百分比
                float amount = priceData.price - priceData.premium_union;
                // Same percentage formula as calcCouponDiscount, capped at max; at or over max the
                // discount is exactly max.
                amount = amount * (1 - Float.parseFloat(mCouponBean.getDiscount()));
                if(amount > mCouponBean.getMax()){
                    amount = mCouponBean.getMax();
                }
                if (amount >= mCouponBean.getMax()) {
                    //如果抵扣金额大于上限，则金额为上限
                    discount_amount = mCouponBean.getMax();
                } else {
                    //如果价格大于满减价格，并且抵扣金额小于上限，则抵扣金额为计算出来的抵扣金额
                    discount_amount = amount;
                }
            } else if (mCouponBean.getDiscount_type() == 1) {//满减
                // Type 1: the full fee once price reaches max, otherwise nothing.
                if (priceData.price >= mCouponBean.getMax()) {
                    //如果价格达到满减价格，则抵扣金额为红包金额
                    discount_amount = Float.parseFloat(mCouponBean.getFee());
                }else{
                    discount_amount = 0;
                }
            } else{
                discount_amount = 0;
            }
            // The total never drops below 0, even when the discount exceeds price plus premium.
            tp = String.valueOf(Math.max((priceData.price + priceData.premium) - discount_amount,0));
        }

        // Also kept in the orderBean field; coupon and total are formatted to two decimals.
        orderBean = new OrderBean();
        orderBean.coupon = String.format("%.2f", discount_amount);
        orderBean.total = String.format("%.2f", Float.parseFloat(tp));
        orderBean.dis = priceData.distance;
        orderBean.premium_reason = priceData.premium_reason;
        orderBean.premium = priceData.premium;
        orderBean.premium_union = priceData.premium_union;
        orderBean.price = String.valueOf(priceData.price);
        orderBean.isshow = true;
        orderBean.couponBean = mCouponBean;
        // The stored balance, 0 when none has been saved.
        orderBean.user_balance = (Float) PreferenceHelper.get("userBalance", 0F);
        return orderBean;
    }

    void dismissOrderLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Requests one page of 20 rows for the host's shop, the status argument and the search key.
     * Unlike the other requests here, the sign is the MD5 of SignUtil.joinParams. Tab 0 also
     * refreshes the app config.
     */
    void loadOrderList() {
        if (listType == 0) {
            loadInitConfig();
        }

        long time = System.currentTimeMillis() / 1000L;
        String uid = SignUtil.getUid();

        Map<String, Object> map = new HashMap<>();

        map.put("shop_id", hostShopId());
        map.put("appid", "YOUR_APP_ID");
        map.put("uid", uid);
        map.put("order_status", statusStr);
        map.put("is_help_buy", "1");
        map.put("page", pageNum);
        map.put("page_size", 20);
        map.put("timestamp", time);
        SearchKeyBean key = buildSearchKey();

        // No key name sends an empty "keyword"; otherwise the key name itself is the parameter,
        // such as "keyword" or a tag code.
        if (key == null || TextUtils.isEmpty(key.keyName)) {
            map.put("keyword", "");
        } else {
            map.put(key.keyName, key.valueName);
        }
        map.put("version", SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.md5(SignUtil.joinParams(map));
        map.put("sign", sign);
        Rx.request(Rx.create().getBusinessOrder(map), new Rx.Callback<Result<GuiDeBean>>() {
            @Override
            public void result(boolean error, Result<GuiDeBean> json) {
                // Both the refresh and load-more states are ended, whichever one started the load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (error) {
                    // Steps the page back so the next load-more asks for the same page again.
                    if (pageNum > 1) pageNum--;
                    return;
                }
                GuiDeBean pageData = json.data;
                handleOrderPage(pageData);
                // Only tab 1 keeps the one-second redraw running after a load; other tabs stop it.
                if (listType == 1) {
                    startPolling();
                } else {
                    stopPolling();
                }
            }
        });

        // Uses whatever appConfig holds when this line runs; is_fetch 1 shows the pickup button, 0
        // hides it, and other values leave it as it was.
        if (listType == 0) {
            if (appConfig != null && appConfig.is_fetch == 1) {
                pickupMoreButton.setVisibility(View.VISIBLE);
            } else if (appConfig != null && appConfig.is_fetch == 0) {
                pickupMoreButton.setVisibility(View.GONE);
            }
        } else {
            pickupMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped when no api token is stored. On success the config is kept in memory and cached as
     * JSON under "init_app_config" for initViews.
     */
    private void loadInitConfig() {
        String uid = (String) PreferenceHelper.get("user_apitoken", "");
        if (TextUtils.isEmpty(uid)) return;
        Map<String, Object> data = new HashMap<>();
        data.put("appid", "YOUR_APP_ID");
        data.put("timestamp", System.currentTimeMillis()/1000L);
        data.put("uid", SignUtil.getUid());
        data.put("version", SignUtil.getVersionName(getContext()));
        String sign = SignUtil.md5(SignUtil.joinParams(data));
        data.put("sign", sign);

        Rx.request(Rx.create().getInitConfig(data), new Rx.Callback<Result<InitAppConfig>> () {
            @Override
            public void result(boolean error, Result<InitAppConfig> json) {
                if (error) {
                    return;
                }
                appConfig = json.data;
                PreferenceHelper.put("init_app_config", JsonUtils.toJson(appConfig));
            }
        });

    }

    /**
     * On success the server message is shown and CancelOrderReasonActivity opens with the order
     * number and the server's cancel reasons. The row at position is removed afterwards; an
     * exception from that removal is caught and ignored.
     */
    void cancelOrder(int position, String orderNo) {
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        Map<String, Object> data = new HashMap<>();
        data.put("appid", "YOUR_APP_ID");
        data.put("timestamp", System.currentTimeMillis() / 1000L);
        data.put("order_no", orderNo);
        data.put("uid", SignUtil.getUid());
        data.put("version", SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.sign(data);
        data.put("sign", sign);
        Rx.request(Rx.create().orderCancel(data), new Rx.Callback<Result<CancelOrderBean>>() {
            @Override
            public void result(boolean error, Result<CancelOrderBean> json) {
                dialog.dismiss();
                if (error) return;
                ToastUtils.show(json.msg);

                ArrayList<String> key = new ArrayList<>();
                key.addAll(json.data.getCancel_reason());
                Intent intent = new Intent(getActivity(), CancelOrderReasonActivity.class);
                intent.putExtra("order_no", orderNo);
                intent.putStringArrayListExtra("reasons", key);
                startActivity(intent);
                try {
                    orderList.remove(position);
                    orderAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Records the row, with orderDeleted set true, before the request. ExportCallback shows the
     * server message either way and reloads only on success.
     */
    private void ignoreOrder2(int position, OrderDataBean orderBean, View view) {
        currentOrder = orderList.get(position);
        selectedPosition = position;
        orderDeleted = true;
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getActivity()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("uid", SignUtil.getUid());
        map.put("id", orderBean.getId());
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().ignoreOrder(map), new ExportCallback(this, dialog, orderBean));
    }

    /**
     * Success starts a pull refresh to show the edited receiver; an error shows the server
     * message.
     */
    public void updateBusinessOrder2(OrderDataBean bean, String userTel,
                                     String addressDetail, String userName) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("id", bean.getId());
        map.put("tel", userTel);
        map.put("receiver_address_door", addressDetail);
        map.put("receiver_name", userName);
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().updateBusinessOrder(map), new Rx.Callback<Result<Object>>() {


            @Override
            public void result(boolean error, Result<Object> json) {
                if (error) {
                    ToastUtils.show(json.msg);
                } else {
                    finishRefresh();
                }
            }
        });
    }

    /**
     * Same flow as updateBusinessOrder2, sending the dialog's string as order_str.
     */
    public void updateOrderAddress2(OrderDataBean orderBean, String address) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("id", orderBean.getId());
        map.put("order_str", address);
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().updateOrderAddress(map), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> json) {
                if (error) {
                    ToastUtils.show(json.msg);
                } else {
                    finishRefresh();
                }
            }
        });
    }

    /**
     * Success replaces shopList, hands it to the shop popup and puts the first shop's name in the
     * title. Failure appends one Shop flagged empty, so later reads of index 0 do not fail on an
     * empty list.
     */
    void loadShopInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(getContext()));
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().getShopInfo(map), new Rx.Callback<Result<List<Shop>>>() {
            @Override
            public void result(boolean error, Result<List<Shop>> json) {
                if (shopList == null) {
                    shopList = new ArrayList<>();
                }
                if (error) {
                    Shop shop = new Shop();
                    shop.setEmpty(true);
                    shopList.add(shop);
                    return;
                }
                shopList.clear();
                shopList.addAll(json.data);
                shopSelectHelper.setShops(shopList);
                shopTitleHelper.setShopName(shopList.get(0).getShop_name());
            }
        });

    }

    /**
     * The takeaway screen's searchField text goes under "keyword". Without a host a key with no name is
     * returned, which loadOrderList turns into an empty keyword. In the order list, with no tag selected
     * the text goes under "keyword", otherwise under the tag code.
     */
    /** The loading dialog of the screen holding this tab: the order list or the takeaway order screen. */
    private LoadingDialog hostLoading() {
        // Any host other than ExportOrderActivity is cast to OrderListActivity, so this fragment
        // must live in one of those two screens.
        return getActivity() instanceof ExportOrderActivity ? ((ExportOrderActivity) getActivity()).loadingDialog : ((OrderListActivity) getActivity()).loadingDialog;
    }

    /**
     * Each host keeps its own shop choice; loadOrderList sends it as shop_id.
     */
    private String hostShopId() {
        return getActivity() instanceof ExportOrderActivity ? ((ExportOrderActivity) getActivity()).getSelectedShopId() : ((OrderListActivity) getActivity()).getSelectedShopId();
    }

    private SearchKeyBean buildSearchKey() {
        OrderListActivity activity = getActivity() instanceof OrderListActivity ? (OrderListActivity) getActivity() : null;
        SearchKeyBean skb = new SearchKeyBean();
        // Under ExportOrderActivity, activity is null, so the next check returns this key
        // unchanged.
        if (getActivity() instanceof ExportOrderActivity) {
            skb.keyName = "keyword";
            skb.valueName = ((ExportOrderActivity) getActivity()).searchField.getText().toString();
        }
        if (activity == null) return skb;
        if (activity.searchEditText == null || TextUtils.isEmpty(activity.selectedTagCode)) {
            skb.keyName = "keyword";
            skb.valueName = activity.searchEditText.getText().toString();
        } else {
            skb.keyName = activity.selectedTagCode;
            skb.valueName = activity.searchEditText.getText().toString();
        }
        return skb;
    }

    private void openConfirmOrder(OrderDataBean order, int action) {
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        intent.putExtra("data", order);
        // Same idea as in onPickupCheck, with different tab rules: actions show for tab 0 unless
        // is_send_now is 13, or for status 0 or 10 in any tab. Express info also shows outside
        // tabs 0 and 1 when is_send_now is not 13.
        boolean showAction = (listType == 0 && order.getIs_send_now() != 13) || order.getOrder_status() == 0 || order.getOrder_status() == 10;
        // Express info shows whenever actions do, and also in tabs other than 0 and 1 when
        // is_send_now is not 13. Example: tab 2, status 3, is_send_now 5 gives no actions but
        // shows express info.
        boolean showExpressInfo = showAction || !(listType == 0 || listType == 1 || order.getIs_send_now() == 13);
        intent.putExtra("showExpressInfo", showExpressInfo);
        intent.putExtra("showAction", showAction);
        // 0 for plain confirm or send and 2 from onAutoSend; ConfirmOrderActivity receives it as
        // autoSendOrder.
        intent.putExtra("autoSendOrder", action);
        startActivityForResult(intent, 100);
    }

    /**
     * Used when a page loads in pickup mode: a matching row is ticked again and gets its 1-based
     * place in pickedOrders.
     */
    private void markSelectedIfSame(OrderDataBean base, OrderDataBean other) {
        if (base.getId() == other.getId() && base.getOrder_id().equals(other.getOrder_id())) {
            base.setCheckBox(true);
            base.setCheckIndex(pickedOrders.indexOf(other) + 1);
        }
    }

    /**
     * Same rule as markSelectedIfSame; used to renumber rows after a row is unticked.
     */
    private void markCheckedIfSame(OrderDataBean base, OrderDataBean selected) {
        if (base.getId() == selected.getId() && base.getOrder_id().equals(selected.getOrder_id())) {
            base.setCheckBox(true);
            base.setCheckIndex(pickedOrders.indexOf(selected) + 1);
        }
    }

    /**
     * Type 0 asks for preview data, type 1 asks the server to print. The host loading dialog is
     * shown before the request and closed when the reply arrives, error or not.
     */
    public void loadPrinterPreview(OrderDataBean order, int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("id", order.getId());
        map.put("uid", SignUtil.getUid());
        map.put("type", status);
        map.put("bid", order.getBid());
        map.put("version", SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        hostLoading().setMessage("正在加载，请稍后...").show();
        Rx.request(Rx.create().printercomingNew(map), new Rx.Callback<Result<OrderPreivew>>() {

            @Override
            public void result(boolean error, Result<OrderPreivew> json) {
                hostLoading().dismiss();
                if (error) return;
                if (status == 0) {
                    OrderPreivew preview = json.data;
                    showOrderPreview(preview);
                } else {
                    new ConfirmDialog3(getActivity()).setMessage(json.msg).show();
                }
            }
        });
    }

    /**
     * Builds the receipt text in a fixed order: header, item groups, fees, customer, then the
     * closing line. Expected time falls back to the immediate-delivery label when null.
     */
    void showOrderPreview(OrderPreivew preview) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(preview.getOrder_name())) {
            sb.append(preview.getOrder_name()).append("\n");
        }
        sb.append(String.format("#%s", preview.getDaySn())).append("\n");
        sb.append(String.format("*%s*", preview.getShopName())).append("\n");
        if (preview.getDeliverTime() != null) {
            sb.append(String.format("期望送达时间：%s", preview.getDeliverTime())).append('\n');
        } else {
            sb.append(String.format("期望送达时间：%s", "【立即送达】")).append('\n');
        }
        sb.append(String.format("下单时间：%s", preview.getCreatedAt())).append("\n");
        sb.append(String.format("订单编号：%s", preview.getId())).append("\n");
        List<OrderPreivew.GroupsBean> arrayList = preview.getGroups();
        if (arrayList != null) {
            sb.append('\n');
            for (int i = 0; i < arrayList.size(); i++) {
                StringBuilder sb1 = new StringBuilder();
                OrderPreivew.GroupsBean product_group = arrayList.get(i);
                sb1.append(String.format("--------- %s ---------", product_group.getName())).append('\n');
                List<OrderPreivew.GroupsBean.ItemsBean> goodsVoList = product_group.getItems();
                // A group whose items are all named 弃掉, or that has no items, is left out together
                // with its heading.
                boolean toDrop = true;
                if (goodsVoList != null) {
                    for (int k = 0; k < goodsVoList.size(); k++) {
                        OrderPreivew.GroupsBean.ItemsBean goods = goodsVoList.get(k);
                        if (goods.getName().equals("弃掉")) continue;
                        sb1.append(String.format("%s X%s ￥%s", goods.getName(), goods.getQuantity(), goods.getPrice())).append('\n');
                        toDrop = false;
                    }
                }
                if (!toDrop) sb.append(sb1.toString());
            }
        }
        sb.append('\n');
        sb.append("--------------------------").append('\n');
        // The box fee line is skipped when empty or when the server sent the literal text "null".
        if (!TextUtils.isEmpty(preview.getPackageFee()) && !"null".equals(preview.getPackageFee())) {
            sb.append(String.format("餐盒费：%s", preview.getPackageFee())).append('\n');
        }
        sb.append(String.format("配送费：%s", preview.getDeliverFee())).append('\n');
        sb.append(String.format("原价：%s", preview.getOriginalPrice())).append('\n');
        sb.append(String.format("实付：%s", preview.getTotalPrice())).append('\n');
        sb.append("--------------------------").append('\n');
        sb.append('\n');
        sb.append(String.format("客户地址：%s", preview.getAddress())).append("\n");
        sb.append(String.format("姓名：%s", preview.getConsignee())).append("\n");
        sb.append(String.format("备注：%s", preview.getDescription())).append("\n");
        List<String> consigneePhone = preview.getConsigneePhones();
        // getConsigneePhones must not be null; each number gets its own label with no separator
        // between entries.
        for (int k = 0; k < consigneePhone.size(); k++) {
            sb.append("手机号:");
            sb.append(String.format("%s", consigneePhone.get(k)));
        }
        sb.append("\n");
        List<String> phoneList = preview.getPhoneList();
        if (phoneList != null && phoneList.size() > 0) {
            sb.append("收件人手机号:");
            for (int k = 0; k < phoneList.size(); k++) {
                sb.append(String.format("%s", phoneList.get(k)));
            }
            sb.append("\n");
        }
        sb.append(String.format("**********#%s完**********", preview.getDaySn()));
        new PrintPreviewDialog(getActivity()).setMessage(sb.toString()).show();
    }

    void onOrderCreated(OrderDataBean order) {
    }

    /**
     * Replies to presenter requests, by request code. 25, 2001 and 12 close the order loading
     * dialog before their other work.
     */
    @Override
    public <T> void requestSuccess(int message, T result) {
        switch (message) {
            case 25:
                dismissOrderLoading();
                if (pendingAction.equals("12")) {
                    ToastUtils.show(SampleApplicationLike.application, R.string.success_sf);
                } else {
                    ToastUtils.show(SampleApplicationLike.application, R.string.pay_success);
                }
                popupHelper.dismissPopup();
                payStatus = 0;
                if (getActivity() != null) {
                }
                break;
            case 120:
                // Reply 120 drops every row whose id equals currentOrder's; the deleted toast
                // shows only after ignoreOrder2.
                if (orderDeleted) {
                    ToastUtils.show(SampleApplicationLike.application, "订单已删除");
                }
                if (selectedPosition != -1 && currentOrder != null) {
                    for (int i = 0; i < orderList.size(); i++) {
                        if (orderList.get(i).getId() == currentOrder.getId()) {
                            orderList.remove(i);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                }
                onOrderCreated(currentOrder);
                break;
            case 12:
                dismissOrderLoading();
                if (payHandler == null) {
                    payHandler = new PayHandler(getActivity());
                }
                // Payment requests 12 and 11 hand their payload to one shared PayHandler, created
                // on first use.
                WechatDataBean wxpay = (WechatDataBean) result;
                payHandler.pay(12, wxpay);
                break;
            case 11:
                dismissOrderLoading();
                if (payHandler == null) {
                    payHandler = new PayHandler(getActivity());
                }
                String alipayStr = (String) result;
                payHandler.pay(11, alipayStr);
                break;
            // Reply 22 is the created order; its order_no goes into the payment request.
            case 22:
                orderBean = (OrderBean) result;
                payOrder(payStatus);
                break;
            case 2000:
                dismissOrderLoading();
                if (payHandler == null) {
                    payHandler = new PayHandler(getActivity());
                }
                popupHelper.dismissPopup();
                payStatus = 4;
                break;
            case 2001:
                ToastUtils.show(SampleApplicationLike.application, R.string.pay_success);
                dismissOrderLoading();
                popupHelper.dismissPopup();
                break;
            case 145: {
                Result<OrderPreivew> json = (Result<OrderPreivew>) result;
                // Preview data is rendered as text; otherwise only the server message is shown.
                if (showPreview) {
                    showOrderPreview(json.data);
                } else {
                    new ConfirmDialog3(getActivity()).setMessage(json.msg).show();
                }
            }
            break;
            case 150: {
                String url = (String) result;
                X5WebActivity.startWithTitle(getActivity(), url, "美团");
            }
            break;
            case 135:
                presenter.dispatchRequest(109);
                break;
            case 136: {
                String url = (String) result;
                X5WebActivity.start(getActivity(), url);
            }
            break;
            case 124: {
                String url = (String) result;
                X5WebActivity.start(getActivity(), url);
            }
            break;
            case 123:
                TipPopup.create(getActivity()).setText("账号已绑定，请耐心等待后台审核。").showAt(rootView);
                break;
            // Stores the status that bindAccount needs; a tap that found none must be repeated.
            case 111:
                businessStatus = (BusinessStatusBean) result;
                break;
            case 39: {
                // Clears the earlier choice, so a new coupon list never keeps a stale selection.
                selectedCouponId = "0";
                selectedCoupon = null;
                couponList = (CouponListBean) result;
                if (couponDataList != null) {
                    couponDataList.clear();
                } else {
                    couponDataList = new ArrayList<>();
                }
                if (couponList.getMember() != null) {
                    for (int i = 0; i < couponList.getMember().size(); i++) {
                        CouponDataBean couponDataBean = couponList.getMember().get(i);
                        couponDataBean.setVipConpu(true);
                        couponDataList.add(couponDataBean);
                    }
                }
                for (CouponDataBean couponDataBean : couponList.getData().getData()) {
                    String[] ot = couponDataBean.order_types;
                    for (String orderType : ot) {
                        if (orderType.equals("1")) {
                            couponDataList.add(couponDataBean);
                            break;
                        }
                    }
                }
                // The best coupon is pre-ticked and its id becomes the selection; with none usable
                // the id stays "0".
                CouponDataBean couponData = pickBestCoupon();
                if (couponData != null) {
                    selectedCoupon = couponData;
                    couponData.setCheck(true);
                    selectedCouponId = String.valueOf(couponData.getId());
                }
                // The coupon dialog receives the price and the chosen id; Integer.parseInt needs
                // selectedCouponId to stay numeric.
                couponDialog.setCouponData(priceData.price, 1, Integer.parseInt(selectedCouponId), this.couponDataList);
                showPriceDetail(couponData);
            }
            break;
            default:
                break;
        }

    }

    /**
     * Maps payType 1 to 5 to code strings 25, 11, 12, 2000 and 2001 for request 24; any other
     * value sends no payment.
     */
    private void payOrder(final int payType) {
        if (getActivity() != null) {
            // Tap actions "12" and "7" get the "starting payment" message; anything else gets
            // "paying" and closes the order loading dialog.
            if (pendingAction.equals("12") || pendingAction.equals("7")) {
                hostLoading().setMessage("正在唤起支付，请稍后").show();
            } else {
                hostLoading().setMessage("正在支付，请稍后").show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
        switch (payType) {
            case 1:
                presenter.dispatchRequest(24, "25", orderBean.order_no);
                break;
            case 2:
                presenter.dispatchRequest(24, "11", orderBean.order_no);
                break;
            case 3:
                presenter.dispatchRequest(24, "12", orderBean.order_no);
                break;
            case 4:
                presenter.dispatchRequest(24, "2000", orderBean.order_no);
                break;
            case 5:
                presenter.dispatchRequest(24, "2001", orderBean.order_no);
                break;
        }
        // Observable.timer fires on RxJava's computation scheduler after 100 ms. It resets
        // orderDeleted and sends request 120 for currentOrder whatever happens to the payment.
        Observable.timer(100L, TimeUnit.MILLISECONDS).subscribe(new ThrowingConsumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
                orderDeleted = false;
                presenter.dispatchRequest(120, String.valueOf(currentOrder.getId()));
            }
        });
    }

    /**
     * Closes the host loading dialog and stops if no order is selected. Receiver province, city,
     * district and adcode are copied from the order's single fields. The request goes through
     * presenter.onCancel with code 22, whose success arrives as requestSuccess 22.
     */
    private void createOrder() {
        dismissLoading();
        if (currentOrder == null) return;
        String uid = (String) PreferenceHelper.get("user_apitoken", "");
        int orderType = 0;
        String orderTypeStr = (String) PreferenceHelper.get("order_type", "");
        if (!TextUtils.isEmpty(orderTypeStr)) {
            // A stored order_type that is not numeric makes Integer.valueOf throw.
            orderType = Integer.valueOf(orderTypeStr);
        }

        StringPair strs = new StringPair();
        strs.put("apitoken", uid);
        strs.put("sender_name", currentOrder.getSender_name());
        strs.put("sender_address", currentOrder.getSender_address());
        strs.put("sender_address_door", TextUtils.isEmpty(currentOrder.getSender_address_door()) ? "" : currentOrder.getSender_address_door());
        strs.put("sender_mobile", currentOrder.getSender_mobile());
        strs.put("sender_coordinate", currentOrder.getSender_coordinate());
        strs.put("receiver_name", currentOrder.getReceiver_name());
        strs.put("receiver_address", currentOrder.getReceiver_address());
        strs.put("receiver_mobile", currentOrder.getReceiver_mobile());
        strs.put("receiver_address_door", TextUtils.isEmpty(currentOrder.getReceiver_address_door()) ? "" : currentOrder.getReceiver_address_door());
        strs.put("receiver_coordinate", currentOrder.getReceiver_coordinate());
        strs.put("province", currentOrder.getProvince());
        strs.put("city", currentOrder.getCity());
        strs.put("dist", currentOrder.getDist());
        strs.put("adcode", TextUtils.isEmpty(currentOrder.getAdcode()) ? "" : currentOrder.getAdcode());
        strs.put("rprovince", currentOrder.getProvince());
        strs.put("rcity", currentOrder.getCity());
        strs.put("rdist", currentOrder.getDist());
        strs.put("radcode", TextUtils.isEmpty(currentOrder.getAdcode()) ? "" : currentOrder.getAdcode());
        strs.put("uid", SignUtil.getUid());
        strs.put("weight", currentOrder.getWeight());
        strs.put("bonus", "0");
        // A ticked member coupon is sent as is_member_coupon with coupon_id "0"; otherwise
        // coupon_id carries the chosen id, "0" when none.
        if (selectedCoupon != null && selectedCoupon.isCheck && selectedCoupon.isVipConpu()) {
            strs.put("is_member_coupon", "" + selectedCouponId);
            strs.put("coupon_id", "0");
        } else {
            strs.put("coupon_id", "" + selectedCouponId);
        }
        strs.put("item", currentOrder.getItem());
        strs.put("appoint_time", currentOrder.getAppoint_time());
        strs.put("is_send_now", "" + currentOrder.getIs_send_now());
        strs.put("remark", currentOrder.getRemark());
        // Stored order types 12, 20, 21, 22, 7 and 6 win over priceData.type. Example: "7" sends
        // 7; "3" sends priceData.type.
        strs.put("type", "" + (orderType == 12 || orderType == 20
                || orderType == 21 || orderType == 22 || orderType == 7 || orderType == 6 ?
                orderType : priceData.type));
        strs.put("from_type", "" + fromType);
        strs.put("day_sn", "" + daySn);
        strs.put("price", "" + priceData.price);
        strs.put("distance", priceData.distance);
        strs.put("from", "" + priceData.from);
        strs.put("bussiness_id", "" + currentOrder.getId());

        // Made once and reused; dismissOrderLoading closes it.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage(R.string.main_create_order).show();
        presenter.onCancel(22, strs);
    }

    @Override
    public void loading(int requestCode) {

    }

    /**
     * Runs for a failure of any presenter request, not only list loads. On page 1 it ends the
     * refresh as failed; on later pages it steps pageNum back and ends load-more as failed. Both
     * loading dialogs are closed and CrashReport records the throwable.
     */
    @Override
    public void requestError(int requestCode, Throwable throwable) {
        if (pageNum == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            pageNum--;
            refreshLayout.finishLoadMore(false);
        }
        dismissOrderLoading();
        if (getActivity() != null) {
            hostLoading().dismiss();
        }

        CrashReport.postCatchedException(throwable);
    }

    /**
     * Weak references let the fragment and its dialog be collected while the request is still
     * pending; a reply arriving after that does nothing.
     */
    private static class ExportCallback implements Rx.Callback<Result<String>> {
        WeakReference<ExportOrderFragment> ref;
        WeakReference<LoadingDialog> dialog;

        ExportCallback(ExportOrderFragment fragement, LoadingDialog dialog,
                       OrderDataBean order) {
            this.ref = new WeakReference<>(fragement);
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void result(boolean error, Result<String> json) {
            ExportOrderFragment fragment = ref.get();
            if (fragment == null) return;
            // Dismisses only a dialog that is still showing; a success also reloads through
            // finishRefresh.
            if (this.dialog.get() != null && this.dialog.get().isShow()) {
                this.dialog.get().dismiss();
            }
            if (error) {
                ToastUtils.show(json.msg);
            } else {
                ToastUtils.show(json.msg);
                fragment.finishRefresh();
            }
        }
    }

    /**
     * Used by submitFoodReady; like ExportCallback it holds the fragment and dialog weakly.
     */
    private static class SubmitCallback implements Rx.Callback<Result<Object>> {
        WeakReference<ExportOrderFragment> ref;
        WeakReference<LoadingDialog> dialog;

        public SubmitCallback(ExportOrderFragment fragement, LoadingDialog dialog, int pos,
                              OrderDataBean order) {
            this.ref = new WeakReference<>(fragement);
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void result(boolean error, Result<Object> json) {
            ExportOrderFragment fragment = ref.get();
            if (fragment == null) return;
            if (this.dialog.get() != null && this.dialog.get().isShow()) {
                this.dialog.get().dismiss();
            }
            // Only a success reloads the list; the server message is shown either way.
            if (!error) {
                fragment.finishRefresh();
            }
            ToastUtils.show(json.msg);
        }

    }
}
