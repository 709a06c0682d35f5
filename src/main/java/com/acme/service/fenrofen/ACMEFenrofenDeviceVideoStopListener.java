/*
 * Callback receiving an integer code through onVideoClosed, passed when starting video.
 */
package com.acme.service.fenrofen;

public interface ACMEFenrofenDeviceVideoStopListener {
    void onVideoClosed(int code);
}
