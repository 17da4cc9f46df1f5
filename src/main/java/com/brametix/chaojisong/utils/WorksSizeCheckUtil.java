/*
 * Each added input gets a watcher that reruns check after every edit; check walks the inputs,
 * stops at the first empty one and reports the result. Nothing is reported until setChangeListener
 * is called, and that call reports the current state at once.
 */
package com.brametix.chaojisong.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SimpleTextWatcher;

/**
 * Watches a set of inputs for a button: the listener hears true when every input holds text and
 * false as soon as one is empty.
 */
public class WorksSizeCheckUtil {

    public interface TextChange {
        void onTextChange(boolean canSave);
    }

    private final TextView button;
    private final List<EditText> editTexts = new ArrayList<>();
    private TextChange listener;

    public WorksSizeCheckUtil(TextView button) {
        this.button = button;
    }

    public void addAllEditText(EditText... ets) {
        for (EditText et : ets) {
            // Adding the same input twice watches it twice, so each edit reports twice; inputs
            // added after the listener is set report nothing until their next edit.
            editTexts.add(et);
            et.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    check();
                }
            });
        }
    }

    public void setChangeListener(TextChange listener) {
        this.listener = listener;
        check();
    }

    private void check() {
        if (listener == null) {
            return;
        }
        // With no inputs added, the loop doesn't run and true is reported.
        boolean canSave = true;
        for (EditText et : editTexts) {
            // Only null or zero-length text counts as empty, so an input holding just spaces still
            // allows saving.
            if (TextUtils.isEmpty(et.getText())) {
                canSave = false;
                break;
            }
        }
        listener.onTextChange(canSave);
    }
}
