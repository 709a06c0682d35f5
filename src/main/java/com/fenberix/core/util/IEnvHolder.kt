/*
 * Router-provided service that reads the current environment, switches it or a typed config entry,
 * and looks up config values by key.
 */
package com.fenberix.core.util

import com.acme.service.Env
import com.acme.service.IEnvResource
import com.alibaba.android.arouter.facade.template.IProvider

interface IEnvHolder: IProvider {
    fun getCurrentEnv(): IEnvResource
    fun changeEnv(env: Env): Boolean
    fun <T> changeConfig(variableConfig: VariableConfig<T>): Boolean
    fun <T> getCurrentConfig(key: String, defaultEnvId: T): T?
}
