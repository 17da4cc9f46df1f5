/*
 * Shows a fixed-width, title-less list of city names with one highlighted, and keeps the
 * highlighted name in selectedCity for the caller to read through getSelectedCity. setData must
 * run before the view is built, because onCreateView creates the adapter from that list and
 * indexes into it. The initial choice comes from the saved preference, otherwise from the current
 * location's city, otherwise it is the first entry. The confirm button and the close icon both
 * forward to the one listener set by setConfirmClickListener.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;

import java.util.List;

import com.brametix.chaojisong.ui.adapter.AddressSelectAdapter;
import androidx.annotation.Nullable;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;

public class SelectAddressDialog extends DialogFragment {

    private ListView listView;

    private Context context;
    private List<String> cities;
    private AddressSelectAdapter adapter;
    private View.OnClickListener confirmClickListener;
    private String selectedCity;

    public void setConfirmClickListener (View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setData (Context context, List<String> cities) {
        this.context = context;
        this.cities = cities;
    }
    public String getSelectedCity() {
        return selectedCity;
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_select_address, null);

        listView = view.findViewById(R.id.listview);
        adapter = new AddressSelectAdapter(context, cities);
        listView.setAdapter(adapter);

        TextView confirmTv = (TextView) view.findViewById(R.id.dialog_on_line_confirm);
        confirmTv.setOnClickListener(confirmClickListener);

        listView.setOnItemClickListener((parent, itemView, position, id) -> {

            adapter.setSelectedPosition(position);
            selectedCity = cities.get(position);

        });

        // The close icon does not call dismiss itself; it invokes the same listener as the confirm
        // button.
        view.findViewById(R.id.iv_close).setOnClickListener(confirmClickListener);

        // The saved preference wins over location: a non-empty saved select_city is matched first,
        // and only when it is empty is the location's city used, falling back to index 0 when
        // there is no location.
        String selectCity = (String) PreferenceHelper.get("select_city", "");
        if (!TextUtils.isEmpty(selectCity)) {
            int index = indexOfCity(selectCity);
            adapter.setSelectedPosition(index);
            // Every branch indexes into cities, so the list must hold at least one entry.
            selectedCity = cities.get(index);
        } else {
            if(SampleApplicationLike.aMapLocation!=null){
                int index = indexOfCity(SampleApplicationLike.aMapLocation.getCity());
                adapter.setSelectedPosition(index);
                selectedCity = cities.get(index);
            }else{
                adapter.setSelectedPosition(0);
                selectedCity = cities.get(0);
            }
        }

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
            getDialog().getWindow().setLayout(ColorUtils.dp2px(300),
                    getDialog().getWindow().getAttributes().height);

        }

        // Touches outside the window do not cancel the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        //去背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 通过城市名称获取选项的index
     */
    private int indexOfCity (String cityName) {
        // Falls back to 0 when no name matches. For example, with cities X, Y and Z, the name Y
        // gives 1 and W gives 0, so an unknown city highlights the first entry.
        int selectIndex = 0;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).equals(cityName)) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }

}
