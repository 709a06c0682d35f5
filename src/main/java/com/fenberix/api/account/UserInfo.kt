/*
 * Holds the profile fields returned by getUserInfo, and only userId and username are non-null.
 */
package com.fenberix.api.account

data class UserInfo(
    val userId: Long,
    val avatarUrl: String? ,
    val email: String? ,
    val telephone: String? ,
    val birth: String?,
    val nickName: String?,
    val username: String,
)
