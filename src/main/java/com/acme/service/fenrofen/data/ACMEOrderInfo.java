/*
 * Holds one payment order for a service package as a mutable, serializable bean. Each setter only
 * assigns its field and each getter only returns it, with no checks, conversion or derived values,
 * so whatever a caller or mapper writes is what later readers get. Every field type is a
 * primitive, String or BigDecimal, all of which Java can serialize, so an instance can go through
 * object streams as a whole. Most fields start at Java defaults (null, 0), but payStatus starts at
 * -1.
 */
package com.acme.service.fenrofen.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class ACMEOrderInfo implements Serializable {
    private String payDate;
    private int bindDeviceNum;
    private String payUrl;
    /**
     * Unlike the other fields, this name is capitalized, while its accessors use the leastTime
     * property name. Code that reads fields directly sees LeastTime, and code that goes through
     * getters and setters sees leastTime.
     */
    private String LeastTime;
    private String createDate;
    private String orderNum;
    /**
     * Null until set. No scale or rounding is applied here, so the amount keeps whatever scale the
     * caller gave it.
     */
    private BigDecimal payMoney;
    /**
     * Starts at -1 instead of 0, so an order whose status was never set can be told apart from one
     * explicitly set to 0.
     */
    private int payStatus = -1;
    /**
     * An int kept separate from the start and end stamps below. Nothing here keeps it consistent
     * with them.
     */
    private int serverTime;
    /**
     * A long, like serverEndTime, so it can hold values beyond int range. It stays 0 until set,
     * and nothing here checks that it is not after the end time.
     */
    private long serverStartTime;//套餐开始时间
    private String mealType;//套餐类型
    private long serverEndTime;//套餐结束时间
    private String userID;
    private int storageTime; //存储时长
    private String deviceID;
    private int packageAiType;
    /**
     * Stored apart from payMoney because the BigDecimal carries no currency. Displaying an amount
     * needs both fields.
     */
    private String  currencySymbol;

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public int getBindDeviceNum() {
        return bindDeviceNum;
    }

    public void setBindDeviceNum(int bindDeviceNum) {
        this.bindDeviceNum = bindDeviceNum;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getLeastTime() {
        return LeastTime;
    }

    public void setLeastTime(String leastTime) {
        // The parameter differs from the field only by case, so the assignment needs no this.
        // prefix to resolve the name.
        LeastTime = leastTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getServerTime() {
        return serverTime;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public long getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(long serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public long getServerEndTime() {
        return serverEndTime;
    }

    public void setServerEndTime(long serverEndTime) {
        this.serverEndTime = serverEndTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getStorageTime() {
        return storageTime;
    }

    public void setStorageTime(int storageTime) {
        this.storageTime = storageTime;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getPackageAiType() {
        return packageAiType;
    }

    public void setPackageAiType(int packageAiType) {
        this.packageAiType = packageAiType;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
}
