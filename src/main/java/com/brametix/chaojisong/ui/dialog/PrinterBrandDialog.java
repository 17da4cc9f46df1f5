/*
 * Shows a two-option printer brand chooser and reports the choice as an index when the confirm
 * button is pressed: 0 for the feie option, 1 for the yilian option. Every constructor calls
 * initViews, which sets the layout, makes the window background transparent and wires the
 * handlers. Tapping an option stores its index and shows only that option's check mark; confirm
 * closes the dialog, then calls the listener if one is set.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brametix.R;

public class PrinterBrandDialog extends Dialog {
    private FrameLayout feieButton;
    private FrameLayout yilianButton;
    private ImageView feieCheckImage, yilianCheckImage;

    public interface PrinterBrandListener {
        void onBrandSelected(int index);
    }

    private PrinterBrandListener listener;
    /**
     * Starts at 0, so confirming without tapping either option reports 0.
     */
    private int selectedIndex = 0;

    /**
     * Returns this so the call can be chained with show().
     */
    public PrinterBrandDialog setListener(PrinterBrandListener listener) {
        this.listener = listener;
        return this;
    }

    public PrinterBrandDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        initViews();
    }

    public PrinterBrandDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    protected PrinterBrandDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_chooseprinterbrand);

        feieCheckImage = (ImageView) findViewById(R.id.feieCheckImageView);
        yilianCheckImage = (ImageView) findViewById(R.id.yilianCheckImageView);
        feieButton = (FrameLayout) findViewById(R.id.feieBtn);
        yilianButton = (FrameLayout) findViewById(R.id.yilianBtn);

        feieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field and the check marks change together, so the visible mark always
                // matches the index reported on confirm after any tap.
                selectedIndex = 0;
                feieCheckImage.setVisibility(View.VISIBLE);
                yilianCheckImage.setVisibility(View.INVISIBLE);
            }
        });
        yilianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                feieCheckImage.setVisibility(View.INVISIBLE);
                yilianCheckImage.setVisibility(View.VISIBLE);
            }
        });

        Window dialogWindow = this.getWindow();

        // A fully transparent color leaves only the layout's own drawing visible around the
        // content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        ((TextView)findViewById(R.id.confirmBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set; the index is delivered only if
                // one exists.
                dismiss();
                if (listener != null)
                    listener.onBrandSelected(selectedIndex);
            }
        });
    }
}
