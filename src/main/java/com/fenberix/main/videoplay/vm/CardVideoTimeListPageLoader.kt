/*
 * Splits one day into pages of record time, each five screen widths of the ruler, and fetches each
 * page's SD-card record list on demand through IPCDeviceService.queryVideoLst. generatePageData
 * must run first for a day; findTargetPage then maps a time to its page, and the load methods
 * fetch that page and its neighbours, skipping pages that are loading or complete. Pages are
 * cached by the day's start, and the cached list shares its page objects with the live list, so
 * load status and records persist across day changes until clear(). Callers get back the union of
 * all loaded pages' records.
 */
package com.fenberix.main.videoplay.vm

import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.util.DebugLogUtils
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.getTimeStrFromSeconds
import com.fenberix.lib.Logger
import java.util.Date
import java.util.LinkedList
import kotlin.math.nextUp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 先计算出每个分页，然后加载当前可见分页，
// 预加载前一个/下一个分页，注意不显示的数据需要合并
class CardVideoTimeListPageLoader {

    private var currentPage: LocalPageData? = null

    /**
     * Set by the view model; onTimeChanged and loadPageUtilFindData do nothing until it is set.
     */
    private var viewModelScope: CoroutineScope? = null

    private val logTag = "devname->tf809->CardVideoTimeListPageLoader"

    private lateinit var iotId: String

    /**
     * -1 until the first selection or drag; onTimeChanged compares each drag with it to pick a
     * direction.
     */
    private var lastSelectedTimeSeconds: Long = -1

    /**
     * Live pages of the current day, in time order; every reader works on a synchronized copy from
     * pagesSnapshot.
     */
    private val localPageDataList: LinkedList<LocalPageData> = LinkedList()

    // key: dayTimeStartSeconds
    private val localPageDataListCache: MutableMap<Long /*dayTimeStartSeconds*/, LinkedList<LocalPageData>> =
        LinkedHashMap()

    /**
     * Day the live pages belong to; each request sends it, and a reply is rejected when it has
     * changed before the reply is read.
     */
    private var dayTimeStartSeconds: Long = 0

    /**
     * Copies under the same lock generatePageData uses, so iteration never meets a list being
     * replaced.
     */
    private fun pagesSnapshot(): List<LocalPageData> =
        synchronized(localPageDataList) { ArrayList(localPageDataList) }

    /**
     * True while any page is not COMPLETE; FAILED and LOADING pages both count.
     */
    fun hasNotLoadedPage(): Boolean {
        pagesSnapshot().forEach {
            val notComplete = it.loadStatus != LocalPageDataStatus.COMPLETE
            if (notComplete) {
                return true
            }
        }
        return false
    }

    /**
     * True while one drag-driven load and its 500 ms cooldown run; other drags in that time are
     * dropped.
     */
    @Volatile
    var inTimeChange: Boolean = false

    fun setIOTId(iotId: String) {
        this.iotId = iotId
    }

    fun setCoroutineScope(scope: CoroutineScope) {
        this.viewModelScope = scope
    }

