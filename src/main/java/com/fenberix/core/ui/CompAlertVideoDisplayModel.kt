/*
 * Renders a single-choice list of AlertVideoDisplayModel options and can store a chosen option
 * through an IEnvHolder service. In AlertDisplayModelSwitch, clicking an unchecked item leaves
 * that item alone checked and passes it to checkChange. onCheckChange saves the option's ordinal
 * under spKey and shows a toast with the outcome.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.util.IEnvHolder
import com.fenberix.core.util.VariableConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Desc: app修改配置的UI组件
 */

const val spKey = "AlertVideoDisplayModel"

/**
 *  @param remList 每个单选框配置
 */
@Composable
fun AlertDisplayModelSwitch(
    remList: List<RadioCheckData<AlertVideoDisplayModel>>,
    checkChange: (RadioCheckData<AlertVideoDisplayModel>) -> Unit
) {
    val scope = rememberCoroutineScope()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        remList.forEach { data ->
            CheckLineItem(data) {
                // 单选：选中当前项并取消其他项
                if (!data.checked.value) {
                    data.checked.value = true
                    // Unchecks every other entry, so after a click only the clicked item stays
                    // checked.
                    remList.forEach {
                        if (it != data) it.checked.value = false
                    }
                    // Runs only when the selection changes; clicking the item that is already
                    // checked does nothing.
                    checkChange(data)
                }
            }
        }
    }
}

@Composable
private fun onCheckChange(
    data: RadioCheckData<AlertVideoDisplayModel>,
    scope: CoroutineScope
) {
    // The stored value is the enum ordinal, so reordering AlertVideoDisplayModel entries changes
    // what saved numbers mean; if ARouter finds no IEnvHolder, nothing is saved and no toast
    // appears.
    val res = ARouter.getInstance().navigation(IEnvHolder::class.java)
        ?.changeConfig(
            VariableConfig(spKey, data.env.ordinal)
        )
    res?.let {
        scope.launch(Dispatchers.Main) {
            if (it) {
                Toasts.showToast("修改成功")
            } else {
                Toasts.showToast("修改失败")
            }
        }
    }
}
