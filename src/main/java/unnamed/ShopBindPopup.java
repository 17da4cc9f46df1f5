/*
 * Bottom-sheet popup for a shop binding. It inflates its own layout, dims the background, and
 * dismisses on cancel or on a tap above the sheet. bindShop stores the bean and shows or hides the
 * edit section. The submit and edit buttons dismiss the popup and then pass that stored bean to
 * the listener, so setListener and bindShop must be called before either button is tapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ShopBindBean;

public class ShopBindPopup extends PopupWindow {
    private Context context;
    private View rootView;
    private TextView cancelView;
    private TextView submitButton;
    private ShopBindListener listener;

    private LinearLayout editLayout;
    private TextView editButton;


    public ShopBindPopup(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_shopbind_edit_layout, null);
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_window_style);
        // An alpha of 0xB0 over black dims the screen behind the sheet.
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of the sheet container, in rootView coordinates, separates the
                // dimmed area from the sheet; event.getY is measured in the same coordinates.
                int height = rootView.findViewById(R.id.ll_shop_bind).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event so that the gesture stays with this listener
                // through ACTION_UP.
                return true;
            }
        });

        // Views must be bound before bindShop is called, because bindShop uses editLayout.
        bindViews();

        ContextUtils.applyWindowFlags(this.context);
    }

    private void bindViews() {
        cancelView = (TextView) this.findView(R.id.tv_cancel);

        editLayout = (LinearLayout) this.findView(R.id.ll_shop_bind_edit);
        submitButton = (TextView) this.findView(R.id.tv_shop_bind_submit_btn);
        editButton = (TextView) this.findView(R.id.tv_shop_bind_edit_btn);
        cancelView.setOnClickListener(this::onCancelClick);


        this.findView(R.id.tv_shop_bind_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the bean stored by bindShop; that bean is null if
                // bindShop was never called.
                dismiss();
                listener.OnSubmitShopBindClick(shopBind);
            }
        });

        this.findView(R.id.tv_shop_bind_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.OnEditShopBindClick(shopBind);
            }
        });
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private ShopBindBean shopBind;

    public void bindShop(ShopBindBean shopBindBean){
        shopBind=shopBindBean;

        // getShop() must return non-null; its isShowEdit flag decides whether the edit section
        // appears.
        if (shopBindBean.getShop().isShowEdit()){
            editLayout.setVisibility(View.VISIBLE);
        }else{
            editLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Unchecked cast: the caller's target type must match the view with that id, or a
     * ClassCastException is thrown at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) this.rootView.findViewById(id);
    }

    public void setListener(ShopBindListener listener) {
        this.listener = listener;
    }

    public interface ShopBindListener{
        void OnEditShopBindClick(ShopBindBean shopBindBean);
        void OnSubmitShopBindClick(ShopBindBean shopBindBean);
    }

    /**
     * Anchors the popup at the bottom of parent's window with no offset; parent supplies only the
     * window token.
     */
    public void showAtBottom(View parent) {
        this.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
    }
}
