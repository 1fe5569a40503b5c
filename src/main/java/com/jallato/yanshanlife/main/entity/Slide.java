/*
 * A page of slides with an int count; each Data row holds a name, url and picture, and unlike
 * Home's rows it has no slide_cid.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.List;

public class Slide implements Serializable {
    public int count;
    public List<Data> data;

    public class Data implements Serializable {
        public String slide_name;
        public String slide_url;
        public String slide_pic;
    }
}
