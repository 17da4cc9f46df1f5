/*
 * Lets the user buy a membership level, buy a discount times card, or redeem a code. onCreate
 * shows the cached login profile, then refresh() sends three independent requests for balance,
 * profile and the plan list; the plan list arrives in fill(), which builds one ViewPager page per
 * level and refills the times-card list. Buying a plan runs openBtn → choosePlan() → (optional
 * ConfirmDialog) → createOrder() → OrderPayPopup → payOrder(); a times card skips straight to
 * createOrder(). Only payment type "3" finishes inside payOrder; other types go to PayHandler, and
 * their result comes back through update(). The fields userBalance, userInfo and payType carry
 * state between these steps.
 */
package com.brametix.chaojisong.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.MemberListResult;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.PayVipSuccessDialog;
import com.brametix.chaojisong.widget.RatioRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtils;
import unnamed.PayHandler;
import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.SignUtil;
import unnamed.OrderPayPopup;
import unnamed.PhoneUtils;
import unnamed.ImageLoader2;
import unnamed.ConfirmDialog;
import unnamed.PageAdapter;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.StatusBarUtils;
import unnamed.RequestHelper;
import unnamed.PreferenceHelper;
import androidx.annotation.NonNull;

/**
 * Screen for buying membership: level plans in a ViewPager, times cards in a list, and code
 * redemption. It listens on EventBus so payment results that arrive outside payOrder reach
 * update().
 */
public class VipInfoActivity extends BaseActivity implements EventBus.EventListener {


    private ImageView backButton;
    private ImageView avatarView;
    private TextView nameLabel;
    private TextView dateLabel;
    private TextView exchangeButton;
    private EditText exchangeCodeField;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private TextView vipLabel;

    RatioRelativeLayout pageContainer;
    /**
     * Backs the times-card list and reads secondBeans directly, so fill() has to change that list
     * in place for the adapter to see new rows.
     */
    BaseQuickAdapter<MemberListResult.MemberSecondBean, BaseViewHolder> secondAdapter;

    RequestHelper helper = new RequestHelper();

    /**
     * The same List instance the secondAdapter was built with. Fill it with clear/addAll only;
     * assigning a new list would leave the adapter showing the old one.
     */
    List<MemberListResult.MemberSecondBean> secondBeans = new ArrayList<>();

    /**
     * First parsed from the cached login JSON in onCreate, then replaced by the profile response
     * in refresh(). bindUserInfo, choosePlan and each page's item click listener all read it.
     */
    UserInfoBean userInfo;
    /**
     * Set only by the balance request in refresh(). Until that request returns it is null, and
     * createOrder's parse then falls into its catch and uses a balance of 0.
     */
    UserBalanceBean userBalance;
    /**
     * Purchase kind passed to PayVipSuccessDialog as the "type" extra. It is 0 when the
     * ConfirmDialog path is taken, 1 for a plan bought without confirmation, and 2 for a times
     * card. It is not the same as payOrder's String parameter of the same name.
     */
    int payType;
    /**
     * Created on the first successful createOrder and reused after that. update() takes null here
     * to mean no order was started from this screen.
     */
    OrderPayPopup<VipInfoActivity> payHelper;

    /**
     * The latest plan list. fill() builds pages in member_list order and choosePlan() indexes
     * member_list by the ViewPager position, so page index and list index must stay equal.
     */
    MemberListResult memberList;

