/*
 * News-style rows where count is a String, whereas News keeps an int; data is an ArrayList of
 * Serializable rows.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Topindex  {
    public String count;
    public ArrayList<Data> data;

    public class Data implements Serializable {
        public String createtime;
        public String news_content;
        public String news_pic;
        public String news_id;
        public String news_title;
        public String name;
    }
}
