/*
 * Login outcomes; each constant carries a mutable token, and since enum constants are single
 * instances, that token is shared by every caller.
 */
package com.acme.service

enum class UMLoginStatus(var token: String? = null) {
    SWITCH_TO_OTHER_LOGIN,
    UM_SERVER_EXCEPTION,
    UM_LOGIN_PAGE_SHOW,
    ACME_SERVER_ERROR,
    LOGIN_SUCCESS,
    CANCEL_LOGIN,
    JASON_INVALID
}
