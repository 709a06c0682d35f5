/*
 * Loads the camera's alarm-region settings from the user's cached camera info and device params,
 * and writes edited regions back to the device. Stored polygon JSON becomes on-screen editable
 * rectangles scaled by screenWidth/screenHeight, and setPolygon does the reverse, so setScreen
 * must run before either. A second path maps a rectangle onto the allRect grid and sends it as a
 * hex bitmap of selected cells, which needs fillRect first. Every device write runs on
 * Dispatchers.IO and suspends until ContinuationSetDeviceParamsCallback resumes it with a Result.
 */
package com.fenrofen.settings.ui.alarm

import android.graphics.RectF
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import com.acme.service.CacheService
import com.acme.service.exts.service
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.bean.RoiInfo
import com.fenrofen.service.ContinuationSetDeviceParamsCallback
import com.fenrofen.service.toEnable
import com.fenrofen.service.toOppositeEnable
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.toPx
import com.fenberix.core.ui.RegionEditData
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.internal.toHexString

class FenrofenRegionRepository {

    /**
     * Grid cells in row-major order: fillRect adds row y, then columns 0..15, so a cell's index is
     * y * 16 + x, 144 cells in all. It stays empty until fillRect runs.
     */
    private val allRect = mutableListOf<RectF>()

    /**
     * Column and row counts of the grid; setAlarmArea also sends them as the RoiInfo width and
     * height.
     */
    private val WIDTH_MAX = 16f
    private val HEIGHT_MAX = 9f

    /**
     * Screen size in pixels, zero until setScreen runs; polygon coordinates are scaled against
     * these.
     */
    private var screenWidth = 0f
    private var screenHeight = 0f

    /**
     * Always returns Result.success. When either cached object is null, the failure is reported
     * through hasError on the state instead.
     */
    fun getRegionState(deviceId: String): Result<RegionEditModelState> {
        val alarmParam = FenrofenUser.getInstance().cameraInfo
        val deviceParam = FenrofenUser.getInstance().cachedDeviceParams
        return if (alarmParam != null && deviceParam != null) {
            Logger.d("FenrofenSetting", "Polygon: ${deviceParam.polygonRoi}")
            val state = RegionEditModelState(
                supportRoi = alarmParam.roi.toEnable(),
                regionList = deviceParam.polygonRoi.toRegionEdits(),
                picUrl = service(CacheService::class.java)?.getDeviceInfo(deviceId)
                    ?.getString("picUrl"),
                loading = false
            )
            Result.success(state)
        } else {
            Logger.d("FenrofenSetting", "camera info: $alarmParam, device params: $deviceParam")
            Result.success(RegionEditModelState(loading = false, hasError = true))
        }
    }

    /**
     * Each object's "points" holds eight percentages in the corner order setPolygon writes:
     * left-top, left-bottom, right-bottom, right-top. Only indexes 0 and 1 (left-top) and 4 and 5
     * (right-bottom) are read. For example, screenWidth 1080 and points[0] = 10 give left = 108
     * px. Offsets stay in px while width and height become dp. On a parse error, regions read
     * before the failure remain in the list.
     */
    fun String.toRegionEdits(): SnapshotStateList<RegionEditData> {
        val list = mutableStateListOf<RegionEditData>()
        if (isNotEmpty()) {
            try {
                val jsonArray = JSONObject.parseArray(this)
                jsonArray.forEach { it ->
                    val points = (it as JSONObject).getJSONArray("points")
                    val left = (points.getFloat(0) * screenWidth) / 100f
                    val top = (points.getFloat(1) * screenHeight) / 100f
                    val right = (points.getFloat(4) * screenWidth) / 100f
                    val bottom = (points.getFloat(5) * screenHeight) / 100f
                    list.add(
                        RegionEditData(
                            mutableStateOf(left),
                            mutableStateOf(top),
                            mutableStateOf((right - left).pxToDp),
                            mutableStateOf((bottom - top).pxToDp)
                        )
                    )
                }
            } catch (e: Exception) {
                Logger.d("FenrofenSetting", "toRegionEdits error: $e")
            }
        }
        return list
    }

