package com.fenberix.login.view

import androidx.compose.runtime.snapshots.SnapshotStateList

// Resets every field to the "_" placeholder, keeping selection and composition
internal fun clearFieldsAction(
    verifyCodeDataList: SnapshotStateList<VerifyCodeItemState>
): () -> Unit = {
    for (state in verifyCodeDataList) {
        // "_" has length 1, which smsCodeSubmitHandler treats as an unfilled field.
        state.textFieldValue.value = state.textFieldValue.value.copy(text = "_")
    }
}
