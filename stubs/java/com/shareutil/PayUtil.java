// Stand-in for the share / pay library (com.shareutil.PayUtil): WeChat Pay and Alipay. Billing is not rebuilt here:
// no payment app or payment service can be reached, so every payment answers unpaid, through the listener's
// payFailed, on the main thread.
package com.shareutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.shareutil.pay.AliPayParamsBean;
import com.shareutil.pay.PayListener;
import com.shareutil.pay.WXPayParamsBean;

public final class PayUtil {
    /** platform: Alipay with an AliPayParamsBean */
    public static final int ALI_PAY = 1;
    /** platform: WeChat Pay with a WXPayParamsBean */
    public static final int WX_PAY = 2;

    private PayUtil() {
    }

    public static void pay(Activity activity, int platform, Object params, final PayListener listener) {
        final String reason;
        if (platform == WX_PAY && params instanceof WXPayParamsBean) {
            reason = "WeChat Pay is not available: the order stays unpaid";
        } else if (platform == ALI_PAY && params instanceof AliPayParamsBean) {
            reason = "Alipay is not available: the order stays unpaid";
        } else {
            reason = "unknown payment platform " + platform;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.payFailed(new Exception(reason));
            }
        });
    }
}
