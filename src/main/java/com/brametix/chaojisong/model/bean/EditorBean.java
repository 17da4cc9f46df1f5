/*
 * Declares nothing, so an instance carries no data.
 */
package com.brametix.chaojisong.model.bean;

public class EditorBean {

}
