/*
 * Gson model of a submit response: the outer class maps the JSON fields Data, Reason,
 * UniquerRequestNumber, ResultCode, Success and EBusinessID onto private fields, and ResponseItem
 * holds each entry of Data. Gson fills fields directly by reflection, so parsing works without the
 * getters and setters.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubmitResponse {

  /**
   * Stays null when the JSON has no Data field.
   */
  @SerializedName("Data")
  private List<ResponseItem> data;

  @SerializedName("Reason")
  private String reason;

  /**
   * The annotation string, not the Java field name, must match the JSON key exactly.
   */
  @SerializedName("UniquerRequestNumber")
  private String uniqueRequestNumber;

  @SerializedName("ResultCode")
  private String resultCode;

  /**
   * A primitive boolean, so an absent Success field reads as false.
   */
  @SerializedName("Success")
  private boolean success;

  @SerializedName("EBusinessID")
  private String businessId;

  public void setReason(String reason) {
    this.reason = reason;
  }

  public List<ResponseItem> getData() {
    return data;
  }

  public String getBusinessId() {
    return businessId;
  }

  public String getReason() {
    return reason;
  }

  public String getResultCode() {
    return resultCode;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getUniqueRequestNumber() {
    return uniqueRequestNumber;
  }

  public void setData(List<ResponseItem> data) {
    this.data = data;
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public void setUniqueRequestNumber(String uniqueRequestNumber) {
    this.uniqueRequestNumber = uniqueRequestNumber;
  }

  /**
   * Carries no SerializedName annotations, so Gson matches its JSON keys to the Java field names,
   * such as orderId, exactly.
   */
  public static class ResponseItem {
    private String name;

    private String description;
    private String code;
    private String status;

    private String time;

    private String orderId;

    /**
     * False when the JSON omits it; setChecked can change it after parsing.
     */
    private boolean checked;

    private String price;

    private String image;

    private String tags;

    /**
     * price, image and tags have getters but no setters, so they only get values from the parsed
     * JSON.
     */
    public String getPrice() {
      return price;
    }

    public String getImage() {
      return image;
    }

    public String getTags() {
      return tags;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public String getDescription() {
      return description;
    }

    public String getCode() {
      return code;
    }

    public String getTime() {
      return time;
    }

    public String getOrderId() {
      return orderId;
    }

    public String getStatus() {
      return status;
    }

    public boolean isChecked() {
      return checked;
    }

    public void setChecked(boolean checked) {
      this.checked = checked;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public void setTime(String time) {
      this.time = time;
    }

    public void setOrderId(String orderId) {
      this.orderId = orderId;
    }

    public void setStatus(String status) {
      this.status = status;
    }
  }
}
