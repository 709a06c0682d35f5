/*
 * ARouter provider contract with one suspend call that reports a device's storage status by iotId.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider

interface ISDCardService : IProvider {
    suspend fun getStorageStatus(iotId: String): StorageStatus
}
