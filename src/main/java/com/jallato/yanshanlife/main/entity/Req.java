/*
 * Holds fields nested under data; timestamp is an int and the rest are strings, and Package cannot
 * be lowercase because package is a Java keyword.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;

public class Req {
    public Data data;

    public class Data implements Serializable {

        public String appid;
        public String partnerid;
        public String noncestr;
        public String sign;
        public String prepayid;
        public String Package;
        public int timestamp;
    }
}
