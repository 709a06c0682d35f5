/*
 * Suspending wrapper that asks the given service to change the MR user name.
 */
package com.fenrofen.service

suspend fun changeMRUserNameAfterLogin(service: FenroFenService){
    service.changeMRUserName()
}
