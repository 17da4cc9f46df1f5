/*
 * Runs the order-submission screen for a delivery with one sender and one to three receivers. It
 * fetches a price estimate through the SubmitOrderCompl presenter and then submits the order.
 * logic reads the sender address, the first receiver address, the weight and the pickup time from
 * the launching Intent, then asks for a price. The presenter reports back through the
 * ISubmitOrderView callbacks in this class: receiver count changes, contact and address picks,
 * price results, the loading dialog and a successful order. The address fields, the distance and
 * price strings and orderPriceBean are shared between those callbacks and doSubmitOrder. On
 * success, submitOrderSuccess hands an OrderInfoBean to OrderPayAct and closes this screen.
 */
package com.brametix.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametix.BaseActivity;
import com.brametix.R;
import com.brametix.db.DbUtil;
import com.brametix.homepage.model.AddressChooseModel;
import com.brametix.menu.activity.CouponListAct;
import com.brametix.model.DBbean;
import com.brametix.model.OrderCodeBean;
import com.brametix.model.OrderInfoBean;
import com.brametix.model.OrderPriceBean;
import com.brametix.order.presenter.SubmitOrderCompl;
import com.brametix.order.view.ISubmitOrderView;
import com.brametix.util.GloabUtils;
import com.brametix.util.LocationUtils;
import com.brametix.util.LogUtils;
import com.brametix.util.ToastUtils;
import com.brametix.util.TrimPhoneUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves both as the click listener for every tappable view and as the view the presenter calls
 * back. All click routing goes through the single onClick switch on view ids.
 */
public class SubmitOrderAct extends BaseActivity implements View.OnClickListener, ISubmitOrderView {

    /**
     * Created in loadLayout and used by almost every method, so anything calling it needs
     * loadLayout to have run first.
     */
    private SubmitOrderCompl submitOrderCompl;

    /**
     * Display fields. The three receiver address texts double as "address chosen" checks in
     * doSubmitOrder, which tests them for emptiness rather than testing the AddressChooseModel
     * fields.
     */
    private TextView txtPostAddress,   // 寄件人地址
            txtAcceptAddress,    //收件人地址1
            txtAcceptAddressTwo, //收件人2地址
            txtAcceptAddressThree, // 收件人3地址
            txtPrice,            // 价格：
            txtDistance,         //距离：
            txtWeight ,          // 重量：
            txtPayPrice,         // 支付价格
            txtPickerTime,      // 取件时间
            getPriceFailed;           // 获取价格失败

    /**
     * Tap targets that open the address chooser for receiver 1, 2 and 3, passing index 1, 2 or 3
     * to the presenter.
     */
    private RelativeLayout toAddressActOne,    // 收件人地址点击
            toAddressActTwo,    // 收件人地址点击之二
            toAddressActThree;    // 收件人地址点击之三

    /**
     * addReceiver is hidden once three receivers are shown (refreshReceiverList size 3) and shown
     * again for sizes 1 and 2.
     */
    private RelativeLayout addReceiver,   //添加收件人
        toCouponAct; // 前往优惠券界面

    /**
     * reduceReceiver is hidden only when one receiver remains. loadingView is visible while a
     * price request is in flight.
     */
    private RelativeLayout reduceReceiver, //减少收件人

            loadingView;  // loading

    /**
     * Besides grouping the price display, orderPrice acts as a flag. It is GONE from the start of
     * getOrderPrice until a non-null price arrives in setOrderPrice, and doSubmitOrder refuses to
     * submit while it is GONE.
     */
    private LinearLayout receiverOne,    //第一个收件人
                receiverTwo,             //第二个收件人
                receiverThree,          //第三个收件人
            orderPrice;      // 订单价格

    /**
     * Contact-book buttons 1 to 3 fill receivers 1 to 3. Button 4 fills the sender, because index
     * 4 reaches the final else branch of addReceiverInfo.
     */
    private ImageView toPhoneBook1,        // 点击跳转到通讯录1
            toPhoneBook2,        // 点击跳转到通讯录2
            toPhoneBook3,     // 点击跳转到通讯录3
            toPhoneBook4,        // 点击跳转到通讯录4
            toAddressDetailAct,  // 跳转到地图页面
            back;       // 返回按钮

    /**
     * Inputs read directly at submit time. An empty goods remark is replaced with the text 无 in
     * the field itself before it is read.
     */
    private EditText post_tel,   // 寄件人电话
            receiverOneName,    // 收件人姓名
            receiverOnePhone,    // 收件人电话
            receiverTwoName,    // 收件人2号姓名
            receiverTwoPhone,    // 收件人2号电话
            receiverThreeName,    // 收件人3号姓名
            receiverThreePhone,    // 收件人3号电话
            goodsNameOne,       // 物品名称
            goodsNameTwo,       // 物品名称2号
            goodsNameThree,       // 物品名称3号
            goodsMarkerOne,          // 物品备注
            goodsMarkerTwo,          // 物品备注2号
            goodsMarkerThree,          // 物品备注3号
            post_name;           // 寄件人名称

    /**
     * Its only action is doSubmitOrder.
     */
    private Button btnSubmitOorder;  // 确认下单

    /**
     * A null acceptAddressTwo or acceptAddressThree means that receiver has no address.
     * getOrderPrice picks how many coordinates to send from exactly these nulls, and
     * refreshReceiverList nulls them when a receiver slot is removed. acceptAddress and
     * postAddress come from the Intent and are dereferenced without null checks in getOrderPrice
     * and doSubmitOrder.
     */
    private AddressChooseModel acceptAddress,   // 收件人地址对象1
            acceptAddressTwo,   // 收件人地址对象2
            acceptAddressThree,   // 收件人地址对象3
            postAddress;            // 寄件人对象

    /**
     * distance and price start as Intent strings and are overwritten by each successful
     * setOrderPrice. doSubmitOrder parses them with Double.valueOf, so they must stay numeric
     * text. time keeps the raw pickup text from the Intent.
     */
    private String distance,           // 距离
            price,               // 运费
            time;                 // 取件时间

    /**
     * For immediate pickup this is the current time formatted in setOrderInfo; otherwise it equals
     * time.
     */
    private String orderTime;            // 订单时间

    /**
     * Kept as text from the Intent and parsed with Float.valueOf on every price request, so a null
     * or non-numeric value makes getOrderPrice throw.
     */
    private String weight;                 // 重量

    /**
     * Rebuilt from scratch on each valid submit attempt and later placed into the OrderInfoBean
     * sent to the payment screen. It holds one ReceiverBean per active receiver, in screen order.
     */
    private List<OrderInfoBean.ReceiverBean> receiverBeanList;

    /**
     * Request code for the READ_CONTACTS permission request, 0x03FF, which is 1023 in decimal.
     * onRequestPermissionsResult matches results against it.
     */
    private static final int TAG_PERMISSION = 0X03FF;

    /**
     * Last non-null price result. submitOrderSuccess reads its total price for both the pay and
     * total amounts, so a price must have arrived before an order can succeed.
     */
    private OrderPriceBean orderPriceBean; // 订单价格对象

    /**
     * Stays -1 until setOrderInfo sets it from the time text, and is passed as-is to submitOrder.
     */
    private int  orderType = -1; // 0 为立即取件 1 为稍后取件

