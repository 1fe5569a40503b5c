/*
 * Shows one order, fetched by the "orderno" intent extra, as two tab pages (state and details)
 * plus action buttons whose labels and actions depend on the order's type code. initData posts the
 * order request. On success the parsed Order_Info is stored, its ordertype is copied into a field,
 * the tab pages are built, and orderType relabels the buttons. The two click listeners in
 * initWidget read that same ordertype field, so clicks do nothing before the response arrives.
 * Cancel, refund and delivery confirmation each pass through a confirmation dialog, then post to
 * the server, broadcast a "Change_Order" event and close the screen; payment hands the
 * server-returned parameters to WXPayColler.
 */
package com.jallato.yanshanlife.order.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpMessage;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.payhandle.WXPayColler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.NoScrollViewPager;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.main.entity.Order_Info;
import com.jallato.yanshanlife.main.entity.Req;
import com.jallato.yanshanlife.order.fragment.OrderDetailFrg;
import com.jallato.yanshanlife.order.fragment.OrderStateFrg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/*
* 订单详情
*/
public class OrderDetailActivity extends PSActivity {
    /**
     * Pager that hosts the state and detail fragments; setPage binds the tab strip below to it.
     */
    @ViewInject(R.id.pg_order)
    NoScrollViewPager pg_order;
    @ViewInject(R.id.tl_tab)
    TabLayout tl_tab;
    /**
     * Backing list passed by reference to FragmentAdapter; setPage clears and refills it, so the
     * adapter sees exactly the fragments added there.
     */
    private List<Fragment> fList = new ArrayList<>();
    private FragmentAdapter fAdapter;
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    /**
     * Both fragment fields are created in setPage from the loaded orderInfo and stay null until
     * the order request succeeds.
     */
    OrderStateFrg orderStateFrg;
    OrderDetailFrg orderDetailFrg;
    /**
     * Button bar and its two buttons: orderType sets their visibility and labels, and initWidget's
     * listeners set their actions, both keyed by the same type code.
     */
    @ViewInject(R.id.ll_btn)
    LinearLayout ll_btn;
    @ViewInject(R.id.btn_left)
    Button btn_left;
    @ViewInject(R.id.btn_right)
    Button btn_right;
    /**
     * Copy of orderInfo.data.ordertype, set on a successful response; it is null before then,
     * which is why both click listeners check it first.
     */
    String ordertype;


