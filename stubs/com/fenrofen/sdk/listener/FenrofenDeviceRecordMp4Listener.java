// Stands in for the fenrofen camera SDK (not served): a listener of the device controller.
package com.fenrofen.sdk.listener;

public interface FenrofenDeviceRecordMp4Listener {
    void RecordMp4Interrupt(int code);
}
