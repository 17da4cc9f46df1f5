/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so that Retrofit can create an
 * implementation that turns each method call into one request and parses the reply into the
 * declared type. Nearly every method returns an RxJava Observable of Result<T>. A few return a raw
 * JsonObject, a bare bean or a streamed ResponseBody for replies that do not fit that wrapper.
 * Arguments reach the server in one of four ways: form fields (@FormUrlEncoded with @Field or
 * @FieldMap), query parameters (@Query or @QueryMap), a {path} segment, or a full @Url. Several
 * paths are declared more than once with different reply types, for example four methods for
 * open/pv1/pay, so the caller must pick the method whose type matches the reply it expects.
 */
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
import com.brametix.chaojisong.model.bean.PrinterListBean;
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
import com.brametix.chaojisong.model.bean.TripListBean;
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
import unnamed.ExpressProgress;
import unnamed.SearchResult;
import unnamed.SessionInfo;
import unnamed.SubmitResponse;
import io.reactivex.Observable;
import retrofit2.http.Url;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.FieldMap;
import retrofit2.http.QueryMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Streaming;
import retrofit2.http.GET;

/**
 * 接口服务类
 */
public interface ApiService {

    /**
     * 下载操作
     * @param url
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);


    /****************************************************登录模块*********************************************************/
    /**
     * 获取验证码
     * @param params
     * @return
     */
    @POST("open/sv1/sendSms")
    @FormUrlEncoded
    Observable<Result<String>> getCode(@FieldMap Map<String, Object> params);

    /**
     * 快捷登录
     * @param params
     * @return
     */
    @GET("open/uv1/quickLogin")
    Observable<Result<LoginBean>> fastLogin(@QueryMap Map<String, Object> params);

    /**
     * 登录
     * @param params
     * @return
     */
    @GET("open/uv1/login")
    Observable<Result<LoginBean>> login(@QueryMap Map<String, Object> params);


    /**
     * 忘记密码
     * @param params
     * @return
     */
    @POST("open/uv1/forgetPassword")
    @FormUrlEncoded
    Observable<Result<String>> forgetPassword(@FieldMap Map<String, Object> params);

    /**
     * 注册
     * @param params
     * @return
     */
    @POST("open/uv1/register")
    @FormUrlEncoded
    Observable<Result<LoginBean>> register(@FieldMap Map<String, Object> params);

    /**
     * 退出登录
     * @param params
     * @return
     */
    @POST("/open/uv1/quitLogin")
    @FormUrlEncoded
    Observable<Result<Object>> submitQuitLogin(@FieldMap Map<String, Object> params);
    /****************************************************首页模块*********************************************************/
    /**
     * 首页数据
     * @param params
     * @return
     */
    @GET("common/home_data")
    Observable<Result<HomeDataBean>> getHomeData(@QueryMap Map<String, Object> params);

    /**
     * 获取优惠券
     * @param params
     * @return
     */
    @POST("open/uv1/getUserCoupon")
    @FormUrlEncoded
    Observable<Result<CouponListBean>> getUserCoupon(@FieldMap Map<String, Object> params);

    /**
     * 初始化
     * @param params
     * @return
     */
    @GET("index/index/init")
    Observable<Result<InitAppConfig>> getInitConfig(@QueryMap Map<String, Object> params);


    /**
     * 新版开户信息提交
     * @param params
     * @return
     */
    @POST("open/bv1/newSubAuthInfo")
    @FormUrlEncoded
    Observable<Result<Object>> newSubAuthInfo(@FieldMap Map<String, Object> params);

    /**
     * 地址搜索建议
     * @param params
     * @return
     */
    @GET("open/uv1/placeSuggest")
    Observable<Result<PlaceSuggestAddressDataBean>> placeSuggest(@QueryMap Map<String, Object> params);

    /**
     * 高德Poi地址搜索
     * @param params
     * @return
     */
    @GET("open/uv1/placeParameters")
    Observable<Result<PlaceSuggestAddressDataBean>> getAmapPlaceAddress(@QueryMap Map<String, Object> params);


    /**
     * 解析地址文案
     * @param text
     * @param multimode
     * @return
     */
    @POST("order/common/resolveAddress")
    @FormUrlEncoded
    Observable<Result<ResolveAddressBean>> resolveAddress(@Field("text")String text, @Field("multimode") boolean multimode);

    /**
     * 附近信息
     * @param location
     * @return
     */
    @GET("order/common/getAround")
    Observable<Result<List<AroundBean>>> getAround(@Query("location") String location);

    /**
     * 下单
     * @param params
     * @return
     */
    @POST("open/ov1.2/addorder")
    @FormUrlEncoded
    Observable<Result<CreateOrderResult>> addorder(@FieldMap Map<String, Object> params);

    /**
     * 付款
     * @param params
     * @return
     */
    @POST("open/pv1/pay")
    @FormUrlEncoded
    Observable<JsonObject> orderPay(@FieldMap Map<String, Object> params);

    /**
     * 付款
     * @param params
     * @return
     */
    @POST("open/pv1/pay")
    @FormUrlEncoded
    Observable<Result<String>> orderPayAli(@FieldMap Map<String, Object> params);

    /**
     * 付款
     * @param params
     * @return
     */
    @POST("open/pv1/pay")
    @FormUrlEncoded
    Observable<Result<WechatDataBean>> orderPayWeChat(@FieldMap Map<String, Object> params);

    /**
     * 付款
     * @param params
     * @return
     */
    @POST("open/pv1/pay")
    @FormUrlEncoded
    Observable<Result<PayLocalBean>> orderPayLocal(@FieldMap Map<String, Object> params);

    /**
     * 取消原因
     * @param order_no
     * @param cancel_reason
     * @return
     */
    @POST("order_cancel_reason")
    @FormUrlEncoded
    Observable<Result<String>> order_cancel_reason(@Field("order_no") String order_no, @Field("cancel_reason") String cancel_reason);

    /**
     * 骑手定位
     * @param order_no
     * @return
     */
    @GET("order/trace/getCourierPosition")
    Observable<Result<LocationDataBean>> getCourierPosition(@Query("order_no") String order_no);

