/*
 * Holds counts of orders awaiting payment, completed and canceled, each a nullable Double.
 */
package com.fenberix.api.subscription

data class OrderInfo(
    /**
     * 待支付
     */
    val waitPayNumber: Double?,
    /**
     * 已完成
     */
    val completedNumber: Double?,
    /**
     * 已取消
     */
    val canceledNumber: Double?
)
