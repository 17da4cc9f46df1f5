/*
 * An empty outer class whose nested type holds a public name and time string.
 */
package com.brametix.chaojisong.model.bean;

public class MessageListBean {

    public static class MessagedataBean {
        public String name;
        public String time;

    }

}
