package com.fenberix.api.oem

/**
 * "userId":"应用方用户ID",
 *        "userAccount":"用户账号",
 *        "nickName":"用户昵称"
 */
data class QueryAccount(
    val userId: String,
    val userAccount: String,
    val nickName: String
)
