/*
 * Notification settings screen with five on/off rows: one for all voice alerts and one each for
 * the confirm, express, accept and cancel order alerts. initView reads each flag from
 * PreferenceHelper and paints its row icon. It then wires each row so that a tap flips the flag,
 * repaints the icon and writes the new value back under the same key. The rows are independent:
 * toggling the all-voice row leaves the other four flags and their stored values unchanged.
 */
package com.brametix.chaojisong.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.PreferenceHelper;

//通知设置界面
public class NotificationSettingActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleLabel;
    private ImageView rightButton;
    private TextView rightTitleView;

    private LinearLayout voiceLayout;
    private ImageView voiceStatusImage;

    private LinearLayout confirmLayout;
    private ImageView confirmStatusImage;

    private LinearLayout expressOrderLayout;
    private ImageView expressOrderImage;

    private LinearLayout acceptOrderLayout;
    private ImageView acceptOrderImage;

    private LinearLayout cancelOrderLayout;
    private ImageView cancelOrderImage;

    /**
     * In-memory copies of the stored flags; each must change together with its icon and its
     * preference key, or the screen and storage stop agreeing.
     */
    boolean voiceAll;
    boolean confirmVoice;
    boolean expressOrderVoice;
    boolean acceptOrderVoice;
    boolean cancelOrderVoice;

    @Override
    protected void initData() {

    }

    /**
     * Each update method maps one flag to on_icon when true and off_icon when false, reading the
     * field at call time, so it must run after the field changes.
     */
    void updateCancelOrderIcon(){
        if(cancelOrderVoice){
            cancelOrderImage.setImageResource(R.drawable.on_icon);
        }else{
            cancelOrderImage.setImageResource(R.drawable.off_icon);
        }
    }

    void updateAcceptOrderIcon(){
        if(acceptOrderVoice){
            acceptOrderImage.setImageResource(R.drawable.on_icon);
        }else{
            acceptOrderImage.setImageResource(R.drawable.off_icon);
        }
    }

    void updateExpressOrderIcon(){
        if(expressOrderVoice){
            expressOrderImage.setImageResource(R.drawable.on_icon);
        }else{
            expressOrderImage.setImageResource(R.drawable.off_icon);
        }
    }

    void updateConfirmIcon(){
        if(confirmVoice){
            confirmStatusImage.setImageResource(R.drawable.on_icon);
        }else{
            confirmStatusImage.setImageResource(R.drawable.off_icon);
        }
    }

    void updateVoiceIcon(){
        if(voiceAll){
            voiceStatusImage.setImageResource(R.drawable.on_icon);
        } else{
            voiceStatusImage.setImageResource(R.drawable.off_icon);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected void initView() {

        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        initToolbar("通知设置");

        rightButton = findViewById(R.id.rightBtn);
        rightTitleView = findViewById(R.id.head_title_right_name);

        voiceLayout = findViewById(R.id.voiceBtn);
        voiceStatusImage = findViewById(R.id.voiceStatusImageView);

        confirmLayout = findViewById(R.id.confirmBtn);
        confirmStatusImage = findViewById(R.id.confirmStatusImageView);

        expressOrderLayout = findViewById(R.id.expressOrderBtn);
        expressOrderImage = findViewById(R.id.expressOrderImageView);

        acceptOrderLayout = findViewById(R.id.acceptOrderBtn);
        acceptOrderImage = findViewById(R.id.acceptOrderImageView);

        cancelOrderLayout = findViewById(R.id.cancelOrderBtn);
        cancelOrderImage = findViewById(R.id.calcenOrderImageView);

        // Every key defaults to false, so on a first launch with nothing stored all five rows show
        // off_icon. These keys must match those in the click handlers character for character,
        // including "VOICE_EXPRESSORDEr" and "VOICE_ACEPTORDER".
        voiceAll = (boolean) PreferenceHelper.get("VOICE_ALL", false);
        confirmVoice = (boolean) PreferenceHelper.get("VOICE_CONFIRMORDER", false);
        expressOrderVoice = (boolean) PreferenceHelper.get("VOICE_EXPRESSORDEr", false);
        acceptOrderVoice = (boolean) PreferenceHelper.get("VOICE_ACEPTORDER", false);
        cancelOrderVoice = (boolean) PreferenceHelper.get("VOICE_CANCELORDER", false);

        // Painting here, before any listener is attached, makes the icons show the stored state as
        // soon as the screen opens.
        updateVoiceIcon();
        updateConfirmIcon();
        updateAcceptOrderIcon();
        updateExpressOrderIcon();
        updateCancelOrderIcon();

        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first, so the repaint and the write both use the new state:
                // a stored false becomes true, the icon switches to on_icon, and true is written
                // under "VOICE_ALL".
                voiceAll = !voiceAll;
                updateVoiceIcon();
                PreferenceHelper.put("VOICE_ALL", voiceAll);
            }
        });

        confirmLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                confirmVoice = !confirmVoice;
                updateConfirmIcon();
                PreferenceHelper.put("VOICE_CONFIRMORDER", confirmVoice);
            }
        });

        acceptOrderLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                acceptOrderVoice = !acceptOrderVoice;
                updateAcceptOrderIcon();
                PreferenceHelper.put("VOICE_ACEPTORDER", acceptOrderVoice);
            }
        });
        cancelOrderLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                cancelOrderVoice = !cancelOrderVoice;
                updateCancelOrderIcon();
                PreferenceHelper.put("VOICE_CANCELORDER", cancelOrderVoice);
            }
        });

        expressOrderLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Here the value is stored before the icon is repainted; both use the flipped
                // value, so the result matches the other rows.
                expressOrderVoice = !expressOrderVoice;
                PreferenceHelper.put("VOICE_EXPRESSORDEr", expressOrderVoice);
                updateExpressOrderIcon();
            }
        });
    }
}
