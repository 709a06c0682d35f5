/*
 * Forwards each new password string unchanged to the view model's setInputPassword.
 */
package com.fenberix.aliyun.iot.component.devicebind

import com.fenberix.aliyun.iot.bind.WIFIConfigAndDeviceBindViewModel

class PasswordChangeHandler(
    private val viewModel: WIFIConfigAndDeviceBindViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.setInputPassword(it)
    }
}
