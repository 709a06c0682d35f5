/*
 * Callback receiving an integer reason when MP4 recording is interrupted.
 */
package com.acme.service.fenrofen;

public interface ACMEFenrofenDeviceRecordMp4Listener {
    void RecordMp4Interrupt(int reason);
}