    /**
     * Order matters here. getOrderInfo fills postAddress, acceptAddress and weight, and
     * getOrderPrice dereferences all three, so swapping the two calls would fail on null.
     */
    @Override
    protected void logic() {
        // Also writes the Intent values into the views, which requires initViews to have bound
        // them beforehand.
        getOrderInfo();
        // Hides orderPrice until the first price arrives, so submit is blocked until then.
        getOrderPrice();
    }

    /**
     * Every listener is this activity. A newly added clickable view also needs a matching case in
     * onClick, or its clicks fall through to the default branch.
     */
    @Override
    protected void setAllClick() {
        btnSubmitOorder.setOnClickListener(this);
        back.setOnClickListener(this);

        addReceiver.setOnClickListener(this);
        reduceReceiver.setOnClickListener(this);

        toPhoneBook1.setOnClickListener(this);
        toPhoneBook2.setOnClickListener(this);
        toPhoneBook3.setOnClickListener(this);
        toPhoneBook4.setOnClickListener(this);

        toAddressActOne.setOnClickListener(this); // 添加收件人地址
        toAddressActTwo.setOnClickListener(this); // 添加收件人地址
        toAddressActThree.setOnClickListener(this); // 添加收件人地址

        // The map icon opens the route map only when a sender address exists (see the R.id.map
        // case).
        toAddressDetailAct.setOnClickListener(this); // 跳转到地图页面

        getPriceFailed.setOnClickListener(this);

        // The coupon screen is opened plainly and no result from it is read here.
        toCouponAct.setOnClickListener(this); // 跳转到优惠券界面
    }

    /**
     * Binds every view field by id. Each later method that touches a view assumes this has already
     * run, and the casts fail at runtime if the layout's view types change.
     */
    @Override
    protected void initViews() {
        txtPostAddress = (TextView) findViewById(R.id.post_address); // 寄件人地址
        btnSubmitOorder = (Button) findViewById(R.id.btn_submit_order); //确认下单
        addReceiver = (RelativeLayout) findViewById(R.id.add_accept_person);//添加收件人
        toCouponAct = (RelativeLayout) findViewById(R.id.to_coupon_act);
        reduceReceiver = (RelativeLayout) findViewById(R.id.reduce_accept_person); // 减少收件人
        receiverOne = (LinearLayout) findViewById(R.id.receiver_one); //收件人1
        receiverTwo = (LinearLayout) findViewById(R.id.receiver_two); //收件人2
        receiverThree = (LinearLayout) findViewById(R.id.receiver_three); //收件人3
        receiverOneName = (EditText) findViewById(R.id.tv_name1); //收件人1姓名
        receiverTwoName = (EditText) findViewById(R.id.tv_name2); //收件人2姓名
        receiverThreeName = (EditText) findViewById(R.id.tv_name3); //收件人3姓名

        receiverOnePhone = (EditText) findViewById(R.id.tv_number1); // 收件人1电话
        receiverTwoPhone = (EditText) findViewById(R.id.tv_number2); //收件人2电话
        receiverThreePhone = (EditText) findViewById(R.id.tv_number3); //收件人3电话

        toPhoneBook1 = (ImageView) findViewById(R.id.to_phone_book_1); // 跳转到通讯录
        toPhoneBook2 = (ImageView) findViewById(R.id.to_phone_book_2);
        toPhoneBook3 = (ImageView) findViewById(R.id.to_phone_book_3);
        toPhoneBook4 = (ImageView) findViewById(R.id.to_phone_book_4);

        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtDistance = (TextView) findViewById(R.id.txt_distance);
        txtWeight = (TextView) findViewById(R.id.txt_weight);
        txtPayPrice = (TextView) findViewById(R.id.txt_pay_price);
        txtPickerTime = (TextView) findViewById(R.id.txt_picker_time);

        txtAcceptAddress = (TextView) findViewById(R.id.accept_address); // 收件人1 地址
        txtAcceptAddressTwo = (TextView) findViewById(R.id.accept_address_two); // 收件人2 地址
        txtAcceptAddressThree = (TextView) findViewById(R.id.accept_address_three); // 收件人3 地址

        toAddressActOne = (RelativeLayout) findViewById(R.id.accept_address_activity); // 添加地址跳转
        toAddressActTwo = (RelativeLayout) findViewById(R.id.accept_address_activity_two); // 添加地址跳转2
        toAddressActThree = (RelativeLayout) findViewById(R.id.accept_address_activity_three); // 添加地址跳转3

        goodsNameOne = (EditText) findViewById(R.id.goods_name_one); //物品名称1
        goodsNameTwo = (EditText) findViewById(R.id.goods_name_two); //物品名称2
        goodsNameThree = (EditText) findViewById(R.id.goods_name_three); //物品名称3

        goodsMarkerOne = (EditText) findViewById(R.id.goods_marker_one); //物品备注
        goodsMarkerTwo = (EditText) findViewById(R.id.goods_marker_two); //物品备注2号
        goodsMarkerThree = (EditText) findViewById(R.id.goods_marker_three); //物品备注3号

        // orderPrice visibility is the gate checked by doSubmitOrder.
        orderPrice = (LinearLayout) findViewById(R.id.order_price);
        // Shown at the start of every price request and hidden in both branches of setOrderPrice.
        loadingView = (RelativeLayout) findViewById(R.id.loading_view);

        toAddressDetailAct = (ImageView) findViewById(R.id.map);

        // Shown only when setOrderPrice receives null. Tapping it repeats getOrderPrice.
        getPriceFailed = (TextView) findViewById(R.id.get_price_failed);

        post_name =(EditText) findViewById(R.id.post_name);
        post_tel = (EditText) findViewById(R.id.post_tel);

        back = (ImageView) findViewById(R.id.back);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_submit_order);

