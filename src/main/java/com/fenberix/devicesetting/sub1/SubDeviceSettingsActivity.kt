/*
 * Hosts a Compose navigation graph for device sub-settings, opened through ARouter with route
 * parameters injected into the activity's fields. onCreate injects those fields before building
 * the UI, so the view models and the start route see the passed values. Two view models are built
 * from the same fields, each with its own repository, and callbacks handed to them finish the
 * activity or show long toasts. Each resume asks the IPC device service, on an IO coroutine, to
 * run makeUpForWakeUpTrap for iotId.
 */
package com.fenberix.devicesetting.sub1

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.ui.Toasts
import com.fenberix.devicesetting.sub1.vm.RegionEditViewModel
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel
import com.fenberix.devicesetting.sub1.vm.data.FakeSettingsRepository
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubDeviceSettingsActivity : ComponentActivity() {
    val logTag = "jdoe->settings->sub"

    /**
     * Set by ARouter's inject call in onCreate, before setContent reads it.
     */
    @Autowired
    @JvmField
    var scene = ""

    @Autowired
    @JvmField
    var deviceId = ""

    @Autowired
    @JvmField
    var device = ""

    @Autowired
    @JvmField
    var iotId = ""

    @Autowired
    @JvmField
    var data: HashMap<String, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent so SettingsNavHost reads the injected values instead of the
        // empty defaults.
        ARouter.getInstance().inject(this)
        Logger.info("$logTag performanceTest onCreate: ")
        setContent {
            SettingsNavHost()
        }
    }

    override fun onResume() {
        super.onResume()
        // A new scope on each resume keeps the service call off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            Logger.error("$logTag refreshVideoList makeUpForWakeUpTrap begin $iotId")
            ARouter.getInstance().navigation(IPCDeviceService::class.java).makeUpForWakeUpTrap(iotId)
            Logger.error("$logTag refreshVideoList makeUpForWakeUpTrap end $iotId")
        }
    }

    @Composable
    fun SettingsNavHost() {
        val navController = rememberNavController()

        // The same injected values go to both factories, and viewModel() returns the stored
        // instance on later recompositions.
        val factory = SettingsViewModel.provideFactory(FakeSettingsRepository(), deviceId, iotId, device, data)
        val viewModel = viewModel<SettingsViewModel>(factory = factory)

        val factory1 = RegionEditViewModel.provideFactory(FakeSettingsRepository(), deviceId, iotId, device, data)
        val viewModel1 = viewModel<RegionEditViewModel>(factory = factory1)

        LaunchedEffect(viewModel) {
        }

        // Leaves the settings screen entirely
        fun onBack() {
            finish()
        }

        // The start route is scene uppercased, so scene must name a SubSettingsNav route that
        // SettingsNavGraph registers, in any letter case.
        NavHost(navController, scene.uppercase(), builder = SettingsNavGraph(viewModel, this, navController, viewModel1, ::onBack))
        // These setters run on every recomposition of SettingsNavHost and register the same
        // callbacks again.
        viewModel.setNavFunction {
            finish()
        }
        viewModel.setToastFunction {
            // The toast callback hops to the UI thread and treats its argument as a string
            // resource id for getString.
            runOnUiThread {
                Toasts.showToastLong(getString(it))
            }
        }
        viewModel1.setNavFunction {
            finish()
        }
    }

    // Back from a settings page leaves the settings screen entirely
    fun SettingsNavHostOnBack() = finish()
}

/**
 * Top-level helper that closes the given activity through its member method.
 */
fun settingsNavHostOnBack(activity: SubDeviceSettingsActivity) = activity.SettingsNavHostOnBack()