    /**
     * Expands the hex to one bit per grid cell and takes the first and last set bits. The box
     * spans from the first cell's top-left to the last cell's bottom-right. With bits 17 and 34
     * set, that is row 1 column 1 to row 2 column 2. Returns null when no bit is set.
     */
    private fun String.toRegionEditData(): RegionEditData? {
        Logger.d(
            "FenrofenSetting",
            "toRegion origin: ${this} to ${hexToBinary()}"
        )
        var firstIndex = -1
        for ((index, c) in hexToBinary().withIndex()) {
            if (c == '1') {
                firstIndex = index
                break
            }
        }
        var lastIndex = -1
        // Reversing the indexed sequence makes the first match the last set bit.
        for ((index, c) in hexToBinary().withIndex().reversed()) {
            if (c == '1') {
                lastIndex = index
                break
            }
        }
        Logger.d("FenrofenSetting", "region index: firstIndex=$firstIndex, lastIndex=$lastIndex")
        var editRegion: RegionEditData? = null
        if (firstIndex != -1 && lastIndex != -1) {
            // Indexes come straight from bit positions, so the bitmap must not be longer than
            // allRect.
            val firstArea = allRect[firstIndex]
            val lastArea = allRect[lastIndex]
            Logger.d("FenrofenSetting", "region area: firstArea=$firstArea, lastArea=$lastArea")
            val x = firstArea.left
            val y = firstArea.top
            val width = (lastArea.right - firstArea.left)
            val height = (lastArea.bottom - firstArea.top)
            Logger.d(
                "FenrofenSetting",
                "toRegionEditData EditRegion: $x, $y width: dp=${width.pxToDp} px=$width, height: dp=${height.pxToDp} px=$height"
            )
            editRegion = RegionEditData(
                mutableStateOf(firstArea.left),
                mutableStateOf(firstArea.top),
                mutableStateOf((lastArea.right - firstArea.left).pxToDp),
                mutableStateOf((lastArea.bottom - firstArea.top).pxToDp)
            )
        }
        return editRegion
    }

    /**
     * Each group of four binary digits becomes one hex digit, for example "1010" to "A". Leftover
     * digits beyond a multiple of four are dropped, and the 144-cell grid yields 36 hex
     * characters.
     */
    private fun String.toLongHexString(): String {
        val builder = StringBuilder()
        (length / 4).apply {
            for (i in 0 until this) {
                builder.append(substring(i * 4, (i + 1) * 4).toInt(2).toHexString())
            }
        }
        // Uppercased because toHexString gives lowercase digits.
        return builder.toString().uppercase().also {
            Logger.d("FenrofenSetting", "getSelectHex: $it")
            it.toRegionEditData()
        }
    }

