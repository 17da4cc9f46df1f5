/*
 * Generic envelope of a code, a message and a payload of type T, all public fields.
 */
package com.brametix.chaojisong.model.bean;

public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
