/*
 * Supplies a ViewPager with pages from a fixed list of ImageViews, adding each view to the
 * container and returning the view itself as the page key.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {

        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int mCurIndex = position%images.size();
        ImageView image = images.get(mCurIndex);
        try {
            // With three or fewer images destroyItem leaves views attached, so adding one again
            // would throw because it already has a parent; the catch absorbs that.
            container.addView(image);
        }catch (Exception e){
            // addView may fail; the failure is ignored
        }
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(images.size()>3){
            container.removeView((View)object);
        }

    }
}
