/*
 * Registers the service implementations ARouter can hand out, keyed by each interface's fully
 * qualified name. The private put helper builds each RouteMeta, with a path derived from the
 * implementation's name and the group "service". A lookup by interface class then finds its
 * implementation here: asking for AppConfigService yields AppConfigServiceImpl. The order of the
 * calls does not matter, because the entries are keyed by name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.fenberix.aliyun.iot.linkvisual.IPCDeviceServiceImpl;
import com.fenberix.aliyun.iot.service.ConnectivityManagerServiceImpl;
import com.fenberix.aliyun.iot.service.IotRemoteServiceImpl;
import com.fenberix.cache.CacheServiceImpl;
import com.fenberix.core.analytics.MobClickService;
import com.fenberix.core.pay.PayServiceImpl;
import com.fenberix.core.serviceimpl.JsonSerializationServiceImpl;
import com.fenberix.core.serviceimpl.OtaServiceImp;
import com.fenberix.core.serviceimpl.TopActivityServiceImpl;
import com.fenberix.core.util.EnvHolder;
import com.fenberix.lib.SlsServiceImpl;
import com.fenberix.login.LoginServiceImpl;
import com.fenberix.main.mine.data.AppConfigJsonServiceImpl;
import com.fenberix.main.mine.data.ServerConfigServiceImpl;
import com.fenberix.push.BindPushDeviceServiceImpl;
import com.fenberix.shenmou.serviceimpl.AppConfigServiceImpl;
import com.fenberix.uploader.UploaderServiceImpl;

import java.util.Map;

/**
 * ARouter's provider table of the app: each service interface's name and its implementation.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // Keys are plain strings that the compiler does not check, so renaming or moving an
        // interface without editing its string here leaves lookups for it without an entry.
        put(providers, "com.acme.service.ActivityService", TopActivityServiceImpl.class);
        put(providers, "com.acme.service.AliIotRemoteService", IotRemoteServiceImpl.class);
        put(providers, "com.acme.service.AppConfigService", AppConfigServiceImpl.class);
        put(providers, "com.acme.service.BindDeviceService", BindPushDeviceServiceImpl.class);
        put(providers, "com.acme.service.CacheService", CacheServiceImpl.class);
        put(providers, "com.acme.service.ConnectivityManagerService", ConnectivityManagerServiceImpl.class);
        put(providers, "com.acme.service.IAppConfigService", AppConfigJsonServiceImpl.class);
        put(providers, "com.acme.service.IDeviceDataService", com.fenberix.main.videoplay.vm.DeviceDataServiceImpl.class);
        put(providers, "com.acme.service.IMobClickService", MobClickService.class);
        put(providers, "com.acme.service.IPCDeviceService", IPCDeviceServiceImpl.class);
        put(providers, "com.acme.service.ISDCardService", com.fenberix.devicesetting.sub1.SDCardServiceImpl.class);
        put(providers, "com.acme.service.IServerConfigService", ServerConfigServiceImpl.class);
        put(providers, "com.acme.service.LoginService", LoginServiceImpl.class);
        put(providers, "com.acme.service.debug.LivePlayerLiveCountDownSwitchService", com.fenberix.player.core.LivePlayerLiveCountDownSwitchServiceImpl.class);
        put(providers, "com.acme.service.OtaService", OtaServiceImp.class);
        put(providers, "com.acme.service.PayService", PayServiceImpl.class);
        put(providers, "com.acme.service.SlsService", SlsServiceImpl.class);
        put(providers, "com.acme.service.UploaderService", UploaderServiceImpl.class);
        put(providers, "com.acme.service.fenrofen.IFenroFenService", com.fenrofen.service.FenroFenService.class);
        put(providers, "com.acme.service.fenrofen.IFenroFenUIService", com.fenrofen.FenroFenApp.class);
        put(providers, "com.acme.service.fenrofen.ACMEBindFenrofenDeviceService", com.fenrofen.service.ACMEBindFenrofenDeviceServiceImpl.class);
        // This key is outside com.acme.service; every key must still match its own interface's
        // full name exactly.
        put(providers, "com.fenberix.core.util.IEnvHolder", EnvHolder.class);
        // ARouter itself consults the SerializationService entry when an object is passed through
        // navigation extras, so JsonSerializationServiceImpl decides how such objects are written
        // and read.
        put(providers, "com.alibaba.android.arouter.facade.service.SerializationService", JsonSerializationServiceImpl.class);
    }

    /**
     * Builds each provider's RouteMeta with type PROVIDER, the implementation class, a derived
     * path, group "service", no parameter types, and the same trailing values as the activity
     * routes.
     */
    private static void put(Map<String, RouteMeta> providers, String service, Class<?> implementation) {
        // For example, TopActivityServiceImpl gives "/service/TopActivityServiceImpl". Two
        // implementations with the same simple name would share a path, though their map keys stay
        // distinct.
        String path = "/service/" + implementation.getSimpleName();
        providers.put(service, RouteMeta.build(RouteType.PROVIDER, implementation, path, "service", null, -1, -2147483648));
    }
}
