/*
 * Shows one delivery order, passed in the launching intent, in two switchable fragments (progress
 * and detail) and offers the actions its status allows: pay, cancel, view the courier's location,
 * review, and share via WeChat. Status and courier position arrive through the progress listener
 * callbacks, which toggle button groups and update the held order. Cancelling goes through
 * OrderHttp as a cancel request followed by repeated status queries, whose replies reach update
 * until the order reports status 90. Paying, a confirmed cancellation and a successful review each
 * close the screen with a result for the caller.
 */
package com.brametix.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametix.BaseActivity;
import com.brametix.R;
import com.brametix.http.OrderHttp;
import com.brametix.menu.activity.CommentActivity;
import com.brametix.model.BaseBean;
import com.brametix.model.CancelOrderBean;
import com.brametix.model.OrderCodeBean;
import com.brametix.model.OrderDetailBean;
import com.brametix.model.OrderInfoBean;
import com.brametix.order.presenter.IOrderProgressListener;
import com.brametix.util.SpUtils;
import com.brametix.util.ToastUtils;
import com.brametix.util.WeChatUtils;
import com.brametix.widget.DialogChoice;
import com.brametix.widget.DialogShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as listener for the radio tabs, the action buttons, the order progress callbacks, OrderHttp
 * replies (Observer) and the share dialog, so all of these route back into this one activity.
 */
public class OrderInfoAct extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, IOrderProgressListener, Observer, DialogShare.DialogOnShareListener {
    /**
     * Request code for the review screen; onActivityResult only reacts when this code comes back
     * with RESULT_OK.
     */
    public static final int REQUEST_COMMENT = 1;

    private RadioButton rbOrderDetail;
    private RadioButton rbOrderProgress;

    private FragmentManager fragmentManager;
    private OrderProgressFragment orderProgressFragment;
    private OrderDetailFragment orderDetailFragment;

    /**
     * Holds the tag of the fragment last shown by checkFrag.
     */
    private String currentTag;

    private LinearLayout pay_layout;
    private LinearLayout cancel_layout;
    private Button toOrderDetailMap;//查看快送员位置
    private Button to_order_pay;//支付
    private Button cancel_order;//取消
    private Button to_comment;//评价
    private Button cancel_order_garbed;//取消订单
    /**
     * Created lazily and shared by both cancel buttons, so whichever is tapped first builds it and
     * later taps reuse the same instance and listener.
     */
    private DialogChoice dialogChoice;

    /**
     * Observable HTTP helper; its replies come back as Bundles in update, keyed by "http_type".
     */
    private OrderHttp orderHttp;
    /**
     * The order being shown, read from the "value" extra; it is passed on to the fragments, the
     * map screen and the review screen, and its ID drives cancel and status queries.
     */
    private OrderDetailBean.ValueBean value;

    private DialogShare dialogShare;
    private TextView btn_share;

    /**
     * WeChat API handle registered in logic and used by onClickShare.
     */
    private IWXAPI api;

    @Override
    protected void logic() {
        // The API object must be created and registered before onClickShare can share through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Reads the order before checkFrag so the first progress fragment can receive it as an
        // argument.
        getData();

        // checkFrag uses fragmentManager, which is only assigned through initViews, so initViews
        // must already have run.
        checkFrag(R.id.rb_order_progress);

        // The observer is attached here, so replies to cancel and status requests are handled by
        // update.
        orderHttp = new OrderHttp(this);
        orderHttp.addObserver(this);
    }

    private void getData() {
        Intent intent = getIntent();
        // Expects a Serializable ValueBean under "value"; if it is absent, value stays null and
        // checkFrag adds fragments without arguments.
        value= (OrderDetailBean.ValueBean) intent.getExtras().getSerializable("value");
    }

