package com.brametix.chaojisong.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brametix.chaojisong.model.bean.AggregationSetBean;
import com.brametix.chaojisong.model.bean.AroundBean;
import com.brametix.chaojisong.model.bean.AuthBean;
import com.brametix.chaojisong.model.bean.BindWayBean;
import com.brametix.chaojisong.model.bean.BranchStoreBean;
import com.brametix.chaojisong.model.bean.Business;
import com.brametix.chaojisong.model.bean.BusinessCouponBean;
import com.brametix.chaojisong.model.bean.BusinessStatusBean;
import com.brametix.chaojisong.model.bean.CancelOrderBean;
import com.brametix.chaojisong.model.bean.ContactPhoneBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.CourierBlackBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.DefaultAddressBean;
import com.brametix.chaojisong.model.bean.EditorBean;
import com.brametix.chaojisong.model.bean.ErrandBean;
import com.brametix.chaojisong.model.bean.ExceptionTagListBean;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import com.brametix.chaojisong.model.bean.Faq;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.model.bean.HelpBuyBean;
import com.brametix.chaojisong.model.bean.HelpBuyItemBean;
import com.brametix.chaojisong.model.bean.HistoryAddressBean;
import com.brametix.chaojisong.model.bean.HomeDataBean;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.InvitationDataBean;
import com.brametix.chaojisong.model.bean.LocationDataBean;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.model.bean.MealReportTypeBean;
import com.brametix.chaojisong.model.bean.MemberListResult;
import com.brametix.chaojisong.model.bean.MessageBean;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.OrderDetailBeanNew;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.OrderPreivew;
import com.brametix.chaojisong.model.bean.OrderStatsNumBean;
import com.brametix.chaojisong.model.bean.PayLocalBean;
import com.brametix.chaojisong.model.bean.PayOrderResult;
import com.brametix.chaojisong.model.bean.PictureBean;
import com.brametix.chaojisong.model.bean.PlaceSuggestAddressDataBean;
import com.brametix.chaojisong.model.bean.PricePlatformResult;
import com.brametix.chaojisong.model.bean.Printer;
import com.brametix.chaojisong.model.bean.PromoteBean;
import com.brametix.chaojisong.model.bean.QiNiuTokenBean;
import com.brametix.chaojisong.model.bean.RechargeBean;
import com.brametix.chaojisong.model.bean.ResolveAddressBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SearchBindShopInfo;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.ShopAuthInfo;
import com.brametix.chaojisong.model.bean.ShopListsBean;
import com.brametix.chaojisong.model.bean.ShopStopBean;
import com.brametix.chaojisong.model.bean.SoundBean;
import com.brametix.chaojisong.model.bean.SoundPrefixBean;
import com.brametix.chaojisong.model.bean.StatisticsBusinessBean;
import com.brametix.chaojisong.model.bean.StatisticsExpressBean;
import com.brametix.chaojisong.model.bean.StatisticsShopBean;
import com.brametix.chaojisong.model.bean.TransactionBean;
import com.brametix.chaojisong.model.bean.TripProcessingBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserBannerBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.model.bean.UserShopBean_;
import com.brametix.chaojisong.model.bean.VersionBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.model.bean.WelcomeMessageBean;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import unnamed.CancelResult;
import unnamed.ExpressOrderResult;
import unnamed.ExpressStatus;
import unnamed.SearchResult;
import unnamed.SessionInfo;
import unnamed.SubmitResponse;
import unnamed.de3;
import unnamed.el5;
import unnamed.lq3;
import unnamed.q91;
import unnamed.qt3;
import unnamed.r44;
import unnamed.r91;
import unnamed.s44;
import unnamed.vk1;
import unnamed.vy4;
import unnamed.zq1;

/**
 * 接口服务类
 */
public interface ApiService {

    /**
     * 下载操作
     * @param url
     * @return
     */
    @vy4
    @zq1
    de3<ResponseBody> downloadFile(@el5 String url);


    /****************************************************登录模块*********************************************************/
    /**
     * 获取验证码
     * @param params
     * @return
     */
    @lq3("open/sv1/sendSms")
    @vk1
    de3<Result<String>> getCode(@r91 Map<String, Object> params);

    /**
     * 快捷登录
     * @param params
     * @return
     */
    @zq1("open/uv1/quickLogin")
    de3<Result<LoginBean>> fastLogin(@s44 Map<String, Object> params);

    /**
     * 登录
     * @param params
     * @return
     */
    @zq1("open/uv1/login")
    de3<Result<LoginBean>> login(@s44 Map<String, Object> params);


    /**
     * 忘记密码
     * @param params
     * @return
     */
    @lq3("open/uv1/forgetPassword")
    @vk1
    de3<Result<String>> forgetPassword(@r91 Map<String, Object> params);

    /**
     * 注册
     * @param params
     * @return
     */
    @lq3("open/uv1/register")
    @vk1
    de3<Result<LoginBean>> register(@r91 Map<String, Object> params);

    /**
     * 退出登录
     * @param params
     * @return
     */
    @lq3("/open/uv1/quitLogin")
    @vk1
    de3<Result<Object>> submitQuitLogin(@r91 Map<String, Object> params);
    /****************************************************首页模块*********************************************************/
    /**
     * 首页数据
     * @param params
     * @return
     */
    @zq1("common/home_data")
    de3<Result<HomeDataBean>> getHomeData(@s44 Map<String, Object> params);

    /**
     * 获取优惠券
     * @param params
     * @return
     */
    @lq3("open/uv1/getUserCoupon")
    @vk1
    de3<Result<CouponListBean>> getUserCoupon(@r91 Map<String, Object> params);

    /**
     * 初始化
     * @param params
     * @return
     */
    @zq1("index/index/init")
    de3<Result<InitAppConfig>> getInitConfig(@s44 Map<String, Object> params);


