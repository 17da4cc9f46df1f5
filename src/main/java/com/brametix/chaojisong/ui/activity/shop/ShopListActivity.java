/*
 * Shows the user's shops as a paged, searchable list and lets them delete a shop or apply for one
 * of four delivery-channel bindings per shop. getHttpShopList sends a signed request for the
 * current mPage and mKeyword, then fills datas, which is the adapter's backing list. For each
 * shop, the adapter builds four ShopBindBean entries from the shop's channel statuses, draws each
 * channel row, and sends button taps to a bind* handler. That handler either submits directly
 * through saveUnionObtainStore, opens the shared ShopBindPopup, or starts ShopVerifyActivity.
 * Child screens started with request codes 100 and 118 report back through onActivityResult, which
 * reloads page 1 with autoRefresh. The refresh, load-more and search callbacks all share mPage and
 * mKeyword, and initView must run before initListener because it creates mSmartRefreshLayout.
 */
package com.brametix.chaojisong.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.ShopBindBean;
import com.brametix.chaojisong.model.bean.ShopListsBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfirmDialog2;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.ImageLoader2;
import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.bumptech.glide.load.MultiTransformation;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ShopBindPopup;
import unnamed.SignUtil;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import unnamed.ToastUtils;

/**
 * Acts as the refresh and load-more listener for its own SmartRefreshLayout, and as the
 * ShopBindPopup listener, so the popup's edit and submit actions come back here.
 */
public class ShopListActivity extends BaseActivity implements OnRefreshLoadMoreListener, ShopBindPopup.ShopBindListener {
    private Context mContext;
    /**
     * Either null or trimmed search text; getHttpShopList sends it as "keyword" only when it is
     * non-empty.
     */
    private String mKeyword;
    /**
     * 1-based page index shared by refresh, load-more and search; onLoadMore raises it before the
     * request and a failed load-more lowers it again.
     */
    private int mPage = 1;
    ImageView mIvListHeadClear;
    private EditText mEtListHeadSearch;
    /**
     * Anchor view used to show the bind popup from the bottom.
     */
    private LinearLayout mLLShopListContainer;
    /**
     * One popup instance is reused for every status-2 edit. bindShop loads the chosen bean into it
     * before each show.
     */
    private ShopBindPopup mShopBindMeituanEditDialog;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView mAddBtn;
    private RecyclerView recyclerview;
    /**
     * Backing list handed to the adapter. It is only changed in place (clear/add/remove) and
     * followed by notifyDataSetChanged, never replaced, so the adapter keeps seeing it.
     */
    List<Shop> datas;
    BaseQuickAdapter<Shop, BaseViewHolder> adapter;
    private ImageView rightBtn;
    private TextView headTitleRightName;


    /**
     * Routes by status: 0 submits the application at once, 2 opens the popup with this bean
     * loaded. Status 1 (pending) and 3 (obtained) do nothing, so those buttons do nothing when
     * tapped.
     */
    private void bindFengNiao(ShopBindBean shopBindBean) {
        if (shopBindBean.getStatus() == 0) {//去申请，直接提交
            saveUnionObtainStore(shopBindBean);
        } else if (shopBindBean.getStatus() == 2) {//去编辑弹框修改信息
            mShopBindMeituanEditDialog.bindShop(shopBindBean);
            mShopBindMeituanEditDialog.showAtBottom(mLLShopListContainer);
        }
    }

