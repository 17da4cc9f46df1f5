/*
 * A dialog for picking a minute duration or a fee, either from a three-column grid of preset
 * values or, in the minute modes, by typing a number. The constructors build the views through
 * init, and configure must run after that. configure stores the mode and the callback, fills the
 * shared menuItems list, pre-selects the entry equal to the current value and shows the dialog. A
 * tap on the grid selects exactly that entry. Save checks the typed number or the selected entry
 * against the mode's limits, then dismisses and passes the text to the callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

public class ChooseDurationDialog extends Dialog {
    /**
     * Each constructor ends in init, so the layout, views and adapter exist before configure
     * touches them.
     */
    public ChooseDurationDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ChooseDurationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ChooseDurationDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private TextView timeLabel;
    private EditText durationField;
    private RecyclerView recyclerView;
    private TextView cancelButton;
    private TextView saveButton;
    /**
     * The list is shared with the adapter and the save handler; status 1 marks the selected entry
     * and 0 the rest. The adapter keeps this same list, so a change to its contents or statuses
     * must be followed by notifyDataSetChanged to reach the screen.
     */
    List<MenuBean> menuItems;
    BaseQuickAdapter<MenuBean, BaseViewHolder> adapter;

    /**
     * The list is created before initViews because the adapter built there takes a reference to
     * it.
     */
    private void init() {
        menuItems = new ArrayList<>();
        // The layout has to be set before initViews, or each findViewById there would return null.
        setContentView(R.layout.dialog_choose_duration_fee);
        // A transparent background, so only the layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    private TextView titleView;
    private TextView unitText;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        timeLabel = (TextView) findViewById(R.id.tv_time_lab);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        unitText = (TextView) findViewById(R.id.tv_unit_text);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Sets status 1 only on the tapped position and 0 on every other entry, so at most one
        // entry is selected. For example, tapping position 2 of 10 leaves only item 2 at 1. A full
        // refresh then redraws every cell.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < menuItems.size(); i++) {
                    if (position == i) {
                        menuItems.get(i).setStatus(1);
                    } else {
                        menuItems.get(i).setStatus(0);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each grid cell gets 5dp of spacing on the left and right and 10dp below.
                outRect.left = SignUtil.dp2px(5f);
                outRect.right = SignUtil.dp2px(5f);
                outRect.bottom = SignUtil.dp2px(10f);
            }
        });
        adapter = new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_platform_text, menuItems) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, MenuBean item) {
                // Binding reads durationType at draw time: modes 1 and 3 add a minutes suffix to
                // the title, and mode 2 shows the bare value. A selected entry gets the tint color
                // for both text and stroke; the others get fixed gray values.
                SuperTextView sp = (SuperTextView) helper.getView(R.id.textView);
                if (durationType == 1 || durationType == 3) {
                    sp.setText(item.getTitle() + "分钟");
                } else if (durationType == 2) {
                    sp.setText(item.getTitle());
                }
                if (item.getStatus() == 1) {
                    int color = ContextCompat.getColor(ChooseDurationDialog.this.getContext(), R.color.tint);
                    sp.setTextColor(color);
                    sp.setStrokeColor(color);
                } else {
                    sp.setTextColor(Color.parseColor("#2D2D2D"));
                    sp.setStrokeColor(Color.parseColor("#D4D4D4"));
                }
            }
        };
        durationField = (EditText) findViewById(R.id.durationField);
        recyclerView.setAdapter(adapter);
        cancelButton = (TextView) findViewById(R.id.cancelBtn);
        saveButton = (TextView) findViewById(R.id.saveBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the minute modes a typed value takes precedence over the grid selection. For
                // example, with "10" selected and "45" typed in mode 1, 45 is within 60, so "45"
                // is returned.
                if (durationType == 1 || durationType == 3) {
                    String typed = durationField.getText().toString();
                    String sbTime = "";
                    // The last entry with status 1 wins, and the tap handler allows at most one
                    // such entry anyway.
                    if (menuItems != null && menuItems.size() > 0) {
                        for (MenuBean item : menuItems) {
                            if (item.getStatus() == 1) {
                                sbTime = item.getTitle();
                            }
                        }

                    }
                    // With nothing typed and nothing selected, the dialog stays open and only a
                    // toast is shown.
                    if (TextUtils.isEmpty(sbTime) && TextUtils.isEmpty(typed)) {
                        ToastUtils.show("请输入或者选择时长");
                        return;
                    }
                    if (StringUtils.isEmpty(typed)) {
                        dismiss();
                        callback.result(false, sbTime);
                    } else {
                        // Text that cannot be parsed, such as "99999999999", which overflows int,
                        // becomes Integer.MAX_VALUE. It then fails the upper limit and shows the
                        // range toast instead of throwing.
                        int minutes;
                        try {
                            minutes = Integer.parseInt(typed);
                        } catch (NumberFormatException e) {
                            minutes = Integer.MAX_VALUE;
                        }
                        // Mode 1 caps the typed value at 60. Mode 3 accepts 10 through 180
                        // inclusive, so 9 and 181 are both rejected while 10 and 180 pass.
                        if (durationType == 1) {
                            if (minutes > 60) {
                                ToastUtils.show("请输入60以内的时长");
                            } else {
                                dismiss();
                                callback.result(false, typed);
                            }
                        } else if (durationType == 3) {
                            if (minutes < 10) {
                                ToastUtils.show("请输入大于10分钟的时长");
                            } else if (minutes > 180) {
                                ToastUtils.show("请输入180分钟以内的时长");
                            } else {
                                dismiss();
                                callback.result(false, typed);
                            }
                        }
                    }
                } else if (durationType == 2) {
                    // The fee mode has no typed input, because configure hides the field. It
                    // returns the first selected entry's title, or shows a toast and stays open
                    // when nothing is selected.
                    if (menuItems != null && menuItems.size() > 0) {
                        for (MenuBean item : menuItems) {
                            if (item.getStatus() == 1) {
                                callback.result(false, item.getTitle());
                                dismiss();
                                return;
                            }
                        }

                    }
                    ToastUtils.show("未选择");
                }
            }
        });

    }

    /**
     * Deselects every entry while keeping the list and any typed text.
     */
    void clear() {
        for (MenuBean item : menuItems) {
            item.setStatus(0);
        }
        adapter.notifyDataSetChanged();
    }

    // 1 and 3: duration in minutes, 2: fee
    int durationType;
    /**
     * Set by configure; every call in the shown code passes false as the first argument and the
     * chosen text as the second.
     */
    Rx.Callback<String> callback;

    /**
     * time must be non-null because it is compared with equals. An entry is pre-selected only on
     * an exact string match: in mode 1, "15" selects the fourth entry, while "15.0" selects none.
     */
    public void configure(int durationType, String time, String title, Rx.Callback<String> callback) {
        this.durationType = durationType;
        titleView.setText(title);
        durationField.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.callback = callback;
        // Empties the previous option set so a reused dialog does not mix entries from two modes.
        menuItems.clear();
        adapter.notifyDataSetChanged();
        if (durationType == 1) {
            menuItems.add(new MenuBean("1", 0, time.equals("1") ? 1 : 0));
            menuItems.add(new MenuBean("5", 0, time.equals("5") ? 1 : 0));
            menuItems.add(new MenuBean("10", 0, time.equals("10") ? 1 : 0));
            menuItems.add(new MenuBean("15", 0, time.equals("15") ? 1 : 0));
            menuItems.add(new MenuBean("20", 0, time.equals("20") ? 1 : 0));
            menuItems.add(new MenuBean("25", 0, time.equals("25") ? 1 : 0));
            menuItems.add(new MenuBean("30", 0, time.equals("30") ? 1 : 0));
            menuItems.add(new MenuBean("40", 0, time.equals("40") ? 1 : 0));
            menuItems.add(new MenuBean("50", 0, time.equals("50") ? 1 : 0));
            menuItems.add(new MenuBean("60", 0, time.equals("60") ? 1 : 0));
            String label = String.format("当前时间 %s分钟", time);
            SpannableString sp = new SpannableString(label);
            // The tint runs from the first occurrence of time to the end of the label, covering
            // the value and its unit. With time "5", "5分钟" is colored.
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.tint)), label.indexOf(time), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeLabel.setText(sp);
            unitText.setText("分钟");
            unitText.setVisibility(View.VISIBLE);
        } else if (durationType == 2) {
            menuItems.add(new MenuBean("1", 0, time.equals("1") ? 1 : 0));
            menuItems.add(new MenuBean("2", 0, time.equals("2") ? 1 : 0));
            menuItems.add(new MenuBean("3", 0, time.equals("3") ? 1 : 0));
            menuItems.add(new MenuBean("5", 0, time.equals("5") ? 1 : 0));
            menuItems.add(new MenuBean("8", 0, time.equals("8") ? 1 : 0));
            menuItems.add(new MenuBean("10", 0, time.equals("10") ? 1 : 0));
            String label = String.format("当前费用 %s元", time);
            SpannableString sp = new SpannableString(label);
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.tint)), label.indexOf(time), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeLabel.setText(sp);
            // Fee mode hides the text field and the unit, so only the grid selection can be saved.
            durationField.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);

        } else if (durationType == 3) {
            menuItems.add(new MenuBean("10", 0, time.equals("10") ? 1 : 0));
            menuItems.add(new MenuBean("15", 0, time.equals("15") ? 1 : 0));
            menuItems.add(new MenuBean("20", 0, time.equals("20") ? 1 : 0));
            menuItems.add(new MenuBean("25", 0, time.equals("25") ? 1 : 0));
            menuItems.add(new MenuBean("30", 0, time.equals("30") ? 1 : 0));
            menuItems.add(new MenuBean("40", 0, time.equals("40") ? 1 : 0));
            menuItems.add(new MenuBean("50", 0, time.equals("50") ? 1 : 0));
            menuItems.add(new MenuBean("60", 0, time.equals("60") ? 1 : 0));

            String label = String.format("当前时间 %s分钟", time);
            SpannableString sp = new SpannableString(label);
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.tint)), label.indexOf(time), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeLabel.setText(sp);
            unitText.setText("分钟");
            unitText.setVisibility(View.VISIBLE);
        }
        // Shown last, after the options and labels are in place.
        show();
    }
}
