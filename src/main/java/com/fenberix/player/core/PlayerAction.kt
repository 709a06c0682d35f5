/*
 * Lists three player action constants that carry no data or behavior.
 */
package com.fenberix.player.core

enum class PlayerAction {
    NONE,
    PLAY,
    PAUSE
}
