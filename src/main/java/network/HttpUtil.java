/*
 * Checks a response and its already-read body text for session-loss codes, and checks whether a
 * parsed result reports success.
 */
package network;

import com.acme.service.NetResult;
import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.Response;

public class HttpUtil {
    /**
     * Returns null for a non-2xx response, true when the body parses to one of six session codes,
     * and false for null body text, a null parse result or any other code.
     */
    public static Boolean isSessionExpired(Response response,String httpResponse) throws IOException {
        if(!response.isSuccessful()){//过滤请求失败的情况
            return null;
        }

        if(httpResponse != null) {
            NetResult netResult = JSON.parseObject(httpResponse, NetResult.class);
            if (netResult == null) return false;
            if (netResult.code == HttpCode.SESSION_EXPIRED || netResult.code ==   HttpCode.ACCESS_TOKEN_INVALID
                    || netResult.code == HttpCode.ACCESS_LOGIN_INVALID || netResult.code == HttpCode.ACCESS_TOKEN_EXPIRED
                    || netResult.code == HttpCode.NOT_LOGIN || netResult.code == HttpCode.LOGIN_IN_ANOTHER_DEVICE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLoginSuccess(NetResult netResult){
        if(netResult.code == HttpCode.SUCCESS) return true;
        return false;
    }
}
