/*
 * Binds a list of RechargeBean amounts to list rows, where every row except the last shows a fixed
 * money text and the last shows an EditText for a custom amount. Clicks on a row or on its
 * EditText pass the position to OnSelectListener. Highlighting follows selectedPosition, which
 * setSelectedPosition changes before redrawing all rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.RechargeBean;

import java.util.List;

/**
 * Recharge Adapter
 */
public class RechargeAdapter extends BaseListAdapter<RechargeBean> {
    private OnSelectListener listener;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private String defaultValue = "1";
    private List<RechargeBean> list;
    /**
     * Reassigned on each getView call, so getInputText and clearInput act on the EditText of the
     * most recently bound row's view.
     */
    private EditText editMoney;

    public RechargeAdapter(Context context, List<RechargeBean> list) {
        super(context, list);
        this.list = list;
    }

    /**
     * Both click handlers call the listener without a null check, so setOnSelectListener must run
     * before the first click.
     */
    private void onRowClick(int position, View view) {
        listener.onSelect(position);
    }

    private void onEditClick(int position, View view) {
        listener.onSelect(position);
    }

    /**
     * 获取自定义金额
     */
    public String getInputText() {
        return editMoney.getText().toString().trim();
    }

    /**
     * 清空自定义金额
     */
    public void clearInput() {
        editMoney.setText("");
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Recycled views are reused as they are, so every child's visibility, color and
            // listener is set again below for the new position.
            view = inflater.inflate(R.layout.item_recharge_money, null);
        }

        TextView tvMoney = (TextView) ViewFinder.findView(view, R.id.tv_money);
        RelativeLayout rlytMoney = (RelativeLayout) ViewFinder.findView(view, R.id.rlyt_money);
        View viewLine = ViewFinder.findView(view, R.id.view_money);
        editMoney = (EditText) ViewFinder.findView(view, R.id.edit_money);

        rlytMoney.setOnClickListener(v -> onRowClick(position, v));
        editMoney.setOnClickListener(v -> onEditClick(position, v));

        RechargeBean bean = list.get(position);

        // The last position is the custom-amount row: its bean's money is not shown, and the
        // EditText takes the accent color and the keyboard when selected.
        if (position == list.size() - 1) {
            editMoney.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.GONE);
            if (selectedPosition == position) {
                rlytMoney.setSelected(true);
                editMoney.setTextColor(ColorUtils.getColor(R.color.color_ff9800));
                KeyboardUtils.showKeyboard(editMoney);
                KeyboardUtils.hideKeyboard((android.app.Activity) context);
            } else {
                rlytMoney.setSelected(false);
                editMoney.setTextColor(ColorUtils.getColor(R.color.color_717171));
                KeyboardUtils.hideKeyboard(editMoney);
            }
            tvMoney.setTextColor(ColorUtils.getColor(R.color.color_717171));
        } else {
            // A recycled view may have been the custom row, so its keyboard and EditText are
            // hidden and the fixed amount is shown instead.
            KeyboardUtils.hideKeyboard(editMoney);
            editMoney.setVisibility(View.GONE);
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(bean.money);
            if (selectedPosition == position) {
                rlytMoney.setSelected(true);
                tvMoney.setTextColor(ColorUtils.getColor(R.color.color_ff9800));
            } else {
                rlytMoney.setSelected(false);
                tvMoney.setTextColor(ColorUtils.getColor(R.color.color_717171));
            }
            editMoney.setTextColor(ColorUtils.getColor(R.color.color_717171));
        }

        return view;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

}
