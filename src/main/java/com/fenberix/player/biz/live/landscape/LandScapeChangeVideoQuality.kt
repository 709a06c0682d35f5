/*
 * Wraps a quality-change callback so that the definition popup is hidden first and the chosen
 * JSONObject is then passed on unchanged.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

import com.alibaba.fastjson.JSONObject

private class LandScapeChangeVideoQuality(
    private val changeVideoQuality: (JSONObject) -> Unit,
    private val showVideoDefinitionPopupDelegate: MutableState<Boolean>
) : (JSONObject) -> Unit {
    override fun invoke(it: JSONObject) {
        showVideoDefinitionPopupDelegate.value = false
        changeVideoQuality(it)
    }
}
