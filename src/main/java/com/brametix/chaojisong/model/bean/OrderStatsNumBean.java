/*
 * Read-only counters, one int per order state or event: new, not prepared, waiting, picked up, in
 * delivery, delivery and user cancels, finished, unusual, awaiting payment, reminders and refunds.
 * Each getter returns its field as stored, so a count absent from the source stays 0.
 */
package com.brametix.chaojisong.model.bean;

public class OrderStatsNumBean {
    /**
     * A count, not a list of items, and 0 by default like the rest.
     */
    private int news;
    private int not_preparation;
    private int wait;
    private int pickup;
    private int delivery;
    private int delivery_cancel;
    private int user_cancel;
    private int finish;
    private int unusual;
    private int wait_pay;
    private int reminder_count;
    private int refund_count;

    public int getNews() {
        return news;
    }

    public int getNot_preparation() {
        return not_preparation;
    }

    public int getWait() {
        return wait;
    }

    public int getPickup() {
        return pickup;
    }

    public int getDelivery() {
        return delivery;
    }

    public int getDelivery_cancel() {
        return delivery_cancel;
    }

    public int getUser_cancel() {
        return user_cancel;
    }

    public int getFinish() {
        return finish;
    }

    public int getUnusual() {
        return unusual;
    }

    public int getWait_pay() {
        return wait_pay;
    }

    public int getReminder_count() {
        return reminder_count;
    }

    public int getRefund_count() {
        return refund_count;
    }
}
