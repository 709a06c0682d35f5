/*
 * Declares an ARouter provider that exposes a login reporting a Boolean result.
 */
package com.acme.service.fenrofen

import com.alibaba.android.arouter.facade.template.IProvider

interface IFenroFenUIService:IProvider {
    /**
     * 登录美睿
     */
    fun loginFenroFen(callback: (Boolean) -> Unit)
}
