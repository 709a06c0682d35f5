/*
 * Starts scan preparation for the entry just after startIndex, then runs back. For example,
 * startIndex 0 scans entry 1.
 */
package com.fenberix.main.device

import com.alibaba.fastjson.JSONObject
import com.fenberix.main.device.vm.BindSelectDeviceViewModel

//向后一个扫描设备
internal class ScanAfterIndexAction(
    private val viewModel: BindSelectDeviceViewModel,
    private val selectDatas: List<JSONObject>,
    private val startIndex: Int,
    private val back: () -> Unit
) : () -> Unit {

    override fun invoke() {
        viewModel.goScanPrepareForBindDevice(selectDatas[startIndex + 1])
        back()
    }
}
