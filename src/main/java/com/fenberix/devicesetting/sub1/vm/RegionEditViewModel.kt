/*
 * Holds and edits the rectangular detection regions drawn over a camera preview, and loads and
 * saves them as device properties. regionEditInit fills the UI state with the preview picture and
 * the stored areas, scaling fractions into pixel offsets and dp sizes. The screen then calls
 * onDragStart, onDrag and onDragEnd (or onTap). onDragStart hit-tests the regions and sets
 * currentEdit, which onDrag then moves or resizes inside the canvas. completeEditRegion turns
 * every region back into fractions of the canvas and writes them to the device, while
 * changeDetectSwitch writes the on/off property. All reads and writes go through the
 * IPCDeviceService found via ARouter.
 */
package com.fenberix.devicesetting.sub1.vm

import android.content.res.Resources
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.acme.service.IotResponse
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.constant.DeviceConstants
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.toPx
import com.fenberix.core.ui.RegionEditData
import com.fenberix.core.util.SubSettingsUtil
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.SubSettingsNav
import com.fenberix.devicesetting.sub1.vm.data.ISettingsRepository
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class RegionEditViewModel(
    var deviceId: String,
    private val iotId: String,
    val device: String, // device json object
    val data: HashMap<String, Any>?,
) : ViewModel(){
    private val logTag = "jdoe->settings->region"
    private val regionTag = "jdoe->region-model->"
    /**
     * Half-size in pixels of the square hit area around a region's corner handle; a touch inside
     * it starts a resize instead of a move.
     */
    private val touchHandlerCircleRadii = 70.0f
    /**
     * Backing UI state observed by the screen.
     */
    private val _regionEditState = MutableStateFlow(RegionEditModelState())
    /**
     * Started eagerly in viewModelScope, so its value tracks _regionEditState from creation,
     * before anything collects it.
     */
    val regionEditUIState: StateFlow<RegionEditModelState> = _regionEditState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = _regionEditState.value
    )

    @Volatile
    var currentEdit :RegionEditData? = null

    private var naviFunction : (String) -> Unit = {}

    fun setNavFunction(navi :(String) -> Unit){
        this.naviFunction = navi
    }

    /**
     * Takes "picUrl" from the device JSON string and stores it in the state, leaving the state
     * unchanged if the JSON or the key is absent.
     */
    private fun getPicUrl(){
        var obj = JSONObject.parseObject(device)
        obj?.let {
            val url = obj.getString("picUrl")
            url?.let {
                _regionEditState.update {
                    regionEditState -> regionEditState.copy(picUrl = url)
                }
            }
        }
    }

    /**
     * Moves the region being edited, or resizes it when the drag started on its corner handle.
     */
    fun onDrag(change: PointerInputChange, dragAmount :Offset, canvasWidthPixels :Int, canvasHeightPixels :Int, minSizePercent :Float){
        // Does nothing unless onDragStart found a region under the touch. The move flag comes from
        // that hit test.
        currentEdit?.let {
            if(it.move){
                it.offsetX.value=it.offsetX.value+dragAmount.x
                it.offsetY.value=it.offsetY.value+dragAmount.y
                // Offsets are clamped to zero first, then clamped again against the region's far
                // edge; width and height can be negative when a region was resized past its
                // origin.
                if(it.offsetX.value<0){
                    it.offsetX.value=0f
                }
                if(it.offsetY.value<0){
                    it.offsetY.value=0f
                }
                // A negative width means the rectangle extends left of offsetX. The offset may
                // then reach the canvas edge itself, but must stay at least |width| from zero. For
                // example, width -100 px and offsetX 40 gives offsetX 100.
                var tmpW=it.widthDp.value.toPx()
                if(tmpW<0){
                    if(it.offsetX.value>=canvasWidthPixels){
                        it.offsetX.value=canvasWidthPixels.toFloat()
                    }

                    if(it.offsetX.value+tmpW<=0){
                        it.offsetX.value=-tmpW.toFloat()
                    }
                }else{
                    // With a positive width the right edge is pinned. For example, canvas 1080,
                    // width 300 and offsetX 900 gives offsetX 780.
                    if(it.offsetX.value+tmpW>=canvasWidthPixels){
                        it.offsetX.value=(canvasWidthPixels-tmpW).toFloat()
                    }
                }

                var tmpH=it.heightDp.value.toPx()
                if(tmpH<0){
                    if(it.offsetY.value+tmpH<=0){
                        it.offsetY.value=-tmpH.toFloat()
                    }
                    if(it.offsetY.value>=canvasHeightPixels){
                        it.offsetY.value=canvasHeightPixels.toFloat()
                    }
                }else{
                    if(it.offsetY.value+tmpH>=canvasHeightPixels){
                        it.offsetY.value=(canvasHeightPixels-tmpH).toFloat()
                    }
                }
                Logger.info("$logTag onDrag: canvasHeightPixels=$canvasHeightPixels, canvasWidthPixels=$canvasWidthPixels, " +
                        "offsetX=${it.offsetX.value}, offsetY=${it.offsetY.value}, widthPx=${tmpW}, heightPx=${tmpH}")
            }else { //resize
                // In resize mode the offset stays fixed and only the size changes. The new size is
                // kept so that the far edge stays between 0 and the canvas size.
                var tmpW = it.widthDp.value.toPx() + dragAmount.x
                var widthPx = it.offsetX.value + tmpW
                Logger.info("$logTag onDrag: offsetX=${it.offsetX.value}, widthPx=${widthPx}, tmpW=$tmpW")
                if (tmpW<0) {
                    // The edge would cross the left border, so the width becomes exactly -offsetX
                    // and the left edge sits at zero.
                    if (widthPx <= 0) {
                        it.widthDp.value = -it.offsetX.value.pxToDp
                    } else{
                        it.widthDp.value = tmpW.pxToDp
                    }
                }else{
                    // For example, offsetX 800, canvas 1080 and a new width of 400 px gives a
                    // width of 280 px, converted to dp.
                    if (widthPx >= canvasWidthPixels) {
                        it.widthDp.value = (canvasWidthPixels - it.offsetX.value).pxToDp
                    }else{
                        it.widthDp.value = tmpW.pxToDp
                    }
                }

                var tmpH = it.heightDp.value.toPx() + dragAmount.y
                var heightPx = it.offsetY.value + tmpH
                if (tmpH<0) {
                    if (heightPx <= 0) {
                        it.heightDp.value = -it.offsetY.value.pxToDp
                    } else {
                        it.heightDp.value = tmpH.pxToDp
                    }
                }else{
                    if (heightPx >= canvasHeightPixels) {
                        it.heightDp.value = (canvasHeightPixels - it.offsetY.value).pxToDp
                    }else{
                        it.heightDp.value = tmpH.pxToDp
                    }
                }
            }
        }
    }

    /**
     * New regions start at the canvas origin at 180x130 sdp. The count is checked against four
     * before adding.
     */
    fun addNew(){
        if(_regionEditState.value.regionList.size==4){
            toastFunction(R.string.sm_settings_toast_regions)
        }else{

            // The list is changed in place and the same state object is returned.
            _regionEditState.update {
                it.regionList.add(
                    RegionEditData(
                        offsetX = mutableStateOf(0f),
                        offsetY = mutableStateOf(0f),
                        widthDp = mutableStateOf(180.sdp),
                        heightDp = mutableStateOf(130.sdp)
                    )
                )
                it
            }
        }
    }

    /**
     * Removes the selected region from the list, if there is one, and always clears the selection.
     */
    fun deleteCurrentSelectEditRegion(){
        _regionEditState.update {
            it.selectRegion?.let {
                selectRegion -> it.regionList.remove(selectRegion)
            }
            it.copy(selectRegion = null)
        }
    }

    /**
     * Bounds are inclusive and assume start is the top-left corner and end is the bottom-right
     * corner.
     */
    private fun inRect(touchX: Float, touchY: Float, start:Offset, end:Offset) : Boolean{
        return (touchX >= start.x && touchX <= end.x
                && touchY >= start.y && touchY <= end.y)
    }

    fun onDragEnd(){
        currentEdit = null
    }

    /**
     * Hit-tests every region against both its body and its corner handle. A region counts as hit
     * if either contains the touch. Its move flag is true only when the corner handle was missed.
     */
    fun onDragStart(touchPoint: Offset){
        val positionList= ArrayList<RegionEditData>()
        _regionEditState.value.regionList.forEach {
            var inRect=false
            var leftTopAndBottomEnd= it.getAdjustedLeftTopAndBottomEnd()
            if(inRect(touchPoint.x,touchPoint.y,leftTopAndBottomEnd.first,leftTopAndBottomEnd.second)){
                inRect=true
            }
            var cornerOffset = it.getCornerOffset(touchHandlerCircleRadii)
            var inRect2=inRect(touchPoint.x,touchPoint.y,cornerOffset.first,cornerOffset.second)
            it.move=!inRect2
            if(inRect||inRect2){
                positionList.add(it)
            }
        }

        // Regions can overlap, so the region already brought to the front (zIndex > 0) wins over
        // the others. Otherwise the first hit in list order is chosen.
        var curIndex = positionList.find {
            it.zIndex > 0
        } ?: positionList.firstOrNull()


        curIndex?.let {
            it.select=true
            it.zIndex=9
        }

        // Every region that was not chosen is cleared, so at most one region stays selected and
        // raised. If nothing was hit, every region is cleared and the previous selectRegion stays
        // in the state.
        _regionEditState.value.regionList.forEach{
            if(it!=curIndex){
                it.move=false
                it.select=false
                it.zIndex=0
            }
        }
        currentEdit=curIndex
        currentEdit?.let { editData ->
            _regionEditState.update {
                it.copy(selectRegion = editData)
            }
        }

        Logger.info("$regionTag onDragStart currentEdit=${currentEdit}, move=${currentEdit?.move}")
    }

    /**
     * Ignores names that have no switch property. The state's detectSwitch changes only after the
     * device confirms the write.
     */
    fun changeDetectSwitch(name: String, input:Boolean){
        var property = convertDetectNavNameToIotProperty(name) ?: return
        simpleChangeProperty(property, SubSettingsUtil.boolToInt(input)) {
            if(it){
                _regionEditState.update {
                    it.copy(detectSwitch = input)
                }
            }
        }
    }

    /**
     * Maps a detection screen name to the device property for its on/off switch. DETECT_AI_FENCE
     * has a switch here but no area property below.
     */
    private fun convertDetectNavNameToIotProperty(detectTypeName:String) : String?{
        return when(detectTypeName){
            //move detect region setting
            SubSettingsNav.DETECT_MOVE.name -> "MotionDetectSwitch"
            SubSettingsNav.DETECT_AI_FENCE.name -> "DetectRegionSwitch"
            SubSettingsNav.DETECT_HUMAN.name -> "PeopleDetectEnable"
            else -> {
                // do nothing
                null
            }
        }
    }

    /**
     * Area property used when saving; null for any other screen, including DETECT_AI_FENCE, so
     * completeEditRegion stops early for those screens.
     */
    private fun convertDetectNavNameToIotAreaProperty(detectTypeName:String) : String?{
        return when(detectTypeName){
            //move detect region setting
            SubSettingsNav.DETECT_MOVE.name -> "MovementDetectAreas"
            SubSettingsNav.DETECT_HUMAN.name -> "PeopleDetectAreas"
            else -> {
                // do nothing
                null
            }
        }
    }

    /**
     * Returns null both for null input and for text that does not parse as a number.
     */
    private fun safeGetDouble(input: String?) : Double?{
        return try{
            input?.toDouble()
        }catch (e: NumberFormatException){
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns at once for names with no switch property. Otherwise the switch value decides
     * whether the areas are read at all.
     */
    suspend fun getInitRegionEditData(detectTypeName: String) {
        Logger.info("$logTag performanceTest getInitRegionEditData: $detectTypeName")

        var property = convertDetectNavNameToIotProperty(detectTypeName) ?: return

        var value = SubSettingsUtil.readCachedProperty(property,data)
        // A cached value of -1 means the property was not in data, so it is read from the device
        // instead.
        if(value == -1){
            value = suspendReadSimpleProperty(property)
        }
        _regionEditState.update {
            it.copy(detectSwitch = value > 0)
        }

        // A switch of zero (off) leaves the error flag false. Only a negative value sets the error
        // flag, and in both cases no areas are loaded.
        if (value <= 0) {
            showError(value < 0)
            Logger.info("$logTag getInitRegionEditData: hasError=${_regionEditState.value.hasError}")
            return
        }

        // For example, a 1080 px wide screen gives screenH = 1080*9/16 = 607.5, truncated to 607.
        val screenW = Resources.getSystem().displayMetrics.widthPixels
        // stored areas are relative to a 16:9 frame as wide as the screen
        val screenH = (screenW * 9 / 16f).toInt()

        // Every switch other than MotionDetectSwitch, including DetectRegionSwitch, reads
        // PeopleDetectAreas.
        val property2 = when(property){
            "MotionDetectSwitch" -> "MovementDetectAreas"
            else -> "PeopleDetectAreas"
        }
        val result = readDeviceProperties(iotId, property2)
        Logger.info("$logTag getInitRegionEditData: $property2 ${result.success}, ${result.data}")
        if(result.success){
            (result.data as? JSONObject)?.let { jsonObject ->
                jsonObject["value"]?.let {
                    value ->
                    (value as? JSONArray)?.let {
                        jsonArray ->
                        for (any in jsonArray){
                            (any as JSONObject).let {
                                obj ->
                                val newObj = try {
                                    // Missing keys become the string "null" through interpolation.
                                    // That fails to parse, so the coordinate defaults to 0f.
                                    DetectArea(
                                        startX = safeGetDouble("${obj["startX"]}")?.toFloat() ?: 0f,
                                        startY = safeGetDouble("${obj["startY"]}")?.toFloat() ?: 0f,
                                        endX = safeGetDouble("${obj["endX"]}")?.toFloat() ?: 0f,
                                        endY = safeGetDouble("${obj["endY"]}")?.toFloat() ?: 0f
                                    )
                                }catch (e: NumberFormatException){
                                    e.printStackTrace()
                                    null
                                }

                                // An area whose four coordinates are all zero is treated as empty
                                // and skipped.
                                newObj?.let { area ->
                                    if(!(area.startX == 0f && area.endX == 0f
                                                && area.startY == 0f && area.endY == 0f)){
                                        _regionEditState.update {
                                            // Stored values are fractions of the frame. For
                                            // example, startX 0.25 and endX 0.75 on a 1080 px
                                            // screen give offsetX 270 px and a width of 540 px,
                                            // converted to dp.
                                            var item = RegionEditData(
                                                offsetX = mutableStateOf(area.startX * screenW),
                                                offsetY = mutableStateOf(area.startY * screenH),
                                                widthDp = mutableStateOf(((area.endX - area.startX) * screenW).pxToDp),
                                                heightDp = mutableStateOf(((area.endY - area.startY) * screenH).pxToDp)
                                            )
                                            it.regionList.add(item)
                                            it.copy(selectRegion = it.regionList[0])
                                        }
                                    }
                                }
                                // Runs once for each array element, so the first region in the
                                // list ends up marked as selected.
                                setInitSelectRegion()
                            }
                        }
                    }
                }
            }
        }else{
            showError(true)
        }

    }

    /**
     * Marks the first region as selected, both on the item and in the state. Does nothing when the
     * list is empty.
     */
    private fun setInitSelectRegion(){
        _regionEditState.value.regionList.firstOrNull()?.let {
            item ->
            item.select = true
            _regionEditState.update {
                it.copy(selectRegion = item)
            }
        }
    }

    /**
     * Runs on the IO dispatcher. The loading flag is set before any early return and is always
     * cleared before the coroutine ends.
     */
    fun completeEditRegion(detectTypeName: String, canvasWidth: Int, canvasHeight: Int){
        viewModelScope.launch(Dispatchers.IO) {
            showLoading(true)
            showError(false)
            Logger.info("$logTag completeEditRegion: $detectTypeName")
            var property2 = convertDetectNavNameToIotAreaProperty(detectTypeName) ?: run {
                showLoading(false)
                return@launch
            }
            var list = ArrayList<DetectArea>()
            _regionEditState.value.regionList.forEach {
                item->
                var offsetX = item.offsetX.value/canvasWidth
                var offsetY = item.offsetY.value/canvasHeight
                var endX = (item.widthDp.value.toPx()+item.offsetX.value)/canvasWidth
                var endY = (item.heightDp.value.toPx()+item.offsetY.value)/canvasHeight
                Logger.info("$logTag offsetX=$offsetX, offsetY=$offsetY, endX=$endX, endY=$endY")
                list.add(DetectArea(offsetX, offsetY, endX, endY))
            }
            // All regions are sent together as one list under the area property, replacing
            // whatever is stored.
            val result = updateDeviceProperties(iotId, JSONObject().also {
                it[property2] = list
            })
            showLoading(false)
            // A toast is shown for both outcomes. The error flag is set only when the write
            // failed.
            safeShowToast(
                if (result.success) R.string.sm_settings_toast_success else R.string.sm_settings_toast_failed,
                true
            )
            if (!result.success) {
                showError(true)
            }
        }
    }

    private fun toastFunction(strId: Int){
        safeShowToast(strId)
    }

    /**
     * Reuses the drag hit test to change the selection, then clears currentEdit so a later onDrag
     * does not move the region that was tapped.
     */
    fun onTap(tapPoint: Offset){
        onDragStart(tapPoint)
        currentEdit = null
    }

    /**
     * Writes a single property and reports success to the callback before the loading flag is
     * cleared and the toast is shown.
     */
    private fun simpleChangeProperty(
        key: String,
        intValue: Any,
        function: (Boolean) -> Unit ={}
    ){
        viewModelScope.launch{
            showLoading(true)
            showError(false)
            val properties = JSONObject().also {
                it[key] = intValue
            }
            Logger.info("$logTag->begin update $key:$intValue")
            val result = updateDeviceProperties(iotId, properties)
            Logger.info("$logTag->end update $key:$intValue, result=${result.success}")
            function(result.success)
            showLoading(false)

            if(result.success){
                data?.let{

                    // Serialising data and parsing it back gives a separate JSONObject, so setting
                    // the value below does not touch data itself.
                    var jsonObj = JSON.parseObject(JSON.toJSONString(it)) ?: JSONObject()

                    val baseInfo = jsonObj.getJSONObject("baseInfo")
                    val group = baseInfo?.getJSONObject("group")
                    // The group id falls back to an empty string when baseInfo or group is
                    // missing.
                    val groupId = group?.getString("id") ?:""

                    // Other parts of the app subscribed on EventBus receive the device JSON with
                    // the new value in itemInfo, stored as a string.
                    EventBus.getDefault().post(UpdateDevicePropertiesWithNameEvent(groupId,deviceId,jsonObj.also {
                        val itemInfo = it.getJSONObject("itemInfo")
                        itemInfo[DeviceConstants.devicePropertyValue] = intValue.toString()
                    }))
                }
                toastFunction(R.string.sm_settings_toast_success)
            }else{
                toastFunction(R.string.sm_settings_toast_failed)
            }
        }
    }

    /**
     * Looks up the IPCDeviceService through ARouter on every call.
     */
    private suspend fun updateDeviceProperties(
        iotId: String,
        properties: Map<String, Any>
    ): IotResponse{
        return ARouter.getInstance().navigation(IPCDeviceService::class.java).updateDeviceProperties(iotId, properties)
    }

    private suspend fun readDeviceProperties(
        iotId: String,
        identity: String,
    ): IotResponse{
        return ARouter.getInstance().navigation(IPCDeviceService::class.java).readDeviceProperty(iotId, identity)
    }

    fun showToast(strId :Int){
        toastFunction(strId)
    }

    /**
     * Reads one integer property straight from the device; used when the cache gives -1.
     */
    private suspend fun suspendReadSimpleProperty(key: String): Int{
        return ARouter.getInstance().navigation(IPCDeviceService::class.java).readIntDeviceProperty(iotId, key)
    }

    companion object {
        /**
         * Builds a factory that passes the device ids and data straight into the constructor.
         */
        fun provideFactory(
            settingsRepository: ISettingsRepository,
            deviceId: String,
            iotId: String,
            device: String,
            data: HashMap<String,Any>?
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return RegionEditViewModel(
                    deviceId, iotId, device, data
                ) as T
            }
        }
    }

    /**
     * Loads the picture URL and the stored regions on the IO dispatcher, and shows the loading
     * flag until both have finished.
     */
    fun regionEditInit(detectTypeName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            showLoading(true)
            showError(false)
            getPicUrl()
            getInitRegionEditData(detectTypeName)
            showLoading(false)
        }
    }

    /**
     * Only changes the loading flag and leaves the rest of the state as it is.
     */
    private fun showLoading(show :Boolean){
        _regionEditState.update {
            it.copy(loading = show)
        }
    }

    private fun showError(hasError :Boolean){
        _regionEditState.update {
            it.copy(hasError = hasError)
        }
    }
}
