/*
 * Holds a total fee and a status, both strings, nested under data.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;

public class PayStay {
    public Data data;

    public class Data implements Serializable {

        public String total_fee;
        public String status;
    }
}
