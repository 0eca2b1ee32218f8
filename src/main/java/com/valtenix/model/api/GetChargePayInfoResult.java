package com.valtenix.model.api;

/**
 * A created pay order: its id (used to ask for the pay result) and the data the WeChat or Alipay
 * SDK needs to pay it.
 */
public class GetChargePayInfoResult {
    private String id;
    private String alipay_info;
    private WxpayInfo wxpay_info;

    public String getId() {
        return id;
    }

    /**
     * Signed Alipay order string.
     */
    public String getAlipay_info() {
        return alipay_info;
    }

    public WxpayInfo getWxpay_info() {
        return wxpay_info;
    }

    /**
     * WeChat pay request parameters, signed by the server.
     */
    public static class WxpayInfo {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
