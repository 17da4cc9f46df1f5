package com.brametix.chaojisong.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.AggregationSetBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.SignUtil;
import com.brametix.chaojisong.utils.WeakHandler;
import androidx.core.content.ContextCompat;
import unnamed.EventBus;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;
import unnamed.SubmitResponse;
import unnamed.TimePickerPopup;
import unnamed.TimeSelectPopup;

public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    /**
     * Tab 0 uses expressSections and tab 1 uses truckSections. Other values make the tab-dependent
     * methods do nothing or send no "number".
     */
    private int selectedTab = 0;
    AggregationSetBean aggregationSet;
    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();

    BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder> expressAdapter;
    private TextView ctKdTitleText;
    private ImageView carTabIcon;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> huoAdapter;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> priceSectionAdapter;
    private UnionHuoPriceBean unionHuoPrice;
    private TextView couponButton;
    private TextView hintLabel;
    private LinearLayout commSetLayout;
    List<UnionHuoPriceBean.UnionHuodetailBean> huoPriceDetails = new ArrayList<>();
    private AddressDataBean senderAddress;
    boolean isConfirmed = false;
    private List<UnionPriceBean> unionPriceList2 = new ArrayList<>();
    private List<UnionPriceBean.UniondetailBean> priceDetails = new ArrayList<>();
    private List<SubmitResponse.ResponseItem> expressItems = new ArrayList<>();
    CouponDataBean selectedCoupon = null;
    int selectedCouponId = 0;
    private CouponListBean couponListBean;
    private TimeSelectPopup addressSelector;
    private MarkerInfoWindowAdapter infoWindowAdapter;
    private com.zhy.view.flowlayout.FlowLayout flowLayout;
    private List<String> itemNames;
    private GridView itemTypeGrid;
    private FastLoginDialog loginDialog;
    private RecyclerView priceList;

    /**
     * Headers use item_expressway_section and rows use item_juhe_qishou_bind_layout. The adapter
     * starts on expressSections; refreshCouponDisplay swaps the list when the tab changes.
     */
    public void setupSectionAdapter() {
        priceSectionAdapter = new BaseSectionQuickAdapter<UnionPriceSection, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout, R.layout.item_expressway_section, expressSections) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionPriceSection item) {
                ImageView platformImageView = helper.getView(R.id.platformImageView);
                com.bumptech.glide.Glide.with(self).load(item.obj.getImg()).into(platformImageView);

                helper.setText(R.id.platformNameLabel, item.obj.getName());
                helper.setText(R.id.bindStatusLabel, item.obj.getTags());
                helper.setText(R.id.juli_text, (item.obj.getDistance()) + "km");

                TextView priceLabel = helper.getView(R.id.priceLabel);
                helper.setGone(R.id.yeLAbel, false);
                String price;
                String disPrice = "";
                String yuanPrice = "";//原价
                // The premium text is filled only for a positive premium; otherwise disPrice stays
                // empty.
                if (item.obj.getPremium() > 0) {
                    disPrice = String.format("%.2f", item.obj.getPremium());
                }
                // Float.parseFloat throws on a null or non-numeric price, so every row must carry
                // a numeric price.
                yuanPrice = String.format("%.2f", Float.parseFloat(item.obj.getPrice()));


                // Rows with bind == 1 always show the default price, even when a coupon is
                // selected.
                if (selectedCoupon != null && item.obj.getBind() != 1) {
                    // 1 when the coupon applies to this order type
                    int isBilibili = 0;
                    String order_type = item.obj.getType() + "";
                    String[] strings = selectedCoupon.getOrder_types();
                    for (String o : strings) {
                        // An order type matches when the coupon lists it exactly; empty entries in
                        // the list are ignored.
                        if (!o.isEmpty() && o.equals(order_type)) {
                            isBilibili = 1;
                        }
                        // A "1" in the coupon's order_types also covers rows whose type is -1.
                        if (!o.isEmpty() && o.equals("1")) {
                            if (order_type.equals("-1")) {
                                isBilibili = 1;
                            }
                        }
                    }

                    boolean isPriceFullReduction = false;
                    float totalPrice = Float.parseFloat(item.obj.getPrice());
                    // The coupon price is used when the coupon matches the order type, unless
                    // discount_type is 1 and the price is positive but below max.
                    if (!(totalPrice > 0 && selectedCoupon.discount_type == 1 && totalPrice < selectedCoupon.max)) {
                        isPriceFullReduction = true;
                    }

                    if (isBilibili == 0 || !isPriceFullReduction) {
                        price = buildDefaultPriceText(helper, disPrice, yuanPrice);
                    } else {
                        price = buildUnionPriceText(helper, item, disPrice, yuanPrice);
                    }

                } else {
                    price = buildDefaultPriceText(helper, disPrice, yuanPrice);
                }

                price = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(price);
                // The span starts after the two-character prefix "预估" and stops before the
                // trailing "元". For "预估12.50元" (length 8) it covers indexes 2 to 7, so only
                // "12.50" is enlarged.
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, 2 + price.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageView imageView = helper.getView(R.id.checkStatusImageView);
                Drawable drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.obj.isChecked()) {
                    drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_tint);
                    // updatePrice runs every time a checked row is bound, which includes each
                    // scroll or refresh that redraws it.
                    updatePrice();
                }
                imageView.setImageDrawable(drawable);
                priceLabel.setText(spannableString);

                if (item.obj.getBind() == 1) {
                    helper.setGone(R.id.is_bind, true);
                } else {
                    helper.setGone(R.id.is_bind, false);
                }

                // show_status 1 hides distance, tags, price area and checkbox and shows tip_zanwu
                // instead. Every other value restores them.
                if (item.obj.getShow_status() == 1) {
                    helper.getView(R.id.juli_text).setVisibility(View.GONE);
                    helper.getView(R.id.bindStatusLabel).setVisibility(View.GONE);
                    helper.getView(R.id.right_layout).setVisibility(View.GONE);
                    helper.getView(R.id.checkStatusImageView).setVisibility(View.GONE);
                    helper.setVisible(R.id.tip_zanwu, true);
                } else {
                    helper.setVisible(R.id.juli_text, true);
                    helper.setVisible(R.id.bindStatusLabel, true);
                    helper.setVisible(R.id.right_layout, true);
                    helper.setVisible(R.id.checkStatusImageView, true);
                    helper.getView(R.id.tip_zanwu).setVisibility(View.GONE);
                }
            }

            @Override
            protected void convertHead(BaseViewHolder helper, UnionPriceSection item) {
                helper.setText(R.id.titleLabel, item.obj.getTitleName());
                // Only the "常用运力" header shows the settings link and the mode tip, and binding it
                // hides commSetLayout.
                if (!TextUtils.isEmpty(item.obj.getTitleName()) && item.obj.getTitleName().equals("常用运力")) {
                    helper.setVisible(R.id.go_comm_set, true);
                    commSetLayout.setVisibility(View.GONE);
                    helper.setVisible(R.id.title_tips_lable, true);

                    // Only the_rules values 1 and 2 set the tip text; any other value leaves the
                    // label as it was.
                    if (aggregationSet != null && aggregationSet.getThe_rules() != null && aggregationSet.getThe_rules() == 1) {
                        helper.setText(R.id.title_tips_lable, "当前为高效率推单模式");
                    }

                    if (aggregationSet != null && aggregationSet.getThe_rules() != null && aggregationSet.getThe_rules() == 2) {
                        helper.setText(R.id.title_tips_lable, "当前为高性价比推单模式");
                    }


                } else {
                    helper.setVisible(R.id.go_comm_set, false);
                    helper.setVisible(R.id.title_tips_lable, false);
                }
                // A titleNum of 0 hides the count label.
                if (item.obj.getTitleNum() == 0) {
                    helper.setVisible(R.id.distanceLabel, false);
                } else {
                    helper.setVisible(R.id.distanceLabel, true);
                    helper.setText(R.id.distanceLabel, "" + item.obj.getTitleNum());
                }
                ImageView imageView = helper.getView(R.id.checkImageView);
                Drawable drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                imageView.setImageDrawable(item.obj.isChecked() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : drawable);
                // Taps on the header checkbox and the settings link go to the adapter's
                // child-click listener.
                helper.addOnClickListener(R.id.checkImageView, R.id.go_comm_set);
            }
        };
        priceList.setAdapter(priceSectionAdapter);

    }

    void initExpressAdapter() {
        expressAdapter = new BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout1, expressItems) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, SubmitResponse.ResponseItem item) {
                ImageView platformImageView = helper.getView(R.id.platformImageView);
                com.bumptech.glide.Glide.with(self).load(item.getImage()).into(platformImageView);

                helper.setText(R.id.platformNameLabel, item.getName());
                helper.setText(R.id.bindStatusLabel, item.getTags());
                TextView priceLabel = helper.getView(R.id.priceLabel);

                helper.setGone(R.id.yeLAbel, false);
                String price = "";
                // A price containing "~" is a range and is shown as received. Any other value is
                // parsed and shown with two decimals, so an empty price reaches parseFloat.
                if (!TextUtils.isEmpty(item.getPrice()) && item.getPrice().contains("~")) {
                    price = item.getPrice();
                } else {
                    price = String.format("%.2f", Float.parseFloat(item.getPrice()));
                }
                price = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(price);
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, 2 + price.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView imageView = helper.getView(R.id.checkStatusImageView);
                Drawable drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.isChecked()) {
                    drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_tint);
                    updatePrice();
                }
                imageView.setImageDrawable(drawable);
                priceLabel.setText(spannableString);
            }
        };
    }

    void initHuoAdapter() {
        huoAdapter = new BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder>(R.layout.huolala_item_layout, huoPriceDetails) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionHuoPriceBean.UnionHuodetailBean item) {
                ImageView platformImageView = helper.getView(R.id.platformImageView);
                com.bumptech.glide.Glide.with(self).load(item.getImage()).into(platformImageView);
                helper.setText(R.id.platformNameLabel, "货拉拉");
                helper.setText(R.id.st_platform_label_type, item.getName());

                if (!TextUtils.isEmpty(item.getSize())) {
                    helper.setVisible(R.id.bindStatusLabel, true);
                    helper.setText(R.id.bindStatusLabel, "长宽高:" + item.getSize());
                } else {
                    helper.setVisible(R.id.bindStatusLabel, false);
                }
                if (!TextUtils.isEmpty(item.getWeight())) {
                    helper.setVisible(R.id.zaizhong_txt, true);
                    helper.setText(R.id.zaizhong_txt, "载重:" + item.getWeight());
                } else {
                    helper.setVisible(R.id.zaizhong_txt, false);
                }

                TextView priceLabel = helper.getView(R.id.priceLabel);
                helper.setGone(R.id.yeLAbel, false);
                String price = "";
                if (!TextUtils.isEmpty(item.getPrice()) && item.getPrice().contains("~")) {
                    price = item.getPrice();
                } else {
                    price = String.format("%.2f", Float.parseFloat(item.getPrice()));
                }

                price = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(price);
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, 2 + price.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView imageView = helper.getView(R.id.checkStatusImageView);
                Drawable drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.isCheck()) {
                    drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_tint);
                    updatePrice();
                }
                imageView.setImageDrawable(drawable);
                priceLabel.setText(spannableString);
            }
        };
    }

    /**
     * Without a uid this returns before showing the dialog. senderAddress must be set before this
     * is called, because adcode, lng and lat are read from it.
     */
    void loadUserCoupons() {

        if (TextUtils.isEmpty(SignUtil.getUid())) {
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        String appId = "YOUR_APP_ID";
        // The timestamp is in seconds, not milliseconds.
        Long timeStamp = System.currentTimeMillis() / 1000;
        String version = SignUtil.getVersionName(self);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("appid", appId);
        parameters.put("timestamp", timeStamp);
        parameters.put("version", version);
        parameters.put("uid", SignUtil.getUid());
        // Requesting page 1 with pageSize 1000 fetches the whole coupon list in a single call.
        parameters.put("page", 1);
        parameters.put("pageSize", "1000");
        parameters.put("adcode", TextUtils.isEmpty(senderAddress.adcode) ? "" : senderAddress.adcode);
        // The location is sent as "lng,lat" with %f's six decimals, for example
        // "116.397128,39.916527".
        parameters.put("location", String.format("%f,%f", senderAddress.lng, senderAddress.lat));
        parameters.put("edition", "3.11");
        // The tab picks the "number" parameter: 1 for tab 0 and 3 for tab 1.
        if (selectedTab == 0) {
            parameters.put("number", 1);
        } else if (selectedTab == 1) {
            parameters.put("number", 3);
        }

        // The signature is built from every parameter put so far, so "sign" must be added last and
        // must not be part of its own input.
        String signSource = SignUtil.joinParams(parameters);
        parameters.put("sign", SignUtil.sign(signSource));
        Rx.request(Rx.create()
                        .getUserCoupon(parameters)
                , new Rx.Callback<Result<CouponListBean>>() {
                    @Override
                    public void result(boolean success, Result<CouponListBean> result) {
                        // The dialog is dismissed before any branching, so it closes on every
                        // outcome.
                        loadingDialog.dismiss();
                        if (success) {
                            return;
                        }

                        // Receiving a new list drops any previously selected coupon.
                        selectedCoupon = null;
                        couponListBean = result.data;
                        // A total of zero or less switches the button to the no-coupons text, and
                        // loadCoupons still runs afterwards.
                        if (couponListBean.getData().getTotal() <= 0) {
                            couponButton.setText(ColorUtils.getString(R.string.no_coupons_available));
                        }
                        loadCoupons();
                    }
                });
    }

    void loadExpressConfig() {
        long timeStamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        String apiVersion = SignUtil.getVersionName(self);
        String userMsdkId = "YOUR_APP_ID";
        String key = "YOUR_SIGN_KEY";
        // The field order of the signed string is fixed: appid, timestamp, uid, version, then key.
        // The key goes into the signature only and is not passed to getExpressConfig.
        String signSource = String.format("appid=%s&timestamp=%d&uid=%s&version=%s&key=%s", userMsdkId, timeStamp, uid, apiVersion, key);
        Rx.request(Rx.create()
                        .getExpressConfig(userMsdkId, SignUtil.sign(signSource), timeStamp, uid, apiVersion)
                , new Rx.Callback<Result<ExpressConfitBean>>() {
                    @Override
                    public void result(boolean success, Result<ExpressConfitBean> result) {
                        if (success) {
                            return;
                        }
                        // isConfirmed follows trigger_switch: only the value 1 sets it to true.
                        if (result.data.getTrigger_switch() == 1) {
                            isConfirmed = true;
                        } else {
                            isConfirmed = false;
                        }

                        // When any checked row has a type other than 1, -1 or 3, the first section
                        // is also marked checked and set to show its minimum. Index 0 exists here
                        // because the loop only runs over a non-empty list.
                        for (UnionPriceSection item : expressSections) {
                            if (item.obj.isChecked()) {
                                if (item.obj.getType() != 1 && item.obj.getType() != -1 && item.obj.getType() != 3) {
                                    expressSections.get(0).obj.setShowMin(true);
                                    expressSections.get(0).obj.setChecked(true);
                                }
                            }
                        }

                        // trigger_switch is saved to preferences after the sections are updated.
                        PreferenceHelper.put("trigger_switch", result.data.getTrigger_switch());
                    }
                });
    }

    /**
     * Shows the selected coupon on the button, remembers its id, then rebinds the list for the
     * current tab so row prices pick up the coupon.
     */
    void refreshCouponDisplay() {
        if (selectedCoupon != null) {
            selectedCouponId = selectedCoupon.getId();

            // discount_type 1 and 3 both display the deducted fee with two decimals.
            if (selectedCoupon.discount_type == 3) {
                couponButton.setText(String.format("已抵扣%.2f元", selectedCoupon.fee));
            } else if (selectedCoupon.discount_type == 2) {
                // %s prints the parsed float, so "8.5" shows as "折扣劵8.5折" and "8" shows as
                // "折扣劵8.0折".
                couponButton.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount_money)));
            } else if (selectedCoupon.discount_type == 1) {
                couponButton.setText(String.format("已抵扣%.2f元", selectedCoupon.fee));
            } else if (selectedCoupon.discount_type == 0) {
                // For discount_type 0, discount_money is shown when present; otherwise it falls
                // back to discount.
                if (TextUtils.isEmpty(selectedCoupon.discount_money)) {
                    couponButton.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount)));
                } else {
                    couponButton.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount_money)));
                }

            } else {
                couponButton.setText("其他优惠券");
            }
        } else {
            couponButton.setText("选择优惠券");
        }

        if (selectedTab == 0) {
            priceSectionAdapter.setNewData(expressSections);
            priceSectionAdapter.notifyDataSetChanged();
        } else if (selectedTab == 1) {
            priceSectionAdapter.setNewData(truckSections);
            priceSectionAdapter.notifyDataSetChanged();
        }
    }

    public void loadUserInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SignUtil.getUid());
        String userId = SignUtil.getUid();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Request code 161 is sent only for a logged-in user; without a uid the method returns
        // first.
        presenter.requestData(161, map);
    }

    /**
     * Unchecks any header whose group contains an unchecked row in the current tab's list. Row
     * checks are left unchanged.
     */
    void clearSectionChecks() {
        List<UnionPriceSection> currentSelectionList = new ArrayList<>();
        List<UnionPriceSection> priceSections = new ArrayList<>();
        if (selectedTab == 0) {
            priceSections = expressSections;
        } else if (selectedTab == 1) {
            priceSections = truckSections;
        } else {
            return;
        }
        // index of the header of the group being scanned
        int height = 0;
        for (int i = 0; i < priceSections.size(); i++) {
            if (priceSections.get(i).isHeader) {
                height = i;
            } else {
                // A row belongs to the current group when it lies after the header and no further
                // than header index plus getTitleNum(). With a header at 3 and titleNum 2, rows 4
                // and 5 count. Any unchecked row in the group clears the header's check; this loop
                // never sets a header to checked.
                if (i > height && i <= (height + priceSections.get(height).obj.getTitleNum())) {

                    if (!priceSections.get(i).obj.isChecked()) {
                        priceSections.get(height).obj.setChecked(false);
                    }
                }
            }
        }
    }
}
