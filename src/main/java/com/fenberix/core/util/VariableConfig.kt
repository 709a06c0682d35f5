package com.fenberix.core.util

/**
 * One keyed config value, written by EnvUtils.changeConfig.
 */
data class VariableConfig<T>(val key: String, val value: T)
