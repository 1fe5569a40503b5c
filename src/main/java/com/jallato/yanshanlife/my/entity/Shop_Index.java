/*
 * Models a store record as three beans reached from getData(): info with store details, discount
 * with settings, and photo with two strings named photo and qualifications. Each level is a
 * mutable bean with plain getters and setters and no validation, so any reference may be null
 * until its setter runs. A chained read such as getData().getDiscount().getFee() therefore needs a
 * null check at each step. Every leaf value is a String, including ones that look numeric, so
 * converting them is left to callers.
 */
package com.jallato.yanshanlife.my.entity;

public class Shop_Index {

    /**
     * Stays null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested container whose three parts are set independently, so any combination of them
     * may be null.
     */
    public static class DataBean {

        private InfoBean info;

        private DiscountBean discount;

        private PhotoBean photo;


        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public DiscountBean getDiscount() {
            return discount;
        }

        public void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }


        public PhotoBean getPhoto() {
            return photo;
        }

        public void setPhoto(PhotoBean photo) {
            this.photo = photo;
        }

        /**
         * The name photo is used twice: DataBean.getPhoto() returns this PhotoBean, while
         * PhotoBean.getPhoto() returns its String field, so a full read is
         * getData().getPhoto().getPhoto().
         */
        public static class PhotoBean {

            private String photo;
            /**
             * Separate from InfoBean.qualifications_type; nothing here keeps the two in step.
             */
            private String qualifications;

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getQualifications() {
                return qualifications;
            }

            public void setQualifications(String qualifications) {
                this.qualifications = qualifications;
            }
        }


        /**
         * Eleven independent String settings, stored as set with no parsing; an absent one is
         * null, and a numeric-looking one such as fee stays text until a caller converts it.
         */
        public static class DiscountBean {


            /**
             * The new, pay and cash fields pair up only by their _start and _end suffixes; no code
             * here checks that both halves are set or that one comes before the other.
             */
            private String new_start;
            private String new_end;
            private String pay_start;
            private String pay_end;
            private String cash_start;
            private String cash_end;
            private String distribution;
            private String fee;
            /**
             * This pair ends in _stop rather than _end, so its accessors are getOpening_start and
             * getOpening_stop.
             */
            private String opening_start;
            private String opening_stop;
            /**
             * Held as a single String, not a collection.
             */
            private String support_payway;

            public String getNew_start() {
                return new_start;
            }

            public void setNew_start(String new_start) {
                this.new_start = new_start;
            }

            public String getNew_end() {
                return new_end;
            }

            public void setNew_end(String new_end) {
                this.new_end = new_end;
            }

            public String getPay_start() {
                return pay_start;
            }

            public void setPay_start(String pay_start) {
                this.pay_start = pay_start;
            }

            public String getPay_end() {
                return pay_end;
            }

            public void setPay_end(String pay_end) {
                this.pay_end = pay_end;
            }

            public String getCash_start() {
                return cash_start;
            }

            public void setCash_start(String cash_start) {
                this.cash_start = cash_start;
            }

            public String getCash_end() {
                return cash_end;
            }

            public void setCash_end(String cash_end) {
                this.cash_end = cash_end;
            }

            public String getDistribution() {
                return distribution;
            }

            public void setDistribution(String distribution) {
                this.distribution = distribution;
            }

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getOpening_start() {
                return opening_start;
            }

            public void setOpening_start(String opening_start) {
                this.opening_start = opening_start;
            }

            public String getOpening_stop() {
                return opening_stop;
            }

            public void setOpening_stop(String opening_stop) {
                this.opening_stop = opening_stop;
            }

            public String getSupport_payway() {
                return support_payway;
            }

            public void setSupport_payway(String support_payway) {
                this.support_payway = support_payway;
            }
        }


        /**
         * Eight store detail strings with plain accessors; its store_name is a separate field from
         * the store_name in Getcount.DataBean, and nothing links them.
         */
        public static class InfoBean {

            /**
             * city and address are separate strings; no combined form is built here.
             */
            private String city;
            private String address;
            private String store_name;
            private String store_type;
            private String business_scope;
            private String corporate_name;
            private String tel;
            private String qualifications_type;

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getStore_name() {
                return store_name;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }

            public String getStore_type() {
                return store_type;
            }

            public void setStore_type(String store_type) {
                this.store_type = store_type;
            }

            public String getBusiness_scope() {
                return business_scope;
            }

            public void setBusiness_scope(String business_scope) {
                this.business_scope = business_scope;
            }

            public String getCorporate_name() {
                return corporate_name;
            }

            public void setCorporate_name(String corporate_name) {
                this.corporate_name = corporate_name;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getQualifications_type() {
                return qualifications_type;
            }

            public void setQualifications_type(String qualifications_type) {
                this.qualifications_type = qualifications_type;
            }
        }
    }
}
