/*
 * Holds a merchant order response: an int count plus data, a list of orders in which each order is
 * a list of DataBean goods rows. DataBean is Serializable, so a row list can be passed in an
 * Intent extra, as PrintActivity does. Every field is a String read through a getter, with no
 * setters or conversions.
 */
package com.jallato.yanshanlife.my.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Merchant order list. Each entry of data is one order, given as the list of its goods rows; the
 * order-level fields are repeated on every row.
 */
public class Businessorder {

    /**
     * Top-level int, distinct from DataBean's String field of the same name.
     */
    private int count;

    /**
     * PrintActivity reads the order fields from the first row of a row list and reads pname, pnum,
     * pprice and location from each row.
     */
    private List<List<DataBean>> data;

    public int getCount() {
        return count;
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    /**
     * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape.
     */
    public static class DataBean implements Serializable {

        private String orderno;
        private String sex;
        private String contacts;
        private String ordersum;
        private String posttime;
        private String ordertype;
        private String businessname;
        private String deliveryfee;
        private String tel;
        private String address;
        private String address2;
        private String remark;
        /**
         * Receipt number of the order, printed as "#count".
         */
        private String count;
        private String pic;
        /**
         * pname, pnum and pprice print per row as the name, × with the quantity, and the price.
         */
        private String pname;
        private String pnum;
        private String pprice;
        /**
         * "1" is pocket one, anything else pocket two.
         */
        private String location;

        public String getOrderno() {
            return orderno;
        }

        public String getSex() {
            return sex;
        }

        public String getContacts() {
            return contacts;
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

        public String getBusinessname() {
            return businessname;
        }

        public String getDeliveryfee() {
            return deliveryfee;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress2() {
            return address2;
        }

        public String getRemark() {
            return remark;
        }

        public String getCount() {
            return count;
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

        public String getPprice() {
            return pprice;
        }

        public String getLocation() {
            return location;
        }
    }
}
