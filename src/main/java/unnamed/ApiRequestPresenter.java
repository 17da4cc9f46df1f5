/*
 * Turns numbered request ids from the screens into HTTP calls. sendRequest passes a map the caller
 * has already built to the matching Rx endpoint, while dispatchRequest reads positional string
 * arguments and hands them to a private builder for that id. Most builders store the built call in
 * the inherited request field and pass it, with the same id and this presenter, to Rx.sendHttp, so
 * the id stays attached to the response. The user id, API token and key are read from
 * PreferenceHelper on each use, and several builders stop early when any of them is empty. Image
 * upload takes two steps: request 95 creates the QiniuUploader and fetches a token, then request
 * 96 uploads, and the results come back through the callbacks here, which post them to EventBus.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes requests and also serves as the upload callback: requestQiniuToken passes this instance
 * to QiniuUploader, so upload results come back to the same presenter that started them.
 */
public class ApiRequestPresenter extends HttpHelper implements QiniuUploader.UploadCallback {


    /**
     * Created lazily by requestQiniuToken and then reused. uploadImage calls it without a null
     * check, so request 95 must be dispatched on this instance before any request 96.
     */
    private QiniuUploader uploader;
    private static final String TAG = "pz1";

    /**
     * Both arguments go straight to HttpHelper. The inherited context is later used for version
     * names, the SIM operator lookup and the please-login toasts.
     */
    public ApiRequestPresenter(Context context, MvpContract.LoadingContract loadingContract) {
        super(context, loadingContract);
    }

    @Override
    public <T> void onUploadFailed(int requestId, T result) {
        // Every upload failure is posted under event 97, whatever requestId the upload was started
        // with.
        EventBus.getInstance().post(97, result);
    }



    /**
     * 上传完成后，返回图片的完整地址
     */
    @Override
    public <T> void onImageUrl(int requestCode, T result) {
        // The object key from the upload is appended to a fixed CDN prefix, and the full address
        // is posted under requestCode. Unlike onUploadFailed, listeners can tell successful
        // uploads apart by the code.
        EventBus.getInstance().post(requestCode, "http://res.cdn.example/" + result);
    }

    /**
     * Cancellation is accepted but nothing is posted, so a listener waiting on EventBus gets no
     * event for a cancelled upload.
     */
    @Override
    public void onCancel(int requestCode, StringPair<String, String> stringPair) {

    }

    /**
     * Each map is passed unchanged to the endpoint chosen by requestId, and the same id goes to
     * sendHttp as the response tag. An id with no case falls to default and sends nothing, with no
     * error or callback.
     */
    @Override
    public void sendRequest(int requestId, Map<String, Object> map) {

        switch (requestId) {

            case 154:
                Rx.sendHttp(requestId, request = Rx.create().add(map), this);
                break;

            case 153:
                Rx.sendHttp(requestId, request = Rx.create().search(map), this);
                break;

            case 158:
                Rx.sendHttp(requestId, request = Rx.create().info(map), this);
                break;

            case 157:
                Rx.sendHttp(requestId, request = Rx.create().dels(map), this);
                break;

            case 155:
                Rx.sendHttp(requestId, request = Rx.create().update(map), this);
                break;

            case 156:
                Rx.sendHttp(requestId, request = Rx.create().del(map), this);
                break;

            case 159:
                Rx.sendHttp(requestId, request = Rx.create().list(map), this);
                break;

            case 160:
                Rx.sendHttp(requestId, request = Rx.create().getOrderList(map), this);
                break;

            case 163:
                // 163 ignores map entirely. Its only argument is the uid returned by
                // SignUtil.getUid().
                Rx.sendHttp(requestId, request = Rx.create().unBindSS(SignUtil.getUid()), this);
                break;

            case 161:
                Rx.sendHttp(requestId, request = Rx.create().userUnionList(map), this);
                break;

            case 162:
                // 162 and 169 call the same userUnionStatus endpoint, so the two responses can be
                // told apart only by the id they carry.
                Rx.sendHttp(requestId, request = Rx.create().userUnionStatus(map), this);
                break;

            //查询账单列表
            case 102:
                Rx.sendHttp(requestId, request = Rx.create().getUserBills(map), this);
                break;

            case 169:
                Rx.sendHttp(requestId, request = Rx.create().userUnionStatus(map), this);
                break;

            case 151:
                Rx.sendHttp(requestId, request = Rx.create().delAddress(map), this);
                break;

            case 173:
                Rx.sendHttp(requestId, request = Rx.create().comment(map), this);
                break;

            case 148:
                Rx.sendHttp(requestId, request = Rx.create().userShop(map), this);
                break;

            case 149:
                Rx.sendHttp(requestId, request = Rx.create().userSSs(map), this);
                break;

            case 141:
                Rx.sendHttp(requestId, request = Rx.create().printerList(map), this);

                break;

            case 144:
                Rx.sendHttp(requestId, request = Rx.create().printerLook(map), this);
                break;

            case 143:
                Rx.sendHttp(requestId, request = Rx.create().printerAdd(map), this);
                break;

            case 142:
                Rx.sendHttp(requestId, request = Rx.create().delPrinter(map), this);
                break;

            case 145:
                Rx.sendHttp(requestId, request = Rx.create().printercoming(map), this);
                break;

            case 150:
                Rx.sendHttp(requestId, request = Rx.create().guide(map), this);
                break;

            case 152:
                //添加反馈
                Rx.sendHttp(requestId, request = Rx.create().feedback(map), this);
                break;

            case 175:
                Rx.sendHttp(requestId, request = Rx.create().textOCR(map), this);
                break;

            // Unknown ids are dropped here silently. A caller that waits for a response to such an
            // id will get none.
            default:
                break;

        }
    }

