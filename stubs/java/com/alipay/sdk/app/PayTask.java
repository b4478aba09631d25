// Billing stand-in for the Alipay SDK's PayTask: no payment service here, so it answers unpaid unless a test sets an answer
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    public static void setTestAnswer(Map<String, String> answer) {
        testAnswer = answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (testAnswer != null) {
            result.putAll(testAnswer);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "支付未完成");
        }
        return result;
    }
}
