// Stands in for the fenrofen camera SDK's player (not served): the answer of a player call.
package com.dormelin.ppsplayer;

public interface CameraPlayerListener {
    void PPSuccessHandler(String json);
    void PPFailureError(String json);
}
