/*
 * Starts scan preparation for the entry at startIndex itself, then runs back after the view model
 * call.
 */
package com.fenberix.main.device

import com.alibaba.fastjson.JSONObject
import com.fenberix.main.device.vm.BindSelectDeviceViewModel

//扫描当前索引的设备
internal class ScanAtIndexAction(
    private val viewModel: BindSelectDeviceViewModel,
    private val selectDatas: List<JSONObject>,
    private val startIndex: Int,
    private val back: () -> Unit
) : () -> Unit {

    override fun invoke() {
        viewModel.goScanPrepareForBindDevice(selectDatas[startIndex])
        back()
    }
}