    /**
     * 新版开户信息提交
     * @param params
     * @return
     */
    @lq3("open/bv1/newSubAuthInfo")
    @vk1
    de3<Result<Object>> newSubAuthInfo(@r91 Map<String, Object> params);

    /**
     * 地址搜索建议
     * @param params
     * @return
     */
    @zq1("open/uv1/placeSuggest")
    de3<Result<PlaceSuggestAddressDataBean>> placeSuggest(@s44 Map<String, Object> params);

    /**
     * 高德Poi地址搜索
     * @param params
     * @return
     */
    @zq1("open/uv1/placeParameters")
    de3<Result<PlaceSuggestAddressDataBean>> getAmapPlaceAddress(@s44 Map<String, Object> params);


    /**
     * 解析地址文案
     * @param text
     * @param multimode
     * @return
     */
    @lq3("order/common/resolveAddress")
    @vk1
    de3<Result<ResolveAddressBean>> resolveAddress(@q91("text")String text, @q91("multimode") boolean multimode);

    /**
     * 附近信息
     * @param location
     * @return
     */
    @zq1("order/common/getAround")
    de3<Result<List<AroundBean>>> getAround(@r44("location") String location);

    /**
     * 下单
     * @param params
     * @return
     */
    @lq3("open/ov1.2/addorder")
    @vk1
    de3<Result<CreateOrderResult>> addorder(@r91 Map<String, Object> params);

    /**
     * 付款
     * @param params
     * @return
     */
    @lq3("open/pv1/pay")
    @vk1
    de3<JsonObject> orderPay(@r91 Map<String, Object> params);

    /**
     * 付款
     * @param params
     * @return
     */
    @lq3("open/pv1/pay")
    @vk1
    de3<Result<String>> orderPayAli(@r91 Map<String, Object> params);

    /**
     * 付款
     * @param params
     * @return
     */
    @lq3("open/pv1/pay")
    @vk1
    de3<Result<WechatDataBean>> orderPayWeChat(@r91 Map<String, Object> params);

    /**
     * 付款
     * @param params
     * @return
     */
    @lq3("open/pv1/pay")
    @vk1
    de3<Result<PayLocalBean>> orderPayLocal(@r91 Map<String, Object> params);

    /**
     * 取消原因
     * @param order_no
     * @param cancel_reason
     * @return
     */
    @lq3("order_cancel_reason")
    @vk1
    de3<Result<String>> order_cancel_reason(@q91("order_no") String order_no, @q91("cancel_reason") String cancel_reason);

    /**
     * 骑手定位
     * @param order_no
     * @return
     */
    @zq1("order/trace/getCourierPosition")
    de3<Result<LocationDataBean>> getCourierPosition(@r44("order_no") String order_no);

    /**
     * 点评
     * @param params
     * @return
     */
    @lq3("open/v1/OrderComment")
    @vk1
    de3<Result<String>> comment(@r91 Map<String, Object> params);


    /**
     * 重新登录
     * @param userkey 令牌
     * @param lng     经度
     * @param lat     纬度
     * @param adcode  区域
     * @param version_code   版本号
     **/
    @zq1("users/login/refreshtoken")
    de3<Result<AuthBean>> refreshToken(@r44("userkey")String userkey, @r44("lng")String lng, @r44("lat")String lat, @r44("adcode") String adcode, @r44("version_code") String version_code);

    /**
     * 开通城市
     * @param level
     * @return
     */
    @lq3("couriers/ally/opencitys")
    @vk1
    de3<Result<List<String>>> getCityList(@q91("level") String level);

    /**
     * 返回全部联动城市列表
     * @return
     */
    @zq1("common/citys")
    de3<Result<JsonArray>> getCityJson();

    /**
     * 获取联系电话
     * @param province
     * @param city
     * @param dist
     * @return
     */
    @lq3("users/contact/getContactPhone")
    @vk1
    de3<Result<ContactPhoneBean>> getContactPhone(@q91("province") String province, @q91("city") String city, @q91("dist") String dist);

    /**
     * 忘记密码
     * @param tel
     * @param sms_code
     * @param new_pass
     * @param type
     * @return
     */
    @lq3("forget_password")
    @vk1
    de3<Result<String>> forgetPassword(@q91("tel") String tel, @q91("sms_code") String sms_code, @q91("new_pass") String new_pass , @q91("type") String type);


    /**
     * 注销账号
     * @param params
     * @return
     */
    @lq3("open/uv1/userWrittenOff")
    @vk1
    de3<Result<String>> userWrittenOff(@r91 Map<String, Object> params);

    /**
     * 修改密码
     * @param apitoken
     * @param uid
     * @param old_pass
     * @param new_pass
     * @param type
     * @return
     */
    @lq3("change_password")
    @vk1
    de3<Result<String>> updatePassword(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("old_pass") String old_pass , @q91("new_pass") String new_pass ,  @q91("type") String type);

    /**
     * 修改手机号
     * @param params
     * @return
     */
    @lq3("open/v1/updateMobile")
    @vk1
    de3<Result<String>> changeNumber(@r91 Map<String, Object> params);

    /**
     * 修改用户状态
     * @param uid
     * @param is_send_auto
     * @return
     */
    @lq3("users/common/updateuser")
    @vk1
    de3<Result<String>> updateAutoOrderState(@q91("uid") String uid, @q91("is_send_auto") String is_send_auto);

    /**
     * 修改个人信息
     * @param apitoken
     * @param uid
     * @param avatar
     * @param nickname
     * @return
     */
    @lq3("updateUserInfo")
    @vk1
    de3<Result<String>> updateUserInfo(@q91("apitoken") String apitoken , @q91("uid") String uid ,
                                           @q91("avatar") String avatar , @q91("nickname") String nickname);

