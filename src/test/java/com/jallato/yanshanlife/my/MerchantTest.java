/*
 * Robolectric tests of the merchant side of the app: applying to open a shop, the shop back
 * office, orders and refunds, goods and categories, income and withdrawals, statistics and
 * reviews, receipt printing over Bluetooth, and push alerts. Each test first builds its data on
 * the shared `backend`, through `post` calls and through helpers such as `shop`, `goods`, `order`
 * and `Payments.markPaid`. It then opens screens with `Robolectric.buildActivity`, drives them
 * with clicks, typing and dialog helpers, and checks the views, the latest toast, the started
 * intents and the backend records read back through `post`. Asynchronous screen updates are polled
 * with `await`. Screens opened by a click are taken from the started-activity queue with `next` or
 * `nextIntent`, so those calls must follow the click that starts the screen. Each test signs up
 * with its own 13800004xxx numbers.
 */
package com.jallato.yanshanlife.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.service.RegisterService;
import com.jallato.yanshanlife.base.service.VideoService;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.main.activity.MainActivity;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.my.activity.AddGoodsActivity;
import com.jallato.yanshanlife.my.activity.AddShopInfActivity;
import com.jallato.yanshanlife.my.activity.BandCardActivity;
import com.jallato.yanshanlife.my.activity.DataActivity;
import com.jallato.yanshanlife.my.activity.EvaluateActivity;
import com.jallato.yanshanlife.my.activity.FinancialDetailsActivity;
import com.jallato.yanshanlife.my.activity.IncomeActivity;
import com.jallato.yanshanlife.my.activity.MapsActivity;
import com.jallato.yanshanlife.my.activity.MerchantsSettledActivity;
import com.jallato.yanshanlife.my.activity.ShopDataActivity;
import com.jallato.yanshanlife.my.activity.ShopGoodsActivity;
import com.jallato.yanshanlife.my.activity.ShopGoodsMgtActivity;
import com.jallato.yanshanlife.my.activity.ShopHomeActivity;
import com.jallato.yanshanlife.my.activity.ShopOrderActivity;
import com.jallato.yanshanlife.my.activity.ShopOrderDetialActivity;
import com.jallato.yanshanlife.my.activity.StatisticsActivity;
import com.jallato.yanshanlife.my.activity.WithdrawalsActivity;
import com.jallato.yanshanlife.my.bluetooth.PrintActivity;
import com.zaaach.citypicker.CityPickerActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import backend.Payments;

/**
 * Relies on `AppTest` for the static `backend`, sign-in, posting, and the view and dialog helpers
 * used in every test below. The private helpers at the end chain several of these calls into
 * complete order flows.
 */
public class MerchantTest extends AppTest {

