/*
 * Carries a list of slide entries; each entry holds slide_cid, slide_name, slide_url and slide_pic
 * as strings.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.List;

public class Home implements Serializable {

    public List<Data> data;

    public class Data implements Serializable{
        public String slide_cid;

        public String slide_name;

        public String slide_url;

        public String slide_pic;
    }
}
