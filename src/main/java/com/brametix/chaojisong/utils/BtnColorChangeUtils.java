/*
 * Enables or disables a button and swaps its background as the given edit texts change, using
 * WorksSizeCheckUtil's canSave callback. The short overload disables the button first and passes
 * the same drawable for both states, so only the enabled flag changes.
 */
package com.brametix.chaojisong.utils;

import android.widget.EditText;
import android.widget.TextView;

import com.brametix.R;

public class BtnColorChangeUtils {

    public static void btnColorChange(TextView btn, EditText... ets) {
        // Starts disabled because the listener only acts after the text first changes.
        btn.setEnabled(false);
        btnColorChange(btn, R.drawable.yellow_bg, R.drawable.yellow_bg, ets);
    }

    public static void btnColorChange(TextView btn, int unEnableStyle, int enableStyle, EditText... ets) {
        WorksSizeCheckUtil wscUtil = new WorksSizeCheckUtil(btn);
        wscUtil.addAllEditText(ets);
        wscUtil.setChangeListener(new WorksSizeCheckUtil.TextChange() {
            @Override
            public void onTextChange(boolean canSave) {
                if (canSave) {
                    btn.setEnabled(true);
                    btn.setBackgroundResource(enableStyle);
                } else {
                    btn.setBackgroundResource(unEnableStyle);
                    btn.setEnabled(false);
                }
            }
        });
    }

}
