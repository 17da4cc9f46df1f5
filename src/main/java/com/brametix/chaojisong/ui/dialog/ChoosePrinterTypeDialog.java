/*
 * Bottom-sheet list for choosing one of five fixed print modes; each mode is a title string whose
 * list position is its index. The RecyclerView adapter draws a check mark on the row whose adapter
 * position equals selectedIndex. A row tap or showWithIndex changes that index and redraws every
 * row. Confirming dismisses and passes the callback the index with its title, while the close
 * button, back press or an outside tap dismiss with no callback.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosePrinterTypeDialog extends Dialog {
    private TextView confirmBtn;
    private CallBack clickCallBack;
    BaseQuickAdapter<String, BaseViewHolder> adapter;
    private RecyclerView recyclerView;

    /**
     * Must stay within 0..4, the range of titles: confirm looks up the title with titles.get, so
     * an out-of-range value passed to showWithIndex throws there.
     */
    private int selectedIndex = 0;

    /**
     * Preselects a mode and refreshes the rows before showing. For example, showWithIndex(2)
     * checks 不自动打印.
     */
    public ChoosePrinterTypeDialog showWithIndex(int index) {
        this.selectedIndex = index;
        adapter.notifyDataSetChanged();
        show();
        return this;
    }

    public ChoosePrinterTypeDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    public interface CallBack {
        void run(int i, String title);
    }

    public ChoosePrinterTypeDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public ChoosePrinterTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ChoosePrinterTypeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_chooseprintertype);
        titles = new ArrayList<>();
        // The order here fixes the index each mode is reported with, 0 through 4, so reordering
        // these lines changes what callers receive.
        titles.add("自动确单打印，不补打");
        titles.add("自动打印不确单，不补打");
        titles.add("不自动打印");
        titles.add("自动确单打印，补打");
        titles.add("自动打印不确单，补打");
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmBtn = ((TextView) findViewById(R.id.submitBtn));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_printtype, titles) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.titleLabel, item);
                // Only the row whose position equals selectedIndex shows its check, so at most one
                // row is marked.
                helper.setVisible(R.id.checkImageView, helper.getAdapterPosition() == selectedIndex);

            }
        };
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickCallBack != null) {
                    // The title is read at the same index, so callers get, for example, (3,
                    // "自动确单打印，补打") for the fourth row.
                    clickCallBack.run(selectedIndex, titles.get(selectedIndex));
                }
            }
        });
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0; // 新位置X坐标
        // Same bottom placement as the printer picker: y is offset by the screen height and
        // onWindowAttributesChanged applies the full-width, content-height attributes.
        lp.y = getContext().getResources().getDisplayMetrics().heightPixels; // 新位置y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        onWindowAttributesChanged(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    List<String> titles;
}
