/*
 * Lists the bill appeal records of one order. `initData` builds an adapter over the shared
 * `appeals` list and then calls `loadOrder`, which sends a signed order request. On success,
 * `fillAppeals` turns each appeal's JSON string fields into bean objects, appends the appeals to
 * the list and refreshes the adapter; when there are no appeals it shows the empty layout instead.
 * The adapter's `convert` maps type and status codes to labels and formats fen amounts as yuan. It
 * also builds a nested list per record for the itemised price changes. `initView` must run first,
 * since it creates the dialog and the list that `initData` and `loadOrder` use.
 */
package com.brametix.chaojisong.ui.activity.truck;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.HllBillAppealBean;
import com.brametix.chaojisong.model.bean.HllBillAppealDescBean;
import com.brametix.chaojisong.model.bean.HllBillAppealHandleDescBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class TruckBillAppealListActivity
        extends BaseActivity
        implements View.OnClickListener, MvpContract.LoadingContract {
    //TAG
    private static final String TAG = TruckBillAppealListActivity.class.getSimpleName();
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shown only by `fillAppeals` when the order has no appeals; the list is then hidden.
     */
    private LinearLayout emptyLayout;//空状态布局

    private String orderNo;
    private OrderChildBean orderChild;
    /**
     * Backing list handed to the adapter. `fillAppeals` appends to this same instance, so the
     * adapter sees new rows after `notifyDataSetChanged`.
     */
    List<HllBillAppealBean> appeals;
    BaseQuickAdapter<HllBillAppealBean, BaseViewHolder> adapter;

    /**
     * 装载订单的申诉记录
     */
    private void fillAppeals() {
        // The list is made visible first; the else branch hides it again when there is nothing to
        // show.
        recyclerView.setVisibility(View.VISIBLE);
        // Walks the null chain to the appeal list; a null at any level and an empty list both lead
        // to the empty state.
        if (orderChild != null
                && orderChild.getOrderdetail() != null
                && orderChild.getOrderdetail().getHll_details() != null
                && orderChild.getOrderdetail().getHll_details().getBill_appeal() != null
                && orderChild.getOrderdetail().getHll_details().getBill_appeal().size() > 0){
            for (HllBillAppealBean bill: orderChild.getOrderdetail().getHll_details().getBill_appeal()){
                //处理 账单申诉结果
                if (!TextUtils.isEmpty(bill.getHandle_desc())){
                    // `handle_desc` arrives as a JSON string. Parsing it and storing the result
                    // with `setHandle_des` lets `convert` read the driver feedback as an object.
                    HllBillAppealHandleDescBean billAppealHandleDescBean = JsonUtils.fromJson(bill.getHandle_desc(), HllBillAppealHandleDescBean.class);
                    bill.setHandle_des(billAppealHandleDescBean);
                }
                //处理 申诉详情
                if (!TextUtils.isEmpty(bill.getDesc())){
                    // `desc` is likewise a JSON string; the parsed bean set with `setDes` supplies
                    // the reason text and the line items that `convert` shows.
                    HllBillAppealDescBean billAppealDescBean = JsonUtils.fromJson(bill.getDesc(), HllBillAppealDescBean.class);
                    bill.setDes(billAppealDescBean);
                }
            }
            // Appends the same bean objects that were just given their parsed fields, then redraws
            // the list.
            appeals.addAll(orderChild.getOrderdetail().getHll_details().getBill_appeal());
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    void loadOrder(){
        // The dialog stays up until the callback, which dismisses it first on both the success and
        // the error path.
        loadingDialog.setMessage(R.string.loading).show();

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // Timestamp in whole seconds, for example 1234567 ms / 1000 = 1234.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("order_no", orderNo);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        // The argument is evaluated before `put`, so the signature covers only the five entries
        // above, not the "sign" key itself.
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getOrder(params), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> result) {
                loadingDialog.dismiss();
                // On success with null data neither the list nor the empty layout changes.
                if(!error){
                    orderChild = result.data;
                    if (orderChild != null){
                        fillAppeals();
                    }
                } else {
                    // Errors are toasted only when the server supplied a message.
                    if(!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg);
                    }
                }
            }
        });
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_truck_bill_appeal_list;
    }

    @Override
    protected void initData() {
        mTitleName.setText("申诉记录");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        orderNo = getIntent().getStringExtra("orderNo");
        // Created before the adapter so that the adapter and `fillAppeals` share one list.
        appeals = new ArrayList<>();
        adapter = new BaseQuickAdapter<HllBillAppealBean, BaseViewHolder>(R.layout.adapter_bill_appeal_info_item, appeals) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(@NonNull BaseViewHolder helper, HllBillAppealBean item) {
                //申诉类型 3-账单申诉 4-费用协商
                TextView tv_appeal_type = helper.getView(R.id.tv_appeal_type);
                // Type 3 is a bill appeal and 4 a fee negotiation; any other code, or a null item,
                // shows "other".
                if (item!=null && 3 == item.getType()){
                    tv_appeal_type.setText("账单申诉");
                } else if (item!=null && 4 == item.getType()){
                    tv_appeal_type.setText("费用协商");
                } else {
                    tv_appeal_type.setText("其他");
                }
                //申诉单号
                TextView tv_appeal_bill_id = helper.getView(R.id.tv_appeal_bill_id);
                if (item!=null && !TextUtils.isEmpty(item.getAppeal_no())){
                    tv_appeal_bill_id.setText(item.getAppeal_no());
                }
                //申诉原因描述
                TextView tv_appeal_bill_desc = helper.getView(R.id.tv_appeal_bill_desc);
                if (item!=null && item.getDes()!=null && !TextUtils.isEmpty(item.getDes().getDesc())){
                    tv_appeal_bill_desc.setText(item.getDes().getDesc());
                }
                //申诉详情
                RecyclerView rv_item = helper.getView(R.id.rv_item);
                // The nested price list is shown only when the parsed description has at least one
                // item; otherwise the view is hidden.
                if (item!=null && item.getDes()!=null && item.getDes().getAppeal_list()!=null && item.getDes().getAppeal_list().size()>0){
                    rv_item.setVisibility(View.VISIBLE);
                    rv_item.setLayoutManager(new LinearLayoutManager(TruckBillAppealListActivity.this));

                    // Copies the items so the nested adapter holds its own list instead of the
                    // bean's.
                    List<HllBillAppealDescBean.AppealList> appealLists = new ArrayList<>();
                    appealLists.addAll(item.getDes().getAppeal_list());
                    // A new nested adapter is created on every bind, so each record shows only its
                    // own items.
                    BaseQuickAdapter<HllBillAppealDescBean.AppealList, BaseViewHolder> adapter_item = new BaseQuickAdapter<HllBillAppealDescBean.AppealList, BaseViewHolder>(R.layout.adapter_bill_appeal_info_item_item, appealLists) {
                        @SuppressLint("SetTextI18n")
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, HllBillAppealDescBean.AppealList item) {
                            //名称
                            if (item!=null && !TextUtils.isEmpty(item.getName())){
                                helper.setText(R.id.tv_appeal_name, item.getName());
                            }
                            //原子项
                            if (item!=null && item.getOri_price_fen()>0){
                                // Fen are divided by 100 and shown with two decimals, for example
                                // 12345 becomes "123.45", with "原" and the item name in front.
                                // Zero or negative amounts leave the text unset.
                                helper.setText(R.id.tv_appeal_old_price, "原"+item.getName() + String.format("%.2f", item.getOri_price_fen()/100d) + "元");
                            }
                            //新子项
                            if (item!=null && item.getExpect_fen()>0){
                                helper.setText(R.id.tv_appeal_price, String.format("%.2f", item.getExpect_fen()/100d) + "元");
                            }
                        }
                    };
                    // Nested scrolling is off so the inner list moves with the outer list instead
                    // of scrolling on its own.
                    rv_item.setNestedScrollingEnabled(false);
                    rv_item.setAdapter(adapter_item);
                } else {
                    rv_item.setVisibility(View.GONE);
                }
                //申诉时间
                if (item!=null && !TextUtils.isEmpty(item.getAppeal_time())){
                    helper.setText(R.id.tv_appeal_bill_create_time, item.getAppeal_time());
                }
                //申诉处理结果
                RelativeLayout rl_bill_handle_time_content = helper.getView(R.id.rl_bill_handle_time_content);
                // The handle-time row is hidden when the time is empty or exactly equals the
                // all-zero placeholder string.
                if (item!=null && !TextUtils.isEmpty(item.getHandle_time()) && !item.getHandle_time().equals("0000-00-00 00:00:00")){
                    rl_bill_handle_time_content.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_appeal_bill_handle_time, item.getHandle_time());
                } else {
                    rl_bill_handle_time_content.setVisibility(View.GONE);
                }
                //申诉状态 1-申诉中 2-成功 3-失败 4-超时
                if (item!=null && 1 == item.getStatus()){
                    helper.setText(R.id.tv_appeal_bill_status, "申诉中");
                } else if (item!=null && 2 == item.getStatus()){
                    helper.setText(R.id.tv_appeal_bill_status, "成功");
                } else if (item!=null && 3 == item.getStatus()){
                    helper.setText(R.id.tv_appeal_bill_status, "失败");
                } else if (item!=null && 4 == item.getStatus()){
                    helper.setText(R.id.tv_appeal_bill_status, "超时");
                } else {
                    helper.setText(R.id.tv_appeal_bill_status, "其他");
                }
                //司机处理结果
                LinearLayout ll_driver_feedback = helper.getView(R.id.ll_driver_feedback);
                // Records whether either amount is positive. The final visibility of the feedback
                // block below depends on it and overrides the VISIBLE set just above.
                boolean is_show = false;
                if (item!=null && item.getHandle_des()!= null){
                    ll_driver_feedback.setVisibility(View.VISIBLE);
                    //原始金额
                    if (item.getHandle_des().getOri_unpaid_amount_fen() > 0){
                        helper.setText(R.id.tv_appeal_driver_old_price, "原"+ String.format("%.2f", item.getHandle_des().getOri_unpaid_amount_fen()/100d) + "元");
                        is_show = true;
                    } else {
                        // When the original amount is not positive, both its label and its value
                        // are hidden.
                        helper.setVisible(R.id.tv_appeal_driver_name, false);
                        helper.setVisible(R.id.tv_appeal_driver_old_price, false);
                    }
                    //新的金额
                    if (item.getHandle_des().getNew_unpaid_amount_fen() > 0){
                        helper.setText(R.id.tv_appeal_driver_price, String.format("%.2f", item.getHandle_des().getNew_unpaid_amount_fen()/100d) + "元");
                        is_show = true;
                    } else {
                        // The new amount is hidden when it is zero or negative.
                        helper.setVisible(R.id.tv_appeal_driver_price, false);
                    }
                    // If neither amount was positive, the whole feedback block collapses.
                    if (is_show){
                        ll_driver_feedback.setVisibility(View.VISIBLE);
                    } else {
                        ll_driver_feedback.setVisibility(View.GONE);
                    }
                    // The driver's description row is shown or hidden independently of the
                    // amounts.
                    if (!TextUtils.isEmpty(item.getHandle_des().getDesc())){
                        helper.setVisible(R.id.rl_appeal_driver_content, true);
                        helper.setText(R.id.tv_appeal_driver_bill_desc, item.getHandle_des().getDesc());
                    } else {
                        helper.setVisible(R.id.rl_appeal_driver_content, false);
                    }
                } else {
                    // Without parsed handling details, both the amount block and the description
                    // row are hidden.
                    ll_driver_feedback.setVisibility(View.GONE);
                    helper.setVisible(R.id.rl_appeal_driver_content, false);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so `fillAppeals` can notify it when data arrives.
        loadOrder();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        // Created here rather than in `initData`, so it exists before `loadOrder` shows it.
        loadingDialog = new LoadingDialog(this);
        //申诉列表
        recyclerView = findViewById(R.id.rv_list);
        // Nested scrolling is turned off on the outer list as well.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //空状态控件
        emptyLayout = findView(R.id.llyt_empty);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loading(int reqNo) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public <T> void requestSuccess(int reqNo, T object) {
    }

    @Override
    public void requestError(int reqNo, Throwable throwable) {
        // Shows a toast for a failed presenter request. The order load itself goes through
        // `Rx.request` and handles its own errors in its callback.
        ToastUtils.show(this, "版本检测失败，请稍后再试...");
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