    /**
     * 点评
     * @param params
     * @return
     */
    @POST("open/v1/OrderComment")
    @FormUrlEncoded
    Observable<Result<String>> comment(@FieldMap Map<String, Object> params);


    /**
     * 重新登录
     * @param userkey 令牌
     * @param lng     经度
     * @param lat     纬度
     * @param adcode  区域
     * @param version_code   版本号
     **/
    @GET("users/login/refreshtoken")
    Observable<Result<AuthBean>> refreshToken(@Query("userkey")String userkey, @Query("lng")String lng, @Query("lat")String lat, @Query("adcode") String adcode, @Query("version_code") String version_code);

    /**
     * 开通城市
     * @param level
     * @return
     */
    @POST("couriers/ally/opencitys")
    @FormUrlEncoded
    Observable<Result<List<String>>> getCityList(@Field("level") String level);

    /**
     * 返回全部联动城市列表
     * @return
     */
    @GET("common/citys")
    Observable<Result<JsonArray>> getCityJson();

    /**
     * 获取联系电话
     * @param province
     * @param city
     * @param dist
     * @return
     */
    @POST("users/contact/getContactPhone")
    @FormUrlEncoded
    Observable<Result<ContactPhoneBean>> getContactPhone(@Field("province") String province, @Field("city") String city, @Field("dist") String dist);

    /**
     * 忘记密码
     * @param tel
     * @param sms_code
     * @param new_pass
     * @param type
     * @return
     */
    @POST("forget_password")
    @FormUrlEncoded
    Observable<Result<String>> forgetPassword(@Field("tel") String tel, @Field("sms_code") String sms_code, @Field("new_pass") String new_pass , @Field("type") String type);


    /**
     * 注销账号
     * @param params
     * @return
     */
    @POST("open/uv1/userWrittenOff")
    @FormUrlEncoded
    Observable<Result<String>> userWrittenOff(@FieldMap Map<String, Object> params);

    /**
     * 修改密码
     * @param apitoken
     * @param uid
     * @param old_pass
     * @param new_pass
     * @param type
     * @return
     */
    @POST("change_password")
    @FormUrlEncoded
    Observable<Result<String>> updatePassword(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("old_pass") String old_pass , @Field("new_pass") String new_pass ,  @Field("type") String type);

    /**
     * 修改手机号
     * @param params
     * @return
     */
    @POST("open/v1/updateMobile")
    @FormUrlEncoded
    Observable<Result<String>> changeNumber(@FieldMap Map<String, Object> params);

    /**
     * 修改用户状态
     * @param uid
     * @param is_send_auto
     * @return
     */
    @POST("users/common/updateuser")
    @FormUrlEncoded
    Observable<Result<String>> updateAutoOrderState(@Field("uid") String uid, @Field("is_send_auto") String is_send_auto);

    /**
     * 修改个人信息
     * @param apitoken
     * @param uid
     * @param avatar
     * @param nickname
     * @return
     */
    @POST("updateUserInfo")
    @FormUrlEncoded
    Observable<Result<String>> updateUserInfo(@Field("apitoken") String apitoken , @Field("uid") String uid ,
                                           @Field("avatar") String avatar , @Field("nickname") String nickname);

    /**
     * 存店铺 所有信息
     * @return
     */
    @POST("business/shop/add")
    @FormUrlEncoded
    Observable<Result<String>> putBusiness(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("shop_name") String shop_name ,
                                          @Field("name") String name , @Field("tel") String tel , @Field("type") String type,
                                          @Field("province") String province , @Field("city") String city , @Field("dist") String dist,
                                          @Field("address") String address ,  @Field("address_door") String address_door ,
                                          @Field("shop_picture") String shop_picture , @Field("location") String location ,
                                          @Field("adcode") String adcode , @Field("s_card_front") String s_card_front , @Field("s_card_back") String s_card_back , @Field("code") String code , @Field("api_edition") String api_edition);

    /**
     * 存店铺 所有信息
     * @return
     */
    @POST("business/shop/add")
    @FormUrlEncoded
    Observable<Result<String>> putBusiness(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("shop_name") String shop_name ,
                                        @Field("name") String name , @Field("tel") String tel , @Field("type") String type,
                                        @Field("province") String province , @Field("city") String city , @Field("dist") String dist,
                                        @Field("address") String address ,  @Field("address_door") String address_door ,
                                        @Field("shop_picture") String shop_picture , @Field("location") String location ,
                                        @Field("adcode") String adcode , @Field("shop_id") String shop_id , @Field("s_card_front") String s_card_front , @Field("s_card_back") String s_card_back , @Field("code") String code , @Field("api_edition") String api_edition);


    /**
     * 存店铺 定位信息
     * @return
     */
    @POST("business/shop/update")
    @FormUrlEncoded
    Observable<Result<String>> updateBusiness(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("shop_name") String shop_name ,
                                           @Field("name") String name , @Field("tel") String tel , @Field("type") String type,
                                           @Field("province") String province , @Field("city") String city , @Field("dist") String dist,
                                           @Field("address") String address ,  @Field("address_door") String address_door ,
                                           @Field("shop_picture") String shop_picture , @Field("location") String location ,
                                           @Field("adcode") String adcode , @Field("s_card_front") String s_card_front , @Field("s_card_back") String s_card_back , @Field("code") String code , @Field("api_edition") String api_edition);
    /**
     * 存店铺 外卖平台定位信息
     * @return
     */
    @POST("business/shop/update")
    @FormUrlEncoded
    Observable<Result<String>> meituanBusiness(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("shop_name") String shop_name ,
                                            @Field("name") String name , @Field("tel") String tel , @Field("type") String type,
                                            @Field("province") String province , @Field("city") String city , @Field("dist") String dist,
                                            @Field("address") String address ,
                                            @Field("shop_picture") String shop_picture , @Field("location") String location ,
                                            @Field("adcode") String adcode , @Field("shop_username") String shop_username , @Field("shop_password") String shop_password);

