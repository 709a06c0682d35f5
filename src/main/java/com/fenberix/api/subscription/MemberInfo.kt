/*
 * Holds membership state; memberFlag arrives as a nullable Double.
 */
package com.fenberix.api.subscription

data class MemberInfo(
    /**
     * 是否会员 0-不是 1-是
     */
    val memberFlag: Double?,
    val endTime: String?,
    val startTime: String?
)
