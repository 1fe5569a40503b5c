/*
 * Describes one merchant's detail record: data splits into discount terms, general info and photo
 * references. Every value is a String, including the times and fees, so a caller must parse it
 * before any arithmetic or comparison. Unlike BusinessLists, the outer class is Serializable as
 * well, so the whole nested tree can go through Java serialization.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;

public class Businessinfo implements Serializable {

    public Data data;

    public class Data implements Serializable {

        public Discount discount;

        public Info info;

        public Photo photo;

        public class Discount implements Serializable {
            public String cash_end;
            public String cash_start;
            public String distribution;
            public String fee;
            public String new_end;
            public String new_start;
            public String opening_start;
            public String opening_stop;
            public String pay_end;
            public String pay_start;
        }

        public class Info implements  Serializable{
            public String store_name;
            public String business_status;
            public String tel;
            public String address;
            public String corporate_name;
            public String qualifications_type;
            public String store_type;
            public String business_scope;
            public String city;
        }

        public class Photo implements  Serializable{
            public String qualifications;
            public String photo;
        }
    }
}
