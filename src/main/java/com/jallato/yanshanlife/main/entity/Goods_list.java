/*
 * One product row. price is a float, num and pag start at zero, and headIndex and headId default
 * to zero.
 */
package com.jallato.yanshanlife.main.entity;

import java.io.Serializable;

public class Goods_list implements Serializable {
    public String id;
    public String name;
    public float price;
    public String pic;
    public String unit;
    public int num = 0;
    public int pag = 0;
    public int headIndex;
    public int headId;
    public String zancount;  //点赞人数
    public String ordercount; //月销量
}
