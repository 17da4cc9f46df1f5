/*
 * Pages through a fixed list of ready-made ImageViews, using each view itself as the page key,
 * which isViewFromObject checks by identity. instantiateItem attaches the view for a position, and
 * destroyItem detaches it only when there are more than three views.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * PagerAdapter本质是一个数据适配器，在这里它加载Image图片资源
     */
    private List<ImageView> list;

    public ImagePagerAdapter(List<ImageView> imageView) {
        this.list = imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With three views or fewer, a dropped page stays attached to the container.
        if(list.size() > 3) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 在这里我们先对position做一个处理（也就对应上了数据），然后再加载上相应的ImageView
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % list.size();
        ImageView img = list.get(index);
        // addView throws when the view still has a parent, as after the kept-attached case above;
        // the error is ignored and the same view is returned.
        try {
            container.addView(img);
        } catch (Exception e) {
        }
        return img;
    }

    /**
     * 判断view是否来自于Object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
