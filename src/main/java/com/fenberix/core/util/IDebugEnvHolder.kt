/*
 * Router-provided service reporting the current debug environment resource.
 */
package com.fenberix.core.util

import com.acme.service.IEnvResource
import com.alibaba.android.arouter.facade.template.IProvider

interface IDebugEnvHolder : IProvider {
    fun getCurrentEnv(): IEnvResource
}
