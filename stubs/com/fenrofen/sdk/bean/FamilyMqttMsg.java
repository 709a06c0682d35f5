// Stands in for the fenrofen camera SDK (not served): a family message of the MQTT channel.
package com.fenrofen.sdk.bean;

import java.util.List;

public class FamilyMqttMsg {
    public String msg;
}
