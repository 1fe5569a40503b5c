/*
 * Holds one convenience listing in data; pic is typed Object, so it accepts whatever value shape
 * arrives without a fixed type.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;

public class Convenience_info {
    public Data data;

    public class Data implements Serializable {
        public String tel;
        public Object pic;
        public String message;
        public String addtime;
        public String classname;
        public String classid;
        public String name;
    }
}