    /**
     * Parsed order response; Payorder, Refundmoney, Dispatching and the listeners dereference
     * orderInfo.data, so they rely on the order request having succeeded first.
     */
    private Order_Info orderInfo;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_order_detial);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    /**
     * Installs the custom toolbar as the action bar but hides the built-in title, so the text "订单"
     * (Order) appears only through the toolbar's own title view; the back listener closes the
     * screen.
     */
    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("订单");
        tc_title.setRightImageListen(getDrawable(R.drawable.ic_phone_white_24dp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The progress dialog stays up until setPage finishes building the tabs or the
        // status-message hook dismisses it.
        dialog.show();
        Order_Info();
    }


    /**
     * Builds the tab pages from orderInfo, so it must run after orderInfo is set. fList is cleared
     * first so that a repeated call does not append a third and fourth page.
     */
    private void setPage() {
        ArrayList<String> tabItems = new ArrayList<>();

        tabItems.add("订单状态");
        tabItems.add("订单详情");

        fList.clear();

        orderStateFrg = OrderStateFrg.newInstance(orderInfo);
        orderDetailFrg = OrderDetailFrg.newInstance(orderInfo);
        fList.add(orderStateFrg);
        fList.add(orderDetailFrg);
        fAdapter = new FragmentAdapter(getSupportFragmentManager(), fList);
        pg_order.setAdapter(fAdapter);
        tl_tab.setupWithViewPager(pg_order);
        // Replaces each tab's default view with tab_order_list and writes its label; with two
        // fragments this runs for positions 0 and 1, which take "订单状态" and "订单详情" in turn.
        for (int i = 0; i < fAdapter.getCount(); i++) {
            TabLayout.Tab tab = tl_tab.getTabAt(i);
            tab.setCustomView(R.layout.tab_order_list);
            // The first tab is marked selected by hand because the selection listener is added
            // only after this loop, so it never sees the initial selection.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tv_select).setSelected(true);
            }
            TextView textView = tab.getCustomView().findViewById(R.id.tv_select);
            textView.setText(tabItems.get(i));
        }
        // Keeps each label's selected state in step with the current tab and moves the pager to
        // the tapped position.
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_select).setSelected(true);
                pg_order.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_select).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    //订单详情
    private void Order_Info() {
        // The request carries the current user id and the order number passed in the "orderno"
        // intent extra.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", getIntent().getStringExtra("orderno"));
        HttpNewRequest.post("http://backend.example/index.php?m=Order&a=info", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {

                    // Order matters: orderInfo and ordertype must be set before setPage and
                    // orderType run, and before either button can act.
                    orderInfo = GsonUtil.getData(data, Order_Info.class);
                    ordertype=orderInfo.data.ordertype;
                    setPage();
                    // Switching on a String throws a NullPointerException for null, so a response
                    // without ordertype fails inside orderType.
                    orderType(orderInfo.data.ordertype);
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Shows the server's status message and also dismisses the progress dialog; this
                // is the second place it closes, besides the end of setPage.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }





    /**
     * Both the payment-success action "Pay_Sud" and the order-change action "Change_Order" close
     * this screen; getAction().equals throws if an event carries a null action.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
        //订单支付成功
        if (event.getAction().equals("Pay_Sud")) {
            finish();
        }
        //状态改变
        if (event.getAction().equals("Change_Order")) {
            finish();
        }
    }

    @Override
    protected void initWidget() {
        // Left-button action by type: "1" asks to cancel, "7" opens the shop page with the order's
        // businessid, and "8" asks to refund; other codes and a null ordertype do nothing.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ordertype!=null) {
                    switch (ordertype) {
                        case "1":
                            CancelDialog();
                            break;
                        case "7":
                            Intent intent = new Intent();
                            intent.setClass(context, ShopDetailsActivity.class);
                            intent.putExtra("business_id", orderInfo.data.businessid);
                            startActivity(intent);
                            break;
                        case "8":
                            RefundDialog();
                            break;
                    }
                }
            }
        });
        // Right-button action by type: "1" starts payment, "2" to "4" ask for a refund, "7" opens
        // the rating screen for this order number, and "8" asks to confirm delivery; other codes
        // do nothing.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ordertype!=null) {
                    switch (ordertype) {
                        case "1":
                            Payorder();
                            break;
                        case "2":
                            RefundDialog();
                            break;
                        case "3":
                            RefundDialog();
                            break;
                        case "4":
                            RefundDialog();
                            break;
                        case "7":
                            Intent intent = new Intent();
                            intent.setClass(context, EvaluateOrderActivity.class);
                            intent.putExtra("orderno", orderInfo.data.orderno);
                            startActivity(intent);
                            break;
                        case "8":
                            DispatchingDialog();
                            break;
                    }
                }
            }
        });
    }

    //按订单状态显示操作按钮
    private void orderType(String id) {
        // Codes that have actions show the bar, and only "1", "7" and "8" also reveal the left
        // button. "5", "6" and unlisted codes leave the bar as the layout set it. For example, "2"
        // shows the bar with the right button reading "申请退款" (apply for refund).
        switch (id) {
            case "1":
                ll_btn.setVisibility(View.VISIBLE);
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setText("取消订单");
                btn_right.setText("去支付");
                break;
            case "2":
                ll_btn.setVisibility(View.VISIBLE);
                btn_right.setText("申请退款");
                break;
            case "3":
                ll_btn.setVisibility(View.VISIBLE);
                btn_right.setText("申请退款");
                break;
            case "4":
                ll_btn.setVisibility(View.VISIBLE);
                btn_right.setText("申请退款");
                break;
            case "5":
                break;
            case "6":
                break;
            case "7":
                ll_btn.setVisibility(View.VISIBLE);
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setText("再来一单");
                btn_right.setText("去评价");
                break;
            case "8":
                ll_btn.setVisibility(View.VISIBLE);
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setText("申请退款");
                btn_right.setText("确认订单");
                break;
        }
    }

    //删除订单
    private void Cancel() {
        dialog.show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", getIntent().getStringExtra("orderno"));
        // On success it dismisses the dialog, shows a toast, broadcasts Change_Order on the
        // default EventBus and then closes the screen.
        HttpNewRequest.post("http://backend.example/index.php?m=Order&a=cancel", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    ToastUtil.showShort(context, "删除成功！");
                    EventBus.getDefault().post(new BaseEvent("Change_Order", null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    //去支付
    private void Payorder() {
        HashMap<String, String> maps = new HashMap<>();
        dialog.show();
        maps.put("body", "指尖上的铅山-消费");
        // Converts the amount to the smallest currency unit: an ordersum of "12.5" becomes 12.5 ×
        // 100 = 1250. Rounding absorbs float error near whole cents, and Float.valueOf throws for
        // a null or non-numeric ordersum.
        maps.put("total_fee", "" + Math.round(Float.valueOf(orderInfo.data.ordersum) * 100));

        // The device IP from Tools.getIPAddress is sent as spbill_create_ip, and the order number
        // is sent as out_trade_no.
        maps.put("spbill_create_ip", Tools.getIPAddress(context));
        maps.put("out_trade_no", orderInfo.data.orderno);
        HttpNewRequest.post("http://backend.example/index.php?m=Wepay&a=payorder", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    // The reply is parsed into Req, whose data carries the payment parameters,
                    // including the appid.
                    Req req = GsonUtil.getData(data, Req.class);
                    //订单号
                    AppContext.getIntance().pay_oid = orderInfo.data.orderno;
                    WXPayColler payColler = new WXPayColler(req.data, context);
                    //微信SDK的appid
                    AppContext.getIntance().appId = req.data.appid;
                    payColler.onGet();
                    //businessId
                    AppContext.getIntance().business_id = orderInfo.data.businessid;
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    //申请退款
    private void Refundmoney() {
        HashMap<String, String> maps = new HashMap<>();
        dialog.show();
        // The refund amount uses the same cents conversion as Payorder, so an ordersum of "8.00"
        // is sent as 800.
        maps.put("money", "" + Math.round(Float.valueOf(orderInfo.data.ordersum) * 100));
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", orderInfo.data.orderno);
        HttpNewRequest.post("http://backend.example/index.php?m=Wepay&a=refundmoney", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    // Sends a push message, "您有退款订单,请及时处理!" (a refund order needs handling),
                    // addressed by the order's businessid, before the toast and the Change_Order
                    // broadcast.
                    HttpMessage.pushMess("您有退款订单,请及时处理!","",orderInfo.data.businessid);
                    ToastUtil.showShort(context, "申请成功！");
                    EventBus.getDefault().post(new BaseEvent("Change_Order", null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    //确认订单已送达
    private void Dispatching() {
        HashMap<String, String> maps = new HashMap<>();
        dialog.show();
        // Sends the same money, userid and orderno fields as the refund request, with money also
        // converted to cents.
        maps.put("money", "" + Math.round(Float.valueOf(orderInfo.data.ordersum) * 100));
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", orderInfo.data.orderno);
        HttpNewRequest.post("http://backend.example/index.php?m=Order&a=dispatching", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    // Reuses the refund success toast text "申请成功！" (request succeeded).
                    ToastUtil.showShort(context, "申请成功！");
                    EventBus.getDefault().post(new BaseEvent("Change_Order", null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    //删除确认对话框
    private void CancelDialog() {

        // This local NormalDialog shadows the activity's dialog field only inside this method;
        // Cancel() still shows and dismisses the field.
        final NormalDialog dialog = new NormalDialog(context);
        dialog.content("是否确定删除该订单?")
                .show();

        // Of the two listeners, the first only dismisses; the second dismisses and then runs
        // Cancel().
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Cancel();

                    }
                });
    }

    //退款确认对话框
    private void RefundDialog() {

        // Same two-listener pattern as CancelDialog; confirming calls Refundmoney, which needs
        // orderInfo to be loaded.
        final NormalDialog dialog = new NormalDialog(context);
        dialog.content("是否确定申请退款?")
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Refundmoney();

                    }
                });
    }

    //配送确认对话框
    private void DispatchingDialog() {


        // Confirming calls Dispatching, the request behind the "确认订单" (confirm order) button for
        // type "8".
        final NormalDialog dialog = new NormalDialog(context);
        dialog.content("是否确定订单已送达?")
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Dispatching();

                    }
                });
    }


    /**
     * Pager adapter over a list the caller owns: it keeps the reference rather than a copy, so
     * getCount follows the list's current size, which is two after setPage.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;//存放多个Fragment

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
