/*
 * Holds one post's full details as public fields under a single data object, including its like
 * list, replies and nested picture lists. Data and Replylist are non-static inner classes, so each
 * instance is tied to an enclosing object.
 */
package com.jallato.yanshanlife.shequ.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Info {
    public Data data;

    public class Data implements Serializable {
        public String comments_id;
        public String avatar;
        public String username;
        public String nikename;
        public String addtime;
        public String content;
        public List<String> zanlist;
        public List<Replylist> replylist;
        public ArrayList<ArrayList<String>> pic;

        public class  Replylist implements Serializable{
            public String userid;
            public String username;
            public String to_userid;
            public String to_user_name;
            public String content;

        }
    }
}
