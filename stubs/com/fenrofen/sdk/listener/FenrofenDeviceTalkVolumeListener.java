// Stands in for the fenrofen camera SDK (not served): the volume reports of a running talk.
package com.fenrofen.sdk.listener;

public interface FenrofenDeviceTalkVolumeListener {
    void onTalkVolume(int volume);
    void onFailed(String error);
}