        // The activity is passed twice, once as context and once as the ISubmitOrderView the
        // presenter calls back into.
        submitOrderCompl = new SubmitOrderCompl(this,this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The indexes passed to the presenter (1 to 3 for
        // receivers, 4 for the sender) reach addReceiverInfo and addReceiverAddress, whose
        // branches are keyed on the same numbers.
        switch (view.getId()){
            case R.id.btn_submit_order:
                doSubmitOrder();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.accept_address_activity: // 添加收件人地址
                // Index 1 matches the first branch of addReceiverAddress, which stores the pick in
                // acceptAddress and reprices.
                submitOrderCompl.toAddressChooseAct(1);
                break;
            case R.id.accept_address_activity_two : //添加收件人地址
                submitOrderCompl.toAddressChooseAct(2);
                break;
            case R.id.accept_address_activity_three : //添加收件人地址
                submitOrderCompl.toAddressChooseAct(3);
                break;

            case R.id.get_price_failed:
                // Retries the estimate after a failure. getOrderPrice resets the loading and price
                // views before sending the request again.
                getOrderPrice(); // 重新获取订单价格
                break;

            // ------------------ 收件人1 点击跳转的通讯录
            case R.id.to_phone_book_1 : // 首先要判断要求权限
                // The contact picker opens only when READ_CONTACTS is already granted. Otherwise
                // this tap asks for the permission, and the user taps again after granting it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
                    // 此时不再申请权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        //申请权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
                    }
                } else {
                    // Index 1 routes the picked contact's name and number into receiver 1's fields
                    // through addReceiverInfo.
                    submitOrderCompl.toPhoneBook(1);
                }
                // Without this break, the receiver 2 case would also run.
                break;
            // ------------------ 收件人2 点击跳转的通讯录
            case R.id.to_phone_book_2 :// 首先要判断要求权限
                // Same permission flow as receiver 1, with a different index passed to the picker.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
                    // 此时不再申请权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        //申请权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
                    }
                } else {
                    // Index 2 fills receiver 2's name and phone.
                    submitOrderCompl.toPhoneBook(2);
                }
                break;

            // ------------------ 收件人3 点击跳转的通讯录
            case R.id.to_phone_book_3 : // 首先要判断要求权限
                // Same permission flow again, for the third receiver slot.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
                    // 此时不再申请权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        //申请权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
                    }
                } else {
                    // Index 3 fills receiver 3's name and phone.
                    submitOrderCompl.toPhoneBook(3);
                }
                break;
            // ------------------ 发件人 点击跳转的通讯录
            case R.id.to_phone_book_4 :
                // The sender's picker is opened directly. Index 4 is not 1, 2 or 3, so
                // addReceiverInfo writes the result into post_name and post_tel.
                submitOrderCompl.toPhoneBook(4); // 跳转到通讯录界面
                break;

            // --------------------- 增加收件人
            case R.id.add_accept_person : // 添加收件人
                // The presenter owns the receiver count and reports the new size through
                // refreshReceiverList, which shows the slot and reprices.
                submitOrderCompl.addReceiver();
                break;

            // --------------------- 减少收件人
            case R.id.reduce_accept_person :
                // The presenter lowers the count and calls refreshReceiverList, which clears the
                // removed slot's inputs and address.
                submitOrderCompl.reduceReceiver();
                break;

            // -------------------- 跳转优惠券
            case R.id.to_coupon_act: // 跳转优惠券界面
                // No request code is used, so nothing from the coupon screen comes back through
                // onActivityResult.
                startActivity(new Intent(this,CouponListAct.class));
                break;

            case R.id.map :
                // Collects only the receivers that have a chosen address, in slot order 1, 2, 3.
                // For example, with receivers 1 and 3 set, the list holds two entries.
                List<AddressChooseModel> acceptList = new ArrayList<>(); // 填入收件人地址们
                if(acceptAddress != null )
                    acceptList.add(acceptAddress);

                if(acceptAddressTwo != null)
                    acceptList.add(acceptAddressTwo);

                if(acceptAddressThree != null)
                    acceptList.add(acceptAddressThree);

                // Without a sender address the tap does nothing.
                if(postAddress != null)
                    submitOrderCompl.toAddressMapAct(acceptList,postAddress);

                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only TAG_PERMISSION is handled. Any other request code reaches the default branch.
        switch (requestCode) {
            // A granted result opens nothing by itself, so the user must tap a contact button
            // again to reach the picker.
            case TAG_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
            break;
            default:
                break;
        }
    }




    /**
     * Validates the form for the current receiver count and submits. The checks run in order: a
     * price must be loaded, the sender name and phone must be set, then the per-receiver
     * addresses, phones, goods names and names. Each failed check shows a short toast and stops.
     * On success it builds position-aligned arrays (index 0 is receiver 1), rebuilds
     * receiverBeanList, calls submitOrder and stores the sender and each receiver in address
     * history.
     */
    private void doSubmitOrder(){

            // orderPrice is GONE while a price request is pending or after it failed, so
            // submission waits for a successful setOrderPrice.
            if( orderPrice.getVisibility() == View.GONE)
                ToastUtils.showShortToast(this,"请重新获取预估价格");
            else{
                // The count comes from the presenter, not from the visible layouts. Any value
                // other than 1 or 2 takes the three-receiver branch.
                int receiverSize = submitOrderCompl.getReceiverSize();   // 获取多少个收货人

                // trim() makes a name of only spaces count as empty. The receiver fields below are
                // tested without trimming.
                if(TextUtils.isEmpty(post_name.getText().toString().trim())) {
                    ToastUtils.showShortToast(this,"请输入寄件人姓名");
                    return;
                }
                if(TextUtils.isEmpty(post_tel.getText().toString().trim())) {
                    ToastUtils.showShortToast(this,"请输入寄件人电话");
                    return;
                }

                // Single-receiver path. The checks run in order: address text, phone format, goods
                // name, receiver name.
                if(receiverSize == 1){ // 证明只有一个收货人

                        // An empty address text means no address was chosen. acceptAddress is then
                        // used without a null check on the assumption that text and model were set
                        // together.
                        if(TextUtils.isEmpty(txtAcceptAddress.getText().toString()))
                            ToastUtils.showShortToast(this,"请选择收件地址");
                        else {

                            // Coordinates are converted to strings in arrays of length one,
                            // keeping the same layout that the two- and three-receiver paths use
                            // with more entries.
                            String[] latEnd = {String.valueOf(acceptAddress.getLatitude())};
                            String[] lngEnd = {String.valueOf(acceptAddress.getLongitude())};
                            String[] endAddress = {txtAcceptAddress.getText().toString()};

                            // The phone format check is delegated to
                            // GloabUtils.isPhoneNumberCorrect, and the number is sent exactly as
                            // typed.
                            if(!GloabUtils.isPhoneNumberCorrect(receiverOnePhone.getText().toString()))
                                ToastUtils.showShortToast(this,"请正确填写收件人手机号");
                            else {

                                // tel[i], packageName[i], endBuilding[i], reaName[i], marker[i],
                                // latEnd[i] and lngEnd[i] must all describe the same receiver i.
                                String[] tel = {receiverOnePhone.getText().toString()};
                                if(TextUtils.isEmpty(goodsNameOne.getText().toString()))
                                    ToastUtils.showShortToast(this, "请填写物品名称");
                                else{
                                    // The goods name is sent untrimmed.
                                    String[] packageName = {goodsNameOne.getText().toString()};
                                    String[] endBuilding = {acceptAddress.getBuilding()};
                                    // In this branch a missing name stops with return. The
                                    // multi-receiver branches use an if/else for the same check
                                    // instead.
                                    if(TextUtils.isEmpty(receiverOneName.getText().toString())) {
                                        ToastUtils.showShortToast(this,"请填写收件人姓名");
                                        return;
                                    }
                                    String[] reaName = {receiverOneName.getText().toString()};

                                    // An empty remark becomes 无 directly in the EditText, so the
                                    // array below picks it up and the field keeps showing it if
                                    // the user comes back.
                                    if(TextUtils.isEmpty(goodsMarkerOne.getText().toString()))
                                        goodsMarkerOne.setText("无");

                                    // Read after the default above, so the remark array never
                                    // holds an empty string.
                                    String[] marker = {goodsMarkerOne.getText().toString()};

                                    /**
                                     *  下单时将收货人 填入 receiverBeanList
                                     */
                                    receiverBeanList = new ArrayList<>();
                                    // The bean kept for the payment screen carries only the
                                    // address text, name, phone and goods name. Remark and
                                    // coordinates go only to submitOrder.
                                    OrderInfoBean.ReceiverBean receiverBean = new OrderInfoBean.ReceiverBean();
                                    receiverBean.setReceiverAddress(txtAcceptAddress.getText().toString());
                                    receiverBean.setReceiverName(receiverOneName.getText().toString());
                                    receiverBean.setReceiverTel(receiverOnePhone.getText().toString());
                                    receiverBean.setGoodsName(goodsNameOne.getText().toString());

                                    // The submitOrder call below parses distance and price with
                                    // Double.valueOf. For example, a distance formatted as .6 by
                                    // setOrderPrice parses to 0.6, while a null or non-numeric
                                    // string throws. The city code from LocationUtils is likewise
                                    // parsed with Long.valueOf.
                                    receiverBeanList.add(receiverBean);

                                    // 开始填写
                                    submitOrderCompl.submitOrder(
                                            String.valueOf(postAddress.getLongitude()),
                                            String.valueOf(postAddress.getLatitude()),
                                            lngEnd, // 收货人经度
                                            latEnd, //收货人纬度
                                            txtPostAddress.getText().toString(), // 寄件人地址
                                            endAddress, // 收货人地址
                                            tel,    //收件人电话
                                            packageName, // 物品名称
                                            marker, // 物品备注
                                            postAddress.getBuilding(), // 建筑物
                                            endBuilding,                // 建筑物
                                            Double.valueOf(distance),   // 距离
                                            Double.valueOf(price),     // 价格
                                            time,                      // 预计取件时间
                                            Long.valueOf(LocationUtils.getInstance().getCurrentLocation().getCityCode()),
                                            reaName,        // 收货人姓名
                                            weight,    // 重量
                                            orderType,                    // 0 为立即取件 1 为稍后取件
                                            post_name.getText().toString(),
                                            post_tel.getText().toString()
                                    );

                                    // After the submitOrder call, the sender goes into address
                                    // history. It stores the displayed address text, which may
                                    // include the "-detail" suffix, together with the building and
                                    // coordinates.
                                    DBbean dBbean = new DBbean();
                                    dBbean.setTel(post_tel.getText().toString());
                                    dBbean.setName(post_name.getText().toString());
                                    dBbean.setAddress(txtPostAddress.getText().toString());
                                    dBbean.setBuilding(postAddress.getBuilding());
                                    dBbean.setLatitude(postAddress.getLatitude());
                                    dBbean.setLongtitude(postAddress.getLongitude());
                                    DbUtil.writeHistoryAddress(this, dBbean);
                                    //--------------------------------------------------------

                                    DBbean dBbean1 = new DBbean();
                                    dBbean1.setTel(receiverOnePhone.getText().toString());
                                    dBbean1.setName(receiverOneName.getText().toString());
                                    // Receivers are stored with acceptAddress.getAddress(),
                                    // without the detail part that the address TextView may show.
                                    dBbean1.setAddress(acceptAddress.getAddress());
                                    dBbean1.setBuilding(acceptAddress.getBuilding());
                                    dBbean1.setLatitude(acceptAddress.getLatitude());
                                    dBbean1.setLongtitude(acceptAddress.getLongitude());
                                    DbUtil.writeHistoryAddress(this,dBbean1);
                                    //---------------------------------------------------------------


                                }
                            }
                        }
                }
                else if(receiverSize == 2){// 证明有两个收货人

                    // Both address texts must be set before either receiver's model is read, which
                    // keeps acceptAddressTwo in use only after it was chosen.
                    if(  TextUtils.isEmpty(txtAcceptAddress.getText().toString()) // 判断地址是否为空
                            || TextUtils.isEmpty(txtAcceptAddressTwo.getText().toString()) )
                        ToastUtils.showShortToast(this,"请选择收件地址");
                    else {
                        // Position 0 is receiver 1 and position 1 is receiver 2 in every array
                        // built in this branch.
                        String[] latEnd = {String.valueOf(acceptAddress.getLatitude()),
                                String.valueOf(acceptAddressTwo.getLatitude())};
                        String[] lngEnd = {String.valueOf(acceptAddress.getLongitude()),
                                String.valueOf(acceptAddressTwo.getLongitude())};
                        String[] endAddress = {txtAcceptAddress.getText().toString(),
                                txtAcceptAddressTwo.getText().toString()};

                        // Both numbers are checked together. If either fails, the single toast in
                        // the else at the end of this branch is shown.
                        if(GloabUtils.isPhoneNumberCorrect(receiverOnePhone.getText().toString())
                                && GloabUtils.isPhoneNumberCorrect(receiverTwoPhone.getText().toString())) {

                            String[] tel = {receiverOnePhone.getText().toString(),
                                    receiverTwoPhone.getText().toString()};

                            // Either goods name being empty blocks the submit, and the toast does
                            // not say which one.
                            if(TextUtils.isEmpty(goodsNameOne.getText().toString())
                                    || TextUtils.isEmpty(goodsNameTwo.getText().toString()))
                                ToastUtils.showShortToast(this, "请填写物品名称");
                            else{
                                String[] packageName = {goodsNameOne.getText().toString(),goodsNameTwo.getText().toString()};
                                String[] endBuilding = {acceptAddress.getBuilding(),acceptAddressTwo.getBuilding()};

                                // Names are checked after goods, and the one toast covers both
                                // receivers.
                                if(TextUtils.isEmpty(receiverOneName.getText().toString())
                                        || TextUtils.isEmpty(receiverTwoName.getText().toString()))
                                    ToastUtils.showShortToast(this,"请填写收件人姓名");
                                else{
                                    String[] reaName = {receiverOneName.getText().toString(),receiverTwoName.getText().toString()};
                                    // Each remark is defaulted separately, so one filled and one
                                    // empty remark give the filled text plus 无.
                                    if(TextUtils.isEmpty(goodsMarkerOne.getText().toString()))
                                        goodsMarkerOne.setText("无");
                                    if(TextUtils.isEmpty(goodsMarkerTwo.getText().toString()))
                                        goodsMarkerTwo.setText("无");

                                    String[] marker = {goodsMarkerOne.getText().toString(),
                                            goodsMarkerTwo.getText().toString()};

                                    /**
                                     *  下单时将收货人 填入 receiverBeanList
                                     */
                                    receiverBeanList = new ArrayList<>();
                                    // Built in slot order so that receiverBeanList matches the
                                    // positions used in the arrays.
                                    OrderInfoBean.ReceiverBean receiverBean = new OrderInfoBean.ReceiverBean();
                                    receiverBean.setReceiverAddress(txtAcceptAddress.getText().toString());
                                    receiverBean.setReceiverName(receiverOneName.getText().toString());
                                    receiverBean.setReceiverTel(receiverOnePhone.getText().toString());
                                    receiverBean.setGoodsName(goodsNameOne.getText().toString());

                                    OrderInfoBean.ReceiverBean receiverBeanTwo = new OrderInfoBean.ReceiverBean();
                                    receiverBeanTwo.setReceiverAddress(txtAcceptAddressTwo.getText().toString());
                                    receiverBeanTwo.setReceiverName(receiverTwoName.getText().toString());
                                    receiverBeanTwo.setReceiverTel(receiverTwoPhone.getText().toString());
                                    receiverBeanTwo.setGoodsName(goodsNameTwo.getText().toString());


                                    // Adding in this order keeps receiver 1 first on the payment
                                    // screen.
                                    receiverBeanList.add(receiverBean);
                                    receiverBeanList.add(receiverBeanTwo);

                                    // 开始填写
                                    submitOrderCompl.submitOrder(

                                            String.valueOf(postAddress.getLongitude()),
                                            String.valueOf(postAddress.getLatitude()),
                                            lngEnd, // 收货人经度
                                            latEnd, //收货人纬度
                                            txtPostAddress.getText().toString(), // 寄件人地址
                                            endAddress, // 收货人地址
                                            tel,    //收件人电话
                                            packageName, // 物品名称
                                            marker, // 物品备注
                                            postAddress.getBuilding(), // 建筑物
                                            endBuilding,                // 建筑物
                                            Double.valueOf(distance),   // 距离
                                            Double.valueOf(price),     // 价格
                                            time,                      // 预计取件时间
                                            Long.valueOf(LocationUtils.getInstance().getCurrentLocation().getCityCode()),
                                            reaName,        // 收货人姓名
                                            weight,    // 重量
                                            orderType,                    // 0 为立即取件 1 为稍后取件
                                            post_name.getText().toString(),
                                            post_tel.getText().toString()
                                    );

                                    // History is written for the sender and both receivers, in the
                                    // same way as the single-receiver path.
                                    DBbean dBbean = new DBbean();
                                    dBbean.setTel(post_tel.getText().toString());
                                    dBbean.setName(post_name.getText().toString());
                                    dBbean.setAddress(txtPostAddress.getText().toString());
                                    dBbean.setBuilding(postAddress.getBuilding());
                                    dBbean.setLatitude(postAddress.getLatitude());
                                    dBbean.setLongtitude(postAddress.getLongitude());
                                    DbUtil.writeHistoryAddress(this, dBbean);
                                    //--------------------------------------------------------

                                    DBbean dBbean1 = new DBbean();
                                    dBbean1.setTel(receiverOnePhone.getText().toString());
                                    dBbean1.setName(receiverOneName.getText().toString());
                                    dBbean1.setAddress(acceptAddress.getAddress());
                                    dBbean1.setBuilding(acceptAddress.getBuilding());
                                    dBbean1.setLatitude(acceptAddress.getLatitude());
                                    dBbean1.setLongtitude(acceptAddress.getLongitude());
                                    DbUtil.writeHistoryAddress(this,dBbean1);
                                    //---------------------------------------------------------------

                                    DBbean dBbean2 = new DBbean();
                                    // Receiver 2 is saved from acceptAddressTwo's base address and
                                    // coordinates.
                                    dBbean2.setTel(receiverTwoPhone.getText().toString());
                                    dBbean2.setName(receiverTwoName.getText().toString());
                                    dBbean2.setAddress(acceptAddressTwo.getAddress());
                                    dBbean2.setBuilding(acceptAddressTwo.getBuilding());
                                    dBbean2.setLatitude(acceptAddressTwo.getLatitude());
                                    dBbean2.setLongtitude(acceptAddressTwo.getLongitude());
                                    DbUtil.writeHistoryAddress(this,dBbean2);
                                   // ----------------------------------------------------

                                }
                            }
                        }
                        else{
                            // Reached when either phone fails isPhoneNumberCorrect.
                            ToastUtils.showShortToast(this,"请正确填写收件人手机号");
                        }


                    }
                }
                else{ // 证明有三个收货人
                    // Three-receiver path. The checks run in the same order as the two-receiver
                    // path, with one more slot each time.
                    if(  TextUtils.isEmpty(txtAcceptAddress.getText().toString()) // 判断地址是否为空
                            || TextUtils.isEmpty(txtAcceptAddressTwo.getText().toString())
                            || TextUtils.isEmpty(txtAcceptAddressThree.getText().toString())
                            )
                        ToastUtils.showShortToast(this,"请选择收件地址");
                    else {
                        // The trailing commas inside these initializers are legal Java and add no
                        // element, so each array has length 3.
                        String[] latEnd = {String.valueOf(acceptAddress.getLatitude()),
                                String.valueOf(acceptAddressTwo.getLatitude()),
                                String.valueOf(acceptAddressThree.getLatitude()),};
                        String[] lngEnd = {String.valueOf(acceptAddress.getLongitude()),
                                String.valueOf(acceptAddressTwo.getLongitude()),
                                String.valueOf(acceptAddressThree.getLongitude()),};
                        String[] endAddress = {txtAcceptAddress.getText().toString(),
                                txtAcceptAddressTwo.getText().toString(),
                                txtAcceptAddressThree.getText().toString()};

                        // All three numbers must pass, otherwise the toast in the else at the end
                        // of this branch is shown.
                        if(GloabUtils.isPhoneNumberCorrect(receiverOnePhone.getText().toString())
                                && GloabUtils.isPhoneNumberCorrect(receiverTwoPhone.getText().toString())
                                && GloabUtils.isPhoneNumberCorrect(receiverThreePhone.getText().toString())) {

                            String[] tel = {receiverOnePhone.getText().toString(),
                                    receiverTwoPhone.getText().toString(),
                                    receiverThreePhone.getText().toString()};

                            if(TextUtils.isEmpty(goodsNameOne.getText().toString())
                                    || TextUtils.isEmpty(goodsNameTwo.getText().toString())
                                    || TextUtils.isEmpty(goodsNameThree.getText().toString()))
                                ToastUtils.showShortToast(this, "请填写物品名称");
                            else{
                                String[] packageName = {goodsNameOne.getText().toString(),
                                        goodsNameTwo.getText().toString(),
                                        goodsNameThree.getText().toString()};
                                String[] endBuilding = {acceptAddress.getBuilding(),
                                        acceptAddressTwo.getBuilding(),
                                        acceptAddressThree.getBuilding()};

                                // One empty name among the three blocks the submit.
                                if(TextUtils.isEmpty(receiverOneName.getText().toString())
                                        || TextUtils.isEmpty(receiverTwoName.getText().toString())
                                        || TextUtils.isEmpty(receiverThreeName.getText().toString()))
                                    ToastUtils.showShortToast(this,"请填写收件人姓名");
                                else{
                                    String[] reaName = {receiverOneName.getText().toString(),
                                            receiverTwoName.getText().toString(),
                                            receiverThreeName.getText().toString()};
                                    if(TextUtils.isEmpty(goodsMarkerOne.getText().toString()))
                                        goodsMarkerOne.setText("无");
                                    if(TextUtils.isEmpty(goodsMarkerTwo.getText().toString()))
                                        goodsMarkerTwo.setText("无");
                                    if(TextUtils.isEmpty(goodsMarkerThree.getText().toString()))
                                        goodsMarkerThree.setText("无");

                                    String[] marker = {goodsMarkerOne.getText().toString(),
                                            goodsMarkerTwo.getText().toString(),
                                            goodsMarkerThree.getText().toString()};
                                            /**
                                             *  下单时将收货人 填入 receiverBeanList
                                             */
                                    receiverBeanList = new ArrayList<>();
                                    // Three beans are built in slot order, matching the array
                                    // positions sent to submitOrder.
                                    OrderInfoBean.ReceiverBean receiverBean = new OrderInfoBean.ReceiverBean();
                                    receiverBean.setReceiverAddress(txtAcceptAddress.getText().toString());
                                    receiverBean.setReceiverName(receiverOneName.getText().toString());
                                    receiverBean.setReceiverTel(receiverOnePhone.getText().toString());
                                    receiverBean.setGoodsName(goodsNameOne.getText().toString());

                                    OrderInfoBean.ReceiverBean receiverBeanTwo = new OrderInfoBean.ReceiverBean();
                                    receiverBeanTwo.setReceiverAddress(txtAcceptAddressTwo.getText().toString());
                                    receiverBeanTwo.setReceiverName(receiverTwoName.getText().toString());
                                    receiverBeanTwo.setReceiverTel(receiverTwoPhone.getText().toString());
                                    receiverBeanTwo.setGoodsName(goodsNameTwo.getText().toString());


                                    OrderInfoBean.ReceiverBean receiverBeanThree = new OrderInfoBean.ReceiverBean();
                                    receiverBeanThree.setReceiverAddress(txtAcceptAddressThree.getText().toString());
                                    receiverBeanThree.setReceiverName(receiverThreeName.getText().toString());
                                    receiverBeanThree.setReceiverTel(receiverThreePhone.getText().toString());
                                    receiverBeanThree.setGoodsName(goodsNameThree.getText().toString());


                                    // The list ends with exactly three entries, in the order
                                    // receiver 1, 2, 3.
                                    receiverBeanList.add(receiverBean);
                                    receiverBeanList.add(receiverBeanTwo);
                                    receiverBeanList.add(receiverBeanThree);

                                    // 开始填写
                                    submitOrderCompl.submitOrder(
                                            String.valueOf(postAddress.getLongitude()),
                                            String.valueOf(postAddress.getLatitude()),
                                            lngEnd, // 收货人经度
                                            latEnd, //收货人纬度
                                            txtPostAddress.getText().toString(), // 寄件人地址
                                            endAddress, // 收货人地址
                                            tel,    //收件人电话
                                            packageName, // 物品名称
                                            marker, // 物品备注
                                            postAddress.getBuilding(), // 建筑物
                                            endBuilding,                // 建筑物
                                            Double.valueOf(distance),   // 距离
                                            Double.valueOf(price),     // 价格
                                            orderTime,                      // 预计取件时间
                                            Long.valueOf(LocationUtils.getInstance().getCurrentLocation().getCityCode()),
                                            reaName,        // 收货人姓名
                                            weight,    // 重量
                                            orderType,                    // 0 为立即取件 1 为稍后取件
                                            post_name.getText().toString(),
                                            post_tel.getText().toString()
                                    );

                                    // Four history rows are written in total here: the sender and
                                    // then each of the three receivers.
                                    DBbean dBbean = new DBbean();
                                    dBbean.setTel(post_tel.getText().toString());
                                    dBbean.setName(post_name.getText().toString());
                                    dBbean.setAddress(txtPostAddress.getText().toString());
                                    dBbean.setBuilding(postAddress.getBuilding());
                                    dBbean.setLatitude(postAddress.getLatitude());
                                    dBbean.setLongtitude(postAddress.getLongitude());
                                    DbUtil.writeHistoryAddress(this, dBbean);
                                    //--------------------------------------------------------

                                    DBbean dBbean1 = new DBbean();
                                    dBbean1.setTel(receiverOnePhone.getText().toString());
                                    dBbean1.setName(receiverOneName.getText().toString());
                                    dBbean1.setAddress(acceptAddress.getAddress());
                                    dBbean1.setBuilding(acceptAddress.getBuilding());
                                    dBbean1.setLatitude(acceptAddress.getLatitude());
                                    dBbean1.setLongtitude(acceptAddress.getLongitude());
                                    DbUtil.writeHistoryAddress(this,dBbean1);
                                    //---------------------------------------------------------------

                                    DBbean dBbean2 = new DBbean();
                                    dBbean2.setTel(receiverTwoPhone.getText().toString());
                                    dBbean2.setName(receiverTwoName.getText().toString());
                                    dBbean2.setAddress(acceptAddressTwo.getAddress());
                                    dBbean2.setBuilding(acceptAddressTwo.getBuilding());
                                    dBbean2.setLatitude(acceptAddressTwo.getLatitude());
                                    dBbean2.setLongtitude(acceptAddressTwo.getLongitude());
                                    DbUtil.writeHistoryAddress(this,dBbean2);
                                    //-----------------------------------------------------------------

                                    DBbean dBbean3 = new DBbean();
                                    // Receiver 3 is saved from acceptAddressThree, which must be
                                    // non-null because its address text was non-empty.
                                    dBbean3.setTel(receiverThreePhone.getText().toString());
                                    dBbean3.setName(receiverThreeName.getText().toString());
                                    dBbean3.setAddress(acceptAddressThree.getAddress());
                                    dBbean3.setBuilding(acceptAddressThree.getBuilding());
                                    dBbean3.setLatitude(acceptAddressThree.getLatitude());
                                    dBbean3.setLongtitude(acceptAddressThree.getLongitude());
                                    DbUtil.writeHistoryAddress(this,dBbean3);


                                }
                            }
                        }
                        else{
                            // Reached when any of the three phones fails the format check.
                            ToastUtils.showShortToast(this,"请正确填写收件人手机号");
                        }


                    }




                }
        }
    }

    /**
     *  根据收货人数量，重置UI
     * @param size 收货人数量
     */
    @Override
    public void refreshReceiverList(int size) {
        // Called by the presenter with the new receiver count. Going from 3 to 2 hides slot 3,
        // clears its inputs and nulls acceptAddressThree, so the price request below takes the
        // two-receiver branch.
        if(size == 2){ // 两个收货人
            receiverTwo.setVisibility(View.VISIBLE);
            receiverThree.setVisibility(View.GONE);
            addReceiver.setVisibility(View.VISIBLE);
            reduceReceiver.setVisibility(View.VISIBLE);
            // Nulling the model keeps getOrderPrice and the map list from counting the removed
            // receiver.
            acceptAddressThree = null;
            receiverThreeName.setText("");
            receiverThreePhone.setText("");
            goodsNameThree.setText("");
            goodsMarkerThree.setText("");
            txtAcceptAddressThree.setText("");
        }
        else if (size == 3){// 三个收货人
            // Only shows slot 3. Its inputs and address were already cleared when the count last
            // dropped to 2.
            receiverThree.setVisibility(View.VISIBLE);
            addReceiver.setVisibility(View.GONE);
            reduceReceiver.setVisibility(View.VISIBLE);
        }
        else if( size == 1){    // 只有一个收货人
            reduceReceiver.setVisibility(View.GONE);
            receiverTwo.setVisibility(View.GONE);
            addReceiver.setVisibility(View.VISIBLE);
            acceptAddressTwo = null;
            receiverTwoName.setText("");
            receiverTwoPhone.setText("");
            goodsNameTwo.setText("");
            goodsMarkerTwo.setText("");
            txtAcceptAddressTwo.setText("");
        }

        // 重新获取价格
        getOrderPrice();

    }

    /**
     *  添加收货人、寄件人信息
     *  index 1 为收加人1 ，index 2 为收货人2， index 3 为收货人 3 ， index 0/其他 为寄件人
     */
    @Override
    public void addReceiverInfo(String[] phoneContacts,int index) {
        // phoneContacts holds the name at [0] and the number at [1], so it needs at least two
        // entries. Only the number is normalized with TrimPhoneUtil.trimTelNum.
        String tel = TrimPhoneUtil.trimTelNum(phoneContacts[1]);

        // The index values match those passed to toPhoneBook in onClick: 1 to 3 for receivers.
        if(index == 1){
            receiverOneName.setText(phoneContacts[0]);
            receiverOnePhone.setText(tel);
        }
        else if(index == 2){
            receiverTwoName.setText((phoneContacts[0]));
            receiverTwoPhone.setText(tel);
        }
        else if(index == 3){
            receiverThreeName.setText((phoneContacts[0]));
            receiverThreePhone.setText(tel);
        }
        else{   // 添加的是寄件人信息
            // Any other index fills the sender fields, which is how button 4's index 4 ends up
            // here.
            post_name.setText(phoneContacts[0]);
            post_tel.setText(tel);
        }
    }

    /**
     * 添加收货人地址
     * index 1 为收货人地址1
     * index 2 为收货人地址2
     * 其他为收货人地址3
     */
    @Override
    public void addReceiverAddress(AddressChooseModel acceptAddress, int index) {

        // Stores the picked address model in the slot's field and shows the address, followed by
        // "-" and the detail text when a detail exists. A null model changes nothing, yet a new
        // price is still requested at the end.
        if(index == 1){
            if(acceptAddress != null ){
                this.acceptAddress = acceptAddress; // 填写收货人1地址
                // For example, with address A and detail 3F the text shows A-3F, while history
                // later stores only A.
                if(TextUtils.isEmpty(acceptAddress.getDetailAddress()))
                    txtAcceptAddress.setText(acceptAddress.getAddress());
                else
                    txtAcceptAddress.setText(acceptAddress.getAddress() + "-" + acceptAddress.getDetailAddress());
            }
        }
        else if(index == 2){
            if(acceptAddress != null ){
                this.acceptAddressTwo = acceptAddress; // 填写收货人2地址

                if(TextUtils.isEmpty(acceptAddress.getDetailAddress()))
                    txtAcceptAddressTwo.setText(acceptAddress.getAddress());
                else
                    txtAcceptAddressTwo.setText(acceptAddress.getAddress() + "-" + acceptAddress.getDetailAddress());
            }
        }
        else{ // 收货人3地址
            // Any index other than 1 or 2 is treated as receiver 3.
            if(acceptAddress != null ){
                this.acceptAddressThree = acceptAddress; // 填写收货人3地址

                if(TextUtils.isEmpty(acceptAddress.getDetailAddress()))
                    txtAcceptAddressThree.setText(acceptAddress.getAddress());
                else
                    txtAcceptAddressThree.setText(acceptAddress.getAddress() + "-" + acceptAddress.getDetailAddress());
            }
        }

        // Runs on every call, including a null pick, so the price display always resets to
        // loading.
        getOrderPrice(); // 重新获取订单价格
    }

    /**
     *  根据收货人地址，重新获取订单价格
     */
    private void getOrderPrice(){

        // Puts the screen into the loading state and sends one price request. Hiding orderPrice
        // here blocks doSubmitOrder until setOrderPrice shows it again. The four if blocks test
        // the null state of acceptAddressTwo and acceptAddressThree, and those four combinations
        // exclude each other, so exactly one request goes out. Each request requires non-null
        // acceptAddress and postAddress, a numeric weight and a current location with a city code.
        loadingView.setVisibility(View.VISIBLE);
        orderPrice.setVisibility(View.GONE);
        txtPayPrice.setVisibility(View.GONE);
        getPriceFailed.setVisibility(View.GONE);

        // 证明有三个收货人
        if(acceptAddressTwo != null && acceptAddressThree != null){
            // Both extra receivers present: three coordinate pairs, in slot order.
            LogUtils.e("3");
            String[] latEnd = {String.valueOf(acceptAddress.getLatitude()),
                    String.valueOf(acceptAddressTwo.getLatitude()),
                    String.valueOf(acceptAddressThree.getLatitude())
            };
            String[] lngEnd = {
                    String.valueOf(acceptAddress.getLongitude()),
                    String.valueOf(acceptAddressTwo.getLongitude()),
                    String.valueOf(acceptAddressThree.getLongitude())
            };

            submitOrderCompl.getOrderPrice(
                Long.valueOf(LocationUtils.getInstance().getCurrentLocation().getCityCode()), // 城市编号
                postAddress.getLatitude(), //寄件人纬度
                postAddress.getLongitude(), // 寄件人经度
                latEnd, // 收货人纬度
                lngEnd, // 收货人经度
                Float.valueOf(weight) // 重量
            );
        }
        // 证明只有两个收货人
        if(acceptAddressThree == null && acceptAddressTwo != null){
            // Only receiver 2 present: receiver 1 and 2 are sent.
            LogUtils.e("2");
            String[] latEnd = {String.valueOf(acceptAddress.getLatitude()),
                    String.valueOf(acceptAddressTwo.getLatitude())};
            String[] lngEnd = {String.valueOf(acceptAddress.getLongitude()),
                    String.valueOf(acceptAddressTwo.getLongitude())};

            submitOrderCompl.getOrderPrice(
                    Long.valueOf(LocationUtils.getInstance().getCurrentLocation().getCityCode()), // 城市编号
                    postAddress.getLatitude(), //寄件人纬度
                    postAddress.getLongitude(), // 寄件人经度
                    latEnd, // 收货人纬度
                    lngEnd, // 收货人经度
                    Float.valueOf(weight) // 重量
            );

        }
        // Receiver 3 present without receiver 2: the request sends receiver 1 then receiver 3, so
        // the arrays still have length 2.
        if(acceptAddressThree != null && acceptAddressTwo == null){
            LogUtils.e("2");
            String[] latEnd = {String.valueOf(acceptAddress.getLatitude()),
                    String.valueOf(acceptAddressThree.getLatitude())};
            String[] lngEnd = {String.valueOf(acceptAddress.getLongitude()),
                    String.valueOf(acceptAddressThree.getLongitude())};

            submitOrderCompl.getOrderPrice(
                    Long.valueOf(LocationUtils.getInstance().getCurrentLocation().getCityCode()), // 城市编号
                    postAddress.getLatitude(), //寄件人纬度
                    postAddress.getLongitude(), // 寄件人经度
                    latEnd, // 收货人纬度
                    lngEnd, // 收货人经度
                    Float.valueOf(weight) // 重量
            );

        }
        // Only receiver 1: arrays of length one.
        if(acceptAddressThree == null && acceptAddressTwo == null){
            LogUtils.e("1");
            String[] latEnd = {String.valueOf(acceptAddress.getLatitude())};
            String[] lngEnd = {String.valueOf(acceptAddress.getLongitude())};

            // Float.valueOf parses the weight text on each call. For example, 2.5 becomes 2.5f.
            submitOrderCompl.getOrderPrice(
                    Long.valueOf(LocationUtils.getInstance().getCurrentLocation().getCityCode()), // 城市编号
                    postAddress.getLatitude(), //寄件人纬度
                    postAddress.getLongitude(), // 寄件人经度
                    latEnd, // 收货人纬度
                    lngEnd, // 收货人经度
                    Float.valueOf(weight) // 重量
            );
        }
    }


    /**
     * 设置订单价格
     */
    @Override
    public void setOrderPrice(OrderPriceBean orderPriceBean) {
        // Called by the presenter with the price result. Null means failure and shows the retry
        // text. A non-null result replaces orderPriceBean, distance and price, and shows the price
        // views again, which re-enables submission.
        if(orderPriceBean != null){

            this.orderPriceBean = orderPriceBean;
            loadingView.setVisibility(View.GONE);
            orderPrice.setVisibility(View.VISIBLE);
            txtPayPrice.setVisibility(View.VISIBLE);
            getPriceFailed.setVisibility(View.GONE);
            // The US symbols force '.' as the decimal separator whatever the device locale, which
            // keeps distance parseable by Double.valueOf. The pattern gives one decimal place and
            // no leading zero.
            DecimalFormat df = new DecimalFormat("#####.0", DecimalFormatSymbols.getInstance(Locale.US));

            // For example, a total distance of 12.34 gives 12.3 and 0.56 gives .6, and this string
            // is what submitOrder later receives.
            distance = df.format(orderPriceBean.getValue().getTotalDistance());
            // Below 1 the formatted text has no leading zero, so 0 is added for display only. 0.56
            // shows as 0.6 while distance itself stays .6.
            if(orderPriceBean.getValue().getTotalDistance()<1){    //判断为小数的时候补上个0，否则显示.6公里，很难看
                txtDistance.setText("距离：0"+distance+"公里");
            }else{
                txtDistance.setText("距离："+distance+"公里");
            }
            // The price string is the total price's default string form, later parsed back with
            // Double.valueOf at submit.
            price =  orderPriceBean.getValue().getTotalPrice()+"";
            // 支付价钱
            txtPayPrice.setText(orderPriceBean.getValue().getTotalPrice()+"元");
            // 总价
            txtPrice.setText("总价：" + orderPriceBean.getValue().getTotalPrice() + "元");
        }
        else{
                // On failure distance, price and orderPriceBean keep their previous values, but
                // orderPrice stays GONE, so the old values cannot be submitted.
                loadingView.setVisibility(View.GONE);
                orderPrice.setVisibility(View.GONE);
                getPriceFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置Loading
     */
    @Override
    public void setDialogLoadingShow(boolean visible) {
        // dialogLoading is not declared in this class. Its text is reset on every call, before
        // showing or hiding.
        dialogLoading.setLoadText("提交订单中...");
        if (visible) {
            dialogLoading.show();
        } else {
            // Cancels only when the dialog is showing, so calling hide twice is harmless here.
            if (dialogLoading.isShowing()) {
                dialogLoading.cancel();
            }
        }
    }

    /**
     * 下单成功，跳转到支付界面
     */
    @Override
    public void submitOrderSuccess(OrderCodeBean orderCodeBean) {

        // Packs the order for the payment screen, then closes this one. It relies on
        // orderPriceBean from the last successful price and on receiverBeanList from the last
        // doSubmitOrder.
        Intent in = new Intent(this,OrderPayAct.class);
        Bundle bundle = new Bundle(); // 存入订单的所有参数
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        // The pay and total amounts both come from the same total price.
        orderInfoBean.setPayPrice(orderPriceBean.getValue().getTotalPrice());  // 支付价格
        orderInfoBean.setTotalPrice(orderPriceBean.getValue().getTotalPrice()); // 订单价格
        orderInfoBean.setTime(time); // 取件时间
        orderInfoBean.setPostAddress(txtPostAddress.getText().toString());//寄件人地址
        orderInfoBean.setPostTel(post_tel.getText().toString()); // 寄件人电话
        // The list built in doSubmitOrder, in receiver slot order.
        orderInfoBean.setReceiverlist(receiverBeanList); // 收货人 bean
        orderInfoBean.setOrderCodeBean(orderCodeBean);
        orderInfoBean.setPostName(post_name.getText().toString());
        // The payment screen reads the bean back under the key orderInfo, so OrderInfoBean and
        // everything it holds must be Serializable.
        bundle.putSerializable("orderInfo",orderInfoBean);
        in.putExtras(bundle);

        startActivity(in);

        // Finishing removes this screen from the back stack, so going back from payment skips the
        // filled form.
        finish();
    }



    /**
     * 获取订单信息
     */
    private void getOrderInfo(){
        // The activity must be started with extras. setOrderInfo reads from the bundle without a
        // null check.
        Intent intent = getIntent();
        // getExtras can return null when no extras were added, and setOrderInfo would then fail on
        // its first read.
        Bundle bundle = intent.getExtras();
        setOrderInfo(bundle);
    }

    /**
     * 设置订单信息
     * @param bundle
     */
    private void setOrderInfo(Bundle bundle){

       // Reads the Intent bundle into the shared fields and shows the initial values. The keys
       // used are accept, post, weight, time, distance, price, postName, postTel, receiverName and
       // receiverTel. accept and post must hold AddressChooseModel objects.
       acceptAddress = (AddressChooseModel) bundle.getSerializable("accept");
       postAddress = (AddressChooseModel) bundle.getSerializable("post");
       weight = bundle.getString("weight");
       // time must be present, because equals is called on it directly.
       time = bundle.getString("time");
       // Compares the time text with the immediate-pickup label. A match gives orderType 0 and a
       // timestamp for now; any other text gives orderType 1 and is kept as the order time.
       if(time.equals("立即取件")){
           // Uses the device's default locale and time zone and produces month, day, hour and
           // minute, with no year.
           SimpleDateFormat formatter   =   new   SimpleDateFormat   ("MM月dd日 HH:mm");
           Date   curDate   =   new   Date(System.currentTimeMillis());
           orderTime = formatter.format(curDate);
           orderType = 0;
       }
       else{
           orderTime = time;
           orderType = 1;
       }

        // These starting values are shown until the first successful setOrderPrice replaces them.
        distance = bundle.getString("distance");
       price = bundle.getString("price");

        // Same display rule as addReceiverAddress: the address, plus "-" and the detail text when
        // a detail exists.
        if(acceptAddress != null ){
            if(TextUtils.isEmpty(acceptAddress.getDetailAddress()))
                txtAcceptAddress.setText(acceptAddress.getAddress());
            else
                txtAcceptAddress.setText(acceptAddress.getAddress() + "-" + acceptAddress.getDetailAddress());
        }
        if(postAddress != null ){
            if(TextUtils.isEmpty(postAddress.getDetailAddress()))
                txtPostAddress.setText(postAddress.getAddress());
            else
                txtPostAddress.setText(postAddress.getAddress() + "-" + postAddress.getDetailAddress());
        }

        // The two-argument getString returns the empty default when the key is missing, so these
        // fields start blank instead of null.
        post_name.setText(bundle.getString("postName",""));
        post_tel.setText(bundle.getString("postTel",""));

        receiverOneName.setText(bundle.getString("receiverName",""));
        receiverOnePhone.setText(bundle.getString("receiverTel",""));

        // Shows the values passed in by the caller. getOrderPrice, which logic calls next, hides
        // the price block until a fresh result arrives.
        txtDistance.setText("距离：" + distance + "千米");
        txtPrice.setText("总价：" + price + "元");
        txtPayPrice.setText(price + "元");
        txtWeight.setText("重量：" + weight + "公斤");
        txtPickerTime.setText(time);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data never reach the presenter, so a picker that returns without data
        // leaves the form unchanged.
        if(data != null)
            submitOrderCompl.onActivityResult(requestCode,resultCode,data);
    }
}
