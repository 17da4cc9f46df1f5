/*
 * Shows the user's shops in a pull-to-refresh list whose last row is a placeholder that opens a
 * screen for adding a shop. initView wires the views, click listeners, adapter and refresh
 * listener, then calls autoRefresh, which triggers refresh to fetch shops with a signed parameter
 * map and rebuild datas in place. A row's delete button goes through delBefore to a confirmation
 * dialog and then del, which sends a signed delete request and drops the row on success. datas is
 * shared by the adapter and every handler, and both refresh outcomes end it with an empty Shop, so
 * handlers treat the last position as the add entry.
 */
package com.brametix.chaojisong.ui.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.auth.ShopAuthActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfirmDialog2;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import com.bumptech.glide.load.MultiTransformation;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.SignUtil;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ShopListActivityBackup extends BaseActivity {

    private TextView headTitleName;
    private ImageView rightBtn;
    private RecyclerView recyclerview;
    /**
     * Built inside initView around datas, so it always renders the same list object that refresh
     * and del mutate.
     */
    BaseQuickAdapter<Shop, BaseViewHolder> adapter;
    /**
     * After any refresh its last element is an empty placeholder Shop; real shops come before it
     * in server order.
     */
    List<Shop> datas;
    private Toolbar headTitleToolbar;
    private TextView headTitleRightName;
    private SmartRefreshLayout refreshLayout;


    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_shop_list;
    }

    @Override
    protected void initView() {

        // mToolbar and mTitleName are not declared here, so these assignments fill fields
        // inherited from BaseActivity.
        mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
        mTitleName = (TextView) findViewById(R.id.head_title_name);
        rightBtn = (ImageView) findViewById(R.id.rightBtn);
        headTitleRightName = (TextView) findViewById(R.id.head_title_right_name);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setBackgroundColor(Color.WHITE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // Reads datas when a row is tapped, not when the listener is registered, so datas being
        // assigned further down is not a problem. With two real shops the list holds three items:
        // position 2 opens the add screen and positions 0 and 1 open ShopInfoActivity.
        recyclerview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == datas.size() - 1) {
                    Intent intent = new Intent(self, UpdateShopInfoActivity.class);
                    // Request code 100 is the one onActivityResult checks before reloading the
                    // list.
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(ShopListActivityBackup.this, ShopInfoActivity.class);
                    intent.putExtra("shop", datas.get(position));
                    startActivity(intent);
                }
            }

        });

        // Only auth_state_layout is registered as a clickable child, at the addOnClickListener
        // call in convert, so this switch handles just that id.
        recyclerview.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.auth_state_layout: //店铺认证区域
                        // The bid is both saved in preferences under "bid" and passed as an extra,
                        // so ShopAuthActivity can read it either way.
                        PreferenceHelper.put("bid",datas.get(position).getBid());
                        Intent intent = new Intent(ShopListActivityBackup.this, ShopAuthActivity.class);
                        intent.putExtra("bid",datas.get(position).getBid());
                        startActivity(intent);
                        break;
                }
            }
        });

        // Created before the adapter because the adapter is handed this exact list; later code
        // clears and refills it rather than replacing it.
        datas = new ArrayList<>();
        adapter = new BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_shop, datas) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, Shop shop) {

                ImageView emptyImageView = helper.getView(R.id.emptyImageView);
                // Converts 6dp to pixels for the corner radius; at a display density of 3 this
                // gives 18px, cast to int for the transformation.
                float outWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        6, mContext.getResources().getDisplayMetrics());
                MultiTransformation recyclerDecorator = new MultiTransformation(new CenterCrop(),
                        new RoundedCornersTransformation((int) outWidth, 0, RoundedCornersTransformation.CornerType.ALL));
                // The add-shop image is loaded on every bind, including for real shops, where it
                // is then hidden.
                Glide.with(mContext).load(R.mipmap.add_shop).apply(RequestOptions.bitmapTransform(recyclerDecorator)).into(emptyImageView);

                SwipeMenuLayout root = helper.getView(R.id.root);
                // Swipe starts disabled and is recomputed below, so a recycled row never keeps a
                // previous row's swipe setting.
                root.setSwipeEnable(false);

                helper.addOnClickListener(R.id.auth_state_layout);

                // With exactly two items, one shop plus the placeholder, swipe stays off, so a
                // lone shop cannot be swiped to reveal delete. Otherwise every row except the last
                // is swipeable: with four items, positions 0 to 2 are, and 3 is not.
                if (datas.size() == 2) {
                    root.setSwipeEnable(false);
                } else {
                    root.setSwipeEnable(helper.getAdapterPosition() != datas.size() - 1);
                }

                // The placeholder hides the shop details and shows the add image. A real shop does
                // the reverse, with INVISIBLE keeping the image's space in the layout.
                if (shop.isEmpty()) {
                    helper.setVisible(R.id.shopContainer, false);
                    emptyImageView.setVisibility(View.VISIBLE);
                } else {
                    helper.setVisible(R.id.shopContainer, true);
                    emptyImageView.setVisibility(View.INVISIBLE);
                    helper.setText(R.id.nameLabel, shop.getShop_name());
                    // Province, city, district, street address and door number are joined with no
                    // separators between them.
                    helper.setText(R.id.addressLabel, String.format("地址: %s%s%s%s%s", shop.getProvince(), shop.getCity(),
                            shop.getDist(), shop.getAddress(), shop.getAddress_door()));
                    helper.setText(R.id.phoneLabel, String.format("电话: %s", shop.getTel()));
                    helper.getView(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time rather than captured at bind
                            // time, so it stays correct after earlier rows have been removed.
                            delBefore(helper.getAdapterPosition());
                        }
                    });
                    final TextView auth_state = helper.getView(R.id.auth_state);
                    final TextView auth_state_desc = helper.getView(R.id.auth_state_desc);
                    final LinearLayout auth_state_layout = helper.getView(R.id.auth_state_layout);

                    // Status 0 and 1 share the orange arrow, white background and grey
                    // description, and differ only in label text. Any other status is shown as
                    // authenticated, with white text on the bg_shop_auth background.
                    if (shop.getStatus() == 0) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.shop_auth_right_orange);
                        // setCompoundDrawables draws using the drawable's bounds, so these must be
                        // set to its intrinsic minimum size or the icon would not appear.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        auth_state.setCompoundDrawables(null, null, drawable, null);
                        auth_state_layout.setBackground(getResources().getDrawable(R.drawable.bg_shop_auth_white));
                        auth_state.setTextColor(getResources().getColor(R.color.auth_text));
                        auth_state_desc.setTextColor(getResources().getColor(R.color.gray_999999));
                        helper.setText(R.id.auth_state, "未认证");
                        helper.setText(R.id.auth_state_desc, shop.getAuth_info());
                    } else if(shop.getStatus()==1){
                        Drawable drawable = getResources().getDrawable(R.mipmap.shop_auth_right_orange);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        auth_state.setCompoundDrawables(null, null, drawable, null);
                        auth_state_layout.setBackground(getResources().getDrawable(R.drawable.bg_shop_auth_white));
                        helper.setText(R.id.auth_state, "认证未完成");
                        auth_state.setTextColor(getResources().getColor(R.color.auth_text));
                        auth_state_desc.setTextColor(getResources().getColor(R.color.gray_999999));
                        helper.setText(R.id.auth_state_desc, shop.getAuth_info());
                    }else{
                        Drawable drawable = getResources().getDrawable(R.mipmap.shop_auth_right);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        auth_state.setCompoundDrawables(null, null, drawable, null);
                        auth_state_layout.setBackground(getResources().getDrawable(R.drawable.bg_shop_auth));
                        helper.setText(R.id.auth_state, "已认证");
                        auth_state.setTextColor(getResources().getColor(R.color.white));
                        auth_state_desc.setTextColor(getResources().getColor(R.color.white));
                        helper.setText(R.id.auth_state_desc, shop.getAuth_info());
                    }
                }
            }
        };

        recyclerview.setAdapter(adapter);

        initToolbar("我的店铺");
        // Only pull-to-refresh is used; there is no paging, and each refresh replaces the whole
        // list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout h) {
                refresh();
            }
        });
        // Starts the first load with the refresh animation, and the refresh listener then calls
        // refresh.
        refreshLayout.autoRefresh();
    }


    /**
     * 更新店铺信息回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return for request 100, from the add-shop screen, reloads the list;
        // other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }


    void refresh() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        // Unix time in seconds, since the milliseconds are divided by 1000.
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        // sign is put into the map last, after SignUtil.sign has received the map holding the
        // other four entries.
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().getShopInfo(map), new Rx.Callback<Result<List<Shop>>>() {
            @Override
            public void result(boolean error, Result<List<Shop>> result) {
                // Stopped before branching so the refresh indicator ends on both the error and
                // success paths.
                refreshLayout.finishRefresh();
                // 末尾的空白项作为“添加店铺”入口
                if (error) {
                    // On error the list is reduced to the placeholder alone, so the add entry
                    // stays reachable even when loading fails.
                    datas.clear();
                    Shop shop = new Shop();
                    shop.setEmpty(true);
                    datas.add(shop);
                    adapter.notifyDataSetChanged();
                    return;
                }

                datas.clear();
                datas.addAll(result.data);

                // A fresh placeholder is appended after the server data, which keeps it the last
                // item that the click and swipe logic expect.
                Shop shop = new Shop();
                shop.setEmpty(true);
                datas.add(shop);
                adapter.notifyDataSetChanged();
            }
        });
    }


    void delBefore(int position) {
        // The listener passes the row's position straight to del, which does the request.
        new ConfirmDialog2(this).setMessage("确定删除该店铺吗?").setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void run(int option) {
                del(position);
            }
        }).show();
    }

    /**
     * 删除店铺
     */
    void del(final int position) {

        String uid = SignUtil.getUid();
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        // The request carries the shop's bid from datas at the given position, signed the same way
        // as in refresh.
        map.put("id", datas.get(position).getBid());
        map.put("uid", uid);
        map.put("version", SignUtil.getVersionName(self));
        map.put("sign", SignUtil.sign(map));

        // The loading dialog stays up until the callback fires and is dismissed on both outcomes.
        final LoadingDialog loading = new LoadingDialog(this);
        loading.show();
        Rx.request(Rx.create().delShop(map), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> result) {
                loading.dismiss();
                if (error) {
                    return;
                }

                // Removes the local entry at the position captured when delete was tapped, without
                // fetching the list again. This relies on datas being unchanged since that tap.
                datas.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