    /**
     * Read once in onCreate. Only the memberType request uses these copies; the other requests
     * read SignUtil again on each call.
     */
    private String userId, sessionToken;


    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_layout_vipinfo;
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.backBtn);
        vipLabel = findViewById(R.id.vipLabel);
        // Opens the membership description article in X5WebActivity. It is the same page as each
        // level page's st_vip_text link.
        vipLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = String.format("%s%s", "https://app.example/", "article/id/145");
                X5WebActivity.startWithTitle(VipInfoActivity.this, link, "会员说明");
            }
        });

        pageContainer = findView(R.id.pageContainaer);
        avatarView = findViewById(R.id.avatarImageView);
        viewPager = findViewById(R.id.view_pager);
        exchangeButton = findViewById(R.id.exchangeBtn);
        exchangeCodeField = findViewById(R.id.codeField);
        nameLabel = findViewById(R.id.nameLabel);
        recyclerView = findViewById(R.id.recyclerView);
        dateLabel = findViewById(R.id.dateLabel);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row is one MemberSecondBean times card, drawn from secondBeans.
        secondAdapter = new BaseQuickAdapter<MemberListResult.MemberSecondBean, BaseViewHolder>(R.layout.cell_times_vip, secondBeans) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MemberListResult.MemberSecondBean item) {
                try {
                    // The discount is a fraction that is multiplied by ten for the label, so
                    // "0.85" gives 8.5 and shows "8.5折卡". A null or unparsable value is caught,
                    // and the label is left empty.
                    float discount = Float.parseFloat(item.getDiscount());
                    holder.setText(R.id.nameLabel, String.format("%.1f折卡", discount * 10));
                } catch (Exception e) {
                    holder.setText(R.id.nameLabel, "");
                }

                SuperTextView limitLabel = holder.getView(R.id.limitTipLabel);
                if (item.isFinishSale()) {
                    limitLabel.setText("已售罄");
                } else {
                    limitLabel.setText("限量");
                }

                holder.setText(R.id.dateLabel, item.getEnd_data());

                // The span covers only index 0, the currency sign, so "￥29.9" shows the sign at
                // half the size of the digits.
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                SpannableString spannableString = new SpannableString(String.format("￥%s", item.getFee()));
                spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.priceLabel, spannableString);

                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                SpannableString ss = new SpannableString(String.format("￥%s", item.getDiscount_fee()));
                // The strikethrough covers the whole string, sign included, to show the original
                // price.
                ss.setSpan(strikethroughSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.oldPriceLabel, ss);

                SuperTextView buyBtn = holder.getView(R.id.buyBtn);
                // Registers buyBtn as a child-click source. Without it the
                // OnItemChildClickListener below never fires for this button.
                holder.addOnClickListener(R.id.buyBtn);

                // pay_status 0 marks a card already in use: the button turns grey and cannot be
                // clicked. The click listener checks the same status again.
                if (item.getPay_status() == 0) {
                    buyBtn.setText("使用中");
                    buyBtn.setClickable(false);
                    buyBtn.setSolid(Color.parseColor("#FFE2E1E1"));
                } else {
                    buyBtn.setText("购买");
                    buyBtn.setClickable(true);
                    buyBtn.setSolid(Color.parseColor("#FFF55A5A"));
                }

                holder.setText(R.id.countLabel, String.format("共%d张", item.getNumber()));
            }
        };
        recyclerView.setAdapter(secondAdapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.buyBtn) {
                    // position indexes secondBeans, the same list the adapter draws, so the row
                    // and the bean match.
                    MemberListResult.MemberSecondBean item = secondBeans.get(position);
                    if (item.getPay_status() == 0) {
                        return; // 使用中
                    }

                    // Set before the order so that a later success dialog gets type 2. Times cards
                    // use their plain fee and skip both the agreement check and the confirmation
                    // dialog.
                    payType = 2;
                    createOrder(item.getFee(), item.getId());
                }
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeCode();
            }
        });
    }

    void exchangeCode() {
        // Trimmed first, so input made only of spaces counts as empty and no request is sent.
        String code = exchangeCodeField.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入兑换码");
            return;
        }

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        request(Rx.create().memberExchange(SignUtil.getUid(), code), new Rx.Callback<Result<String>>() {
            @Override
            public void result(boolean error, Result<String> data) {
                // Closed before the error check, so the dialog goes away on failure too, and the
                // typed code stays in the field for another try.
                loadingDialog.dismiss();

                if (error) {
                    return;
                }

                ToastUtils.show("兑换成功");
                // Reloads balance, profile and plans so the redeemed level shows at once.
                refresh();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    /**
     * price is the price already chosen by the caller (first-purchase fee or normal fee) and replaces
     * the order's total. orderId is the plan or card id.
     */
    void createOrder(String price, int orderId) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The order type is always "1", for plans and times cards alike; only the id tells them
        // apart.
        request(Rx.create().createMemberOrder(SignUtil.getUid(), "1", String.valueOf(orderId), SignUtil.getSessionToken()), new Rx.Callback<Result<OrderBean>>() {
            @Override
            public void result(boolean error, Result<OrderBean> data) {
                loadingDialog.dismiss();

                if (error) {
                    return;
                }

                OrderBean bean = data.data;
                try {
                    // The popup needs a numeric balance. A null userBalance or a non-numeric
                    // string falls back to 0.
                    bean.user_balance = Float.parseFloat(userBalance.balance);
                } catch (Exception e) {
                    bean.user_balance = 0;
                }
                // Uses the price the caller already chose, overwriting whatever total the server
                // returned.
                bean.total = price;

                if (payHelper == null) {
                    payHelper = new OrderPayPopup<>(VipInfoActivity.this);
                }

                // viewPager is only the anchor view for the popup. The chosen payment-type string
                // is passed to payOrder together with this order's order_no.
                payHelper.showBalancePopup(viewPager, bean, new Rx.Callback<String>() {
                    @Override
                    public void result(boolean error, String paymentType) {
                        payOrder(bean.order_no, paymentType);
                    }
                });
            }
        });
    }

    void openSuccessDialog() {
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK. This also lets
        // the dialog open when it is triggered from an EventBus update().
        Intent intent = new Intent(SampleApplicationLike.application, PayVipSuccessDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", payType);
        SampleApplicationLike.application.startActivity(intent);
    }

    void bindUserInfo() {
        // An empty avatar shows the default drawable directly. The loader also gets the default
        // drawable as its fallback image.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoader2.getInstance();
            ImageLoader2.loadImage(VipInfoActivity.this, userInfo.getAvatar() + "-small", avatarView, R.drawable.default_avatar);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }

        // Only type "2" shows the nickname, and only when it is not empty. Every other case, type
        // "1" included, shows the masked phone number.
        String type = userInfo.getType();
        if (type.equals("1")) {
            nameLabel.setText(PhoneUtils.maskPhone(userInfo.getTel()));
        } else if (type.equals("2")) {
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                nameLabel.setText(userInfo.getNickname());
            } else {
                nameLabel.setText(PhoneUtils.maskPhone(userInfo.getTel()));
            }
        } else {
            nameLabel.setText(PhoneUtils.maskPhone(userInfo.getTel()));
        }

        String date = userInfo.getVip_expire_date();
        // Shown as a member only when level is above 0 and an expiry date exists. Otherwise the
        // label reads "not opened" and the date line is hidden.
        if (userInfo.getLevel() > 0 && date != null) {
            try {
                dateLabel.setVisibility(View.VISIBLE);
                vipLabel.setText(String.format("当前: %s", userInfo.getLevel_text()));
                dateLabel.setText(String.format("有效期至%s", date));
            } catch (Exception e) {
                dateLabel.setText("");
                e.printStackTrace();
            }
        } else {
            vipLabel.setText("当前: 未开通会员");
            dateLabel.setVisibility(View.GONE);
        }
    }


    /**
     * payType here is the payment-method string from the popup and hides the int field.
     * openSuccessDialog still reads the field.
     */
    void payOrder(String orderNo, String payType) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        request(Rx.create().memberOrderPay(SignUtil.getUid(), orderNo, payType, null), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject data) {
                loadingDialog.dismiss();
                if (error) {
                    return;
                }

                // The reply is read as raw JSON. code 200 means success; any other code shows the
                // server's msg and stops.
                int code = data.get("code").getAsInt();
                if (code != 200) {
                    ToastUtils.show(data.get("msg").getAsString());
                    return;
                }

                // "3" is settled by this reply alone: close the popup, reload and show success.
                // "1" passes the data string to PayHandler with 11, and "2" parses data into
                // WechatDataBean and passes it with 12. Other values do nothing here.
                if (payType.equals("3")) {
                    payHelper.dismissPopup();
                    refresh();
                    openSuccessDialog();
                } else {
                    PayHandler fu = new PayHandler(VipInfoActivity.this);
                    if (payType.equals("1")) {
                        String payData = data.get("data").getAsString();
                        fu.pay(11, payData);
                    } else if (payType.equals("2")) {
                        WechatDataBean order = JsonUtils.fromJson(data.get("data").toString(), WechatDataBean.class);
                        fu.pay(12, order);
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy, so update() receives events only while this
        // activity exists.
        EventBus.getInstance().register(this);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Sets the top system inset to zero and keeps left, right and bottom. Together with the
        // fullscreen layout and transparent status bar below, the header then draws under the
        // status bar.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                insets = v.onApplyWindowInsets(insets);
                return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            }
        });
        StatusBarUtils.setLayoutFullscreen(decorView);
        window.setStatusBarColor(ContextCompat.getColor(VipInfoActivity.this, android.R.color.transparent));

        // The cached login JSON is shown right away so the header is filled before any network
        // reply arrives.
        String json = (String) PreferenceHelper.get("user_user_login_data", "");
        UserInfoBean info = JsonUtils.fromJson(json, UserInfoBean.class);
        userInfo = info;
        userId = SignUtil.getUid();
        sessionToken = SignUtil.getSessionToken();

        bindUserInfo();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }


    /**
     * The three requests are independent and may finish in any order. Each callback sets only its
     * own field and returns quietly on error. Only the plan-list reply rebuilds the pages.
     */
    void refresh() {
        // 获取余额
        request(Rx.create().getUserBalance(SignUtil.getAccessToken(), SignUtil.getUid()), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean error, Result<UserBalanceBean> data) {
                if (error) {
                    return;
                }

                userBalance = data.data;
            }
        });


        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        params.put("type", "1");
        // The parameters are signed as a map before sending, with type fixed to "1".
        request(Rx.create().userInfo(SignUtil.signParams(params)), new Rx.Callback<Result<UserInfoBean>>() {
            @Override
            public void result(boolean error, Result<UserInfoBean> data) {
                if (error) {
                    return;
                }

                userInfo = data.data;
                bindUserInfo();
            }
        });


        request(Rx.create().memberType(userId, sessionToken), new Rx.Callback<Result<MemberListResult>>() {
            @Override
            public void result(boolean error, Result<MemberListResult> data) {
                if (error) {
                    return;
                }

                memberList = data.data;
                // A new plan list rebuilds every page, which resets selections and agreement
                // toggles.
                fill();
            }
        });
    }


    void choosePlan() {
        // The current page picks the level. If several items were marked selected, the loop keeps
        // the last one, but the click listener leaves only one marked.
        int position = viewPager.getCurrentItem();
        MemberListResult.MemberListBean list = memberList.getMember_list().get(position);
        MemberListResult.MemberListBean.MemberTypeListBean chooseItem = null;
        for (int i = 0; i < list.getMember_type_list().size(); ++i) {
            MemberListResult.MemberListBean.MemberTypeListBean item = list.getMember_type_list().get(i);
            if (item.isSelected()) {
                chooseItem = item;
            }
        }

        if (chooseItem == null) {
            ToastUtils.show("请选择充值的VIP类型");
            return;
        }

        if (chooseItem.isFinishSale()) {
            ToastUtils.show("已售罄");
            return;
        }

        // Same rule as the price shown in the cell: first == 1 uses first_fee, otherwise fee. The
        // charged price therefore matches the displayed one.
        boolean isFirst = chooseItem.getFirst() == 1;
        String price = isFirst ? chooseItem.getFirst_fee() : chooseItem.getFee();
        int orderId = chooseItem.getId();

        // 不是当前等级且已有会员时，先确认再下单
        if (list.getIs_current() == 0 && userInfo.getMember_id() > 0) {
            payType = 0;

            String drawName = String.format("level%d", position);
            int resId = getResources().getIdentifier(drawName, "drawable", getPackageName());

            new ConfirmDialog(VipInfoActivity.this).setLevels(userInfo.getLevel_text(), list.getMember_level_name())
                    .setIcon(resId)
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createOrder(price, orderId);
                        }
                    }).show();
        } else {
            // The current level, or a user without a membership, orders directly with payType 1.
            payType = 1;
            createOrder(price, orderId);
        }
    }


    void fill() {
        // Old pages are cleared before rebuilding; a new PageAdapter replaces the old one further
        // down.
        viewPager.removeAllViews();
        List<View> views = new ArrayList<>();
        // Text colours repeat every three pages, so page 3 reuses the colour of page 0.
        String[] colors = {"#FF7F4300", "#FF2A535B", "#FF33406A"};
        int currentCheckPosition = 0;
        for (int i = 0; i < memberList.getMember_list().size(); ++i) {
            View root = getLayoutInflater().inflate(R.layout.cell_vipinfo, null);

            // The background drawable repeats the same way: page 4 gets "levelbg1". getIdentifier
            // returns 0 when no drawable has that name.
            String drawName = String.format("levelbg%d", i % 3);
            int resId = getResources().getIdentifier(drawName, "drawable", getPackageName());
            ImageView bg = root.findViewById(R.id.bgImage);
            bg.setImageResource(resId);

            MemberListResult.MemberListBean bean = memberList.getMember_list().get(i);

            // The last page marked is_current becomes the starting page. If no page is marked, it
            // starts at page 0.
            if (bean.getIs_current() == 1) {
                currentCheckPosition = i;
            }

            TextView name = root.findViewById(R.id.nameLabel);
            TextView desc = root.findViewById(R.id.descLabel);
            TextView descTemp = root.findViewById(R.id.descTipLabelTemp);
            SuperTextView st_vip_info = root.findViewById(R.id.st_vip_info);
            SuperTextView st_vip_text = root.findViewById(R.id.st_vip_text);
            name.setText(bean.getMember_level_name());

            int color = Color.parseColor(colors[i % colors.length]);
            name.setTextColor(color);
            desc.setTextColor(color);
            descTemp.setTextColor(color);

            SuperTextView openBtn = root.findViewById(R.id.openBtn);

            RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
            // Each plan cell gets a 2dp left gap.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = SignUtil.dp2px(2);
                }
            });

            List<MemberListResult.MemberListBean.MemberTypeListBean> datas = bean.getMember_type_list();
            // The first plan on every page is preselected at each rebuild, so choosePlan finds a
            // choice unless the page has no plans. Its remark fills the description.
            if (datas.size() > 0) {
                MemberListResult.MemberListBean.MemberTypeListBean first = datas.get(0);
                first.setSelected(true);

                desc.setText(first.getRemark());

                // The first button label comes from the page's is_current. Later clicks decide it
                // by comparing the plan level with the user's level instead.
                if (bean.getIs_current() == 1) {
                    openBtn.setText("立即续费");
                } else {
                    openBtn.setText("立即开通");
                }
            }

            int layoutId = R.layout.cell_vip_type;
            // More than one plan gives a 4-column grid of cell_vip_type. A single plan gets a
            // full-width cell_vip_type_one.
            if (datas.size() > 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(VipInfoActivity.this, 4));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(VipInfoActivity.this, 1));
                layoutId = R.layout.cell_vip_type_one;
            }

            int[] selectedBgs = {R.drawable.bg_vip_selected, R.drawable.bg_vip_selected1, R.drawable.bg_vip_selected2};
            int[] normalBgs = {R.drawable.bg_vip_normal, R.drawable.bg_vip_normal1, R.drawable.bg_vip_normal2};

            // Copies the page index for the adapter, which uses it to pick the selected and normal
            // backgrounds modulo 3.
            int finalI = i;
            recyclerView.setAdapter(new BaseQuickAdapter<MemberListResult.MemberListBean.MemberTypeListBean, BaseViewHolder>(layoutId, datas) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, MemberListResult.MemberListBean.MemberTypeListBean item) {
                    View root = holder.getView(R.id.root);

                    SuperTextView limitLabel = holder.getView(R.id.limitTipLabel);
                    if (item.isFinishSale()) {
                        limitLabel.setText("已售罄");
                    } else {
                        limitLabel.setText("限量");
                    }

                    if (item.isSelected()) {
                        root.setBackgroundDrawable(ContextCompat.getDrawable(VipInfoActivity.this, selectedBgs[finalI % selectedBgs.length]));
                    } else {
                        root.setBackgroundDrawable(ContextCompat.getDrawable(VipInfoActivity.this, normalBgs[finalI % normalBgs.length]));
                    }

                    boolean isFirst = item.getFirst() == 1;
                    SuperTextView firstBuyLabel = holder.getView(R.id.firstBuyLabel);
                    if (isFirst) {
                        firstBuyLabel.setVisibility(View.VISIBLE);
                    } else {
                        firstBuyLabel.setVisibility(View.GONE);
                    }


                    holder.setText(R.id.titleLabel, item.getType_text());

                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                    // Same first-purchase price rule as choosePlan, so the shown price is the one
                    // charged.
                    String price = isFirst ? item.getFirst_fee() : item.getFee();
                    SpannableString spannableString = new SpannableString(String.format("￥%s", price));
                    spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.priceLabel, spannableString);

                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    SpannableString ss = new SpannableString(String.format("￥%s", item.getDiscount_fee()));
                    ss.setSpan(strikethroughSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.oldPriceLabel, ss);
                }
            });

            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Shows the tapped plan's remark, marks only that plan as selected, and
                    // redraws through notifyDataSetChanged so the backgrounds follow the
                    // selection.
                    MemberListResult.MemberListBean.MemberTypeListBean data = datas.get(position);
                    desc.setText(data.getRemark());

                    for (int i = 0; i < datas.size(); ++i) {
                        MemberListResult.MemberListBean.MemberTypeListBean item = datas.get(i);
                        item.setSelected(i == position);
                    }

                    // Shows "renew" only when the tapped plan's level equals the user's level and
                    // that level is not 0.
                    if (datas.get(position).getLevel() == userInfo.getLevel() && userInfo.getLevel() != 0) {
                        openBtn.setText("立即续费");
                    } else {
                        openBtn.setText("立即开通");
                    }

                    adapter.notifyDataSetChanged();
                }
            });

            openBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The agreement toggle's selected state gates the purchase. It belongs to each
                    // page's own view, so it starts off again after every rebuild.
                    if (!st_vip_info.isSelected()) {
                        ToastUtils.show("开通前请阅读《会员服务协议》");
                        return;
                    }

                    choosePlan();
                }
            });

            st_vip_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    st_vip_info.setSelected(!st_vip_info.isSelected());
                }
            });

            st_vip_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String link = String.format("%s%s", "https://app.example/", "article/id/145");
                    X5WebActivity.startWithTitle(VipInfoActivity.this, link, "会员说明");
                }
            });

            views.add(root);
        }

        viewPager.setPageMargin(SignUtil.dp2px(10));
        // The limit equals the page count, so all pages, built up front, stay attached and keep
        // their selection state while swiping.
        viewPager.setOffscreenPageLimit(views.size());

        PageAdapter rp = new PageAdapter(views);
        viewPager.setAdapter(rp);

        // The times-card list is refilled from the same plan-list reply, after the pages are
        // built.
        secondBeans.clear();
        secondBeans.addAll(memberList.getMember_second());
        secondAdapter.notifyDataSetChanged();

        // Called after setAdapter, because the pager has no pages to move to before that.
        viewPager.setCurrentItem(currentCheckPosition);
    }

    @Override
    public <T> void update(int action, T param) {
        // Action 29 is handled like a completed payment: close the popup, reload, show success.
        // Action 67 only closes the popup. Before any order here, the events are another screen's.
        if (payHelper == null) return;
        // Calls refresh() before opening the dialog, so the header and plans reload behind it.
        if (action == 29) {
            payHelper.dismissPopup();
            refresh();
            openSuccessDialog();
        } else if (action == 67) {
            payHelper.dismissPopup();
        }
    }
}
