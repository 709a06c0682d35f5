// Stands in for the fenrofen camera SDK (not served): the MQTT connection's state.
package com.fenrofen.sdk.mqtt;

import com.fenrofen.sdk.FenrofenCloud;

public class MqttMangerUtils {
    private static final MqttMangerUtils INSTANCE = new MqttMangerUtils();

    public static MqttMangerUtils getInstance() {
        return INSTANCE;
    }

    /** Whether the user's MQTT channel is open (the kind of channel asked for is not told apart). */
    public boolean isConnected(int type) {
        return FenrofenCloud.get().isMqttConnected();
    }
}
