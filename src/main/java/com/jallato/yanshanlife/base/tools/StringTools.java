/*
 * Turns comma-separated numeric code strings into Chinese display labels. getType splits the input
 * and maps each code through one of six private lookup tables, chosen by i. Each table is a string
 * switch that returns null for codes it does not list. As a result, the returned list can hold
 * null entries.
 */
package com.jallato.yanshanlife.base.tools;

import android.text.TextUtils;

import java.util.ArrayList;

public class StringTools {
    /**
     * Maps a comma-separated list of codes to display names; i selects the code table
     * (0 business scope, 1 delivery, 2 goods, 3 order status, 4 discount, 5 merchant type).
     */
    public static ArrayList<String> getType(String type, int i) {
        // Returned even when nothing is added, so a null or empty type gives an empty list, never
        // null.
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(type)) {
            // Example: "1,3" with i = 0 splits to ["1", "3"] and yields [外卖, 便民服务]. Codes are not
            // trimmed, so "1, 3" yields a null second entry. Trailing empty pieces are dropped by
            // split, but a leading comma yields an empty code that maps to null.
            if (type.contains(",")) {
                String[] types = type.split(",");
                for (int j = 0; j < types.length; j++) {
                    // An i outside 0 to 5 adds nothing, so the list stays empty even for valid
                    // codes.
                    if (i == 0) {
                        list.add(jyfw(types[j]));
                    } else if (i == 1) {
                        list.add(psfw(types[j]));
                    } else if (i == 2) {
                        list.add(spfw(types[j]));
                    } else if (i == 3) {
                        list.add(orderType(types[j]));
                    } else if (i == 4) {
                        list.add(yhType(types[j]));
                    } else if (i == 5) {
                        list.add(sjlx(types[j]));
                    }
                }
            } else {
                if (i == 0) {
                    list.add(jyfw(type));
                } else if (i == 1) {
                    list.add(psfw(type));
                } else if (i == 2) {
                    list.add(spfw(type));
                } else if (i == 3) {
                    list.add(orderType(type));
                } else if (i == 4) {
                    list.add(yhType(type));
                } else if (i == 5) {
                    list.add(sjlx(type));
                }
            }
        }
        return list;
    }


    /**
     * Business-scope table; both "1" and "10" map to the same label.
     */
    private static String jyfw(String s) {
        // Stays null for any code with no case, such as "0" or "", and that null is added to the
        // caller's list as is.
        String sr = null;
        switch (s) {
            case "1":
                sr = "外卖";
                break;
            case "2":
                sr = "铅山特色";
                break;
            case "3":
                sr = "便民服务";
                break;
            case "4":
                sr = "休闲娱乐";
                break;
            case "5":
                sr = "生鲜上门";
                break;
            case "6":
                sr = "甜品饮品";
                break;
            case "7":
                sr = "生活购";
                break;
            case "8":
                sr = "乐活铅山";
                break;
            case "9":
                sr = "美味铅山";
                break;
            case "10":
                sr = "外卖";
                break;
            case "11":
                sr = "猜你喜欢";
                break;
        }
        return sr;
    }

    /**
     * Delivery table, codes "1" to "5".
     */
    private static String psfw(String s) {
        String sr = null;
        switch (s) {
            case "1":
                sr = "配送快";
                break;
            case "2":
                sr = "服务好";
                break;
            case "3":
                sr = "送上门";
                break;
            case "4":
                sr = "风雨无阻";
                break;
            case "5":
                sr = "保存完好";
                break;
        }
        return sr;
    }

    /**
     * Goods table, codes "1" to "5".
     */
    private static String spfw(String s) {
        String sr = null;
        switch (s) {
            case "1":
                sr = "味道赞";
                break;
            case "2":
                sr = "分量足";
                break;
            case "3":
                sr = "包装精美";
                break;
            case "4":
                sr = "价格实惠";
                break;
            case "5":
                sr = "有赠品";
                break;
        }
        return sr;
    }


    /**
     * Merchant-type table with only two codes, "1" and "2".
     */
    private static String sjlx(String s) {
        String sr = null;
        switch (s) {
            case "1":
                sr = "个体";
                break;
            case "2":
                sr = "企业";
                break;
        }
        return sr;
    }

    /**
     * Discount table; code "4" names the combination of the discounts for codes "1" and "2".
     */
    private static String yhType(String s) {
        String sr = null;
        switch (s) {
            case "1":
                sr = "新用户优惠";
                break;
            case "2":
                sr = "消费满优惠";
                break;
            case "3":
                sr = "代金券";
                break;
            case "4":
                sr = "新用户和消费满优惠";
                break;
        }
        return sr;
    }

    /**
     * Order-status table, codes "1" to "9"; any other status code becomes a null entry.
     */
    private static String orderType(String s) {
        String sr = null;
        switch (s) {
            case "1":
                sr = "待付款";
                break;
            case "2":
                sr = "已付款";
                break;
            case "3":
                sr = "等待商户接单";
                break;
            case "4":
                sr = "商家已经确认订单";
                break;
            case "5":
                sr = "退款中";
                break;
            case "6":
                sr = "已取消";
                break;
            case "7":
                sr = "订单已完成";
                break;
            case "8":
                sr = "配送中";
                break;
            case "9":
                sr = "商家拒绝退款";
                break;

        }
        return sr;
    }
}
