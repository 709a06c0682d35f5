/*
 * Enumerates the screen states used when binding a 4G device.
 */
package com.fenrofen.bind.screen

enum class BIND_FENROFEN_4G_DEVICE_STATE {
    GUIDE_1,
    GUIDE_2,
    BIND_DEVICE_QR,
    BINDING,
    BIND_SUCCESS,
    BIND_FAIL,
}
