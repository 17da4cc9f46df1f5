/*
 * Holds application-wide constants: String values (names, paths, digit strings and display text),
 * int and long codes, and a few float values, all static and read through the class name. Nearly
 * all members are final; floatFifteen, floatSeventeen and cachedValue are not, so any code can
 * reassign them and every reader then sees the change. Several int constants share a value with
 * another constant. No member depends on another, so reading them needs no particular order.
 */
package unnamed;

/**
 * Fields here that are final, of primitive or String type and set from a literal are compile-time
 * constants: javac copies their values into every class that reads them. After changing one,
 * recompile every class that uses it, or that class keeps the old value.
 */
public class AppConstants {
    public static final String encodedKey = "YOUR_SECRET_KEY";
    public static final String voiceAll = "VOICE_ALL";
    public static final String takeType = "take_type";
    public static final String voiceConfirmOrder = "VOICE_CONFIRMORDER";
    /**
     * String.equals is case-sensitive, so this value matches only text with exactly the same
     * mixed-case ending, not an all-capitals form.
     */
    public static final String voiceExpressOrder = "VOICE_EXPRESSORDEr";
    public static final String voiceCancelOrder = "VOICE_CANCELORDER";
    public static final String voiceAcceptOrder = "VOICE_ACEPTORDER";

    public static final String appIdNumber = "YOUR_APP_ID";
    /**
     * The version is a String, so comparing versions as text goes character by character:
     * "3.11".compareTo("3.9") is negative because '1' sorts before '9', which puts 3.11 before
     * 3.9.
     */
    public static final String appVersion = "3.11";

    public static final String superSend = "superSend";
    public static final String platformName = "android";

    /**
     * Not final, so any code can reassign it at runtime and every later reader sees the new value.
     * Because it is not a compile-time constant, each read fetches the current field value instead
     * of an inlined copy. The int literal 15 is widened to 15.0f.
     */
    public static float floatFifteen = 15;
    /**
     * Mutable like floatFifteen above: the value 17.0f holds only until some code assigns a new
     * one.
     */
    public static float floatSeventeen = 17;

    public static final String loginTime = "loginTime";

    public static final String userCityList = "userCityList";

    /**
     * These digits are Strings, not ints: compare them with equals. For example
     * valueOne.equals("1") is true, while Integer.valueOf(1).equals(valueOne) is false.
     */
    public static final String valueZero = "0";
    public static final String valueOne = "1";
    public static final String valueTwo = "2";

    public static final String locationPermissionsSetting = "location_permissions_setting";

    public static final String settingNoticeOffOn = "setting_notice_off_on";
    public static final String locationPermissionsOn = "location_permissions_on";
    public static final String locationPermissionsNum = "location_permissions_num";
    public static final String cameraPermissionsNum = "camera_permissions_num";
    public static final String cameraPermissionsNo = "camera_permissions_no";
    public static final String storePermissionsNo = "store_permissions_no";
    public static final String contactPermissionsNo = "contact_permissions_no";
    public static final String storePermissionsNum = "store_permissions_num";
    public static final String contactPermissionsNum = "contact_permissions_num";

    public static final String settingOrderListOffOn = "setting_order_list_off_on";
    /**
     * The value mixes capital and lower-case letters, and String comparison is case-sensitive, so
     * only an exact-case match finds it.
     */
    public static final String settingPersonalizeListOffOn = "setting_Personalize_list_off_on";


    public static final String userLoginDataKey = "user_user_login_data";
    public static final String loginToken = "login_token";

    public static final String userKey = "user_user_key";
    public static final String userApiToken = "user_apitoken";
    public static final String apiToken = "apitoken";
    public static final String initAppConfig = "init_app_config";
    public static final String agentReg = "agent_reg";

    public static final String isSplash = "is_splash";

    public static final String firstLoginState = "user_first_into_login_state";

    public static final String recharge = "recharge";
    public static final String bill = "bill";

    /**
     * This text is the leading part of generalH5IndexPath. Both end in '/', so joining either with
     * a segment that starts with '/' yields a doubled slash.
     */
    public static final String generalH5Path = "general_h5/";
    /**
     * Everything after '#' is a URL fragment. HTTP requests do not send it, so only the page
     * loaded in the client sees the route that follows it.
     */
    public static final String generalH5IndexPath = "general_h5/#/pages/index/index/";

    public static final String merchantBindTypeKey = "KEY_MERCHANT_BIND_TYPE";
    public static final String phoneTel = "phone_tel";
    public static final String passwordTel = "password_tel";
    /**
     * A relative path with no leading or trailing slash. The base it is joined to must supply the
     * separator.
     */
    public static final String bindInfoPagePath = "index/html/bindinfo";
    public static final String shopAuthInfo = "shopauthinfo";

