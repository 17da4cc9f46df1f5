/*
 * Shows a full-width grid of tip amounts and passes the chosen one to a FeeSelectListener when the
 * confirm view is tapped. The choice lives in selectedFee, which can be preset with setSelectedFee
 * before the view is built and is then marked in the grid. Grid taps and the adapter's callback
 * both overwrite it. The layout is shared with a quantity picker, and its quantity row and divider
 * are hidden here.
 */
package com.brametix.chaojisong.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextUtils;
import androidx.annotation.Nullable;
import unnamed.PriceTipAdapter;
import unnamed.ToastUtils;

public class FeeDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView itemGrid;
    private List<String> feeOptions;
    private PriceTipAdapter feeAdapter;
    private TextView priceText;
    private TextView titleText;
    public void setSelectedFee(String fee) {
        selectedFee = fee;
    }
    /**
     * Holds a grid label such as "5元", or "0" for no tip and "-1" for the other-amount cell; empty
     * or null means nothing is chosen and blocks confirmation.
     */
    private String selectedFee;
    private LinearLayout otherLayout;
    private FeeSelectListener feeListener;

    public void setFeeListener(FeeSelectListener listener) {
        feeListener = listener;
    }
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_info_one:
                // With nothing chosen, confirming shows a toast and returns. A chosen value goes
                // to the listener if one is set, and this branch does not dismiss the dialog.
                if (TextUtils.isEmpty(selectedFee)) {
                    ToastUtils.show(getActivity(), "请选择小费");
                    return;
                } else if (feeListener != null) {
                    feeListener.onFeeSelected(selectedFee);
                }
                break;

        }
    }

    public interface FeeSelectListener {
        void onFeeSelected(String fee);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_item_type, null);
        itemGrid = (GridView) view.findViewById(R.id.activity_item_type_grid);
        priceText = (TextView) view.findViewById(R.id.tv_price_text);
        titleText = view.findViewById(R.id.tv_title);
        otherLayout = view.findViewById(R.id.other_linear);
        // The quantity row and the divider container are hidden, so only the tip grid and the
        // buttons remain.
        otherLayout.setVisibility(View.GONE);
        view.findViewById(R.id.lineContainer).setVisibility(View.GONE);
        // On a notched screen the view with id view is made visible.
        if (ContextUtils.hasNotch(getActivity())) {
            view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
        // The add and subtract views are wired to onClick, but onClick has no case for them, so
        // taps on them change nothing.
        view.findViewById(R.id.iv_sub_price).setOnClickListener(this);
        view.findViewById(R.id.iv_add_price).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_info_one).setOnClickListener(this);
        itemGrid.setOnItemClickListener(this);
        titleText.setText("加小费");
        {
            // These nine labels fix the positions onItemClick relies on: index 0 is no tip and
            // index 8 is the other amount.
            feeOptions = new ArrayList<>();
            List<String> feeData = new ArrayList<>();
            feeData.add("不加小费");
            feeData.add("2元");
            feeData.add("5元");
            feeData.add("15元");
            feeData.add("20元");
            feeData.add("30元");
            feeData.add("50元");
            feeData.add("100元");
            feeData.add("其它金额");

            feeOptions.addAll(feeData);
            feeAdapter = new PriceTipAdapter(getActivity(), feeOptions, true);
            // Whatever string the adapter reports replaces selectedFee, and the error flag is ignored.
            feeAdapter.callback=new Rx.Callback<String>() {
                @Override
                public void result(boolean error, String fee) {
                    selectedFee=fee;
                }
            };
            itemGrid.setAdapter(feeAdapter);
            // A fee preset through setSelectedFee before the view exists is marked in the grid
            // here.
            if (!TextUtils.isEmpty(selectedFee)) {
                feeAdapter.setSelectedValue(selectedFee);
            }
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cells 0 and 8 are stored as codes rather than labels. Tapping index 0 stores "0", index
        // 8 stores "-1", and index 3 stores "15元" unchanged.
        selectedFee = feeOptions.get(position);
        if(position==8){
            selectedFee="-1";
            feeAdapter.setSelectedValue(selectedFee);
        }else if(position==0){
            selectedFee="0";
            feeAdapter.setSelectedValue(selectedFee);
        }else {
            feeAdapter.setSelectedValue(selectedFee);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window spans the full display width and keeps its current height.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
        // It slides in like an input method, cannot be cancelled by touching outside, and gets a
        // transparent background from ColorDrawable(0).
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The adapter exists only once the view has been built, so on a later showing with a fee
        // set, the grid is redrawn.
        if (!TextUtils.isEmpty(selectedFee) && feeAdapter != null) {
            feeAdapter.notifyDataSetChanged();
        }
    }

}
