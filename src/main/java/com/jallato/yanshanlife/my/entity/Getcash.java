/*
 * Wraps one DataBean under data that holds the voucher balance cash and four order counts: unpaid,
 * received, completed and refund. All are kept as strings with no parsing, so a reader who
 * converts an empty count to a number must handle that case.
 */
package com.jallato.yanshanlife.my.entity;

/**
 * Voucher balance and the user's order counts. The counts are numeric strings and may be empty.
 */
public class Getcash {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cash;
        private String unpayordercount;
        private String receivedordercount;
        private String completedordercount;
        private String refundordercount;

        public String getCash() {
            return cash;
        }

        public String getUnpayordercount() {
            return unpayordercount;
        }

        public String getReceivedordercount() {
            return receivedordercount;
        }

        public String getCompletedordercount() {
            return completedordercount;
        }

        public String getRefundordercount() {
            return refundordercount;
        }
    }
}