    /**
     * Like the other article paths, this is relative, "article/id/" followed by a number. A base
     * such as generalH5Path that ends in '/' joins it without a doubled slash.
     */
    public static final String articlePath129 = "article/id/129";

    public static final String articleId202 = "article/id/202";

    public static final String articleId192 = "article/id/192";

    public static final String itemTypeData = "itemTypeData";

    public static final String outData = "out_data";
    public static final String outAddress = "out_address";
    public static final String backReceiverAddressData = "back_receiver_address_data";
    public static final String backSenderAddressData = "back_sender_address_data";

    public static final String copyClipboardAddress = "copy_clipboard_address";
    public static final String mainToCoupon = "mainToCoupon";
    public static final String lng = "lng";
    public static final String lat = "lat";
    public static final String address = "address";
    public static final String departureAddress = "departureAddress";
    public static final String destinationAddress = "destinationAddress";
    public static final String mainSendMailType = "mainSendMailType";
    /**
     * The stored text is the field name plus one extra trailing letter. Lookups must use this
     * constant, because a literal typed from the field name does not equal it.
     */
    public static final String mainAppointment = "mainAppointmentf";
    public static final String mainDistance = "mainDistance";
    public static final String mainPriceData = "mainPriceData";
    public static final String mainWeight = "mainWeight";
    public static final String userBalance = "userBalance";

    /**
     * A negative int. Any comparison that treats only positive values as codes will not catch it.
     */
    public static final int codeMinus100 = -100;
    public static final int code1 = 1;

    /**
     * The stored text differs from the field name in this group of constants, so matching must go
     * through the constant, not a string written from the name.
     */
    public static final String contactInfoDataKey = "mailinginformtionContactData";
    public static final String addressDataKey = "mailinginformtionAddressData";
    public static final String addressTopBackKey = "mailinginformtionAddressDataTopBack";
    public static final String addressFloorData = "mailinginformtionAddressFloorData";
    public static final String mailingAddressData = "mailingAddressData";
    public static final String mailingAddressHistory = "mailingAddressHistoryAddress";
    public static final String senderAddressDoor = "sender_address_door";
    public static final String addressTopBackClearKey = "mailinginformtionAddressDataTopBackClear";
    public static final String selectContact = "selectContact";
    public static final String departureContactData = "departureContactData";
    public static final String destinationContactData = "destinationContactData";


