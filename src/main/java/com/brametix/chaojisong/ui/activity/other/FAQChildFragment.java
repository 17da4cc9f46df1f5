/*
 * Shows one FAQ category as a vertical list of its child entries and routes each tap by whether
 * that entry has children of its own. newInstance packs the category into the fragment arguments,
 * onCreate copies its child list into faqs, and onCreateView binds that same list to both the
 * adapter and the click listener. Because onCreate runs before onCreateView, the list is already
 * filled when the view is built.
 */
package com.brametix.chaojisong.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.Faq;
import com.brametix.chaojisong.ui.activity.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class FAQChildFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    BaseQuickAdapter<Faq, BaseViewHolder> adapter;
    /**
     * Holds the category's children; the adapter and the click handler both index into this one
     * list, so a tap position maps directly to the entry shown there.
     */
    List<Faq> faqs;

    /**
     * The category is stored as a Serializable under "datas", which onCreate reads back; the
     * position is stored under "index".
     */
    public static FAQChildFragment newInstance(int position, Faq faq){
        FAQChildFragment fr = new FAQChildFragment();
        Bundle args = new Bundle();
        args.putInt("index", position);
        args.putSerializable("datas", faq);
        fr.setArguments(args);

        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Faq dt = (Faq) getArguments().getSerializable("datas");
        faqs = new ArrayList<>();
        faqs.addAll(dt.getList());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq, null);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Faq item = faqs.get(position);
                // A null or empty child list marks a leaf, whose url and title go to
                // X5WebActivity.start, and no deeper level opens.
                if(item.getList() == null || item.getList().size() <= 0){
                    X5WebActivity.start(getActivity(), item.getUrl(), item.getTitle());
                    return;
                }

                // Entries with children open FaqSecondActivity, which reads the entry back from
                // the "data" extra.
                Intent intent = new Intent(getActivity(), FaqSecondActivity.class);
                intent.putExtra("data", item);
                startActivity(intent);
            }
        });
        adapter = new BaseQuickAdapter<Faq, BaseViewHolder>(R.layout.item_faq, faqs) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, Faq faq) {
                baseViewHolder.setText(R.id.nameLabel, faq.getTitle());
            }
        };
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