    /**
     * 根据屏幕宽度和一天的秒数来算出分页数据
     */
    fun generatePageData(dayTimeStartSeconds: Long, oneDaySeconds: Long) {
        this.dayTimeStartSeconds = dayTimeStartSeconds

        // A day seen before reuses its page objects with their load status and records; only a new
        // day computes pages.
        val tmpLocalPageDataList = localPageDataListCache[dayTimeStartSeconds]

        if (tmpLocalPageDataList != null) {
            synchronized(localPageDataList) {
                localPageDataList.clear()
                localPageDataList.addAll(tmpLocalPageDataList)
            }
        } else {
            Logger.info("$logTag generatePageData: startTime=${getTimeStrFromSeconds(dayTimeStartSeconds)},oneDaySeconds=${DateUtil.secondToFormatString(oneDaySeconds)}")

            // 每次加载屏幕5倍的时间
            val oneWidthTotalSeconds = ((5 * GlobalProperties.application()
                .resources.displayMetrics.widthPixels) / CardPlayerViewModel.oneSecondsWidth).toFloat()

            // Example: at 1.8 px per second (24dp at density 3) and 1,080 px width a page is 5,400
            // / 1.8 = 3,000 s; 86,400 / 3,000 = 28.8 gives 28, and pages 0..28 make 29, the last
            // from 84,000 to 86,400 s past the day's start.
            val oneDayIndexes = (oneDaySeconds * 1f / oneWidthTotalSeconds).nextUp().toInt()

            val tempList = LinkedList<LocalPageData>()

            var tmpStartTime = dayTimeStartSeconds
            var endTime: Long = 0
            for (i in 0..oneDayIndexes) {
                // The fractional part of the page length is dropped, and the last page is cut at
                // the day's end.
                endTime = tmpStartTime + (oneWidthTotalSeconds.toInt())
                endTime = if (endTime > (dayTimeStartSeconds + oneDaySeconds)) {
                    (dayTimeStartSeconds + oneDaySeconds)
                } else
                    endTime

                val localPageData = LocalPageData(tmpStartTime, endTime, i)
                // Each page starts where the previous one ends, so neighbouring pages share one
                // bound second.
                tmpStartTime = localPageData.endTimeSeconds
                tempList.add(localPageData)
                Logger.info("$logTag generatePageData: index=$i (${getTimeStrFromSeconds(localPageData.startTimeSeconds)} ,${getTimeStrFromSeconds(localPageData.endTimeSeconds)})")
            }

            synchronized(localPageDataList) {
                if (localPageDataList.size > 0) {
                    localPageDataList.clear()
                }

                localPageDataList.addAll(tempList)
            }

            localPageDataListCache[dayTimeStartSeconds] = tempList
        }
    }

    fun findTargetPage(toTestSeconds: Long): LocalPageData? {
        // Both bounds are inclusive, so a shared bound second matches the earlier page, the first
        // one found.
        val findData = pagesSnapshot().find {
            toTestSeconds <= it.endTimeSeconds && toTestSeconds >= it.startTimeSeconds
        }

        if (findData == null) {
            Logger.error("$logTag Didn't findTargetPage: toTestSeconds=${getTimeStrFromSeconds(toTestSeconds)}")
        } else if (DebugLogUtils.tfPlayerLog) {
            Logger.info(
                logTag +
                        " findTargetPage: toTestSeconds=${getTimeStrFromSeconds(toTestSeconds)}," +
                        "index=${findData.page} " +
                        "(${getTimeStrFromSeconds(findData.startTimeSeconds)} ," +
                        "${getTimeStrFromSeconds(findData.endTimeSeconds)})"
            )
        }
        return findData
    }

    /**
     *  记录最近一次选中的时间
     */
    fun onTimeSelected(timeSeconds: Int) {
        if (DebugLogUtils.tfPlayerLog) {
            Logger.info("$logTag onTimeChange@Selected: ${DateUtil.secondToFormatString(timeSeconds.toLong())}")
        }
        // Only records the value; onTimeChanged reads it to judge a drag's direction.
        lastSelectedTimeSeconds = timeSeconds.toLong()
    }

    fun onTimeChanged(timeSeconds: Int, callback: (List<VideoInfo>) -> (Unit) = { }) {
        if (inTimeChange) {
            return
        }
        val scope = viewModelScope ?: return
        inTimeChange = true
        scope.launch(Dispatchers.IO) {
            if (DebugLogUtils.tfPlayerLog) {
                Logger.info("$logTag onTimeChange@Changed: ${DateUtil.secondToFormatString(timeSeconds.toLong())}")
            }
            // The first drag ever has no reference, equals itself and so counts as backward,
            // loading the previous page.
            if (lastSelectedTimeSeconds == -1L) {
                lastSelectedTimeSeconds = timeSeconds.toLong()
            }
            // Example: with last selection 3,600, a drag to 4,000 loads the page after the one
            // holding 4,000, and a drag to 3,000 loads the page before the one holding 3,000.
            val isForward = timeSeconds > (lastSelectedTimeSeconds)
            // 向后加载一屏
            if (isForward) {
                loadNextPage(timeSeconds, callback)
            } else {
                loadPreviousPage(timeSeconds, callback)
            }
            // The gate stays closed 500 ms after the load, which limits loads while the ruler
            // keeps moving.
            delay(500L)
            inTimeChange = false
        }
    }

