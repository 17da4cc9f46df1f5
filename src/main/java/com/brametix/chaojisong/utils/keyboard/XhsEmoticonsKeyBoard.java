/*
 * A chat input bar that switches between text entry and a voice button, and opens a panel area
 * (FuncLayout) below the input holding either the emoticon pager under key FUNC_FACE or a
 * caller-supplied multimedia view under FUNC_MULTIMEDIA. The constructor inflates the layout,
 * binds the views, then wires the listeners; init depends on the views found in findViews, so that
 * order must stay. Keyboard show and hide callbacks from AutoHeightLayout and clicks on the face
 * and plus buttons drive the panel and the face icon. Back-key handling closes open panels before
 * the key reaches the rest of the window. The emoticon pager, indicator and toolbar reach each
 * other through this class as their listener.
 */
package com.brametix.chaojisong.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.utils.keyboard.widget.AutoHeightLayout;
import com.brametix.chaojisong.utils.keyboard.widget.EmoticonsEditText;
import com.brametix.chaojisong.utils.keyboard.widget.EmoticonsFuncView;
import com.brametix.chaojisong.utils.keyboard.widget.EmoticonsIndicatorView;
import com.brametix.chaojisong.utils.keyboard.widget.EmoticonsToolBarView;
import com.brametix.chaojisong.utils.keyboard.widget.FuncLayout;
import com.brametix.chaojisong.widget.RecordVoiceButton;

import java.util.ArrayList;

import unnamed.KeyboardUtils;
import unnamed.PageSet;
import unnamed.PageSetAdapter;
import unnamed.ToastUtils;

public class XhsEmoticonsKeyBoard extends AutoHeightLayout implements View.OnClickListener, EmoticonsFuncView.OnIndicatorListener, EmoticonsToolBarView.OnToolBarItemClickListener, EmoticonsEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener {

