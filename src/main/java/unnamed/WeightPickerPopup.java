/*
 * Puts the labels "1公斤" to "100公斤" into the pop_weight_or_increase_price layout and sets its
 * title. The wheel stores each selected position in selectedIndex. Confirm turns that index into
 * kilograms by adding 1 and then closes; every other registered click only closes.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with a wheel of goods weights from 1 to 100 kg, starting at 5 kg. Confirm reports
 * the chosen weight in kilograms and closes; cancel or a tap outside the wheel only closes.
 */
public class WeightPickerPopup extends PopupWindow implements View.OnClickListener {
    private final WeightSelectListener listener;
    private final List<String> weights = new ArrayList<>();
    /**
     * Index 4 is the fifth label, "5公斤". It sets the wheel's default and is the value sent if
     * confirm is pressed without moving the wheel.
     */
    private int selectedIndex = 4;

    public WeightPickerPopup(Context context, WeightSelectListener listener) {
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_weight_or_increase_price, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        for (int i = 1; i <= 100; i++) {
            // The label at index i - 1 reads i公斤, which is why the weight is selectedIndex + 1.
            weights.add(i + "公斤");
        }
        ((TextView) contentView.findViewById(R.id.pop_weight_or_price_title)).setText("物品重量");
        WheelView wheelView = contentView.findViewById(R.id.pop_weight_or_price_wv);
        wheelView.setData(weights);
        wheelView.setDefault(selectedIndex);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int position, String label) {
                // Only onSelect updates the choice; onChanged does nothing.
                selectedIndex = position;
            }

            @Override
            public void onChanged(int position, String label) {
            }
        });
        contentView.findViewById(R.id.pop_weight_or_price_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.pop_weight_or_price_confirm).setOnClickListener(this);
        // The outer container closes the popup too, since onClick dismisses for every view.
        contentView.findViewById(R.id.pop_weight_or_price_rela).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_weight_or_price_confirm && listener != null) {
            // Index 0 reports 1 and index 99 reports 100; with a null listener the popup only
            // closes.
            listener.onWeightSelected(selectedIndex + 1);
        }
        // Runs for confirm, cancel and the container alike.
        dismiss();
    }

    public void showAt(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface WeightSelectListener {
        void onWeightSelected(int weight);
    }
}
