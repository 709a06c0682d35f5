/*
 * Declares two parameterless suspend POST calls that fetch the current membership as MemberInfo
 * and order counts as OrderInfo, sending no request fields.
 */
package com.fenberix.api.subscription

import com.acme.service.NetResult
import retrofit2.http.POST

interface SubscriptionApi {

    /**
     * 获取会员信息
     */
    @POST("/subscription/api/v2/order/member_info")
    suspend fun getMemberInfo(): NetResult<MemberInfo>

    /**
     * 获取订单统计信息
     */
    @POST("/subscription/api/v2/order/order_statistics")
    suspend fun getOrderInfo(): NetResult<OrderInfo>

}
