/*
 * Shows one level of nested FAQ entries, passed in the "data" intent extra, as a vertical list of
 * titles. Tapping an entry with children starts another instance of this same activity for it, so
 * the number of stacked screens follows the depth of the data. A leaf is handed to X5WebActivity
 * with its url and title.
 */
package com.brametix.chaojisong.ui.activity.other;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.Faq;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

public class FaqSecondActivity extends BaseActivity {
    RecyclerView recyclerView;
    List<Faq> faqs;
    BaseQuickAdapter<Faq, BaseViewHolder> adapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.factivity_faq_second;
    }

    @Override
    protected void initView() {

        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        initToolbar("帮助中心");

        // The extra is set under "data" both by FAQChildFragment and by this activity's own click
        // handler.
        Faq dt = (Faq) getIntent().getSerializableExtra("data");
        faqs = new ArrayList<>();
        faqs.clear();
        faqs.addAll(dt.getList());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Faq item = faqs.get(i);
                // A null entry in the list is ignored rather than opened.
                if(item == null){
                    return;
                }
                // Same leaf test as FAQChildFragment: a null or empty child list means there is no
                // further level.
                if(item.getList() == null || item.getList().size() <= 0){
                    X5WebActivity.start(self, item.getUrl(), item.getTitle());
                    return;
                }

                Intent intent = new Intent(self, FaqSecondActivity.class);
                intent.putExtra("data", item);
                startActivity(intent);
            }
        });
        // The adapter shares faqs with the click handler, so position i in the handler is the row
        // shown at i.
        adapter = new BaseQuickAdapter<Faq, BaseViewHolder>(R.layout.item_faq, faqs) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, Faq faq) {
                baseViewHolder.setText(R.id.nameLabel, faq.getTitle());
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
