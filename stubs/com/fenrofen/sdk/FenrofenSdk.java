// Stands in for the fenrofen camera SDK (not served): its set-up, which registers the app's MQTT receiver.
package com.fenrofen.sdk;

import android.app.Application;

import com.fenrofen.sdk.mqtt.MqttMessageCallback;

public class FenrofenSdk {
    private static final FenrofenSdk INSTANCE = new FenrofenSdk();
    private boolean debug;
    private Application application;

    public static void init(Application app, MqttMessageCallback callback) {
        INSTANCE.application = app;
        FenrofenCloud.get().setMqttCallback(callback);
    }

    public static FenrofenSdk getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