    /**
     * Each case reads fixed indexes of arg, so a caller must pass at least as many strings as the
     * highest index read, or the access throws ArrayIndexOutOfBoundsException. Usually requestId
     * goes on to sendHttp unchanged; cases 24 and 96 instead parse the id to use from arg[0].
     */
    @Override
    public void dispatchRequest(int requestId, String... arg) {

        switch (requestId) {

            case 136://绑定百度推送
                // Binding reads no argument; the user id comes from the stored login data and is
                // empty when none is stored.
                bindBaiduPush(requestId);
                break;

            case 135://更新绑定百度
                // arg[0] is the new push id. The user id is read from preferences, not passed in.
                updateBaidu2(requestId, arg[0]);
                break;

            case 139:
                // 139, 140, 146, 53 and 109 are accepted but send no request and trigger no
                // callback. The arg reads here still need the args to exist.
                onNoopUpdate(requestId, arg[0]);
                break;

            case 140:
                onNoopSync(requestId, arg[0], arg[1]);
                break;

            case 146:
                onNoopSave(requestId, arg[0], arg[1]);
                break;

            case 118://修改订单
                // Fifteen strings, arg[0] to arg[14], are passed in the order of updateBusiness2's
                // parameters, from originName to note.
                updateBusiness2(requestId, arg[0], arg[1], arg[2], arg[3], arg[4], arg[5], arg[6], arg[7], arg[8], arg[9], arg[10], arg[11], arg[12], arg[13], arg[14]);
                break;


            case 58://获取历史地址
                // Five strings map to uid, type, fixed, key and page in that order. A null key is
                // sent as an empty string.
                getHistoryAddress2(requestId, arg[0], arg[1], arg[2], arg[3], arg[4]);
                break;

            case 105:
                getUsedAddress2(requestId, arg[0], arg[1], arg[2], arg[3]);
                break;

            case 106:
                // Thirteen strings map to id through fixed. The dispatcher id is passed separately
                // as presenterId, because the first string is the address record's own id.
                updateUsedAddress2(requestId, arg[0], arg[1], arg[2], arg[3], arg[4], arg[5], arg[6], arg[7], arg[8], arg[9], arg[10], arg[11], arg[12]);
                break;

            case 104:
                resolveAddress2(requestId, arg[0]);
                break;

            case 125:
                getAround2(requestId, arg[0]);
                break;

            case 74://获取支持城市列表
                getCityList2(requestId);
                break;

            case 174:
                getCityJson2(requestId);
                break;

            case 17: //电话号码登录
                // arg[0] is the phone number and arg[1] the password. Device, version and location
                // fields are added by login3 itself.
                login3(requestId, arg[0], arg[1]);
                break;

            case 18: //验证码登录
                // arg[0] is the phone number and arg[1] the SMS code. Apart from the code
                // replacing the password, the fields match login3.
                requestFastLogin(requestId, arg[0], arg[1]);
                break;

            case 16: //注册
                // Seven strings in order: phone, SMS code, password, invite code, province, city
                // and district.
                register2(requestId, arg[0], arg[1], arg[2], arg[3], arg[4], arg[5], arg[6]);
                break;

            case 15: //发送验证码
                sendSmsCode(requestId, arg[0], arg[1]);
                break;

            case 54: //下载安装包
                downloadApk(requestId, arg[0]);
                break;

            case 45: //忘记密码
                forgetPassword2(requestId, arg[0], arg[1], arg[2]);
                break;

            case 46: //修改密码
                updatePassword2(requestId, arg[0], arg[1]);
                break;

            case 114://刷新token
                refreshToken2(requestId);
                break;

            case 133://获取订单列表
            // 133 and 1333 build the same request. Only the id that comes back with the response
            // differs.
            case 1333:

                getOrderListByStatus(requestId, arg[0]);
                break;

            case 107:
                // 107 and 164 also share one builder, fed with page, type and the new-only flag
                // from the first three strings.
                getMessageCenterPaged(requestId, arg[0], arg[1], arg[2]);
                break;

            case 164:
                getMessageCenterPaged(requestId, arg[0], arg[1], arg[2]);
                break;

            case 115://消息中心
                getMessageCenter2(requestId);
                break;

            case 123://美团接口
                // Thirteen strings go to requestMeituanBusiness in its parameter order, from
                // business_id to order_id.
                requestMeituanBusiness(requestId, arg[0], arg[1], arg[2], arg[3], arg[4], arg[5], arg[6], arg[7], arg[8], arg[9], arg[10], arg[11], arg[12]);
                break;

            case 37: //获取用户余额
                getUserBalance2(requestId);
                break;

            case 82://是否充值过会员
                hasPayVip2(requestId);
                break;

            case 11: //支付宝支付
                requestAliPay(requestId, arg[0], arg[1]);
                break;

            case 12: //微信支付
                payWeChat(requestId, arg[0], arg[1], arg[2]);
                break;

            case 24: //订单支付
                // The first string is parsed as the id that payOrder switches on, so it picks the
                // payment route (11, 12, 25 or 2000) instead of the dispatched 24. A non-numeric
                // string throws NumberFormatException. Two strings mean no payment way, three pass
                // arg[2] on, and any other count sends nothing.
                if (arg.length == 2) {
                    payOrder(Integer.parseInt(arg[0]), arg[1], null);
                } else if (arg.length == 3) {
                    payOrder(Integer.parseInt(arg[0]), arg[1], arg[2]);
                }
                break;

            case 120://订单修改
                orderUpdateBusiness2(requestId, arg[0]);
                break;


            case 70: //获取电话号码
                getContactPhone2(requestId, arg[0], arg[1], arg[2]);
                break;

            case 61: //获取欢迎语
                getWelcomeMessage2(requestId);
                break;
            case 110:
                tripProcessing2(requestId, arg[0]);
                break;
            case 83: //顺路行程列表
                // 83 builds its call inline from the stored token and user id plus the first three
                // strings.
                Rx.sendHttp(requestId, request = Rx.create().tripList(getApiToken(), getUserId(), arg[0], arg[1], arg[2]), this);
                break;

            case 88: //获取奖励列表
                getRewardList(requestId, arg[0], arg[1]);
                break;

            case 39:
                getUserCoupon2(requestId, arg[0], arg[1], arg[2]);
                break;

            case 101:
                getUserCouponStatus2(requestId, arg[0], arg[1]);
                break;

            case 100:
                getUserCouponNumber2(requestId, arg[0], arg[1]);
                break;

            case 50:
                getUserBanner2(requestId);
                break;

            case 119: //获取订单列表
                orderListBusiness2(requestId, arg[0], arg[1], arg[2]);
                break;

            case 121: //快速下单所对应的优惠活动
                orderCouponBusiness2(requestId, arg[0], arg[1]);
                break;

            case 27: //获取订单列表
                // the trip screens ask with (page, status, keyword)
                if (arg.length == 3) arg = new String[]{arg[0], arg[1], "keyword", arg[2]};
                // After the rewrite the third string becomes a parameter name and the fourth its
                // value. For example, ("1", "2", "abc") becomes page 1, order_status 2 and
                // keyword=abc. A four-string call chooses its own extra parameter name.
                getOrderListWithFilter(requestId, arg[0], arg[1], arg[2], arg[3]);
                break;

            case 89://获取提现列表
                withdrawList(requestId, arg[0], arg[1]);
                break;

            case 99://修改用户信息
                updateUserInfo2(requestId, arg[0], arg[1], arg[2]);
                break;

            case 53:
                onNoopCheck(requestId);
                break;
            case 109:
                onNoopLoad(requestId);
                break;
            case 124://获取饿了么授权链接
                getElemeBindUrl2(requestId, arg[0]);
                break;
            case 113: //获取用户信息
                requestUserInfo(requestId);
                break;

            case 66: //获取骑手位置
                getCourierPosition2(requestId, arg[0]);
                break;

            case 111: //查询商家状态
                getBusinessStatus2(requestId, arg[0]);
                break;


            case 117:
                // TextUtils.isEmpty also treats null as empty. A non-empty arg[12] (the origin)
                // selects putBusinessFull with all sixteen strings; otherwise putBusinessPartial
                // gets the other fifteen and sends an empty origin itself. Sixteen strings are
                // needed either way.
                if (TextUtils.isEmpty(arg[12])) {
                    putBusinessPartial(requestId,
                            arg[0], arg[1], arg[2],
                            arg[3], arg[4], arg[5],
                            arg[6], arg[7], arg[8],
                            arg[9], arg[10], arg[11],
                            arg[13], arg[14], arg[15]
                    );
                } else {
                    putBusinessFull(requestId, arg[0], arg[1], arg[2], arg[3], arg[4], arg[5], arg[6], arg[7], arg[8], arg[9], arg[10], arg[11], arg[12], arg[13], arg[14], arg[15]);
                }
                break;


            //修改手机号
            case 130:
                changeTel(requestId, arg[0], arg[1]);// orderNo  tel;
                break;

            case 132:
                updateUser2(requestId, arg[0], arg[1]);
                break;

            case 85: //获取图片
                // No argument is read; the picture query is fixed inside requestPicture.
                requestPicture(requestId);
                break;

            case 95: //获取七牛token
                // This must run before any 96, because it is the only place the uploader is
                // created.
                requestQiniuToken(requestId);
                break;

            case 96: //上传图片
                // arg[0] is parsed as the request code the upload is tagged with. arg[1] is the
                // local file path and arg[2] the type, and both go to the uploader unchanged.
                uploadImage(Integer.parseInt(arg[0]), arg[1], arg[2]);
                break;

            case 51: //更新用户的注册id
                // arg[0] is the push registration id. The builder returns without sending when
                // login data is missing.
                updateUserRegId2(requestId, arg[0]);
                break;

            //更新自动接单状态
            case 166:
                // arg[0] is passed as the auto-order code together with the stored user id.
                updateAutoOrder(requestId, arg[0]);
                break;

            // This 150 is separate from the 150 in sendRequest, because the two methods switch
            // independently.
            case 150:
                getPlatFormBindUrl2(requestId, arg[0]);
                break;

            case 165:
                // arg[0] and arg[1] are the start and end of the report range, passed on as plain
                // strings.
                getDayFinancialReport2(requestId, arg[0], arg[1]);
                break;


            default:
                break;
        }

    }

