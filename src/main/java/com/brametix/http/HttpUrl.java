/*
 * Endpoint addresses, each built by joining a base prefix with a relative path. All are static
 * final concatenations of constants, so they are compile-time constants that Java copies into
 * every class using them; changing a prefix needs those classes recompiled too. Some entries are
 * prefixes rather than full endpoints, such as CANCEL_ORDER ending in a slash, and one already
 * carries a query string, so form parameters sent there with POST go in the request body.
 */
package com.brametix.http;

/**
 * 功能: 接口URL
 */
public class HttpUrl {
	
	/**
	 * host
	 */
	public static final String HOST = "http://api.courier.example/api/v2/";
	 
	/**
	 * 图片地址 前缀
	 */
	public static final String IMG_HOST = "http://file.courier.example/"; 
	
	
	/**
	 * Prefix for web pages, not the API: WEB_QUESTION and WEB_ABOUT are built from it instead of
	 * HOST.
	 */
	public static final String HOST_WEB = "http://page.courier.example/";
	
	/**
	 * get 验证码 接口
	 */
	public static final String GET_CODE = HOST + "verificationcode";
	
	/**
	 * 获取城市列表
	 */
	public static final String CITY_LIST = HOST + "city/list";
	
	/**
	 * 注册账户
	 */
	public static final String REGISTER = HOST + "user/register";
	
	/**
	 * 登录
	 */
	public static final String LOGIN = HOST + "authentication";
	
	/**
	 * 账号钱包
	 */
	public static final String ACCOUNT_WALLET = HOST + "account/wallet";
	
	/**
	 * 忘记密码
	 */
	public static final String FORGET_PASSWORD = HOST + "driver/forget";
	
	/**
	 * 提交订单
	 */
	public static final String SUMIT_ORDER = HOST + "order/reservation";
	
	/**
	 * web 端常见问题
	 */
	public static final String WEB_QUESTION = HOST_WEB + "Driver/Question";
	
	/**
	 * web 端 关于页面
	 */
	public static final String WEB_ABOUT = HOST_WEB + "Driver/UserAbout";
	
	/**
	 * 查询个人充值记录
	 */
	public static final String CHARGE_RECORD = HOST + "driver/chargerecord";
	
	/**
	 * 意见反馈
	 */
	public static final String FEEDBACK=HOST + "driver/feedback";
	
	/**
	 * 订单实时状态
	 */
	public static final String ORDER_STATUS = HOST + "order/realstatus";
	
	/**
	 * 获取订单
	 */
	public static final String ORDER_LIST = HOST + "order/list";
	
	/**
	 * 价格评估
	 */
	public static final String ORDER_PRICE = HOST + "price/evaluate";

	/**
	 * 支付订单信息
	 */
	public static final String ORDER_PAY = HOST + "pay/order";
	
	/**
	 * 充值
	 */
	public static final String PAY_CHARGE = HOST + "pay/charge";
	
	
	/**
	 * 订单情况
	 */
	public static final String ORDER_OVER = HOST + "order/over/info";
	
	/**
	 * 综合评价
	 */
	public static final String REVIEW = HOST + "driver/review";
	
	/**
	 * 取消订单
	 */
	public static final String CANCEL_ORDER = HOST + "order/";
	
	/**
	 * 获得收益
	 */
	public static final String APPLY_RECEIPT  = HOST + "order/receipt";
	
	/**
	 * 查询收益
	 */
	public static final String RECEIPT_PRICE = HOST + "order/receiptPrice";
	
	/**
	 * 提现记录
	 */
	public static final String RECEIPT_HISTORY  = HOST + "order/receipt/list";
	
	/**
	 * 查询订单 进展
	 */
	public static final String ORDER_PROGRESS  = HOST + "order/progress";
	
	
	
	/**
	 * Avater upload
	 */
	public static final String POST_UPLOAD_AVATER  = HOST + "file/upload";
	
	
	/**
	 * Avater setting
	 */
	public static final String POST_UPLOAD_AVATER_SETTING  = HOST + "account/setting/field?fieldName=avatar";
	
	
	/**
	 * 首页广告
	 */
	public static final String HOME_AD = HOST + "advert/image";
	
	/**
	 * 获取优惠券列表
	 */
	public static final String MY_COUPON = HOST + "coupon/list";
	
	
	/**
	 * 版本更新
	 */
	public static final String VERSION_UPDATE= HOST + "versions";
	
}
