/*
 * Registers "/mine_module/about_us" for AboutUsActivity when group mine_module is first loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$mine_module implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The path ends in about_us rather than activity, and the underscore in mine_module must
        // match the root key exactly.
        atlas.put("/mine_module/about_us", RouteMeta.build(RouteType.ACTIVITY, com.fenberix.main.mine.AboutUsActivity.class, "/mine_module/about_us", "mine_module", null, -1, -2147483648));
    }
}
