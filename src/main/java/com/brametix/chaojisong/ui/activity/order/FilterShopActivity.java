/*
 * Shows the user's shops in four platform groups, lets the user toggle shops on and off, and
 * returns the chosen shop beans to the caller. initView reads preselected ids from the "shop_ids"
 * extra and builds a vertical list of group cards, each holding its own three-column grid adapter,
 * then calls loadShopList. loadShopList refills the shared shopGroups list and marks beans whose
 * id is in selectedShopIds, so the grids open with those shops highlighted. Tapping a placeholder
 * cell goes through bindShopByType to requestBindUrl, which opens a binding page in a web view.
 * The submit button gathers every selected bean across all groups.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BindWayBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;

//筛选店铺
public class FilterShopActivity extends BaseActivity {


    private Toolbar toolbar;
    private TextView titleName;
    private ImageView rightButton;
    private TextView rightTitleName;

    private RecyclerView recyclerView;
    private SuperTextView submitButton;

    /**
     * Holds one inner list per platform, in the fixed order set by loadShopList, so index 0 to 3
     * must match the header labels in convert and the cases in bindShopByType. It is the same
     * object handed to groupAdapter, so loadShopList refills it in place rather than replacing it.
     */
    List<List<UserShopBean.ShopBean>> shopGroups;
    BaseQuickAdapter<List<UserShopBean.ShopBean>, BaseViewHolder> groupAdapter;
    /**
     * Starts with the ids from the launching intent, and a tap that selects a shop appends its id
     * once. loadShopList uses this list to re-mark beans after each load.
     */
    List<String> selectedShopIds;//店铺Ids

    @Override
    protected void initView() {
        shopGroups = new ArrayList<>();

        // A missing extra yields null, so an empty list is used instead and the later contains
        // call and loop always have a list to work on.
        if ((selectedShopIds = getIntent().getStringArrayListExtra("shop_ids")) == null) {
            selectedShopIds = new ArrayList<>();
        }

        //标题栏绑定
        mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
        mTitleName = (TextView) findViewById(R.id.head_title_name);
        rightButton = (ImageView) findViewById(R.id.rightBtn);
        rightTitleName = (TextView) findViewById(R.id.head_title_right_name);
        initToolbar("全部平台");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One decoration instance is shared by every inner grid, giving each cell 5 dp of space on
        // the left and right and 10 dp below.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = SignUtil.dp2px(5.0F);
                outRect.right = SignUtil.dp2px(5.0F);
                outRect.bottom = SignUtil.dp2px(10.0F);
            }
        };

        groupAdapter = new BaseQuickAdapter<List<UserShopBean.ShopBean>, BaseViewHolder>(R.layout.item_shopgroup, shopGroups) {

            @Override
            protected void convert(@NonNull final BaseViewHolder helper, List<UserShopBean.ShopBean> item) {

                // The adapter position picks the platform label, and a position above 3 leaves
                // whatever text the recycled view already held.
                int position = helper.getAdapterPosition();
                switch (position) {
                    case 0:
                        helper.setText(R.id.nameLabel, "美团");
                        break;
                    case 1:
                        helper.setText(R.id.nameLabel, "饿了么");
                        break;
                    case 2:
                        helper.setText(R.id.nameLabel, "饿百");
                        break;
                    case 3:
                        helper.setText(R.id.nameLabel, "客如云");
                        break;
                }

                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                // Removing before adding keeps a recycled grid from stacking the same decoration,
                // which would grow the spacing on every rebind.
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
                // The untagged slot holds the group position, which the click handler reads back
                // to choose the platform for binding.
                recyclerView.setTag(helper.getAdapterPosition());
                recyclerView.setLayoutManager(new GridLayoutManager(self, 3));

                // An empty group gets one placeholder bean so its grid still shows a cell. This
                // changes the group list itself, so the submit loop also visits the placeholder.
                if (item.size() == 0) {
                    UserShopBean.ShopBean shopBean = new UserShopBean.ShopBean();
                    shopBean.setEmpty(true);
                    item.add(shopBean);
                }

                final BaseQuickAdapter<UserShopBean.ShopBean, BaseViewHolder> shopAdapter = new BaseQuickAdapter<UserShopBean.ShopBean, BaseViewHolder>(R.layout.item_shopname, item) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, UserShopBean.ShopBean item) {
                        SuperTextView mNameLabel = helper.getView(R.id.nameLabel);
                        SuperTextView mStatusLabel = helper.getView(R.id.statusLabel);
                        ImageView mAddImageView = helper.getView(R.id.addImageView);

                        helper.setVisible(R.id.nameLabel, true);

                        // Placeholders hide the name and the status badge, while real shops show
                        // their name. The add icon stays invisible in both branches.
                        if (item.isEmpty()) {//全为空时添加
                            mAddImageView.setVisibility(View.INVISIBLE);
                            helper.setText(R.id.nameLabel, "");
                            helper.setVisible(R.id.nameLabel, false);
                            mStatusLabel.setVisibility(View.GONE);
                        } else {
                            mAddImageView.setVisibility(View.INVISIBLE);
                            mStatusLabel.setVisibility(View.VISIBLE);
                            mNameLabel.setText(item.getShop_name());
                        }
                        // Line type 1 gets the green open badge. Any other value, a placeholder's
                        // included, gets the grey resting style, which a placeholder hides anyway.
                        if (item.getLine_type() == 1) {//营业中
                            mStatusLabel.setText("营业中");
                            mStatusLabel.setSolid(Color.parseColor("#4ABF91"));
                            mStatusLabel.setTextColor(Color.WHITE);
                        } else {
                            mStatusLabel.setSolid(Color.parseColor("#F5F5F5"));
                            mStatusLabel.setTextColor(Color.parseColor("#666666"));
                            mStatusLabel.setText("休息中");
                        }

                        if (item.isSelected()) {
                            mNameLabel.setSolid(Color.parseColor("#E94F0F"));
                            mNameLabel.setTextColor(Color.WHITE);
                        } else {
                            mNameLabel.setTextColor(Color.BLACK);
                            mNameLabel.setSolid(Color.parseColor("#f5f5f5"));
                        }
                    }
                };

                recyclerView.setAdapter(shopAdapter);
                // The keyed tag stores the listener attached on the previous bind. Removing it
                // first keeps one listener per grid, since otherwise a recycled grid would handle
                // each tap once per earlier bind.
                Object previousListener = recyclerView.getTag(R.id.recyclerView);
                if (previousListener instanceof RecyclerView.OnItemTouchListener) {
                    recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) previousListener);
                }
                OnItemClickListener shopClickListener = new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // item is the group list captured for this bind, so position indexes the
                        // same list the grid adapter shows.
                        UserShopBean.ShopBean shopBean = item.get(position);
                        if (shopBean.isEmpty()) {//绑定店铺
                            // A placeholder that is the only entry in its group does nothing when
                            // tapped.
                            if (item.size() == 1) {
                                return;
                            }
                            bindShopByType(shopBean, (int) recyclerView.getTag());
                        } else {
                            // Flipping the flag on the bean itself is what the submit loop later
                            // reads. An id is appended only when the bean becomes selected and the
                            // id is not already listed.
                            shopBean.setSelected(!shopBean.isSelected());

                            if (shopBean.isSelected() && !selectedShopIds.contains(shopBean.getShop_id())) {
                                selectedShopIds.add(shopBean.getShop_id());
                            }

                            shopAdapter.notifyDataSetChanged();
                        }
                    }
                };
                recyclerView.addOnItemTouchListener(shopClickListener);
                recyclerView.setTag(R.id.recyclerView, shopClickListener);
            }
        };
        recyclerView.setAdapter(groupAdapter);
        submitButton = (SuperTextView) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Walks the groups in order 0 to 3 and the cells in grid order, so the result
                // lists shops grouped by platform. Only beans with the selected flag are copied.
                List<UserShopBean.ShopBean> datas = new ArrayList<>();
                for (List<UserShopBean.ShopBean> shops : shopGroups) {
                    for (UserShopBean.ShopBean shop : shops) {
                        if (shop.isSelected()) {
                            datas.add(shop);
                        }
                    }
                }

                Intent intent = new Intent();
                // The cast to ArrayList routes the list through the Serializable overload of
                // putExtra.
                intent.putExtra("datas", (ArrayList) datas);
                // The caller reads the chosen beans from the "datas" extra.
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        loadShopList();
    }

    /**
     * Maps the group position to the platform code sent to the server: 0 to 1, 1 to 2, 2 to 3 and
     * 3 to 5. Code 4 is never sent, and a position above 3 sends nothing. The bid is read from
     * preferences with 0 passed as the fallback.
     */
    void bindShopByType(UserShopBean.ShopBean shopBean, int type) {
        int bid = (Integer) PreferenceHelper.get("bid", 0);
        switch (type) {
            case 0://美团
                requestBindUrl(bid, true, 1, null, shopBean.getShop_id());
                break;
            case 1://饿了么
                requestBindUrl(bid, true, 2, null, shopBean.getShop_id());
                break;
            case 2://饿百
                requestBindUrl(bid, true, 3, null, shopBean.getShop_id());
                break;
            case 3://客如云
                requestBindUrl(bid, true, 5, null, shopBean.getShop_id());
                break;
        }
    }

    //更改绑定状态
    void requestBindUrl(int bid, boolean isUrl, int type, String businessId, String shop_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // The timestamp is in seconds, not milliseconds, so 5123 ms becomes 5 after integer
        // division.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("type", type);
        if (!TextUtils.isEmpty(shop_id)) {
            params.put("shop_id", shop_id);
        }
        // The only caller passes isUrl true, so bind_status is 0 here. isurl is fixed at 1
        // whatever the flag.
        params.put("bind_status", isUrl ? 0 : 1);
        params.put("bid", bid);
        params.put("uid", SignUtil.getUid());
        params.put("isurl", 1);
        // Only platform code 1 gets an extra businessId entry of 2. epoiId is added only when a
        // non-empty businessId string is passed, and bindShopByType always passes null.
        if (type == 1) {
            params.put("businessId", 2);
        }
        if (!TextUtils.isEmpty(businessId)) {
            params.put("epoiId", businessId);
        }
        params.put("version", SignUtil.getVersionName(self));
        // The sign is put after every other entry, so the map given to joinParams already holds
        // all the request fields.
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        final LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.show();
        Rx.request(Rx.create().bindELM_MeiTuan_KRY(params), new Rx.Callback<Result<BindWayBean>>() {
            @Override
            public void result(boolean isError, Result<BindWayBean> model) {
                // The dialog is dismissed before the early return, so an error response does not
                // leave it showing.
                loadingDialog.dismiss();
                if (isError) return;
                // Any exception while reading the bind url or opening the page, such as a response
                // without data, falls back to reloading the shop list.
                try {
                    String url = model.data.getThird_bind_url();
                    X5WebActivity.start(self, url);
                } catch (Exception e) {
                    loadShopList();
                }
            }
        });

    }

    /**
     * Fetches the shop list and rebuilds the groups. It runs at the end of initView and again when
     * a bind response cannot be opened.
     */
    void loadShopList() {
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(self));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        // The same ordering holds here: the sign goes in last, over the four fields above it.
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().bindShopList(params), new Rx.Callback<Result<UserShopBean>>() {
            @Override
            public void result(boolean isError, Result<UserShopBean> model) {
                if (isError) return;
                UserShopBean userShopBean = model.data;
                // Clearing first keeps a repeated load from appending a second set of four groups.
                shopGroups.clear();



                // Tags each bean with its platform name and icon. These loops touch the same lists
                // that are added below, so the tags travel with the beans.
                for (UserShopBean.ShopBean shopBean : userShopBean.getMeituan_shop()) {
                    shopBean.setPlatformName("美团");
                    shopBean.setPlatformImage(R.mipmap.mt_tint);
                }

                for (UserShopBean.ShopBean shopBean : userShopBean.getEle_shop()) {
                    shopBean.setPlatformName("饿了么");
                    shopBean.setPlatformImage(R.mipmap.elm_tint);
                }
                for (UserShopBean.ShopBean shopBean : userShopBean.getBe_shop()) {
                    shopBean.setPlatformName("饿百");
                    shopBean.setPlatformImage(R.mipmap.eb_tint);
                }
                for (UserShopBean.ShopBean shopBean : userShopBean.getKry_shop()) {
                    shopBean.setPlatformName("客如云");
                    shopBean.setPlatformImage(R.mipmap.kry_tint);
                }

                // The add order fixes the group index used by the header labels, the click tag and
                // bindShopByType.
                shopGroups.add(userShopBean.getMeituan_shop());
                shopGroups.add(userShopBean.getEle_shop());
                shopGroups.add(userShopBean.getBe_shop());
                shopGroups.add(userShopBean.getKry_shop());

                // Compares every bean id with every preselected id, so the cost grows with shops
                // times ids. A matched bean stays selected, and a duplicate id only sets the flag
                // again.
                for (List<UserShopBean.ShopBean> shops : shopGroups) {
                    for (UserShopBean.ShopBean shop : shops) {
                        for (String selectedShopId : selectedShopIds) {
                            if (shop.getShop_id().equals(selectedShopId)) {
                                shop.setSelected(true);
                            }
                        }
                    }
                }

                // One notify rebinds every card, and each card then builds a fresh grid adapter
                // over its group.
                groupAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_filter_shop;
    }
}
