/*
 * Shows the signed-in user's profile screen: avatar, membership state, order and distance stats,
 * balance, an invite banner and a menu grid that depends on the account type. On create it draws
 * from the user JSON cached in preferences, if any, and then asks for fresh user info (request
 * 113). A successful 113 stores the JSON back, runs fill again and chains a balance request (37).
 * Changing the avatar needs an upload token (95) first: a tap before the token arrives sets a
 * pending flag, and the token response clears it and opens the gallery. The upload URL then comes
 * back through update and is saved with request 99. The userType string set in fill is shared by
 * the menu adapter and the menu click listener. Order-list navigation reuses the shared mIntent
 * and picks the list screen from the cached app config.
 */
package com.brametix.chaojisong.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BusinessBean;
import com.brametix.chaojisong.model.bean.BusinessStatusBean;
import com.brametix.chaojisong.model.bean.HomeDataBean;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.MenuBean;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.errandplatform.AccountBindActiivty;
import com.brametix.chaojisong.ui.activity.kuaidi.ExpressListActivity;
import com.brametix.chaojisong.ui.activity.order.OrderNewListActivity;
import com.brametix.chaojisong.ui.activity.other.FaqHomeActivity;
import com.brametix.chaojisong.ui.activity.printer.PrinterHomeActivity;
import com.brametix.chaojisong.ui.activity.shop.ShopListActivity;
import com.brametix.chaojisong.ui.activity.shop.UpdateShopInfoActivity;
import com.brametix.chaojisong.ui.activity.takeoutplatform.BindTakeoutPlatformActivity;
import com.brametix.chaojisong.ui.activity.user.DistributionModeActivity;
import com.brametix.chaojisong.ui.activity.user.ShowSettingActivity;
import com.brametix.chaojisong.ui.activity.user.StatisticsActivity;
import com.brametix.chaojisong.ui.activity.user.StatusAsyncSettingActivity;
import com.brametix.chaojisong.widget.ShadowLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.ApiRequestPresenter;
import unnamed.CompressEngineProvider;
import androidx.core.content.ContextCompat;
import unnamed.EventBus;
import unnamed.GlideImageEngine;
import unnamed.HttpHelper;
import unnamed.ImageLoader2;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PermissionUtils;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.StatusBarUtils;
import unnamed.StoragePermissionHelper;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

/**
 * Registered with the EventBus singleton in onCreate and unregistered in onDestroy, so each
 * created instance holds exactly one registration while it lives.
 */
public class UserActivity extends BaseActivity implements MvpContract.LoadingContract, EventBus.EventListener {
    private Context context;
    private ActivityHelper helper;
    /**
     * Stays null until request 95 succeeds. The avatar tap and the gallery result both check it
     * before any upload is started.
     */
    private QiNiuTokenBean qiniuToken;
    private RecyclerView menuRecycler, expressMenu, tjMenu, orderMenu;
    private TextView codeLabel;
    private TextView balanceLabel;
    private LinearLayout moneyBtn, finishOrderBtn, distanceBtn, integralBtn;
    private ImageView avatarImageView, bannerImageView;
    private TextView extraLabel;
    private ViewFlipper viewFlipper;
    private TextView nameLabel, phoneLabel, levelLabel, levelDateLabel, vipBtn, lookBtn, moneyLabel, distanceLabel, integralLabel, finishOrderLabel;
    /**
     * Built again on every fill call over menuItems. It is null only before the first fill, which
     * is why fill guards its early notify call.
     */
    BaseQuickAdapter<String, BaseViewHolder> menuAdapter;
    /**
     * Copy of merchantMenuTitleArray. fill copies it into menuItems when the user type is "1".
     */
    List<String> merchantMenuTitles;
    UserInfoBean userInfo;
    private ShadowLayout merchantConfigLayout;

    LoadingDialog progressDialog;
    private SuperTextView identityLabel;
    private ShadowLayout vipContainer, expressContainer, tjContainer;
    private SuperTextView continueBtn;
    private RecyclerView shopManagerMenu;
    List<MenuBean> shopManagerMenus;

    private RelativeLayout bannerLayout;

