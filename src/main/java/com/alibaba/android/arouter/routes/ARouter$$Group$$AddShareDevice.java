/*
 * Registers "/AddShareDevice/activity" for AddShareDeviceActivity when ARouter first resolves a
 * path in group AddShareDevice.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$AddShareDevice implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The first path segment, the group argument and the root table key must all read
        // AddShareDevice, or the lookup misses.
        atlas.put("/AddShareDevice/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenberix.aliyun.iot.bind.AddShareDeviceActivity.class, "/AddShareDevice/activity", "AddShareDevice", null, -1, -2147483648));
    }
}
