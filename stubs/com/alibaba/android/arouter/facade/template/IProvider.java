// Stand-in for ARouter's IProvider (arouter-api): a service found by interface or path.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    /** Called once, with the application context, when the provider is created. */
    void init(Context context);
}
