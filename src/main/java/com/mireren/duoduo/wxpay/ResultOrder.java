/*
 * Holds the nonce that doExc generated and the prepay_id read from the reply, which is null when
 * none is found.
 */
package com.mireren.duoduo.wxpay;

/** 统一下单结果 */
public class ResultOrder {
    private String prepay_id;
    private String nonce_str;

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }
}
