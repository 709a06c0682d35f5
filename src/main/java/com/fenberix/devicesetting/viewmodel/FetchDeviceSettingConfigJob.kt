/*
 * Runs four device-setting requests in parallel on the IO dispatcher, waits for all of them, and
 * then writes the combined result into the view model. The settings-config result decides the
 * outcome: on success, the properties, config, online flag and cloud-plan flag go to update; on
 * failure, the page shows either an error state or a toast. An OTA version check is started
 * alongside but is never awaited.
 */
package com.fenberix.devicesetting.viewmodel

import com.acme.service.NetResult
import com.acme.service.OtaService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BaseViewModelState
import com.fenberix.core.ui.Toasts
import com.fenberix.devicesetting.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.AcmeGateWay

/**
 * 抽出网络请求并聚合结果
 */
class FetchDeviceSettingConfigJob(private val viewModel: DeviceMainSettingViewModel) {
    /**
     * Must run inside a coroutine, and the four async jobs are children of scope, so cancelling
     * scope cancels them.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val deviceSettingResultJob = scope.async(Dispatchers.IO) {
            viewModel.fetchRemoteDeviceSettingConfig(viewModel.configType)
        }
        val devicePropertiesResultJob = scope.async(Dispatchers.IO) {
            viewModel.ipcDeviceService.getDeviceProperties(viewModel.iotId)
        }
        val deviceStatusJob = scope.async(Dispatchers.IO) {
            AcmeGateWay.net(LinkVisualApi::class.java).queryThingStatus(viewModel.iotId)
        }
        val iotResponseJob = scope.async(Dispatchers.IO) {
            AcmeGateWay.net(LinkVisualApi::class.java).queryBindPlanIdByIotId(viewModel.iotId)
        }
        // Uses a new scope that is not tied to the caller's scope, so this check keeps running if
        // the caller is cancelled and its result is discarded.
        CoroutineScope(Dispatchers.IO).launch {
            ARouter.getInstance().navigation(OtaService::class.java)
                .getNewestOtaVersion(viewModel.deviceId)
        }

        // The jobs were all started above, so these awaits wait only as long as the slowest
        // request, and an exception from any of them is rethrown at its await.
        val deviceSettingResult = deviceSettingResultJob.await()
        val devicePropertiesResult = devicePropertiesResultJob.await()
        val deviceStatusResult = deviceStatusJob.await()
        val iotResponse = iotResponseJob.await()

        // This is set before the success check, so the cloud-plan flag updates even when the
        // config fetch fails.
        viewModel.cloudPlanOpen = iotResponse.success
        if (deviceSettingResult.isSuccess) {
            // The fastjson round trip re-parses the result so its data takes the JSONObject form
            // that the unchecked cast assumes.
            viewModel.deviceSettingResult = JSON.parseObject(JSON.toJSONString(deviceSettingResult), NetResult::class.java) as NetResult<JSONObject>
            // 状态查询失败时按在线处理，成功时以 status == 1 判断在线
            viewModel.update(
                devicePropertiesResult,
                deviceSettingResult,
                !deviceStatusResult.success || (deviceStatusResult.data as JSONObject?)?.safeGetInt("status") == 1,
                viewModel.cloudPlanOpen
            )
        } else {
            // With no items loaded, the state's first two fields are set to false and true through
            // copy; otherwise the shown data is kept and only a toast reports the error.
            if (viewModel.uiMainModelFlow.value.data.isEmpty()) {
                viewModel.uiMainModelFlow.update { it.copy(false, true) }
            } else {
                Toasts.showToast(string(R.string.common_network_refresh_error))
            }
        }
    }
}
