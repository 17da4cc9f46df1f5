/*
 * Lets the user pick one coupon from a list supplied through setCouponData, and reports the choice
 * on the EventBus under Config.TRY_COUPONS. Before the list is shown, onCreateView checks only the
 * coupon whose id equals selectedId. Taps then move the check through the adapter, and confirm
 * posts whichever coupon carries the isCheck flag. The list is stored, not copied, so the flags
 * written here stay on the caller's coupon objects after the dialog closes.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.model.bean.CouponDataBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextUtils;
import unnamed.CouponAdapter;
import unnamed.ToastUtils;
import androidx.annotation.Nullable;
import unnamed.EventBus;

public class CouponDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView couponList;
    private float discount;
    private List<CouponDataBean> coupons;
    private CouponAdapter adapter;
    private CouponDataBean selectedCoupon;
    private int threshold, selectedId;
    int selectedIndex = -1;

    /**
     * Height of the default display in pixels, read through the activity's window manager;
     * onCreateView gives half of it to the list area.
     */
    public int getScreenHeight() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Call before the view is built, since onCreateView reads these fields once to set the check
     * flags and the adapter's discount.
     */
    public void setCouponData(float discount,int threshold,int selectedId,List<CouponDataBean> coupons){
        this.coupons = coupons;
        this.discount = discount;
        this.threshold = threshold;
        this.selectedId = selectedId;
    }

    /**
     * Takes effect at the next onCreateView, where every coupon's check flag is reset from it.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_info_one:
                // Scans the adapter's list for isCheck. With none checked, null is posted; if
                // several are checked, the last in list order wins.
                CouponDataBean selctedCoupon = null;
                List<CouponDataBean> coupons = adapter.getData();
                for (CouponDataBean coupon : coupons
                        ) {
                    if (coupon.isCheck) {
                        selctedCoupon = coupon;
                    }
                }
                // The event is posted and the dialog dismissed in every case, so confirming with
                // nothing checked still closes it and sends null.
                EventBus.getInstance().post(Config.TRY_COUPONS, selctedCoupon);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_coupon, null);
        if (ContextUtils.shouldShowView(getActivity())){
            view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
        // Example: on a 1920-pixel-tall screen the list container is set to 960 pixels, so the
        // sheet takes half the screen.
        view.findViewById(R.id.llyt_view).getLayoutParams().height = getScreenHeight() / 2;
        couponList = (ListView) view.findViewById(R.id.listview);
        view.findViewById(R.id.tv_cancel).setOnClickListener(CouponDialog.this);
        view.findViewById(R.id.tv_info_one).setOnClickListener(CouponDialog.this);
        // Every coupon is reset, and only one whose id equals selectedId is checked; with the
        // default selectedId of 0, none is checked unless a coupon has id 0.
        if (coupons != null && coupons.size() > 0) {
            for (CouponDataBean coupon : coupons) {
                if (selectedId == coupon.id) {
                    selectedCoupon = coupon;
                    coupon.isCheck = true;
                }else {
                    coupon.isCheck = false;
                }
            }
        } else {
            // A null or empty list is swapped for a fresh empty one, so the adapter and onClick
            // always get a non-null list.
            ArrayList<CouponDataBean> datas = new ArrayList<>();
            coupons = datas;
        }
        adapter = new CouponAdapter(getActivity(), coupons);
        couponList.setAdapter(adapter);
        adapter.setDiscount(discount);
        adapter.setSelectable(true);
        couponList.setOnItemClickListener(CouponDialog.this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponDataBean coupon = adapter.getData().get(position);
        // Coupons with coupon_status 0 are refused with a toast and leave the current check
        // untouched.
        if (coupon.coupon_status == 0) {
            ToastUtils.show(getActivity(),"订单不符合该优惠券使用条件...");
            return;
        }
        // Confirm reads isCheck from the adapter's list rather than selectedCoupon, so a tap only
        // counts once it is reflected in those flags.
        adapter.selectPosition(position);
        selectedCoupon = adapter.getData().get(position);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
