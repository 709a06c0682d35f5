/*
 * Lists each route group's name with the class that fills in its paths. ARouter keeps only this
 * small table up front and loads a group's routes when a path in that group is first requested.
 * For "/webview/activity", the group name webview selects ARouter$$Group$$webview, whose loadInto
 * then adds that path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * ARouter's root table of the app: the route groups, each loaded on its first use.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // Each key must equal the group argument and the first path segment used inside its class.
        // A group missing here leaves all its paths unresolved.
        routes.put("AddShareDevice", ARouter$$Group$$AddShareDevice.class);
        routes.put("DeviceMainSetting", ARouter$$Group$$DeviceMainSetting.class);
        routes.put("WorkModelChange", ARouter$$Group$$WorkModelChange.class);
        routes.put("activityScanner", ARouter$$Group$$activityScanner.class);
        routes.put("addDevicePopup", ARouter$$Group$$addDevicePopup.class);
        routes.put("deviceSettings", ARouter$$Group$$deviceSettings.class);
        routes.put("login", ARouter$$Group$$login.class);
        routes.put("main", ARouter$$Group$$main.class);
        routes.put("fenrofenWifiConfig", ARouter$$Group$$fenrofenWifiConfig.class);
        routes.put("fenrofenDeviceSettings", ARouter$$Group$$fenrofenDeviceSettings.class);
        routes.put("fenrofenLivePlay", ARouter$$Group$$fenrofenLivePlay.class);
        routes.put("meari4GBindDesc", ARouter$$Group$$meari4GBindDesc.class);
        routes.put("mine_module", ARouter$$Group$$mine_module.class);
        routes.put("livePlayer", ARouter$$Group$$livePlayer.class);
        routes.put("playcallback", ARouter$$Group$$playcallback.class);
        routes.put("playcallback_mr", ARouter$$Group$$playcallback_mr.class);
        routes.put("capturePreview", ARouter$$Group$$capturePreview.class);
        routes.put("oncecall", ARouter$$Group$$oncecall.class);
        routes.put("mearioncecall", ARouter$$Group$$mearioncecall.class);
        routes.put("webview", ARouter$$Group$$webview.class);
        // The order of puts does not matter; a repeated key would replace the earlier class
        // instead of merging both groups' routes.
        routes.put("wificonfig", ARouter$$Group$$wificonfig.class);
    }
}