    /**
     * 存店铺 所有信息
     * @return
     */
    @lq3("business/shop/add")
    @vk1
    de3<Result<String>> putBusiness(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("shop_name") String shop_name ,
                                          @q91("name") String name , @q91("tel") String tel , @q91("type") String type,
                                          @q91("province") String province , @q91("city") String city , @q91("dist") String dist,
                                          @q91("address") String address ,  @q91("address_door") String address_door ,
                                          @q91("shop_picture") String shop_picture , @q91("location") String location ,
                                          @q91("adcode") String adcode , @q91("s_card_front") String s_card_front , @q91("s_card_back") String s_card_back , @q91("code") String code , @q91("api_edition") String api_edition);

    /**
     * 存店铺 所有信息
     * @return
     */
    @lq3("business/shop/add")
    @vk1
    de3<Result<String>> putBusiness(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("shop_name") String shop_name ,
                                        @q91("name") String name , @q91("tel") String tel , @q91("type") String type,
                                        @q91("province") String province , @q91("city") String city , @q91("dist") String dist,
                                        @q91("address") String address ,  @q91("address_door") String address_door ,
                                        @q91("shop_picture") String shop_picture , @q91("location") String location ,
                                        @q91("adcode") String adcode , @q91("shop_id") String shop_id , @q91("s_card_front") String s_card_front , @q91("s_card_back") String s_card_back , @q91("code") String code , @q91("api_edition") String api_edition);


    /**
     * 存店铺 定位信息
     * @return
     */
    @lq3("business/shop/update")
    @vk1
    de3<Result<String>> updateBusiness(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("shop_name") String shop_name ,
                                           @q91("name") String name , @q91("tel") String tel , @q91("type") String type,
                                           @q91("province") String province , @q91("city") String city , @q91("dist") String dist,
                                           @q91("address") String address ,  @q91("address_door") String address_door ,
                                           @q91("shop_picture") String shop_picture , @q91("location") String location ,
                                           @q91("adcode") String adcode , @q91("s_card_front") String s_card_front , @q91("s_card_back") String s_card_back , @q91("code") String code , @q91("api_edition") String api_edition);
    /**
     * 存店铺 外卖平台定位信息
     * @return
     */
    @lq3("business/shop/update")
    @vk1
    de3<Result<String>> meituanBusiness(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("shop_name") String shop_name ,
                                            @q91("name") String name , @q91("tel") String tel , @q91("type") String type,
                                            @q91("province") String province , @q91("city") String city , @q91("dist") String dist,
                                            @q91("address") String address ,
                                            @q91("shop_picture") String shop_picture , @q91("location") String location ,
                                            @q91("adcode") String adcode , @q91("shop_username") String shop_username , @q91("shop_password") String shop_password);

    /**
     * 店铺状态
     * @param apitoken
     * @param uid
     * @return
     */
    @zq1("business/shop/info_status")
    de3<Result<BusinessStatusBean>> getBusinessStatus(@r44("apitoken") String apitoken, @r44("uid") String uid);


    /**
     * 存第三方百度自建
     * @return
     */
    @lq3("business/shop/be/update")
    @vk1
    de3<Result<String>> updateBaidu(@q91("baidu_shop_id") String baidu_shop_id, @q91("uid") String uid);


    /**
     * 绑定百度
     * @return
     */
    @lq3("api/be/shop")
    @vk1
    de3<Result<String>> bindBaidu(@q91("uid") String uid);




    /**
     * 获取文章链接
     * @return
     */
    @zq1("getArticle")
    de3<Result<String>> getBindArticle(@s44 Map<String, Object> params);


    /**
     * 获取用户轮播消息
     * @return
     */
    @zq1("getUserBanner")
    de3<Result<List<UserBannerBean>>> getUserBanner();

    /**
     * 获取七牛上传所需信息
     * @return
     */
    @zq1("getQiniuToken")
    de3<Result<QiNiuTokenBean>> getQiniuToken();

    /**
     * 获取用户余额信息
     * @param apitoken
     * @param uid
     * @return
     */
    @zq1("getUserBalance")
    de3<Result<UserBalanceBean>> getUserBalance(@r44("apitoken") String apitoken , @r44("uid") String uid);

    /**
     * 获取用户余额
     * @param params
     * @return
     */
    @zq1("open/v1/balance")
    de3<Result<UserBalanceBean>> getUserBalance(@s44 Map<String, Object> params);


    /**
     * 会员类型
     * @return
     */
    @zq1("user/member/level")
    de3<Result<MemberListResult>> memberType(@r44("uid") String uid , @r44("adcode") String adcode);


    /**
     * 会员下单
     * @param uid
     * @param pay_type
     * @param member_id
     * @param adcode
     * @return
     */
    @lq3("user/member/level/add")
    @vk1
    de3<Result<OrderBean>> createMemberOrder(@q91("uid") String uid , @q91("pay_type") String pay_type , @q91("member_id") String member_id , @q91("adcode") String adcode);

    /**
     * 会员付款
     * @param uid
     * @param order_no
     * @param payment_way
     * @param mopenid
     * @return
     */
    @lq3("user/memberPay/level/pay")
    @vk1
    de3<JsonObject> memberOrderPay(@q91("uid") String uid , @q91("order_no") String order_no , @q91("payment_way") String payment_way , @q91("mopenid") String mopenid);




    /**************************************跑腿代付模块******************************************/
    /**
     * 用户订单
     * @param params
     * @return
     */
    @zq1("open/v1/orderList")
    de3<Result<OrderListBean>> getOrderList(@s44 Map<String, Object> params);

    /**
     * 用户订单
     * @param params
     * @return
     */
    @zq1("order")
    de3<Result<OrderListBean>> getOrderListChild(@s44 Map<String, Object> params);

    /**
     * 订单详情
     * @param params
     * @return
     */
    @zq1("open/v1/getOrder")
    de3<Result<OrderChildBean>> getOrder(@s44 Map<String, Object> params);

    /**
     * 发单
     * @param params
     */
    @lq3("order_server/order/order_add")
    @vk1
    de3<Result<CreateOrderResult>> addMoreOrder(@r91 Map<String, Object> params);

