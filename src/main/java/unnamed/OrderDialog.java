/*
 * Shows one order's details in a dialog and closes it when the confirm view is tapped. Callers get
 * an instance from create, which also stores it in a static holder, then must call setOrder before
 * the dialog is shown, because onCreate reads the order's fields at once. onStart then sizes the
 * window to the display's full pixel width and height, lets outside taps cancel it and clears the
 * window background.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.utils.CalendarUtil;

public class OrderDialog extends Dialog {
    private TextView timeView, distanceView,
            addressView, telView,
            addressDetailView, remarksView;

    private OrderDataBean order;

    public OrderDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Holds only the dialog from the latest create call; each call replaces it.
     */
    private static class InstanceHolder {
        private static OrderDialog instance;
    }

    /**
     * T is inferred from the assignment target, so a view of another type fails with
     * ClassCastException there, not here.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

    public static OrderDialog create(Context context) {
        InstanceHolder.instance = new OrderDialog(context);
        return InstanceHolder.instance;
    }

    private void onConfirmClick(View view) {
        //关闭订单提示框
        dismiss();
    }

    /**
     * Returns this so calls chain, e.g. create(ctx).setOrder(order).show().
     */
    public OrderDialog setOrder(OrderDataBean order) {
        this.order = order;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the lookups below, or findViewById has no views to return.
        setContentView(R.layout.dialog_guide_layout);

        timeView = findView(R.id.tv_time);
        distanceView = findView(R.id.tv_dis);
        addressView = findView(R.id.tv_address);
        addressDetailView = findView(R.id.tv_address_detail);
        telView = findView(R.id.tv_tel);
        remarksView = findView(R.id.tv_remarks);

        findView(R.id.tv_confirm).setOnClickListener(this::onConfirmClick);

        // A distance of 3.5 shows as "3.5公里"; the name and mobile below are joined by one space.
        distanceView.setText(order.getLine_distance() + "公里");
        addressView.setText(order.getReceiver_address());
        addressDetailView.setText(order.getSender_address_door());
        telView.setText(order.getReceiver_name() + " " + order.getReceiver_mobile());
        // Time display depends on CalendarUtil.mTime; the other fields are shown as returned by the
        // order.
        timeView.setText(CalendarUtil.mTime(order.getCreate_time()));
        remarksView.setText(order.getRemark());
    }

    @Override
    public void onStart() {
        super.onStart();
        // 宽度
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        if (null != getWindow()) {
            // Using the metrics' full width and height makes the window cover the whole display.
            getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
        }
        // 点击外部是否消失
        setCanceledOnTouchOutside(true);

        //设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
