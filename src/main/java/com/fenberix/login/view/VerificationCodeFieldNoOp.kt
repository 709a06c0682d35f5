/*
 * Empty no-argument action; invoking it has no effect.
 */
package com.fenberix.login.view

internal val verificationCodeFieldNoOp: () -> Unit = {}
