// Stand-in for the share / pay library (com.shareutil.pay.AliPayParamsBean): the signed Alipay order string.
package com.shareutil.pay;

public class AliPayParamsBean {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
