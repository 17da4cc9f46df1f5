/*
 * Shows a dialog where the user picks a recharge amount from a fixed grid that includes a
 * custom-amount entry, and reports the choice through OnAmountSelectedListener. Callers may preset
 * a choice with setSelectedAmount before showing. onCreateView builds the grid and re-applies that
 * preset, while grid clicks and the adapter callback both overwrite selectedAmount. The confirm
 * button reads that shared field, where "-1" stands for the custom entry rather than a price.
 * onStart then sizes and styles the window.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmountAdapter;
import unnamed.ContextUtils;
import androidx.annotation.Nullable;
import unnamed.ToastUtils;

public class AddRechargeDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView amountGrid;
    private AmountAdapter amountAdapter;

    private List<String> amounts;
    /**
     * Holds either a grid label such as "10元" or "-1" for the custom entry. Null or empty means
     * nothing is chosen, and confirmation is refused.
     */
    private String selectedAmount;

    private OnAmountSelectedListener listener;
    private TextView hintView;
    private TextView titleView;
    private String dialogTitle;

    public void setSelectedAmount(String selectedAmount) {
        this.selectedAmount = selectedAmount;
    }

    public void setOnAmountSelectedListener(OnAmountSelectedListener listener) {
        this.listener = listener;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
            // Confirming does not dismiss the dialog. The listener receives the raw label or "-1",
            // and closing the dialog is left to the listener.
            case R.id.tv_info_one: {
                if (TextUtils.isEmpty(selectedAmount)) {
                    ToastUtils.show(getActivity(), "请选择充值金额");
                } else {
                    if (null != listener) {
                        listener.onAmountSelected(selectedAmount);
                    }
                }
                break;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = inflater.inflate(R.layout.dialog_add_recharge, null);
        amountGrid = (GridView) mView.findViewById(R.id.activity_item_type_grid);
        titleView = (TextView) mView.findViewById(R.id.tv_title);
        mView.findViewById(R.id.lineContainer).setVisibility(View.GONE);
        if (ContextUtils.shouldShowBottomView(getActivity())) {
            View view = mView.findViewById(R.id.view);
            view.setVisibility(View.VISIBLE);
        }
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_info_one).setOnClickListener(this);
        amountGrid.setOnItemClickListener(this);
        titleView.setText("请输入充值金额");

        // The list is rebuilt each time the view is created, so its positions stay 0 to 8. That
        // keeps onItemClick's position 8 check aimed at the ninth, custom label.
        amounts = new ArrayList<>();
        List<String> busAmount = new ArrayList<String>();
        busAmount.add("10元");
        busAmount.add("20元");
        busAmount.add("30元");
        busAmount.add("50元");
        busAmount.add("100元");
        busAmount.add("200元");
        busAmount.add("300元");
        busAmount.add("500元");
        busAmount.add("其它金额");
        amounts.addAll(busAmount);
        amountAdapter = new AmountAdapter(getActivity(), amounts, true);
        // The adapter can also report a choice through this callback. Its value replaces
        // selectedAmount exactly as a grid click does.
        amountAdapter.callback = new Rx.Callback<String>() {
            @Override
            public void result(boolean error, String amount) {
                selectedAmount = amount;
            }
        };
        amountGrid.setAdapter(amountAdapter);
        // A preset of "-1" becomes setSelected(null, true), which marks the custom entry. Any
        // other preset, for example "50元", is passed as the label with false.
        if (!TextUtils.isEmpty(selectedAmount)) {
            amountAdapter.setSelected("-1".equals(selectedAmount) ? null : selectedAmount, "-1".equals(selectedAmount));
        }
        return mView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list that was handed to the adapter, so the clicked row
        // and its label always match.
        String text = amounts.get(position);
        selectedAmount = text;
        // The last entry ("其它金额") is marked with "-1" instead of a fixed amount
        if (position == 8) {
            text = "-1";
            selectedAmount = text;
            amountAdapter.setSelected(null, true);
        } else {
            amountAdapter.setSelected(text, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            // Width becomes the full screen width in pixels, while height keeps whatever the
            // window attributes already hold.
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // amountAdapter stays null until onCreateView has run, hence the check. On a later show,
        // the rows are redrawn from the adapter's current state.
        if (!TextUtils.isEmpty(selectedAmount)) {
            BaseAdapter adapter = amountAdapter;
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The amount passed in is either a grid label or "-1" when the custom entry was chosen.
     */
    public interface OnAmountSelectedListener {
        void onAmountSelected(String amount);
    }
}
