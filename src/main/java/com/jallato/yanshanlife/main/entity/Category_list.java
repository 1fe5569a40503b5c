/*
 * Names one goods category; groupFirstIndex starts at zero until something assigns it.
 */
package com.jallato.yanshanlife.main.entity;

public class Category_list {
    public String name;
    public String term_id;

    public int groupFirstIndex = 0;
}
