/*
 * Review summary and review page in one shape. count is the overall total, and the six int
 * counters in Data become the filter tag labels in EvaluateFrg. info holds the review rows, and
 * EvaluateFrg checks it for null before use. Each review's goodsname is a list of strings, while
 * goodsinfo is a single String.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.List;

public class Evaluatelist {
    public Data data;
    public int count;

    public class Data implements Serializable {
        public int badcount;
        public int goodcount;
        public int bcwhcount;
        public int wdcount;
        public int notbadcount;
        public int flcount;
        public List<Info> info;
        public class Info implements Serializable {
            public String is_zan;
            public String avatar;
            public String content;
            public String orderno;
            public String addtime;
            public String deliverymethod;
            public String start;
            public String username;
            public String goodsinfo;
            public List<String> goodsname;
        }
    }
}
