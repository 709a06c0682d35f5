/*
 * States of the TF card module, with a missing card and an unformatted card reported as one state.
 */
package com.acme.service

enum class TFModuleStatus {
    NORMAL,
    LOADING,
    NO_SDCARD_OR_UN_FORMAT,
    UNKNOWN
}