    /**
     * 找到指定值的当前分页数据
     */
    fun loadPageUtilFindData(
        justLoadForward: Boolean = true, currentDataParam: LocalPageData?,
        callback: (List<VideoInfo>, Boolean, Boolean) -> (Unit),
        predictIfCanFindNextVideo: (List<VideoInfo>) -> (Boolean)
    ) {
        Logger.info("$logTag loadPageUtilFindData: justLoadForward=$justLoadForward, $currentDataParam")
        if (currentDataParam == null) {
            return
        }
        // Runs in the scope set by setCoroutineScope; each launched search calls the callback
        // once, with all loaded records, the success flag and true.
        viewModelScope?.launch(Dispatchers.IO) {
            val t1 = System.currentTimeMillis()
            var loadResult: LoadPageResult = LoadPageResult.SKIP
            val pages = pagesSnapshot()
            var currentIndex = pages.indexOf(currentDataParam)
            var success = true

            // A SKIP or a failed first page still goes on to the later pages; only a page with
            // records can end the search here.
            loadResult = loadPage(currentDataParam)
            if (loadResult == LoadPageResult.FAILED) {
                Logger.info("$logTag loadPageUtilFindData: has error ${currentDataParam}，" +
                        " usually net work error or server timeout ")
                success = false
            } else if (loadResult == LoadPageResult.SUCCESS_HAS_DATA) {
                // The test callback judges only this page's records; true ends the search at once.
                val needBreak = predictIfCanFindNextVideo.invoke(currentDataParam.dataList)
                if (needBreak) {
                    callCallbackWithConcatList(t1, callback, success)
                    Logger.info("$logTag loadPageUtilFindData: refreshVideoList-time bingo find next video in currentPage, use time=${System.currentTimeMillis() - t1}")
                    return@launch
                } else {
                    Logger.info("$logTag loadPageUtilFindData: current page has data, button predictIfCanFindNextVideo is false")
                }
            }

            loop@ for (i in (currentIndex + 1)..pages.size - 1) {
                val data = pages[i]

                // Example: at 10:00, a page starting at 10:20 and every page after it are not
                // fetched.
                if (nextStartTimeGreaterThanCurrentTime(data)) {
                    // 下一页开始时间大于当前时间的时候，不进行加载
                    Logger.info("$logTag loadPageUtilFindData: next page in not load, cause the next start time greater than now")
                    break@loop
                }

                // A SKIP or empty result here still runs the test callback, on the records the
                // page already holds.
                loadResult = loadPage(data)

                when (loadResult) {
                    LoadPageResult.FAILED -> {
                        // A failure ends the forward walk; with justLoadForward false the backward
                        // walk still runs.
                        success = false
                        break@loop
                    }

                    else -> {
                        val needBreak = predictIfCanFindNextVideo.invoke(data.dataList)
                        if (needBreak) {
                            callCallbackWithConcatList(t1, callback, true)
                            Logger.error("$logTag loadAllPages: in the progress of load next page find next video in currentData=${currentDataParam}, nextIndex=${i}, currentIndex=$currentIndex")
                            return@launch
                        } else {
                            Logger.info("$logTag loadPageUtilFindData: currentTmp page has data, button predictIfCanFindNextVideo is false")
                        }
                    }
                }
            }

            if (justLoadForward) {
                callCallbackWithConcatList(t1, callback, success)
                return@launch
            }

            // Earlier pages are fetched nearest first, without the test; the first failure stops
            // this walk.
            loop@ for (i in (currentIndex - 1) downTo 0) {
                val data = pages[i]

                loadResult = loadPage(data)

                when (loadResult) {
                    LoadPageResult.FAILED -> {
                        success = false
                        break@loop
                    }

                    else -> {

                    }
                }
            }

            callCallbackWithConcatList(t1, callback, success)
        }
    }

