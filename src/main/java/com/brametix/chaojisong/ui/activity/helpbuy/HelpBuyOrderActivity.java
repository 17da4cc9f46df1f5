/*
 * Builds and pays for an errand purchase order. The user picks a goods category from a grid,
 * writes a remark with tag shortcuts, and chooses where the goods are bought: a picked address
 * (mode 0) or the device location (mode 1). The user also sets the receiver, time, weight, goods
 * price and tip. Input changes post message 6 to uiHandler, and handleMessage then runs
 * validateInput and requestPrice so the shown total follows the inputs. Submitting creates the
 * order, stores orderNo, sets isPaying and opens the payment popup, whose choice goes to payOrder.
 * payOrder, EventBus updates and the onResume refresh can each close the screen and open the order
 * detail screen.
 */
package com.brametix.chaojisong.ui.activity.helpbuy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.HelpBuyBean;
import com.brametix.chaojisong.model.bean.HelpBuyItemBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.AddressBooksActivity;
import com.brametix.chaojisong.ui.activity.SelectCityActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.chaojisong.ui.activity.home.SenderReceiverActivity;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ColorUtils;
import unnamed.PriceInputDialog;
import unnamed.PayHandler;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.AlertDialogBuilder;
import unnamed.EventBus;
import unnamed.StringUtils;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.OrderPayPopup;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.TimeFormatter2;
import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.OrderPriceDialog;
import unnamed.CommonDialog;
import unnamed.WeightPickerPopup;
import unnamed.GoodsTypeAdapter;

/**
 * The activity is its own listener for clicks, grid items, handler messages, EventBus events and
 * the time, weight and price pickers, so all of those callbacks change the same fields below.
 */
