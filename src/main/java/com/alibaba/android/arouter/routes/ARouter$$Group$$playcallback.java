/*
 * Registers "/playcallback/activity" for VideoPlayCallbackComposeActivityPreroll when group
 * playcallback is first resolved.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$playcallback implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The first segment playcallback selects this group, not playcallback_mr, because group
        // names must match in full, not by prefix.
        atlas.put("/playcallback/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenberix.main.videoplay.VideoPlayCallbackComposeActivityPreroll.class, "/playcallback/activity", "playcallback", null, -1, -2147483648));
    }
}