    private fun nextStartTimeGreaterThanCurrentTime(data: LocalPageData): Boolean {
        // Compares with now from the device clock, in epoch seconds.
        val nextStartTimeSeconds = data.startTimeSeconds
        val currentTimeSeconds = Date().time / 1000

        val greaterThan = nextStartTimeSeconds > currentTimeSeconds
        Logger.info(
            "$logTag nextStartTimeGreaterThanCurrentTime: $greaterThan, " +
                    "startTimeSeconds=${
                        getTimeStrFromSeconds(
                            nextStartTimeSeconds
                        )
                    }, " +
                    "now=${getTimeStrFromSeconds(currentTimeSeconds)}"
        )
        return greaterThan
    }

    private fun callCallbackWithConcatList(
        t1: Long,
        callback: (List<VideoInfo>, Boolean, Boolean) -> Unit,
        success: Boolean
    ) {
        Logger.info("$logTag loadAllPages: fetch net data use time=${System.currentTimeMillis() - t1}")

        // The callback's records come from every page of the day, not only the pages this search
        // fetched.
        val concatList = getConcatList()

        Logger.info("$logTag loadAllPages: totalTime=${System.currentTimeMillis() - t1}")
        callback(concatList.toList(), success, true)
    }

    private suspend fun loadPage(data: LocalPageData): LoadPageResult {
        // A page being fetched or fetched already is not requested again; FAILED pages are fetched
        // again.
        val isLoadingOrHasLoadCompleted =
            data.loadStatus == LocalPageDataStatus.LOADING || data.loadStatus == LocalPageDataStatus.COMPLETE
        if (isLoadingOrHasLoadCompleted) {
            if (DebugLogUtils.tfPlayerLog) {
                Logger.info("$logTag loadPage: return $data")
            }
            return LoadPageResult.SKIP
        }
        data.loadStatus = LocalPageDataStatus.LOADING
        Logger.warn("$logTag loadPage: start $data")
        val startTime = System.currentTimeMillis()
        // The day start is read now, so the reply is checked against the day current when the
        // request began.
        val resultData =
            getCardVideoListInter(iotId, dayTimeStartSeconds, data.startTimeSeconds, data.endTimeSeconds, 10, 99, false)
        // Null means the request failed or its day is no longer current; an empty list means it
        // succeeded with no videos.
        val loadResult = if (resultData == null) {
            data.loadStatus = LocalPageDataStatus.FAILED
            LoadPageResult.FAILED
        } else {
            data.loadStatus = LocalPageDataStatus.COMPLETE
            // Records are appended to the page object, so a cached day keeps them after switching
            // away and back.
            data.dataList.addAll(resultData)
            val hasData = resultData.isNotEmpty()
            if (hasData) LoadPageResult.SUCCESS_HAS_DATA else LoadPageResult.SUCCESS_NO_DATA
        }
        Logger.warn("$logTag loadPageEnd: use time=${System.currentTimeMillis() - startTime}, $data")
        return loadResult
    }

    enum class LoadPageResult {
        SKIP, // 跳过
        SUCCESS_HAS_DATA, // 成功并且有数据
        SUCCESS_NO_DATA, // 成功但没有数据
        FAILED // 失败
    }

    /**
     * Loads only the page before the one holding the time; nothing happens at the first page or
     * for a time outside the day's pages.
     */
    private suspend fun loadPreviousPage(inputTimeSeconds: Int, callback: (List<VideoInfo>) -> Unit = {}) {
        val newToTestSecondsLong = inputTimeSeconds + dayTimeStartSeconds

        val targetLocalPageData: LocalPageData? = findTargetPage(newToTestSecondsLong)
            ?: return

        val pages = pagesSnapshot()
        val indexOfTarget = pages.indexOf(targetLocalPageData)

        if (indexOfTarget < 0) {
            return
        }

        val indexOfPrevious = indexOfTarget - 1

        if (indexOfPrevious <= -1) {
            return
        }

        val previousData = pages[indexOfPrevious]
        val loadPageResult = loadPage(previousData)

        when (loadPageResult) {
            // Only a fresh fetch with records calls back, with the union of all pages; a skipped,
            // empty or failed page gives no callback.
            LoadPageResult.SUCCESS_HAS_DATA -> {
                Logger.info("$logTag loadPreviousPage: ${getTimeStrFromSeconds(newToTestSecondsLong)}")
                callback(getConcatList().toList())
            }

            else -> {

            }
        }
    }

    /**
     * Same as loadPreviousPage for the page after; the last page has none.
     */
    private suspend fun loadNextPage(inputTimeSeconds: Int, callback: (List<VideoInfo>) -> Unit = {}) {
        val newToTestSecondsLong = inputTimeSeconds + dayTimeStartSeconds

        val targetLocalPageData: LocalPageData? = findTargetPage(newToTestSecondsLong)
            ?: return

        val pages = pagesSnapshot()
        val indexOfTarget = pages.indexOf(targetLocalPageData)

        if (indexOfTarget < 0) {
            return
        }

        val indexOfNext = indexOfTarget + 1

        if (indexOfNext >= pages.size) {
            return
        }

        val nextData = pages[indexOfNext]
        val loadPageResult = loadPage(nextData)

        when (loadPageResult) {
            LoadPageResult.SUCCESS_HAS_DATA -> {
                Logger.info("$logTag loadNextPage: ${getTimeStrFromSeconds(newToTestSecondsLong)}")
                callback(getConcatList().toList())
            }

            else -> {

            }
        }
    }

    /**
     * Gates the no-callback log line below through canRunItNow().
     */
    private var silentTask = SilentTask(3000)
    /**
     * Awaits the page holding the time, then the pages before and after it; the neighbours load
     * without a callback, so their records reach the caller only in a later callback.
     */
    suspend fun loadCurrentPage(inputTimeSeconds: Int, callback: (List<VideoInfo>) -> Unit = {}) {

        val newToTestSecondsLong = inputTimeSeconds + dayTimeStartSeconds

        val targetLocalPageData: LocalPageData? = findTargetPage(newToTestSecondsLong)

        if (targetLocalPageData == null) {
            Logger.error("$logTag loadCurrentPage: NULL!!! ${getTimeStrFromSeconds(newToTestSecondsLong)}")
        } else {
            val loadPageResult = loadPage(targetLocalPageData)
            when (loadPageResult) {
                LoadPageResult.SUCCESS_HAS_DATA -> {
                    callback(getConcatList().toList())
                }

                else -> {
                    val canRunItNow = silentTask.canRunItNow()
                    if (canRunItNow) {
                        Logger.info("$logTag loadCurrentPage not call callback, result=$loadPageResult")
                    }
                }
            }
        }

        // Neighbours load even when the current page is missing, skipped or failed.
        loadPreviousPage(inputTimeSeconds)

        loadNextPage(inputTimeSeconds)
    }

    /**
     * The linked set keeps page order and drops records equal by VideoInfo's equality; the view
     * model also removes same-span duplicates.
     */
    private fun getConcatList(): Set<VideoInfo> {
        val concatList = mutableSetOf<VideoInfo>()
        pagesSnapshot().forEach {
            concatList.addAll(it.dataList)
        }
        return concatList
    }

    /**
     * 执行网络请求
     */
    private suspend fun getCardVideoListInter(
        iotId: String,
        dayTime: Long,
        startTime: Long,
        endTime: Long,
        size: Int,
        type: Int,
        oneMoreTime: Boolean,
        loadMore: Boolean = true
    ): List<VideoInfo>? {
        val result = ArrayList<VideoInfo>()
        val startTimeStr =
            "[startTime = ${getTimeStrFromSeconds(startTime)}, endTime = ${getTimeStrFromSeconds(endTime)}]"
        Logger.info("$logTag getCardVideoListInter() called with: iotId = $iotId, dayTime = ${
            getTimeStrFromSeconds(
                dayTime
            )
        }, $startTimeStr, size = $size, type = $type, oneMoreTime = $oneMoreTime")
        val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        val queryVideoLst =
            ipcDeviceService.queryVideoLst(
                iotId,
                startTime,
                endTime,
                size,
                type
            )
        Logger.info("$logTag getCardVideoListInter: $startTimeStr, response=${queryVideoLst.success},code=${queryVideoLst.code},data=${queryVideoLst.data}")
        // An unsuccessful reply returns null, which loadPage records as FAILED so the page can be
        // fetched again.
        if (!queryVideoLst.success) {
            // error case
            return null
        }

        var maxEndTime: Long = 0L
        // A successful reply without data gives an empty result, a page with no records.
        if (queryVideoLst.data == null) {
            return result
        } else if (queryVideoLst.data is JSONObject) {
            val jsonData = queryVideoLst.data as JSONObject
            try {
                // Each TimeList entry's Type, BeginTime and EndTime are kept as given, and the
                // record is tagged with the requested day.
                if (jsonData.containsKey("TimeList")) {
                    val jsonArray = jsonData.getJSONArray("TimeList")
                    for ((index, obj) in jsonArray.withIndex()) {
                        val jsonObject = obj as JSONObject
                        val tmpVideoInfo = VideoInfo()
                        tmpVideoInfo.iotId = iotId
                        tmpVideoInfo.type = jsonObject.getInteger("Type")
                        tmpVideoInfo.beginTime = jsonObject.getLong("BeginTime")
                        tmpVideoInfo.endTime = jsonObject.getLong("EndTime")
                        tmpVideoInfo.dayTime = dayTime

                        if (tmpVideoInfo.endTime > maxEndTime) {
                            maxEndTime = tmpVideoInfo.endTime
                        }

                        // dayTime was read when the request began; if generatePageData has since
                        // switched days, the whole reply is thrown away as null.
                        val condition = tmpVideoInfo.dayTime.equals(dayTimeStartSeconds)
                        val msg = "$index-> type=${tmpVideoInfo.type}, " +
                                "todayData=${condition}, " +
                                "${getTimeStrFromSeconds(tmpVideoInfo.beginTime)}" +
                                "- ${getTimeStrFromSeconds(tmpVideoInfo.endTime)}, " +
                                " dayTime = ${
                                    getTimeStrFromSeconds(
                                        dayTime
                                    )
                                }"

                        if (condition) {
                            Logger.info("$logTag getCardVideoListInter: added $msg")
                            result.add(tmpVideoInfo)
                        } else {
                            Logger.error("$logTag getCardVideoListInter: NOT added $msg")
                            return null
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // After a parse error the entries read before it are still returned as a success.
            return result
        }
        return result
    }

    /**
     * Only the per-day cache is emptied; the live pages stay until the next generatePageData
     * builds new ones.
     */
    fun clear() {
        Logger.info("$logTag clear: ")
        localPageDataListCache.clear()
    }
}


/**
 * Log text of a record's type and its begin and end times.
 */
fun VideoInfo.getVideoInfoStr(): String {
    val beginTimeStr = getTimeStrFromSeconds(this.beginTime)
    val endTimeStr = getTimeStrFromSeconds(this.endTime)
    return "type=$type, startTime=$beginTimeStr, endTime=$endTimeStr "
}
