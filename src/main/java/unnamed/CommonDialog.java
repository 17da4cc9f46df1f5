/*
 * Wraps a full-screen translucent Dialog on the common dialog layout and configures it through
 * chained setters, most of them aliases that forward to one real setter. Button colours are kept
 * in four fields and turned into rounded, bordered drawables by paint, which the colour setters
 * and show both call. show also hides the title and any button left without text before
 * displaying. Button and close taps dismiss first, then reach a DialogListener whose default
 * methods chain between alias names.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brametix.R;

/**
 * A two-button dialog with a title, a content text and an optional close mark. The left button
 * is the cancel side, the right one the confirm side; a button without text is hidden. A tap
 * closes the dialog and tells the listener. The setters come under the several names the callers
 * use.
 */
public class CommonDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftView;
    private final TextView rightView;
    private final TextView closeView;
    /**
     * Screen density, used by button to turn the 1 dp stroke and 20 dp corner radius into pixels.
     */
    private final float density;
    /**
     * Background and border colours of each button as ARGB ints; they take effect only when paint
     * runs.
     */
    private int leftBg = 0xFFEEEEEE, leftBorder = 0xFFEEEEEE, rightBg = 0xFFFF5722, rightBorder = 0xFFFF5722;
    private DialogListener listener;

    /**
     * Button callbacks. Each has a default that passes on to the other name of the same button,
     * so a caller overrides the names it uses: left = onLeftClick / onNegativeClick / onCancel,
     * right = onRightClick / onPositiveClick / onConfirm, close = onCloseClick / onClose /
     * onDismissClick / onDismiss / onNeutralClick / onNeutral.
     */
    public interface DialogListener {
        /**
         * Overriding a method in a chain replaces everything after it. A listener overriding
         * onLeftClick never reaches onNegativeClick or onCancel, while one overriding only
         * onCancel still gets left taps through the two defaults.
         */
        default void onLeftClick() { onNegativeClick(); }

        default void onNegativeClick() { onCancel(); }

        default void onCancel() {}

        default void onRightClick() { onPositiveClick(); }

        default void onPositiveClick() { onConfirm(); }

        default void onConfirm() {}

        /**
         * The close chain is the longest: a close tap passes through five defaults before reaching
         * onNeutral, which does nothing, so a listener that overrides none of them ignores the
         * close mark.
         */
        default void onCloseClick() { onClose(); }

        default void onClose() { onDismissClick(); }

        default void onDismissClick() { onDismiss(); }

        default void onDismiss() { onNeutralClick(); }

        default void onNeutralClick() { onNeutral(); }

        default void onNeutral() {}
    }

    /**
     * Adds nothing to DialogListener; the setters take DialogListener, so either type can be
     * passed.
     */
    public interface OnButtonClickListener extends DialogListener {
    }

    public CommonDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_common);
        density = context.getResources().getDisplayMetrics().density;
        titleView = dialog.findViewById(R.id.tv_dialog_title);
        contentView = dialog.findViewById(R.id.tv_dialog_message);
        leftView = dialog.findViewById(R.id.tv_dialog_left);
        rightView = dialog.findViewById(R.id.tv_dialog_right);
        closeView = dialog.findViewById(R.id.tv_dialog_close);
        // Buttons start with empty text, so show hides any button the caller never names, whatever
        // text the layout holds.
        leftView.setText("");
        rightView.setText("");
        leftView.setOnClickListener(v -> {
            // Dismissing before the callback lets a listener open another dialog, or show this one
            // again, without it being closed afterwards.
            dialog.dismiss();
            if (listener != null) listener.onLeftClick();
        });
        rightView.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onRightClick();
        });
        closeView.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onCloseClick();
        });
    }

    public CommonDialog setTitle(String title) { titleView.setText(title); return this; }

    public CommonDialog title(String title) { return setTitle(title); }

    public CommonDialog setTitleText(String title) { return setTitle(title); }

    /**
     * The size is in sp, the unit of TextView.setTextSize's single-argument form.
     */
    public CommonDialog setTitleSize(int sp) { titleView.setTextSize(sp); return this; }

    public CommonDialog titleSize(int sp) { return setTitleSize(sp); }

    /**
     * A null typeface with a style keeps the default family and applies bold or normal.
     */
    public CommonDialog setTitleBold(boolean bold) { titleView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL); return this; }

    public CommonDialog titleBold(boolean bold) { return setTitleBold(bold); }

    public CommonDialog setBold(boolean bold) { return setTitleBold(bold); }

    public CommonDialog setTitleColor(int color) { titleView.setTextColor(color); return this; }

    /**
     * A title hidden here stays hidden at show, which never brings back a hidden title even when
     * it has text.
     */
    public CommonDialog setTitleVisible(boolean visible) { titleView.setVisibility(visible ? View.VISIBLE : View.GONE); return this; }

    public CommonDialog setCloseVisible(boolean visible) { closeView.setVisibility(visible ? View.VISIBLE : View.GONE); return this; }

    public CommonDialog setContent(String content) { contentView.setText(content); return this; }

    public CommonDialog content(String content) { return setContent(content); }

    public CommonDialog setContentText(String content) { return setContent(content); }

    public CommonDialog setDesc(String content) { return setContent(content); }

    public CommonDialog setMessage(String content) { return setContent(content); }

    public CommonDialog setText(String content) { return setContent(content); }

    public CommonDialog setContentSize(int sp) { contentView.setTextSize(sp); return this; }

    public CommonDialog contentSize(int sp) { return setContentSize(sp); }

    public CommonDialog setDescSize(int sp) { return setContentSize(sp); }

    public CommonDialog setMessageSize(int sp) { return setContentSize(sp); }

    public CommonDialog setMessageColor(int color) { contentView.setTextColor(color); return this; }

    /**
     * With false, neither the back key nor an outside tap closes it; only the buttons do.
     */
    public CommonDialog setCancelable(boolean cancelable) { dialog.setCancelable(cancelable); return this; }

    public CommonDialog cancelable(boolean cancelable) { return setCancelable(cancelable); }

    public CommonDialog setLeftText(String text) { leftView.setText(text); return this; }

    public CommonDialog setCancelText(String text) { return setLeftText(text); }

    /**
     * Colour setters store the value and repaint at once, returning this so calls chain; show
     * repaints again anyway.
     */
    public CommonDialog setLeftColor(int color) { leftBg = color; return paint(); }

    public CommonDialog setLeftBackground(int color) { return setLeftColor(color); }

    public CommonDialog setCancelBgColor(int color) { return setLeftColor(color); }

    public CommonDialog setLeftBorderColor(int color) { leftBorder = color; return paint(); }

    public CommonDialog setLeftStroke(int color) { return setLeftBorderColor(color); }

    public CommonDialog setCancelStrokeColor(int color) { return setLeftBorderColor(color); }

    public CommonDialog setLeftTextColor(int color) { leftView.setTextColor(color); return this; }

    public CommonDialog setCancelTextColor(int color) { return setLeftTextColor(color); }

    public CommonDialog setRightText(String text) { rightView.setText(text); return this; }

    public CommonDialog setConfirmText(String text) { return setRightText(text); }

    public CommonDialog confirmText(String text) { return setRightText(text); }

    public CommonDialog setRightColor(int color) { rightBg = color; return paint(); }

    public CommonDialog setRightBgColor(int color) { return setRightColor(color); }

    public CommonDialog setRightBackground(int color) { return setRightColor(color); }

    public CommonDialog setConfirmBgColor(int color) { return setRightColor(color); }

    public CommonDialog confirmBackgroundColor(int color) { return setRightColor(color); }

    public CommonDialog setRightBorderColor(int color) { rightBorder = color; return paint(); }

    public CommonDialog setRightStroke(int color) { return setRightBorderColor(color); }

    public CommonDialog setConfirmStrokeColor(int color) { return setRightBorderColor(color); }

    public CommonDialog confirmBorderColor(int color) { return setRightBorderColor(color); }

    public CommonDialog setRightTextColor(int color) { rightView.setTextColor(color); return this; }

    public CommonDialog setConfirmTextColor(int color) { return setRightTextColor(color); }

    public CommonDialog confirmTextColor(int color) { return setRightTextColor(color); }

    /** The background of both buttons. */
    public CommonDialog setButtonColor(int color) {
        // Sets background and border of both buttons to one colour, replacing any separate left or
        // right colours set before.
        leftBg = leftBorder = rightBg = rightBorder = color;
        return paint();
    }

    /**
     * The three listener setters do the same thing; a later call replaces the earlier listener,
     * and none returns this, so they end a chain.
     */
    public void setListener(DialogListener listener) { this.listener = listener; }

    public void setDialogListener(DialogListener listener) { this.listener = listener; }

    public void setOnButtonClickListener(DialogListener listener) { this.listener = listener; }

    public void show() {
        // The title stays visible only if it was visible and has text. Once hidden, by
        // setTitleVisible or by an earlier show with an empty title, later shows keep it hidden.
        titleView.setVisibility(titleView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(titleView.getText()) ? View.VISIBLE : View.GONE);
        // A button's visibility follows its text at show time, so text set after show doesn't
        // reveal the button until show runs again.
        leftView.setVisibility(TextUtils.isEmpty(leftView.getText()) ? View.GONE : View.VISIBLE);
        rightView.setVisibility(TextUtils.isEmpty(rightView.getText()) ? View.GONE : View.VISIBLE);
        paint();
        dialog.show();
    }

    public void dismiss() {
        // Checked so that dismissing a closed dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private CommonDialog paint() {
        leftView.setBackground(button(leftBg, leftBorder));
        rightView.setBackground(button(rightBg, rightBorder));
        return this;
    }

    private GradientDrawable button(int color, int border) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The stroke width truncates density: at 2.75 the border is 2 px and the corner radius 55
        // px.
        drawable.setStroke((int) density, border);
        drawable.setCornerRadius(20 * density);
        return drawable;
    }
}
