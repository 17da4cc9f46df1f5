/*
 * Shows a list of string options with one highlighted value, and when showInput is set, row 8 can
 * switch into a text field for a custom value. selectedValue holds the current choice; "-1" marks
 * custom entry with nothing typed, and inputText holds what was typed. The shared textWatcher
 * copies each edit into both fields and reports it through callback with false as the first
 * argument. getView reads both fields back, so the typed text survives rebinding.
 */
package com.brametix.chaojisong.ui.adapter;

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
import unnamed.BaseListAdapter;
import com.brametix.chaojisong.utils.ViewHolderUtil;

import java.util.List;

public class ItemTipAdapter extends BaseListAdapter<String> {
    private List<String> items;
    /**
     * Compared by equals with each row's text to pick the highlighted row; "0" also highlights row
     * 0 when showInput is set.
     */
    private String selectedValue;
    /**
     * Text typed into the row 8 field, or null when the field is not in use.
     */
    private String inputText;
    private boolean showInput;
    private Context context;

    public Rx.Callback<String> callback;

    public ItemTipAdapter(Context context, List<String> mTypes,boolean showInput) {
        super(context, mTypes);
        items = mTypes;
        this.context = context;
        this.showInput = showInput;
    }


    /**
     * Puts the adapter into custom-entry mode: "-1" with no inputText makes row 8 show an empty
     * field.
     */
    public void clearSelection() {
        selectedValue = "-1";
        inputText = null;
        notifyDataSetChanged();
    }

    /**
     * Fires for every edit, including beforeTextChanged, which reports the old text; typing "5"
     * after "1" sends "1", then "15" twice.
     */
    TextWatcher textWatcher  = new ListSizeHelper(){
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            selectedValue = inputText = editable.toString();
            if(callback!=null){
                callback.result(false,selectedValue);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s,int start, int count, int after) {
            super.beforeTextChanged(s,start,count,after);
            selectedValue = inputText = s.toString();
            if(callback!=null){
                callback.result(false,selectedValue);
            }
        }

        @Override
        public void onTextChanged(CharSequence s,int start, int before, int count) {
            super.onTextChanged(s,start,before,count);
            selectedValue = inputText = s.toString();
            if(callback!=null){
                callback.result(false,selectedValue);
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_item_tip, null);
        }
        TextView typeNameTxt = (TextView) ViewHolderUtil.findView(convertView,R.id.item_item_type_data);
        EditText priceEdit = (EditText) ViewHolderUtil.findView(convertView, R.id.priceEditTxt);
        // Detached before setText("") so clearing a recycled field does not fire the watcher and
        // overwrite selectedValue.
        priceEdit.removeTextChangedListener(textWatcher);
        priceEdit.setSelected(true);
        priceEdit.setVisibility(View.INVISIBLE);
        priceEdit.setText("");
        typeNameTxt.setVisibility(View.VISIBLE);
        typeNameTxt.setText(items.get(position));
        if(!TextUtils.isEmpty(selectedValue)) {
            if (selectedValue.equals(items.get(position))){
                typeNameTxt.setSelected(true);
            }else{
                typeNameTxt.setSelected(false);
            }
        }
        else {
            typeNameTxt.setSelected(false);
        }
        if(showInput){
            // Row 8 stays a field while the choice is "-1" or still equals the typed text; after
            // typing "15", selectedValue and inputText are both "15", so a rebind restores "15"
            // with the cursor at its end.
            if (("-1".equals(selectedValue) || (inputText != null && inputText.equals(selectedValue))) && position == 8) {
                if (inputText != null) {
                    priceEdit.setText(inputText);
                    priceEdit.setSelection(inputText.length());
                }
                // Attached only after the text is restored, so the restore itself is not reported.
                priceEdit.addTextChangedListener(textWatcher);
                typeNameTxt.setVisibility(View.INVISIBLE);
                priceEdit.setVisibility(View.VISIBLE);
                priceEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(priceEdit, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }else if("0".equals(selectedValue) && position == 0){
                typeNameTxt.setSelected(true);
            }
        }
        return convertView;
    }

    /**
     * Clearing inputText ends custom entry, so row 8 goes back to its label.
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        this.inputText = null;
        notifyDataSetChanged();
    }

}
