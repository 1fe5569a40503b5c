/*
 * Holds the detail response for one order. Here data is a single DataBean rather than a list,
 * carrying the order fields once and the goods as an ArrayList of ItemBean. Unlike
 * Businessorder.DataBean it is not Serializable and has no ordersum, businessname or count, but it
 * adds courier and couriertel.
 */
package com.jallato.yanshanlife.my.entity;

import java.util.ArrayList;

/**
 * Merchant's view of one order, with its goods under item.
 */
public class Businessorderinfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderno;
        private String ordertype;
        private String sex;
        private String contacts;
        private String posttime;
        private String tel;
        private String address;
        private String address2;
        private String remark;
        private String deliveryfee;
        /**
         * Among the order classes here, only this view carries courier fields; like the rest they
         * are plain strings.
         */
        private String courier;
        private String couriertel;
        private ArrayList<ItemBean> item;

        public String getOrderno() {
            return orderno;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public String getSex() {
            return sex;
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

        public String getAddress() {
            return address;
        }

        public String getAddress2() {
            return address2;
        }

        public String getRemark() {
            return remark;
        }

        public String getDeliveryfee() {
            return deliveryfee;
        }

        public String getCourier() {
            return courier;
        }

        public String getCouriertel() {
            return couriertel;
        }

        public ArrayList<ItemBean> getItem() {
            return item;
        }

        /**
         * Goods rows here carry the picture, name and quantity only, with no price field.
         */
        public static class ItemBean {

            private String pic;
            private String pname;
            private String pnum;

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
}
