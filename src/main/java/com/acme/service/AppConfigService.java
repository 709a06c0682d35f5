/*
 * Contract for app-wide settings, keys and the application context, served as an ARouter provider
 * that other modules look up at run time.
 */
package com.acme.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AppConfigService extends IProvider {
    boolean isDebug();
    String getBaseUrl();
    String getDeviceId();
    String getEnv();
    String getAppKey();
    String getAppSecret();
    String getWeChatAppId();
    String getAppVersion();
    Context getGlobalApplicationContext();
    String getAliIotAppKey();
}