    /**
     * Written by update case 98 and read later by the request 99 success branch. It must therefore
     * still hold the uploaded URL when the save-profile response arrives.
     */
    String uploadedAvatarUrl;
    /**
     * Filled by request 111. The printer entry of the shop-manager menu needs it for the bid it
     * passes on, and stays blocked while it is null.
     */
    BusinessStatusBean businessStatus;
    /**
     * Index-aligned with merchantMenuIcons and with the cases of handleMerchantMenuClick. The
     * adapter looks up the icon by adapter position, so titles and icons must keep the same length
     * (8 here) and order. A title without an icon would throw ArrayIndexOutOfBoundsException in
     * convert.
     */
    final String [] merchantMenuTitleArray = {"配送订单", "客服中心", "帮助中心", "意见反馈","会员中心", "加盟合作", "语音设置", "设置"};
    final int [] merchantMenuIcons = {R.drawable.icon_pei, R.drawable.my_ic_service, R.drawable.icon_helpcenter, R.drawable.my_ic_idea, R.drawable.my_ic_vip, R.drawable.my_ic_cooperation, R.drawable.sound_setting, R.drawable.my_ic_set};
    /**
     * Seven titles matching the seven enterpriseMenuIcons and the positions used by
     * handleEnterpriseMenuClick; the same alignment rule holds.
     */
    final String [] enterpriseMenuTitleArray = {"配送订单", "客服中心", "帮助中心", "分店管理", "会员中心",  "语音设置", "设置"};
    final int [] enterpriseMenuIcons = {R.drawable.icon_pei, R.drawable.my_ic_service, R.drawable.icon_helpcenter, R.drawable.my_ic_childshop, R.drawable.my_ic_vip,  R.drawable.sound_setting, R.drawable.my_ic_set};
    /**
     * Nine titles matching the nine personalMenuIcons. Position 0 is the apply-as-merchant entry,
     * so every later entry sits one index higher than in the merchant list.
     */
    final String [] personalMenuTitleArray = {"申请为商家", "配送订单", "客服中心", "帮助中心", "意见反馈", "会员中心","加盟合作", "声音设置", "设置"};
    final int [] personalMenuIcons = {R.drawable.my_ic_applyfor, R.drawable.icon_pei, R.drawable.my_ic_service, R.drawable.icon_helpcenter, R.drawable.my_ic_idea, R.drawable.my_ic_vip, R.drawable.my_ic_cooperation, R.drawable.sound_setting, R.drawable.my_ic_set};
    List<String> enterpriseMenuTitles;
    List<String> personalMenuTitles;
    private InitAppConfig appConfig;
    /**
     * Set to "0", "1" or "2" in fill from the user's type. Any type other than "1" or "2" becomes
     * "0". Before the first fill it stays "0", so the personal click handler is the default.
     */
    String userType = "0";
    List<MenuBean> expressMenus, tjMenus, orderMenus;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        shopManagerMenus = new ArrayList<>();
        shopManagerMenus.addAll(MenuBean.getShopManagerMenu());
        expressMenus = new ArrayList<>();
        expressMenus.addAll(MenuBean.getExpressMenus());
        tjMenus = new ArrayList<>();
        tjMenus.addAll(MenuBean.getTjMenus());
        orderMenus = new ArrayList<>();
        orderMenus.addAll(MenuBean.getOrderMenus());
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        helper = new ActivityHelper(this);
        progressDialog = new LoadingDialog(this);
        merchantMenuTitles = new ArrayList<>();
        enterpriseMenuTitles = new ArrayList<>();
        personalMenuTitles = new ArrayList<>();
        merchantMenuTitles.addAll(Arrays.asList(merchantMenuTitleArray));
        enterpriseMenuTitles.addAll(Arrays.asList(enterpriseMenuTitleArray));
        personalMenuTitles.addAll(Arrays.asList(personalMenuTitleArray));
        Window window = getWindow();
        View view = window.getDecorView();
        // Returns the default insets with only the top system inset set to 0, so content draws
        // under the transparent status bar while the left, right and bottom insets still apply.
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(20)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }
        });
        StatusBarUtils.applyStatusBarLayout(view);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        // With cached login JSON the screen is drawn at once from it, then refreshed from the
        // network. With no cache only the network request runs, and fill waits for the 113
        // response. fill reads the bound views, so they must already exist at this point.
        String userInfoData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(userInfoData)) {
            userInfo = JsonUtils.fromJson(userInfoData, UserInfoBean.class);
            fill();
            refresh();
        } else {
            refresh();
        }

        avatarImageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // With no token yet, the tap is remembered in pendingPhotoPick and the token is
                // requested again. The 95 success branch then opens the gallery, so the user does
                // not need to tap twice.
                if (qiniuToken == null) {
                    pendingPhotoPick = true;
                    progressDialog.setMessage("正在加载，请稍后...").show();
                    presenter.dispatchRequest(95);
                    return;
                }

                // Both the permission check and the storage-permission dialog helper must return
                // true. Otherwise the tap does nothing further.
                if (PermissionUtils.checkPermissions(UserActivity.this) && StoragePermissionHelper.showPermissionDialog(UserActivity.this)) {
                    getPhoto();
                }
            }
        });

        // Fetches the upload token up front, so that a later avatar tap usually finds qiniuToken
        // already set.
        presenter.dispatchRequest(95);
    }

    /**
     * Set only when the avatar was tapped before a token existed. The 95 success branch reads it
     * and resets it, so one tap opens the gallery at most once.
     */
    private boolean pendingPhotoPick = false;

    // 相册选择委托
    private void getPhoto() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.create())
                .setCompressEngine(CompressEngineProvider.create())
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(java.util.ArrayList<LocalMedia> medias) {
                        // setMaxSelectNum(1) limits the list to one item, so the first element is
                        // the chosen image.
                        LocalMedia result = medias.get(0);
                        // Prefers the compressed file when compression ran and falls back to the
                        // real path otherwise.
                        String filePath = result.isCompressed() ? result.getCompressPath() : result.getRealPath();
                        // The token is checked again here because the callback runs later than the
                        // tap. A missing or empty token stops the upload with a toast and shows no
                        // loading dialog.
                        if (qiniuToken == null || TextUtils.isEmpty(qiniuToken.token)) {
                            ToastUtils.show(context, "上传异常，请稍后再试...");
                            return;
                        }
                        progressDialog.setMessage("正在上传，请稍后...").show();
                        presenter.dispatchRequest(96, "98", filePath, qiniuToken.token);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so the bus no longer holds
        // this finished activity.
        EventBus.getInstance().unregister(this);
        if (viewFlipper != null) {
            viewFlipper.stopFlipping();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flipping stops while the screen is hidden. onResume restarts it only when more than one
        // notice exists.
        viewFlipper.stopFlipping();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is requested here, and refresh's 113 success requests it again. Each resume
        // therefore issues two balance requests.
        presenter.dispatchRequest(37);
        refresh();
        if (viewFlipper.getChildCount() > 1) {
            viewFlipper.startFlipping();
        }
    }

    protected String[] requiredPermissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Backing list of the main menu adapter. fill clears it and refills it with one of the three
     * title lists.
     */
    List<String> menuItems = new ArrayList<>();

    /**
     * Pushes userInfo into every profile view and rebuilds the main menu for the user type.
     * userInfo must be non-null, since every branch reads it without a check.
     */
    void fill() {
        // Notices are added only while the flipper is empty. Later fills therefore keep the first
        // set of recharge notices and never duplicate them.
        if (viewFlipper.getChildCount() == 0) {
            viewFlipper.stopFlipping();
            viewFlipper.removeAllViews();
            if (userInfo.getRecharge_activity() != null) {
                for (String activity : userInfo.getRecharge_activity()) {
                    viewFlipper.addView(createNoticeView(activity));
                }
            }
            if (viewFlipper.getChildCount() > 1) {
                viewFlipper.startFlipping();
            }
        }

        String dateText = userInfo.getVip_expire_date();
        // A member_id of zero or less means no membership. The screen then shows the
        // buy-membership text and the look button, and hides the renew button.
        if (userInfo.getMember_id() <= 0) {
            levelDateLabel.setText("赠送无限使用折扣券");
            levelLabel.setText("购买会员");
            lookBtn.setVisibility(View.VISIBLE);
            vipBtn.setVisibility(View.GONE);
            continueBtn.setVisibility(View.GONE);
        } else {
            lookBtn.setVisibility(View.GONE);
            vipBtn.setVisibility(View.VISIBLE);
            levelLabel.setText(String.format("%s", userInfo.getLevel_text()));
            // The expiry date is parsed as yyyy-MM-dd in the default time zone, that is at local
            // midnight of that day.
            DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date2 = formatter2.parse(dateText);
                long vipExpireTime = date2.getTime();
                if (vipExpireTime < System.currentTimeMillis()) {
                    continueBtn.setVisibility(View.VISIBLE);
                    // The negative millisecond gap is divided down to days, truncated toward zero,
                    // then made positive. An expiry 30 hours ago gives -30/24 = -1, shown as 1
                    // day. An expiry 50 hours ago gives 2 days.
                    int days = Math.abs((int) (((vipExpireTime - System.currentTimeMillis()) / 1000 / 60 / 60 / 24)));
                    // A gap under 24 hours truncates to 0, so it is raised to 1 and the label
                    // never shows "0 days".
                    if (days == 0) days = 1;
                    levelDateLabel.setText(String.format("会员已过期%d天",days));
                } else {
                    continueBtn.setVisibility(View.GONE);
                    levelDateLabel.setText(String.format("将于%s到期", dateText));
                }
            } catch (Exception e) {
                levelDateLabel.setText("");
                e.printStackTrace();
            }

        }


        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoader2.getInstance();
            // The "-small" suffix is appended to the stored avatar URL. The default avatar serves
            // as the placeholder and the fallback.
            ImageLoader2.loadAvatar(this, String.format("%s-small", userInfo.getAvatar()), avatarImageView, R.drawable.default_avatar);
        } else {
            avatarImageView.setImageResource(R.drawable.default_avatar);
        }
        // An empty or null count from the server is shown as "0".
        finishOrderLabel.setText(TextUtils.isEmpty(userInfo.getTotal_complete_order_num()) ? "0" : userInfo.getTotal_complete_order_num());
        moneyLabel.setText(TextUtils.isEmpty(userInfo.getUse_money()) ? "0" : userInfo.getUse_money());
        distanceLabel.setText(TextUtils.isEmpty(userInfo.getAll_distance()) ? "0" : userInfo.getAll_distance());
        integralLabel.setText(TextUtils.isEmpty(userInfo.getScore()) ? "0" : userInfo.getScore());
        codeLabel.setText(String.format("邀请码：%s", userInfo.getInvite_code()));
        // The list is cleared, and the old adapter notified, before refilling. The old adapter
        // never shows a half-built list before it is replaced.
        menuItems.clear();
        expressContainer.setVisibility(View.GONE);
        tjContainer.setVisibility(View.GONE);
        if (menuAdapter != null) { menuAdapter.notifyDataSetChanged();}
        // Type "1" is the merchant branch. "2" is enterprise, and every other value falls to the
        // personal branch. Only merchants and personal users show the express container, and only
        // merchants show the stats container and merchant config.
        if (userInfo.getType().equals("1")) {
            // Merchants get the tinted icons for express entries 0 and 1. Personal users get the
            // plain ones, and handleExpressMenuClick ignores those two entries for them. The
            // enterprise branch leaves these icons unchanged.
            expressMenus.get(0).setImage(R.drawable.express_mode_tint);
            expressMenus.get(1).setImage(R.drawable.sttus_async_tint);
            userType = "1";
            identityLabel.setText("商家");
            expressContainer.setVisibility(View.VISIBLE);
            tjContainer.setVisibility(View.VISIBLE);
            merchantConfigLayout.setVisibility(View.VISIBLE);
            identityLabel.setSolid(Color.parseColor("#FF2D2D2D"));
            identityLabel.setTextColor(Color.parseColor("#FFE8C58C"));
            menuItems.addAll(merchantMenuTitles);
            // Asks for business info. The 109 success branch stores the shop name in preferences.
            presenter.dispatchRequest(109);
            nameLabel.setText(PhoneUtils.formatPhone(userInfo.getTel()));
        } else if (userInfo.getType().equals("2")) {
            userType = "2";
            identityLabel.setText("企业");
            merchantConfigLayout.setVisibility(View.GONE);
            identityLabel.setSolid(Color.parseColor("#FF2D2D2D"));
            identityLabel.setTextColor(Color.parseColor("#FFE8C58C"));
            menuItems.addAll(enterpriseMenuTitles);
            // Enterprise accounts show the formatted phone as the name and the raw phone in
            // phoneLabel. The personal branch hides phoneLabel, and the merchant branch leaves it
            // unchanged.
            refreshPhone();
        } else {
            expressMenus.get(0).setImage(R.drawable.express_mode);
            expressMenus.get(1).setImage(R.drawable.sttus_async);
            userType = "0";
            identityLabel.setText("个人");
            expressContainer.setVisibility(View.VISIBLE);
            merchantConfigLayout.setVisibility(View.GONE);
            identityLabel.setSolid(Color.parseColor("#1FE94F0F"));
            identityLabel.setTextColor(Color.parseColor("#FFE94F0F"));
            menuItems.addAll(personalMenuTitles);
            nameLabel.setText(PhoneUtils.formatPhone(userInfo.getTel()));
            phoneLabel.setVisibility(View.GONE);
        }

        // The icon is chosen from userType and the adapter position, not from the item. It stays
        // correct only because menuItems was filled from the title list that matches the same
        // userType.
        menuAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_usermenu, menuItems) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                holder.setText(R.id.textView, menuItems.get(holder.getAdapterPosition()));
                int image = 0;
                if (userType.equals("0")) {
                    image = personalMenuIcons[holder.getAdapterPosition()];
                } else if (userType.equals("1")) {
                    image = merchantMenuIcons[holder.getAdapterPosition()];
                } else if (userType.equals("2")) {
                    image = enterpriseMenuIcons[holder.getAdapterPosition()];
                }
                holder.setImageResource(R.id.imageView, image);
            }
        };
        menuAdapter.setEnableLoadMore(false);
        menuRecycler.setAdapter(menuAdapter);
        menuRecycler.invalidate();
        // The express adapter is notified because the icon changes above alter the MenuBean
        // objects it already shows.
        expressMenu.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initData() {
        loadUserInfo();
        loadHomeData();
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        lookBtn = findView(R.id.lookBtn);
        vipContainer = findViewById(R.id.vipContainer);
        expressContainer = findViewById(R.id.expressContainer);
        tjContainer = findViewById(R.id.tjContainer);
        levelLabel = findViewById(R.id.levelLabel);
        levelDateLabel = findViewById(R.id.levelDateLabel);
        continueBtn = findViewById(R.id.continueBtn);
        vipBtn = findViewById(R.id.vipBtn);
        avatarImageView = findViewById(R.id.avatarImageView);
        nameLabel = findViewById(R.id.nameLabel);
        phoneLabel = findViewById(R.id.phoneLabel);
        identityLabel = findViewById(R.id.identityLabel);
        codeLabel = findViewById(R.id.codeLabel);
        finishOrderBtn = findViewById(R.id.finishOrderBtn);
        finishOrderLabel = findViewById(R.id.finishOrderLabel);
        moneyBtn = findViewById(R.id.moneyBtn);
        moneyLabel = findViewById(R.id.moneyLabel);
        distanceBtn = findViewById(R.id.distanceBtn);
        distanceLabel = findViewById(R.id.distanceLabel);
        integralBtn = findViewById(R.id.integralBtn);
        integralLabel = findViewById(R.id.integralLabel);
        merchantConfigLayout = findViewById(R.id.merchantConfigLayout);
        balanceLabel = findViewById(R.id.balanceLabel);
        viewFlipper = findViewById(R.id.viewFlipper);
        bannerLayout = findViewById(R.id.rl_banner_content);
        bannerImageView = findViewById(R.id.bannerImageView);
        shopManagerMenu = findViewById(R.id.shopManagerMenu);
        shopManagerMenu.setNestedScrollingEnabled(false);
        // A four-column grid of fixed shop-manager entries. The small status image appears only
        // for items whose status is 1, and the same rule holds in the three grids below.
        shopManagerMenu.setLayoutManager(new GridLayoutManager(this, 4));
        shopManagerMenu.setAdapter(new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_shopmanager_menu, shopManagerMenus) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MenuBean item) {
                holder.setImageResource(R.id.menuImageView, item.getImage());
                holder.setText(R.id.nameLabel, item.getTitle());
                holder.setVisible(R.id.statusImageView, item.getStatus() == 1);
            }
        });
        shopManagerMenu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleShopMenuClick(position);
            }
        });

        expressMenu = findViewById(R.id.expressMenu);
        expressMenu.setNestedScrollingEnabled(false);
        expressMenu.setLayoutManager(new GridLayoutManager(this, 4));
        expressMenu.setAdapter(new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_shopmanager_menu_margin, expressMenus) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MenuBean item) {
                holder.setImageResource(R.id.menuImageView, item.getImage());
                holder.setText(R.id.nameLabel, item.getTitle());
                holder.setVisible(R.id.statusImageView, item.getStatus() == 1);
            }
        });
        expressMenu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleExpressMenuClick(position);
            }
        });

        tjMenu = findViewById(R.id.tjMenu);
        tjMenu.setNestedScrollingEnabled(false);
        // The stats grid uses three columns. A click passes the position to openStatistics, which
        // turns it into a type extra.
        tjMenu.setLayoutManager(new GridLayoutManager(this, 3));
        tjMenu.setAdapter(new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_shopmanager_menu_margin, tjMenus) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MenuBean item) {
                holder.setImageResource(R.id.menuImageView, item.getImage());
                holder.setText(R.id.nameLabel, item.getTitle());
                holder.setVisible(R.id.statusImageView, item.getStatus() == 1);
            }
        });
        tjMenu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                openStatistics(position);
            }
        });

        orderMenu = findView(R.id.orderMenu);
        orderMenu.setNestedScrollingEnabled(false);
        orderMenu.setLayoutManager(new GridLayoutManager(this, 3));
        orderMenu.setAdapter(new BaseQuickAdapter<MenuBean, BaseViewHolder>(R.layout.item_shopmanager_menu_margin, orderMenus) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MenuBean item) {
                holder.setImageResource(R.id.menuImageView, item.getImage());
                holder.setText(R.id.nameLabel, item.getTitle());
                holder.setVisible(R.id.statusImageView, item.getStatus() == 1);
            }
        });
        orderMenu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                openExpressList(position);
            }
        });

        // No adapter is set here. fill installs one each time it runs, so until the first fill
        // this grid stays empty.
        menuRecycler = findViewById(R.id.recyclerView);
        menuRecycler.setNestedScrollingEnabled(false);
        menuRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        menuRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads userType at click time, so the handler always matches the list that fill
                // built last.
                if (userType.equals("1")) {
                    handleMerchantMenuClick(position);
                } else if (userType.equals("2")) {
                    handleEnterpriseMenuClick(position);
                } else {
                    handlePersonalMenuClick(position);
                }
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bannerImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, InvitationActivity.class));
            }
        });
        findViewById(R.id.rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, RechargeActivity.class));
            }
        });
        findViewById(R.id.balanceBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, MyWalletActivity.class));
            }
        });
        finishOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completed-orders stat opens the order list with index "4", which
                // navigateToOrderList passes on as the "index" extra.
                navigateToOrderList("4");
            }
        });
        moneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, TransactionActivity.class));
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipInfo();
            }
        });
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipInfo();
            }
        });
        vipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipInfo();
            }
        });


    }

    @Override
    public void loading(int i) {

    }

    /**
     * Reads the user id from the cached login JSON and requests business status (111). With no
     * cache, or JSON that parses to null, no request is sent.
     */
    void loadUserInfo() {
        String userInfoData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(userInfoData)) {
            UserInfoBean user = JsonUtils.fromJson(userInfoData, UserInfoBean.class);
            if (user != null) {
                presenter.dispatchRequest(111, String.format("%d", user.getId()));
            }
        }
    }

    void handleShopMenuClick(int position) {
        if (position == 0) {
            startActivity(new Intent(this, ShopListActivity.class));
        } else if (position == 1) {
            startActivity(new Intent(this, BindTakeoutPlatformActivity.class));
        } else if (position == 2) {
            startActivity(new Intent(this, AccountBindActiivty.class));
        } else if (position == 3) {
            // Position 3 is the printer entry. With no business status yet it starts the load and
            // shows a toast, and the user must tap again after the 111 response arrives. Once
            // status is present, the bid is saved in preferences and also passed as an extra.
            if (businessStatus == null) {
                loadUserInfo();
                ToastUtils.show(this, "正在获取商家信息..请稍等");
            }
            if (businessStatus != null) {
                PreferenceHelper.put("bid", businessStatus.getBid());
                startActivity(new Intent(this, PrinterHomeActivity.class).putExtra("bid", businessStatus.getBid()));
            }
        }
    }

    void handleExpressMenuClick(int position) {
        if (position == 0) {
            // Entries 0 and 1 (distribution mode and status sync) do nothing for personal users,
            // whose icons fill leaves untinted.
            if (userType.equals("0")) { return; }
            startActivity(new Intent(this, DistributionModeActivity.class));
        } else if (position == 1) {
            if (userType.equals("0")) { return; }
            startActivity(new Intent(this, StatusAsyncSettingActivity.class));
        } else if (position == 2) {
            startActivity(new Intent(this, ShowSettingActivity.class));
        } else if (position == 3) {
            // mIntent is shared with navigateToOrderList, so its extras are reset before reuse.
            // Otherwise order-list extras would leak into this screen.
            mIntent.replaceExtras(new Bundle());
            mIntent.setClass(this, UsedAddressActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * The case numbers follow merchantMenuTitleArray. For example, 5 opens the price description
     * with type 78, 6 opens sound settings and 7 opens settings for result 40002. Any position
     * outside 0 to 7 does nothing.
     */
    void handleMerchantMenuClick(int position) {
        switch (position) {
            case 0:
                navigateToOrderList(null);
                break;
            case 1:
                startActivity(new Intent(this, ServiceCenterActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, FaqHomeActivity.class));
                break;
            case 3:
                startActivity(new android.content.Intent(this, FeedBackActivity.class));
                break;
            case 7:
                // Request code 40002 is not handled in onActivityResult here, so the settings
                // result is ignored by this screen.
                startActivityForResult(new android.content.Intent(this, SettingActivity.class), 40002);
                break;
            case 6:
                startActivity(new Intent(this, SoundSettingActivity.class));
                break;
            case 5: {
                Intent intent = new Intent();
                intent.setClass(this, PriceDescriptionActivity.class);
                intent.putExtra("type", 78);
                startActivity(intent);
                break;
            }
            case 4:
                startActivity(new Intent(this, VipInfoActivity.class));
                break;
        }
    }

    /**
     * The case numbers follow enterpriseMenuTitleArray. Position 3 opens FinancialReportActivity,
     * 5 opens sound settings and 6 opens settings for result 40002.
     */
    void handleEnterpriseMenuClick(int position) {
        Intent intent = new Intent();
        switch (position) {
            case 0:
                navigateToOrderList(null);
                break;
            case 1:
                startActivity(new Intent(this, ServiceCenterActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, FaqHomeActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, FinancialReportActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, SoundSettingActivity.class));
                break;
            case 6:
                startActivityForResult(new android.content.Intent(this, SettingActivity.class), 40002);
                break;
            case 4:
                startActivity(new Intent(this, VipInfoActivity.class));
                break;
        }
    }

    /**
     * The case numbers follow personalMenuTitleArray, which starts with the apply entry. Orders
     * sit at 1, membership at 5, the type-78 price description at 6, sound at 7 and settings at 8.
     */
    void handlePersonalMenuClick(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, UpdateShopInfoActivity.class));
                break;
            case 1:
                navigateToOrderList(null);
                break;
            case 2:
                startActivity(new Intent(this, ServiceCenterActivity.class));
                break;
            case 3:
                startActivity(new android.content.Intent(this, FaqHomeActivity.class));
                break;
            case 4:
                startActivity(new android.content.Intent(this, FeedBackActivity.class));
                break;
            case 8:
                startActivityForResult(new android.content.Intent(this, SettingActivity.class), 40002);
                break;
            case 7:
                startActivity(new Intent(this, SoundSettingActivity.class));
                break;
            case 6: {
                Intent intent2 = new Intent(this, PriceDescriptionActivity.class);
                intent2.putExtra("type", 78);
                startActivity(intent2);
                break;
            }
            case 5:
                startActivity(new Intent(this, VipInfoActivity.class));
                break;
        }
    }

    /**
     * Builds one 12sp line for the notice flipper in a fixed red colour.
     */
    TextView createNoticeView(String notice) {
        TextView view = new TextView(this);
        view.setTextColor(Color.parseColor("#FFFF5D5D"));
        view.setText(notice);
        view.setTextSize(12f);
        return view;
    }

    void openVipInfo() {
        startActivity(new Intent(this, VipInfoActivity.class));
    }

    /**
     * Shows the formatted phone as the name and the raw phone in phoneLabel. A null or empty tel
     * gives an empty label.
     */
    void refreshPhone() {
        nameLabel.setText(PhoneUtils.formatPhone(userInfo.getTel()));
        String phone = userInfo.getTel();
        phoneLabel.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        phoneLabel.setText(phone);
    }

    /**
     * Maps the grid position to a reversed type code: position 0 gives type 2, 1 gives 1 and 2
     * gives 0. Any other position starts the screen with no type extra.
     */
    void openStatistics(int index) {
        Intent intent = new Intent(this, StatisticsActivity.class);
        if (index == 0) {
            intent.putExtra("type", 2);
        } else if (index == 1) {
            intent.putExtra("type", 1);
        } else if (index == 2) {
            intent.putExtra("type", 0);
        }
        startActivity(intent);
    }

    /**
     * The index is not used, so every entry in the order grid opens the same express list.
     */
    void openExpressList(int index) {
        Intent intent = new Intent(this, ExpressListActivity.class);
        startActivity(intent);
    }

    /**
     * Request 113 fetches fresh user info. Its success branch re-renders the screen through fill.
     */
    void refresh() {
        presenter.dispatchRequest(113);
    }

    @Override
    public <T> void update(int requestType, T result) {
        switch (requestType) {
            case 98:
                uploadedAvatarUrl = (String) result;
                ImageLoader2.getInstance();
                ImageLoader2.loadAvatar(this, uploadedAvatarUrl, avatarImageView, R.drawable.default_avatar);
                progressDialog.dismiss();
                presenter.dispatchRequest(99, "" + userInfo.getId(), uploadedAvatarUrl, userInfo.getNickname());
                break;
            case 97:
                // The error case posts to the UI thread before touching the dialog and the toast,
                // so it works even when this callback comes from a background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.show(UserActivity.this, "图片异常：" + result);
                    }
                });
                break;
        }
    }

    @Override
    public void requestError(int i, Throwable throwable) {
        dismissLoading();
    }

    @Override
    public <T> void requestSuccess(int requestType, T result) {
        if (requestType == 113) {
            // The fresh user is written back under the same key that onCreate reads, so the next
            // launch starts from this data.
            userInfo = (UserInfoBean) result;
            PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(userInfo));
            fill();
            presenter.dispatchRequest(37);
        } else if (requestType == 37) {
            UserBalanceBean balance = (UserBalanceBean) result;
            // The balance JSON is cached under "50" followed by the user's phone number, so each
            // phone has its own entry.
            PreferenceHelper.put("50" + balance.tel, JsonUtils.toJson(balance));
            balanceLabel.setText(balance.balance);
        } else if (requestType == 111) {
            businessStatus = (BusinessStatusBean) result;
        } else if (requestType == 95) {
            qiniuToken = (QiNiuTokenBean) result;
            // Consumes the tap remembered while the token was missing, so the gallery opens once
            // when the token arrives.
            if (pendingPhotoPick) {
                pendingPhotoPick = false;
                if (PermissionUtils.checkPermissions(this) && StoragePermissionHelper.showPermissionDialog(this)) {
                    getPhoto();
                }
            }
        } else if (requestType == 99) {
            // Only the in-memory user gets the new avatar. The cached preference JSON keeps the
            // old one until the next 113 success rewrites it.
            userInfo.setAvatar(uploadedAvatarUrl);
            ToastUtils.show(this, "保存成功");
        } else if (requestType == 109) {
            BusinessBean businessBean = (BusinessBean) result;
            if (!TextUtils.isEmpty(businessBean.getShop_name())) {
                // An empty or null shop name is stored as "", so later reads always find a string
                // under this key.
                PreferenceHelper.put("shopName", String.format("%s", businessBean.getShop_name()));
            } else {
                PreferenceHelper.put("shopName", "");
            }
        }
    }

    @Override
    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView loadingView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 40001, the order list opened for result, is handled. "openOrderList"
        // opens the list again and "back" closes this screen too.
        if (resultCode == RESULT_OK && requestCode == 40001 && data != null) {
            String back_type = data.getStringExtra("back_type");
            if (!TextUtils.isEmpty(back_type)) {
                if (back_type.equals("openOrderList")) {
                    navigateToOrderList(null);
                }
                if (back_type.equals("back")) {
                    finish();
                }
            }
        }
    }

    /**
     * Logged-in merchants, meaning a non-empty API token and type "1", get the branch below. Their
     * list is opened for result 40001 when the stored switch is on (default true), and as a plain
     * start otherwise. Everyone else gets a plain start with the business type taken from
     * is_parent_pay.
     */
    private void navigateToOrderList(String index) {
        boolean isOpen = true;
        mIntent.replaceExtras(new Bundle());
        if (!TextUtils.isEmpty((String) PreferenceHelper.get("user_apitoken", ""))) {
            if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                isOpen = (boolean) PreferenceHelper.get("setting_order_list_off_on", true);
                String config = (String) PreferenceHelper.get("init_app_config", "");
                if (!TextUtils.isEmpty(config)) {
                    // appConfig is loaded only in this merchant branch. The fallback below reuses
                    // whatever an earlier call left in the field, so a user who never went through
                    // this branch gets OrderNewListActivity.
                    appConfig = JsonUtils.fromJson(config, InitAppConfig.class);
                }
                // The old list is used only when is_order_list_new is exactly 0. A missing config
                // or any other value opens the new list.
                if (appConfig != null && appConfig.is_order_list_new == 0) {
                    mIntent.setClass(UserActivity.this, OrderListActivity.class);
                } else {
                    mIntent.setClass(UserActivity.this, OrderNewListActivity.class);
                }

                if (!TextUtils.isEmpty(index)) {
                    mIntent.putExtra("index", index);
                }

                if (isOpen) {
                    mIntent.putExtra("is_business_type", 1);
                    mIntent.putExtra("is_show_nav_right_btn", 1);
                    startActivityForResult(mIntent, 40001);
                } else {
                    mIntent.putExtra("is_business_type", 1);
                    mIntent.putExtra("is_show_nav_right_btn", 1);
                    startActivity(mIntent);
                }
                return;
            }
        }

        if (appConfig != null && appConfig.is_order_list_new == 0) {
            mIntent.setClass(UserActivity.this, OrderListActivity.class);
        } else {
            mIntent.setClass(UserActivity.this, OrderNewListActivity.class);
        }

        // is_parent_pay "1" marks the order list as business type 1, and any other value gives 0.
        // The nav right button is always off on this path.
        if (userInfo != null && userInfo.getIs_parent_pay().equals("1")) {
            mIntent.putExtra("is_business_type", 1);
        } else {
            mIntent.putExtra("is_business_type", 0);
        }

        mIntent.putExtra("is_show_nav_right_btn", 0);

        if (!TextUtils.isEmpty(index)) {
            mIntent.putExtra("index", index);
        }
        startActivity(mIntent);
    }

    /**
     * Builds the signed parameter map for the home-data call and shows the invite banner when it
     * has an image. The timestamp is in seconds.
     */
    private void loadHomeData() {
        Map<String, Object> datas = new HashMap<>();
        datas.put("appid", "YOUR_APP_ID");
        datas.put("timestamp", System.currentTimeMillis() / 1000);
        datas.put("uid", SignUtil.getUid());
        datas.put("version", SignUtil.getVersionName(self));
        String channel = String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application));
        datas.put("channel", channel);
        // The sign is computed after every other field is put in, so it covers all of them. Adding
        // a field after this line would leave that field out of the signature.
        datas.put("sign", SignUtil.sign(datas));


        Rx.request(Rx.create().getHomeData(datas), new Rx.Callback<Result<HomeDataBean>>() {
            @Override
            public void result(boolean isError, Result<HomeDataBean> bean) {
                // A failed call returns early and leaves the banner in whatever visibility the
                // layout gave it.
                if (isError) {
                    return;
                }

                if (bean.data != null) {
                    HomeDataBean homeDataBean = bean.data;
                    // An empty banner URL hides the whole banner layout, so no empty or failed
                    // image takes up space.
                    if (StringUtils.isEmpty(homeDataBean.getHome_invite_image())) {
                        bannerLayout.setVisibility(View.GONE);
                    } else {
                        bannerLayout.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImage(UserActivity.this, homeDataBean.getHome_invite_image(), bannerImageView, R.drawable.image_download_failed);
                    }
                }
            }
        });
    }
}
