/*
 * Holds process-wide mutable settings as static fields; AcmeGateWay.init fills the host, key,
 * device, version and debug values.
 */
package network;

public class Config {
    public static Boolean isDebug = false;
    public static String CLIENT_TYPE = "android";
    public static String HOST;
    public static String APPKEY;
    public static String DEVICEID;
    public static String APP_VERSION;
    public static String DEVICE_MODEL;
    public static String API_GATEWAY_APPKEY;
    public static String API_GATEWAY_APPSECRET;
}
