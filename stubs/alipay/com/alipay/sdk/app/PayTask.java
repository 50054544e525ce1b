// Stand-in for Alipay's PayTask (com.alipay.sdk.app). The served SDK (com.alipay.sdk:alipaysdk-android)
// loads under Robolectric, but payV2 then contacts Alipay's servers over the network (seen here as DNS
// look-ups when it was probed), so it cannot run safely in tests. This one answers at once, unpaid: the
// Alipay result map with resultStatus 6001 (cancelled by the user). Only a test's own call to setAnswer
// changes the answer, e.g. to "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";
    private static volatile String result = "";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", "6001".equals(resultStatus) ? "用户取消" : "");
        return answer;
    }

    /** For tests only: the resultStatus and result that payV2 answers from now on. */
    public static void setAnswer(String status, String resultJson) {
        resultStatus = status;
        result = resultJson;
    }
}
