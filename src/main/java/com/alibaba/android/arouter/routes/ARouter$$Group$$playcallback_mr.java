/*
 * Registers "/playcallback_mr/activity_mr" for VideoPlaybackComposeActivityMR on first use of
 * group playcallback_mr.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$playcallback_mr implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Both the group and the last segment carry the _mr suffix, so a caller using
        // "/playcallback_mr/activity" would find no route.
        atlas.put("/playcallback_mr/activity_mr", RouteMeta.build(RouteType.ACTIVITY, com.fenberix.main.mearui.videoplayer.VideoPlaybackComposeActivityMR.class, "/playcallback_mr/activity_mr", "playcallback_mr", null, -1, -2147483648));
    }
}
