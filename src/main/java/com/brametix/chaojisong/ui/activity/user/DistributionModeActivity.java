/*
 * Shows and edits the shop's automatic delivery-call settings, which arrive from the server as one
 * ExpressConfitBean. refresh() fetches that bean, stores it in expressConfig and calls fill(),
 * which copies its flags and durations into fields and draws the toggle icons, the duration labels
 * and a horizontal row of icons for the selected platforms. Each click handler does one of two
 * things: it flips a 0/1 flag and posts all flags through saveSwitches(), or it opens a dialog
 * whose callback posts a signed updateExpressConfig request. Every successful save ends in
 * refresh(), so the screen is redrawn from the server's copy. Each path that posts settings is
 * skipped until the first refresh has set expressConfig.
 */
package com.brametix.chaojisong.ui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import com.brametix.chaojisong.model.bean.MenuBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.order.activity.PushRuleSettingActivity;
import com.brametix.chaojisong.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChooseDurationDialog;
import unnamed.ImageLoader2;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;
import androidx.annotation.NonNull;

public class DistributionModeActivity extends BaseActivity {
    private TextView titleText;

    private ImageView rightButton;
    private TextView rightNameText;

    private LinearLayout statusButton;
    private ImageView statusImage;

    private ShadowLayout platformLayout;

    private ShadowLayout durationLayout;
    TextView durationText;

    private ShadowLayout appointmentLayout;
    TextView appointmentDurationText;

    private TextView platformTipText;
    private RecyclerView platformRecyclerView;
    /**
     * Binds platformList one row per MenuBean; each row loads that bean's url into its ImageView,
     * with img_loading as the placeholder.
     */
    private BaseQuickAdapter<MenuBean,  BaseViewHolder> platformAdapter;
    /**
     * Shared by reference with platformAdapter, so fill() clears and refills this same list and
     * then notifies the adapter; assigning a new list would leave the adapter showing the old one.
     */
    List<MenuBean> platformList = new ArrayList<>();

    //添加规则
    private LinearLayout ruleContentLayout;//编辑

    //通知提醒自动回复
    private RelativeLayout reminderReplyLayout;//通知提醒自动回复
    private ImageView noticeReminderImage;


    //推送平台订单状态
    private RelativeLayout pushPlatformLayout;
    private ImageView pushPlatformImage;


    /**
     * Latest config returned by getExpressConfig; null until the first refresh succeeds, and
     * replaced whole by each later refresh.
     */
    ExpressConfitBean expressConfig;

    /**
     * Minutes for immediate and appointment orders; 0 is shown as the click-to-set prompt, and
     * each duration editor resends the other value from here.
     */
    private int addTime = 0;
    private int appointmentTime = 0;
    /**
     * 0/1 flags copied from the config by fill(); click handlers flip them locally before calling
     * saveSwitches(), and the refresh after a successful save overwrites them with the server's
     * values.
     */
    private int addSwitch = 0;
    private int pushStatus = 0;
    private int autoReminder = 0;

    /**
     * Copies expressConfig into the fields and views; it is called only from refresh() right after
     * expressConfig is assigned, and it reads the bean before the null checks below.
     */
    void fill(){
        addSwitch = expressConfig.getAdd_switch();
        autoReminder = expressConfig.getAuto_reminder_reply();
        pushStatus = expressConfig.getPush_status();

        // Only a value of exactly 1 shows the on icon; 0 or any other value shows off.
        if( expressConfig != null && expressConfig.getAdd_switch()==1){
            statusImage.setImageResource(R.drawable.on_icon);
        }else{
            statusImage.setImageResource(R.drawable.off_icon);
        }

        if( expressConfig != null && expressConfig.getPush_status()==1){
            pushPlatformImage.setImageResource(R.drawable.on_icon);
        }else{
            pushPlatformImage.setImageResource(R.drawable.off_icon);
        }

        if( expressConfig != null && expressConfig.getAuto_reminder_reply()==1){
            noticeReminderImage.setImageResource(R.drawable.on_icon);
        }else{
            noticeReminderImage.setImageResource(R.drawable.off_icon);
        }

        // For example, add_time 15 is shown as "15分钟", while 0 shows the prompt text instead of
        // "0分钟".
        addTime = expressConfig.getAdd_time();
        if(addTime == 0){
            durationText.setText("请点击设置");
        }else{
            durationText.setText(String.format("%d",addTime)+"分钟");
        }
        appointmentTime = expressConfig.getAppointment_time();
        if(appointmentTime == 0){
            appointmentDurationText.setText("请点击设置");
        }else{
            appointmentDurationText.setText(String.format("%d",appointmentTime)+"分钟");
        }
        // Rebuilds the icon row from type_list entries whose add_select is 1; with three entries
        // flagged 1, 0, 1, two icons are shown, each MenuBean carrying the entry's type and url.
        platformList.clear();
        if(expressConfig.getType_list() != null && expressConfig.getType_list().size()>0){
            for(ExpressConfitBean.TypeListBean b: expressConfig.getType_list()){
                if(b.getAdd_select() == 1){
                    platformList.add(new MenuBean("", b.getType(), 0, b.getUrl()));
                }
            }
        }

        // INVISIBLE rather than GONE keeps the space of both views reserved, so the tip and the
        // icon row swap in place.
        if(platformList.size() > 0){
            platformTipText.setVisibility(View.INVISIBLE);
            platformRecyclerView.setVisibility(View.VISIBLE);
        }else{
            platformTipText.setVisibility(View.VISIBLE);
            platformRecyclerView.setVisibility(View.INVISIBLE);
        }
        // Must come after the rebuild because the adapter reads platformList directly.
        platformAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_distribution_mode;
    }

