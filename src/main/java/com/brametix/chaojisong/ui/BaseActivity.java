/*
 * Abstract base for the app's screens. onCreate sets up the status bar, the layout, view binding
 * and an optional HttpHelper, then calls the subclass hooks initView, initData and initListener in
 * that order. While the screen is resumed, an EventBus listener turns announcements, IM messages,
 * push messages and command notifications into popups; it is registered in onResume and removed in
 * onPause. Network calls go through request so that onDestroy can clear them. mLoginJmessage
 * starts an IM login whose callbacks, JMessageLoginCallback and RegisterCallback, may loop back
 * into it after registering the account.
 */
package com.brametix.chaojisong.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.MainAnnouncementBean;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.TransCommandBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.activity.home.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.AppConfig;
import unnamed.ColorUtils;
import io.reactivex.disposables.CompositeDisposable;
import androidx.core.content.ContextCompat;
import unnamed.DisplayUtils;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.MessagePopup;
import androidx.annotation.Nullable;
import unnamed.AlertDialogBuilder;
import unnamed.PermissionUtils;
import unnamed.StatusBarUtils;
import unnamed.StatusBarUtils;
import unnamed.StrUtil;
import unnamed.TipPopup;
import unnamed.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    protected static final boolean APP_THEME_STATUS_ABR = true;
    /**
     * Set to this in onCreate, so it is null until then.
     */
    public Activity self;
    /**
     * Created in onCreate and cleared in onDestroy; request adds every subscription here so that
     * pending calls end with the screen.
     */
    protected CompositeDisposable compositeDisposable;
    /**
     * Empty Intent made in init, before initView runs, for subclasses to fill and reuse.
     */
    protected Intent mIntent;
    /**
     * Holds whatever initHttp returns (null by default); onDestroy detaches it and sets it to
     * null.
     */
    public HttpHelper presenter;
    /**
     * The toolbar views are never assigned in this class; subclasses must set mToolbar, and
     * mTitleName for initToolbar(String), before the toolbar helpers run.
     */
    protected Toolbar mToolbar;
    protected ImageView mIcon;
    protected TextView mTitleName;
    protected TextView mRightName;
    /**
     * Fallback toolbar height in dp, used by setToolbarStatusBarBg when the toolbar has not been
     * measured yet.
     */
    protected static final int TOOLBAR_DP_HEIGHT = 50;

    /**
     * Receives app-wide events only between onResume and onPause, so only the foreground screen
     * shows a popup. data must be the type each case casts it to, or the cast throws.
     */
    private EventBus.EventListener observer = new EventBus.EventListener() {
        @Override
        public <T> void update(final int event, final T data) {
            // An event can arrive while the screen is closing; returning here avoids showing a
            // popup over a finishing window.
            if (BaseActivity.this.isFinishing()) {
                return;
            }
            switch (event) {
                case Config.MAIN_ANNOUNCEMENT:
                    // system announcement
                    showSystemDialog((String) data);
                    break;
                case Config.NOTIFICATION_CHAT:
                    // new IM message
                    MessageEvent messageEvent = (MessageEvent) data;
                    // The cast assumes the message's target info is a UserInfo; any other target
                    // type throws ClassCastException.
                    UserInfo userInfo = (UserInfo) messageEvent.getMessage().getTargetInfo();
                    String userName = userInfo.getUserName();
                    String appKey = userInfo.getAppKey();
                    String nickName = userInfo.getNickname();
                    MessagePopup.create(BaseActivity.this)
                            .setType(1)
                            .setMessage(nickName + "发来了一条新消息")
                            .setUserInfo(userName, appKey, nickName)
                            .show();
                    break;
                case Config.NOTIFICATION:
                    // JPush custom message
                    CustomMessage customMessage = (CustomMessage) data;
                    // Any title other than "1003" after trimming, including a null or empty one,
                    // gives a plain type 0 popup; only "1003" takes the order branch. E.g. title "
                    // 1003 " gives the order popup, and title "1002" gives the plain one.
                    boolean isPush = TextUtils.isEmpty(customMessage.title) || !"1003".equals(customMessage.title.trim());
                    if (isPush) {
                        MessagePopup.create(BaseActivity.this)
                                .setType(0)
                                .setMessage(customMessage.message)
                                .show();
                    } else {
                        // In the order branch the extra field must hold order JSON; its order_no
                        // goes to a type 3 popup.
                        OrderListBean.OrderDataBean orderData = JsonUtils.fromJson(customMessage.extra,
                                OrderListBean.OrderDataBean.class);
                        MessagePopup.create(BaseActivity.this)
                                .setType(3)
                                .setMessage(customMessage.message)
                                .setOrderNo(orderData.order_no)
                                .show();
                    }
                    break;
                case Config.NOTIFICATION_ORDER: {
                    // transparent command notification
                    CommandNotificationEvent notificationEvent = (CommandNotificationEvent) data;
                    // The command text is JSON; its msg and order_no fill a type 2 popup.
                    TransCommandBean transCommandBean = JsonUtils.fromJson(notificationEvent.getMsg(),
                            TransCommandBean.class);
                    MessagePopup.create(BaseActivity.this)
                            .setType(2)
                            .setMessage(transCommandBean.getMsg())
                            .setOrderNo(transCommandBean.getOrder_no())
                            .show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Calls AppOpsManager.checkOp through reflection with op code 24, the calling uid and this
     * package. It returns true only when the mode is MODE_ALLOWED, and false when the service is
     * missing or any lookup or call throws. intoWindow relies on it below API 23.
     */
    protected static boolean checkOps() {
        try {
            Object object = SampleApplicationLike.application.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class appOpsClass = object.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", parameterTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(24);
            // Outside a binder call, Binder.getCallingUid returns this process's own uid.
            args[1] = Binder.getCallingUid();
            args[2] = SampleApplicationLike.application.getPackageName();
            int mode = (Integer) method.invoke(object, args);
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Opens the system overlay-permission screen for this package, reading the action name through
     * reflection. If that lookup or the launch throws, it opens the general settings screen
     * instead.
     */
    private void drawOverlays() {
        try {
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package: URI makes the settings screen show this app rather than a list of all
            // apps.
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception ex) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Runs before initView, so subclasses can already use mIntent and presenter there.
     */
    private void init() {
        mIntent = new Intent();
        presenter = initHttp();
    }

    /**
     * Returns true when packageName is among the installed packages, and false when the package
     * manager returns a null list. Every call walks the whole installed list.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Unchecked cast: the return type is inferred from the assignment target, so a mismatched view
     * type throws ClassCastException at the caller. A missing id gives null.
     */
    public <T extends View> T findView(int id) {
        View view = findViewById(id);
        return (T) view;
    }

    /**
     * Hook for closing the screen; the up button goes through it, so subclasses can override what
     * closing means.
     */
    protected void finishActivity() {
        finish();
    }


    /**
     * Finishes every tracked activity except MainActivity instances and drops them from the shared
     * list. The list is copied under its lock so that finishing and removing do not change the
     * list being looped over. Any exception is printed and ends the loop.
     */
    protected void finishAllActivity() {
        try {
            List<Activity> acList = SampleApplicationLike.mActivities;
            List<Activity> allActivities;
            synchronized (acList) {
                allActivities = new LinkedList<>(acList);
            }
            for (Activity activity : allActivities) {
                if (activity instanceof MainActivity) {
                } else {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    acList.remove(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins fontScale to 1.0 so the system font-size setting never scales text; e.g. a user scale
     * of 1.3 is reset to 1.0 before the resources are returned. The configuration is only updated
     * when the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Empty hook that JMessageLoginCallback calls after a successful IM login.
     */
    protected void imLoginSuccess() {

    }

    /**
     * Subclasses return their HttpHelper here; with the default null, onDestroy has nothing to
     * detach.
     */
    protected HttpHelper initHttp() {
        return null;
    }

    /**
     * Installs mToolbar as the action bar with its title hidden and the up arrow shown; tapping
     * the arrow reaches onOptionsItemSelected as android.R.id.home.
     */
    protected void initToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * Shows the overlay-permission dialog when the app may not draw over other apps. It checks
     * Settings.canDrawOverlays on API 23 and above, and checkOps below that. Confirming the dialog
     * opens drawOverlays, and nothing is shown when the permission is already held. view is passed
     * to the dialog's show.
     */
    @TargetApi(23)
    protected void intoWindow(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                AlertDialogBuilder.with(this)
                        .setMessage("请在应用权限中允许悬浮窗权限")
                        .setOnConfirmListener((v) -> {
                            drawOverlays();
                        })
                        .show(view);
            }
        } else {
            if (!checkOps()) {
                AlertDialogBuilder.with(this)
                        .setMessage("请在应用权限中允许悬浮窗权限")
                        .setOnConfirmListener((v) -> {
                            drawOverlays();
                        })
                        .show(view);
            }
        }
    }

    /**
     * Derives the IM credentials from the user record and logs in. E.g. id 42 gives username
     * user_42 (dev_user_42 in debug builds), and the password is the first six characters of
     * StrUtil.encode("42"). A tel of 0123456789 gives the suffix 6789. The encoded id must be at
     * least six characters long and tel at least four, or substring throws.
     */
    protected void mLoginJmessage(UserInfoBean bean) {
        final String password = StrUtil.encode("" + bean.getId()).substring(0, 6);
        final String username = (AppConfig.DEBUG ? "dev_" : "") + "user_" + bean.getId();
        final String tel = bean.getTel();
        final String telSuffix = tel.substring(tel.length() - 4);
        JMessageClient.login(username, password, new JMessageLoginCallback(this, telSuffix, bean, username, password));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLocalClassName();
        StatusBarUtils.tint(this, ColorUtils.getColor(R.color.app_theme_status_bar_bg));
        self = this;
        compositeDisposable = new CompositeDisposable();
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // A layout id of 0 skips setContentView and leaves the content to the subclass.
        if (getActivityLayoutId() != 0) {
            setContentView(getActivityLayoutId());
        }

        // Runs after setContentView and after the tint call, so its status bar colour is the one
        // applied last.
        setStatusBarBgColor();

        // Binding needs the content view to exist, so it must follow setContentView.
        ButterKnife.bind(this);


        // init comes before the subclass hooks, so presenter and mIntent are ready in initView,
        // initData and initListener.
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Detaches presenter and clears every subscription added through request; clear leaves the
        // container usable.
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        compositeDisposable.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen except on MainActivity, which stays open; the event
        // still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            if (!(this instanceof MainActivity)) {
                finishActivity();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so a paused screen never shows these popups.
        EventBus.getInstance().unregister(observer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().register(observer);
        // Each time a screen resumes, JPush is also told the app is in front, and all of its
        // notifications are cleared.
        JPushInterface.onResume(getApplicationContext());
        JPushInterface.clearAllNotifications(getApplicationContext());
    }


    /**
     * Each call's disposable is kept in compositeDisposable so onDestroy can stop it.
     */
    public <T> void request(Observable<T> api, Rx.Callback<T> callback) {
        compositeDisposable.add(Rx.request(api, callback));
    }

    /**
     * Requests a fixed set of permissions with request code 123 on API 23 and above, and does
     * nothing below that. onRequestPermissionsResult only forwards to super, so the results are
     * not acted on here.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.RECORD_AUDIO},
                    123);

        }
    }

    /**
     * Returning 0 skips setContentView in onCreate.
     */
    protected abstract int getActivityLayoutId();

    /**
     * Called from onCreate after binding and init, followed by initData and then initListener.
     */
    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Passes the decor view's insets through its default handling, applies StatusBarUtils
     * transparency, clears the system UI flags and sets the status bar to the red theme colour.
     */
    protected void setStatusBarBgColor() {
        final Window window = getWindow();
        final View decorView = window.getDecorView();
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(20)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The returned insets carry the same system window values as the default result,
                // so the decor view keeps its own inset handling.
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(defaultInsets.getSystemWindowInsetLeft(),
                        defaultInsets.getSystemWindowInsetTop(), defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }
        });
        StatusBarUtils.applyTransparent(decorView);
        // Setting visibility to 0 clears any system UI flags set earlier, such as the fullscreen
        // layout flags from setToolbarStatusBarBg.
        decorView.setSystemUiVisibility(0);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.app_theme_status_bar_bg_red));
    }

    protected boolean shouldRequestPermission() {
        return true;
    }

    /**
     * Lets content draw under a transparent status bar and grows the toolbar to cover that bar.
     * The height is the toolbar's measured height, or dp2px(50) before its first layout, plus the
     * status bar height; e.g. 150 px plus 24 px gives 174 px, with 24 px of top padding. A null
     * toolbar returns at once.
     */
    protected void setToolbarStatusBarBg(Toolbar mToolbar) {
        if (mToolbar == null) {
            return;
        }
        setSupportActionBar(this.mToolbar);
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN puts the content under the status bar;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS together with colour 0 makes that bar fully
        // transparent.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);

        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
        layoutParams.height = (mToolbar.getHeight() == 0 ? ColorUtils.dp2px(TOOLBAR_DP_HEIGHT) : mToolbar.getHeight()) + statusBarHeight;
        mToolbar.setPadding(0, statusBarHeight, 0, 0);
    }


    void showSystemDialog(String data) {
        View rootView = getWindow().getDecorView();
        if (rootView == null) {
            return;
        }
        TipPopup popup = TipPopup.create(this);
        if (!TextUtils.isEmpty(data)) {
            MainAnnouncementBean announcementBean = JsonUtils.fromJson(data, MainAnnouncementBean.class);
            if (!TextUtils.isEmpty(announcementBean.title)) {
                popup.setTitle(announcementBean.title);
            }
            popup.setContent(announcementBean.content.replaceAll("\\u007C", "\n")).show(rootView);
        }

    }

    /**
     * Acts only when value is true. If the given package is installed, it opens a deep link
     * restricted to that package. Otherwise it shows a toast and opens the store page, doing
     * nothing more if no store app can handle the link.
     */
    public void showWork(boolean value) {
        if (value) {
            if (isAvilible(getApplicationContext(), "com.supersenddriver")) {

                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kaishisong://work:8080/index?query1=1&query2=true"));
                launchIntent.setPackage("com.supersenddriver");
                startActivity(launchIntent);
            } else {
                try {
                    ToastUtils.show(getApplicationContext(), "您尚未安装开始配送");
                    Uri uri = Uri.parse("market://details?id=com.supersenddriver");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        }
    }


    /**
     * Same as initToolbar() plus a back icon and a title; mToolbar and mTitleName must already be
     * set, or this throws NullPointerException.
     */
    protected void initToolbar(String name) {
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText(name);
    }


}