    /**
     * 店铺状态
     * @param apitoken
     * @param uid
     * @return
     */
    @GET("business/shop/info_status")
    Observable<Result<BusinessStatusBean>> getBusinessStatus(@Query("apitoken") String apitoken, @Query("uid") String uid);


    /**
     * 存第三方百度自建
     * @return
     */
    @POST("business/shop/be/update")
    @FormUrlEncoded
    Observable<Result<String>> updateBaidu(@Field("baidu_shop_id") String baidu_shop_id, @Field("uid") String uid);


    /**
     * 绑定百度
     * @return
     */
    @POST("api/be/shop")
    @FormUrlEncoded
    Observable<Result<String>> bindBaidu(@Field("uid") String uid);




    /**
     * 获取文章链接
     * @return
     */
    @GET("getArticle")
    Observable<Result<String>> getBindArticle(@QueryMap Map<String, Object> params);


    /**
     * 获取用户轮播消息
     * @return
     */
    @GET("getUserBanner")
    Observable<Result<List<UserBannerBean>>> getUserBanner();

    /**
     * 获取七牛上传所需信息
     * @return
     */
    @GET("getQiniuToken")
    Observable<Result<QiNiuTokenBean>> getQiniuToken();

    /**
     * 获取用户余额信息
     * @param apitoken
     * @param uid
     * @return
     */
    @GET("getUserBalance")
    Observable<Result<UserBalanceBean>> getUserBalance(@Query("apitoken") String apitoken , @Query("uid") String uid);

    /**
     * 获取用户余额
     * @param params
     * @return
     */
    @GET("open/v1/balance")
    Observable<Result<UserBalanceBean>> getUserBalance(@QueryMap Map<String, Object> params);


    /**
     * 会员类型
     * @return
     */
    @GET("user/member/level")
    Observable<Result<MemberListResult>> memberType(@Query("uid") String uid , @Query("adcode") String adcode);


    /**
     * 会员下单
     * @param uid
     * @param pay_type
     * @param member_id
     * @param adcode
     * @return
     */
    @POST("user/member/level/add")
    @FormUrlEncoded
    Observable<Result<OrderBean>> createMemberOrder(@Field("uid") String uid , @Field("pay_type") String pay_type , @Field("member_id") String member_id , @Field("adcode") String adcode);

    /**
     * 会员付款
     * @param uid
     * @param order_no
     * @param payment_way
     * @param mopenid
     * @return
     */
    @POST("user/memberPay/level/pay")
    @FormUrlEncoded
    Observable<JsonObject> memberOrderPay(@Field("uid") String uid , @Field("order_no") String order_no , @Field("payment_way") String payment_way , @Field("mopenid") String mopenid);




    /**************************************跑腿代付模块******************************************/
    /**
     * 用户订单
     * @param params
     * @return
     */
    @GET("open/v1/orderList")
    Observable<Result<OrderListBean>> getOrderList(@QueryMap Map<String, Object> params);

    /**
     * 用户订单
     * @param params
     * @return
     */
    @GET("order")
    Observable<Result<OrderListBean>> getOrderListChild(@QueryMap Map<String, Object> params);

    /**
     * 订单详情
     * @param params
     * @return
     */
    @GET("open/v1/getOrder")
    Observable<Result<OrderChildBean>> getOrder(@QueryMap Map<String, Object> params);

    /**
     * 发单
     * @param params
     */
    @POST("order_server/order/order_add")
    @FormUrlEncoded
    Observable<Result<CreateOrderResult>> addMoreOrder(@FieldMap Map<String, Object> params);

    /**
     * 第三方统一询价
     * @param params
     * @return
     */
    @POST("order_server/order/order_price")
    @FormUrlEncoded
    Observable<Result<List<UnionPriceBean>>> getMoreUnionPrice(@FieldMap Map<String, Object> params);

    /**
     * 绑定平台
     * @param params
     * @return
     */
    @GET("order_server/brand_list")
    Observable<Result<PricePlatformResult>> getMoreBindFlatform(@QueryMap Map<String, Object> params);

    /**
     * 聚合下单
     * @param params
     * @return
     */
    @POST("/open/v1/addToUnionOrder")
    @FormUrlEncoded
    Observable<Result<CreateOrderResult>> addToUnionOrder(@FieldMap Map<String, Object> params);

    /**
     * 取消订单
     * @param params
     * @return
     */
    @POST("open/v1/orderCancel")
    @FormUrlEncoded
    Observable<Result<CancelOrderBean>> orderCancel(@FieldMap Map<String, Object> params);

    /**
     * 支付是否成功
     * @param params
     * @return
     */
    @POST("/open/pv1/pay_status")
    @FormUrlEncoded
    Observable<Result<PayOrderResult>> addToUnionOrderPayStatus(@FieldMap Map<String, Object> params);

    /**
     * 聚合价格列表
     * @param params
     * @return
     */
    @POST("/open/v1/addToUnionPrice")
    @FormUrlEncoded
    Observable<Result<List<UnionPriceBean>>> addToUnionPrice(@FieldMap Map<String, Object> params);


    /**
     * 忽略订单
     * @param params
     * @return
     */
    @POST("open/bv1/ignoreOrder")
    @FormUrlEncoded
    Observable<Result<String>> ignoreOrder(@FieldMap Map<String, Object> params);

    /**
     * 获取bind操作列表
     * @param params
     * @return
     */
    @GET("open/bv1/bind")
    Observable<Result<BindWayBean>> bindELM_MeiTuan_KRY(@QueryMap Map<String, Object> params);

    /**
     * 绑定店铺ID
     * @param params
     * @return
     */
    @POST("open/bv1/shopBeBindId")
    @FormUrlEncoded
    Observable<Result<String>> bindEbPtWithEbId(@FieldMap Map<String, Object> params);


    /**
     * 聚合绑定
     * @param params
     * @return
     */
    @GET("open/bv1/unionBind")
    Observable<Result<String>> unionBind(@QueryMap Map<String, Object> params);

