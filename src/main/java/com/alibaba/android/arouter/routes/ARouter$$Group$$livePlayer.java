/*
 * Registers "/livePlayer/activity" for LivePlayerActivity the first time group livePlayer is
 * resolved.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$livePlayer implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // livePlayer is separate from fenrofenLivePlay, so each player is reached through its own
        // group and path.
        atlas.put("/livePlayer/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenberix.player.biz.live.LivePlayerActivity.class, "/livePlayer/activity", "livePlayer", null, -1, -2147483648));
    }
}
