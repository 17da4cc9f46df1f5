/*
 * Serializable holder for an explain text and three lists of OrderMealTypeBean, reached only
 * through getters and setters.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;
import java.util.List;

public class MealReportTypeBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -8089135843528299773L;
    private String explain;

    /**
     * The getters return these lists themselves, so changes made by a caller alter the bean; a
     * list stays null if never set.
     */
    private List< OrderMealTypeBean > report_time;

    private List< OrderMealTypeBean > time;

    private List< OrderMealTypeBean > type;

    public String getExplain() {
        return explain;
    }

    public List< OrderMealTypeBean > getReport_time() {
        return report_time;
    }

    public List< OrderMealTypeBean > getTime() {
        return time;
    }

    public List< OrderMealTypeBean > getType() {
        return type;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setReport_time(List< OrderMealTypeBean > report_time) {
        this.report_time = report_time;
    }

    public void setTime(List< OrderMealTypeBean > time) {
        this.time = time;
    }

    public void setType(List< OrderMealTypeBean > type) {
        this.type = type;
    }
}
