/*
 * Lets the user pick an item type from a grid, enter a remark and set a weight, then hands these
 * back to the caller as the activity result. initData reads the earlier choices from the intent
 * and fills the views that initView looked up. The seek bar, the minus and plus buttons, and
 * String EventBus updates all write to one price label. On confirm, the returned weight is that
 * label's text, not the seek bar value, and the same text is also posted as event 33.
 */
package com.brametix.chaojisong.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.Arrays;
import java.util.List;

import unnamed.EventBus;
import unnamed.ItemTypeAdapter;
import unnamed.OrderPopupManager;
import unnamed.ColorUtils;
import unnamed.ToastUtils;

public class ItemTypeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, EventBus.EventListener {

    private static final String TAG = "ItemTypeActivity";
    private GridView gridView;
    private TextView confirmButton;
    private EditText remarkEdit;
    private RelativeLayout weightLayout;
    private TextView selectWeightText;
    private String itemType;
    /**
     * -1 means nothing has been tapped on this screen, so the first grid tap always counts as a
     * change; an itemType passed in by intent does not set it.
     */
    private int selectedPosition = -1;
    private ItemTypeAdapter adapter;
    private List<String> itemTypes;
    private String remark;
    private int weight;
    private String weightValue;
    private TextView priceText;
    private SeekBar priceSeekBar;
    private OrderPopupManager weightPopup;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_item_type;
    }

    @Override
    protected void initData() {
        itemType = getIntent().getStringExtra("itemTypeData");
        remark = getIntent().getStringExtra("remark");
        // Defaults to 5 when absent. Any value up to 5 gets a "<=" prefix, so 3 shows as "<=3".
        weight = getIntent().getIntExtra("weight", 5);
        priceSeekBar.setMax(100);
        mTitleName.setText(R.string.item_type_name);
        if (weight <= 5) {
            priceText.setText("<=" + weight);
        } else {
            priceText.setText(weight + "");
        }

        // A weight above 100 is capped by the seek bar's max of 100.
        priceSeekBar.setProgress(weight);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back);
        itemTypes = Arrays.asList(ColorUtils.getStringArray(R.array.item_type_data));
        adapter = new ItemTypeAdapter(this, itemTypes, false);
        gridView.setAdapter(adapter);
        if (!TextUtils.isEmpty(remark)) {
            remarkEdit.setText(remark);
        }

        // Stays registered until onDestroy, and while registered, update can overwrite the price
        // label.
        EventBus.getInstance().register(this);

        weightPopup = new OrderPopupManager<>(this);
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(this);
        confirmButton.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        priceSeekBar.setOnSeekBarChangeListener(this);
        findView(R.id.iv_sub_price).setOnClickListener(this);
        findView(R.id.iv_add_price).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        gridView = findView(R.id.activity_item_type_grid);
        confirmButton = findView(R.id.activity_item_type_btn);
        remarkEdit = findView(R.id.activity_item_type_remark);
        weightLayout = findView(R.id.activity_item_type_weight_rela);
        selectWeightText = findView(R.id.activity_item_type_select_weight);

        priceSeekBar = findView(R.id.price_progress);
        priceText = findView(R.id.tv_price_text);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_item_type_btn) {
            // A type must have come from the intent or from a grid tap.
            if (TextUtils.isEmpty(itemType)) {
                ToastUtils.show(this, R.string.select_item_);
                return;
            }
            String reMark = remarkEdit.getText().toString().trim();
            // Only the last grid entry requires a non-empty remark; every other entry accepts an
            // empty one.
            if (selectedPosition == itemTypes.size() - 1) {
                if (TextUtils.isEmpty(reMark)) {
                    ToastUtils.show(this, R.string.input_remark);
                    return;
                }
            }
            // The label text is returned, so the result extra is a String such as "<=5" or "12",
            // while the incoming "weight" extra is read as an int.
            weightValue = priceText.getText().toString().trim();

            EventBus.getInstance().post(33, weightValue);
            mIntent.putExtra("itemTypeData", itemType);
            mIntent.putExtra("remark", reMark);
            mIntent.putExtra("weight", weightValue);
            setResult(RESULT_OK, mIntent);
            finish();
        } else if (v.getId() == R.id.activity_item_type_weight_rela) {
            weightPopup.showWeightOrPricePopup(v, 33);
        } else if (v.getId() == R.id.iv_sub_price) {
            // Steps down by one but never below 5: from 6 it goes to 5 and the label reads "<=5".
            priceSeekBar.setProgress(priceSeekBar.getProgress() - 1 < 5 ? 5 : priceSeekBar.getProgress() - 1);
            priceText.setText((priceSeekBar.getProgress() <= 5 ? "<=5" : priceSeekBar.getProgress() + ""));
        } else if (v.getId() == R.id.iv_add_price) {
            // Steps up by one, stopping at the max of 100.
            priceSeekBar.setProgress(priceSeekBar.getProgress() + 1 <= 100 ? priceSeekBar.getProgress() + 1 : 100);
            priceText.setText((priceSeekBar.getProgress() + ""));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the cell that is already selected does nothing.
        if (selectedPosition != position) {
            selectedPosition = position;
            itemType = itemTypes.get(position);
            adapter.setSelectedItem(itemType);
            // The yellow background marks that a type is now chosen.
            confirmButton.setBackgroundResource(R.drawable.yellow_bg);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        priceText.setText(progress <= 5 ? "<=5" : (progress + ""));
        // Keeps progress at 5 or more, because any progress under 6 is reset to 5. Dragging to 2
        // shows "<=5", and the bar jumps back to 5.
        if (priceSeekBar.getProgress() - 1 < 5) {
            priceSeekBar.setProgress(5);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public <T> void update(int eventCode, T data) {
        // Any String event, whatever its code, replaces the label text; data of any other type is
        // ignored.
        if (data instanceof String) {
            String weight = (String) data;
            priceText.setText(weight);
        }
    }

}
