/*
 * Shows a merchant's shop orders as cards and carries out the merchant's actions on them. Each
 * card is bound from the list of rows that make up one order: the first row supplies the
 * order-level fields and every row fills a nested goods list. Card buttons open confirmation
 * dialogs, which post accept, cancel, refund-approve or refund-reject requests to the server, and
 * every success posts a Change_Shop_Order event. Accepting also scans for Bluetooth devices and
 * hands each bonded one to a thread that prints a receipt over an RFCOMM socket. It falls back to
 * PrintActivity when no bonded device is found or Bluetooth is off.
 */
package com.jallato.yanshanlife.my.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpMessage;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.StringTools;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.PrintUtils;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.my.activity.ShopOrderDetialActivity;
import com.jallato.yanshanlife.my.bluetooth.PrintActivity;
import com.jallato.yanshanlife.my.entity.Businessorder;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Recycler adapter whose item is a whole order, given as the list of its rows. CardHolder binds
 * each card, and the private helpers below run the dialogs, network requests and printing.
 */
public class ShopOrderAdapter extends BaseRecyclerAdapter<List<Businessorder.DataBean>> {

    /**
     * Called by the base adapter to create a holder. Each CardHolder is built with the parent's
     * context and uses its own item layout.
     */
    @Override
    public CommonHolder<List<Businessorder.DataBean>> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    //接单
    private void Receiving(ArrayList<Businessorder.DataBean> rows, Context context) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", rows.get(0).getOrderno());

        HttpNewRequest.post("http://service.example/index.php?m=Order&a=receiving", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "接单成功！");

                    //发消息推送  kuaidiyuan  有新的订单生成,赶紧去抢单吧!
                    HttpMessage.pushMess("有新的订单生成,赶紧去抢单吧!", "kuaidiyuan", "");