    /**
     * 第三方统一询价
     * @param params
     * @return
     */
    @lq3("order_server/order/order_price")
    @vk1
    de3<Result<List<UnionPriceBean>>> getMoreUnionPrice(@r91 Map<String, Object> params);

    /**
     * 绑定平台
     * @param params
     * @return
     */
    @zq1("order_server/brand_list")
    de3<Result<PricePlatformResult>> getMoreBindFlatform(@s44 Map<String, Object> params);

    /**
     * 聚合下单
     * @param params
     * @return
     */
    @lq3("/open/v1/addToUnionOrder")
    @vk1
    de3<Result<CreateOrderResult>> addToUnionOrder(@r91 Map<String, Object> params);

    /**
     * 取消订单
     * @param params
     * @return
     */
    @lq3("open/v1/orderCancel")
    @vk1
    de3<Result<CancelOrderBean>> orderCancel(@r91 Map<String, Object> params);

    /**
     * 支付是否成功
     * @param params
     * @return
     */
    @lq3("/open/pv1/pay_status")
    @vk1
    de3<Result<PayOrderResult>> addToUnionOrderPayStatus(@r91 Map<String, Object> params);

    /**
     * 聚合价格列表
     * @param params
     * @return
     */
    @lq3("/open/v1/addToUnionPrice")
    @vk1
    de3<Result<List<UnionPriceBean>>> addToUnionPrice(@r91 Map<String, Object> params);


    /**
     * 忽略订单
     * @param params
     * @return
     */
    @lq3("open/bv1/ignoreOrder")
    @vk1
    de3<Result<String>> ignoreOrder(@r91 Map<String, Object> params);

    /**
     * 获取bind操作列表
     * @param params
     * @return
     */
    @zq1("open/bv1/bind")
    de3<Result<BindWayBean>> bindELM_MeiTuan_KRY(@s44 Map<String, Object> params);

    /**
     * 绑定店铺ID
     * @param params
     * @return
     */
    @lq3("open/bv1/shopBeBindId")
    @vk1
    de3<Result<String>> bindEbPtWithEbId(@r91 Map<String, Object> params);


    /**
     * 聚合绑定
     * @param params
     * @return
     */
    @zq1("open/bv1/unionBind")
    de3<Result<String>> unionBind(@s44 Map<String, Object> params);

    /**
     * 聚合解除绑定
     * @param params
     * @return
     */
    @lq3("open/bv1/unionUnBind")
    @vk1
    de3<Result<String>> unionUnBind(@r91 Map<String, Object> params);

    /**
     * 解除绑定（type 4）
     * @param path
     * @return
     */
    @zq1("index/html/unBind/uid/{path}/type/4")
    de3<Result<List<String>>> unBindSS(@qt3("path") String path);

    /**
     * 解除绑定（type 8）
     * @param path
     * @return
     */
    @zq1("index/html/unBind/uid/{path}/type/8")
    de3<Result<List<String>>> unBindUU(@qt3("path") String path);

    /**
     * 聚合请求当前已绑定的聚合平台
     * @param params
     * @return
     */
    @zq1("open/bv1/unionBindList")
    de3<Result<UnionBean>> unionBindLis(@s44 Map<String, Object> params);

    /**
     * 商家绑定店铺列表
     * @param params
     * @return
     */
    @zq1("open/bv1/bindShopList")
    de3<Result<UserShopBean>> bindShopList(@s44 Map<String, Object> params);


    /**
     * 店铺列表
     * @param params
     * @return
     */
    @zq1("open/bv1/shopList")
    de3<Result<List<ErrandBean>>> getShopMeituanPtList(@s44 Map<String, Object> params);


    /**
     * 门店添加
     * @param params
     * @return
     */
    @lq3("open/bv1/shopUpdate")
    @vk1
    de3<Result<String>> shopUpdate(@r91 Map<String, Object> params);


    /**
     * 切换店铺
     * @param params
     * @return
     */
    @lq3("open/bv1/businessShopChange")
    @vk1
    de3<Result<Object>> businessShopChange(@r91 Map<String, Object> params);


    /**
     * 商铺信息
     * @param params
     * @return
     */
    @zq1("open/bv1/shopInfo")
    de3<Result<List<Shop>>> getShopInfo(@s44 Map<String, Object> params);

    /**
     * 聚合价格
     * @param params
     * @return
     */
    @zq1("open/ov1.2/getUnionPrice")
    de3<Result<List<UnionPriceBean>>> getUnionPrice(@s44 Map<String, Object> params);

    /**
     * 货运价格
     * @param params
     * @return
     */
    @zq1("/open/ov1.2/getFreightPrice")
    de3<Result<UnionHuoPriceBean>> getUnionHuoPrice(@s44 Map<String, Object> params);


    /**
     * 用户个人信息
     * @param params
     * @return
     */
    @zq1("open/uv1/userInfo")
    de3<Result<UserInfoBean>> userInfo(@s44 Map<String, Object> params);

    /**
     * 用户信息
     * @param apitoken
     * @return
     */
    @zq1("user/info")
    de3<Result<UserInfoBean>> info(@r44("apitoken") String apitoken);


    /**
     * 修改订单
     * @param params
     * @return
     */
    @lq3("/open/ov1.2/setOrder")
    @vk1
    de3<Result<Object>> updateOrderAddress(@r91 Map<String, Object> params);

    /**
     * 历史地址
     * @return
     */
    @zq1("open/av1/read")
    de3<Result<HistoryAddressBean>> getHistoryAddress(@s44 Map<String, Object> params);


    /**
     * 停业店铺列表
     * @param params
     * @return
     */
    @zq1("open/bv1/stop_shop_list")
    de3<Result<ShopStopBean>> getShopStopList(@s44 Map<String, Object> params);


