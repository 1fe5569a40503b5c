/*
 * Holds one Data record of string profile fields; only the inner Data is Serializable, not
 * Editinfo itself.
 */
package com.jallato.yanshanlife.my.entity;

import java.io.Serializable;

public class Editinfo {

    public Data data;


    public class Data implements Serializable {
        public String user_type;
        public String business_status;
        public String avatar;
        public String user_account;
        public String nikename;
        public String userid;
    }
}
