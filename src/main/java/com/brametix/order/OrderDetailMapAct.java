/*
 * Shows an order on a Baidu map, with markers for the pickup point, the driver and every
 * consignee, plus a panel with the driver's name, rating, avatar and distance from the pickup
 * point. loadLayout sets the content view and initViews configures the map and looks up the views.
 * logic then reads the order from the "value" intent extra and draws on the map. Because logic
 * uses mBaiduMap and the view fields, it depends on initViews having already run. Tapping the
 * phone icon opens a confirmation dialog, and confirming opens the dialer with the driver's
 * number. Lifecycle callbacks are forwarded to the MapView.
 */
package com.brametix.order;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.brametix.App;
import com.brametix.BaseActivity;
import com.brametix.R;
import com.brametix.model.OrderDetailBean;
import com.brametix.util.AppUtils;
import com.brametix.widget.DialogChoice;

import java.util.List;

public class OrderDetailMapAct extends BaseActivity implements View.OnClickListener,
                                                               DialogChoice.BtnOnclickListener {

     private MapView mMapView;
     /**
      * Assigned only when the map view is found, yet centerLocation and addOverlay use it without
      * a check.
      */
     private BaiduMap mBaiduMap;
     private ImageView iv_user_icon;
     private TextView driver_name;
     private RatingBar ratingBar;
     private TextView driver_distance;
     private OrderDetailBean.ValueBean value;
     private RelativeLayout person_detail;
     /**
      * Created on the first phone tap and reused on later taps.
      */
     private  DialogChoice dialogChoice;

     @Override
     protected void logic() {
          Intent intent = getIntent();
          value = (OrderDetailBean.ValueBean) intent.getExtras().getSerializable("value");
          // The map is centred on the first order item's start coordinates at zoom 13, and the
          // pickup marker is placed there.
          LatLng latLngPost = new LatLng(value.getOrderItems().get(0).getStartLatitude(),
                  value.getOrderItems().get(0).getStartLongitude());
          centerLocation(latLngPost);
          addOverlay(latLngPost, R.drawable.icon_post_location);
          if (value != null) {
               // A driver latitude of exactly 0 is taken to mean there is no driver position, so
               // the driver marker is skipped and the driver panel is hidden.
               if(value.getDriver().getLatitude()!=0) {
                    LatLng latLngDriver = new LatLng(value.getDriver().getLatitude(),
                            value.getDriver().getLongtitude());
                    addOverlay(latLngDriver, R.drawable.icon_driver_location);
                    driver_name.setText(value.getDriver().getRealName());
                    ratingBar.setRating(value.getDriver().getRating());
                    if (!TextUtils.isEmpty(value.getDriver().getAvatar())) {
                         ImageAware imageAware = new ImageViewAware(iv_user_icon, false);
                         ImageLoader.getInstance().displayImage(value.getDriver().getAvatar(),
                                 imageAware, App.getInstance().getOptions());
                    }
                    // DistanceUtil returns metres and dividing by 1000 gives kilometres. Below 1
                    // km, "0" is prepended to the formatted value; for example, 850 m becomes 0.85
                    // before formatting.
                    if ( DistanceUtil.getDistance(latLngPost, latLngDriver) /1000<1) {
                         String distance = "0" + AppUtils.convertFloatForTwo(DistanceUtil.getDistance(latLngPost, latLngDriver) / 1000);
                         driver_distance.setText(distance);
                    } else {
                         String distance = AppUtils.convertFloatForTwo(DistanceUtil.getDistance(latLngPost, latLngDriver) / 1000);
                         driver_distance.setText(distance);
                    }
               }else
               {
                    person_detail.setVisibility(View.GONE);
               }
               // One marker is added per consignee; an empty list adds none.
               List<OrderDetailBean.ValueBean.OrderItemsBean.ConsigneesBean> consignees = value.getOrderItems().get(0).getConsignees();
               for (int i = 0; i < consignees.size(); i++) {
                    LatLng latLng = new LatLng(consignees.get(i).getLatitude(),
                            consignees.get(i).getLongitude());
                    addOverlay(latLng, R.drawable.icon_accept_location);
               }
          }
     }

     /**
      * Only the phone icon is wired here; the back button gets its listener in initViews.
      */
     @Override
     protected void setAllClick() {
          ((ImageView)findViewById(R.id.tel_driver)).setOnClickListener(this);
     }

     @Override
     protected void initViews() {
          initMap();
          ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
          ((TextView) findViewById(R.id.title)).setText("快递员位置");
          ratingBar = (RatingBar) findViewById(R.id.rating_star_small);
          driver_name = (TextView) findViewById(R.id.driver_name);
          iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
          driver_distance = (TextView) findViewById(R.id.driver_distance);
          person_detail=(RelativeLayout)findViewById(R.id.person_detail);
     }

     @Override
     protected void loadLayout() {
          setContentView(R.layout.activity_ordetail_map);
     }

     private void initMap()
     {
          mMapView=(MapView)findViewById(R.id.baidu_map_view);
          if(mMapView!=null)
          {
               mBaiduMap=mMapView.getMap();
               mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
               mBaiduMap.setBuildingsEnabled(true);
               mBaiduMap.setMyLocationEnabled(true);
               // Compass, tilt and rotation are turned off, so the map stays flat and north-up.
               mBaiduMap.getUiSettings().setCompassEnabled(false);
               mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
               mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
               mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
               mMapView.showZoomControls(false);
          }
     }


     /**
      * 中心点居中
      */
     private void centerLocation(LatLng latLng)
     {
          // Animates the camera to the point at zoom level 13 instead of jumping there.
          MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng,13.0f);
          mBaiduMap.animateMapStatus(u);
     }

     /**
      * 添加覆盖物
      * @param drawableId
      */
     private void addOverlay(LatLng latLng,int drawableId)
     {
          // Each call adds a new marker, and nothing in this class removes markers, so they
          // accumulate for the activity's lifetime.
          BitmapDescriptor bitmap= BitmapDescriptorFactory.fromResource(drawableId);
          OverlayOptions option=new MarkerOptions().position(latLng).icon(bitmap);
          mBaiduMap.addOverlay(option);
     }



     @Override
     protected void onResume() {
          super.onResume();
          // The MapView needs the host's lifecycle events to pause, resume and release its
          // rendering, so each callback forwards to it after the superclass call.
          mMapView.onResume();
     }

     @Override
     protected void onPause() {
          super.onPause();
          mMapView.onPause();
     }

     @Override
     protected void onDestroy() {
          super.onDestroy();
          mMapView.onDestroy();
     }



     @Override
     public void onClick(View v) {
          switch (v.getId())
          {
               case R.id.back:
                    finish();
                    break;
               case R.id.tel_driver:
                    // The dialog and its listener are set up only once; later taps just show the
                    // existing dialog again.
                    if(dialogChoice==null)
                    {
                         dialogChoice=new DialogChoice(OrderDetailMapAct.this);
                         dialogChoice.setContent("是否拨打快递员电话？");
                         dialogChoice.setBtnOnclickListener(this);
                    }
                    dialogChoice.show();
                    break;
          }
     }

     @Override
     public void MakeSureListener() {
          // ACTION_DIAL opens the dialer with the number filled in but places no call, so it needs
          // no call permission; the dialog is dismissed after the dialer starts.
          Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+value.getDriver().getTel()));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          dialogChoice.cancel();
     }

     @Override
     public void CancelListener() {
          // Declining only dismisses the dialog, and the same instance can be shown again.
          dialogChoice.cancel();
     }
}