    /**
     * Used by the index-2 row. Unlike the other handlers, both status 0 and 2 open
     * ShopVerifyActivity with the bean under request code 100; onActivityResult reloads on either
     * OK or cancel for that code.
     */
    private void bindFengNiaoZhong(ShopBindBean shopBindBean) {
        if (shopBindBean.getStatus() == 0 || shopBindBean.getStatus() == 2) {//去店铺审核页面
            Intent intent = new Intent(this, ShopVerifyActivity.class);
            intent.putExtra("shopBind", shopBindBean);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Same status routing as bindFengNiao, called by the index-0 row's button.
     */
    private void bindMeituanGuang(ShopBindBean shopBindBean) {
        if (shopBindBean.getStatus() == 0) {//去申请，直接提交
            saveUnionObtainStore(shopBindBean);
        } else if (shopBindBean.getStatus() == 2) {//去编辑弹框修改信息
            mShopBindMeituanEditDialog.bindShop(shopBindBean);
            mShopBindMeituanEditDialog.showAtBottom(mLLShopListContainer);
        }
    }

    /**
     * Same status routing, called by the index-1 row's button.
     */
    private void bindMeituanKuai(ShopBindBean shopBindBean) {
        if (shopBindBean.getStatus() == 0) {//去申请，直接提交
            saveUnionObtainStore(shopBindBean);
        } else if (shopBindBean.getStatus() == 2) {//去编辑弹框修改信息
            mShopBindMeituanEditDialog.bindShop(shopBindBean);
            mShopBindMeituanEditDialog.showAtBottom(mLLShopListContainer);
        }
    }

    /**
     * Same status routing, called by the index-3 row's button.
     */
    private void bindShunF(ShopBindBean shopBindBean) {
        if (shopBindBean.getStatus() == 0) {//去申请，直接提交
            saveUnionObtainStore(shopBindBean);
        } else if (shopBindBean.getStatus() == 2) {//去编辑弹框修改信息
            mShopBindMeituanEditDialog.bindShop(shopBindBean);
            mShopBindMeituanEditDialog.showAtBottom(mLLShopListContainer);
        }
    }

    /**
     * Submits a channel application for the bean's shop. The loading dialog is dismissed in the
     * callback on both branches. On success it reloads with getHttpShopList(false) using whatever
     * mPage currently holds.
     */
    private void saveUnionObtainStore(ShopBindBean shopBindBean) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        String uid = SignUtil.getUid();
        map.put("appid", "YOUR_APP_ID");
        // Timestamp is in whole seconds: for example, 5250 ms becomes 5.
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", uid);
        map.put("bid", shopBindBean.getShop().getBid());
        map.put("version", SignUtil.getVersionName(self));

        // Maps the bean type to the request's "type" value: 0→1, 1→2, 3→3, 4→4. Any other type, 2
        // included, leaves "type" out of the map. For example, the index-1 row's bean has type 1,
        // so it sends type 2.
        if (shopBindBean.getType() == 0) {
            map.put("type", 1);//美团光
        } else if (shopBindBean.getType() == 1) {
            map.put("type", 2);//美团快
        } else if (shopBindBean.getType() == 3) {
            map.put("type", 3);
        } else if (shopBindBean.getType() == 4) {
            map.put("type", 4);
        }


        // The signature is computed over the map before "sign" is added, so it covers every other
        // key. Any parameter added after this line would not be signed.
        String sign = SignUtil.sign(map);
        map.put("sign", sign);

        Rx.request(Rx.create().unionObtainStore(map), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean isError, Result<Object> o) {
                loadingDialog.dismiss();
                if (isError) {
                    ToastUtils.show(o.msg);
                } else {
                    ToastUtils.show("提交成功");
                    getHttpShopList(false);
                }
            }
        });
    }

    /**
     * The popup's edit action opens UpdateShopInfoActivity with the bean's shop under request 118;
     * a RESULT_OK return triggers autoRefresh.
     */
    @Override
    public void OnEditShopBindClick(ShopBindBean shopBindBean) {
        Intent intent = new Intent(self, UpdateShopInfoActivity.class);
        intent.putExtra("data", shopBindBean.getShop());
        startActivityForResult(intent, 118);
    }

    /**
     * The popup's submit action follows the same path as a direct status-0 submit.
     */
    @Override
    public void OnSubmitShopBindClick(ShopBindBean shopBindBean) {
        saveUnionObtainStore(shopBindBean);
    }

    /**
     * pos is the adapter position read when the delete button was tapped, and the request "id" is
     * that shop's bid. On success the item is removed locally without refetching. On error the
     * dialog closes and the list stays unchanged.
     */
    void del(int pos) {
        String uid = SignUtil.getUid();
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("id", datas.get(pos).getBid());
        map.put("uid", uid);
        map.put("version", SignUtil.getVersionName(self));
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Rx.request(Rx.create().delShop(map), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean isError, Result<Object> o) {
                loadingDialog.dismiss();
                if (isError) {
                    return;
                }

                datas.remove(pos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Counts datas as shown, so placeholder entries count too. With exactly one entry, the
     * dialog's listener is empty and nothing is deleted; otherwise confirming calls del with the
     * same position.
     */
    void delBefore(int pos) {
        if (datas.size() == 1) {
            ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this);
            confirmDialog2.setMessage("当前只有一个店铺,你不能删除！");
            confirmDialog2.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void run(int which) {
                }
            });
            confirmDialog2.show();
        } else {
            ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this);
            confirmDialog2.setMessage("确定删除该店铺吗?");
            confirmDialog2.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void run(int which) {
                    del(pos);
                }
            });
            confirmDialog2.show();
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_shop_list;
    }

    @Override
    protected void initData() {

    }

    /**
     * Depends on mSmartRefreshLayout, which initView assigns.
     */
    @Override
    protected void initListener() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Binds views, builds the adapter over datas, then starts the first load. The autoRefresh call
     * reaches onRefresh through the listener set in initListener.
     */
    @Override
    protected void initView() {
        mContext = this;
        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        rightBtn = (ImageView) findViewById(R.id.rightBtn);
        headTitleRightName = findViewById(R.id.head_title_right_name);

        mLLShopListContainer = findView(R.id.ll_shop_list_container);
        mSmartRefreshLayout = this.findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        recyclerview = this.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Created before the adapter because the adapter keeps this exact list reference.
        datas = new ArrayList();
        // Runs on every bind, so the four channel beans and all row styles are rebuilt from the
        // item's current statuses each time a row is shown or recycled.
        adapter = new BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.adapter_shop_item, datas) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Shop item) {
                // For example, 6dp on a screen with density 3.0 gives 18px.
                float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, mContext.getResources().getDisplayMetrics());
                new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCornersTransformation((int) dimension, 0, RoundedCornersTransformation.CornerType.ALL)
                );
                SwipeMenuLayout sml_root_view = helper.getView(R.id.shop_root_view);
                sml_root_view.setSwipeEnable(false); //侧滑开关
                // The later call wins, so swiping stays enabled on every row.
                sml_root_view.setSwipeEnable(true); //滑动开关
                // Placeholder Shops (isEmpty true) come from failed requests in getHttpShopList.
                // Visibility is set on both branches because row views are recycled.
                if (item.isEmpty()) {
                    helper.setVisible(R.id.lin_content_container, false);
                } else {
                    helper.setVisible(R.id.lin_content_container, true);
                    helper.setText(R.id.tv_shop_name, item.getShop_name());
                    helper.setText(R.id.tv_shop_phone, String.format(item.getTel()));
                    // Only the door detail is null-checked. String concatenation would otherwise
                    // print "null", e.g. "A"+"B"+"C"+"D"+null shows "ABCDnull".
                    String detail = item.getAddress_door() == null ? "" :item.getAddress_door();
                    helper.setText(R.id.tv_shop_address, item.getProvince() + item.getCity() + item.getDist() + item.getAddress() + detail);
                    //删除
                    helper.getView(R.id.tv_del_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the position at tap time rather than at bind time, so it
                            // matches the list after earlier removals.
                            delBefore(helper.getAdapterPosition());
                        }
                    });
                    List<ShopBindBean> listMeTuan = new ArrayList<>();
                    // Starts false only when the index-1 status is 1; each later status-1 check
                    // can only clear it. The detail arrow and the detail tap therefore work only
                    // when no channel is pending. Example: statuses 0, 2, 1, 3 give false.
                    boolean isDetailClick = item.getMt().getStatus() == 1 ? false : true;//美团快
                    // bid holds the row index (0 to 3), while type holds the value
                    // saveUnionObtainStore maps into the request (0, 1, 3, 4).
                    ShopBindBean shopBindBeanGuang = new ShopBindBean();
                    shopBindBeanGuang.setBid(0);
                    shopBindBeanGuang.setType(0);
                    shopBindBeanGuang.setName("美团光速达");
                    shopBindBeanGuang.setNotice("配送距离远，接单快，价格稍高");
                    shopBindBeanGuang.setStatus(item.getMtg().getStatus());//美团光速达
                    // A non-empty server message replaces the default notice text; an empty or
                    // null one keeps the default.
                    if (!TextUtils.isEmpty(item.getMtg().getMsg())) {
                        shopBindBeanGuang.setNotice(item.getMtg().getMsg());
                    }
                    if (item.getMtg().getStatus() == 1) {
                        isDetailClick = false;
                    }

                    ShopBindBean shopBindBeanKuai = new ShopBindBean();
                    shopBindBeanKuai.setBid(1);
                    shopBindBeanKuai.setType(1);
                    shopBindBeanKuai.setName("美团快速达");
                    shopBindBeanKuai.setNotice("配送距离3公里内，价格稍低");
                    shopBindBeanKuai.setStatus(item.getMt().getStatus());//美团快速达
                    if (!TextUtils.isEmpty(item.getMt().getMsg())) {
                        shopBindBeanKuai.setNotice(item.getMt().getMsg());
                    }
                    if (item.getMt().getStatus() == 1) {
                        isDetailClick = false;
                    }

                    ShopBindBean shopBindBeanFengNiao = new ShopBindBean();
                    shopBindBeanFengNiao.setBid(2);
                    shopBindBeanFengNiao.setType(3);
                    shopBindBeanFengNiao.setName("蜂鸟专送");
                    shopBindBeanFengNiao.setNotice("配送距离和价格按照蜂鸟配送规则");
                    shopBindBeanFengNiao.setStatus(item.getFn().getStatus());//蜂鸟
                    if (!TextUtils.isEmpty(item.getFn().getMsg())) {
                        shopBindBeanFengNiao.setNotice(item.getFn().getMsg());
                    }
                    if (item.getFn().getStatus() == 1) {
                        isDetailClick = false;
                    }

                    ShopBindBean shopBindBeanShunF = new ShopBindBean();
                    shopBindBeanShunF.setBid(3);
                    shopBindBeanShunF.setType(4);//顺丰同城绑定
                    shopBindBeanShunF.setName("顺丰同城");
                    shopBindBeanShunF.setNotice("配送距离和价格按照顺丰同城规则");
                    shopBindBeanShunF.setStatus(item.getSf().getStatus());//顺风
                    if (!TextUtils.isEmpty(item.getSf().getMsg())) {
                        shopBindBeanShunF.setNotice(item.getSf().getMsg());
                    }
                    if (item.getSf().getStatus() == 1) {
                        isDetailClick = false;
                    }



                    // showEdit is stored on the item so the detail-container click below can check
                    // it later.
                    if (isDetailClick) {
                        item.setShowEdit(true);
                        helper.setVisible(R.id.tv_shop_detail_arrow, true);
                    } else {
                        item.setShowEdit(false);
                        helper.setVisible(R.id.tv_shop_detail_arrow, false);
                    }

                    shopBindBeanGuang.setShop(item);
                    listMeTuan.add(shopBindBeanGuang);

                    shopBindBeanKuai.setShop(item);
                    listMeTuan.add(shopBindBeanKuai);

                    shopBindBeanFengNiao.setShop(item);
                    listMeTuan.add(shopBindBeanFengNiao);

                    shopBindBeanShunF.setShop(item);
                    listMeTuan.add(shopBindBeanShunF);


                    // Stored on the item so the button listeners read item.getBindBeans() at tap
                    // time; indices 0 to 3 follow the add order above.
                    item.setBindBeans(listMeTuan);

                    // Each channel row has the same five views, told apart by the gs/ks/fn/sf
                    // prefixes and matched to beans 0 to 3.
                    ImageView iv_gs_shop_icon = helper.getView(R.id.iv_gs_shop_icon);
                    TextView tv_gs_shop_bind_name = helper.getView(R.id.tv_gs_shop_bind_name);
                    SuperTextView tv_gs_shop_bind_status = helper.getView(R.id.tv_gs_shop_bind_status);
                    TextView tv_gs_shop_bind_btn = helper.getView(R.id.tv_gs_shop_bind_btn);
                    TextView tv_gs_shop_bind_dec = helper.getView(R.id.tv_gs_shop_bind_dec);

                    ImageView iv_ks_shop_icon = helper.getView(R.id.iv_ks_shop_icon);
                    TextView tv_ks_shop_bind_name = helper.getView(R.id.tv_ks_shop_bind_name);
                    SuperTextView tv_ks_shop_bind_status = helper.getView(R.id.tv_ks_shop_bind_status);
                    TextView tv_ks_shop_bind_btn = helper.getView(R.id.tv_ks_shop_bind_btn);
                    TextView tv_ks_shop_bind_dec = helper.getView(R.id.tv_ks_shop_bind_dec);

                    ImageView iv_fn_shop_icon = helper.getView(R.id.iv_fn_shop_icon);
                    TextView tv_fn_shop_bind_name = helper.getView(R.id.tv_fn_shop_bind_name);
                    SuperTextView tv_fn_shop_bind_status = helper.getView(R.id.tv_fn_shop_bind_status);
                    TextView tv_fn_shop_bind_btn = helper.getView(R.id.tv_fn_shop_bind_btn);
                    TextView tv_fn_shop_bind_dec = helper.getView(R.id.tv_fn_shop_bind_dec);

                    //顺丰同城
                    ImageView iv_sf_shop_icon = helper.getView(R.id.iv_sf_shop_icon);
                    TextView tv_sf_shop_bind_name = helper.getView(R.id.tv_sf_shop_bind_name);
                    SuperTextView tv_sf_shop_bind_status = helper.getView(R.id.tv_sf_shop_bind_status);
                    TextView tv_sf_shop_bind_btn = helper.getView(R.id.tv_sf_shop_bind_btn);
                    TextView tv_sf_shop_bind_dec = helper.getView(R.id.tv_sf_shop_bind_dec);

                    //美团光 0
                    iv_gs_shop_icon.setImageResource(R.drawable.meituan_k_icon);
                    tv_gs_shop_bind_name.setText(listMeTuan.get(0).getName());
                    tv_gs_shop_bind_dec.setText(listMeTuan.get(0).getNotice());
                    // Every row first resets to the blue "apply" style because views are recycled.
                    // The branches below then override it: statuses 0 and 2 show apply, 2 also
                    // shows a red rejected badge and red notice, 1 shows the pending style, and 3
                    // shows the obtained style.
                    tv_gs_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_gs_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_apply_5_blue));
                    if (listMeTuan.get(0).getStatus() == 0 || listMeTuan.get(0).getStatus() == 2) {
                        tv_gs_shop_bind_status.setVisibility(View.GONE);
                        tv_gs_shop_bind_btn.setText("去申请");

                        if (listMeTuan.get(0).getStatus() == 2) {
                            tv_gs_shop_bind_status.setVisibility(View.VISIBLE);
                            tv_gs_shop_bind_status.setText("已驳回");
                            tv_gs_shop_bind_status.setBackgroundColor(mContext.getResources().getColor(R.color.color_F9151D));
                            tv_gs_shop_bind_dec.setTextColor(mContext.getResources().getColor(R.color.color_F9151D));
                        } else {
                            // Status 0 undoes the red badge and notice colours that a recycled
                            // status-2 row may have left.
                            tv_gs_shop_bind_status.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            tv_gs_shop_bind_dec.setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                    } else if (listMeTuan.get(0).getStatus() == 1) {
                        tv_gs_shop_bind_status.setVisibility(View.GONE);
                        tv_gs_shop_bind_btn.setText("待审核");
                        tv_gs_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_check_5_tint));
                        tv_gs_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.ps_title_select_txt_color));
                    } else if (listMeTuan.get(0).getStatus() == 3) {
                        tv_gs_shop_bind_status.setVisibility(View.GONE);
                        tv_gs_shop_bind_btn.setText("已获取");
                        tv_gs_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_ok_5_green));
                        tv_gs_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.color_18c0aa));
                    }

                    // The listener reads the bean from the item at tap time, not from the local
                    // listMeTuan.
                    tv_gs_shop_bind_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindMeituanGuang(item.getBindBeans().get(0));
                        }
                    });

                    //美团快 1
                    iv_ks_shop_icon.setImageResource(R.drawable.meituan_k_icon);
                    tv_ks_shop_bind_name.setText(listMeTuan.get(1).getName());
                    tv_ks_shop_bind_dec.setText(listMeTuan.get(1).getNotice());
                    tv_ks_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_ks_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_apply_5_blue));
                    if (listMeTuan.get(1).getStatus() == 0 || listMeTuan.get(1).getStatus() == 2) {
                        tv_ks_shop_bind_status.setVisibility(View.GONE);
                        tv_ks_shop_bind_btn.setText("去申请");

                        if (listMeTuan.get(1).getStatus() == 2) {
                            tv_ks_shop_bind_status.setVisibility(View.VISIBLE);
                            tv_ks_shop_bind_status.setText("已驳回");
                            tv_ks_shop_bind_status.setBackgroundColor(mContext.getResources().getColor(R.color.color_F9151D));
                            tv_ks_shop_bind_dec.setTextColor(mContext.getResources().getColor(R.color.color_F9151D));
                        } else {
                            tv_ks_shop_bind_status.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            tv_ks_shop_bind_dec.setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                    } else if (listMeTuan.get(1).getStatus() == 1) {
                        tv_ks_shop_bind_status.setVisibility(View.GONE);
                        tv_ks_shop_bind_btn.setText("待审核");
                        tv_ks_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_check_5_tint));
                        tv_ks_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.ps_title_select_txt_color));
                    } else if (listMeTuan.get(1).getStatus() == 3) {
                        tv_ks_shop_bind_status.setVisibility(View.GONE);
                        tv_ks_shop_bind_btn.setText("已获取");
                        tv_ks_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_ok_5_green));
                        tv_ks_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.color_18c0aa));
                    }

                    tv_ks_shop_bind_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindMeituanKuai(item.getBindBeans().get(1));
                        }
                    });

                    //蜂鸟 2

                    ImageLoader2.getInstance();
                    // Loads the channel icon from a remote image, with img_loading shown as the
                    // placeholder.
                    ImageLoader2.loadImage(mContext, "http://res.shopassets.example/21069a4f6f48a2dae664c79e31e54d565e19.png?v=796708", iv_fn_shop_icon, R.drawable.img_loading);
                    tv_fn_shop_bind_name.setText(listMeTuan.get(2).getName());
                    tv_fn_shop_bind_dec.setText(listMeTuan.get(2).getNotice());
                    tv_fn_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_fn_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_apply_5_blue));
                    // Same status rendering as the index-0 row, applied to bean 2.
                    if (listMeTuan.get(2).getStatus() == 0 || listMeTuan.get(2).getStatus() == 2) {

                        tv_fn_shop_bind_status.setVisibility(View.GONE);
                        tv_fn_shop_bind_btn.setText("去申请");
                        if (listMeTuan.get(2).getStatus() == 2) {
                            tv_fn_shop_bind_status.setVisibility(View.VISIBLE);
                            tv_fn_shop_bind_status.setText("已驳回");
                            tv_fn_shop_bind_status.setBackgroundColor(mContext.getResources().getColor(R.color.color_F9151D));
                            tv_fn_shop_bind_dec.setTextColor(mContext.getResources().getColor(R.color.color_F9151D));
                        } else {
                            tv_fn_shop_bind_status.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            tv_fn_shop_bind_dec.setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                    } else if (listMeTuan.get(2).getStatus() == 1) {
                        tv_fn_shop_bind_status.setVisibility(View.GONE);
                        tv_fn_shop_bind_btn.setText("待审核");
                        tv_fn_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_check_5_tint));
                        tv_fn_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.ps_title_select_txt_color));
                    } else if (listMeTuan.get(2).getStatus() == 3) {
                        tv_fn_shop_bind_status.setVisibility(View.GONE);
                        tv_fn_shop_bind_btn.setText("已获取");
                        tv_fn_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_ok_5_green));
                        tv_fn_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.color_18c0aa));
                    }

                    tv_fn_shop_bind_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index-2 row goes to the verify screen instead of the popup.
                            bindFengNiaoZhong(item.getBindBeans().get(2));
                        }
                    });

                    //顺丰 3

                    ImageLoader2.getInstance();
                    // Remote icon for the index-3 row, with the same loading placeholder.
                    ImageLoader2.loadImage(mContext, "http://res.shopassets.example/21060b8bcadc9faf079ab3a4dced83aeeb5f.png?v=183367", iv_sf_shop_icon, R.drawable.img_loading);
                    tv_sf_shop_bind_name.setText(listMeTuan.get(3).getName());
                    tv_sf_shop_bind_dec.setText(listMeTuan.get(3).getNotice());
                    tv_sf_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_sf_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_apply_5_blue));
                    // Same status rendering, applied to bean 3.
                    if (listMeTuan.get(3).getStatus() == 0 || listMeTuan.get(3).getStatus() == 2) {

                        tv_sf_shop_bind_status.setVisibility(View.GONE);
                        tv_sf_shop_bind_btn.setText("去申请");
                        if (listMeTuan.get(3).getStatus() == 2) {
                            tv_sf_shop_bind_status.setVisibility(View.VISIBLE);
                            tv_sf_shop_bind_status.setText("已驳回");
                            tv_sf_shop_bind_status.setBackgroundColor(mContext.getResources().getColor(R.color.color_F9151D));
                            tv_sf_shop_bind_dec.setTextColor(mContext.getResources().getColor(R.color.color_F9151D));
                        } else {
                            tv_sf_shop_bind_status.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            tv_sf_shop_bind_dec.setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                    } else if (listMeTuan.get(3).getStatus() == 1) {
                        tv_sf_shop_bind_status.setVisibility(View.GONE);
                        tv_sf_shop_bind_btn.setText("待审核");
                        tv_sf_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_check_5_tint));
                        tv_sf_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.ps_title_select_txt_color));
                    } else if (listMeTuan.get(3).getStatus() == 3) {
                        tv_sf_shop_bind_status.setVisibility(View.GONE);
                        tv_sf_shop_bind_btn.setText("已获取");
                        tv_sf_shop_bind_btn.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_shop_bind_ok_5_green));
                        tv_sf_shop_bind_btn.setTextColor(mContext.getResources().getColor(R.color.color_18c0aa));
                    }

                    tv_sf_shop_bind_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindShunF(item.getBindBeans().get(3));
                        }
                    });

                    // Opens ShopInfoActivity under request 118 only when showEdit is true;
                    // otherwise the tap is ignored.
                    LinearLayout ll_shop_detail_container = (LinearLayout) helper.getView(R.id.ll_shop_detail_container);
                    ll_shop_detail_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isShowEdit()) {
                                Intent intent = new Intent(ShopListActivity.this, ShopInfoActivity.class);
                                intent.putExtra("shop", item);
                                startActivityForResult(intent, 118);
                            }
                        }
                    });
                }


            }
        };


        recyclerview.setAdapter(adapter);
        initToolbar("我的店铺");
        // Starts the first page-1 load; the response arrives through the Rx callback in
        // getHttpShopList.
        mSmartRefreshLayout.autoRefresh();

        mShopBindMeituanEditDialog = new ShopBindPopup(this);
        mShopBindMeituanEditDialog.setListener(this);
        // Opens an empty UpdateShopInfoActivity to add a shop, under request 100.
        mAddBtn = (TextView) findViewById(R.id.iv_add_btn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(self, UpdateShopInfoActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        mEtListHeadSearch = findViewById(R.id.et_list_head_search);
        mIvListHeadClear = findViewById(R.id.iv_list_head_clear);

        // Each text change resets to page 1 and fetches with isSearch true, so every keystroke
        // sends a request. Clearing the text sets mKeyword to null, which lists all shops.
        mEtListHeadSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    mIvListHeadClear.setVisibility(View.GONE);
                    mKeyword = null;
                } else {
                    mIvListHeadClear.setVisibility(View.VISIBLE);
                    // Whitespace-only text trims to "", which TextUtils.isEmpty keeps out of the
                    // request.
                    mKeyword = mEtListHeadSearch.getText().toString().trim();
                }
                mPage = 1;
                getHttpShopList(true);
            }
        });

        mIvListHeadClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") also fires the watcher above, which performs the same reset and
                // fetch.
                mEtListHeadSearch.setText(""); // 清除搜索框文本
                mIvListHeadClear.setVisibility(View.GONE); // 隐藏清除按钮
                mKeyword = null;
                mPage = 1;
                getHttpShopList(true);
            }
        });

    }

    /**
     * Request 100 reloads on both OK and cancel, while 118 reloads only on OK; any other code is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    mSmartRefreshLayout.autoRefresh();  //添加店铺成功
                    break;
                case 118: // 修改店铺信息
                    mSmartRefreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 100:
                    mSmartRefreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request; the error branch in getHttpShopList lowers it again.
        mPage++;
        getHttpShopList(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets to the first page; the page-1 branch of the callback replaces datas.
        mPage = 1;
        getHttpShopList(false);
    }

    /**
     * Pages hold 5 shops each. isSearch matters only when mPage > 1, and both search callers set
     * mPage to 1 first, so their results go through the replacing page-1 branch.
     */
    void getHttpShopList(boolean isSearch) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        String uid = SignUtil.getUid();
        map.put("uid", uid);
        map.put("version", SignUtil.getVersionName(self));
        if (!TextUtils.isEmpty(mKeyword)) map.put("keyword", mKeyword);
        map.put("page", mPage);
        map.put("pageSize", 5);
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().getShopInfos(map), new Rx.Callback<Result<ShopListsBean>>() {
            @Override
            public void result(boolean isError, Result<ShopListsBean> o) {
                // Called on every response, load-more included, so the refresh header always
                // stops.
                mSmartRefreshLayout.finishRefresh();
                if (isError) {
                    // A failed load-more is marked as failed and the page is rolled back. Then, on
                    // any failure, a placeholder Shop is appended without clearing the list, so
                    // existing rows stay and the placeholder shows as an empty row.
                    if (mPage > 1) {
                        mSmartRefreshLayout.finishLoadMore(false);
                        mPage--;
                    }
                    Shop shop = new Shop();
                    shop.setEmpty(true);
                    datas.add(shop);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Page 1 replaces the list. Load-more is disabled when current_page equals
                // last_page: current 1 and last 1 disables it, while current 1 and last 3 enables
                // it.
                if (mPage == 1) {
                    datas.clear();
                    datas.addAll(o.data.data);
                    if (o.data.current_page == o.data.last_page) { //数据全部加载完毕
                        mSmartRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
                    } else {
                        mSmartRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
                    }
                } else {
                    // Later pages append, and only an empty page shows the last-page toast and
                    // disables load-more. For example, with 12 shops, page 3 adds 2 and load-more
                    // stays on; the next pull requests page 4, gets 0, and stops with mPage left
                    // at 4.
                    mSmartRefreshLayout.finishLoadMore();
                    if (isSearch) {
                        datas.clear();
                    }
                    if (o.data.data.size() == 0) {
                        ToastUtils.show(getApplicationContext(), R.string.the_last_page);
                        mSmartRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
                    } else {
                        datas.addAll(o.data.data);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
