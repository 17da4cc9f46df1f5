/*
 * Shows a tip picker: a grid of fixed tip labels whose choice is kept in selectedTip and handed to
 * a TipSelectedListener when the confirm view is tapped. selectedTip can be preset before showing.
 * Grid taps and the adapter's callback both write it, and it is pushed back into the adapter so
 * the grid marks it. Set the listener and any preset before the view is built, because
 * onCreateView reads selectedTip only once.
 */
package com.brametix.chaojisong.ui.dialog;

import android.graphics.Color;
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextUtils;
import unnamed.PriceTipAdapter;
import unnamed.ToastUtils;
import androidx.annotation.Nullable;

public class AddTipDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView typeGrid;
    private List<String> tipItems;
    private PriceTipAdapter adapter;
    private AddTipDialog.TipSelectedListener listener;
    private String selectedTip;
    private String tipText;
    private TextView titleView,unusedTextView;

    /**
     * Only affects the highlight if called before onCreateView, or if a later show() refreshes an
     * adapter that already exists.
     */
    public void setSelectedTip(String selectedTip) {
        this.selectedTip = selectedTip;
    }

    public void setListener(AddTipDialog.TipSelectedListener listener) {
        this.listener = listener;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // Confirm: with nothing selected the user gets a toast and the listener is not called;
            // this branch never dismisses the dialog itself.
            case R.id.tv_info_one:
                if (TextUtils.isEmpty(selectedTip)) {
                    ToastUtils.show(getActivity(), "请选择小费");
                    return;
                }

                if (listener != null) {
                    listener.onTipSelected(selectedTip);
                }
                break;
            default:
                break;
        }
    }

    public interface TipSelectedListener {
        void onTipSelected(String tip);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_add_tip, null);
        typeGrid =  (GridView) view.findViewById(R.id.activity_item_type_grid);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.lineContainer).setVisibility(View.GONE);
        // The view with id view becomes visible only when ContextUtils.shouldShowView returns
        // true; otherwise it keeps the visibility set in the layout.
        if (ContextUtils.shouldShowView(getActivity())){
            view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(AddTipDialog.this);
        view.findViewById(R.id.tv_info_one).setOnClickListener(AddTipDialog.this);
        typeGrid.setOnItemClickListener(AddTipDialog.this);
        titleView.setText("加小费");
        // tipItems is rebuilt on every view creation, so positions in onItemClick always refer to
        // these nine labels: index 0 is the no-tip entry and index 8 the other-amount entry.
        tipItems = new ArrayList<>();
        List<String> defaultItems = new ArrayList<>();
        defaultItems.add("不加小费");
        defaultItems.add("2元");
        defaultItems.add("5元");
        defaultItems.add("15元");
        defaultItems.add("20元");
        defaultItems.add("30元");
        defaultItems.add("50元");
        defaultItems.add("100元");
        defaultItems.add("其它金额");
        tipItems.addAll(defaultItems);
        adapter = new PriceTipAdapter(getActivity(), tipItems, true);
        // The adapter can also report a value through this callback, which overwrites the same
        // selectedTip field that grid taps write.
        adapter.callback = new Rx.Callback<String>() {
            @Override
            public void result(boolean error, String value) {
                selectedTip = value;
            }
        };
        typeGrid.setAdapter(adapter);
        // Restores a preset, so a value given through setSelectedTip before showing is marked when
        // the grid first appears.
        if (!TextUtils.isEmpty(selectedTip)){
            adapter.setSelectedValue(selectedTip);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping position 3 stores "15元" as is, while positions 0 and 8 are replaced by
        // codes before the adapter is told which value to mark.
        selectedTip = tipItems.get(position);
        // last item means a custom amount ("-1"), first item means no tip ("0")
        if (position == tipItems.size() - 1) {
            selectedTip = "-1";
            adapter.setSelectedValue(selectedTip);
        } else if (position == 0) {
            selectedTip = "0";
            adapter.setSelectedValue(selectedTip);
        } else {
            adapter.setSelectedValue(selectedTip);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to the full screen width and keeps its current height. It also sets
        // an input-method-style slide animation, stops outside taps from cancelling, and clears
        // the window background so only the inflated layout draws.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if (!TextUtils.isEmpty(selectedTip)&& adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
