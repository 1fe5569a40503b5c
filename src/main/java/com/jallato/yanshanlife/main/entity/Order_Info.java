/*
 * Describes one order in full: shop, contact and delivery details, money amounts, times, and the
 * list of item lines. Every amount, fee and count is a String, so totals must be parsed before any
 * arithmetic. All nested levels are Serializable, so the whole order can be serialized as one
 * object.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Order_Info implements Serializable {
    public Data data;

    public class Data implements Serializable {

        public String ordertype;
        public String businessid;
        public String orderno;
        public String businessphoto;
        public String address;
        public String businessname;
        public ArrayList<Item> item;
        public String deliveryfee;
        public String discounttype;
        public String contacts;
        public String ordersum;
        public String sex;
        public String tel;
        public String couriername;
        public String couriertel;
        public String posttime;
        public String sendtime;
        public String discountfee;
        public String remark;
        public String hadrefund;
        public String address2;

        /**
         * Has the same six string fields as PlaceOrder, so either one can be filled from the other
         * field by field.
         */
        public class Item implements Serializable {
            public String pnum;
            public String pname;
            public String pprice;
            public String pic;
            public String pid;
            public String location;
        }
    }
}
