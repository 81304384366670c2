// Stand-in for the share / pay library (com.shareutil.pay.PayListener): the outcome of a payment.
package com.shareutil.pay;

public abstract class PayListener {
    public abstract void paySuccess();

    public abstract void payFailed(Exception e);

    public abstract void payCancel();
}
