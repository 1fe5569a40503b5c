/*
 * Pairs a title with a list of grid strings; the constructor stores the given list reference
 * itself, not a copy.
 */
package com.jallato.yanshanlife.main.entity;

import java.util.ArrayList;

public class ListGrid{

    public String title;

    public ArrayList<String> grid;

    public ListGrid(String title,ArrayList<String> grid){
        this.title = title;
        this.grid = grid;
    }
}
