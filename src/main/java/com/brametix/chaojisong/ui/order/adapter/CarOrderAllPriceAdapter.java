/*
 * Renders each price group as a row with a fixed title, the group's entry count and a nested list
 * of its entries priced above 0, which CarOrderPriceAdapter draws as checkable rows. convert
 * builds that nested list and applies each entry's pre-selection to it. A tap in the nested list
 * checks that entry, unchecks the others, and decides from the tapped entry's type whether the
 * first entry may show its minimum option. addBeans runs the same filtering and pre-selection into
 * the sections field.
 */
package com.brametix.chaojisong.ui.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class CarOrderAllPriceAdapter extends BaseQuickAdapter<UnionPriceBean, BaseViewHolder> {
    /**
     * Filled only by addBeans; nothing shown clears it, so each call appends after earlier ones
     * and index 0 stays the first entry ever added.
     */
    List<UnionPriceSection> sections = new ArrayList<>();

    public CarOrderAllPriceAdapter(int layoutResId, @Nullable List<UnionPriceBean> data) {
        super(layoutResId, data);
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final UnionPriceBean item) {
        helper.setText(R.id.list_title_tv1, "绑定运力");
        // Counts every entry of the group, including those dropped below, so the count can exceed
        // the nested list's size.
        helper.setText(R.id.total_num, item.getUniondetail().size() + "");
        final RecyclerView recyclerView = helper.getView(R.id.recyclerView3);
        List<UnionPriceBean.UniondetailBean> uniondetail = item.getUniondetail();//获取得数据分组没有组头
        final List<UnionPriceSection> sectionList = new ArrayList<>();
        for (int i = 0; i < uniondetail.size(); i++) {
            // A null or non-numeric price makes Float.parseFloat throw; the catch skips just that
            // entry and the loop goes on.
            try {
                UnionPriceBean.UniondetailBean bean = uniondetail.get(i);
                bean.setParentType(item.getType());
                // A price of "12.5" is kept, while "0" and "-3" are dropped.
                if (Float.parseFloat(bean.getPrice()) > 0) { //去掉获取价格等于0的数据
                    final UnionPriceSection unionPriceSection = new UnionPriceSection(bean);
                    // A pre-selected entry is checked. When an entry was kept before it, the first
                    // kept entry is unchecked and told whether it may show the minimum option.
                    if (bean.getSelected() == 1) { //设置绑定运力
                        bean.setChecked(true);
                        if (!sectionList.isEmpty()) {
                            if (bean.getType() == 1 || bean.getType() == -1 || bean.getType() == 3 || bean.getType() == 30) { //不能选最小值
                                sectionList.get(0).obj.setShowMin(false);
                            } else {
                                sectionList.get(0).obj.setShowMin(true);
                            }
                            sectionList.get(0).obj.setChecked(false); //取消最小值选中
                        }
                    }
                    sectionList.add(unionPriceSection);
                }
            } catch (Exception e) {

            }

        }
        // The nested adapter receives sectionList itself, so the flags changed in the click
        // handler below are what it draws.
        final CarOrderPriceAdapter arderPriceAdapter = new CarOrderPriceAdapter(R.layout.item_juhe_qishou_bind_layout, sectionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(arderPriceAdapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                int curPosition = position;
                // position indexes sectionList because the nested adapter was built on that list;
                // the entry is then matched by reference, not by value.
                UnionPriceBean.UniondetailBean curBean = sectionList.get(curPosition).obj;
                for (UnionPriceSection section : sectionList) { //循环设置按钮是否选中
                    if (section.isHeader)
                        continue;
                    refresh();
                    if (section.obj == curBean) {
                        section.obj.setChecked(true);
                        // Types 1, -1, 3 and 30 hide the minimum option on entry 0, any other type
                        // shows it; tapping a type 2 entry sets showMin true on entry 0.
                        if (curBean.getType() == 1 || curBean.getType() == -1 || curBean.getType() == 3 || curBean.getType() == 30) { //不能选最小值
                            sectionList.get(0).obj.setShowMin(false);
                        } else {
                            sectionList.get(0).obj.setShowMin(true);
                        }
                    } else {
                        section.obj.setChecked(false);
                    }
                }
                // adapter is the nested adapter that reported the tap, so this redraws its
                // checkboxes with the new flags.
                adapter.notifyDataSetChanged();

            }
        });
    }


    public void addBeans(List<UnionPriceBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            UnionPriceBean bean = beans.get(i);
            List<UnionPriceBean.UniondetailBean> uniondetail = bean.getUniondetail();//获取得数据分组没有组头
            for (int j = 0; j < uniondetail.size(); j++) {
                try {
                    UnionPriceBean.UniondetailBean detailBean = uniondetail.get(j);
                    detailBean.setParentType(bean.getType());
                    if (Float.parseFloat(detailBean.getPrice()) > 0) { //去掉获取价格等于0的数据
                        final UnionPriceSection unionPriceSection = new UnionPriceSection(detailBean);
                        if (detailBean.getSelected() == 1) { //设置绑定运力
                            detailBean.setChecked(true);
                            // Index 0 is the first entry across all groups added so far, so a
                            // pre-selected entry in a later group unchecks an entry from an
                            // earlier group.
                            if (!sections.isEmpty()) {
                                if (detailBean.getType() == 1 || detailBean.getType() == -1 || detailBean.getType() == 3 || detailBean.getType() == 30) { //不能选最小值
                                    sections.get(0).obj.setShowMin(false);
                                } else {
                                    sections.get(0).obj.setShowMin(true);
                                }
                                sections.get(0).obj.setChecked(false); //取消最小值选中
                            }
                        }
                        sections.add(unionPriceSection);
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
