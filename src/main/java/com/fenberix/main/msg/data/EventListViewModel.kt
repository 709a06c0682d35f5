/*
 * Holds the event-list screen's state in one MutableStateFlow and derives a UI-ready StateFlow
 * from it. refreshPosts picks a device if none is set (loading the device list through an
 * ARouter-provided IDeviceDataService), refreshes the calendar dot strings for the month, then
 * requests the first page of events for the selected day; loadNextPage appends later pages. Both
 * requests run on Dispatchers.IO and go through requestEventList, which returns silently while
 * mEventRepository or the selected device is null. selectDevice is what sets the repository,
 * choosing the implementation by device type. jumpToPlayAct caches the current state in DataShare
 * under a random key and routes to one of two player screens.
 */
package com.fenberix.main.msg.data

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.DeviceBean
import com.acme.service.IDeviceDataService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.util.DataShare
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.WIFIUtil
import com.fenberix.core.util.localDateToDate
import com.fenberix.lib.Logger
import com.fenberix.main.msg.getDotMonthKey
import com.fenberix.main.msg.getMyDot
import java.time.LocalDate
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import retrofit2.ErrorMsg

/**
 * Open so it can be subclassed; provideFactory below builds plain instances with no constructor
 * arguments.
 */
open class EventListViewModel : ViewModel() {
    /**
     * Stays null until selectDevice runs or a caller assigns it; updateRecordMonthPerspectiveStr
     * and requestEventList do nothing while it is null.
     */
    var mEventRepository: EventRepository? = null
    private val logTag = "devtag->mr->EventListViewModel"

    /**
     * Cached result of refreshDeviceList. The same list object is handed to the state as
     * deviceList, so a later refresh changes that state field's contents in place.
     */
    private var myDeviceList = mutableListOf<DeviceBean>()

    /**
     * Starts with isLoading = true, so the UI shows loading before the first refreshPosts
     * finishes.
     */
    val mixEventListModelState =
        MutableStateFlow(EventMixModelState(isLoading = true))

