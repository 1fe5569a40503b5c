/*
 * Holds nothing but an order number, nested under data.
 */
package com.jallato.yanshanlife.main.entity;

public class Orderno {
    public Data data;

    public class Data {
        public String orderno;
    }
}
