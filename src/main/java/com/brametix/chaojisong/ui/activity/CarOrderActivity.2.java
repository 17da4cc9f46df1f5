package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.order.activity.PushRuleSettingActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ColorUtils;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.TimeSelectPopup;
import unnamed.AppConfig;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.TimeFormatter2;
import unnamed.SubmitResponse;
import unnamed.PreferenceHelper;

/**
 * 下单
 */
public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    private ImageView carTabIcon;
    private ImageView ctKdSelectImage;
    private LoadingDialog loadingDialog;
    private LoadingDialog loadingDialog2;
    private AddressDataBean receiverAddress;
    private String userLoginJson;
    private AddressDataBean senderAddress;
    private String goodsName;
    private TextView receiverAddressView;
    private LatLonPoint startPoint;//起始位置经纬度
    private FastLoginDialog loginDialog;
    private TimeBean appointTime;//取货时间
    private float distance;
    private FeeDialog feeDialog;
    private RecyclerView priceList;
    private TextView tabExpressText;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> huoAdapter;
    private CouponDialog couponDialog;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> priceSectionAdapter;
    BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder> expressAdapter;
    private TextView hintLabel;
    private TextView carCountView;
    private TextView priceText;
    private TextView carTabLabel;
    private TextView ctKdTitleText;
    private LinearLayout carTabLayout;
    private LinearLayout ctKdTitleLayout;
    private LinearLayout carTabPanel;
    private LinearLayout commSetLayout;
    private TextView confirmTipText;
    private TextView senderAddressView;
    private int weight = 1;
    private int selectedTab = 0;
    private boolean isMap = false;
    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();
    List<UnionHuoPriceBean.UnionHuodetailBean> huoPriceDetails = new ArrayList<>();
    private boolean expressMode = false;
    private List<UnionPriceBean> unionPriceList = new ArrayList<>();
    private List<UnionPriceBean> unionPriceList2 = new ArrayList<>();
    private Boolean checkedFlag = Boolean.FALSE;
    private boolean hasBindPrice = false;
    private List<SubmitResponse.ResponseItem> expressItems = new ArrayList<>();
    private int carType = 0;

    private void onBackClick(View view) {
        // Posts event 182 and sets RESULT_OK before finishing, so both listeners and the caller
        // see the exit.
        EventBus.getInstance().post(182);
        setResult(RESULT_OK);
        finishActivity();
    }

    private void onCarTabClick(View view) {
        expressMode = false;
        carTabIcon.setVisibility(View.VISIBLE);
        carTabLabel.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        carTabLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        carTabPanel.setVisibility(View.VISIBLE);

        ctKdSelectImage.setVisibility(View.GONE);
        ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        ctKdTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));

        // Quotes are requested only while the express list is empty. Otherwise the cached sections
        // are shown. The callback dismisses loadingDialog2 on both success and error.
        if (expressSections.size() == 0) {
            requestUnionPrice(senderAddress, receiverAddress, weight);
            loadingDialog2.setMessage(R.string.main_calculation_price).show();
        }
        if (selectedTab == 0) {
            int addressNum = 0;
            for (UnionPriceSection expressSection : expressSections) {
                // Counts priced rows only. Headers and rows priced 0 or below are excluded. For
                // example, rows priced "12.5", "0" and "8" give 2.
                if (!expressSection.isHeader && Float.parseFloat(expressSection.obj.getPrice()) > 0) {
                    addressNum++;
                }
            }
            // The settings row is hidden when the first group is 常用运力. The isEmpty check guards
            // get(0).
            if (expressSections != null && !expressSections.isEmpty() && expressSections.get(0).obj.getTitleName().equals("常用运力")) {
                commSetLayout.setVisibility(View.GONE);
            } else {
                commSetLayout.setVisibility(View.VISIBLE);
            }
            priceList.setAdapter(priceSectionAdapter);
            priceSectionAdapter.setNewData(expressSections);
            priceSectionAdapter.notifyDataSetChanged();
            updateLayoutVisibility();
            // The displayed total resets to 0 元 whenever the list behind it is swapped.
            priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));
            carCountView.setText("共" + addressNum + "家有效运力");

        } else if (selectedTab == 1) {
            int add = 0;
            for (UnionPriceSection expressSection : truckSections) {
                if (!expressSection.isHeader && Float.parseFloat(expressSection.obj.getPrice()) > 0) {
                    add++;
                }
            }
            priceList.setAdapter(priceSectionAdapter);
            priceSectionAdapter.setNewData(truckSections);
            priceSectionAdapter.notifyDataSetChanged();
            priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));
            carCountView.setText("共" + add + "家有效运力");
        } else if (selectedTab == 2) {
            priceList.setAdapter(huoAdapter);
            huoAdapter.setNewData(huoPriceDetails);
            huoAdapter.notifyDataSetChanged();
            priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));
            carCountView.setText("共" + huoPriceDetails.size() + "家有效运力");
        }
    }

    private void onExpressTabClick(View view) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = sdf.parse(appointTime.time);
            // Both the current hour and the pickup hour must fall in [9, 19), so 18:59 passes and
            // 19:00 is rejected. If appointTime is null or its text does not parse, the exception
            // is swallowed and the switch to express goes ahead with no time check.
            if (TimeFormatter2.getHour() >= 9 && TimeFormatter2.getHour() < 19 && date.getHours() < 19 && date.getHours() >= 9) {

            } else {
                ToastUtils.show("快递时间只能选择09:00-19:00");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        expressMode = true;
        ctKdSelectImage.setVisibility(View.VISIBLE);
        ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        ctKdTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        commSetLayout.setVisibility(View.GONE);
        carTabPanel.setVisibility(View.GONE);
        carTabIcon.setVisibility(View.GONE);
        carTabLabel.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        carTabLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));

        // Express prices are fetched only when none are cached. The current list, possibly still
        // empty, is bound right away.
        if (expressItems.size() == 0) {
            requestExpressPrice(senderAddress, receiverAddress, weight);
        }
        priceList.setAdapter(expressAdapter);
        expressAdapter.setNewData(expressItems);
        expressAdapter.notifyDataSetChanged();
        priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));
        carCountView.setText("共" + expressItems.size() + "家有效快递");

        updateLayoutVisibility();
    }

    /**
     * Selects tab 1, the truck sections, and highlights confirmTipText while un-highlighting the
     * other two labels.
     */
    private void switchToNormalTab() {
        hintLabel.setSelected(false);
        hintLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        confirmTipText.setSelected(true);
        confirmTipText.setTextColor(getResources().getColor(R.color.gray_333333));
        tabExpressText.setSelected(false);
        tabExpressText.setTextColor(getResources().getColor(R.color.color_A5A5A5));

        commSetLayout.setVisibility(View.GONE);
        selectedTab = 1;
        int addressNum = 0;
        for (UnionPriceSection expressSection : truckSections) {
            if (expressSection.isHeader) {
                continue;
            }
            // Counts truck rows priced above 0, using the same rule as the car tab.
            if (Float.parseFloat(expressSection.obj.getPrice()) > 0) {
                addressNum++;
            }
        }
        priceList.setAdapter(priceSectionAdapter);
        priceSectionAdapter.setNewData(truckSections);
        priceSectionAdapter.notifyDataSetChanged();
        priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));

        carCountView.setText("共" + addressNum + "家有效运力");
        updateLayoutVisibility();
    }

    /**
     * Only the title text changes. Both address views are written back with the text they already
     * held.
     */
    private void setTitle(String wuliaosTypetitle) {
        String sendAddress = senderAddressView.getText().toString();
        String receiverAddress = receiverAddressView.getText().toString();
        mTitleName.setText(wuliaosTypetitle);
        senderAddressView.setText(sendAddress);
        receiverAddressView.setText(receiverAddress);

    }

    private void onPushRuleClick(View view) {
        // An empty userLoginJson means no login. The flag is set and a single login dialog is
        // reused instead of opening the rule settings.
        if (TextUtils.isEmpty(userLoginJson)) {
            checkedFlag = true;
            if (loginDialog == null) {
                loginDialog = new FastLoginDialog();
            }
            loginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }
        Intent intent = new Intent(this, PushRuleSettingActivity.class);
        // Request code 10001 identifies the result returned from the push rule screen.
        startActivityForResult(intent, 10001);
    }

    private void onNormalTabClick(View view) {
        switchToNormalTab();
    }

    private void requestUnionPrice(AddressDataBean senderAddress, AddressDataBean receiverAddress, int weight) {
        // Clears the stored order_type before every new quote request.
        PreferenceHelper.put("order_type", "");
        Map<String, Object> request = new HashMap<>();
        request.put("appid", "YOUR_APP_ID");
        long currentTimeMillis = System.currentTimeMillis();
        // The server timestamp is in whole seconds, not milliseconds.
        request.put("timestamp", currentTimeMillis / 1000);
        request.put("from", senderAddress.lng + "," + senderAddress.lat);
        request.put("to", receiverAddress.lng + "," + receiverAddress.lat);
        // A weight of 0 is sent as 1. Other values, including negatives, pass through unchanged.
        request.put("weight", weight == 0 ? 1 : weight);
        request.put("uid", SignUtil.getUid());

        request.put("version", SignUtil.getVersionName(self));
        request.put("item", goodsName);
        // Reformats the pickup time from "yyyy/MM/dd HH:mm" to "yyyy-MM-dd HH:mm:ss", with seconds
        // always ":00". If appointTime is null or fails to parse, appoint_time is left out of the
        // request and of the signature.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = sdf.parse(appointTime.time);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            request.put("appoint_time", sdf2.format(date));
        } catch (Exception e) {

        }
        // A null or empty door number is sent as an empty string rather than null.
        String senderDoor = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String receiverDoor = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;

        request.put("sender_name", senderAddress.name);
        request.put("sender_address", senderAddress.address);
        request.put("sender_address_door", senderDoor);
        request.put("sender_mobile", senderAddress.tel);
        request.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);

        request.put("receiver_name", receiverAddress.name);
        request.put("receiver_address", receiverAddress.address);
        request.put("receiver_address_door", receiverDoor);
        request.put("receiver_mobile", receiverAddress.tel);
        request.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        // The signature covers only the parameters already in the map, so it must stay the last
        // put; anything added after this line is sent unsigned.
        request.put("sign", SignUtil.sign(SignUtil.joinParams(request)));

        Rx.request(Rx.create().getUnionPrice(request), new Rx.Callback<Result<List<UnionPriceBean>>>() {
            @Override
            public void result(boolean error, Result<List<UnionPriceBean>> data) {
                // Both loading dialogs close on every reply. On error the previously shown
                // sections are kept unchanged.
                loadingDialog2.dismiss();
                loadingDialog.dismiss();
                if (error) {
                    return;
                }
                commSetLayout.setVisibility(View.VISIBLE);
                // Both section lists are rebuilt from scratch on each reply, so a second quote
                // replaces the first instead of appending to it.
                expressSections.clear();
                truckSections.clear();
                unionPriceList = data.data;
                for (int i = 0; i < unionPriceList.size(); i++) {
                    UnionPriceBean po = unionPriceList.get(i);
                    List<UnionPriceBean.UniondetailBean> items = po.getUniondetail();
                    // The explain text decides the list. A title containing 专车 goes to
                    // truckSections, 常用运力 goes to expressSections with every row checked, and
                    // anything else goes to expressSections unchecked. 专车 is tested first, so a
                    // title containing both words lands in the truck list.
                    if (po.getExplain().contains("专车")) {
                        UnionPriceBean.UniondetailBean itemData = new UnionPriceBean.UniondetailBean();
                        // Header rows carry the group's position in unionPriceList, its type and
                        // its valid count, so a row can be traced back to its source group.
                        itemData.setIndex(i);
                        itemData.setParentType(po.getType());
                        itemData.setDistance(po.getDistance());
                        itemData.setTitleName(po.getExplain());

                        itemData.setTitleNum(po.getUniondetail().size());//该运力有多少单价

                        itemData.setValid_num(po.getValid_num());//有多少有效运力


                        itemData.setChecked(false);
                        // The boolean constructor marks this entry as a section header. Counting
                        // loops skip headers by testing isHeader.
                        UnionPriceSection priceSection = new UnionPriceSection(true, itemData);
                        truckSections.add(priceSection);
                        unionPriceList2.add(po);
                        for (int j = 0; j < items.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean data2 = items.get(j);
                                data2.setParentType(po.getType());
                                // entries whose price is not a number are skipped
                                float price = Float.parseFloat(data2.getPrice());

                                UnionPriceSection priceSection2 = new UnionPriceSection(data2);
                                truckSections.add(priceSection2);

                            } catch (Exception e) {

                            }
                        }

                        //底部通知栏信息有效运力
                        int addressNum = 0;
                        for (UnionPriceSection expressSection : expressSections) {
                            if (expressSection.isHeader) {
                                addressNum += Integer.parseInt(expressSection.obj.getValid_num());

                            }
                        }
                        // Index 1 is the first row after the first 专车 header, so the first priced
                        // truck entry starts out selected.
                        truckSections.get(1).obj.setChecked(true);

                        carCountView.setText("共" + addressNum + "家有效运力");
                    } else if (po.getExplain().contains("常用运力")) {
                        UnionPriceBean.UniondetailBean itemData = new UnionPriceBean.UniondetailBean();
                        itemData.setIndex(i);
                        itemData.setParentType(po.getType());
                        itemData.setDistance(po.getDistance());
                        itemData.setTitleName(po.getExplain());
                        itemData.setTitleNum(po.getUniondetail().size());//该运力有多少单价
                        itemData.setValid_num(po.getValid_num());//有多少有效运力
                        // 常用运力 groups start fully selected, header included.
                        itemData.setChecked(true);
                        UnionPriceSection priceSection = new UnionPriceSection(true, itemData);
                        expressSections.add(priceSection);
                        for (int j = 0; j < items.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean data2 = items.get(j);
                                data2.setParentType(po.getType());

                                UnionPriceSection priceSection2 = new UnionPriceSection(data2);
                                priceSection2.obj.setChecked(true);
                                expressSections.add(priceSection2);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        UnionPriceBean.UniondetailBean itemData = new UnionPriceBean.UniondetailBean();
                        itemData.setIndex(i);
                        itemData.setParentType(po.getType());
                        itemData.setDistance(po.getDistance());
                        itemData.setTitleName(po.getExplain());
                        itemData.setTitleNum(po.getUniondetail().size());//该运力有多少单价
                        itemData.setValid_num(po.getValid_num());//有多少有效运力
                        itemData.setChecked(false);
                        UnionPriceSection priceSection = new UnionPriceSection(true, itemData);
                        expressSections.add(priceSection);
                        for (int j = 0; j < items.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean data2 = items.get(j);
                                data2.setParentType(po.getType());
                                UnionPriceSection priceSection2 = new UnionPriceSection(data2);
                                expressSections.add(priceSection2);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                // Pre-checks rows 1 to 3 of the express list. The size check above 4 ensures those
                // indexes exist. This is skipped when the first header is 常用运力, since those rows
                // are already checked, and when dispatchMode is 2 or 3.
                if (expressSections != null && expressSections.size() > 4 && !expressSections.get(0).obj.getTitleName().contains("常用运力")) {
                    Integer dispatchMode = AppConfig.dispatchMode;
                    if (dispatchMode.intValue() != 2 && dispatchMode.intValue() != 3) {
                        expressSections.get(1).obj.setChecked(true);
                        expressSections.get(2).obj.setChecked(true);
                        expressSections.get(3).obj.setChecked(true);
                    }
                }


                int addressNum = 0;
                for (UnionPriceSection expressSection : expressSections) {
                    if (expressSection.isHeader) {
                        continue;
                    }
                    if (Float.parseFloat(expressSection.obj.getPrice()) > 0) {
                        addressNum++;
                    }
                }

                carCountView.setText("共" + addressNum + "家有效运力");

                // A reply that arrives while carType is 2 and the huo tab is selected keeps that
                // tab. Any other case resets the screen to tab 0 in car mode, whatever tab was
                // showing before.
                if (carType == 2 && (selectedTab == 2)) {
                    switchToHuoTab();
                } else {
                    updateLayoutVisibility();
                    selectedTab = 0;
                    hintLabel.setSelected(true);
                    hintLabel.setTextColor(getResources().getColor(R.color.gray_333333));
                    confirmTipText.setSelected(false);
                    confirmTipText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    tabExpressText.setSelected(false);
                    tabExpressText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    carTabIcon.setVisibility(View.VISIBLE);
                    carTabLabel.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
                    carTabLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
                    expressMode = false;
                    ctKdSelectImage.setVisibility(View.GONE);
                    ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
                    ctKdTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
                    priceList.setAdapter(priceSectionAdapter);
                    priceSectionAdapter.notifyDataSetChanged();
                }


                showDeliveryMethod();
            }
        });
    }
}
