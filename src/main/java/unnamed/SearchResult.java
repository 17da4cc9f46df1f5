package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged result holder with public mutable fields and no checks; total, pageSize, pageIndex and
 * pageCount are each set on their own.
 */
public class SearchResult {
    public int total;
    public int pageSize;//每页条数
    public int pageIndex;
    /**
     * Stored, not computed: nothing keeps it equal to total divided by pageSize rounded up (45
     * items at 20 per page need 3 pages), so whoever fills this object must set both.
     */
    public int pageCount;//总页数
    /**
     * Null until assigned; its size is not tied to pageSize or total.
     */
    public List<Item> items;

    /**
     * Plain data row: every field has a getter and a setter, and nothing is validated. Fields
     * never set read back as 0 for ints and null for strings and objects.
     */
    public static class Item {

        private int intValue7;
        private int intValue5;
        private int intValue6;
        private String stringValue1;
        private String stringValue2;
        private String stringValue3;
        private String stringValue4;
        private String stringValue5;
        private String stringValue6;
        private String stringValue7;
        private String stringValue8;
        private String stringValue9;
        private String stringValue10;
        private String stringValue11;
        private String stringValue12;
        private String stringValue13;
        private String stringValue14;
        private String stringValue15;
        private String stringValue16;
        private String stringValue17;
        private String stringValue18;
        private String stringValue19;
        private String stringValue20;
        private String stringValue21;
        private String stringValue22;
        private String stringValue23;
        private String stringValue24;
        private String stringValue25;
        private String stringValue26;
        private String stringValue27;
        private String stringValue28;
        private int intValue2;
        private int intValue9;
        private int intValue8;
        private String stringValue29;
        private int intValue4;
        private int intValue1;
        private Object objectValue2;
        private int intValue10;
        private String stringValue30;
        private int intValue3;
        private Object objectValue1;
        private String stringValue31;
        private String stringValue32;
        private String stringValue33;
        private String stringValue34;
        private String stringValue35;
        private String stringValue36;
        private String stringValue37;
        private String stringValue38;
        private String stringValue39;
        private String stringValue40;
        private String stringValue41;
        private String stringValue42;
        private String stringValue43;

        public int getIntValue1() {
            return intValue1;
        }

        public String getStringValue13() {
            return stringValue13;
        }

        public String getStringValue32() {
            return stringValue32;
        }

        public int getIntValue2() {
            return intValue2;
        }

        public String getStringValue35() {
            return stringValue35;
        }

        public String getStringValue37() {
            return stringValue37;
        }

        /**
         * Returns whatever the setter stored, with no cast or copy.
         */
        public Object getObjectValue1() {
            return objectValue1;
        }

        /**
         * Declared to return Object although the field is a String, as are getStringValue7 and
         * getStringValue4; callers must cast to use the result as a String.
         */
        public Object getStringValue11() {
            return stringValue11;
        }

        public int getIntValue3() {
            return intValue3;
        }

        public String getStringValue8() {
            return stringValue8;
        }

        public String getStringValue2() {
            return stringValue2;
        }

        public String getStringValue40() {
            return stringValue40;
        }

        public String getStringValue34() {
            return stringValue34;
        }

        public int getIntValue4() {
            return intValue4;
        }

        public Object getObjectValue2() {
            return objectValue2;
        }

        public String getStringValue6() {
            return stringValue6;
        }

        public int getIntValue5() {
            return intValue5;
        }

        public String getStringValue30() {
            return stringValue30;
        }

        public String getStringValue39() {
            return stringValue39;
        }

        public String getStringValue31() {
            return stringValue31;
        }

        public String getStringValue42() {
            return stringValue42;
        }

        public Object getStringValue7() {
            return stringValue7;
        }

        public String getStringValue5() {
            return stringValue5;
        }

        public String getStringValue3() {
            return stringValue3;
        }

        public String getStringValue1() {
            return stringValue1;
        }

        public String getStringValue9() {
            return stringValue9;
        }

        public int getIntValue7() {
            return intValue7;
        }

        public String getStringValue29() {
            return stringValue29;
        }

        public int getIntValue8() {
            return intValue8;
        }

        public Object getStringValue4() {
            return stringValue4;
        }

        public int getIntValue9() {
            return intValue9;
        }

        public String getStringValue33() {
            return stringValue33;
        }

        public String getStringValue25() {
            return stringValue25;
        }

        public String getStringValue23() {
            return stringValue23;
        }

        public String getStringValue27() {
            return stringValue27;
        }

        public String getStringValue28() {
            return stringValue28;
        }

        public String getStringValue26() {
            return stringValue26;
        }

        public String getStringValue17() {
            return stringValue17;
        }

        public String getStringValue21() {
            return stringValue21;
        }

        public String getStringValue22() {
            return stringValue22;
        }

        public String getStringValue24() {
            return stringValue24;
        }

        public String getStringValue36() {
            return stringValue36;
        }

