/*
 * Registers "/webview/activity" for WebViewActivity when ARouter first loads group webview.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.fenberix.web.WebViewActivity;

import java.util.Map;

public class ARouter$$Group$$webview implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The group argument webview must equal the first path segment and its key in the root
        // table.
        atlas.put("/webview/activity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/webview/activity", "webview", null, -1, -2147483648));
    }
}
