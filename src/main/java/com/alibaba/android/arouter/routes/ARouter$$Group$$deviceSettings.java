/*
 * Registers "/deviceSettings/subprocess/activity" for SubDeviceSettingsActivity once group
 * deviceSettings loads.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$deviceSettings implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The path has three segments, but only the first, deviceSettings, selects the group, so
        // it must match the group argument.
        atlas.put("/deviceSettings/subprocess/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenberix.devicesetting.sub1.SubDeviceSettingsActivity.class, "/deviceSettings/subprocess/activity", "deviceSettings", null, -1, -2147483648));
    }
}