    /**
     * 聚合解除绑定
     * @param params
     * @return
     */
    @POST("open/bv1/unionUnBind")
    @FormUrlEncoded
    Observable<Result<String>> unionUnBind(@FieldMap Map<String, Object> params);

    /**
     * 解除绑定（type 4）
     * @param path
     * @return
     */
    @GET("index/html/unBind/uid/{path}/type/4")
    Observable<Result<List<String>>> unBindSS(@Path("path") String path);

    /**
     * 解除绑定（type 8）
     * @param path
     * @return
     */
    @GET("index/html/unBind/uid/{path}/type/8")
    Observable<Result<List<String>>> unBindUU(@Path("path") String path);

    /**
     * 聚合请求当前已绑定的聚合平台
     * @param params
     * @return
     */
    @GET("open/bv1/unionBindList")
    Observable<Result<UnionBean>> unionBindLis(@QueryMap Map<String, Object> params);

    /**
     * 商家绑定店铺列表
     * @param params
     * @return
     */
    @GET("open/bv1/bindShopList")
    Observable<Result<UserShopBean>> bindShopList(@QueryMap Map<String, Object> params);


    /**
     * 店铺列表
     * @param params
     * @return
     */
    @GET("open/bv1/shopList")
    Observable<Result<List<ErrandBean>>> getShopMeituanPtList(@QueryMap Map<String, Object> params);


    /**
     * 门店添加
     * @param params
     * @return
     */
    @POST("open/bv1/shopUpdate")
    @FormUrlEncoded
    Observable<Result<String>> shopUpdate(@FieldMap Map<String, Object> params);


    /**
     * 切换店铺
     * @param params
     * @return
     */
    @POST("open/bv1/businessShopChange")
    @FormUrlEncoded
    Observable<Result<Object>> businessShopChange(@FieldMap Map<String, Object> params);


    /**
     * 商铺信息
     * @param params
     * @return
     */
    @GET("open/bv1/shopInfo")
    Observable<Result<List<Shop>>> getShopInfo(@QueryMap Map<String, Object> params);

    /**
     * 聚合价格
     * @param params
     * @return
     */
    @GET("open/ov1.2/getUnionPrice")
    Observable<Result<List<UnionPriceBean>>> getUnionPrice(@QueryMap Map<String, Object> params);

    /**
     * 货运价格
     * @param params
     * @return
     */
    @GET("/open/ov1.2/getFreightPrice")
    Observable<Result<UnionHuoPriceBean>> getUnionHuoPrice(@QueryMap Map<String, Object> params);


    /**
     * 用户个人信息
     * @param params
     * @return
     */
    @GET("open/uv1/userInfo")
    Observable<Result<UserInfoBean>> userInfo(@QueryMap Map<String, Object> params);

    /**
     * 用户信息
     * @param apitoken
     * @return
     */
    @GET("user/info")
    Observable<Result<UserInfoBean>> info(@Query("apitoken") String apitoken);


    /**
     * 修改订单
     * @param params
     * @return
     */
    @POST("/open/ov1.2/setOrder")
    @FormUrlEncoded
    Observable<Result<Object>> updateOrderAddress(@FieldMap Map<String, Object> params);

    /**
     * 历史地址
     * @return
     */
    @GET("open/av1/read")
    Observable<Result<HistoryAddressBean>> getHistoryAddress(@QueryMap Map<String, Object> params);


    /**
     * 停业店铺列表
     * @param params
     * @return
     */
    @GET("open/bv1/stop_shop_list")
    Observable<Result<ShopStopBean>> getShopStopList(@QueryMap Map<String, Object> params);


    /**
     * 设置店铺营业状态
     * @param params
     * @return
     */
    @POST("open/bv1/doShopStatus")
    @FormUrlEncoded
    Observable<Result<Object>> shopMeituanPtBind(@FieldMap Map<String, Object> params);

    /**
     * 发送验证码
     * @param params
     * @return
     */
    @GET("open/sv1/sendSms")
    Observable<Result<Object>> sendSms(@QueryMap Map<String, Object> params);

    /**
     * 默认地址
     * @return
     */
    @GET("open/uv1/default_addr")
    Observable<Result<DefaultAddressBean>> getDefaultAddress(@QueryMap Map<String, Object> params);


    /**
     * 意见反馈
     * @param params
     * @return
     */
    @POST("open/uv1/feedback")
    @FormUrlEncoded
    Observable<Result<String>> feedback(@FieldMap Map<String, Object> params);

    /**
     * 骑手黑名单添加
     * @param params
     * @return
     */
    @POST("open/uv1/couriersBlackAdd")
    @FormUrlEncoded
    Observable<Result<Object>> couriersBlackAdd(@FieldMap Map<String, Object> params);

    /**
     * 骑手黑名单删除
     * @param params
     * @return
     */
    @POST("open/uv1/couriersBlackDelete")
    @FormUrlEncoded
    Observable<Result<Object>> couriersBlackDelete(@FieldMap Map<String, Object> params);

    /**
     * 骑手黑名单列表
     * @param params
     * @return
     */
    @POST("open/uv1/couriersBlackList")
    @FormUrlEncoded
    Observable<Result<CourierBlackBean>> couriersBlackList(@FieldMap Map<String, Object> params);

    /**
     * 常见问题列表
     * @param params
     * @return
     */
    @GET("open/nv1/msgList")
    Observable<Result<List<Faq>>> msgList(@QueryMap Map<String, Object> params);

    /**
     * 识别引导
     * @param params
     * @return
     */
    @GET("identify/guide")
    Observable<Result<Recognize>> guide(@QueryMap Map<String, Object> params);

    /**
     * 更新cid
     * @param params
     * @return
     */
    @POST("open/uv1/updateUserInfo")
    @FormUrlEncoded
    Observable<Result<String>> updateUserRegId(@FieldMap Map<String, Object> params);

    /**
     * 商家订单列表
     * @param params
     * @return
     */
    @GET("open/bv1/orderList")
    Observable<Result<GuiDeBean>> getBusinessOrder(@QueryMap Map<String, Object> params);

