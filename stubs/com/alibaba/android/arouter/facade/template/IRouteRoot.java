// Stand-in for ARouter's IRouteRoot (arouter-api): a module's table of group name -> group class.
package com.alibaba.android.arouter.facade.template;

import java.util.Map;

public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