        public String getStringValue19() {
            return stringValue19;
        }

        public String getStringValue18() {
            return stringValue18;
        }

        public String getStringValue43() {
            return stringValue43;
        }

        public String getStringValue20() {
            return stringValue20;
        }

        public String getStringValue16() {
            return stringValue16;
        }

        public String getStringValue15() {
            return stringValue15;
        }

        public String getStringValue10() {
            return stringValue10;
        }

        public String getStringValue14() {
            return stringValue14;
        }

        public int getIntValue10() {
            return intValue10;
        }

        public int getIntValue6() {
            return intValue6;
        }

        public String getStringValue38() {
            return stringValue38;
        }

        public String getStringValue41() {
            return stringValue41;
        }

        public String getStringValue12() {
            return stringValue12;
        }

        public void setStringValue13(String stringValue13) {
            this.stringValue13 = stringValue13;
        }

        public void setStringValue32(String stringValue32) {
            this.stringValue32 = stringValue32;
        }

        public void setIntValue2(int intValue2) {
            this.intValue2 = intValue2;
        }

        public void setObjectValue1(Object objectValue1) {
            this.objectValue1 = objectValue1;
        }

        public void setStringValue35(String stringValue35) {
            this.stringValue35 = stringValue35;
        }

        public void setStringValue37(String stringValue37) {
            this.stringValue37 = stringValue37;
        }

        public void setStringValue11(String stringValue11) {
            this.stringValue11 = stringValue11;
        }

        public void setStringValue21(String stringValue21) {
            this.stringValue21 = stringValue21;
        }

        public void setStringValue4(String stringValue4) {
            this.stringValue4 = stringValue4;
        }

        public void setIntValue7(int intValue7) {
            this.intValue7 = intValue7;
        }

        public void setIntValue8(int intValue8) {
            this.intValue8 = intValue8;
        }

        public void setStringValue29(String stringValue29) {
            this.stringValue29 = stringValue29;
        }

        public void setStringValue23(String stringValue23) {
            this.stringValue23 = stringValue23;
        }

        public void setIntValue9(int intValue9) {
            this.intValue9 = intValue9;
        }

        public void setStringValue27(String stringValue27) {
            this.stringValue27 = stringValue27;
        }

        public void setStringValue28(String stringValue28) {
            this.stringValue28 = stringValue28;
        }

        public void setStringValue25(String stringValue25) {
            this.stringValue25 = stringValue25;
        }

        public void setStringValue17(String stringValue17) {
            this.stringValue17 = stringValue17;
        }

        public void setStringValue22(String stringValue22) {
            this.stringValue22 = stringValue22;
        }

        public void setStringValue19(String stringValue19) {
            this.stringValue19 = stringValue19;
        }

        public void setStringValue43(String stringValue43) {
            this.stringValue43 = stringValue43;
        }

        public void setStringValue24(String stringValue24) {
            this.stringValue24 = stringValue24;
        }

        public void setStringValue18(String stringValue18) {
            this.stringValue18 = stringValue18;
        }

        public void setStringValue12(String stringValue12) {
            this.stringValue12 = stringValue12;
        }

        public void setStringValue16(String stringValue16) {
            this.stringValue16 = stringValue16;
        }

        public void setStringValue15(String stringValue15) {
            this.stringValue15 = stringValue15;
        }

        public void setStringValue10(String stringValue10) {
            this.stringValue10 = stringValue10;
        }

        public void setIntValue10(int intValue10) {
            this.intValue10 = intValue10;
        }

        public void setStringValue14(String stringValue14) {
            this.stringValue14 = stringValue14;
        }

        public void setIntValue6(int intValue6) {
            this.intValue6 = intValue6;
        }

        public void setStringValue26(String stringValue26) {
            this.stringValue26 = stringValue26;
        }

        public void setStringValue38(String stringValue38) {
            this.stringValue38 = stringValue38;
        }

        public void setStringValue41(String stringValue41) {
            this.stringValue41 = stringValue41;
        }

        public void setStringValue33(String stringValue33) {
            this.stringValue33 = stringValue33;
        }

        public void setStringValue36(String stringValue36) {
            this.stringValue36 = stringValue36;
        }

        public void setStringValue20(String stringValue20) {
            this.stringValue20 = stringValue20;
        }

        public void setStringValue1(String stringValue1) {
            this.stringValue1 = stringValue1;
        }

        public void setStringValue8(String stringValue8) {
            this.stringValue8 = stringValue8;
        }

        public void setStringValue2(String stringValue2) {
            this.stringValue2 = stringValue2;
        }

        public void setStringValue40(String stringValue40) {
            this.stringValue40 = stringValue40;
        }

        public void setIntValue4(int intValue4) {
            this.intValue4 = intValue4;
        }

        public void setStringValue30(String stringValue30) {
            this.stringValue30 = stringValue30;
        }

        public void setStringValue6(String stringValue6) {
            this.stringValue6 = stringValue6;
        }

