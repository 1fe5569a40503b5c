/*
 * Holds the category list. Each DataBean implements IPickerViewData, so the list can feed a picker
 * directly.
 */
package com.jallato.yanshanlife.my.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * The merchant's goods categories.
 */
public class Product_Category {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements IPickerViewData {

        /**
         * Id sent to edit_category and del_category.
         */
        private String term_id;
        private String name;
        private String goods_count;

        public String getTerm_id() {
            return term_id;
        }

        public String getName() {
            return name;
        }

        public String getGoods_count() {
            return goods_count;
        }

        //PickerView
        @Override
        public String getPickerViewText() {
            // The picker shows only the name, so two categories with the same name look alike
            // there; term_id still tells them apart.
            return name;
        }
    }
}
