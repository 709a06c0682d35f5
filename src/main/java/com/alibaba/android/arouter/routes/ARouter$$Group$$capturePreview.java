/*
 * Registers "/capturePreview/activity" for CapturePreviewActivity when ARouter first resolves
 * group capturePreview.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$capturePreview implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // capturePreview must match the first path segment and the root table key, or the route
        // stays unreachable.
        atlas.put("/capturePreview/activity", RouteMeta.build(RouteType.ACTIVITY, com.fenberix.player.core.CapturePreviewActivity.class, "/capturePreview/activity", "capturePreview", null, -1, -2147483648));
    }
}
