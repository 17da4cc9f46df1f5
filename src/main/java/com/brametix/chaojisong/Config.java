/*
 * Gathers the app's shared constants in one class: build and map settings, numeric response codes,
 * string keys, relative page paths, and many integer identifiers grouped by screen. Nearly every
 * member is static final with a literal value, so Java inlines those strings and numbers into
 * calling code at compile time. The non-final fields act as process-wide state that any caller may
 * reassign. The only code that runs is class initialisation, which copies the build flag into
 * IS_DEBUG and sets the starting values of the non-final fields.
 */
package com.brametix.chaojisong;

import com.brametix.BuildConfig;

/**
 * Holds only static members and declares no constructor, so the implicit public constructor exists
 * but an instance would carry no state; callers read members through the class name.
 */
public class Config {

    /**
     * Read from the generated build class when this class initialises; if that source field is
     * itself a constant, the value is fixed per build and branches on it can be compiled away.
     */
    public static final boolean IS_DEBUG = BuildConfig.DEBUG_SETTING;

    /**
     * Not final, so any code may reassign it at runtime and each reader sees the latest write;
     * with no volatile or locking, a write on one thread is only guaranteed visible on another
     * through some outside ordering.
     */
    public static String WECHAT_APPID = ""; // 微信分配的公众号ID
    /**
     * Also mutable float values; the main screen's level of 17 sits two levels above this general
     * level of 15.
     */
    public static float AMAP_ZOOM = 15.0F;
    public static float AMAP_MAIN_ZOOM = 17.0F;

    public static final String SP_NAME = "superSend";
    public static final int PAGE_SIZE = 20;
    /**
     * Held as text, not a number, so it is sent and compared exactly as written; plain string
     * comparison would put "3.11" before "3.9", because the character '1' sorts before '9'.
     */
    public static final String API_EDITION = "3.11"; //接口版本号
    /**
     * The product 20 * 1000 is computed as an int at compile time, giving 20000, and then widened
     * to long; given the 20 seconds beside it, the unit is milliseconds, and a much larger product
     * should use a long operand so it cannot overflow int before widening.
     */
    public static final long HEART_BEAT_RATE = 20 * 1000;// 每隔20秒进行一次心跳检测
    public static final String CLIENT_TYPE = "user"; // 用户类型
    public static final String PLATFORM = "android"; // 用户平台
    public static final int USER_TYPR = 1;


    /**
     * The values 200 and 401 match the standard HTTP status numbers for OK and Unauthorized.
     */
    public static final int HTTP_SUCCESS = 200;         //HTTP成功
    public static final int HTTP_TOKEN_EXPIRED = 401;  //HTTP失败 操作过期，token过期
    /**
     * In standard HTTP, 402 means Payment Required; here the same number carries the key-expiry
     * meaning written beside it, so code that tests it must not assume the standard meaning.
     */
    public static final int HTTP_USERKEY_EXPIRED = 402; //HTTP失败 用户key过期
    /**
     * Negative, so it lies below the 100 to 599 range of HTTP status codes and can never equal a
     * real response status.
     */
    public static final int STAND = -100;

    /**
     * From here on, most string constants are keys. Callers compile against the constant, so the
     * Java name can change freely, but the string text is what ends up wherever the key is used;
     * editing that text changes the key itself.
     */
    public static final String AGENT_REG = "agent_reg";
    /**
     * Holds the same text as PLATFORM, yet the two are separate constants, so either one can
     * change without affecting the other.
     */
    public static final String DEFAULT_CHANNEL = "android";//渠道
    /**
     * A broadcast sender and receiver pair up only when their action text is identical, so both
     * ends should refer to these constants rather than retype the text.
     */
    public static final String BROADCAST_SOCKET_CONTENT = "com.brametix.socket.content";
    public static final String BROADCAST_REFRESH_ORDER_LIST = "com.brametix.broadcast.refresh_orderList";
    public static final String UMENG_CONFIG = "YOUR_UMENG_APPKEY";
    public static final String TARGET_APP_KEY_USER = "YOUR_JPUSH_APPKEY_USER";
    public static final String TARGET_APP_KEY_WORK = "YOUR_JPUSH_APPKEY_WORK";
    public static final String USER_BALANCE = "userBalance";
    /**
     * TOKEN's text carries a user_ prefix and APITOKEN's does not, so a value written under one
     * key is not found under the other.
     */
    public static final String TOKEN = "user_apitoken";
    public static final String APITOKEN = "apitoken";
    public static final String USER_KEY = "user_user_key";
    public static final String UID = "uid";
    public static final String LOGIN_TIME = "loginTime";
    /**
     * This text differs from CITYS only by the leading is, so the two address separate entries.
     */
    public static final String ISCITYS = "iscitys";
    public static final String CITYS = "citys";
    public static final String USER_CITY_LIST = "userCityList"; //用户城市列表

