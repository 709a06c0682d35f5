/*
 * Branches on each UMLoginStatus passed to it, handling UM_LOGIN_PAGE_SHOW apart from every other
 * status.
 */
package com.fenberix.main.starter

import com.acme.service.UMLoginStatus

internal object StarterActivityLogin1Status1 : (UMLoginStatus) -> Unit {
    override fun invoke(status: UMLoginStatus) {
        when (status) {
            UMLoginStatus.UM_LOGIN_PAGE_SHOW -> {

            }

            else -> {}
        }
    }
}
