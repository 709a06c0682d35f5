package com.fenberix.devicesetting.sub1;

import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// Looked up by ARouter through its class name: fills the @Autowired fields from the launch extras.
public class SubDeviceSettingsActivity$$ARouter$$Autowired implements ISyringe {
    @Override
    @SuppressWarnings("unchecked")
    public void inject(Object target) {
        SubDeviceSettingsActivity substitute = (SubDeviceSettingsActivity) target;
        if (substitute.getIntent().getExtras() != null) {
            substitute.scene = substitute.getIntent().getExtras().getString("scene", substitute.scene);
            substitute.deviceId = substitute.getIntent().getExtras().getString("deviceId", substitute.deviceId);
            substitute.device = substitute.getIntent().getExtras().getString("device", substitute.device);
            substitute.iotId = substitute.getIntent().getExtras().getString("iotId", substitute.iotId);
        }
        // The main settings page sends "data" as a JSON object (a Map), not a HashMap.
        Serializable data = substitute.getIntent().getSerializableExtra("data");
        substitute.data = data instanceof Map ? new HashMap<>((Map<String, Object>) data) : null;
    }
}