    /**
     * Finds every view, builds the platform adapter, wires all click handlers and then starts the
     * first load; handlers that need expressConfig return early until that load completes.
     */
    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.head_title_toolbar);
        titleText = findViewById(R.id.head_title_name);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        titleText.setText("自动呼叫配送设置");
        rightButton = findViewById(R.id.rightBtn);
        durationText = findViewById(R.id.tv_duration);
        appointmentDurationText = findViewById(R.id.tv_duration_per);
        rightNameText = findViewById(R.id.head_title_right_name);
        statusButton = findViewById(R.id.ll_status_btn);
        statusImage = findViewById(R.id.iv_status_img);
        platformLayout = findViewById(R.id.sl_platform);
        durationLayout = findViewById(R.id.sl_duration_btn);
        appointmentLayout = findViewById(R.id.sl_duration_per);
        platformTipText = findViewById(R.id.tv_platform_tip);
        platformRecyclerView = findViewById(R.id.rv_platform_view);
        ruleContentLayout = findViewById(R.id.ll_rule_content);   //编辑
        reminderReplyLayout = findViewById(R.id.rl_order_reminder_reply);   //通知提醒自动回复
        noticeReminderImage = findViewById(R.id.iv_notice_reminder);
        pushPlatformLayout = findViewById(R.id.rl_order_push_platform);   //推送平台订单状态
        pushPlatformImage = findView(R.id.iv_order_push_platform);
        // Horizontal, non-reversed layout so the selected platform icons sit in one scrolling row.
        platformRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        platformAdapter = new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_platform_image, platformList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, MenuBean item) {
                ImageView icon = helper.getView(R.id.imageView);
                ImageLoader2.getInstance().loadImage(mContext, item.getUrl(), icon, R.drawable.img_loading);
            }
        };
        platformRecyclerView.setAdapter(platformAdapter);
        // Tapping any icon opens the same platform chooser as tapping the platform card; the
        // position is not used.
        platformRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(expressConfig == null) return;
                selectPlatforms();
            }
        });
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: 0 becomes 1 and any other value becomes 0; the new value is sent at once
                // with the other two flags.
                addSwitch = (addSwitch==0) ? 1 : 0;
                saveSwitches();
            }
        });
        platformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expressConfig == null) return;
                    selectPlatforms();
            }
        });


        durationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expressConfig == null) return;
                editAddTime();
            }
        });

        appointmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expressConfig == null) return;
                editAppointmentTime();
            }
        });

        ruleContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rule editor with request code 10001.
                startActivityForResult(new Intent(DistributionModeActivity.this, PushRuleSettingActivity.class),10001);
            }
        });

        reminderReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle rule as the status switch, applied to the reminder auto-reply flag.
                autoReminder = (autoReminder==0) ? 1 : 0;
                saveSwitches();
            }
        });

        pushPlatformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle rule, applied to the push-platform-status flag.
                pushStatus = (pushStatus==0) ? 1 : 0;
                saveSwitches();
            }
        });
        // Initial load; it fills the views and enables the guarded handlers once the response
        // arrives.
        refresh();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Opens the duration dialog in mode 1, preset to the current add_time; the picked value v goes
     * out as add_time, while the current appointmentTime is resent unchanged so the update carries
     * both durations.
     */
    void editAddTime() {
        ChooseDurationDialog dlg = new ChooseDurationDialog(self);
        dlg.configure(1, "" + expressConfig.getAdd_time(), "设置立即单自动呼叫时长", new Rx.Callback<String>() {
            @Override
            public void result(boolean hasErr, String v) {
                // Unix time in seconds; the same ts goes into the signed map and into the request
                // so the server can match them.
                long ts = System.currentTimeMillis() / 1000;
                String uid = SignUtil.getUid();
                LoadingDialog d = new LoadingDialog(self);
                d.show();
                String version = SignUtil.getVersionName(self);
                Map<String, Object> submap = new HashMap<String, Object>();
                submap.put("uid", uid);
                submap.put("version", version);
                submap.put("appid", "YOUR_APP_ID");
                submap.put("timestamp", ts);
                submap.put("add_time", v);
                submap.put("appointment_time", appointmentTime);
                // The signature covers exactly the six values sent as non-null arguments below, so
                // any new request parameter must also be added to submap.
                String sign = SignUtil.sign(submap);
                Rx.request(Rx.create().updateExpressConfig("YOUR_APP_ID", sign, ts, uid,null,null,v,String.valueOf(appointmentTime),null,null,null,null,null,null,version), new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean hasErr, Result<String> rst) {
                        // Dismissed before the error check so the loading dialog also closes when
                        // the request fails; on error no refresh happens.
                        d.dismiss();
                        if(hasErr)return;
                        ToastUtils.show("修改成功");
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Mirror of editAddTime: dialog mode 3, preset to appointment_time; here v is the appointment
     * time and the current addTime is resent.
     */
    void editAppointmentTime(){
        ChooseDurationDialog dlg = new ChooseDurationDialog(self);
        dlg.configure(3, "" + expressConfig.getAppointment_time(), "设置预约单自动呼叫时长", new Rx.Callback<String>() {
            @Override
            public void result(boolean hasErr, String v) {
                long ts = System.currentTimeMillis() / 1000;
                String uid = SignUtil.getUid();
                LoadingDialog d = new LoadingDialog(self);
                d.show();
                String version = SignUtil.getVersionName(self);
                Map<String, Object> submap = new HashMap<String, Object>();
                submap.put("uid", uid);
                submap.put("version", version);
                submap.put("appid", "YOUR_APP_ID");
                submap.put("timestamp", ts);
                submap.put("add_time", addTime);
                submap.put("appointment_time", v);
                String sign = SignUtil.sign(submap);
                Rx.request(Rx.create().updateExpressConfig("YOUR_APP_ID", sign, ts, uid,null,null,String.valueOf(addTime),v,null,null,null,null,null,null,version), new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean hasErr, Result<String> rst) {
                        d.dismiss();
                        if(hasErr)return;
                        ToastUtils.show("修改成功");
                        refresh();
                    }
                });
            }
        });
    }


    /**
     * Builds a menu from every type_list entry (name as label, add_select as status, type as id)
     * and hands it to the platform dialog, which changes statuses inside menuList; the callback
     * then reads those statuses back.
     */
    void selectPlatforms() {
        if(expressConfig == null)return;
        List<MenuBean> menuList = new ArrayList<>();
        if(expressConfig.getType_list() != null && expressConfig.getType_list().size()>0){
            for(ExpressConfitBean.TypeListBean b: expressConfig.getType_list()){
                MenuBean menuBean = new MenuBean(b.getName(),0, b.getAdd_select());
                menuBean.setId(""+b.getType());
                menuList.add(menuBean);
            }
        }
        // Shop name stored in preferences, or an empty string if none was saved.
        String shopName = (String)PreferenceHelper.get("shopName", "");
        ChoosePlatformDialog psd = new ChoosePlatformDialog(self);
        psd.showWithConfig(shopName, menuList, new Rx.Callback<Integer>() {
            @Override
            public void result(boolean hasErr, Integer v) {
                String trigger_type = "";
                // Joins the ids of entries whose status is 1, for example types 2 and 5 become
                // "2,5," before trimming.
                for(MenuBean b: menuList){
                    if(b.getStatus()==1){
                        trigger_type += b.getId()+",";
                    }
                }
                String add_type = "";
                // Trims the trailing comma; with nothing selected add_type stays empty, and that
                // empty value is still sent.
                if(trigger_type.length()!=0){
                    add_type = trigger_type.substring(0, trigger_type.length()-1);
                }
                long ts = System.currentTimeMillis() / 1000;
                String uid = SignUtil.getUid();
                LoadingDialog d = new LoadingDialog(self);
                d.show();
                String version = SignUtil.getVersionName(self);
                // Signature string built by hand: parameters in alphabetical key order, with the
                // sign key appended, then hashed with MD5; add_type fills both the add_type and
                // trigger_type slots.
                String raw = String.format("add_type=%s&appid=%s&timestamp=%d&trigger_type=%s&uid=%s&version=%s&key=%s", add_type, "YOUR_APP_ID", ts, add_type.toString(), uid, version, "YOUR_SIGN_KEY");
                String sign = SignUtil.md5(raw);
                // The same add_type string is passed for both type arguments, matching the signed
                // string; the duration arguments are null.
                Rx.request(Rx.create().updateExpressConfig("YOUR_APP_ID", sign, ts, uid, add_type, add_type, null, null, null, null, null, null, null, null, version),
                        new Rx.Callback<Result<String>>() {
                            @Override
                            public void result(boolean hasErr, Result<String> rst) {
                                d.dismiss();
                                if(hasErr)return;
                                ToastUtils.show("修改成功");
                                refresh();
                            }
                        });
            }
        });
    }

    //设置自动呼叫开启关闭状态
    void saveSwitches(){
        // Posts the three flags plus a trigger-type list through shopSetSave, with the signature
        // placed inside the same map; it does nothing until a config has loaded.
        if(expressConfig == null)return;
        long ts = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        LoadingDialog d = new LoadingDialog(self);
        d.show();
        SignUtil.getVersionName(self);
        Map<String, Object> submap = new HashMap<String, Object>();
        submap.put("timestamp", ts);
        submap.put("add_switch", addSwitch);
        submap.put("auto_reminder_reply", autoReminder);
        submap.put("push_status", pushStatus);
        String add_type = "";
        // The list here comes from trigger_select, not add_select; with trigger_select set on
        // types 3 and 4, add_type becomes "3,4".
        if(expressConfig.getType_list() != null && expressConfig.getType_list().size()>0){
            for (int i=0; i<expressConfig.getType_list().size(); i++){
                ExpressConfitBean.TypeListBean typeBean = expressConfig.getType_list().get(i);
                if(typeBean.getTrigger_select()==1)
                add_type += String.valueOf(typeBean.getType())+",";
            }
        }
        if(add_type.length()!=0){
            add_type = add_type.substring(0, add_type.length()-1);
        }
        submap.put("add_type", add_type);
        submap.put("uid", uid);
        submap.put("appid", "YOUR_APP_ID");
        submap.put("version", SignUtil.getVersionName(self));
        // The signature is computed before "sign" is put into the map, so sign is not part of its
        // own input; the whole map is then sent as the request.
        String raw = SignUtil.sign(submap);
        submap.put("sign", raw);
        Rx.request(Rx.create().shopSetSave(submap),
                new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean hasErr, Result<String> rst) {
                        d.dismiss();
                        if(hasErr)return;
                        ToastUtils.show("修改成功");
                        refresh();
                    }
                });
    }

    //刷新设置
    void refresh(){
        // Fetches the current config with a request signed over appid, timestamp, uid and version,
        // then stores it and redraws through fill().
        LoadingDialog d = new LoadingDialog(this);
        d.show();
        long ts = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        // Keys in alphabetical order with the sign key appended last, hashed with MD5, the same
        // scheme used in selectPlatforms.
        String raw = String.format("appid=%s&timestamp=%d&uid=%s&version=%s&key=%s", "YOUR_APP_ID", ts, uid, version, "YOUR_SIGN_KEY");
        String sign = SignUtil.md5(raw);
        Rx.request(Rx.create().getExpressConfig("YOUR_APP_ID", sign, ts, uid, version), new Rx.Callback<Result<ExpressConfitBean>>() {
            @Override
            public void result(boolean hasErr, Result<ExpressConfitBean> rst) {
                d.dismiss();
                // On failure the previous expressConfig and views stay as they were, and fill() is
                // not called.
                if (hasErr) return;
                // Assigned before fill() because fill() reads everything from this field.
                expressConfig = rst.data;
                fill();
            }
        });
    }
}
