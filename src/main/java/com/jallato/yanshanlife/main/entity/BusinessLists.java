/*
 * Holds a merchant listing: one data object that carries two lists, store categories and stores,
 * and each row is a plain bag of public fields. The nested classes are inner (non-static), so each
 * instance belongs to an enclosing instance. Only Data and its row classes are Serializable;
 * BusinessLists itself is not.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.List;

public class BusinessLists {
    public Data data;

    public class Data implements Serializable {
        public List<Store_category> store_category;
        public List<Store_list> store_list;

        public class Store_category implements Serializable {
            public String business_id;
            public String goods_count;
            public String name;
            public String term_id;
        }

        public class Store_list implements Serializable {

            public String address;
            public String photo;
            public String business_id;
            public String store_name;
            public String qualifications;
            public String business_status;
            public String city;
            public String support_payway;
            public String opening_start;
            public String opening_stop;
            public String fee;
            public String distribution;
            public String new_start;
            public String new_end;
            public String cash_start;
            public String cash_end;
            public String pay_start;
            public String pay_end;
            public String buy_count;
            /**
             * This is the only non-String field in a store row, and as a boxed Double it stays
             * null until a value is assigned.
             */
            public Double jilu;
        }
    }
}
