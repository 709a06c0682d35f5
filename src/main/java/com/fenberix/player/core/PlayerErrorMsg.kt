/*
 * Holds a numeric error code with an optional message, both mutable.
 */
package com.fenberix.player.core

class PlayerErrorMsg(
        var errorCode: Int,
        var msg: String?
)