    public static final String ITEM = "item";
    public static final String TYPE = "type";
    public static final String DATA_TYPE = "dataType";
    public static final String ITEM_TYPE_DATA = "itemTypeData";
    public static final String SENDER_NAME = "sender_name";
    public static final String SENDER_MOBILE = "sender_mobile";
    public static final String SENDER_ADDRESS = "sender_address";
    public static final String SENDER_ADDRESS_DOOR = "sender_address_door";
    public static final String SENDER_COORDINATE = "sender_coordinate";//发货居存地经纬度

    public static final String RECEIVER_NAME = "receiver_name";
    public static final String RECEIVER_COORDINATE = "receiver_coordinate";//收货居存地经纬度
    public static final String RECEIVER_MOBILE = "receiver_mobile";
    public static final String RECEIVER_ADDRESS = "receiver_address";
    public static final String RECEIVER_ADDRESS_DOOR = "receiver_address_door";
    public static final String COUPON_ID = "coupon_id"; // 用户选中的优惠卷
    public static final String REMARK = "remark";
    public static final String ORDER_ID = "order_id";
    public static final String FROM_TYPE = "from_type";
    public static final String TAKE_TYPE = "take_type";

    public static final String MAILING_ADDRESS_HISTORY_ADDRESS = "mailingAddressHistoryAddress";
    public static final String MAILING_ADDRESS_DATA = "mailingAddressData";

    public static final String MAILING_INFORMATION_ADDRESS_DATA = "mailinginformtionAddressData";
    public static final String MAILING_INFORMATION_CONTACT_DATA = "mailinginformtionContactData";
    public static final String MAILING_INFORMATION_ADDRESS_FLOOR = "mailinginformtionAddressFloorData";

    /**
     * The CLEAR key's text is this text with Clear appended; the keys stay distinct even though
     * one is a prefix of the other.
     */
    public static final String MAILING_INFORMATION_ADDRESS_TOP_BACK = "mailinginformtionAddressDataTopBack";
    public static final String MAILING_INFORMATION_ADDRESS_TOP_BACK_CLEAR = "mailinginformtionAddressDataTopBackClear";

    public static final String DEPARTURE_CONTACT_DATA = "departureContactData";
    public static final String DESTINATION_CONTACT_DATA = "destinationContactData";
    public static final String DESTINATION_ADDRESS = "destinationAddress";
    public static final String DEPARTURE_ADDRESS = "departureAddress";

    public static final String CONTACTS_DATA = "contactsData";

    public static final String MAIN_PRICE_DATA = "mainPriceData"; //MAIN页面结算后
    public static final String MAIN_WEIGHT = "mainWeight";
    public static final String MAIN_SEND_MAIL_TYPE = "mainSendMailType";
    public static final String MAIN_TO_COUPON = "mainToCoupon";
    public static final String MAIN_DISTANCE = "mainDistance";
    public static final String CONTACTS_PHONE_LIST = "contacts_phone_list";  //联系人数组
    public static final String COUPON_DATA = "couponData";  //优惠券数据
    /**
     * Written as Unicode escapes, which javac resolves before parsing, so the value is identical
     * to typing the characters directly; matching it against display or server text needs equals
     * and the exact same characters.
     */
    public static final String COUPON_STATUS = "\u672a\u4f7f\u7528";
    public static final String EXPIRED_COUPON = "\u5df2\u8fc7\u671f";
    public static final String MAIN_APPOINTMENTF = "mainAppointmentf";
    public static final String PREMIUM_UNION = "premium_union";
    public static final String WALLET_TO_COUPON = "walletToCoupon";
    public static final String INIT_APP_CONFIG = "init_app_config";
    public static final String ORDER_TYPE = "order_type";
    public static final String ORDER_DATA = "orderData";  //订单界面

