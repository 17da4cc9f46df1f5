/*
 * Edits a sender address and a receiver address on one screen and returns both as JSON in the
 * activity result. Each side can be filled by picking a point through SelectCityActivity, a phone
 * contact, a saved address-book entry, or recognition of typed, pasted or photographed text.
 * initData reads the intent extras and restores the two AddressDataBean objects. The submit
 * buttons validate both sides and may save the sender to the address book first; either way they
 * end in returnAddressResult. The reused mIntent carries every child launch and also the final
 * result, so extras put for one launch stay on it.
 */
package com.brametix.chaojisong.ui.activity.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amap.api.location.AMapLocation;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Recognize;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.ResolveAddressBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.AddressBooksActivity;
import com.brametix.chaojisong.ui.activity.ContactsActivity;
import com.brametix.chaojisong.ui.activity.PriceDescriptionActivity;
import com.brametix.chaojisong.ui.activity.SelectCityActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import unnamed.ColorUtils;
import unnamed.CommonDialog;
import unnamed.CompressEngineProvider;
import unnamed.AlertDialogBuilder;
import unnamed.ContactPermission;
import unnamed.SignUtil;
import unnamed.EventBus;
import com.brametix.chaojisong.presenter.presenter.HttpPresenter;
import unnamed.GlideImageEngine;
import unnamed.JsonUtils;
import unnamed.MvpContract;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginState;
import unnamed.PermissionUtils;
import unnamed.PhotoFileUtils;
import unnamed.PreferenceHelper;
import unnamed.StatusBarUtils;
import unnamed.StoragePermissionHelper;
import unnamed.StringUtils;
import unnamed.ToastUtils;

/**
 * Takes network results through requestSuccess, requestError and update, and receives EventBus
 * posts between register in initView and unregister in onDestroy. Every view click registered with
 * this object is routed through one onClick switch on the view id.
 */
public class SenderReceiverActivity extends BaseActivity implements EventBus.EventListener, View.OnClickListener, MvpContract.LoadingContract {
    private static final String TAG = "SenderReceiverActivity";

    private Context context;
    private LinearLayout senderDetailLayout, receiverDetailLayout;
    private LinearLayout senderAddressBookLayout,//寄件人通讯录
            receiverAddressBookLayout;//收件人通讯录
    private LinearLayout receiverTopContent;//收件人收起状态的容器
    private TextView senderSelectAddress;
    private AddressDataBean senderAddress;
    private EditText senderNameEdit, receiverNameEdit;
    private EditText senderPhoneEdit, receiverPhoneEdit;
    private EditText senderFloorEdit, receiverFloorEdit;//floorInput
    /**
     * senderAddressJson and receiverAddressJson keep the raw JSON from the last map selection
     * (requests 20 and 178). The two back* strings are only read when carType is 3.
     * addressDataJson and contactDataJson come straight from intent extras in initData.
     */
    private String senderAddressJson, receiverAddressJson, backSenderAddressJson, addressDataJson, contactDataJson;
    private ResolveAddressBean resolveAddress;
    /**
     * 13 = sender side, 14 = receiver side
     */
    private int dataType;
    private AddressDataBean receiverAddress;
    /**
     * Read from the intent extra "type" with a default of -1. At 3, the screen restores earlier
     * back_* data and the back key submits directly. At 5, the selected address text gets a "city
     * - " prefix.
     */
    private int carType;
    private SuperTextView senderSubmitButton, receiverSubmitButton, senderUserAddressView, receiverUserAddressView;
    private LoadingDialog loadingDialog;
    private TextView senderClearPaste, receiverClearPaste;
    private String backReceiverAddressJson;
    private RelativeLayout senderPanel, receiverPanel;
    private TextView senderClearAll, receiverClearAll;
    /**
     * Set when a phone contact is picked (requests 19 and 21). Later map selections on the same
     * side overwrite the bean's name and phone with this contact's values.
     */
    private ContactsListBean senderContact, receiverContact;
    private RelativeLayout senderClearContainer, receiverClearContainer;
    private RelativeLayout senderTopLayout, receiverTopLayout;
    ActivityHelper activityHelper;
    /**
     * Time of the current primary clip, in milliseconds since the epoch, compared against now in
     * readClipboard to judge whether the clip is recent enough to offer.
     */
    private long lastClipboardTime;
    EditText senderCopyEdit;
    ImageView receiverCopyHelp;
    File photoFile;
    ImageView senderArrow;
    EditText receiverTelEdit;
    EditText receiverCopyEdit;
    /**
     * When true at the moment the upload token arrives (request 95), requestSuccess clears it and
     * opens the gallery picker.
     */
    boolean waitingForToken;
    /**
     * Last clipboard text offered for recognition. It is used to skip offering the same text twice
     * and is shown as the body of the copy dialog.
     */
    private String clipboardText;
    private UserInfoBean userInfo;
    /**
     * Opaque string returned by the sender address book (request 179) and passed back unchanged in
     * the final result under the same extra name.
     */
    private String carOrderItem;
    private TextView receiverSexMiss;
    ImageView senderCopyHelp;
    /**
     * Upload token from request 95, dispatched at the end of initData. Both image paths (gallery
     * and camera) refuse to upload and show a toast while it is null or its token is empty.
     */
    QiNiuTokenBean qiniuToken;
    String uploadedImageUrl;
    private TextView receiverSelectAddress;
    private TextView senderAddButton;
    private TextView hintLabel;
    private TextView senderOcrText, receiverOcrText;
    private TextView collapsedReceiverName, collapsedReceiverTitle, collapsedReceiverAddress;
    private TextView senderImageOcr, receiverImageOcr;
    private TextView senderSexMr, senderSexMiss, receiverSexMr;
    private TextView senderTitle, senderNameLabel, senderTopAddress;
    private TextView receiverTitle, receiverNameLabel;
    /**
     * Request code for the camera result. onActivityResult checks it before the switch, so it
     * never reaches the other cases.
     */
    final int cameraRequestCode = 1000;
    private int senderInitState = 0, receiverInitState = 0;
    /**
     * 1 = apply recognition to sender, 2 = apply recognition to receiver
     */
    private int recognizeTarget = 0;
    /**
     * firstFocusDone and resumedFromResult together decide in onWindowFocusChanged whether a focus
     * gain should read the clipboard.
     */
    private boolean firstFocusDone = false;
    private boolean resumedFromResult = false;
    /**
     * Chooses how a TEXT_OCR response is handled: true only offers the copy dialog, false also
     * applies the result to the side in recognizeTarget.
     */
    private boolean recognizingClipboard = false;
    /**
     * From the intent extra "submit_order_type". The value 0 and the value 2 each select their own
     * set of labels, hints and toasts; any other value leaves layout texts as they are and shows
     * empty dialog button labels.
     */
    private int submitOrderType = 0;

    // removes characters rejected by the text filter from the floor and name inputs (13 sender, 14 receiver)
    private void trimInputs(int focus) {
        if (focus == 13) {
            if (!TextUtils.isEmpty(senderFloorEdit.getText())) {
                String str = senderFloorEdit.getText().toString();
                if (StringUtils.hasInvalidChars(str)) {
                    String res = StringUtils.replaceInvalidChars(str, "");
                    senderFloorEdit.setText("");
                    senderFloorEdit.setText(res);
                }
            }
            if (!TextUtils.isEmpty(senderNameEdit.getText())) {
                String str = senderNameEdit.getText().toString();
                if (StringUtils.hasInvalidChars(str)) {
                    String res = StringUtils.replaceInvalidChars(str, "");
                    senderNameEdit.setText("");
                    senderNameEdit.setText(res);
                }
            }
        } else if (focus == 14) {
            if (!TextUtils.isEmpty(receiverFloorEdit.getText())) {
                String str = receiverFloorEdit.getText().toString();
                if (StringUtils.hasInvalidChars(str)) {
                    String res = StringUtils.replaceInvalidChars(str, "");
                    receiverFloorEdit.setText("");
                    receiverFloorEdit.setText(res);
                }
            }
            if (!TextUtils.isEmpty(receiverNameEdit.getText())) {
                String str = receiverNameEdit.getText().toString();
                if (StringUtils.hasInvalidChars(str)) {
                    String res = StringUtils.replaceInvalidChars(str, "");
                    receiverNameEdit.setText("");
                    receiverNameEdit.setText(res);
                }
            }
        }
    }

