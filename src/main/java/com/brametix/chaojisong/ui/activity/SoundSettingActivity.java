/*
 * Shows and edits the user's voice notification settings. loadSoundSettings fetches one signed
 * settings record and splits it into three lists of SoundSettingBean rows: order events, abnormal
 * events and a third group. Three SoundChooseAdapter instances show these lists, and each adapter
 * gets its own SoundMessageHandler. The handler turns row actions into a preview, a dialog or a
 * save. Each save goes through saveSetting as one signed request naming a field and a value, and a
 * 200 response reloads everything. A separate request fills prefixList, which both prefix playback
 * and the prefix popup read. The master switch saves an all-on or all-off flag, and
 * switchChangeCount keeps the switch from reacting to changes made while loading.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;


import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SoundBean;
import com.brametix.chaojisong.model.bean.SoundPrefixBean;
import com.brametix.chaojisong.model.bean.SoundSettingBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.adapter.SoundChooseAdapter;
import com.brametix.chaojisong.ui.dialog.SettingSoundBalanceDialog;
import com.brametix.chaojisong.ui.dialog.SettingSoundOutTimeDialog;
import com.brametix.chaojisong.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtils;
import unnamed.SoundChooseDialog;
import unnamed.HttpHelper;
import unnamed.SoundSettingPopup;
import unnamed.JsonUtils;
import unnamed.SoundSettingPopup2;
import unnamed.MvpContract;
import unnamed.SignUtil;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ApiRequestPresenter;
import unnamed.PreferenceHelper;
import unnamed.PageHelper;

/**
 * 语音播报
 **/
public class SoundSettingActivity extends BaseActivity implements MvpContract.LoadingContract {

    private static final String TAG = SoundSettingActivity.class.getSimpleName();
    private TextView titleTextView;
    private Context context;
    LoadingDialog loadingDialog;
    private Switch allSoundSwitch;//语音播报开关
    /**
     * Hidden when the master switch is off or when the loaded record reports voice broadcasting
     * closed. Shown again when the user turns the switch on.
     */
    private LinearLayout moreContainer;
    private LinearLayout personSoundContent;
    /**
     * This and shopMoreSoundContent are hidden only for users whose type is "0", as refreshView
     * decides.
     */
    private LinearLayout shopSoundContent;
    private LinearLayout shopMoreSoundContent;
    private List<SoundPrefixBean> prefixList;//语音前缀列表
    /**
     * Shows orderSoundList. notifyDataSetChanged must be called after loadSoundSettings rebuilds
     * that list in place.
     */
    private SoundChooseAdapter adapter;
    /**
     * Shows abnormalSoundList, the timeout, unbind and balance rows, which open the multi-choice
     * popup.
     */
    private SoundChooseAdapter moreAdapter;
    /**
     * Shows homeSoundList, the five rows built after the abnormal ones in loadSoundSettings.
     */
    private SoundChooseAdapter twoAdapter;
    private List<SoundSettingBean> orderSoundList = new ArrayList<>();//订单语音设置列表
    private List<SoundSettingBean> abnormalSoundList = new ArrayList<>();// 异常情况语音设置列表
    /**
     * The third row group, built from the is_home_* fields of the settings record.
     */
    private List<SoundSettingBean> homeSoundList = new ArrayList<>();
    /**
     * Only assigned in initView. The methods below take a parameter with the same name, which
     * hides this field inside them.
     */
    private SoundSettingBean settingBean;//语音设置对象
    private int switchChangeCount = 0;//标记语音播报按钮，在整个页面加载期间是否真正被用户点击
    /**
     * Keeps the last chosen value between openings of the dialog, so a row whose own
     * setting_out_time is 0 still preselects it.
     */
    private int outTimeMinutes = 0;//设置的超时分钟
    /**
     * Same carry-over as outTimeMinutes. A row with balance 0 shows the last chosen amount, for
     * example "50元".
     */
    private int balanceAmount = 0;//设置的余额提醒金额
    private MediaPlayer mediaPlayer;//语音播放器
    private List<String> playQueue;//语音播放队列

