/*
 * count is kept as a String, not a number, and data holds the category list and the goods list
 * side by side.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;
import java.util.List;

public class ShopGoods {
    public String count;            //商品总数
    public Data data;               //商店商品

    public class Data implements Serializable {
        public List<Category_list> category_list;  //商品种类
        public List<Goods_list> goods_list;     //商品信息
    }
}
