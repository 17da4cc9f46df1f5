/*
 * Binds a list of price strings to rows and marks as selected the row whose text equals
 * selectedValue. When showInput is on and the selection is "-1" or the text last typed, the row at
 * position 8 hides its label and shows an EditText with the soft keyboard. A single shared
 * TextWatcher then copies every edit into selectedValue and inputText and reports it to callback
 * with false. setSelectedValue and clearSelection change the selection, drop inputText and rebind
 * all rows, so callers switch between preset values and free input through them.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;

import java.util.List;

public class PriceTipAdapter extends BaseListAdapter<String> {
    private String selectedValue;//当前类型
    /** Text typed into the ninth row's box, or null when the box is not in use. */
    private String inputText;
    public Rx.Callback<String> callback;
    private boolean showInput;
    /**
     * One watcher instance serves whichever EditText is bound to the input row. Each edit fires
     * all three callbacks, so callback hears about it three times, and the before-change call
     * carries the old text.
     */
    TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Keeping both fields equal lets the next getView see the typed text as the selection
            // and keep the row in input mode; typing "35" sets both to "35".
            selectedValue = inputText = s.toString();
            if (callback != null) {
                callback.result(false, selectedValue);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            super.beforeTextChanged(s, start, count, after);
            selectedValue = inputText = s.toString();
            if (callback != null) {
                callback.result(false, selectedValue);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            super.onTextChanged(s, start, before, count);
            selectedValue = inputText = s.toString();
            if (callback != null) {
                callback.result(false, selectedValue);
            }
        }
    };
    private List<String> items;
    private Context baseContext;

    public PriceTipAdapter(Context context, List<String> items, boolean showInput) {
        super(context, items);
        this.items = items;
        this.baseContext = context;
        this.showInput = showInput;
    }

    /**
     * Clearing inputText means a value typed earlier no longer counts as the selection, so the
     * input row goes back to its label unless the new value is "-1".
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        this.inputText = null;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedValue = "-1";
        inputText = null;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_item_tip, null);
        }

        final TextView type = (TextView) ViewHolders.find(convertView,
                R.id.item_item_type_data);
        final EditText et_input = (EditText) ViewHolders.find(convertView,
                R.id.priceEditTxt);
        // Rows are recycled, so the watcher is detached before the box is reset; otherwise
        // setText("") below would report an empty selection to callback.
        et_input.removeTextChangedListener(textWatcher);
        et_input.setSelected(true);
        et_input.setVisibility(View.INVISIBLE);
        et_input.setText("");
        type.setVisibility(View.VISIBLE);
        type.setText(items.get(position));
        if (!TextUtils.isEmpty(selectedValue)) {
            if (selectedValue.equals(items.get(position))) {
                type.setSelected(true);
            } else {
                type.setSelected(false);
            }
        } else {
            type.setSelected(false);
        }
        // The ninth item turns into a free price input when "-1" is selected, and stays one, with
        // the typed text, while that text is the selection
        if (showInput) {
            if (("-1".equals(selectedValue) || (inputText != null && inputText.equals(selectedValue))) && position == 8) {
                if (inputText != null) {
                    et_input.setText(inputText);
                    et_input.setSelection(inputText.length());
                }
                // The watcher is attached only after the box was cleared or refilled, so only later
                // edits reach callback.
                et_input.addTextChangedListener(textWatcher);
                type.setVisibility(View.INVISIBLE);
                et_input.setVisibility(View.VISIBLE);
                et_input.requestFocus();
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if ("0".equals(selectedValue) && position == 0) {
                type.setSelected(true);
            }
        }
        return convertView;
    }
}
