package com.fenberix.player.core

import android.content.Context
import android.content.SharedPreferences
import com.acme.service.debug.LivePlayerLiveCountDownSwitchService

/**
 * The debug switch of the live count-down: normal (the live view stops after its count-down) or
 * never ending. Kept in the app's preferences; normal until switched.
 */
class LivePlayerLiveCountDownSwitchServiceImpl : LivePlayerLiveCountDownSwitchService {
    private lateinit var preferences: SharedPreferences

    override fun init(context: Context) {
        preferences = context.getSharedPreferences("live_player_debug", Context.MODE_PRIVATE)
    }

    override fun switchToNormalLiveCountDownMode(normalCountDown: Boolean) {
        preferences.edit().putBoolean("normal_count_down", normalCountDown).apply()
    }

    override fun getLiveCountDownModeIsNormal(): Boolean = preferences.getBoolean("normal_count_down", true)
}
