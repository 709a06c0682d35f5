/*
 * Holds one sharing record's user and device details; permission defaults to CONTROL and loading
 * to off.
 */
package com.fenrofen.settings.data

data class ShareBean (
    val account: String = "",
    val nickname: String = "",
    val deviceName: String = "",
    val userId: String = "",
    val permission: ControlPermission = ControlPermission.CONTROL,
    val showLoading : Boolean = false)
