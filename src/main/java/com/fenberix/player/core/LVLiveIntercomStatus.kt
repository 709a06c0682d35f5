/*
 * Talk-back states: disabled, buffering while starting, and enabled once talking.
 */
package com.fenberix.player.core

enum class LVLiveIntercomStatus {
  LIVE_INTERCOM_DISABLE, LIVE_INTERCOM_BUFFERING, LIVE_INTERCOM_ENABLE
}
