/*
 * Drives an event-message tab: it loads one day of events for the selected device, picks which
 * event plays, runs an edit mode with per-item selection, and performs batch delete and download
 * through the event repository. Most methods read and replace the shared mixEventListModelState.
 * Item flags such as selectedMutableState and playingMutableState are changed directly on the
 * list's beans and then summarized back into that state. currentMsgBean holds the item targeted by
 * the bottom sheet or by playback, and deleteCurrent and downloadCurrent act on it. Deletes run on
 * the IO dispatcher and skip the remaining items once cancelOperation sets
 * cancelLongTimeOperation, which a lifecycle ON_PAUSE also triggers.
 */
package com.fenberix.main.msg.data

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.DeviceBean
import com.acme.service.IDeviceDataService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.download.DownloadManager
import com.fenberix.core.extension.runOnMainThread
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.DataShare
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.fenberix.msg.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Acts as a lifecycle observer so that a pause of the observed owner cancels a running batch
 * operation.
 */
open class EventTabViewModel : EventListViewModel(), LifecycleEventObserver {
    val logTag = "jdoe->mr->EventTabViewModel"
    /**
     * Written by setPlayingEvent and showBottomSheet and read by deleteCurrent and
     * downloadCurrent, so it reflects whichever writer ran last.
     */
    private var currentMsgBean: EditableEventBean? = null

    @Volatile
    var paused = false