    /**
     * Set when the panel is closed from the edit text's back key; dispatchKeyEvent then consumes
     * exactly one back key and clears it.
     */
    protected boolean ignoreBackKey = false;
    /**
     * Panel keys passed to FuncLayout; any other value, such as Integer.MIN_VALUE, leaves the face
     * icon in its normal state in updateFuncIcon.
     */
    public static final int FUNC_FACE = -1;
    public static final int FUNC_MULTIMEDIA = -2;
    protected LayoutInflater inflater;
    protected Button btnSend;
    protected FuncLayout funcLayout;
    protected RecordVoiceButton btnVoice;
    protected EmoticonsEditText etChat;
    protected ImageView btnVoiceOrText;
    protected RelativeLayout inputLayout;
    protected ImageView btnFace;
    protected ImageView btnMultimedia;
    protected EmoticonsFuncView funcView;
    protected EmoticonsIndicatorView indicatorView;
    protected EmoticonsToolBarView toolBarView;
    private TextView tvInput;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateLayout();
        findViews();
        init();
    }

    @Override
    public void onIndicatorUpdate(int index, PageSet type) {
        indicatorView.updateIndicator(index, type);
    }

    /**
     * After the parent's handling the panel area is made visible and the face icon reset, since
     * Integer.MIN_VALUE matches neither FUNC_FACE nor FUNC_MULTIMEDIA.
     */
    @Override
    public void onKeyboardShow(int inputHeight) {
        super.onKeyboardShow(inputHeight);
        funcLayout.setVisibility(true);
        // default func key
        updateFuncIcon(Integer.MIN_VALUE);
    }

    @Override
    public void onIndicatorPageChanged(int index, int length, PageSet type) {
        indicatorView.updatePageIndicator(index, length, type);
    }

    /**
     * Shows the pressed face image only for FUNC_FACE, then refreshes the voice/text toggle, so
     * both icons always follow the same call.
     */
    @Override
    public void updateFuncIcon(int funcKey) {
        if (FUNC_FACE == funcKey)
            btnFace.setImageResource(R.drawable.icon_face_pop);
        else {
            btnFace.setImageResource(R.drawable.icon_face_nomal);
        }
        updateVoiceIcon();
    }

    /**
     * If the panel area is visible it closes everything and sets ignoreBackKey, so the next back
     * key reaching dispatchKeyEvent is swallowed instead of passed on.
     */
    @Override
    public void onFuncLayoutDismissed() {
        if (funcLayout.isShown()) {
            ignoreBackKey = true;

            hideAllPanels();
        }
    }

    @Override
    public void showPageSet(PageSet type) {
        funcView.setCurrentPageSet(type);
    }


    @Override
    public void selectToolBarItem(PageSet type) {
        toolBarView.setToolBtnSelect(type.getKey());
    }

    /**
     * With no panel open, keyboard hiding closes everything; with a panel open, only the face icon
     * is updated to that panel's key.
     */
    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (funcLayout.isFuncViewHidden()) {
            hideAllPanels();
        } else {
            updateFuncIcon(funcLayout.getCurrentFuncKey());
        }
    }

    @Override
    public void onFuncKeyChanged(int key) {
        funcLayout.updateFuncKey(key);
    }

    public void setMultimediaView(View view) {
        funcLayout.addFuncView(FUNC_MULTIMEDIA, view);
    }


    /********************************************************************************
     * INIT VIEW START
     * **********************************************************************************/

    protected void inflateLayout() {
        inflater.inflate(R.layout.view_keyboard_xhs, this);
    }

    /**
     * When the voice button is visible the toggle shows the keyboard image, for switching back to
     * text; otherwise it shows the voice image.
     */
    protected void updateVoiceIcon() {
        if (btnVoice.isShown()) {
            btnVoiceOrText.setImageResource(R.drawable.btn_voice_or_text_keyboard);
        } else {
            btnVoiceOrText.setImageResource(R.drawable.btn_voice_or_text);
        }
    }

    public void addFuncChangeListener(FuncLayout.FuncViewListener listener) {
        funcLayout.addFuncViewListener(listener);
    }

    /**
     * A back key in full-screen mode with the panel visible closes the panels and returns true so
     * the caller stops. Otherwise ACTION_DOWN events go to etChat when it shows the soft input on
     * focus, and false tells the caller to keep handling the event. getContext must be an Activity
     * for the cast.
     */
    public boolean handleBackKey(KeyEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyboardUtils.isFullScreen((Activity) getContext()) && funcLayout.isShown()) {
            hideAllPanels();
            return true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN && etChat.getShowSoftInputOnFocus()) {
                etChat.onKeyDown(event.getKeyCode(), event);
            }
            return false;
        }
    }

    protected View createEmoticonView() {
        return inflater.inflate(R.layout.view_func_emoticon, null);
    }

    /**
     * The emoticon view is inflated without a parent; the three lookups below find its children
     * through this layout only after addFuncView has put it there. This class then listens to the
     * pager, the toolbar and the panel.
     */
    protected void initEmoticonViews() {
        View view = createEmoticonView();
        funcLayout.addFuncView(FUNC_FACE, view);
        funcView = (EmoticonsFuncView) findViewById(R.id.view_epv);
        indicatorView = (EmoticonsIndicatorView) findViewById(R.id.view_eiv);
        toolBarView = (EmoticonsToolBarView) findViewById(R.id.view_etv);
        funcView.setOnIndicatorListener(this);
        toolBarView.setOnToolBarItemClickListener(this);
        funcLayout.setOnFuncChangeListener(this);
    }

    protected void initEditTextListeners() {

        // Touching an unfocused field makes it focusable again; returning false lets the edit text
        // still handle the touch itself.
        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!etChat.isFocused()) {
                    etChat.setFocusable(true);
                    etChat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text swaps the plus button for the send button and empty text swaps
                // them back, so exactly one of the two is visible.
                if (!TextUtils.isEmpty(s)) {
                    btnSend.setVisibility(VISIBLE);
                    btnMultimedia.setVisibility(GONE);
                    btnSend.setBackgroundResource(R.drawable.btn_send_bg);
                } else {
                    btnMultimedia.setVisibility(VISIBLE);
                    btnSend.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    protected void init() {
        initEmoticonViews();
        initEditTextListeners();
    }

    /**
     * Closes the soft keyboard and every panel and resets the face icon; the voice/text toggle
     * icon is left as it is.
     */
    public void hideAllPanels() {
        KeyboardUtils.hideKeyboard(this);
        funcLayout.hideAllFuncView();
        btnFace.setImageResource(R.drawable.icon_face_nomal);

    }

    /********************************************************************************
     * INIT VIEW END
     * **********************************************************************************/


    protected void findViews() {
        btnVoiceOrText = (ImageView) findViewById(R.id.btn_voice_or_text);
        btnVoice = (RecordVoiceButton) findViewById(R.id.btn_voice);
        etChat = (EmoticonsEditText) findViewById(R.id.et_chat);
        btnFace = (ImageView) findViewById(R.id.btn_face);
        inputLayout = (RelativeLayout) findViewById(R.id.rl_input);
        btnMultimedia = (ImageView) findViewById(R.id.btn_multimedia);
        btnSend = (Button) findViewById(R.id.btn_send);
        funcLayout = (FuncLayout) findViewById(R.id.ly_kvml);
        tvInput = (TextView) findViewById(R.id.tv_input);

        btnFace.setOnClickListener(this);
        btnMultimedia.setOnClickListener(this);
        etChat.setOnBackKeyClickListener(this);
        tvInput.setOnClickListener(this);

    }


    /********************************************************************************
     * PUBLIC API STARTS
     * **********************************************************************************/


    public void toggleVoiceText() {
        // inputLayout's visibility marks the current mode: from text it switches to voice, which
        // also closes panels; from voice it restores text input and raises the keyboard on etChat.
        if (inputLayout.isShown()) {
            btnVoiceOrText.setImageResource(R.drawable.btn_voice_or_text_keyboard);
            showVoiceInput();
        } else {
            showTextInput();
            btnVoiceOrText.setImageResource(R.drawable.btn_voice_or_text);
            KeyboardUtils.showKeyboard(etChat);
        }
    }

    protected void showTextInput() {
        inputLayout.setVisibility(VISIBLE);
        btnVoice.setVisibility(GONE);
    }

    protected void showVoiceInput() {
        inputLayout.setVisibility(GONE);
        btnVoice.setVisibility(VISIBLE);
        hideAllPanels();
    }

    protected void showFuncLayout(int key) {
        // Text input is shown first so a panel never opens in voice mode; toggleFuncView gets the
        // key, whether the keyboard is up, and etChat.
        showTextInput();
        funcLayout.toggleFuncView(key, isKeyboardShown(), etChat);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back keys are handled in order: a pending ignoreBackKey consumes one and clears itself,
        // a visible panel is closed and the key consumed, and only otherwise does the key go to
        // normal dispatch.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (ignoreBackKey) {
            ignoreBackKey = false;
            return true;
        }
        if (funcLayout.isShown()) {

            hideAllPanels();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public RecordVoiceButton getBtnVoice(){
        return btnVoice;
    }

    public EmoticonsFuncView getEmoticonsFuncView() {
        return funcView;
    }

    public EmoticonsIndicatorView getEmoticonsIndicatorView() {
        return indicatorView;
    }


    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return toolBarView;
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public TextView getTvInput() {
        return tvInput;
    }

    public ImageView getVoiceOrText() {
        return btnVoiceOrText;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 表情按钮点击
            case R.id.btn_face:

                showFuncLayout(FUNC_FACE);
                break;

            // 加号按钮点击
            case R.id.btn_multimedia:

                showFuncLayout(FUNC_MULTIMEDIA);
                break;

            // Tapping tv_input only shows a tip toast; it opens nothing.
            case R.id.tv_input:
                ToastUtils.show(context, context.getString(R.string.horseman_send_msg_tip));
                break;
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // In full-screen mode child focus requests are dropped, so focus does not move into this
        // layout.
        if (KeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Likewise refuses focus for the layout itself in full-screen mode, returning false as if
        // it could not take focus.
        if (KeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setAdapter(PageSetAdapter adapter) {

        // Adds one toolbar item per PageSet in list order, then hands the adapter to the pager; a
        // null adapter or list adds no items but is still passed to setAdapter.
        if (adapter != null) {
            ArrayList<PageSet> typeList = adapter.getPageSetList();
            if (typeList != null) {
                for (PageSet type : typeList) {
                    toolBarView.addToolItem(type);
                }
            }

        }
        funcView.setAdapter(adapter);
    }

    /********************************************************************************
     * PUBLIC API ENDS
     * **********************************************************************************/
    protected void setFuncViewHeight(int softKeyboardHeight) {
        // The cast needs funcLayout's parent to be a LinearLayout, or a ClassCastException
        // follows. Setting the height to the soft keyboard's height makes the panel fill the same
        // height the keyboard took.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcLayout.getLayoutParams();
        params.height = softKeyboardHeight;
        funcLayout.setLayoutParams(params);
    }
}
