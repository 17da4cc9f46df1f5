/*
 * A bottom-anchored, full-width popup that confirms submitting an errand. The constructor inflates
 * the layout and sets up the popup's window. It then wires the outside-tap dismissal, the submit
 * button and the cancel button. Callers set the errand and the listener before showing it with
 * showAt. On submit, the popup dismisses itself first and then hands the stored errand to the
 * listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ErrandBean;

public class ErrandSubmitPopup extends PopupWindow {
    private Context context;
    private ErrandBean errand;
    private View contentView;
    private TextView cancelButton;
    private ErrandSubmitPopup.OnSubmitListener itemsOnClick;

    public ErrandSubmitPopup(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.errand_submit_layout, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_window_style);
        this.setBackgroundDrawable(new ColorDrawable(-1342177280));
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.ll_order_edit).getTop();
                int y = (int) event.getY();
                // On ACTION_UP above the top of ll_order_edit, the popup closes.
                // Returning true consumes every touch.
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                }

                return true;
            }
        });
        // The listener must be set before this button is tapped, or the call fails; if setErrand
        // was never called, the listener receives null.
        this.findViewById(R.id.tv_info_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                itemsOnClick.onSubmit(errand);
            }
        });

        this.setupCancelButton();
        // The extra view stays hidden unless ContextUtils reports that the context should show it.
        if (ContextUtils.shouldShowExtra(context)) {
            findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    private void setupCancelButton() {
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener( view -> onCancelClicked(view));
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public void setListener(ErrandSubmitPopup.OnSubmitListener itemsOnClick) {
        this.itemsOnClick = itemsOnClick;
    }

    /**
     * Lookups search the inflated content view, so they work only after contentView is assigned in
     * the constructor.
     */
    public <T extends View> T findViewById(int id) {
        return this.contentView.findViewById(id);
    }

    public void setErrand(ErrandBean errand) {
        this.errand = errand;
    }

    public void showAt(View view) {
        // The popup sits at the bottom of the anchor's window.
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface OnSubmitListener {
        void onSubmit(ErrandBean errand);
    }
}
