/*
 * Registration screen: it checks the phone number, SMS code, password, agreement tick and region,
 * then sends them all as request 16. On creation it asks for region data (request 174). The JSON
 * array arrives in requestSuccess and goes to the main-thread handler, which parses it on a
 * background thread into three index-aligned lists for a three-column picker. The picker will not
 * open until that thread reports back and cityReady is set. Sending a code (request 15) starts a
 * one-second countdown that countdownHandler drives by calling back into handleMessage. A
 * successful registration stores the login data and closes the screen with RESULT_OK.
 */
package com.brametix.chaojisong.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.CityDataBean;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.AccountManager;
import unnamed.MvpContract;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;
import unnamed.ToastUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import unnamed.EventBus;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * Implementing LoadingContract makes the presenter's callbacks for requests 15, 16 and 174 arrive
 * in loading, requestSuccess and requestError below; the activity is also the listener
 * countdownHandler calls on each tick.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, WeakHandler.ChooseCouponListener {
    private static final String TAG = "RegisterActivity";
    private LoadingDialog loadingDialog;

    private TextView sendCodeButton;
    private TextView registerButton;
    /**
     * Seconds left on the send-code button; handleMessage sets it back to 60 when the countdown
     * ends, so the next code request starts from a full minute.
     */
    private int countdownSeconds = 60;
    private WeakHandler countdownHandler;// 倒计时句柄
    private String phoneNumber;                         // 用户输入的手机号码
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText invitationCodeInput;//邀请码输入框
    private TextView agreementView;
    /**
     * Holds the int extra stored under key "73", or -1 when there is none; only compared with 73
     * after a successful registration.
     */
    private int fromType;
    private TextView tipTextView;
    private TextView addressView;
    /**
     * Set only by the picker callback; province and city must be non-empty before the register
     * request is sent, while district may stay empty.
     */
    private String province;
    private String city;
    private String district;
    private JsonArray cityJson;//城市数据
    private List<CityDataBean> cities = new ArrayList<>();//解析json后得到的省份实体
    /**
     * Static, so one flag is shared by every instance of this activity; it is cleared when new
     * region JSON arrives and set only when the handler receives MSG_CITY_READY.
     */
    private static boolean cityReady = false;
    /**
     * Index-aligned with cities: cityNames.get(i) lists the cities of province i, and
     * districtNames.get(i).get(j) the districts of city j in that province, which is the nesting
     * setPicker takes for three linked wheels.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();//城市名称
    private ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<>();//区县名称

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // No action is taken here, and parseCityData still posts MSG_CITY_READY afterwards
                // with whatever objects were decoded before the error.
                case MSG_PARSE_FAILED:

                    break;
                case MSG_START_PARSE:
                    // The thread is created at most once per activity, so any MSG_START_PARSE that
                    // arrives after it exists starts no new parse.
                    if (parseThread == null) {
                        parseThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                parseCityData();
                            }
                        });
                        parseThread.start();
                    }
                    break;
                case MSG_CITY_READY:
                    cityReady = true;
                    break;
            }
        }
    };
    private Thread parseThread;
    private static final int MSG_START_PARSE = 1;
    private static final int MSG_CITY_READY = 2;
    private static final int MSG_PARSE_FAILED = 3;

    // 请求城市数据
    private void requestCityData() {
        // The reply comes back in requestSuccess under tag 174, and only a JsonArray result there
        // starts parsing.
        presenter.dispatchRequest(174);
    }

    /**
     * 显示选择城市弹窗
     */
    private void showCityPicker() {
        //城市数据尚未就绪
        if (cityJson == null || cityJson.size() == 0 || !cityReady) {
            // Returns without opening the picker. A later tap, once parsing has finished, gets past
            // this check and reaches dismissDialog below.
            loadingDialog.setMessage(R.string.register_city_loading).show();
            return;
        }
        // 加载完成后，才会进入该方法中
        loadingDialog.dismiss();
        hideKeyboard(this);
        // The callback turns the three selected wheel positions back into names using the same
        // lists later passed to setPicker.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Locals shadow the fields; they are copied into the fields below once all three
                // names are resolved.
                String province = "";
                if (cities.size() > 0) {
                    province = cities.get(options1).getPickerViewText();
                }
                String city = "";
                if (cityNames.size() > 0) {
                    if (cityNames.get(options1).size() > 0) {
                        city = cityNames.get(options1).get(options2);
                    }
                }
                String district = "";
                if (cityNames.size() > 0) {
                    // cityNames and districtNames are filled in the same loop, so they have the
                    // same size and the cityNames check also guards the districtNames lookup.
                    if (districtNames.get(options1).size() > 0 && districtNames.get(options1).get(options2).size() > 0) {
                        district = districtNames.get(options1).get(options2).get(options3);
                    }
                }
                RegisterActivity.this.province = province;
                RegisterActivity.this.city = city;
                RegisterActivity.this.district = district;
                // Worked cases: province "A", city "A", district "X" gives "A,X"; province "A",
                // city "B", empty district gives "A,B"; otherwise "A,B,X". A province with no
                // cities has city "" and district "", so it shows "A," and the register check then
                // rejects the empty city.
                String res = province;
                if (province.equals(city)) {
                    res = res + "," + district;
                } else {
                    if (TextUtils.isEmpty(district)) {
                        res = res + "," + city;
                    } else {
                        res = res + "," + city + "," + district;
                    }
                }
                addressView.setText(res);
            }
        }).setTitleText("选择区域")//标题
                .setCancelColor(getResources().getColor(R.color.color_939393))//取消按钮文字颜色
                .setSubmitColor(0xFF000000)//确定按钮文字颜色
                .setContentTextSize(18)//滚轮文字大小
                .setCyclic(false)//是否循环滚动
                .setDividerColor(0xFF000000)//分割线颜色
                .setTextColorCenter(getResources().getColor(R.color.color_fb8d4c))//设置选中项的颜色
                .build();

        // The picker is filled and shown only when all three lists have entries; otherwise the
        // loading dialog has already been dismissed and nothing opens.
        if (cities != null && cities.size() != 0 && cityNames != null && cityNames.size() != 0
                && districtNames != null && districtNames.size() != 0) {
            pvOptions.setPicker(cities, cityNames, districtNames);
            pvOptions.show();
        }

    }

    @Override
    protected void initView() {
        sendCodeButton = findView(R.id.activity_register_send_code_btn);
        registerButton = findView(R.id.activity_register_register_btn);
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        phoneInput = findView(R.id.activity_register_phone);
        codeInput = findView(R.id.activity_register_code);
        passwordInput = findView(R.id.activity_register_password);
        invitationCodeInput = findView(R.id.activity_register_invitation_code);
        agreementView = findView(R.id.activity_register_agreement);
        tipTextView = findView(R.id.tv_register_tip_text);
        addressView = findView(R.id.et_activity_register_address);
    }

    @Override
    protected void initData() {
        requestCityData();
        // fromType is read once here and only decides whether event 18 is posted after
        // registration.
        fromType = getIntent().getIntExtra("73", -1);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText(R.string.register);
        // initListener registers this activity as the handler's listener, and handleMessage below
        // is where its delayed messages land.
        countdownHandler = new WeakHandler<>(this);
        loadingDialog = new LoadingDialog(this);
        initToolbar();
    }

    @Override
    protected void initListener() {
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        countdownHandler.setListener(this);
        agreementView.setOnClickListener(this);
        tipTextView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        findView(R.id.tv_privacy_agreement).setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Trace: after a code is sent, the first tick turns 60 into 59 and shows 59. Ticks keep
        // going each second down to 1. The next tick finds 1, is not above 1, and resets to 60
        // with the button clickable again. That is about 60 seconds in all.
        if (countdownSeconds > 1) {
            countdownSeconds--;
            sendCodeButton.setText(String.format(ColorUtils.getString(R.string.code_countdown), "" + countdownSeconds));
            countdownHandler.sendEmptyMessageDelayed(0, 1000L);
        } else {
            countdownSeconds = 60;
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(R.string.send_phone_code);
        }
    }

    @Override
    public void loading(int requestTag) {
        // Only registration shows a loading dialog; code sending and region loading run without
        // one.
        if (requestTag == 16) {// 注册
            loadingDialog.setMessage(R.string.register_loading).show();
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void requestError(int requestTag, Throwable e) {
        // Every failed request, including code sending and region loading, dismisses the dialog
        // and shows the registration-failure message.
        loadingDialog.dismiss();
        ToastUtils.show(this, R.string.register_fail);
    }

    @Override
    public <T> void requestSuccess(int requestTag, T result) {
        if (requestTag == 15) {// 发送验证码
            ToastUtils.show(this, R.string.send_code_success);
            sendCodeButton.setClickable(false);
            // The button stays clickable until the server confirms the code was sent, and the
            // first countdown tick comes one second later.
            countdownHandler.sendEmptyMessageDelayed(0, 1000L);
        } else if (requestTag == 16) {// 注册
            if (result instanceof LoginBean) {
                LoginBean loginBean = (LoginBean) result;
                ToastUtils.show(this, R.string.register_success);
                // Credentials are written both to PreferenceHelper keys and to AccountManager.
                PreferenceHelper.put("user_apitoken", loginBean.getAuth().getToken());
                PreferenceHelper.put("user_exp_time", loginBean.getAuth().getExp_time());
                PreferenceHelper.put("user_user_key", loginBean.getAuth().getUser_key());
                PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(loginBean));
                // Event 18 is posted on the shared EventBus only when the screen was opened with
                // extra value 73.
                if (fromType == 73) {
                    EventBus.getInstance().post(18);
                }

                AccountManager.addAccount(loginBean.getAuth().getToken(), loginBean.getAuth().getExp_time(),
                        loginBean.getAuth().getUser_key(), JsonUtils.toJson(loginBean));
                // RESULT_OK is returned to a caller that started this screen for a result, and the
                // activity closes.
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestTag == 174 && result instanceof JsonArray) {// 城市数据
            // Clearing the flag before storing the new array keeps showCityPicker closed while
            // this data is being parsed.
            cityReady = false;
            cityJson = (JsonArray) result;
            // Parsing starts through the handler, and parseCityData reads the array back from
            // cityJson.
            handler.sendEmptyMessage(MSG_START_PARSE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.activity_register_agreement) {
            mIntent.setClass(this, AgreementServiceActivity.class);
            startActivity(mIntent);
        } else if (viewId == R.id.activity_register_register_btn) {// 注册
            // Checks run in a fixed order and stop at the first failure with its own message:
            // phone empty, phone format, code empty, code format, password empty, password under 8
            // characters, agreement not ticked, province empty, city empty.
            phoneNumber = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {// 手机号码为空
                ToastUtils.show(this, R.string.input_phone);
                return;
            }
            if (!PhoneUtils.isPhoneNumber(phoneNumber)) {// 手机号码格式错误
                ToastUtils.show(this, R.string.input_phone_wrong_format);
                return;
            }
            String phoneCode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneCode)) {// 验证码为空
                ToastUtils.show(this, R.string.input_phone_code);
                return;
            }
            if (!PhoneUtils.isVerificationCode(phoneCode)) {// 验证码格式错误
                ToastUtils.show(this, R.string.code_wrong_format);
                return;
            }
            String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {// 密码为空
                ToastUtils.show(this, R.string.input_pass);
                return;
            }
            if (password.length() < 8) {
                ToastUtils.show(this, R.string.input_pass_length_error);
                return;
            }
            //判断用户是否选中
            if (!tipTextView.isSelected()) {
                ToastUtils.show(this, R.string.please_read_register);
                return;
            }
            // province and city are set only in the picker callback, so the user must have chosen
            // a region in the picker before registering.
            if (TextUtils.isEmpty(province)) {
                ToastUtils.show(this, R.string.choose_address);
                return;
            }
            if (TextUtils.isEmpty(city)) {
                ToastUtils.show(this, R.string.choose_address);
                return;
            }
            String invitationCode = invitationCodeInput.getText().toString().trim();
            // The register request takes its arguments in this fixed order; invitationCode and
            // district may be empty strings.
            presenter.dispatchRequest(16, phoneNumber, phoneCode, password, invitationCode, province, city, district);
        } else if (viewId == R.id.activity_register_send_code_btn) {// 发送验证码
            phoneNumber = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {// 手机号码为空
                ToastUtils.show(this, R.string.input_phone);
                return;
            }
            if (!PhoneUtils.isPhoneNumber(phoneNumber)) {// 手机号码格式错误
                ToastUtils.show(this, R.string.input_phone_wrong_format);
                return;
            }
            // Request 15 carries the number and the constant "1"; a successful reply makes the
            // button unclickable and starts the countdown.
            presenter.dispatchRequest(15, phoneNumber, "1");
        } else if (viewId == R.id.et_activity_register_address) {
            showCityPicker();
        } else if (viewId == R.id.tv_privacy_agreement) {
            mIntent.setClass(this, PriceDescriptionActivity.class);
            mIntent.putExtra("type", 80);
            startActivity(mIntent);
        } else if (viewId == R.id.tv_register_tip_text) {
            // Flips the selected state that the register branch tests before it will send request
            // 16.
            tipTextView.setSelected(!tipTextView.isSelected());
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Hides the soft keyboard through the window token of whichever view has focus, and does
     * nothing when no view has focus; showCityPicker calls it before building the picker.
     */
    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 解析城市数据
     */
    private void parseCityData() {
        // On malformed JSON parseCityJson returns an empty or partly filled list, and the loops
        // below work with whatever it holds.
        ArrayList<CityDataBean> list = parseCityJson(cityJson.toString());
        cities = list;
        // Padding keeps every index the picker can select valid: a province with no children gets
        // one "" city with one "" district, and a city with no children gets one "" district.
        for (int i = 0; i < list.size(); i++) {
            //城市列表
            ArrayList<String> cityNameList = new ArrayList<>();
            //区域列表
            ArrayList<ArrayList<String>> districtNameLists = new ArrayList<>();
            if (list.get(i).getChildren() != null && list.get(i).getChildren().size() != 0) {
                for (int j = 0; j < list.get(i).getChildren().size(); j++) {//市级
                    cityNameList.add(list.get(i).getChildren().get(j).getName());
                    //地区列表
                    ArrayList<String> districtCityNameList = new ArrayList<>();
                    if (list.get(i).getChildren().get(j).getChildren() != null && list.get(i).getChildren().get(j).getChildren().size() != 0) {
                        for (int k = 0; k < list.get(i).getChildren().get(j).getChildren().size(); k++) {//区级
                            districtCityNameList.add(list.get(i).getChildren().get(j).getChildren().get(k).getName());
                        }
                    } else {
                        districtCityNameList.add("");
                    }
                    districtNameLists.add(districtCityNameList);
                }
            } else {
                cityNameList.add("");
                ArrayList<String> districtCityNameList = new ArrayList<>();
                districtCityNameList.add("");
                districtNameLists.add(districtCityNameList);
            }
            cityNames.add(cityNameList);
            districtNames.add(districtNameLists);
        }

        // Posting through the handler makes cityReady turn true only after all three lists have
        // been filled on this thread.
        handler.sendEmptyMessage(MSG_CITY_READY);
    }

    public ArrayList<CityDataBean> parseCityJson(String data) {
        ArrayList<CityDataBean> list = new ArrayList<>();
        try {
            // Each element is turned back into a JSON string and decoded by Gson into a
            // CityDataBean.
            JSONArray jsonArray = new JSONArray(data);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), CityDataBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception ends the loop, so the list returned keeps only the elements decoded
            // before the error.
            handler.sendEmptyMessage(MSG_PARSE_FAILED);
        }
        return list;
    }

    @Override
    protected HttpHelper initHttp() {
        // The activity is passed as both constructor arguments; presenter results come back
        // through the LoadingContract callbacks above.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_register;
    }
}
