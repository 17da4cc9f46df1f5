/*
 * Dialog in which the user picks one item from each of three grids (reason, time and continue
 * time), filled from a MealReportTypeBean, and the chosen keys are reported through a
 * ReplyListener. Every constructor runs initViews, which finds the views, builds three adapters
 * over lists the dialog owns and wires the click handlers. setReportData refills those lists. The
 * right label submits only when all three picks exist and have non-empty keys, the left label
 * calls onCancel with nulls, and the top cancel text simply dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.MealReportTypeBean;
import com.brametix.chaojisong.model.bean.OrderMealTypeBean;

import java.util.ArrayList;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class OrderMealReplyDialog extends Dialog {
    /**
     * The context is kept for the adapters, the color lookups and the toast messages.
     */
    private Context context; private TextView cancelButton;
    private TextView titleView;
    private TextView submitButton;
    private SuperTextView leftLabel;
    private GridView reasonGrid;
    private GridView timeGrid;
    private GridView continueTimeGrid;
    private TextView explainView;
    private ReplyListener listener;
    private int grayColor;
    private int themeColor;
    /**
     * The dialog creates and owns these three lists; each is handed to its adapter once and later
     * refilled in place.
     */
    private List<OrderMealTypeBean> reasonItems;
    private List<OrderMealTypeBean> timeItems;
    OrderMealTypeAdapter reasonAdapter;
    private List<OrderMealTypeBean> continueTimeItems;
    OrderMealTypeAdapter timeAdapter;
    OrderMealTypeAdapter continueTimeAdapter;
    private SuperTextView rightLabel;
    /**
     * The bean picked in each grid, or null when nothing is picked; tapping the picked bean again
     * clears it back to null.
     */
    private OrderMealTypeBean selectedReason;
    private OrderMealTypeBean selectedTime;
    private OrderMealTypeBean selectedContinueTime;

    public OrderMealReplyDialog(@NonNull Context context) {
        // Without a theme argument, the dialog uses R.style.custom_dialog2.
        super(context, R.style.custom_dialog2);
        this.context = context;
        initViews();
    }

    public OrderMealReplyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    protected OrderMealReplyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The content view must be set before the findViewById calls below, or they find nothing.
        this.setContentView(R.layout.dialog_order_meal_reply);
        // A transparent window background means only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        cancelButton = findViewById(R.id.tv_cancel);
        titleView = findViewById(R.id.tv_title);
        submitButton = findViewById(R.id.tv_right_btn);

        OrderMealReplyDialog dialog = OrderMealReplyDialog.this;
        cancelButton.setOnClickListener(view -> dialog.onCancelClick(view));
        leftLabel = findViewById(R.id.st_left_lab);
        rightLabel = findViewById(R.id.st_right_lab);
        reasonGrid = findViewById(R.id.gv_item_text_grid);
        reasonItems = new ArrayList<>();
        reasonAdapter = new OrderMealTypeAdapter(context, reasonItems);
        reasonAdapter.setOnItemClickListener(new OrderMealTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderMealTypeBean bean, int position) {
                // This handler changes only the tapped bean's selectText flag; tapping a different
                // bean moves selectedReason to it, and selectItem then passes the position to the
                // adapter.
                if (!bean.selectText) {
                    bean.selectText = true;
                    selectedReason = bean;
                } else {
                    bean.selectText = false;
                    selectedReason = null;
                }
                reasonAdapter.selectItem(position);
            }
        });
        reasonGrid.setAdapter(reasonAdapter);
        // A transparent selector removes the grid's default press highlight.
        reasonGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        timeGrid = findViewById(R.id.gv_item_time_grid);
        timeItems = new ArrayList<>();
        timeAdapter = new OrderMealTypeAdapter(context, timeItems);
        timeAdapter.setOnItemClickListener(new OrderMealTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderMealTypeBean bean, int position) {
                if (!bean.selectText) {
                    bean.selectText = true;
                    selectedTime = bean;
                } else {
                    bean.selectText = false;
                    selectedTime = null;
                }
                timeAdapter.selectItem(position);
            }
        });
        timeGrid.setAdapter(timeAdapter);
        timeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        continueTimeGrid = findViewById(R.id.gv_item_continue_time_grid);
        continueTimeItems = new ArrayList<>();
        continueTimeAdapter = new OrderMealTypeAdapter(context, continueTimeItems);
        continueTimeAdapter.setOnItemClickListener(new OrderMealTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrderMealTypeBean bean, int position) {
                if (!bean.selectText) {
                    bean.selectText = true;
                    selectedContinueTime = bean;
                } else {
                    bean.selectText = false;
                    selectedContinueTime = null;
                }
                continueTimeAdapter.selectItem(position);
            }
        });
        continueTimeGrid.setAdapter(continueTimeAdapter);
        continueTimeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        explainView = findViewById(R.id.tv_des_text);
        // Both colors are read once here, from the app's color resources.
        grayColor = ContextCompat.getColor(context, R.color.color_bbbbbb);
        themeColor = ContextCompat.getColor(context, R.color.app_theme_btn_bg);
        leftLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is not null-checked, so setListener must be called before the user can
                // tap either label.
                listener.onCancel(null, null, null);
            }
        });
        rightLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three picks are required; if any is missing, the user is shown a toast and
                // nothing is submitted.
                if (selectedReason != null && selectedTime != null && selectedContinueTime != null) {
                    // A pick whose key is empty is rejected with a separate toast asking the user
                    // to choose again.
                    if (TextUtils.isEmpty(selectedReason.key) || TextUtils.isEmpty(selectedTime.key) || TextUtils.isEmpty(selectedContinueTime.key)) {
                        ToastUtils.show(OrderMealReplyDialog.this.context, "请重新选择原因和时间");
                    } else {
                        // Only the keys are passed on, and the dialog does not dismiss itself
                        // after submitting.
                        listener.onSubmit(selectedReason.key, selectedTime.key, selectedContinueTime.key);
                    }
                } else {
                    ToastUtils.show(OrderMealReplyDialog.this.context, "请选择原因和时间");
                }
            }
        });
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Returns the dialog so the call can be chained after construction.
     */
    public OrderMealReplyDialog setListener(ReplyListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 左侧按钮文案
     */
    public void setLeftText(String text) {
        // Null or empty text leaves the label's current text in place.
        if (!TextUtils.isEmpty(text)) {
            leftLabel.setText(text);
        }
    }

    /**
     * 右侧按钮文案
     */
    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightLabel.setText(text);
        }
    }

    /**
     * 标题文案
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * dataBeans must not be null. Picks made before this call are not reset here, so an earlier
     * selectedReason stays set until it is tapped again.
     */
    public void setReportData(MealReportTypeBean dataBeans) {
        // A null or empty list hides its grid, and that grid's list keeps whatever items it held
        // before.
        if (dataBeans.getType() != null && dataBeans.getType().size() > 0) {
            reasonGrid.setVisibility(View.VISIBLE);
            // The owned list is cleared and refilled rather than replaced, then given back to the
            // adapter with setItems.
            reasonItems.clear();
            for (OrderMealTypeBean listBean : dataBeans.getType()) {
                reasonItems.add(listBean);
            }
            reasonAdapter.setItems(reasonItems);
        }else {
            reasonGrid.setVisibility(View.GONE);
        }
        if (dataBeans.getTime() != null && dataBeans.getTime().size() > 0) {
            timeGrid.setVisibility(View.VISIBLE);
            timeItems.clear();
            for (OrderMealTypeBean listBean : dataBeans.getTime()) {
                timeItems.add(listBean);
            }
            timeAdapter.setItems(timeItems);
        }else {
            timeGrid.setVisibility(View.GONE);
        }
        if (dataBeans.getReport_time() != null && dataBeans.getReport_time().size() > 0) {
            continueTimeGrid.setVisibility(View.VISIBLE);
            continueTimeItems.clear();
            for (OrderMealTypeBean listBean : dataBeans.getReport_time()) {
                continueTimeItems.add(listBean);
            }
            continueTimeAdapter.setItems(continueTimeItems);
        } else {
            continueTimeGrid.setVisibility(View.GONE);
        }
        // An empty explanation leaves the previous text in explainView.
        if (!TextUtils.isEmpty(dataBeans.getExplain())) {
            explainView.setText(dataBeans.getExplain());
        }
    }

    /**
     * 点击左侧或右侧按钮时回调
     */
    public interface ReplyListener {
        /**
         * 点击左侧按钮回调
         */
        void onCancel(String orderMealReason, String orderMealTime, String orderMealContinueTime);

        /**
         * 点击右侧按钮回调
         */
        void onSubmit(String orderMealReason, String orderMealTime, String orderMealContinueTime);
    }
}
