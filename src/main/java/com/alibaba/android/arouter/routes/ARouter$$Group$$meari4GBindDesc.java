/*
 * Registers "/meari4GBindDesc/activity" for Fenrofen4GBindDescActivity once group meari4GBindDesc
 * loads.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$meari4GBindDesc implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The group name differs from the activity's prefix, so callers must use this exact path
        // string to reach the screen.
        atlas.put("/meari4GBindDesc/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenrofen.bind.activity.Fenrofen4GBindDescActivity.class, "/meari4GBindDesc/activity", "meari4GBindDesc", null, -1, -2147483648));
    }
}
