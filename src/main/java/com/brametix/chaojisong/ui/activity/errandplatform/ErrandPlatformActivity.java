/*
 * Shows a list of shops and lets the user switch each item's getIs_meituan_pt flag between 1 and
 * 0. loadErrands fetches the list into the errands list that the adapter shares. Taps in the
 * adapter arrive as messages on ErrandMessageHandler, which opens either the unbind confirm dialog
 * or the bind popup. Both paths set the item's flag first and then call submitBind, which sends
 * the new value, reverts the flag on failure and reloads the list on success.
 */
package com.brametix.chaojisong.ui.activity.errandplatform;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.ErrandBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.adapter.BindErrandPlatformAdapter;
import com.brametix.chaojisong.widget.ShadowLayout;
import com.brametix.chaojisong.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfirmDialog2;
import unnamed.DialogHelper;
import unnamed.ErrandSubmitPopup;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.SignUtil;
import unnamed.ToastUtils;
import unnamed.ZoomImageView;

public class ErrandPlatformActivity extends BaseActivity implements
    ErrandSubmitPopup
        .OnSubmitListener {

    XListView                  listView;
    BindErrandPlatformAdapter  adapter;
    /**
     * The single list instance the adapter displays; loadErrands refills it in place, so it must
     * not be replaced after setupListView.
     */
    List<ErrandBean>                   errands;
    DialogHelper                      dialogHelper;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    private ImageView                  exampleImage;
    private LinearLayout               errandContainer;
    /**
     * Bind popup whose submit callback returns to onSubmit on this activity, as registered in
     * initView.
     */
    private ErrandSubmitPopup  presenter;
    private LinearLayout listContainer;
    private ZoomImageView              helper;
    private ShadowLayout emptyContainer;

    @Override protected int getActivityLayoutId() {
        return R.layout.activity_errand_platform;
    }

    @Override protected void initData() {
        // The list must exist before loadErrands and setupListView, because the load callback
        // fills it and the adapter is built on this same instance.
        errands = new ArrayList<>();
        loadErrands();
        setupListView();
    }

    @Override protected void initListener() {

    }

    @Override protected void initView() {
        mToolbar = findViewById(R.id.head_title_toolbar);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        titleText = findViewById(R.id.head_title_name);
        titleText.setText("开通美团跑腿");

        loadingDialog = new LoadingDialog(this);

        listView = (XListView) findView(R.id.m_list_view);
        exampleImage = findViewById(R.id.iv_example_img);
        emptyContainer = (ShadowLayout) findView(R.id.ll_none_container);
        listContainer = (LinearLayout) findView(R.id.ll_list_container);

        Glide.with(this).load("https://res.errand.example/image/meituan-pt-bind-ex.png").into(exampleImage);
        errandContainer = findViewById(R.id.ll_errand_container);

        presenter = new ErrandSubmitPopup(this);
        presenter.setListener(this);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void setupListView() {
        dialogHelper = new DialogHelper(this);
        // The handler holds only a weak reference, so messages from the adapter do not keep a
        // finished activity reachable.
        adapter = new BindErrandPlatformAdapter(this, errands, new ErrandMessageHandler(this));
        listView.setAdapter(adapter);

        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // Pull to refresh and load more are both off; the listener below only drives the list's
        // own animation and starts no fetch.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override public void onRefresh() {
                listView.startRefresh();
            }

            @Override public void onLoadMore() {
                listView.startLoadMore();
            }
        });
    }

    /**
     * Sends the item's current flag as the new status, so callers set the flag before calling.
     * Example: confirmUnbind sets 0, status 0 is sent, and on failure the flag is set back to 1
     * and the row is redrawn.
     */
    private void submitBind(final ErrandBean errand) {

        loadingDialog.setMessage("正在保存，请稍后...").show();

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // Timestamp in whole seconds, e.g. 1234567 ms becomes 1234.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("id", errand.getId());
        // Captured as final so the callback can restore the opposite value if the request fails.
        final int status = errand.getIs_meituan_pt();
        params.put("status", status);
        // The argument is evaluated before the put, so the sign covers every other parameter but
        // not itself.
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().shopMeituanPtBind(params), new Rx.Callback<Result<Object>>() {
            @Override public void result(boolean hasError, Result<Object> data) {
                // The dialog closes on every outcome. An error or a code other than 200 restores
                // the item's previous flag and shows no message.
                loadingDialog.dismiss();
                if (hasError || data.code != 200) {
                    errand.setIs_meituan_pt(status == 1 ? 0 : 1);
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (data.code == 200) {
                    ToastUtils.show("提交成功");
                    // Reloading shows the server's state rather than relying on the local edit.
                    loadErrands();
                }
            }
        });
    }

    /**
     * Called by the bind popup; setting 1 first makes submitBind send status 1.
     */
    @Override public void onSubmit(ErrandBean selectedErrand) {
        selectedErrand.setIs_meituan_pt(1);
        submitBind(selectedErrand);
    }

    /**
     * Static with a weak reference, so a queued message does not hold the activity; messages that
     * arrive after it is collected are dropped.
     */
    static class ErrandMessageHandler extends Handler {

        private final WeakReference<ErrandPlatformActivity> activityRef;

        private ErrandMessageHandler(ErrandPlatformActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ErrandPlatformActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            final int position = msg.arg1;
            final int what = msg.what;
            final ErrandBean errand = (ErrandBean) msg.obj;

            // Only what 0 is handled: flag 1 asks to unbind, flag 0 opens the bind popup, and any
            // other flag or what value does nothing.
            if (what == 0) {
                if (errand.getIs_meituan_pt() == 1) {
                    activity.confirmUnbind(errand);
                } else if (errand.getIs_meituan_pt() == 0) {
                    activity.showBindPopup(errand);
                }
            }
        }
    }

    /**
     * Fetches the list and refills errands in place; on error it returns early, leaving the
     * current list and visibility as they were.
     */
    void loadErrands() {

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(this));
        // Signed by md5 over the joined parameters, a different path from submitBind's
        // SignUtil.sign; the sign is added last, so it is not part of its own input.
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));

        loadingDialog.setMessage("正在加载，请稍后...");

        Rx.request(Rx.create().getShopMeituanPtList(params), new Rx.Callback<Result<List<ErrandBean>>>() {
            @Override public void result(boolean hasError, Result<List<ErrandBean>> data) {
                loadingDialog.dismiss();
                if (hasError) {
                    return;
                }

                // Clearing first keeps duplicates out when a reload follows a successful submit.
                errands.clear();
                for (ErrandBean errand : data.data) {
                    errands.add(errand);
                }

                adapter.notifyDataSetChanged();

                // An empty result hides the list and shows the empty panel; a non-empty one does
                // the reverse.
                if (errands == null || errands.size() == 0) {
                    listContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                } else {
                    listContainer.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    void confirmUnbind(final ErrandBean errand) {
        // The flag is set to 0 only inside the dialog listener, so nothing changes or is sent
        // until that listener runs.
        new ConfirmDialog2(self).setMessage("确定解除该店铺美团跑腿功能吗？").setCancelText("取消").setConfirmText("确定").setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override public void run(int id) {
                errand.setIs_meituan_pt(0);
                submitBind(errand);
            }
        }).show();
    }

    /**
     * The popup is given the tapped item and anchored to errandContainer; its submit returns to
     * onSubmit.
     */
    void showBindPopup(ErrandBean errand) {
        presenter.setErrand(errand);
        presenter.showAt(errandContainer);
    }
}
