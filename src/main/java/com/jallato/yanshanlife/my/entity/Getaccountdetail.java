package com.jallato.yanshanlife.my.entity;

import java.util.List;

/**
 * Ledger of the merchant's account: one row per income or withdrawal.
 */
public class Getaccountdetail {

    private int count;

    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * What the entry was for, e.g. an order income or a withdrawal.
         */
        private String remark;
        /**
         * Amount as the server formats it; a withdrawal is negative.
         */
        private String money;
        private String addtime;

        public String getRemark() {
            return remark;
        }

        public String getMoney() {
            return money;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
