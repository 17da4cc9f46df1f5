/*
 * Offers a grid of preset amounts plus a final custom-amount option in a full-width dialog, and
 * reports the chosen amount when the user confirms. setSelectedAmount must be called with a
 * non-null value before the view is built, because onCreateView compares it with each option to
 * decide whether the custom option starts selected. Grid taps and the adapter's callback both
 * write selectedAmount. The confirm handlers check that value for empty or zero before passing it
 * to the AmountPickListener.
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

public class SettingSoundBalanceDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView titleTv;
    private List<String> amountOptions;
    private TextView hintTv;
    private GridView gridView;

    private SettingSoundBalanceDialog.AmountPickListener amountListener;
    /**
     * Holds either a preset label such as 30元 or a value delivered by the adapter callback; an
     * empty value means the custom option is chosen with nothing entered yet.
     */
    private String selectedAmount;
    private AmountAdapter amountAdapter;
    private String balance;

    public interface AmountPickListener {
        void onAmountPicked (String amount);
    }

    public void setSelectedAmount (String amount) {
        selectedAmount = amount;
    }

    /**
     * 确认金额后的 监听回调
     */
    public void setAmountListener (SettingSoundBalanceDialog.AmountPickListener listener) {
        amountListener = listener;
    }

    public void setBalance (String balance) {
        this.balance = balance;
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            // The left area and its text both cancel; the right area and its text both confirm.
            case R.id.ll_left_content:
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.ll_right_content:
            case R.id.tv_right_ok:

                // Confirming does not dismiss the dialog. An empty or "0" amount shows a toast and
                // stops; otherwise the listener, if set, receives the amount and decides what
                // happens next.
                if (TextUtils.isEmpty(selectedAmount) || selectedAmount.equals("0")) {
                    ToastUtils.show(getActivity(), "请选择或者输入金额");
                    return;
                }

                if (amountListener != null) {
                    amountListener.onAmountPicked(selectedAmount);
                }

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_setting_sound_balance, null);

        gridView = (GridView) view.findViewById(R.id.activity_item_type_grid);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        // Hides lineContainer in the layout, and makes the element with id view visible only when
        // the activity has a navigation bar.
        view.findViewById(R.id.lineContainer).setVisibility(View.GONE);

        if (ContextUtils.hasNavigationBar(getActivity())) {
            view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_right_ok).setOnClickListener(this);
        view.findViewById(R.id.ll_left_content).setOnClickListener(this);
        view.findViewById(R.id.ll_right_content).setOnClickListener(this);

        gridView.setOnItemClickListener(this);

        titleTv.setText("账号余额不足金额设置");

        amountOptions = new ArrayList<>();
        List<String> amounts = new ArrayList<>();
        amounts.add("30元");
        amounts.add("40元");
        amounts.add("50元");
        amounts.add("60元");
        amounts.add("80元");
        amounts.add("100元");
        amounts.add("其它金额");
        amountOptions.addAll(amounts);

        // isOtherSelected ends true only if selectedAmount matches no option. For example, 50元
        // clears it, while a typed value such as 70 leaves it set so the custom option is shown as
        // selected.
        boolean isOtherSelected = true;
        for (String amount : amountOptions) {
            if (selectedAmount.equals(amount)) {
                isOtherSelected = false;
            }
        }

        amountAdapter = new AmountAdapter(getActivity(), amountOptions, isOtherSelected);
        // The adapter reports amounts through this callback, which overwrites selectedAmount; the
        // error flag is ignored.
        amountAdapter.callback = new Rx.Callback<String>() {
            @Override
            public void result (boolean error, String amount) {
                selectedAmount = amount;
            }
        };
        gridView.setAdapter(amountAdapter);

        // An empty selectedAmount still counts as custom above, but no selection is pushed to the
        // adapter.
        if (!TextUtils.isEmpty(selectedAmount)) {
            amountAdapter.setSelected(selectedAmount, isOtherSelected);
        }

        return view;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        selectedAmount = amountOptions.get(position);
        // Because selectedAmount was just taken from amountOptions, this loop always clears the
        // flag. Only the last position, the custom option, sets it again and empties
        // selectedAmount, so confirm refuses until an amount arrives through the callback.
        boolean isOtherSelected = true;
        for (String amount : amountOptions) {
            if (selectedAmount.equals(amount)) {
                isOtherSelected = false;
            }
        }
        if (position == amountOptions.size() - 1) {
            isOtherSelected = true;
            selectedAmount = "";
        }
        amountAdapter.setSelected(selectedAmount, isOtherSelected);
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
                    getDialog().getWindow().getAttributes().height);

        }

        // Uses the platform's input-method animation style when showing and hiding the window.
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        getDialog().setCanceledOnTouchOutside(false);
        //去背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }


    @Override
    public void show (FragmentManager manager, String tag) {
        super.show(manager, tag);
        // On a fresh instance amountAdapter is still null here, because the view is built after
        // the show transaction runs. The refresh therefore applies only when an earlier view
        // already created the adapter.
        if (!TextUtils.isEmpty(selectedAmount) && amountAdapter != null) {
            amountAdapter.notifyDataSetChanged();
        }
    }
}
