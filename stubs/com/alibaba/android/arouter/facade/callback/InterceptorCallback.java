// Stand-in for ARouter's InterceptorCallback (arouter-api).
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public interface InterceptorCallback {
    /** Hands the postcard on to the next interceptor, or to the navigation itself. */
    void onContinue(Postcard postcard);

    /** Stops the navigation; the caller's NavigationCallback gets onInterrupt. */
    void onInterrupt(Throwable exception);
}
