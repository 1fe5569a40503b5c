/*
 * Holds a parsed login response: an outer object whose data member carries the user's identifiers,
 * profile fields and account values, all kept as strings.
 */
package com.jallato.yanshanlife.login.entity;

import java.io.Serializable;

public class Login {
    public Data data;

    public  class  Data implements Serializable {
        public String bankid;
        public String mobile;
        public String userid;
        public String business_status;
        public String user_type;
        public String avatar;
        public String nikename;
        public String cardid;
        public String is_courier;
        public String lastgetdate;
        public String gold;
        public String user_account;
    }
}
