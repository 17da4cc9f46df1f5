/*
 * Gson maps a tracking reply onto this class: each SerializedName gives the JSON key read into its
 * field, and traces is read under its own field name. Step maps each trace entry's station text,
 * action and time. All values are kept as strings and are exposed only through getters.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An express order's tracking: the carrier, its waybill number and the steps recorded so far,
 * newest first.
 */
public class ExpressProgress {
    @SerializedName("logistic_code")
    private String logisticCode;
    @SerializedName("exp_img")
    private String logo;
    @SerializedName("exp_name")
    private String name;
    @SerializedName("exp_phone")
    private String tel;
    /**
     * Read from the JSON key "traces" because it has no SerializedName; it stays null when the key
     * is absent.
     */
    private List<Step> traces;

    public String getLogisticCode() {
        return logisticCode;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public List<Step> getTraces() {
        return traces;
    }

    public static class Step {
        @SerializedName("AcceptStation")
        private String description;
        @SerializedName("Action")
        private String status;
        @SerializedName("AcceptTime")
        private String time;

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
