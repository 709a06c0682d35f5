/*
 * Registers "/fenrofenWifiConfig/activity" for FenrofenDeviceBindActivity when ARouter loads group
 * fenrofenWifiConfig.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$fenrofenWifiConfig implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The route is named for Wi-Fi config but opens the bind activity; callers go by the path
        // string, which must match the root key's group.
        atlas.put("/fenrofenWifiConfig/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenrofen.bind.activity.FenrofenDeviceBindActivity.class, "/fenrofenWifiConfig/activity", "fenrofenWifiConfig", null, -1, -2147483648));
    }
}
