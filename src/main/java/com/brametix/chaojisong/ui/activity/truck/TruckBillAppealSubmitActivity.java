/*
 * Screen for submitting an appeal or fee negotiation on a truck order's bill. initData reads the
 * order number and appeal type from the intent, sets up the list of appealable bill rows and then
 * calls loadOrder, whose signed getOrder request fills orderBean and, through bindOrderDetail, the
 * row list. The user checks rows and types expected amounts, which are stored on each row bean and
 * tracked in checkedItems. Tapping submit runs submitAppeal, which checks those rows and the
 * remark, sends a signed addTruckAppeal request and closes the screen when the response carries
 * data.
 */
package com.brametix.chaojisong.ui.activity.truck;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.HllCanBillAppealListBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtils;
import unnamed.HttpHelper;
import androidx.core.content.ContextCompat;
import unnamed.JsonUtils;
import unnamed.MvpContract;
import unnamed.SignUtil;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ApiRequestPresenter;
import androidx.annotation.NonNull;

public class TruckBillAppealSubmitActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract {

    private final static String TAG = "TruckBillAppealSubmitActivity";

    private LoadingDialog loadingDialog;
    private String orderNo;
    private LinearLayout       appealContent;       //账单申诉内容
    private TextView billStatusView;        //账单状态
    private TextView appealTypeView;        //申诉类型
    private TextView userView;              //申诉用户
    private TextView userPhoneView;         //申诉用户电话
    private TextView billIdView;            //账单编号

    private EditText remarkEdit;            //申诉备注
    private TextView textNumView;           //输入文本数量
    /**
     * Updated on every edit of remarkEdit; submitAppeal reads the EditText directly through a
     * local of the same name instead of this field.
     */
    private String remark;                  //申诉备注

    private LinearLayout appealMoneyContent;        //修改金额
    private LinearLayout payItemContent;        //支付项

    /**
     * Lists the bill rows from the loaded order; nested scrolling is turned off in initView so it
     * scrolls with its parent.
     */
    RecyclerView   moneyRecyclerView;              //金额账单的Item
    BaseQuickAdapter<HllCanBillAppealListBean, BaseViewHolder> itemAdapter;
    /**
     * Backing list handed to itemAdapter's constructor; bindOrderDetail fills this same list and
     * then notifies the adapter.
     */
    List<HllCanBillAppealListBean>                             billAppealItems;
    /**
     * Rows the user has tapped at least once, matched by bill_type. Unchecking a row leaves it
     * here with isCheck false, so submitAppeal must filter on isCheck rather than membership.
     */
    private List<HllCanBillAppealListBean>                     checkedItems;
    /**
     * Read from the intent extra "type" with default 1; 1 and 2 pick the title and label here and
     * become request types 3 and 4 in submitAppeal, and any other value sends 0.
     */
    private int                appealType;        //申诉的类型

    private SuperTextView submitButton;            // 提交按钮

