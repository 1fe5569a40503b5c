package com.jallato.yanshanlife.main.entity;

/**
 * One tile of the home category grid: its label, icon and position.
 */
public class HomeList {
    public String name;
    public int icon;
    public int index;

    public HomeList(String name, int icon, int index) {
        this.name = name;
        this.icon = icon;
        this.index = index;
    }
}
