/*
 * A single news article in data, carrying the full content alongside the title, picture, time and
 * name.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;

public class Newsinfo{
    public Data data;

    public class Data implements Serializable {
        public String news_content;
        public String createtime;
        public String news_pic;
        public String news_title;
        public String name;
    }
}
