/*
 * Runs the account recharge screen. It reads the cached login JSON into userInfo and shows the
 * phone number in groups. It fetches a signed list of recharge tiers and lays them out as rows of
 * three cells, followed by one custom-amount cell. Grid building, tier clicks and every text edit
 * all write the shared `money` and `selectedRecharge` fields, and `pay()` reads `money` to
 * dispatch an Alipay (11) or WeChat (12) request through the presenter. The results come back in
 * requestSuccess and are handed to PayHandler. The EventBus registration made in initData is
 * released in onDestroy.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Service;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.RechargeBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.ApiRequestPresenter;
import unnamed.CouponDialog2;
import unnamed.ColorUtils;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.KeyboardUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;

/**
 * 支付界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, EventBus.EventListener {


    private static final String TAG = "RechargeActivity";

    private SuperTextView payButton;
    private TextView userPhone;
    private RadioButton payAliRadio;
    private RadioButton payWechatRadio;
    private TextView payText;
    private RelativeLayout hitLayout;
    private SuperTextView hintText;
    private UserInfoBean userInfo;
    /**
     * Raw login JSON from preferences. An empty value means no user, and the screen closes.
     */
    private String loginData;
    private PayHandler payHandler;
    private LinearLayout moneyLayout;
    /**
     * Replaced by the server list. Its order defines the positions that updateSelection highlights
     * (row * 3 + column).
     */
    private List<RechargeBean> rechargeList;
    private LoadingDialog loadingDialog;
    private CouponDialog2 couponDialog;
    /**
     * Amount to pay, kept as text. It is set to the first tier on load, to a tier on click, and to
     * the field's text on every edit in any cell's input. It stays null if the list never loads.
     */
    private String money;
    /**
     * Only read by selectRecharge to pick the hint prefix. With this default of 1 the prefix is
     * 充值.
     */
    private int rechargeType = 1; //1是充值 ，0是首充
    /**
     * Tier whose coupon rules the coupon dialog shows. It is null until the list loads.
     */
    private RechargeBean selectedRecharge;
    private TextView rechargeDes;


    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        payAliRadio = findView(R.id.activity_pay_ali);
        payWechatRadio = findView(R.id.activity_pay_wechat);
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        payButton = findView(R.id.activity_pay_btn);
        userPhone = findView(R.id.activity_pay_user_phone);
        payText = findView(R.id.tv_pay);
        hitLayout = findView(R.id.rl_hit);
        hintText = findView(R.id.tv_hint);
        moneyLayout = findView(R.id.llyt_money);
        rechargeDes = findView(R.id.tv_recharge_des);
        if (AppConfig.accountType == 2) {
            rechargeDes.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initData() {
        rechargeList = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        payHandler = new PayHandler(this);
        mTitleName.setText("账户充值");
        initToolbar();
        EventBus.getInstance().register(this);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // Reads the key with an empty-string default, so a missing entry takes the else branch.
        loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(loginData)) {
            userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);
        } else {
            ToastUtils.show(this, "用户信息异常");
            // The return stops the rest of initData, which would otherwise dereference a null
            // userInfo.
            finish();
            return;
        }
        final String tel = userInfo.getTel();

        // Splits the number 3-4-rest, e.g. "13812345678" becomes "138 1234 5678". tel needs at
        // least 7 characters or substring throws.
        String tel1 = tel.substring(0,3);
        String tel2 = tel.substring(3,7);
        String tel3 = tel.substring(7);
        userPhone.setText(tel1 + " " + tel2 + " " + tel3);
        hitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponDialog();
            }
        });
        loadRechargeList();
    }

    /**
     * Shows the loading dialog and requests the tier list with appid, a timestamp in seconds, uid,
     * version and a signature. On success with a non-empty list it builds the grid.
     */
    private void loadRechargeList(){
        loadingDialog.setMessage("正在加载数据").show();
        Map<String,Object> map = new HashMap<>();
        map.put("appid","YOUR_APP_ID");
        map.put("timestamp",System.currentTimeMillis()/1000);
        map.put("uid",SignUtil.getUid());
        map.put("version",SignUtil.getVersionName(this));
        // The signature is computed from the map as it stands here, so every signed field has to
        // be put before this line.
        map.put("sign",SignUtil.sign(map));

        request(Rx.create().getRechargeList(map), new Rx.Callback<Result<List<RechargeBean>>>() {
            @Override
            public void result(boolean isError, Result<List<RechargeBean>> result) {
                // Dismissed on both the error path and the success path.
                loadingDialog.dismiss();
                if(isError){
                    ToastUtils.show(result.msg);
                }else{
                    // With null or empty data the grid is never built, so `money` stays null and
                    // pay() shows the empty-amount toast.
                    if(result.data!=null &&result.data.size()>0){
                        rechargeList = result.data;
                        buildMoneyGrid();
                    }
                }
            }
        });
    }

    /**
     * Appends rows of up to three tier cells to moneyLayout, then the custom cell. For example, 5
     * tiers give a row with tiers 0-2 and a row with tiers 3, 4 and the custom cell; 6 tiers give
     * two full rows plus a row holding only the custom cell. It then preselects tier 0.
     */
    private void buildMoneyGrid(){
        // 每行三个金额项，最后追加自定义金额输入项
        LinearLayout linearLayout = new LinearLayout(this);
        if(rechargeList!=null  && rechargeList.size()>0){
            for(int i = 0; i < rechargeList.size(); i++){
                linearLayout.addView(createMoneyItemView(false,rechargeList.get(i),i));
                // Closes the current row after every third tier and starts a new one.
                if((i+1)%3==0){
                    moneyLayout.addView(linearLayout);
                    linearLayout = new LinearLayout(this);
                }
            }
        }
        // The custom cell gets index -1 and always goes into the last row.
        linearLayout.addView(createMoneyItemView(true,null,-1));
        moneyLayout.addView(linearLayout);
        if(rechargeList!=null){
            // Only reached from loadRechargeList after a non-empty check, so index 0 exists.
            RechargeBean rechargeBean = rechargeList.get(0);
            money = rechargeBean.money;
            selectedRecharge = rechargeBean;
            List<RechargeBean.RechargeRuleData> rules = rechargeBean.coupon_rule;
            if(rules!=null && rules.size()>0){
                hitLayout.setVisibility(View.VISIBLE);
                String hintPay = "首充";
                // is_recharge 1 marks a first recharge.
                if(rechargeBean.is_recharge==1){
                    hintPay = "首充";
                }else{
                    hintPay = "充值";
                }
                hintText.setText(hintPay+money+"元，送价值"+rechargeBean.money+"元优惠券");
            }else{
                hitLayout.setVisibility(View.GONE);
            }
            updateSelection(0);
        }

    }

    /**
     * Sums the coupon value of the rules. Type 2 counts max × number, and any other type counts
     * fee × number. Rules with a non-positive amount or an empty number are skipped, and a
     * non-numeric number makes Double.valueOf throw. For example, a type 2 rule with max 10 and
     * number "3" plus a type 1 rule with fee 5 and number "2" give 40, returned as "赠送40.00元优惠劵".
     * It returns "" when there are no rules or the sum is 0.
     */
    private String buildCouponText(List<RechargeBean.RechargeRuleData> rules) {
        if(rules!=null&&rules.size()>0){
            Double money = 0.00;
            for (RechargeBean.RechargeRuleData rule : rules){
                if(rule.coupon_type == 2){
                    if(rule.max>0 && rule.number!=null && !TextUtils.isEmpty(rule.number)){
                        money += Double.valueOf(rule.max)*Double.valueOf(rule.number);
                    }
                }else{
                    if(rule.fee>0 && rule.number!=null && !TextUtils.isEmpty(rule.number)){
                        money += Double.valueOf(rule.fee)*Double.valueOf(rule.number);
                    }
                }
            }
            if(money>0){
                return "赠送"+String.format("%.2f",money)+"元优惠劵";
            }
        }
        return "";
    }

    /**
     * Inflates one grid cell. A tier cell shows the amount and coupon text and hides the input
     * block. The custom cell (isCustom, recharge null, index -1) shows only the input block.
     */
    private View createMoneyItemView(boolean isCustom, final RechargeBean recharge ,int index) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.mart_recharge_item_layout, null);

        int paddingDp = 3;
        float density = getResources().getDisplayMetrics().density;
        // Converts 3dp to pixels, truncating. For example, density 2.75 gives 8.25, which becomes
        // 8px.
        int paddingPixel = (int)(paddingDp * density);
        view.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

        // 自定义金额输入框布局
        RelativeLayout rlEdit = view.findViewById(R.id.rlyt_edit);
        final EditText edt = view.findViewById(R.id.edit_money);
        // The new pay mode allows decimal amounts in the input.
        if( AppConfig.isNewPayMode ) {
            edt.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        }
        final TextView clear = view.findViewById(R.id.tv_edit);
        final EditText hint = view.findViewById(R.id.edit_money_hint);

        // 集合金额
        LinearLayout moneyLayout = view.findViewById(R.id.ll_money);
        TextView leftText = view.findViewById(R.id.tv_money);
        TextView rightText = view.findViewById(R.id.tv_money_des);
        View moneyItem = view.findViewById(R.id.view_money);

        // For the custom cell, index is -1, which highlights its input and unhighlights every
        // tier.
        moneyItem.setOnClickListener(view1 -> onMoneyItemClick(index, edt, view1));

        // The custom cell hides ll_money (GONE views take no touches), so this handler only runs
        // with a non-null tier.
        moneyLayout.setOnClickListener(view12 -> selectRecharge(recharge, edt, index, view12));

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear text shows while there is input, and the hint field shows only when
                // the input is empty.
                clear.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
                hint.setVisibility(charSequence.length() > 0 ? View.GONE : View.VISIBLE);
                // Clearing the field sets `money` to "", which pay() rejects. Typing overrides any
                // tier amount picked earlier.
                money = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        if(isCustom){
            rlEdit.setVisibility(View.VISIBLE);
        }else{
            rlEdit.setVisibility(View.GONE);
        }
        // 加载数据
        if (recharge != null && recharge.money != null) {
            moneyLayout.setVisibility(isCustom ? View.GONE : View.VISIBLE);
            leftText.setVisibility(isCustom ? View.GONE : View.VISIBLE);
            rightText.setVisibility(isCustom ? View.GONE : View.VISIBLE);

            // For example, money "100" is shown as "100元".
            leftText.setText(TextUtils.isEmpty(recharge.money) ? "" : recharge.money+"元");

            // 根据优惠金额来判断是否显示赠送优惠卷
            String couponText = buildCouponText(recharge.coupon_rule);
            if(!TextUtils.isEmpty(couponText)){
                rightText.setText(couponText);
            }else{
                // Hides the coupon text when buildCouponText finds no value.
                rightText.setVisibility(View.GONE);
            }

        } else {
            leftText.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }


        return view;
    }
     // 当前选择的金额
    private void onMoneyItemClick(int index, EditText edt, View moneyItemView) {
        updateSelection(index);
        KeyboardUtils.hideKeyboard(edt);
        KeyboardUtils.hideKeyboard(this);
        hitLayout.setVisibility(View.GONE);
    }

    /**
     * Walks every row and cell using the fixed child order of the item layout. Child 0 is the edit
     * RelativeLayout, whose child 0 is the input layout, and child 1 is the money layout holding
     * two TextViews. A layout change there breaks these casts.
     */
    private void updateSelection(int curPos) {
        // 选中项高亮，其余项恢复普通状态

        for (int i = 0; i < moneyLayout.getChildCount(); i++) {
            LinearLayout rowLayout = (LinearLayout)moneyLayout.getChildAt(i);
            for (int j = 0; j < rowLayout.getChildCount(); j++) {
                LinearLayout itemLayout = (LinearLayout) rowLayout.getChildAt(j);

                RelativeLayout rlEdit = (RelativeLayout) itemLayout.getChildAt(0);
                LinearLayout inputLayout = (LinearLayout) rlEdit.getChildAt(0);

                LinearLayout moneyLayout = (LinearLayout) itemLayout.getChildAt(1);

                TextView leftText = (TextView) moneyLayout.getChildAt(0);
                TextView rightText = (TextView) moneyLayout.getChildAt(1);

                // Every cell's input layout gets the selected state for -1, but only the custom
                // cell's input is visible.
                inputLayout.setSelected(curPos == -1);

                // Recomputes the position that buildMoneyGrid gave the cell. For example, row 1,
                // column 2 is 1 * 3 + 2 = 5. The custom cell also gets a position, but its money
                // texts are hidden.
                int pos = i > 0 ? ( i*3+j) : j;

                moneyLayout.setSelected(pos == curPos);

                rightText.setTextColor(ColorUtils.getColor(pos == curPos ? R.color.color_money_selected : R.color.color_money_normal));
                leftText.setTextColor(ColorUtils.getColor( pos == curPos ? R.color.color_money_selected : R.color.color_money_normal));
            }

        }
    }


    /**
     * Does nothing without a selected tier or with no rules. It creates the dialog once and
     * afterwards only swaps its data.
     */
    private void showCouponDialog(){
        if(selectedRecharge==null || selectedRecharge.coupon_rule.size()<=0){
            return;
        }
        if(couponDialog==null) {
            couponDialog = new CouponDialog2(this, selectedRecharge.coupon_rule);
            couponDialog.show();
        }else{
            couponDialog.setData(selectedRecharge.coupon_rule);
            couponDialog.show();
        }
    }


    /**
     * Makes the tier current, sets `money` to its amount and highlights it. The hint joins every
     * rule's str_rule. For example, rules "送A" and "送B" on 100 give "充值100元，送A送B".
     */
    private void selectRecharge(RechargeBean recharge, EditText edt, int index, View view) {
        this.selectedRecharge = recharge;
        this.money = recharge.money;
        KeyboardUtils.clearFocus(edt);
        // Overridden by the branch below, which decides the final visibility.
        hitLayout.setVisibility(View.VISIBLE);
        List<RechargeBean.RechargeRuleData> rules =recharge.coupon_rule;
        if(rules!=null && rules.size()>0){
            String text = "";
            for (RechargeBean.RechargeRuleData rule  : recharge.coupon_rule){

                text = text + rule.str_rule;
            }
            hitLayout.setVisibility(View.VISIBLE);
            hintText.setText((rechargeType==0 ? "首充":"充值")+money+"元，"+text);
        }else{
            hitLayout.setVisibility(View.GONE);
        }
        updateSelection(index);
    }


    @Override
    protected void initListener() {
        payButton.setOnClickListener(this);
        payText.setOnClickListener(this);
        findView(R.id.tv_privacy_agreement).setOnClickListener(this);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_pay_btn:
                pay();
                break;
            case R.id.tv_pay:
                // For user ids 57 and 67 only, this requests a WeChat recharge order for a fixed
                // 0.1.
                if (userInfo.getId()==57||userInfo.getId()==67){
                    presenter.dispatchRequest(12,
                            userInfo.getId()+"",
                            "recharge",
                            "0.1");
                }else {
                    ToastUtils.show(this, "仅限特定用户使用该按钮");
                }
                break;
            case R.id.tv_privacy_agreement:
                // Reuses the shared mIntent and passes type 81 to the description screen.
                mIntent.setClass(this, PriceDescriptionActivity.class);
                mIntent.putExtra("type", 81);
                startActivity(mIntent);
                break;
        }
    }


    /**
     * Both modes require a non-empty amount. Only the old mode enforces a 50 minimum, and it
     * parses with Float.valueOf, which throws on non-numeric text. Request code 11 asks for
     * Alipay and 12 for WeChat, matching requestSuccess.
     */
    void pay() {
        if( AppConfig.isNewPayMode ){

            if(TextUtils.isEmpty(money)){
                ToastUtils.show(this, "请选择或输入充值金额");
                return;

            }else {
                // The loading dialog is shown before the radio buttons are checked.
                loadingDialog.setMessage(R.string.pay_loading).show();
                //支付宝支付
                if (payAliRadio.isChecked()){
                    // Alipay takes the user id and amount, while WeChat also takes the order kind
                    // "recharge".
                    presenter.dispatchRequest(11, "" + userInfo.getId(),
                            money);
                }
                //微信支付
                else if (payWechatRadio.isChecked()) {
                    presenter.dispatchRequest(12,
                            userInfo.getId() + "",
                            "recharge",
                            money);
                }
            }
        }
        else {
            if(TextUtils.isEmpty(money)){
                ToastUtils.show(this, "请选择或输入充值金额");
                return;
            }
            // For example, "49.5" is rejected and "50" passes.
            if(Float.valueOf(money)<50){
                ToastUtils.show(this, "充值金额不能低于50元");
                return;
            }
            loadingDialog.setMessage(R.string.pay_loading).show();
            //支付宝支付
            if (payAliRadio.isChecked()){
                presenter.dispatchRequest(11, "" + userInfo.getId(),
                        money);
            }
            //微信支付
            else if (payWechatRadio.isChecked()) {
                presenter.dispatchRequest(12,
                        userInfo.getId() + "",
                        "recharge",
                        money);
            }
        }

    }

    @Override
    public void loading(int flag) {

    }

    @Override
    public void requestError(int flag, Throwable e) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        // The cast must match the request code. Code 11 delivers a signed order string and code
        // 12 a WechatDataBean.
        if (requestCode == 11) {
            String sign = (String) data;
            payHandler.pay(11, sign);
        }
        else if (requestCode == 12) {
            WechatDataBean bean = (WechatDataBean) data;
            // Caches the order's appid in AppConstants before PayHandler starts the WeChat
            // payment.
            AppConstants.cachedValue = bean.appid;
            payHandler.pay(12, bean);

        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public <T> void update(int code, T data) {
        // Only code 29 is handled, and it closes the screen. Other codes are ignored.
        switch (code) {
            case 29:
                finish();
                break;
        }
    }


    @Override
    public void dismissLoading() {
        // Hides the single dialog shared by list loading and payment.
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration in initData happens before its early return, so this unregister always
        // matches a registration.
        EventBus.getInstance().unregister(this);
    }
}
