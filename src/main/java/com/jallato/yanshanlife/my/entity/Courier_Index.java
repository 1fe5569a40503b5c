/*
 * Nests status under data and then info, each reached through a plain getter, so a reader must
 * null-check data and info before reaching status.
 */
package com.jallato.yanshanlife.my.entity;

/**
 * Courier profile. Only info.status is read: "1" means approved.
 */
public class Courier_Index {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {

            private String status;

            public String getStatus() {
                return status;
            }
        }
    }
}