    public static final String articleId128 = "article/id/128";
    public static final String articleId143 = "article/id/143";
    public static final String articleId199 = "article/id/199";
    /**
     * Each of these ints equals the number in its name. Being compile-time constants, they can
     * serve as case labels in a switch on an int.
     */
    public static final int code11 = 11;
    public static final int code12 = 12;
    public static final int code13 = 13;
    public static final int code14 = 14;
    public static final int code15 = 15;
    public static final int code16 = 16;
    public static final int code17 = 17;
    public static final int code18 = 18;
    public static final int code19 = 19;
    public static final int code20 = 20;
    public static final int code21 = 21;
    public static final int code22 = 22;
    public static final int code23 = 23;
    public static final int code24 = 24;
    public static final int code25 = 25;
    public static final int code26 = 26;
    public static final int code27 = 27;
    public static final int code28 = 28;
    public static final int code29 = 29;
    public static final int code30 = 30;
    public static final int code31 = 31;
    public static final int code32 = 32;
    public static final int code33 = 33;
    public static final int code34 = 34;
    public static final int code35 = 35;
    public static final int code37 = 37;
    public static final int code38 = 38;
    public static final int code39 = 39;
    public static final int code40 = 40;
    public static final int code41 = 41;
    public static final int code42 = 42;
    public static final int code43 = 43;
    public static final int code44 = 44;
    public static final int code45 = 45;
    public static final int code46 = 46;
    public static final int code47 = 47;
    public static final int code48 = 48;
    public static final int code49 = 49;
    public static final int code50 = 50;
    public static final int code51 = 51;
    public static final int code52 = 52;
    public static final int code53 = 53;
    /**
     * Same value as code53. A switch cannot use both as case labels, since javac rejects duplicate
     * case values, and a received 53 cannot tell which of the two was meant.
     */
    public static final int code53b = 53;
    public static final int code54 = 54;
    public static final int code55 = 55;
    public static final int code56 = 56;
    public static final int code57 = 57;
    public static final int code58 = 58;
    public static final int code59 = 59;
    public static final int code60 = 60;
    public static final int code61 = 61;
    public static final int code62 = 62;
    public static final int code65 = 65;
    public static final int code66 = 66;
    public static final int code67 = 67;
    public static final int code68 = 68;
    public static final int code69 = 69;
    public static final int code70 = 70;
    public static final int code71 = 71;
    public static final int code72 = 72;
    public static final int code73 = 73;
    public static final int code74 = 74;
    public static final int code75 = 75;
    public static final int code76 = 76;
    public static final int code77 = 77;
    public static final int code78 = 78;
    public static final int code79 = 79;
    public static final int code80 = 80;
    public static final int code81 = 81;
    public static final int code82 = 82;
    public static final int code83 = 83;
    public static final int code84 = 84;
    public static final int code85 = 85;
    public static final int code86 = 86;
    public static final int code87 = 87;
    public static final int code88 = 88;
    public static final int code89 = 89;
    public static final int code90 = 90;
    public static final int code91 = 91;
    public static final int code92 = 92;
    public static final int code93 = 93;
    public static final int code94 = 94;
    public static final int code95 = 95;
    public static final int code96 = 96;
    public static final int code97 = 97;
    public static final int code98 = 98;
    public static final int code99 = 99;
    public static final int code100 = 100;
    public static final int code101 = 101;
    public static final int code102 = 102;
    public static final int code103 = 103;
    public static final int code104 = 104;
    public static final int code105 = 105;
    public static final int code106 = 106;
    public static final int code107 = 107;
    public static final int code108 = 108;
    public static final int code109 = 109;
    /**
     * Equal to code109, so it shares code109's switch-label limit and cannot be told apart from it
     * by value.
     */
    public static final int code109b = 109;
    public static final int code110 = 110;
    public static final int code111 = 111;
    public static final int code112 = 112;
    public static final int code113 = 113;
    public static final int code114 = 114;
    public static final int code115 = 115;
    public static final int code116 = 116;
    public static final int code117 = 117;
    public static final int code118 = 118;
    public static final int code119 = 119;
    public static final int code120 = 120;
    public static final int code121 = 121;
    public static final int code122 = 122;
    public static final int code123 = 123;
    public static final int code124 = 124;
    public static final int code125 = 125;
    public static final int code126 = 126;
    public static final int code127 = 127;
    public static final int code128 = 128;
    public static final int code129 = 129;
    public static final int code130 = 130;
    public static final int code131 = 131;
    public static final int code132 = 132;
    public static final int code133 = 133;
    public static final int code134 = 134;
    public static final int code135 = 135;
    public static final int code136 = 136;
    public static final int code137 = 137;
    public static final int code138 = 138;
    public static final int code139 = 139;
    public static final int code140 = 140;
    public static final int code141 = 141;
    public static final int code142 = 142;
    public static final int code143 = 143;
    public static final int code144 = 144;
    public static final int code145 = 145;
    public static final int code146 = 146;
    /**
     * Equal to code146, so the two cannot both label cases in one switch.
     */
    public static final int code146b = 146;
    public static final int code147 = 147;
    public static final int code148 = 148;
    /**
     * Equal to code148, with the same switch-label limit.
     */
    public static final int code148b = 148;
    public static final int code149 = 149;
    /**
     * Equal to code149, with the same switch-label limit.
     */
    public static final int code149b = 149;
    public static final int code150 = 150;
    /**
     * Equal to code150, with the same switch-label limit.
     */
    public static final int code150b = 150;
    public static final int code151 = 151;
    public static final int code152 = 152;
    public static final int code153 = 153;
    public static final int code154 = 154;
    public static final int code155 = 155;
    public static final int code156 = 156;
    public static final int code157 = 157;
    public static final int code158 = 158;
    public static final int code159 = 159;
    public static final int code160 = 160;
    public static final int code161 = 161;
    public static final int code162 = 162;
    public static final int code163 = 163;
    public static final int code164 = 164;
    public static final int code165 = 165;
    public static final int code166 = 166;
    public static final int code167 = 167;
    public static final int code168 = 168;
    public static final int code169 = 169;
    public static final int code170 = 170;
    public static final int code171 = 171;
    public static final int code172 = 172;
    public static final int code173 = 173;
    public static final int code174 = 174;
    public static final int code175 = 175;
    public static final int code176 = 176;
    public static final int code178 = 178;
    public static final int code179 = 179;
    public static final int code180 = 180;
    public static final int code181 = 181;
    public static final int code182 = 182;
    public static final int code183 = 183;
    public static final int code184 = 184;
    public static final int code185 = 185;
    public static final int code186 = 186;
    public static final int code187 = 187;
    public static final int code188 = 188;
    public static final int code189 = 189;
    public static final int code190 = 190;
    public static final int code191 = 191;
    public static final int code192 = 192;
    /**
     * Equal to code192. A value of 192 matches both constants.
     */
    public static final int code192b = 192;

