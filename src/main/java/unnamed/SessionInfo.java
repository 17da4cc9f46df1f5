/*
 * Holds a parsed order reply as plain mutable beans. Gson annotations map reply keys onto Java
 * fields whose names differ from those keys, and the objects can also be written with Java
 * serialization. The top-level object nests a Token, Header, Device, Client, Account and two
 * Address objects, each reached through a getter. No method validates or converts any value.
 * Header and Account are inner classes, so each instance is tied to an enclosing SessionInfo,
 * while Token, Device, Client and Address are static.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An express order's detail (open/ev1/orderdetail); each field reads the reply key named on it.
 * Every String field is null and level is 0 until a setter
 * runs, and getters return the stored references. Default serialization writes every field,
 * including secret, code, the tokens and the account password, because none is transient.
 */
public class SessionInfo implements Serializable {

    private static final long SERIAL_VERSION = 1L;

    /**
     * The Java names here do not match the reply keys. Renaming a field leaves parsing intact, but
     * editing an annotation value changes which key fills that field.
     */
    @SerializedName("order_no")
    private String name;
    @SerializedName("exp_code")
    private String email;
    @SerializedName("exp_phone")
    private String brand;
    @SerializedName("express_no")
    private String label;
    @SerializedName("status_name")
    private String origin;
    @SerializedName("status_img")
    private String version;
    @SerializedName("item")
    private String address;
    @SerializedName("book_time")
    private String region;
    @SerializedName("status_desc")
    private String title;
    @SerializedName("exp_name")
    private String secret;
    @SerializedName("exp_img")
    private String code;
    /**
     * A reply without "status" leaves level at 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("status")
    private int level;

    @SerializedName("actual")
    private Header header;
    private Device device;
    private Client client;
    /**
     * The same Address type serves both sender and receiver below, and Account is an inner class.
     */
    @SerializedName("courier")
    private Account account;
    @SerializedName("estimate")
    private Token token;
    @SerializedName("sender")
    private Address inputAddress;
    @SerializedName("receiver")
    private Address outAddress;

    public String getTitle() {
        return title;
    }

    public Account getAccount() {
        return account;
    }

    public Token getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getCode() {
        return code;
    }

    public String getBrand() {
        return brand;
    }

    public String getSecret() {
        return secret;
    }

    public String getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public Address getInputAddress() {
        return inputAddress;
    }

    public Address getOutAddress() {
        return outAddress;
    }

    public Header getHeader() {
        return header;
    }

    public Device getDevice() {
        return device;
    }

    public Client getClient() {
        return client;
    }

    public String getVersion() {
        return version;
    }

    public String getRegion() {
        return region;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Each setter stores the argument itself, so later changes the caller makes to a nested object
     * show up here. Passing null is accepted.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Any int is accepted. There is no range check against the values the reply uses.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }


    public static class Token implements Serializable {
        private String refreshToken;
        private String accessToken;
        /**
         * Kept as a String; nothing here parses it into a time.
         */
        private String expiry;
        private String weight;
        private String price;
        private String remark;

        public String getWeight() {
            return weight;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getExpiry() {
            return expiry;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }
    }

    /**
     * Being non-static, a Header can only be created with an enclosing SessionInfo, as in
     * outer.new Header(). Java serialization of a Header also writes that enclosing object. key
     * and value can be set, while price and remark are read-only.
     */
    public class Header implements Serializable {
        private String key;
        private String value;
        private String price;
        private String remark;

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    public static class Device implements Serializable {
        private String manufacturer;
        private String model;
        private String os;
        private String osVersion;
        private String imei;
        private String serial;

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getOs() {
            return os;
        }

        public String getImei() {
            return imei;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getSerial() {
            return serial;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getModel() {
            return model;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setModel(String model) {
            this.model = model;
        }

        /**
         * This parameter named version writes osVersion, not the top-level SessionInfo version
         * field.
         */
        public void setOsVersion(String version) {
            this.osVersion = version;
        }
    }

    /**
     * Static holder whose six strings each have a getter and a setter. appKey, appSecret and
     * sessionId are written by default serialization like every other field.
     */
    public static class Client implements Serializable {
        private String appId;
        private String sdkName;
        private String sdkVersion;
        private String appKey;
        private String appSecret;
        private String sessionId;

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getSdkName() {
            return sdkName;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppId() {
            return appId;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }

    /**
     * Inner class like Header, so creating one needs an enclosing SessionInfo. pickupCode,
     * driverName and driverTel are filled from their own reply keys and have getters only.
     * userName, password, hash and salt have setters and no key annotation.
     */
    public class Account implements Serializable {
        private String userName;
        private String password;
        private String hash;
        private String salt;
        @SerializedName("pickup_code")
        private String pickupCode;
        @SerializedName("driver_name")
        private String driverName;
        @SerializedName("driver_tel")
        private String driverTel;

        public String getPickupCode() {
            return pickupCode;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getDriverTel() {
            return driverTel;
        }

        public String getSalt() {
            return salt;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public String getHash() {
            return hash;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }


    /** A sender's or receiver's address of the express order. */
    public static class Address implements Serializable {
        /**
         * All six fields have getters and no setters, so an Address gets its values only through
         * reflective filling. province, city, district and detail are looked up under their own
         * names, following the Gson naming policy.
         */
        private String province;
        private String city;
        private String district;
        private String detail;
        /**
         * Only the two contact fields use snake_case keys that differ from their Java names.
         */
        @SerializedName("contact_name")
        private String contactName;
        @SerializedName("contact_phone")
        private String contactPhone;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetail() {
            return detail;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }
    }
}