    /**
     * 设置店铺营业状态
     * @param params
     * @return
     */
    @lq3("open/bv1/doShopStatus")
    @vk1
    de3<Result<Object>> shopMeituanPtBind(@r91 Map<String, Object> params);

    /**
     * 发送验证码
     * @param params
     * @return
     */
    @zq1("open/sv1/sendSms")
    de3<Result<Object>> sendSms(@s44 Map<String, Object> params);

    /**
     * 默认地址
     * @return
     */
    @zq1("open/uv1/default_addr")
    de3<Result<DefaultAddressBean>> getDefaultAddress(@s44 Map<String, Object> params);


    /**
     * 意见反馈
     * @param params
     * @return
     */
    @lq3("open/uv1/feedback")
    @vk1
    de3<Result<String>> feedback(@r91 Map<String, Object> params);

    /**
     * 骑手黑名单添加
     * @param params
     * @return
     */
    @lq3("open/uv1/couriersBlackAdd")
    @vk1
    de3<Result<Object>> couriersBlackAdd(@r91 Map<String, Object> params);

    /**
     * 骑手黑名单删除
     * @param params
     * @return
     */
    @lq3("open/uv1/couriersBlackDelete")
    @vk1
    de3<Result<Object>> couriersBlackDelete(@r91 Map<String, Object> params);

    /**
     * 骑手黑名单列表
     * @param params
     * @return
     */
    @lq3("open/uv1/couriersBlackList")
    @vk1
    de3<Result<CourierBlackBean>> couriersBlackList(@r91 Map<String, Object> params);

    /**
     * 常见问题列表
     * @param params
     * @return
     */
    @zq1("open/nv1/msgList")
    de3<Result<List<Faq>>> msgList(@s44 Map<String, Object> params);

    /**
     * 识别引导
     * @param params
     * @return
     */
    @zq1("identify/guide")
    de3<Result<Recognize>> guide(@s44 Map<String, Object> params);

    /**
     * 更新cid
     * @param params
     * @return
     */
    @lq3("open/uv1/updateUserInfo")
    @vk1
    de3<Result<String>> updateUserRegId(@r91 Map<String, Object> params);

    /**
     * 商家订单列表
     * @param params
     * @return
     */
    @zq1("open/bv1/orderList")
    de3<Result<GuiDeBean>> getBusinessOrder(@s44 Map<String, Object> params);

    /**
     * 开户信息提交
     * @param params
     * @return
     */
    @lq3("open/bv1/subAuthInfo")
    @vk1
    de3<Result<Object>> subAuthInfo(@r91 Map<String, Object> params);

    /**
     * 保存聚合设置
     * @param params
     * @return
     */
    @lq3("open/uv1/aggregation_set_save")
    @vk1
    de3<Result<String>> getAggregationSetSave(@r91 Map<String, Object> params);

    /**
     * 聚合设置
     * @param params
     * @return
     */
    @lq3("open/uv1/aggregation_set")
    @vk1
    de3<Result<AggregationSetBean>> getAggregationSet(@r91 Map<String, Object> params);

    /**
     * 请求开通
     * @param params
     * @return
     */
    @lq3("/open/bv1/open_meitui")
    @vk1
    de3<Result<String>> openMeiTuiRest(@r91 Map<String, Object> params);

    /**
     * 聚合获取门店
     * @param params
     * @return
     */
    @lq3("open/bv1/union_obtain_stores")
    @vk1
    de3<Result<Object>> unionObtainStore(@r91 Map<String, Object> params);

    /**
     * 认证状态
     * @param params
     * @return
     */
    @lq3("open/bv1/getAuthStatus")
    @vk1
    de3<Result<ShopAuthInfo>> getAuthStatus(@r91 Map<String, Object> params);


    /**
     * 自配送建单接口
     * @param params
     * @return
     */
    @lq3("order_server/self_delivery/create_order")
    @vk1
    de3<Result<CreateOrderResult>> addAutoSendOrder(@r91 Map<String, Object> params);


    /**
     * 自配送完成单接口
     * @param params
     * @return
     */
    @lq3("order_server/self_delivery/complete_order")
    @vk1
    de3<Result<Object>> completeAutoSendOrder(@r91 Map<String, Object> params);


    /**
     * 订单异常列表
     * @param params
     * @return
     */
    @lq3("/open/v1/getOrderException")
    @vk1
    de3<Result<List<ExceptionTagListBean>>> getOrderExceptionList(@r91 Map<String, Object> params);


    /**
     * 货运建单接口
     * @param params
     * @return
     */
    @lq3("order_server/huolala/add_order")
    @vk1
    de3<Result<CreateOrderResult>> addTruckOrder(@r91 Map<String, Object> params);


    /**
     * 货运价格
     * @param params
     * @return
     */
    @lq3("order_server/huolala/get_price")
    @vk1
    de3<Result<UnionHuoPriceBean>> getUnionTruckPrice(@r91 Map<String, Object> params);


    /**
     * 搜索子店铺
     * @param params
     * @return
     */
    @zq1("business/children/search")
    de3<SearchBindShopInfo> search(@s44 Map<String, Object> params);


    /**
     * 子店铺详情
     * @param params
     * @return
     */
    @zq1("business/children/info")
    de3<Result<SearchBindShopInfo>> info(@s44 Map<String, Object> params);

    /**
     * 获取子店铺列表
     * @param params
     * @return
     */
    @zq1("business/children/list")
    de3<Result<BranchStoreBean>> list(@s44 Map<String, Object> params);


    /**
     * 添加子
     * @param params
     * @return
     */
    @lq3("business/children/add")
    @vk1
    de3<Result<String>> add(@r91 Map<String, Object> params);


    /**
     * 删除某个子
     * @param params
     * @return
     */
    @zq1("business/children/del")
    de3<Result<String>> del(@s44 Map<String, Object> params);


    /**
     * 删除子
     * @param params
     * @return
     */
    @zq1("business/children/dels")
    de3<Result<String>> dels(@s44 Map<String, Object> params);