    /*
    获取图片
     */
    private void requestPicture(int requestId) {

        // The picture query always sends the string "2"; callers cannot change it.
        Rx.sendHttp(requestId, request = Rx.create().getPicture("2"), this);

    }

    /*
    获取七牛token
     */
    private void requestQiniuToken(int requestId) {

        // The uploader is created on the first token request and kept, so later token requests
        // reuse it and its callback stays this presenter.
        if (uploader == null) {
            uploader = new QiniuUploader(this);
        }

        // The screens take the token bean itself, as for the other presenter's request 95.
        Rx.sendHttp(requestId, request = Rx.create().getQiniuToken().map(result -> result.data), this);
    }


    /*
        上传图片
     */
    private void uploadImage(int requestId, String path, String type) {

        // Math.random() lies in [0, 1), so the suffix runs from 1000 to 9999; for example, 0.25
        // gives 2250 + 1000 = 3250. It lowers the chance that two uploads in the same millisecond
        // share a key.
        int randomSuffix = (int) (Math.random() * 9000 + 1000);

        // The key has the form user/<year>/<month>/<day>/<uid>/<millis>-<randomSuffix>.jpg. When no login
        // data is stored, getUserId() is "", which leaves an empty uid segment.
        String key = "user/" + TimeFormatter2.getYear() + "/" + TimeFormatter2.getMonth() + "/" + TimeFormatter2.getDay() + "/" + getUserId() + "/" + System.currentTimeMillis() + "-" + randomSuffix + ".jpg";

        // The request code, path, key and type go to the uploader, which was given this presenter
        // as its callback in requestQiniuToken.
        uploader.upload(requestId, path, key, type);
    }


