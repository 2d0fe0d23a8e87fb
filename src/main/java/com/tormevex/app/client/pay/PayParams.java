/*
 * Holds the request data for one payment: app and merchant identifiers, the amount, product and
 * user details and a free-form extension, all as strings, plus a device id and device type.
 * SQPayInterface bounds its parameter type by this class, so AliPayParams and WFTongParams extend
 * it. Fields without an initializer start as null until their setters run. The setters do no
 * checks, so any value passes through unchanged.
 */
package com.tormevex.app.client.pay;

import com.tormevex.app.client.utils.DeviceIdUtils;

public class PayParams {

    private String APPID;
    private String APPKey;
    private String mcid;
    private String scid;
    private String sign;
    /**
     * Filled from DeviceIdUtils when the object is built, and replaced by setDeviceID. The
     * generaMap methods shown read DeviceIdUtils directly rather than this field.
     */
    private String deviceID = DeviceIdUtils.getUniquePsuedoID();
    private int deviceType = 1;

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public String getAPPKey() {
        return APPKey;
    }

    public void setAPPKey(String APPKey) {
        this.APPKey = APPKey;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getMcid() {
        return mcid;
    }

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Kept as a String with no parsing or range check here, so whatever format the caller sets
     * reaches the order request.
     */
    private String money;
    private String productId;
    private String productName;
    private String userId;
    private String userName;
    private String extension;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
