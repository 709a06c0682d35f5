// Stands in for the fenrofen camera SDK (not served): the IoT side of the cloud (device status and the calls
// the app makes through it, which the cloud answers as FenrofenUser does).
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IShareMessageCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FenrofenIotController {
    private static final FenrofenIotController INSTANCE = new FenrofenIotController();

    public static FenrofenIotController getInstance() {
        return INSTANCE;
    }

    private FenrofenUser user() {
        return FenrofenUser.getInstance();
    }

    /** The online status (1 online, 2 offline) of the user's cameras, by serial number without its first 4 characters. */
    public Map<String, Integer> queryDeviceStatus() {
        Map<String, Integer> status = new HashMap<>();
        UserInfo u = user().getUserInfo();
        if (u == null) return status;
        for (FenrofenCloud.Camera c : FenrofenCloud.get().camerasOf(u.userID)) {
            status.put(c.sn.length() > 4 ? c.sn.substring(4) : c.sn, c.online);
        }
        return status;
    }

    public void setUploadVideo(String sn, int enable, IStringResultCallback callback) {
        user().setUploadVideoEnable(sn, enable == 1, callback);
    }

    public void getShareMessage(IShareMessageCallback callback) {
        user().getShareMessage(callback);
    }

    public void dealShareMessage(long msgId, int dealFlag, IResultCallback callback) {
        user().dealShareMessage(msgId, dealFlag, callback);
    }

    public void answerBell(String iotId, String msgID, IStringResultCallback callback) {
        user().postAnswerBell(iotId, msgID, callback);
    }

    public void holdUpBell(String iotId, IResultCallback callback) {
        user().postHangUpBell(iotId, callback);
    }

    public void getNewFirmware(String firmwareVersion, ICheckNewFirmwareForDevCallback callback) {
        user().checkNewFirmwareForDev(firmwareVersion, null, null, callback);
    }

    public void setWorkMode(int workMode, ISetDeviceParamsCallback callback) {
        user().setWorkMode(workMode, callback);
    }
}
