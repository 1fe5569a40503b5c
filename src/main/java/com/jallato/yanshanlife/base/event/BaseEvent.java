/*
 * Event pairing an action string with an arbitrary payload; receivers compare getAction against
 * these constants to decide how to handle it.
 */
package com.jallato.yanshanlife.base.event;

public class BaseEvent {
    public static final String Seed_Sud = "Seed_Sud";
    //更改密码
    public static final String Change_pw = "Change_pw";
    public static final String Login_Sud = "Login_Sud";
    public static final String Band_Phone = "Band_Phone";
    public static final String Band_Card = "Band_Card";
    public static final String To_Edit = "To_Edit";
    /**
     * Several constants differ from their names, such as "AddAddress" here, so matching must use
     * the constant, not a spelled-out name.
     */
    public static final String ADD_ADDRESS = "AddAddress";//添加地址成功
    public static final String PAY_ADDRESS = "PayAddress";
    public static final String SET_ADDRESS = "SetAddress";//设置地址成功
    public static final String MGTEDIT = "MgtEdit";
    public static final String Set_Data = "Set_Data";//编辑资料
    public static final String Choose_Address = "Choose_Address";
    public static final String Withdraw = "Withdraw";
    public static final String ADD_BANk = "AddBank";
    public static final String Wd_Sud = "WdSud";
    public static final String Change_Order = "Change_Order";
    public static final String Change_Shop_Order = "Change_Shop_Order";
    public static final String Courierreceiving = "Courierreceiving";
    //添加花束
    public static final String ADD_FLOWER = "AddFlower";
    public static final String ADD_SHOP = "AddShop";
    public static final String Choose_action = "Choose_action";
    public static final String Pay_Sud = "Pay_Sud";
    public static final String Pay_Fail = "Pay_Fail";
    public static final String Convenience_add = "Convenience_add";


    public static final String Set_Goods = "Set_Goods";
    public static final String Search_Address = "Search_Address";
    public static final String Tag_Order_Change = "Tag_Order_Change";
    public static final String Add_Tie = "Add_Tie";

    /**
     * Both fields are set only in the constructor and have no setters, so an event never changes
     * after it is created.
     */
    private String action;
    private Object data;

    /**
     * Nothing is checked: any action string, including one not among the constants, and a null
     * payload are accepted.
     */
    public BaseEvent(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    /**
     * The payload's type depends on the action, so receivers must cast it accordingly.
     */
    public Object getData() {
        return data;
    }
}
