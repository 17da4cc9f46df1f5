/*
 * Plain holder of four private fields, type, name, trigger_select and add_select, with no methods.
 */
package com.brametix.chaojisong.ui.order.model;

public class PeisongTypeModel {

    private int type;
    private String name;
    private int trigger_select;
    private int add_select;
}