    /**
     * Short generic key text; any other key with the same text would address the same slot, so new
     * keys need distinct text.
     */
    public static final String DATA = "data";
    public static final String FROM = "from";
    public static final String BID = "bid";
    /**
     * Same relative path as RULE_CANCELORDER further down, so both names lead to one page; the
     * path carries no scheme or host, so a base address has to be joined to it before it can be
     * loaded.
     */
    public static final String TIP_CANCEL_ORDER = "article/id/131";
    /**
     * Unlike the article/id paths around it, this path is a single segment with no numeric id.
     */
    public static final String PRICE_DESCRIPTION_URL = "pricedetail";  //计价规则
    public static final String COUPON_DESCRIPTION_URL = "article/id/2"; //优惠券使用说明的接口
    public static final String LOCATION_PERMISSIONS_ON = "location_permissions_on";
    /**
     * The text drops the word one that appears in the constant name; callers receive the text
     * location_permissions_setting, not the name.
     */
    public static final String LOCATION_PERMISSIONS_ONE_SETTING = "location_permissions_setting";
    public static final String IS_SELECTOR = "isSelector";
    public static final String ACTUAL_PRICE = "actualPrice";
    public static final String OFFER_PRICE = "offerPrice";
    public static final String PRICE = "price";
    public static final String PRICE_DATA = "priceData";
    public static final String WEIGHT = "weight";
    public static final String BONUS = "bonus";
    public static final String IS_SEND_NOW = "is_send_now";
    public static final String APPOINT_TIME = "appoint_time";
    public static final String END_TIME = "end_time";
    public static final String CONTACTS_SELECT_CONTACT = "selectContact";
    public static final String ORDER_NO = "orderNo";
    public static final String INDEX = "index";
    public static final String POSITION = "position";
    public static final String ADDRESS = "address";
    public static final String COPY_CLIPBOARD_ADDRESS = "copy_clipboard_address";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String DISTANCE = "distance";
    public static final String CITY = "city";
    public static final String DIST = "dist";
    public static final String ADCODE = "adcode";
    /**
     * RPROVINCE, RCITY, RDIST and RADCODE mirror the PROVINCE, CITY, DIST and ADCODE keys with an
     * r added to the text, giving a second, separate set of field names.
     */
    public static final String RPROVINCE = "rprovince";
    public static final String RCITY = "rcity";
    public static final String RDIST = "rdist";
    public static final String RADCODE = "radcode";
    public static final String DISCOUNT = "discount";
    /**
     * The payment-method texts are compared as whole strings, so case and spelling must match
     * exactly.
     */
    public static final String ALITYPE = "alipay";
    public static final String WECHATTYPE = "wxpay";
    public static final String EXP_TIME = "user_exp_time";//快递服务超时时间
    public static final String USER_FIRST_INTO_LOGIN_STATE = "user_first_into_login_state";
    public static final String PASSWORD = "password_tel";
    public static final String PHONE = "phone_tel";
    public static final String DAY_SN = "day_sn";
    public static final String USER_LOGIN_DATA = "user_user_login_data";
    public static final String OUT_DATA = "out_data";  //外呼
    public static final String SHOP_AUTH_INFO = "shopauthinfo"; //快递状态 0 未认证 2 认证成功
    public static final String INTENT_DATA = "intentData";
    public static final String INTENT_TYPE = "intentType";
    public static final String PROVINCE = "province";
    public static final String CAR_TYPE = "car_type";//车型
    public static final String CAR_ORDER_WEIGHT_STRING = "car_order_weight_string"; // 物品重量
    public static final String CAR_ORDER_ITEM_STRING = "car_order_item_string"; // 物品类型
    public static final String CAR_ORDER_CONFIRM_OUT = "car_order_confirm_out"; //物品预估确认 外呼


    public static final String CAR_ORDER_CONFIRM_INPUT = "car_order_confirm_inpu"; //物品预估确认  小件，搬家 快递

