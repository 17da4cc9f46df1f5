/*
 * Feeds a pager with prebuilt order page views, one per list entry, each titled from a string
 * array resource. Each page object is its own view, which isViewFromObject matches by identity.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brametix.R;
import com.brametix.chaojisong.ui.OrderPage;
import com.brametix.chaojisong.utils.ResourceUtils2;

import java.util.List;

public class OrderPagerAdapter extends PagerAdapter {
    private List<OrderPage> data;
    public OrderPagerAdapter(List<OrderPage> data) {
        this.data = data;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With three or fewer pages, views stay attached to the container when the pager destroys
        // them.
        if (data.size() > 3) {
            container.removeView((View) object);
        }
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtils2.getStringArray(R.array.order_details_tab)[position];
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding a view that is still attached throws; the exception is swallowed and the same
        // view is returned.
        try {
            container.addView(data.get(position).getView());
        } catch (Exception e) {

        }
        return data.get(position).getView();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    public void setData(List<OrderPage> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
