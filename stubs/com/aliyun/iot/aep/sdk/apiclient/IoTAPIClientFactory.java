// Stand-in for the Aliyun IoT app SDK's IoTAPIClientFactory: hands out the IoT API client.
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {
    private static final IoTAPIClient CLIENT = new IoTAPIClient();

    public IoTAPIClient getClient() {
        return CLIENT;
    }
}