    public static final String CAR_ORDER_CONFIRM_OUT_ADDRESS = "car_order_confirm_out_address"; //物品预估确认 地址
    public static final String CAR_ORDER_CONFIRM_INPUT_ADDRESS = "car_order_confirm_inpu_address"; //物品预估确认 小件，搬家地址
    public static final String START_TRIP_IN = "start_trip_in";
    public static final String END_TRIP_OUT = "end_trip_out";
    public static final String TRIP_BEAN = "tripbean";
    public static final String INPUT_DATA = "input_data";
    public static final String OUT_ADDRESS = "out_address";
    public static final String INPUT_ADDRESS = "input_address";
    /**
     * Both texts begin with back_, while the constant names do not; anything reading these keys
     * must use the text as written here.
     */
    public static final String SENDER_ADDRESS_DATA = "back_sender_address_data"; //寄件经纬度
    public static final String RECEIVER_ADDRESS_DATA = "back_receiver_address_data"; //收件经纬度
    public static final String SENDER_RECEIVER_ADDRESS_DATA = "sender_receiver_address_data"; //寄件和收件
    /**
     * An int among string keys; 34 is not used by any other int constant in this class.
     */
    public static final int RAISE_THE_PRICE = 34;
    public static final String ADD_PRICE = "addPrice";
    /**
     * Literal display text rather than a key, so any match against it depends on the exact
     * characters; NO_INCREASE_THE_PRICE works the same way.
     */
    public static final String NO_PAY = "待支付";
    public static final String BILL = "bill";
    public static final String RECHARGE = "recharge";
    public static final String RAISE_FEE = "raiseFee";
    /**
     * The values 0, 1 and 2 are held as strings. Literals are interned, so two literals can
     * compare equal with ==, but text parsed or received at runtime usually needs equals to match
     * these values.
     */
    public static final String REGISTER_CODE_TYPE = "1";
    public static final String FORGET_CODE_TYPE = "2";
    public static final String FAST_LOGIN_CODE_TYPE = "0";
    public static final String CONV_TITLE = "conv_title";
    public static final String DEFAULT_DISCOUNT = "default_discount";
    public static final String NO_INCREASE_THE_PRICE = "不加价";
    public static final String SAVE_WELCOME_MESSAGE = "saveWelcomeMessage";
    public static final String IS_BUSINESS_TYPE = "is_business_type";
    public static final String isMT = "isMT";
    //用户协议
    public static final int REGISTERED_WORK = 87;//用户注册与协议
    /**
     * The path's trailing 135 and the int 87 above are separate values; neither is derived from
     * the other.
     */
    public static final String REGISTERED_WORK_URL = "article/id/135";//用户注册与协议
    public static final String HELP_CENTER_URL_ONE = "article/id/127"; //新手帮助公告
    public static final String HELP_CENTER_URL_TWO = "article/id/128"; //使用说明
    public static final String HELP_CENTER_URL_THREE = "article/id/4"; //智能客服
    public static final String HELP_CENTER_URL_FOUR = "article/id/129"; //FAQ
    public static final String HELP_CENTER_URL_FIVE = "article/id/130"; //保价协议

    public static final String IS_SPLASH = "is_splash";
    public static final String HYPHENATE_APPKEY = "YOUR_HYPHENATE_APPKEY"; //环信聊天APPKEY
    public static final String HYPHENATE_TENANTID = "YOUR_HYPHENATE_TENANTID"; //环信聊天租户ID
    public static final String HYPHENATE_IM_SERVICE_NUMBER = "YOUR_HYPHENATE_IM_SERVICE_NUMBER"; //环信im服务号
    public static final String HYPHENATE_PASSWORD = "YOUR_HYPHENATE_PASSWORD"; //环信密码

    public static final String RULE_CANCELORDER = "article/id/131";//取消订单规则


    public static final String NOTOPEN = "article/id/123";//服务公告
    public static final String ACCOUNTBIND_URL = "article/id/142";//账号绑定
    public static final String VIP_RULE = "article/id/145";//会员协议
    public static final String HELP_BINDPRINTER_URL = "article/id/143";//打印机绑定说明

    /**
     * The path ends in 192, the same number as the int OCR_HELP, but one is path text and the
     * other an int code, and neither is derived from the other.
     */
    public static final String OCR_HELP_URL = "article/id/192";//智能录单的帮助

    public static final String BIND_HELP_URL = "article/id/141";//修改绑定单号的帮助
    public static final String FIX_ORDER_HELP_URL = "article/id/199";//修改订单的帮助

