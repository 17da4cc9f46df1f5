/*
 * Help-centre screen that fetches the top-level FAQ categories, shows them as a single row of icon
 * tabs, and hosts a FAQChildFragment for the selected tab. initView builds the tab adapter over an
 * empty faqs list and calls refresh. refresh sends a signed request and, on success, refills faqs,
 * attaches the grid and the adapter, and shows the first tab. A tap on a tab calls showFragment
 * with its position, which replaces whatever is in R.id.container with a fragment built from that
 * category.
 */
package com.brametix.chaojisong.ui.activity.other;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Faq;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SignUtil;
import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.NonNull;

//帮助中心界面
public class FaqHomeActivity extends BaseActivity {
    RecyclerView topRecyclerView;
    BaseQuickAdapter<Faq, BaseViewHolder> tabAdapter;
    List<Faq> faqs;

    /**
     * Positions past the end are ignored: with an empty faqs list, size - 1 is -1, so the
     * showFragment(0) after a load that returns no categories shows nothing.
     */
    void showFragment(int index){

        if(index > faqs.size() - 1){
            return;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, FAQChildFragment.newInstance(index, faqs.get(index))).commit();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getActivityLayoutId() { return R.layout.activity_faq_home; }

    @Override
    protected void initView() {
        topRecyclerView = findView(R.id.topRecyclerView);
        topRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                showFragment(i);
            }
        });

        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        initToolbar("帮助中心");

        faqs = new ArrayList<>();
        // The adapter wraps the faqs list itself, so refresh only has to refill that list and
        // notify.
        tabAdapter = new BaseQuickAdapter<Faq, BaseViewHolder>(R.layout.item_faq_tab, faqs) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, Faq faq) {
                ImageView imageView = baseViewHolder.getView(R.id.imageView);
                com.bumptech.glide.Glide.with(self).load(faq.getImg_url()).into(imageView);
                baseViewHolder.setText(R.id.nameLabel, faq.getTitle());
            }
        };

        refresh();
    }

    void refresh(){
        LoadingDialog dlg = new LoadingDialog(self);
        dlg.show();

        // Seconds rather than milliseconds: 12,345 ms becomes 12.
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        Map<String, Object> values = new HashMap<>();
        values.put("appid", "YOUR_APP_ID");
        values.put("uid", uid);
        values.put("timestamp", timestamp);
        values.put("version", SignUtil.getVersionName(self));
        // The signature is computed before "sign" is put into the map, so it covers only appid,
        // uid, timestamp and version.
        String sign = SignUtil.sign(values);
        values.put("sign", sign);

        Rx.request(Rx.create().msgList(values), new Rx.Callback<Result<List<Faq>>>() {
            @Override
            public void result(boolean error, Result<List<Faq>> result) {
                // The dialog is dismissed before the error check so that it closes on failure too;
                // on error the tabs and the fragment stay as they were.
                dlg.dismiss();
                if(error){return;}


                faqs.clear();
                faqs.addAll(result.data);

                // one column per tab; span count must be at least 1
                GridLayoutManager mLayoutManager = new GridLayoutManager(self, Math.max(1, faqs.size()));
                // The layout manager and adapter are attached only here, so the tab row stays
                // empty until the first successful response.
                topRecyclerView.setLayoutManager(mLayoutManager);
                topRecyclerView.setAdapter(tabAdapter);
                tabAdapter.notifyDataSetChanged();

                showFragment(0);
            }
        });
    }
}
