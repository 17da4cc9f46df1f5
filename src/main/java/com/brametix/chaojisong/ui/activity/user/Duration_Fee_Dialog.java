/*
 * Shows a dialog in one of two modes chosen by type: 1 sets a duration in minutes from six presets
 * or a typed number, and 2 sets a fee amount from six presets only. showWithConfig rebuilds the
 * preset grid, preselects the preset equal to the current value and shows that value highlighted.
 * Tapping a grid cell selects only that one. Save validates the choice, dismisses the dialog and
 * hands the chosen value to the callback as a string. Any other type leaves the grid empty, and
 * save then does nothing.
 */
package com.brametix.chaojisong.ui.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.MenuBean;
import com.brametix.chaojisong.utils.StringUtils;
import unnamed.ToastUtils;
import unnamed.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class Duration_Fee_Dialog extends Dialog {

    private TextView cancelBtn;
    private TextView saveBtn;
    private TextView nameLabel;
    private TextView messageLabel;
    private EditText durationField;
    private RecyclerView recyclerView;
    BaseQuickAdapter<MenuBean, BaseViewHolder> adapter;
    List<MenuBean> platforms;
    Rx.Callback<String> callback;
    /**
     * Set by showWithConfig. It decides which presets are built and which branch the save button
     * runs.
     */
    int type;

    public Duration_Fee_Dialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * duration must be non-null, because each preset calls duration.equals on it. For example,
     * type 1 with duration "10" marks only the third preset as selected. A value that matches no
     * preset selects nothing.
     */
    public void showWithConfig(int type, String duration, String name, Rx.Callback<String> callback) {
        this.type =type;
        nameLabel.setText(name);
        // Sets the field to a numeric keyboard for typed minutes.
        durationField.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.callback = callback;
        // The list is emptied and the adapter notified before refilling, because the adapter
        // shares this same list.
        this.platforms.clear();
        adapter.notifyDataSetChanged();
        if (type ==1){
            messageLabel.setText("设置时长");
            platforms.add(new MenuBean("1",0,duration.equals("1")? 1:0));
            platforms.add(new MenuBean("5",0,duration.equals("5")? 1:0));
            platforms.add(new MenuBean("10",0,duration.equals("10")? 1:0));
            platforms.add(new MenuBean("30",0,duration.equals("30")? 1:0));
            platforms.add(new MenuBean("45",0, duration.equals("45")? 1:0));
            platforms.add(new MenuBean("60",0,duration.equals("60")? 1:0));
            String txt = String.format("当前时间 %s分钟",duration);
            SpannableString spannableString = new SpannableString(txt);
            ForegroundColorSpan colorSpan02 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.tint));
            // The span runs from the first occurrence of the value to the end, so the value and
            // the unit after it are coloured. The prefix contains no digits, so a numeric value
            // matches where it was inserted.
            spannableString.setSpan(colorSpan02, txt.indexOf(duration), txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            nameLabel.setText(spannableString);
        }else if (type ==2){
            messageLabel.setText("设置小费金额");
            // In fee mode only the presets are offered, so the typed field is hidden.
            durationField.setVisibility(View.GONE);
            platforms.add(new MenuBean("1",0,duration.equals("1")? 1:0));
            platforms.add(new MenuBean("2",0,duration.equals("2")? 1:0));
            platforms.add(new MenuBean("3",0,duration.equals("3")? 1:0));
            platforms.add(new MenuBean("5",0,duration.equals("5")? 1:0));
            platforms.add(new MenuBean("8",0, duration.equals("8")? 1:0));
            platforms.add(new MenuBean("10",0,duration.equals("10")? 1:0));

            String txt = String.format("当前费用 %s元",duration);
            SpannableString spannableString = new SpannableString(txt);
            ForegroundColorSpan colorSpan02 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.tint));
            spannableString.setSpan(colorSpan02, txt.indexOf(duration), txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            nameLabel.setText(spannableString);
        }
        this.show();
    }


    public Duration_Fee_Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected Duration_Fee_Dialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Clears every selection and redraws the grid.
     */
    void resetAllStatus(){
        for (MenuBean menuBean:platforms){
            menuBean.setStatus(0);
        }
        adapter.notifyDataSetChanged();
    }
    private void init() {
        platforms = new ArrayList<>();
        setContentView(R.layout.dialog_choose_duration_fee);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    private void initView() {
        messageLabel = findViewById(R.id.messageLabel);
        nameLabel = findViewById(R.id.nameLabel);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: the tapped row gets status 1 and every other row gets 0. For
                // example, tapping position 2 of 6 leaves exactly one row selected.
                for (int jj=0;jj<platforms.size();jj++){
                    if (position==jj){
                        platforms.get(jj).setStatus(1);
                    }else{
                        platforms.get(jj).setStatus(0);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 3dp on each side gives 6dp between neighbouring cells, with 6dp below each row.
                outRect.left = ScreenUtils.dp2px(3);
                outRect.right = ScreenUtils.dp2px(3);
                outRect.bottom = ScreenUtils.dp2px(6);
            }
        });
        // The adapter wraps the shared platforms list, which showWithConfig fills later.
        adapter = new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_platform_text, platforms) {
            @Override
            protected void convert(BaseViewHolder helper, MenuBean item) {
                SuperTextView textView = helper.getView(R.id.textView);
                textView.setText(item.getTitle());
                if (item.getStatus() == 1) {//选中
                    int color = ContextCompat.getColor(Duration_Fee_Dialog.this.getContext(), R.color.tint);
                    textView.setTextColor(color);
                    textView.setStrokeColor(color);
                } else {
                    textView.setTextColor(Color.parseColor("#2D2D2D"));
                    textView.setStrokeColor(Color.parseColor("#D4D4D4"));
                }
            }
        };
        durationField = findViewById(R.id.durationField);
        recyclerView.setAdapter(adapter);
        cancelBtn = findViewById(R.id.cancelBtn);
        saveBtn = findViewById(R.id.saveBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1){
                    // st ends up holding the title of the last preset with status 1. The tap
                    // handler keeps at most one selected.
                    String durationStr = durationField.getText().toString();
                    String st = "";
                    for (MenuBean menuBean:platforms){
                        if (menuBean.getStatus()==1){
                            st = menuBean.getTitle();
                        }
                    }
                    // With nothing typed and no preset chosen, the dialog stays open.
                    if (TextUtils.isEmpty(st)&&TextUtils.isEmpty(durationStr)){
                        ToastUtils.showToast("请输入或者选择时长");
                    }else if (!StringUtils.isEmpty(durationStr)){
                        int minutes;
                        try {
                            minutes = Integer.parseInt(durationStr);
                        } catch (NumberFormatException e) {
                            // Text that will not parse, such as a number too large for an int,
                            // becomes MAX_VALUE so the 60-minute check rejects it. For example,
                            // "75" is rejected and "30" is passed on unchanged.
                            minutes = Integer.MAX_VALUE;
                        }
                        if (minutes>60){
                            ToastUtils.showToast("请输入60以内的时长");
                        }else{
                            dismiss();
                            callback.result(false, durationStr);
                        }
                    }else{
                        // The field is empty but a preset was chosen, so the preset's title is
                        // returned.
                        dismiss();
                        callback.result(false, st);
                    }
                }else if (type ==2){
                    for (MenuBean menuBean:platforms){
                        if (menuBean.getStatus()==1){
                            // The first selected preset is reported before the dialog closes. The
                            // return skips the "not selected" toast.
                            callback.result(false, menuBean.getTitle());
                            dismiss();
                            return;
                        }
                    }
                    ToastUtils.showToast("未选择");
                }
            }
        });
    }
}