    /**
     * Unlike the relative article paths, this is a full address with scheme and host, so no base
     * needs to be joined to it; MEITUAN_AGREEMENT is the same kind of value.
     */
    public static final String EB_UNBIND_URL = "https://be.ele.me/crm?qt=apishopunbindpage"; //饿了么解除绑定

    /**
     * Ends in a slash, so further path text can be appended to it directly without adding a
     * separator.
     */
    public static final String BIND_SHOP_AUTO_RIDER_SEND_URL = "general_h5/";  //帮助页面地址 自动接单
    public static final String MEITUAN_BIND_PAGE = "index/html/bindinfo";
    public static final String MEITUAN_AGREEMENT = "https://i.waimai.meituan.com/node/account/agreement"; //美团使用协议


    public static final String MESSAGE_URL = "message_url"; //message web page
    public static final String MESSAGE_TITLE = "message_title"; //message web page
    public static final String MESSAGE_DATA_ONE = "message_data_one";
    public static final String MESSAGE_DATA_TWO = "message_data_two";
    public static final String SHOP_ID = "shop_id"; //绑定自动接单的shop_id
    public static final String SHOP_AUTO_RIDER_SEND = "shop_auto_rider_send"; //绑定自动接单的标识
    public static final String SHOP_STOP_STATUS = "shop_stop_status"; //商铺状态的缓存
    public static final String SETTING_ORDER_LIST_OFF_ON = "setting_order_list_off_on";//设置订单界面声音开关
    public static final String SETTING_NOTICE_OFF_ON = "setting_notice_off_on";//设置订单界面通知开关
    public static final int PUSH_RULE_SETTING_BACK = 185;//设置订单界面是否进入背景获取音频
    /**
     * The voice keys use upper-case text equal to their own names, unlike the lower-case keys
     * around them; they still have to be matched character for character.
     */
    public static final String VOICE_ALL = "VOICE_ALL"; //语音播报开关
    public static final String VOICE_ACEPTORDER = "VOICE_ACEPTORDER";
    public static final String VOICE_CONFIRMORDER = "VOICE_CONFIRMORDER";
    public static final String VOICE_EXPRESSORDEr = "VOICE_EXPRESSORDEr";
    public static final String VOICE_CANCELORDER = "VOICE_CANCELORDER";
    public static final String NOTIFICATION_CONTENT = "notification_content"; // 通知的内容
    public static final String NOTIFICATION_TITLE = "notification_title"; // 通知的标题
    public static final String NOTIFICATION_ORDER_CHILD = "notification_order_child"; // 通知子类型
    public static final String TARGET_ID = "targetId";
    public static final String BUSSINESS_ID = "bussiness_id";
    public static final String IS_SHOW_NAV_RIGHT_BTN = "is_show_nav_right_btn";
    public static final String KEY_MERCHANT_BIND_TYPE = "KEY_MERCHANT_BIND_TYPE";//美团绑定商铺
    /**
     * The codes from 40000 to 40005 sit far above every other int constant in this class, none of
     * which exceeds 2002, so they cannot coincide with those.
     */
    public final static int FINISH_ACTIVITY_CODE = 40000;
    public final static int FINISH_ACTIVITY_ORDER_LIST = 40001;
    public final static int FINISH_ACTIVITY_ACCOUNT_MANAGER = 40002;//账号管理界面关闭会员中心
    public final static int IS_BUSINESS = 40005;
    public final static int JPUSH_CONNECT = 137;//极光推送用户反馈注册
    public final static int REFRESH_AUTO_SEND_LIST = 184;//刷新自动接单列表
    public final static int REFRESH_ORDER_LIST = 183;//刷新自订单列表
    /******************
     * 腾讯配置
     *******************/
    public static final String APPID_KSS = "YOUR_TENCENT_APPID";
    public static final String APPKEY_KSS = "YOUR_TENCENT_APPKEY";

    /*************************主页*******************************/
    public static final int REFRESHUNIONTYPE = 1000;//更新订单列表
    /**
     * The int codes below are compile-time constants, so they can serve as switch case labels.
     * Java rejects a switch that has two labels with the same value, so one switch cannot list two
     * names that share a number.
     */
    public static final int GET_USER_BILLS = 102;
    public static final int GET_HISTORY_ADDRESS = 58;//获取历史地址
    public static final int GET_HISTORIC_CITY_LIST = 84;
    /**
     * The values 180 to 185 are spread across the class: 180 to 182 here, 183 and 184 with the
     * refresh codes above, and 185 with the push setting. Pick a new number only after searching
     * the whole class.
     */
    public static final int RECEIVER_USER_USUALLY_BOOK = 180;//收件通讯录
    public static final int SENDER_RECEIVER_ADDRESS_BACK = 181;//返回收寄件地址
    public static final int USUALLY_ADDRESS_NOTIFY = 182;//通讯录通知

