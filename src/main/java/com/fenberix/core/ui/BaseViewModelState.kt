package com.fenberix.core.ui

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.R
import com.fenberix.core.extension.string

/**
 * Desc:视图base状态，包括加载，错误和正常数据，根据ui层显示
 */

data class BaseViewModelState(
    //页面加载中
    val isLoading: Boolean = false,
    //页面加载错误
    val error: Boolean = false,
    //默认错误提示
    val errorMsg: String = string(R.string.common_network_refresh_error),
    val data: JSONObject = JSONObject()
)
