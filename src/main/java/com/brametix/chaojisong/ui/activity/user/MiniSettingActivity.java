/*
 * Shows and edits one user's express settings: an order duration, a tip amount, a tip-raise
 * duration, two on/off switches and a set of chosen platforms. initView binds the views, sets up
 * an adapter over menuList and calls refresh. refresh fetches the config with a signed request,
 * stores it in expressConfig and passes it to fill, which redraws the labels, the switch icons and
 * the platform strip. Click handlers do nothing until expressConfig is set. Each edit method sends
 * one signed update carrying a single setting and then calls refresh, so the screen shows the copy
 * the server returns.
 */
package com.brametix.chaojisong.ui.activity.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import com.brametix.chaojisong.model.bean.MenuBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChooseDurationDialog;
import unnamed.ImageLoader2;
import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.NonNull;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class MiniSettingActivity extends BaseActivity {
    // App id and signing key sent with every express config request
    private static final String appid = "YOUR_APP_ID";
    /**
     * Used only inside the hashed string, as the final key= pair; it is never passed to the
     * request itself, unlike appid.
     */
    private static final String signKey = "YOUR_SIGN_KEY";

    private Toolbar headerToolbar;
    private TextView headerTitleLabel;
    private ImageView rightButton;
    private LinearLayout expressStatusButton;
    private TextView headTitleRightName;
    private FrameLayout choosePlatformButton;
    private SuperTextView platformButton;
    private ImageView miniStatusImage;
    private ShadowLayout durationButton;
    private TextView durationLabel;
    private TextView addPriceDurationLabel;
    private ShadowLayout addPriceDurationButton;
    private ShadowLayout feeButton;
    private LinearLayout autoAddButton;
    /**
     * Built in initView over menuList, so fill refreshes it by editing that same list.
     */
    BaseQuickAdapter<MenuBean, BaseViewHolder> platformAdapter;
    private RecyclerView platformRecyclerView;
    private TextView feeLabel;
    /**
     * Stays null until the first refresh response arrives, and is replaced whole by each later
     * successful refresh.
     */
    ExpressConfitBean expressConfig;
    private ImageView autoAddStatusImage;
    private LinearLayout miniStatusButton;
    /**
     * Holds only the platforms whose trigger_select is 1, each with an image url; fill rebuilds
     * it.
     */
    List<MenuBean> menuList = new ArrayList<>();
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_minisetting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.head_title_toolbar);
        mTitleName = findViewById(R.id.head_title_name);
        initToolbar("自动加小费");
        rightButton = findViewById(R.id.rightBtn);
        addPriceDurationLabel = findViewById(R.id.addPriceDurationLabel);
        headTitleRightName = findViewById(R.id.head_title_right_name);
        expressStatusButton = findViewById(R.id.expressStatusBtn);
        platformButton = findViewById(R.id.platFormBtn);
        choosePlatformButton = findViewById(R.id.choosePlatformBtn);
        platformRecyclerView = findViewById(R.id.platformRecyclerView);
        miniStatusButton = findViewById(R.id.miniStatusBtn);
        miniStatusImage = findViewById(R.id.miniStatusImageView);
        durationButton = findViewById(R.id.durationBtn);
        durationLabel = findViewById(R.id.durataionLabel);
        autoAddButton = findViewById(R.id.autoAddBtn);
        autoAddStatusImage = findViewById(R.id.autoAddStatusImageView);
        feeButton = findViewById(R.id.feeBtn);
        addPriceDurationButton = findViewById(R.id.addPriceDurationBtn);
        feeLabel = findViewById(R.id.feeLabel);

        // Lays the chosen platform images out as a single horizontal row.
        platformRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        platformAdapter = new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_platform_image,menuList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, MenuBean item) {
                ImageView imageView = helper.getView(R.id.imageView);
                ImageLoader2.getInstance();
                // Each row shows the platform image from its url, with img_loading as the
                // placeholder.
                ImageLoader2.loadImage(mContext, item.getUrl(), imageView, R.drawable.img_loading);
            }
        };
        platformRecyclerView.setAdapter(platformAdapter);
        // The fetch is asynchronous, so every handler below first checks expressConfig for null
        // and ignores taps made before the data arrives.
        refresh();

        // Tapping the strip itself, not only an item in it, also opens the platform picker.
        platformRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressConfig == null) {
                    return;
                }
                selectPlatforms();
            }
        });
        // Tapping any platform image opens the full picker; the position is not used.
        platformRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (expressConfig == null) {
                    return;
                }
                selectPlatforms();
            }
        });

        choosePlatformButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressConfig == null) {
                    return;
                }
                selectPlatforms();
            }
        });

        durationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressConfig == null) {
                    return;
                }
                setTriggerTime();
            }
        });

        miniStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressConfig == null) {
                    return;
                }
                // The trigger switch cannot be toggled while trigger_time is 0, which fill shows
                // as not yet set; the user gets a toast instead.
                if (expressConfig.getTrigger_time() == 0) {
                    ToastUtils.show("请先设置下单时长");
                    return;
                }
                toggleTriggerSwitch();
            }
        });

        feeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressConfig == null) {
                    return;
                }
                setBonus();
            }
        });

        addPriceDurationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressConfig == null) {
                    return;
                }
                setAddBonusDuration();
            }
        });

        autoAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressConfig == null) {
                    return;
                }
                toggleBonusSwitch();
            }
        });
    }

    /**
     * Lets the user choose platforms in a dialog and saves the choice as a comma-separated
     * trigger_type list, then reloads.
     */
    void selectPlatforms() {
        if (expressConfig == null) {
            return;
        }
        List<MenuBean> platformItems = new ArrayList<>();
        // Builds one picker item for every type in the config, chosen or not; its id is the type
        // as text, so type 3 becomes "3".
        for(ExpressConfitBean.TypeListBean bean : expressConfig.getType_list()) {
            MenuBean menuBean = new MenuBean(bean.getName(), 0, bean.getTrigger_select());
            menuBean.setId("" + bean.getType());
            platformItems.add(menuBean);
        }
        // The saved shopName, or an empty string if none is stored, is passed to the dialog along
        // with the items.
        String shopName = (String) PreferenceHelper.get("shopName", "");
        new ChoosePlatformDialog(this).showWithConfig(shopName, platformItems, new Rx.Callback<Integer>() {
            @Override
            public void result(boolean error, Integer value) {
                // Comma-separated ids of the selected platforms
                StringBuffer sb = new StringBuffer();
                // After the dialog returns, items whose status is 1 are collected, e.g. ids 3 and
                // 5 give "3,5," before the trailing comma is removed.
                for(MenuBean platform:platformItems) {
                    if (platform.getStatus() == 1) {
                        sb.append(platform.getId() + ",");
                    }
                }
                // Guards against an empty selection; with nothing chosen the value stays "" and is
                // sent as an empty trigger_type.
                if (sb.length() > 0) {
                    sb = sb.deleteCharAt(sb.length()-1);
                }
                // The timestamp is in whole seconds, e.g. 1234567890123 ms becomes 1234567890.
                long timestamp = System.currentTimeMillis()/1000;
                String uid = SignUtil.getUid();
                // The loading dialog is dismissed in the callback before the error check, so it
                // closes whether the request fails or succeeds.
                LoadingDialog loadingDialog = new LoadingDialog(self);
                loadingDialog.show();
                String version = SignUtil.getVersionName(self);
                // The pairs are in alphabetical key order, followed by key=signKey, and the MD5 of
                // this string is the sign; the trigger_type value hashed here is the same sb text
                // sent in the request.
                String build = String.format("appid=%s&timestamp=%d&trigger_type=%s&uid=%s&version=%s&key=%s", appid, timestamp, sb.toString(), uid, version, signKey);
                String sign = SignUtil.md5(build);
                // Only the trigger_type slot is filled; every other setting slot is passed as
                // null.
                Rx.request(Rx.create().updateExpressConfig(appid, sign, timestamp, uid, null, sb.toString(), null, null, null, null, null, null, null, null, version), new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean error, Result<String> data) {
                        loadingDialog.dismiss();
                        if (error) return;
                        ToastUtils.show("修改成功");
                        // Success reloads the full config rather than patching expressConfig
                        // locally.
                        refresh();
                    }
                });
            }
        });
    }

    void setTriggerTime() {
        // Opens the dialog pre-filled with the current trigger_time as text, e.g. 0 becomes "0".
        new ChooseDurationDialog(self).configure(1, expressConfig.getTrigger_time() + "", "设置时长", new Rx.Callback<String>() {
            @Override
            public void result(boolean error, String duration) {
                long timestamp = System.currentTimeMillis()/1000;
                String uid = SignUtil.getUid();
                LoadingDialog loadingDialog = new LoadingDialog(self);
                loadingDialog.show();
                String version = SignUtil.getVersionName(self);
                // The returned duration text is hashed and sent unchanged, so the sign and the
                // request carry the same value.
                String build = String.format("appid=%s&timestamp=%d&trigger_time=%s&uid=%s&version=%s&key=%s", appid, timestamp, duration, uid, version, signKey);
                String sign = SignUtil.md5(build);
                // The duration goes into the trigger_time slot; other settings are passed as null.
                Rx.request(Rx.create().updateExpressConfig(appid, sign, timestamp, uid, null, null, null, null, null, duration, null, null, null, null, version), new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean error, Result<String> data) {
                        loadingDialog.dismiss();
                        if (error) return;
                        ToastUtils.show("修改成功");
                        refresh();
                    }
                });
            }
        });
    }

    void setBonus() {
        // Same flow as setTriggerTime, but the dialog edits the bonus amount and is configured
        // with 2 instead of 1.
        new ChooseDurationDialog(self).configure(2, expressConfig.getBonus() + "", "设置小费金额", new Rx.Callback<String>() {
            @Override
            public void result(boolean error, String bonus) {
                long timestamp = System.currentTimeMillis()/1000;
                String uid = SignUtil.getUid();
                LoadingDialog loadingDialog = new LoadingDialog(self);
                loadingDialog.show();
                String version = SignUtil.getVersionName(self);
                // bonus sorts between appid and timestamp, so it is placed second in the hashed
                // string.
                String build = String.format("appid=%s&bonus=%s&timestamp=%d&uid=%s&version=%s&key=%s", appid, bonus, timestamp, uid, version, signKey);
                String sign = SignUtil.md5(build);
                // The amount is sent in the bonus slot, the last before version.
                Rx.request(Rx.create().updateExpressConfig(appid, sign, timestamp, uid, null, null, null, null, null, null, null, null, null, bonus, version), new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean error, Result<String> data) {
                        loadingDialog.dismiss();
                        if (error) return;
                        ToastUtils.show("修改成功");
                        refresh();
                    }
                });
            }
        });
    }

    void setAddBonusDuration() {
        // Reuses the dialog configuration of setTriggerTime to edit the add_bonus duration.
        new ChooseDurationDialog(self).configure(1, expressConfig.getAdd_bonus() + "", "设置自动加价时长", new Rx.Callback<String>() {
            @Override
            public void result(boolean error, String value) {
                long timestamp = System.currentTimeMillis()/1000;
                String uid = SignUtil.getUid();
                LoadingDialog loadingDialog = new LoadingDialog(self);
                loadingDialog.show();
                String version = SignUtil.getVersionName(self);
                // add_bonus sorts before appid, so here it comes first in the hashed string,
                // unlike the other updates.
                String build = String.format("add_bonus=%s&appid=%s&timestamp=%d&uid=%s&version=%s&key=%s", value, appid, timestamp, uid, version, signKey);
                String sign = SignUtil.md5(build);
                // The value goes into the add_bonus slot; all other settings are null.
                Rx.request(Rx.create().updateExpressConfig(appid, sign, timestamp, uid, null, null, null, null, null, null, null, value, null, null, version), new Rx.Callback<Result<String>>() {
                    @Override
                    public void result(boolean error, Result<String> data) {
                        loadingDialog.dismiss();
                        if (error) return;
                        ToastUtils.show("修改成功");
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Flips trigger_switch on the server with no dialog; the caller has already checked that
     * expressConfig is loaded and trigger_time is set.
     */
    void toggleTriggerSwitch() {
        long timestamp = System.currentTimeMillis()/1000;
        String uid = SignUtil.getUid();
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.show();
        String version = SignUtil.getVersionName(self);
        // 1 - current turns 0 into "1" and 1 into "0".
        String trigger_switch = String.format("%d", 1 - expressConfig.getTrigger_switch());
        String build = String.format("appid=%s&timestamp=%d&trigger_switch=%s&uid=%s&version=%s&key=%s", appid, timestamp, trigger_switch.toString(), uid, version, signKey);
        String sign = SignUtil.md5(build);
        // The flipped value goes into the trigger_switch slot only.
        Rx.request(Rx.create().updateExpressConfig(appid, sign, timestamp, uid, null, null, null, null, null, null, trigger_switch, null, null, null, version), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> data) {
                loadingDialog.dismiss();
                if (error) return;
                ToastUtils.show("修改成功");
                refresh();
            }
        });
    }

    /**
     * Flips bonus_switch; the change is refused with a toast while either the bonus amount or the
     * add_bonus duration is 0.
     */
    void toggleBonusSwitch() {
        if (expressConfig.getBonus() == 0 || expressConfig.getAdd_bonus() == 0) {
            ToastUtils.show("请先设置自动加小费和自动加价时长");
            return;
        }
        long timestamp = System.currentTimeMillis()/1000;
        String uid = SignUtil.getUid();
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.show();
        // Same 1 - current flip as trigger_switch: 1 becomes "0" and 0 becomes "1".
        String bonus_switch = String.format("%d", 1 - expressConfig.getBonus_switch());
        String version = SignUtil.getVersionName(self);
        String build = String.format("appid=%s&bonus_switch=%s&timestamp=%d&uid=%s&version=%s&key=%s", appid, bonus_switch, timestamp, uid, version, signKey);
        String sign = SignUtil.md5(build);
        // The flipped value goes into the bonus_switch slot only.
        Rx.request(Rx.create().updateExpressConfig(appid, sign, timestamp, uid, null, null, null, null, null, null, null, null, bonus_switch, null, version), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> data) {
                loadingDialog.dismiss();
                if (error) return;
                ToastUtils.show("修改成功");
                refresh();
            }
        });
    }

    /**
     * Loads the current config and redraws the screen; it is called from initView and after every
     * successful update.
     */
    void refresh() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        long timestamp = System.currentTimeMillis()/1000;
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        // The fetch signs only the common fields: appid, timestamp, uid and version in
        // alphabetical order, then the key.
        String build = String.format("appid=%s&timestamp=%d&uid=%s&version=%s&key=%s", appid,timestamp,uid, version, signKey);
        String sign = SignUtil.md5(build);
        Rx.request(Rx.create().getExpressConfig(appid, sign, timestamp, uid, version), new Rx.Callback<Result<ExpressConfitBean>>() {
            @Override
            public void result(boolean error, Result<ExpressConfitBean> data) {
                loadingDialog.dismiss();
                // On error the old expressConfig and the screen stay as they were.
                if (error) return;
                expressConfig = data.data;
                fill();
            }
        });
    }

    /**
     * Copies expressConfig onto the views; it is only reached after a successful fetch, so
     * expressConfig is not null here.
     */
    void fill() {
        if (expressConfig.getTrigger_switch() == 1) {
            miniStatusImage.setImageResource(R.drawable.on_icon);
        } else {
            miniStatusImage.setImageResource(R.drawable.off_icon);
        }
        // The current trigger_switch is also saved to preferences under the same name each time
        // the screen is redrawn.
        PreferenceHelper.put("trigger_switch", expressConfig.getTrigger_switch());
        if (expressConfig.getBonus_switch() == 1) {
            autoAddStatusImage.setImageResource(R.drawable.on_icon);
        } else {
            autoAddStatusImage.setImageResource(R.drawable.off_icon);
        }
        int duration = expressConfig.getTrigger_time();
        // A value of 0 means the setting is unset and shows a prompt instead of the number, e.g. 0
        // shows the prompt and 15 shows "15"; the two labels below follow the same rule.
        if (duration == 0) {
            durationLabel.setText("请点击设置");
        } else {
            durationLabel.setText(String.format("%d", duration));
        }
        int addDuration = expressConfig.getAdd_bonus();
        if (addDuration == 0) {
            addPriceDurationLabel.setText("请点击设置");
        } else {
            addPriceDurationLabel.setText(String.format("%d", addDuration));
        }
        int fee = expressConfig.getBonus();
        if (fee == 0) {
            feeLabel.setText("请点击设置");
        } else {
            feeLabel.setText(String.format("%d", fee));
        }
        // Clears and refills the list the adapter was built over instead of assigning a new one,
        // keeping only types with trigger_select 1.
        menuList.clear();
        for(ExpressConfitBean.TypeListBean bean:expressConfig.getType_list()) {
            if (bean.getTrigger_select() == 1) {
                menuList.add(new MenuBean("", bean.getType(), 0, bean.getUrl()));
            }
        }
        // With no platform chosen, the placeholder button is shown and the strip hidden; INVISIBLE
        // keeps each view's space in the layout.
        if (menuList.size() > 0) {
            platformButton.setVisibility(View.INVISIBLE);
            platformRecyclerView.setVisibility(View.VISIBLE);
        } else {
            platformButton.setVisibility(View.VISIBLE);
            platformRecyclerView.setVisibility(View.INVISIBLE);
        }
        // Redraws the strip from the refilled menuList.
        platformAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

    }
}
