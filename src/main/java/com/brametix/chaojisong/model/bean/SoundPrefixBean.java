/*
 * Public id, name and path of one prefix sound; getName reads the public name field.
 */
package com.brametix.chaojisong.model.bean;

public class SoundPrefixBean {
    public int id;
    public String name;
    public String path;

    public String getName() {
        return name;
    }
}