    /**
     * 开户信息提交
     * @param params
     * @return
     */
    @POST("open/bv1/subAuthInfo")
    @FormUrlEncoded
    Observable<Result<Object>> subAuthInfo(@FieldMap Map<String, Object> params);

    /**
     * 保存聚合设置
     * @param params
     * @return
     */
    @POST("open/uv1/aggregation_set_save")
    @FormUrlEncoded
    Observable<Result<String>> getAggregationSetSave(@FieldMap Map<String, Object> params);

    /**
     * 聚合设置
     * @param params
     * @return
     */
    @POST("open/uv1/aggregation_set")
    @FormUrlEncoded
    Observable<Result<AggregationSetBean>> getAggregationSet(@FieldMap Map<String, Object> params);

    /**
     * 请求开通
     * @param params
     * @return
     */
    @POST("/open/bv1/open_meitui")
    @FormUrlEncoded
    Observable<Result<String>> openMeiTuiRest(@FieldMap Map<String, Object> params);

    /**
     * 聚合获取门店
     * @param params
     * @return
     */
    @POST("open/bv1/union_obtain_stores")
    @FormUrlEncoded
    Observable<Result<Object>> unionObtainStore(@FieldMap Map<String, Object> params);

    /**
     * 认证状态
     * @param params
     * @return
     */
    @POST("open/bv1/getAuthStatus")
    @FormUrlEncoded
    Observable<Result<ShopAuthInfo>> getAuthStatus(@FieldMap Map<String, Object> params);


    /**
     * 自配送建单接口
     * @param params
     * @return
     */
    @POST("order_server/self_delivery/create_order")
    @FormUrlEncoded
    Observable<Result<CreateOrderResult>> addAutoSendOrder(@FieldMap Map<String, Object> params);


    /**
     * 自配送完成单接口
     * @param params
     * @return
     */
    @POST("order_server/self_delivery/complete_order")
    @FormUrlEncoded
    Observable<Result<Object>> completeAutoSendOrder(@FieldMap Map<String, Object> params);


    /**
     * 订单异常列表
     * @param params
     * @return
     */
    @POST("/open/v1/getOrderException")
    @FormUrlEncoded
    Observable<Result<List<ExceptionTagListBean>>> getOrderExceptionList(@FieldMap Map<String, Object> params);


    /**
     * 货运建单接口
     * @param params
     * @return
     */
    @POST("order_server/huolala/add_order")
    @FormUrlEncoded
    Observable<Result<CreateOrderResult>> addTruckOrder(@FieldMap Map<String, Object> params);


    /**
     * 货运价格
     * @param params
     * @return
     */
    @POST("order_server/huolala/get_price")
    @FormUrlEncoded
    Observable<Result<UnionHuoPriceBean>> getUnionTruckPrice(@FieldMap Map<String, Object> params);


    /**
     * 搜索子店铺
     * @param params
     * @return
     */
    @GET("business/children/search")
    Observable<SearchBindShopInfo> search(@QueryMap Map<String, Object> params);


    /**
     * 子店铺详情
     * @param params
     * @return
     */
    @GET("business/children/info")
    Observable<Result<SearchBindShopInfo>> info(@QueryMap Map<String, Object> params);

    /**
     * 获取子店铺列表
     * @param params
     * @return
     */
    @GET("business/children/list")
    Observable<Result<BranchStoreBean>> list(@QueryMap Map<String, Object> params);


    /**
     * 添加子
     * @param params
     * @return
     */
    @POST("business/children/add")
    @FormUrlEncoded
    Observable<Result<String>> add(@FieldMap Map<String, Object> params);


    /**
     * 删除某个子
     * @param params
     * @return
     */
    @GET("business/children/del")
    Observable<Result<String>> del(@QueryMap Map<String, Object> params);


    /**
     * 删除子
     * @param params
     * @return
     */
    @GET("business/children/dels")
    Observable<Result<String>> dels(@QueryMap Map<String, Object> params);



    /**
     * 编辑子
     * @param params
     * @return
     */
    @POST("business/children/update")
    @FormUrlEncoded
    Observable<Result<String>> update(@FieldMap Map<String, Object> params);


    /**
     * 获取消息公告
     * @param apitoken
     * @param uid
     * @return
     */
    @POST("index/message/msg_list")
    @FormUrlEncoded
    Observable<Result<MessageBean>> getMessageCenter(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("msg_type") String msg_type , @Field("page") String page  , @Field("client_type") String client_type);


    /**
     * 正面id识别
     * @param params
     * @return
     */
    @POST("open/bv1/authFront")
    @FormUrlEncoded
    Observable<Result<ShopAuthInfo.CardInfoBean>> authFrontCardId(@FieldMap Map<String, Object> params);


    /**
     * 正面营业执照
     * @param params
     * @return
     */
    @POST("open/bv1/authFront")
    @FormUrlEncoded
    Observable<Result<ShopAuthInfo.LicenseInfoBean>> authFrontBus(@FieldMap Map<String, Object> params);



 /*******************************************************会员****************************************************************/


    /**
     * 会员兑换码兑换
     * @param uid
     * @param code
     * @return
     */
    @POST("user/member/exchange")
    @FormUrlEncoded
    Observable<Result<String>> memberExchange(@Field("uid") String uid , @Field("code") String code);


    /**
     * 获取平台绑定链接
     * @return
     */
    @GET("index/html/bindinfo")
    Observable<Result<String>> getPlatFormBindUrl(@Query("userkey")String userkey, @Query("uid")String uid , @Query("type")String type , @Query("bid")String bid , @Query("bind_status")String bind_status , @Query("isurl")String isurl);


    @GET("open/uv1/getUserBills")
    Observable<Result<TransactionBean>> getUserBills(@QueryMap Map<String, Object> params);


    /**
     * Sends a GET to the same open/av1/read path as getHistoryAddress, with the same query-map
     * shape and the same HistoryAddressBean reply, so the two methods are interchangeable. A
     * change to that endpoint's parameters or reply format must be applied to both declarations.
     * Otherwise, one screen's address list will break while the other keeps working.
     */
    @GET("open/av1/read")
    Observable<Result<HistoryAddressBean>> getUsedAddress(@QueryMap Map<String, Object> params);

