package com.jallato.yanshanlife.shequ.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one page of post summaries: a count plus a list of Data entries, with like and reply
 * counts kept as strings. SqFrg compares count against 10 to decide whether load-more stays
 * enabled.
 */
public class SqIndex {
    public int count;
    public List<Data> data;

    public class Data implements Serializable {
        public String comments_id;
        public String avatar;
        public String username;
        public String nikename;
        public String addtime;
        public String content;
        public ArrayList<ArrayList<String>> pic;
        public String zancount;
        public String replycount;
        public String sentid;
    }
}