public class HelpBuyOrderActivity extends BaseActivity implements View.OnClickListener,
        MvpContract.LoadingContract, AdapterView.OnItemClickListener,
        WeakHandler.ChooseCouponListener, EventBus.EventListener, TimePickerPopup.OnTimeClickListener,
        WeightPickerPopup.WeightSelectListener, PriceInputDialog.PriceListener {
    private static final String TAG = "HelpBuyOrderActivity";
    private GridView itemTypeGrid;//帮买商品类型表格
    private LinearLayout remarkContainer;//备注容器
    private EditText remarkEdit;//备注区域
    private TextView remarkCountText;//备注统计
    private TagFlowLayout tagFlowLayout;//快捷输入
    private SuperTextView appointLocationButton;
    private SuperTextView nearbyLocationButton;

    private LinearLayout buyAddressContent;//购买地址区域
    private TextView senderIconName;//发货人名
    private TextView senderAddressText;
    private TextView senderAddressContent;
    private SuperTextView senderBookButton;
    private LinearLayout consigneeContent;//收货人区域
    private TextView consigneeIconName;//收货人名
    private TextView consigneeAddressText;
    private TextView consigneeAddressContent;
    private SuperTextView receiverBookButton;

    private TextView timeTypeText;//取件类型
    private TextView timeNameText;//取件时间
    private TextView goodsPriceText;//商品价格
    private TextView goodsWeightText;//商品重量
    private TextView tipButton;//加小费
    private TextView couponButton;//优惠券

    private SuperTextView totalDesText;//预估费用描述
    private SuperTextView totalPriceText;//预估费用
    private SuperTextView totalPriceDetailButton;//费用明细按钮
    private SuperTextView submitButton;//提交按钮

    /**
     * Starts equal to lastWeight, so choosing the default weight again does not trigger a new
     * price request.
     */
    private int weight = 5;//商品重量
    /**
     * Whole-yuan tip sent as "bonus" and added to the quoted price; lastTip holds the value last
     * used, so repricing only happens when the tip really changes.
     */
    private int tip = 0;//加小费费用
    private int lastTip = 0;//之前加小费费用
    /**
     * Read by updateAddressMode, the text watcher, the location callback, requestPrice and
     * submitOrder to decide which address gives the buy-side fields.
     */
    private int addressMode = 0;//是指定0还是附近 1
    /**
     * Goods price the user typed in, sent as predict_price; a value of 0 or less makes
     * onSubmitClick show the reminder dialog before it submits.
     */
    private float predictPrice = 0;//预估价格
    private String remark = "";//商品备注
    private String orderNo;//订单号

    /**
     * Set to true once the payment popup opens after an order is created; showUnpaidReminder does
     * nothing while it is false.
     */
    private boolean isPaying = false;
    /**
     * Set when a price request succeeds without data. Nothing in this class clears it, and
     * onSubmitClick refuses to submit while it is true.
     */
    private boolean cityUnsupported = false;

    /**===================================备注输入Adapter===================================**/
    private void fillTagLayout(int position) {
        // The list is created lazily and then reused; the TagAdapter built below wraps this same
        // list, and onTagClicked reads names from it by position.
        if (tagNames == null) {
            tagNames = new ArrayList<>();
        }
        tagNames.clear();
        // Copies the tag names of the category at this position, so position must be a valid index
        // into itemBeans.
        for (HelpBuyItemBean.ItemTag tag : itemBeans.get(position).getTags()) {
            tagNames.add(tag.getName());
        }

        // The hint is only replaced when the category gives one, so a category without remark_tip
        // keeps the previous hint.
        if (!TextUtils.isEmpty(itemBeans.get(position).getRemark_tip())) {
            remarkEdit.setHint(itemBeans.get(position).getRemark_tip());
        }

        final int tagTextColor = Color.parseColor("#FF2D2D2D");
        // Converts dp to pixels for the current screen density, cut down to an int; for example
        // 10dp at density 3.0 gives 30px and 6dp gives 18px.
        final int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        final int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // A new adapter is built each time the category changes, so the flow layout always shows
        // the tags of the current selection.
        tagAdapter = new TagAdapter<String>(tagNames) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The bottom margin is 0, so the tag rows only get space above and at the sides.
                lp.setMargins(marginPx, marginPx, marginPx, 0);

                TextView tv = new TextView(HelpBuyOrderActivity.this);
                // Horizontal padding reuses the 10dp margin value and vertical padding uses 6dp,
                // which gives pill-shaped single-line labels that cut off long names with an
                // ellipsis.
                tv.setPadding(marginPx, paddingPx, marginPx, paddingPx);
                tv.setText(s);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine();
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(tagTextColor);
                tv.setBackgroundResource(R.drawable.bg_tag);
                tv.setLayoutParams(lp);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        // Each tag click is sent to onTagClicked with the tag's position inside tagNames.
        tagFlowLayout.setOnTagClickListener((view, position1, parent) -> onTagClicked(view, position1, parent));
    }

    /**
     * 点击标签后追加到备注末尾
     */
    private boolean onTagClicked(View view, int position, FlowLayout parent) {
        String text = remarkEdit.getText().toString();
        // Adds the tag after the existing remark with a full-width comma; for example "apple" plus
        // tag "fresh" gives "apple，fresh". Setting the text fires afterTextChanged, which may
        // queue a price request.
        remarkEdit.setText(TextUtils.isEmpty(text) ? tagNames.get(position) : text + "，" + tagNames.get(position));
        // Puts the cursor back at the end, because setText would otherwise leave it at the start.
        remarkEdit.setSelection(remarkEdit.getText().toString().length());
        // Returning true tells the flow layout the click was handled.
        return true;
    }

    private List<String> tagNames;//热门标签
    private TagAdapter tagAdapter;

    private GoodsTypeAdapter itemAdapter;//帮买商品类型适配器
    private List<HelpBuyItemBean> itemBeans; //帮买商品种类
    private HelpBuyItemBean selectedItem;//选中的帮买类型实体

    private LoadingDialog loadingDialog;

    /**========================================================================================**/

    /**===================================时间选择器相关===================================**/
    private TimePickerPopup timePickerHelper;
    /**
     * Holds the chosen pickup time. requestPrice and submitOrder read its time string and expect
     * the "yyyy/MM/dd HH:mm" pattern, with a fallback when parsing fails.
     */
    private TimeBean selectedTime;
    private String appointTime;//指定时间
    private WeightPickerPopup weightPickerHelper;
    private PriceInputDialog priceInputHelper;//修改商品价格-弹框
    private FeeDialog feeDialog;
    /**========================================================================================**/

    /**===================================选择的数据相关===================================**/
    private AddressDataBean senderAddress;//寄件人地址
    private AddressDataBean locatedAddress;//定位地址
    private AMapLocationClient locationClient;
    private AddressDataBean receiverAddress;//收件人地址
    private WeakHandler uiHandler;
    private HelpBuyBean helpBuyPrice;
    private UserBalanceBean userBalance;//用户账户余额
    /**========================================================================================**/

    /**===================================价格明细弹出框===================================**/
    private OrderPriceDialog priceDetailHelper;
    OrderPayPopup payHelper;
    /**========================================================================================**/

    @Override
    public void onWeightSelected(int newWeight) {
        // A value of zero or less leaves weight unchanged, but the label still shows whatever
        // value was passed in.
        if (newWeight > 0) this.weight = newWeight;
        goodsWeightText.setText(String.valueOf(newWeight) + "公斤");
        // Repricing is queued only when the weight differs from the one last priced.
        if (this.weight != lastWeight) {
            lastWeight = this.weight;
            // Message 6 with no delay goes through the handler queue, so validation and the price
            // request run after this callback returns and not inside it.
            uiHandler.sendEmptyMessageDelayed(6, 0);
        }
    }

    @Override
    public void onPriceSubmitted(float price) {
        // Only a positive price replaces the stored one; the label then shows two decimals, for
        // example 12.5 becomes "12.50元".
        if(price>0){
            predictPrice=price;
        }
        String priceStr = String.format("%.2f", predictPrice);
        goodsPriceText.setText(priceStr + "元");
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 6 is the only message handled. Because validateInput shows a toast for the first
        // missing field, each repricing trigger with incomplete input also shows that toast.
        switch (msg.what) {
            case 6:
                if (validateInput())
                    requestPrice();
                break;
        }
    }

    private void initDefaultTime() {
        /** 此处默认显示时间格式xx/xx之类别的短日期格式，下单接口需将此格式转换标准长日期格式 [yyyy-mm-dd HH:MM:ss] **/
        selectedTime = new TimeBean();
        // The default selection is index 0 in every picker column, with the immediate-pickup label
        // and type "1".
        selectedTime.setmHourIndex(0);
        selectedTime.setmMinIndex(0);
        selectedTime.setmSendIndex(0);
        selectedTime.select = "立即取件";
        selectedTime.setType("1");
        selectedTime.setStr("");
        String time = "";
        // Rounds the current minute to the nearest ten, half up, then moves it 30 minutes later.
        // For example, minute 47 gives 4.7, rounded to 5, which is 50; since 50 is 30 or more it
        // becomes 20 of the next hour. Minute 12 gives 10 and then 40 in the same hour.
        int index = Integer.valueOf(String.valueOf(new BigDecimal(Math.round(TimeFormatter2.getMinute()) / 10.0).setScale(0, BigDecimal.ROUND_HALF_UP))) * 10;
        // Only a zero minute is padded to "00"; other results are always 20, 30 or 40 after the
        // subtraction, or 30 to 80 after the addition in the else branch, each already two digits.
        if (index >= 30) {//分钟取整后再推后30分钟，进位到下一小时
            index = index - 30;
            time = (TimeFormatter2.getHour() + 1) + ":" + (index == 0 ? "00" : index);
        } else {
            index = index + 30;
            time = TimeFormatter2.getHour() + ":" + (index == 0 ? "00" : index);
        }
        // The date part comes from TimeFormatter2.getDate(0) and is joined with a space, giving
        // the date-plus-time string that the request methods parse.
        time = TimeFormatter2.getDate(0) + " " + time;
        selectedTime.setTime(time);
        // appointTime mirrors selectedTime.time here and in onTimeClick.
        appointTime = selectedTime.time;
        timeTypeText.setText(selectedTime.str);
        timeNameText.setText(selectedTime.select);
        timeTypeText.setTextColor(Color.parseColor("#FF2D2D2D"));
    }

    /**
     * 选择时间后的弹框回调
     */
    @Override
    public void onTimeClick(TimeBean time) {
        // The chosen time is used by the next price request or submission; this callback does not
        // queue repricing itself.
        timeNameText.setTextColor(Color.parseColor("#FF2D2D2D"));
        selectedTime = time;
        appointTime = selectedTime.time;
        timeTypeText.setText(selectedTime.str);
        timeNameText.setText(selectedTime.select);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_help_buy_order;
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        mTitleName = (TextView) findView(R.id.head_title_name);
        mRightName = (TextView) findView(R.id.head_title_right_name);

        itemTypeGrid = (GridView) findViewById(R.id.gv_item_type_grid);

        remarkContainer = (LinearLayout) findViewById(R.id.ll_remark_container);
        remarkEdit = (EditText) findViewById(R.id.et_remark_text);
        remarkCountText = (TextView) findViewById(R.id.tv_text_num);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_flowlayout);

        appointLocationButton = (SuperTextView) findView(R.id.st_appoint_location);
        nearbyLocationButton = (SuperTextView) findView(R.id.st_nearby_location);

        buyAddressContent = (LinearLayout) findView(R.id.ll_buy_address_content);//取件地址区域
        senderIconName = (TextView) findView(R.id.tv_sender_icon_name);//发货人名称
        senderAddressText = (TextView) findView(R.id.tv_sender_address);//发货人地址tv
        senderAddressContent = (TextView) findView(R.id.tv_sender_address_content);//发货人地址tv
        senderBookButton = (SuperTextView) findView(R.id.st_address_send_book_btn);//发货人地址簿

        consigneeContent = (LinearLayout) findView(R.id.ll_consignee_content);//收件地址区域
        consigneeIconName = (TextView) findView(R.id.tv_consignee_icon_name);//收货人名称
        consigneeAddressText = (TextView) findView(R.id.tv_consignee_address);//收货人地址tv
        consigneeAddressContent = (TextView) findView(R.id.tv_consignee_address_content);//收货人信息tv
        receiverBookButton = (SuperTextView) findView(R.id.st_address_receive_book_btn);//收货人地址簿

        timeTypeText = (TextView) findView(R.id.tv_time_type);//取件类型
        timeNameText = (TextView) findView(R.id.tv_time_name);//取件时间tv
        goodsPriceText = (TextView) findView(R.id.tv_goods_price);//商品价格
        goodsWeightText = (TextView) findView(R.id.tv_goods_weight);//商品重量tv
        tipButton = (TextView) findView(R.id.tv_tip_btn);//加小费
        couponButton = (TextView) findView(R.id.tv_coupon_btn);//优惠券
        totalPriceText = (SuperTextView) findView(R.id.st_total_price);//预估价格
        totalDesText = (SuperTextView) findView(R.id.st_total_des);//预估价格描述
        totalPriceDetailButton = (SuperTextView) findView(R.id.st_total_price_detail);//价格明细
        submitButton = (SuperTextView) findView(R.id.st_order_submit_btn);//提交订单
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        loadingDialog = new LoadingDialog(this);
        mTitleName.setText("万能帮忙");

        // Must be created before showReceiverAddress and updateAddressMode below, because both
        // post message 6 through it.
        uiHandler = new WeakHandler<>(this);

        itemBeans = new ArrayList<>();//帮买商品分类实体
        feeDialog = new FeeDialog();
        // Both address extras must be non-empty JSON for the form to be prefilled from a previous
        // order. Weight, remark, goods price and address mode then come from their own extras.
        String addressOne = getIntent().getStringExtra("car_order_confirm_inpu_address");
        String addressTwo = getIntent().getStringExtra("car_order_confirm_out_address");
        if (!TextUtils.isEmpty(addressOne) && !TextUtils.isEmpty(addressTwo)) {
            String weightStr = getIntent().getStringExtra("car_order_weight_string");
            // parseInt throws on a non-numeric weight extra; an empty or missing extra keeps the
            // default of 5.
            if (!TextUtils.isEmpty(weightStr)) weight = Integer.parseInt(weightStr);
            remark = getIntent().getStringExtra("help_order_remark_string");
            String priceStr = getIntent().getStringExtra("help_order_predict_price_string");
            if (!TextUtils.isEmpty(priceStr)) predictPrice = Float.parseFloat(priceStr);
            // In mode 1 the sender extra is ignored, because the buy-side location comes from the
            // location client that updateAddressMode starts.
            addressMode = getIntent().getIntExtra("help_order_nearby_string", 0);
            if (addressMode == 0) {
                if (senderAddress == null) senderAddress = new AddressDataBean();
                // The fresh bean from the line above is at once replaced by the parsed one, so
                // senderAddress ends up as whatever fromJson returns.
                senderAddress = JsonUtils.fromJson(addressOne, AddressDataBean.class);
            }
            if (receiverAddress == null) receiverAddress = new AddressDataBean();
            receiverAddress = JsonUtils.fromJson(addressTwo, AddressDataBean.class);
            // updateAddressMode runs here and again below. In mode 1 each call starts a new
            // location client, and startLocation releases the previous client first.
            updateAddressMode();
            showReceiverAddress(receiverAddress);
            if (!TextUtils.isEmpty(addressTwo)) {
                remarkEdit.setText(remark);
            }
            if (predictPrice > 0) {
                String priceText = String.format("%.2f", predictPrice);
                goodsPriceText.setText(priceText + "元");
            }
            if (weight > 0) {
                goodsWeightText.setText(weightStr + "公斤");
            }
        }

        itemAdapter = new GoodsTypeAdapter(this, itemBeans);//帮买商品分类适配器
        itemTypeGrid.setAdapter(itemAdapter);

        // selectedTime is set here, before validateInput and requestPrice read it.
        initDefaultTime();//初始化默认时间
        // Loads the wallet balance now, so payOrder usually finds it already set.
        fetchUserBalance();//从服务器加载钱包余额

        updateAddressMode();//初始化地址选择状态
        // Shows the loading dialog. When the categories arrive, the first one is selected and its
        // tags are filled in.
        loadItemTypes();//加载帮买商品种类
    }


    @Override
    protected void initListener() {
        mRightName.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(this);
        // Registered here and unregistered in onDestroy, so update receives posted events only
        // while the activity is alive.
        EventBus.getInstance().register(this);
        // Routes handler messages to handleMessage; onDestroy sets the listener back to null.
        uiHandler.setListener(this);
        // The payment popup is created once here and reused by submitOrder, payOrder, refresh,
        // update and onAbandonPayment.
        payHelper = new OrderPayPopup<>(self);
        itemTypeGrid.setOnItemClickListener(this);

        submitButton.setOnClickListener(this);//帮我买
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A toast appears once the remark reaches 60 characters; this watcher does not cut
                // the text itself. The counter below shows, for example, "42/60".
                if (s.length() >= 60) {
                    ToastUtils.show(HelpBuyOrderActivity.this, "最多输入60个字");
                }
                remarkCountText.setText(remarkEdit.getText().length() + "/60");
                // Each edit queues repricing, but only when the buy-side address for the current
                // mode exists: senderAddress in mode 0 or locatedAddress in mode 1.
                if (senderAddress != null || locatedAddress != null || receiverAddress != null) {
                    if (addressMode == 0 && senderAddress != null) {
                        uiHandler.sendEmptyMessageDelayed(6, 0);
                    } else if (addressMode == 1 && locatedAddress != null) {
                        uiHandler.sendEmptyMessageDelayed(6, 0);
                    }
                }
            }
        });
        buyAddressContent.setOnClickListener(this);
        senderBookButton.setOnClickListener(this);
        consigneeContent.setOnClickListener(this);
        appointLocationButton.setOnClickListener(this);
        nearbyLocationButton.setOnClickListener(this);
        receiverBookButton.setOnClickListener(this);
        timeNameText.setOnClickListener(this);
        goodsPriceText.setOnClickListener(this);
        goodsWeightText.setOnClickListener(this);

        timePickerHelper = new TimePickerPopup(this, this);//选取时间弹框
        weightPickerHelper = new WeightPickerPopup(this, this);//选取重量弹框
        priceInputHelper = new PriceInputDialog(this, this);//选取价格弹框

        tipButton.setOnClickListener(this);//加小费
        totalPriceDetailButton.setOnClickListener(this);
        feeDialog.setFeeListener(new FeeDialog.FeeSelectListener() {
            @Override
            public void onFeeSelected(String price) {
                // An empty value or "-1" clears the tip. Otherwise the number before "元" is
                // parsed, so "10元" gives 10. A parse failure keeps the previous tip because the
                // exception is ignored.
                if (TextUtils.isEmpty(price) || price.equals("-1")) {
                    tip = 0;
                    lastTip = 0;
                } else {
                    try {
                        if (price.contains("元")) {
                            CharSequence priceSymbol = price.subSequence(0, price.indexOf("元"));
                            tip = Integer.parseInt(priceSymbol.toString());
                        } else {
                            tip = Integer.parseInt(price);
                        }
                    } catch (Exception e) {
                    }
                }
                feeDialog.dismiss();
                if (tip == 0) {
                    tipButton.setText("加小费");
                } else {
                    // Shows the tip in the button text, for example tip 5 gives "加小费:5元".
                    tipButton.setText(String.format("加小费:%d元", tip));
                }
                // Asks for a new quote only when the tip differs from the one last applied.
                if (tip != lastTip) {
                    lastTip = tip;
                    uiHandler.sendEmptyMessageDelayed(6, 0);//请求价格
                }
            }
        });
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    /**
     * 显示收件人地址
     */
    private void showReceiverAddress(AddressDataBean data) {
        // A null address leaves the labels as they are and does not queue repricing.
        if (data == null) return;
        String receiverDoor = data.door;
        // A missing door number becomes empty, so the label never shows the word null.
        if (receiverDoor == null) receiverDoor = "";
        consigneeAddressText.setText(data.address + " " + receiverDoor);
        // Fills the string resource with the receiver's name and phone number.
        consigneeAddressContent.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), data.name, data.tel));
        uiHandler.sendEmptyMessageDelayed(6, 0);
    }

    private void onLeaveConfirmed(View view) {
        // Posts event 182 to other EventBus listeners and returns RESULT_OK to the caller before
        // closing.
        EventBus.getInstance().post(182);
        setResult(RESULT_OK);
        finishActivity();
    }

    private void onAbandonPayment(View v) {
        // Closes the screen, clears the paying flag and hides the payment popup.
        finishActivity();
        isPaying = false;
        payHelper.dismissPopup();
    }

    /**===================================User Click Action===================================**/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // -1 is View.NO_ID, the id of any view that has none. A click from an id-less view,
            // such as the toolbar navigation button registered in initListener, lands here and
            // asks before leaving.
            case -1:
                confirmExit();
                break;
            case R.id.ll_buy_address_content:
                mIntent.setClass(this, SelectCityActivity.class);
                // Passes the caller's city on to the picker, together with the current buy address
                // coordinates, or 0 and 0 when no address has been chosen yet.
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
                if (senderAddress != null) {
                    mIntent.putExtra("lat", senderAddress.lat);
                    mIntent.putExtra("lng", senderAddress.lng);
                } else {
                    mIntent.putExtra("lat", 0);
                    mIntent.putExtra("lng", 0);
                }
                // Request codes 20, 179, 181 and 180 on these screens are matched one by one in
                // onActivityResult, which parses a different extra for each.
                startActivityForResult(mIntent, 20);
                break;
            case R.id.st_address_send_book_btn:
                mIntent.setClass(this, AddressBooksActivity.class);
                mIntent.putExtra("dataType", 13);//选择寄件人
                mIntent.putExtra("index", 1);//选择寄件人
                startActivityForResult(mIntent, 179);
                break;
            case R.id.ll_consignee_content:
                Intent intent = new Intent(this, SenderReceiverActivity.class);
                // The current buy address goes to the receiver editor as JSON, but only when one
                // has been chosen.
                if (senderAddress != null) intent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(senderAddress));
                intent.putExtra("dataType", 14);
                startActivityForResult(intent, 181);
                break;
            case R.id.st_address_receive_book_btn://选择收件人
                mIntent.setClass(this, AddressBooksActivity.class);
                mIntent.putExtra("dataType", 14);
                mIntent.putExtra("index", 3);
                startActivityForResult(mIntent, 180);
                break;
            case R.id.st_appoint_location:
                // Switching mode only changes addressMode here; updateAddressMode then redraws the
                // buttons and either starts locating or reprices.
                addressMode = 0;
                updateAddressMode();
                break;
            case R.id.st_nearby_location:
                addressMode = 1;
                updateAddressMode();
                break;
            case R.id.tv_time_name:
                // Each popup is anchored to the root content view of the screen.
                timePickerHelper.showAtBottom(findView(R.id.rl_help_buy_content));
                break;
            case R.id.tv_goods_weight:
                weightPickerHelper.showAt(findView(R.id.rl_help_buy_content));
                break;
            case R.id.tv_goods_price:
                priceInputHelper.showAt(findView(R.id.rl_help_buy_content));
                break;
            case R.id.tv_tip_btn:
                showFeeDialog();
                break;
            case R.id.st_total_price_detail:
                showPriceDetail();
                break;
            case R.id.st_order_submit_btn:
                onSubmitClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fee dialog is only dismissed while it is attached, because it may never have been
        // shown.
        if (feeDialog != null && feeDialog.isAdded()) {
            feeDialog.dismiss();
        }
        if (timePickerHelper != null) timePickerHelper.dismiss();
        if (weightPickerHelper != null) weightPickerHelper.dismiss();
        if (priceInputHelper != null) priceInputHelper.dismiss();
        if (priceDetailHelper != null) priceDetailHelper.dismiss();
        if (payHelper != null) payHelper.dismissPopup();
        // Stops and releases any running location client, so no location callback reaches this
        // finished activity.
        releaseLocationClient();
        uiHandler.removeMessages(5);
        uiHandler.setListener(null);
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every selection flag before setting one, so exactly one category is marked. The
        // tag list and remark hint are then rebuilt for it.
        for (HelpBuyItemBean itemBean : itemBeans) {
            itemBean.setSelectType(false);
        }
        itemBeans.get(position).setSelectType(true);
        itemAdapter.setSelectedPosition(position);

        fillTagLayout(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so holding the key does not stack exit
        // dialogs. Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // orderNo is only set after an order is created, so this status check runs when the user
        // comes back, for example from an outside payment app.
        if (!TextUtils.isEmpty(orderNo))
            refresh();
    }

    /**===================================Load Item Types===================================**/
    void loadItemTypes() {
        loadingDialog.setMessage(R.string.loading).show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // The timestamp is in whole seconds since the epoch.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        // The signature is computed from the map as filled so far, so it is put after every other
        // entry; a parameter added later would not be covered.
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getHelpBuyTag(params), new Rx.Callback<Result<List<HelpBuyItemBean>>>() {
            @Override
            public void result(boolean error, Result<List<HelpBuyItemBean>> data) {
                loadingDialog.dismiss();
                // The data branch runs when the callback's first argument is false. Every request
                // callback in this class reads it that way.
                if (!error) {
                    if (data != null && data.data != null && data.data.size() > 0) {
                        itemBeans.clear();
                        itemBeans.addAll(data.data);
                        // Rows are computed as four categories per row, rounded up, and each row
                        // is 76dp tall; for example 9 categories give 3 rows, so the grid is 228dp
                        // high.
                        double count = Math.ceil(data.data.size() / 4.0);
                        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) itemTypeGrid.getLayoutParams();
                        gridParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        gridParams.height = (int) (SignUtil.dp2px(76.0F) * count);
                        itemTypeGrid.setLayoutParams(gridParams);
                        itemAdapter.notifyDataSetChanged();//刷新帮买分类

                        // The first category is selected by default once the list arrives, which
                        // also fills its tags and remark hint.
                        itemBeans.get(0).setSelectType(true);
                        itemAdapter.setSelectedPosition(0);
                        fillTagLayout(0);
                    }
                } else {
                    if (!TextUtils.isEmpty(data.msg))
                        ToastUtils.show(data.msg);
                }
            }
        });
    }

    @Override
    public void loading(int show) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    @Override
    public void requestError(int code, Throwable e) {
        // Every error reported through the presenter shows this same toast, whatever the code.
        ToastUtils.show(this, "版本检测失败，请稍后再试...");
    }

    @Override
    public <T> void requestSuccess(int flag, T response) {
    }

    /**===================================Select Address BackPlay===================================**/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early, so each case below may assume an Intent with
        // extras.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 179: {//选择寄件人
                // An address from the sender address book replaces the buy address only when it
                // parses. Only its address line is shown before repricing.
                AddressDataBean bookAddress = JsonUtils.fromJson(data.getStringExtra("mailinginformtionAddressData"), AddressDataBean.class);
                if (bookAddress != null) {
                    senderAddress = bookAddress;
                    senderAddressText.setText(senderAddress.address);
                    uiHandler.sendEmptyMessageDelayed(6, 0);
                }
                break;
            }
            case 20:
                senderAddress = JsonUtils.fromJson(data.getStringExtra("mailingAddressData"), AddressDataBean.class);
                // Address, city and name are each cleaned by removing the characters StringUtils
                // flags, before the address is shown or sent.
                if (!TextUtils.isEmpty(senderAddress.address) && StringUtils.hasInvalidChars(senderAddress.address)) {
                    senderAddress.address = StringUtils.replaceInvalidChars(senderAddress.address, "");
                }
                if (!TextUtils.isEmpty(senderAddress.city) && StringUtils.hasInvalidChars(senderAddress.city)) {
                    senderAddress.city = StringUtils.replaceInvalidChars(senderAddress.city, "");
                }
                if (!TextUtils.isEmpty(senderAddress.name) && StringUtils.hasInvalidChars(senderAddress.name)) {
                    senderAddress.name = StringUtils.replaceInvalidChars(senderAddress.name, "");
                }
                if (!TextUtils.isEmpty(senderAddress.door)) {
                    senderAddressText.setText(senderAddress.address + senderAddress.door);
                }
                senderAddressText.setText(senderAddress.address);
                // The new buy address is used at once by the queued price request.
                uiHandler.sendEmptyMessageDelayed(6, 0);
                break;
            case 180: {
                AddressDataBean bookAddress = JsonUtils.fromJson(data.getStringExtra("mailinginformtionAddressData"), AddressDataBean.class);
                // When the book result does not parse, the previous receiver is kept and shown
                // again.
                if (bookAddress != null) {
                    receiverAddress = bookAddress;
                }
                showReceiverAddress(receiverAddress);
                break;
            }
            case 181:
                String addressStr = data.getStringExtra("back_receiver_address_data");
                AddressDataBean addressData = JsonUtils.fromJson(addressStr, AddressDataBean.class);
                // The edited receiver replaces the old one even when parsing gives null;
                // showReceiverAddress then returns without repricing.
                receiverAddress = addressData;
                showReceiverAddress(receiverAddress);
                break;
        }
    }

    /**===================================Dialogue===================================**/
    public void confirmExit() {
        // Any entered address, located address or remark text brings up a confirmation that
        // everything will be cleared. With nothing entered, the screen closes at once.
        if (senderAddress != null || locatedAddress != null || !TextUtils.isEmpty(remarkEdit.getText().toString())
                || receiverAddress != null) {
            AlertDialogBuilder.with(this)
                    .setMessage("现在返回资料将被清空，确定返回吗？")
                    .setOnConfirmListener((view) -> onLeaveConfirmed(view))
                    .show(findView(R.id.rl_help_buy_content));
        } else {
            finishActivity();
        }
    }

    public void showUnpaidReminder() {
        // Only shown while a created order is waiting for payment; the cancel button leads to
        // onAbandonPayment.
        if (!isPaying) return;
        AlertDialogBuilder.with(this)
                .setTitle("订单还没有完成支付").setMessage("若暂不支付，可在" + "30" + "分钟内在我的订单中继续支付")
                .setCancelButton("暂不支付", (view) -> onAbandonPayment(view))
                .setPositiveText("继续支付")
                .show(findView(R.id.rl_help_buy_content));
    }

    private void updateAddressMode() {
        if (addressMode == 0) {
            // Mode 0 stops any location fix, clears the old quote so the price detail button does
            // nothing, and highlights the appoint button.
            releaseLocationClient();
            helpBuyPrice = null;
            buyAddressContent.setClickable(true);
            appointLocationButton.setSolid(getResources().getColor(R.color.app_main_color_red));
            appointLocationButton.setTextColor(getResources().getColor(R.color.white));
            nearbyLocationButton.setSolid(getResources().getColor(R.color.white));
            nearbyLocationButton.setTextColor(getResources().getColor(R.color.message_already_receipt));
            // Without a buy address the total shows "--" and no repricing is queued.
            if (senderAddress == null) {
                senderAddressText.setHint("请选择购买地址");
                totalPriceText.setText("--");
                return;
            } else if (!TextUtils.isEmpty(senderAddress.door)) {
                senderAddressText.setText(senderAddress.address + senderAddress.door);
            }
            senderAddressText.setText(senderAddress.address);
            // With a buy address in place, the quote is requested again for mode 0.
            uiHandler.sendEmptyMessageDelayed(6, 0);
        } else if (addressMode == 1) {
            helpBuyPrice = null;
            // In mode 1 the buy address row cannot be clicked, and the hint says the rider will
            // buy within 3 km. Repricing waits for the first location fix.
            buyAddressContent.setClickable(false);
            appointLocationButton.setSolid(getResources().getColor(R.color.white));
            appointLocationButton.setTextColor(getResources().getColor(R.color.message_already_receipt));
            nearbyLocationButton.setSolid(getResources().getColor(R.color.app_main_color_red));
            nearbyLocationButton.setTextColor(getResources().getColor(R.color.white));
            senderAddressText.setText("");
            senderAddressText.setHint("骑手将在周边的3公里内帮您购买");

            startLocation();
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // A fresh empty bean is set before locating starts, so the text watcher and confirmExit
        // already treat a location as present; it is filled on the first fix.
        locatedAddress = new AddressDataBean();
        releaseLocationClient();
        try {
            AMapLocationClient mapLocationClient = new AMapLocationClient(getApplicationContext());
            locationClient = mapLocationClient;
            AMapLocationListener locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Every fix is stored on SampleApplicationLike.aMapLocation, even when the
                    // mode has changed.
                    SampleApplicationLike.aMapLocation = aMapLocation;
                    // Fixes that arrive after the user switched back to mode 0 do not touch
                    // locatedAddress.
                    if (addressMode == 1) {
                        locatedAddress.lat = aMapLocation.getLatitude();
                        locatedAddress.lng = aMapLocation.getLongitude();
                        locatedAddress.address = aMapLocation.getAddress();
                        locatedAddress.province = aMapLocation.getProvince();
                        locatedAddress.adcode = aMapLocation.getAdCode();
                        if (!TextUtils.isEmpty(aMapLocation.getStreet())) {
                            locatedAddress.door = aMapLocation.getStreet();
                        } else if (!TextUtils.isEmpty(aMapLocation.getStreetNum())) {
                            locatedAddress.door = aMapLocation.getStreet() + aMapLocation.getStreetNum();
                        }
                        locatedAddress.name = "";
                        locatedAddress.tel = "";
                        // Continuous location is turned on below, so the client is stopped here
                        // after the first fix taken in mode 1.
                        mapLocationClient.stopLocation();
                        senderAddressText.setHint("骑手将在周边的3公里内帮您购买");
                        senderAddressText.setText("");
                        // Queues a price request now that a location exists.
                        uiHandler.sendEmptyMessageDelayed(6, 0);
                    }
                }
            };

            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            // Uses high accuracy with address lookup, so getAddress, getProvince and getAdCode are
            // filled, and cached fixes are turned off.
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClientOption.setNeedAddress(true);
            locationClientOption.setOnceLocation(false);
            locationClientOption.setLocationCacheEnable(false);
            mapLocationClient.setLocationListener(locationListener);
            mapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            locatedAddress = null;
            ToastUtils.show("定位失败");
        }
    }

    private void releaseLocationClient() {
        if (locationClient != null) {
            // onDestroy releases the client's resources; setting the field to null makes a second
            // release call do nothing.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 请求帮买费用
     */
    private void requestPrice() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        try {
            // Converts the picker time to the server format with seconds; for example "… 14:30"
            // becomes "… 14:30:00", with dashes in the date.
            SimpleDateFormat from = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = from.parse(selectedTime.time);
            SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = to.format(date);
            params.put("appoint_time", time);
        } catch (Exception e) {
            // If parsing fails, slashes become dashes and ":00" is added to the text as it is.
            String time = selectedTime.time.replace("/", "-") + ":00";
            params.put("appoint_time", time);
        }
        if (addressMode == 0) {
            // Coordinates are sent longitude first, for example lng 116.4 and lat 39.9 give
            // "116.4,39.9".
            params.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);
            params.put("sender_address", senderAddress.address);
            params.put("is_nearby_buy", "0");
        } else if (addressMode == 1) {
            // In nearby mode the receiver's coordinates and address are sent as the sender fields
            // with is_nearby_buy set to 1; locatedAddress is not part of the request.
            params.put("sender_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
            params.put("sender_address", receiverAddress.address);
            params.put("is_nearby_buy", "1");
        }
        params.put("receiver_name", receiverAddress.name);
        params.put("receiver_address", receiverAddress.address);
        params.put("receiver_address_door", receiverAddress.door);
        params.put("receiver_mobile", receiverAddress.tel);
        params.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        params.put("weight", weight);
        // remark was copied from the text box by validateInput, which handleMessage runs just
        // before this method.
        params.put("remark", remark);
        params.put("bonus", tip);
        params.put("predict_price", predictPrice);
        params.put("version", SignUtil.getVersionName(self));
        params.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getHelpBuyPrice(params), new Rx.Callback<Result<HelpBuyBean>>() {
            @Override
            public void result(boolean error, Result<HelpBuyBean> data) {
                if (!error) {
                    if (data != null && data.data != null) {
                        // The tip is stored in the quote so showPriceDetail can add it back. The
                        // shown total is price plus tip, for example 18.5 plus 5 gives "23.50元".
                        helpBuyPrice = data.data;
                        helpBuyPrice.setTip(tip);//加小费之后，重新显示
                        String totalPrice=String.format("%.2f",helpBuyPrice.getPrice()+tip);
                        totalPriceText.setText(totalPrice + "元");
                    } else {
                        // A success response without data marks the city as unsupported, which
                        // then blocks onSubmitClick.
                        cityUnsupported = true;
                        ToastUtils.show(data.msg);
                    }
                } else {
                    if (!TextUtils.isEmpty(data.msg)) ToastUtils.show(data.msg);
                }
            }
        });
    }

    /**
     * 提交前验证数据
     */
    private boolean validateInput() {
        // Redraws the weight label and copies the remark. Checks run in order: remark, buy address
        // in mode 0 only, receiver, then time. The first failure shows a toast and returns false.
        goodsWeightText.setText(String.valueOf(weight) + "公斤");
        remark = remarkEdit.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.show("请完善购买商品信息");
            return false;
        }
        AddressDataBean useAddress = null;
        if (addressMode == 0) {
            useAddress = senderAddress;
            // A latitude or longitude of exactly 0 counts as no location chosen.
            boolean invalid = useAddress == null || useAddress.lat == 0 || useAddress.lng == 0
                    || TextUtils.isEmpty(useAddress.address);
            if (invalid) {
                ToastUtils.show("请选择购买地址");
                return false;
            }
        }
        // The receiver needs a name, address, phone and non-zero coordinates in both modes.
        boolean invalid = receiverAddress == null || TextUtils.isEmpty(receiverAddress.name)
                || TextUtils.isEmpty(receiverAddress.address) || receiverAddress.lat == 0
                || receiverAddress.lng == 0 || TextUtils.isEmpty(receiverAddress.tel);
        if (invalid) {
            ToastUtils.show("请完善收件人信息");
            return false;
        }
        if (selectedTime == null || TextUtils.isEmpty(selectedTime.time)) {
            ToastUtils.show("请完善购买时间");
            return false;
        }
        return true;
    }

    /**
     * Starts at 5 to match the default weight.
     */
    private int lastWeight = 5;//上次商品重量

    /**
     * 点击加小费按钮
     */
    private void showFeeDialog() {
        // Skipped when the dialog is already attached, so fast taps do not add it twice.
        if (!feeDialog.isAdded()) {
            // The dialog is only preset when there is no tip, for example "0元"; a set tip is not
            // passed to it.
            if (tip <= 0) {
                feeDialog.setSelectedFee(String.format("%d元", tip));
            }
            feeDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * 点击费用明细按钮
     */
    private void showPriceDetail() {
        // Does nothing until a quote has arrived, and updateAddressMode clears the quote when the
        // mode changes.
        if (helpBuyPrice == null) return;
        priceDetailHelper = new OrderPriceDialog<>(this);
        OrderChildBean.OrderdetailBean detailBean = new OrderChildBean.OrderdetailBean();
        // Total is the quoted price plus the stored tip, the same sum shown in totalPriceText.
        Float total=helpBuyPrice.getPrice()+helpBuyPrice.getTip();
        detailBean.setOrigin_fee_new(String.valueOf(helpBuyPrice.getFreight()));
        detailBean.setTotal_fee(String.valueOf(total));
        detailBean.setFrom("161");
        detailBean.setService_charge(String.valueOf(helpBuyPrice.getService_charge()));
        detailBean.setRaise_fee(String.valueOf(helpBuyPrice.getPremium()));
        detailBean.setDiscount(String.valueOf(helpBuyPrice.getDiscount()));
        detailBean.setBonus(String.valueOf(helpBuyPrice.getTip()));

        priceDetailHelper.show(getWindow().getDecorView(), detailBean, false, new Rx.Callback<String>() {
            @Override
            public void result(boolean error, final String url) {
                // Links returned by the detail dialog open in the in-app web screen only when they
                // contain "http".
                if (url.contains("http")) {
                    X5WebActivity.start(getApplicationContext(), url);
                }
            }
        });
    }

    /**
     * 获取用户余额
     */
    private void fetchUserBalance() {
        // Skipped when no user is logged in.
        if (TextUtils.isEmpty(SignUtil.getUid())) return;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        // This request is signed as an MD5 of the joined parameters, not through SignUtil.sign
        // like the others.
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        Rx.request(Rx.create().getUserBalance(params), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean error, Result<UserBalanceBean> data) {
                if (!error) {
                    userBalance = data.data;
                }
            }
        });
    }

    /**
     * 创建订单
     */
    private void submitOrder() {
        // Sends the same order fields as requestPrice, and is only reached after validateInput
        // succeeded in onSubmitClick.
        loadingDialog.setMessage(R.string.loading).show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        try {
            SimpleDateFormat from = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = from.parse(selectedTime.time);
            SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = to.format(date);
            params.put("appoint_time", time);
        } catch (Exception e) {
            String time = selectedTime.time.replace("/", "-") + ":00";
            params.put("appoint_time", time);
        }
        if (addressMode == 0) {
            params.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);
            params.put("sender_address", senderAddress.address);
            params.put("is_nearby_buy", "0");
        } else if (addressMode == 1) {
            params.put("sender_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
            params.put("sender_address", receiverAddress.address);
            params.put("is_nearby_buy", "1");
        }
        params.put("receiver_name", receiverAddress.name);
        params.put("receiver_address", receiverAddress.address);
        params.put("receiver_address_door", receiverAddress.door);
        params.put("receiver_mobile", receiverAddress.tel);
        params.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        params.put("weight", weight);
        params.put("remark", remark);
        params.put("bonus", tip);
        params.put("predict_price", predictPrice);
        params.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getHelpBuyAddOrder(params), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> map) {
                loadingDialog.dismiss();
                if (!error) {
                    if (map != null && map.data != null) {
                        // Storing orderNo makes onResume check the order status each time the
                        // screen comes back.
                        orderNo = map.data.getOrder_no();
                        String title = getString(R.string.app_name);
                        String body = map.data.getTotal_fee();
                        final CreateOrderResult orderData = map.data;
                        // Marks payment as pending before the popup opens, so events 53 and 67 can
                        // show the unpaid reminder.
                        isPaying = true;
                        // The popup shows the total, the user's balance and the parent-account
                        // payment details. The chosen payment method string goes straight to
                        // payOrder.
                        payHelper.showPopupWithMainAccount(getWindow().getDecorView(), body, map.data.getUser_balance(), title, orderData.getIs_parent_pay(), orderData.getParent_phone(), orderData.getParent_balance(),
                                new Rx.Callback<String>() {
                                    @Override
                                    public void result(boolean error, String data) {
                                        payOrder(orderData, data);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 点击提交按钮触发
     */
    private void onSubmitClick() {
        // Checks run in order: login, city support, form validation, then the goods price
        // reminder.
        if (TextUtils.isEmpty(SignUtil.getUid())) {
            ToastUtils.show("请先登录");
            return;
        }
        if (cityUnsupported) {
            ToastUtils.show("该城市未开通帮忙功能");
            return;
        }
        if (validateInput()) {
            // With no goods price entered, a dialog asks for one. onConfirm submits anyway, while
            // onCancel and onClose only close the dialog.
            if (predictPrice <= 0) {
                final CommonDialog dialog = new CommonDialog(this)
                        .setTitle("温馨提示")
                        .setTitleSize(20)
                        .setTitleVisible(true)
                        .setContent("请填写购买商品的预估费用，提高骑手接单意愿。")
                        .setContentSize(16)
                        .setLeftText("现在填写")
                        .setLeftBackground(getResources().getColor(R.color.app_theme_gary_order))
                        .setLeftStroke(getResources().getColor(R.color.app_theme_gary_order))
                        .setLeftTextColor(getResources().getColor(R.color.black))
                        .setRightText("立即支付")
                        .setRightBackground(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightStroke(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightTextColor(getResources().getColor(R.color.white));
                dialog.show();
                dialog.setDialogListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        submitOrder();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onClose() {
                        dialog.dismiss();
                    }
                });
            } else {
                submitOrder();
            }
        }
    }

    void payOrder(CreateOrderResult orderData, final String payMethod) {
        final LoadingDialog loadDialog = new LoadingDialog(this);
        loadDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        params.put("payment", 1);
        params.put("order_no", orderData.getOrder_no());
        // Method "1" maps to ali_app, "2" to wx_app, and "3" and "4" to balance payment, with "4"
        // also sending payment_way 4. Any other value sends no pay_way.
        if (payMethod.equals("1")) {//支付宝支付
            params.put("pay_way", "ali_app");
        } else if (payMethod.equals("2")) {//微信支付
            params.put("pay_way", "wx_app");
        } else if (payMethod.equals("3")) {//余额支付
            params.put("pay_way", "kss_balance");
        } else if (payMethod.equals("4")) {//余额支付，payment_way为4
            params.put("pay_way", "kss_balance");
            params.put("payment_way", "4");
        }
        // Starts another balance load when the first one has not returned yet; this request does
        // not wait for it.
        if (userBalance == null) {
            fetchUserBalance();
        }
        Rx.request(Rx.create().orderPay(SignUtil.signParams(params)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject data) {
                loadDialog.dismiss();
                if (!error) {
                    // Only code 200 counts as success; any other code shows the server's msg.
                    if (data.get("code").getAsInt() == 200) {
                        PayHandler handler = new PayHandler(self);
                        if (payMethod.equals("1")) {
                            handler.pay(11, data.get("data").getAsString());
                        } else if (payMethod.equals("2")) {
                            handler.pay(12, JsonUtils.fromJson(data.get("data").toString(), WechatDataBean.class));
                        } else {
                            payHelper.dismissPopup();
                            Intent intent = new Intent(self, OrderHelpBuyChildActivity.class);
                            intent.putExtra("orderNo", orderData.getOrder_no());
                            startActivity(intent);
                            finishActivity();
                        }
                    } else {
                        ToastUtils.show(data.get("msg").getAsString());
                    }
                }
            }
        });
    }

    @Override
    public <T> void update(int msgId, T data) {
        // Reacts to EventBus events. Event 29 opens the detail screen for orderNo, 53 and 67 show
        // the unpaid reminder, 129 closes and clears isPaying, and 176 closes the price detail
        // dialog.
        switch (msgId) {
            case 29:
                payHelper.dismissPopup();
                // Reuses the shared mIntent, so any extras put on it earlier in this activity are
                // still attached.
                mIntent.putExtra("orderNo", orderNo);
                mIntent.setClass(this, OrderHelpBuyChildActivity.class);
                startActivity(mIntent);
                finishActivity();
                break;
            case 53:
                showUnpaidReminder();
                break;
            case 67:
                showUnpaidReminder();
                break;
            case 129:
                finishActivity();
                isPaying = false;
                break;
            case 176:
                if (priceDetailHelper != null) priceDetailHelper.dismiss();
                break;
        }
    }

    /**
     * Looks up the created order again. The detail screen opens only when the status text equals
     * "派单中"; any other status leaves this screen as it is.
     */
    void refresh() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("order_no", orderNo);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getOrder(params), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> response) {
                if (!error) {
                    String status = response.data.getOrderdetail().getOrder_status();
                    if (status.equals("派单中")) {
                        payHelper.dismissPopup();
                        Intent intent = new Intent(self, OrderHelpBuyChildActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                        finishActivity();
                    }
                }
            }
        });
    }
}
