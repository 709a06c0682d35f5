package com.fenberix.login.view

import android.util.Patterns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue

/**
 * What was typed into the phone-or-email field. A phone is a mainland mobile number (the area code
 * is sent as 86 apart from it). Errors show only once the field was focused and then left.
 */
class PhoneOrEmailState {
    var text: String by mutableStateOf("")

    // Set once the field has had focus
    var isFocusedDirty: Boolean by mutableStateOf(false)
    var isFocused: Boolean by mutableStateOf(false)
    private var displayErrors: Boolean by mutableStateOf(false)

    @get:JvmName("isEmailValue")
    val isEmail: Boolean
        get() = Patterns.EMAIL_ADDRESS.matcher(text).matches()

    @get:JvmName("isValidValue")
    val isValid: Boolean
        get() = isEmail || text.matches(Regex("1\\d{10}"))

    @get:JvmName("showErrorsValue")
    val showErrors: Boolean
        get() = displayErrors && !isValid

    fun isEmail() = isEmail
    fun isValid() = isValid
    fun showErrors() = showErrors

    fun onFocusChange(focused: Boolean) {
        isFocused = focused
        if (focused) {
            isFocusedDirty = true
        }
    }

    fun enableShowErrors() {
        if (isFocusedDirty) {
            displayErrors = true
        }
    }
}

// Keeps the typed text and whether the field was focused across recreation
val POEStateSaver = listSaver<PhoneOrEmailState, Any>(
    save = { listOf(it.text, it.isFocusedDirty) },
    restore = {
        PhoneOrEmailState().apply {
            text = it[0] as String
            isFocusedDirty = it[1] as Boolean
        }
    }
)
