/*
 * Shows a set of photo URLs as a swipeable full-width dialog with a "current/total" counter. A
 * caller hands over the URLs with setPhotos or setPhoto before showing it. onCreateView then
 * builds one zoomable image page per URL, and a long press on any page downloads that image and
 * saves it. The URL list and the current page go into the saved state, so a re-created dialog
 * rebuilds the same pages at the same position.
 */
package com.brametix.chaojisong.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brametix.R;
import com.brametix.chaojisong.widget.ImgViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtils;
import unnamed.ImageLoader;
import unnamed.ImageSaver;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import unnamed.PageAdapter;
import unnamed.ToastUtils;
import unnamed.ZoomImageView;

public class LookingPhotoDialog extends DialogFragment {
    private String[] urls;
    private int currentPosition = 0 ;
    private TextView numberText;
    private ImgViewPager viewPager;
    private List<View> views;

    /**
     * Must be called before the dialog's view is created, since onCreateView iterates urls and a
     * null array would throw there.
     */
    public void setPhotos(String[] urls ,int currentPosition) {
        this.currentPosition = currentPosition;
        this.urls = urls;
    }

    /**
     * Glide loads the image as a Drawable; when ready, its bitmap is passed to ImageSaver, and a
     * load failure only shows a toast.
     */
    public void loadAndSave(String url){
        Glide.with(getContext())
                .load(url)
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        ToastUtils.show(LookingPhotoDialog.this.getContext(), "正在保存图片");
                        ImageSaver.save(LookingPhotoDialog.this.getActivity(), bitmap);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ToastUtils.show(LookingPhotoDialog.this.getContext(), "保存图片失败！");
                    }
                });
    }


    /**
     * 长按操作的菜单项
     */
    final String[] menuItems = {"保存图片"};

    /**
     * Replaces any earlier list with a single photo; currentPosition is left unchanged, so it
     * should still be 0 for the counter to read 1/1.
     */
    public void setPhoto(String url) {
        urls = new String[]{url};
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(R.layout.dialog_looking_photo,null);
        viewPager = contentView.findViewById(R.id.view_pager);
        numberText = contentView.findViewById(R.id.tv_num);
        // Saved values take precedence over whatever the setters supplied, so rotation keeps the
        // last viewed page.
        if (savedInstanceState != null) {
            urls = savedInstanceState.getStringArray("urls");
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
        }
        views = new ArrayList<>();
        for (String url:urls){
            ZoomImageView imageView= new ZoomImageView(true,getActivity(),this);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    loadAndSave(url);
                    // Returning false leaves the long click unconsumed, so other long-press
                    // handling can still run after the save starts.
                    return false;
                }
            });
            imageView.setBackgroundColor(ColorUtils.getColor(android.R.color.black));
            ImageLoader.init();
            ImageLoader.load(getActivity(),url,imageView, R.drawable.img_loading);
            views.add(imageView);
        }
        PageAdapter adapter = new PageAdapter(views);
        viewPager.setAdapter(adapter);
        // The counter is one-based; for example currentPosition 2 with five URLs shows "3/5".
        numberText.setText((currentPosition+1)+"/"+views.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                numberText.setText((position+1)+"/"+views.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentPosition);
        return contentView;

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            // Stretches the dialog to the full screen width while keeping the window's existing
            // height.
            getDialog().getWindow().setLayout(dm.widthPixels,  getDialog().getWindow().getAttributes().height);
        }
        getDialog().setCanceledOnTouchOutside(false);

        Window dialogWindow = getDialog().getWindow();
        // A zero color makes the window background transparent, so only the layout's own
        // background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("urls", urls);
        // Saves the page the pager is showing; if the view was never created, it falls back to the
        // position passed in.
        outState.putInt("currentPosition", viewPager != null ? viewPager.getCurrentItem() : currentPosition);
    }
}