    /**
     * Moves to the IO dispatcher, then suspends until the SDK callback resumes the continuation
     * with the call's Result.
     */
    suspend fun setHumanFrame(enable: Int): Result<String> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { cont ->
            FenrofenUser.getInstance()
                .setHumanFrame(enable, ContinuationSetDeviceParamsCallback(cont))
        }
    }

    suspend fun setAlarmArea(roiInfo: RoiInfo): Result<String> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { cont ->
            FenrofenUser.getInstance()
                .setAlarmArea(roiInfo, ContinuationSetDeviceParamsCallback(cont))
        }
    }

    /**
     * Turns a screen rectangle into a grid bitmap. With an empty allRect (fillRect not yet
     * called), the bitmap string is empty.
     */
    suspend fun setAlarmArea(roiInfo: RectF): Result<String> {
        val roi = RoiInfo()
        // The enable flag is derived from whether the rectangle is empty.
        roi.enable = roiInfo.isEmpty.toOppositeEnable()
        roi.width = WIDTH_MAX.toInt()
        roi.height = HEIGHT_MAX.toInt()
        roi.bitmap = assemblingSelectBinary(roiInfo).toLongHexString()
        return setAlarmArea(roi)
    }

    fun setScreen(widthPixels: Float, heightPixels: Float) {
        screenWidth = widthPixels
        screenHeight = heightPixels
    }

    /**
     * Cell size is the screen size divided by the grid; 1920x1080 gives 120x120 px cells.
     */
    fun fillRect(widthPixels: Int, heightPixels: Int) {
        // Non-positive sizes leave the grid untouched.
        if (widthPixels <= 0 || heightPixels <= 0) return
        // A filled grid is not rebuilt, so clearRect must run before a new screen size takes
        // effect.
        if (allRect.isNotEmpty()) return
        val width = widthPixels / WIDTH_MAX
        val height = heightPixels / HEIGHT_MAX
        for (y in 0 until HEIGHT_MAX.toInt()) {
            for (x in 0 until WIDTH_MAX.toInt()) {
                val top = height * y
                val left = width * x
                allRect.add(RectF().apply {
                    this.top = top
                    this.left = left
                    this.right = left + width
                    this.bottom = top + height
                })
            }
        }
    }

    fun clearRect() {
        allRect.clear()
    }

    /**
     * One character per cell in allRect order. A cell counts as "1" only when it lies entirely
     * inside rectF, so partial overlap gives "0".
     */
    private fun assemblingSelectBinary(rectF: RectF): String {
        val builder = StringBuilder()
        allRect.forEach { rect ->
            builder.append(if (rectF.contains(rect)) "1" else "0")

        }
        return builder.toString().also {
            Logger.d("FenrofenSetting", "assemblingSelectBinary: $it")
        }
    }

    /**
     * Each region becomes a JSON object of type 1 with eight percentage coordinates. Width and
     * height are converted from dp back to px before dividing by the screen size, matching how
     * toRegionEdits stored them. For example, x = 108 on a 1080 px screen gives 0.1, which is sent
     * as 10.
     */
    suspend fun setPolygon(polygon: SnapshotStateList<RegionEditData>): Result<String> {
        val polygonJoin = JSONArray()
        polygon.forEach {
            polygonJoin.add(JSONObject().apply {
                put("type", 1)
                val points = mutableListOf<Float>().apply {
                    val x = it.offsetX.value
                    val y = it.offsetY.value
                    val width = it.widthDp.value.toPx()
                    val height = it.heightDp.value.toPx()
                    val leftTop = (x / screenWidth) to (y / screenHeight)
                    val rightTop = ((x + width) / screenWidth) to (y / screenHeight)
                    val rightBottom = ((x + width) / screenWidth) to ((y + height) / screenHeight)
                    val leftBottom = (x / screenWidth) to ((y + height) / screenHeight)
                    // Corner order is left-top, left-bottom, right-bottom, right-top;
                    // toRegionEdits reads indexes 0, 1, 4 and 5 of this layout.
                    add(leftTop.first.toPercent())
                    add(leftTop.second.toPercent())
                    add(leftBottom.first.toPercent())
                    add(leftBottom.second.toPercent())
                    add(rightBottom.first.toPercent())
                    add(rightBottom.second.toPercent())
                    add(rightTop.first.toPercent())
                    add(rightTop.second.toPercent())
                }
                put("points", points)
            })
        }
        Logger.d("FenrofenSetting", "Polygon: $polygonJoin")
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { cont ->
                FenrofenUser.getInstance().setPolygonRoi(
                    polygonJoin.toJSONString(),
                    ContinuationSetDeviceParamsCallback(cont)
                )
            }
        }
    }

}

/**
 * Each hex character becomes exactly four binary digits, padded with leading zeros, so "3" gives
 * "0011". A non-hex character makes parseInt throw NumberFormatException.
 */
private fun String.hexToBinary(): String {
    val buffer = StringBuilder()
    for (index in this.indices) {
        var input = Integer.toBinaryString(Integer.parseInt(this[index].toString(), 16))
        // Integer.toBinaryString drops leading zeros; this count restores them so bit positions
        // line up with grid cells.
        val i: Int = 4 - input.length
        for (j in 0 until i) {
            buffer.append("0")
        }
        buffer.append(input)
    }
    return buffer.toString()
}

/**
 * Converts a screen fraction to the percentage form used in "points", for example 0.25 to 25.
 */
private fun Float.toPercent(): Float {
    return this * 100f
}
