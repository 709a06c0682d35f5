// Stand-in for ARouter's IInterceptor (arouter-api): runs before a non-green navigation.
package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

public interface IInterceptor extends IProvider {
    /** Must end by calling exactly one of callback.onContinue or callback.onInterrupt. */
    void process(Postcard postcard, InterceptorCallback callback);
}
