// Stand-in for ARouter's IInterceptorGroup (arouter-api): priority -> interceptor class.
package com.alibaba.android.arouter.facade.template;

import java.util.Map;

public interface IInterceptorGroup {
    void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors);
}
