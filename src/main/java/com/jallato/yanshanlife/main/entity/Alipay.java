package com.jallato.yanshanlife.main.entity;

/**
 * Reply of the Alipay order call: the signed order string for the Alipay SDK.
 */
public class Alipay {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderinfo;

        public String getOrderinfo() {
            return orderinfo;
        }
    }
}
