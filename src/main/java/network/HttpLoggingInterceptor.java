/*
 * Logs each exchange after it completes: the response line and headers, then, when there is a
 * body, the request, status and full body text. The body is read into memory and replaced, so
 * callers still receive it.
 */
package network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenberix.lib.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Proceeding first means only completed responses are logged; an IOException from the
        // chain passes on with no log line.
        Response response = chain.proceed(request);
        String res = String.format("jdoe HttpLoggingInterceptor req=%s",response);
        Logger.info(TAG,res);
        Logger.info(TAG,"responseHeader:" + JSON.toJSONString(response.headers()));
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // the body can only be read once, so rebuild the response with the consumed content
            String bodyString = responseBody.string();
            // The rebuilt body keeps the original content type, so converters further along see
            // the same media type.
            response = response.newBuilder()
                    .body(ResponseBody.create(responseBody.contentType(), bodyString))
                    .build();

            String responseBodyString = TextUtils.isEmpty(bodyString) ? "" : bodyString;
            String responseLog = String.format("jdoe request = %s  response code=%s,message=%s,data=%s", request, response.code() ,response.message(), responseBodyString);
            Logger.info(TAG,responseLog);
        }

        return response;
    }
}
