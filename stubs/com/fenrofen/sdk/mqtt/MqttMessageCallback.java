// Stands in for the fenrofen camera SDK (not served): the receiver of the MQTT messages the cloud pushes.
package com.fenrofen.sdk.mqtt;

import com.fenrofen.sdk.bean.FamilyMqttMsg;

public interface MqttMessageCallback {
    void onDoorbellCall(String json, boolean isUpdateScreenshot);
    void onVoiceDoorbellCall(String voiceInfo);
    void otherMessage(int type, String message);
    void loginOnOtherDevices();
    void onCancelSharingDevice(String resType, String mqttMsg);
    void deviceUnbundled();
    void addDeviceSuccess(String info);
    void addDeviceFailed(String info);
    void addDeviceFailedUnbundled(String info);
    void onChimeDeviceLimit(String info);
    void ReceivedDevice(String info);
    @Deprecated
    void requestReceivingDevice(String deviceId, String type, String sharedMsgId);
    void requestReceivingDevice(String deviceId, String type, String sharedMsgId, String extra);
    @Deprecated
    void requestShareDevice(String resType, String mqttMsg, String shareId);
    void requestShareDevice(String resType, String mqttMsg, String shareId, String extra);
    void onFamilyMessage(FamilyMqttMsg msg);
    void onCloudServiceDis();
    void onPermissionChanged(String msg);
}
