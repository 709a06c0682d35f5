/*
 * Registers LoginInterceptor with ARouter's interceptor chain under priority 5.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.fenberix.login.LoginInterceptor;

import java.util.Map;

/**
 * ARouter's interceptor table of the app, by priority.
 */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        // The map key is the priority, so an interceptor added here needs its own number; a second
        // put at 5 would replace this one.
        interceptors.put(5, LoginInterceptor.class);
    }
}
