/*
 * Holds the user's order list: an int count and data, with one inner DataBean list per order. Rows
 * here carry businessname, ordersum and businessid besides the goods fields pic, pname and pnum.
 * Unlike Businessorder.DataBean, the class is not Serializable.
 */
package com.jallato.yanshanlife.order.entity;

import java.util.List;

/**
 * One page of the user's orders. Each order is a list of its goods rows, and every row repeats
 * the order fields.
 */
public class Order_Index {

    /**
     * Top-level count, separate from the number of orders in data.
     */
    private int count;

    private List<List<DataBean>> data;

    public int getCount() {
        return count;
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    public static class DataBean {

        private String orderno;
        private String businessname;
        private String ordersum;
        private String posttime;
        private String ordertype;
        private String businessid;
        /**
         * Goods fields vary per row; there is no per-row price, only the order's ordersum.
         */
        private String pic;
        private String pname;
        private String pnum;

        public String getOrderno() {
            return orderno;
        }

        public String getBusinessname() {
            return businessname;
        }

        public String getOrdersum() {
            return ordersum;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public String getBusinessid() {
            return businessid;
        }

        public String getPic() {
            return pic;
        }

        public String getPname() {
            return pname;
        }

        public String getPnum() {
            return pnum;
        }
    }
}
