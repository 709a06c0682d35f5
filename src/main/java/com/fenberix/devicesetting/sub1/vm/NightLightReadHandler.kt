package com.fenberix.devicesetting.sub1.vm

import com.fenberix.devicesetting.sub1.view.h2.CheckLineData
import com.fenberix.lib.Logger

/**
 * Checks the light mode whose data matches the value read and unchecks all others;
 * a negative value shows an error.
 */
internal class NightLightReadHandler(  private val model:SettingsViewModel):(Int)->Unit {
    override fun invoke(p1: Int) {
        Logger.info("${model.logTag} getNightLight: read environment light $p1")
        // Zero is a valid mode; only negative values show an error.
        if (p1 >= 0) {
            // Only the first matching item is checked; no match leaves none checked.
            model._nightLightState.value.lightModelList.firstOrNull { it.data == p1 }?.checked?.run {
                value = true
            }
            // Later items equal to p1 are skipped, keeping their state.
            model._nightLightState.value.lightModelList.filter { it.data != p1 }.forEach { item: CheckLineData ->
                item.checked.value = false
            }
        } else {
            model.showError()
        }
    }
}