    public static final int COUPON_DESC = 47;
    public static final int PRICE_DESC = 48;

    public static final int GET_CONTACT_PHONE = 70;//获取联系人号码
    public static final int COUPON_ORDER_BUSINESS = 121;//获取团批量开关
      /*************************主页*******************************/

    /*************************订单*******************************/
    public static final int GET_USER_BANNER = 50;
    public static final int UPDATE_REGISTRATION_ID = 51;//上传极光ID
    public static final int GET_ORDER_DETAILS = 52;
    public static final int GET_VERSION_DATA = 53;//版本更新
    public static final int DOWNLOAD_FILE = 54;//版本更新下载
    public static final int HAS_PAY_VIP = 82;
    public static final int INSTALL_APK = 55;//安装APK
    public static final int TO_SETTING = 56;//通知权限设置
    public static final int COME_AGAIN = 57;// 再次下单
    public static final int GET_ORDER_LIST = 27;
    public static final int START_LOGIN = 28;
    public static final int GET_USER_REFUND = 42; //取消快递单
    public static final int GET_ORDER_PROCESS = 43;//订单过程
    public static final int CANCEL_PAY = 67;//取消快递支付
    public static final int CANCEL_ORDER = 44;//快递单取消
    public static final int TO_ORDER_DETAILS = 38;
    public static final int PAY_SUCCESS = 29;
    public static final int PAY_ERROR = 122;
    public static final int UPDATE_BUSINESS = 118;//更新团
    public static final int UPDATE_ORDER_BUSINESS = 120;
    public static final int PUT_BUSINESS = 117;//放单收钱
    public static final int SELECT_ADDRESS = 116;//老用户
    public static final int SELECT_PICKUP = 32; //是否加价
    public static final int GET_USER_INFO = 113; //获取用户信息
    public static final int UPDATE_USER_INFO = 99;
    public static final int UUPAY = 2001; //UUPAY支付
    public static final int SHOPPAY = 2000;
    public static final int LOCALPAY = 25;
    public static final int UPDATE_USER = 132; //更新用户名
    public static final int ORDERCOMMENT = 173; //评价订单
    public static final int NOTIFICATION_ORDER = 127;  //通知类型订单
    public static final int NOTIFICATION = 126;  //通知类型
    public static final int NOTIFICATION_CHAT = 128;
    public static final int FINANCIAL_REPORT = 165;  //财务报表
    public static final int UPDATE_AUTOORDER_STATE = 166;  //自动接单状态
    public static final int GET_AROUND = 125;  //获取附近网点
    public static final int CLOSE_ORDER = 129; //关闭订单
    public static final int GET_CITY_NAME = 71;//获取城市
    public static final int CAR_ORDER_COUPON = 91; //优惠券
    public static final int CAR_ORDER_REMARK = 92; //订单备注
    public static final int CANCEL_ORDER_PRICE = 176;  //取消订单计算扣款
    public static final int TEXT_OCR= 175;  //文字识别
    public static final int OCR_HELP = 192;
    public static final int GET_CITY_JSON= 174;  //获取城市JSON

