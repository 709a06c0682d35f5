/*
 * A data class, so two messages with the same EmptyType are equal.
 */
package com.fenberix.main.msg.data

data class ErrorMessage(val type: EmptyType)
