// Stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI keeps the last request sent and pays nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * No WeChat app is opened and no result comes back; getLastReq() gives the request to a test.
 */
public class WXAPIFactory {
    private static volatile PayReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                lastReq = req;
                return true;
            }
        };
    }

    /** For tests: the last request sent through any IWXAPI, or null. */
    public static PayReq getLastReq() {
        return lastReq;
    }
}
