/*
 * Contract for a serializable source of paged JSON items: load fetches a page by params, start and
 * limit, and itemContent supplies the row composable.
 */
package com.fenberix.aliyun.iot.event

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.alibaba.fastjson.JSONObject

import java.io.Serializable

interface IPageLoader : Serializable {
    suspend fun load(params: Map<String, Any?>, start: Int, limit: Int): Pair<Boolean, List<JSONObject>>

    @Composable
    fun itemContent(): @Composable (LazyItemScope.(JSONObject, onClick: () -> Unit) -> Unit)
}
