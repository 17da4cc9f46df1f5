/*
 * Bottom dialog that lists shops by name so the user can pick one and confirm. init copies each
 * shop's name and bid into two parallel lists and binds the names to a quick adapter. The adapter
 * shows a check mark only on the row at selectedIndex, and tapping a row moves that index and
 * redraws the list. Confirming dismisses the dialog and passes the chosen index and its bid to the
 * callback. showWithIndex presets the selection before showing the dialog.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Dialog;
import android.content.Context;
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

public class ChooseStoreDialog extends Dialog {
    private CallBack clickCallBack;
    private TextView confirmBtn;
    private RecyclerView recyclerView;
    private List<Shop> shops;
    /**
     * Parallel to bNames: entry i holds the bid of the shop whose name is at bNames index i.
     */
    List<Integer> bidList;
    /**
     * Starts at 0, so the first row is checked by default. A value outside the list checks no row,
     * and confirm then skips the callback.
     */
    private int selectedIndex = 0;
    List<String> bNames;
    BaseQuickAdapter<String, BaseViewHolder> adapter;

    /**
     * Relies on adapter, which init creates, so the dialog must be constructed first. Returns this
     * so setClickCallBack can be chained.
     */
    public ChooseStoreDialog showWithIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        show();
        return this;
    }


    public interface CallBack {
        void run(int index, int bid);
    }

    public ChooseStoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public ChooseStoreDialog(Context context, List<Shop> shops) {
        super(context, R.style.custom_dialog2);
        // Must be assigned before init, because init reads shops to fill the name and bid lists.
        this.shops = shops;
        init();
    }

    protected ChooseStoreDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public ChooseStoreDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_shop_list_layout);
        bNames = new ArrayList<>();
        bidList = new ArrayList<>();
        // constructors without a shop list leave shops unset
        if (shops != null) {
            for (Shop shop : shops) {
                bNames.add(shop.getShop_name());
                bidList.add(shop.getBid());
            }
        }
        // A fully transparent color, so the window's own background does not draw behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmBtn = findViewById(R.id.submitBtn);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_printtype, bNames) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.titleLabel, item);
                // Compares each row's adapter position with selectedIndex, so exactly the selected
                // row shows the check image.
                helper.setVisible(R.id.checkImageView, helper.getAdapterPosition() == selectedIndex);
            }
        };
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                // Redraws every row so the old check mark hides and the new one appears.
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
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The bounds check covers indexes set through showWithIndex. With an empty shop
                // list, the callback never runs. For example, with three shops and selectedIndex
                // 1, it receives 1 and bidList.get(1).
                if (clickCallBack != null && selectedIndex >= 0 && selectedIndex < bidList.size()) {
                    clickCallBack.run(selectedIndex, bidList.get(selectedIndex));
                }
            }
        });
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomDialogAnim);
        // getAttributes returns the window's live attributes object, so the edits below change it
        // directly.
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        // Offsets the window by the full display height in pixels, while width fills the screen
        // and height wraps the list.
        params.y = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
