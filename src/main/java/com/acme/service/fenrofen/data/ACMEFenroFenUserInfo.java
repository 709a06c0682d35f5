/*
 * Carries a signed-in user's account data, token and server addresses, and copies them three ways:
 * as an Android Parcelable, through Java serialization and by clone. A Parcel has no field names,
 * so writeToParcel and the Parcel constructor form a pair that must write and read the same values
 * in the same order. CREATOR is the entry point Android calls to rebuild an instance from that
 * data. Outside parcelling, fields are set and read only through plain accessors, with no checks
 * or links between them.
 */
package com.acme.service.fenrofen.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ACMEFenroFenUserInfo implements Parcelable, Cloneable, Serializable {
    private String jpushAlias;
    private long userID;
    private String nickName;
    private String userAccount;
    private String createDate;
    private String updateDate;
    private String password;
    /**
     * status, desc and clientID are deprecated, yet they are still written to and read from the
     * parcel. Removing one means changing writeToParcel and the Parcel constructor together.
     */
    @Deprecated
    private String status;
    @Deprecated
    private String desc;
    private String userToken;
    @Deprecated
    private String clientID;
    private String imageUrl;
    private String soundFlag;
    private String countryCode;
    private String phoneCode;
    private String partnerId;
    private String apiServer;
    private String logServer;
    private String loginTime;
    private String audioServer;
    private int loginType;

    private String ringDuration;

    //物联网字段
    private int iotType;
    private String fenrofenPlatOpenApiServer;
    private String fenrofenPlatDomain;
    private String fenrofenPlatSignature;


    public String getFenrofenPlatOpenApiServer() {
        return fenrofenPlatOpenApiServer;
    }

    public void setFenrofenPlatOpenApiServer(String fenrofenPlatOpenApiServer) {
        this.fenrofenPlatOpenApiServer = fenrofenPlatOpenApiServer;
    }

    public String getFenrofenPlatDomain() {
        return fenrofenPlatDomain;
    }

    public void setFenrofenPlatDomain(String fenrofenPlatDomain) {
        this.fenrofenPlatDomain = fenrofenPlatDomain;
    }

    public String getFenrofenPlatSignature() {
        return fenrofenPlatSignature;
    }

    public void setFenrofenPlatSignature(String fenrofenPlatSignature) {
        this.fenrofenPlatSignature = fenrofenPlatSignature;
    }

    public int getIotType() {
        return iotType;
    }

    public void setIotType(int iotType) {
        this.iotType = iotType;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * getPassWord/setPassWord and getPassword/setPassword read and write the same password field,
     * so each pair sees changes made through the other.
     */
    public String getPassWord() {
        return password;
    }

    public void setPassWord(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getJpushAlias() {
        return jpushAlias;
    }

    public void setJpushAlias(String jpushAlias) {
        this.jpushAlias = jpushAlias;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSoundFlag() {
        return soundFlag;
    }

    public void setSoundFlag(String soundFlag) {
        this.soundFlag = soundFlag;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the special content this
     * bitmask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads each value back by
        // position, so adding, removing or reordering a line here without the same change there
        // shifts every later value into the wrong field. Every field of the class is written.
        // nickName is written twice, once after clientID and once after password.
        dest.writeString(this.jpushAlias);
        dest.writeLong(this.userID);
        dest.writeString(this.clientID);
        dest.writeString(this.nickName);
        dest.writeString(this.userAccount);
        dest.writeString(this.password);
        dest.writeString(this.nickName);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.status);
        dest.writeString(this.desc);
        dest.writeString(this.userToken);
        dest.writeString(this.imageUrl);
        dest.writeString(this.soundFlag);
        dest.writeString(this.countryCode);
        dest.writeString(this.phoneCode);
        dest.writeString(this.apiServer);
        dest.writeString(this.logServer);
        dest.writeString(this.audioServer);
        dest.writeString(this.partnerId);
        // userID, loginType and iotType are the only non-String values. The reader uses readLong
        // and readInt at exactly these positions, because a type mismatch at any position misreads
        // every value after it.
        dest.writeInt(this.loginType);
        dest.writeString(this.loginTime);
        dest.writeString(this.ringDuration);
        dest.writeInt(this.iotType);
        dest.writeString(this.fenrofenPlatOpenApiServer);
        dest.writeString(this.fenrofenPlatDomain);
        dest.writeString(this.fenrofenPlatSignature);
    }

    /**
     * super.clone makes a shallow field-by-field copy. Every field is a String, an int or a long,
     * so the copy shares only immutable String values with the original. The class implements
     * Cloneable, so Object.clone does not throw here and the branch that leaves clone null is not
     * taken.
     */
    @Override
    public Object clone() {
        ACMEFenroFenUserInfo clone = null;
        try {
            clone = (ACMEFenroFenUserInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Leaves every field at its Java default: null for the Strings and 0 for userID, loginType and
     * iotType.
     */
    public ACMEFenroFenUserInfo() {
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public String getLogServer() {
        return logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAudioServer() {
        return audioServer;
    }

    public void setAudioServer(String audioServer) {
        this.audioServer = audioServer;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getRingDuration() {
        return ringDuration;
    }

    public void setRingDuration(String ringDuration) {
        this.ringDuration = ringDuration;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. nickName is read at both of its
     * positions, so the second read overwrites the first.
     */
    protected ACMEFenroFenUserInfo(Parcel in) {
        this.jpushAlias = in.readString();
        this.userID = in.readLong();
        this.clientID = in.readString();
        this.nickName = in.readString();
        this.userAccount = in.readString();
        this.password = in.readString();
        this.nickName = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.status = in.readString();
        this.desc = in.readString();
        this.userToken = in.readString();
        this.imageUrl = in.readString();
        this.soundFlag = in.readString();
        this.countryCode = in.readString();
        this.phoneCode = in.readString();
        this.apiServer = in.readString();
        this.logServer = in.readString();
        this.audioServer = in.readString();
        this.partnerId = in.readString();
        this.loginType = in.readInt();
        this.loginTime = in.readString();
        this.ringDuration = in.readString();
        this.iotType = in.readInt();
        this.fenrofenPlatOpenApiServer = in.readString();
        this.fenrofenPlatDomain = in.readString();
        this.fenrofenPlatSignature = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance from data written by writeToParcel,
     * and calls newArray when it needs a typed array of instances.
     */
    public static final Creator<ACMEFenroFenUserInfo> CREATOR = new Creator<ACMEFenroFenUserInfo>() {
        @Override
        public ACMEFenroFenUserInfo createFromParcel(Parcel source) {
            return new ACMEFenroFenUserInfo(source);
        }

        @Override
        public ACMEFenroFenUserInfo[] newArray(int size) {
            // Math.max clamps a negative size to zero, so newArray(-1) returns an empty array
            // instead of throwing NegativeArraySizeException.
            return new ACMEFenroFenUserInfo[Math.max(size, 0)];
        }
    };

}
