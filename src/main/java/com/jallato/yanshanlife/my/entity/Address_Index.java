/*
 * Holds an address list as an int count and a list of Data records, each one delivery address
 * entry.
 */
package com.jallato.yanshanlife.my.entity;

import java.io.Serializable;
import java.util.List;

public class Address_Index implements Serializable {
    public int count;

    public List<Data> data;

    /**
     * Non-static inner class, so each Data instance is bound to an enclosing Address_Index.
     */
    public class Data implements Serializable {
        public String address;     //收货地址
        public String contacts;   //收货人
        public String tel;     //联系电话
        public int sex;        //性别
        public String isuse;    //是否有效
        public String id;      //id
        public String add_time;    //添加时间
        public String member_id;   //成员id
        public String address2;   //收货详细地址
    }
}
