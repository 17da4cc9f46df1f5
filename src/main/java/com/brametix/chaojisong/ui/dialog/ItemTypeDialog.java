/*
 * Lets the user pick an item type from a grid and a quantity with subtract and add buttons, then
 * passes both to a TypeSelectListener on confirm. setInitialSelection presets the quantity and
 * type before the view is built, and onCreateView shows them and marks the type in the grid. The
 * buttons keep the quantity between 1 and 100, and a preset of -1 hides the quantity row.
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

import com.brametix.R;

import java.util.Arrays;
import java.util.List;

import unnamed.ColorUtils;
import unnamed.ContextUtils;
import androidx.annotation.Nullable;
import unnamed.PriceTipAdapter;
import unnamed.ToastUtils;

public class ItemTypeDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Ranges from 1 to 100 when changed by the buttons. A -1 set through setInitialSelection hides
     * the quantity row, but it is still the value the listener receives.
     */
    private int quantity = 1;
    private GridView itemGrid;
    private List<String> typeOptions;
    private PriceTipAdapter typeAdapter;
    private TextView priceText;
    private TextView titleText;
    private String selectedType;
    private LinearLayout otherLayout;
    private TypeSelectListener typeListener;

    public void setTitle(String title) {
        this.title = title;
    }
    private String title;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sub_price:
                // Decrementing at the floor clamps back to 1, which is shown as "<1". From 3 the
                // display goes to "2", then "<1", and stays there.
                quantity--;
                if (quantity <= 1) {
                    quantity = 1;
                    priceText.setText("<" + quantity);
                } else {
                    priceText.setText("" + quantity);
                }
                break;
            case R.id.iv_add_price:
                // At 100 the add button leaves the value at 100 and only redraws it.
                if (quantity >= 100) {
                    quantity = 100;
                } else {
                    quantity++;
                }
                priceText.setText(quantity + "");
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_info_one:
                // Confirming needs a type; the quantity is passed as it is, and this branch does
                // not dismiss the dialog.
                if (TextUtils.isEmpty(selectedType)) {
                    ToastUtils.show(getActivity(), R.string.select_item_);
                    return;
                } else {
                    if (typeListener != null) {
                        typeListener.onTypeSelected(quantity, selectedType);
                    }
                }
                break;

        }
    }

    public interface TypeSelectListener {
        void onTypeSelected(int quantity, String type);
    }

    public void setTypeListener(TypeSelectListener listener) {
        typeListener = listener;
    }

    public void setInitialSelection(int quantity, String type) {
        this.quantity = quantity;
        this.selectedType = type;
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
        // On a notched screen the view with id view is shown and the divider container is hidden.
        if (ContextUtils.hasNotch(getActivity())) {
            view.findViewById(R.id.view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lineContainer).setVisibility(View.GONE);
        }
        view.findViewById(R.id.iv_sub_price).setOnClickListener(this);
        view.findViewById(R.id.iv_add_price).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_info_one).setOnClickListener(this);
        itemGrid.setOnItemClickListener(this);
        // A title set through setTitle replaces the layout's title only when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // -1 hides the quantity row; 1 or less shows "<" before the number, the same way the
        // subtract button does.
        if (quantity == -1) {
            otherLayout.setVisibility(View.GONE);
        } else if (quantity <= 1) {
            priceText.setText("<" + quantity);
        } else {
            priceText.setText("" + quantity);
        }
        {
            // Grid entries come from a string array resource, and a preset type is marked once the
            // adapter is attached.
            typeOptions = Arrays.asList(ColorUtils.getStringArray(R.array.item_type_data));
            typeAdapter = new PriceTipAdapter(getActivity(), typeOptions, false);
            itemGrid.setAdapter(typeAdapter);
            if (!TextUtils.isEmpty(selectedType)) {
                typeAdapter.setSelectedValue(selectedType);
            }
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap stores the tapped label as the type and moves the grid mark to it.
        selectedType = typeOptions.get(position);
        typeAdapter.setSelectedValue(selectedType);
    }

    @Override
    public void onStart() {
        // The window takes the full display width at its current height, uses the input-method
        // animation, does not cancel on an outside touch, and gets a transparent background.
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
