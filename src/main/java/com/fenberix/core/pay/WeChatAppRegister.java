/*
 * Registers the app's WeChat id with the WeChat SDK each time the broadcast arrives. ARouter
 * injection has to run first inside onReceive, because appConfigService stays null until ARouter
 * fills it.
 */
package com.fenberix.core.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.acme.service.AppConfigService;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信API到微信终端注册App
 */

public class WeChatAppRegister extends BroadcastReceiver {

    @Autowired
    AppConfigService appConfigService;

    @Override
    public void onReceive(Context context, Intent intent) {
        ARouter.getInstance().inject(this);

        final IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);

        // 将该app注册到微信
        api.registerApp(appConfigService.getWeChatAppId());
    }
}