    /**
     * 编辑子
     * @param params
     * @return
     */
    @lq3("business/children/update")
    @vk1
    de3<Result<String>> update(@r91 Map<String, Object> params);


    /**
     * 获取消息公告
     * @param apitoken
     * @param uid
     * @return
     */
    @lq3("index/message/msg_list")
    @vk1
    de3<Result<MessageBean>> getMessageCenter(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("msg_type") String msg_type , @q91("page") String page  , @q91("client_type") String client_type);


    /**
     * 正面id识别
     * @param params
     * @return
     */
    @lq3("open/bv1/authFront")
    @vk1
    de3<Result<ShopAuthInfo.CardInfoBean>> authFrontCardId(@r91 Map<String, Object> params);


    /**
     * 正面营业执照
     * @param params
     * @return
     */
    @lq3("open/bv1/authFront")
    @vk1
    de3<Result<ShopAuthInfo.LicenseInfoBean>> authFrontBus(@r91 Map<String, Object> params);



 /*******************************************************会员****************************************************************/


    /**
     * 会员兑换码兑换
     * @param uid
     * @param code
     * @return
     */
    @lq3("user/member/exchange")
    @vk1
    de3<Result<String>> memberExchange(@q91("uid") String uid , @q91("code") String code);


    /**
     * 获取平台绑定链接
     * @return
     */
    @zq1("index/html/bindinfo")
    de3<Result<String>> getPlatFormBindUrl(@r44("userkey")String userkey, @r44("uid")String uid , @r44("type")String type , @r44("bid")String bid , @r44("bind_status")String bind_status , @r44("isurl")String isurl);


    @zq1("open/uv1/getUserBills")
    de3<Result<TransactionBean>> getUserBills(@s44 Map<String, Object> params);


    @zq1("open/av1/read")
    de3<Result<HistoryAddressBean>> getUsedAddress(@s44 Map<String, Object> params);

    @lq3("open/av1/delAddress")
    @vk1
    de3<Result<String>> delAddress(@r91 Map<String, Object> params);


    /**
     * This writes an address back to the open/av1 group. Unlike delAddress, it parses the reply
     * into EditorBean. If the open/av1/update response changes, match it in EditorBean, not in
     * HistoryAddressBean, which only the read path uses.
     */
    @lq3("open/av1/update")
    @vk1
    de3<Result<EditorBean>> updateUsedAddress(@r91 Map<String, Object> params);


    /**
     * 判断是否购买会员
     * @param apitoken
     * @param uid
     * @return
     */
    @lq3("users/recharge/hasSuccessPop")
    @vk1
    de3<Result<String>> hasPayVip(@q91("apitoken") String apitoken , @q91("uid") String uid);


    /**
     * 推荐奖励金额展示记录
     * @param apitoken
     * @param uid
     * @param page
     * @param type
     * @return
     */
    @lq3("financial/reward/rewardList")
    @vk1
    de3<Result<PromoteBean>> rewardList(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("page") String page  , @q91("type") String type);

    /**
     * 提现记录列表
     * @param apitoken
     * @param uid
     * @param page
     * @param type
     * @return
     */
    @lq3("financial/reward/withdwardList")
    @vk1
    de3<Result<PromoteBean>> withdwardList(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("page") String page  , @q91("type") String type);

    @zq1("common/user_invite")
    de3<Result<InvitationDataBean>> getInvitationData(@s44 Map<String, Object> params);

    /**
     * 识文字
     * @param params
     * @return
     */
    @zq1("open/v1/discern")
    de3<Result<Object>> textOCR(@s44 Map<String, Object> params);

    /**
     * 通知语音
     * @param params
     * @return
     */
    @lq3("open/uv1/userNotifyVoice")
    @vk1
    de3<Result<List<SoundPrefixBean>>> getUserNotifyVoice(@r91 Map<String, Object> params);

    /**
     * 接单语音
     * @param params
     * @return
     */
    @zq1("open/uv1/userNotify")
    de3<Result<SoundBean>> getUserNotify(@s44 Map<String, Object> params);

    /**
     * 接单语音保存
     * @param params
     * @return
     */
    @lq3("open/uv1/userNotifySave")
    @vk1
    de3<Result<Object>> saveUserNotify(@r91 Map<String, Object> params);

    /**
     * 更新用户设置
     * @param params
     * @return
     */
    @lq3("open/uv1/updateUser")
    @vk1
    de3<Result<String>> updateUser(@r91 Map<String, Object> params);


    /**
     * 版本信息
     * @param params
     * @return
     */
    @zq1("open/v1/version")
    de3<Result<VersionBean>> getVersionData(@s44 Map<String, Object> params);

    /**
     * 获取欢迎界面信息
     * @return
     */
    @zq1
    de3<WelcomeMessageBean> getWelcomeMessage(@el5 String url);


    /**
     * 终端添加
     * @param params
     * @return
     */
    @lq3("open/bv1/printAdd")
    @vk1
    de3<Result<String>> printerAdd(@r91 Map<String, Object> params);
    /**
     * 终端添加列表
     * @param params
     * @return
     */
    @zq1("open/bv1/printList")
    de3<Result<List<Printer>>> printerList(@s44 Map<String, Object> params);

    /**
     * 查看打印机
     * @param params
     * @return
     */
    @zq1("open/bv1/printerLook")
    de3<Result<String>> printerLook(@s44 Map<String, Object> params);

    /**
     * 打印机删除
     * @param params
     * @return
     */
    @zq1("open/bv1/printDel")
    de3<Result<String>> delPrinter(@s44 Map<String, Object> params);


    /**
     * 打印机内容
     * @param params
     * @return
     */
    @zq1("open/bv1/printercoming")
    de3<Result<OrderPreivew>> printercomingNew(@s44 Map<String, Object> params);

