/*
 * A Serializable class with only a fixed serialVersionUID of 1 and no data.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

}
