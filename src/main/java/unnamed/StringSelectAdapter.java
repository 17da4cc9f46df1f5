/*
 * Shows a list of strings as rows and highlights the rows equal to a chosen value.
 * setSelectedValue stores that value and redraws the list, and getView compares each row against
 * it while binding.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;

import java.util.List;

public class StringSelectAdapter extends BaseListAdapter<String> {
    private List<String> items;
    public Rx.Callback<String> callback;
    private Context context;
    /**
     * Null or empty means no row is highlighted.
     */
    private String selectedValue;

    public StringSelectAdapter(Context context, List<String> data) {
        super(context, data);
        this.items = data;
        this.context = context;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_item_type, null);
        }
        TextView textView = (TextView) ViewHolderUtils.get(convertView, R.id.item_item_type_data);
        textView.setVisibility(View.VISIBLE);
        textView.setText(items.get(position));

        // Matching uses equals on the whole string, so every equal row is highlighted. With items
        // [a, b, a] and selection a, rows 0 and 2 get the selected state and white text.
        if (!TextUtils.isEmpty(selectedValue)) {
            if (selectedValue.equals((items.get(position)))) {
                textView.setSelected(true);
                textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                textView.setSelected(false);
                textView.setTextColor(context.getResources().getColor(R.color.order_top_normal_text_color));
            }
        } else {
            textView.setSelected(false);
        }

        return convertView;
    }
}
