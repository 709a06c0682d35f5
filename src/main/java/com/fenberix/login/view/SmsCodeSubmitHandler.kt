package com.fenberix.login.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenberix.login.util.LoginLogger

// Sends the joined code once no field is left with a single character or less;
// otherwise disables the next button and reports the invalid code if asked to
internal fun smsCodeSubmitHandler(
    verifyCodeDataList: SnapshotStateList<VerifyCodeItemState>,
    nextButtonEnable: MutableState<Boolean>,
    onEvent: (LoginEvent) -> Unit
): (Boolean) -> Unit = { reportInvalid ->
    val invalidItem = verifyCodeDataList.firstOrNull {
        // Runs for each item checked, up to and including the first invalid one.
        LoginLogger.log("itemData seq=${it.seq}")
        // A field holding only the "_" placeholder has length 1, so a field counts as filled only
        // above that.
        it.textFieldValue.value.text.length <= 1
    }
    if (invalidItem == null) {
        nextButtonEnable.value = true
        val result = StringBuilder()
        for (item in verifyCodeDataList) {
            result.append(item.textFieldValue.value.text)
        }
        // Placeholders are removed after joining. For example, "_1","_2","_3","_4" joins to
        // "_1_2_3_4" and is sent as "1234".
        onEvent(LoginEvent.SMSCodeCompleteEvent(result.toString().replace("_", "")))
    } else {
        nextButtonEnable.value = false
        if (reportInvalid) {
            onEvent(LoginEvent.VerifyCodeInvalid)
        } else {
            LoginLogger.log("has invalid item seq=${invalidItem.seq}")
        }
    }
}
