/*
 * Shows a dialog with a three-column grid of MenuBean entries, where tapping an entry flips its
 * status between selected (1) and unselected (0). Each constructor runs init, which creates the
 * list, inflates the layout, makes the window background transparent and wires the grid and
 * buttons. showWithConfig must then be called to fill the grid and set the callback before the
 * dialog is shown. The list holds the caller's own MenuBean objects, so status changes made here
 * are visible to the caller. Save reports back through the callback with a fixed value.
 */
package com.brametix.chaojisong.ui.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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

import unnamed.SignUtil;

public class ChoosePlatformDialog extends Dialog {

    private TextView cancelBtn;
    private TextView saveBtn;
    private TextView nameLabel;
    private TextView messageLabel;
    private RecyclerView recyclerView;
    BaseQuickAdapter<MenuBean, BaseViewHolder> adapter;
    List<MenuBean> platforms;
    /**
     * Set only by showWithConfig. Save calls it, so showWithConfig must run before the save button
     * can be pressed.
     */
    Rx.Callback<Integer> callback;

    public ChoosePlatformDialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Refills the existing list in place instead of replacing it, because the adapter keeps a
     * reference to that same list. addAll copies references, so toggling a row changes the
     * caller's bean.
     */
    public void showWithConfig(String name, List<MenuBean> mkList, Rx.Callback<Integer> callback) {
        nameLabel.setText(name);
        this.callback = callback;
        this.platforms.clear();
        this.platforms.addAll(mkList);
        adapter.notifyDataSetChanged();
        this.show();
    }


    public ChoosePlatformDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ChoosePlatformDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * The list is created before initView, because the adapter built there wraps it. The content
     * view is set before any findViewById lookup.
     */
    private void init() {
        platforms = new ArrayList<>();
        setContentView(R.layout.dialog_choose_platform);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    private void initView() {
        messageLabel = findViewById(R.id.messageLabel);
        nameLabel = findViewById(R.id.nameLabel);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                int status = platforms.get(position).getStatus();
                // 1 - status flips 0 to 1 and 1 to 0. Any other value, such as 2, becomes -1,
                // which draws as unselected.
                platforms.get(position).setStatus(1 - status);
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_platform_text, platforms) {
            @Override
            protected void convert(BaseViewHolder helper, MenuBean item) {
                SuperTextView textView = helper.getView(R.id.textView);
                textView.setText(item.getTitle());
                // Selected rows use the tint colour for both text and stroke. All other status
                // values get fixed grey text and border.
                if (item.getStatus() == 1) {//选中
                    int color = ContextCompat.getColor(ChoosePlatformDialog.this.getContext(), R.color.tint);
                    textView.setTextColor(color);
                    textView.setStrokeColor(color);
                } else {
                    textView.setTextColor(Color.parseColor("#2D2D2D"));
                    textView.setStrokeColor(Color.parseColor("#D4D4D4"));
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 3dp on each side puts 6dp between neighbouring cells, with 6dp below each row.
                outRect.left = SignUtil.dp2px(3);
                outRect.right = SignUtil.dp2px(3);
                outRect.bottom = SignUtil.dp2px(6);
            }
        });

        cancelBtn = findViewById(R.id.cancelBtn);
        saveBtn = findViewById(R.id.saveBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first, then the callback receives the constant 1, not a
                // position. The chosen entries must be read from the beans' status.
                dismiss();
                callback.result(false, 1);
            }
        });
    }
}
