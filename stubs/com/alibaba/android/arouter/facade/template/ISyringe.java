// Stand-in for ARouter's ISyringe (arouter-api): the X$$ARouter$$Autowired field injector.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
