/*
 * Price parts: price and tip as floats, and discount, freight, premium and service charge as text.
 * Only tip can be changed.
 */
package com.brametix.chaojisong.model.bean;

public class HelpBuyBean {
    private float price;
    private float tip;
    private String discount;
    private String freight;
    private String premium;
    private String service_charge;

    public float getPrice() {
        return price;
    }

    public float getTip() {
        return tip;
    }

    public String getDiscount() {
        return discount;
    }

    public String getFreight() {
        return freight;
    }

    public String getPremium() {
        return premium;
    }

    public String getService_charge() {
        return service_charge;
    }

    /**
     * Setting the tip does not update price or any other field, so a caller must add up any total
     * itself.
     */
    public void setTip(float tip) {
        this.tip = tip;
    }

}
