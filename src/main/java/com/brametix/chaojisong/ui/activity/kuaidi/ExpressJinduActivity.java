/*
 * Shows tracking progress for an express order that ExpressDetailActivity passes in as the "data"
 * extra. initView builds a RecyclerView adapter over progressItems, and initData reads the order
 * and calls loadProgress. A 200 response fills the courier header and swaps the adapter's list for
 * the returned traces, while any other response code empties the list.
 */
package com.brametix.chaojisong.ui.activity.kuaidi;

import android.content.ClipboardManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ExpressProgress;
import unnamed.ImageLoader2;
import androidx.annotation.NonNull;
import unnamed.SessionInfo;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class ExpressJinduActivity extends BaseActivity {

    private SessionInfo expressOrder;
    private ImageView expressImage, codeCopy;
    private TextView expressCode, courierName, courierTel;
    private RecyclerView progressList;
    /**
     * Starts empty and is replaced by the traces list of each successful response; the adapter
     * receives the new list through setNewData.
     */
    private List<ExpressProgress.Step> progressItems = new ArrayList<>();
    private BaseQuickAdapter<ExpressProgress.Step, BaseViewHolder> progressAdapter;
    /**
     * Last successful response, kept so that the copy handler reads the current waybill number at
     * click time.
     */
    private ExpressProgress progressInfo;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_kuaidi_jindu_layout;
    }

    @Override
    protected void initData() {
        // The cast relies on the extra being the SessionInfo placed by
        // ExpressDetailActivity.onProgressClick.
        expressOrder = (SessionInfo) getIntent().getSerializableExtra("data");
        loadProgress();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mRightName = findView(R.id.head_title_right_name);
        mToolbar = findView(R.id.head_title_toolbar);
        initToolbar();
        mTitleName.setText("订单进度");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        expressImage = findView(R.id.kd_img);
        expressCode = findView(R.id.kd_code);
        codeCopy = findView(R.id.kd_code_copy);
        courierName = findView(R.id.kd_name);
        courierTel = findView(R.id.kd_tel);
        progressList = findView(R.id.jindu_recycleview);
        progressAdapter = new BaseQuickAdapter<ExpressProgress.Step, BaseViewHolder>(R.layout.activity_kuaidi_jindu_layout2, progressItems) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, ExpressProgress.Step item) {
                helper.setText(R.id.kd_status_des, item.getDescription());
                helper.setText(R.id.kd_time, item.getTime());
                // Status "3" shows the is_qianshou view for that row, and any other status hides
                // it. getStatus() must be non-null for this comparison.
                if (item.getStatus().equals("3")) {
                    helper.setGone(R.id.is_qianshou, false);
                } else {
                    helper.setGone(R.id.is_qianshou, true);
                }
            }
        };
        progressList.setAdapter(progressAdapter);
    }

    private void loadProgress() {
        Map<String, Object> params = new HashMap<>();
        // Sends the order name, the uid, the waybill label as logistic_code and getEmail() as
        // exp_code, signed by SignUtil.
        params.put("order_no", expressOrder.getName());
        params.put("uid", SignUtil.getUid());
        params.put("logistic_code", expressOrder.getLabel());
        params.put("exp_code", expressOrder.getEmail());

        Map<String, Object> signStr = SignUtil.signParams(params);
        Rx.request(Rx.create().getCurrentStatus(signStr), new Rx.Callback<Result<ExpressProgress>>() {
            @Override
            public void result(boolean failed, Result<ExpressProgress> result) {
                // A non-200 code clears the list and leaves the header unfilled.
                if (result.code != 200) {
                    progressItems.clear();
                    progressAdapter.setNewData(progressItems);
                    progressAdapter.notifyDataSetChanged();
                    return;
                }
                progressInfo = result.data;
                fillHeader();
                progressItems = result.data.getTraces();
                progressAdapter.setNewData(progressItems);
                progressAdapter.notifyDataSetChanged();
            }
        });
    }

    private void fillHeader() {
        courierTel.setText(progressInfo.getTel());
        courierName.setText(progressInfo.getName());
        expressCode.setText("运单号:" + progressInfo.getLogisticCode());
        ImageLoader2.loadImage(this, progressInfo.getLogo(), expressImage, R.drawable.image_download_failed);
        // The copy listener is attached here and not in initListener because it reads
        // progressInfo, which only exists after a response.
        codeCopy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
            clipboard.setText(progressInfo.getLogisticCode().trim());
            ToastUtils.show("快递单号号已复制");
        });
    }
}
