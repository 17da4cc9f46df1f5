/*
 * Holds display strings for one selectable option, namely type, bind, bonus, distance, premium,
 * price, freight and image, plus a float total price.
 */
package com.brametix.chaojisong.model.bean;

public class SelectedListBean {
    private String type;
    private String bind;
    private String bonus;
    private String distance;
    private String premium;
    private String price;
    private String freight;
    private String img;
    /**
     * Separate from the string price; nothing here keeps the two in step, so whoever sets one must
     * set the other. A float keeps only about seven significant digits.
     */
    private float totalPrice;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
}
