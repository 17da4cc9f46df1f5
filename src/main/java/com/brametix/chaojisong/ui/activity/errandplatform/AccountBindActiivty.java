/*
 * Shows the user's delivery-platform accounts in a list and lets them bind, unbind, recharge and
 * set a default platform for each. refresh() loads the account list with a signed request and
 * stores the response in unionBean; fill() copies its rows into unionList, the same list the
 * adapter was built on. Row and child clicks open web pages, start bind or unbind requests, or
 * toggle the default flag. Every successful change, and EventBus event 184, ends in another
 * refresh(). onResume refreshes only from the second resume onward, because initData has already
 * loaded the first time.
 */
package com.brametix.chaojisong.ui.activity.errandplatform;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.PriceDescriptionActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ApiRequestPresenter;
import unnamed.EventBus;
import unnamed.ConfirmDialog2;
import unnamed.HttpHelper;
import unnamed.InputDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import unnamed.SignUtil;
import unnamed.ToastUtils;

/**
 * Receives presenter results through LoadingContract and bus events through EventListener; both
 * paths lead back to refresh().
 */
public class AccountBindActiivty extends BaseActivity implements MvpContract.LoadingContract, EventBus.EventListener {
    /**
     * Shared dialog for presenter requests (code 162). It is created in initView, so it must exist
     * before any toggle runs; the bind and unbind methods use their own local dialogs instead.
     */
    LoadingDialog loadingDialog;

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public void dismissLoading() {
        // Guards against a call before initView has created the dialog, since onDestroy and
        // requestError both come through here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    private TextView titleNameView;
    private ImageView rightBtnView;
    private TextView rightNameView;
    private RecyclerView recyclerView;
    private ImageView stateImageView;
    /**
     * Built on unionList, so the list must be changed in place rather than replaced, or the
     * adapter would keep showing the old rows.
     */
    private BaseQuickAdapter<UnionBean.DataUnionBean, BaseViewHolder> unionAdapter;
    private List<UnionBean.DataUnionBean> unionList;
    View maskView;
    /**
     * Counts onResume calls, so the first resume after initData can be told apart from later
     * returns to this screen.
     */
    int resumeCount;

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T response) {
        // Code 161 carries a UnionBean and redraws from it directly. The other listed codes carry
        // nothing that is used and only trigger a fresh list load; any other code is ignored.
        if (requestCode == 161) {
            unionBean = (UnionBean) response;
            fill();
        } else if (requestCode == 162) {
            refresh();
        } else if (requestCode == 149) {
            refresh();
        } else if (requestCode == 163) {
            refresh();
        } else if (requestCode == 139) {
            refresh();
        }

    }

    @Override
    public void requestError(int requestCode, Throwable error) {
        // Only the shared dialog is closed here; requests sent through Rx use their own dialogs
        // and are not affected.
        dismissLoading();
    }

    @Override
    public <T> void update(int actionType, T data) {
        // Other screens can post event 184 on the shared bus to make this list reload; any other
        // action type is ignored.
        if (actionType == 184) {
            refresh();
        }
    }

    final String firstPlatformName = "顺丰同城急送";
    final String secondPlatformName = "闪送商家版";
    final String thirdPlatformName = "UU跑腿";
    final String fourthPlatformName = "达达";

