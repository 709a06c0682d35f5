// Stand-in for the Aliyun link SDK's IPanelCallback: the outcome of a call on a device panel.
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelCallback {
    /** data is the answer's JSON text on success, an AError on failure. */
    void onComplete(boolean success, Object data);
}
