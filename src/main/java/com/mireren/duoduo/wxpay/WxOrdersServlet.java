/*
 * Builds an app payment order, signs it, posts it through HttpUtil, and returns the nonce plus the
 * prepay_id parsed from the reply. Because the parameters sit in a TreeMap, they are already
 * sorted by key when the signature string is built. The sign entry is added after signing, so it
 * is not part of what it signs.
 */
package com.mireren.duoduo.wxpay;

import com.mireren.duoduo.commom.HttpUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微信支付统一下单 (计费服务, 未接入): 用占位的商户密钥签名, 发到支付网关, 读回 prepay_id。
 * 没有回复时 prepay_id 为 null, 支付不会发生。
 */
public class WxOrdersServlet {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String MCH_ID = "YOUR_WX_PARTNER_ID";
    private static final String PAY_KEY = "YOUR_WX_PAY_KEY";
    // 支付网关与回调地址: 占位 (同项目里其它外部地址)
    private static final String ORDER_URL = "https://pay.example/pay/unifiedorder";
    private static final String NOTIFY_URL = "https://pay.example/pay/notify";

    public static ResultOrder doExc(int price, int typeId, String orderName, String mobile) {
        ResultOrder result = new ResultOrder();
        // A dash-free UUID gives a 32-character hex nonce, which also forms the tail of the trade
        // number.
        String nonceStr = UUID.randomUUID().toString().replace("-", "");
        result.setNonce_str(nonceStr);

        Map<String, Object> params = new TreeMap<>();
        params.put("appid", APP_ID);
        params.put("mch_id", MCH_ID);
        params.put("nonce_str", nonceStr);
        params.put("body", orderName);
        params.put("attach", typeId + "," + mobile);
        // The trade number is the 13-digit millisecond time followed by the nonce's first 6
        // characters.
        params.put("out_trade_no", System.currentTimeMillis() + nonceStr.substring(0, 6));
        params.put("total_fee", price);
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", NOTIFY_URL);
        params.put("trade_type", "APP");

        // 签名: 按键名排序的非空参数, 末尾加 key, MD5 大写
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // An empty value, such as an empty orderName, is left out of the signed string but is
            // still sent.
            if (e.getValue() != null && !String.valueOf(e.getValue()).isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(PAY_KEY);
        params.put("sign", MD5Util.MD5Encode(sb.toString(), "UTF-8").toUpperCase());

        result.setPrepay_id(readPrepayId(HttpUtil.post(ORDER_URL, null, params)));
        return result;
    }

    /** 从 XML 或 JSON 回复中取 prepay_id, 没有则为 null */
    private static String readPrepayId(String reply) {
        if (reply == null || reply.isEmpty()) {
            return null;
        }
        // Matches the value with or without a CDATA wrapper, so
        // <prepay_id><![CDATA[abc]]></prepay_id> gives abc.
        Matcher m = Pattern.compile("<prepay_id>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</prepay_id>").matcher(reply);
        if (m.find()) {
            return m.group(1);
        }
        try {
            // A reply that is neither matching XML nor a JSON object ends in the catch and gives
            // null.
            String id = new JSONObject(reply).optString("prepay_id", "");
            return id.isEmpty() ? null : id;
        } catch (Exception e) {
            return null;
        }
    }
}