    /**
     * 根据用户类型刷新店铺相关设置的显示
     */
    private void refreshView(UserInfoBean userInfoBean) {
        // The user info comes from request 113. A null bean, an empty type or any type other than
        // "0" leaves both shop sections visible.
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getType()) && userInfoBean.getType().equals("0")) {
            shopSoundContent.setVisibility(View.GONE);
            shopMoreSoundContent.setVisibility(View.GONE);
        } else {
            shopSoundContent.setVisibility(View.VISIBLE);
            shopMoreSoundContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 使用MediaPlayer播放语音,没有播放完毕之前不会继续播放
     */
    private void playVoice(SoundSettingBean settingBean) {
        // Rows with is_play 0 are not queued at all. The preview built in showPrefixDialog sets
        // is_play to 1 so that it gets past this check.
        if (settingBean.is_play == 0) {
            return;
        }
        if (playQueue == null) {
            playQueue = new ArrayList<>();
        }
        // A prefix is queued only when both its name and its id match the row's stored prefix. For
        // example, a row with prefix name "A" and number 3 needs an entry named "A" with id 3. If
        // prefixList has not loaded yet, only the main sound is queued.
        if (prefixList != null && !TextUtils.isEmpty(settingBean.getIs_prefix_name())) {
            for (SoundPrefixBean prefixBean : prefixList) {
                if (prefixBean.name.equals(settingBean.getIs_prefix_name()) && prefixBean.id == settingBean.getIs_prefix_num()) {
                    playQueue.add(prefixBean.path);
                }
            }
        }
        // The main sound goes after any matched prefix, so the prefix is heard first.
        playQueue.add(settingBean.src);
        // Starts a new player on whatever is now at the head of the queue, which may be an entry
        // queued by an earlier call.
        playPrefixSounds();
    }

    /**
     * 展示余额提醒金额设置对话框
     */
    private void showBalanceDialog(SoundSettingBean settingBean) {
        // Shown before the preset is applied, so setSelectedAmount updates a dialog that is
        // already showing.
        SettingSoundBalanceDialog settingSoundDialog = new SettingSoundBalanceDialog();
        settingSoundDialog.show(getSupportFragmentManager(), "");
        // A positive stored balance overrides the carried-over amount. Zero or below keeps the
        // previous balanceAmount.
        if (settingBean.getBalance() > 0) {
            balanceAmount = settingBean.getBalance();
        }
        settingSoundDialog.setSelectedAmount(balanceAmount + "元");
        settingSoundDialog.setAmountListener(value -> {
            settingSoundDialog.dismiss();
            // The picker may return a value with the "元" suffix, such as "100元", which becomes
            // 100. A bare "100" is parsed directly. Either way the string must be an integer once
            // the suffix is removed.
            if (value.contains("元")) {
                String amount = value.replace("元", "");
                balanceAmount = Integer.valueOf(amount);
            } else {
                balanceAmount = Integer.valueOf(value);
            }
            // Type 2 makes saveSetting send filed "balance" with balanceAmount, but only when that
            // amount is above 0.
            saveSetting(settingBean, 2);
        });
    }

    /**
     * 展示超时时长设置对话框
     */
    private void showOutTimeDialog(SoundSettingBean settingBean) {
        // Same pattern as showBalanceDialog: the dialog is shown first and then preset with the
        // stored or carried-over minutes.
        SettingSoundOutTimeDialog soundDialog = new SettingSoundOutTimeDialog();
        soundDialog.show(getSupportFragmentManager(), "");
        // Only a positive stored value replaces outTimeMinutes.
        if (settingBean.getSetting_out_time() > 0) {
            outTimeMinutes = settingBean.getSetting_out_time();
        }
        soundDialog.setSelectedTime(String.valueOf(outTimeMinutes));
        soundDialog.setOnTimeSelectedListener(value -> {
            soundDialog.dismiss();
            // The value must be an integer string. Type 1 then sends filed "time_out" when the
            // minutes are above 0.
            outTimeMinutes = Integer.valueOf(value);
            saveSetting(settingBean, 1);
        });
    }

    /**
     * 展示单选按钮，或者多选按钮对话框
     * 根据code来进行区分
     * @param settingBean 该对象对应接口返回的对象
     */
    private void showOptionDialog(SoundSettingBean settingBean) {
        if (settingBean == null || TextUtils.isEmpty(settingBean.getCode())) {
            return;
        }
        // These three codes also carry print and SMS flags, which is why they use the multi-choice
        // popup. Every other code gets the single-choice dialog.
        if (settingBean.code.equals("is_balance_enough") || settingBean.code.equals("is_shop_unbind") || settingBean.code.equals("is_time_out")) {
            showMultiChooseDialog(settingBean);
        } else {
            showSingleChooseDialog(settingBean);
        }
    }

    /**
     * 展示选择前缀
     */
    private void showPrefixDialog(SoundSettingBean settingBean) {
        // With no prefixes loaded, this only starts the fetch and returns. The user has to tap
        // again once loadSoundPrefixes has filled the list.
        if (prefixList == null || prefixList.size() == 0) {
            loadSoundPrefixes();
            return;
        }
        if (settingBean == null || TextUtils.isEmpty(settingBean.getCode())) {
            return;
        }
        // The popup is created once and reused. Its title, prefixes and listener are reset on
        // every call, so the listener always refers to the current row.
        if (prefixDialog == null) {
            prefixDialog = new SoundSettingPopup(SoundSettingActivity.this, prefixList);
        }
        if (TextUtils.isEmpty(settingBean.getTitle())) {
            settingBean.setTitle("");
        }
        // The empty title set above keeps the text readable when the row has no title, giving
        // "设置提示音效".
        prefixDialog.setTitle("设置" + settingBean.getTitle() + "提示音效");
        prefixDialog.updatePrefixes(settingBean, prefixList);
        // Replacing the listener on each call keeps an earlier row's callbacks from firing for
        // this one.
        prefixDialog.setListener(new SoundSettingPopup.OnSoundSelectListener() {
            @Override
            public void onSoundSettingChanged(SoundSettingBean setting) {
                // Type 4 sends filed code + "_prefix". The value is 0 for the "不设置" entry and the
                // prefix id otherwise.
                saveSetting(setting, 4);
            }

            @Override
            public void onPrefixClicked(SoundPrefixBean sound) {
                // A throwaway bean with no prefix name, so playVoice queues only this prefix's own
                // path as a preview.
                SoundSettingBean setting = new SoundSettingBean();
                setting.id = sound.id;
                setting.is_play = 1;
                setting.src = sound.path;
                playVoice(setting);
            }
        });
        // Anchored on notifySettingContainer, which initView looks up.
        prefixDialog.show(notifySettingContainer);
    }
    /**
     * 展示单选对话框，用于查看单选语音播报
     */
    private void showSingleChooseDialog(SoundSettingBean settingBean) {
        if(settingBean == null || TextUtils.isEmpty(settingBean.code)){
            return;
        }
        // Created once and reused, and the setting is refreshed on each call.
        if (chooseDialog == null) {
            chooseDialog = new SoundChooseDialog(SoundSettingActivity.this);
        }
        // The listener is attached after showAtBottom, so it is in place only once the dialog is
        // already visible.
        chooseDialog.setTitle("请选择");
        chooseDialog.setSoundSetting(settingBean);
        chooseDialog.showAtBottom(notifySettingContainer);
        // The three options store is_play_num as 0, 1 and 3. Each saves with type 0, which sends
        // the row code as filed and that number as value.
        chooseDialog.setListener(new SoundChooseDialog.OnOptionSelectListener() {
            @Override
            public void onFirstOption(SoundSettingBean bean) {
                // Writes into the settingBean passed to this call, not the bean handed to the
                // callback.
                settingBean.setIs_play_num(0);
                saveSetting(settingBean, 0);
            }

            @Override
            public void onSecondOption(SoundSettingBean bean) {
                settingBean.setIs_play_num(1);
                saveSetting(settingBean, 0);
            }

            @Override
            public void onThirdOption(SoundSettingBean bean) {
                settingBean.setIs_play_num(3);
                saveSetting(settingBean, 0);
            }
        });
    }
    /**
     * 展示多选对话框，用于查看多选语音播报
     */
    private void showMultiChooseDialog(SoundSettingBean settingBean) {
        if(settingBean == null || TextUtils.isEmpty(settingBean.code)){
            return;
        }
        // Reused across rows, like chooseDialog.
        if (multiChooseDialog == null) {
            multiChooseDialog = new SoundSettingPopup2(SoundSettingActivity.this);
        }
        // The title stays empty for any other code, and the popup keeps whatever title it had
        // before.
        String title = "";
        if (settingBean.code.equals("is_balance_enough")) {
            title = "设置账号余额不足 (可多选)";
        }
        if (settingBean.code.equals("is_shop_unbind")) {
            title = "店铺解绑设置 (可多选)";
        }
        if (settingBean.code.equals("is_time_out")) {
            title = "骑手超时设置 (可多选)";
        }
        if (!TextUtils.isEmpty(title)) {
            multiChooseDialog.setTitle(title);
        }
        multiChooseDialog.setSoundSetting(settingBean);
        multiChooseDialog.showAtBottom(notifySettingContainer);
        // A new listener is set each time, so a confirm saves the row this call was made for.
        multiChooseDialog.setListener(new SoundSettingPopup2.OnSettingConfirmListener() {
            @Override
            public void onConfirm(SoundSettingBean setting) {
                // Saves the captured settingBean with type 0. Its code then selects the
                // code-specific block in saveSetting, which adds the print and SMS flags.
                saveSetting(settingBean, 0);
            }
        });
    }

    private SoundChooseDialog chooseDialog;//单选声音播报
    private SoundSettingPopup2 multiChooseDialog;//多选声音播报
    private SoundSettingPopup prefixDialog;//声音选项

    /**
     * 保存语音播报的设置
     * @param settingBean
     * @param type 0代表播报选项保存，1代表时长保存，2代表金额保存,3代表全部设置，4保存音色设置
     */
    private void saveSetting(SoundSettingBean settingBean, int type) {
        // Builds one request per call. Every key must be in the map before sign is computed at the
        // end.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        // Every row loaded by loadSoundSettings carries the same id, the id of the whole settings
        // record.
        params.put("id", settingBean.getId());

        // For the master switch, is_all 1 sends is_open 0 and is_all 2 sends is_open 1. A bean
        // with any other is_all sends no filed at all.
        if (settingBean.is_all == 1 && type == 3) {
            params.put("filed", "is_open");
            params.put("value", 0);
        } else if (settingBean.is_all == 2 && type == 3) {
            params.put("filed", "is_open");
            params.put("value", 1);
        }

        // The later blocks can overwrite filed and value. For the three multi-choice codes, the
        // code-specific block below decides them whatever the type.
        if (type == 0) {
            params.put("filed", settingBean.getCode());
            params.put("value", settingBean.getIs_play_num());
        }
        // When is_not_play is 1, voice, print and SMS are all sent as 0. Otherwise each keeps the
        // row's own numbers. The timeout and unbind blocks follow the same rule with their own
        // keys.
        if (!TextUtils.isEmpty(settingBean.getCode()) && settingBean.getCode().equals("is_balance_enough")) {
            if (settingBean.getIs_not_play() == 1) {
                params.put("filed", settingBean.getCode());
                params.put("is_balance_print", 0);
                params.put("is_balance_sms", 0);
                params.put("value", 0);
            } else {
                params.put("filed", settingBean.getCode());
                params.put("is_balance_print", settingBean.getIs_printer_num());
                params.put("is_balance_sms", settingBean.getIs_sms_num());
                params.put("value", settingBean.getIs_play_num());
            }
        }
        if (!TextUtils.isEmpty(settingBean.getCode()) && settingBean.getCode().equals("is_time_out")) {
            if (settingBean.getIs_not_play() == 1) {
                params.put("filed", settingBean.getCode());
                params.put("is_time_out_print", 0);
                params.put("is_time_out_sms", 0);
                params.put("value", 0);
            } else {
                params.put("filed", settingBean.getCode());
                params.put("is_time_out_print", settingBean.getIs_printer_num());
                params.put("is_time_out_sms", settingBean.getIs_sms_num());
                params.put("value", settingBean.getIs_play_num());
            }
        }
        if (!TextUtils.isEmpty(settingBean.getCode()) && settingBean.getCode().equals("is_shop_unbind")) {
            if (settingBean.getIs_not_play() == 1) {
                params.put("filed", settingBean.getCode());
                params.put("is_shop_unbind_print", 0);
                params.put("is_shop_unbind_sms", 0);
                params.put("value", 0);
            } else {
                params.put("filed", settingBean.getCode());
                params.put("is_shop_unbind_print", settingBean.getIs_printer_num());
                params.put("is_shop_unbind_sms", settingBean.getIs_sms_num());
                params.put("value", settingBean.getIs_play_num());
            }
        }
        // Only prefix saves (type 4) use prefixBean. An entry named "不设置" maps to 0, matching the
        // placeholder entry that loadSoundPrefixes adds with id 0.
        if (settingBean.getPrefixBean() != null && type == 4) {
            if (!TextUtils.isEmpty(settingBean.getPrefixBean().getName()) && settingBean.getPrefixBean().getName().equals("不设置")) {
                params.put("filed", settingBean.getCode() + "_prefix");
                params.put("value", 0);
            } else {
                params.put("filed", settingBean.getCode() + "_prefix");
                params.put("value", settingBean.getPrefixBean().id);
            }
        }
        // Applied last, so for a type 1 save on the is_time_out row, filed becomes "time_out"
        // while the is_time_out_print and is_time_out_sms keys set above stay in the request. If
        // outTimeMinutes is 0, the code-specific filed stays.
        if (outTimeMinutes > 0 && type == 1) {
            params.put("filed", "time_out");
            params.put("value", outTimeMinutes);
        }
        // The same ordering applies to type 2 on is_balance_enough: filed becomes "balance" and
        // the print and SMS keys stay.
        if (balanceAmount > 0 && type == 2) {
            params.put("filed", "balance");
            params.put("value", balanceAmount);
        }
        // sign covers every key put so far, so it has to be computed after all the field values.
        params.put("sign", SignUtil.sign(params));
        // The loading dialog is dismissed when the response arrives, whatever the outcome.
        Rx.request(Rx.create().saveUserNotify(params), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                loadingDialog.dismiss();
                // Error results are ignored, so only a successful response can trigger the reload.
                if (error) {
                    return;
                }
                // Only code 200 shows the toast and reloads. Any other code returns silently and
                // leaves the lists as they were.
                if (data.code == 200) {
                    ToastUtils.show("提交成功");
                    loadSoundSettings();
                }
            }
        });
    }

    /**
     * 播放语音
     */
    private void playPrefixSounds() {
        // This always plays the head of the queue. The head is removed on completion, or when
        // setDataSource fails.
        if (playQueue == null || playQueue.size() == 0) {
            return;
        }
        // Each call makes a new player. The field then points to it, so a player created earlier
        // is no longer reachable through mediaPlayer.
        mediaPlayer = new MediaPlayer();
        try {
            // The head is a URL or path taken from a row's src or a prefix's path.
            mediaPlayer.setDataSource(playQueue.get(0));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the head is dropped and the player released. The remaining entries wait
            // until the next playVoice call.
            playQueue.remove(0);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // prepareAsync returns at once, so playback starts in this callback once the source is
        // ready.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
            }
        });
        // Completion drives the queue forward, so entries play one after another on fresh players.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Removes the entry that just finished, as long as the queue has not been emptied
                // meanwhile.
                if (playQueue != null && playQueue.size() > 0) {
                    playQueue.remove(0);
                }
                // Stops when the queue is empty. A later playVoice restarts it.
                if (playQueue != null && playQueue.size() > 0) {
                    playPrefixSounds();
                }
            }
        });
    }

    /**
     * 获取语音播报的设置
     */
    private void loadSoundSettings() {
        // The loading dialog is shown here and dismissed in the callback, whether the result is
        // an error or not.
        loadingDialog.setMessage("正在加载，请稍后...").show();
        // The same signed base keys used by saveSetting and loadSoundPrefixes, with no id, since
        // the server returns the user's whole settings record.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        // Signed over the four keys above.
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getUserNotify(params), new Rx.Callback<Result<SoundBean>>() {
            @Override
            public void result(boolean error, Result<SoundBean> data) {
                loadingDialog.dismiss();
                if (error) {
                    return;
                }
                // The lists are cleared in place because the adapters hold these same list
                // objects.
                orderSoundList.clear();
                abnormalSoundList.clear();
                homeSoundList.clear();
                // An error response returns above before this, so data.data is only read from a
                // successful response.
                SoundBean setting = data.data;
                //setting.is_open==1  代表语音播报是打开的  否则是关闭的
                if (setting.setting.is_open == 1) {
                    // On the first load switchChangeCount is still 0, so the switch listener
                    // returns early and does not save. Afterwards, setChecked(true) on a switch
                    // that is already on triggers no callback.
                    allSoundSwitch.setChecked(true);
                    // Marks loading as done, so later toggles of the switch are treated as user
                    // actions.
                    switchChangeCount++;
                    // Each row copies the same server value into is_open and is_play_num, and
                    // takes its preview sound from the preview section.
                    SoundSettingBean sound = new SoundSettingBean();
                    sound.setCode("is_new");
                    sound.setId(setting.setting.getId());
                    sound.setIs_open(setting.setting.getIs_new());
                    sound.setSrc(setting.getPreview().getIs_new_src());
                    sound.setIs_play_num(setting.setting.getIs_new());
                    sound.setTitle("新订单");
                    sound.setIs_prefix_num(setting.setting.getIs_new_prefix());
                    sound.setIs_prefix_name(setting.setting.getIs_new_prefix_name());
                    orderSoundList.add(sound);

                    SoundSettingBean sound1 = new SoundSettingBean();
                    sound1.setCode("is_send");
                    sound1.setId(setting.setting.getId());
                    sound1.setIs_open(setting.setting.getIs_send());
                    sound1.setSrc(setting.getPreview().getIs_send_src());
                    sound1.setIs_play_num(setting.setting.getIs_send());
                    sound1.setTitle("发起配送");
                    sound1.setIs_prefix_num(setting.setting.getIs_send_prefix());
                    sound1.setIs_prefix_name(setting.setting.getIs_send_prefix_name());
                    orderSoundList.add(sound1);

                    SoundSettingBean sound2 = new SoundSettingBean();
                    sound2.setCode("is_accept");
                    sound2.setId(setting.setting.getId());
                    sound2.setIs_open(setting.setting.getIs_accept());
                    sound2.setSrc(setting.getPreview().getIs_accept_src());
                    sound2.setIs_play_num(setting.setting.getIs_accept());
                    sound2.setTitle("已接单");
                    sound2.setIs_prefix_num(setting.setting.getIs_accept_prefix());
                    sound2.setIs_prefix_name(setting.setting.getIs_accept_prefix_name());
                    orderSoundList.add(sound2);

                    SoundSettingBean sound3 = new SoundSettingBean();
                    sound3.setCode("is_reach");
                    sound3.setId(setting.setting.getId());
                    sound3.setIs_open(setting.setting.getIs_reach());
                    sound3.setSrc(setting.getPreview().getIs_reach_src());
                    sound3.setIs_play_num(setting.setting.getIs_reach());
                    sound3.setTitle("已到店");
                    sound3.setIs_prefix_num(setting.setting.getIs_reach_prefix());
                    sound3.setIs_prefix_name(setting.setting.getIs_reach_prefix_name());
                    orderSoundList.add(sound3);

                    SoundSettingBean sound4 = new SoundSettingBean();
                    sound4.setCode("is_doing");
                    sound4.setId(setting.setting.getId());
                    sound4.setIs_open(setting.setting.getIs_doing());
                    sound4.setSrc(setting.getPreview().getIs_doing_src());
                    sound4.setIs_play_num(setting.setting.getIs_doing());
                    sound4.setTitle("订单配送中");
                    sound4.setIs_prefix_num(setting.setting.getIs_doing_prefix());
                    sound4.setIs_prefix_name(setting.setting.getIs_doing_prefix_name());
                    orderSoundList.add(sound4);

                    SoundSettingBean sound5 = new SoundSettingBean();
                    sound5.setCode("is_done");
                    sound5.setId(setting.setting.getId());
                    sound5.setIs_open(setting.setting.getIs_done());
                    sound5.setSrc(setting.getPreview().getIs_done_src());
                    sound5.setIs_play_num(setting.setting.getIs_done());
                    sound5.setTitle("订单已送达");
                    sound5.setIs_prefix_num(setting.setting.getIs_done_prefix());
                    sound5.setIs_prefix_name(setting.setting.getIs_done_prefix_name());
                    orderSoundList.add(sound5);

                    SoundSettingBean sound30 = new SoundSettingBean();
                    sound30.setCode("is_logistics_cancel");
                    sound30.setId(setting.setting.getId());
                    sound30.setIs_open(setting.setting.getIs_logistics_cancel());
                    sound30.setSrc(setting.getPreview().getIs_logistics_cancel_src());
                    sound30.setIs_play_num(setting.setting.getIs_logistics_cancel());
                    sound30.setTitle("取消退款");
                    sound30.setIs_prefix_num(setting.setting.getIs_cancel_prefix());
                    sound30.setIs_prefix_name(setting.setting.getIs_cancel_prefix_name());
                    orderSoundList.add(sound30);

                    SoundSettingBean sound20 = new SoundSettingBean();
                    sound20.setCode("is_user_order_customer_reminder");
                    sound20.setId(setting.setting.getId());
                    sound20.setIs_open(setting.setting.getIs_user_order_customer_reminder());
                    sound20.setSrc(setting.getPreview().getIs_user_order_customer_reminder_src());
                    sound20.setIs_play_num(setting.setting.getIs_user_order_customer_reminder());
                    sound20.setTitle("顾客催单");
                    sound20.setIs_prefix_num(setting.setting.getIs_user_order_customer_reminder_prefix());
                    sound20.setIs_prefix_name(setting.setting.getIs_user_order_customer_reminder_prefix_name());
                    orderSoundList.add(sound20);

                    SoundSettingBean sound21 = new SoundSettingBean();
                    sound21.setCode("is_courier_transfer_of_order");
                    sound21.setId(setting.setting.getId());
                    sound21.setIs_open(setting.setting.getIs_courier_transfer_of_order());
                    sound21.setSrc(setting.getPreview().getIs_courier_transfer_of_order_src());
                    sound21.setIs_play_num(setting.setting.getIs_courier_transfer_of_order());
                    sound21.setTitle("骑手已转单");
                    sound21.setIs_prefix_num(setting.setting.getIs_courier_transfer_of_order_prefix());
                    sound21.setIs_prefix_name(setting.setting.getIs_courier_transfer_of_order_prefix_name());
                    orderSoundList.add(sound21);

                    SoundSettingBean sound22 = new SoundSettingBean();
                    sound22.setCode("is_courier_transfer_of_order_grab");
                    sound22.setId(setting.setting.getId());
                    sound22.setIs_open(setting.setting.getIs_courier_transfer_of_order_grab());
                    sound22.setSrc(setting.getPreview().getIs_courier_transfer_of_order_grab_src());
                    sound22.setIs_play_num(setting.setting.getIs_courier_transfer_of_order_grab());
                    sound22.setTitle("转单被重新接单");
                    sound22.setIs_prefix_num(setting.setting.getIs_courier_transfer_of_order_grab_prefix());
                    sound22.setIs_prefix_name(setting.setting.getIs_courier_transfer_of_order_grab_prefix_name());
                    orderSoundList.add(sound22);

                    SoundSettingBean sound6 = new SoundSettingBean();
                    sound6.setCode("is_time_out");
                    sound6.setId(setting.setting.getId());
                    sound6.setIs_open(setting.setting.getIs_time_out());
                    sound6.setSetting_out_time(setting.setting.getTime_out());
                    sound6.setSrc(setting.getPreview().getTime_out_src());
                    sound6.setIs_play_num(setting.setting.getIs_time_out());
                    // is_not_play is 1 only when voice, print and SMS are all 0. For example,
                    // is_time_out 0, print 1, SMS 0 gives is_not_play 0, printer 1 and SMS 0.
                    if (setting.setting.getIs_time_out() == 0 && setting.setting.getIs_time_out_print() == 0 && setting.setting.getIs_time_out_sms() == 0) {
                        sound6.setIs_not_play(1);
                        sound6.setIs_printer_num(0);
                        sound6.setIs_sms_num(0);
                    } else {
                        sound6.setIs_not_play(0);
                        sound6.setIs_printer_num(setting.setting.getIs_time_out_print());
                        sound6.setIs_sms_num(setting.setting.getIs_time_out_sms());
                    }
                    sound6.setIs_prefix_num(setting.setting.getIs_time_out_prefix());
                    sound6.setIs_prefix_name(setting.setting.getIs_time_out_prefix_name());
                    sound6.setSetting_out_time(setting.getSetting().getTime_out());
                    sound6.setTitle("骑手超时未接单");
                    // The four parts of the row description. With time_out 15 they are "配送下单后", "
                    // 15 ", "分钟后未接单提醒" and "设置时长".
                    List<String> arr = new ArrayList<>();
                    arr.add("配送下单后");
                    arr.add(" " + setting.getSetting().getTime_out() + " ");
                    arr.add("分钟后未接单提醒");
                    arr.add("设置时长");
                    sound6.setTitle_arr_des(arr);
                    abnormalSoundList.add(sound6);

                    SoundSettingBean sound7 = new SoundSettingBean();
                    sound7.setCode("is_shop_unbind");
                    sound7.setId(setting.setting.getId());
                    sound7.setIs_open(setting.setting.getIs_shop_unbind());
                    sound7.setSrc(setting.getPreview().getIs_shop_unbind_src());
                    sound7.setIs_play_num(setting.setting.getIs_shop_unbind());
                    if (setting.setting.getIs_shop_unbind() == 0 && setting.setting.getIs_shop_unbind_print() == 0 && setting.setting.getIs_shop_unbind_sms() == 0) {
                        sound7.setIs_not_play(1);
                        sound7.setIs_printer_num(0);
                        sound7.setIs_sms_num(0);
                    } else {
                        sound7.setIs_not_play(0);
                        sound7.setIs_printer_num(setting.setting.getIs_shop_unbind_print());
                        sound7.setIs_sms_num(setting.setting.getIs_shop_unbind_sms());
                    }
                    sound7.setTitle("店铺被解绑");
                    sound7.setIs_prefix_num(setting.setting.getIs_shop_unbind_prefix());
                    sound7.setIs_prefix_name(setting.setting.getIs_shop_unbind_prefix_name());
                    // A single-part description, unlike the timeout and balance rows.
                    List<String> arr2 = new ArrayList<>();
                    arr2.add("例如：解绑美团会播放提醒");
                    sound7.setTitle_arr_des(arr2);
                    abnormalSoundList.add(sound7);

                    SoundSettingBean sound8 = new SoundSettingBean();
                    sound8.setCode("is_balance_enough");
                    sound8.setId(setting.setting.getId());
                    sound8.setIs_open(setting.setting.getIs_balance_enough());
                    sound8.setSrc(setting.getPreview().getIs_balance_enough_src());
                    sound8.setIs_play_num(setting.setting.getIs_balance_enough());
                    if (setting.setting.getIs_balance_enough() == 0 && setting.setting.getIs_balance_print() == 0 && setting.setting.getIs_balance_sms() == 0) {
                        sound8.setIs_not_play(1);
                        sound8.setIs_printer_num(0);
                        sound8.setIs_sms_num(0);
                    } else {
                        sound8.setIs_not_play(0);
                        sound8.setIs_printer_num(setting.setting.getIs_balance_print());
                        sound8.setIs_sms_num(setting.setting.getIs_balance_sms());
                    }
                    sound8.setBalance(setting.setting.getBalance());
                    sound8.setTitle("账号余额不足");
                    sound8.setIs_prefix_num(setting.setting.getIs_balance_enough_prefix());
                    sound8.setIs_prefix_name(setting.setting.getIs_balance_enough_prefix_name());
                    List<String> arr3 = new ArrayList<>();
                    arr3.add("余额不足");
                    // A balance of 0 gives " 0 " and 20 gives " 20 ". The padding matches the
                    // timeout row.
                    arr3.add(" " + (setting.setting.getBalance() == 0 ? "0" : String.valueOf(setting.setting.getBalance())) + " ");
                    arr3.add("元时通知提醒");
                    arr3.add("设置金额");
                    sound8.setTitle_arr_des(arr3);
                    abnormalSoundList.add(sound8);

                    SoundSettingBean sound9 = new SoundSettingBean();
                    sound9.setCode("is_home_cancel");
                    sound9.setId(setting.setting.getId());
                    sound9.setIs_open(setting.setting.getIs_home_cancel());
                    sound9.setSrc(setting.getPreview().getIs_home_cancel_src());
                    sound9.setIs_play_num(setting.setting.getIs_home_cancel());
                    sound9.setTitle("订单取消");
                    sound9.setIs_prefix_num(setting.setting.getIs_home_cancel_prefix());
                    sound9.setIs_prefix_name(setting.setting.getIs_home_cancel_prefix_name());
                    homeSoundList.add(sound9);

                    SoundSettingBean sound10 = new SoundSettingBean();
                    sound10.setCode("is_home_accept");
                    sound10.setId(setting.setting.getId());
                    sound10.setIs_open(setting.setting.getIs_home_accept());
                    sound10.setSrc(setting.getPreview().getIs_home_accept_src());
                    sound10.setIs_play_num(setting.setting.getIs_home_accept());
                    sound10.setTitle("订单接单");
                    sound10.setIs_prefix_num(setting.setting.getIs_home_accept_prefix());
                    sound10.setIs_prefix_name(setting.setting.getIs_home_accept_prefix_name());
                    homeSoundList.add(sound10);

                    SoundSettingBean sound13 = new SoundSettingBean();
                    sound13.setCode("is_home_doing");
                    sound13.setId(setting.setting.getId());
                    sound13.setIs_open(setting.setting.getIs_home_doing());
                    sound13.setSrc(setting.getPreview().getIs_home_doing_src());
                    sound13.setIs_play_num(setting.setting.getIs_home_doing());
                    sound13.setTitle("订单配送中");
                    sound13.setIs_prefix_num(setting.setting.getIs_home_doing_prefix());
                    sound13.setIs_prefix_name(setting.setting.getIs_home_doing_prefix_name());
                    homeSoundList.add(sound13);


                    SoundSettingBean sound11 = new SoundSettingBean();
                    sound11.setCode("is_home_done");
                    sound11.setId(setting.setting.getId());
                    sound11.setIs_open(setting.setting.getIs_home_done());
                    sound11.setSrc(setting.getPreview().getIs_home_done_src());
                    sound11.setIs_play_num(setting.setting.getIs_home_done());
                    sound11.setTitle("订单完成");
                    sound11.setIs_prefix_num(setting.setting.getIs_home_done_prefix());
                    sound11.setIs_prefix_name(setting.setting.getIs_home_done_prefix_name());
                    homeSoundList.add(sound11);


                    SoundSettingBean sound12 = new SoundSettingBean();
                    sound12.setCode("is_home_reach");
                    sound12.setId(setting.setting.getId());
                    sound12.setIs_open(setting.setting.getIs_home_reach());
                    sound12.setSrc(setting.getPreview().getIs_home_reach_src());
                    sound12.setIs_play_num(setting.setting.getIs_home_reach());
                    sound12.setTitle("已就位");
                    sound12.setIs_prefix_num(setting.setting.getIs_home_reach_prefix());
                    sound12.setIs_prefix_name(setting.setting.getIs_home_reach_prefix_name());
                    homeSoundList.add(sound12);

                    // All three lists have been rebuilt, so all three adapters are told to redraw:
                    // 10 order rows, 3 abnormal rows and 5 home rows.
                    adapter.notifyDataSetChanged();
                    moreAdapter.notifyDataSetChanged();
                    twoAdapter.notifyDataSetChanged();
                } else {
                    // In this branch the lists stay cleared but no adapter is notified. The
                    // section is hidden instead, and the switch stays off.
                    switchChangeCount++;
                    moreContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 避免内存泄漏
     */
    static class SoundMessageHandler extends Handler {

        /**
         * The adapters keep this handler, but it holds the activity only weakly, so they do not
         * keep a finished activity alive.
         */
        private final WeakReference<SoundSettingActivity> activityRef;

        /**
         * Private, so only the activity creates these. initListViews makes one per adapter.
         */
        private SoundMessageHandler(SoundSettingActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is collected are dropped.
            SoundSettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            int id = msg.arg1;
            int message = msg.what;
            // Every message must carry a SoundSettingBean in obj. A different type here throws
            // ClassCastException.
            SoundSettingBean settingBean = (SoundSettingBean) msg.obj;
            // what picks the action: 0 plays a preview, 1 saves the play option, 2 opens the
            // option dialog, 3 opens the prefix popup, 4 opens the timeout dialog and 5 opens the
            // balance dialog. Other values are ignored.
            switch (message) {
                case 0:
                    activity.playVoice(settingBean);
                    break;
                case 1:
                    activity.saveSetting(settingBean, 0);
                    break;
                case 2:
                    activity.showOptionDialog(settingBean);
                    break;
                case 3:
                    activity.showPrefixDialog(settingBean);
                    break;
                case 4:
                    activity.showOutTimeDialog(settingBean);
                    break;
                case 5:
                    activity.showBalanceDialog(settingBean);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取语音前缀列表
     */
    private void loadSoundPrefixes() {
        // Sent without an id, like loadSoundSettings.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getUserNotifyVoice(params), new Rx.Callback<Result<List<SoundPrefixBean>>>() {
            @Override
            public void result(boolean error, Result<List<SoundPrefixBean>> data) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (error) {
                    return;
                }
                // The list starts with a "不设置" entry with id 0 and an empty path, so the prefix
                // popup always offers a no-prefix choice when server prefixes exist.
                prefixList = new ArrayList<>();
                SoundPrefixBean setting = new SoundPrefixBean();
                setting.id = 0;
                setting.name = "不设置";
                setting.path = "";
                prefixList.add(setting);
                // On error, prefixList keeps its previous value, which is null before the first
                // successful load.
                if (data != null && data.data != null && data.data.size() > 0) {
                    prefixList.addAll(data.data);
                } else {
                    // An empty server list replaces the placeholder list with an empty one, so
                    // showPrefixDialog treats it as not loaded and fetches again.
                    prefixList = new ArrayList<>();
                }
            }
        });
    }

    @Override
    public void dismissLoading() {
        // Null-checked here, unlike the direct calls in loadSoundSettings and saveSetting.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_sound_setting;
    }

    @Override
    protected void initData() {
        // Request 113 fetches the user info. requestSuccess handles it and toggles the shop
        // sections.
        presenter.request(113);
        // The response callback calls notifyDataSetChanged on the adapters, so initListViews must
        // have created them by the time it arrives.
        loadSoundSettings();
        // Runs alongside the settings load, so prefixList may still be null when the first preview
        // plays. Previews then skip their prefix.
        loadSoundPrefixes();
        initListViews();
        // Replaces any queue that playVoice may have created earlier.
        playQueue = new ArrayList<>();
        // playPrefixSounds replaces this with a new player on every playback.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected HttpHelper initHttp() {
        // This activity is both the context and the LoadingContract callback target, so request
        // results come back to requestSuccess and requestError.
        return new ApiRequestPresenter(this, this);
    }
    /**
     * 加载语音显示列表
     */
    private void initListViews() {
        // Each adapter wraps the activity's own list object, so loadSoundSettings updates the view
        // by refilling that list and notifying.
        adapter = new SoundChooseAdapter(this, orderSoundList, new SoundMessageHandler(this));
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // Pulling to refresh and pulling to load are both off. The listener below only ends any
        // state that still gets started.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // Nothing is reloaded here, so the list content changes only through loadSoundSettings.
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                listView.stopLoadMore();
            }
        });

        // Same setup as the order list, with its own handler.
        moreAdapter = new SoundChooseAdapter(this, abnormalSoundList, new SoundMessageHandler(this));
        listViewMore.setAdapter(moreAdapter);
        listViewMore.setHeaderDividersEnabled(false);
        listViewMore.setFooterDividersEnabled(false);
        listViewMore.setPullRefreshEnable(false);
        listViewMore.setPullLoadEnable(false);
        listViewMore.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                listViewMore.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                listViewMore.stopLoadMore();
            }
        });

        // Same setup again for homeSoundList.
        twoAdapter = new SoundChooseAdapter(this, homeSoundList, new SoundMessageHandler(this));
        listViewTwo.setAdapter(twoAdapter);
        listViewTwo.setHeaderDividersEnabled(false);
        listViewTwo.setFooterDividersEnabled(false);
        listViewTwo.setPullRefreshEnable(false);
        listViewTwo.setPullLoadEnable(false);
        listViewTwo.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                listViewTwo.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                listViewTwo.stopLoadMore();
            }
        });
    }

    /**
     * The anchor view for the prefix popup and both choice dialogs. initView sets it, and those
     * dialogs need it before they are shown.
     */
    private LinearLayout notifySettingContainer;

    @Override
    protected void initListener() {
    }

    /**
     * Set by request 113 and stored as JSON in preferences under "user_user_login_data".
     */
    UserInfoBean userInfo;
    PageHelper pageHelper;
    XListView listView;
    XListView listViewMore;
    XListView listViewTwo;

    @Override
    public void loading(int requestCode) {
    }

    @Override
    public void requestError(int requestCode, Throwable e) {
        // A failed request only closes the loading dialog. The screen keeps its current state.
        dismissLoading();
    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        switch (requestCode) {
            case 113:
                // The cast relies on request 113 returning a UserInfoBean.
                userInfo = (UserInfoBean) data;
                // The user info is stored as JSON before the view is refreshed.
                PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(userInfo));
                refreshView(userInfo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.head_title_toolbar);
        initToolbar();
        // This and the other lookups must run before any dialog or list is used, since those use
        // these fields directly.
        notifySettingContainer = findViewById(R.id.ll_notify_setting_context);
        pageHelper = new PageHelper(this);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        titleTextView = findViewById(R.id.head_title_name);
        titleTextView.setText("语音播报");
        // Created here because loadSoundSettings and saveSetting's callback use loadingDialog
        // without a null check.
        loadingDialog = new LoadingDialog(this);
        moreContainer = findView(R.id.ll_more_container);
        personSoundContent = findView(R.id.ll_person_sound_content);
        shopSoundContent = findView(R.id.ll_shop_sound_content);
        shopMoreSoundContent = findView(R.id.ll_shop_more_sound_content);

        allSoundSwitch = findViewById(R.id.sw_all_sound);
        // Set before the listener is attached, so this initial state triggers no save.
        allSoundSwitch.setChecked(false);
        // Fires on every change of checked state, including the setChecked(true) in
        // loadSoundSettings.
        allSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundSettingBean setting = new SoundSettingBean();
                // A count of 0 means the settings have not loaded yet, so the change comes from
                // code and is not saved.
                if (switchChangeCount == 0) {
                    return;
                }
                // Turning on sends is_all 2, which saveSetting maps to is_open 1. Turning off
                // sends is_all 1, which maps to is_open 0.
                if (isChecked) {
                    //如果switch被打开，则设置全部开启
                    moreContainer.setVisibility(View.VISIBLE);
                    setting.setIs_all(2);
                    setting.setIs_open(1);
                    SoundSettingActivity.this.saveSetting(setting, 3);
                    // Reloads right away to rebuild the rows. A successful save then reloads once
                    // more through saveSetting's callback.
                    loadSoundSettings();
                } else {
                    //如果switch被关闭，则设置全部关闭
                    moreContainer.setVisibility(View.GONE);
                    setting.setIs_all(1);
                    setting.setIs_open(0);
                    SoundSettingActivity.this.saveSetting(setting, 3);
                }
                // Only needs to stay above 0. The exact count is not read anywhere.
                switchChangeCount++;
            }
        });

        // A field-level bean, separate from the per-row beans that the handlers receive.
        settingBean = new SoundSettingBean();

        // The three list views the adapters attach to in initListViews, so initView must run
        // first.
        listView = findView(R.id.m_list_view);
        listViewMore = findView(R.id.m_list_view_more);
        listViewTwo = findView(R.id.m_list_view_two);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setPresenter(MvpContract.LoadingView loadingView) {
    }
}
