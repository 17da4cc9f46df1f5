/*
 * Shows the delivery platforms a merchant can link, and lets the user bind or unbind each one,
 * mark one as default, and switch an overall status. The rows live in datas, which is shared by
 * reference with a BaseQuickAdapter. Both refresh() and the presenter's code-161 result replace
 * the rows through fill(). Bind, unbind and list requests go straight through Rx, each with a
 * seconds timestamp and a sign computed over the other parameters. Default and overall-status
 * changes go through the presenter with code 162, and a successful result triggers refresh(). Row
 * taps handle unbound platforms, and child-view taps handle default switches and unbinding.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.manager.NoticeObserver;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.presenter.contract.BaseContract;
import com.brametix.chaojisong.presenter.presenter.BasePresenter;
import com.brametix.chaojisong.presenter.presenter.HttpPresenter;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.BindExpressDialog;
import com.brametix.chaojisong.ui.dialog.CommonDialog;
import com.brametix.chaojisong.ui.dialog.InputFieldDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.ToastUtils;
import com.brametix.chaojisong.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountBindActiivty extends BaseActivity implements BaseContract.View {
    private TextView headTitleName;
    private TextView headTitleRightName;
    private ImageView rightBtn;
    private ImageView stateImageView;
    private RecyclerView recyclerView;
    View maskView;

    /**
     * Holds the last loaded binding list. It stays null until a code-161 result or refresh() sets
     * it, and the top status switch does nothing while it is null.
     */
    UnionBean unionBean;

    private BaseQuickAdapter<UnionBean.DataUnionBean, BaseViewHolder> adapter;
    /**
     * This list is handed to the adapter when the adapter is built. fill() clears and refills this
     * same instance so the adapter keeps seeing it, and the click handlers index into it by
     * position.
     */
    private List<UnionBean.DataUnionBean> datas;
    /**
     * Shared dialog for presenter-driven changes. It is dismissed through dissLoading(),
     * requestError() and onDestroy(), unlike the per-request dialogs that the Rx methods create
     * for themselves.
     */
    LoadingDialog loadingDialog;

    final String PLATFORM_SF = "顺丰同城急送";
    final String PLATFORM_SS = "闪送商家版";
    final String PLATFORM_UU = "UU跑腿";
    final String PLATFORM_DD = "达达";

    /**
     * Counts onResume calls so that the first resume after creation skips refresh().
     */
    int resumeCount;
    @Override
    protected BasePresenter initHttp() {
        return new HttpPresenter(this, this);
    }
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_accountbind;
    }
    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        datas = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
        headTitleName = (TextView) findViewById(R.id.head_title_name);
        rightBtn = (ImageView) findViewById(R.id.rightBtn);
        mRightName = (TextView) findViewById(R.id.head_title_right_name);
        stateImageView = (ImageView) findViewById(R.id.stateImageView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        maskView = (View) findViewById(R.id.maskView);
        headTitleName.setText("绑定配送平台");
        initToolbar();
        stateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unionBean != null) {
                    Map<String,Object> param = new HashMap<>();
                    param.put("uid", Utils.getUid());
                    // Flips the overall status between 0 and 1: a current status of 1 sends 0, and
                    // 0 sends 1.
                    param.put("status", 1-unionBean.getUser_union_status());
                    loadingDialog.setMessage("修改中").show();
                    // requestSuccess() matches request code 162 and reloads the list through
                    // refresh() when it succeeds.
                    presenter.start(162, param);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<UnionBean.DataUnionBean, BaseViewHolder>(R.layout.cell_express_bindinfo, datas) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionBean.DataUnionBean item) {
                View noBindContainer  = helper.getView(R.id.noBindContainer );
                View bindContaienr  = helper.getView(R.id.bindContainer );
                ImageView platformImageView = helper.getView(R.id.platformImageView);
                ImageView platformImageView1  = helper.getView(R.id.platformImageView1);
                Glide.with((Activity) self).load(item.getIcon()).into(platformImageView);
                Glide.with((Activity) self).load(item.getIcon()).into(platformImageView1);

                //头部的配送平台
                helper.setText(R.id.platformLabel,item.getUnion_name());
                helper.setText(R.id.platformLabel1,item.getUnion_name());

                TextView phoneLabel= helper.getView(R.id.phoneLabel);
                TextView balanceLabel = helper.getView(R.id.balanceLabel);
                // This row-local switch is separate from the activity's stateImageView field. It
                // is reset to invisible because row views are recycled, and only the bound branch
                // below makes it visible again.
                final ImageView stateImageView = helper.getView(R.id.stateImageView);
                stateImageView.setVisibility(View.INVISIBLE);
                // Bound rows choose their labels by union_bind_type: 12 shows only the SF ID, 7
                // shows only the balance, and any other type shows both the account name and the
                // balance.
                if (item.getBind_status() == 1) {
                    phoneLabel.setVisibility(View.VISIBLE);
                    if (item.getUnion_bind_type() == 12) { // 顺丰
                        balanceLabel.setVisibility(View.INVISIBLE);
                        phoneLabel.setText("顺丰ID：" + item.getName());
                    }else if (item.getUnion_bind_type() == 7) {
                        balanceLabel.setVisibility(View.VISIBLE);
                        phoneLabel.setVisibility(View.GONE);
                        // The money value is printed with two decimals, so 12.5 appears as
                        // 账户余额：12.50.
                        balanceLabel.setText(String.format("账户余额：%.2f",Float.valueOf(item.getMoney())));
                    }else {
                        balanceLabel.setVisibility(View.VISIBLE);
                        phoneLabel.setText(String.format("账号: %s",item.getName()));
                        balanceLabel.setText(String.format("账户余额：%.2f",Float.valueOf(item.getMoney())));
                    }
                    if (item.getStatus() == 1) { //开启
                        stateImageView.setVisibility(View.VISIBLE);
                        helper.setText(R.id.stateLabel,"已默认");
                        stateImageView.setImageResource(R.drawable.on_icon);
                    }else {
                        stateImageView.setVisibility(View.VISIBLE);
                        helper.setText(R.id.stateLabel,"默认");
                        stateImageView.setImageResource(R.drawable.off_icon);
                    }

                    // Exactly one of the two containers is visible per row. Both branches set them
                    // so a recycled view never keeps the previous row's layout.
                    noBindContainer.setVisibility(View.GONE);
                    bindContaienr.setVisibility(View.VISIBLE);

                }else {
                    noBindContainer.setVisibility(View.VISIBLE);
                    bindContaienr.setVisibility(View.GONE);
                }
                // Registers these child ids with the adapter so that taps on them reach the
                // OnItemChildClickListener below.
                helper.addOnClickListener(R.id.stateImageView, R.id.unbindBtn);
            }
        };
        // Row taps act only on platforms whose bind_status is not 1. Bound rows are handled
        // through their child buttons instead.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                final UnionBean.DataUnionBean item = datas.get(position);
                if (item.getBind_status() != 1) {
                    if (item.getUnion_bind_type() == 12) { // 顺丰
                        final BindExpressDialog dialog = new BindExpressDialog(AccountBindActiivty.this);
                        dialog.setConfirmCallback(new BindExpressDialog.ConfirmCallback() {
                            @Override
                            public void callback(String firstStr, String secondStr, boolean isCodeLogin) {
                                dialog.dismiss();
                                bindUNBindSF(firstStr);
                            }
                        }).show();
                    }else {
                        // Other platforms are bound using the type from getUnbind_type(), and the
                        // server's reply is opened as a web page.
                        bindUUSSDD(item.getUnbind_type());
                    }
                }
            }
        });
        // Child taps split two ways: the switch opens the default-platform dialog, and the unbind
        // button goes either through a phone check or through unBind().
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final UnionBean.DataUnionBean bean = datas.get(position);
                if (view.getId() == R.id.stateImageView) {
                    active(bean);
                }else if (view.getId() == R.id.unbindBtn) {
                    if (bean.getUnbind_type() == 8) { // uu
                        new InputFieldDialog(self)
                                .setMessage("将进行解绑操作，请输入UU配送手机号").setClickCallBack(new InputFieldDialog.CallBack() {
                                    @Override
                                    public void run(String phone) {
                                        // Unbinding goes ahead only if the typed phone equals the
                                        // stored account name exactly. Any mismatch just shows a
                                        // toast.
                                        if (phone.equals(bean.getName())) {
                                            unionUnBind(bean.getUnbind_type(), position);
                                        }else {
                                            ToastUtils.showToast(AccountBindActiivty.this,"UU配送手机号不正确");
                                        }
                                    }
                                }).show();
                    }else {
                        unBind(bean, position);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Sets up the header's help icon; tapping it opens PriceDescriptionActivity with type 168.
        ImageView rightBtn = (ImageView) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.bind_question);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(AccountBindActiivty.this,PriceDescriptionActivity.class);
                intent.putExtra("type",168);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests a binding for the given platform type. On success it opens result.data in
     * X5WebActivity; on error it only dismisses its own dialog.
     */
    void bindUUSSDD(int type) {
        final LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.show();
        Map<String,Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        // The timestamp is in seconds, so 12,345,678 ms becomes 12345.
        param.put("timestamp",System.currentTimeMillis()/1000);
        param.put("uid", Utils.getUid());
        param.put("isurl", "1"); // 是否需要h5
        param.put("type",type);
        param.put("version", Utils.getVersionName(self));
        // sign is computed after every other entry is in the map and is added last, so it covers
        // all of them but not itself. A field inserted after this line would be sent unsigned.
        param.put("sign", Utils.getSignParam(Utils.getURLParamSign(param)));
        Rx.request(Rx.create().unionBind(param), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> result) {
                loadingDialog.dismiss();
                if (!error) {
                    String unBindUrl = result.data;
                    X5WebActivity.loadUrl(AccountBindActiivty.this, unBindUrl);
                }
            }
        });
    }

    /**
     * Sends the SF bind request with the given shop_id and reloads the list on success.
     * unionUnBind() reuses it with an empty shop_id for SF rows.
     */
    void bindUNBindSF(String shop_id) {
        final LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.show();
        Map<String,Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp",System.currentTimeMillis()/1000);
        param.put("uid", Utils.getUid());
        param.put("shop_id", shop_id);
        param.put("version", Utils.getVersionName(self));
        // Signed with getFullSign over the entries above, rather than with the two-step helpers
        // that bindUUSSDD uses.
        param.put("sign", Utils.getFullSign(param));
        Rx.request(Rx.create().unionBind(param), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> result) {
                loadingDialog.dismiss();
                if (!error) {
                    refresh();
                }
            }
        });
    }

    /**
     * Asks for confirmation before calling unionUnBind(). Rows whose union_bind_type is 8 skip the
     * confirmation dialog.
     */
    void unBind(final UnionBean.DataUnionBean bean, final int position) {
        if (bean.getUnion_bind_type() == 8) { //uu配送
            unionUnBind(bean.getUnbind_type(), position);
        }else {
            new CommonDialog(this).setMessage(String.format("是否解绑%s吗", bean.getUnion_name())).setClickCallBack(new CommonDialog.CallBack() {
                @Override
                public void run(int btnIndex) {
                    unionUnBind(bean.getUnbind_type(), position);
                }
            }).show();
        }
    }

    /**
     * Reads the row again by position, so datas must not have been refilled between the tap and
     * this call, or a different row is affected. SF rows (type 12) go through bindUNBindSF(), and
     * the rest call the unbind endpoint with the given type.
     */
    void unionUnBind(int type,  final int position) {
        final UnionBean.DataUnionBean bean = datas.get(position);
        if (bean.getUnion_bind_type() == 12) { //顺丰
            bindUNBindSF("");
        }else {
            final LoadingDialog loadingDialog = new LoadingDialog(self);
            loadingDialog.show();
            Map<String,Object> param = new HashMap<>();
            param.put("appid", "YOUR_APP_ID");
            param.put("timestamp",System.currentTimeMillis()/1000);
            param.put("uid", Utils.getUid());
            param.put("type",type);
            param.put("version", Utils.getVersionName(self));
            param.put("sign", Utils.getSignParam(Utils.getURLParamSign(param)));
            Rx.request(Rx.create().unionUnBind(param), new Rx.Callback<Result<String>>() {
                @Override
                public void result(boolean error, Result<String> result) {
                    loadingDialog.dismiss();
                    refresh();
                }
            });
        }

    }

    /**
     * Picks a message that matches the platform's current default state. From the dialog callback
     * it asks the presenter to flip that status: status 1 sends 0, and status 0 sends 1.
     */
    void active(final UnionBean.DataUnionBean bean) {
        String message = "默认开关开启后，在商家下单时，订单默认以该账号平台为首选配送平台";
        if (bean.getStatus() == 1) {
            message = "默认开关关闭后，在商家下单时，将不再默认该账号平台为首选配送平台";
        }
        new CommonDialog(this).setMessage(message).setClickCallBack(new CommonDialog.CallBack() {
            @Override
            public void run(int btnIndex) {
                Map<String,Object> param = new HashMap<>();
                param.put("uid", Utils.getUid());
                param.put("status", 1 - bean.getStatus());
                // union_type comes from getDefault_type(), not from the bind or unbind type used
                // by the other requests.
                param.put("union_type", bean.getDefault_type());
                presenter.start(162, param);
                loadingDialog.setMessage("修改中").show();
            }
        }).setLeftBtnText("取消").setRightBtnText("确定").show();
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initListener() {

    }
    @Override
    public void loading(int what) {

    }
    @Override
    public void dissLoading() {
        dismissLoading();
    }

    void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * unionBean must be non-null here; both callers set it immediately before calling.
     */
    void fill() {
        datas.clear();
        datas.addAll(unionBean.getData_union());
        adapter.notifyDataSetChanged();
    }

    /**
     * Code 161 carries a UnionBean and fills the list directly. Codes 162, 149, 163 and 139 only
     * trigger a fresh load through refresh(), and any other code is ignored.
     */
    @Override
    public <T> void requestSuccess(int code, T t) {
        if (code == 161) {
            unionBean = (UnionBean) t;
            fill();
        }else if (code == 162) {
            refresh();
        }else if (code == 149) {
            refresh();
        }else if (code == 163) {
            refresh();
        }else if (code == 139) {
            refresh();
        }
    }
    @Override
    public void requestError(int code, Throwable ex) {
        dismissLoading();
    }

    @Override
    public void setPresenter(BaseContract.Presenter presenter) {

    }


    /**
     * Loads the binding list over Rx and refills it on success. On error the list keeps its
     * current contents.
     */
    void refresh() {
        Map<String,Object> param = new HashMap<>();
        param.put("uid", Utils.getUid());
        param.put("appid", "YOUR_APP_ID");
        param.put("version", Utils.getVersionName(self));
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("sign", Utils.getFullSign(param));
        Rx.request(Rx.create().unionBindLis(param), new Rx.Callback<Result<UnionBean>>() {
            @Override
            public void result(boolean error, Result<UnionBean> result) {
                if (!error) {
                    unionBean = result.data;
                    fill();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after creation leaves resumeCount at 1 and skips the reload.
        // Returning from the web bind page or the help page raises the count, so the list reloads
        // and shows any new bindings.
        resumeCount += 1;
        if (resumeCount > 1) {
            refresh();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Sends 1000 to NoticeObserver's observers each time this screen stops.
        NoticeObserver.getInstance().notifyObservers(1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared dialog so it is not left showing after the activity is destroyed.
        dismissLoading();
    }
}
