/*
 * Shows a list of string options with one highlighted value, and when showInput is set, row 8 can
 * become a text field for a custom value. The customInput flag alone decides whether row 8 is a
 * field, and selectedValue then holds whatever was typed. clearSelection and
 * setSelectedValue("-1") turn the flag on, and any other setSelectedValue turns it off. The shared
 * textWatcher reports each edit through callback.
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

public class ItemTypeAdapter extends BaseListAdapter<String> {
    private List<String> items;
    private String selectedValue;
    private boolean showInput;
    /**
     * False until clearSelection or setSelectedValue("-1"); typing does not change it.
     */
    private boolean customInput;
    private Context context;

    public Rx.Callback<String> callback;

    public ItemTypeAdapter(Context context, List<String> mTypes,boolean showInput) {
        super(context, mTypes);
        items = mTypes;
        this.context = context;
        this.showInput = showInput;
    }


    public void clearSelection() {
        selectedValue = "-1";
        customInput = true;
        notifyDataSetChanged();
    }

    /**
     * Each callback sets selectedValue, so beforeTextChanged reports the text before the edit and
     * the other two report the text after it.
     */
    TextWatcher textWatcher  = new ListSizeHelper(){
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            selectedValue = editable.toString();
            if(callback!=null){
                callback.result(false,selectedValue);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s,int start, int count, int after) {
            super.beforeTextChanged(s,start,count,after);
            selectedValue = s.toString();
            if(callback!=null){
                callback.result(false,selectedValue);
            }
        }

        @Override
        public void onTextChanged(CharSequence s,int start, int before, int count) {
            super.onTextChanged(s,start,before,count);
            selectedValue = s.toString();
            if(callback!=null){
                callback.result(false,selectedValue);
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_item_type, null);
        }
        TextView typeNameTxt = (TextView) ViewHolderUtil.findView(convertView,R.id.item_item_type_data);
        EditText priceEdit = (EditText) ViewHolderUtil.findView(convertView, R.id.priceEditTxt);
        // Removed before the reset below so clearing a recycled field is not reported as an edit.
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
            // selectedValue is "-1" right after entering custom mode, so the field starts empty;
            // after typing "20" it is "20", and a rebind restores that text with the cursor at the
            // end.
            if (customInput && position == 8) {
                if (!"-1".equals(selectedValue) && selectedValue != null) {
                    priceEdit.setText(selectedValue);
                    priceEdit.setSelection(priceEdit.length());
                }
                // Attached after the restore so setText above does not fire it.
                priceEdit.addTextChangedListener(textWatcher);
                typeNameTxt.setVisibility(View.INVISIBLE);
                priceEdit.setVisibility(View.VISIBLE);
                priceEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(priceEdit, InputMethodManager.SHOW_FORCED);
            }else if("0".equals(selectedValue) && position == 0){
                typeNameTxt.setSelected(true);
            }
        }
        return convertView;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        // Only "-1" turns custom entry on; any other value, including null, turns it off, and row
        // 8 shows its label.
        customInput = "-1".equals(selectedValue);
        notifyDataSetChanged();
    }

}
