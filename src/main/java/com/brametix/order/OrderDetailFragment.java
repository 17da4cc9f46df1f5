/*
 * Shows the details of one order inside a fragment, read from an OrderDetailBean.ValueBean passed
 * as the "value" serializable argument. onCreateView inflates the layout, then initView,
 * setListener and getData run in that order, because the last two use the view fields that
 * initView assigns. Only the first order item is displayed, and its consignees fill a nested list
 * through a list instance shared with the adapter. The item's status code picks the status label
 * and decides whether the payment panel or the map button is visible.
 */
package com.brametix.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.BaseFragment;
import com.brametix.R;
import com.brametix.adapter.ReceiverAddressDetailAdapter;
import com.brametix.model.OrderDetailBean;
import com.brametix.widget.NestListView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragment extends BaseFragment implements View.OnClickListener{

     private View view;
     private NestListView receiverListView;
     private ReceiverAddressDetailAdapter adapter;
     /**
      * The same instance is handed to the adapter in initView, so setData fills it in place and
      * then notifies the adapter instead of replacing it.
      */
     private List<OrderDetailBean.ValueBean.OrderItemsBean.ConsigneesBean> list;
     private TextView txtPrice;
     private TextView txtDistance;
     private TextView txtWeight;
     private TextView postAddress;
     private TextView postName;
     private TextView postTel;
     private TextView acceptTime;
     private TextView txtOrderPrice;
     private TextView txtPayPrice;
     private TextView orderId;
     private TextView validateCode;
     private TextView orderStatus;
     private TextView tv_pay_method;
     private Button   to_order_pay;
     private Button   toOrderDetailMap;
     private LinearLayout pay_layout;
     /**
      * Order payload kept after getData reads it from the fragment arguments.
      */
     private OrderDetailBean.ValueBean value;

     /**
      * Sets no arguments, yet getData calls getArguments() without a null check, so the caller
      * must attach a Bundle holding a "value" entry before the view is created.
      */
     public static OrderDetailFragment newInstance() {
          return new OrderDetailFragment();
     }


     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // Inflated with a null parent, so the returned view is not attached here; the framework
          // attaches it after onCreateView returns.
          view = inflater.inflate(R.layout.fragment_order_detail,null);
          initView();
          setListener();
          getData();
          return view;
     }

     private void setListener()
     {
          toOrderDetailMap.setOnClickListener(this);
          to_order_pay.setOnClickListener(this);
     }


     private void initView()
     {
          receiverListView=(NestListView)view.findViewById(R.id.receiver_address_list_view);
          // initView runs on every onCreateView, so each new view starts with a fresh, empty
          // consignee list and a new adapter.
          list=new ArrayList<>();
          adapter=new ReceiverAddressDetailAdapter(list);
          receiverListView.setAdapter(adapter);
          txtPrice=(TextView)view.findViewById(R.id.txt_price);
          txtDistance=(TextView)view.findViewById(R.id.txt_distance);
          txtWeight=(TextView)view.findViewById(R.id.txt_weight);
          orderId=(TextView)view.findViewById(R.id.order_id); //订单号
          postAddress=(TextView)view.findViewById(R.id.post_address);//发货人地址
          postName=(TextView)view.findViewById(R.id.post_name);//发货人名字
          postTel=(TextView)view.findViewById(R.id.post_tel);//发货人电话
          acceptTime=(TextView)view.findViewById(R.id.accept_time);//接单时间
          txtOrderPrice=(TextView)view.findViewById(R.id.txt_order_price);//运费
          txtPayPrice=(TextView)view.findViewById(R.id.txt_pay_price);//实付金额
          toOrderDetailMap=(Button)view.findViewById(R.id.to_order_detail_map);
          orderStatus=(TextView)view.findViewById(R.id.order_status);
          validateCode=(TextView)view.findViewById(R.id.validate_code);
          tv_pay_method=(TextView)view.findViewById(R.id.tv_pay_method);
          pay_layout=(LinearLayout)view.findViewById(R.id.pay_layout);
          to_order_pay=(Button)view.findViewById(R.id.to_order_pay);
     }

     private void getData()
     {
          // If the "value" key is absent, value is null and every view keeps its layout default
          // text.
          value=(OrderDetailBean.ValueBean)getArguments().getSerializable("value");
          if(value!=null)
          {
               setData(value);
          }
     }
     private void setData(OrderDetailBean.ValueBean value)
     {
          // Only index 0 is read; an empty item list would throw here.
          OrderDetailBean.ValueBean.OrderItemsBean orderItemsBean= value.getOrderItems().get(0);
          txtPrice.setText("总价："+orderItemsBean.getToalPrice()+"元");
          txtDistance.setText("距离："+orderItemsBean.getDistance()+"公里");
          txtWeight.setText("重量："+orderItemsBean.getWeight()+"公斤");
          orderId.setText(value.getOrderNo());
          postAddress.setText(orderItemsBean.getStartAddress());
          postName.setText(orderItemsBean.getPickupUser());
          postTel.setText(orderItemsBean.getPickupTel());
          acceptTime.setText(orderItemsBean.getPickupTime());
          tv_pay_method.setText(orderItemsBean.getPayMethod());
          // The item's total price is shown three times: in the summary line and as both the
          // freight and the paid amount.
          txtOrderPrice.setText(orderItemsBean.getToalPrice()+"元");
          txtPayPrice.setText(orderItemsBean.getToalPrice()+"元");
          validateCode.setText(value.getValidateCode());
          // Consignees are appended, so a second setData call on the same view would list every
          // consignee twice.
          list.addAll(orderItemsBean.getConsignees());
          adapter.notifyDataSetChanged();
          // Status codes 0, 30, 40, 50, 60, 80 and 90 each set a label, and 30 and 60 share the
          // same one; any other code leaves the layout's default text.
          if(orderItemsBean.getStatus()==0)
          {
               orderStatus.setText("待抢单");
          } else if (orderItemsBean.getStatus()==30)
          {
               orderStatus.setText("待取件");
          } else if (orderItemsBean.getStatus()==40)
          {
               orderStatus.setText("送货中");
          } else if (orderItemsBean.getStatus()==90)
          {
               orderStatus.setText("已取消");
          } else if (orderItemsBean.getStatus()==80)
          {
               orderStatus.setText("已完成");
          }else if (orderItemsBean.getStatus()==50)
          {
               orderStatus.setText("待支付");
          }else if (orderItemsBean.getStatus()==60)
          {
               orderStatus.setText("待取件");
          }
          // Status 50 shows the payment panel and hides the map button; every other status,
          // unknown codes included, does the reverse.
          if(orderItemsBean.getStatus()==50)
          {
               pay_layout.setVisibility(View.VISIBLE);
               toOrderDetailMap.setVisibility(View.GONE);
          }else
          {
               pay_layout.setVisibility(View.GONE);
               toOrderDetailMap.setVisibility(View.VISIBLE);
          }


     }

     @Override
     public void onClick(View v) {
          // Both registered buttons are matched but do nothing, so tapping them has no effect.
          switch (v.getId())
          {
               case R.id.to_order_detail_map:
                    break;
               case  R.id.to_order_pay:
                    break;
          }
     }
}
