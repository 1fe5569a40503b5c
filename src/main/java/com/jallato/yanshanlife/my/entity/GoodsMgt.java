/*
 * Holds a goods response: an int count and a list of DataBean rows, one per item. DataBean is
 * Serializable, so a row can be put in an Intent extra, and all its fields are strings.
 */
package com.jallato.yanshanlife.my.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The merchant's own goods, one page of one status.
 */
public class GoodsMgt {

    /**
     * Top-level count, kept apart from data.size().
     */
    private int count;

    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String unit;
        private String content;
        /**
         * price and stock stay strings, so any arithmetic on them needs parsing by the reader.
         */
        private String price;
        private String stock;
        /**
         * Category name.
         */
        private String term;
        private String pic;
        /**
         * "1" on sale, "2" off the shelf.
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public String getContent() {
            return content;
        }

        public String getPrice() {
            return price;
        }

        public String getStock() {
            return stock;
        }

        public String getTerm() {
            return term;
        }

        public String getPic() {
            return pic;
        }

        public String getStatus() {
            return status;
        }
    }
}