    /**
     * Set from the getOrder response in loadOrder; bindOrderDetail returns early while it is null.
     */
    private OrderChildBean orderBean;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_truck_bill_appeal_submit;
    }

    /**
     * Error callback of the presenter from initHttp; it only shows a toast, while the order and
     * appeal requests in this class report errors through their own Rx callbacks.
     */
    @Override
    public void requestError(int reqCode, Throwable e) {
        ToastUtils.show(TruckBillAppealSubmitActivity.this, "版本检测失败，请稍后再试...");
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        mTitleName = (TextView) findView(R.id.head_title_name);

        appealContent = (LinearLayout) findView(R.id.ll_appeal_content);
        billStatusView = (TextView) findView(R.id.tv_appeal_bill_status);
        appealTypeView = (TextView) findView(R.id.tv_appeal_type);
        userView = (TextView) findView(R.id.tv_appeal_user);
        userPhoneView = (TextView) findView(R.id.tv_appeal_user_phone);
        billIdView = (TextView) findView(R.id.tv_appeal_bill_id);

        remarkEdit = (EditText) findView(R.id.et_remark_text);
        textNumView = (TextView) findView(R.id.tv_text_num);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows a warning once the text reaches 100 characters; this watcher does not cut
                // the text itself.
                if (editable.length() >= 100) {
                    ToastUtils.show(TruckBillAppealSubmitActivity.this, "最多输入100个字");
                }
                // The counter shows the current length over 100, so 37 typed characters display
                // "37/100".
                textNumView.setText(remarkEdit.getText().length() + "/100");
                String _remark = remarkEdit.getText().toString();
                remark = _remark;
            }
        });

        appealMoneyContent = (LinearLayout) findView(R.id.ll_appeal_money_content);
        payItemContent = (LinearLayout) findViewById(R.id.ll_pay_item_content);
        moneyRecyclerView = (RecyclerView) findView(R.id.rv_money_item);
        moneyRecyclerView.setNestedScrollingEnabled(false);
        moneyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        submitButton = (SuperTextView) findView(R.id.st_bill_appeal_submit);
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        loadingDialog = new LoadingDialog(this);
        orderNo = getIntent().getStringExtra("orderNo");
        // An intent with no "type" extra is treated as a bill appeal (1).
        appealType = getIntent().getIntExtra("type", 1);

        if (appealType == 1) {
            mTitleName.setText("账单申诉");
            String _appealType = "账单申诉";
            appealTypeView.setText(_appealType);
        } else if (appealType == 2) {
            mTitleName.setText("费用协商");
            String _appealType = "费用协商";
            appealTypeView.setText(_appealType);
        } else {
            mTitleName.setText("账单申诉");
            String _appealType = "其他";
            appealTypeView.setText(_appealType);

        }
        billAppealItems = new ArrayList<>();
        checkedItems = new ArrayList<>();

        //货拉拉账单 可以被申诉的账单条目
        itemAdapter = new BaseQuickAdapter<HllCanBillAppealListBean, BaseViewHolder>(R.layout.adapter_bill_appeal_edit_item, billAppealItems) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, HllCanBillAppealListBean item) {
                holder.setText(R.id.tv_item_name, item.getBill_type_name());
                // Converts the amount from fen to yuan with two decimals, so 1250 fen shows
                // "12.50元".
                String priceStr = String.format("%.2f", item.getAmount_fen() / 100.0) + "元";
                holder.setText(R.id.tv_item_price, priceStr);
                EditText moneyEdit = (EditText) holder.getView(R.id.tv_appeal_bill_money);
                LinearLayout checkContent = (LinearLayout) holder.getView(R.id.ll_check_content);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_item_checkbox);
                Drawable checkboxNormal = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                imageView.setImageDrawable(item.isCheck() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : checkboxNormal);
                // Toggles the row: the first tap checks it and adds it to checkedItems; later taps
                // flip isCheck on the entry already there, found by bill_type. Example: tap, tap,
                // tap gives checked, unchecked with price 0.0, checked again, and the row is added
                // only once.
                checkContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.setText(R.id.tv_item_price, String.format("%.2f", item.getAmount_fen() / 100.0) + "元");
                        // The typed amount is copied before the toggle, so checking a row keeps
                        // whatever is already in its amount field; unchecking then resets it to
                        // 0.0.
                        item.setNewPrice(typedPrice(moneyEdit));
                        boolean isAdd = true;
                        if (checkedItems != null && checkedItems.size() > 0) {
                            for (HllCanBillAppealListBean _item : checkedItems) {
                                if (item.getBill_type() == _item.getBill_type()) {
                                    if (item.isCheck()) {
                                        item.setCheck(false);
                                        item.setNewPrice(0.0);
                                    } else {
                                        item.setCheck(true);
                                    }
                                    isAdd = false;
                                }
                            }
                            if (isAdd) {
                                item.setCheck(true);
                                checkedItems.add(item);
                            }
                        } else {
                            item.setCheck(true);
                            checkedItems.add(item);
                        }
                        // Redraws every row so each checkbox image matches the new isCheck value.
                        itemAdapter.notifyDataSetChanged();
                    }
                });

                // Keeps the row bean's newPrice equal to the parsed field on every edit; empty or
                // non-numeric text stores 0.0.
                moneyEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void afterTextChanged(Editable editable) {
                        item.setNewPrice(typedPrice(moneyEdit));
                    }
                });
            }

            // Each position gets its own view type, so RecyclerView only reuses a row's holder for
            // that same position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        moneyRecyclerView.setAdapter(itemAdapter);
        // Runs after the adapter is attached, because the response handler adds rows to
        // billAppealItems and notifies itemAdapter.
        loadOrder();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
    }

    //绑定数据
    private void bindOrderDetail() {
        // Also guards direct calls; loadOrder already skips this method when the response has no
        // data.
        if (orderBean == null) {
            return;
        }

        //申诉的账单内容
        if (orderBean.getOrderdetail() != null &&
                orderBean.getOrderdetail().getHll_details() != null &&
                orderBean.getOrderdetail().getHll_details().getCan_bill_appeal_list() != null &&
                orderBean.getOrderdetail().getHll_details().getCan_bill_appeal_list().size() > 0) {
            // The appeal and amount sections are made visible only when the order has at least one
            // appealable bill row.
            appealContent.setVisibility(View.VISIBLE);
            appealMoneyContent.setVisibility(View.VISIBLE);
            // Appends rather than replaces; loadOrder calls this once per successful response.
            billAppealItems.addAll(orderBean.getOrderdetail().getHll_details().getCan_bill_appeal_list());
            itemAdapter.notifyDataSetChanged();
        }

        if (orderBean.getOrderdetail() != null && !TextUtils.isEmpty(orderBean.getOrderdetail().getUnion_no())) {
            billIdView.setText(orderBean.getOrderdetail().getUnion_no());
        }
    }

    //提交申诉
    private void submitAppeal() {
        List<Map> mapList = new ArrayList<>();
        if (checkedItems != null) {
            boolean isOK = true;
            for (HllCanBillAppealListBean item : checkedItems) {
                // A checked row with no amount stops the whole submission after a toast naming
                // that row's bill type.
                if (item.getNewPrice() == 0 && item.isCheck()) {
                    isOK = false;
                    ToastUtils.show("请填写" + item.getBill_type_name() + "金额或者选择申诉类型");
                    break;
                }
                // Only checked rows with a positive amount are sent; a checked row with a negative
                // amount fails both checks and is left out without a message.
                if (item.isCheck() && item.getNewPrice() > 0) {
                    Map map = new HashMap();
                    map.put("bill_type", item.getBill_type());
                    // Converts yuan back to fen by truncation, so an entered 12.5 becomes 1250.
                    map.put("expect_fen", (int) (item.getNewPrice() * 100));
                    map.put("name", item.getBill_type_name());
                    mapList.add(map);
                }
            }

            if (!isOK) {
                return;
            }

            // The remark is required; text that is only spaces counts as empty after trim.
            String remark = remarkEdit.getText().toString().trim();
            if (TextUtils.isEmpty(remark)) {
                ToastUtils.show("选择填写申诉备注");
                return;
            }

            // The dialog is shown only after every local check has passed, so an early return
            // never leaves it open.
            loadingDialog.setMessage(R.string.loading).show();

            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("appid", "YOUR_APP_ID");
            stringMap.put("timestamp", System.currentTimeMillis() / 1000);
            stringMap.put("uid", SignUtil.getUid());
            stringMap.put("version", SignUtil.getVersionName(self));// 应用版本号码
            stringMap.put("order_no", orderNo);

            // Maps the screen's type to the request's type: 1 sends 3, 2 sends 4, anything else
            // sends 0.
            if (appealType == 1) {
                stringMap.put("type", 3);
            } else if (appealType == 2) {
                stringMap.put("type", 4);
            } else {
                stringMap.put("type", 0);
            }
            stringMap.put("desc", remark);
            // The selected rows go as one JSON array string, each with bill_type, expect_fen and
            // name.
            stringMap.put("appeal_items", JsonUtils.toJson(mapList));//数组传递参数
            stringMap.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
            // The signature is computed from the map as filled so far, so any parameter meant to
            // be signed must be put before this line.
            stringMap.put("sign", SignUtil.sign(stringMap));

            Rx.request(Rx.create().addTruckAppeal(stringMap), new Rx.Callback<Result<Object>>() {
                @Override
                public void result(boolean isError, Result<Object> result) {
                    // The dialog is dismissed first so that every outcome below closes it.
                    TruckBillAppealSubmitActivity.this.loadingDialog.dismiss();
                    if (isError) {
                        // On error a toast appears only if the server sent a message.
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils.show(result.msg);
                        }
                        return;
                    }
                    // A response without data keeps the screen open and shows the server's
                    // message; only a response with data closes it.
                    if (result.data == null) {
                        ToastUtils.show(result.msg);
                        return;
                    }
                    if (result.data != null) {
                        ToastUtils.show(result.msg);
                        finish();
                    }
                }
            });
        } else {
            ToastUtils.show("选择申诉类型和填写金额");

        }
    }

    /**
     * Fetches the order by orderNo with the same signed parameters as the appeal request, minus
     * the appeal fields; the sign entry again goes in last.
     */
    void loadOrder() {
        loadingDialog.setMessage(R.string.loading).show();
        Map<String, Object> stringMap = new HashMap<>();
        stringMap.put("appid", "YOUR_APP_ID");
        stringMap.put("timestamp", System.currentTimeMillis() / 1000);
        stringMap.put("order_no", orderNo);
        stringMap.put("uid", SignUtil.getUid());
        stringMap.put("version", SignUtil.getVersionName(self));// 应用版本号码
        stringMap.put("sign", SignUtil.sign(stringMap));

        Rx.request(Rx.create().getOrder(stringMap), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean isError, Result<OrderChildBean> result) {
                TruckBillAppealSubmitActivity.this.loadingDialog.dismiss();
                if (isError) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg);
                    }
                    return;
                }
                // A successful response with null data leaves the list empty and the appeal
                // sections as the layout defines them.
                orderBean = result.data;
                if (orderBean != null) {
                    bindOrderDetail();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Only the submit button is registered for clicks in initListener; other ids fall through
        // to the default branch.
        switch (v.getId()) {
            case R.id.st_bill_appeal_submit: {//提交申诉
                submitAppeal();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Loading-contract callbacks are left empty; this screen shows and dismisses loadingDialog
     * around its own Rx requests instead.
     */
    @Override
    public void loading(int reqCode) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public <T> void requestSuccess(int reqCode, T object) {

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * The amount typed into an appeal row, or 0.0 when the field is empty or holds no number,
     * such as ".".
     */
    private static double typedPrice(EditText moneyEdit) {
        try {
            return Double.valueOf(moneyEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
