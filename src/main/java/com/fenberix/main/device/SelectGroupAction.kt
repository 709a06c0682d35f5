/*
 * Tap handler that hands its fixed index to setSelectGroupIndex on the view model.
 */
package com.fenberix.main.device

import com.fenberix.main.device.vm.BindSelectDeviceViewModel

//切换新的选中项
internal class SelectGroupAction(
    private val viewModel: BindSelectDeviceViewModel,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        viewModel.setSelectGroupIndex(index)
    }

}