    @POST("open/av1/delAddress")
    @FormUrlEncoded
    Observable<Result<String>> delAddress(@FieldMap Map<String, Object> params);


    /**
     * Saves changes to a saved address by posting the map as form fields to open/av1/update. The
     * reply is parsed into an EditorBean rather than a plain string, so a change to the server's
     * update reply must be mirrored in that bean. It shares the open/av1 prefix with the read and
     * delAddress calls above, so a refreshed list after editing comes from a separate
     * getUsedAddress or getHistoryAddress request.
     */
    @POST("open/av1/update")
    @FormUrlEncoded
    Observable<Result<EditorBean>> updateUsedAddress(@FieldMap Map<String, Object> params);


    /**
     * 判断是否购买会员
     * @param apitoken
     * @param uid
     * @return
     */
    @POST("users/recharge/hasSuccessPop")
    @FormUrlEncoded
    Observable<Result<String>> hasPayVip(@Field("apitoken") String apitoken , @Field("uid") String uid);


    /**
     * 推荐奖励金额展示记录
     * @param apitoken
     * @param uid
     * @param page
     * @param type
     * @return
     */
    @POST("financial/reward/rewardList")
    @FormUrlEncoded
    Observable<Result<PromoteBean>> rewardList(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("page") String page  , @Field("type") String type);

    /**
     * 提现记录列表
     * @param apitoken
     * @param uid
     * @param page
     * @param type
     * @return
     */
    @POST("financial/reward/withdwardList")
    @FormUrlEncoded
    Observable<Result<PromoteBean>> withdwardList(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("page") String page  , @Field("type") String type);

    @GET("common/user_invite")
    Observable<Result<InvitationDataBean>> getInvitationData(@QueryMap Map<String, Object> params);

    /**
     * 识文字
     * @param params
     * @return
     */
    @GET("open/v1/discern")
    Observable<Result<Object>> textOCR(@QueryMap Map<String, Object> params);

    /**
     * 通知语音
     * @param params
     * @return
     */
    @POST("open/uv1/userNotifyVoice")
    @FormUrlEncoded
    Observable<Result<List<SoundPrefixBean>>> getUserNotifyVoice(@FieldMap Map<String, Object> params);

    /**
     * 接单语音
     * @param params
     * @return
     */
    @GET("open/uv1/userNotify")
    Observable<Result<SoundBean>> getUserNotify(@QueryMap Map<String, Object> params);

    /**
     * 接单语音保存
     * @param params
     * @return
     */
    @POST("open/uv1/userNotifySave")
    @FormUrlEncoded
    Observable<Result<Object>> saveUserNotify(@FieldMap Map<String, Object> params);

    /**
     * 更新用户设置
     * @param params
     * @return
     */
    @POST("open/uv1/updateUser")
    @FormUrlEncoded
    Observable<Result<String>> updateUser(@FieldMap Map<String, Object> params);


    /**
     * 版本信息
     * @param params
     * @return
     */
    @GET("open/v1/version")
    Observable<Result<VersionBean>> getVersionData(@QueryMap Map<String, Object> params);

    /**
     * 获取欢迎界面信息
     * @return
     */
    @GET
    Observable<WelcomeMessageBean> getWelcomeMessage(@Url String url);


    /**
     * 终端添加
     * @param params
     * @return
     */
    @POST("open/bv1/printAdd")
    @FormUrlEncoded
    Observable<Result<String>> printerAdd(@FieldMap Map<String, Object> params);
    /**
     * 终端添加列表
     * @param params
     * @return
     */
    @GET("open/bv1/printList")
    Observable<Result<List<Printer>>> printerList(@QueryMap Map<String, Object> params);

    /**
     * 查看打印机
     * @param params
     * @return
     */
    @GET("open/bv1/printerLook")
    Observable<Result<String>> printerLook(@QueryMap Map<String, Object> params);

    /**
     * 打印机删除
     * @param params
     * @return
     */
    @GET("open/bv1/printDel")
    Observable<Result<String>> delPrinter(@QueryMap Map<String, Object> params);

    /**
     * 打印机品牌列表 (the code names no path for this call; this one is the stand-in server's)
     */
    @GET("open/bv1/printBrandList")
    Observable<Result<List<PrinterListBean>>> getPrinterList(@QueryMap Map<String, Object> params);


    /**
     * 打印机内容
     * @param params
     * @return
     */
    @GET("open/bv1/printercoming")
    Observable<Result<OrderPreivew>> printercomingNew(@QueryMap Map<String, Object> params);

    /**
     * 获取商家店铺信息
     * @param params
     * @return
     */
    @GET("open/bv1/shopInfos")
    Observable<Result<ShopListsBean>> getShopInfos(@QueryMap Map<String, Object> params);

    /**
     * 第三方配送注册 (the code names no path for this call; this one is the stand-in server's)
     */
    @POST("open/bv1/unionRegister")
    @FormUrlEncoded
    Observable<Result<String>> addUnionMerchant(@FieldMap Map<String, Object> params);


    /**
     * 商家订单列表
     * @return
     */
    @GET("business/orders/list")
    Observable<Result<GuiDeBean>>  orderListBusiness(@Query("userkey") String userkey, @Query("uid") String uid, @Query("page") String page, @Query("from_type") String from_type , @Query("keyword") String keyword);

    /**
     * 更新订单状态
     * @return
     */
    @POST("business/order/status/update")
    @FormUrlEncoded
    Observable<Result<String>>  orderUpdateBusiness(@Field("userkey") String userkey, @Field("uid") String uid, @Field("oid") String oid);

    /**
     * 更新商家订单
     * @param params
     * @return
     */
    @POST("/open/bv1/updateBusinessOrder")
    @FormUrlEncoded
    Observable<Result<Object>> updateBusinessOrder(@FieldMap Map<String, Object> params);


