/*
 * Turns numeric request codes from the screens into HTTP calls and image uploads. Each of the two
 * start overloads switches on the code and builds a request in one of three ways: from a ready
 * map, from positional string arguments, or from a parameter map signed with SignUtil. It stores
 * the request in the inherited observer field and hands it, with the code and this presenter, to
 * Rx.sendHttp. Token, user key, uid and login state are read from PreferenceHelper on each call,
 * and many requests stop with a please-login toast when that state is incomplete. Image uploads go
 * through a QiNiuUploadManager that getQiNiuToken creates, and their outcome is posted on EventBus
 * by the two QiNiu callbacks.
 */
package com.brametix.chaojisong.presenter.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.jpush.android.api.JPushInterface;

import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.manager.QiNiuUploadManager;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.presenter.contract.BaseContract;
import com.brametix.chaojisong.utils.CalendarUtil;
import com.brametix.chaojisong.utils.LogHelper;
import com.brametix.chaojisong.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.EventBus;
import unnamed.JsonUtils;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;

/**
 * 网络请求的P层
 *
 */
public class HttpPresenter extends BasePresenter implements QiNiuUploadManager.QiNiuCallBackListener {
    /**
     * Tag passed to LogHelper by the download, push-id and upload log lines below.
     */
    private final static String TAG = HttpPresenter.class.getSimpleName();
    /**
     * Stays null until getQiNiuToken first runs. uploadImgToQiNiu dereferences it, so a token
     * request must come before any upload made through this presenter. Once created, it is reused
     * for every later token request and upload.
     */
    private QiNiuUploadManager qiNiuUploadManager;

    /**
     * Context and view are kept by BasePresenter; the context field used below for version names,
     * the carrier name and toasts comes from there.
     */
    public HttpPresenter(Context ctx, BaseContract.View view) {
        super(ctx, view);
    }

    /**
     * Map参数的请求
     *
     * @param requestCode 请求码
     * @param map         参数
     */
    @Override
    public void start(int requestCode, Map<String, Object> map) {
        // Handles requests whose parameters the caller already packed into a map; each case only
        // picks the Rx endpoint and forwards the map unchanged. The chosen call is stored in
        // observer and sent once after the switch, so every matched case ends at the single
        // sendHttp below.
        switch (requestCode) {
            case Config.GET_USER_BILLS:  //获取用户的账单
                observer = Rx.create().getUserBills(map);
                break;
            case Config.ORDERCOMMENT: //评论
                observer = Rx.create().comment(map);
                break;
            case Config.TEXT_OCR: //文字识别
                observer = Rx.create().textOCR(map);
                break;
            case Config.UNIONSTATE://获取用户联盟信息
                observer = Rx.create().userUnionStatus(map);
                break;
            // Raw code 169 reaches the same userUnionStatus endpoint as Config.UNIONSTATE, so both
            // codes build the same request; the code handed to sendHttp is still whichever one the
            // caller used.
            case 169://获取用户联盟信息
                observer = Rx.create().userUnionStatus(map);
                break;
            case Config.UNIONLIST://获取用户联盟列表
                observer = Rx.create().userUnionList(map);
                break;
            // Bare numbers in this switch (149, 150, 160, 143, 145) are matched as they stand.
            // Code 150 also appears in the String overload, where it selects a different request,
            // so which overload is called decides the meaning.
            case 149: //用户绑定骑手
                observer = Rx.create().userSSs(map);
                break;
            case Config.USERSHOP: //用户绑定骑手 通过店铺id或者姓名
                observer = Rx.create().userShop(map);
                break;
            case 150: //获取新手引导图
                observer = Rx.create().guide(map);
                break;
            case Config.DEL_ADDRESS://删除某个城市
                observer = Rx.create().delAddress(map);
                break;
            case Config.FEEDBACK: //反馈内容
                observer = Rx.create().feedback(map);
                break;
            case Config.SEARCHSHOP://搜索城市
                observer = Rx.create().search(map);
                break;
            case Config.ADDSHOP://联系地址添加
                observer = Rx.create().add(map);
                break;
            case Config.UPDATESHOP://联系地址修改
                observer = Rx.create().update(map);
                break;
            case Config.DELSHOP://联系地址删除
                observer = Rx.create().del(map);
                break;
            case Config.DELSHOPS://联系地址集合删除
                observer = Rx.create().dels(map);
                break;
            case Config.SHOPLIST://获取联系地址列表信息
                observer = Rx.create().list(map);
                break;
            case Config.CHILDSHOPINFO: //获取联系地址
                observer = Rx.create().info(map);
                break;
            case 160://订单列表请求
                observer = Rx.create().getOrderList(map);
                break;

            // This request ignores map and takes the uid from SignUtil.getUid().
            case Config.UNBINDSS: //解绑骑手
                observer = Rx.create().unBindSS(SignUtil.getUid());
                break;
            case 143://添加打印机
                observer = Rx.create().printerAdd(map);
                break;
            case Config.PRINTER_DEL://删除
                observer = Rx.create().delPrinter(map);
                break;
            case 145:
                observer = Rx.create().printercoming(map);
                break;
            case Config.PRINTER_LIST:
                observer = Rx.create().printerList(map);
                break;
            case Config.PRINT_LOOK://查看
                observer = Rx.create().printerLook(map);
                break;
            // Unknown codes return before sendHttp, so nothing is sent and observer keeps whatever
            // request it held before.
            default:
                return;
        }
        // Sends the observer chosen above; this presenter is passed as the receiver of the
        // outcome, which is tagged with requestCode.
        Rx.sendHttp(requestCode, observer, this);
    }

