/*
 * Holds a type, a data string and an audio_url, all read-only, with a readable toString.
 */
package com.brametix.chaojisong.model.bean;

public class SocketBean {
    private String type;
    private String data;
    private String audio_url;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getAudio_url() {
        return audio_url;
    }

    @Override
    public String toString() {
        // Plain concatenation, so an unset field prints as null, as in SocketBean{type=null,
        // data=null, audio_url=null}.
        return "SocketBean{type=" + type + ", data=" + data + ", audio_url=" + audio_url + "}";
    }
}