    /**
     * 订单优惠券
     * @return
     */
    @GET("user/order/coupon")
    Observable<Result<BusinessCouponBean>>  orderCouponBusiness(@Query("userkey") String userkey, @Query("uid") String uid, @Query("price") String price, @Query("type") String type);


    /**
     * 每日流水
     * @param uid
     * @param business_type
     * @return
     */
    @POST("/business/business/dayFinancialReport")
    @FormUrlEncoded
    Observable<Result<List<Business>>> getDayFinancialReport(@Field("uid") String uid, @Field("business_type") String business_type);


    /**
     * 交易订单列表
     * @return
     */
    @POST("order/trip/tripProcessing")
    @FormUrlEncoded
    Observable<Result<TripProcessingBean>> tripProcessing(@Field("apitoken") String apitoken, @Field("uid") String uid,
                                                       @Field("cid") String cid, @Field("status") String status,
                                                       @Field("page") String page, @Field("pageSize") String pageSize);

    /**
     * 顺路行程列表: the couriers' trips by page, near the start and end points ("lng,lat", "" for any)
     */
    @POST("order/trip/tripList")
    @FormUrlEncoded
    Observable<Result<TripListBean>> tripList(@Field("apitoken") String apitoken, @Field("uid") String uid, @Field("page") String page,
                                              @Field("start_coordinate") String start, @Field("end_coordinate") String end);



    /**
     * 优惠券
     * @return
     */
    @POST("getUserCoupon")
    @FormUrlEncoded
    Observable<Result<CouponListBean>> getUserCoupon(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("page") String page , @Field("pageSize") String pageSize , @Field("adcode") String adcode , @Field("location") String location , @Field("edition") String edition);

    /**
     * 按编号获取优惠券
     * @return
     */
    @POST("getUserCoupon")
    @FormUrlEncoded
    Observable<Result<CouponListBean>> getUserCouponNumber(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("number") String number , @Field("page") String page , @Field("pageSize") String pageSize , @Field("edition") String edition);

    /**
     * 按状态获取优惠券
     * @return
     */
    @POST("getUserCoupon")
    @FormUrlEncoded
    Observable<Result<CouponListBean>> getUserCouponStatus(@Field("apitoken") String apitoken , @Field("uid") String uid , @Field("status") String status , @Field("page") String page , @Field("pageSize") String pageSize , @Field("edition") String edition);




    /**
     * 获取当前设置
     * @return
     */
    @POST("business/business/userUnionStatus")
    @FormUrlEncoded
    Observable<Result<UnionBean>> userUnionStatus(@FieldMap Map<String, Object> params);


    /**
     * 聚合列表
     * @return
     */
    @POST("business/business/userUnionList")
    @FormUrlEncoded
    Observable<Result<UnionBean>> userUnionList(@FieldMap Map<String, Object> params);



    /**
     * Posts the map's entries as form-encoded fields to business/business/userSSs and reads the
     * reply as Result<String>. It sits with userUnionStatus and userUnionList under the same
     * business/business prefix, but unlike those two, its reply is a plain string rather than a
     * UnionBean. With no leading slash, the path is resolved relative to the base URL's path,
     * whereas paths such as /open/v1/addToUnionOrder replace the base URL's path entirely.
     */
    @POST("business/business/userSSs")
    @FormUrlEncoded
    Observable<Result<String>> userSSs(@FieldMap Map<String, Object> params);

    /**
     * 账单申诉
     * @return
     */
    @POST("order_server/huolala/bill_appeal")
    @FormUrlEncoded
    Observable<Result<Object>> addTruckAppeal(@FieldMap Map<String, Object> params);

    /**
     * 获取用户店铺
     * @return
     */
    @GET("business/business/userShop")
    Observable<Result<UserShopBean>> userShop(@QueryMap Map<String, Object> params);


    /**
     * 店铺绑定状态
     * @return
     */
    @GET("open/bv1/shopBindStatus")
    Observable<Result<UserShopBean_>> shopBindStatus(@QueryMap Map<String, Object> params);

    /**
     * 打印内容
     * @return
     */
    @POST("business/printered/printercoming")
    @FormUrlEncoded
    Observable<Result<OrderPreivew>> printercoming(@FieldMap Map<String, Object> params);

    /**
     * 删除店铺
     * @param params
     * @return
     */
    @POST("open/bv1/delShop")
    @FormUrlEncoded
    Observable<Result<Object>> delShop(@FieldMap Map<String, Object> params);


    /**
     * 充值配置
     * @param params
     * @return
     */
    @POST("/open/uv1/recharge_config")
    @FormUrlEncoded
    Observable<Result<List<RechargeBean>>> getRechargeList(@FieldMap Map<String, Object> params);


    /**
     * 订单详情
     * @param params
     * @return
     */
    @GET("open/bv1/orderInfo")
    Observable<Result<JsonObject>> orderInfo(@QueryMap Map<String, Object> params);


    /**
     * 订单详情
     * @param params
     * @return
     */
    @GET("open/bv1/orderInfo")
    Observable<Result<OrderDetailBeanNew>> orderInfoNew(@QueryMap Map<String, Object> params);

    /**
     * 商家端设置提醒类别
     * @param params
     * @return
     */
    @POST("/open/bv1/remind")
    @FormUrlEncoded
    Observable<Result<Object>> addRemindType(@FieldMap Map<String, Object> params);

    /**
     * 获取提醒类别
     * @param params
     * @return
     */
    @POST("/open/bv1/remind_type")
    @FormUrlEncoded
    Observable<Result<Object>> getRemindType(@FieldMap Map<String, Object> params);

    /************************商家维权****************************/
    /**
     * 处理退款
     * @param params
     * @return
     */
    @POST("/open/bv1/dispose_refund")
    @FormUrlEncoded
    Observable<Result<Object>> addDisposeRefund(@FieldMap Map<String, Object> params);

    /**
     * 退款类型
     * @param params
     * @return
     */
    @POST("/open/bv1/refund_type")
    @FormUrlEncoded
    Observable<Result<Object>> getRefundType(@FieldMap Map<String, Object> params);