                    //开启打印功能
                    //检测蓝牙是否打开
                    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
                    // With Bluetooth on, discovery runs and a receiver handles its results. With
                    // no adapter or Bluetooth off, PrintActivity is opened with the rows instead.
                    if (blueadapter != null && blueadapter.isEnabled()) {
                        blueadapter.startDiscovery();
                        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                        // The receiver is registered on the callback's context and unregisters
                        // itself when discovery finishes. foundPaired and printed belong to this
                        // one scan only.
                        context.registerReceiver(new BroadcastReceiver() {

                            // Set once any bonded device is seen. At the end of the scan it
                            // decides whether PrintActivity is still needed.
                            boolean foundPaired = false;
                            // Discovery may report a device more than once; each gets one receipt.
                            HashSet<String> printed = new HashSet<>();

                            @Override
                            public void onReceive(Context context, Intent intent) {

                                String action = intent.getAction();

                                // 当Bluetooth device will be discovered：
                                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                                    // 从intent中得到device：
                                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                                    // Unbonded devices are skipped. For bonded ones, the add call
                                    // both records the address and rejects a repeat in one step,
                                    // and foundPaired is set only for devices that pass both
                                    // tests.
                                    if (device.getBondState() == BluetoothDevice.BOND_BONDED && printed.add(device.getAddress())) {
                                        foundPaired = true;
                                        //连接已配对的打印机并打印
                                        new ConnectThread(device, rows).start();
                                    }
                                    // searching finished：
                                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                                    // this order's search is over
                                    context.unregisterReceiver(this);
                                    // No bonded device turned up during the whole scan, so the
                                    // order goes to PrintActivity instead.
                                    if (!foundPaired) {
                                        PrintActivity.starUi(context, rows);
                                    }
                                }
                            }

                        }, filter);

                    } else {
                        PrintActivity.starUi(context, rows);
                    }
                    // Posted once the print path has started, whichever branch it took. Listeners
                    // hear of the change at once, while discovery and printing carry on in the
                    // background.
                    EventBus.getDefault().post(new BaseEvent("Change_Shop_Order", null));
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    //商家取消
    private void Businesscancel(String orderno, Context context) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", orderno);

        HttpNewRequest.post("http://service.example/index.php?m=Order&a=businesscancel", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "取消成功！");
                    EventBus.getDefault().post(new BaseEvent("Change_Shop_Order", null));
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    //同意退款
    private void Refundstatus(String orderno, Context context) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", orderno);

        HttpNewRequest.post("http://service.example/index.php?m=Order&a=refundstatus", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "提交成功！");
                    EventBus.getDefault().post(new BaseEvent("Change_Shop_Order", null));
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    //拒绝退款
    private void Refuse(String orderno, Context context, String demo) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("orderno", orderno);
        maps.put("demo", demo);

        HttpNewRequest.post("http://service.example/index.php?m=Order&a=refuse", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "提交成功！");
                    EventBus.getDefault().post(new BaseEvent("Change_Shop_Order", null));
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }


    //取消
    private void cancelDialog(String orderno, Context context) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("取消该订单？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Businesscancel(orderno, context);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Replaced on every bindData call, so it holds the goods adapter of the card bound last.
     */
    OrderGoodsAdapter goodsAdapter;

    // 接单
    private void ReceivingDialog(ArrayList<Businessorder.DataBean> rows, Context context) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("是否确认接单并打印订单？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Receiving(rows, context);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    // 同意退款状态
    private void RefundDialog(String orderno, Context context) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("是否同意该订单退款申请？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Refundstatus(orderno, context);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Asks for a refusal reason. inputRangeRes sets the input range to 1 to 20 characters. The
     * positive callback reads the text field directly, and the input callback is left empty.
     */
    public void Refusedialog(String orderno, Context context) {
        new MaterialDialog.Builder(context)
                .title("拒绝退款原因")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .inputRangeRes(1, 20, R.color.new_underline)
                .contentColorRes(R.color.new_important_text)
                .input(null, null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // An empty reason sends no request, so Refuse is only ever called with
                        // non-empty text.
                        if (!TextUtils.isEmpty(dialog.getInputEditText().getText())) {
                            Refuse(orderno, context, dialog.getInputEditText().getText().toString());
                        }
                    }
                })
                .show();
    }

    /**
     * View holder for one order card. Its view fields are filled by the generated binding, and
     * bindData resets every view and listener for the order rows it is given.
     */
    class CardHolder extends CommonHolder<List<Businessorder.DataBean>> {

        @BindView(R.id.lv_goods)
        ListView lv_goods;

        @BindView(R.id.tv_shop_name)
        TextView tv_shop_name;

        @BindView(R.id.tv_state)
        TextView tv_state;

        @BindView(R.id.tv_time)
        TextView tv_time;

        @BindView(R.id.tv_price)
        TextView tv_price;

        @BindView(R.id.ll_button)
        LinearLayout ll_button;

        @BindView(R.id.btn_left)
        Button btn_left;

        @BindView(R.id.btn_right)
        Button btn_right;


        /**
         * Passes the card layout to CommonHolder together with the context and parent.
         */
        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_shop_order);

        }

        @Override
        public void bindData(List<Businessorder.DataBean> data) {

            // Sex "0" shows the contact with 先生 (Mr.). Any other value, null included, gets 女士
            // (Ms.).
            if ("0".equals(data.get(0).getSex())) {
                tv_shop_name.setText(data.get(0).getContacts() + "先生");
            } else {
                tv_shop_name.setText(data.get(0).getContacts() + "女士");
            }

            // For example, an ordersum of 25.5 shows as 总计：¥25.5.
            tv_price.setText("总计：" + "¥" + data.get(0).getOrdersum());
            tv_time.setText(data.get(0).getPosttime());

            // The nested ListView shows every row of the order as one goods line. The cast
            // requires the bound list to be an ArrayList.
            goodsAdapter = new OrderGoodsAdapter((ArrayList<Businessorder.DataBean>) data);
            goodsAdapter.setData((ArrayList<Businessorder.DataBean>) data);
            lv_goods.setAdapter(goodsAdapter);

            // The order type is mapped through StringTools.getType, and square brackets are
            // stripped from the text, so a value printed as [x] shows as x.
            tv_state.setText(StringTools.getType(data.get(0).getOrdertype(), 3).toString().replace("[", "").replace("]", ""));
            ll_button.setVisibility(View.VISIBLE);
            // Types 2 and 3 offer accept and cancel. Type 5 offers approve-refund, and its right
            // button rejects the refund. Every other type hides the button row, and since holders
            // are reused, each branch sets visibility again. The click handlers below repeat these
            // same tests, so both places must change together.
            if ("3".equals(data.get(0).getOrdertype()) || "2".equals(data.get(0).getOrdertype())) {
                ll_button.setVisibility(View.VISIBLE);
                btn_left.setText("接单");
                btn_right.setText("取消");
            } else if ("5".equals(data.get(0).getOrdertype())) {
                ll_button.setVisibility(View.VISIBLE);
                btn_left.setText("同意退款");
                btn_right.setText("取消");
            } else {
                ll_button.setVisibility(View.GONE);
            }

            //设置监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ShopOrderDetialActivity.class);
                    intent.putExtra("orderno", data.get(0).getOrderno());
                    intent.putExtra("data", (Serializable) data);
                    getContext().startActivity(intent);
                }
            });
            // Listeners are set anew on each bind so they capture this order's rows, not those of
            // an order the holder showed before.
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("3".equals(data.get(0).getOrdertype()) || "2".equals(data.get(0).getOrdertype())) {
                        ReceivingDialog((ArrayList<Businessorder.DataBean>) data, getContext());
                    } else if ("5".equals(data.get(0).getOrdertype())) {
                        RefundDialog(data.get(0).getOrderno(), getContext());
                    }
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type 5 the right button, labelled 取消, opens the refusal-reason dialog
                    // instead of the cancel confirmation.
                    if ("3".equals(data.get(0).getOrdertype()) || "2".equals(data.get(0).getOrdertype())) {
                        cancelDialog(data.get(0).getOrderno(), getContext());
                    } else if ("5".equals(data.get(0).getOrdertype())) {
                        Refusedialog(data.get(0).getOrderno(), getContext());
                    }

                }
            });
        }

    }


    /**
     * ListView adapter for the goods rows of one order. Rows are read through getItem, which rests
     * on the data given by setData. The list passed to the constructor is what the detail screen
     * receives.
     */
    public class OrderGoodsAdapter extends ListBaseAdapter {

        private ArrayList<Businessorder.DataBean> data = null;

        public OrderGoodsAdapter(ArrayList<Businessorder.DataBean> data) {
            this.data = data;

        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            // A new row view and ViewHolder are made only when no view is supplied for reuse. The
            // holder rides in the view's tag so a reused view skips the lookup.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_order_goods, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Businessorder.DataBean dataBean = (Businessorder.DataBean) getItem(position);
            ImageView iv_goods = holder.getView(R.id.iv_goods);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_num = holder.getView(R.id.tv_num);

            // getPic is appended to the service host, so it holds a path relative to that host
            // rather than a full URL.
            GlideUtils.circularImageViewLoding(parent.getContext(), "http://service.example" + dataBean.getPic(), iv_goods);
            tv_name.setText(dataBean.getPname());
            tv_num.setText("×" + dataBean.getPnum());
            // Any goods row opens the same order detail as the card and passes the whole order,
            // not only the tapped row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(parent.getContext(), ShopOrderDetialActivity.class);
                    intent.putExtra("orderno", data.get(0).getOrderno());
                    intent.putExtra("data", data);
                    parent.getContext().startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Prints one receipt for the order on one Bluetooth device. The constructor sorts the rows
     * into two pockets and creates the socket. run connects, writes text and format commands
     * through PrintUtils, and then closes the stream and the socket.
     */
    private class ConnectThread extends Thread {
        // each printer's own socket
        private BluetoothSocket mmSocket;
        private ArrayList<Businessorder.DataBean> mPrintContent;
        /**
         * Goods rows are split by location: "1" goes to pocketOne, and any other value, null
         * included, goes to pocketTwo. For locations 1, 2, 1 that gives two rows and one row.
         */
        ArrayList<Businessorder.DataBean> pocketOne, pocketTwo;

        public ConnectThread(BluetoothDevice device, ArrayList<Businessorder.DataBean> items) {
            try {
                mPrintContent = items;
                pocketOne = new ArrayList<>();
                pocketTwo = new ArrayList<>();

                for (int i = 0; i < items.size(); i++) {
                    if ("1".equals(items.get(i).getLocation())) {
                        pocketOne.add(items.get(i));
                    } else {
                        pocketTwo.add(items.get(i));
                    }
                }
                // 得到一个蓝牙套接字，通过它和其它设备连接
                // 串口服务 (SPP) 的 UUID
                mmSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                if (mmSocket.isConnected()) {
                    mmSocket.close();
                }
            } catch (IOException e) {
                // If socket creation fails, the error is only logged. run then has no socket and
                // ends in its own catch block.
                e.printStackTrace();
            }


        }

        public void run() {
            // Cancelling discovery also ends the scan started by Receiving, which sends the
            // discovery-finished broadcast and so unregisters that receiver.
            try {
                // discovery slows the connection down
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                // 连接 device
                mmSocket.connect();
                // 向这个连接写入信息
                PrintUtils.setOutputStream(mmSocket.getOutputStream());

                //编辑打印内容
                PrintUtils.printText("\n" + "\n");
                // All print and command calls from here on go to the stream handed to PrintUtils
                // above, until it is closed near the end.
                PrintUtils.selectCommand(PrintUtils.RESET);
                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);

                // Heading, centred: # with the order's count, the service name, and then the
                // support line.
                PrintUtils.printText("#" + mPrintContent.get(0).getCount() + "同城生活" + "\n" + "\n");
                PrintUtils.printText("客服电话：01055550123" + "\n" + "\n");

                PrintUtils.selectCommand(PrintUtils.NORMAL);
                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                PrintUtils.printText(mPrintContent.get(0).getBusinessname() + "\n" + "\n");

                PrintUtils.selectCommand(PrintUtils.NORMAL);
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                // printTwoData sets a label and a value on one receipt line. The newline is
                // attached to the value.
                PrintUtils.printText(PrintUtils.printTwoData("订单编号", mPrintContent.get(0).getOrderno() + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("下单时间", mPrintContent.get(0).getPosttime() + "\n"));

                PrintUtils.printText("--------------------------------" + "\n");
                // Bold is turned on for the column header and stays on through each pocket
                // heading. It is cancelled just before that pocket's item lines.
                PrintUtils.selectCommand(PrintUtils.BOLD);
                PrintUtils.printText(PrintUtils.printThreeData("商品", "数量", "金额" + "\n"));

                // A pocket with no rows prints no heading and no lines.
                if (pocketOne.size() > 0) {
                    PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                    PrintUtils.printText("----一号口袋----" + "\n" + "\n");

                    PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
                    for (int i = 0; i < pocketOne.size(); i++) {
                        PrintUtils.printText(PrintUtils.printThreeData(pocketOne.get(i).getPname(), "×" + pocketOne.get(i).getPnum(), pocketOne.get(i).getPprice() + "\n"));
                    }
                }
                if (pocketTwo.size() > 0) {
                    PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                    PrintUtils.printText("----二号口袋----" + "\n" + "\n");
                    PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
                    for (int i = 0; i < pocketTwo.size(); i++) {
                        PrintUtils.printText(PrintUtils.printThreeData(pocketTwo.get(i).getPname(), "×" + pocketTwo.get(i).getPnum(), pocketTwo.get(i).getPprice() + "\n"));
                    }
                }

                PrintUtils.printText("--------------------------------" + "\n");

                PrintUtils.selectCommand(PrintUtils.NORMAL);
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                PrintUtils.printText(PrintUtils.printTwoData("配送费", mPrintContent.get(0).getDeliveryfee() + "元" + "\n"));

                PrintUtils.printText("--------------------------------" + "\n");
                // The total is printed in double height and width. NORMAL then restores plain text
                // for the contact block.
                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                PrintUtils.printText(PrintUtils.printTwoData("合计", mPrintContent.get(0).getOrdersum() + "元" + "\n"));
                PrintUtils.printText("--------------------------------" + "\n");

                PrintUtils.selectCommand(PrintUtils.NORMAL);
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);

                PrintUtils.printText(PrintUtils.printTwoData("联系人", mPrintContent.get(0).getContacts() + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("联系电话", mPrintContent.get(0).getTel() + "\n"));

                // The two address fields are joined with no separator between them.
                PrintUtils.printText("地址：" + mPrintContent.get(0).getAddress() + mPrintContent.get(0).getAddress2() + "\n");
                PrintUtils.printText("备注：" + mPrintContent.get(0).getRemark() + "\n");

                PrintUtils.printText("\n" + "\n");
                PrintUtils.selectCommand(PrintUtils.SMALL);
                PrintUtils.printText("示例科技有限公司技术支持" + "\n");
                PrintUtils.printText("www.vendor.example" + "\n");
                PrintUtils.printText("示例科技主营:防伪 追溯 控价 软件开发" + "\n");

                // Trailing blank lines advance the paper after the last printed text.
                PrintUtils.printText("\n" + "\n" + "\n" + "\n");
                // The order is stream first, then a one-second pause, then the socket. Closing the
                // socket ends the Bluetooth link, so it comes last.
                PrintUtils.getOutputStream().close();
                SystemClock.sleep(1000);
                mmSocket.close();
            } catch (Exception connectException) {
                Log.e("test", "连接失败");
                connectException.printStackTrace();
                try {
                    mmSocket.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

}
