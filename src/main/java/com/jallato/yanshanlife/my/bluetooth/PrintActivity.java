/*
 * Fills a list with the device's bonded Bluetooth devices and, when one is tapped, prints on it
 * the order rows received through the intent. initData reads the rows and the Bluetooth adapter.
 * It either asks to enable Bluetooth, in which case the list loads in onActivityResult, or loads
 * the bonded devices at once. A row tap starts a PrintThread, which opens an RFCOMM socket, hands
 * its stream to the static PrintUtils, runs printReceipt and posts the outcome back to the UI
 * thread. printReceipt splits the rows into two pockets by location and formats the receipt with
 * PrintUtils print commands.
 */
package com.jallato.yanshanlife.my.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.PrintUtils;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.my.entity.Businessorder;

import java.util.ArrayList;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;

/**
 *
 * 打印订单
 *
 * Lists the bonded Bluetooth devices; tapping one connects to it over SPP and prints the order
 * given in the "data" extra (its goods rows, order fields read from the first row).
 */
public class PrintActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.tv_state)
    TextView tv_state;
    @ViewInject(R.id.lv_device)
    ListView lv_device;

    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult acts only on results that
     * carry it.
     */
    private static final int REQUEST_ENABLE_BT = 3001;
    // 串口服务 (SPP) 的 UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Rows of the order to print, set once in initData. It is null when the intent has no "data"
     * extra, which the row click handler checks before printing.
     */
    ArrayList<Businessorder.DataBean> mPrintContent;
    /**
     * The one list the adapter is given; loadDevices refills it in place, so the adapter never
     * needs a new reference.
     */
    ArrayList<BluetoothDevice> devices = new ArrayList<>();
    DeviceAdapter deviceAdapter;
    BluetoothAdapter bluetoothAdapter;

    /**
     * Opens the print screen for one order. Callers may pass a non-activity context, so the screen
     * starts in a new task.
     */
    public static void starUi(Context context, ArrayList<Businessorder.DataBean> data) {
        Intent intent = new Intent(context, PrintActivity.class);
        // Both ArrayList and Businessorder.DataBean are Serializable, so the rows travel as a
        // Serializable extra that initData casts back.
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_print);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("打印订单");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Unchecked cast that matches what starUi puts under the same key.
        mPrintContent = (ArrayList<Businessorder.DataBean>) getIntent().getSerializableExtra("data");
        deviceAdapter = new DeviceAdapter();
        deviceAdapter.setData(devices);
        lv_device.setAdapter(deviceAdapter);

        // getDefaultAdapter returns null on hardware without Bluetooth. The three branches cover
        // no adapter, adapter off and adapter on.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            tv_state.setText("本设备不支持蓝牙");
        } else if (!bluetoothAdapter.isEnabled()) {
            tv_state.setText("请先打开蓝牙");
            // The answer arrives in onActivityResult; if Bluetooth stays off, the list stays empty
            // and this message remains.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            loadDevices();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter's live state is checked instead of resultCode, so devices load whenever
        // Bluetooth ends up on after the prompt.
        if (requestCode == REQUEST_ENABLE_BT && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            loadDevices();
        }
    }

    private void loadDevices() {
        // Clearing first keeps a second call from listing each bonded device twice.
        devices.clear();
        devices.addAll(bluetoothAdapter.getBondedDevices());
        deviceAdapter.notifyDataSetChanged();
        if (devices.size() > 0) {
            tv_state.setText("请选择已配对的打印机");
        } else {
            tv_state.setText("没有已配对的设备，请先在系统设置中配对打印机");
        }
    }

    public class DeviceAdapter extends ListBaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            // View recycling: a row is inflated and its ViewHolder stored as the tag only when no
            // old row is offered.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_print_device, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cast holds as long as the adapter is fed only the devices list.
            final BluetoothDevice device = (BluetoothDevice) getItem(position);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_address = holder.getView(R.id.tv_address);
            tv_name.setText(device.getName());
            tv_address.setText(device.getAddress());
            // The listener is set on every call, so a recycled row prints to the device it now
            // shows, not the one it was built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This guard is what lets printReceipt read mPrintContent.get(0) without an
                    // empty-list check of its own.
                    if (mPrintContent == null || mPrintContent.size() == 0) {
                        ToastUtil.showShort(context, "没有可打印的订单！");
                        return;
                    }
                    tv_state.setText("正在打印…");
                    // Connecting and writing block, so they run off the UI thread.
                    new PrintThread(device).start();
                }
            });
            return convertView;
        }
    }

    /**
     * Connects to the printer and writes the receipt, then reports the outcome on the UI thread.
     */
    private class PrintThread extends Thread {
        private final BluetoothDevice device;

        PrintThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            BluetoothSocket socket = null;
            boolean printed = false;
            try {
                // An RFCOMM client socket to the service record for the SPP UUID; connect blocks
                // until it connects or throws.
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                // PrintUtils keeps the stream as shared static state, so printReceipt can write
                // only after this call, and the stream is closed right after it.
                PrintUtils.setOutputStream(socket.getOutputStream());
                printReceipt();
                PrintUtils.getOutputStream().close();
                // The thread pauses one second after the stream is closed, before printed is set
                // and before finally closes the socket.
                SystemClock.sleep(1000);
                // Reached only if every step above succeeded; any exception on the way leaves
                // printed false.
                printed = true;
            } catch (Exception e) {
                Log.e("PrintActivity", "连接失败", e);
            } finally {
                if (socket != null) {
                    try {
                        // Closing in finally releases the socket even after a failed connect or
                        // print; a failure while closing is only printed.
                        socket.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }
            }
            // printed is reassigned above, so the anonymous Runnable needs this final copy.
            final boolean ok = printed;
            // tv_state and the toast are UI calls, so the result is posted to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_state.setText(ok ? "打印完成" : "打印失败");
                    ToastUtil.showShort(context, ok ? "打印完成！" : "连接打印机失败！");
                }
            });
        }
    }

    /**
     * The same receipt as the one printed when an order is accepted from the order list.
     */
    private void printReceipt() throws Exception {
        // Rows are split by location. With locations "1", "2" and null, the first row goes to
        // pocket one and the other two go to pocket two, because only an exact "1" matches.
        ArrayList<Businessorder.DataBean> pocketOne = new ArrayList<>();
        ArrayList<Businessorder.DataBean> pocketTwo = new ArrayList<>();
        for (int i = 0; i < mPrintContent.size(); i++) {
            if ("1".equals(mPrintContent.get(i).getLocation())) {
                pocketOne.add(mPrintContent.get(i));
            } else {
                pocketTwo.add(mPrintContent.get(i));
            }
        }
        // Order-level fields are taken from the first row; the click handler makes sure there is
        // one.
        Businessorder.DataBean order = mPrintContent.get(0);

        PrintUtils.printText("\n" + "\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        // RESET clears earlier print modes before the heading, which carries the receipt number
        // after #.
        PrintUtils.printText("#" + order.getCount() + "同城生活" + "\n" + "\n");
        PrintUtils.printText("客服电话：01055550123" + "\n" + "\n");

        PrintUtils.selectCommand(PrintUtils.NORMAL);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText(order.getBusinessname() + "\n" + "\n");

        PrintUtils.selectCommand(PrintUtils.NORMAL);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText(PrintUtils.printTwoData("订单编号", order.getOrderno() + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("下单时间", order.getPosttime() + "\n"));

        PrintUtils.printText("--------------------------------" + "\n");
        // Bold stays on through the header and the title of the first non-empty pocket, and
        // printPocket turns it off after that title. Pocket two's title therefore prints bold only
        // when pocket one is empty. Because the rows are never empty, at least one pocket prints.
        PrintUtils.selectCommand(PrintUtils.BOLD);
        PrintUtils.printText(PrintUtils.printThreeData("商品", "数量", "金额" + "\n"));
        printPocket("----一号口袋----", pocketOne);
        printPocket("----二号口袋----", pocketTwo);
        PrintUtils.printText("--------------------------------" + "\n");

        // printPocket leaves the printer centered, so left alignment is set again here.
        PrintUtils.selectCommand(PrintUtils.NORMAL);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText(PrintUtils.printTwoData("配送费", order.getDeliveryfee() + "元" + "\n"));

        PrintUtils.printText("--------------------------------" + "\n");
        // The total prints at double height and width; the NORMAL command below returns to regular
        // size.
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText(PrintUtils.printTwoData("合计", order.getOrdersum() + "元" + "\n"));
        PrintUtils.printText("--------------------------------" + "\n");

        PrintUtils.selectCommand(PrintUtils.NORMAL);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText(PrintUtils.printTwoData("联系人", order.getContacts() + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("联系电话", order.getTel() + "\n"));
        // The two address parts are joined with no separator, and a null field shows as the text
        // null, as Java string concatenation renders it.
        PrintUtils.printText("地址：" + order.getAddress() + order.getAddress2() + "\n");
        PrintUtils.printText("备注：" + order.getRemark() + "\n");

        PrintUtils.printText("\n" + "\n");
        // The footer prints in small type, followed by four blank lines.
        PrintUtils.selectCommand(PrintUtils.SMALL);
        PrintUtils.printText("示例科技有限公司技术支持" + "\n");
        PrintUtils.printText("www.vendor.example" + "\n");
        PrintUtils.printText("示例科技主营:防伪 追溯 控价 软件开发" + "\n");
        PrintUtils.printText("\n" + "\n" + "\n" + "\n");
    }

    private void printPocket(String title, ArrayList<Businessorder.DataBean> rows) throws Exception {
        // An empty pocket prints nothing, not even its title, and leaves bold and alignment as
        // they were.
        if (rows.size() == 0) {
            return;
        }
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText(title + "\n" + "\n");
        PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
        for (int i = 0; i < rows.size(); i++) {
            // Each goods row holds the name, × with the quantity, and the price, with the newline
            // carried in the last column as elsewhere in the receipt.
            PrintUtils.printText(PrintUtils.printThreeData(rows.get(i).getPname(), "×" + rows.get(i).getPnum(), rows.get(i).getPprice() + "\n"));
        }
    }
}