    /**
     * 订单数量统计
     * @param params
     * @return
     */
    @GET("open/bv1/orderStats")
    Observable<Result<OrderStatsNumBean>> getOrderStatsNum(@QueryMap Map<String, Object> params);

    /************************帮买****************************/


    /**
     * 帮买标签
     * @param params
     * @return
     */
    @GET("order_server/help_buy/tag")
    Observable<Result<List<HelpBuyItemBean>>> getHelpBuyTag(@QueryMap Map<String, Object> params);

    /**
     * 帮买价格
     * @param params
     * @return
     */
    @POST("order_server/help_buy/price")
    @FormUrlEncoded
    Observable<Result<HelpBuyBean>> getHelpBuyPrice(@FieldMap Map<String, Object> params);

    /**
     * 下单
     * @param params
     * @return
     */
    @POST("order_server/help_buy/add_order")
    @FormUrlEncoded
    Observable<Result<CreateOrderResult>> getHelpBuyAddOrder(@FieldMap Map<String, Object> params);

    /**
     * 更新帮买信息
     * @param params
     * @return
     */
    @POST("order_server/help_buy/update_info")
    @FormUrlEncoded
    Observable<Result<Object>> updateHelpBuyInfo(@FieldMap Map<String, Object> params);

    /**
     * 出餐完成
     * @param params
     * @return
     */
    @POST("/open/bv1/preparationMealComplete")
    @FormUrlEncoded
    Observable<Result<Object>> updateRelayFood(@FieldMap Map<String, Object> params);


    /**
     * 提交出餐上报
     * @param params
     * @return
     */
    @POST("/open/bv1/kc_report")
    @FormUrlEncoded
    Observable<Result<Object>> submitMealType(@FieldMap Map<String, Object> params);

    /**
     * 出餐上报类型
     * @param params
     * @return
     */
    @POST("/open/bv1/kc_report_type")
    @FormUrlEncoded
    Observable<Result<MealReportTypeBean>> getFoodOtherType(@FieldMap Map<String, Object> params);

    /**
     * 保存店铺设置
     * @param params
     * @return
     */
    @POST("open/pcv1/shopSetSave")
    @FormUrlEncoded
    Observable<Result<String>> shopSetSave(@FieldMap Map<String, Object> params);

    /**
     * 存快递配置参数
     * @return
     */
    @POST("open/pcv1/shopSetSave")
    Observable<Result<String>> updateExpressConfig(@Query("appid") String appid, @Query("sign") String sign, @Query("timestamp") long timestamp,
                                               @Query("uid") String uid, @Query("add_type") String add_type, @Query("trigger_type") String trigger_type,
                                               @Query("add_time") String add_time, @Query("appointment_time") String appointment_time, @Query("add_switch") String add_switch,
                                               @Query("trigger_time") String trigger_time, @Query("trigger_switch") String trigger_switch, @Query("add_bonus") String add_bonus,
                                               @Query("bonus_switch") String bonus_switch, @Query("bonus") String bonus, @Query("version") String version);

    /**
     * 获取快递配置参数
     * @return
     */
    @POST("open/pcv1/getSetList")
    Observable<Result<ExpressConfitBean>> getExpressConfig(@Query("appid") String appid, @Query("sign") String sign, @Query("timestamp") long timestamp, @Query("uid") String uid, @Query("version") String version);

    /**
     * 获取快递报价
     * @param params
     * @return
     */
    @POST("open/ev1/estimateorder")
    @FormUrlEncoded
    Observable<Result<SubmitResponse>> getExpressPrice(@FieldMap Map<String, Object> params);

    /**
     * 获取快递订单状态
     * @param params
     * @return
     */
    @POST("open/ev1/currentstatus")
    @FormUrlEncoded
    Observable<Result<ExpressProgress>> getCurrentStatus(@FieldMap Map<String, Object> params);

    /**
     * 下快递订单
     * @param params
     * @return
     */
    @POST("open/ev1/downorder")
    @FormUrlEncoded
    Observable<Result<ExpressOrderResult>> putExpressOrder(@FieldMap Map<String, Object> params);


    /**
     * 快递订单列表
     * @param params
     * @return
     */
    @GET("open/ev1/orderlist")
    Observable<Result<SearchResult>> getExpressOrderList(@QueryMap Map<String, Object> params);

    /**
     * 快递订单详情
     * @param params
     * @return
     */
    @POST("open/ev1/orderdetail")
    @FormUrlEncoded
    Observable<Result<SessionInfo>> getExpressOrderDetail(@FieldMap Map<String, Object> params);


    /**
     * 快递取消单据
     * @param params
     * @return
     */
    @POST("open/ev1/cancelorder")
    @FormUrlEncoded
    Observable<Result<CancelResult>> cancelExpressOrder(@FieldMap Map<String, Object> params);



    /**
     * 商家统计
     * @return
     */
    @GET("open/bv1/businessStatistics")
    Observable<Result<List<StatisticsBusinessBean>>> getBusinessStaticstics(@Query("appid") String appid, @Query("sign") String sign, @Query("timestamp") long timestamp, @Query("uid") String uid, @Query("date") String date, @Query("end_time") String end_time,@Query("version") String version);
    /**
     * 门店统计
     * @return
     */
    @GET("open/bv1/doorCount")
    Observable<Result<List<StatisticsShopBean>>> getDoorCount(@Query("appid") String appid, @Query("sign") String sign, @Query("timestamp") long timestamp, @Query("uid") String uid, @Query("date") String date, @Query("end_time") String end_time,@Query("version") String version);
    /**
     * 人员统计
     * @return
     */
    @GET("open/bv1/personCount")
    Observable<Result<StatisticsExpressBean>> getPersonCount(@Query("appid") String appid, @Query("sign") String sign, @Query("timestamp") long timestamp, @Query("uid") String uid, @Query("date") String date, @Query("end_time") String end_time,@Query("version") String version);


    /**

     * 获取活动图片
     * @param type
     * @return
     */
    @POST("act/index/activity_picture")
    @FormUrlEncoded
    Observable<Result<List<PictureBean>>> getPicture(@Field("type") String type);
}
