package com.fenberix.devicesetting;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

// Looked up by ARouter through its class name.
public class DeviceMainSettingsActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    @SuppressWarnings("unchecked")
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DeviceMainSettingsActivity substitute = (DeviceMainSettingsActivity) target;
        // With no extras, every field keeps its current value, and a missing key also falls back
        // to it. For the lateinit iotId and deviceId that value is null, so later Kotlin reads
        // throw.
        substitute.iotId = substitute.getIntent().getExtras() == null ? substitute.iotId
                : substitute.getIntent().getExtras().getString("iotId", substitute.iotId);
        substitute.deviceId = substitute.getIntent().getExtras() == null ? substitute.deviceId
                : substitute.getIntent().getExtras().getString("deviceId", substitute.deviceId);
        substitute.scene = substitute.getIntent().getExtras() == null ? substitute.scene
                : substitute.getIntent().getExtras().getString("scene", substitute.scene);
        substitute.device = substitute.getIntent().getExtras() == null ? substitute.device
                : substitute.getIntent().getExtras().getString("device", substitute.device);
        // The main settings page sends "data" as a JSON object (a Map, not a HashMap). The result
        // is null when the extra is absent, which the activity treats as an empty map.
        java.io.Serializable data = substitute.getIntent().getSerializableExtra("data");
        substitute.data = data instanceof java.util.Map ? new HashMap<>((java.util.Map<String, Object>) data) : null;
    }
}
