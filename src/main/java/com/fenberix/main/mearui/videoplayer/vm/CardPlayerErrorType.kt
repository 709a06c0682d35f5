/*
 * Error conditions a card player can be in, with NONE meaning no error.
 */
package com.fenberix.main.mearui.videoplayer.vm

enum class CardPlayerErrorType{
    NONE,
    HAS_NO_CONTENT,
    OFFLINE,
    PLAY_ERROR,
    QUERY_ERROR,
    TF_MODULE_ABNORMAL
}