    /**
     * 非Map参数的请求
     *
     * @param requestCode 请求码
     * @param ps          参数
     */
    @Override
    public void start(int requestCode, String... ps) {
        // Each case reads fixed indexes of ps, so the caller must pass at least as many strings as
        // the highest index read, or an ArrayIndexOutOfBoundsException is thrown. For example,
        // UPDATE_USED_ADDRESS needs 13 strings, PUT_BUSINESS 16 and REGISTRE_REGISTER 7. Unlike
        // the map overload, each helper here builds and sends its own request.
        switch (requestCode) {
            // The upload manager is created inside this call, which is why GET_QINIU_TOKEN has to
            // run before INPUT_IMG_QINIU.
            case Config.GET_QINIU_TOKEN: //token
                getQiNiuToken(requestCode);
                break;
            case Config.INPUT_IMG_QINIU: //上传图片
                // ps[0] is parsed with Integer.parseInt and becomes the request code of the
                // upload, ps[1] is the local image path and ps[2] the upload token. A non-numeric
                // ps[0] throws NumberFormatException before anything is uploaded.
                uploadImgToQiNiu(Integer.parseInt(ps[0]), ps[1], ps[2]);
                break;
            case Config.GET_CITY_JSON://获取城市列表数据
                getCityJson(requestCode);
                break;
            case Config.UPDATE_AUTOORDER_STATE://改变订单自动分配状态
                updateAutoOrderState(requestCode, ps[0]);
                break;
            case Config.GET_CITY_LIST: //获取城市列表
                getCityList(requestCode);
                break;
            case Config.GET_WELCOME_MESSAGE: //获取客服欢迎语
                getWelcomeMessage(requestCode);
                break;
            case Config.GET_CODE: //获取验证码
                // Both ps[0] and ps[1] are read, so two strings are required even though only the
                // phone number is placed in the request.
                getPhoneCode(requestCode, ps[0], ps[1]);
                break;
            case Config.REGISTRE_REGISTER: //用户注册
                register(requestCode, ps[0], ps[1], ps[2], ps[3], ps[4], ps[5], ps[6]);
                break;
            case Config.LOGIN_LOGIN_BTN: //用户登录
                login(requestCode, ps[0], ps[1]);
                break;
            case Config.FAST_LOGIN_LOGIN_BTN: //用户快速登录
                fastLogin(requestCode, ps[0], ps[1]);
                break;
            case Config.FORGET_PASSWORD: //忘记密码
                forgetPass(requestCode, ps[0], ps[1], ps[2]);
                break;
            case Config.UPDATE_PASSWORD: //修改密码
                updatePass(requestCode, ps[0], ps[1]);
                break;
            case Config.ALIPAY://支付宝支付
                aliPay(requestCode, ps[0], ps[1]);
                break;
            case Config.WECHATPAY://微信支付
                wechatPay(requestCode, ps[0], ps[1], ps[2]);
                break;
            case Config.ORDER_PAY://订单支付, 第一个参数为支付方式的请求码
                // ps[0] holds the payment request code and is parsed to int; ps[1] is the order
                // number and the optional ps[2] is the pay source. For example, {"25","A1","4"}
                // calls orderPay(25,"A1","4") and {"11","A1"} calls orderPay(11,"A1",null). A ps
                // of any other length sends nothing.
                if (ps.length == 2) {
                    orderPay(Integer.parseInt(ps[0]), ps[1], null);
                } else if (ps.length == 3) {
                    orderPay(Integer.parseInt(ps[0]), ps[1], ps[2]);
                }
                break;
            case Config.GET_CONTACT_PHONE://获取虚拟号码
                getContactPhone(requestCode, ps[0], ps[1], ps[2]);
                break;
            case Config.GET_USER_BALANCE: //获取用户的剩余金额
                getUserBalance(requestCode);
                break;
            case Config.GET_ORDER_LIST: //订单列表请求
                getOrderList(requestCode, ps[0], ps[1], ps[2]);
                break;
            case Config.UPDATE_REGISTRATION_ID://更新推送注册id
                updateUserRegId(requestCode, ps[0]);
                break;
            case Config.RESOLVE_ADDRESS: //地址转换
                resolveAddress(requestCode, ps[0]);
                break;
            case Config.USED_ADDRESS: //历史地址
                getUsedAddress(requestCode, ps[0], ps[1], ps[2], ps[3]);
                break;
            case Config.UPDATE_USED_ADDRESS: //历史地址更新
                updateUsedAddress(requestCode, ps[0], ps[1], ps[2], ps[3], ps[4], ps[5], ps[6], ps[7], ps[8], ps[9], ps[10], ps[11], ps[12]);
                break;
            // Both order-count codes share one handler, which receives whichever code the caller
            // used.
            case Config.GET_ORDER_LIST_NUMBER:
            case Config.GET_ORDER_LIST_NUMBER_SH: //订单列表请求
                getOrderListNumber(requestCode, ps[0]);
                break;
            case Config.UPDATE_BAIDU://获取百度ID
                updateBaidu(requestCode, ps[0]);
                break;
            case Config.BIND_BAIDU://绑定百度
                bindBaidu(requestCode);
                break;
            case Config.CHANGE_NUMBER://换虚拟号拉收货人手机号
                changeNumber(requestCode, ps[0], ps[1]);
                break;
            case Config.UPDATE_USER: //修改是否可以设置
                updateUser(requestCode, ps[0], ps[1]);
                break;
            case Config.GET_HISTORY_ADDRESS:
                getHistoryAddress(requestCode, ps[0], ps[1], ps[2], ps[3], ps[4]);
                break;
            case Config.UPDATE_SHOPID: //公众号绑定地址
                updateShopID(requestCode, ps[0]);
                break;
            case Config.DOWNLOAD_FILE://下载Apk
                downloadFile(requestCode, ps[0]);
                break;
            case Config.GET_COURIER_POSITION: //获取订单配送员位置
                getCourierPosition(requestCode, ps[0]);
                break;
            // In this overload, code 150 requests a platform binding URL, with ps[0] as the
            // platform.
            case 150://获取美团授权url
                getMeiTuanUrl(requestCode, ps[0]);
                break;
            case Config.BUILD_ELEME://饿了吗授权
                buildEleme(requestCode);
                break;
            case Config.GET_VERSION_DATA://获取当前版本
                getVersionData(requestCode);
                break;
            case Config.GET_BUSINESS://商家登录
                getBusiness(requestCode);
                break;
            case Config.GET_BUSINESS_STATUS://商家认证
                getBusinessStatus(requestCode, ps[0]);
                break;
            case Config.TRIP_PROCESSING: //骑手订单通知
                tripProcessing(requestCode, ps[0]);
                break;
            case Config.GET_USER_INFO: //获取用户信息
                getUserInfo(requestCode);
                break;
            case Config.REFRESH_TOKEN: //刷新token
                refreshToken(requestCode);
                break;
            case Config.GET_AROUND://附近的打印机
                getAround(requestCode, ps[0]);
                break;
            case Config.GET_ADVERTISEMENT://广告
                getAdvertisement(requestCode);
                break;
            case Config.PUT_BUSINESS: //商家登录/绑定骑手
                // ps[12] is the shop id. When it is empty or null it is dropped, and the other 15
                // values go to putBusinessNoShopID, which sends "" in its place. For example, with
                // ps[12] = "", ps[13], ps[14] and ps[15] become shopUser, shopPassword and email.
                if (TextUtils.isEmpty(ps[12])) {
                    putBusinessNoShopID(requestCode, ps[0], ps[1], ps[2], ps[3], ps[4], ps[5], ps[6], ps[7], ps[8], ps[9], ps[10], ps[11], ps[13], ps[14], ps[15]);
                } else {
                    putBusiness(requestCode, ps[0], ps[1], ps[2], ps[3], ps[4], ps[5], ps[6], ps[7], ps[8], ps[9], ps[10], ps[11], ps[12], ps[13], ps[14], ps[15]);
                }
                break;
            case Config.UPDATE_BUSINESS: //商家修改
                // Takes 15 strings, ps[0] to ps[14], in updateBusiness's parameter order, where
                // the shop id is ps[2] rather than ps[12] as in PUT_BUSINESS.
                updateBusiness(requestCode, ps[0], ps[1], ps[2], ps[3], ps[4], ps[5], ps[6], ps[7], ps[8], ps[9], ps[10], ps[11], ps[12], ps[13], ps[14]);
                break;
            case Config.ORDER_LIST_BUSINESS: //商家查询订单列表
                orderListBusiness(requestCode, ps[0], ps[1], ps[2]);
                break;
            case Config.UPDATE_ORDER_BUSINESS: //商家更新订单
                orderUpdateBusiness(requestCode, ps[0]);
                break;
            case Config.COUPON_ORDER_BUSINESS: //根据code取订单
                orderCouponBusiness(requestCode, ps[0], ps[1]);
                break;
            case Config.MEITUAN_BUSINESS://美团
                meituanBusiness(requestCode, ps[0], ps[1], ps[2], ps[3], ps[4], ps[5], ps[6], ps[7], ps[8], ps[9], ps[10], ps[11], ps[12]);
                break;
            case Config.GET_BUSINESSWITH_ELM:// 获取饿了么
                getBusinessWithElmInfo(requestCode, ps[0], ps[1]);
                break;
            case Config.GET_BUSINESSWITH_EB://美团绑定骑手
                getBusinessWithEBInfo(requestCode, ps[0], ps[1]);
                break;
            case Config.GET_USER_COUPON: //用户的优惠券列表
                getUserCoupon(requestCode, ps[0], ps[1], ps[2]);
                break;
            case Config.GET_MESSAGE_CENTER://消息中心
                getMessageCenter(requestCode, ps[0], ps[1], ps[2]);
                break;
            // Raw code 164 builds the same message-center request as GET_MESSAGE_CENTER, with
            // ps[0..2] as uid, type and page.
            case 164://广告
                getMessageCenter(requestCode, ps[0], ps[1], ps[2]);
                break;
            case Config.FINANCIAL_REPORT:
                getDayFinancialReport(requestCode, ps[0], ps[1]);
                break;
            case Config.GET_COUPON_NUMBER: //用户可使用优惠券数量
                getUserCouponNumber(requestCode, ps[0], ps[1]);
                break;
            case Config.GET_COUPON_STATUS: //状态优惠券数量
                getUserCouponStatus(requestCode, ps[0], ps[1]);
                break;
            case Config.GET_USER_BANNER: //获取banner信息
                getUserBanner(requestCode);
                break;
            case Config.HAS_PAY_VIP:
                hasPayVip(requestCode);
                break;
            case Config.GET_WITHDRAWAL_LIST://提现
                withdwardList(requestCode, ps[0], ps[1]);
                break;
            case Config.GET_PROMOTE_LIST://奖励
                rewardList(requestCode, ps[0], ps[1]);
                break;
            case Config.UPDATE_USER_INFO: //提交用户信息
                updateUserInfo(requestCode, ps[0], ps[1], ps[2]);
                break;
            case Config.GET_PICTURE_LIST: //获取用户反馈图片
                getPicture(requestCode);
                break;
            // Unmatched codes do nothing, and observer is left untouched.
            default:
                break;
        }
    }

