/*
 * Both buttons act on data gathered in initData. The region comes from the saved "select_city"
 * preference, or else from the application's last location, and is sent as request 70. A non-empty
 * servertel in the reply replaces the default servicePhone, which the phone button then puts into
 * the dialer. The loading and error callbacks are empty, so a failed lookup leaves the default
 * number in place. The four agreement links open PriceDescriptionActivity with a per-link type
 * code.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.ContactPhoneBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.ActivityHelper;
import unnamed.ApiRequestPresenter;
import unnamed.AppConfig;
import unnamed.HttpHelper;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;

/**
 * Customer service screen. It looks up the service phone for the user's region (request 70). The
 * online button opens either an in-app page or WeChat customer service, depending on
 * AppConfig.serviceType.
 */
public class ServiceCenterActivity extends BaseActivity implements MvpContract.LoadingContract, View.OnClickListener{

    //*****************************声明***************************
    //******************Activity + Fragment + View****************
    private SuperTextView onlineButton;

    private SuperTextView phoneButton;
    //*****************************Variable***********************
    private static final String TAG = "ServiceCenterActivity";

    /**
     * 在线客服相关
     */
    private ActivityHelper customerServiceHelper;

    /**
     * Left as empty strings unless a saved city or a location fix fills them; they are sent to
     * request 70 as they are.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String savedCity = "";

    //客服电话
    private String servicePhone="4000000000";


    @Override
    protected int getActivityLayoutId(){
        return R.layout.activity_help_center;
    }

    /**
     * findViewByID
     */
    @Override
    protected void initView() {

        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        onlineButton = findView(R.id.activity_help_center_online);
        phoneButton = findView(R.id.activity_help_center_phone);
        onlineButton.setVisibility(View.VISIBLE);//在线客服按钮-默认显示
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        mTitleName.setText("客服中心");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        customerServiceHelper = new ActivityHelper(this);

        //当地的城市信息
        savedCity = (String) PreferenceHelper.get("select_city", "");
        // A saved city takes precedence and is sent alone, with province and district left empty;
        // with no saved city and no location fix, all three are sent empty.
        if (TextUtils.isEmpty(savedCity)){
            if( SampleApplicationLike.aMapLocation != null){
                province = SampleApplicationLike.aMapLocation.getProvince();
                city = SampleApplicationLike.aMapLocation.getCity();
                district = SampleApplicationLike.aMapLocation.getDistrict();
            }

        }else{
            city = savedCity;
        }

        // 获取客服电话
        presenter.dispatchRequest(70,province,city,district);

    }

    /**
     * 注册与界面上空间btn有关的监听事件
     */
    @Override
    protected void initListener() {
        onlineButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        // All four agreement links share this activity's onClick, which tells them apart by view
        // id.
        for (int id : new int[]{R.id.tv_help_recharge_agreement, R.id.tv_help_user_agreement, R.id.tv_help_cooperation, R.id.tv_help_privacy_agreement}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void loading(int requestTag) {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * Errors are ignored, so servicePhone keeps whatever value it last had.
     */
    @Override
    public void requestError(int requestTag, Throwable e) {

    }

    @Override
    public <T> void requestSuccess(int requestTag, T result) {
        if(requestTag == 70 ){
            // The result is cast without a type check; only a non-null bean with a non-empty
            // servertel changes servicePhone.
            ContactPhoneBean phone  = (ContactPhoneBean) result;
            if (phone != null && !TextUtils.isEmpty(phone.servertel)){
                servicePhone = phone.servertel;
            }
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_help_center_online://在线客服页面跳转
                // Values 0 and 1 open X5WebActivity with type 1, values 2 and 3 go to WeChat, and
                // any other value does nothing.
                Integer serviceType = AppConfig.serviceType;
                if(serviceType.intValue() == 0 || serviceType.intValue() == 1){//自有客服
                    mIntent.setClass(this,X5WebActivity.class);
                    mIntent.putExtra("type",1);
                    startActivity(mIntent);
                }else if(serviceType.intValue() == 2 || serviceType.intValue() == 3){//三方客服
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
                    int wxSdkVersion = wxApi.getWXAppSupportAPI();
                    // Below this supported API level the request is not sent and nothing is shown
                    // to the user.
                    if(wxSdkVersion >= 671090490){
                        //打开微信客户服务
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "0";// 客服ID
                        req.url = "0";// 客服URL
                        wxApi.sendReq(req);
                    }
                }
                break;
            case R.id.activity_help_center_phone://电话联系点击
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                startActivity(intent);
                break;
            case R.id.tv_help_recharge_agreement: //充值协议
                // mIntent is one shared Intent reused for each link, and each putExtra("type")
                // overwrites the previous value. The codes are 81, 79, 78 and 80; 80 is the same
                // privacy code RegisterActivity uses.
                mIntent.setClass(ServiceCenterActivity.this,PriceDescriptionActivity.class);
                mIntent.putExtra("type",81);
                startActivity(mIntent);
                break;
            case R.id.tv_help_user_agreement: //用户必知
                mIntent.setClass(ServiceCenterActivity.this,PriceDescriptionActivity.class);
                mIntent.putExtra("type",79);
                startActivity(mIntent);
                break;
            case R.id.tv_help_cooperation: //商家入驻协议
                mIntent.setClass(ServiceCenterActivity.this,PriceDescriptionActivity.class);
                mIntent.putExtra("type",78);
                startActivity(mIntent);
                break;
            case R.id.tv_help_privacy_agreement: //隐私保护
                mIntent.setClass(ServiceCenterActivity.this,PriceDescriptionActivity.class);
                mIntent.putExtra("type",80);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
}
