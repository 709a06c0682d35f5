/*
 * Callback with no data, passed to seekPlaybackSDCard beside the result listener.
 */
package com.acme.service.fenrofen;

public interface ACMEFenrofenDeviceVideoSeekListener {
    void onVideoSeek();
}
