/*
 * Holds a device's logo on/off setting for a screen. Construction injects the device service and
 * loads properties at once. refreshData turns the LogoSwitch property into a "logo" boolean in the
 * shared UI model flow. switchLogo writes the inverted value back and flips that flag when the
 * write succeeds. The nested factory passes both ids to the constructor.
 */
package com.fenberix.devicesetting.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ui.BaseViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DeviceLogoSettingViewModel(
    val deviceId: String,
    val iotId: String
) : BaseViewModel() {

    @Autowired
    lateinit var ipcDeviceService: IPCDeviceService

    init {
        // Injection must run before refreshData, because its coroutine calls the lateinit service;
        // reversing the order would throw UninitializedPropertyAccessException.
        ARouter.getInstance().inject(this)
        refreshData()
    }

    override fun refreshData() {
        setLoading(true)
        viewModelScope.launch {
            with(ipcDeviceService.getDeviceProperties(iotId)) {
                if (success) {
                    getUiMainModelFlow().update { it.copy(error = false) }
                    with(data as JSONObject) {
                        // A LogoSwitch value of "1" maps to true; any other string, such as "0",
                        // maps to false.
                        val logo = getJSONObject("LogoSwitch").getString("value") == "1"
                        getUiMainModelFlow().update {
                            it.copy(
                                isLoading = false,
                                data = JSONObject().also { data ->
                                    data["logo"] = logo
                                }
                            )
                        }
                    }
                } else {
                    // On failure the previous data is kept and only the loading and error flags
                    // change.
                    getUiMainModelFlow().update { it.copy(isLoading = false, error = true) }
                }
            }
        }
    }

    fun switchLogo() {
        viewModelScope.launch {
            setLoading(true)
            with(HashMap<String, Any>().apply {
                // Sends the inverse of the current flag: a logo value of true sends 0, and false
                // sends 1.
                put("LogoSwitch", if (!getUiMainModelFlow().value.data.getBooleanValue("logo")) 1 else 0)
            }) {
                val updateRes = ipcDeviceService.updateDeviceProperties(iotId, this)
                setLoading(false)
                if (updateRes.success) {
                    getUiMainModelFlow().update {
                        it.copy(
                            data = JSONObject().also { data ->
                                data["logo"] = !getUiMainModelFlow().value.data.getBooleanValue("logo")
                            }
                        )
                    }
                }
            }
        }
    }

    class DeviceLogoSettingViewModelFactory(private val deviceId: String, private val iotId: String) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DeviceLogoSettingViewModel(deviceId, iotId) as T
        }
    }
}
