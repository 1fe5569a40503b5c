/*
 * One order line assembled through its constructor, with all six values kept as strings.
 */
package com.jallato.yanshanlife.main.entity;

public class PlaceOrder {
    public String pic;
    public String pid;
    public String pname;
    public String pnum;
    public String pprice;
    public String location;

    /**
     * The argument order is pid, pname, pic, pprice, pnum, location, which differs from the field
     * order; swapped strings still compile.
     */
    public PlaceOrder(String pid,String pname,String pic,String pprice,String pnum,String location){
        this.pid = pid;
        this.pname = pname;
        this.pic = pic;
        this.pprice = pprice;
        this.pnum = pnum;
        this.location = location;
    }
}
