/*
 * A page of convenience listings, with count beside the rows in data. Each row matches
 * Convenience_info's Data plus id and userid, and pic is likewise left untyped as Object.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.List;

public class Convenience_list {
    public int count;
    public List<Data> data;

    public class Data implements Serializable {

        public String id;
        public String tel;
        public Object pic;
        public String message;
        public String addtime;
        public String classname;
        public String classid;
        public String userid;
        public String name;
    }
}
