/*
 * Shows a bottom-sheet dialog with a wheel of printer serial labels and reports the chosen
 * position in the supplied list. Each constructor calls initViews, which sets the layout, wires
 * the wheel, cancel and submit handlers, and places the window full-width at the bottom with a
 * slide animation. showPrinters then fills the wheel, resets the selection and shows the dialog.
 * Submit closes the dialog and passes selectedIndex to the listener unless it is -1, which marks
 * an empty list.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.contrarywind.view.WheelView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.Printer;

import java.util.ArrayList;
import java.util.List;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class PrinterPickDialog extends Dialog {

    public interface PrinterSelectListener {
        void onPrinterSelected(int selectedIndex);
    }

    List<Printer> printers;
    List<String> printerNames;
    WheelView wheelView;
    /**
     * Index into printers, kept in step with the wheel; -1 means there is nothing to select.
     */
    int selectedIndex = 0;
    private TextView submitButton;
    private PrinterSelectListener listener;
    private TextView titleText;

    public PrinterPickDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        initViews();
    }

    /**
     * Builds one label per printer from its feie serial, in list order, so wheel positions equal
     * list indices; two printers give wheel items 0 and 1 and a starting selection of 0.
     */
    public PrinterPickDialog showPrinters(List<Printer> printers) {
        this.printers = printers;
        List<String> options = new ArrayList<>();
        for (int i=0 ; i<printers.size() ; i++) {
            options.add(String.format("编号：%s",printers.get(i).getFeie_sn()));
        }
        wheelView.setCyclic(false);
        wheelView.setTextSize(17);
        wheelView.setLineSpacingMultiplier(3);
        wheelView.setAdapter(new ArrayWheelAdapter<>(options));
        // Wheel and field are both reset, so a reopened dialog starts at the first item regardless
        // of the earlier choice.
        wheelView.setCurrentItem(0);
        // With an empty list the wheel has no items and -1 makes submit close the dialog without
        // calling the listener.
        selectedIndex = printers.isEmpty() ? -1 : 0;
        show();
        return this;
    }

    public PrinterPickDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    protected PrinterPickDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    public PrinterPickDialog setListener(PrinterSelectListener listener) {
        this.listener = listener;
        return this;
    }


    private void initViews(){
        setContentView(R.layout.dialog_chooseprinter);
        printerNames = new ArrayList<>();
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        submitButton = (TextView)findViewById(R.id.submitBtn);
        wheelView = (WheelView)findViewById(R.id.wheelView);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Scrolling updates the stored index immediately; submit reads it later.
                selectedIndex = index;
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrinterPickDialog.this.dismiss();
                    }
                }
        );
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrinterPickDialog.this.dismiss();
                        // Both conditions must hold: no listener or an empty list means the dialog
                        // just closes.
                        if (listener != null && selectedIndex != -1)
                            listener.onPrinterSelected(selectedIndex);
                    }
                }
        );

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomDialogAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window downward by the full display height in pixels, pushing it as far
        // toward the bottom edge as the window manager allows.
        wl.y = getContext().getResources().getDisplayMetrics().heightPixels;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Hands the edited attributes back to the dialog so the position and size take effect.
        this.onWindowAttributesChanged(wl);
        this.setCancelable(true);
        // Touches outside the window cancel the dialog without invoking the listener, the same as
        // the cancel button.
        this.setCanceledOnTouchOutside(true);
    }
}
