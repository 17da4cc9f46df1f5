/*
 * Shows a fixed-width hint dialog whose body is a WebView loading a page built from
 * Rx.URL_PRODUCT. A confirm button opens a partner web page outside the app, and a close icon ends
 * the dialog. A listener given through setCloseListener before the view is built replaces the
 * default close action.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;

import unnamed.ColorUtils;
import androidx.annotation.Nullable;

public class CityHintDialog extends DialogFragment {

    /**
     * Hands the address to whatever activity handles ACTION_VIEW for it, usually a browser; the
     * dialog stays open behind it.
     */
    private void onOpenPartnerPage(View view) {
        Uri uri = Uri.parse("https://app.delivery-partner.example/page/partner/index.html?1");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private View.OnClickListener closeListener;

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_hint_city, null);
        WebView mWebview = view.findViewById(R.id.mWebview);
        SuperTextView confirmBtn = view.findViewById(R.id.dialog_on_line_confirm);
        // The article path is appended to Rx.URL_PRODUCT by plain concatenation with no separator
        // added, so the base must already end with one.
        mWebview.loadUrl(String.format("%s%s", Rx.URL_PRODUCT, "article/id/123"));
        confirmBtn.setOnClickListener(this::onOpenPartnerPage);
        // When a custom close listener is set it replaces dismiss, so the dialog closes only if
        // that listener dismisses it.
        if (closeListener == null) {
            view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        } else {
            view.findViewById(R.id.iv_close).setOnClickListener(closeListener);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            // Width is fixed at 300 dp converted to pixels; height stays whatever the window
            // already has.
            getDialog().getWindow().setLayout(ColorUtils.dp2px(300), getDialog().getWindow().getAttributes().height);
        }
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
