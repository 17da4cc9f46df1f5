/*
 * Home screen for booking a delivery. The user picks a sender and a receiver address through
 * AddressChooseAct, sets weight and pickup time, gets a price quote, and then launches
 * SubmitOrderAct with all collected values. Address results arrive in onActivityResult, which
 * fills the two AddressChooseModel fields and calls getOrderPrice. The quote returns through
 * update, because the activity observes both OrderHttp and AccountHttp; update also starts the ad
 * gallery and handles the version check started in logic. A left SlidingMenu holds account and
 * order entries, many of which require a stored user. The location service starts after permission
 * checks, and a timer polls it to fill the current city.
 */
package com.brametix.homepage;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.brametix.App;
import com.brametix.BaseActivity;
import com.brametix.Constant;
import com.brametix.R;
import com.brametix.adapter.PriceListAdapter;
import com.brametix.address.AddressChooseAct;
import com.brametix.homepage.model.AddressChooseModel;
import com.brametix.http.AccountHttp;
import com.brametix.http.OrderHttp;
import com.brametix.loginRegister.PersonCenterAct;
import com.brametix.menu.activity.BalanceAct;
import com.brametix.menu.activity.FeedBackAct;
import com.brametix.menu.activity.QRcodeAct;
import com.brametix.menu.activity.ReceiptPriceAct;
import com.brametix.menu.activity.RechargeAct;
import com.brametix.menu.activity.TransactionDetailAct;
import com.brametix.menu.activity.WebViewAct;
import com.brametix.model.AdBean;
import com.brametix.model.OrderPriceBean;
import com.brametix.model.UserBeanInfo;
import com.brametix.model.VersionBean;
import com.brametix.order.OrderListAct;
import com.brametix.order.SubmitOrderAct;
import com.brametix.util.AppUtils;
import com.brametix.util.GloabUtils;
import com.brametix.util.LocationUtils;
import com.brametix.util.LogUtils;
import com.brametix.util.SpUtils;
import com.brametix.util.ToastUtils;
import com.brametix.util.UpdateManager;
import com.brametix.widget.AutoAdGallery;
import com.brametix.widget.DateTimePickerDialog;
import com.brametix.widget.NestListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener, the four SlidingMenu open and close listeners, and the Observer
 * for HTTP replies. Every view event therefore arrives in onClick, every menu transition in the
 * four menu callbacks, and every network reply in update, told apart there by its http_type.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        SlidingMenu.OnOpenedListener, SlidingMenu.OnOpenListener,
        SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener, Observer {

    private View.OnClickListener menuListener;
    private ImageView ivMore;
    private SlidingMenu menu;
    private RelativeLayout postToAddress, acceptToAddress;
    private TextView postAddress, postAddressDetail;
    private TextView acceptAddress, acceptAddressDetail;
    private ImageView addPost, addAccept;
    private Button btnSubmit;
    /**
     * Stays null until the first sender address returns from AddressChooseAct. getOrderPrice and
     * toSubmitOrderAct both read null as "not chosen yet", and acceptAddressModel below follows
     * the same rule for the receiver.
     */
    private AddressChooseModel postAddressModel;
    private AddressChooseModel acceptAddressModel;
    private LinearLayout chooseTime;
    private ImageView btnReduce, btnPlus;
    private TextView txtWeight;
    /**
     * Weight in 公斤, sent with each quote request and passed on to SubmitOrderAct. The minus button
     * never lets it drop below 5, and the value 5 is labelled "5公斤以下" rather than "5公斤".
     */
    private int currentWeight = 5;
    private TextView txtPickerTimer;
    private TextView txtDistance;
    private TextView txtPrice;
    /**
     * Price area. Inside it, getOrderPrice and getOrderPriceResult show one of three states at a
     * time: loadingView while waiting, orderPriceDetail after a good reply, or getPriceFailed for
     * a retry.
     */
    private RelativeLayout viewOrderPrice;
    /**
     * toSubmitOrderAct treats this view being visible as proof that a current quote exists.
     * getOrderPrice hides it at the start of each request, and only a code-0 reply shows it again.
     */
    private LinearLayout orderPriceDetail;
    private RelativeLayout loadingView;
    /**
     * Replaced by a new OrderHttp on each quote request, and this activity is added as observer to
     * each new one.
     */
    private OrderHttp orderHttp;
    private RelativeLayout getPriceFailed;
    private PopupWindow mPopupWindow;
    private TextView popWeight, popDistance;
    private NestListView priceListView;
    /**
     * Backing list shared with priceListAdapter. setPopupWindowData clears and refills this same
     * instance, so the adapter keeps seeing it without being rebuilt.
     */
    private List<OrderPriceBean.ValueBean.PriceBean.FeeItemsBean> priceList;
    private PriceListAdapter priceListAdapter;
    private TextView totalPrice;
    private TextView totalPricePay;
    private RelativeLayout personCenter;
    private RelativeLayout toOrderListAct;
    private RelativeLayout toTransactionAct;
    private RelativeLayout toBalanceAct;
    private TextView txtUsername;
    private LinearLayout userInfoLayout;
    private RelativeLayout toReceiptAct;/*发票*/
    /**
     * Created once in logic. The ad request and the version check both reply through update on
     * this observer.
     */
    private AccountHttp accountHttp;

    private AutoAdGallery galleryAd;
    private RelativeLayout rltAd;
    private LinearLayout lltDotAd;

    /**
     * Request codes matched in onActivityResult. They are tested in separate if blocks, so a clash
     * with the address codes in Constant would run two result handlers for one reply.
     */
    private static final int TO_PERSEN_CENTER_CODE = 999;
    private static final int TO_CITY_LIST_CODE = 888;
    private TextView toOrderListAct_1;/*菜单的三个订单*/
    private TextView toOrderListAct_3;
    private TextView toOrderListAct_4;

    private RelativeLayout to_question_act;/*常见问题*/
    private RelativeLayout to_feedback_act;/*意见反馈*/
    private RelativeLayout to_about_us;/*关于我们*/

    /**
     * Shows the located or the chosen city. Tapping it opens CityListAct, whose result overwrites
     * the text and the stored city.
     */
    private TextView toCityAct;
    private RelativeLayout to_Recharge_act;
    private TextView txtLogin;
    private ImageView iv_user_icon;

    private RelativeLayout to_code_act_rel;
    private ImageView sweepIV;
    private Button to_code_act_btn1, to_code_act_btn2;

    /**
     * Full-screen popup with the large black-on-white QR code, opened from sweepIV.
     */
    private PopupWindow zXingPopupWindow;
    /**
     * 点击两次退出
     */
    private long firstTime = 0;

    private RelativeLayout versions;

    /**
     * Registers this activity as observer before sending the two account requests, so both replies
     * reach update. The home ad and the version check share one AccountHttp and are told apart
     * only by their http_type.
     */
    @Override
    protected void logic() {
        accountHttp = new AccountHttp(this);
        accountHttp.addObserver(this);
        accountHttp.getHomepageAd();
        getVersionCode();
    }

    /**
     * Points every listener at this activity, so clicks dispatch by view id in onClick. It
     * dereferences fields set in initViews and initSlideMenu, so it must run after them or it
     * fails on null.
     */
    @Override
    protected void setAllClick() {
        ivMore.setOnClickListener(this);
        menu.setOnOpenedListener(this);
        menu.setOnOpenListener(this);
        menu.setOnCloseListener(this);
        menu.setOnClosedListener(this);
        postToAddress.setOnClickListener(this);
        acceptToAddress.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        chooseTime.setOnClickListener(this);
        getPriceFailed.setOnClickListener(this);
        orderPriceDetail.setOnClickListener(this);
        toCityAct.setOnClickListener(this);

        personCenter.setOnClickListener(this);
        toOrderListAct.setOnClickListener(this);
        toTransactionAct.setOnClickListener(this);
        toBalanceAct.setOnClickListener(this);
        toReceiptAct.setOnClickListener(this);
        toOrderListAct_1.setOnClickListener(this);
        toOrderListAct_3.setOnClickListener(this);
        toOrderListAct_4.setOnClickListener(this);
        to_question_act.setOnClickListener(this);
        to_about_us.setOnClickListener(this);
        to_feedback_act.setOnClickListener(this);
        to_Recharge_act.setOnClickListener(this);
        sweepIV.setOnClickListener(this);
        to_code_act_btn1.setOnClickListener(this);
        to_code_act_btn2.setOnClickListener(this);
        to_code_act_rel.setOnClickListener(this);
        versions.setOnClickListener(this);
    }

    /**
     * Binds the main layout views, then builds the menu, ad banner, both popups and the city
     * label. initSlideMenu must run before setAllClick, since that method uses the menu and menu
     * views created here.
     */
    @Override
    protected void initViews() {
        ivMore = (ImageView) findViewById(R.id.iv_more);

        postToAddress = (RelativeLayout) findViewById(R.id.post_address_activity);
        acceptToAddress = (RelativeLayout) findViewById(R.id.accept_address_activity);
        postAddress = (TextView) findViewById(R.id.post_address);
        postAddressDetail = (TextView) findViewById(R.id.post_address_detail);
        acceptAddress = (TextView) findViewById(R.id.accept_address);
        acceptAddressDetail = (TextView) findViewById(R.id.accept_address_detail);
        addPost = (ImageView) findViewById(R.id.add_post);
        addAccept = (ImageView) findViewById(R.id.add_accept);
        btnSubmit = (Button) findViewById(R.id.btn_submit_order);
        chooseTime = (LinearLayout) findViewById(R.id.choose_time);
        btnReduce = (ImageView) findViewById(R.id.btn_reduce);
        btnPlus = (ImageView) findViewById(R.id.btn_plus);
        txtWeight = (TextView) findViewById(R.id.text_weight);
        txtPickerTimer = (TextView) findViewById(R.id.txt_picker_time);
        txtDistance = (TextView) findViewById(R.id.tv_distance);
        txtPrice = (TextView) findViewById(R.id.tv_price);
        viewOrderPrice = (RelativeLayout) findViewById(R.id.view_order_price);
        orderPriceDetail = (LinearLayout) findViewById(R.id.order_price_detail);
        loadingView = (RelativeLayout) findViewById(R.id.loading_view);
        getPriceFailed = (RelativeLayout) findViewById(R.id.get_price_failed);
        toCityAct = (TextView) findViewById(R.id.to_city_act);

        initSlideMenu();
        initAdView();
        initPopupWindow();
        initZxingPopupWindow();
        initCurrentCity();
    }

    /**
     * Shows a placeholder, then polls the shared location every 1000 ms, with no initial delay,
     * until a fix of an accepted type arrives.
     */
    private void initCurrentCity() {
        toCityAct.setText("定位中...");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not the UI thread, so the view and
                // preference updates below are posted with runOnUiThread.
                final BDLocation location = LocationUtils.getInstance().getCurrentLocation();
                // Accepts GPS and network fixes plus type 167. A null location or any other type
                // leaves the timer running, and the check repeats one second later.
                if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == 167)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toCityAct.setText(location.getCity());
                            // The stored city is what toSubmitOrderAct compares with the located
                            // city before allowing an order.
                            SpUtils.setCity(MainActivity.this, location.getCity());
                        }
                    });
                    // Cancelling from inside the task stops later runs, so the city is filled from
                    // the first accepted fix only.
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void loadLayout() {

        setContentView(R.layout.activity_main);

        // From API 23 on, location permissions are granted at run time. The service starts here
        // only if both coarse and fine are already held; otherwise the answer to the request comes
        // back in onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fine_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED && fine_permission == PackageManager.PERMISSION_GRANTED) {
                LocationUtils.getInstance().initLocationService(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_CODE);
            }
        } else {
            // Below API 23, manifest permissions are granted at install, so the service starts at
            // once.
            LocationUtils.getInstance().initLocationService(this);
        }

        // Contacts permission is requested only when it is not held and no rationale is due. The
        // answer returns under TAG_PERMISSION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
        }
    }

    /**
     * Shared by the location request in loadLayout and the matching case below. Changing it
     * changes both.
     */
    public static final int REQUEST_PERMISSION_CODE = 99;
    private static final int TAG_PERMISSION = 1023;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // Both results must be granted, in the order coarse then fine, as requested in
                // loadLayout. An empty array from a cancelled request fails the length check and
                // leaves location off.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtils.getInstance().initLocationService(this);
                }
            }
            break;
            case TAG_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
            break;
            default:
                // Request codes not handled here are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Attaches a left SlidingMenu to the activity content and inflates layout_menu. It then binds
     * the menu views and shows either the login prompt or the stored user's phone and avatar.
     */
    public void initSlideMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);// 设置左右滑菜单
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置要使菜单滑动，触碰屏幕的范围
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置菜单宽度
        menu.setFadeDegree(0.35f);// 设置淡入淡出的比例
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.layout_menu);

        personCenter = (RelativeLayout) findViewById(R.id.person_detail);
        LinearLayout menuOrderBackGround = (LinearLayout) findViewById(R.id.menu_order_background);
        // Drawable alpha runs from 0 to 255, so 70 leaves the order strip's background about 27%
        // opaque.
        menuOrderBackGround.getBackground().setAlpha(70);
        toOrderListAct = (RelativeLayout) findViewById(R.id.all_order_list);
        toTransactionAct = (RelativeLayout) findViewById(R.id.to_transaction_act);
        toBalanceAct = (RelativeLayout) findViewById(R.id.to_balance_act);
        txtUsername = (TextView) findViewById(R.id.txt_username);
        userInfoLayout = (LinearLayout) findViewById(R.id.txt_user_info);
        toReceiptAct = (RelativeLayout) findViewById(R.id.to_receipt_act);
        to_question_act = (RelativeLayout) findViewById(R.id.to_question_act);
        to_about_us = (RelativeLayout) findViewById(R.id.to_about_us);
        to_feedback_act = (RelativeLayout) findViewById(R.id.to_feedback_act);
        to_Recharge_act = (RelativeLayout) findViewById(R.id.to_Recharge_act);
        versions = (RelativeLayout) findViewById(R.id.versions);
        toOrderListAct_1 = (TextView) findViewById(R.id.order_list_1);
        toOrderListAct_3 = (TextView) findViewById(R.id.order_list_3);
        toOrderListAct_4 = (TextView) findViewById(R.id.order_list_4);
        txtLogin = (TextView) findViewById(R.id.txt_login);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);

        //二维码相关

        to_code_act_btn1 = (Button) findViewById(R.id.to_code_act_btn1);
        to_code_act_btn2 = (Button) findViewById(R.id.to_code_act_btn2);
        to_code_act_rel = (RelativeLayout) findViewById(R.id.to_code_act_rel);
        sweepIV = (ImageView) findViewById(R.id.sweepIV);

        // Draws a QR code of this fixed string into sweepIV. Set modules are white (0xffffffff)
        // and all other pixels fully transparent (0x00000000), so only the modules are visible
        // over what lies behind the view.
        String url = "www.baidu.com";
        createQRImage(url,sweepIV,0xffffffff,0x00000000);

        // A null user from SpUtils means nobody is logged in. The same null check in onClick and
        // toSubmitOrderAct gates most actions.
        UserBeanInfo userBean = SpUtils.getUserInfo(this);
        if (userBean != null) {
            txtLogin.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            txtUsername.setText(userBean.getTel());
            // An empty avatar URL skips loading, so the image from the layout stays. Otherwise the
            // shared ImageLoader loads it with the app's display options.
            if (!TextUtils.isEmpty(userBean.getAvatar())) {
                ImageAware imageAware = new ImageViewAware(iv_user_icon, false);
                ImageLoader.getInstance().displayImage(userBean.getAvatar(), imageAware, App.getInstance().getOptions());
            }
        } else {
            txtLogin.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }
    }

    private void initAdView() {
        galleryAd = (AutoAdGallery) findViewById(R.id.galleryAd);
        rltAd = (RelativeLayout) findViewById(R.id.rltAd);
        lltDotAd = (LinearLayout) findViewById(R.id.lltDotAd);

        // The banner spans the full screen width.
        LinearLayout.LayoutParams paramsAd = (LinearLayout.LayoutParams) rltAd.getLayoutParams();
        paramsAd.width = AppUtils.getScreenWidth(this);
        // Multiplication happens before integer division. For a 1080 px wide screen, 1080*3 = 3240
        // and 3240/5 = 648, giving a 1080 x 648 banner.
        paramsAd.height = (AppUtils.getScreenWidth(this) * 3) / 5;//宽高比为5:3
        rltAd.setLayoutParams(paramsAd);
        galleryAd.setScaleType(ImageView.ScaleType.FIT_XY);

        galleryAd.setMyOnItemClickListener(new AutoAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
            }
        });
    }

    /**
     * Dispatches by view id. For gated entries, a null stored user shows "请登录" and the break skips
     * the launch, so each check must stay ahead of its Intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_Recharge_act:/*充值*/
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent intentRecharge = new Intent(MainActivity.this, RechargeAct.class);
                startActivity(intentRecharge);
                break;
            case R.id.post_address_activity:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent intentPost = new Intent(MainActivity.this, AddressChooseAct.class);
                // ADDRESS_TYPE tells the address screen which side it serves. The request code
                // routes its result to the sender branch of onActivityResult.
                intentPost.putExtra(Constant.ADDRESS_TYPE, Constant.ADDRESS_TYPE_POST);
                startActivityForResult(intentPost, Constant.ADDRESS_TYPE_POST_CODE);
                break;
            case R.id.person_detail:
                // Started for a result, so onActivityResult can refresh the menu header after a
                // login or logout.
                startActivityForResult(new Intent(MainActivity.this, PersonCenterAct.class), TO_PERSEN_CENTER_CODE);
                break;
            case R.id.btn_submit_order:
                toSubmitOrderAct();
                break;
            case R.id.accept_address_activity:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent intentAccept = new Intent(MainActivity.this, AddressChooseAct.class);
                intentAccept.putExtra(Constant.ADDRESS_TYPE, Constant.ADDRESS_TYPE_ACCEPT);
                startActivityForResult(intentAccept, Constant.ADDRESS_TYPE_ACCEPT_CODE);
                break;
            // Weight floors at 5. From 6, a press gives 5, disables the minus button and labels it
            // "5公斤以下". From 7 it gives 6, labelled "6公斤". Each press requests a new quote.
            case R.id.btn_reduce:
                currentWeight = currentWeight - 1;
                if (currentWeight <= 5) {
                    currentWeight = 5;
                    getOrderPrice();
                    btnReduce.setEnabled(false);
                    txtWeight.setText(currentWeight + "公斤以下");
                } else {
                    getOrderPrice();
                    txtWeight.setText(currentWeight + "公斤");
                }
                break;
            // Plus has no upper bound. Leaving 5 re-enables minus; for example 5 becomes 6, minus
            // turns on, and the label reads "6公斤".
            case R.id.btn_plus:
                currentWeight++;
                if (currentWeight > 5) {
                    btnReduce.setEnabled(true);
                }
                getOrderPrice();
                txtWeight.setText(currentWeight + "公斤");
                break;
            case R.id.choose_time:
                // Only a type 1 result from the picker changes the pickup label. Other types leave
                // the previous time in place.
                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this);
                dateTimePickerDialog.setOnSelectListener(new DateTimePickerDialog.OnOkOrCancelSelectListener() {
                    @Override
                    public void onSelect(Calendar time, int type, String displayValue) {
                        if (type == 1) {
                            // A display value containing "立即取件" means pickup now. That text itself
                            // becomes the time sent to SubmitOrderAct.
                            if (displayValue.contains("立即取件")) {
                                txtPickerTimer.setText("立即取件");
                            } else {
                                // Minutes are dropped and "00" is appended after the colon. For
                                // example, 14:37 on 3 May shows as "05月03日 14:00".
                                String t = DateFormat.format("MM月dd日 HH:", time).toString();
                                t = t + "00";
                                txtPickerTimer.setText(t);
                            }
                        }
                    }
                });
                dateTimePickerDialog.show();
                break;
            case R.id.order_price_detail:
                // Shows the price breakdown filled by setPopupWindowData, centred on the root view
                // R.id.main.
                mPopupWindow.showAtLocation(findViewById(R.id.main), Gravity.CENTER, 0, 0);
                break;
            case R.id.get_price_failed:
                // Retries the quote with the current addresses and weight.
                getOrderPrice();
                break;
            case R.id.all_order_list:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                startActivity(new Intent(MainActivity.this, OrderListAct.class));
                break;
            case R.id.order_list_1:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent orderList1 = new Intent(MainActivity.this, OrderListAct.class);
                // Each order shortcut opens OrderListAct with a fixed "page" extra: 2, 4 or 5 for
                // these three entries.
                orderList1.putExtra("page", 2);
                startActivity(orderList1);
                break;
            case R.id.order_list_3:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent orderList3 = new Intent(MainActivity.this, OrderListAct.class);
                orderList3.putExtra("page", 4);
                startActivity(orderList3);
                break;
            case R.id.order_list_4:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent orderList4 = new Intent(MainActivity.this, OrderListAct.class);
                orderList4.putExtra("page", 5);
                startActivity(orderList4);
                break;
            case R.id.to_code_act_btn1:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent mCode1 = new Intent(MainActivity.this, QRcodeAct.class);
                startActivity(mCode1);
                break;
            case R.id.to_code_act_btn2:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent mCode2 = new Intent(MainActivity.this, QRcodeAct.class);
                startActivity(mCode2);
                break;
            case R.id.to_transaction_act:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                startActivity(new Intent(MainActivity.this, TransactionDetailAct.class));
                break;
            case R.id.to_balance_act:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                startActivity(new Intent(MainActivity.this, BalanceAct.class));
                break;
            case R.id.to_receipt_act:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                startActivity(new Intent(MainActivity.this, ReceiptPriceAct.class));
                break;
            case R.id.to_question_act:
                Intent intentQuestion = new Intent(MainActivity.this, WebViewAct.class);
                // The help and about pages open in WebViewAct through the web_url and web_title
                // extras. Neither needs a login.
                intentQuestion.putExtra("web_url", "http://page.delivery.example/Driver/Question");
                intentQuestion.putExtra("web_title", "常见问题");
                startActivity(intentQuestion);
                break;
            case R.id.to_feedback_act:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent intentFeedBack = new Intent(MainActivity.this, FeedBackAct.class);
                startActivity(intentFeedBack);
                break;
            case R.id.to_code_act_rel:
                if (SpUtils.getUserInfo(MainActivity.this) == null) {
                    ToastUtils.showShortToast(MainActivity.this, "请登录");
                    break;
                }
                Intent mCode3 = new Intent(MainActivity.this, QRcodeAct.class);
                startActivity(mCode3);
                break;
            case R.id.versions:
                // Only shows a fixed message. The real version check runs once, from logic.
                ToastUtils.showShortToast(MainActivity.this,"当前版本已是最新版本");
                break;
            case R.id.to_about_us:
                Intent intentAbout = new Intent(MainActivity.this, WebViewAct.class);
                intentAbout.putExtra("web_url", "http://page.delivery.example/Driver/UserAbout");
                intentAbout.putExtra("web_title", "关于我们");
                startActivity(intentAbout);
                break;
            case R.id.sweepIV:
                // Opens the large QR popup built in initZxingPopupWindow.
                zXingPopupWindow.showAtLocation(findViewById(R.id.main), Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_more:
                menu.showMenu();
                break;
            case R.id.to_city_act://切换城市
                // The chosen city returns as the "cityName" extra and is handled in
                // onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, CityListAct.class), TO_CITY_LIST_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the preconditions in order and shows only the first one that fails: login, sender
     * address, receiver address, city match, then a current quote.
     */
    private void toSubmitOrderAct() {
        if (SpUtils.getUserInfo(MainActivity.this) == null) {
            ToastUtils.showShortToast(this, "请登录");
        } else if (postAddressModel == null) {
            ToastUtils.showShortToast(this, "请选择寄件地址");
        } else if (acceptAddressModel == null) {
            ToastUtils.showShortToast(this, "请选择收件地址");
        } else if (LocationUtils.getInstance().getCurrentLocation() == null
                || !TextUtils.equals(LocationUtils.getInstance().getCurrentLocation().getCity(), SpUtils.getCity(this))) {
            ToastUtils.showShortToast(this, "定位的城市和选择的城市不一致，请重新选择城市。");
        } else if (orderPriceDetail.getVisibility() == View.GONE) {
            ToastUtils.showShortToast(this, "请重新获取预估价格");
        } else {
            Intent intent = new Intent(MainActivity.this, SubmitOrderAct.class);
            Bundle bundle = new Bundle();
            // Addresses go as Serializable models. Weight, time, distance and price go as the
            // strings on screen.
            bundle.putSerializable("accept", acceptAddressModel);
            bundle.putSerializable("post", postAddressModel);
            bundle.putString("weight", String.valueOf(currentWeight));
            bundle.putString("time", txtPickerTimer.getText().toString());
            bundle.putString("distance", txtDistance.getText().toString());
            bundle.putString("price", txtPrice.getText().toString());
            // Contact names and phones come from the latest address results. They are null if the
            // address screen returned no phone or username extra.
            bundle.putString("postName",postName);
            bundle.putString("receiverName",receiverName);
            bundle.putString("postTel",postTel);
            bundle.putString("receiverTel",receiverTel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The ad carousel stops while the menu is opening or open, and onClose and onClosed restart it
     * when the menu closes.
     */
    @Override
    public void onOpened() {
        galleryAd.stopTimer();
    }

    @Override
    public void onOpen() {
        galleryAd.stopTimer();
    }

    @Override
    public void onClose() {
        galleryAd.startTimer();
    }

    @Override
    public void onClosed() {
        galleryAd.startTimer();
    }


    /**
     * Contact data from the latest address results, kept outside the address models and passed to
     * SubmitOrderAct as separate extras.
     */
    private String postName, postTel;
    private String receiverName, receiverTel;

    /**
     * Handles four request codes, each only with RESULT_OK. A cancelled screen therefore leaves
     * the earlier state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.ADDRESS_TYPE_POST_CODE && resultCode == RESULT_OK) {
            // The model is created on the first result and reused afterwards, so picking again
            // overwrites the fields of the same object.
            if (postAddressModel == null) {
                postAddressModel = new AddressChooseModel();
            }
            postAddressModel.setAddress(data.getStringExtra("address"));
            postAddressModel.setDetailAddress(data.getStringExtra("detail_address"));
            // Missing coordinates default to 0.
            postAddressModel.setLatitude(data.getDoubleExtra("latitude", 0));
            postAddressModel.setLongitude(data.getDoubleExtra("longitude", 0));
            postAddressModel.setBuilding(data.getStringExtra("building"));

            postTel = data.getStringExtra("phone");
            postName = data.getStringExtra("username");


            postAddress.setText(postAddressModel.getAddress());
            addPost.setVisibility(View.GONE);
            // An empty detail line is hidden so the address text fills the slot alone.
            if (!TextUtils.isEmpty(postAddressModel.getDetailAddress())) {
                postAddressDetail.setVisibility(View.VISIBLE);
                postAddressDetail.setText(postAddressModel.getDetailAddress());
            } else {
                postAddressDetail.setVisibility(View.GONE);
            }
            // The quote is sent only once the receiver is also set. Until then getOrderPrice hides
            // the whole price area.
            getOrderPrice();
        } else if (requestCode == Constant.ADDRESS_TYPE_ACCEPT_CODE && resultCode == RESULT_OK) {
            if (acceptAddressModel == null) {
                acceptAddressModel = new AddressChooseModel();
            }
            acceptAddressModel.setAddress(data.getStringExtra("address"));
            acceptAddressModel.setDetailAddress(data.getStringExtra("detail_address"));
            acceptAddressModel.setLatitude(data.getDoubleExtra("latitude", 0));
            acceptAddressModel.setLongitude(data.getDoubleExtra("longitude", 0));
            acceptAddressModel.setBuilding(data.getStringExtra("building"));

            receiverTel = data.getStringExtra("phone");
            receiverName = data.getStringExtra("username");

            acceptAddress.setText(acceptAddressModel.getAddress());
            addAccept.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(acceptAddressModel.getDetailAddress())) {
                acceptAddressDetail.setVisibility(View.VISIBLE);
                acceptAddressDetail.setText(acceptAddressModel.getDetailAddress());
            } else {
                acceptAddressDetail.setVisibility(View.GONE);
            }
            getOrderPrice();
        }

        // Refreshes the menu header from storage after the person center returns. On logout the
        // avatar goes back to the default drawable.
        if (requestCode == TO_PERSEN_CENTER_CODE && resultCode == RESULT_OK) {
            final UserBeanInfo userBean = SpUtils.getUserInfo(this);
            if (userBean != null) {
                txtLogin.setVisibility(View.GONE);
                userInfoLayout.setVisibility(View.VISIBLE);
                txtUsername.setText(userBean.getTel());
                if (!TextUtils.isEmpty(userBean.getAvatar())) {
                    ImageAware imageAware = new ImageViewAware(iv_user_icon, false);
                    // Loads with null display options, unlike initSlideMenu, which passes the App
                    // options.
                    ImageLoader.getInstance().displayImage(userBean.getAvatar(), imageAware, (DisplayImageOptions) null);
                }
            } else {
                txtLogin.setVisibility(View.VISIBLE);
                userInfoLayout.setVisibility(View.GONE);
                iv_user_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_default_menu));
            }
        }
        // The chosen city replaces both the label and the stored city that toSubmitOrderAct
        // checks.
        if (requestCode == TO_CITY_LIST_CODE && resultCode == RESULT_OK) {
            String cityName = data.getStringExtra("cityName");
            toCityAct.setText(cityName);
            SpUtils.setCity(this, cityName);
        }
    }

    /**
     * Starts a quote only when both addresses are set. It shows the loading state, then sends the
     * city code, the sender point, the receiver point and the weight; the reply returns in update
     * as "get_order_price". Without both addresses, the whole price area is hidden.
     */
    private void getOrderPrice() {
        if (postAddressModel != null && acceptAddressModel != null) {
            orderPriceDetail.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            getPriceFailed.setVisibility(View.GONE);
            viewOrderPrice.setVisibility(View.VISIBLE);
            // OrderHttp takes end points as string arrays. Here each array holds exactly one
            // receiver coordinate.
            String latEnd[] = new String[1];
            latEnd[0] = String.valueOf(acceptAddressModel.getLatitude());
            String lngEnd[] = new String[1];
            lngEnd[0] = String.valueOf(acceptAddressModel.getLongitude());
            BDLocation location = LocationUtils.getInstance().getCurrentLocation();
            // Without a located city code, no request is sent and the failed view offers a retry.
            if (location == null || TextUtils.isEmpty(location.getCityCode())) {
                loadingView.setVisibility(View.GONE);
                getPriceFailed.setVisibility(View.VISIBLE);
                return;
            }
            // Each request gets a new OrderHttp with this activity as observer.
            orderHttp = new OrderHttp(this);
            orderHttp.addObserver(this);
            // Long.valueOf parses the city code, so it must be numeric text. The weight is sent as
            // a float, for example 5 becomes 5.0f.
            orderHttp.getOrderPrice(Long.valueOf(location.getCityCode()), postAddressModel.getLatitude(),
                    postAddressModel.getLongitude(), latEnd, lngEnd, Float.valueOf(currentWeight));
        } else {
            orderPriceDetail.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            viewOrderPrice.setVisibility(View.GONE);
            getPriceFailed.setVisibility(View.GONE);
        }
    }

    /**
     * Two back presses within 2000 ms finish the activity. For example, presses at t=10000 and
     * t=11500: the first is more than 2000 past firstTime, so it shows the hint and is consumed;
     * the second differs by 1500, so finish is called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat events from a held key skip this check and go straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                ToastUtils.showBottomStaticShortToast(MainActivity.this, "再按一次退出程序");
                firstTime = secondTime;
                return true;
            } else {//两次按键小于2秒时，退出应用
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the full-screen price breakdown popup once, and setPopupWindowData fills it later.
     * Focusable, touchable and outside-touchable are set together, and a tap on the content view
     * dismisses the popup.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.layout_price_detail, null);

        totalPrice = (TextView) contentView.findViewById(R.id.total_price);
        totalPricePay = (TextView) contentView.findViewById(R.id.price_total_pay);
        popWeight = (TextView) contentView.findViewById(R.id.pop_weight);
        popDistance = (TextView) contentView.findViewById(R.id.pop_distance);
        priceListView = (NestListView) contentView.findViewById(R.id.price_list_view);

        // This list instance is the one the adapter holds, so it must not be reassigned later.
        priceList = new ArrayList<>();
        priceListAdapter = new PriceListAdapter(priceList);
        priceListView.setAdapter(priceListAdapter);

        mPopupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Same popup setup as the price breakdown, but holding a black-on-white QR code of the same
     * fixed string shown in the menu.
     */
    private void initZxingPopupWindow() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.layout_zxing, null);

        ImageView img_zxing = (ImageView) contentView.findViewById(R.id.pop_img_zxing);
        String url = "www.baidu.com";
        // Set modules are black and the rest white here, the opposite of the white-on-transparent
        // menu version.
        createQRImage(url,img_zxing,0xff000000,0xffffffff);
        zXingPopupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        zXingPopupWindow.setAnimationStyle(R.style.AnimBottom);
        zXingPopupWindow.setFocusable(true);
        zXingPopupWindow.setTouchable(true);
        zXingPopupWindow.setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zXingPopupWindow.isShowing()) {
                    zXingPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Single callback for both HTTP helpers. Each reply is a Bundle whose "http_type" chooses the
     * handler and whose "response" holds the parsed bean, or null.
     */
    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        String type = bundle.getString("http_type");
        // A missing or empty type is ignored, as is any type not matched below.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("get_order_price")) {
                OrderPriceBean orderPriceBean = (OrderPriceBean) bundle.getSerializable("response");
                getOrderPriceResult(orderPriceBean);
            } else if (type.equals("coupon_list")) {
                AdBean adBean = (AdBean) bundle.getSerializable("response");
                if (adBean != null) {
                    if (adBean.getCode() == 0) {
                        galleryAd.start(this, R.drawable.dog3, adBean.getValue().getImageList(), null, 3000, lltDotAd, R.drawable.shape_point, R.drawable.shape_point_white, 1);
                    }
                }
            } else if (type.equals("version_code")) {
                // A null version reply is skipped, so no update prompt appears.
                VersionBean versionBean = (VersionBean) bundle.getSerializable("response");

                if (versionBean != null) {
                    getVersionCodeResult(versionBean);
                }
            }
        }
    }

    /**
     * Only a code-0 reply with versionsType 1 builds an UpdateManager with the download URL,
     * description and version. If the user declines, onNotUpdata finishes this activity.
     */
    private void getVersionCodeResult(VersionBean versionBean) {
        if (versionBean.getCode() == 0) {
            int type = versionBean.getValue().getVersionsType();
            //1  ->  有新版本
            if (type == 1) {
                String mUpdateUrl = versionBean.getValue().getUrl();
                String updateDescription = versionBean.getValue().getDescription();
                String VersionName = versionBean.getValue().getVersionsName();
                int VersionCode = versionBean.getValue().getVersionsCode();
                UpdateManager mUpdateManager = new UpdateManager(this,
                        mUpdateUrl, updateDescription, VersionCode);
                mUpdateManager.updateForServiceDate(VersionCode,VersionName);
                mUpdateManager.setOnNotUpdataListener(new UpdateManager.OnNotUpdataListener() {
                    @Override
                    public void onNotUpdata() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Three outcomes. Code 0 shows distance, price and the breakdown. Any other code shows the
     * server message with the retry view. A null bean shows "网络连接失败" with the retry view.
     */
    private void getOrderPriceResult(OrderPriceBean orderPriceBean) {
        if (orderPriceBean != null) {
            if (orderPriceBean.getCode() == 0) {
                loadingView.setVisibility(View.GONE);
                getPriceFailed.setVisibility(View.GONE);
                orderPriceDetail.setVisibility(View.VISIBLE);
                // "#####.0" prints no leading zero below 1. So 0.5 formats as ".5" and the "0"
                // prefix makes "0.5", while 12.34 formats as "12.3".
                DecimalFormat df = new DecimalFormat("#####.0");
                if (orderPriceBean.getValue().getTotalDistance() < 1.0) {
                    txtDistance.setText("0" + df.format(orderPriceBean.getValue().getTotalDistance()));
                } else {
                    txtDistance.setText(df.format(orderPriceBean.getValue().getTotalDistance()));
                }
                // The total price is shown as returned, unformatted. This text is later passed on
                // as "price".
                txtPrice.setText("" + orderPriceBean.getValue().getTotalPrice());
                setPopupWindowData(orderPriceBean);
            } else {
                loadingView.setVisibility(View.GONE);
                orderPriceDetail.setVisibility(View.GONE);
                getPriceFailed.setVisibility(View.VISIBLE);
                ToastUtils.showShortToast(this, orderPriceBean.getMsg());
            }
        } else {
            loadingView.setVisibility(View.GONE);
            orderPriceDetail.setVisibility(View.GONE);
            getPriceFailed.setVisibility(View.VISIBLE);
            ToastUtils.showShortToast(this, "网络连接失败");
        }
    }

    /**
     * Logs and sends the installed version code. The reply returns to update as "version_code".
     */
    private void getVersionCode() {
        LogUtils.e("----版本号---" + GloabUtils.getVerCode(this) + "---------" + GloabUtils.getVerName(this));
        accountHttp.getVersionsCode(GloabUtils.getVerCode(this));
    }

    /**
     * Fills the breakdown popup from the same reply. Distance uses the same formatting as
     * txtDistance, with "公里" appended.
     */
    private void setPopupWindowData(OrderPriceBean orderPriceBean) {
        popWeight.setText(currentWeight + "公斤");
        DecimalFormat df = new DecimalFormat("#####.0");
        if (orderPriceBean.getValue().getTotalDistance() < 1.0) {
            popDistance.setText("0" + df.format(orderPriceBean.getValue().getTotalDistance()) + "公里");
        } else {
            popDistance.setText(df.format(orderPriceBean.getValue().getTotalDistance()) + "公里");
        }

        List<OrderPriceBean.ValueBean.PriceBean.FeeItemsBean> feeItems = orderPriceBean.getValue().getPrice().getFeeItems();
        // Clears and refills the shared list in place, and notifyDataSetChanged makes the adapter
        // redraw the new fee items.
        priceList.clear();
        priceList.addAll(feeItems);
        priceListAdapter.notifyDataSetChanged();
        // Total and amount to pay show the same value, each with "元" appended.
        totalPrice.setText(orderPriceBean.getValue().getTotalPrice() + "元");
        totalPricePay.setText(orderPriceBean.getValue().getTotalPrice() + "元");
    }

    /**
     * Bitmap size in pixels, passed to the encoder so the matrix comes out at this size with no
     * later scaling.
     */
    int QR_WIDTH = 300, QR_HEIGHT = 300;

    /**
     * 生成二维码
     * String url: 二维码内容
     * ImageView img: 显示二维码的ImageView
     * int colorBg：矩阵中被置位的像素颜色
     * int colorQr：其余像素颜色
     */
    public void createQRImage(String url, ImageView img, int colorBg, int colorQr) {
        // A null or empty string returns without touching the ImageView. An encoding failure is
        // printed and also leaves the view as it was.
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // Asks the encoder for UTF-8 so non-ASCII content is encoded as UTF-8 bytes.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败

            QRCodeWriter qrc = new QRCodeWriter();
            BitMatrix matrix = qrc.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            // Row-major fill: pixel (x, y) goes to index y*300+x, so (10, 2) lands at 610.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = colorBg;
                    } else {
                        pixels[y * QR_WIDTH + x] = colorQr;
                    }
                }
            }

            // ARGB_8888 keeps an alpha channel, which the fully transparent menu colour needs.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);

            // A stride of QR_WIDTH matches the row-major layout used to fill the array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            img.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
