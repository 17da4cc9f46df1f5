/*
 * Shows the city list saved in preferences, with a letter side bar and, when available, a header
 * row for the located city, and stores the tapped city as the selected city. The header shifts
 * list positions, so letter jumps add the header count and taps below the header count take the
 * located city. A pick is saved under "select_city", after which the screen returns RESULT_OK and
 * closes. The label at the top shows the saved city only when the location permission flag is set.
 */
package com.brametix.chaojisong.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityAdapter;
import unnamed.JsonUtils;
import unnamed.PreferenceHelper;

public class CityActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {
    private LinearLayout locationErrorLayout;
    private TextView locationText;
    // 当前城市
    private TextView locationCityText;
    // 城市列表
    private ListView cityListView;
    private CityAdapter cityAdapter;
    // 侧边栏
    private SideBar sideBar;
    private TextView hintText;

    // 城市集合
    private List<String> cityNames;

    private View headerView;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_citys;
    }

    @Override
    protected void initData() {
        initToolbar();
        // 设置左侧返回图标
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // 设置标题
        mTitleName.setText("城市选择");
        sideBar.setTextView(hintText);

        headerView = LayoutInflater.from(this).inflate(R.layout.address_header, null);

        String userCityList = (String) PreferenceHelper.get("userCityList", "");

        if (SampleApplicationLike.aMapLocation != null) {
            // Any existing header is removed before adding so the header row cannot appear twice.
            if (cityListView.getHeaderViewsCount() > 0) {
                cityListView.removeHeaderView(headerView);
            }
            ((TextView) headerView.findViewById(R.id.tv_header)).setText("当前：" +
                    SampleApplicationLike.aMapLocation.getCity());
            cityListView.addHeaderView(headerView);
        }

        cityNames = new ArrayList<>();

        // The adapter is attached with an empty list first and then given the list parsed from the
        // saved JSON string; cityNames is replaced, not filled.
        cityAdapter = new CityAdapter(this, cityNames);
        cityListView.setAdapter(cityAdapter);

        cityNames = JsonUtils.parseList(userCityList, String.class);
        cityAdapter.updateList(cityNames);

        Boolean isLocationOn = (Boolean) PreferenceHelper.get("location_permissions_on", false);
        // The saved selected city is shown only when the stored permission flag is true; otherwise
        // the label shows a failure text.
        if (isLocationOn) {// 定位成功
            String currentCity = (String) PreferenceHelper.get("select_city", "");
            locationCityText.setText(currentCity);
        } else {
            locationCityText.setText("定位失败");
        }
    }

    @Override
    protected void initListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        cityListView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        locationErrorLayout = findView(R.id.ll_location_error);
        locationText = findView(R.id.tv_location);
        locationCityText = findView(R.id.tv_location_city);
        cityListView = findView(R.id.listview);
        sideBar = findView(R.id.sidebar);
        hintText = findView(R.id.tv_hint);
    }

    /**
     * 触摸字母列表
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // 当前字母首次出现的位置
        int position = cityAdapter.getFirstPositionOf(s.charAt(0));
        // A result of -1 means no city starts with that letter. The header count is added because
        // ListView positions include headers, so with one header and a first match at adapter
        // index 4 the list selects row 5.
        if (position != -1) {
            cityListView.setSelection(position + cityListView.getHeaderViewsCount());
        }
    }

    /**
     * 点击列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String city;
        // Header rows come before the cities, so a position below the header count is the
        // located-city header.
        if (position < cityListView.getHeaderViewsCount()) {
            city = SampleApplicationLike.aMapLocation.getCity();
        } else {
            city = ((ContactsListBean) parent.getAdapter().getItem(position)).name;
        }
        PreferenceHelper.put("select_city", city);
        setResult(RESULT_OK);
        finish();
    }
}
