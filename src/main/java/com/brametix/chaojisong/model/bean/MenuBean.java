/*
 * Builds fixed menu lists for several screens, and carries one entry's title, icon resource,
 * status, id and url. Each static factory returns a new ArrayList, so callers may change entries
 * or the list without affecting later calls. The two constructors cover two kinds of entry: local
 * ones with a drawable and no id or url, and ones built from an id and a url with no image.
 */
package com.brametix.chaojisong.model.bean;

import com.brametix.R;

import java.util.ArrayList;
import java.util.List;

/** One entry of a menu grid: title, icon, a status flag (1 = marked/selected), an id and a url. */
public class MenuBean {
    /**
     * Defaults to 0, and every factory passes 0; callers flip it through setStatus.
     */
    private int status;
    private String title;
    /**
     * An int drawable resource id. Factories pass 0 where no drawable is given, and setImage can
     * replace it later.
     */
    private int image;
    private String id;
    private String url;

    /**
     * Leaves id and url null; every factory below uses this form.
     */
    public MenuBean(String title, int image, int status) {
        this.title = title;
        this.image = image;
        this.status = status;
    }

    /**
     * Leaves image at 0 and takes id and url from the caller.
     */
    public MenuBean(String title, String id, int status, String url) {
        this.title = title;
        this.id = id;
        this.status = status;
        this.url = url;
    }

    /** The user screen's shop menu; UserActivity opens entries by position: shops, takeout platforms, account binding, printers. */
    public static List<MenuBean> getShopManagerMenu() {
        List<MenuBean> list = new ArrayList<>();
        list.add(new MenuBean("门店管理", 0, 0));
        list.add(new MenuBean("外卖平台", 0, 0));
        list.add(new MenuBean("账号绑定", 0, 0));
        list.add(new MenuBean("打印机", 0, 0));
        return list;
    }

    /** Delivery settings by position: distribution mode, status sync, display settings, used addresses. */
    public static List<MenuBean> getExpressMenus() {
        List<MenuBean> list = new ArrayList<>();
        // Only the first two express entries carry drawables; the last two pass 0 for the image.
        list.add(new MenuBean("配送方式", R.drawable.express_mode, 0));
        list.add(new MenuBean("状态同步", R.drawable.sttus_async, 0));
        list.add(new MenuBean("显示设置", 0, 0));
        list.add(new MenuBean("常用地址", 0, 0));
        return list;
    }

    /** Statistics by position: StatisticsActivity types 2, 1, 0. */
    public static List<MenuBean> getTjMenus() {
        List<MenuBean> list = new ArrayList<>();
        list.add(new MenuBean("营业统计", 0, 0));
        list.add(new MenuBean("门店统计", 0, 0));
        list.add(new MenuBean("配送统计", 0, 0));
        return list;
    }

    /** Every entry opens the express order list. */
    public static List<MenuBean> getOrderMenus() {
        List<MenuBean> list = new ArrayList<>();
        list.add(new MenuBean("快递订单", 0, 0));
        return list;
    }

    /** Same order as PrinterAUActivity's brandNames. */
    public static List<MenuBean> getPrinterBrandList() {
        List<MenuBean> list = new ArrayList<>();
        list.add(new MenuBean("易联云打印机", R.drawable.pic_printer_yly, 0));
        list.add(new MenuBean("飞鹅打印机", R.drawable.pic_printer_fe, 0));
        // The \n splits the title onto two lines wherever it is drawn as text, as in the next
        // entry.
        list.add(new MenuBean("中午云\n外卖打印机", R.drawable.pic_printer_zwy, 0));
        list.add(new MenuBean("365小票无线\n订单打印机", R.drawable.pic_printer_365, 0));
        return list;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * These setters let a caller change status, image and id after construction, for example to
     * mark one entry of a built list; title and url stay fixed.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setId(String id) {
        this.id = id;
    }
}