    /**
     * update baidu id
     *
     * @param baiduId
     */
    private void updateBaidu2(int id, String baiduId) {

        // This is empty when no login data is stored, in which case the update is sent with an
        // empty user id.
        String userId = getUserId();

        Rx.sendHttp(id, request = Rx.create().updateBaidu(baiduId, userId), this);
    }

    private void bindBaiduPush(int id) {

        String userId = getUserId();

        // There is no login check here, unlike updateUserRegId2, so the bind request goes out even
        // with an empty user id.
        Rx.sendHttp(id, request = Rx.create().bindBaidu(userId), this);
    }

    /**
     * 更新用户的注册id
     *
     * @param id
     * @param registrationId
     */
    private void updateUserRegId2(final int id, String registrationId) {
        // If any of the three login entries is empty, the method returns without a request or a
        // toast, so no response arrives for this id.
        if (isLoginDataMissing()) {
            return;
        }

        new StringBuilder().append("loginBean.id--->").append(getUserId()).append("   registrationId--->").append(registrationId);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getUserId());
        params.put("registration_id", registrationId);

        // The plain map is given to SignUtil.signParams, which returns the body to send. Other
        // builders instead add appid, timestamp, version and sign themselves.
        Map<String, Object> body = SignUtil.signParams(params);
        Rx.sendHttp(id, request = Rx.create().updateUserRegId(body), this);

    }

    /**
     * getUserId
     *
     * @return getUserId
     */
    private String getUserId() {

        // Login data is stored as a JSON string of UserInfoBean. It is parsed again on every call,
        // because nothing is cached in this class.
        String login_data = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(login_data)) {
            return "";
        }
        UserInfoBean bean = JsonUtils.fromJson(login_data, UserInfoBean.class);

        // String.valueOf turns whatever getId returns into the text sent as uid by the builders
        // here.
        return String.valueOf(bean.getId());
    }


    /**
     * 获取user ApiToken
     *
     * @return ApiToken
     */
    private String getApiToken() {

        // Both a missing entry and an empty stored value give "", so callers get an empty string
        // rather than null when a token is absent.
        String apiToken = (String) PreferenceHelper.get("user_apitoken", "");
        if (TextUtils.isEmpty(apiToken)) {
            return "";
        }
        return apiToken;
    }

    /**
     * 获取user key
     *
     * @return key
     */
    private String getUserKey() {

        // This reads the user_user_key entry; like getApiToken, it returns "" when the entry is
        // missing or empty.
        String apiToken = (String) PreferenceHelper.get("user_user_key", "");
        if (TextUtils.isEmpty(apiToken)) {
            return "";
        }
        return apiToken;
    }

    /**
     * 获取本地保存的订单号
     *
     * @return orderNo
     */
    private String getOrderNo() {

        // The order number is read from its own preference entry and follows the same empty-string
        // rule as the other getters.
        String orderNo = (String) PreferenceHelper.get("orderNo", "");
        if (TextUtils.isEmpty(orderNo)) {
            return "";
        }
        return orderNo;
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo(int id) {
        // The uid comes from SignUtil.getUid() instead of parsing the stored login JSON, and type
        // is fixed to "1" before signing.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SignUtil.getUid());
        param.put("type", "1");
        Map<String, Object> body = SignUtil.signParams(param);
        Rx.sendHttp(id, request = Rx.create().userInfo(body), this);
    }


    /**
     * 修改用户信息
     */
    private void updateUserInfo2(int requestId, String uid, String avatar, String nickname) {

        // The uid is supplied by the caller (arg[0] of request 99), not read from preferences.
        // Only the token comes from storage.
        Rx.sendHttp(requestId, request = Rx.create().updateUserInfo(getApiToken(), uid, avatar, nickname), this);

    }


    /**
     * 修改用户设置
     */
    private void updateUser2(int requestId, String is_send_pass, String is_accept_pass) {

        // The stored user id is sent as uid next to the two pass flags, and the map is signed
        // through signParams.
        String id = getUserId();

        Map<String, Object> params = new HashMap<>();
        params.put("is_send_pass", is_send_pass);
        params.put("is_accept_pass", is_accept_pass);
        params.put("uid", id);

        Map<String, Object> body = SignUtil.signParams(params);

        Rx.sendHttp(requestId, request = Rx.create().updateUser(body), this);

    }


    /**
     * Login counts as present only when the token, user key and login JSON are all non-empty. One
     * empty entry is enough to report it missing.
     */
    private boolean isLoginDataMissing() {
        String apiToken = (String) PreferenceHelper.get("user_apitoken", "");
        String userKey = (String) PreferenceHelper.get("user_user_key", "");
        String loginData = (String) PreferenceHelper.get("user_user_login_data", "");

        return TextUtils.isEmpty(apiToken) || TextUtils.isEmpty(userKey) || TextUtils.isEmpty(loginData);
    }


    // 获取热门城市列表list
    private void getCityList2(int id) {
        // The city list query always passes "1"; no caller argument reaches it.
        Rx.sendHttp(id, request = Rx.create().getCityList("1"), this);
    }

    private void getElemeBindUrl2(int requestId, String bid) {
        // This uses the same endpoint as getPlatFormBindUrl2, but fixes the third argument to "2"
        // and puts the caller's bid in the fourth slot, where getPlatFormBindUrl2 fixes "1" and
        // passes a type.
        Rx.sendHttp(requestId, request = Rx.create().getPlatFormBindUrl(getApiToken(), getUserId(), "2", bid, "0", "1"), this);
    }

    private void onNoopCheck(int id) {
    }

    private void onNoopLoad(int requestId) {
    }

    private void onNoopUpdate(int requestId, String arg) {
    }

    private void onNoopSync(int requestId, String arg1, String arg2) {
    }

    private void onNoopSave(int requestId, String arg1, String arg2) {

    }


    //发送验证码
    private void sendSmsCode(int id, String tel, String type) {

        StrUtil.encode(StrUtil.encode(tel) + StrUtil.encode("super_deliver"));

        Map<String, Object> params = new HashMap<>();
        // appid, timestamp and version form the common header of the self-signed requests. The
        // timestamp is in whole seconds; for example, 12345678 ms becomes 12345.
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("tel", tel);
        // The sign is computed over the map as filled so far, so it must be the last entry added.
        // A field put afterwards would be sent but not covered by the signature.
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(id, request = Rx.create().getCode(params), this);
    }


    //注册
    private void register2(int id, String tel, String code, String password, String inviteCode, String province, String city, String district) {

        // The push registration id cached on the application object is preferred, and JPush is
        // asked directly only when that is empty.
        String registrationId = TextUtils.isEmpty(SampleApplicationLike.pushRegistrationID) ? JPushInterface.getRegistrationID(SampleApplicationLike.application) : SampleApplicationLike.pushRegistrationID;

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("registration_id", registrationId);
        params.put("tel", tel);
        params.put("password", password);
        params.put("sms_code", code);
        params.put("type", 1);
        params.put("invite_code", inviteCode);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);

        // Location fields are added only when the application holds a location fix, and address
        // receives the city name. Without a fix the request goes out without lng, lat, address and
        // adcode.
        if (SampleApplicationLike.aMapLocation != null) {
            params.put("lng", SampleApplicationLike.aMapLocation.getLongitude());
            params.put("lat", SampleApplicationLike.aMapLocation.getLatitude());
            params.put("address", SampleApplicationLike.aMapLocation.getCity());
            params.put("adcode", SampleApplicationLike.aMapLocation.getAdCode());
        }
        // The sign is added after the optional location fields, so those fields are signed
        // whenever they are present.
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(id, request = Rx.create().register(params), this);
    }

    //手动登录
    private void login3(int requestId, String tel, String password) {

        // The push id is resolved as in register2, so the server receives it on every password
        // login.
        String registrationId = TextUtils.isEmpty(SampleApplicationLike.pushRegistrationID) ? JPushInterface.getRegistrationID(SampleApplicationLike.application) : SampleApplicationLike.pushRegistrationID;
        SignUtil.getVersionName(context);

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("registration_id", registrationId);
        params.put("tel", tel);
        params.put("password", password);
        params.put("type", 1);
        // Device model, OS release, SIM operator, app version name and code, and channel are sent
        // along with the credentials.
        params.put("phone_type", "android");
        params.put("model", Build.MODEL);
        params.put("system_version", "android" + Build.VERSION.RELEASE);
        params.put("system_operator", SimOperatorUtil.getOperatorName(context));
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


        Rx.sendHttp(requestId, request = Rx.create().login(params), this);
    }

    //验证码登录
    private void requestFastLogin(int requestId, String tel, String code) {

        // The registration id is chosen as in login3: the cached id first, JPush only as a
        // fallback.
        String registrationId = TextUtils.isEmpty(SampleApplicationLike.pushRegistrationID) ? JPushInterface.getRegistrationID(SampleApplicationLike.application) : SampleApplicationLike.pushRegistrationID;

        Map<String, Object> params = new HashMap<>();

        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("registration_id", registrationId);
        params.put("tel", tel);
        params.put("sms_code", code);
        params.put("type", 1);
        params.put("phone_type", "android");
        params.put("model", Build.MODEL);
        params.put("system_version", "android" + Build.VERSION.RELEASE);
        params.put("system_operator", SimOperatorUtil.getOperatorName(context));
        params.put("app_version", SignUtil.getVersionName(context));
        params.put("app_version_code", SignUtil.getVersionCode());
        params.put("channel", "android");
        if (SampleApplicationLike.aMapLocation != null) {
            params.put("lng", SampleApplicationLike.aMapLocation.getLongitude());
            params.put("lat", SampleApplicationLike.aMapLocation.getLatitude());
            params.put("address", SampleApplicationLike.aMapLocation.getCity());
            params.put("adcode", SampleApplicationLike.aMapLocation.getAdCode());
        }
        // The sign comes after the optional location block here too, so it covers every field
        // sent.
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(requestId, request = Rx.create().fastLogin(params), this);
    }

    //刷新token
    private void refreshToken2(int requestId) {

        // Without stored login data the method returns and no refresh request goes out, so no
        // response arrives for this id.
        String login_data = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(login_data)) {
            return;
        }

        UserInfoBean bean = JsonUtils.fromJson(login_data, UserInfoBean.class);


        String userKey = getUserKey();

        // The location for the refresh comes from the stored login record, not from the live
        // location fix used by the login builders.
        String adcode = bean.getAdcode();
        String lat = bean.getLat();
        String lng = bean.getLng();

        String versionName = SignUtil.getVersionName(context);

        Rx.sendHttp(requestId, request = Rx.create().refreshToken(userKey, lng, lat, adcode, versionName), this);
    }

    private void getCourierPosition2(int id, String deliverId) {
        Rx.sendHttp(id, request = Rx.create().getCourierPosition(deliverId), this);
    }


    //获取历史地址
    private void getHistoryAddress2(int id, String uid, String type, String fixed, String key, String page) {

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("page", page);
        params.put("version", SignUtil.getVersionName(context));
        params.put("type", type);
        // A null key becomes an empty string so that the signed map never holds a null value for
        // it. The other fields are put as given.
        params.put("key", key == null ? "" : key);
        params.put("uid", uid);
        params.put("fixed", fixed);
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(id, request = Rx.create().getHistoryAddress(params), this);
    }

    //获取常用地址列表
    private void getUsedAddress2(int id, String uid, String page, String fixed, String key) {

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("page", page);
        params.put("version", SignUtil.getVersionName(context));
        // type is fixed to "1" here, whereas getHistoryAddress2 takes type from the caller.
        params.put("type", "1");
        params.put("uid", uid);
        params.put("fixed", fixed);
        params.put("key", key);
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(id, request = Rx.create().getUsedAddress(params), this);
    }


    /**
     * 更新常用地址
     */
    private void updateUsedAddress2(int presenterId, String id, String uid, String type, String address, String door, String name, String tel, String location, String province, String city, String dist, String adcode, String fixed) {

        Map<String, Object> params = new HashMap<>();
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
        // Null province, city and dist become empty strings. Every other field is put exactly as
        // passed, including null.
        params.put("province", province == null ? "" : province);
        params.put("city", city == null ? "" : city);
        params.put("dist", dist == null ? "" : dist);
        params.put("adcode", adcode);
        params.put("fixed", fixed);
        params.put("version", SignUtil.getVersionName(context));
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(presenterId, request = Rx.create().updateUsedAddress(params), this);

    }

    //解析地址
    private void resolveAddress2(int requestId, String address) {
        Rx.sendHttp(requestId, request = Rx.create().resolveAddress(address, false), this);
    }

    //请求附近的地区
    private void getAround2(int requestId, String lat) {
        Rx.sendHttp(requestId, request = Rx.create().getAround(lat), this);
    }

    //获取订单列表
    private void getOrderListWithFilter(int requestId, String page, String orderStatus, String hasPlatform, String payment_status) {

        // Unlike updateUserRegId2, a missing login shows the please-login toast before returning.
        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("uid", getUserId());
        params.put("page", page);
        params.put("order_status", orderStatus);
        params.put("is_help_buy", "1");//固定
        // The parameter name comes from the caller. If it matches an existing key such as page, it
        // overwrites that value before signing, since put replaces the earlier entry.
        params.put(hasPlatform, payment_status);
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(requestId, request = Rx.create().getOrderList(params), this);
    }

    private void getOrderListByStatus(int requestId, String orderStatus) {

        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("uid", getUserId());
        // Only order_status narrows this list; there is no page or extra filter.
        params.put("order_status", orderStatus);
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(requestId, request = Rx.create().getOrderList(params), this);
    }

    /**
     * Sends payment 2 with the wx_app way and the amount, where payOrder sends payment 1 with an
     * order number.
     */
    private void payWeChat(int requestId, String order_no, String card_type, String amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("payment", 2);
        params.put("uid", SignUtil.getUid());
        params.put("pay_way", "wx_app");
        params.put("amount", amount);
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(requestId, request = Rx.create().orderPayWeChat(params), this);
    }

    /**
     * This mirrors payWeChat with payment 2, but uses pay_way ali_app and the Alipay endpoint.
     */
    private void requestAliPay(int requestId, String order_no, String amount) {

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("payment", 2);
        params.put("uid", SignUtil.getUid());
        params.put("pay_way", "ali_app");
        params.put("amount", amount);
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(requestId, request = Rx.create().orderPayAli(params), this);

    }

    /**
     * The order number, new phone and stored user id are signed through signParams; no login check
     * is made.
     */
    private void changeTel(int requestId, String orderNo, String tel) {
        String userId = getUserId();
        Map<String, Object> params = new HashMap<>();

        params.put("order_no", orderNo);
        params.put("tel", tel);
        params.put("uid", userId);

        Map<String, Object> body = SignUtil.signParams(params);
        Rx.sendHttp(requestId, request = Rx.create().changeNumber(body), this);

    }

    //支付订单
    private void payOrder(int requestId, String orderNo, String paymentWay) {
        // The login check runs before any branch, so even the 2000 resend is blocked when login
        // data is missing.
        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }

        // The common fields and order_no are put first. Each branch then adds its pay_way and
        // signs, so the signature covers that branch's fields.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("payment", 1);
        params.put("uid", SignUtil.getUid());
        params.put("order_no", orderNo);

        if (requestId == 11) {

            params.put("pay_way", "ali_app");
            params.put("sign", SignUtil.sign(params));

            request = Rx.create().orderPayAli(params);
        } else if (requestId == 12) {
            params.put("pay_way", "wx_app");
            params.put("sign", SignUtil.sign(params));
            request = Rx.create().orderPayWeChat(params);
        } else if (requestId == 25) {//余额支付
            params.put("pay_way", "kss_balance");
            // payment_way is added only for the exact string "4". Null or any other value leaves
            // it out.
            if (paymentWay != null && paymentWay.equals("4")) {
                params.put("payment_way", "4");
            }
            params.put("sign", SignUtil.sign(params));
            request = Rx.create().orderPayLocal(params);

        } else if (requestId == 2000){
            // 沿用上一次的请求
        }else {
            // Any id other than 11, 12, 25 or 2000 shows the error toast and sends nothing.
            ToastUtils.show(context, R.string.order_pay_way_error);
            return;
        }

        // For 2000 this resends whatever call the inherited request field last held, which may
        // have been built by any earlier request on this presenter, not only a payment.
        Rx.sendHttp(requestId, request, this);
    }


    /*
    提交一键下单
     */
    private void putBusinessPartial(int requestId,
                                    String name, String tel, String order_no,
                                    String amount, String business, String adcode,
                                    String distance, String coordType,
                                    String location, String address, String door,
                                    String packageX, String itemType,
                                    String note, String special) {

        // An empty string fills the origin slot between packageX and itemType. The trailing "3.11"
        // is the same fixed value that the full variant sends.
        Rx.sendHttp(requestId, request =
                Rx.create().putBusiness(getApiToken(), getUserId(),
                        name, tel, order_no,
                        amount, business, adcode,
                        distance, coordType,
                        location, address, door,
                        packageX,
                        "",
                        itemType,
                        note, special, "3.11"), this);
    }

    /*
    提交一键下单2
     */
    private void putBusinessFull(int requestId, String name, String tel, String order_no, String amount, String business, String adcode, String distance, String coord_type, String location, String address, String door, String packageX, String origin, String item_type, String note, String special) {

        // Identical to putBusinessPartial except that the caller's origin is sent in place of the
        // empty string.
        Rx.sendHttp(requestId, request =
                Rx.create().putBusiness(getApiToken(), getUserId(), name, tel, order_no, amount, business, adcode, distance, coord_type, location, address, door,
                        packageX, origin, item_type, note, special, "3.11"), this);

    }

    /*
    修改订单
     */
    private void updateBusiness2(int requestId, String originName, String tel, String out_trade_no, String amount, String business, String adcode, String distance, String coord_type, String location, String address, String door, String original_order_no, String package_price, String item_type, String note) {

        // The stored token and user id lead the argument list, and the fifteen caller strings
        // follow in order, ending with the fixed "3.11".
        Rx.sendHttp(requestId, request =
                Rx.create().updateBusiness(getApiToken(), getUserId(),
                        originName, tel, out_trade_no,
                        amount, business, adcode,
                        distance, coord_type,
                        location, address, door,
                        original_order_no,
                        package_price, item_type,
                        note, "3.11"), this);

    }

    //订单列表
    private void orderListBusiness2(int requestId, String limit, String status, String type) {
        // limit, status and type are passed through after the stored token and user id.
        Rx.sendHttp(requestId, request = Rx.create().orderListBusiness(getApiToken(), getUserId(), limit, status, type), this);
    }


    /*
    订单修改
     */
    private void orderUpdateBusiness2(int requestId, String order_no) {

        // Only the order number comes from the caller; the token and user id are read from
        // storage.
        Rx.sendHttp(requestId, request = Rx.create().orderUpdateBusiness(getApiToken(), getUserId(), order_no), this);
    }

    /*
     快速下单 优惠劵處理。
     */
    private void orderCouponBusiness2(int requestId, String distance, String order_amount) {
        // distance and order_amount go to the coupon lookup after the stored credentials.
        Rx.sendHttp(requestId, request = Rx.create().orderCouponBusiness(getApiToken(), getUserId(), distance, order_amount), this);

    }

    /*
    美团下单
     */
    private void requestMeituanBusiness(int id, String business_id, String wm_shop_name, String wm_poi_address, String wm_poi_longitude, String wm_poi_latitude, String wm_recipient_name, String wm_recipient_phone, String wm_recipient_address, String wm_recipient_longitude, String wm_recipient_latitude, String shipping_fee, String total, String order_id) {

        // Thirteen caller strings follow the token and user id in the same order they arrive from
        // dispatchRequest.
        Rx.sendHttp(id, request =
                        Rx.create().meituanBusiness(getApiToken(), getUserId(), business_id, wm_shop_name, wm_poi_address, wm_poi_longitude, wm_poi_latitude, wm_recipient_name, wm_recipient_phone, wm_recipient_address, wm_recipient_longitude, wm_recipient_latitude, shipping_fee, total, order_id),
                this);
    }

    private void getDayFinancialReport2(int id, String startTime, String endTime) {
        // Only the two time bounds are sent, with no token or user id added here.
        Rx.sendHttp(id, request = Rx.create().getDayFinancialReport(startTime, endTime), this);

    }

    private void tripProcessing2(int id, String type) {

        // type comes from the caller. The remaining three arguments are always "5", "1" and "100".
        Rx.sendHttp(id, request = Rx.create().tripProcessing(getApiToken(), getUserId(), type, "5", "1", "100"), this);
    }

    //查询商家状态
    private void getBusinessStatus2(int id, String data) {

        // The token is read from storage, and data is passed through as the business to query.
        Rx.sendHttp(id, request = Rx.create().getBusinessStatus(getApiToken(), data), this);
    }

    /**
     * 忘记密码
     */
    private void forgetPassword2(int presenterId, String tel, String code, String password) {

        // No login check is made, since this request identifies the user by phone and SMS code.
        // type is fixed to "1".
        Map<String, Object> params = new HashMap<>();
        params.put("tel", tel);
        params.put("sms_code", code);
        params.put("new_pass", password);
        params.put("type", "1");

        Map<String, Object> body = SignUtil.signParams(params);
        Rx.sendHttp(presenterId, request = Rx.create().forgetPassword(body), this);

    }

    /**
     * 修改密码
     */
    private void updatePassword2(int presenterId, String oldPass, String pass) {
        // A missing login shows the toast and stops the request before any password is sent.
        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }

        Rx.sendHttp(presenterId, request = Rx.create().updatePassword(getApiToken(), getUserId(), oldPass, pass, "1"), this);

    }

    /**
     * 获取联系电话
     */
    private void getContactPhone2(int id, String tel, String address, String task) {
        // The three caller strings go through unchanged, with no stored credentials added.
        Rx.sendHttp(id, request = Rx.create().getContactPhone(tel, address, task), this);
    }

    /**
     * 获取欢迎语
     */
    private void getWelcomeMessage2(int requestId) {
        String url = "http://kefu.easemob.com/v1/Tenants/YOUR_TENANT_ID/robots/visitor/greetings/app";
        // The full address is built here and passed whole to getWelcomeMessage.
        Rx.sendHttp(requestId, request = Rx.create().getWelcomeMessage(url), this);
    }

    private void downloadApk(int id, String url) {

        // This is the only call here that passes the inherited progressResponseListener to
        // Rx.create.
        Rx.sendHttp(id, request = Rx.create(progressResponseListener).downloadFile(url), this);
    }


    //获取奖励列表
    private void getRewardList(int presenterId, String page, String operation) {

        // The trailing "user" is fixed; page and operation come from the caller.
        Rx.sendHttp(presenterId, request = Rx.create().rewardList(getApiToken(), page, operation, "user"), this);

    }

    //获取提现列表
    private void withdrawList(int requestId, String page, String per_page) {

        // Same pattern as getRewardList: the token, page, per_page and a fixed "user".
        Rx.sendHttp(requestId, request = Rx.create().withdwardList(getApiToken(), page, per_page, "user"), this);

    }

    //获取用户优惠券状态
    private void getUserCouponStatus2(int requestId, String status, String expire) {

        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }


        // The last two arguments are always "20" and "3.11".
        Rx.sendHttp(requestId, request = Rx.create().getUserCouponStatus(getApiToken(), getUserId(), status, expire, "20", "3.11"), this);

    }

    private void getUserCouponNumber2(int requestId, String status, String expire) {
        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }

        // Same guard and fixed "20" and "3.11" as getUserCouponStatus2, but aimed at the count
        // endpoint.
        Rx.sendHttp(requestId, request = Rx.create().getUserCouponNumber(getApiToken(), getUserId(), status, expire, "20", "3.11"), this);
    }

    //获取图片广告
    private void getUserBanner2(int requestId) {
        // The banner request sends no user data and has no login check.
        Rx.sendHttp(requestId, request = Rx.create().getUserBanner(), this);
    }

    /**
     * 获取用户的优惠券
     */
    private void getUserCoupon2(int requestId, String page, String adcode, String location) {

        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(context));
        params.put("uid", getUserId());
        params.put("page", page);
        // pageSize is always "1000" and edition "3.11". page, adcode and location come from the
        // caller.
        params.put("pageSize", "1000");
        params.put("adcode", adcode);
        params.put("location", location);
        params.put("edition", "3.11");
        params.put("sign", SignUtil.sign(params));

        Rx.sendHttp(requestId, request = Rx.create().getUserCoupon(params), this);
    }


    private void getUserBalance2(int requestId) {
        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }

        // Balance needs a stored login; otherwise the toast is shown and nothing is sent.
        Rx.sendHttp(requestId, request = Rx.create().getUserBalance(getApiToken(), getUserId()), this);
    }

    private void hasPayVip2(int requestId) {
        if (isLoginDataMissing()) {
            ToastUtils.show(context, R.string.please_login);
            return;
        }

        // This uses the same guard as getUserBalance2 before asking whether a membership payment
        // exists.
        Rx.sendHttp(requestId, request = Rx.create().hasPayVip(getApiToken(), getUserId()), this);
    }

    private void getCityJson2(int requestId) {
        // The city data request takes no arguments and needs no login.
        Rx.sendHttp(requestId, request = Rx.create().getCityJson(), this);
    }

    //消息中心
    private void getMessageCenter2(int requestId) {

        // When no user id is stored, "0" is sent instead of an empty string. getUserId is called
        // twice here, parsing the login JSON each time.
        String userId = TextUtils.isEmpty(getUserId()) ? "0" : getUserId();

        Rx.sendHttp(requestId, request = Rx.create().getMessageCenter(getApiToken(), userId, "3", "1", "1"), this);
    }

    //消息中心
    private void getMessageCenterPaged(int requestId, String page, String type, String getNew) {

        // The second slot of getMessageCenter receives page here, where getMessageCenter2 puts the
        // user id. The last argument is "1" in both.
        Rx.sendHttp(requestId, request = Rx.create().getMessageCenter(getApiToken(), page, type, getNew, "1"), this);

    }

    //获取平台绑定地址
    private void getPlatFormBindUrl2(int requestId, String type) {
        // The third argument is fixed to "1", and the caller's type fills the fourth slot.
        Rx.sendHttp(requestId, request = Rx.create().getPlatFormBindUrl(getApiToken(), getUserId(), "1", type, "0", "1"), this);
    }

    /**
     * Package-private. It sends the stored user id, which is empty when no one is logged in, with
     * the caller's code, and makes no login check.
     */
    void updateAutoOrder(final int id, String code){
        String uid = getUserId();

        Rx.sendHttp(id,request = Rx.create().updateAutoOrderState(uid,code),this);
    }

    //用来获取指定的地址找到周围的list
    public void getAroundList(int requestId, String lat) {
        // A public twin of getAround2 for callers that bypass dispatchRequest; it sends the same
        // request with the given id.
        Rx.sendHttp(requestId, request = Rx.create().getAround(lat), this);

    }


}
