/*
 * Custom layout that inflates view_apps into itself and fills its gv_apps grid with two entries, a
 * photo icon and a camera icon, handed to AppsAdapter with the click listener. The listener
 * constructor and the XML constructor both inflate and then call setupAppsGrid; the context-only
 * constructor does neither.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.AppBean;

import java.util.ArrayList;

import unnamed.AppsAdapter;

public class SimpleAppsGridView extends RelativeLayout {

    protected View appsView;
    private OnAppItemClickListener listener;

    /**
     * Inflates nothing and leaves appsView null; setupAppsGrid needs appsView set first.
     */
    public SimpleAppsGridView(Context context) {
        super(context);
    }

    protected void setupAppsGrid() {
        GridView appsGrid = (GridView)appsView.findViewById(R.id.gv_apps);
        ArrayList<AppBean> apps = new ArrayList<>();
        apps.add(new AppBean(R.mipmap.icon_photo, "照片"));
        apps.add(new AppBean(R.mipmap.icon_camera, "拍照"));
        appsGrid.setAdapter(new AppsAdapter(getContext(),apps, listener));
    }

    public SimpleAppsGridView(Context context,OnAppItemClickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root the layout is attached to this view and inflate returns this, so
        // appsView is the view itself.
        appsView = inflater.inflate(R.layout.view_apps, this);
        setupAppsGrid();
    }

    /**
     * No listener is set on this path, so AppsAdapter receives null.
     */
    public SimpleAppsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appsView = inflater.inflate(R.layout.view_apps, this);
        setupAppsGrid();
    }

    public interface OnAppItemClickListener{
        public void onPhotoSelected();

        public void onCameraSelected();
    }
}
