/*
 * Wraps one data value kept as a plain string, with no parsing.
 */
package com.jallato.yanshanlife.my.entity;

public class Getincome {

  public String data;
}
