/*
 * Three-level picker for province, city and district in a full-screen popup, built from a JSON
 * asset parsed into ProvinceBean objects. The wheels are chained: choosing a province reloads the
 * city wheel with that province's cities and the district wheel with its first city's districts,
 * and choosing a city reloads only the district wheel. mListTwo and mListThree are reassigned
 * together with each adapter, so they match what the wheels show. The finish button reads names
 * from them by each wheel's current index and passes them to the OnCityClick listener, which must
 * be set before finish is tapped.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.ProvinceBean;
import com.brametix.chaojisong.ui.adapter.ProvinceAdapter;
import com.brametix.chaojisong.ui.adapter.CityAdapter;
import com.brametix.chaojisong.ui.adapter.DistrictAdapter;
import com.brametix.chaojisong.utils.AndroidWorkaround;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtils;
import unnamed.JsonUtils;

public class ProvinceCityDialog extends PopupWindow {
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvFinish;
    private WheelView mWheelOne;
    private WheelView mWheelTwo;
    private WheelView mWheelThree;
    private View mView;
    private OnCityClick mClick;
    private Context mContext;
    private List<ProvinceBean> mListOne;
    private List<ProvinceBean.CityBean> mListTwo;
    private List<ProvinceBean.CityBean.DistrictBean> mListThree;
    private View view;

    public interface OnCityClick{
        void onTimeClick(String province,String city,String district);
    }

    public void setOnCityClick(OnCityClick click){
        mClick = click;
    }

    public ProvinceCityDialog(Context context) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.province_city_layout,null);
        // The whole asset is parsed at construction; the first lists come from the first province
        // and its first city, so the file needs at least one province that has at least one city.
        mListOne = JsonUtils.parseList(ColorUtils.readAssetFile(context, "province_data.json"),ProvinceBean.class);
        mListTwo = mListOne.get(0).getCity();
        mListThree = mListTwo.get(0).getDistrict();

        this.setContentView(mView);
        // init has to run before initData, because initData uses the views that init looks up.
        init();
        initData();
    }
    private void init(){
        mTvCancel = $(R.id.tv_cancel);
        mTvTitle = $(R.id.tv_title);
        mTvFinish = $(R.id.tv_info_one);
        mWheelOne = $(R.id.options1);
        mWheelTwo = $(R.id.options2);
        mWheelThree = $(R.id.options3);
        view = $(R.id.view);
    }

    private void initData() {
        // 设置弹窗大小
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);

        // 设置弹窗可以消费外层触摸事件，就是外层的View的点击事件会无效，只有自己的会有
        this.setOutsideTouchable(true);

        // On devices with a navigation bar, the view with id view is made visible; otherwise it
        // keeps the visibility set in the layout.
        boolean hasNavigationBar = AndroidWorkaround.checkDeviceHasNavigationBar(mContext);
        if(hasNavigationBar){
            view.setVisibility(View.VISIBLE);
        }

        mTvTitle.setText("选择城市");

        mWheelOne.setAdapter(new ProvinceAdapter(mListOne));
        mWheelTwo.setAdapter(new CityAdapter(mListTwo));
        mWheelThree.setAdapter(new DistrictAdapter(mListThree));

        mWheelOne.setCurrentItem(0);
        mWheelTwo.setCurrentItem(0);
        mWheelThree.setCurrentItem(0);

        mWheelOne.setIsOptions(true);
        mWheelTwo.setIsOptions(true);
        mWheelThree.setIsOptions(true);

        // Non-cyclic wheels stop at their first and last items instead of wrapping around.
        mWheelOne.setCyclic(false);
        mWheelTwo.setCyclic(false);
        mWheelThree.setCyclic(false);

        // A null province gives an empty city list. Districts come from city 0 because the city
        // wheel is reset to index 0; for example, picking province 3 shows its cities and the
        // districts of its first city.
        mWheelOne.setOnItemSelectedListener(index -> {
            if (mListOne.get(index) == null){
                mListTwo = new ArrayList<>();
            }else {
                mListTwo = mListOne.get(index).getCity();
            }
            mWheelTwo.setAdapter(new CityAdapter(mListTwo));
            mWheelTwo.setCurrentItem(0);

            // The isEmpty check keeps get(0) from running on a province that has no cities.
            if (mListTwo.isEmpty() || mListTwo.get(0) == null){
                mListThree = new ArrayList<>();
            }else {
                mListThree = mListTwo.get(0).getDistrict();
            }
            mWheelThree.setAdapter(new DistrictAdapter(mListThree));
            mWheelThree.setCurrentItem(0);
        });

        // Only the district wheel is reset here; the province selection stays as it is.
        mWheelTwo.setOnItemSelectedListener(index -> {
            if (mListTwo.get(index) == null){
                mListThree = new ArrayList<>();
            }else {
                mListThree = mListTwo.get(index).getDistrict();
            }
            mWheelThree.setAdapter(new DistrictAdapter(mListThree));
            mWheelThree.setCurrentItem(0);
        });

        mTvCancel.setOnClickListener(v -> dismiss());

        mTvFinish.setOnClickListener(v -> mClick.onTimeClick(mListOne.get(mWheelOne.getCurrentItem()).getName(),mListTwo.get(mWheelTwo.getCurrentItem()).getName(),mListThree.get(mWheelThree.getCurrentItem()).getName()));
    }

    public <T extends android.view.View> T $(int viewId) {
        return (T) mView.findViewById(viewId);
    }

    public void show(View v) {
        this.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

}
