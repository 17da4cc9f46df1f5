/*
 * Shows a full-screen bill payment popup over an activity. The constructor inflates
 * pop_order_truck_pay, finds its views and binds two RecyclerViews to adapters backed by this
 * object's own ArrayLists. showBill fills those lists, sets the texts and section visibility,
 * creates the PopupWindow and shows it centred, and showPopup shows that same window again. Every
 * button only forwards to the PopupActionListener from setListener, which has to be set before the
 * first click.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.HllBillDetailBean;

import java.util.ArrayList;
import java.util.List;
import androidx.annotation.NonNull;

public class OrderPayPopup2<T extends Activity> {
    /**
     * Null until showBill runs, so isShowing and dismiss check it, and showPopup needs an earlier
     * showBill.
     */
    private PopupWindow popupWindow;
    private final T activity;
    private PopupActionListener listener;

    View contentView;
    TextView payDescText;
    TextView helpBtn;

    /**
     * The adapter keeps a reference to this list, so it must be changed in place and followed by
     * notifyDataSetChanged, never reassigned; totalItems backs totalAdapter the same way.
     */
    List<HllBillDetailBean> notMoneyItems;
    LinearLayout priceContent;
    TextView notPriceText;
    private RecyclerView notMoneyRecycler;
    BaseQuickAdapter<HllBillDetailBean, BaseViewHolder> notMoneyAdapter;

    List<HllBillDetailBean> totalItems;
    LinearLayout totalContent;
    TextView totalPriceText;
    private RecyclerView totalRecycler;
    BaseQuickAdapter<HllBillDetailBean, BaseViewHolder> totalAdapter;

    LinearLayout appealContent;
    LinearLayout appealList;

    public OrderPayPopup2(T activity) {
        this.activity = activity;
        // All views are looked up once from this inflated layout, and the same contentView is
        // reused by the PopupWindow that showBill creates.
        contentView = View.inflate(activity, R.layout.pop_order_truck_pay, null);

        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is dereferenced without a check, so setListener must have been
                // called before the popup can be tapped.
                listener.onCloseClick();
            }
        });
        contentView.findViewById(R.id.st_bill_pay_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPaySubmitClick();
            }
        });

        payDescText = (TextView) contentView.findViewById(R.id.tv_pay_desc_text);
        helpBtn = (TextView)contentView.findViewById(R.id.tv_help_btn);

        notMoneyItems = new ArrayList<>();
        priceContent = (LinearLayout)contentView.findViewById(R.id.ll_order_price_content);
        notPriceText = (TextView)contentView.findViewById(R.id.tv_order_not_price);
        notMoneyRecycler = (RecyclerView)contentView.findViewById(R.id.rv_not_money_item);
        notMoneyRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Each row sets the bill type name only if it is non-empty and the amount only when it is
        // above zero; otherwise the layout's text for that field is left untouched.
        notMoneyAdapter = new BaseQuickAdapter<HllBillDetailBean, BaseViewHolder>(R.layout.adapter_bill_appeal_pop_item, notMoneyItems) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, HllBillDetailBean item) {
                if(!TextUtils.isEmpty(item.getBill_type_name()))
                    helper.setText(R.id.tv_appeal_bill_title, item.getBill_type_name());
                if(item.getAmount_fen() > 0){
                    // Amounts are held in fen: 1250 / 100.0 formats as "12.50" and is shown as
                    // "12.50元".
                    String price = String.format("%.2f", item.getAmount_fen()/100.0);
                    if(!TextUtils.isEmpty(price))
                        helper.setText(R.id.tv_appeal_bill_price, price+"元");
                }
            }
        };
        notMoneyRecycler.setAdapter(notMoneyAdapter);

        totalItems = new ArrayList<>();
        totalContent = (LinearLayout) contentView.findViewById(R.id.ll_order_total_content);
        totalPriceText = (TextView) contentView.findViewById(R.id.tv_order_total_price);
        totalRecycler = (RecyclerView)contentView.findViewById(R.id.rv_money_item);
        totalRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Same binding as notMoneyAdapter, over totalItems.
        totalAdapter = new BaseQuickAdapter<HllBillDetailBean, BaseViewHolder>(R.layout.adapter_bill_appeal_pop_item, totalItems) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, HllBillDetailBean item) {
                if(!TextUtils.isEmpty(item.getBill_type_name()))
                    helper.setText(R.id.tv_appeal_bill_title, item.getBill_type_name());
                if(item.getAmount_fen() > 0){
                    String price = String.format("%.2f", item.getAmount_fen()/100.0);
                    if(!TextUtils.isEmpty(price))
                        helper.setText(R.id.tv_appeal_bill_price, price+"元");
                }
            }
        };
        totalRecycler.setAdapter(totalAdapter);

        appealContent = (LinearLayout)contentView.findViewById(R.id.ll_appeal_content);
        appealList = (LinearLayout)contentView.findViewById(R.id.ll_order_appeal_list);
        // The appeal list can only be tapped while showBill leaves it visible, which it does when
        // needPay is true.
        appealList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAppealListClick();
            }
        });
    }

    private void handlePayDone(View v) {
        listener.onPayDoneClick();
    }

    private void handleHelp(View v) {
        listener.onHelpClick();
    }

    /**
     * 弹窗按钮点击回调
     */
    public interface PopupActionListener {
        /**
         * 去完成支付
         */
        void onPayDoneClick();

        /**
         * 点击费用疑问按钮
         */
        void onHelpClick();

        /**
         * 点击申述列表
         */
        void onAppealListClick();

        /**
         * 点击关闭
         */
        void onCloseClick();

        /**
         * 提交支付
         */
        void onPaySubmitClick();

    }

    public void setListener(PopupActionListener listener) {
        this.listener = listener;
    }

    /**
     * False before the first showBill, since no window exists yet.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 填充账单内容并显示弹窗
     */
    public void showBill(View parent, boolean appealSuccess, boolean needPay, String notMoneyText, List<HllBillDetailBean> appealSuccessItemList, String moneyText, List<HllBillDetailBean> billDetails){

        // appealContent is shown only when appealSuccess is true; otherwise it is set to GONE, so
        // it takes no space.
        if(appealSuccess){
            appealContent.setVisibility(View.VISIBLE);
        }else{
            appealContent.setVisibility(View.GONE);
        }

        // needPay picks the wording of the help button and the description, and whether the appeal
        // list is shown.
        if(needPay){
            helpBtn.setText("费用仍有疑问");
            payDescText.setText("司机已发送修改账单，请支付");
            appealList.setVisibility(View.VISIBLE);
        }else{
            helpBtn.setText("费用有疑问");
            payDescText.setText("司机已发送账单，请支付");
            appealList.setVisibility(View.GONE);
        }

        // Items are appended to whatever the lists already hold, then the adapters are told to
        // redraw; a null list here makes addAll throw a NullPointerException.
        notMoneyItems.addAll(appealSuccessItemList);
        notMoneyAdapter.notifyDataSetChanged();
        // Totals get the 元 suffix only when non-empty; an empty or null string keeps the layout's
        // own text.
        if(!TextUtils.isEmpty(notMoneyText))
            notPriceText.setText(notMoneyText+"元");
        totalItems.addAll(billDetails);
        totalAdapter.notifyDataSetChanged();
        if(!TextUtils.isEmpty(moneyText))
            totalPriceText.setText(moneyText+"元");

        // The help and pay-done handlers are bound here rather than in the constructor;
        // tv_help_btn is the same view as helpBtn.
        contentView.findViewById(R.id.tv_help_btn).setOnClickListener(this::handleHelp);
        contentView.findViewById(R.id.tv_pay_done_btn).setOnClickListener(this::handlePayDone);
        // 创建 PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // This overrides the focusable flag passed to the constructor, so the window is shown
        // without taking focus.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // #30000000 is ARGB black at alpha 0x30, which dims what lies behind the full-screen
        // window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Any exception from showAtLocation ends the call quietly and leaves the window unshown.
        try {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Re-shows the window built by the last showBill with its current contents; before any
     * showBill, popupWindow is null and the resulting NullPointerException is caught here.
     */
    public void showPopup(View parent){
        try {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            return;
        }
    }

}
