/*
 * Bottom-sheet wheel picker over a list of Printer records. showWithDatas labels each printer by
 * its feie serial, loads the labels into the WheelView and shows the dialog. The wheel's selection
 * listener keeps selectedIndex current, and confirming dismisses and reports that index, which
 * points into the same datas list. init, run by every constructor, creates the wheel that
 * showWithDatas configures, so the dialog must be constructed before that call.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.Printer;

import java.util.ArrayList;
import java.util.List;

public class ChoosePrinterDialog extends Dialog {
    private TextView cancelBtn;
    private TextView confirmBtn;
    private CallBack clickCallBack;
    /**
     * Holds the list from the last showWithDatas call; the reported index refers to positions in
     * this list.
     */
    List<Printer> datas;
    WheelView wheelView;
    /**
     * Changed only by the wheel listener, so it starts at 0 and a later showWithDatas does not
     * reset it. With an empty list, confirming still reports 0.
     */
    int selectedIndex = 0;

    public ChoosePrinterDialog showWithDatas(List<Printer> datas){
        this.datas = datas;
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // For example, a printer whose getFeie_sn() returns "A1" appears on the wheel as
            // 编号：A1.
            dates.add(String.format("编号：%s",datas.get(i).getFeie_sn()));
        }
        // Non-cyclic, so the first and last printers are the ends of the wheel rather than
        // wrapping around.
        wheelView.setCyclic(false);
        wheelView.setTextSize(17);
        wheelView.setLineSpacingMultiplier(3);
        wheelView.setAdapter(new ArrayWheelAdapter<>(dates));
        show();
        return this;
    }

    public ChoosePrinterDialog setClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    public interface CallBack {
        void run(int i);
    }

    public ChoosePrinterDialog(Context context) {
        super(context, R.style.custom_dialog2);
        init();
    }

    public ChoosePrinterDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ChoosePrinterDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_chooseprinter);
        titles = new ArrayList<>();
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirmBtn = ((TextView) findViewById(R.id.submitBtn));
        wheelView = findViewById(R.id.wheelView);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                selectedIndex = i;
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickCallBack != null && selectedIndex != -1) {
                    clickCallBack.run(selectedIndex);
                }
            }
        });
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0; // 新位置X坐标
        // y is offset by the full screen height in pixels, with full width and content height,
        // which pushes the window down to the bottom of the screen; onWindowAttributesChanged
        // applies the new attributes.
        lp.y = getContext().getResources().getDisplayMetrics().heightPixels; // 新位置y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        onWindowAttributesChanged(lp);

        // Back press and outside taps close the dialog without calling the callback, the same as
        // the cancel button.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    List<String> titles;
}
