/*
 * ARouter provider contract whose one call registers a default network callback.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider

interface ConnectivityManagerService : IProvider{
    fun registerDefaultNetworkCallback()
}
