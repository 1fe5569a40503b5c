/*
 * A page of news rows with an int count beside them; only the nested Data rows are Serializable,
 * not News itself.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.List;

public class News{
    public int count;
    public List<Data> data;

    public class Data implements Serializable {
        public String createtime;
        public String news_title;
        public String news_id;
        public String news_pic;
        public String name;
    }
}
