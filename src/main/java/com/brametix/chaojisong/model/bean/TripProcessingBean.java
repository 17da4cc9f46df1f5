/*
 * Holds one list of untyped Objects, so callers must inspect or cast each element.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class TripProcessingBean {
    private List<Object> data;

    public List<Object> getData() {
        return data;
    }
}
