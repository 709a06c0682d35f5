/*
 * Registers "/mearioncecall/activity" for FenrofenOnceCallActivity when group mearioncecall is
 * first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$mearioncecall implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Kept apart from group oncecall: the two paths differ, and each opens its own activity.
        atlas.put("/mearioncecall/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenrofen.call.FenrofenOnceCallActivity.class, "/mearioncecall/activity", "mearioncecall", null, -1, -2147483648));
    }
}
