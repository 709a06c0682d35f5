// Stand-in for the Aliyun IoT app SDK's API gateway adapter: the app key it reads from the security image of an auth code.
package com.aliyun.iot.aep.sdk.apiclient.adapter;

import android.content.Context;

public class APIGatewayHttpAdapterImpl {
    /** There is no security image here: the key is named after the auth code it belongs to. */
    public static String getAppKey(Context context, String authCode) {
        return authCode == null ? null : "appkey-" + authCode;
    }
}
