/*
 * Offers three ways to open an order's location: navigateGaode, navigateBaidu or showLocation,
 * plus two cancel targets. Each choice dismisses the dialog first and then hands the order given
 * at construction to the NavigationListener.
 */
package com.brametix.chaojisong.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderNewListBean;

import androidx.annotation.Nullable;

public class LocationDialog extends DialogFragment implements View.OnClickListener {
    private View contentView;
    private NavigationListener listener;
    private TextView hintText;
    private OrderNewListBean order;

    /**
     * Leaves order null, and that null is what the listener methods then receive.
     */
    public LocationDialog() {
    }

    public LocationDialog(OrderNewListBean order) {

        this.order = order;
    }

    /**
     * Must run after contentView is inflated; both the cancel text and the view_cancel area close
     * the dialog.
     */
    private void initViews() {
        hintText = (TextView) contentView.findViewById(R.id.tv_hint);
        contentView.findViewById(R.id.tv_location_gaode).setOnClickListener(this);
        contentView.findViewById(R.id.tv_location_baidu).setOnClickListener(this);
        contentView.findViewById(R.id.tv_location).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.view_cancel).setOnClickListener(this);
    }

    public interface NavigationListener {
        void showLocation(OrderNewListBean order);

        void navigateGaode(OrderNewListBean order);

        void navigateBaidu(OrderNewListBean order);
    }

    /**
     * Must be set before a choice is tapped, because onClick calls the listener without a null
     * check.
     */
    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel || i == R.id.view_cancel) {
            dismiss();

        } else if (i == R.id.tv_location_gaode) {
            // Dismissal comes before the callback, so the listener runs while the dialog is
            // already closing.
            dismiss();
            listener.navigateGaode(order);
        } else if (i == R.id.tv_location_baidu) {
            dismiss();
            listener.navigateBaidu(order);
        } else if (i == R.id.tv_location) {
            dismiss();
            listener.showLocation(order);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.dialog_location, null);
        initViews();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display width, current height and a transparent background; unlike the grid
        // dialogs, touching outside still cancels this one.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
