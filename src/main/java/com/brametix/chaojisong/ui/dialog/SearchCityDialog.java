/*
 * Lets the user find a city by typing or by jumping through an alphabet side bar, in a full-width
 * dialog anchored at the bottom. setLocationData must be called before the view is built, because
 * the adapter, the title and the filter all read its list and text. Each query change rebuilds
 * filteredCities from allCities and swaps the adapter's data. A letter touched on the side bar
 * scrolls to that letter's first position. Choosing an item reports a province taken from
 * locationText along with the city, then closes the dialog.
 */
package com.brametix.chaojisong.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametix.R;
import com.brametix.chaojisong.ui.adapter.SearchCityAdapter;
import com.brametix.chaojisong.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;
import unnamed.ColorUtils;

public class SearchCityDialog extends DialogFragment implements SideBar.OnTouchingLetterChangedListener, SearchView.OnQueryTextListener {

    private SearchView searchView;
    private RecyclerView recyclerView;
    private TextView hintTv;
    private SideBar sidebar;
    private List<String> allCities;
    /**
     * Reused for every query: it is cleared and refilled, never replaced, and the adapter points
     * at it while a filter is active.
     */
    private List<String> filteredCities;
    private SearchCityAdapter cityAdapter;
    private LinearLayoutManager layoutManager;
    private SearchCityDialog.CitySelectListener citySelectListener;
    private String locationText;
    private TextView titleTv;
    private int windowHeight;

    public interface CitySelectListener {
        void onCitySelected (String province, String selectCity);
    }

    public SearchCityDialog () {

    }


    @Nullable
    @Override
    public android.view.View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        android.view.View view = inflater.inflate(R.layout.search_city_view, null);

        //搜索View
        searchView = (SearchView) view.findViewById(R.id.searchview);
        // 展示城市列表
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        //显示字母的
        hintTv = (TextView) view.findViewById(R.id.tv_hint);

        //侧边栏
        sidebar = (SideBar) view.findViewById(R.id.sidebar);

        titleTv = (TextView) view.findViewById(R.id.tv_title);

        filteredCities = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getActivity());

        // The adapter gets allCities both here and through setData, so the first render shows the
        // unfiltered list.
        cityAdapter = new SearchCityAdapter(getActivity(), allCities);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cityAdapter);
        cityAdapter.setData(allCities);

        titleTv.setText(TextUtils.isEmpty(locationText) ? "我的位置" : locationText);

        sidebar.setTextView(hintTv);

        // Reaches into the SearchView's own text field by its id to restyle it and set the hint.
        TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(14f);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.drawable.transparent_bg);
        textView.setHint("请输入城市名");

        // Expanding shows the text field at once instead of a search icon, and clearFocus then
        // drops the focus that expanding gives the field.
        searchView.onActionViewExpanded();
        searchView.clearFocus();

        searchView.setOnQueryTextListener(this);

        sidebar.setOnTouchingLetterChangedListener(this);

        // citySelectListener must be set before an item is tapped. The search field is set to the
        // chosen city just before the dialog dismisses.
        cityAdapter.setOnItemClickListener((ExtendItemView, item, pos) -> {
            // The province is the part of locationText before its first "-", e.g. "A-B" gives "A".
            // Without a "-" the whole locationText is used, or "" when it is empty.
            String province = locationText == null ? "" : locationText;
            int dash = province.indexOf("-");
            citySelectListener.onCitySelected(dash >= 0 ? province.substring(0, dash) : province, item);
            textView.setText(item);
            dismiss();
        });

        return view;
    }


    @Override
    public void onStart () {
        super.onStart();
        //调整尺寸和位置
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(dm.widthPixels,
                    windowHeight);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        //去背景
        getDialog().getWindow().setBackgroundDrawable(ColorUtils.getDrawable(R.drawable.transparent_bg));
    }


    public void setLocationData (String locationText, List<String> cities, int windowHeight) {
        this.locationText = locationText;
        this.allCities = cities;
        this.windowHeight = windowHeight;
    }

    public void setCitySelectListener (CitySelectListener listener) {
        citySelectListener = listener;
    }


    @Override
    public void onTouchingLetterChanged (String s) {
        //该字母首次出现的位置
        int position = cityAdapter.getPositionForSection(s.charAt(0));
        // Only the first character of the touched letter is looked up, and a result of -1 leaves
        // the list where it is.
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public boolean onQueryTextSubmit (String s) {
        // Submitting does nothing extra because filtering already happens on each text change;
        // returning true marks the event as handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange (String newText) {

        // The query is trimmed before both the empty check and the matching, so a query of only
        // spaces restores the full list. For example, with cities AB and BC, the query " B " keeps
        // both and "A" keeps only AB. Matching is a case-sensitive substring test.
        if (!TextUtils.isEmpty(newText.trim())) {
            filteredCities.clear();
            for (String city : allCities) {
                if (city.contains(newText.trim())) {
                    filteredCities.add(city);
                }
            }
            cityAdapter.setData(filteredCities);
        } else {
            cityAdapter.setData(allCities);
        }

        return true;
    }
}