    /**
     * Asks which side the recognized text belongs to. The left button applies it to the sender and
     * the right button to the receiver; both copy the clipboard text into that side's paste box
     * first.
     */
    private void showCopyAddressDialog(Recognize recognize) {
        String senderText;
        String receiverText;
        // Button labels follow the order type. Any type other than 0 or 2 gets empty labels, while
        // the buttons still work.
        if (submitOrderType == 0) {
            senderText = "\u5bc4\u4ef6\u5730\u5740";
            receiverText = "\u6536\u4ef6\u5730\u5740";
        } else if (submitOrderType == 2) {
            senderText = "\u88c5\u8d27\u5730\u5740";
            receiverText = "\u5378\u8d27\u5730\u5740";
        } else {
            senderText = "";
            receiverText = "";
        }
        final CommonDialog dialog = new CommonDialog(this).setCloseVisible(true)
                .setTitle("\u662f\u5426\u9700\u8981\u4f7f\u7528\u590d\u5236\u5730\u5740\u4fe1\u606f\uff1f")
                .setContent(clipboardText).setLeftText(senderText).setRightText(receiverText)
                .setLeftColor(getResources().getColor(R.color.receiver_icon_bg))
                .setLeftBorderColor(getResources().getColor(R.color.receiver_icon_bg))
                .setLeftTextColor(getResources().getColor(R.color.white));
        dialog.show();
        // The listener is attached after show(); a click can only happen on the UI thread after
        // this method returns, so none is missed.
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onRightClick() {
                // recognizeTarget and dataType must be set before applyReceiverRecognition,
                // because that method passes dataType to SelectCityActivity as its "type" extra.
                recognizeTarget = 2;
                dataType = 14;
                receiverCopyEdit.setText(clipboardText);
                dialog.dismiss();
                // Collapses the sender detail and reveals the receiver panel, so the receiver
                // fields are visible when the recognized values land in them.
                expandSenderPanel();
                applyReceiverRecognition(recognize);
            }

            @Override
            public void onLeftClick() {
                recognizeTarget = 1;
                dataType = 13;
                senderCopyEdit.setText(clipboardText);
                dialog.dismiss();
                // Shows the sender detail so the sender fields are visible before the recognized
                // values are applied to them.
                showSenderDetail();
                applySenderRecognition(recognize);
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * With required true, the clip is pasted into the sender box and recognized at once as a user
     * action. With required false, it is only offered when recent and not seen before. Any
     * exception, such as a clip with no text, is logged and ignored.
     */
    private void readClipboard(boolean required) {
        ClipboardManager cm;
        try {
            cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // All three checks are needed before getItemAt(0): the clipboard service may be
            // missing, may hold no clip, or may hold a clip with zero items.
            if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
                ClipData cd = cm.getPrimaryClip();
                if (cd != null) {
                    ClipDescription description = cd.getDescription();
                    ClipData.Item item = cd.getItemAt(0);
                    CharSequence text = item.getText();
                    // The age check below uses lastClipboardTime. On Android O and later it is the
                    // clip's own timestamp. On the fallback path it is set to now, which makes the
                    // clip's age about zero, so every clip counts as recent.
                    lastClipboardTime = 0;
                    long currentClipboardTime = System.currentTimeMillis();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        lastClipboardTime = description.getTimestamp();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        cm.clearPrimaryClip();
                    } else {
                        lastClipboardTime = System.currentTimeMillis();
                    }
                    // This path skips the age and duplicate checks, because the user asked for a
                    // paste.
                    if (required) {
                        senderCopyEdit.setText(text.toString());
                        recognizeAddress(text.toString(), false);
                    } else {
                        // The window is 3 × 60 × 1000 = 180000 ms. For example, a clip copied
                        // 100000 ms ago passes, while one copied 200000 ms ago is ignored. Note
                        // that the text + "" concatenation turns a null text into the string
                        // "null", which is not empty.
                        if (!TextUtils.isEmpty(text + "") && currentClipboardTime - lastClipboardTime <= (3 * 60d * 1000)) {//剪贴板转换为毫秒，小于3分钟剪贴板的内容均有效
                            // Text already contained in clipboardText is not offered again. For
                            // example, if clipboardText is "A street 5" and the clip is "street
                            // 5", nothing happens.
                            if (TextUtils.isEmpty(clipboardText)) {
                                clipboardText = text.toString();
                                recognizeAddress(text.toString(), true);
                            } else if (clipboardText != null && !clipboardText.contains(text.toString())) {
                                clipboardText = text.toString();
                                recognizeAddress(text.toString(), true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        }

    }

    /**
     * Sends a TEXT_OCR request of type "1" (text) with the text as "source". The response is
     * handled in requestSuccess under Config.TEXT_OCR; image recognition reuses the same request
     * with type "2" from update.
     */
    private void recognizeAddress(String copyContent, Boolean copyFlag) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1");
        params.put("source", copyContent);
        // Set before the duplicate check, so the flag changes even when the method returns early
        // without sending anything.
        recognizingClipboard = copyFlag;
        try {
            // For clipboard reads, the last offered text is persisted under
            // "copy_clipboard_address". Text already contained in the stored value is dropped,
            // even across app restarts. Manual recognition (copyFlag false) bypasses this check.
            if (copyFlag) { //防止重复表示剪贴板内容
                String addressStr = (String) PreferenceHelper.get("copy_clipboard_address", "");
                if (TextUtils.isEmpty(addressStr)) {
                    PreferenceHelper.put("copy_clipboard_address", copyContent);
                } else {
                    if (addressStr.contains(copyContent)) {
                        return;
                    } else {
                        PreferenceHelper.put("copy_clipboard_address", copyContent);
                    }
                }
            }
            // The region is always four comma-separated parts: country, province, city, district.
            // Missing parts become empty; for example, a null province gives
            // "Country,,City,District".
            if (SampleApplicationLike.aMapLocation != null) {//存在定位
                String city = "";
                if (SampleApplicationLike.aMapLocation.getCity() != null) {
                    city = SampleApplicationLike.aMapLocation.getCity();
                }
                params.put("region", (SampleApplicationLike.aMapLocation.getCountry() == null ? "" : SampleApplicationLike.aMapLocation.getCountry())+ //国家 country
                        "," + (SampleApplicationLike.aMapLocation.getProvince() == null ? "" : SampleApplicationLike.aMapLocation.getProvince()) + //省 province
                        "," + city +                                                                                                       //城市 city
                        "," + (SampleApplicationLike.aMapLocation.getDistrict() == null ? "" : SampleApplicationLike.aMapLocation.getDistrict()));
            } else {
                params.put("region", "");
            }
            // Any exception while building or sending the request is printed and nothing else
            // happens, so the loading dialog a caller may have shown stays open.
            presenter.requestWithMap(Config.TEXT_OCR, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitAfterConfirm(View view) {
        // Posts event 182 to every registered listener before this screen closes; finishActivity
        // is the BaseActivity helper used for that.
        EventBus.getInstance().post(182);
        finishActivity();
    }

    /**
     * Both copy-help icons open PriceDescriptionActivity with "type" 192.
     */
    private void openPriceDescription() {
        Intent intent = new Intent(self, PriceDescriptionActivity.class);
        intent.putExtra("type", 192);
        startActivity(intent);
    }

    /**
     * Runs only while the receiver panel is hidden, so repeated taps do nothing. The sender
     * collapses to its one-line summary and the receiver panel opens.
     */
    private void expandSenderPanel() {
        if (receiverPanel.getVisibility() == View.GONE) {
            // The collapsed sender row shows the chosen address, or an order-type prompt when none
            // is chosen. For types other than 0 and 2, it keeps its previous text.
            String address = senderSelectAddress.getText().toString().trim();
            senderTopAddress.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(address)) {
                senderTopAddress.setText(address);
            } else if (submitOrderType == 0) {
                senderTopAddress.setText("\u8bf7\u9009\u62e9\u5bc4\u4ef6\u5730\u5740");
            } else if (submitOrderType == 2) {
                senderTopAddress.setText("\u8bf7\u9009\u62e9\u88c5\u8d27\u5730\u5740");
            }
            // The animation is started before the visibility changes below. Its listener sets the
            // final visibility again when it ends, so the end state wins after 200 ms.
            animateSenderPanel();
            senderDetailLayout.setVisibility(View.GONE);
            receiverTopContent.setVisibility(View.GONE);
            senderUserAddressView.setVisibility(View.GONE);
            senderArrow.setVisibility(View.VISIBLE);
            receiverPanel.setVisibility(View.VISIBLE);
            String receiveName = receiverNameEdit.getText().toString().trim();
            // A receiver with no name and neither chip selected gets the Mr chip preselected. This
            // lets name-or-sex validation pass with just a chip.
            if (TextUtils.isEmpty(receiveName)) {
                if (!receiverSexMr.isSelected() && !receiverSexMiss.isSelected()) {
                    receiverSexMr.setSelected(true);
                }
            }
            senderTopLayout.setBackground(getResources().getDrawable(R.drawable.app_sender_top_bg_gray_8));
            receiverTopContent.setBackground(getResources().getDrawable(R.drawable.app_receiver_top_bg_white_8));
            // The receiver may already hold data from a restore or a recognition, so the button
            // colour is brought in line with it as soon as the panel opens.
            refreshReceiverSubmitState();
        }

    }

    /**
     * Wires the receiver side. Clicks go to onClick. Focus loss strips rejected characters through
     * trimInputs(14). Edits to name and phone recolour the receiver submit button.
     */
    private void bindEditListeners() {
        receiverTopLayout.setOnClickListener(this);
        receiverUserAddressView.setOnClickListener(this);
        receiverAddressBookLayout.setOnClickListener(this);
        receiverSelectAddress.setOnClickListener(this);
        receiverSexMr.setOnClickListener(this);
        receiverSexMiss.setOnClickListener(this);
        receiverClearAll.setOnClickListener(this);
        receiverClearPaste.setOnClickListener(this);
        receiverOcrText.setOnClickListener(this);
        receiverImageOcr.setOnClickListener(this);
        receiverCopyHelp.setOnClickListener(this);
        receiverSubmitButton.setOnClickListener(this);
        //监听输入完成
        receiverSelectAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(14);
                }
            }
        });
        receiverFloorEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(14);
                }
            }
        });
        receiverNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(14);
                }
            }
        });
        receiverPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(14);
                }
            }
        });
        // afterTextChanged fires on programmatic setText as well as on typing, so filling fields
        // from results also recolours the button.
        receiverPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshReceiverSubmitState();
            }
        });
        receiverNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshReceiverSubmitState();
            }
        });
        receiverTelEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(14);
                }
            }
        });
        // An empty paste box shows the clear button hidden and the combined label that pastes from
        // the clipboard. Text in the box switches to the recognize-only label.
        receiverCopyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    receiverClearPaste.setVisibility(View.GONE);
                    receiverOcrText.setBackground(getResources().getDrawable(R.drawable.bg_round_theme_d5d8dd_bg));
                    receiverOcrText.setText("\u7c98\u8d34\u5e76\u8bc6\u522b");
                } else {
                    receiverClearPaste.setVisibility(View.VISIBLE);
                    receiverOcrText.setBackground(getResources().getDrawable(R.drawable.bg_round_theme_bg));
                    receiverOcrText.setText("\u8bc6\u522b");
                }
            }
        });
    }

    /**
     * Reverse of expandSenderPanel. It runs only while the sender detail is hidden: it hides the
     * receiver panel, expands the sender detail and collapses the receiver into its one-line
     * summary.
     */
    private void showSenderDetail() {
        if (senderDetailLayout.getVisibility() == View.GONE) {
            senderArrow.setVisibility(View.GONE);
            receiverPanel.setVisibility(View.GONE);
            senderTopAddress.setVisibility(View.GONE);
            // The collapsed receiver row shows the chosen receiver address, or an order-type
            // prompt when none is chosen.
            String address = receiverSelectAddress.getText().toString().trim();
            if (!TextUtils.isEmpty(address)) {
                collapsedReceiverAddress.setVisibility(View.VISIBLE);
                collapsedReceiverAddress.setText(address);
            } else if (submitOrderType == 0) {
                collapsedReceiverAddress.setText("\u8bf7\u9009\u62e9\u6536\u4ef6\u5730\u5740");
            } else if (submitOrderType == 2) {
                collapsedReceiverAddress.setText("\u8bf7\u9009\u62e9\u5378\u8d27\u5730\u5740");
            }
            senderUserAddressView.setVisibility(View.VISIBLE);
            senderDetailLayout.setVisibility(View.VISIBLE);
            receiverTopContent.setVisibility(View.VISIBLE);
            senderTopLayout.setBackground(getResources().getDrawable(R.drawable.app_sender_top_bg_white_8));
            receiverTopContent.setBackground(getResources().getDrawable(R.drawable.app_receiver_top_bg_gray_8));
        }
    }

    /**
     * Grey unless the phone is filled, the address is filled, and either the name is filled or a
     * sex chip is selected. For example, phone and address filled, name empty, Mr selected:
     * incomplete equals addressEmpty, which is false, so the button is red. Remove the phone and
     * it turns grey whatever else is set.
     */
    private void refreshReceiverSubmitState() {
        boolean addressEmpty = TextUtils.isEmpty(receiverSelectAddress.getText().toString().trim());
        boolean incomplete = TextUtils.isEmpty(receiverNameEdit.getText().toString().trim()) && !receiverSexMr.isSelected()
                && !receiverSexMiss.isSelected() ? true : addressEmpty;
        if (!TextUtils.isEmpty(receiverPhoneEdit.getText().toString().trim()) ? incomplete : true) {
            receiverSubmitButton.setSolid(getResources().getColor(R.color.color_EBEBEB));
        } else {
            receiverSubmitButton.setSolid(getResources().getColor(R.color.app_main_color_red));
        }
    }

    /**
     * Same rule as refreshReceiverSubmitState, applied to the sender fields and button. The colour
     * is only a hint: submitSender runs its own checks and shows a toast.
     */
    private void refreshSenderSubmitState() {
        boolean addressEmpty = TextUtils.isEmpty(senderSelectAddress.getText().toString().trim());
        boolean incomplete = TextUtils.isEmpty(senderNameEdit.getText().toString().trim()) && !senderSexMr.isSelected()
                && !senderSexMiss.isSelected() ? true : addressEmpty;
        if (!TextUtils.isEmpty(senderPhoneEdit.getText().toString().trim()) ? incomplete : true) {
            senderSubmitButton.setSolid(getResources().getColor(R.color.color_EBEBEB));
        } else {
            senderSubmitButton.setSolid(getResources().getColor(R.color.app_main_color_red));
        }
    }

    /**
     * Slides the receiver panel vertically from the sender detail's height to the collapsed sender
     * top height, minus SignUtil.dp2px(106), over 200 ms.
     */
    private void animateSenderPanel() {
        // Before the first layout, getHeight() is 0. In that case the natural height from
        // measureView is used, so the animation still has a real start value.
        int from = senderDetailLayout.getHeight() == 0.0 ? measureView(senderDetailLayout)[1] : senderDetailLayout.getHeight();
        int[] topSize = measureView(senderTopLayout);
        int[] userAddressSize = measureView(senderUserAddressView);
        int to;
        // The end height comes from the measured top row minus the user-address row whenever the
        // top row has not been laid out, or the arrow is already gone. For example, a measured top
        // of 300 px with an address row of 80 px gives 220 px.
        if (senderTopLayout.getHeight() == 0.0) {
            to = topSize[1] - userAddressSize[1];
        } else if (senderArrow.getVisibility() != View.GONE) {
            to = senderTopLayout.getHeight();
        } else {
            to = topSize[1] - userAddressSize[1];
        }
        // Worked case: a detail 600 px tall and a laid-out top of 200 px, with the arrow visible,
        // animate translationY from 600 to 200 minus dp2px(106).
        ObjectAnimator animator = ObjectAnimator.ofFloat(receiverPanel, "translationY", new float[]{from, to - SignUtil.dp2px(106)});
        animator.setDuration(200L);
        // The panels are made visible at start so both can be seen during the slide. At the end
        // the sender detail is hidden, leaving only the receiver panel.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                receiverPanel.setVisibility(View.VISIBLE);
                senderDetailLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                receiverPanel.setVisibility(View.VISIBLE);
                senderDetailLayout.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    // optionally saves the sender to the address book before returning the result
    private void addToAddressBookThenSubmit() {
        try {
            String name = senderNameEdit.getText().toString().trim();
            String phone = senderPhoneEdit.getText().toString().trim();
            String floor = senderFloorEdit.getText().toString();
            // The selected state is toggled by tapping tv_sender_add in onClick; it is the only
            // switch for saving to the address book.
            if (senderAddButton.isSelected()) {
                if (!TextUtils.isEmpty(name)) {
                    loadingDialog.setMessage("\u6b63\u5728\u6dfb\u52a0\u5230\u5e38\u7528\u5730\u5740\uff0c\u8bf7\u7a0d\u540e...")
                            .show();
                    // The typed name, phone and floor are copied into senderAddress first, so the
                    // saved entry and the later result both carry the edited values.
                    senderAddress.name = name;
                    senderAddress.tel = phone;
                    senderAddress.door = floor;
                    senderAddress.adcode = senderAddress.adcode == null ? "" : senderAddress.adcode;
                    // The 13 values are positional: an empty first slot, user id, "1", address,
                    // door, name, tel, "lng,lat" (for example "116.4,39.9"), province, city,
                    // district, adcode, and "2". userInfo must already have arrived from
                    // GET_USER_INFO.
                    String[] params = new String[13];
                    params[0] = "";
                    params[1] = "" + userInfo.getId();
                    params[2] = "1";
                    params[3] = senderAddress.address;
                    params[4] = senderAddress.door;
                    params[5] = senderAddress.name;
                    params[6] = senderAddress.tel;
                    params[7] = senderAddress.lng + "," + senderAddress.lat;
                    params[8] = senderAddress.province;
                    params[9] = senderAddress.city;
                    params[10] = senderAddress.dist;
                    params[11] = senderAddress.adcode;
                    params[12] = "2";
                    // The request is asynchronous. The loading dialog stays up until
                    // requestSuccess or requestError for code 106 dismisses it, and both of those
                    // finish with returnAddressResult.
                    presenter.dispatchRequest(106, params);
                } else {
                    // Saving needs a name. The right button returns the user to the sender detail
                    // to type one; the left button gives up saving and returns the result.
                    final CommonDialog dialog = new CommonDialog(this).setTitle("\u8bbe\u7f6e\u9ed8\u8ba4\u5730\u5740\u63d0\u793a").setTitleSize(18)
                            .setTitleBold(true)
                            .setContent("\u8bf7\u586b\u5199\u59d3\u540d\uff0c\u624d\u80fd\u6dfb\u52a0\u5230\u9ed8\u8ba4\u5730\u5740")
                            .setContentSize(14).setLeftText("\u53d6\u6d88")
                            .setLeftColor(getResources().getColor(R.color.app_theme_gary_order))
                            .setLeftBorderColor(getResources().getColor(R.color.app_theme_gary_order))
                            .setLeftTextColor(getResources().getColor(R.color.black)).setRightText("\u786e\u5b9a")
                            .setRightColor(getResources().getColor(R.color.app_theme_btn_bg))
                            .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                            .setRightTextColor(getResources().getColor(R.color.white));
                    dialog.show();
                    dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onRightClick() {
                            dialog.dismiss();
                            showSenderDetail();
                        }

                        @Override
                        public void onLeftClick() {
                            dialog.dismiss();
                            returnAddressResult();
                        }

                        @Override
                        public void onCloseClick() {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                returnAddressResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnAddressResult();
        }
    }

    /**
     * Returns {width, height} from a fresh measure pass. Both specs are makeMeasureSpec(0, 0),
     * which is size 0 in UNSPECIFIED mode, so the view reports its natural size even before
     * layout.
     */
    private int[] measureView(View view) {
        int[] size = new int[2];
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();
        return size;
    }

    /**
     * Wires the sender side in the same way bindEditListeners wires the receiver side. The
     * collapsed receiver row is also bound here; in onClick it opens the receiver panel.
     */
    private void bindSenderListeners() {
        senderAddressBookLayout.setOnClickListener(this);
        senderTopLayout.setOnClickListener(this);
        senderUserAddressView.setOnClickListener(this);
        senderSelectAddress.setOnClickListener(this);
        senderSexMr.setOnClickListener(this);
        senderSexMiss.setOnClickListener(this);
        senderAddButton.setOnClickListener(this);
        senderClearAll.setOnClickListener(this);
        senderClearPaste.setOnClickListener(this);
        senderOcrText.setOnClickListener(this);
        senderImageOcr.setOnClickListener(this);
        senderCopyHelp.setOnClickListener(this);
        receiverTopContent.setOnClickListener(this);
        senderSubmitButton.setOnClickListener(this);
        senderSelectAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(13);
                }
            }
        });
        senderFloorEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(13);
                }
            }
        });
        senderNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(13);
                }
            }
        });
        senderPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    trimInputs(13);
                }
            }
        });
        senderPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSenderSubmitState();
            }
        });
        senderNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSenderSubmitState();
            }
        });
        senderCopyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    senderClearPaste.setVisibility(View.GONE);
                    senderOcrText.setBackground(getResources().getDrawable(R.drawable.bg_round_theme_d5d8dd_bg));
                    senderOcrText.setText("\u7c98\u8d34\u5e76\u8bc6\u522b");
                } else {
                    senderClearPaste.setVisibility(View.VISIBLE);
                    senderOcrText.setBackground(getResources().getDrawable(R.drawable.bg_round_theme_bg));
                    senderOcrText.setText("\u8bc6\u522b");
                }
            }
        });
    }

    /**
     * Validation runs in a fixed order and stops at the first failure with a toast: address,
     * coordinates, name or chip, then phone. After that, an incomplete receiver opens the receiver
     * panel instead of finishing.
     */
    private void submitSender() {
        if (TextUtils.isEmpty(senderSelectAddress.getText().toString().trim())) {
            if (submitOrderType == 0) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u5bc4\u4ef6\u5730\u5740\"");
            } else if (submitOrderType == 2) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u88c5\u8d27\u5730\u5740\"");
            }
            return;
        }
        // A null bean skips this check. A bean with latitude or longitude exactly 0.0 is rejected,
        // because a chosen point always carries both values.
        if (senderAddress != null && (senderAddress.lat == 0.0 || senderAddress.lng == 0.0)) {
            if (submitOrderType == 0) {
                ToastUtils.show("\u5bc4\u4ef6\u5730\u5740\u7ecf\u7eac\u9519\u8bef\"\u8bf7\u91cd\u65b0\u586b\u5199\u5bc4\u4ef6\u5730\u5740\"");
            } else if (submitOrderType == 2) {
                ToastUtils.show("\u88c5\u8d27\u5730\u5740\u7ecf\u7eac\u9519\u8bef\"\u8bf7\u91cd\u65b0\u586b\u5199\u5bc4\u4ef6\u5730\u5740\"");
            }
            return;
        }
        // An empty name is allowed when a sex chip is selected; returnAddressResult then stores
        // the chip's placeholder name.
        if (TextUtils.isEmpty(senderNameEdit.getText().toString().trim()) && !senderSexMr.isSelected() && !senderSexMiss.isSelected()) {
            if (submitOrderType == 0) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u5bc4\u4ef6\u4eba\u59d3\u540d\u548c\u9009\u62e9\u5148\u751f\u3001\u5973\u58eb\"");
            } else if (submitOrderType == 2) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u88c5\u8d27\u4eba\u59d3\u540d\u548c\u9009\u62e9\u5148\u751f\u3001\u5973\u58eb\"");
            }
            return;
        }
        if (TextUtils.isEmpty(senderPhoneEdit.getText().toString().trim())) {
            if (submitOrderType == 0) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u5bc4\u4ef6\u4eba\u624b\u673a\u53f7\"");
            } else if (submitOrderType == 2) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u88c5\u8d27\u4eba\u624b\u673a\u53f7\"");
            }
            return;
        }
        // The receiver is checked with the same rule as refreshReceiverSubmitState. When anything
        // is missing, the receiver panel is opened for the user rather than shown as a toast.
        boolean addressEmpty = TextUtils.isEmpty(receiverSelectAddress.getText().toString().trim());
        boolean incomplete = TextUtils.isEmpty(receiverNameEdit.getText().toString().trim()) && !receiverSexMr.isSelected()
                && !receiverSexMiss.isSelected() ? true : addressEmpty;
        if (!TextUtils.isEmpty(receiverPhoneEdit.getText().toString().trim()) ? incomplete : true) {
            expandSenderPanel();
        } else {
            addToAddressBookThenSubmit();
        }
    }

    /**
     * Mirror of submitSender with the receiver checked first. It then repaints the sender button
     * and, if the sender is incomplete, opens the sender detail instead of finishing.
     */
    private void submitReceiver() {
        if (TextUtils.isEmpty(receiverSelectAddress.getText().toString().trim())) {
            if (submitOrderType == 0) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u6536\u4ef6\u5730\u5740\"");
            } else if (submitOrderType == 2) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u5378\u8d27\u5730\u5740\"");
            }
            return;
        }
        if (receiverAddress != null && (receiverAddress.lat == 0.0 || receiverAddress.lng == 0.0)) {
            if (submitOrderType == 0) {
                ToastUtils.show("\u6536\u4ef6\u5730\u5740\u7ecf\u7eac\u9519\u8bef\"\u8bf7\u91cd\u65b0\u586b\u5199\u6536\u4ef6\u5730\u5740\"");
            } else if (submitOrderType == 2) {
                ToastUtils.show("\u6536\u4ef6\u5730\u5740\u7ecf\u7eac\u9519\u8bef\"\u8bf7\u91cd\u65b0\u586b\u5199\u5378\u8d27\u5730\u5740\"");
            }
            return;
        }
        if (TextUtils.isEmpty(receiverNameEdit.getText().toString().trim()) && !receiverSexMr.isSelected() && !receiverSexMiss.isSelected()) {
            if (submitOrderType == 0) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u6536\u4ef6\u4eba\u59d3\u540d\u548c\u9009\u62e9\u5148\u751f\u3001\u5973\u58eb\"");
            } else if (submitOrderType == 2) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u5378\u8d27\u4eba\u59d3\u540d\u548c\u9009\u62e9\u5148\u751f\u3001\u5973\u58eb\"");
            }
            return;
        }
        if (TextUtils.isEmpty(receiverPhoneEdit.getText().toString().trim())) {
            if (submitOrderType == 0) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u6536\u4ef6\u4eba\u624b\u673a\u53f7\"");
            } else if (submitOrderType == 2) {
                ToastUtils.show("\u8bf7\u586b\u5199\"\u5378\u8d27\u4eba\u624b\u673a\u53f7\"");
            }
            return;
        }
        // The rule matches refreshSenderSubmitState, expanded into steps: a missing address, or
        // both a missing name and no chip, makes the sender incomplete, and an empty phone forces
        // incomplete.
        boolean senderIncomplete = TextUtils.isEmpty(senderSelectAddress.getText().toString().trim());
        boolean senderNameEmpty = TextUtils.isEmpty(senderNameEdit.getText().toString().trim());
        boolean incomplete = true;
        if (senderNameEmpty && !senderSexMr.isSelected() && !senderSexMiss.isSelected()) {
            senderIncomplete = true;
        }
        if (!TextUtils.isEmpty(senderPhoneEdit.getText().toString().trim())) {
            incomplete = senderIncomplete;
        }
        if (incomplete) {
            senderSubmitButton.setSolid(getResources().getColor(R.color.color_EBEBEB));
        } else {
            senderSubmitButton.setSolid(getResources().getColor(R.color.app_main_color_red));
        }
        if (incomplete) {
            showSenderDetail();
        } else {
            addToAddressBookThenSubmit();
        }
    }

    /**
     * Sets titles, labels and hints for the order type. Only types 0 and 2 change anything; other
     * types keep the layout's defaults.
     */
    private void applyOrderTypeTexts() {
        if (submitOrderType == 0) {
            senderNameLabel.setText(getString(R.string.sender_input_name));
            senderTitle.setText(getString(R.string.sender_receiver_sender_title));
            senderTopAddress.setHint(getString(R.string.sender_receiver_sender_address));
            collapsedReceiverName.setText(getString(R.string.receiver_output_name));
            collapsedReceiverTitle.setText(getString(R.string.sender_receiver_receiver_title));
            collapsedReceiverAddress.setText(getString(R.string.sender_receiver_receiver_address));
            senderSelectAddress.setHint(getString(R.string.sender_select_address));
            receiverNameLabel.setText(getString(R.string.receiver_output_name));
            receiverTitle.setText(getString(R.string.sender_receiver_receiver_title));
            receiverSelectAddress.setHint(getString(R.string.receiver_select_address));
        } else if (submitOrderType == 2) {
            senderNameLabel.setText(getString(R.string.sender_input_tuck_name));
            senderTitle.setText(getString(R.string.sender_receiver_sender_tuck_title));
            senderTopAddress.setHint(getString(R.string.sender_receiver_sender_tuck_address));
            collapsedReceiverName.setText(getString(R.string.receiver_output_tuck_name));
            collapsedReceiverTitle.setText(getString(R.string.sender_receiver_receiver_tuck_title));
            collapsedReceiverAddress.setText(getString(R.string.sender_receiver_receiver_tuck_address));
            senderSelectAddress.setHint(getString(R.string.receiver_sender_select_tuck_address));
            receiverNameLabel.setText(getString(R.string.receiver_output_tuck_name));
            receiverTitle.setText(getString(R.string.sender_receiver_receiver_tuck_title));
            receiverSelectAddress.setHint(getString(R.string.receiver_select_tuck_address));
        }
    }

    /**
     * Copies senderAddress into the sender views, and shows the receiver address in the collapsed
     * receiver row. Both beans must be non-null, which initData ensures before calling.
     */
    private void fillSenderViews() {
        if (!TextUtils.isEmpty(receiverAddress.address)) {
            collapsedReceiverAddress.setVisibility(View.VISIBLE);
            collapsedReceiverAddress.setText(receiverAddress.address);
        }
        senderSelectAddress.setText(senderAddress.address);
        if (!TextUtils.isEmpty(senderAddress.door)) {
            senderFloorEdit.setText(senderAddress.door);
        }
        if (!TextUtils.isEmpty(senderAddress.name)) {
            // A stored name equal to one of the two placeholder names means no real name was
            // typed. Only the matching chip is selected, and the name box stays empty. This
            // reverses what returnAddressResult does.
            if (senderAddress.name.equals("\u5148\u751f")) {
                if (senderAddress.sex == 1) {
                    senderSexMr.setSelected(true);
                } else {
                    senderSexMr.setSelected(true);
                }
            } else if (senderAddress.name.equals("\u5973\u58eb")) {
                if (senderAddress.sex == 2) {
                    senderSexMiss.setSelected(true);
                } else {
                    senderSexMiss.setSelected(true);
                }
            } else {
                // For a real name, sex 1 or 2 picks the chip. Any other value, such as 0 after
                // initData resets it, is turned into 1 with the Mr chip selected.
                int sex = senderAddress.sex;
                if (sex == 1) {
                    senderSexMr.setSelected(true);
                    senderSexMiss.setSelected(false);
                } else if (sex == 2) {
                    senderSexMr.setSelected(false);
                    senderSexMiss.setSelected(true);
                } else {
                    senderAddress.sex = 1;
                    senderSexMr.setSelected(true);
                    senderSexMiss.setSelected(false);
                }
                senderNameEdit.setText(senderAddress.name);
            }
        } else if (!senderSexMr.isSelected() && !senderSexMiss.isSelected()) {
            senderSexMr.setSelected(true);
        }
        if (!TextUtils.isEmpty(senderAddress.tel)) {
            senderPhoneEdit.setText(senderAddress.tel);
        }
        // Clears the collapsed sender summary, since the full sender detail now holds the data.
        senderTopAddress.setText("");
    }

    /**
     * Empties every sender input, resets the chip to Mr and drops the bean. Later sender data then
     * comes from a new selection.
     */
    private void clearSenderInputs() {
        senderSelectAddress.setText("");
        senderFloorEdit.setText("");
        senderNameEdit.setText("");
        senderSexMr.setSelected(true);
        senderPhoneEdit.setText("");
        senderAddress = null;
        senderSubmitButton.setSolid(getResources().getColor(R.color.color_EBEBEB));
    }

    /**
     * Copies receiverAddress into the receiver views. It also shows the sender address in the
     * collapsed sender row, but only while the sender detail is hidden. Both beans and
     * receiverAddress.tel must be non-null.
     */
    private void fillReceiverViews() {
        if (!TextUtils.isEmpty(senderAddress.address) && senderDetailLayout.getVisibility() == View.GONE) {
            senderTopAddress.setVisibility(View.VISIBLE);
            senderTopAddress.setText(senderAddress.address);
        }
        // a phone stored as "main,branch" or "main;branch" is split into tel and branch_tel
        if (receiverAddress.tel.contains(",") || receiverAddress.tel.contains(";")) {
            String[] parts = new String[0];
            String tel = receiverAddress.tel;
            if (tel.contains(",")) {
                parts = tel.split(",");
            }
            // When both separators appear, the semicolon split runs last and wins. For example,
            // "111,222;33" becomes tel "111,222" and branch_tel "33".
            if (receiverAddress.tel.contains(";")) {
                parts = tel.split(";");
            }
            // A single piece leaves the fields unchanged. For example, "111," splits to just
            // "111", because String.split drops trailing empty strings.
            if (parts != null && parts.length > 1) {
                receiverAddress.tel = parts[0];
                receiverAddress.branch_tel = parts[1];
            }
        }
        // The extension box is always rewritten, so stale text from an earlier receiver does not
        // remain.
        if (!TextUtils.isEmpty(receiverAddress.branch_tel)) {
            receiverTelEdit.setText(receiverAddress.branch_tel);
        } else {
            receiverTelEdit.setText("");
        }
        receiverSelectAddress.setText(receiverAddress.address);
        if (!TextUtils.isEmpty(receiverAddress.door)) {
            receiverFloorEdit.setText(receiverAddress.door);
        }
        if (!TextUtils.isEmpty(receiverAddress.name)) {
            if (receiverAddress.name.equals("\u5148\u751f")) {
                if (receiverAddress.sex == 1) {
                    receiverSexMr.setSelected(true);
                } else {
                    receiverSexMr.setSelected(true);
                }
            } else if (receiverAddress.name.equals("\u5973\u58eb")) {
                if (receiverAddress.sex == 2) {
                    receiverSexMiss.setSelected(true);
                } else {
                    receiverSexMiss.setSelected(true);
                }
            } else {
                int sex = receiverAddress.sex;
                if (sex == 1) {
                    receiverSexMr.setSelected(true);
                    receiverSexMiss.setSelected(false);
                } else if (sex == 2) {
                    receiverSexMr.setSelected(false);
                    receiverSexMiss.setSelected(true);
                } else {
                    receiverAddress.sex = 1;
                    receiverSexMr.setSelected(true);
                    receiverSexMiss.setSelected(false);
                }
                receiverNameEdit.setText(receiverAddress.name);
            }
        } else if (!receiverSexMr.isSelected() && !receiverSexMiss.isSelected()) {
            receiverSexMr.setSelected(true);
        }
        if (!TextUtils.isEmpty(receiverAddress.tel)) {
            receiverPhoneEdit.setText(receiverAddress.tel);
        }
    }

    /**
     * Writes the edited fields back into both beans and finishes with RESULT_OK. Both beans must
     * be non-null here; a side emptied through clear-all reaches this point with a null bean.
     */
    private void returnAddressResult() {
        senderSelectAddress.getText().toString().trim();
        String senderName = senderNameEdit.getText().toString().trim();
        String senderPhone = senderPhoneEdit.getText().toString().trim();
        // An empty name is replaced by the chosen chip's placeholder name, with sex 1 for Mr and 2
        // for Miss. With a typed name, only sex is taken from the chips.
        if (TextUtils.isEmpty(senderName)) {
            if (senderSexMr.isSelected()) {
                senderAddress.name = "\u5148\u751f";
                senderAddress.sex = 1;
            }
            if (senderSexMiss.isSelected()) {
                senderAddress.name = "\u5973\u58eb";
                senderAddress.sex = 2;
            }
        } else {
            if (senderSexMr.isSelected()) {
                senderAddress.sex = 1;
            }
            if (senderSexMiss.isSelected()) {
                senderAddress.sex = 2;
            }
            senderAddress.name = senderName;
        }
        senderAddress.tel = senderPhone;
        senderAddress.door = senderFloorEdit.getText().toString();
        // The order item from the sender address book is forwarded only when one was returned.
        if (!TextUtils.isEmpty(carOrderItem)) {
            mIntent.putExtra("car_order_item_string", carOrderItem);
        }
        receiverSelectAddress.getText().toString().trim();
        String receiverName = receiverNameEdit.getText().toString().trim();
        String receiverPhone = receiverPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(receiverName)) {
            if (receiverSexMr.isSelected()) {
                receiverAddress.name = "\u5148\u751f";
                receiverAddress.sex = 1;
            }
            if (receiverSexMiss.isSelected()) {
                receiverAddress.name = "\u5973\u58eb";
                receiverAddress.sex = 2;
            }
        } else {
            if (receiverSexMr.isSelected()) {
                receiverAddress.sex = 1;
            }
            if (receiverSexMiss.isSelected()) {
                receiverAddress.sex = 2;
            }
            receiverAddress.name = receiverName;
        }
        receiverAddress.tel = receiverPhone;
        receiverAddress.door = receiverFloorEdit.getText().toString();
        // The extension box overwrites branch_tel only when it holds a non-empty, different value.
        // An empty box keeps a branch_tel split earlier from the phone.
        String branchTel = receiverTelEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(branchTel) && !branchTel.equals(receiverAddress.branch_tel)) {
            receiverAddress.branch_tel = branchTel;
        }
        // These extra names are the same ones initData reads back when carType is 3, so a caller
        // can pass a previous result back in to reopen both sides already filled.
        mIntent.putExtra("back_sender_address_data", JsonUtils.toJson(senderAddress));
        mIntent.putExtra("back_receiver_address_data", JsonUtils.toJson(receiverAddress));
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Receiver counterpart of clearSenderInputs; it also empties the extension box.
     */
    private void clearReceiverInputs() {
        receiverSelectAddress.setText("");
        receiverFloorEdit.setText("");
        receiverNameEdit.setText("");
        receiverSexMr.setSelected(true);
        receiverPhoneEdit.setText("");
        receiverTelEdit.setText("");
        receiverAddress = null;
        receiverSubmitButton.setSolid(getResources().getColor(R.color.color_EBEBEB));
    }

    /**
     * Sets the first button colours from the restored data. When opened for the receiver side (14)
     * with a complete sender, it also opens the receiver panel straight away.
     */
    private void refreshInitialState() {
        if (dataType == 13) {
            refreshSenderSubmitState();
        } else if (dataType == 14) {
            if (senderAddress != null) {
                boolean telEmpty = TextUtils.isEmpty(senderAddress.tel);
                // Sender completeness is judged from the bean, not the views. Address, tel, and a
                // name or a chip are required. For example, address and tel set with an empty name
                // but Mr selected count as complete.
                boolean incomplete = TextUtils.isEmpty(senderAddress.address) ? true : telEmpty;
                boolean nameIncomplete = TextUtils.isEmpty(senderAddress.name) && !senderSexMr.isSelected() && !senderSexMiss.isSelected() ? true
                        : incomplete;
                if (!TextUtils.isEmpty(senderAddress.tel) ? nameIncomplete : true) {
                    refreshSenderSubmitState();
                } else {
                    refreshSenderSubmitState();
                    refreshReceiverSubmitState();
                    expandSenderPanel();
                }
            } else {
                refreshSenderSubmitState();
            }
        }
    }

    /**
     * Called by the request helper when a request finishes. It does nothing before initData has
     * created the dialog.
     */
    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_sender_receiver;
    }

    /**
     * Opens the gallery for one image. The chosen file is uploaded with the stored token, and the
     * upload outcome arrives in update, where code 98 carries the uploaded URL and 97 an error.
     */
    public void getPhoto() {
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageEngine.create())
                .setCompressEngine(CompressEngineProvider.create()).setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onCancel() {}

            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                LocalMedia media = result.get(0);
                // The compressed copy is preferred when the compress engine produced one;
                // otherwise the original path is used.
                String path = media.isCompressed() ? media.getCompressPath() : media.getRealPath();
                if (qiniuToken != null && !TextUtils.isEmpty(qiniuToken.token)) {
                    loadingDialog.setMessage("\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e...").show();
                    presenter.dispatchRequest(96, "98", path, qiniuToken.token);
                } else {
                    ToastUtils.show(context, "\u4e0a\u4f20\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...");
                }
            }
        });
    }

    /**
     * Order matters. Texts are set for the order type before beans are filled. Both beans exist
     * before any fill method runs. Restore data for carType 3 overrides the plain address extra.
     * Button state is refreshed only after all views hold their data.
     */
    @Override
    protected void initData() {
        initToolbar();
        // User info is fetched only when logged in; it supplies the user id for the address-book
        // save in addToAddressBookThenSubmit.
        if (!TextUtils.isEmpty(LoginState.getToken())) {
            presenter.dispatchRequest(Config.GET_USER_INFO);
        }
        // Calling the focus callback by hand takes its else branch and sets firstFocusDone. The
        // next real focus gain then reads the clipboard, unless a result came back first.
        onWindowFocusChanged(true);
        loadingDialog = new LoadingDialog(this);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // 13 or 14 choose the side this screen was opened for; -1 means neither, and
        // refreshInitialState then does nothing.
        dataType = getIntent().getIntExtra("dataType", -1);
        mTitleName.setText(R.string.sender_receiver_title);
        mTitleName.setTextColor(getResources().getColor(R.color.white));
        addressDataJson = getIntent().getStringExtra("mailinginformtionAddressData");
        contactDataJson = getIntent().getStringExtra("mailinginformtionContactData");
        carType = getIntent().getIntExtra("type", -1);
        submitOrderType = getIntent().getIntExtra("submit_order_type", 0);
        applyOrderTypeTexts();
        // Both sides start as empty beans rather than null. Fill and return methods can
        // dereference them, and onKeyDown sees them as data to confirm discarding.
        senderAddress = new AddressDataBean();
        receiverAddress = new AddressDataBean();
        if (!TextUtils.isEmpty(addressDataJson)) {
            senderAddress = JsonUtils.fromJson(addressDataJson, AddressDataBean.class);
            // The sex is reset to 0 so fillSenderViews chooses the chip from the name. A
            // placeholder name selects its matching chip, and a real name defaults to Mr.
            senderAddress.sex = 0;
            fillSenderViews();
        }
        if (carType == 3) {
            backSenderAddressJson = getIntent().getStringExtra("back_sender_address_data");
            backReceiverAddressJson = getIntent().getStringExtra("back_receiver_address_data");
            if (!TextUtils.isEmpty(backSenderAddressJson)) {
                senderAddress = JsonUtils.fromJson(backSenderAddressJson, AddressDataBean.class);
                fillSenderViews();
            }
            if (!TextUtils.isEmpty(backReceiverAddressJson)) {
                receiverAddress = JsonUtils.fromJson(backReceiverAddressJson, AddressDataBean.class);
                fillReceiverViews();
                // Also writes the address into the collapsed receiver row, which fillReceiverViews
                // does not set.
                collapsedReceiverAddress.setText(receiverAddress.address);
            }
        }
        refreshInitialState();
        // Request 95 fetches the upload token; requestSuccess stores it in qiniuToken, and both
        // image paths wait for it.
        presenter.dispatchRequest(95);
    }

    @Override
    protected HttpHelper initHttp() {
        // Network requests go through ApiRequestPresenter, with this activity passed as both
        // arguments; results come back through the callbacks below.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        // The toolbar navigation click goes through onClick like every other registered view.
        mRightName.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(this);
        bindSenderListeners();
        bindEditListeners();
    }

    /**
     * Registers for EventBus, styles the toolbar and status bar, and looks up every view. It must
     * run before initData and initListener, which use these fields.
     */
    @Override
    protected void initView() {
        context = this;
        EventBus.getInstance().register(this);
        activityHelper = new ActivityHelper(this);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        mToolbar.setBackground(getResources().getDrawable(R.drawable.app_theme_bg_top_nav_gradient));
        Window window = getWindow();
        View decorView = window.getDecorView();
        // The window insets returned are the ones the decor view applied, rebuilt from its own
        // four system-window values, so the decor keeps the insets it was given.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            @TargetApi(20)
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                WindowInsets applied = view.onApplyWindowInsets(insets);
                return applied.replaceSystemWindowInsets(applied.getSystemWindowInsetLeft(),
                        applied.getSystemWindowInsetTop(), applied.getSystemWindowInsetRight(),
                        applied.getSystemWindowInsetBottom());
            }
        });
        StatusBarUtils.setupDecorView(decorView);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.app_theme_s_bg));
        // 0 clears all system UI visibility flags, leaving the status and navigation bars in their
        // default visible state.
        decorView.setSystemUiVisibility(0);
        mTitleName = (TextView) findView(R.id.head_title_name);
        mRightName = (TextView) findView(R.id.head_title_right_name);
        senderPanel = (RelativeLayout) findView(R.id.rl_sender);
        senderTopLayout = (RelativeLayout) findView(R.id.ll_sender_top);
        senderNameLabel = (TextView) findView(R.id.tv_sender_name);
        senderTitle = (TextView) findView(R.id.tv_sender_title);
        senderTopAddress = (TextView) findView(R.id.tv_sender_top_address);
        senderUserAddressView = (SuperTextView) findView(R.id.sv_sender_user_address);
        senderArrow = (ImageView) findView(R.id.iv_sender_arrow);
        senderDetailLayout = (LinearLayout) findView(R.id.ll_sender_address_detail);
        senderSelectAddress = (TextView) findView(R.id.tv_select_sender_address);
        senderFloorEdit = (EditText) findView(R.id.et_sender_address_floor);
        senderAddressBookLayout = (LinearLayout) findView(R.id.ll_sender_address_book);
        senderNameEdit = (EditText) findView(R.id.et_sender_address_name);
        senderSexMr = (TextView) findView(R.id.tv_sender_sex_mr);
        senderSexMiss = (TextView) findView(R.id.tv_sender_sex_miss);
        senderPhoneEdit = (EditText) findView(R.id.et_sender_address_phone);
        senderClearContainer = (RelativeLayout) findViewById(R.id.ll_sender_add_clear_content);
        senderClearAll = (TextView) findViewById(R.id.tv_sender_clear_all);
        senderCopyHelp = (ImageView) findViewById(R.id.iv_sender_copy_help);
        senderClearPaste = (TextView) findView(R.id.tv_sender_clear_paste);
        senderCopyEdit = (EditText) findView(R.id.et_sender_copy_address);
        senderOcrText = (TextView) findView(R.id.tv_sender_ocr_text);
        senderImageOcr = (TextView) findView(R.id.ll_sender_img_ocr);
        senderAddButton = (TextView) findView(R.id.tv_sender_add);
        senderSubmitButton = (SuperTextView) findViewById(R.id.sp_sender_submit_btn);
        receiverTopContent = (LinearLayout) findViewById(R.id.ll_sender_receiver_top_content);
        collapsedReceiverAddress = (TextView) findViewById(R.id.tv_sender_receiver_top_address);
        collapsedReceiverName = (TextView) findView(R.id.tv_sender_receiver_name);
        collapsedReceiverTitle = (TextView) findView(R.id.tv_sender_receiver_top_title);
        receiverPanel = (RelativeLayout) findView(R.id.rl_receiver);
        receiverTopLayout = (RelativeLayout) findView(R.id.ll_receiver_top);
        receiverNameLabel = (TextView) findView(R.id.tv_receiver_name);
        receiverTitle = (TextView) findView(R.id.tv_receiver_title);
        receiverUserAddressView = (SuperTextView) findView(R.id.sv_receiver_user_address);
        receiverDetailLayout = (LinearLayout) findView(R.id.ll_receiver_address_detail);
        receiverSelectAddress = (TextView) findView(R.id.tv_select_receiver_address);
        receiverFloorEdit = (EditText) findView(R.id.et_receiver_address_floor);
        receiverAddressBookLayout = (LinearLayout) findView(R.id.ll_receiver_address_book);
        receiverNameEdit = (EditText) findView(R.id.et_receiver_address_name);
        receiverSexMr = (TextView) findView(R.id.tv_receiver_sex_mr);
        receiverSexMiss = (TextView) findView(R.id.tv_receiver_sex_miss);
        receiverPhoneEdit = (EditText) findView(R.id.et_receiver_address_phone);
        receiverTelEdit = (EditText) findView(R.id.et_receiver_tel);
        receiverClearContainer = (RelativeLayout) findViewById(R.id.ll_receiver_add_clear_content);
        receiverClearAll = (TextView) findViewById(R.id.tv_receiver_clear_all);
        receiverCopyHelp = (ImageView) findViewById(R.id.iv_receiver_copy_help);
        receiverCopyEdit = (EditText) findView(R.id.et_receiver_copy_address);
        receiverOcrText = (TextView) findView(R.id.tv_receiver_ocr_text);
        receiverImageOcr = (TextView) findView(R.id.ll_receiver_img_ocr);
        receiverClearPaste = (TextView) findView(R.id.tv_receiver_clear_paste);
        receiverSubmitButton = (SuperTextView) findViewById(R.id.sp_receiver_submit_btn);
        findView(R.id.tv_receiver_ocr_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = senderCopyEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    readClipboard(true);
                } else {
                    recognizeAddress(text, false);
                    loadingDialog.setMessage("\u6b63\u5728\u8bc6\u522b").show();
                }
            }
        });
    }

    @Override
    public void loading(int i) {}

    /**
     * Fills senderAddress from a recognition result, writes name, phone and detail into the views,
     * then opens SelectCityActivity with request 20 so the user can confirm a point on the map.
     * The confirmed point returns through onActivityResult case 20.
     */
    void applySenderRecognition(Recognize recognize) {
        if (recognize == null) {
            return;
        }
        if (senderAddress == null) {
            senderAddress = new AddressDataBean();
        }
        String prefix = "";
        if (!TextUtils.isEmpty(recognize.getAdcode())) {
            senderAddress.adcode = recognize.getAdcode();
        } else {
            senderAddress.adcode = "";
        }
        if (!TextUtils.isEmpty(recognize.getCity())) {
            senderAddress.city = recognize.getCity();
        }
        // getAddress is overwritten a few lines below by getDetail, or by an empty string when
        // there is no detail. It only survives as the "qcr_address" extra.
        if (!TextUtils.isEmpty(recognize.getAddress())) {
            senderAddress.address = recognize.getAddress();
        }
        if (!TextUtils.isEmpty(recognize.getName())) {
            senderAddress.name = recognize.getName();
        } else {
            // With no recognized name, the sex-1 placeholder name is stored. The name box is then
            // filled with that placeholder text.
            senderAddress.name = "\u5148\u751f";
        }
        if (!TextUtils.isEmpty(recognize.getMobile())) {
            senderAddress.tel = recognize.getMobile();
        }
        if (!TextUtils.isEmpty(recognize.getDetail())) {
            senderAddress.address = recognize.getDetail();
        } else {
            senderAddress.address = "";
        }
        if (!TextUtils.isEmpty(recognize.getProvince())) {
            senderAddress.province = recognize.getProvince();
        }
        if (!TextUtils.isEmpty(recognize.getDistrict())) {
            senderAddress.dist = recognize.getDistrict();
        }
        String location = recognize.getLocation();
        if (!TextUtils.isEmpty(location)) {
            // location is "lng,lat"; only used when the recognized city is the selected city
            String[] lngLat = location.split(",");
            try {
                // The selected city is the intent's "city" extra, or the "select_city" preference
                // when that extra is empty. For example, location "120.1,30.2" with a matching
                // city gives lng 120.1 and lat 30.2; any other city uses the device's last
                // location instead.
                String cityExtra = getIntent().getStringExtra("city");
                String selectedCity = TextUtils.isEmpty(cityExtra) ? (String) PreferenceHelper.get("select_city", "") : cityExtra;
                if (senderAddress.city != null && senderAddress.city.equals(selectedCity)) {
                    senderAddress.lat = Double.parseDouble(lngLat[1]);
                    senderAddress.lng = Double.parseDouble(lngLat[0]);
                } else {
                    AMapLocation aMapLocation = SampleApplicationLike.aMapLocation;
                    if (aMapLocation != null) {
                        senderAddress.lat = aMapLocation.getLatitude();
                        senderAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
                    }
                }
            } catch (Exception e) {
                AMapLocation aMapLocation = SampleApplicationLike.aMapLocation;
                if (aMapLocation != null) {
                    senderAddress.lat = aMapLocation.getLatitude();
                    senderAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
                }
            }
        } else {
            AMapLocation aMapLocation = SampleApplicationLike.aMapLocation;
            if (aMapLocation != null) {
                senderAddress.lat = aMapLocation.getLatitude();
                senderAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
            }
        }
        if (!TextUtils.isEmpty(senderAddress.name)) {
            senderNameEdit.setText(senderAddress.name);
        }
        if (!TextUtils.isEmpty(senderAddress.tel)) {
            senderPhoneEdit.setText(senderAddress.tel);
        }
        // With detail text, the floor box gets it and the map search uses district plus detail.
        // For example, district "D" and detail "Road 5" search for "DRoad 5".
        if (!TextUtils.isEmpty(senderAddress.address)) {
            senderFloorEdit.setText(senderAddress.address);
            mIntent.setClass(this, SelectCityActivity.class);
            mIntent.putExtra("type", dataType);
            mIntent.putExtra("car_type", carType);
            if (!TextUtils.isEmpty(senderAddress.dist)) {
                prefix = "" + senderAddress.dist;
            }
            String searchAddress = !TextUtils.isEmpty(senderAddress.address) ? prefix + senderAddress.address : prefix;
            mIntent.putExtra("address", searchAddress);
            if (TextUtils.isEmpty(senderAddress.city)) {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            } else {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            }
            if (!TextUtils.isEmpty(senderAddress.dist)) {
                mIntent.putExtra("qcr_dist", senderAddress.dist);
            }
            if (!TextUtils.isEmpty(senderAddress.adcode)) {
                mIntent.putExtra("qcr_adcode", senderAddress.adcode);
            }
            if (!TextUtils.isEmpty(recognize.getAddress())) {
                mIntent.putExtra("qcr_address", recognize.getAddress());
            }
            mIntent.putExtra("lat", senderAddress.lat);
            mIntent.putExtra("lng", senderAddress.lng);
            startActivityForResult(mIntent, 20);
        } else {
            // Without detail, the floor box shows city plus district, and the search text uses the
            // city plus the bean's district field.
            String cityPrefix;
            if (!TextUtils.isEmpty(senderAddress.city)) {
                cityPrefix = "" + senderAddress.city;
            } else {
                cityPrefix = "";
            }
            String searchAddress = !TextUtils.isEmpty(senderAddress.district) ? cityPrefix + senderAddress.district : cityPrefix;
            String city = senderAddress.city;
            String dist = senderAddress.dist;
            String address = senderAddress.address;
            senderFloorEdit.setText((city == null ? "" : city) + (dist == null ? "" : dist) + (address != null ? address : prefix));
            mIntent.setClass(this, SelectCityActivity.class);
            mIntent.putExtra("type", dataType);
            mIntent.putExtra("car_type", carType);
            mIntent.putExtra("address", searchAddress);
            if (TextUtils.isEmpty(senderAddress.city)) {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            } else {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            }
            mIntent.putExtra("lat", senderAddress.lat);
            mIntent.putExtra("lng", senderAddress.lng);
            startActivityForResult(mIntent, 20);
        }
    }

    /**
     * Receiver mirror of applySenderRecognition. It fills receiverAddress the same way and opens
     * SelectCityActivity with request 178, so the confirmed point returns through onActivityResult
     * case 178.
     */
    void applyReceiverRecognition(Recognize recognize) {
        if (recognize == null) {
            return;
        }
        if (receiverAddress == null) {
            receiverAddress = new AddressDataBean();
        }
        String prefix = "";
        if (!TextUtils.isEmpty(recognize.getAdcode())) {
            receiverAddress.adcode = recognize.getAdcode();
        } else {
            receiverAddress.adcode = "";
        }
        if (!TextUtils.isEmpty(recognize.getCity())) {
            receiverAddress.city = recognize.getCity();
        }
        if (!TextUtils.isEmpty(recognize.getAddress())) {
            receiverAddress.address = recognize.getAddress();
        }
        if (!TextUtils.isEmpty(recognize.getName())) {
            receiverAddress.name = recognize.getName();
        } else {
            receiverAddress.name = "\u5148\u751f";
        }
        if (!TextUtils.isEmpty(recognize.getMobile())) {
            receiverAddress.tel = recognize.getMobile();
        }
        if (!TextUtils.isEmpty(recognize.getDetail())) {
            receiverAddress.address = recognize.getDetail();
        } else {
            receiverAddress.address = "";
        }
        if (!TextUtils.isEmpty(recognize.getProvince())) {
            receiverAddress.province = recognize.getProvince();
        }
        if (!TextUtils.isEmpty(recognize.getDistrict())) {
            receiverAddress.dist = recognize.getDistrict();
        }
        String location = recognize.getLocation();
        if (!TextUtils.isEmpty(location)) {
            // location is "lng,lat"; only used when the recognized city is the selected city
            String[] lngLat = location.split(",");
            try {
                // Same city test as the sender path: the recognized coordinates are kept only when
                // the recognized city equals the selected city, otherwise the device location is
                // used.
                String cityExtra = getIntent().getStringExtra("city");
                String selectedCity = TextUtils.isEmpty(cityExtra) ? (String) PreferenceHelper.get("select_city", "") : cityExtra;
                if (receiverAddress.city != null && receiverAddress.city.equals(selectedCity)) {
                    receiverAddress.lat = Double.parseDouble(lngLat[1]);
                    receiverAddress.lng = Double.parseDouble(lngLat[0]);
                } else {
                    AMapLocation aMapLocation = SampleApplicationLike.aMapLocation;
                    if (aMapLocation != null) {
                        receiverAddress.lat = aMapLocation.getLatitude();
                        receiverAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
                    }
                }
            } catch (Exception e) {
                AMapLocation aMapLocation = SampleApplicationLike.aMapLocation;
                if (aMapLocation != null) {
                    receiverAddress.lat = aMapLocation.getLatitude();
                    receiverAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
                }
            }
        } else {
            AMapLocation aMapLocation = SampleApplicationLike.aMapLocation;
            if (aMapLocation != null) {
                receiverAddress.lat = aMapLocation.getLatitude();
                receiverAddress.lng = SampleApplicationLike.aMapLocation.getLongitude();
            }
        }
        if (!TextUtils.isEmpty(receiverAddress.name)) {
            receiverNameEdit.setText(receiverAddress.name);
        }
        if (!TextUtils.isEmpty(receiverAddress.tel)) {
            receiverPhoneEdit.setText(receiverAddress.tel);
        }
        // With detail text, the receiver floor box gets it and the map search is district plus
        // detail.
        if (!TextUtils.isEmpty(receiverAddress.address)) {
            receiverFloorEdit.setText(receiverAddress.address);
            mIntent.setClass(this, SelectCityActivity.class);
            mIntent.putExtra("type", dataType);
            mIntent.putExtra("car_type", carType);
            if (!TextUtils.isEmpty(receiverAddress.dist)) {
                prefix = "" + receiverAddress.dist;
            }
            String searchAddress = !TextUtils.isEmpty(receiverAddress.address) ? prefix + receiverAddress.address : prefix;
            mIntent.putExtra("address", searchAddress);
            if (TextUtils.isEmpty(receiverAddress.city)) {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            } else {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            }
            if (!TextUtils.isEmpty(receiverAddress.dist)) {
                mIntent.putExtra("qcr_dist", receiverAddress.dist);
            }
            if (!TextUtils.isEmpty(receiverAddress.adcode)) {
                mIntent.putExtra("qcr_adcode", receiverAddress.adcode);
            }
            if (!TextUtils.isEmpty(recognize.getAddress())) {
                mIntent.putExtra("qcr_address", recognize.getAddress());
            }
            mIntent.putExtra("lat", receiverAddress.lat);
            mIntent.putExtra("lng", receiverAddress.lng);
            startActivityForResult(mIntent, 178);
        } else {
            // Without detail, the receiver floor box shows city plus district, and the search text
            // is the city plus the bean's district field.
            String cityPrefix;
            if (!TextUtils.isEmpty(receiverAddress.city)) {
                cityPrefix = "" + receiverAddress.city;
            } else {
                cityPrefix = "";
            }
            String searchAddress = !TextUtils.isEmpty(receiverAddress.district) ? cityPrefix + receiverAddress.district : cityPrefix;
            String city = receiverAddress.city;
            String dist = receiverAddress.dist;
            String address = receiverAddress.address;
            receiverFloorEdit.setText((city == null ? "" : city) + (dist == null ? "" : dist) + (address != null ? address : prefix));
            mIntent.setClass(this, SelectCityActivity.class);
            mIntent.putExtra("type", dataType);
            mIntent.putExtra("car_type", carType);
            mIntent.putExtra("address", searchAddress);
            if (TextUtils.isEmpty(receiverAddress.city)) {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            } else {
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
            }
            mIntent.putExtra("lat", receiverAddress.lat);
            mIntent.putExtra("lng", receiverAddress.lng);
            startActivityForResult(mIntent, 178);
        }
    }

    /**
     * With carType 3, leaving means submitting: the data is returned, after the optional
     * address-book save. Otherwise the user must confirm discarding, and confirming posts event
     * 182 and closes.
     */
    public void onBackConfirm() {
        if (carType == 3) {
            addToAddressBookThenSubmit();
        } else {
            AlertDialogBuilder.with(this)
                    .setMessage("\u73b0\u5728\u8fd4\u56de\u8d44\u6599\u5c06\u88ab\u6e05\u7a7a\uff0c\u786e\u5b9a\u8fd4\u56de\u5417\uff1f")
                    .setOnConfirmListener(view -> exitAfterConfirm(view)).showAt(findView(R.id.ll_sender_receiver_activity));
        }
    }

    /**
     * Dispatches child results by request code: 19 and 21 are contacts, 20 and 178 are map
     * selections, 179 and 180 are address-book entries, and cameraRequestCode is a photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set even for cancelled results, so the focus gain on returning never re-offers the
        // clipboard.
        resumedFromResult = true;
        // -1 is Activity.RESULT_OK; anything else, including a cancel, leaves the fields
        // untouched.
        if (resultCode != -1) {
            return;
        }
        // The captured file is passed to PhotoFileUtils before upload. The same token check as
        // getPhoto applies.
        if (requestCode == cameraRequestCode) {
            PhotoFileUtils.handleCapturedPhoto(photoFile.getAbsolutePath());
            if (qiniuToken != null && !TextUtils.isEmpty(qiniuToken.token)) {
                loadingDialog.setMessage("\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e...").show();
                presenter.dispatchRequest(96, "98", photoFile.getAbsolutePath(), qiniuToken.token);
            } else {
                ToastUtils.show(this, "\u4e0a\u4f20\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...");
            }
            return;
        }
        switch (requestCode) {
            // A picked sender contact replaces name and phone and selects Mr. A null contact name
            // becomes an empty string.
            case 19: {
                senderContact = JsonUtils.fromJson(data.getStringExtra("selectContact"), ContactsListBean.class);
                if (TextUtils.isEmpty(senderContact.name)) {
                    senderContact.name = "";
                }
                String name = senderContact.name;
                if (name == null) {
                    name = "";
                }
                if (senderAddress == null) {
                    senderAddress = new AddressDataBean();
                }
                senderAddress.name = name;
                senderAddress.tel = senderContact.phone != null ? senderContact.phone : "";
                senderNameEdit.setText(name);
                senderPhoneEdit.setText(senderAddress.tel);
                senderSexMr.setSelected(true);
                senderSexMiss.setSelected(false);
                refreshSenderSubmitState();
                break;
            }
            // A map selection replaces the whole sender bean. Rejected characters are stripped
            // from address, city and name before anything is shown.
            case 20: {
                senderAddressJson = data.getStringExtra("mailingAddressData");
                senderAddress = JsonUtils.fromJson(senderAddressJson, AddressDataBean.class);
                if (!TextUtils.isEmpty(senderAddress.address) && StringUtils.hasInvalidChars(senderAddress.address)) {
                    senderAddress.address = StringUtils.replaceInvalidChars(senderAddress.address, "");
                }
                if (!TextUtils.isEmpty(senderAddress.city) && StringUtils.hasInvalidChars(senderAddress.city)) {
                    senderAddress.city = StringUtils.replaceInvalidChars(senderAddress.city, "");
                }
                if (!TextUtils.isEmpty(senderAddress.name) && StringUtils.hasInvalidChars(senderAddress.name)) {
                    senderAddress.name = StringUtils.replaceInvalidChars(senderAddress.name, "");
                }
                // A contact chosen earlier takes priority over the name and phone that came with
                // the map point.
                if (senderContact != null) {
                    if (TextUtils.isEmpty(senderContact.name)) {
                        senderContact.name = "";
                    }
                    String name = senderContact.name != null ? senderContact.name : "";
                    senderAddress.name = name;
                    senderAddress.tel = senderContact.phone;
                    senderNameEdit.setText(name);
                    senderPhoneEdit.setText(senderAddress.tel);
                    senderSexMr.setSelected(true);
                    senderSexMiss.setSelected(false);
                }
                // When the result's "type" extra is 58, door, name and phone from the returned
                // bean are copied into the inputs.
                if (data.getIntExtra("type", -1) == 58) {
                    if (!TextUtils.isEmpty(senderAddress.door)) {
                        senderFloorEdit.setText(senderAddress.door);
                    }
                    if (!TextUtils.isEmpty(senderAddress.name)) {
                        senderNameEdit.setText(senderAddress.name);
                    }
                    senderPhoneEdit.setText(senderAddress.tel);
                }
                senderSelectAddress.setText(senderAddress.address);
                // For carType 5, an address without "-" is shown as city, " - ", then address. For
                // example, city "C" and address "Road 5" show "C - Road 5"; an address already
                // containing "-" is shown as is.
                if (carType == 5 && !senderAddress.address.contains("-")) {
                    senderSelectAddress.setText(senderAddress.city + " - " + senderAddress.address);
                }
                refreshSenderSubmitState();
                break;
            }
            // Receiver counterpart of case 19.
            case 21: {
                receiverContact = JsonUtils.fromJson(data.getStringExtra("selectContact"), ContactsListBean.class);
                if (TextUtils.isEmpty(receiverContact.name)) {
                    receiverContact.name = "";
                }
                String name = receiverContact.name;
                if (name == null) {
                    name = "";
                }
                if (receiverAddress == null) {
                    receiverAddress = new AddressDataBean();
                }
                receiverAddress.name = name;
                receiverAddress.tel = receiverContact.phone != null ? receiverContact.phone : "";
                receiverNameEdit.setText(name);
                receiverPhoneEdit.setText(receiverAddress.tel);
                receiverSexMr.setSelected(true);
                receiverSexMiss.setSelected(false);
                refreshReceiverSubmitState();
                break;
            }
            // Receiver counterpart of case 20, including the sanitising, the contact override and
            // the type 58 copy.
            case 178: {
                receiverAddressJson = data.getStringExtra("mailingAddressData");
                receiverAddress = JsonUtils.fromJson(receiverAddressJson, AddressDataBean.class);
                if (!TextUtils.isEmpty(receiverAddress.address) && StringUtils.hasInvalidChars(receiverAddress.address)) {
                    receiverAddress.address = StringUtils.replaceInvalidChars(receiverAddress.address, "");
                }
                if (!TextUtils.isEmpty(receiverAddress.city) && StringUtils.hasInvalidChars(receiverAddress.city)) {
                    receiverAddress.city = StringUtils.replaceInvalidChars(receiverAddress.city, "");
                }
                if (!TextUtils.isEmpty(receiverAddress.name) && StringUtils.hasInvalidChars(receiverAddress.name)) {
                    receiverAddress.name = StringUtils.replaceInvalidChars(receiverAddress.name, "");
                }
                if (receiverContact != null) {
                    if (TextUtils.isEmpty(receiverContact.name)) {
                        receiverContact.name = "";
                    }
                    String name = receiverContact.name != null ? receiverContact.name : "";
                    receiverAddress.name = name;
                    receiverAddress.tel = receiverContact.phone;
                    receiverNameEdit.setText(name);
                    receiverPhoneEdit.setText(receiverAddress.tel);
                    receiverSexMr.setSelected(true);
                    receiverSexMiss.setSelected(false);
                }
                if (data.getIntExtra("type", -1) == 58) {
                    if (!TextUtils.isEmpty(receiverAddress.door)) {
                        receiverFloorEdit.setText(receiverAddress.door);
                    }
                    if (!TextUtils.isEmpty(receiverAddress.name)) {
                        receiverNameEdit.setText(receiverAddress.name);
                    }
                    receiverPhoneEdit.setText(receiverAddress.tel);
                }
                receiverSelectAddress.setText(receiverAddress.address);
                if (carType == 5 && !receiverAddress.address.contains("-")) {
                    receiverSelectAddress.setText(receiverAddress.city + " - " + receiverAddress.address);
                }
                refreshReceiverSubmitState();
                break;
            }
            // An address-book entry replaces the sender bean, and Mr is selected. A missing bean
            // leaves the fields as they were but still recolours the button.
            case 179: {
                carOrderItem = data.getStringExtra("car_order_item_string");
                AddressDataBean bean = JsonUtils.fromJson(data.getStringExtra("mailinginformtionAddressData"),
                        AddressDataBean.class);
                if (bean != null) {
                    senderAddress = bean;
                    senderSelectAddress.setText(bean.address);
                    senderFloorEdit.setText(senderAddress.door);
                    if (!TextUtils.isEmpty(senderAddress.name)) {
                        senderNameEdit.setText(senderAddress.name);
                    }
                    senderPhoneEdit.setText(senderAddress.tel);
                    senderSexMr.setSelected(true);
                    senderSexMiss.setSelected(false);
                }
                refreshSenderSubmitState();
                break;
            }
            // An address-book entry replaces the receiver bean. A phone with "," or ";" is split
            // as in fillReceiverViews, for example "111;22" into phone "111" and extension "22".
            case 180: {
                AddressDataBean bean = JsonUtils.fromJson(data.getStringExtra("mailinginformtionAddressData"),
                        AddressDataBean.class);
                if (bean != null) {
                    receiverAddress = bean;
                    receiverSelectAddress.setText(bean.address);
                    receiverFloorEdit.setText(receiverAddress.door);
                    if (!TextUtils.isEmpty(receiverAddress.name)) {
                        receiverNameEdit.setText(receiverAddress.name);
                    }
                    if (!TextUtils.isEmpty(receiverAddress.tel)) {
                        if (receiverAddress.tel.contains(",") || receiverAddress.tel.contains(";")) {
                            String[] parts = new String[0];
                            String tel = receiverAddress.tel;
                            if (tel.contains(",")) {
                                parts = tel.split(",");
                            }
                            if (receiverAddress.tel.contains(";")) {
                                parts = tel.split(";");
                            }
                            if (parts != null && parts.length > 1) {
                                receiverAddress.tel = parts[0];
                                receiverAddress.branch_tel = parts[1];
                            }
                        }
                        // With a phone that has no separator, branch_tel keeps whatever the
                        // returned entry carried.
                        receiverTelEdit.setText(receiverAddress.branch_tel);
                    } else if (!TextUtils.isEmpty(receiverAddress.branch_tel)) {
                        receiverTelEdit.setText(receiverAddress.branch_tel);
                    } else {
                        receiverTelEdit.setText("");
                    }
                    receiverPhoneEdit.setText(receiverAddress.tel);
                    receiverSexMr.setSelected(true);
                    receiverSexMiss.setSelected(false);
                }
                refreshReceiverSubmitState();
                break;
            }
            default:
                break;
        }
    }

    /**
     * All view clicks registered with this activity land here; a click on a registered view
     * without a matching case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // -1 is View.NO_ID, so a click from a registered view without an id asks to leave.
            case -1:
                onBackConfirm();
                break;
            case R.id.iv_receiver_copy_help:
                openPriceDescription();
                break;
            case R.id.iv_sender_copy_help:
                openPriceDescription();
                break;
            case R.id.ll_receiver_address_book:
                // The contact picker opens only when ContactPermission reports it may; otherwise
                // nothing starts.
                if (ContactPermission.showContactPermissionDialog(this)) {
                    mIntent.setClass(this, ContactsActivity.class);
                    startActivityForResult(mIntent, 21);
                }
                break;
            // recognizeTarget is set before the picker opens, because the later TEXT_OCR response
            // uses it to decide which side to fill.
            case R.id.ll_receiver_img_ocr:
                recognizeTarget = 2;
                if (PermissionUtils.checkPermissions(this) && StoragePermissionHelper.showPermissionDialog(this)) {
                    getPhoto();
                }
                break;
            case R.id.ll_receiver_top:
                expandSenderPanel();
                break;
            case R.id.ll_sender_address_book:
                if (ContactPermission.showContactPermissionDialog(this)) {
                    mIntent.setClass(this, ContactsActivity.class);
                    startActivityForResult(mIntent, 19);
                }
                break;
            case R.id.ll_sender_img_ocr:
                recognizeTarget = 1;
                if (PermissionUtils.checkPermissions(this) && StoragePermissionHelper.showPermissionDialog(this)) {
                    getPhoto();
                }
                break;
            case R.id.ll_sender_receiver_top_content:
                expandSenderPanel();
                break;
            case R.id.ll_sender_top:
                showSenderDetail();
                break;
            case R.id.sp_receiver_submit_btn:
                submitReceiver();
                break;
            case R.id.sp_sender_submit_btn:
                submitSender();
                break;
            // The address book is opened with dataType 14 and index 3 for the receiver, and 13 and
            // 1 for the sender, and returns through 180 and 179 respectively.
            case R.id.sv_receiver_user_address:
                mIntent.setClass(this, AddressBooksActivity.class);
                mIntent.putExtra("dataType", 14);
                mIntent.putExtra("index", 3);
                startActivityForResult(mIntent, 180);
                break;
            case R.id.sv_sender_user_address:
                mIntent.setClass(this, AddressBooksActivity.class);
                mIntent.putExtra("dataType", 13);
                mIntent.putExtra("index", 1);
                startActivityForResult(mIntent, 179);
                break;
            case R.id.tv_receiver_clear_all:
                clearReceiverInputs();
                break;
            case R.id.tv_receiver_clear_paste:
                receiverCopyEdit.setText("");
                break;
            // An empty paste box pastes from the clipboard and recognizes at once. Otherwise the
            // typed text is recognized, with a loading dialog that requestSuccess dismisses.
            case R.id.tv_receiver_ocr_text: {
                recognizeTarget = 2;
                String text = receiverCopyEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    readClipboard(true);
                    break;
                }
                recognizeAddress(text, false);
                loadingDialog.setMessage("\u6b63\u5728\u8bc6\u522b").show();
                break;
            }
            case R.id.tv_receiver_sex_miss:
                // Selecting one chip always clears the other, so at most one chip is selected. A
                // tap on the already selected chip leaves it selected.
                if (!receiverSexMiss.isSelected()) {
                    receiverSexMiss.setSelected(true);
                    receiverSexMr.setSelected(false);
                }
                refreshReceiverSubmitState();
                break;
            case R.id.tv_receiver_sex_mr:
                if (!receiverSexMr.isSelected()) {
                    receiverSexMr.setSelected(true);
                    receiverSexMiss.setSelected(false);
                }
                refreshReceiverSubmitState();
                break;
            // A side with no bean sends 0 for both coordinates; the map screen receives the same
            // extras otherwise.
            case R.id.tv_select_receiver_address:
                mIntent.setClass(this, SelectCityActivity.class);
                mIntent.putExtra("type", dataType);
                mIntent.putExtra("car_type", carType);
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
                if (receiverAddress != null) {
                    mIntent.putExtra("lat", receiverAddress.lat);
                    mIntent.putExtra("lng", receiverAddress.lng);
                } else {
                    mIntent.putExtra("lat", 0);
                    mIntent.putExtra("lng", 0);
                }
                startActivityForResult(mIntent, 178);
                break;
            case R.id.tv_select_sender_address:
                mIntent.setClass(this, SelectCityActivity.class);
                mIntent.putExtra("type", dataType);
                mIntent.putExtra("car_type", carType);
                mIntent.putExtra("city", getIntent().getStringExtra("city"));
                if (senderAddress != null) {
                    mIntent.putExtra("lat", senderAddress.lat);
                    mIntent.putExtra("lng", senderAddress.lng);
                } else {
                    mIntent.putExtra("lat", 0);
                    mIntent.putExtra("lng", 0);
                }
                startActivityForResult(mIntent, 20);
                break;
            // Flips whether the sender is saved to the address book when the data is submitted.
            case R.id.tv_sender_add:
                senderAddButton.setSelected(!senderAddButton.isSelected());
                break;
            case R.id.tv_sender_clear_all:
                clearSenderInputs();
                break;
            case R.id.tv_sender_clear_paste:
                senderCopyEdit.setText("");
                break;
            case R.id.tv_sender_ocr_text: {
                recognizeTarget = 1;
                String text = senderCopyEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    readClipboard(true);
                    break;
                }
                recognizeAddress(text, false);
                loadingDialog.setMessage("\u6b63\u5728\u8bc6\u522b").show();
                break;
            }
            case R.id.tv_sender_sex_miss:
                if (!senderSexMiss.isSelected()) {
                    senderSexMiss.setSelected(true);
                    senderSexMr.setSelected(false);
                }
                refreshSenderSubmitState();
                break;
            case R.id.tv_sender_sex_mr:
                if (!senderSexMr.isSelected()) {
                    senderSexMr.setSelected(true);
                    senderSexMiss.setSelected(false);
                }
                refreshSenderSubmitState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so events posted after this activity is
        // destroyed no longer reach it.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is always consumed. It asks to confirm only when some address data
        // exists, so with both beans null the back key does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (senderAddress != null || receiverAddress != null) {
                onBackConfirm();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // the clipboard is read on later focus gains, not on the first one or after returning from a result
            if (firstFocusDone && !resumedFromResult) {
                readClipboard(false);
            } else {
                firstFocusDone = true;
                resumedFromResult = false;
            }
        }
    }

    /**
     * Every failure closes the loading dialog. A failed address-book save (106) still returns the
     * entered data.
     */
    @Override
    public void requestError(int i, Throwable e) {
        loadingDialog.dismiss();
        if (i == 106) {
            returnAddressResult();
        }
    }

    /**
     * Routes each finished request by its code. The token and user info are stored; a successful
     * save returns the result; recognition results are checked and then offered or applied.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T response) {
        // The token is stored even when empty; the image paths check for that before uploading.
        if (requestCode == 95) {
            qiniuToken = (QiNiuTokenBean) response;
            if (waitingForToken) {
                waitingForToken = false;
                if (PermissionUtils.checkPermissions(this) && StoragePermissionHelper.showPermissionDialog(this)) {
                    getPhoto();
                }
            }
        } else if (requestCode == 106) {
            loadingDialog.dismiss();
            ToastUtils.show(this, "\u6dfb\u52a0\u6210\u529f");
            EventBus.getInstance().post(182);
            returnAddressResult();
        } else if (requestCode == Config.GET_USER_INFO) {
            userInfo = (UserInfoBean) response;
        } else if (requestCode == Config.TEXT_OCR) {
            loadingDialog.dismiss();
            // The response is serialised back to JSON so it can be parsed twice: once as Result
            // for the code and message, once as Recognize for the fields.
            String json = new Gson().toJson(response);
            Result result = JsonUtils.fromJson(json, Result.class);
            if (result != null) {
                // Passive clipboard recognitions fail silently on code 400 and only offer the copy
                // dialog. A result without a location shows a format toast instead.
                if (recognizingClipboard) {
                    if (result.code != 400) {
                        Recognize recognize = JsonUtils.fromJson(json, Recognize.class);
                        if (TextUtils.isEmpty(recognize.getLocation())) {
                            ToastUtils.show("\u5730\u5740\u8bc6\u522b\u5931\u8d25,\u8bf7\u6309\u7167\u793a\u4f8b\u89c4\u8303\u5b8c\u6574\u8f93\u5165!");
                            return;
                        }
                        showCopyAddressDialog(recognize);
                    }
                } else if (result.code == 400) {
                    ToastUtils.show(this, result.msg);
                } else {
                    Recognize recognize = JsonUtils.fromJson(json, Recognize.class);
                    if (TextUtils.isEmpty(recognize.getLocation())) {
                        ToastUtils.show("\u5730\u5740\u8bc6\u522b\u5931\u8d25,\u8bf7\u6309\u7167\u793a\u4f8b\u89c4\u8303\u5b8c\u6574\u8f93\u5165!");
                        return;
                    }
                    // A user-started recognition opens the copy dialog and also applies the result
                    // to the side chosen in recognizeTarget. The dialog's buttons can apply it
                    // again to either side.
                    showCopyAddressDialog(recognize);
                    if (recognizeTarget == 1) {
                        applySenderRecognition(recognize);
                    } else if (recognizeTarget == 2) {
                        applyReceiverRecognition(recognize);
                    }
                }
            }
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView contractPresenter) {}

    /**
     * Receives the upload outcome. Code 97 is an upload error, shown on the UI thread. Code 98
     * carries the uploaded image URL, which is then sent for recognition.
     */
    @Override
    public <T> void update(int code, T data) {
        if (code == 97) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    ToastUtils.show(SenderReceiverActivity.this,
                            "\u56fe\u7247\u5f02\u5e38\uff1a" + String.valueOf(data));
                }
            });
        } else if (code == 98) {
            uploadedImageUrl = (String) data;
            // Cleared so the image recognition is handled as a user request and applied to the
            // side in recognizeTarget.
            recognizingClipboard = false;
            Map<String, Object> params = new HashMap<>();
            params.put("source", uploadedImageUrl);
            params.put("type", "2");
            // The same TEXT_OCR request as text recognition, with type "2" and the image URL as
            // "source".
            presenter.requestWithMap(Config.TEXT_OCR, params);
        }
    }
}
