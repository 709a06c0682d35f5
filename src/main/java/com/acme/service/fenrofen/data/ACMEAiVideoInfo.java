package com.acme.service.fenrofen.data;

import java.io.Serializable;

/**
 * One AI-tagged clip of an alarm message (ACMEDeviceAlarmMessage.aiVideoInfoList); filled by copying
 * the SDK bean field by name. No field of it is read in the app yet.
 */
public class ACMEAiVideoInfo implements Serializable {
}