    public static final String idHash728 = "YOUR_APP_KEY_1";

    public static final String articleId123 = "article/id/123";
    public static final String articleId2 = "article/id/2";

    public static final String user = "user";
    /**
     * A non-ASCII literal. The source must be compiled with the encoding it was saved in (UTF-8,
     * set with javac -encoding), or this text is garbled in the class file.
     */
    public static final String noSurchargeText = "不加价";
    /**
     * Kept as a six-character String so the leading zeros stay. Integer.parseInt on it gives 0,
     * and converting that back to text yields "0", not the original.
     */
    public static final String zeroSixCode = "000000";

    public static final String customerServiceChannelId = "YOUR_CUSTOMER_SERVICE_ID";
    public static final String customerServiceAppKey = "YOUR_CUSTOMER_SERVICE_APP_KEY";
    public static final String targetId = "targetId";
    public static final String channelId = "YOUR_CHANNEL_ID";

    public static final String receiverCoordinate = "receiver_coordinate";
    public static final String idHashE088 = "YOUR_APP_KEY_2";
    public static final String notificationContent = "notification_content";
    public static final String messageDataOne = "message_data_one";
    public static final String convTitle = "conv_title";
    public static final String messageDataTwo = "message_data_two";
    public static final String idHash5bdb = "YOUR_APP_KEY_3";
    public static final String notificationTitle = "notification_title";
    public static final String notificationOrderChild = "notification_order_child";

    public static final String defaultDiscount = "default_discount";

    public static final String province = "province";
    public static final String city = "city";
    public static final String adcode = "adcode";
    public static final String dist = "dist";

    public static final String uid = "uid";
    public static final String bidKey = "bid";

    public static final String type = "type";

    /**
     * A full https address with scheme and host, unlike the relative article paths, so it must not
     * be prefixed with a base path.
     */
    public static final String agreementUrl = "https://i.waimai.meituan.com/node/account/agreement";

    public static final String articleId130 = "article/id/130";

    public static final String startTripIn = "start_trip_in";
    public static final String endTripOut = "end_trip_out";

    public static final String index = "index";
    public static final String isCitys = "iscitys";


    public static final String from = "from";

    public static final String item = "item";
    public static final String price = "price";
    public static final String weight = "weight";
    public static final String shopId = "shop_id";
    public static final String qcrAddress = "qcr_address";
    public static final String qcrDistrict = "qcr_dist";
    public static final String qcrAdcode = "qcr_adcode";
    public static final String daySn = "day_sn";
    public static final String isSendNow = "is_send_now";
    public static final String appointTime = "appoint_time";
    public static final String senderMobile = "sender_mobile";
    public static final String remark = "remark";

    public static final String datakey = "data";

    public static final String shopAutoRiderSend = "shop_auto_rider_send";

    public static final String discount = "discount";

    public static final String bonus = "bonus";
    public static final String offerPrice = "offerPrice";
    public static final String articleId127 = "article/id/127";
    public static final String articleId4 = "article/id/4";
    public static final String articleId145 = "article/id/145";
    public static final String articleId142 = "article/id/142";
    public static final String articleId141 = "article/id/141";
    public static final String articleId135 = "article/id/135";
    public static final String priceDetail = "pricedetail";
    public static final String orderData = "orderData";
    public static final String inputData = "input_data";
    public static final String orderId = "order_id";
    public static final String orderNo = "orderNo";
    public static final String submitOrderType = "submit_order_type";
    public static final String senderName = "sender_name";
    public static final String senderAddress = "sender_address";
    public static final String senderCoordinate = "sender_coordinate";
    public static final String receiverName = "receiver_name";
    public static final String receiverMobile = "receiver_mobile";
    public static final String receiverAddress = "receiver_address";
    public static final String receiverProvince = "rprovince";
    public static final String receiverCity = "rcity";
    public static final String receiverDistrict = "rdist";
    public static final String receiverAdcode = "radcode";
    public static final String receiverAddressDoor = "receiver_address_door";
    public static final String carType = "car_type";
    public static final String inputAddress = "input_address";
    /**
     * This value is the leading part of carOrderConfirmInputAddress. A startsWith check on it also
     * matches that longer value, so exact matching needs equals.
     */
    public static final String carOrderConfirmInput = "car_order_confirm_inpu";
    public static final String carOrderConfirmInputAddress = "car_order_confirm_inpu_address";
    /**
     * Like the pair above, this value is a prefix of carOrderConfirmOutAddress, so only equals
     * separates the two.
     */
    public static final String carOrderConfirmOut = "car_order_confirm_out";
    public static final String carOrderConfirmOutAddress = "car_order_confirm_out_address";
    public static final String carOrderItemString = "car_order_item_string";
    public static final String carOrderWeightString = "car_order_weight_string";
    public static final String selectCity = "select_city";
    public static final String endTime = "end_time";
    public static final String raiseFee = "raiseFee";
    public static final String tripBean = "tripbean";
    public static final String senderReceiverAddressData = "sender_receiver_address_data";
    public static final String orderType = "order_type";
    public static final String premium_union = "premium_union";
    public static final String priceData = "priceData";
    public static final String isMeituan = "isMT";
    public static final String actualPrice = "actualPrice";
    public static final String position = "position";
    public static final String addPrice = "addPrice";
    /**
     * Same text as platformName. Compile-time String constants are interned, so the two fields
     * even refer to the same String object.
     */
    public static final String platformAndroid = "android";
    public static final String couponData = "couponData";
    public static final String walletToCoupon = "walletToCoupon";
    public static final String messageUrl = "message_url";
    public static final String messageTitle = "message_title";
    public static final String dataType = "dataType";
    public static final String shopStopStatus = "shop_stop_status";
    public static final String intentData = "intentData";
    public static final String helpOrderNearbyString = "help_order_nearby_string";
    public static final String helpOrderRemarkString = "help_order_remark_string";

