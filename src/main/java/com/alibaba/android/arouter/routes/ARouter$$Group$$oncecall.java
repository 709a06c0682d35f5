/*
 * Registers "/oncecall/activity" for OnceCallActivity once ARouter resolves group oncecall.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$oncecall implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The path must not be confused with "/mearioncecall/activity": each belongs to its own
        // group and activity.
        atlas.put("/oncecall/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenberix.player.biz.oncecall.OnceCallActivity.class, "/oncecall/activity", "oncecall", null, -1, -2147483648));
    }
}
