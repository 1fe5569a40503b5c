package com.jallato.yanshanlife.main.entity;

import java.util.ArrayList;

/**
 * Hot search words; each link_name is used as a search keyword.
 */
public class SearchHot {

    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String link_name;

        public String getLink_name() {
            return link_name;
        }
    }
}
