package com.valtenix.model.api;

/**
 * Customer-service contact.
 */
public class GetContactInfoResult {
    private Info info;

    public Info getInfo() {
        return info;
    }

    /**
     * WeChat id and the URL of its QR code image.
     */
    public static class Info {
        private String wechat;
        private String qrcode;

        public String getWechat() {
            return wechat;
        }

        public String getQrcode() {
            return qrcode;
        }
    }
}
