/*
 * Voice-talk callback reporting integer volume levels, or a failure message string.
 */
package com.acme.service.fenrofen;

public interface ACMEFenrofenDeviceTalkVolumeListener {
    void onTalkVolume(int volume);

    void onFailed(String errorMessage);
}
