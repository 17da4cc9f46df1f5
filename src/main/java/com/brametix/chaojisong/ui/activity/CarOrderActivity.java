package com.brametix.chaojisong.ui.activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.morric.pullupscrolllayout.content.ContentScrollView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.AggregationSetBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import unnamed.ToastUtils;
import unnamed.ExpressOptionAdapter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ActivityHelper;
import unnamed.ColorUtils;
import unnamed.PayHandler;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.OrderPayPopup;
import unnamed.TimeSelectPopup;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.TimeFormatter2;
import unnamed.ItemTypeAdapter;
import unnamed.SubmitResponse;
import unnamed.PreferenceHelper;
import unnamed.RouteOverlay;
import unnamed.OrderPopupManager;

/**
 * @disc 下单
 */

public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener,
        RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener,
        EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener,
        AdapterView.OnItemClickListener {
    private PullUpScrollLayout pullUpLayout;
    private ContentScrollView contentScrollView;
    private LinearLayout contentLayout;
    private LinearLayout addressLayout;
    private LinearLayout bottomLayout;
    private LinearLayout expressLayout;
    private LinearLayout carTabLayout;
    private ExpressOptionAdapter expressOptionAdapter;
    private ImageView backImage;
    private TextView hintText;
    private TextView discountText;
    private TextView confirmTipText;
    private TextView appointDescText;
    private TextView priceText;
    private TextView balanceText;
    private TextView selectedTimeText;
    private TextView noteText;
    private TextView noticeText;
    private TextView carTabText;
    private TextView couponText;
    private TextView fourHourHintText;
    private TextView itemCountText;
    private TextView carCountText;
    private TextView payTypeText;
    private TextView expandHintText;
    private TextView couponTipText;
    private TextView goodsTypeText;
    private TextView distanceText;
    private TextView feeText;
    private TextView couponMoneyText;
    private TextView weightText;
    private SuperTextView nextButton;
    private TextView senderAddressText;
    private SeekBar weightSeekBar;
    private SuperTextView commSetButton;
    private CheckBox insuranceCheckBox;
    private CheckBox appointCheckBox;
    private TextView senderNameText;
    private ImageView addPriceImage;
    private ImageView decreaseImage;
    private ImageView arrowImage;
    private TextView receiverAddressText;
    private ImageView truckSelectImage;
    private ImageView expressSelectImage;
    private String orderNo;
    private LoadingDialog loadingDialog;
    private PoiSearch poiSearch;
    private ImageView closeImage;
    private LoadingDialog submitLoadingDialog;
    private ActivityHelper activityHelper;
    private AddressDataBean receiverAddress;
    private Marker centerMarker;
    private MapView mapView;
    private UserInfoBean userInfo;
    private OrderPopupManager orderPopupManager;
    private String cityName;
    private TextView weightValueText;
    private String endCityName;
    private AddressDataBean senderAddress;
    private String itemTypeName;
    private TextView distanceTipText;
    private String originCityName;
    private String goodsName;
    private List<CalculationPriceBean.PriceDataBean> priceDataList;
    private PoiSearch.Query poiQuery;
    private String carItemString;
    private CalculationPriceBean priceResult;
    private List<CalculationPriceBean.PriceDataBean> carPriceDataList;
    private ImageView oneHourImage;
    private List<CouponDataBean> couponList;
    private CalculationPriceBean.PriceDataBean priceData;
    private AMap aMap;
    private int contentHeight;
    private int selectedWeight;
    private String[] remarkArray;
    private PayHandler payHandler;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private RouteSearch routeSearch;
    private MarkerInfoWindowAdapter markerInfoWindowAdapter;
    private TimePickerPopup timePickerPopup;
    private FastLoginDialog loginDialog;
    private TimeSelectPopup timeSelectPopup;
    private WeakHandler couponChooser;
    private RouteOverlay routeOverlay;
    private TimeBean appointTime;
    private float distance;
    private ItemTypeDialog itemTypeDialog;
    private float discount;
    private FeeDialog feeDialog;
    private RecyclerView priceRecyclerView;
    AggregationSetBean aggregationSet;
    private TextView consumeMoneyText;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> truckPriceAdapter;
    private CouponDialog couponDialog;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> unionPriceAdapter;
    BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder> expressPriceAdapter;
    private UnionHuoPriceBean unionHuoPrice;
    private TextView consumeTypeText;
    private LinearLayout commSetLayout;
    private TextView consumeOrderText;
    private TextView tagTipText;
    private TextView truckTitleText;
    private TextView expressTitleText;
    private List<String> itemTypeNames;           //货物类型列表
    private GridView itemTypeGrid;
    private List<String> remarkTags;      // 备注标签 flowLayout 绑定数据源
    private EditText remarkInput;
    private TagAdapter remarkTagAdapter;
    private String remark;
    private String userLoginJson;
    private CouponListBean couponListBean;
    OrderPayPopup orderPayPopup;
    private LinearLayout couponLayout;
    private LinearLayout truckTitleLayout;
    private LinearLayout expressTitleLayout;
    private LinearLayout goodsTypeLayout;
    private LinearLayout weightLayout;
    private UserBalanceBean userBalance;
    private LinearLayout truckOptionLayout;
    private TextView remarkText;
    private TextView noteHintText;
    private LinearLayout noteLayout;
    private TextView insuranceText;
    private String appointTimeValue;
    private LinearLayout priceTipLayout;
    private LinearLayout remarkLayout;
    private LinearLayout sizeLayout;
    private LinearLayout pointLayout;
    private LinearLayout addressTabLayout;
    private TextView goodsTitleText;
    private ItemTypeAdapter itemTypeAdapter;
    private TextView onePriceText;
    private TagFlowLayout remarkTagLayout;
    private LinearLayout receiverLayout;
    private String priceDetailQuery = "";
    private float dragStartY = 0.0F;
    /**
     * -1 hides the weight row, and values of 1 or less are displayed with a leading "<".
     */
    private int weight = 1;//重量
    private int addressType = 3;
    private int payType = 0;
    private int carType = 0;
    private int couponAmount = 0;
    private int selectedTab = 0;
    private boolean isWaiting = false;
    private boolean addressSwapped = false;
    private boolean hasUnpaidOrder = false;
    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();
    List<UnionHuoPriceBean.UnionHuodetailBean> truckPriceDetails = new ArrayList<>();
    boolean isConfirmed = false;
    private boolean expressPriceLoaded = false;
    private List<UnionPriceBean> unionPriceList = new ArrayList<>();
    private List<UnionPriceBean> selectedUnionPriceList = new ArrayList<>();
    private Boolean checkedFlag = Boolean.FALSE;
    private List<UnionPriceBean.UniondetailBean> priceDetails = new ArrayList<>();
    private boolean hasBindPrice = false;
    private List<SubmitResponse.ResponseItem> expressItems = new ArrayList<>();//快递渠道列表
    List<CouponDataBean> couponDataList = new ArrayList<>();
    CouponDataBean selectedCoupon = null;
    int couponId = 0;
    int selectedCouponId = 0;
    int lastSelectedIndex = -1;
    private int orderCategory = 0;
    private int currentPage = 0;
    boolean hasPendingOrder = false;

    private void onCalculateClick(View view) {
        calculatePrice();
    }

    private void requestExpressPrice(AddressDataBean from, AddressDataBean to, int currentWeight) {
        // Shown here and dismissed as the first step of the callback, on success and failure
        // alike.
        loadingDialog.setMessage(R.string.main_calculation_price).show();
        // The stored order type is cleared before each quote request.
        PreferenceHelper.put("order_type", "");
        Map map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        // Seconds since the epoch, not milliseconds.
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        String senderDoor = !TextUtils.isEmpty(from.door) ? from.door : "";
        TextUtils.isEmpty(to.door);
        map.put("from", from.lng + "," + from.lat);
        map.put("sender_name", senderAddress.name);
        map.put("sender_address", senderAddress.address);
        map.put("sender_address_door", senderDoor);
        map.put("sender_mobile", senderAddress.tel);
        map.put("to", to.lng + "," + to.lat);
        // A weight of 0 is sent as 1.
        map.put("weight", currentWeight == 0 ? 1 : currentWeight);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        // The signature is computed over the map as filled so far. Every request field must be put
        // before this line, or it goes out without being covered by the signature.
        map.put("sign", SignUtil.md5(SignUtil.joinParams(map)));
        Rx.request(Rx.create().getExpressPrice(map), new Rx.Callback<Result<SubmitResponse>>() {
            @Override
            public void result(boolean z, Result<SubmitResponse> result) {
                CarOrderActivity.this.loadingDialog.dismiss();
                // Any code other than 200 empties the channel list. The rest of the callback still
                // runs, so the express tab is switched to and shown with an empty list.
                if (result.code != 200) {
                    CarOrderActivity.this.expressItems.clear();
                } else {
                    CarOrderActivity.this.expressItems = result.data.getList();
                }
                // The first channel is preselected so a price is chosen without a tap.
                if (CarOrderActivity.this.expressItems.size() > 0) {
                    CarOrderActivity.this.expressItems.get(0).setCheck(true);
                }
                // Set whether or not the request succeeded.
                CarOrderActivity.this.expressPriceLoaded = true;
                // 切换到快递标签
                CarOrderActivity.this.expressSelectImage.setVisibility(View.VISIBLE);
                CarOrderActivity.this.expressTitleText.setTextColor(CarOrderActivity.this.getResources()
                        .getColor(R.color.ps_title_select_txt_color));
                CarOrderActivity.this.expressTitleLayout.setBackgroundColor(CarOrderActivity.this.getResources()
                        .getColor(R.color.ps_title_select_bg_color));
                CarOrderActivity.this.truckOptionLayout.setVisibility(View.GONE);
                CarOrderActivity.this.truckSelectImage.setVisibility(View.GONE);
                CarOrderActivity.this.truckTitleText.setTextColor(CarOrderActivity.this.getResources()
                        .getColor(R.color.ps_title_normal_txt_color));
                CarOrderActivity.this.truckTitleLayout.setBackgroundColor(CarOrderActivity.this.getResources()
                        .getColor(R.color.ps_title_normal_bg_color));
                CarOrderActivity.this.priceTipLayout.setVisibility(View.GONE);
                // The list view is shared between tabs, so the adapter is swapped before the new
                // data is set on it.
                CarOrderActivity.this.priceRecyclerView.setAdapter(CarOrderActivity.this.expressPriceAdapter);
                CarOrderActivity activity = CarOrderActivity.this;
                activity.expressPriceAdapter.setNewData(activity.expressItems);
                CarOrderActivity.this.expressPriceAdapter.notifyDataSetChanged();
                // These run last so that both refreshes see the new channel list with its first
                // item checked.
                CarOrderActivity.this.refreshPriceViews();
                CarOrderActivity.this.refreshOrderState();
            }
        });
    }

    private void requestTruckPrice(AddressDataBean from, AddressDataBean to, int currentWeight) {
        PreferenceHelper.put("order_type", "");
        Map map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        String senderDoor = TextUtils.isEmpty(from.door) ? "" : from.door;
        String receiverDoor = !TextUtils.isEmpty(to.door) ? to.door : "";
        map.put("from", from.lng + "," + from.lat);
        map.put("sender_name", senderAddress.name);
        map.put("sender_address", senderAddress.address);
        map.put("sender_address_door", senderDoor);
        map.put("sender_mobile", senderAddress.tel);
        map.put("to", to.lng + "," + to.lat);
        map.put("receiver_name", to.name);
        map.put("receiver_address", to.address);
        map.put("receiver_address_door", receiverDoor);
        map.put("receiver_mobile", to.tel);
        // Category 0 always sends weight 0, whatever weight was passed in.
        if (orderCategory == 0) {
            map.put("weight", 0);
        } else {
            map.put("weight", currentWeight);
        }
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        try {
            // appointTime.time must match the yyyy/MM/dd HH:mm pattern. It is resent as yyyy-MM-dd
            // HH:mm:ss with seconds 00. If appointTime is null or the text does not parse, control
            // also lands in the catch, and the quote is requested without appoint_time.
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(appointTime.time);
            map.put("appoint_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } catch (Exception e) {
            // 时间格式不对时不传预约时间
        }
        map.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        // As in the express request, the signature covers only the fields already in the map, so
        // it must stay the last put.
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().getUnionTruckPrice(map), new Rx.Callback<Result<UnionHuoPriceBean>>() {
            @Override
            public void result(boolean z, Result<UnionHuoPriceBean> result) {
                CarOrderActivity.this.priceTipLayout.setVisibility(View.GONE);
                // In this callback a true flag means failure. The message is shown and the
                // previous truck price data is left as it was. The tip row is hidden before the
                // check, so it disappears on both paths.
                if (z) {
                    ToastUtils.show(result.msg);
                    return;
                }
                UnionHuoPriceBean data = result.data;
                if (data != null) {
                    CarOrderActivity.this.unionHuoPrice = data;
                    CarOrderActivity activity = CarOrderActivity.this;
                    activity.truckPriceDetails = activity.unionHuoPrice.uniondetail;
                    if (CarOrderActivity.this.truckPriceDetails.size() > 0) {
                        CarOrderActivity.this.truckPriceDetails.get(0).setCheck(true);
                    }
                    // Truck prices are bound to the shared list only while the truck tab
                    // (selectedTab 2) is active and has rows. Otherwise they are only stored, and
                    // the list keeps its current adapter.
                    if (CarOrderActivity.this.selectedTab == 2 && CarOrderActivity.this.truckPriceDetails.size() > 0) {
                        CarOrderActivity.this.priceRecyclerView.setAdapter(CarOrderActivity.this.truckPriceAdapter);
                        CarOrderActivity activity1 = CarOrderActivity.this;
                        activity1.truckPriceAdapter.setNewData(activity1.truckPriceDetails);
                        CarOrderActivity.this.truckPriceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initItemTypes() {
        int weight = this.weight;
        // -1 hides the weight row entirely. A value of 1 or less is shown with a leading "<", so
        // the default of 1 reads "<1".
        if (weight == -1) {
            weightLayout.setVisibility(View.GONE);
        } else if (weight <= 1) {
            weightValueText.setText("<" + this.weight);
        } else {
            weightValueText.setText("" + this.weight);
        }
        int orderCategory = this.orderCategory;
        // Categories other than 0 and 2 keep whatever list was set before. On a first call that
        // list is still null when it is handed to the adapter.
        if (orderCategory == 0) {
            itemTypeNames = Arrays.asList(ColorUtils.getStringArray(R.array.item_type_data));
        } else if (orderCategory == 2) {
            itemTypeNames = Arrays.asList(ColorUtils.getStringArray(R.array.item_tuck_type_data));
        }
        ItemTypeAdapter adapter = itemTypeAdapter = new ItemTypeAdapter(this, itemTypeNames, false);
        itemTypeGrid.setAdapter(adapter);
        // The adapter was just rebuilt, so any earlier choice is reapplied to it here.
        if (!TextUtils.isEmpty(itemTypeName)) {
            itemTypeAdapter.setSelectedItem(itemTypeName);
        }
    }

    private void initRemarkTags() {
        (remarkTags = new ArrayList<>()).add("\u9700\u722c\u697c\u68af");
        remarkTags.add("\u8bf7\u5c3d\u5feb\u9001\u8fbe");
        remarkTags.add("\u6613\u788e\u7269\u54c1");
        remarkTags.add("\u8bf7\u8f7b\u62ff\u8f7b\u653e");
        remarkTags.add("\u4e0a\u95e8\u524d\u8bf7\u7535\u8bdd\u8054\u7cfb");
        int textColor = Color.parseColor("#FF2D2D2D");
        // 10dp and 6dp are converted to pixels for the screen density. At density 2.0 they become
        // 20px and 12px, and the cast truncates any fraction.
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, getResources().getDisplayMetrics());
        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, getResources().getDisplayMetrics());
        TagAdapter adapter = remarkTagAdapter = new TagAdapter<String>(remarkTags) {
            @Override
            public View getView(FlowLayout layout, int position, String text) {
                // -2 is WRAP_CONTENT for both width and height.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                // The horizontal padding value doubles as the left, top and right margin, and the
                // bottom margin is 0.
                params.setMargins(horizontalPadding, horizontalPadding, horizontalPadding, 0);
                TextView view = new TextView(CarOrderActivity.this);
                view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                view.setText(text);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setSingleLine();
                // 17 is Gravity.CENTER.
                view.setGravity(17);
                view.setTextColor(textColor);
                view.setBackgroundResource(R.drawable.bg_tag);
                view.setLayoutParams(params);
                return view;
            }
        };
        remarkTagLayout.setAdapter(adapter);
        CarOrderActivity activity = this;
        remarkTagLayout.setOnTagClickListener((view, position, layout) -> activity.onTagClick(view, position, layout));
    }

    /**
     * This is an exact, case-sensitive match. An empty name returns false without reading the
     * list, and empty entries in the list never match.
     */
    private boolean containsItemType(String name) {
        if (!TextUtils.isEmpty(name)) {
            Iterator<String> iterator = itemTypeNames.iterator();
            String item;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                item = iterator.next();
            } while (TextUtils.isEmpty(item) || !item.equals(name));
            return true;
        }
        return false;
    }

    private void initDefaultTime() {
        appointTime = new TimeBean();
        appointTime.setmHourIndex(0);
        appointTime.setmMinIndex(0);
        appointTime.setmSendIndex(0);
        // Defaults: all picker indexes are 0, the type is "1" and the description is empty. A time
        // is still computed below and stored in appointTime.
        appointTime.select = "\u7acb\u5373\u53d6\u4ef6";
        appointTime.setType("1");
        appointTime.setStr("");
        // 当前分钟取整到十分钟，再往后推 30 分钟
        int minute = Integer.valueOf(String.valueOf(new BigDecimal(Math.round(TimeFormatter2.getCurrentMinute()) / 10.0).setScale(0, 4)))
                .intValue() * 10;
        // The rounded minute is a multiple of 10 from 0 to 60, so after the 30-minute shift it
        // always lands on 0 to 50, and only 0 needs padding to "00". For example, 14:47 rounds to
        // 50 and becomes 15:20. 14:55 rounds to 60 and becomes 15:30. 14:25 rounds half up to 30
        // and becomes 15:00. 14:12 rounds to 10 and becomes 14:40. The hour is not zero-padded.
        int hour;
        if (minute >= 30) {
            hour = TimeFormatter2.getCurrentHour() + 1;
            minute -= 30;
        } else {
            hour = TimeFormatter2.getCurrentHour();
            minute += 30;
        }
        String time = new StringBuilder().append(hour).append(":").append(minute == 0 ? "00" : "" + minute).toString();
        String dateTime = TimeFormatter2.formatDate(0) + " " + time;
        appointTime.setTime(dateTime);
        // The computed time string is also kept in its own field.
        appointTimeValue = appointTime.time;
        appointDescText.setText(appointTime.str);
        selectedTimeText.setText(appointTime.select);
        selectedTimeText.setTextColor(Color.parseColor("#FF2D2D2D"));
    }

    private void onCloseClick(View view) {
        finishActivity();
        // The lines after finishActivity still run, so the waiting flag is cleared and the pay
        // popup is cancelled.
        isWaiting = false;
        orderPayPopup.cancel();
    }

    private boolean onTagClick(View view, int position, FlowLayout layout) {
        String text = remarkInput.getText().toString();
        // The first tag goes in as is, and later tags are appended after a separator. Tapping the
        // same tag twice adds it twice.
        remarkInput.setText(TextUtils.isEmpty(text) ? remarkTags.get(position) : text + "\uff0c" + remarkTags.get(position));
        // The text was replaced, so the cursor is moved back to the end.
        remarkInput.setSelection(remarkInput.getText().toString().length());
        // Returning true marks the tag click as handled.
        return true;
    }
}