    public static final int VIP_CREATEORDER = 170;  //会员下单
    public static final int VIP_ORDERPAY = 171;  //会员支付
    public static final int VIP_EXCHANGE = 172;  //兑换会员
    public static final int GET_MESSAGE_CENTER = 107;  //获取消息中心
    public static final int FEEDBACK = 152;  //意见反馈
    public static final int GET_ADVERTISEMENT = 115;  //获取广告
    public static final int IMG_HEADER = 98; //上传头像
    /**
     * The value 980 is IMG_HEADER's 98 with a zero appended, which keeps the two upload codes
     * distinct.
     */
    public static final int IMG_HEADER_1 = 980; //上传头像 上传1
    public static final int IMG_CARD_FONT = 2001;
    public static final int IMG_CARD_BACK = 2002;
    public static final int IMG_PRINTER_FEIE = 147; //飞蛾打印图片
    public static final int IMG_PRINTER_YILIANYUN = 148; //上传图片url给易联云
    public static final int IMG_ERROR = 97;
    public static final int INPUT_IMG_QINIU = 96; //图片保存
    public static final int USED_ADDRESS = 105; //常用地址
    public static final int UPDATE_USED_ADDRESS = 106; //常用地址保存
    public static final int GET_HOME_TIP = 164; // 主页过程提示
    public static final int SHOW_LOCATION_ICON = 41; //是否显示定位icon
    public static final int GET_WITHDRAWAL_LIST = 89;//提现列表
    public static final int GET_PROMOTE_LIST = 88;
    public static final int GET_QINIU_TOKEN = 95; //获取七牛token
    public static final int MAIN_ANNOUNCEMENT = 60; //公告
    public static final int GET_ADDRESS = 59;
    public static final int GET_USER_BALANCE = 37;

