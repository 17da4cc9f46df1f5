/*
 * Shows a screen-sized PopupWindow over a translucent dark background, in one of two modes: a
 * title-and-text message or a web page. It can also show cancel and confirm buttons. The
 * constructor inflates the layout and wires the confirm and close views. Before show(parent)
 * centres the popup, onClick with the label strings fills the text and buttons, and setURl picks
 * the mode. Confirm and close always dismiss; cancel dismisses unless a listener was passed, in
 * which case that listener handles the tap.
 */
package com.brametix.chaojisong.ui.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;

public class HintDialog extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private String mTitle;
    private String mContent;
    private String mCancel;
    private String mConfirm;
    private View.OnClickListener mClick;
    private WebView mWebView;
    private String mUrl ;

    public HintDialog(Context context) {
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_hint, null);
        mContext = context ;
        setContentView(view);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popup_window_style);
        // With INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE, the popup can take keyboard input
        // and is resized when the keyboard opens.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Black with alpha 0xB0 out of 0xFF, drawn behind the content as the dimmed backdrop.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        findView(view);
    }

    private void findView(View view) {
        mWebView = view.findViewById(R.id.webView);

        mTvTitle= view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvConfirm = view.findViewById(R.id.tv_confirm);

        // Cancel is not wired here; it gets its listener in onClick with the label strings.
        mTvConfirm.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public void show(View parent) {
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Must be called after construction; a null or empty cancel or confirm label hides that
     * button.
     */
    public void onClick(String mTitle, String mContent, String mCancel, String mConfirm, View.OnClickListener listener) {
        mClick = listener ;
        this.mTitle =  mTitle;
        this.mContent =  mContent;
        this.mCancel =  mCancel;
        this.mConfirm =  mConfirm;
        // Without a listener, cancel goes to this class's onClick and dismisses; with one, the
        // caller's listener runs instead and must dismiss the popup itself.
        if (mClick == null) {
            mTvCancel.setOnClickListener(this);
        } else {
            mTvCancel.setOnClickListener(mClick);
        }

        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        // Nothing here makes a hidden button visible again, so on a reused popup a button hidden
        // once stays GONE even if a later call gives it a label.
        if (TextUtils.isEmpty(mCancel)){
            mTvCancel.setVisibility(View.GONE);
        }else {
            mTvCancel.setText(mCancel);
        }
        if (TextUtils.isEmpty(mConfirm)){
            mTvConfirm.setVisibility(View.GONE);
        }else {
            mTvConfirm.setText(mConfirm);
        }
    }

    public void setURl(String url){
        mUrl = url ;
        // A null or empty URL selects text mode; any other value hides the title and text and
        // loads the page into the WebView.
        if(TextUtils.isEmpty(mUrl)){
            mTvContent.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }else{
            mTvContent.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(mUrl);
        }

    }

    @Override
    public void onClick(View v) {
        // Every handled id only dismisses; the caller's cancel listener, when set, replaces this
        // handler for cancel.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;

            default:
                break;
        }
    }

}
