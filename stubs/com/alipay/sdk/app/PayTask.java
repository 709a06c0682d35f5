// Stand-in for the Alipay SDK's payment task (billing): every order answers unpaid (resultStatus
// 6001, the payer left without paying) unless a test's own call sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus the next payV2 answers (e.g. "9000" paid). */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** Blocks like the SDK (it must not run on the main thread); answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus != null ? nextStatus : "6001";
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + orderInfo.hashCode() + "\"}}" : "");
        result.put("memo", "9000".equals(status) ? "" : "Payment not completed");
        return result;
    }
}
