/*
 * Builds its list once in the constructor over a single shops list that the adapter reads
 * directly, so setData refills that list in place and only then notifies. Selection lives in the
 * Shop objects themselves: a row tap rewrites every is_select, the adapter redraws the checks from
 * it, and confirm scans it again. The buttons only call the listener and never dismiss the dialog;
 * dismissing is left to the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the user's shops. A tap marks one shop (is_select 1, the others 0); the confirm
 * button hands the marked shop, or null when none is marked, to rightClick, the cancel button
 * calls leftClick.
 */
public class ShopSelectDialog extends Dialog {

    private final TextView titleLabel, cancelButton, confirmButton;
    /**
     * This is the same instance the adapter was built on; replacing it would leave the adapter
     * showing the old list.
     */
    private final List<Shop> shops = new ArrayList<>();
    private final BaseQuickAdapter<Shop, BaseViewHolder> adapter;
    private OnShopSelectListener listener;

    public interface OnShopSelectListener {
        void leftClick();

        void rightClick(Shop data);
    }

    public ShopSelectDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.dialog_shop_select);
        titleLabel = findViewById(R.id.titleLabel);
        cancelButton = findViewById(R.id.cancelBtn);
        confirmButton = findViewById(R.id.submitBtn);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.cell_printtype, shops) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Shop shop) {
                helper.setText(R.id.titleLabel, shop.getShop_name());
                helper.setVisible(R.id.checkImageView, shop.is_select == 1);
            }
        };
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Exactly one shop ends marked, the tapped one; the Shop objects are the caller's,
                // so their is_select changes too.
                for (int i = 0; i < shops.size(); i++) shops.get(i).is_select = i == position ? 1 : 0;
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.leftClick();
        });
        confirmButton.setOnClickListener(v -> {
            Shop selected = null;
            // The last marked shop wins, which matters only if the data arrived with several
            // marked; none marked gives null.
            for (Shop shop : shops) if (shop.is_select == 1) selected = shop;
            if (listener != null) listener.rightClick(selected);
        });
    }

    /**
     * An overload taking String, not an override of Dialog.setTitle(CharSequence); a String
     * argument picks this one and sets the title view.
     */
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setData(List<Shop> data) {
        shops.clear();
        if (data != null) shops.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public void setOnShopSelectListener(OnShopSelectListener listener) {
        this.listener = listener;
    }
}
