package com.jallato.yanshanlife.main.entity;

/**
 * The selection of the drop-down filter menus. It is not server data: the menus write it and the
 * screen that receives onFilterDone reads it.
 */
public class FilterUrl {

    private static FilterUrl filterUrl;

    public String singleListPosition;
    public String singleGridPosition;
    public String doubleGridTop;
    public String doubleGridCenter;
    public String doubleGridBottom;
    public String positionTitle;
    public int position;

    private FilterUrl() {
    }

    /**
     * One shared instance, created on first use and again after clear().
     */
    public static FilterUrl instance() {
        if (filterUrl == null) {
            filterUrl = new FilterUrl();
        }
        return filterUrl;
    }

    /**
     * Drops the shared instance, so the next instance() starts with nothing selected.
     */
    public void clear() {
        filterUrl = null;
    }
}