    /**
     * Eagerly starts mapping at construction, and the initial value is converted from the current
     * model state, so collectors always get a mapped value.
     */
    val eventListUIState: StateFlow<EventUIState> =
        mixEventListModelState.map { it.toUiState() }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = mixEventListModelState.value.toUiState(),
            )

    /**
     * Appends the next page of the selected day's events; skipped in edit mode or when the last
     * response said no further page exists.
     */
    fun loadNextPage() {
        if (mixEventListModelState.value.inEdit) {
            Logger.error("$logTag in edit model, will not refresh")
            return
        }
        if (!mixEventListModelState.value.eventListModel.hasNextEventList) {
            Logger.error("$logTag return there is no next page!")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            mixEventListModelState.updateAndGet { it.copy(isLoading = true) }
            // With events already loaded, the window's end is the last event's time; with an empty
            // list it falls back to the end of the selected day.
            val latestTime =
                mixEventListModelState.value.eventListModel.msgList.lastOrNull()?.eventTime?.time ?: (
                    mixEventListModelState.value.eventListModel.selectedDate +
                        DateUtil.getDayDurationMills()
                )//一天结束时间
            // The start stays at the selected day's start, so each page asks for events between
            // day start and the oldest one already shown, and clear = false appends them.
            val selectedDate = mixEventListModelState.value.eventListModel.selectedDate
            requestEventList(
                clear = false, startTime = selectedDate, endTime = latestTime,
            )
            mixEventListModelState.updateAndGet { it.copy(isLoading = false) }
        }
    }

    /**
     * Returns false when no device is selected or the date is outside the device's storage range;
     * otherwise getMyDot decides from the cached month strings in dayUnderDotsListMap.
     */
    fun hasDotUnderLine(date: LocalDate): Boolean {
        val device = mixEventListModelState.value.selectedDevice ?: return false
        val adjustStorageDays = device.adjustStorageDays
        if (requestDateOutOfServiceRange(selectedDate = localDateToDate(date).time, storageDays = adjustStorageDays)) {
            //这天不满足要求，不用访问结果直接返回false
            return false
        }
        return getMyDot(device.iotId, date, mixEventListModelState.value.eventListModel.dayUnderDotsListMap)
    }

    /**
     * Only logs; changing the calendar page does not load anything here.
     */
    fun calenderPageChange(
        date: LocalDate,
        goPre: Boolean,
    ) {
        Logger.info("$logTag calenderPageChange() called with: date = $date, goPre = $goPre")
    }

    /**
     * Reloads the selected day from scratch; pageSize defaults to 20 and is passed to
     * requestEventList.
     */
    fun refreshPosts(pageSize: Int = 20) {
        if (mixEventListModelState.value.inEdit) {
            Logger.error("$logTag in edit model, will not refresh")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            mixEventListModelState.updateAndGet { it.copy(isLoading = true) }
            // On the first refresh, loads the device list once and selects its first device, which
            // also sets mEventRepository.
            if (mixEventListModelState.value.selectedDevice == null) {
                fillDeviceListIFNeeded()
                selectFirstDevice()
            }
            Logger.info("$logTag refreshPosts: begin dayUnderDotsListMap=${mixEventListModelState.value.eventListModel.dayUnderDotsListMap}")
            // forceRefresh = true, so the month dot strings are fetched again on every refresh
            // rather than reused.
            updateRecordMonthPerspectiveStr(true)
            Logger.info("$logTag refreshPosts: after dayUnderDotsListMap=${mixEventListModelState.value.eventListModel.dayUnderDotsListMap}")
            // The window covers the whole selected day: from selectedDate to selectedDate plus
            // DateUtil.getDayDurationMills().
            val startTime = mixEventListModelState.value.eventListModel.selectedDate
            val endTime = mixEventListModelState.value.eventListModel.selectedDate + DateUtil.getDayDurationMills()
            requestEventList(
                pageSize = pageSize,
                clear = true,
                startTime = startTime,
                endTime = endTime,
            )
            mixEventListModelState.updateAndGet { it.copy(isLoading = false) }
        }
    }

    /**
     * Fetches the record-exists string for the current month, and for the previous month early in
     * the month, storing each under getDotMonthKey(month, iotId). Returns without change when
     * there is no repository, no network or no selected device.
     */
    suspend fun updateRecordMonthPerspectiveStr(forceRefresh: Boolean = false) {
        val eventRepository = mEventRepository ?: return
        if (!WIFIUtil.isNetworkConnected(GlobalProperties.application())) {
            Logger.info("$logTag updateRecordMonthPerspectiveStr: return, cause network is not connected")
            return
        }
        val device = mixEventListModelState.value.selectedDevice ?: return
        val currentMonthStr = DateUtil.getCurrentMonthStr()
        val previousMonthStr = DateUtil.getPreviousMonthStr()
        val localDate = LocalDate.now()
        val currentDay = localDate.dayOfMonth
        val currentMonthKey = getDotMonthKey(currentMonthStr, device.iotId)
        val existsValue = mixEventListModelState.value.eventListModel.dayUnderDotsListMap[currentMonthKey]
        // Without forceRefresh, an existing non-empty value for the current month is reused and
        // nothing is fetched.
        if (!forceRefresh && !existsValue.isNullOrEmpty()) {
            Logger.info("$logTag updateRecordMonthPerspectiveStr: dayUnderDotsListMap has result $existsValue")
            return
        }
        val iotId = device.iotId
        val currentDaysStr = eventRepository.getMonthRecordExists(iotId, currentMonthStr)
        val adjustStorageDays = device.adjustStorageDays
        Logger.info(
            "$logTag updateRecordMonthPerspectiveStr: dayUnderDotsListMap iotId=${device.iotId}, " +
                "getCurrentMonthStr=$currentMonthStr, getPreviousMonthStr=$previousMonthStr, " +
                "currentDaysStr=$currentDaysStr, adjustStorageDays=$adjustStorageDays",
        )
        // The value is written into the current state's map, then that map is copied into newMap,
        // and a new model state holding the copy replaces the old one.
        mixEventListModelState.value.eventListModel.dayUnderDotsListMap[currentMonthKey] =
            currentDaysStr//设置本月的
        val newMap = mutableMapOf<String, String>()
        newMap.putAll(mixEventListModelState.value.eventListModel.dayUnderDotsListMap)//copy出新map用来触发ModelState对象
        mixEventListModelState.updateAndGet {
            it.copy(
                eventListModel = it.eventListModel.copy(dayUnderDotsListMap = newMap),
            )
        }
        // Example: with adjustStorageDays = 7, on the 5th of the month 5 < 8, so the previous
        // month is fetched; on the 10th, 10 < 8 is false and only the current month is kept.
        if (currentDay < adjustStorageDays + 1) {
            //月初才拉去上月的日历数据，否则数据存储时长不够
            val previousDaysStr = eventRepository.getMonthRecordExists(iotId, previousMonthStr)
            val previousMonthKey = getDotMonthKey(previousMonthStr, device.iotId)
            Logger.info(
                "$logTag updateRecordMonthPerspectiveStr: loadPrevious " +
                    "dayUnderDotsListMap getCurrentMonthStr=$currentMonthStr, getPreviousMonthStr=$previousMonthStr, " +
                    "currentDaysStr=$currentDaysStr, previousDaysStr=$previousDaysStr",
            )
            mixEventListModelState.value.eventListModel.dayUnderDotsListMap[previousMonthKey] =
                previousDaysStr
            val newMap = mutableMapOf<String, String>()
            newMap.putAll(mixEventListModelState.value.eventListModel.dayUnderDotsListMap)//copy出新map用来触发ModelState对象
            mixEventListModelState.updateAndGet {
                it.copy(
                    eventListModel = it.eventListModel.copy(dayUnderDotsListMap = newMap),
                )
            }
        }
    }

    /**
     * Fetches only when the cache is empty, so an empty device list leads to a new fetch on every
     * call.
     */
    private suspend fun fillDeviceListIFNeeded() {
        Logger.info("$logTag fillDeviceListIFNeeded")
        if (myDeviceList.isEmpty()) {
            refreshDeviceList()
        }
    }

    /**
     * Replaces the cached device list with getDeviceList(false) and publishes either the list or a
     * NO_DEVICE error into the state.
     */
    suspend fun refreshDeviceList() {
        Logger.info("$logTag refreshDeviceList")
        val iDeviceDataService =
            ARouter.getInstance().navigation(IDeviceDataService::class.java)

        val result = iDeviceDataService.getDeviceList(false)
        // clear and addAll happen under the list's own monitor, so two refreshes that both lock it
        // cannot interleave their clear and addAll.
        synchronized(myDeviceList) {
            myDeviceList.clear()
            myDeviceList.addAll(result)
        }
        // An empty result also ends loading; the non-empty branch leaves isLoading as it was.
        if (myDeviceList.isEmpty()) {
            mixEventListModelState.updateAndGet {
                it.copy(
                    isLoading = false,
                    errorMessages = listOf(ErrorMessage(type = EmptyType.NO_DEVICE)),
                )
            }
        } else {
            Logger.info("$logTag refreshDeviceList: size=${myDeviceList.size}")
            mixEventListModelState.updateAndGet {
                it.copy(
                    deviceList = myDeviceList,
                )
            }
        }
    }

    /**
     * Does nothing when the cached list is empty, leaving selectedDevice null so later requests
     * return early.
     */
    fun selectFirstDevice() {
        Logger.info("$logTag selectFirstDevice: ${myDeviceList.size}")
        if (myDeviceList.isNotEmpty()) {
            val first = myDeviceList.first()
            Logger.info("$logTag selectFirstDevice: $first")
            selectDevice(first)
        }
    }

    /**
     * Public entry point that only logs and delegates to selectDevice.
     */
    fun setDevice(device: DeviceBean) {
        Logger.info("$logTag setDevice() called with: device = $device")
        selectDevice(device)
    }

    /**
     * Integer division truncates, so partial days count as fewer days; abs makes future dates
     * count too. Example: with storageDays = 7, a date 3 days back gives 3 > 7, false (in range);
     * 8 days back gives 8 > 7, true (out of range).
     */
    private fun requestDateOutOfServiceRange(
        selectedDate: Long,
        storageDays: Int,
    ): Boolean {
        val dayDiff = (DateUtil.getTodayStartTime() - selectedDate) / 86400000
        return abs(dayDiff) > storageDays
    }

    /**
     * Fetches one page of events in [startTime, endTime] for the selected device and merges it
     * into msgList; clear = true starts the list over, false appends. It does not touch isLoading
     * except on network error, so callers reset it.
     */
    suspend fun requestEventList(
        pageSize: Int = 20,
        endTime: Long,
        clear: Boolean,
        startTime: Long,
    ) {
        val eventRepository = mEventRepository ?: return
        val device = mixEventListModelState.value.selectedDevice ?: return
        // Dates outside storage empty the list and stop paging without any network call, keeping
        // the dot map.
        if (requestDateOutOfServiceRange(startTime, device.adjustStorageDays)) {
            mixEventListModelState.updateAndGet {
                it.copy(
                    eventListModel =
                        it.eventListModel.copy(
                            msgList = mutableListOf(),
                            msgListSize = 0,
                            hasNextEventList = false,
                            lastRequestPage = 0,
                            dayUnderDotsListMap = it.eventListModel.dayUnderDotsListMap,
                        ),
                )
            }
            return
        }
        // When the selected device has no nickname, copies it from the matching cached device onto
        // the same DeviceBean object held in state; device points at that object, so the items
        // built below get the filled name.
        if (device.nickName.isEmpty()) {
            fillDeviceListIFNeeded()
            myDeviceList.firstOrNull { it.iotId == device.iotId }?.let {
                mixEventListModelState.value.selectedDevice?.nickName = it.nickName
            }
        }
        val eventRequestParams =
            EventRequestParams().apply {
                this.iotId = device.iotId
                this.beginTime = startTime
                this.endTime = endTime
                // pageStart is always 0; paging goes by time window and by the last item's
                // eventTime, not by page number.
                this.pageStart = 0
                this.eventType = mixEventListModelState.value.eventListModel.filterEventType.alarmType
                this.pageSize = pageSize
                // A fresh load sends no cursor; an appended page sends the last loaded item's
                // fenroFenMsgObj eventTime, or null when that item has none.
                this.eventTime =
                    if (clear) null else mixEventListModelState.value.eventListModel.msgList.lastOrNull()?.fenroFenMsgObj?.eventTime
            }

        var start = System.currentTimeMillis()
        Logger.error(
            "$logTag requestEventList: clear=$clear, beginTime=${DateUtil.getDefaultFormatTime(eventRequestParams.beginTime)}," +
                "endTime=${DateUtil.getDefaultFormatTime(eventRequestParams.endTime)}, ${JSON.toJSON(eventRequestParams)}",
        )
        val repoFenroFenResp = eventRepository.getDeviceEvents(eventRequestParams)
        Logger.error(
            "$logTag requestEventList: response size=${repoFenroFenResp.eventList.size}," +
                " nextValid=${repoFenroFenResp.nextValid}, nextBeginTime=${DateUtil.getDefaultFormatTime(repoFenroFenResp.nextBeginTime)}",
        )
        val timeConsumed: Long = System.currentTimeMillis() - start
        // Pads the call to at least 800 ms after start. Example: a reply in 300 ms waits 500 ms
        // more; a reply in 900 ms waits nothing.
        val delayMillis = 800L
        if (timeConsumed < delayMillis) {
            val delayItem = delayMillis - timeConsumed
            Logger.info("$logTag requestEventList: delay $delayItem")
            try {
                delay(delayItem)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error("$logTag !!! requestEventList: delay has exception $delayItem")
            }
        }

        // Only a failure whose code string equals ErrorMsg.NETWORK_ERROR's code shows NET_ERROR
        // with an empty list; any other failure falls through and is handled like a success using
        // its eventList.
        if (!repoFenroFenResp.success && repoFenroFenResp.code == ErrorMsg.NETWORK_ERROR.code.toString()) {
            mixEventListModelState.updateAndGet { prev ->
                prev.copy(
                    eventListModel =
                        prev.eventListModel.copy(
                            msgList = mutableListOf(),
                        ),
                    isLoading = false,
                    errorMessages = mutableListOf<ErrorMessage>().apply { add(ErrorMessage(type = EmptyType.NET_ERROR)) },
                )
            }
            Logger.info("$logTag requestEventList: clear cause network error")
            return
        }

        // Any previous error is cleared before results are applied.
        mixEventListModelState.updateAndGet {
            it.copy(
                errorMessages = mutableListOf(),
            )
        }
        // On a fresh load the list is emptied first; if the response then has no events, the list
        // stays empty while msgListSize and hasNextEventList keep their old values.
        if (clear) {
            mixEventListModelState.updateAndGet { prev ->
                prev.copy(
                    eventListModel =
                        prev.eventListModel.copy(
                            msgList = mutableListOf(),
                        ),
                )
            }
        }
        if (repoFenroFenResp.eventList.isNotEmpty()) {
            val respList =
                repoFenroFenResp.eventList.map {
                    EditableEventBean.convertFrom(
                        netItem = it,
                        nickName = device.nickName,
                        iotId = device.iotId,
                        picUrl = device.picUrl,
                    )
                }.toMutableList()
            // Existing items come first, then new ones; an item already present by equals is
            // logged and dropped.
            val currentList = mutableListOf<EditableEventBean>()
            currentList.addAll(mixEventListModelState.value.eventListModel.msgList)
            respList.forEach {
                if (!currentList.contains(it)) {
                    currentList.add(it)
                } else {
                    Logger.error("$logTag requestEventList: find duplicate item $it")
                }
            }
            mixEventListModelState.updateAndGet {
                it.copy(
                    eventListModel =
                        it.eventListModel.copy(
                            msgList = currentList,
                            msgListSize = currentList.size,
                            hasNextEventList = repoFenroFenResp.nextValid,
                            lastRequestPage = eventRequestParams.pageStart,
                        ),
                )
            }
            // currentList is the same list now stored as msgList, so the NO_MORE marker with
            // eventId "-1" is added to the state's list in place; msgListSize was set before and
            // does not count it.
            if (!repoFenroFenResp.nextValid) {
                val noMore =
                    EditableEventBean(
                        type = EditableEventBeanType.NO_MORE,
                        eventId = "-1",
                    )
                if (!currentList.contains(noMore)) {
                    currentList.add(noMore)
                }
            }
            Logger.error("$logTag requestEventList: refreshed")
        }
    }

    /**
     * Opens the player for one event, passing the device, event id, event time and a cache key.
     */
    fun jumpToPlayAct(
        event: EditableEventBean,
        state: LazyListState,
    ) {
        val iotId = mixEventListModelState.value.selectedDevice?.iotId ?: return

        // A fresh random key per jump; it is passed as cacheId even when nothing is saved under
        // it.
        val selectEvent = UUID.randomUUID().toString()

        // The cache is saved only when the selected device has a nickname equal to the first
        // listed item's nickname, tying the list to that device.
        val validCache =
            !mixEventListModelState.value.selectedDevice?.nickName.isNullOrEmpty() &&
                mixEventListModelState.value.selectedDevice?.nickName == mixEventListModelState.value.eventListModel.msgList.firstOrNull()?.nickName
        Logger.info("$logTag jumpToPlayAct: validCache=$validCache")
        if (validCache) {
            DataShare.save(selectEvent, mixEventListModelState.value)
        }
        // Events with a fenroFenMsgObj go to the mr player without the scroll position. All others go
        // to the other player with the list's scroll position.
        if (event.fenroFenMsgObj != null) {
            // Shadows the outer iotId with the same value read from the selected device.
            val device = mixEventListModelState.value.selectedDevice ?: return
            val iotId = device.iotId
            Logger.info("$logTag gotoTFPlayer() called with: selectTime = ${event.eventTime}, /playcallback_mr/activity_mr $iotId")
            ARouter.getInstance().build("/playcallback_mr/activity_mr")
                .withString("iotId", iotId)
                .withBoolean("needAuth", true)
                .withString("selectEventId", event.eventId)
                .withSerializable("eventTime", event.eventTime)
                .withString("cacheId", selectEvent)
                .navigation()
        } else {
            // This route also passes the list's first visible index and scroll offset.
            ARouter.getInstance().build("/playcallback/activity").withString("iotId", iotId)
                .withSerializable("eventTime", event.eventTime)
                .withBoolean("needAuth", true).withString("selectEventId", event.eventId)
                .withInt("firstVisibleItemIndex", state.firstVisibleItemIndex)
                .withInt("firstVisibleItemScrollOffset", state.firstVisibleItemScrollOffset)
                .withString("cacheId", selectEvent)
                .navigation()
        }
    }

    /**
     * Sets the selected device and picks DeviceEventRepository for ACME devices, otherwise
     * DeviceEventRepoFenroFen. It neither clears the list nor reloads; callers must refresh.
     */
    fun selectDevice(device: DeviceBean) {
        Logger.info("$logTag mixEventListModelState=$mixEventListModelState selectDevice() called with: device = ${JSON.toJSON(device)}, isACME=${device.isACME()}")
        mixEventListModelState.updateAndGet {
            it.copy(selectedDevice = device)
        }
        mEventRepository = if (device.isACME()) DeviceEventRepository() else DeviceEventRepoFenroFen()
    }

    /**
     * Looks up by deviceId, not iotId, in the cached list; does nothing if the list is empty or no
     * device matches.
     */
    fun selectDevice(deviceId: String) {
        Logger.info("$logTag selectDevice: ")
        if (myDeviceList.isNotEmpty()) {
            myDeviceList.firstOrNull { it.deviceId == deviceId }?.let {
                selectDevice(it)
            }
        }
    }

    companion object {
        /**
         * The factory ignores modelClass and always creates an EventListViewModel, cast to the
         * requested type.
         */
        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return EventListViewModel() as T
                }
            }
        }
    }
}