    @Override
    protected void setAllClick() {
        // Only the two radio buttons use the checked-change listener; the other views go through
        // onClick.
        rbOrderDetail.setOnCheckedChangeListener(this);
        rbOrderProgress.setOnCheckedChangeListener(this);
        pay_layout.setOnClickListener(this);
        toOrderDetailMap.setOnClickListener(this);
        to_order_pay.setOnClickListener(this);
        cancel_order.setOnClickListener(this);
        to_comment.setOnClickListener(this);
        cancel_order_garbed.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        rbOrderProgress = (RadioButton) findViewById(R.id.rb_order_progress);
        rbOrderDetail = (RadioButton) findViewById(R.id.rb_order_detail);

        ((TextView)findViewById(R.id.title)).setText("订单信息");

        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderInfoAct.this.finish();
            }
        });
        pay_layout = (LinearLayout) findViewById(R.id.pay_layout);
        cancel_layout = (LinearLayout) findViewById(R.id.cancel_layout);
        toOrderDetailMap = (Button) findViewById(R.id.to_order_detail_map);
        to_order_pay = (Button) findViewById(R.id.to_order_pay);
        cancel_order = (Button) findViewById(R.id.cancel_order);
        to_comment = (Button) findViewById(R.id.to_comment);
        cancel_order_garbed = (Button) findViewById(R.id.cancel_order_garbed);
        btn_share= (TextView) findViewById(R.id.btn_share);

        initFragment();
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_order_info);
    }

    private void checkFrag(int checkId) {
        // One transaction hides every fragment that already exists, then shows or adds only the
        // requested one, so at most one tab is visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //先把所有可能show的fragment全部hide，然后在show需要的fragment
        if (fragmentManager.findFragmentByTag(OrderProgressFragment.class.getSimpleName()) != null) {
            transaction.hide(fragmentManager.findFragmentByTag(OrderProgressFragment.class.getSimpleName()));
        }
        if (fragmentManager.findFragmentByTag(OrderDetailFragment.class.getSimpleName()) != null) {
            transaction.hide(fragmentManager.findFragmentByTag(OrderDetailFragment.class.getSimpleName()));
        }

        //开始选择，重置Fragment，如果Fragment没被add，进行添加，并显示
        switch (checkId) {
            case R.id.rb_order_progress:
                // On the first call nothing is found under the tag "OrderProgressFragment", so a
                // new fragment is created with the order in its arguments and added to
                // frame_layout; on later calls the existing one is only shown.
                orderProgressFragment = (OrderProgressFragment) getSupportFragmentManager().findFragmentByTag(OrderProgressFragment.class.getSimpleName());
                if (orderProgressFragment != null && orderProgressFragment.isAdded()) {
                    transaction.show(orderProgressFragment);
                } else {
                    orderProgressFragment = OrderProgressFragment.newInstance();
                    if(value!=null) {
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("value",value);
                        orderProgressFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.frame_layout, orderProgressFragment, OrderProgressFragment.class.getSimpleName());
                }
                // commitAllowingStateLoss lets the switch commit even after the activity's state
                // has been saved, at the cost of the change not being restored.
                transaction.commitAllowingStateLoss();
                currentTag = OrderProgressFragment.class.getSimpleName();
                break;
            case R.id.rb_order_detail:
                // Same reuse-or-add logic as the progress tab, keyed by the detail fragment's tag.
                orderDetailFragment = (OrderDetailFragment) getSupportFragmentManager().findFragmentByTag(OrderDetailFragment.class.getSimpleName());
                if (orderDetailFragment != null && orderDetailFragment.isAdded()) {
                    transaction.show(orderDetailFragment);
                } else {
                    orderDetailFragment = OrderDetailFragment.newInstance();
                    if(value!=null) {
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("value",value);
                        orderDetailFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.frame_layout, orderDetailFragment, OrderDetailFragment.class.getSimpleName());
                }
                transaction.commitAllowingStateLoss();
                currentTag = OrderProgressFragment.class.getSimpleName();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other radio button also fires this callback; acting only on isChecked
        // avoids switching twice per tap.
        if (isChecked) {
            checkFrag(buttonView.getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // The share dialog is built once and reused; its choice returns through
                // onClickShare.
                if(dialogShare==null){
                    dialogShare=new DialogShare(this,this);
                }
                dialogShare.show();
                break;
            case R.id.cancel_order_garbed:
                if (dialogChoice == null) {
                    dialogChoice = new DialogChoice(this);
                    // Warns that a cancellation fee may be charged if a courier has already
                    // accepted the order.
                    dialogChoice.setContent("注意：如果快递员已经接单，我们将收取一定的取消费，您确定要取消吗？");
                    dialogChoice.setBtnOnclickListener(new DialogChoice.BtnOnclickListener() {
                        @Override
                        public void MakeSureListener() {
                            // The loading dialog stays up until update sees a failure or status
                            // 90.
                            dialogLoading.setLoadText("取消订单中...");
                            dialogLoading.show();
                            // Only the first order item's ID is sent with the order ID.
                            orderHttp.cancelOrder(value.getID(),value.getOrderItems().get(0).getID());
                            // Closing the choice dialog right after sending lets the loading
                            // dialog take its place while the reply is pending.
                            dialogChoice.cancel();
                        }

                        @Override
                        public void CancelListener() {
                            dialogChoice.cancel();
                        }

                    });
                }
                dialogChoice.show();
                break;
            case R.id.to_order_detail_map:
                // The map screen receives the current order, including any courier fields written
                // by onDriverLocationChangedListener.
                Intent intent=new Intent(this, OrderDetailMapAct.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("value",value);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Same confirmation and cancel request as cancel_order_garbed, reusing the shared
            // dialog.
            case R.id.cancel_order:
                if (dialogChoice == null) {
                    dialogChoice = new DialogChoice(this);
                    dialogChoice.setContent("注意：如果快递员已经接单，我们将收取一定的取消费，您确定要取消吗？");
                    dialogChoice.setBtnOnclickListener(new DialogChoice.BtnOnclickListener() {
                        @Override
                        public void MakeSureListener() {
                            dialogLoading.setLoadText("取消订单中...");
                            dialogLoading.show();
                            orderHttp.cancelOrder(value.getID(),value.getOrderItems().get(0).getID());
                            dialogChoice.cancel();
                        }

                        @Override
                        public void CancelListener() {
                            dialogChoice.cancel();
                        }

                    });
                }
                dialogChoice.show();
                break;
            case R.id.to_order_pay://去支付
                // Rebuilds the pay screen's input from the first order item: total and payable
                // price are both set to the item's total, the sender phone comes from the saved
                // user info, and each consignee becomes one receiver in the same order.
                OrderDetailBean.ValueBean.OrderItemsBean orderItemsBean=value.getOrderItems().get(0);
                OrderInfoBean orderInfoBean=new OrderInfoBean();
                orderInfoBean.setTotalPrice(orderItemsBean.getToalPrice());
                orderInfoBean.setPayPrice(orderItemsBean.getToalPrice());
                orderInfoBean.setTime(orderItemsBean.getPerStartTime());
                orderInfoBean.setPostAddress(orderItemsBean.getStartAddress());
                orderInfoBean.setPostTel(SpUtils.getUserInfo(this).getTel());

                List<OrderInfoBean.ReceiverBean> receiverBeanList=new ArrayList<>();
                for (int i=0;i<orderItemsBean.getConsignees().size();i++){
                    OrderInfoBean.ReceiverBean receiverBean=new OrderInfoBean.ReceiverBean();
                    receiverBean.setGoodsName(orderItemsBean.getConsignees().get(i).getPackageName());
                    receiverBean.setReceiverAddress(orderItemsBean.getConsignees().get(i).getAddress());
                    receiverBean.setReceiverName(orderItemsBean.getConsignees().get(i).getRealName());
                    receiverBean.setReceiverTel(orderItemsBean.getConsignees().get(i).getTel());
                    receiverBeanList.add(receiverBean);
                }
                orderInfoBean.setReceiverlist(receiverBeanList);

                // Wraps the order and item IDs the pay screen needs to identify what is being
                // paid.
                OrderCodeBean orderCodeBean=new OrderCodeBean();
                OrderCodeBean.ValueBean valueBean=new OrderCodeBean.ValueBean();
                valueBean.setOrderID(value.getID());
                valueBean.setOrderItemID(orderItemsBean.getID());
                orderCodeBean.setValue(valueBean);
                orderInfoBean.setOrderCodeBean(orderCodeBean);

                Intent intentToPay=new Intent(this,OrderPayAct.class);
                Bundle bundleToPay=new Bundle();
                bundleToPay.putSerializable("orderInfo",orderInfoBean);
                intentToPay.putExtras(bundleToPay);
                // The pay screen is started before this one finishes, so it opens as this screen
                // closes.
                startActivity(intentToPay);
                // Result code 1 equals RESULT_FIRST_USER, distinct from the RESULT_OK used after
                // cancellation or review.
                setResult(1);
                finish();
                break;
            case R.id.to_comment:
                Intent intentComment=new Intent(this, CommentActivity.class);
                Bundle bundleComment=new Bundle();
                bundleComment.putSerializable("value",value);
                intentComment.putExtras(bundleComment);
                // Started for a result so a successful review can also close this screen.
                startActivityForResult(intentComment,REQUEST_COMMENT);
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each reply is a Bundle; a missing or empty "http_type" means it cannot be routed and is
        // ignored.
        Bundle bundle= (Bundle) data;
        String type=bundle.getString("http_type");
        if(TextUtils.isEmpty(type)){
            return;
        }

        // A cancel reply with code 0 only means the request was accepted, so success waits for the
        // status query below.
        if(type.equals("order_cancel")){
            BaseBean baseBean= (BaseBean) bundle.getSerializable("response");
            if(baseBean!=null){
                if(baseBean.getCode()==0) {
                    orderHttp.orderStatus(value.getID());//查询取消结果
                }else{
                    if (dialogLoading.isShowing()) {
                        dialogLoading.cancel();
                    }
                    if(!TextUtils.isEmpty(baseBean.getMsg())){
                        ToastUtils.showShortToast(this,baseBean.getMsg());
                    }else{
                        ToastUtils.showShortToast(this,"未知错误");
                    }
                }
            }else{
                if (dialogLoading.isShowing()) {
                    dialogLoading.cancel();
                }
                ToastUtils.showShortToast(this,"网络连接失败");
            }
        }else if(type.equals("order_status")){
            // Status replies carry a CancelOrderBean; only the first order item's status is
            // checked.
            CancelOrderBean baseBean= (CancelOrderBean) bundle.getSerializable("response");
            if(baseBean!=null){
                if(baseBean.getCode()==0) {
                    // Every status reply whose first item is not 90 immediately sends another
                    // query for the same order. Among successful replies, only a 90 closes the
                    // loading dialog and finishes with RESULT_OK.
                    if(baseBean.getValue().getOrderItems().get(0).getStatus()!=90) {
                        orderHttp.orderStatus(value.getID());//查询订单状态
                    }else{
                        if (dialogLoading.isShowing()) {
                            dialogLoading.cancel();
                        }
                        ToastUtils.showShortToast(this,"取消订单成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }else{
                    if (dialogLoading.isShowing()) {
                        dialogLoading.cancel();
                    }
                    if(!TextUtils.isEmpty(baseBean.getMsg())){
                        ToastUtils.showShortToast(this,baseBean.getMsg());
                    }else{
                        ToastUtils.showShortToast(this,"未知错误");
                    }
                }
            }else{
                // As with cancel replies, a null response is reported as a network failure.
                if (dialogLoading.isShowing()) {
                    dialogLoading.cancel();
                }
                ToastUtils.showShortToast(this,"网络连接失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful review passes RESULT_OK up and closes this screen; other results leave
        // it open.
        if(resultCode==RESULT_OK){
            if(requestCode==REQUEST_COMMENT){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onOrderStatusChangedListener(int status,boolean Reviewed) {
        // The branches run in order, so status 80 is split by Reviewed; the branches for 50 and 0
        // leave the map and cancel buttons' visibility as they were.
        if(status==50){//未支付
            to_comment.setVisibility(View.GONE);
            pay_layout.setVisibility(View.VISIBLE);
            cancel_layout.setVisibility(View.GONE);
        }else if(status==80&&Reviewed==false){//未评价
            to_comment.setVisibility(View.VISIBLE);
            pay_layout.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.GONE);
        }else if(status==0){
            to_comment.setVisibility(View.GONE);
            pay_layout.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.VISIBLE);
        }else if(status==30){
            to_comment.setVisibility(View.GONE);
            pay_layout.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.VISIBLE);
            toOrderDetailMap.setVisibility(View.VISIBLE);
            cancel_order_garbed.setVisibility(View.VISIBLE);
            toOrderDetailMap.setText("查看快送员位置");
        }else if(status==60){
            to_comment.setVisibility(View.GONE);
            pay_layout.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.VISIBLE);
            toOrderDetailMap.setVisibility(View.VISIBLE);
            cancel_order_garbed.setVisibility(View.VISIBLE);
            toOrderDetailMap.setText("查看快送员位置");
        } else if(status==80&&Reviewed==true){//已完成
            to_comment.setVisibility(View.GONE);
            pay_layout.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.GONE);
            toOrderDetailMap.setVisibility(View.GONE);
            cancel_order_garbed.setVisibility(View.GONE);
        }else{
            to_comment.setVisibility(View.GONE);
            pay_layout.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.VISIBLE);
            toOrderDetailMap.setVisibility(View.VISIBLE);
            cancel_order_garbed.setVisibility(View.GONE);
            toOrderDetailMap.setText("查看快送员位置");
        }
    }

    @Override
    public void onDriverLocationChangedListener(double lat, double lng,String name,String avatar,int rank) {
        // Writes the courier data into the held order in place, so map and review intents built
        // later carry these values; this needs the order to have a driver object.
        value.getDriver().setLatitude(lat);
        value.getDriver().setLongtitude(lng);
        value.getDriver().setRealName(name);
        value.getDriver().setAvatar(avatar);
        value.getDriver().setRating(rank);
    }

    @Override
    public void onClickShare(int type) {
        // Shares a fixed web page, title and description; type comes from the share dialog and is
        // passed straight to WeChatUtils.
        WeChatUtils.shareWeb(this,api,"www.baidu.com","超级送","超级送描述",type);
    }
}
