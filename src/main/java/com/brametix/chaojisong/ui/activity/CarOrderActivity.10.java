package com.brametix.chaojisong.ui.activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.home.SenderReceiverActivity;
import java.util.ArrayList;
import java.util.List;

import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.EventBus;
import unnamed.ExpressOptionAdapter;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PayHandler;
import unnamed.ColorUtils;
import unnamed.SubmitResponse;
import unnamed.TimePickerPopup;
import unnamed.TimeSelectPopup;
import unnamed.TipPopup;
import unnamed.ToastUtils;

/**
 * 下单界面
 */

public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener,
        WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener,
        MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    private PullUpScrollLayout pullUpLayout;
    private ExpressOptionAdapter mapController;
    private TextView expandHintView;
    private TextView destinationReceiverName;
    private TextView appointmentTextView;
    private TextView couponTipView;
    private TextView tuckTwoView;
    private TextView insuranceView;
    private SeekBar priceSeekBar;
    private CheckBox appointmentCheckBox;
    private CheckBox appointCheckBox;
    private TextView noteText;
    private String originCityName;
    private LoadingDialog loadingDialog;
    private AddressDataBean receiverAddress;
    private UserInfoBean userInfo;
    private String cityName;
    private AddressDataBean senderAddress;
    //物品类型
    private String goodsName;
    private TextView receiverAddressView;
    private String priceDetailQuery;
    private List<CalculationPriceBean.PriceDataBean> priceDataList;
    private CalculationPriceBean.PriceDataBean priceData;
    private PayHandler payHelper;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private TimePickerPopup cityPicker;
    private TimeBean appointTime;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> huoAdapter;
    BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder> expressAdapter;
    private EditText remarkInput;
    private String extraText;
    private LinearLayout expressLayout;
    private TextView balanceTipText;
    private LinearLayout noteLayout;
    private LinearLayout addressContainer;
    private TextView confirmTipText;
    private TextView senderAddressView;
    /**
     * 重量标识
     */
    private int weight = 1;
    /**
     * Sent as the "type" extra when opening SenderReceiverActivity.
     */
    private int addressType = 3;
    /**
     * Extra price taken from the seek bar, kept between 0 and 200 by the add and subtract buttons.
     */
    private int addedPrice = 0;
    private int selectedTab = 0;
    private boolean addressSwapped = false;
    private boolean hasPendingOrder = false;
    boolean isConfirmed = false;
    private boolean expressMode = false;
    private List<UnionPriceBean> unionPriceList = new ArrayList<>();
    private Boolean priceFlag = Boolean.FALSE;
    private int carType = 0;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onClick(View v) {
        Drawable drawable;
        switch (v.getId()) {
            case R.id.toolbar_action:
                //货运列表显示时先回到下单面板
                if (pullUpLayout.getVisibility() == View.GONE && expressLayout.getVisibility() == View.VISIBLE) {
                    pullUpLayout.setVisibility(View.VISIBLE);
                    expressLayout.setVisibility(View.GONE);
                    findView(R.id.rlyt_notice).setVisibility(View.GONE);
                    priceDataList.clear();
                    if (mapController != null) {
                        mapController.updateData(priceDataList, -1);
                    }
                    break;
                }
                showReturnDialog();
                break;
            case R.id.activity_main_add_price:
                // Progress rises by one and is capped at 200, so 199 becomes 200 and 200 stays
                // 200. addedPrice always mirrors the bar, and the price is recomputed from the
                // current priceData.
                priceSeekBar.setProgress(priceSeekBar.getProgress() + 1 <= 200 ? priceSeekBar.getProgress() + 1 : 200);
                addedPrice = priceSeekBar.getProgress();
                updatePrice(priceData);

                break;
            case R.id.activity_main_appointmentf:
                appointmentCheckBox.setChecked(true);
                appointCheckBox.setChecked(false);
                break;
            case R.id.activity_main_appointment:
                appointmentCheckBox.setChecked(true);
                appointCheckBox.setChecked(false);
                // Unlike the neighbouring case, this one also clears the appointment text.
                appointmentTextView.setText("");

                break;
            case R.id.llyt_time:
                // The last chosen time is preselected before the picker opens.
                if (appointTime != null) {
                    cityPicker.setSelectedTime(appointTime);
                }
                // Reads senderAddress.city, so senderAddress must be non-null here. Both branches
                // show the picker anchored on the order layout.
                if (TextUtils.isEmpty(senderAddress.city) || senderAddress.city.equals(receiverAddress.city)) {

                    cityPicker.show(findView(R.id.rlyt_order));

                } else {
                    cityPicker.show(findView(R.id.rlyt_order));
                }


                break;
            case R.id.iv_upordwon:
                pullUpLayout.toggle();
                break;
            case R.id.activity_main_departure_linear:
                // Both address rows open the same screen with request code 181. Only dataType
                // differs, 13 here and 14 for the destination, and both current addresses are sent
                // either way.
                mIntent.setClass(this, SenderReceiverActivity.class);
                mIntent.putExtra("type", addressType);
                mIntent.putExtra("submit_order_type", carType);
                mIntent.putExtra("back_sender_address_data", JsonUtils.toJson(senderAddress));
                mIntent.putExtra("back_receiver_address_data", JsonUtils.toJson(receiverAddress));
                mIntent.putExtra("dataType", 13);
                startActivityForResult(mIntent, 181);
                break;
            case R.id.activity_main_destination_linear:
                mIntent.setClass(this, SenderReceiverActivity.class);
                mIntent.putExtra("type", addressType);
                mIntent.putExtra("submit_order_type", carType);
                mIntent.putExtra("back_sender_address_data", JsonUtils.toJson(senderAddress));
                mIntent.putExtra("back_receiver_address_data", JsonUtils.toJson(receiverAddress));
                mIntent.putExtra("dataType", 14);
                startActivityForResult(mIntent, 181);
                break;
            case R.id.activity_main_dis_and_price:
                showFareDetails(v);
                break;
            case R.id.iv_exchange:  //如果地图正在规划路径，则提示不可切换地址
                // Swapping is refused while hasPendingOrder is set, because the toast asks the
                // user to wait until route planning finishes. The break leaves both addresses and
                // the swap flag untouched.
                if (hasPendingOrder) {
                    ToastUtils.show(this, "地图正在规划中，在地图规划完成前请勿切换地址");
                    break;
                }
                // The flag picks which stored JSON becomes the sender. While it is false,
                // originCityName is parsed as the sender and cityName as the receiver; while it is
                // true, the roles are reversed. The flag is flipped only at the end of this case,
                // so each successful press alternates the pair.
                senderAddress = JsonUtils.fromJson(addressSwapped ? cityName : originCityName, AddressDataBean.class);
                receiverAddress = JsonUtils.fromJson(addressSwapped ? originCityName : cityName, AddressDataBean.class);
                startPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);
                endPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
                // A null door is replaced by "" so the concatenated text never shows "null".
                String senderDoor = senderAddress.door;
                if (senderDoor == null) {
                    senderDoor = "";
                }
                String receiverDoor = receiverAddress.door;
                if (receiverDoor == null) {
                    receiverDoor = "";
                }
                senderAddressView.setText(senderAddress.address + " " + senderDoor);
                balanceTipText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));
                receiverAddressView.setText(receiverAddress.address + " " + receiverDoor);
                // The branch phone is appended after a semicolon only when present, giving text
                // such as "name tel;branch".
                String mobile2 = "";
                if (!TextUtils.isEmpty(receiverAddress.branch_tel)) {
                    mobile2 = ";" + receiverAddress.branch_tel;
                }

                destinationReceiverName.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + mobile2);
                if (receiverAddress != null) {
                    setToolbarTitle("确认订单");
                    calculateDriveRoute(3, 10);
                }
                addressSwapped = !addressSwapped;
                break;
            case R.id.activity_main_next:
                // Checks run in a fixed order and stop at the first failure: sender, sender phone,
                // receiver, receiver phone, then goods type. Messages exist only for carType 0 and
                // 2, so any other carType stops here with no toast.
                if (senderAddress == null) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.sender_address_tuck_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(senderAddress.tel)) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.sender_address_tuck_tip));
                    }
                    break;
                }
                if (receiverAddress == null) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.receiver_address_tuck_des_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(receiverAddress.tel)) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.receiver_address_tuck_des_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(goodsName)) {
                    pullUpLayout.setToOpen();
                    if (carType == 0) {
                        ToastUtils.show(this, R.string.selector_item_type);
                    } else if (carType == 2) {
                        ToastUtils.show(this, R.string.selector_item_tuck_type);
                    }
                    break;
                }

                // A missing appointment time blocks every submission. Otherwise express mode wins,
                // then the union tab (selectedTab 2), and only then a plain order.
                if (appointTime == null) {
                    ToastUtils.show(this, "请选择时间");
                } else if (expressMode) {
                    submitExpressOrder();
                } else if (selectedTab == 2) {
                    submitUnionOrder();
                } else {
                    submitOrder(false);
                }
                break;
            case R.id.tv_next:
                // Same checks and order as the submit button, but here they gate price calculation
                // rather than submission.
                if (senderAddress == null) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.sender_address_tuck_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(senderAddress.tel)) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.sender_address_tuck_tip));
                    }
                    break;
                }
                if (receiverAddress == null) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.receiver_address_tuck_des_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(receiverAddress.tel)) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.receiver_address_tuck_des_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(goodsName)) {
                    pullUpLayout.setToOpen();
                    if (carType == 0) {
                        ToastUtils.show(this, R.string.selector_item_type);
                    } else if (carType == 2) {
                        ToastUtils.show(this, R.string.selector_item_tuck_type);
                    }
                    break;
                }

                if (appointTime == null) {
                    ToastUtils.show(this, "请选择时间");
                    break;
                }
                // For carType 2 the union tab is forced before pricing, so a later submit goes
                // through the union path. Both price requests are started, and the loading dialog
                // is shown after they are issued.
                if (!TextUtils.isEmpty(senderAddress.city) && senderAddress.city.equals(receiverAddress.city)) {
                    if (carType == 2) {
                        selectedTab = 2;
                    }
                    calculatePrice(senderAddress, receiverAddress, weight);
                    calculateUnionPrice(senderAddress, receiverAddress, weight);
                    loadingDialog.setMessage(R.string.main_calculation_price).show();
                } else {
                    if (carType == 2) {
                        selectedTab = 2;
                    }
                    calculatePrice(senderAddress, receiverAddress, weight);
                    calculateUnionPrice(senderAddress, receiverAddress, weight);
                    loadingDialog.setMessage(R.string.main_calculation_price).show();
                }
                break;
            case R.id.llyt_note:
                if (noteLayout.getVisibility() == View.GONE) {
                    pullUpLayout.scrollToOpen();
                    noteLayout.setVisibility(View.VISIBLE);
                    scrollContent(130);
                    drawable = getResources().getDrawable(R.drawable.right_arrow_up);
                    // setCompoundDrawables uses the bounds already on the drawable, so they are
                    // set to its minimum size first or the arrow would not be sized.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    noteText.setCompoundDrawables(null, null, drawable, null);

                } else {
                    // Collapsing the note while the address section is still open keeps the layout
                    // expanded and scrolls to 33. When both sections would end up closed, the
                    // layout goes through scrollToClose instead.
                    if (addressContainer.getVisibility() == View.VISIBLE) {
                        pullUpLayout.scrollToOpen();
                        noteLayout.setVisibility(View.GONE);
                        scrollContent(33);
                    } else {
                        pullUpLayout.scrollToClose();
                    }
                    drawable = getResources().getDrawable(R.drawable.right_arrow_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    noteText.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case R.id.activity_main_type_of_rela:
                if (addressContainer.getVisibility() == View.GONE) {
                    pullUpLayout.scrollToOpen();
                    addressContainer.setVisibility(View.VISIBLE);
                    scrollContent(130);
                    drawable = getResources().getDrawable(R.drawable.right_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandHintView.setCompoundDrawables(null, null, drawable, null);

                } else {
                    // Mirrors the note case with the two sections swapped. The arrow here points
                    // down when collapsed, while the note arrow points right.
                    if (noteLayout.getVisibility() == View.VISIBLE) {
                        pullUpLayout.scrollToOpen();
                        addressContainer.setVisibility(View.GONE);
                        scrollContent(33);
                    } else {
                        pullUpLayout.scrollToClose();
                    }
                    drawable = getResources().getDrawable(R.drawable.right_arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandHintView.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            // The three weight tabs are mutually exclusive. weight takes 0, 1 or 2 and is the
            // value passed to both price calculations.
            case R.id.tv_tuck_zero:
                couponTipView.setSelected(true);
                insuranceView.setSelected(false);
                tuckTwoView.setSelected(false);
                weight = 0;
                updateWeightText();
                break;
            case R.id.tv_tuck_one:
                couponTipView.setSelected(false);
                insuranceView.setSelected(true);
                tuckTwoView.setSelected(false);
                weight = 1;
                updateWeightText();
                break;
            case R.id.tv_tuck_two:
                couponTipView.setSelected(false);
                insuranceView.setSelected(false);
                tuckTwoView.setSelected(true);
                weight = 2;
                updateWeightText();
                break;

            case R.id.activity_main_sub_price:
                // Lowers progress by one but never below 0, so 0 stays 0.
                int sub = priceSeekBar.getProgress() - 1 >= 0 ? priceSeekBar.getProgress() - 1 : 0;
                priceSeekBar.setProgress(sub);
                addedPrice = priceSeekBar.getProgress();
                updatePrice(priceData);

                break;

            case R.id.activity_main_price_descriptions:
            case R.id.pop_fare_details_price_description:
                String title;
                String userId = "";
                // Only the listed types add a title parameter. Any other type leaves title empty,
                // so the query carries no title.
                switch (priceData.type) {
                    case 1:
                        title = "&title=骑手快送";
                        break;
                    case 2:
                        title = "&title=骑手配送";
                        break;
                    case 3:
                        title = "&title=专车直送";
                        break;
                    case 4:
                        title = "&title=顺路配送";
                        break;
                    case 5:
                        title = "&title=城际顺路";
                        break;
                    case 10:
                        title = "&title=同时呼叫";
                        break;
                    default:
                        title = "";
                        break;
                }
                if (userInfo != null) {
                    // Without user info, the uid parameter is sent empty.
                    userId = String.format("%d", userInfo.getId());
                }
                // A non-empty price source must be "1" to "5" to open the detail page. Any other
                // value only shows the estimated price in a floating-price tip and opens nothing.
                // An empty source falls through to the query built from priceData.type.
                if (!TextUtils.isEmpty(priceData.from)) {
                    if (TextUtils.isEmpty(priceData.from) ||
                            !(priceData.from.equals("1")
                                    || priceData.from.equals("2")
                                    || priceData.from.equals("3")
                                    || priceData.from.equals("4")
                                    || priceData.from.equals("5"))) {
                        TipPopup.with(this)
                                .setMessage("该订单属于价格浮动单，预估价：" + priceData.price + "元")
                                .show(findView(R.id.rlyt_order));
                        break;
                    }
                    //价格来源有效时按来源类型查询
                    priceDetailQuery = ("?type=" + priceData.from)
                            + ("&province=" + senderAddress.province)
                            + ("&city=" + senderAddress.city)
                            + ("&dist=" + senderAddress.dist)
                            + (title)
                            + ("&uid=" + userId);
                    X5WebActivity.start(this, "https://app.delivery.example/pricedetail" + priceDetailQuery);
                    break;
                }
                priceDetailQuery = ("?type=" + priceData.type)
                        + ("&province=" + senderAddress.province)
                        + ("&city=" + senderAddress.city)
                        + ("&dist=" + senderAddress.dist)
                        + (title)
                        + ("&uid=" + userId);
                X5WebActivity.start(this, "https://app.delivery.example/pricedetail" + priceDetailQuery);
                break;
            default:
                break;
        }
    }

}
