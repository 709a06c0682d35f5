/*
 * Holds one snapshot of the card player page: card and storage status, the error on show, loading
 * and buffering flags, the play time as text and as seconds, the chosen day, the ruler's recorded
 * spans, a bitmap, the bottom bar's data and the calendar's dot strings per month.
 */
package com.fenberix.main.videoplay.vm

import android.graphics.Bitmap

import com.acme.service.StorageStatus
import com.fenberix.main.videoplay.view.TFPlayerBottomBarData
import com.fenberix.main.videoplay.view.TimeRulerViewV1

import java.time.LocalDate

/**
 * Every field has a default, so CardPlayerState() is a usable blank state, and changes are made
 * with copy().
 */
data class CardPlayerState(
    val hasSDCard: Boolean = false,
    val storageStatus: StorageStatus = StorageStatus.NORMAL,
    val cardPlayerErrorType: CardPlayerErrorType = CardPlayerErrorType.NONE,
    val errorMsg: String = "",
    val initSpeedControlShow: Boolean = false,
    val buffering: Boolean = false,
    val hasVideo: Boolean = true,

    val loading: Boolean = false,
    val quitActivity: Boolean = false,
    val showPlayControl: Boolean = false,
    val deviceName: String = "",
    val currentPlayTimeStrHHMMSS: String = "",//"播放时间，格式 00:00:00"
    val currentPlayTimeSeconds: Long = 0,
    val playButtonStatus: PlayButtonStatus = PlayButtonStatus.PLAY,

    /**
     * 播放时间的起点（秒），-1 表示未设置
     */
    val beginTimeOfThisDayInSeconds: Long = -1L,
    //当前选择的日期--------- LocalDate
    val date: LocalDate = LocalDate.now(),

    //进度
    val seekBarProgress: Float = 0f,

    val timeParts: List<TimeRulerViewV1.TimePart> = mutableListOf(),
    val bitmap: Bitmap? = null,
    val bottomBarData: TFPlayerBottomBarData = TFPlayerBottomBarData(),
    val init: Boolean = false,
    val canSlide: Boolean = true,

    val dayUnderDotsListMap: MutableMap<String, String> = mutableMapOf()
)
