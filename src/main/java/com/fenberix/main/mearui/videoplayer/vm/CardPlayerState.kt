/*
 * Holds the card player screen's whole UI state in one immutable data class: SD card and storage
 * status, error kind and message, playback time and button state, buffering and loading flags,
 * timeline parts, preview bitmap and bottom bar data. A changed state is made with copy(), which
 * keeps every field not named.
 */
package com.fenberix.main.mearui.videoplayer.vm

import android.graphics.Bitmap
import com.acme.service.StorageStatus
import com.fenberix.main.mearui.videoplayer.view.TFPlayerBottomBarData
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import java.time.LocalDate

data class CardPlayerState(
    val hasSDCard: Boolean = false,
    val storageStatus: StorageStatus = StorageStatus.NORMAL,  //SD卡是否正常。
    val cardPlayerErrorType: CardPlayerErrorType = CardPlayerErrorType.NONE,   //播放器错误的类别
    val errorMsg: String= "",
    val initSpeedControlShow:Boolean = false,
    val buffering: Boolean = false,
    val hasVideo: Boolean = true,
    val loading: Boolean = false,
    val quitActivity: Boolean = false,
    val showPlayControl: Boolean = false,
    val deviceName: String = "",
    val currentPlayTimeStrHHMMSS: String = "",
    val currentPlayTimeSeconds: Long = 0L,
    val playButtonStatus: PlayButtonStatus = PlayButtonStatus.PLAY,
    val beginTimeOfThisDayInSeconds: Long = -1L,
    val date: LocalDate = LocalDate.now(),

    val seekBarProgress: Float = 0f,  // 进度条的位置

    val timeParts: List<TimeRulerViewV1.TimePart> = ArrayList<TimeRulerViewV1.TimePart>(),

    val bitmap: Bitmap? = null,

    val bottomBarData: TFPlayerBottomBarData = TFPlayerBottomBarData(),

    val init: Boolean = false,  //是否已经初始化。
    val canSlide: Boolean = true,     //默认为true
    val is4G: Boolean = false,     //是否是4G设备
    val dayUnderDotsListMap: MutableMap<String, String> = LinkedHashMap<String, String>()  //保存每个天的下面有点
)