    /**
     * 获取商家店铺信息
     * @param params
     * @return
     */
    @zq1("open/bv1/shopInfos")
    de3<Result<ShopListsBean>> getShopInfos(@s44 Map<String, Object> params);


    /**
     * 商家订单列表
     * @return
     */
    @zq1("business/orders/list")
    de3<Result<GuiDeBean>>  orderListBusiness(@r44("userkey") String userkey, @r44("uid") String uid, @r44("page") String page, @r44("from_type") String from_type , @r44("keyword") String keyword);

    /**
     * 更新订单状态
     * @return
     */
    @lq3("business/order/status/update")
    @vk1
    de3<Result<String>>  orderUpdateBusiness(@q91("userkey") String userkey, @q91("uid") String uid, @q91("oid") String oid);

    /**
     * 更新商家订单
     * @param params
     * @return
     */
    @lq3("/open/bv1/updateBusinessOrder")
    @vk1
    de3<Result<Object>> updateBusinessOrder(@r91 Map<String, Object> params);


    /**
     * 订单优惠券
     * @return
     */
    @zq1("user/order/coupon")
    de3<Result<BusinessCouponBean>>  orderCouponBusiness(@r44("userkey") String userkey, @r44("uid") String uid, @r44("price") String price, @r44("type") String type);


    /**
     * 每日流水
     * @param uid
     * @param business_type
     * @return
     */
    @lq3("/business/business/dayFinancialReport")
    @vk1
    de3<Result<List<Business>>> getDayFinancialReport(@q91("uid") String uid, @q91("business_type") String business_type);


    /**
     * 交易订单列表
     * @return
     */
    @lq3("order/trip/tripProcessing")
    @vk1
    de3<Result<TripProcessingBean>> tripProcessing(@q91("apitoken") String apitoken, @q91("uid") String uid,
                                                       @q91("cid") String cid, @q91("status") String status,
                                                       @q91("page") String page, @q91("pageSize") String pageSize);



    /**
     * 优惠券
     * @return
     */
    @lq3("getUserCoupon")
    @vk1
    de3<Result<CouponListBean>> getUserCoupon(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("page") String page , @q91("pageSize") String pageSize , @q91("adcode") String adcode , @q91("location") String location , @q91("edition") String edition);

    /**
     * 按编号获取优惠券
     * @return
     */
    @lq3("getUserCoupon")
    @vk1
    de3<Result<CouponListBean>> getUserCouponNumber(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("number") String number , @q91("page") String page , @q91("pageSize") String pageSize , @q91("edition") String edition);

    /**
     * 按状态获取优惠券
     * @return
     */
    @lq3("getUserCoupon")
    @vk1
    de3<Result<CouponListBean>> getUserCouponStatus(@q91("apitoken") String apitoken , @q91("uid") String uid , @q91("status") String status , @q91("page") String page , @q91("pageSize") String pageSize , @q91("edition") String edition);




    /**
     * 获取当前设置
     * @return
     */
    @lq3("business/business/userUnionStatus")
    @vk1
    de3<Result<UnionBean>> userUnionStatus(@r91 Map<String, Object> params);


    /**
     * 聚合列表
     * @return
     */
    @lq3("business/business/userUnionList")
    @vk1
    de3<Result<UnionBean>> userUnionList(@r91 Map<String, Object> params);



    @lq3("business/business/userSSs")
    @vk1
    de3<Result<String>> userSSs(@r91 Map<String, Object> params);

    /**
     * 账单申诉
     * @return
     */
    @lq3("order_server/huolala/bill_appeal")
    @vk1
    de3<Result<Object>> addTruckAppeal(@r91 Map<String, Object> params);

    /**
     * 获取用户店铺
     * @return
     */
    @zq1("business/business/userShop")
    de3<Result<UserShopBean>> userShop(@s44 Map<String, Object> params);


    /**
     * 店铺绑定状态
     * @return
     */
    @zq1("open/bv1/shopBindStatus")
    de3<Result<UserShopBean_>> shopBindStatus(@s44 Map<String, Object> params);

    /**
     * 打印内容
     * @return
     */
    @lq3("business/printered/printercoming")
    @vk1
    de3<Result<OrderPreivew>> printercoming(@r91 Map<String, Object> params);

    /**
     * 删除店铺
     * @param params
     * @return
     */
    @lq3("open/bv1/delShop")
    @vk1
    de3<Result<Object>> delShop(@r91 Map<String, Object> params);


    /**
     * 充值配置
     * @param params
     * @return
     */
    @lq3("/open/uv1/recharge_config")
    @vk1
    de3<Result<List<RechargeBean>>> getRechargeList(@r91 Map<String, Object> params);


    /**
     * 订单详情
     * @param params
     * @return
     */
    @zq1("open/bv1/orderInfo")
    de3<Result<JsonObject>> orderInfo(@s44 Map<String, Object> params);


    /**
     * 订单详情
     * @param params
     * @return
     */
    @zq1("open/bv1/orderInfo")
    de3<Result<OrderDetailBeanNew>> orderInfoNew(@s44 Map<String, Object> params);

    /**
     * 商家端设置提醒类别
     * @param params
     * @return
     */
    @lq3("/open/bv1/remind")
    @vk1
    de3<Result<Object>> addRemindType(@r91 Map<String, Object> params);

    /**
     * 获取提醒类别
     * @param params
     * @return
     */
    @lq3("/open/bv1/remind_type")
    @vk1
    de3<Result<Object>> getRemindType(@r91 Map<String, Object> params);

    /************************商家维权****************************/
    /**
     * 处理退款
     * @param params
     * @return
     */
    @lq3("/open/bv1/dispose_refund")
    @vk1
    de3<Result<Object>> addDisposeRefund(@r91 Map<String, Object> params);

    /**
     * 退款类型
     * @param params
     * @return
     */
    @lq3("/open/bv1/refund_type")
    @vk1
    de3<Result<Object>> getRefundType(@r91 Map<String, Object> params);