    /**
     * 当前播放的消息，是[mixEventListModelState]里面的[EventMixModelState.currentPlay]的不可变状态
     */
    private val currentPlayInfoState = MutableStateFlow<EditableEventBean?>(null)
    /**
     * Eagerly shared, read-only view of currentPlayInfoState, seeded with that flow's current
     * value.
     */
    val currentPlayInfoUIState = currentPlayInfoState.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        currentPlayInfoState.value
    )

    companion object {
        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Ignores modelClass and always builds a new EventTabViewModel, so the
                    // unchecked cast holds only when this class, or a supertype of it, is
                    // requested.
                    return EventTabViewModel() as T
                }
            }
        }
    }

    /**
     * 一次最多下载20个
     */
    internal val maxDownloadItems = 20

    /**
     * 一次最多删除50个
     */
    private val maxDeleteItems = 50

    override fun onCleared() {
        super.onCleared()
        Logger.info("$logTag onCleared")
    }

    /**
     * 刷新事件列表并选中要播放的事件
     */
    suspend fun refreshAndSelectEventToPlay(noticeAcmeEventId: String?, selectEventId: String?) {
        // Loading is raised before the request and cleared only after selection and month dots are
        // updated, so the loading state spans the whole refresh.
        mixEventListModelState.update {
            it.copy(
                isLoading = true
            )
        }

        val selectedDate = mixEventListModelState.value.eventListModel.selectedDate
        // The query window is one day long: a selectedDate at midnight plus getDayDurationMills()
        // gives the next midnight as endTime.
        val nextDate = selectedDate + DateUtil.getDayDurationMills()
        requestEventList(endTime = nextDate, clear = true, startTime = selectedDate)

        // Runs after the request with clear = true, so it chooses from the list that the request
        // left behind.
        setPlayEvent(noticeAcmeEventId, selectEventId)

        Logger.info("$logTag refreshAndSelectEventToPlay: begin dayUnderDotsListMap=${mixEventListModelState.value.eventListModel.dayUnderDotsListMap}")
        updateRecordMonthPerspectiveStr(true)
        Logger.info("$logTag refreshAndSelectEventToPlay: after dayUnderDotsListMap=${mixEventListModelState.value.eventListModel.dayUnderDotsListMap}")

        mixEventListModelState.update {
            it.copy(
                isLoading = false
            )
        }

    }

    private fun setPlayEvent(noticeAcmeEventId: String?, selectEventId: String?) {
        val msgList = mixEventListModelState.value.eventListModel.msgList
        if (msgList.isEmpty()) {
            return
        }
        // Priority order: first a notice match on customEventId or on the message object's
        // eventId, then a match on selectEventId, then the first list item.
        val inner = msgList.firstOrNull {
            it.customEventId == noticeAcmeEventId || (noticeAcmeEventId != null && it.fenroFenMsgObj?.eventId == noticeAcmeEventId)
        }

        val inner2 = msgList.firstOrNull {
            it.eventId == selectEventId
        }

        val nearestToPlay = inner ?: inner2 ?: msgList[0]
        mixEventListModelState.update { it.copy(currentPlay = nearestToPlay) }
        // The chosen bean's own playing flag is set as well as the state, so the list item shows
        // as playing without a separate lookup.
        nearestToPlay.playingMutableState = true
        currentPlayInfoState.update {
            mixEventListModelState.value.currentPlay
        }
    }

    fun filterEventByEventType(type: EventFilterType) {
        mixEventListModelState.update {
            it.copy(
                eventListModel = it.eventListModel.copy(filterEventType = type)
            )
        }
        // Only the filter type is stored here, and refreshPosts reloads the list under that
        // filter.
        refreshPosts()
    }

    /**
     * 获取告警类型列表
     */
    suspend fun getEventTypeListIfEmpty(force: Boolean = false) {
        // Needs both a repository and a selected device; without either, the type list stays as it
        // is.
        val m = mEventRepository ?: return
        val device = mixEventListModelState.value.selectedDevice ?: return

        if (!force && mixEventListModelState.value.eventListModel.eventTypeList.isNotEmpty()) {
            // 不是强制刷新type，并且已经有了非空，直接返回即可
            return
        }

        val alarmTypeList = m.getAlarmTypeList(device)
        // An empty fetch leaves the old list untouched; otherwise the list is rebuilt in place
        // with ALL first, so a fetched [A, B] yields [ALL, A, B].
        if (alarmTypeList.isNotEmpty()) {
            mixEventListModelState.value.eventListModel.eventTypeList.clear()
            mixEventListModelState.value.eventListModel.eventTypeList.add(EventFilterType.ALL)
            mixEventListModelState.value.eventListModel.eventTypeList.addAll(alarmTypeList)
        }
    }

    fun changeSelectedDevice(device: DeviceBean) {
        selectDevice(device)

        // Leaving edit mode clears every item's selection before the new device's posts load.
        switchEditMode(false)
        refreshPosts()

        viewModelScope.launch(Dispatchers.IO) {
            // force = true because the cached type list belongs to the previous device.
            getEventTypeListIfEmpty(true)
        }
    }

    fun switchEditMode(edit: Boolean) {
        // 列表为空时不进入编辑模式
        if (edit && mixEventListModelState.value.eventListModel.msgList.isEmpty()) {
            Logger.info("$logTag switchEditMode: return since msgList is empty")
            return
        }

        // Every item gets the mode flag and loses its selection, so entering or leaving edit mode
        // always starts with nothing selected.
        mixEventListModelState.value.eventListModel.msgList.forEach { eventBean ->
            eventBean.inEditModel = edit
            eventBean.selectedMutableState = false
        }

        // selectedSizeInEditModel is read after the reset loop, so it is 0 here.
        mixEventListModelState.update {
            it.copy(
                inEdit = edit,
                selectSizeInEditModel = selectedSizeInEditModel,
                toolbarCheckBoxSelected = ToolbarSelectAllState(false, false)
            )
        }
    }

    fun toggleItemSelect(editableMsgBean: EditableEventBean) {
        editableMsgBean.selectedMutableState = !editableMsgBean.selectedMutableState
        // True when no NORMAL item is left unselected: with three NORMAL items all checked, the
        // toolbar's select-all box turns on, and unchecking one turns it off. Items of other types
        // are ignored.
        val hasNotSelected = mixEventListModelState.value.eventListModel.msgList.firstOrNull { list ->
            list.type == EditableEventBeanType.NORMAL && !list.selectedMutableState
        } == null

        mixEventListModelState.update {
            it.copy(
                selectSizeInEditModel = selectedSizeInEditModel,
                toolbarCheckBoxSelected = ToolbarSelectAllState(hasNotSelected, false)
            )
        }
    }

    /**
     * Counts selected beans of every type, not only NORMAL ones, reading each flag at call time.
     */
    private val selectedSizeInEditModel: Int
        get() = mixEventListModelState.value.eventListModel.msgList.count {
            it.selectedMutableState
        }

    /**
     * Only stores the new date and resets the edit state; nothing here loads that day's events.
     */
    fun changeDate(time: Long) {

        switchEditMode(false)
        mixEventListModelState.update {
            it.copy(
                eventListModel = it.eventListModel.copy(
                    selectedDate = time
                ),
                toolbarCheckBoxSelected = ToolbarSelectAllState(false, false)
            )
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Every other lifecycle event is ignored.
            Lifecycle.Event.ON_PAUSE -> {
                // ok, 不判断是否有正在进行的任务，如果有，则取消长时间任务
                cancelOperation()
            }
            else -> {
            }
        }
    }

    /**
     * 判断设备是否为4G设备
     */
    internal suspend fun is4GDevice(iotId: String): Boolean {
        // The device comes from the routed IDeviceDataService. An unknown iotId yields false;
        // otherwise the result is true only when devTypeID equals 7.
        val deviceDataService = ARouter.getInstance().navigation(IDeviceDataService::class.java)
        val device: DeviceBean = deviceDataService.getDeviceByIotId(iotId, true) ?: return false
        return device.fenroFenExtend?.devTypeID == 7
    }

    /**
     * [currentMsgBean]为null时代表全选
     */
    fun downloadAllSelectedVideos(currentMsgBean: EditableEventBean? = null) {
        // A null currentMsgBean lets the overload work on the selected items. When
        // cloudStorageFlag is 0 or below on a device for which isACME() holds, a toast is shown
        // instead of downloading.
        val m = mEventRepository ?: return
        val device = mixEventListModelState.value.selectedDevice ?: return

        if (device.cloudStorageFlag <= 0 && device.isACME()) {
            // 判断是否是ACME设备，云存储状态 0 表示未开通
            Toasts.showToast(string(R.string.sm_cloud_open_cloud_service_tip))
            return
        }

        // The download runs on the IO dispatcher, so this call returns at once.
        viewModelScope.launch(Dispatchers.IO) {

            downloadAllSelectedVideos(device, currentMsgBean, m)

        }
    }

    private suspend fun downloadPreEventIdVideo(
        editableMsgBean: EditableEventBean,
        iotId: String,
        msgTag: Long,
        index: Int
    ) {

        val m = mEventRepository ?: return
        // Items without a preEventId have nothing to fetch and return quietly.
        val eventId = editableMsgBean.preEventId ?: return

        // The event id is resolved to a file name first, and a null result ends the call before
        // any URL is requested.
        val fileNameResult = m.getPlayInfoByEventId(iotId, eventId)
        Logger.info("$logTag seq=$msgTag, index=$index,preEventId=${editableMsgBean.preEventId},fileName=$fileNameResult")
        if (fileNameResult == null) {
            return
        }

        val url = m.getDownloadUrl(editableMsgBean, iotId, fileNameResult)

        // A fresh save path is created on each call, so each download writes its own file.
        val filePath = FileUtil.createSaveFilePath(GlobalProperties.application())
        if (url != null) {
            // collect suspends until the download flow finishes, so the caller waits for this file
            // before moving on.
            DownloadManager.download(url, File(filePath))
                .collect(downloadPreEventIdVideoCollector(this, msgTag, index, editableMsgBean, fileNameResult, url, filePath))
        }
    }

    fun cancelOperation() {
        Logger.info("$logTag cancelOperation: ")
        // The delete loop checks this flag before each item, and progress -1 resets the progress
        // display.
        mixEventListModelState.update {
            it.copy(
                cancelLongTimeOperation = true,
                operationProgress = DeleteProgress(-1f)
            )
        }
    }

    /**
     * 删除所有选中的视频, 当[currentMsgBean]为null时，表示删除全部选中
     */
    fun deleteSelectedVideos(currentMsgBean: EditableEventBean? = null) {
        // Ownership, emptiness and the 50-item limit are checked inside the coroutine, so each
        // failure surfaces as a toast, not as a return value.
        val m = mEventRepository ?: return

        viewModelScope.launch(Dispatchers.IO) {
            val device = mixEventListModelState.value.selectedDevice ?: return@launch
            // Deleting is allowed only when owned equals 1; any other value stops with a toast.
            if (device.owned.toInt() != 1) {
                // 没权限，直接提示
                safeShowToast(R.string.sm_message_delete_msg_forbid)
                return@launch
            }
            val iotId = device.iotId

            // A given bean targets just that item, selected or not, while null takes every
            // selected item.
            val msgList = if (currentMsgBean == null) {
                mixEventListModelState.value.eventListModel.msgList.filter { it.selectedMutableState }
            } else {
                mutableListOf(currentMsgBean)
            }

            // nanoTime tags every log line of this run so that separate runs can be told apart.
            val msgTag = System.nanoTime()
            Logger.info("$logTag seq=$msgTag, will delete ${msgList.size}")
            if (msgList.isEmpty()) {
                safeShowToast(R.string.event_msg_none_video_selected2)
                return@launch
            }

            if (msgList.size > maxDeleteItems) {
                safeShowToast(
                    String.format(
                        GlobalProperties.application().getString(R.string.event_msg_delete_video_too_many),
                        maxDeleteItems
                    )
                )
                return@launch
            }

            // Edit mode is left before the loop and clears the selection flags; msgList was
            // already built, so the items to delete are kept.
            switchEditMode(false)
            val fileNameList = ArrayList<String>()
            val eventIdList = ArrayList<String>()
            // Clears any earlier cancel flag and shows a small nonzero progress, so the bar
            // appears at once.
            mixEventListModelState.update {
                it.copy(
                    cancelLongTimeOperation = false,
                    operationProgress = DeleteProgress(0.01f)
                )
            }
            // Once cancelled, each remaining item is skipped while the loop still runs to the end,
            // and the items already collected are sent for deletion below.
            msgList.forEachIndexed { index, it ->
                if (mixEventListModelState.value.cancelLongTimeOperation) {
                    // 操作已取消，跳过该项
                    Logger.error("$logTag delete break forEachIndexed $index")
                } else {
                    val eventId = it.eventId

                    // A missing file name only drops this item from the record deletion; its event
                    // key is still added.
                    val fileName = m.getPlayInfoByEventId(iotId, eventId)
                    Logger.info("$logTag seq=$msgTag, index=$index,eventId=${it.eventId},fileName=$fileName")
                    if (fileName != null) {
                        fileNameList.add(fileName)
                    }

                    // When the message object's eventTime is present, it is sent in place of
                    // eventId as the delete key.
                    val eventTime = it.fenroFenMsgObj?.eventTime
                    // 使用eventTime来删除
                    if (eventTime != null) {
                        Logger.info("$logTag deleteSelectedVideos: use eventTime when device is fenrofen")
                        eventIdList.add(eventTime)
                    } else {
                        eventIdList.add(it.eventId)
                    }
                    mixEventListModelState.update {
                        // Per-item work fills progress up to 0.9: with 4 items the values are
                        // 0.225, 0.45, 0.675 and 0.9. The rest of the range is kept for the server
                        // result.
                        val progress = (index + 1f) / msgList.size * 0.9f
                        Logger.info("jdoe-> $logTag progress=$progress")
                        it.copy(
                            operationProgress = DeleteProgress(progress)
                        )
                    }
                }
            }

            // Both requests always run, and only deleteEventResult drives the progress animation
            // and the failure toast.
            val deleteEventResult = m.deleteEvents(iotId, eventIdList)
            val deleteRecordResult = m.deleteEventRecord(iotId, fileNameList)
            Logger.info("$logTag seq=$msgTag, deleteEventResult=$deleteEventResult,deleteRecordResult=$deleteRecordResult, eventIdListSize=${eventIdList.size}, fileNameList=${fileNameList.size}")
            // 删除成功时的进度变化，从0.9->1->1.1 然后动画变消失
            if (deleteEventResult) {
                mixEventListModelState.update {
                    it.copy(
                        operationProgress = DeleteProgress(1f)
                    )
                }

                // Holds each step for 600 ms so that the 1 and 1.1 frames are visible before
                // progress returns to -1.
                delay(600)
                mixEventListModelState.update {
                    it.copy(
                        operationProgress = DeleteProgress(1.1f)
                    )
                }

                delay(600)
            }
            mixEventListModelState.update {
                it.copy(
                    operationProgress = DeleteProgress(-1f)
                )
            }

            if (!deleteEventResult) {
                safeShowToast(R.string.sm_msg_tab_delete_failed)
            }

            // The list update is handed to the main thread together with every item that was
            // targeted.
            runOnMainThread(deleteSelectedVideosMainThreadAction(this@EventTabViewModel, msgList))
        }
    }

    fun selectOrDeselectAll(selected: Boolean) {
        // Only NORMAL items are changed; beans of other types keep their flag.
        mixEventListModelState.value.eventListModel.msgList.forEach { eventBean ->
            if (eventBean.type == EditableEventBeanType.NORMAL) {
                eventBean.selectedMutableState = selected
            }
        }
        mixEventListModelState.update {
            it.copy(
                allListItemSelected = selected
            )
        }
        // A second update so the count is taken after the flags above changed; the true second
        // argument marks a select-all action, unlike in toggleItemSelect.
        mixEventListModelState.update {
            it.copy(
                selectSizeInEditModel = selectedSizeInEditModel,
                toolbarCheckBoxSelected = ToolbarSelectAllState(selected, true)
            )
        }
    }

    fun updateData(cacheUniqueId: String?) {
        if (cacheUniqueId == null) {
            return
        }
        // Any stored value that is not an EventMixModelState is ignored.
        val data = DataShare.retrieve(cacheUniqueId)
        if (data is EventMixModelState) {
            mixEventListModelState.update {
                // The event list model is copied through copyFrom instead of being shared, and
                // loading is cleared because the data arrives complete.
                it.copy(
                    eventListModel = EventListModel.copyFrom(data.eventListModel),
                    isLoading = false,
                    selectedDevice = data.selectedDevice
                )
            }
        }
    }

    fun setPlayingEvent(eventId: String) {
        // Clears every playing flag first, so at most one item is marked afterwards.
        mixEventListModelState.value.eventListModel.msgList.filter { it.playingMutableState }.forEach {
            it.playingMutableState = false
        }
        val b = mixEventListModelState.value.eventListModel.msgList.find { it.eventId == eventId }
        b?.playingMutableState = true
        // When no item has this eventId, both the play state and currentMsgBean become null.
        currentPlayInfoState.update { b }
        currentMsgBean = b
    }

    fun showBottomSheet(it: EditableEventBean) {
        currentMsgBean = it
    }

    fun deleteCurrent() {
        val bean = currentMsgBean
        // Nothing happens while no bean has been targeted.
        if (bean != null) {
            deleteSelectedVideos(bean)
        }
    }

    fun downloadCurrent() {
        val device = mixEventListModelState.value.selectedDevice ?: return

        // Uses the same cloud-service check as downloadAllSelectedVideos, before any storage
        // permission is requested.
        if (device.cloudStorageFlag <= 0 && device.isACME()) {
            // 判断是否是ACME设备，云存储状态 0 表示未开通
            Toasts.showToast(string(R.string.sm_cloud_open_cloud_service_tip))
            return
        }

        getWriteStoragePermission(
            {
                // Falls back to the playing item when no bean was targeted through showBottomSheet
                // or setPlayingEvent.
                val item = currentMsgBean ?: currentPlayInfoState.value
                if (item != null) {
                    downloadAllSelectedVideos(item)
                }
            },
            {
                safeShowToast(R.string.sm_event_download_permission_request)
            }
        )
    }

    private fun getWriteStoragePermission(
        havePermission: () -> Unit,
        notHavePermission: () -> Unit
    ) {
        // The permission check is started on the main dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
            getWriteStoragePermissionCheck(havePermission, notHavePermission)
        }
    }

    fun gotoTFPlayer(selectTime: Long = 0L) {
        val device = mixEventListModelState.value.selectedDevice ?: return
        // The route depends on isACME(), and both routes get the same iotId, needAuth and sdcard
        // extras.
        val playerPath = if (device.isACME()) {
            "/playcallback/activity"
        } else {
            "/playcallback_mr/activity_mr"
        }

        val iotId = device.iotId
        Logger.info("$logTag gotoTFPlayer() called with: selectTime = $selectTime, $playerPath $iotId")
        ARouter.getInstance()
            .build(playerPath)
            .withString("iotId", iotId)
            .withBoolean("needAuth", true)
            .withBoolean("sdcard", true)
            .navigation()
    }

    /**
     * 解码美睿的缩略图
     */
    fun decodeFenroFenImageUrl(editableMsgBean: EditableEventBean) {
        // Passes the selected device's fenroFenExtend, which is null when no device is selected or
        // the device has no extend data.
        MRImageLoadUtils.loadImg(editableMsgBean, logTag, viewModelScope, mixEventListModelState.value.selectedDevice?.fenroFenExtend)
    }
}