    @Test // the me tab's "open a shop" row leads to the apply screen, once approved to the back office
    public void openShopRowLeadsToApplyThenBackOffice() {
        String uid = signIn("13800004001");
        // The nickname is set both on the server and in local `DataUtil` storage, so the row's
        // nickname check passes. `openShopRowChecks` shows that an empty local nickname is refused
        // with a toast.
        post("m=User&a=editinfo", "userid", uid, "nikename", "阿明");
        DataUtil.getInstance().PutNikeName("阿明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        main.findViewById(R.id.ll_add_shop).performClick();
        MerchantsSettledActivity settled = next(MerchantsSettledActivity.class);
        // With no application on record, the settled screen shows its apply section, and its
        // confirm button leads to the application form.
        assertEquals(View.VISIBLE, settled.findViewById(R.id.ll_add_shop).getVisibility());
        settled.findViewById(R.id.btn_sure).performClick();
        nextIntent(AddShopInfActivity.class.getName());

        // The application is filed straight through the backend, not through the form, and then
        // approved. After that, the same row on the me tab leads to the shop's home screen instead
        // of the apply screen.
        post("m=Business&a=add", "userid", uid, "store_name", "阿明小吃", "tel", "13800004001",
                "jingdu", "117.7", "weidu", "28.3");
        backend.approveShop(uid);
        main.findViewById(R.id.ll_add_shop).performClick();
        ShopHomeActivity home = next(ShopHomeActivity.class);
        // An approved shop shows the open state, and its home screen shows the owner's nickname
        // set at the start of the test.
        assertEquals("营业中", text(home, R.id.tv_shop_state));
        assertEquals("阿明", text(home, R.id.tv_name));
    }

    @Test // no nickname, no mobile, application under review
    public void openShopRowChecks() {
        String uid = signIn("13800004002");
        // The checks run in order. An empty nickname gives a toast and opens `DataActivity`. Only
        // once a nickname is set does an empty mobile get the second toast.
        DataUtil.getInstance().PutNikeName("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        main.findViewById(R.id.ll_add_shop).performClick();
        assertEquals("请先设置你的昵称！", ShadowToast.getTextOfLatestToast());
        nextIntent(DataActivity.class.getName());

        DataUtil.getInstance().PutNikeName("阿红");
        DataUtil.getInstance().PutMoblie("");
        main.findViewById(R.id.ll_add_shop).performClick();
        assertEquals("请先绑定手机号！", ShadowToast.getTextOfLatestToast());
        nextIntent(DataActivity.class.getName());

        DataUtil.getInstance().PutMoblie("13800004002");
        // The application is filed but never approved. The settled screen then shows the `ll_shz`
        // section and hides `ll_add_shop`, the reverse of the first test.
        post("m=Business&a=add", "userid", uid, "store_name", "阿红小吃", "tel", "13800004002",
                "jingdu", "117.7", "weidu", "28.3");
        main.findViewById(R.id.ll_add_shop).performClick();
        MerchantsSettledActivity settled = next(MerchantsSettledActivity.class);
        assertEquals(View.VISIBLE, settled.findViewById(R.id.ll_shz).getVisibility());
        assertEquals(View.GONE, settled.findViewById(R.id.ll_add_shop).getVisibility());
    }

    @Test // close the shop for a rest, then open it again
    public void closeAndOpenShop() {
        String uid = shop("13800004003", "店4003", "1");
        ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        // Both state buttons ask for confirmation first. The label changes only after the request
        // returns, so the test polls it with `await` before checking the toast and the stored
        // status.
        home.findViewById(R.id.btn_xx).performClick();
        confirm();
        await(() -> "休息中".equals(text(home, R.id.tv_shop_state)));
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // The backend stores `business_status` "6" while the shop rests and "1" once it is open
        // again.
        assertEquals("6", shopInfo(uid).get("business_status").getAsString());
        home.findViewById(R.id.btn_yy).performClick();
        confirm();
        await(() -> "营业中".equals(text(home, R.id.tv_shop_state)));
        assertEquals("1", shopInfo(uid).get("business_status").getAsString());
    }

    @Test // orders by status, and an order's detail
    public void ordersByStatusAndDetail() {
        String uid = shop("13800004005", "店4005", "1");
        String gid = goods(uid, "米粉类", "米粉", "12.50");
        // Both orders are for two of the 12.50 item, but only the first is marked paid. The second
        // stays unpaid and shows up on a different tab.
        String paid = order(uid, gid, 2, "13800004105");
        Payments.markPaid(backend, paid);
        order(uid, gid, 2, "13800004205");
        ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        // Tab 0 lists the paid order. Its card shows the buyer's name and offers 接单 (accept) on
        // its left button.
        View card = card(shopOrderList(orders, 0), 0);
        assertEquals("王先生", text(card, R.id.tv_shop_name));
        assertEquals("接单", text(card, R.id.btn_left));
        card.performClick();
        ShopOrderDetialActivity detail = next(ShopOrderDetialActivity.class);
        // The detail screen fills its fields after it opens, so the test waits for the phone field
        // before comparing the phone, the address and the button label.
        await(() -> !text(detail, R.id.tv_tel).isEmpty());
        assertEquals("13800004105", text(detail, R.id.tv_tel));
        assertEquals("县城大道1号2栋", text(detail, R.id.tv_address));
        assertEquals("接单", text(detail, R.id.btn_order));
        // Tab 2 holds the single unpaid order, and its card hides the button row.
        View unpaid = card(shopOrderList(orders, 2), 0);
        assertEquals(View.GONE, unpaid.findViewById(R.id.ll_button).getVisibility());
        assertEquals(1, shopOrderList(orders, 2).getAdapter().getItemCount());
    }

    @Test // accept an order (then the print screen opens) and cancel another
    public void acceptAndCancelOrders() {
        String uid = shop("13800004006", "店4006", "1");
        String gid = goods(uid, "炒饭类", "炒饭", "12.50");
        String first = order(uid, gid, 2, "13800004106");
        Payments.markPaid(backend, first);
        String second = order(uid, gid, 2, "13800004206");
        Payments.markPaid(backend, second);
        ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        RecyclerView list = shopOrderList(orders, 0);
        // Card 1 is the earlier order `first`: after accepting it, its backend state becomes "4".
        // The later order is therefore listed above the earlier one.
        card(list, 1).findViewById(R.id.btn_left).performClick();
        confirm();
        // Accepting an order opens the print screen as well as showing the success toast.
        nextIntent(PrintActivity.class.getName());
        assertEquals("接单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", state(uid, first));
        // Once the accepted card leaves the list, `second` is the only card left at index 0. Its
        // right button cancels it, which sets state "6" and empties the list.
        await(() -> list.getAdapter().getItemCount() == 1);
        card(list, 0).findViewById(R.id.btn_right).performClick();
        confirm();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("6", state(uid, second));
    }

    @Test // apply with city, map address, type, scope, qualification and a shop photo
    public void applyAsMerchant() throws Exception {
        String uid = signIn("13800004004");
        AddShopInfActivity add = Robolectric.buildActivity(AddShopInfActivity.class).setup().get();
        add.findViewById(R.id.ll_choose_city).performClick();
        CityPickerActivity city = next(CityPickerActivity.class);
        ((ListView) ((ViewGroup) city.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 32, 32);
        await(() -> "上饶".equals(text(add, R.id.tv_city)));
        add.findViewById(R.id.ll_address).performClick();
        // The map screen is only checked to have been launched. The address comes back as a
        // `Choose_Address` event on EventBus carrying a `PoiItem`. The form joins the item's area
        // name and snippet, so 铅山县 plus 永平大道8号 gives 铅山县永平大道8号.
        nextIntent(MapsActivity.class.getName());
        PoiItem poi = new PoiItem("p1", new LatLonPoint(28.31, 117.71), "县政府", "永平大道8号");
        poi.setAdName("铅山县");
        EventBus.getDefault().post(new BaseEvent("Choose_Address", poi));
        assertEquals("铅山县永平大道8号", text(add, R.id.tv_address));
        type(add, R.id.et_name, "老街面馆");
        type(add, R.id.et_phone, "13800004004");
        // Picker index 1 on the merchant type gives 企业, which is saved as `store_type` "2".
        // `editShopData` checks the same mapping. The other two pickers take their first entries.
        pick(add.findViewById(R.id.ll_sjlx), 1);
        pick(add.findViewById(R.id.ll_jyfw), 0);
        pick(add.findViewById(R.id.ll_zlxx), 0);
        assertEquals("企业", text(add, R.id.tv_sjlx));
        // Tapping the shop image and then `pickGalleryPhoto` supplies the photo. The stored path
        // read back later starts with /Uploads/.
        add.findViewById(R.id.iv_shop).performClick();
        pickGalleryPhoto(add);
        add.findViewById(R.id.btn_sure).performClick();
        // A successful submit finishes the form. The backend record then shows `business_status`
        // "2" for the new, unapproved application, together with the chosen city and type.
        await(add::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        JsonObject shop = post("m=Business&a=index", "userid", uid).getAsJsonObject("data");
        assertEquals("老街面馆", str(shop.getAsJsonObject("info"), "store_name"));
        assertEquals("2", str(shop.getAsJsonObject("info"), "business_status"));
        assertEquals("上饶", str(shop.getAsJsonObject("info"), "city"));
        assertEquals("2", str(shop.getAsJsonObject("info"), "store_type"));
        assertTrue(str(shop.getAsJsonObject("photo"), "photo").startsWith("/Uploads/"));
    }

    @Test // qualification photo before its type, no map address
    public void applyChecks() {
        String uid = signIn("13800004009");
        AddShopInfActivity add = Robolectric.buildActivity(AddShopInfActivity.class).setup().get();
        // Tapping the qualification photo before a qualification type is picked only shows a
        // toast.
        add.findViewById(R.id.iv_zlxx).performClick();
        assertEquals("请先选择资质信息！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "无址小店");
        // Submitting with a name but no map address is refused with a toast. The backend still
        // reports that the user has no shop.
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择店铺地址！", ShadowToast.getTextOfLatestToast());
        assertEquals("您还没有开店！", post("m=Business&a=index", "userid", uid).get("msg").getAsString());
    }

    @Test // edit the shop's type, delivery fee, minimum order, discount and pay ways
    public void editShopData() {
        String uid = shop("13800004007", "店4007", "1");
        ShopDataActivity data = Robolectric.buildActivity(ShopDataActivity.class).setup().get();
        // The form is filled from the backend after it is created, so the test waits for the shop
        // name before it types.
        await(() -> "店4007".equals(text(data, R.id.et_name)));
        assertEquals("外卖", text(data, R.id.tv_jyfw));
        type(data, R.id.et_fee, "3");
        type(data, R.id.et_distribution, "20");
        type(data, R.id.et_pay_start, "30");
        type(data, R.id.et_pay_end, "5");
        ((CheckBox) data.findViewById(R.id.cb_yhq)).setChecked(true);
        pick(data.findViewById(R.id.ll_sjlx), 1);
        // Saving goes through the title bar's right button. The saved discount fields fee 3,
        // distribution 20 and pay_end 5 are then read back from the shop record.
        clickRightButton(data);
        await(data::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        JsonObject shop = post("m=Business&a=index", "userid", uid).getAsJsonObject("data");
        JsonObject discount = shop.getAsJsonObject("discount");
        assertEquals("3", str(discount, "fee"));
        assertEquals("20", str(discount, "distribution"));
        assertEquals("5", str(discount, "pay_end"));
        assertEquals("1,2", str(discount, "support_payway"));
        assertEquals("2", str(shop.getAsJsonObject("info"), "store_type"));
    }

    @Test // print an accepted order on the paired printer; the receipt reaches its socket
    public void printAcceptedOrder() throws Exception {
        String uid = shop("13800004008", "店4008", "1");
        // One item at 12.50 with a quantity of 2 gives the total 25.00元 that the receipt must
        // contain.
        String no = order(uid, goods(uid, "烤鱼类", "烤鱼", "12.50"), 2, "13800004108");
        Payments.markPaid(backend, no);
        ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        card(shopOrderList(orders, 0), 0).findViewById(R.id.btn_left).performClick();
        confirm();
        PrintActivity print = next(PrintActivity.class);
        // The screen opens with Bluetooth disabled, so it first asks for Bluetooth to be turned
        // on.
        assertEquals("请先打开蓝牙", text(print, R.id.tv_state));
        // The connect permission is granted, the adapter is enabled and exactly one bonded printer
        // is registered before the enable request is answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(bt).setEnabled(true);
        shadowOf(bt).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
        // `nextIntent` takes the `ACTION_REQUEST_ENABLE` intent that the screen started, and
        // `RESULT_OK` is fed back as its result. The screen then asks for a paired printer to be
        // chosen.
        shadowOf(print).receiveResult(nextIntent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Activity.RESULT_OK, null);
        assertEquals("请选择已配对的打印机", text(print, R.id.tv_state));
        ListView devices = print.findViewById(R.id.lv_device);
        // The list holds the one bonded device. Tapping it starts printing to that device.
        await(() -> devices.getChildCount() == 1);
        devices.getChildAt(0).performClick();
        // Reads everything written to the socket that was opened for this UUID. The bytes are
        // decoded as GBK before the order number, item name, total and address are checked.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        ByteArrayOutputStream receipt = new ByteArrayOutputStream();
        sink.transferTo(receipt);
        String printed = receipt.toString("GBK");
        assertTrue(printed.contains(no));
        assertTrue(printed.contains("烤鱼"));
        assertTrue(printed.contains("合计") && printed.contains("25.00元"));
        assertTrue(printed.contains("县城大道1号2栋"));
        await(() -> "打印完成".equals(text(print, R.id.tv_state)));
    }

    @Test // with no paired device nearby the print screen opens when the search ends; a paired printer
    // found twice prints one receipt; each search stops listening when it ends
    public void acceptancePrintsOnPrinterFoundNearby() throws Exception {
        String uid = shop("13800004019", "店4019", "1");
        String gid = goods(uid, "卤味类", "鸭脖", "12.50");
        Payments.markPaid(backend, order(uid, gid, 2, "13800004119"));
        Payments.markPaid(backend, order(uid, gid, 2, "13800004219"));
        // Both the scan and connect permissions are granted and the adapter is enabled before any
        // order is accepted. Each acceptance here then goes through a device search that the test
        // finishes by broadcasts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RecyclerView list = shopOrderList(Robolectric.buildActivity(ShopOrderActivity.class).setup().get(), 0);
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        // Two orders are shown and the first is accepted. The search finds only a phone that was
        // never set as bonded, and once the search ends the print screen opens.
        acceptFinding(list, 2, phone);
        nextIntent(PrintActivity.class.getName());
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        // For the second acceptance, a bonded printer is reported twice during one search.
        acceptFinding(list, 1, printer, printer);
        ByteArrayOutputStream receipt = new ByteArrayOutputStream();
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .getOutputStreamSink().transferTo(receipt);
        // Splitting on the order-number label gives 2 pieces when the label occurs exactly once in
        // the middle of the text, and 3 pieces if a second receipt had been printed. So this
        // asserts that only one receipt was printed.
        assertEquals(2, receipt.toString("GBK").split("订单编号").length);
        // After both searches end, no receiver registered with the application still listens for
        // `ACTION_FOUND`.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction(BluetoothDevice.ACTION_FOUND)));
    }

    @Test // checks: a failed page keeps the rows shown, and the next pull brings it: orders, goods, reviews, details
    public void failedPagesAreAskedForAgain() {
        String uid = shop("13800004020", "店4020", "1");
        // Holds 11 name and price pairs at 22 slots. For example, i = 3 fills slot 6 with 凉粉3 and
        // slot 7 with 12.50.
        String[] namePrice = new String[22];
        for (int i = 0; i < 11; i++) {
            namePrice[2 * i] = "凉粉" + i;
            namePrice[2 * i + 1] = "12.50";
        }
        String gid = goods(uid, "凉粉类", namePrice);
        // Each of the 11 delivered orders is reviewed by its buyer, whose id is `done[1]`. This
        // gives 11 delivered orders and 11 reviews.
        for (int i = 0; i < 11; i++) {
            String[] done = delivered(uid, gid, "13800004120", "13800004320");
            post("m=Order&a=evaluate", "userid", done[1], "orderno", done[0], "num", "5", "d_num", "5",
                    "deliverymethod", "4", "goodsinfo", "1", "is_zan", "1", "content", "好吃");
        }
        // Twenty withdrawals of 0.01 each are taken from the 11 × 25.00 = 275.00 income. Income
        // and withdrawals together give the 31 financial rows checked below.
        for (int i = 0; i < 20; i++) {
            post("m=Business&a=withdraw", "userid", uid, "bank", "农业银行", "cardname", "店主", "cardno", "6228",
                    "money", "0.01");
        }
        // Signs the shop owner in before the screens open, after the setup has posted as buyers
        // and couriers.
        signIn("13800004020");
        ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        // Each list is expected to show 10 rows, or 30 for financial details, before the failed
        // page. It should show 11, or 31, once the next pull succeeds.
        loadMoreFailsThenWorks(shopOrderList(orders, 1), 10, 11);
        loadMoreFailsThenWorks(Robolectric.buildActivity(ShopGoodsActivity.class).setup().get()
                .findViewById(R.id.recyclerview), 10, 11);
        loadMoreFailsThenWorks(Robolectric.buildActivity(EvaluateActivity.class).setup().get()
                .findViewById(R.id.recyclerview), 10, 11);
        ShopDetailsActivity page = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("business_id", uid)).setup().get();
        // The shop page adds its list only after loading, so the test waits for the view to exist
        // before checking it.
        await(() -> page.findViewById(R.id.recyclerview) != null);
        loadMoreFailsThenWorks(page.findViewById(R.id.recyclerview), 10, 11);
        loadMoreFailsThenWorks(Robolectric.buildActivity(FinancialDetailsActivity.class).setup().get()
                .findViewById(R.id.recyclerview), 30, 31);
    }

    @Test // approve a refund, refuse one with a reason, an empty reason sends nothing
    public void refundApproveAndRefuse() {
        String uid = shop("13800004010", "店4010", "1");
        String gid = goods(uid, "奶茶类", "奶茶", "12.50");
        // Each refunding order is paid and then has a refund of 2500 requested by its buyer.
        String approve = refunding(uid, gid, "13800004110");
        String refuse = refunding(uid, gid, "13800004210");
        ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        // Tab 3 lists the refunds. Card 1 is the earlier order `approve`, whose left button offers
        // 同意退款 (approve refund).
        RecyclerView list = shopOrderList(orders, 3);
        assertEquals("同意退款", text(card(list, 1), R.id.btn_left));
        card(list, 1).findViewById(R.id.btn_left).performClick();
        // After approval the backend state is "6" and the list shrinks to the one remaining card.
        confirm();
        await(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", state(uid, approve));
        await(() -> list.getAdapter().getItemCount() == 1);
        card(list, 0).findViewById(R.id.btn_right).performClick();
        // The refuse button is tapped twice: first the dialog is answered with an empty reason,
        // then with a real one. Only the second reaches the backend, setting state "9". The last
        // assertion checks that the empty-reason toast never appeared.
        input("");
        card(list, 0).findViewById(R.id.btn_right).performClick();
        input("商品已出餐");
        await(() -> "9".equals(state(uid, refuse)));
        assertTrue(!ShadowToast.showedToast("请输入拒绝退款原因！"));
    }

    @Test // goods on sale, taken off the shelf and deleted in goods management
    public void goodsOnSaleOffShelfAndDelete() {
        String uid = shop("13800004011", "店4011", "1");
        goods(uid, "鸡腿类", "鸡腿", "12.50");
        ShopGoodsActivity goods = Robolectric.buildActivity(ShopGoodsActivity.class).setup().get();
        View card = card(goods.findViewById(R.id.recyclerview), 0);
        assertEquals("鸡腿", text(card, R.id.tv_name));
        assertEquals("¥12.50", text(card, R.id.tv_price));
        // The plain goods list hides the per-card buttons. Changes are made on the management
        // screen opened from the title bar's right button.
        assertEquals(View.GONE, card.findViewById(R.id.ll_button).getVisibility());
        bar(goods, R.id.btn_right).performClick();
        ShopGoodsMgtActivity onSale = next(ShopGoodsMgtActivity.class);
        RecyclerView mgt = onSale.findViewById(R.id.recyclerview);
        // The on-sale management list offers 下架 (take off the shelf). Using it removes the card,
        // and the backend's status "2" list then holds that one item.
        assertEquals("下架", text(card(mgt, 0), R.id.btn_left));
        card(mgt, 0).findViewById(R.id.btn_left).performClick();
        await(() -> mgt.getAdapter().getItemCount() == 0);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, myGoods(uid, "2").size());

        ((TabLayout) goods.findViewById(R.id.tl_tab)).getTabAt(1).select();
        bar(goods, R.id.btn_right).performClick();
        ShopGoodsMgtActivity offShelf = next(ShopGoodsMgtActivity.class);
        View off = card(offShelf.findViewById(R.id.recyclerview), 0);
        assertEquals("上架", text(off, R.id.btn_left));
        off.findViewById(R.id.btn_right).performClick();
        confirm();
        await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, myGoods(uid, "2").size());
    }

    @Test // add a good with category and photo, then edit its price
    public void addAndEditGood() throws Exception {
        String uid = shop("13800004012", "店4012", "1");
        // The category is created through the backend before the screen opens, so picker index 0
        // on the add form is 主食.
        post("m=Product&a=add_category", "userid", uid, "classname", "主食");
        ShopGoodsActivity goods = Robolectric.buildActivity(ShopGoodsActivity.class).setup().get();
        bar(goods, R.id.btn_left).performClick();
        AddGoodsActivity add = next(AddGoodsActivity.class);
        type(add, R.id.et_account, "牛肉面");
        type(add, R.id.et_price, "18");
        type(add, R.id.et_num, "50");
        type(add, R.id.et_unit, "碗");
        // Waits until the class row has a click listener, the form is still open and `pickerReady`
        // reports true, so that `pick` does not run on a row that is not yet set up.
        await(() -> add.findViewById(R.id.ll_class).hasOnClickListeners() && !add.isFinishing()
                && pickerReady(add));
        pick(add.findViewById(R.id.ll_class), 0);
        assertEquals("主食", text(add, R.id.tv_class));
        add.findViewById(R.id.iv_add).performClick();
        pickGalleryPhoto(add);
        clickRightButton(add);
        await(add::isFinishing);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // The new good is read back from the status "1" list with its category and an uploaded
        // picture path.
        JsonObject good = myGoods(uid, "1").get(0).getAsJsonObject();
        assertEquals("主食", str(good, "term"));
        assertTrue(str(good, "pic").startsWith("/Uploads/"));

        View card = card(goods.findViewById(R.id.recyclerview), 0);
        assertEquals("牛肉面", text(card, R.id.tv_name));
        card.performClick();
        AddGoodsActivity edit = next(AddGoodsActivity.class);
        // The edit form shows the stored price 18 as "18.00". The changed price 16 is stored as
        // "16.00".
        assertEquals("18.00", text(edit, R.id.et_price));
        type(edit, R.id.et_price, "16");
        await(() -> pickerReady(edit));
        clickRightButton(edit);
        await(edit::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("16.00", str(myGoods(uid, "1").get(0).getAsJsonObject(), "price"));
    }

    @Test // add, rename and delete a goods category; an empty name sends nothing
    public void manageCategories() {
        shop("13800004013", "店4013", "1");
        ShopGoodsActivity goods = Robolectric.buildActivity(ShopGoodsActivity.class).setup().get();
        ((TabLayout) goods.findViewById(R.id.tl_tab)).getTabAt(2).select();
        Button add = bar(goods, R.id.btn_left);
        assertEquals("添加分类", add.getText().toString());
        ListView list = goods.findViewById(R.id.lv_category);
        add.performClick();
        // The first add is answered with an empty name. Only 饮料 is added, as the single row
        // awaited below shows.
        input("");
        add.performClick();
        input("饮料");
        await(() -> list.getChildCount() == 1);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("饮料", text(list.getChildAt(0), R.id.tv_name));
        // A new category shows a goods count of zero.
        assertEquals("(共0件商品)", text(list.getChildAt(0), R.id.tv_num));
        // The pencil icon renames the row in place. The bin icon deletes it after confirmation.
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        input("冷饮");
        await(() -> "冷饮".equals(text(list.getChildAt(0), R.id.tv_name)));
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        confirm();
        await(() -> list.getChildCount() == 0);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowToast.showedToast("请输入分类名称！"));
        add.performClick();
        input("凉菜");
        add.performClick();
        input("热菜");
        // Lets pending work finish, then counts adapter items rather than child views to confirm
        // that both new categories were added.
        settle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test // income from a delivered order, withdraw all of it, financial details
    public void incomeWithdrawAndDetails() {
        String uid = shop("13800004014", "店4014", "1");
        // One delivered order of 2 × 12.50 gives the ¥25.00 income shown.
        delivered(uid, goods(uid, "烧饼类", "烧饼", "12.50"), "13800004114", "13800004314");
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        await(() -> "¥25.00".equals(text(income, R.id.tv_price)));
        income.findViewById(R.id.rl_tx).performClick();
        WithdrawalsActivity withdraw = next(WithdrawalsActivity.class);
        assertEquals("可提现金额¥25.00", text(withdraw, R.id.tv_price));
        type(withdraw, R.id.et_bank, "农业银行");
        type(withdraw, R.id.et_name, "店主");
        type(withdraw, R.id.et_card, "6228480000001234");
        // `btn_all` fills in the whole ¥25.00. After submitting, the income screen underneath
        // drops to ¥0.00.
        withdraw.findViewById(R.id.btn_all).performClick();
        withdraw.findViewById(R.id.btn_tx).performClick();
        await(() -> "¥0.00".equals(text(income, R.id.tv_price)));
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        income.findViewById(R.id.ll_fd).performClick();
        FinancialDetailsActivity details = next(FinancialDetailsActivity.class);
        RecyclerView rows = details.findViewById(R.id.recyclerview);
        // The newest row comes first: the withdrawal, titled with the bank and the last four
        // digits 1234 of card 6228480000001234. The income row follows.
        assertEquals("提现至农业银行(1234)", text(card(rows, 0), R.id.tv_title));
        assertEquals("-25.00", text(card(rows, 0), R.id.tv_price));
        assertEquals("+25.00", text(card(rows, 1), R.id.tv_price));
    }

    @Test // bind a bank card with the code sent to the bound mobile
    public void bindBankCard() {
        String uid = shop("13800004015", "店4015", "1");
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        income.findViewById(R.id.ll_band_card).performClick();
        BandCardActivity card = next(BandCardActivity.class);
        // The phone field shows the mobile the shop signed up with.
        assertEquals("绑定的手机号：13800004015", text(card, R.id.et_phone));
        card.findViewById(R.id.btn_add_code).performClick();
        await(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(card, R.id.et_name, "张三");
        type(card, R.id.et_idcard, "362323199001011234");
        type(card, R.id.et_card, "6228480000005678");
        // The code is read from `backend.smsCode` only after the send request has reported
        // success.
        type(card, R.id.et_code, backend.smsCode("13800004015"));
        clickRightButton(card);
        await(card::isFinishing);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        JsonObject info = post("m=Login&a=getinfobyphone", "mobile", "13800004015").getAsJsonObject("data");
        // The bound card number is stored as `bankid` on the user found by mobile.
        assertEquals("6228480000005678", str(info, "bankid"));
    }

    @Test // nothing to withdraw
    public void nothingToWithdraw() {
        shop("13800004016", "店4016", "1");
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        await(() -> "¥0.00".equals(text(income, R.id.tv_price)));
        income.findViewById(R.id.rl_tx).performClick();
        assertEquals("暂无可提现金额！", ShadowToast.getTextOfLatestToast());
        // With a zero balance, tapping withdraw only shows a toast and starts no screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test // statistics of a shop with a delivered, reviewed order, and its reviews by tag
    public void statisticsAndReviews() {
        String uid = shop("13800004017", "店4017", "1");
        String[] done = delivered(uid, goods(uid, "汤粉类", "汤粉", "12.50"), "13800004117", "13800004317");
        // The buyer, `done[1]`, reviews the order with `is_zan` 1. The statistics then show one
        // order, 25.00 and one like.
        post("m=Order&a=evaluate", "userid", done[1], "orderno", done[0], "num", "5", "d_num", "5",
                "deliverymethod", "4", "goodsinfo", "1", "is_zan", "1", "content", "汤很鲜");
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        await(() -> "店4017".equals(text(stats, R.id.tv_name)));
        assertEquals("1", text(stats, R.id.tv_order_num));
        assertEquals("25.00", text(stats, R.id.tv_price));
        assertEquals("1", text(stats, R.id.tv_zan));
        stats.findViewById(R.id.ll_pj).performClick();
        EvaluateActivity reviews = next(EvaluateActivity.class);
        RecyclerView list = reviews.findViewById(R.id.recyclerview);
        assertEquals("汤很鲜", text(card(list, 0), R.id.tv_content));
        ViewGroup tags = reviews.findViewById(R.id.id_flowlayout);
        // The tag row holds seven tags. Tag 4 counts the one review as 味道赞(1). Tag 6 filters the
        // list down to no reviews, and tag 4 brings the review back.
        await(() -> tags.getChildCount() == 7);
        assertEquals("味道赞(1)", ((TextView) tags.getChildAt(4)).getText().toString());
        tags.getChildAt(6).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        tags.getChildAt(4).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test // a new-order alert sounds and refreshes the orders; tapping a refund alert opens them
    public void newOrderAndRefundAlerts() {
        String uid = shop("13800004018", "店4018", "1");
        String no = order(uid, goods(uid, "凉面类", "凉面", "12.50"), 2, "13800004118");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        RecyclerView list = shopOrderList(orders, 0);
        // The order is marked paid only after the orders list is open. The card then arrives
        // through the refresh that the pushed new-order alert triggers, which also starts
        // `VideoService`.
        Payments.markPaid(backend, no);
        push("NOTIFICATION_RECEIVED", "您有新的订单,赶紧去接单吧!");
        await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(startedService(VideoService.class));
        // Opening a refund alert starts the orders screen.
        push("NOTIFICATION_OPENED", "您有退款订单,请及时处理!");
        nextIntent(ShopOrderActivity.class.getName());
        // A `com.restart.service` broadcast aimed at the app's own package leads to
        // `RegisterService` being started.
        main.sendBroadcast(new Intent("com.restart.service").setPackage(main.getPackageName()));
        await(() -> startedService(RegisterService.class));
    }

    /**
     * Creates a paid order for two items and has its buyer request a refund of 2500, which matches
     * the 25.00 total written without the decimal point. Returns the order number.
     */
    private static String refunding(String shopId, String goodsId, String mobile) {
        String no = order(shopId, goodsId, 2, mobile);
        Payments.markPaid(backend, no);
        // `register(mobile)` supplies the buyer's user id for the refund request.
        post("m=Wepay&a=refundmoney", "userid", register(mobile), "orderno", no, "money", "2500");
        return no;
    }

    /**
     * Takes an order through payment, acceptance by the shop, pickup by a courier and dispatch.
     * Returns the order number and the buyer's user id, in that order, for posting a review.
     */
    private static String[] delivered(String shopId, String goodsId, String mobile, String courierMobile) {
        String no = order(shopId, goodsId, 2, mobile), courier = courier(courierMobile);
        Payments.markPaid(backend, no);
        post("m=Order&a=receiving", "userid", shopId, "orderno", no);
        post("m=Courier&a=receiving", "userid", courier, "orderno", no);
        post("m=Order&a=dispatching", "userid", courier, "orderno", no);
        return new String[]{no, register(mobile)};
    }

    /** Accepts the first of the shown orders; the Bluetooth search then finds the devices and ends. */
    private static void acceptFinding(RecyclerView list, int shown, BluetoothDevice... found) {
        await(() -> list.getAdapter().getItemCount() == shown);
        card(list, 0).findViewById(R.id.btn_left).performClick();
        confirm();
        // The accepted card must leave the list before the search is simulated. Each found device
        // is broadcast in the given order, so passing the same device twice reports it twice
        // within one search.
        await(() -> list.getAdapter().getItemCount() == shown - 1);
        Context app = RuntimeEnvironment.getApplication();
        for (BluetoothDevice device : found) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // Ending discovery is broadcast last. `settle` then lets the screen react before the
        // caller checks for started activities or receipts.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        settle();
    }

    /**
     * Reads the `info` block of the shop record, for example `business_status`.
     */
    private static JsonObject shopInfo(String uid) {
        return post("m=Business&a=index", "userid", uid).getAsJsonObject("data").getAsJsonObject("info");
    }

    /**
     * Lists the shop's goods with the given status. Status "1" holds goods on sale and status "2"
     * holds goods taken off the shelf, as the tests use them.
     */
    private static JsonArray myGoods(String shopId, String status) {
        return post("m=Product&a=index", "userid", shopId, "status", status).getAsJsonArray("data");
    }

    /**
     * Drains the queue of started services until one of the given class appears. Services taken
     * off the queue before a match, or all of them when there is none, are not seen by a later
     * call.
     */
    private static boolean startedService(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the button inside the parent of the `vw_line` view. This picks the title bar's button
     * rather than another view with the same id elsewhere in the screen.
     */
    private static Button bar(Activity goods, int id) {
        return ((View) goods.findViewById(R.id.vw_line).getParent()).findViewById(id);
    }
}
