/*
 * Carries a DataBean of store figures through plain getters and setters with no checks. Money and
 * most of the counts are kept as strings, so a caller must parse them before any arithmetic;
 * member_count alone is an int.
 */
package com.jallato.yanshanlife.my.entity;

public class Getcount {

    /**
     * Null until setData runs, so getData can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be built and filled without a Getcount instance.
     */
    public static class DataBean {

        private String store_name;
          private String yesterday_count;
        private String money;
        private String order_count;
        private String zan_count;
        private String eval_count;
        /**
         * The only primitive field, so it reads 0 rather than null when never set, and a 0 cannot
         * be told apart from an absent value.
         */
        private int member_count;
        private String total_count;

        public String getYesterday_count() {
            return yesterday_count;
        }

        public void setYesterday_count(String yesterday_count) {
            this.yesterday_count = yesterday_count;
        }

        public String getTotal_count() {
            return total_count;
        }

        public void setTotal_count(String total_count) {
            this.total_count = total_count;
        }

        public int getMember_count() {
            return member_count;
        }

        public void setMember_count(int member_count) {
            this.member_count = member_count;
        }

        public String getEval_count() {
            return eval_count;
        }

        public void setEval_count(String eval_count) {
            this.eval_count = eval_count;
        }

        public String getZan_count() {
            return zan_count;
        }

        public void setZan_count(String zan_count) {
            this.zan_count = zan_count;
        }

        public String getOrder_count() {
            return order_count;
        }

        public void setOrder_count(String order_count) {
            this.order_count = order_count;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }
    }
}