        public void setStringValue34(String stringValue34) {
            this.stringValue34 = stringValue34;
        }

        public void setStringValue9(String stringValue9) {
            this.stringValue9 = stringValue9;
        }

        public void setStringValue3(String stringValue3) {
            this.stringValue3 = stringValue3;
        }

        public void setStringValue42(String stringValue42) {
            this.stringValue42 = stringValue42;
        }

        public void setStringValue5(String stringValue5) {
            this.stringValue5 = stringValue5;
        }

        public void setIntValue3(int intValue3) {
            this.intValue3 = intValue3;
        }

        public void setIntValue5(int intValue5) {
            this.intValue5 = intValue5;
        }

        public void setStringValue39(String stringValue39) {
            this.stringValue39 = stringValue39;
        }

        public void setStringValue7(String stringValue7) {
            this.stringValue7 = stringValue7;
        }

        public void setObjectValue2(Object objectValue2) {
            this.objectValue2 = objectValue2;
        }

        public void setStringValue31(String stringValue31) {
            this.stringValue31 = stringValue31;
        }

        public void setIntValue1(int intValue1) {
            this.intValue1 = intValue1;
        }

        // The rows of the express list (open/ev1/orderlist) and the order handed on to be placed again (event 57).
        @SerializedName("id")
        private int id;
        @SerializedName("order_no")
        private String orderNo;
        @SerializedName("exp_code")
        private String expCode;
        @SerializedName("name")
        private String name;
        @SerializedName("express_no")
        private String expressNo;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("from_city")
        private String fromCity;
        @SerializedName("from_name")
        private String fromName;
        @SerializedName("to_city")
        private String toCity;
        @SerializedName("to_name")
        private String toName;
        @SerializedName("status")
        private int status;
        @SerializedName("price")
        private String price;
        @SerializedName("book_time")
        private String bookTime;
        @SerializedName("order_time")
        private String orderTime;
        @SerializedName("pickup_time")
        private String pickupTime;
        @SerializedName("sign_time")
        private String signTime;
        @SerializedName("cancel_time")
        private String cancelTime;
        @SerializedName("sender_coordinate")
        private String senderCoordinate;
        @SerializedName("sender_address")
        private String senderAddress;
        @SerializedName("sender_address_door")
        private String senderAddressDoor;
        @SerializedName("sender_name")
        private String senderName;
        @SerializedName("sender_mobile")
        private String senderMobile;
        @SerializedName("receiver_coordinate")
        private String receiverCoordinate;
        @SerializedName("receiver_address")
        private String receiverAddress;
        @SerializedName("receiver_address_door")
        private String receiverAddressDoor;
        @SerializedName("receiver_name")
        private String receiverName;
        @SerializedName("receiver_mobile")
        private String receiverMobile;
        @SerializedName("weight")
        private String weight;
        @SerializedName("item")
        private String item;
        @SerializedName("from_type")
        private String fromType;
        @SerializedName("remark")
        private String remark;

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getExpCode() {
            return expCode;
        }

        public String getName() {
            return name;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getFromCity() {
            return fromCity;
        }

        public String getFromName() {
            return fromName;
        }

        public String getToCity() {
            return toCity;
        }

        public String getToName() {
            return toName;
        }

        public int getStatus() {
            return status;
        }

        public String getPrice() {
            return price;
        }

        public String getBookTime() {
            return bookTime;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getPickupTime() {
            return pickupTime;
        }

        public String getSignTime() {
            return signTime;
        }

        public String getCancelTime() {
            return cancelTime;
        }

        public String getSenderCoordinate() {
            return senderCoordinate;
        }

        public void setSenderCoordinate(String senderCoordinate) {
            this.senderCoordinate = senderCoordinate;
        }

        public String getSenderAddress() {
            return senderAddress;
        }

        public void setSenderAddress(String senderAddress) {
            this.senderAddress = senderAddress;
        }

        public String getSenderAddressDoor() {
            return senderAddressDoor;
        }

        public void setSenderAddressDoor(String senderAddressDoor) {
            this.senderAddressDoor = senderAddressDoor;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSenderMobile() {
            return senderMobile;
        }

        public void setSenderMobile(String senderMobile) {
            this.senderMobile = senderMobile;
        }

        public String getReceiverCoordinate() {
            return receiverCoordinate;
        }

        public void setReceiverCoordinate(String receiverCoordinate) {
            this.receiverCoordinate = receiverCoordinate;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
        }

        public String getReceiverAddressDoor() {
            return receiverAddressDoor;
        }

        public void setReceiverAddressDoor(String receiverAddressDoor) {
            this.receiverAddressDoor = receiverAddressDoor;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public void setReceiverMobile(String receiverMobile) {
            this.receiverMobile = receiverMobile;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setFromType(String fromType) {
            this.fromType = fromType;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /** The platform the order came from (from_type). */
        public String getFrom() {
            return fromType;
        }

    }
}
