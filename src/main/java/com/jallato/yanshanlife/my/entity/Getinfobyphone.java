/*
 * Wraps one DataBean holding seven string fields, among them business_status, user_type and
 * is_courier, read only through getters. Nothing here validates or converts them, and each stays
 * null unless filled from outside, since the class has no setters or value-taking constructor.
 */
package com.jallato.yanshanlife.my.entity;

/**
 * The user's profile flags, looked up by mobile number.
 */
public class Getinfobyphone {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String business_status;
        private String user_type;
        private String avatar;
        private String nikename;
        private String cardid;
        private String bankid;
        /**
         * "YES" for a courier.
         */
        private String is_courier;

        public String getBusiness_status() {
            return business_status;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNikename() {
            return nikename;
        }

        public String getCardid() {
            return cardid;
        }

        public String getBankid() {
            return bankid;
        }

        public String getIs_courier() {
            return is_courier;
        }
    }
}
