// Stand-in for the Aliyun IoT app SDK's AApplication: the Application base class the SDK expects.
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

public class AApplication extends Application {
}