    public static final String userExpTime = "user_exp_time";
    public static final String helpOrderPredictPriceString = "help_order_predict_price_string";
    public static final String businessId = "bussiness_id";
    public static final String isBusinessType = "is_business_type";
    public static final String intentType = "intentType";
    public static final String showNavRightButton = "is_show_nav_right_btn";
    public static final String selectCityLat = "select_city_lat";
    public static final String selectCityLng = "select_city_lng";
    /**
     * Private: only code inside this class can read it.
     */
    private static final String kssLocation = "kss_location";

    public static final String isSelector = "isSelector";
    public static final int code401 = 401;
    public static final int code402 = 402;
    /**
     * The L suffix makes this a long. Arithmetic that mixes it with int values is carried out in
     * long, so results are not cut to 32 bits.
     */
    public static final long longCode20000 = 20000L;
    /**
     * An absolute https address whose query string starts at '?'. Extra parameters must be joined
     * with '&', not a second '?'.
     */
    public static final String shopUnbindPageUrl = "https://be.ele.me/crm?qt=apishopunbindpage";

    public static final int code200 = 200;
    public static final int code2000 = 2000;
    public static final int code2001 = 2001;
    public static final int code2002 = 2002;
    /**
     * Equal to code2001. A switch cannot label cases with both, and 2001 matches either.
     */
    public static final int code2001b = 2001;
    public static final int code1000 = 1000;
    /**
     * Equal to code20 despite its different name, so any check against one also matches the other.
     */
    public static final int code20b = 20;
    public static final int code980 = 980;
    public static final int code1333 = 1333;

    public static final int code40000 = 40000;
    public static final int code40001 = 40001;
    public static final int code40002 = 40002;
    public static final int code40005 = 40005;

    public static final String couponId = "coupon_id";

    public static final String wxpay = "wxpay";

    public static final String alipay = "alipay";

    public static final String contactsPhoneList = "contacts_phone_list";
    public static final String contactsData = "contactsData";
    /**
     * Non-ASCII display text. Like noSurchargeText, it depends on compiling with the file's real
     * encoding.
     */
    public static final String expiredText = "已过期";
    public static final String pendingPaymentText = "待支付";
    public static final String unusedText = "未使用";

    /**
     * Dotted text compared as an exact, case-sensitive string. Code on both sides must use this
     * constant or identical text.
     */
    public static final String refreshOrderListAction = "com.brametix.broadcast.refresh_orderList";
    public static final String socketContentAction = "com.brametix.socket.content";

    public static final String orderTrackBean = "order_track_bean";
    public static final String fromType = "from_type";

    public static final String distance = "distance";
    public static final String saveWelcomeMessage = "saveWelcomeMessage";

    /**
     * Set once, when the class is initialized, from AppConfig.DEBUG.
     */
    public static final boolean debug = AppConfig.DEBUG;
    /**
     * Not final and starts as the empty string. Any code can replace it, and all readers share the
     * one field. It is not volatile, so a write made on one thread is visible on another only
     * through some other synchronization.
     */
    public static String cachedValue = "";

    /** Map zoom used when no zoom level was kept. */
    public static final float defaultMapZoom = 15f;
}
