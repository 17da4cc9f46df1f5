/*
 * Bottom dialog that lists shop names in a RecyclerView, marks one selected row with a check
 * image, and reports the chosen index and shop id when the submit button is pressed. The shops
 * constructor copies each Shop's name and bid into two parallel lists, then initView wires the
 * adapter, row clicks, close and submit buttons, and the window layout. selectedIndex is shared by
 * the adapter's convert, the row click listener, showAt and the submit handler.
 * setOnShopSelectListener and showAt return this so they can be chained.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.Shop;

import java.util.ArrayList;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShopListDialog extends Dialog {

    private TextView submitButton;
    private RecyclerView recyclerView;

    BaseQuickAdapter<String, BaseViewHolder> adapter;

    /**
     * Position of the checked row; convert compares each row's adapter position with it, and
     * submit uses it to index shopIds. It starts at 0, so the first row is checked until changed.
     */
    private int selectedIndex = 0;

    private OnShopSelectListener listener;

    /**
     * Parallel lists filled in initView: index i in both refers to the i-th Shop.
     */
    List<String> shopNames;
    List<Integer> shopIds;


    private List<Shop> shops;

    public ShopListDialog(@NonNull Context context, List<Shop> shops) {
        super(context, R.style.custom_dialog2);
        this.shops = shops;
        initView();
    }
    
    private void initView() {
        setContentView(R.layout.dialog_shop_list_layout);
        shopNames = new ArrayList<>();
        shopIds = new ArrayList<>();

        for (Shop shop : shops) {
            shopNames.add(shop.getShop_name());
            // Bids are converted with Integer.valueOf and stored at the same index as the name, so
            // submit can look up the id of the selected row.
            shopIds.add(Integer.valueOf(shop.getBid()));
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        submitButton = findViewById(R.id.submitBtn);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_printtype,shopNames) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String s) {
                helper.setText(R.id.titleLabel, s);
                // Only the row whose position equals selectedIndex shows its check image; each
                // rebind re-evaluates this, which is why selection changes call
                // notifyDataSetChanged.
                helper.setVisible(R.id.checkImageView, helper.getAdapterPosition() == selectedIndex);
            }
        };
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Store the tapped row and rebind all rows so the old check hides and the new one
                // shows; the adapter parameter here shadows the field.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and with no listener submit only
                // dismisses. Selecting row 2 reports index 2 with the third shop's bid.
                dismiss();
                if (listener != null) {
                    listener.onSelect(selectedIndex, shopIds.get(selectedIndex));
                }
            }
        });

        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomDialogAnim);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = getContext().getResources().getDisplayMetrics().heightPixels;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Applies the edited full-width, content-height attributes, with y set to the display
        // height, to the window.
        onWindowAttributesChanged(attributes);
        // Back press or a tap outside dismisses without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * selectedIndex should lie within the shop list, since submit looks it up in shopIds.
     */
    public ShopListDialog showAt(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
        show();
        return this;
    }

    public ShopListDialog setOnShopSelectListener(OnShopSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public ShopListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected ShopListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public interface OnShopSelectListener {
        /**
         * Receives the selected row index and the matching bid from shopIds.
         */
        void onSelect(int index, int bid);
    }
}