    /**
     * The warning text depends on the current state: status 1 gets the turning-off message and any
     * other value gets the turning-on message.
     */
    void toggleDefaultStatus(UnionBean.DataUnionBean bean) {
        String msg = "";
        if (bean.getStatus() == 1) {
            msg = "默认开关关闭后，在商家下单时，将不再默认该账号平台为首选配送平台";
        } else {
            msg = "默认开关开启后，在商家下单时，订单默认以该账号平台为首选配送平台";
        }
        new ConfirmDialog2(AccountBindActiivty.this)
                .setMessage(msg)
                .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void run(int position) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("uid", SignUtil.getUid());
                        // Sends the opposite of the current flag, for example 1 becomes 0 and 0
                        // becomes 1; this only inverts correctly while status is 0 or 1.
                        params.put("status", 1 - bean.getStatus());
                        params.put("union_type", bean.getDefault_type());
                        presenter.sendRequest(162, params);
                        // The dialog is shown after sendRequest returns, so a result that arrives
                        // very quickly would be reported before the dialog appears.
                        loadingDialog.setMessage("修改中").show();
                    }
                })
                .setCancelText("取消")
                .setConfirmText("确定")
                .show();
    }

    /**
     * Sends a bind request with the given shop id and reloads the list only when the call
     * succeeds; on error the local dialog is closed and nothing else changes.
     */
    void bindPlatform(String shopId) {
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // The timestamp is in whole seconds; for example, 1700000000123 ms becomes 1700000000.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("shop_id", shopId);
        params.put("version", SignUtil.getVersionName(self));
        // The sign has to be computed after all other keys are in the map, because it is derived
        // from their contents; adding a key afterwards would leave it out of the signature.
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().unionBind(params), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> response) {
                loadingDialog.dismiss();
                if(error) {
                    return;
                }
                refresh();
            }
        });
    }

    /**
     * Asks the bind endpoint for a URL (isurl=1) for the given platform type instead of binding
     * directly, then opens the returned address in the in-app web page.
     */
    void fetchBindUrl(int type) {
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("isurl", "1");
        params.put("type", type);
        params.put("version", SignUtil.getVersionName(self));
        // Signed with md5 over the joined parameters, whereas bindPlatform and refresh call
        // SignUtil.sign; both are computed once the map is complete.
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        Rx.request(Rx.create().unionBind(params), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> response) {
                loadingDialog.dismiss();
                if(error) {
                    return;
                }
                // response.data is used as the page address, so the server is expected to return
                // the bind URL in the data field.
                String url = response.data;
                X5WebActivity.start(AccountBindActiivty.this, url);
            }
        });
    }

    /**
     * The position indexes unionList and must still match the row that was tapped.
     */
    void unbindPlatform(int type, int position) {

        // Rows whose union_bind_type is 12 do not send an unbind request; they go through
        // bindPlatform with an empty shop id and return.
        if (unionList.get(position).getUnion_bind_type() == 12) {
            bindPlatform("");
            return;
        }

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("type", type);
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        Rx.request(Rx.create().unionUnBind(params), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> response) {
                loadingDialog.dismiss();
                // The list is reloaded whether the call failed or succeeded, so the rows show the
                // server's current state either way.
                refresh();
            }
        });
    }

    void confirmUnbind(UnionBean.DataUnionBean bean, int position) {
        // For union_bind_type 8 the confirm dialog is skipped; the UU path in the child-click
        // handler has already asked the user for a phone number.
        if (bean.getUnion_bind_type() == 8) {
            unbindPlatform(bean.getUnbind_type(), position);
            return;
        }
        new ConfirmDialog2(AccountBindActiivty.this)
                .setMessage(String.format("是否解绑%s吗", bean.getUnion_name()))
                .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void run(int which) {
                        unbindPlatform(bean.getUnbind_type(), position);
                    }
                })
                .show();
    }

    UnionBean unionBean;
    /**
     * Replaces the list contents in place from unionBean and then redraws every row; unionBean
     * must be non-null when this runs.
     */
    void fill() {
        unionList.clear();
        unionList.addAll(unionBean.getData_union());
        unionAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_accountbind;
    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        EventBus.getInstance().register(this);
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(AccountBindActiivty.this);
        // Must be created before the adapter below, because the adapter keeps this exact list
        // instance.
        this.unionList = new ArrayList<>();
        this.mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
        this.titleNameView = (TextView) findViewById(R.id.head_title_name);
        this.rightBtnView = (ImageView) findViewById(R.id.rightBtn);
        this.mRightName = (TextView) findViewById(R.id.head_title_right_name);
        this.stateImageView = (ImageView) findViewById(R.id.stateImageView);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.maskView = findViewById(R.id.maskView);

        titleNameView.setText("绑定配送平台");

        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        // This header switch toggles the user's overall union status, unlike the per-row switch,
        // which goes through toggleDefaultStatus.
        this.stateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the first list load has filled unionBean, since the new
                // status is derived from it.
                if (unionBean == null) return;
                Map<String, Object> params = new HashMap<>();
                params.put("uid", SignUtil.getUid());
                // Inverts the user-level status, for example 1 becomes 0.
                params.put("status", 1 - unionBean.getUser_union_status());
                loadingDialog.setMessage("修改中").show();
                presenter.sendRequest(162, params);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(AccountBindActiivty.this));
        unionAdapter = new BaseQuickAdapter<UnionBean.DataUnionBean, BaseViewHolder>(
                R.layout.cell_express_bindinfo, unionList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionBean.DataUnionBean bean) {
                View noBindContainer = helper.getView(R.id.noBindContainer);
                View bindContainer = helper.getView(R.id.bindContainer);
                ImageView platformImageView = (ImageView) helper.getView(R.id.platformImageView);
                ImageView platformImageView1 = (ImageView) helper.getView(R.id.platformImageView1);
                com.bumptech.glide
                        .Glide
                        .with(self)
                        .load(bean.getIcon())
                        .into(platformImageView);
                com.bumptech.glide
                        .Glide
                        .with(self)
                        .load(bean.getIcon())
                        .into(platformImageView1);
                helper.setText(R.id.platformLabel, bean.getUnion_name());
                helper.setText(R.id.platformLabel1, bean.getUnion_name());

                // Sets the default button text, which the bind_status == 1 branch below sets again
                // for the same two cases.
                if (bean.getUnion_bind_type() == 148) {
                    // 去管理
                    helper.setText(R.id.stv_bind_btn, "去管理");
                } else {
                    // 去绑定
                    helper.setText(R.id.stv_bind_btn, "去绑定");
                }

                TextView phoneLabel = (TextView) helper.getView(R.id.phoneLabel);
                TextView balanceLabel = (TextView) helper.getView(R.id.balanceLabel);
                SuperTextView stv = (SuperTextView) helper.getView(R.id.st_account_recharge);
                ImageView stateImageView = (ImageView) helper.getView(R.id.stateImageView);
                // Resets the switch to hidden first, so a recycled holder does not keep a switch
                // from a bound row on an unbound one.
                stateImageView.setVisibility(View.INVISIBLE);
                // With bind_status 1, type-148 rows still show the unbound layout with the manage
                // button; all other bound rows show account, balance, recharge and default-switch
                // details.
                if (bean.getBind_status() == 1) {

                    if (bean.getUnion_bind_type() == 148) {
                        noBindContainer.setVisibility(View.VISIBLE);
                        bindContainer.setVisibility(View.GONE);
                        helper.setText(R.id.stv_bind_btn, "去管理");
                    } else {
                        helper.setText(R.id.stv_bind_btn, "去绑定");

                        if (bean.getUnion_bind_type() == 12) {
                            balanceLabel.setVisibility(View.INVISIBLE);
                            phoneLabel.setText("顺丰ID：" + bean.getName());
                        }

                        if (TextUtils.isEmpty(bean.getName() + "")) {
                            phoneLabel.setVisibility(View.GONE);
                        } else {
                            phoneLabel.setVisibility(View.VISIBLE);
                            phoneLabel.setText(String.format("账号: %s", bean.getName()));
                        }

                        // A positive balance is shown with two decimals, for example 12.5 becomes
                        // 12.50; zero or a negative balance shows a fixed 0.00 text.
                        if (bean.getMoney() > 0) {
                            balanceLabel.setVisibility(View.VISIBLE);
                            balanceLabel.setText(String.format("账户余额：%.2f", bean.getMoney()));
                        } else {
                            balanceLabel.setVisibility(View.VISIBLE);
                            balanceLabel.setText("账户余额：0.00元");
                        }

                        // The recharge button appears only when both the account name and the
                        // recharge URL are non-empty.
                        if (!TextUtils.isEmpty(bean.getName()) && !TextUtils.isEmpty(bean.getRecharge_url())) {
                            stv.setVisibility(View.VISIBLE);
                        } else {
                            stv.setVisibility(View.GONE);
                        }


                        if (bean.getStatus() == 1) {
                            stateImageView.setVisibility(View.VISIBLE);
                            helper.setText(R.id.stateLabel, "已默认");
                            stateImageView.setImageResource(R.drawable.on_icon);
                        } else {
                            stateImageView.setVisibility(View.VISIBLE);
                            helper.setText(R.id.stateLabel, "默认");
                            stateImageView.setImageResource(R.drawable.off_icon);
                        }
                        noBindContainer.setVisibility(View.GONE);
                        bindContainer.setVisibility(View.VISIBLE);
                    }

                } else {
                    noBindContainer.setVisibility(View.VISIBLE);
                    bindContainer.setVisibility(View.GONE);
                }

                // Registers these three views so their taps reach the child-click listener below
                // rather than the row-click listener.
                helper.addOnClickListener(R.id.stateImageView, R.id.unbindBtn, R.id.st_account_recharge);

            }
        };
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row clicks are handled in order: type 148 opens the platform screen, type 159
                // opens a web page, bound rows stop here, and any other row starts binding.
                UnionBean.DataUnionBean bean = unionList.get(position);
                if (bean.getUnion_bind_type() == 148) {
                    AccountBindActiivty.this.startActivity(new android.content.Intent(AccountBindActiivty.this, ErrandPlatformActivity.class));
                    return;
                }

                if (bean.getUnion_bind_type() == 159) {
                    // The h5 mode chooses the page path: mode 0 uses the plain path, modes 1 to 3
                    // use the hash-routed index page, and any other mode opens nothing.
                    if (AppConfig.h5Mode == 0) {
                        String targetURL = Rx.getBaseUrl() + "general_h5/" +
                            "?uid=" + SignUtil.getUid() +
                            "&version=android" +
                            SignUtil.getVersionName(AccountBindActiivty.this);
                        X5WebActivity.start(AccountBindActiivty.this, targetURL);
                    } else if (AppConfig.h5Mode == 1 || AppConfig.h5Mode == 2 || AppConfig.h5Mode == 3) {
                        String targetURL = Rx.getBaseUrl() + "general_h5/#/pages/index/index/?uid=" + SignUtil.getUid() +
                            "&version=android" +
                            SignUtil.getVersionName(AccountBindActiivty.this);
                        X5WebActivity.start(AccountBindActiivty.this, targetURL);
                    }
                    return;
                }

                // Rows that are already bound do nothing on a row tap; unbinding is only reached
                // through the unbind button.
                if (bean.getBind_status() == 1) return;


                // 去绑定
                if (bean.getUnion_bind_type() == 12) {
                    // Type 12 rows open the URL already carried by the row; other types first ask
                    // the server for a bind URL.
                    X5WebActivity.start(AccountBindActiivty.this, bean.getUrl());
                } else {
                    fetchBindUrl(bean.getUnbind_type());
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UnionBean.DataUnionBean bean = unionList.get(position);
                if (view.getId() == R.id.stateImageView) {
                    toggleDefaultStatus(bean);
                } else if (view.getId() == R.id.unbindBtn) {

                    // For UU rows, unbinding needs the typed phone number to match the stored
                    // account name exactly; a mismatch only shows a toast and sends nothing.
                    if (bean.getUnbind_type() == 8) {
                        // UU跑腿
                        new InputDialog(self)
                                .setMessage("将进行解绑操作，请输入UU配送手机号")
                                .setConfirmListener(new InputDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(String text) {
                                        if (text.equals(bean.getName())) {
                                            unbindPlatform(bean.getUnbind_type(), position);
                                        } else {
                                            ToastUtils.show(AccountBindActiivty.this, "UU配送手机号不正确");
                                        }
                                    }
                                })
                                .show();
                    } else {
                        confirmUnbind(bean, position);
                    }

                } else if (view.getId() == R.id.st_account_recharge) {
                    // 账号充值
                    if (TextUtils.isEmpty(bean.getRecharge_url())) {
                        return;
                    }
                    // 含0用内置浏览器，否则外跳浏览器
                    if (!TextUtils.isEmpty(bean.getRecharge_url_type())) {
                        // A type value such as "10" also contains "0" and so opens in the in-app
                        // page; an empty or missing type falls through to the external browser.
                        if (bean.getRecharge_url_type().contains("0")) {
                            X5WebActivity.start(AccountBindActiivty.this, bean.getRecharge_url());
                            return;
                        }
                    }

                    ToastUtils.showToastLong("正在打开浏览器，请稍等...");
                    // Opens the recharge URL with a generic VIEW intent, so the system picks which
                    // app handles it.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(bean.getRecharge_url());
                    intent.setData(content_url);
                    startActivity(intent);


                }
            }
        });

        recyclerView.setAdapter(unionAdapter);

        // Looks up the same right-hand header view as rightBtnView and turns it into a help
        // button.
        ImageView btn = (ImageView) findViewById(R.id.rightBtn);
        btn.setVisibility(View.VISIBLE);
        btn.setImageResource(R.drawable.bind_question_whit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountBindActiivty.this, PriceDescriptionActivity.class);
                // Passes type 168 so the description screen knows which content to show.
                intent.putExtra("type", 168);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared dialog and leaves the bus, so the bus no longer holds this activity or
        // delivers event 184 to it after it is gone.
        dismissLoading();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts event 1000 on the shared bus every time this screen stops, including when it opens
        // a bind web page.
        EventBus.getInstance().post(1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        // The first resume follows initData's load and is skipped; for example, returning from a
        // bind web page makes the count 2 and reloads the list.
        if (resumeCount > 1) {
            refresh();
        }
    }

    /**
     * Loads the account list with a signed request; on success it stores the result and redraws
     * through fill(), and on error it keeps the current rows.
     */
    void refresh() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        params.put("appid", "YOUR_APP_ID");
        params.put("version", SignUtil.getVersionName(self));
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().unionBindLis(params), new Rx.Callback<Result<UnionBean>>() {
            @Override
            public void result(boolean error, Result<UnionBean> response) {
                if (error) {
                    return;
                }
                unionBean = response.data;
                fill();
            }
        });

    }

}
