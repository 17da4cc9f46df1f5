/*
 * Fifteen order actions, each paired with the text its button shows, which getName returns.
 * Because clicks are matched by text, changing a label also changes which button text selects the
 * action.
 */
package unnamed;

/**
 * The actions offered on an order row; each name is the label of its button, and a click is
 * dispatched by comparing the button's text with these names.
 */
public enum OrderType {
    AGAIN_ORDER("再来一单"), ADD_TIPS("加小费"), CANCEL_ORDER("取消订单"), CONTACT_CUSTOMER("联系顾客"),
    CONTACT_RIDE("联系骑手"), ADD_RIDE("加派运力"), FOOD_ORDER("出餐完成"), CONTINUE_PAY("继续支付"),
    SUBMIT_ORDER("发起配送"), BACK_ORDER("退款处理"), PREVIEW_ORDER("预览"), QUICK_REPLY("快捷回复"),
    REPRINT_ORDER("重新打印"), SHOP_AUTO_SEND("自动发单"), MEAL_EX_REPORT("出餐异常上报");

    private final String name;

    OrderType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
