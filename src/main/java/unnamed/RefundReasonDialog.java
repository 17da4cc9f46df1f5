/*
 * A dialog for picking or typing a refund reason. setReasons splits the list it gets: displayed
 * beans fill the grid through ReasonAdapter, and a non-displayed bean is kept as customReason,
 * whose name is overwritten with the typed remark on confirm. A grid choice is held in
 * selectedReason and in the bean's selectText flag. Flow-layout tags from populateTags track
 * selectedTag by text, and typing a remark clears it. The left label confirms the grid choice if
 * one exists, otherwise the remark, while the right label reports selectedReason, possibly null;
 * setListener must be called before either is tapped.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;
import com.brametix.chaojisong.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class RefundReasonDialog extends Dialog {
    private TextView cancelView;
    private Context context;
    private TextView countView;

    private SuperTextView leftLabel;
    private OnRefundReasonListener listener;
    private XCFlowLayout flowLayout;
    private EditText remarkEdit;
    private TextView rightButton;
    private SuperTextView rightLabel;
    private TextView titleView;
    private int unselectedColor;
    private int selectedColor;
    /**
     * Bean that carries a typed remark: the non-displayed entry from the list, or a fresh empty
     * bean when setReasons got no reasons.
     */
    private OrderReminderRefundTypeBean customReason;
    /**
     * Grid bean currently toggled on; null when none is.
     */
    private OrderReminderRefundTypeBean selectedReason;
    /**
     * Text of the highlighted flow tag; an empty string or null means none.
     */
    private String selectedTag;
    /**
     * Latest remark text, refreshed on every edit.
     */
    private String remarkText;

    private GridView reasonGrid;
    private List<OrderReminderRefundTypeBean> reasons;
    ReasonAdapter adapter;
    private List<SuperTextView> tagViews;


    public interface OnRefundReasonListener {

        void onRefundReasonSelected(OrderReminderRefundTypeBean reason);

        void onRefundReasonConfirmed(OrderReminderRefundTypeBean refundTypeBean);
    }

    public RefundReasonDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        this.context = context;
        // Each constructor calls initViews, so views exist before any setter runs.
        initViews();
    }

    public RefundReasonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    protected RefundReasonDialog(@NonNull Context context, boolean cancelable,
                                 @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    public void setTitle(String title) {
        // A null or empty title leaves the layout's title unchanged.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }

    private void populateTags(List<OrderReminderRefundTypeBean> reasons) {
        // A null or empty list leaves the existing tags untouched.
        if (reasons == null || reasons.size() == 0) {
            return;
        }
        // One params object is shared by every tag.
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagParams.setMargins(20, 20, 20, 20);
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
        tagViews = new ArrayList<>();
        for (int i = 0; i < reasons.size(); i++) {
            // Displayed reasons become tags; any other becomes customReason, and if several exist
            // the last one wins.
            if (reasons.get(i).isDisplay == true) {
                SuperTextView textView = new SuperTextView(context);
                textView.setPadding(20, 20, 20, 20);
                textView.setText(reasons.get(i).name);
                textView.setTextSize(14);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(unselectedColor);
                textView.setStrokeColor(unselectedColor);
                textView.setStrokeWidth(3);
                textView.setCorner(8);
                textView.setLayoutParams(tagParams);

                // textView (captured) and view (click source) are the same object.
                textView.setOnClickListener(view -> onTagClicked(textView, view));

                flowLayout.addView(textView, tagParams);

                tagViews.add(textView);

            } else {
                customReason = reasons.get(i);
            }


        }


    }

    private void onTagClicked(SuperTextView superTextView, View view) {
        SuperTextView textView = (SuperTextView) view;
        String tagText = textView.getText().toString().trim();


        // All tags are reset first, so at most one is highlighted afterwards.
        if (tagViews != null && tagViews.size() > 0) {
            //重置标签和配置的颜色
            for (SuperTextView tagView : tagViews) {
                tagView.setTextColor(unselectedColor);
                tagView.setStrokeColor(unselectedColor);
            }
        }

        if (!TextUtils.isEmpty(tagText)) {
            // Tapping the highlighted tag again deselects it. A different tag is set in
            // selectedTag before the remark is cleared, so the watcher that fires during setText
            // sees an empty remark and keeps the new tag.
            if (tagText.equals(selectedTag)) {
                selectedTag = "";
                superTextView.setTextColor(unselectedColor);
                superTextView.setStrokeColor(unselectedColor);
            } else {
                selectedTag = tagText;
                if (!TextUtils.isEmpty(remarkEdit.getText().toString())) {
                    remarkEdit.setText("");
                }
                superTextView.setTextColor(selectedColor);
                superTextView.setStrokeColor(selectedColor);
            }
        }
    }


    private void initViews() {
        setContentView(R.layout.dialog_order_refund_reply);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelView = findViewById(R.id.tv_cancel);
        titleView = findViewById(R.id.tv_title);
        rightButton = findViewById(R.id.tv_right_btn);
        cancelView.setOnClickListener(view -> onCancelClicked(view));

        flowLayout = findViewById(R.id.xcf_layout);
        remarkEdit = findViewById(R.id.et_remark_text);
        countView = findViewById(R.id.tv_text_num);
        leftLabel = findViewById(R.id.st_left_lab);
        rightLabel = findViewById(R.id.st_right_lab);
        reasonGrid = findViewById(R.id.gv_refund_text_grid);

        // This list is owned by the dialog and shared with the adapter; setReasons refills the
        // same instance.
        reasons = new ArrayList<>();
        adapter = new ReasonAdapter(context, reasons);
        adapter.setOnReasonClickListener(new ReasonAdapter.OnReasonClickListener() {
            @Override
            public void onReasonClick(OrderReminderRefundTypeBean refundTypeBean, int position) {

                // Only the tapped bean's flag flips here, and selectedReason follows it; the
                // adapter gets the position to refresh its display.
                if (!refundTypeBean.selectText) {
                    refundTypeBean.selectText = true;
                    selectedReason = refundTypeBean;
                } else {
                    refundTypeBean.selectText = false;
                    selectedReason = null;
                }

                adapter.updateSelection(position);
            }


        });
        reasonGrid.setAdapter(adapter);
        reasonGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        unselectedColor = ContextCompat.getColor(context, R.color.color_bbbbbb);
        selectedColor = ContextCompat.getColor(context, R.color.app_theme_btn_bg);
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only warns once the length reaches 20, including exactly 20; the text is not cut
                // here.
                if (editable.length() >= 20) {
                    ToastUtils.show(context, "最多输入20个字");
                }
                remarkText = remarkEdit.getText().toString();
                // For example, "abc" shows 3/20.
                countView.setText(remarkText.length() + "/20");

                // A non-empty remark clears any highlighted tag, mirroring onTagClicked clearing
                // the remark.
                if (!TextUtils.isEmpty(selectedTag) && !TextUtils.isEmpty(remarkText)) {
                    if (tagViews != null && tagViews.size() > 0) {
                        //重置标签和配置的颜色
                        for (SuperTextView tagView : tagViews) {
                            tagView.setTextColor(unselectedColor);
                            tagView.setStrokeColor(unselectedColor);
                        }
                        selectedTag = "";
                    }
                }
            }
        });
        leftLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Needs either remark text or a grid choice; when both exist the grid choice wins.
                if (TextUtils.isEmpty(remarkText) && selectedReason==null) {
                    ToastUtils.show(context, "请输入或者选择原因");
                } else {

                    if (selectedReason != null) {
                        listener.onRefundReasonConfirmed(selectedReason);

                    } else {
                        // The bean is mutated in place, so the object passed to setReasons also
                        // changes.
                        customReason.name = remarkText;
                        listener.onRefundReasonConfirmed(customReason);
                    }
                }
            }
        });
        rightLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passed even when null, with no check.
                listener.onRefundReasonSelected(selectedReason);
            }
        });
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public void setReasons(List<OrderReminderRefundTypeBean> reasons) {


        // A non-empty list shows and rebuilds the grid; otherwise the grid is hidden and a fresh
        // bean is prepared for custom text.
        if (reasons != null && reasons.size() > 0) {
            reasonGrid.setVisibility(View.VISIBLE);
            // Cleared first so repeated calls replace the list rather than append.
            this.reasons.clear();

            for (OrderReminderRefundTypeBean bean : reasons) {

                if (!bean.isDisplay) {
                    customReason = bean;
                } else {
                    this.reasons.add(bean);
                }

            }
            adapter.setData(this.reasons);


        } else {
            this.customReason = new OrderReminderRefundTypeBean();
            reasonGrid.setVisibility(View.GONE);
        }


    }


    /**
     * Returns this so calls can be chained.
     */
    public RefundReasonDialog setListener(OnRefundReasonListener listener) {
        this.listener = listener;
        return this;
    }

    public void setLeftLabel(String label) {
        if (!TextUtils.isEmpty(label)) {
            this.leftLabel.setText(label);
        }
    }

    public void setRightLabel(String label) {

        if (!TextUtils.isEmpty(label)) {
            this.rightLabel.setText(label);
        }
    }
}