    /**
     * 订单数量统计
     * @param params
     * @return
     */
    @zq1("open/bv1/orderStats")
    de3<Result<OrderStatsNumBean>> getOrderStatsNum(@s44 Map<String, Object> params);

    /************************帮买****************************/


    /**
     * 帮买标签
     * @param params
     * @return
     */
    @zq1("order_server/help_buy/tag")
    de3<Result<List<HelpBuyItemBean>>> getHelpBuyTag(@s44 Map<String, Object> params);

    /**
     * 帮买价格
     * @param params
     * @return
     */
    @lq3("order_server/help_buy/price")
    @vk1
    de3<Result<HelpBuyBean>> getHelpBuyPrice(@r91 Map<String, Object> params);

    /**
     * 下单
     * @param params
     * @return
     */
    @lq3("order_server/help_buy/add_order")
    @vk1
    de3<Result<CreateOrderResult>> getHelpBuyAddOrder(@r91 Map<String, Object> params);

    /**
     * 更新帮买信息
     * @param params
     * @return
     */
    @lq3("order_server/help_buy/update_info")
    @vk1
    de3<Result<Object>> updateHelpBuyInfo(@r91 Map<String, Object> params);

    /**
     * 出餐完成
     * @param params
     * @return
     */
    @lq3("/open/bv1/preparationMealComplete")
    @vk1
    de3<Result<Object>> updateRelayFood(@r91 Map<String, Object> params);


    /**
     * 提交出餐上报
     * @param params
     * @return
     */
    @lq3("/open/bv1/kc_report")
    @vk1
    de3<Result<Object>> submitMealType(@r91 Map<String, Object> params);

    /**
     * 出餐上报类型
     * @param params
     * @return
     */
    @lq3("/open/bv1/kc_report_type")
    @vk1
    de3<Result<MealReportTypeBean>> getFoodOtherType(@r91 Map<String, Object> params);

    /**
     * 保存店铺设置
     * @param params
     * @return
     */
    @lq3("open/pcv1/shopSetSave")
    @vk1
    de3<Result<String>> shopSetSave(@r91 Map<String, Object> params);

    /**
     * 存快递配置参数
     * @return
     */
    @lq3("open/pcv1/shopSetSave")
    de3<Result<String>> updateExpressConfig(@r44("appid") String appid, @r44("sign") String sign, @r44("timestamp") long timestamp,
                                               @r44("uid") String uid, @r44("add_type") String add_type, @r44("trigger_type") String trigger_type,
                                               @r44("add_time") String add_time, @r44("appointment_time") String appointment_time, @r44("add_switch") String add_switch,
                                               @r44("trigger_time") String trigger_time, @r44("trigger_switch") String trigger_switch, @r44("add_bonus") String add_bonus,
                                               @r44("bonus_switch") String bonus_switch, @r44("bonus") String bonus, @r44("version") String version);

    /**
     * 获取快递配置参数
     * @return
     */
    @lq3("open/pcv1/getSetList")
    de3<Result<ExpressConfitBean>> getExpressConfig(@r44("appid") String appid, @r44("sign") String sign, @r44("timestamp") long timestamp, @r44("uid") String uid, @r44("version") String version);

    /**
     * 获取快递报价
     * @param params
     * @return
     */
    @lq3("open/ev1/estimateorder")
    @vk1
    de3<Result<SubmitResponse>> getExpressPrice(@r91 Map<String, Object> params);

    /**
     * 获取快递订单状态
     * @param params
     * @return
     */
    @lq3("open/ev1/currentstatus")
    @vk1
    de3<Result<ExpressStatus>> getCurrentStatus(@r91 Map<String, Object> params);

    /**
     * 下快递订单
     * @param params
     * @return
     */
    @lq3("open/ev1/downorder")
    @vk1
    de3<Result<ExpressOrderResult>> putExpressOrder(@r91 Map<String, Object> params);


    /**
     * 快递订单列表
     * @param params
     * @return
     */
    @zq1("open/ev1/orderlist")
    de3<Result<SearchResult>> getExpressOrderList(@s44 Map<String, Object> params);

    /**
     * 快递订单详情
     * @param params
     * @return
     */
    @lq3("open/ev1/orderdetail")
    @vk1
    de3<Result<SessionInfo>> getExpressOrderDetail(@r91 Map<String, Object> params);


    /**
     * 快递取消单据
     * @param params
     * @return
     */
    @lq3("open/ev1/cancelorder")
    @vk1
    de3<Result<CancelResult>> cancelExpressOrder(@r91 Map<String, Object> params);



    /**
     * 商家统计
     * @return
     */
    @zq1("open/bv1/businessStatistics")
    de3<Result<List<StatisticsBusinessBean>>> getBusinessStaticstics(@r44("appid") String appid, @r44("sign") String sign, @r44("timestamp") long timestamp, @r44("uid") String uid, @r44("date") String date, @r44("end_time") String end_time,@r44("version") String version);
    /**
     * 门店统计
     * @return
     */
    @zq1("open/bv1/doorCount")
    de3<Result<List<StatisticsShopBean>>> getDoorCount(@r44("appid") String appid, @r44("sign") String sign, @r44("timestamp") long timestamp, @r44("uid") String uid, @r44("date") String date, @r44("end_time") String end_time,@r44("version") String version);
    /**
     * 人员统计
     * @return
     */
    @zq1("open/bv1/personCount")
    de3<Result<StatisticsExpressBean>> getPersonCount(@r44("appid") String appid, @r44("sign") String sign, @r44("timestamp") long timestamp, @r44("uid") String uid, @r44("date") String date, @r44("end_time") String end_time,@r44("version") String version);


    /**

     * 获取活动图片
     * @param type
     * @return
     */
    @lq3("act/index/activity_picture")
    @vk1
    de3<Result<List<PictureBean>>> getPicture(@q91("type") String type);
}
