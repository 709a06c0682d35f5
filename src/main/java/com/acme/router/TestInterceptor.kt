/*
 * ARouter interceptor that passes every postcard on unchanged; its init keeps no state.
 */
package com.acme.router

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

class TestInterceptor:IInterceptor {
    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null callback skips the call, so nothing is signalled for this postcard.
        callback?.onContinue(postcard)
    }
}