    public static final int CREATE_ORDER = 22; //创建订单
    public static final int HELP_CENTER_ONE = 77; //帮助中心的1
    public static final int HELP_CENTER_TWO = 78; //帮助中心的2
    public static final int HELP_CENTER_THREE = 79; //帮助中心的3
    public static final int HELP_CENTER_FOUR = 80; //帮助中心的4
    public static final int HELP_CENTER_FIVE = 81; //帮助中心的5
    public static final int USER_LOGIN_ANOTHER_DEVICE = 49;
    public static final int MAIN_PAY_SUCCESS = 69;
    public static final int BUILD_ELEME = 124; //更新绑定商铺
    public static final int GET_COURIER_POSITION = 66; //获取快递员信息
    public static final int START_SHARE = 65;
    public static final int RECHARGE_PAY_SUCCESS = 68; //充值支付成功
    public static final int SIGN_OUT = 35;//退出登录
    public static final int MAILING_INFORMATION_TO_ADDRESS = 23;//跳转自建
    public static final int CANCEL_POPWINDOW = 53;//取消popWindow
    public static final int ORDER_LIST_BUSINESS = 119; //获取订单状态集合
    public static final int ORDER_PAY_SUCCESS = 62;//下单成功信息推送
    public static final int MESSAGE = 90;//消息通知列表
    public static final int GET_ORDER_LIST_NUMBER = 133;//获取订单按钮数据
    public static final int GET_COUPON_NUMBER = 100; //获取优惠券数据
    public static final int GET_COUPON_STATUS = 101; //获取优惠券状态
    public static final int ALIPAY = 11; //支付宝支付
    public static final int LOGIN_LOGIN_BTN = 17; //登录登陆按钮点击事件
    public static final int DIALOG_LOGIN = 73;
    public static final int GET_CODE = 15; //获取验证码
    public static final int FAST_LOGIN_LOGIN_BTN = 18; //快速登录登陆按钮点击事件
    public static final int ORDER_PAY = 24;//下单
    public static final int GET_WELCOME_MESSAGE = 61;
    public static final int MAIN_ITEM_TYPE = 26; //获取物品类型
    public static final int UPDATE_PASSWORD = 46; //修改密码
    public static final int FORGET_PASSWORD = 45; //忘记密码
    public static final int GET_TRIP_LIST = 83;//获取行程列表
    public static final int ADDSHOP = 154;//新增商城
    public static final int UPDATESHOP = 155;
    public static final int DELSHOP = 156;
    public static final int DELSHOPS = 157;
    public static final int CHILDSHOPINFO = 158;
    public static final int SHOPLIST = 159;
    public static final int GET_ORDER_LIST_3 = 134; //获取订单列表
    /**
     * The value 1333 extends GET_ORDER_LIST_NUMBER's 133 by one more digit, giving a separate
     * value.
     */
    public static final int GET_ORDER_LIST_NUMBER_SH = 1333; //获取订单数量
    public static final int CHANGE_NUMBER = 130; //修改手机号
    public static final int GET_USER_COUPON = 39;//获取优惠券
    public static final int REGISTRE_REGISTER = 16; //注册注册按钮点击事件
    public static final int GET_USER_PURCHASE = 30; //获取帮助购买price_id
    public static final int GET_USER_RECHARGE = 31; //用户充值
    public static final int CHANGE = 131; //支付成功
    public static final int SELECT_WEIGHT = 33; //选择重量
    public static final int GET_PICTURE_LIST = 85; //获取订单详情的图片列表
    public static final int CAR_ORDER_CONFIRM = 72;//获取货车价格
    public static final int GET_CITY_LIST = 74;//获取行程城市id
    public static final int CITY_ACTIVITY = 103;
    public static final int RESOLVE_ADDRESS = 104; //解析地址智能录单
    public static final int TRY_COUPONS = 40; //选择优惠券
    public static final int CAR_ORDER_PAY_SUCCESS = 76;//货车下单成功
    public static final int GET_ORDER_DETAIL = 86;//订单详情
    public static final int GET_ORDER_LIST_CHILD = 160;//订单列表子类型
    public static final int MAIN_TO_MAILING_ADDRESS_DEPARTURE = 13; //快件跳转地址搜索 始发
    public static final int GET_ORDER_CHILD = 94;//订单列表子类型，pushTo，商城，团，
    public static final int GET_ORDER_STATUS = 75;//订单支付成功确认
    public static final int MAIN_TO_MAILING_ADDRESS_DESTINATION = 14; //快件跳转地址搜索 目的
    public static final int TRIP_ACTIVITY = 93;//行程活动
    public static final int WECHATPAY = 12; //微信支付
    public static final int MAILING_INFORMATION_ADDRESS = 20; //邮寄信息跳转地址搜索
    public static final int UPDATE_SHOPID = 139; //更新店铺id
    public static final int GET_BUSINESSWITH_ELM = 140;
    public static final int GET_BUSINESSWITH_EB = 146;
    public static final int GET_BUSINESSWITH_MT = 146;
    public static final int DEL_ADDRESS= 151;
    public static final int EXPRESS_BIND= 149; //地址收寄件跳转手机界面
    public static final int MEITUAN_BIND= 150; //美团绑定
    public static final int BIND_BAIDU= 136; //百度用户绑定接口
    public static final int UPDATE_BAIDU = 135;
    public static final int MEITUAN_BUSINESS = 123; //只用来上传base64图片
    public static final int HELP_BINDPRINTER= 149; //打印机帮助界面
    public static final int USERSHOP= 148; //用户绑定店铺
    public static final int RECORGNIZE= 150; //微信登录获取ESB
    public static final int RECEIVER_INFORMATION_CONTACTS = 21; //邮寄信息联系人
    public static final int SENDER_INFORMATION_CONTACTS = 19; //邮寄信息联系人
    public static final int RECEIVER_INFORMATION_ADDRESS = 178; //收件址跳转自建
    public static final int SENDER_USER_USUALLY_BOOK = 179; //发件通讯录
    public static final int UNBINDSS = 163; //解绑
    public static final int ACCOUNTBIND = 168; //账号绑定
    public static final int BIND_HELP = 138; //修改绑定单号帮助
    public static final int UNIONLIST = 161;
    public static final int UNIONSTATE= 162; //账号绑定状态
    public static final int CHANGE_ACCOUNT= 167; //账号切换
    public static final int VIP_LIST= 169; //会员列表

    /**
     * PRINTER_LIST through PRINT_AGAIN take the consecutive values 141 to 145, in declaration
     * order.
     */
    public static final int PRINTER_LIST= 141; //用户绑定打印机list
    public static final int PRINTER_DEL= 142; //删除打印机
    public static final int PRINTER_AU= 143; //打印机授权
    public static final int PRINT_LOOK= 144; //查看打印订单
    public static final int PRINT_AGAIN= 145; //重新打印订单
    public static final int SEARCHSHOP= 153; //搜索商铺


    /**
     * TRIP_INPUT, TRIP_OUT and TRIP_PROCESSING take the consecutive values 108 to 110.
     */
    public static final int TRIP_INPUT = 108; //收件录单
    public static final int TRIP_OUT = 109; //去始发地
    public static final int TRIP_PROCESSING = 110; //行程中
    public static final int GET_BUSINESS = 109;//获取商圈信息
    public static final int GET_BUSINESS_STATUS = 111;//判断是否在配送范围
    public static final int SHOCK = 112; //震动
    public static final int REFRESH_TOKEN = 114; // 刷新token
}
