package com.jallato.yanshanlife.my.entity;

import java.util.List;

/**
 * Order pool for couriers. Like DeliveryMyorder, each entry of data is one order given as the
 * list of its goods rows, with the order and shop fields repeated on every row.
 */
public class Courier_Order {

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
        private String posttime;
        private String deliveryfee;
        private String address;
        private String address2;
        private String store_name;
        private String business_city;
        private String business_address;
        private String pname;
        private String pnum;

        public String getOrderno() {
            return orderno;
        }

        public String getPosttime() {
            return posttime;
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

        public String getBusiness_city() {
            return business_city;
        }

        public String getBusiness_address() {
            return business_address;
        }

        public String getPname() {
            return pname;
        }

        public String getPnum() {
            return pnum;
        }
    }
}
