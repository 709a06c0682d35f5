/*
 * Holds three integer timing settings in a serializable mutable bean. The fields default to 0
 * until set and have no access modifier, so code in the same package can read or write them
 * without the accessors.
 */
package com.acme.service.fenrofen.data;

import java.io.Serializable;

public class ACMEVoiceBellParams implements Serializable {
    /**
     * No unit or range is enforced here. A setter stores any int, including 0 or a negative value.
     */
    int sleetDelay;//信息超时时间
    int enterMessageTime;//进入留言时间
    int maxMessageTime;//最大留言时间

    public int getSleetDelay() {
        return sleetDelay;
    }

    public void setSleetDelay(int sleetDelay) {
        this.sleetDelay = sleetDelay;
    }

    public int getEnterMessageTime() {
        return enterMessageTime;
    }

    public void setEnterMessageTime(int enterMessageTime) {
        this.enterMessageTime = enterMessageTime;
    }

    public int getMaxMessageTime() {
        return maxMessageTime;
    }

    public void setMaxMessageTime(int maxMessageTime) {
        this.maxMessageTime = maxMessageTime;
    }
}
