package com.fenberix.login.vm

/**
 * This is the default for LoginState.countTimeSeconds, so changing it changes every new state's
 * starting value.
 */
const val maxCountTimeSeconds = 60
