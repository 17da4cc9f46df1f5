/*
 * A mutable item line of name, quantity and price, all strings, filled through setters after the
 * no-arg constructor.
 */
package com.brametix.chaojisong.model.bean;

public class OrderGoodBean {
    private String foodName;
    private String num;
    private String price;

    public OrderGoodBean() {
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    /**
     * num is a string, so a quantity is never parsed or range-checked here.
     */
    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

}
