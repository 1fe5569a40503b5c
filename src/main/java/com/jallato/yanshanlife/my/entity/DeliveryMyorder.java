/*
 * Holds the courier's own order response: an int count and data, a list of orders each given as
 * its DataBean rows. DataBean is Serializable, so a row list can travel in an Intent extra.
 * Besides the customer fields, each row carries the shop's name, photo, city, address and phone,
 * plus order_is_complete.
 */
package com.jallato.yanshanlife.my.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Orders this courier has grabbed. Each entry of data is one order given as the list of its goods
 * rows; the order and shop fields are repeated on every row.
 */
public class DeliveryMyorder {

    /**
     * Top-level count, separate from data.size().
     */
    private int count;

    private List<List<DataBean>> data;

    public int getCount() {
        return count;
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    /**
     * Rows share Courier_Order.DataBean's order and shop fields and add contacts, tel,
     * store_photo, business_tel, order_is_complete and pic.
     */
    public static class DataBean implements Serializable {

        private String orderno;
        private String contacts;
        private String posttime;
        private String tel;
        private String deliveryfee;
        private String address;
        private String address2;
        private String store_name;
        private String store_photo;
        private String business_city;
        private String business_address;
        private String business_tel;
        /**
         * "No" while the order still waits for delivery.
         */
        private String order_is_complete;
        /**
         * Per-row goods fields; unlike Businessorder.DataBean, a row here has no price.
         */
        private String pic;
        private String pname;
        private String pnum;

        public String getOrderno() {
            return orderno;
        }

        public String getContacts() {
            return contacts;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getTel() {
            return tel;
        }

        public String getDeliveryfee() {
            return deliveryfee;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress2() {
            return address2;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStore_photo() {
            return store_photo;
        }

        public String getBusiness_city() {
            return business_city;
        }

        public String getBusiness_address() {
            return business_address;
        }

        public String getBusiness_tel() {
            return business_tel;
        }

        public String getOrder_is_complete() {
            return order_is_complete;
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