    //改变订单自动分配状态
    void updateAutoOrderState(int requestCode, String autoOrderState) {
        // There is no login check here; getUid yields "" when no login data is stored, so the
        // request still goes out with an empty uid.
        String uid = getUid();
        observer = Rx.create().updateAutoOrderState(uid, autoOrderState);
        Rx.sendHttp(requestCode, observer, this);
    }

    //每日账单列表
    private void getDayFinancialReport(int requestCode, String start, String end) {
        // start and end are passed exactly as the caller gave them; neither token nor uid is
        // added.
        observer = Rx.create().getDayFinancialReport(start, end);
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取平台的授权链接
    private void getMeiTuanUrl(int requestCode, String platform) {
        // Token and uid come from preferences; the other four arguments are fixed literals passed
        // as they stand.
        observer = Rx.create().getPlatFormBindUrl(getToken(), getUid(), "1", platform, "0", "1");
        Rx.sendHttp(requestCode, observer, this);
    }

    /**
     * Builds the same request as getAround, but is public, so a caller can send it directly
     * without going through start.
     */
    public void getPrinterList(int requestCode, String lat) {
        observer = Rx.create().getAround(lat);
        Rx.sendHttp(requestCode, observer, this);
    }

    //附近的打印机
    private void getAround(int requestCode, String lat) {
        observer = Rx.create().getAround(lat);
        Rx.sendHttp(requestCode, observer, this);
    }

    //美团
    private void meituanBusiness(int requestCode, String businessId, String shopId, String platformName, String platformCode
            , String platformShopId, String platformSession, String platformToken, String platformPhone,
                                 String platformShopName, String address, String lng, String lat, String adcode) {
        // Token and uid from preferences lead, then all 13 caller strings follow in the order they
        // arrived through ps.
        observer = Rx.create().meituanBusiness(getToken(), getUid(), businessId, shopId, platformName, platformCode, platformShopId, platformSession, platformToken, platformPhone, platformShopName, address, lng, lat, adcode);
        Rx.sendHttp(requestCode, observer, this);
    }

    //根据code取订单
    private void orderCouponBusiness(int requestCode, String order, String coupon) {
        // Token and uid are read from preferences on each call; an empty string is sent for either
        // when nothing is stored.
        observer = Rx.create().orderCouponBusiness(getToken(), getUid(), order, coupon);
        Rx.sendHttp(requestCode, observer, this);
    }

    //更新订单
    private void orderUpdateBusiness(int requestCode, String order) {
        observer = Rx.create().orderUpdateBusiness(getToken(), getUid(), order);
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取订单列表
    private void orderListBusiness(int requestCode, String page, String pageSize, String status) {
        // page, pageSize and status are sent as the caller gave them, with no defaults applied.
        observer = Rx.create().orderListBusiness(getToken(), getUid(), page, pageSize, status);
        Rx.sendHttp(requestCode, observer, this);
    }

    //商家绑定/登录骑手
    private void putBusinessNoShopID(int requestCode, String businessAppKey, String businessAppSecret, String shopName,
                                     String phoneNumbers, String categories, String managerName, String city, String cityCode,
                                     String address, String longitude, String latitude, String shopPic,
                                     String shopUser, String shopPassword, String email) {
        // Builds the same request as putBusiness, but with "" in the shopId position; both append
        // the fixed literal "3.11" as the last argument.
        observer = Rx.create().putBusiness(getToken(), getUid(), businessAppKey, businessAppSecret, shopName, phoneNumbers,
                categories, managerName, city, cityCode, address, longitude, latitude, shopPic, "", shopUser, shopPassword,
                email, "3.11");
        Rx.sendHttp(requestCode, observer, this);
    }

    //商家绑定/登录骑手
    private void putBusiness(int requestCode, String businessAppKey, String businessAppSecret, String shopName,
                             String phoneNumbers, String categories, String managerName, String city, String cityCode,
                             String address, String longitude, String latitude, String shopPic, String shopId,
                             String shopUser, String shopPassword, String email) {
        observer = Rx.create().putBusiness(getToken(), getUid(), businessAppKey, businessAppSecret, shopName, phoneNumbers,
                categories, managerName, city, cityCode, address, longitude, latitude, shopPic, shopId, shopUser, shopPassword,
                email, "3.11");
        Rx.sendHttp(requestCode, observer, this);
    }

    //商家修改
    private void updateBusiness(int requestCode, String businessAppKey, String businessAppSecret, String shopId, String shopName,
                                String phoneNumbers, String categories, String managerName, String city, String cityCode,
                                String address, String longitude, String latitude, String shopPic, String shopPassword,
                                String email) {
        // shopId comes from the caller here, and, unlike putBusiness, there is no shopUser
        // argument.
        observer = Rx.create().updateBusiness(getToken(), getUid(), businessAppKey, businessAppSecret, shopId, shopName,
                phoneNumbers, categories, managerName, city, cityCode, address, longitude, latitude, shopPic, shopPassword,
                email, "3.11");
        Rx.sendHttp(requestCode, observer, this);
    }

    //广告
    private void getAdvertisement(int requestCode) {
        // An empty uid is replaced by "0", so this request can be made before login. The type "3",
        // the page "1" and the trailing "1" are fixed.
        String uid = TextUtils.isEmpty(getUid()) ? "0" : getUid();
        observer = Rx.create().getMessageCenter(getToken(), uid, "3", "1", "1");
        Rx.sendHttp(requestCode, observer, this);
    }

    //刷新token
    private void refreshToken(int requestCode) {
        // Reads the stored login JSON; when none is stored it returns without sending, so no reply
        // arrives for this code.
        String userData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(userData)) {
            return;
        }
        // adcode, lat and lng come from the stored login record rather than from the live
        // location; the user key comes from its own preference.
        UserInfoBean data = JsonUtils.fromJson(userData, UserInfoBean.class);
        String adcode = data.getAdcode();
        String lat = data.getLat();
        String lng = data.getLng();
        String versionName = SignUtil.getVersionName(context);
        observer = Rx.create().refreshToken(getUserKey(), lng, lat, adcode, versionName);
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取用户信息
    public void getUserInfo(int requestCode) {
        // uid comes from SignUtil.getUid, not from this class's getUid; SignUtil.signParams turns
        // the plain map into the signed form the endpoint receives.
        Map params = new HashMap();
        params.put("uid", SignUtil.getUid());
        params.put("type", "1");
        observer = Rx.create().userInfo(SignUtil.signParams(params));
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取商圈信息,是否绑定
    private void getBusinessStatus(int requestCode, String bussinessId) {
        observer = Rx.create().getBusinessStatus(getToken(), bussinessId);
        Rx.sendHttp(requestCode, observer, this);
    }

    //订单列表
    private void tripProcessing(int requestCode, String uid) {
        // Sends both the stored uid and the caller's uid, followed by three fixed literals.
        observer = Rx.create().tripProcessing(getToken(), getUid(), uid, "5", "1", "100");
        Rx.sendHttp(requestCode, observer, this);
    }

    //消息中心
    private void getMessageCenter(int requestCode, String uid, String type, String page) {
        // uid here is the caller's argument, not the stored one; the last argument is a fixed "1".
        observer = Rx.create().getMessageCenter(getToken(), uid, type, page, "1");
        Rx.sendHttp(requestCode, observer, this);
    }

    //历史地址更新
    private void updateUsedAddress(int requestCode, String id, String uid, String type, String address, String door,
                                   String name, String tel, String location, String provinceName, String cityName,
                                   String districtName, String adcode, String fixed) {
        // Signed-map pattern used throughout this class: appid, timestamp, the request fields and
        // version go in first. The timestamp is in whole seconds from
        // System.currentTimeMillis()/1000, so 12345 ms gives 12. Then sign is computed from the
        // map as filled so far and added last, so a key put after sign would not be covered by it.
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("id", id);
        params.put("uid", uid);
        params.put("address", address);
        params.put("type", type);
        params.put("door", door);
        params.put("name", name);
        params.put("tel", tel);
        params.put("location", location);
        // A null province, city or district becomes "" before signing, so the map never holds null
        // for those keys; the other fields are put as given.
        params.put("province", provinceName == null ? "" : provinceName);
        params.put("city", cityName == null ? "" : cityName);
        params.put("dist", districtName == null ? "" : districtName);
        params.put("adcode", adcode);
        params.put("fixed", fixed);
        params.put("version", SignUtil.getVersionName(context));
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().updateUsedAddress(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    //历史地址
    private void getUsedAddress(int requestCode, String uid, String page, String lng_lat, String type) {
        // The "type" key is always "1"; the caller's lng_lat goes under "fixed" and the caller's
        // type under "key".
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("page", page);
        params.put("version", SignUtil.getVersionName(context));
        params.put("type", "1");
        params.put("uid", uid);
        params.put("fixed", lng_lat);
        params.put("key", type);
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().getUsedAddress(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    //地址转标识
    private void resolveAddress(int requestCode, String address) {
        // The second argument is fixed false, and the address string is passed unchanged.
        observer = Rx.create().resolveAddress(address, false);
        Rx.sendHttp(requestCode, observer, this);
    }

    //个人信息修改
    private void updateUserInfo(int requestCode, String id, String type, String gender) {
        // Token from preferences; the id, type and gender come from ps[0..2].
        observer = Rx.create().updateUserInfo(getToken(), id, type, gender);
        Rx.sendHttp(requestCode, observer, this);
    }

    private void withdwardList(int requestCode, String uid, String type) {
        // The caller's uid and type are followed by a fixed "user" literal.
        observer = Rx.create().withdwardList(getToken(), uid, type, "user");
        Rx.sendHttp(requestCode, observer, this);
    }

    private void rewardList(int requestCode, String uid, String type) {
        observer = Rx.create().rewardList(getToken(), uid, type, "user");
        Rx.sendHttp(requestCode, observer, this);
    }

    private void getPicture(int requestCode) {
        // No caller input; the fixed "2" is the only argument.
        observer = Rx.create().getPicture("2");
        Rx.sendHttp(requestCode, observer, this);
    }

    private void hasPayVip(int requestCode) {
        // isLogin returns true when login data is incomplete, so true here means stop: a
        // please-login toast is shown and nothing is sent.
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        observer = Rx.create().hasPayVip(getToken(), getUid());
        Rx.sendHttp(requestCode, observer, this);
    }

    //城市列表
    private void getCityList(int requestCode) {
        // No login check; the fixed "1" is the only argument.
        observer = Rx.create().getCityList("1");
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取收货人虚拟号码
    private void getContactPhone(int requestCode, String orderNo, String telA, String telB) {
        observer = Rx.create().getContactPhone(orderNo, telA, telB);
        Rx.sendHttp(requestCode, observer, this);
    }

    //配送员位置
    private void getCourierPosition(int requestCode, String orderNo) {
        observer = Rx.create().getCourierPosition(orderNo);
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取客服欢迎语
    private void getWelcomeMessage(int requestCode) {
        // The full greeting URL is passed directly to getWelcomeMessage instead of being built
        // from parts.
        observer = Rx.create().getWelcomeMessage("http://kefu.easemob.com/v1/Tenants/YOUR_TENANT_ID/robots/visitor/greetings/app");
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取历史地址
    private void getHistoryAddress(int requestCode, String uid, String type, String fixed, String key, String page) {
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("page", page);
        params.put("version", SignUtil.getVersionName(context));
        params.put("type", type);
        // A null key becomes "" before signing; here, unlike getUsedAddress, the caller's type and
        // fixed are sent under their own names.
        params.put("key", key == null ? "" : key);
        params.put("uid", uid);
        params.put("fixed", fixed);
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().getHistoryAddress(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    //文件下载
    private void downloadFile(int requestCode, String url) {
        LogHelper.i(TAG, "安装包的下载路径--->" + url);
        // Uses the Rx.create overload that takes the inherited progressResponseListener, so
        // download progress goes to that listener; every other request here uses the plain
        // create().
        observer = Rx.create(progressResponseListener).downloadFile(url);
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取banner信息
    private void getUserBanner(int requestCode) {
        observer = Rx.create().getUserBanner();
        Rx.sendHttp(requestCode, observer, this);
    }

    /**
     * 发起支付
     *
     * @param requestCode 请求码
     * @param orderNo     订单编号
     * @param paySource   支付来源
     */
    private void orderPay(int requestCode, String orderNo, String paySource) {
        // Stops with a toast before any map is built when the token, user key or login data is
        // missing.
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        // payment is 1 here, while aliPay and wechatPay send 2; order_no carries the order being
        // paid.
        params.put("payment", 1);
        params.put("uid", SignUtil.getUid());
        params.put("order_no", orderNo);
        // requestCode is the payment code parsed from ps[0], not Config.ORDER_PAY, and it is also
        // the code sent with the request. 11 selects ali_app, 12 selects wx_app and 25 selects
        // kss_balance. A code matched by no branch shows order_pay_way_error and sends nothing.
        if (requestCode == 11) { //支付宝
            params.put("pay_way", "ali_app");
            params.put("sign", SignUtil.sign(params));
            observer = Rx.create().orderPayAli(params);
        } else if (requestCode == 12) { //微信
            params.put("pay_way", "wx_app");
            params.put("sign", SignUtil.sign(params));
            observer = Rx.create().orderPayWeChat(params);
        } else if (requestCode == 25) { //余额支付
            params.put("pay_way", "kss_balance");
            // Only the balance branch looks at paySource. The value "4" adds payment_way "4"; any
            // other value, or null, adds nothing. sign is put after this, so it covers payment_way
            // when present.
            if (paySource != null && paySource.equals("4")) {
                params.put("payment_way", "4");
            }
            params.put("sign", SignUtil.sign(params));
            observer = Rx.create().orderPayLocal(params);
        } else if (requestCode == 2000) {
        } else {
            ToastUtils.show(context, R.string.order_pay_way_error);
            return;
        }
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取订单列表
    private void getOrderList(int requestCode, String page, String orderStatus, String keyword) {
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        // page, order_status and keyword are put exactly as passed from ps[0..2].
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("uid", getUid());
        params.put("page", page);
        params.put("order_status", orderStatus);
        params.put("keyword", keyword);
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().getOrderList(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    //支付宝支付
    private void aliPay(int requestCode, String order, String amout) {
        // Amount-based payment: the amount goes into the map, no order number is put, and payment
        // is 2. There is no login check here.
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("payment", 2);
        params.put("uid", SignUtil.getUid());
        params.put("pay_way", "ali_app");
        params.put("amount", amout);
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().orderPayAli(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    //微信支付
    private void wechatPay(int requestCode, String order, String type, String amout) {
        // Same map as aliPay, but with pay_way wx_app, sent through orderPayWeChat.
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("payment", 2);
        params.put("uid", SignUtil.getUid());
        params.put("pay_way", "wx_app");
        params.put("amount", amout);
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().orderPayWeChat(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取用户余额
    private void getUserBalance(int requestCode) {
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        // Reached only after the login check, so token and uid are non-empty when this line runs.
        observer = Rx.create().getUserBalance(getToken(), getUid());
        Rx.sendHttp(requestCode, observer, this);
    }

    //用户优惠券列表
    private void getUserCoupon(int requestCode, String page, String adcode, String location) {
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("uid", getUid());
        params.put("page", page);
        // pageSize is fixed at "1000" and edition at "3.11", so page is the only paging input the
        // caller controls.
        params.put("pageSize", "1000");
        params.put("adcode", adcode);
        params.put("location", location);
        params.put("edition", "3.11");
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().getUserCoupon(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    //用户优惠券数量
    private void getUserCouponNumber(int requestCode, String id, String data) {
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        // The fixed "20" and "3.11" follow the caller's id and data.
        observer = Rx.create().getUserCouponNumber(getToken(), getUid(), id, data, "20", "3.11");
        Rx.sendHttp(requestCode, observer, this);
    }

    //用户优惠券状态
    private void getUserCouponStatus(int requestCode, String id, String data) {
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        observer = Rx.create().getUserCouponStatus(getToken(), getUid(), id, data, "20", "3.11");
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取手机的验证码
    private void getPhoneCode(int requestCode, String phone, String role) {
        SignUtil.md5(SignUtil.md5(phone) + SignUtil.md5("YOUR_APP_KEY"));
        // Only appid, timestamp, version and tel are placed in the signed map and sent.
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("tel", phone);
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().getCode(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    private void register(int requestCode, String tel, String code, String password, String invite_code,
                          String provinceName, String cityName, String districtName) {
        // Push registration id: the value cached on SampleApplicationLike, or JPush's own
        // registration id when that cached value is empty.
        String push_id = TextUtils.isEmpty(SampleApplicationLike.pushRegistrationID) ?
                JPushInterface.getRegistrationID(SampleApplicationLike.application) : SampleApplicationLike.pushRegistrationID;
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("registration_id", push_id);
        params.put("tel", tel);
        params.put("password", password);
        params.put("sms_code", code);
        params.put("type", 1);
        params.put("invite_code", invite_code);
        params.put("province", provinceName);
        params.put("city", cityName);
        params.put("district", districtName);
        // Location fields are added only when a location has been recorded; otherwise the request
        // goes without lng, lat, address and adcode. The address key holds the city name.
        if (SampleApplicationLike.aMapLocation != null) {
            params.put("lng", SampleApplicationLike.aMapLocation.getLongitude());
            params.put("lat", SampleApplicationLike.aMapLocation.getLatitude());
            params.put("address", SampleApplicationLike.aMapLocation.getCity());
            params.put("adcode", SampleApplicationLike.aMapLocation.getAdCode());
        }
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().register(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    /**
     * Password login; it sends the same push, device and location fields as fastLogin, differing
     * only in password versus sms_code.
     */
    private void login(int requestCode, String tel, String password) {
        String push_id = TextUtils.isEmpty(SampleApplicationLike.pushRegistrationID) ?
                JPushInterface.getRegistrationID(SampleApplicationLike.application) : SampleApplicationLike.pushRegistrationID;
        SignUtil.getVersionName(context);
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("registration_id", push_id);
        params.put("tel", tel);
        params.put("password", password);
        params.put("type", 1);
        // Device description: model and OS release come from Build, the carrier from NetUtils, and
        // the app version name and code from SignUtil.
        params.put("phone_type", "android");
        params.put("model", Build.MODEL);
        params.put("system_version", "android" + Build.VERSION.RELEASE);
        params.put("system_operator", NetUtils.getOperatorName(context));
        params.put("app_version", SignUtil.getVersionName(context));
        params.put("app_version_code", SignUtil.getVersionCode());
        params.put("channel", "android");
        if (SampleApplicationLike.aMapLocation != null) {
            params.put("lng", SampleApplicationLike.aMapLocation.getLongitude());
            params.put("lat", SampleApplicationLike.aMapLocation.getLatitude());
            params.put("address", SampleApplicationLike.aMapLocation.getCity());
            params.put("adcode", SampleApplicationLike.aMapLocation.getAdCode());
        }
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().login(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    /**
     * SMS-code login, signed and sent the same way as login.
     */
    private void fastLogin(int requestCode, String tel, String code) {
        String push_id = TextUtils.isEmpty(SampleApplicationLike.pushRegistrationID) ?
                JPushInterface.getRegistrationID(SampleApplicationLike.application) : SampleApplicationLike.pushRegistrationID;
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("registration_id", push_id);
        params.put("tel", tel);
        params.put("sms_code", code);
        params.put("type", 1);
        params.put("phone_type", "android");
        params.put("model", Build.MODEL);
        params.put("system_version", "android" + Build.VERSION.RELEASE);
        params.put("system_operator", NetUtils.getOperatorName(context));
        params.put("app_version", SignUtil.getVersionName(context));
        params.put("app_version_code", SignUtil.getVersionCode());
        params.put("channel", "android");
        if (SampleApplicationLike.aMapLocation != null) {
            params.put("lng", SampleApplicationLike.aMapLocation.getLongitude());
            params.put("lat", SampleApplicationLike.aMapLocation.getLatitude());
            params.put("address", SampleApplicationLike.aMapLocation.getCity());
            params.put("adcode", SampleApplicationLike.aMapLocation.getAdCode());
        }
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().fastLogin(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    //忘记密码
    private void forgetPass(int requestCode, String tel, String code, String pass) {
        Map params = new HashMap();
        params.put("tel", tel);
        params.put("sms_code", code);
        params.put("new_pass", pass);
        // type is put as the string "1", while register, login and fastLogin put the integer 1.
        params.put("type", "1");
        // Built through SignUtil.signParams instead of the appid/timestamp/sign pattern, and sent
        // without a login check.
        observer = Rx.create().forgetPassword(SignUtil.signParams(params));
        Rx.sendHttp(requestCode, observer, this);
    }

    //修改密码
    private void updatePass(int requestCode, String password, String pass) {
        // Stops with a please-login toast when isLogin reports incomplete login data.
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        // Old and new password are sent as given, followed by a fixed "1".
        observer = Rx.create().updatePassword(getToken(), getUid(), password, pass, "1");
        Rx.sendHttp(requestCode, observer, this);
    }

    //用户信息动态更新
    private void updateUserRegId(int requestCode, String reg_id) {
        // Unlike the other login-guarded requests, this one returns silently with no toast.
        boolean log = isLogin();
        if (log) {
            return;
        }
        LogHelper.i(TAG, "loginBean.id--->" + getUid() + "   registrationId--->" + reg_id);
        Map params = new HashMap();
        params.put("uid", getUid());
        params.put("registration_id", reg_id);
        observer = Rx.create().updateUserRegId(SignUtil.signParams(params));
        Rx.sendHttp(requestCode, observer, this);
    }

    //---------------------------------------七牛上传服务-------------------------------------------

    //-------------------------------
    //1.获取七牛token
    //-------------------------------

    private void getQiNiuToken(int requestCode) {
        // Created once, with this presenter as its listener, so upload outcomes come back to
        // setQiNiuKeyisOk or setQiNiuKeyisError.
        if (qiNiuUploadManager == null) {
            qiNiuUploadManager = new QiNiuUploadManager(this);
        }
        // The manager is created before the token request, so it exists by the time a later upload
        // (request 96) needs it.
        // The screens take the token bean itself (QiNiuTokenBean), not its envelope.
        observer = Rx.create().getQiniuToken().map(result -> result.data);
        Rx.sendHttp(requestCode, observer, this);
    }

    //换号取收货人手机号
    private void changeNumber(int requestCode, String orderId, String shippingPhone) {
        // No login check; an empty uid is sent when no login data is stored.
        String uid = getUid();
        Map map = new HashMap();
        map.put("order_no", orderId);
        map.put("tel", shippingPhone);
        map.put("uid", uid);
        observer = Rx.create().changeNumber(SignUtil.signParams(map));
        Rx.sendHttp(requestCode, observer, this);
    }

    private void updateUser(int requestCode, String phoneNotice, String autoOrderState) {
        String uid = getUid();
        Map map = new HashMap();
        // The caller's phoneNotice goes under is_send_pass and autoOrderState under
        // is_accept_pass.
        map.put("is_send_pass", phoneNotice);
        map.put("is_accept_pass", autoOrderState);
        map.put("uid", uid);
        observer = Rx.create().updateUser(SignUtil.signParams(map));
        Rx.sendHttp(requestCode, observer, this);
    }

    //百度获取一键推送
    private void updateBaidu(int requestCode, String isAllowSendBaiduPush) {
        String uid = getUid();
        // The flag comes first and the stored uid second in this call.
        observer = Rx.create().updateBaidu(isAllowSendBaiduPush, uid);
        Rx.sendHttp(requestCode, observer, this);
    }

    //绑定百度
    private void bindBaidu(int requestCode) {
        String uid = getUid();
        // Only the stored uid is sent; it may be "" when no login data exists.
        observer = Rx.create().bindBaidu(uid);
        Rx.sendHttp(requestCode, observer, this);
    }

    //获取订单列表
    private void getOrderListNumber(int requestCode, String status) {
        // Reuses the getOrderList endpoint without page or keyword, filtered only by order_status.
        boolean log = isLogin();
        if (log) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }
        Map params = new HashMap();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("uid", getUid());
        params.put("order_status", status);
        params.put("sign", SignUtil.sign(params));
        observer = Rx.create().getOrderList(params);
        Rx.sendHttp(requestCode, observer, this);
    }

    /**
     * 上传到七牛云
     *
     * @param requestCode 请求状态编码
     * @param path        图片路径
     * @param token       七牛token
     */

    private void uploadImgToQiNiu(int requestCode, String path, String token) {
        // Random suffix from 1000 to 9999: Math.random() lies in [0,1), so times 9000 plus 1000
        // lies in [1000,10000), and the int cast truncates. For example, 0.5 gives 5500.
        int i = (int) (Math.random() * 9000 + 1000);
        // Builds a storage key of the form user/<year>/<month>/<day>/<uid>/<millis>-<suffix>.jpg.
        // The millisecond time plus the random suffix make a repeated key for the same user
        // unlikely.
        String key = "user/" + CalendarUtil.getYear() + "/" + CalendarUtil.getMonthStr() + "/" + CalendarUtil.getDayStr() + "/" + getUid() + "/" + System.currentTimeMillis() + "-" + i + ".jpg";
        LogHelper.i(TAG, "~~图片路径--->" + key + "---path--->" + path);
        // Needs qiNiuUploadManager to exist already (see getQiNiuToken); requestCode is the one
        // parsed from ps[0].
        qiNiuUploadManager.uploadStringLeaflet(requestCode, path, key, token);
    }

    @Override
    public <T> void setQiNiuKeyisOk(int requestCode, T key) {
        // Appends the returned key to the fixed URL prefix and posts the full URL under the
        // upload's own request code.
        EventBus.getInstance().post(requestCode, "http://res.cdn.example/" + key);
    }

    @Override
    public <T> void setQiNiuKeyisError(int requestCode, T error) {
        // Failures are posted under Config.IMG_ERROR rather than the upload's request code, so
        // every upload failure arrives on that one code.
        EventBus.getInstance().post(Config.IMG_ERROR, error);
    }

    //获取订单id
    private String getOrderNo() {
        // Returns "" rather than null when nothing, or an empty value, is stored.
        String id = (String) PreferenceHelper.get("orderNo", "");
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id;
    }


    //获取Token
    private String getToken() {
        // TextUtils.isEmpty also catches null, so callers get "" instead of null when no token is
        // stored.
        String sp = (String) PreferenceHelper.get("user_apitoken", "");
        if (TextUtils.isEmpty(sp)) {
            return "";
        }
        return sp;
    }

    //获取key
    private String getUserKey() {
        // Same rule as getToken: "" when the user key is missing or empty.
        String sp = (String) PreferenceHelper.get("user_user_key", "");
        if (TextUtils.isEmpty(sp)) {
            return "";
        }
        return sp;
    }

    //获取Uid
    private String getUid() {
        // Returns "" when no login data is stored; otherwise it parses the stored JSON into
        // UserInfoBean and returns its id as a string, so an id of 42 gives "42".
        String sp = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(sp)) {
            return "";
        }
        UserInfoBean result = JsonUtils.fromJson(sp, UserInfoBean.class);

        return String.valueOf(result.getId());
    }

    //检查登录状态, 未登录时返回true
    private boolean isLogin() {
        // Returns false only when all three preferences (token, user key and login data) are
        // non-empty; callers treat true as the signal to stop.
        boolean logStatus = false;
        String token = (String) PreferenceHelper.get("user_apitoken", "");
        String key = (String) PreferenceHelper.get("user_user_key", "");
        String data = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            logStatus = true;
        }
        return logStatus;
    }

    //城市列表
    private void getCityJson(int requestCode) {
        // No parameters and no login check; the request is sent as soon as it is built.
        observer = Rx.create().getCityJson();
        Rx.sendHttp(requestCode, observer, this);
    }

    private void getVersionData(int requestCode) {
    }

    //获取商圈信息
    private void getBusiness(int requestCode) {
    }

    //获取饿了么授权链接
    private void buildEleme(int requestCode) {
    }

    //商圈判断绑定代理
    private void getBusinessWithEBInfo(int requestCode, String uid, String balance_issend_pass) {
    }

    //-------------------------------------公众号绑定-----------------------------------------------
    //饿了么判断绑定
    private void getBusinessWithElmInfo(int requestCode, String code, String state) {
    }

    private void updateShopID(int requestCode, String uid) {
    }

    @Override
    public void start(int requestCode, ArrayMap<String, String> map) {
    }


}
