// Stand-in for Alipay's PayTask: nothing is paid; pay() answers "user cancelled" in Alipay's result format.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Status 6001 unless a test has called setResultStatusForTest (e.g. "9000", paid).
 */
public class PayTask {
    private static volatile String statusForTest;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, without Alipay's blocking payment screen.
     */
    public String pay(String orderInfo) {
        String status = statusForTest != null ? statusForTest : "6001";
        boolean paid = "9000".equals(status);
        return "resultStatus={" + status + "};memo={" + (paid ? "" : "用户中途取消") + "};result={"
                + (paid ? orderInfo : "") + "}";
    }

    /** For tests only: the status the next pay() calls answer; null for unpaid again. */
    public static void setResultStatusForTest(String status) {
        statusForTest = status;
    }
}
