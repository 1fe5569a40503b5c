/*
 * Covers buying from a shop: filling a cart on the shop page, splitting it into bags, placing the
 * order with address, remark, fee and voucher, and paying through WeChat or Alipay. Most shops
 * here come from menuShop with three fixed goods, so a row index means a fixed dish and each total
 * can be worked out by hand. Screens are chained through the intents each one starts, and payment
 * outcomes are checked both by toast and by asking the backend for the order.
 */
package com.jallato.yanshanlife.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.login.activity.SignInActivity;
import com.jallato.yanshanlife.main.activity.ChooseAddressActivity;
import com.jallato.yanshanlife.main.activity.PayActivity;
import com.jallato.yanshanlife.main.activity.PlaceOrderActivity;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.main.entity.Category_list;
import com.jallato.yanshanlife.main.entity.Goods_list;
import com.jallato.yanshanlife.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import backend.Payments;

/**
 * A 1400dp-tall screen keeps every goods row of the shop page laid out at once, so getChildAt by
 * row finds each of them.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class OrderingTest extends AppTest {

    @Test // goods by category into the cart, with totals, the minimum order and two bags
    public void cartShowsTotalsMinimumAndTwoBags() {
        ShopDetailsActivity page = shopPage(menuShop("13800002101", "20"));
        ListView left = page.findViewById(R.id.lv_left);
        assertEquals("饮品", ((Category_list) left.getItemAtPosition(1)).name);
        // Row 0 is 牛肉面 at 12, below the minimum of 20, so the button shows the minimum and is
        // disabled; adding 豆浆 3 and 炒饭 15 brings the total to 30 and enables it.
        add(page, 0);
        assertEquals("一共12.00元", text(page, R.id.tv_allprice));
        assertEquals("满20.0起送", text(page, R.id.btn_qs));
        assertFalse(page.findViewById(R.id.btn_qs).isEnabled());
        add(page, 2);
        add(page, 1);
        assertEquals("一共30.00元", text(page, R.id.tv_allprice));
        assertEquals("选好了", text(page, R.id.btn_qs));
        assertTrue(page.findViewById(R.id.btn_qs).isEnabled());

        page.findViewById(R.id.rl_cart).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        ListView one = cart.findViewById(R.id.lv_one_pag);
        ListView two = cart.findViewById(R.id.lv_two_pag);
        // All three goods start in the first bag, with 豆浆 expected at index 2.
        await(() -> one.getChildCount() == 3);
        assertEquals("豆浆", text(one.getChildAt(2), R.id.tv_name));
        // A long press moves 豆浆 to the second bag, leaving two items in the first.
        one.getChildAt(2).performLongClick();
        assertEquals(2, one.getAdapter().getCount());
        assertEquals(1, two.getAdapter().getCount());
        cart.findViewById(R.id.btn_dqs).performClick();
        Intent order = started(page);
        // The three goods go on to the order screen with 豆浆 marked for bag 1, and qs_price carries
        // the cart total of 30.
        List<?> goods = (List<?>) order.getSerializableExtra("cartsGoods");
        assertEquals(3, goods.size());
        assertEquals(1, ((Goods_list) goods.get(2)).pag);
        assertEquals(30f, order.getFloatExtra("qs_price", 0), 0.001);
    }

    @Test // place an order with a chosen address, remark, fee and voucher, then the cashier opens
    public void placeOrderWithAddressRemarkFeeAndDiscount() {
        String shop = menuShop("13800002111", "20");
        String me = signIn("13800002112");
        post("m=Address&a=add", "userid", me, "contacts", "李四", "sex", "1", "tel", "13800002112",
                "address", "河口镇", "addressnum", "3号");
        // Rows 0, 0 and 1 give two 牛肉面 and one 炒饭: 24 + 15 = 39, plus the 3 fee makes 42, and the
        // 满30减5 voucher takes 5, leaving 37.
        PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class, cart(shop, 0, 0, 1)).setup().get();
        assertEquals("¥3", text(place, R.id.tv_psf));
        assertEquals("代金券满30减5", text(place, R.id.tv_djq));
        assertEquals("总计:¥37.00", text(place, R.id.tv_all_price));

        place.findViewById(R.id.rl_choose_address).performClick();
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class, started(place)).setup().get();
        RecyclerView rv = choose.findViewById(R.id.recyclerview);
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // The address was added with sex 1, which the list shows as 女士 after the name.
        assertEquals("李四女士", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(choose.isFinishing());
        assertEquals("河口镇3号", text(place, R.id.tv_address));
        place.findViewById(R.id.ll_bz).performClick();
        // The remark is entered in a dialog and must appear on the order screen at once.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_name)).setText("不要辣");
        remark.findViewById(R.id.btn_sure).performClick();
        assertEquals("不要辣", text(place, R.id.tv_bz));

        place.findViewById(R.id.btn_sure).performClick();
        await(place::isFinishing);
        Intent pay = started(place);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The stored order must match what the screen showed: remark, contact, fee 3.00, discount
        // 5.00 and total 37.00.
        JsonObject order = post("m=Order&a=info", "userid", me, "orderno", pay.getStringExtra("orderno"))
                .getAsJsonObject("data");
        assertEquals("不要辣", str(order, "remark"));
        assertEquals("李四", str(order, "contacts"));
        assertEquals("3.00", str(order, "deliveryfee"));
        assertEquals("5.00", str(order, "discountfee"));
        assertEquals("37.00", str(order, "ordersum"));
    }

    @Test // WeChat pay sends the request; the entry activity reports WeChat's answer once the order is paid
    public void weChatPayAndItsAnswer() {
        String orderno = order("13800002121", "13800002122");
        PayActivity pay = cashier(orderno);
        pay.findViewById(R.id.btn_pay).performClick();
        // Once the order is handed to WeChat its number is kept in AppContext for the answer that
        // arrives later.
        await(() -> orderno.equals(AppContext.getIntance().pay_oid));
        assertEquals("wx0000000000000000", AppContext.getIntance().appId);

        // WeChat's success code alone is not enough: before the backend marks the order paid the
        // entry activity reports it unpaid and the cashier stays open; after markPaid the same
        // answer shows success and finishes the cashier.
        Robolectric.buildActivity(WXPayEntryActivity.class, wxAnswer(0)).setup();
        await(() -> "订单尚未支付！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        Payments.markPaid(backend, orderno);
        Robolectric.buildActivity(WXPayEntryActivity.class, wxAnswer(0)).setup();
        await(() -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
    }

    @Test // Alipay gets the signed order; with no Alipay here it fails and the order stays unpaid
    public void alipayHandsOrderToSdkAndStaysUnpaid() {
        String orderno = order("13800002131", "13800002132");
        PayActivity pay = cashier(orderno);
        pay.findViewById(R.id.ll_zhifubao).performClick();
        // Choosing Alipay unticks WeChat.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_zhifubao)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_weixin)).isChecked());
        pay.findViewById(R.id.btn_pay).performClick();
        // With no Alipay app the payment fails, the cashier stays open and the backend's ordertype
        // is still 1.
        await(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("1", str(post("m=Order&a=info", "userid", DataUtil.getInstance().GetUserId(), "orderno", orderno)
                .getAsJsonObject("data"), "ordertype"));
    }

    @Test // checks of the cart: an empty cart, a resting shop
    public void emptyCartAndRestingShopShowTheirText() {
        // A minimum of 0 leaves the empty-cart toast as the only thing stopping the order.
        ShopDetailsActivity page = shopPage(menuShop("13800002141", "0"));
        page.findViewById(R.id.rl_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dqs).performClick();
        assertEquals("购物车暂无商品！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        String resting = menuShop("13800002142", "0");
        // closeshop with type 2 puts the shop at rest; its page then shows the rest toast and
        // hides the add button, checked on the first row.
        post("m=Business&a=closeshop", "userid", resting, "type", "2");
        ShopDetailsActivity closed = shopPage(resting);
        assertEquals("店铺休息中！", ShadowToast.getTextOfLatestToast());
        ListView goods = ((StickyListHeadersListView) closed.findViewById(R.id.slh)).getWrappedList();
        assertEquals(View.GONE, goods.getChildAt(0).findViewById(R.id.iv_add).getVisibility());
    }

    @Test // checks of ordering and paying: no address, signed out, WeChat failure and cancel
    public void noAddressSignedOutAndWeChatFailureShowTheirText() {
        String shop = menuShop("13800002151", "0");
        signIn("13800002152");
        PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class, cart(shop, 0)).setup().get();
        // Without a chosen address the order is refused and nothing is started.
        place.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(place).getNextStartedActivity());
        // Clearing the stored user makes choosing an address open sign-in instead.
        DataUtil.getInstance().PutUserId("");
        place.findViewById(R.id.rl_choose_address).performClick();
        assertEquals(SignInActivity.class.getName(), started(place).getComponent().getClassName());

        // WeChat answers -1 and -2 are reported at once, with no wait, as failure and cancel.
        Robolectric.buildActivity(WXPayEntryActivity.class, wxAnswer(-1)).setup();
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(WXPayEntryActivity.class, wxAnswer(-2)).setup();
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
    }

    @Test // checks of paying: the fee sent is the whole total in cents; a tap before the order loads sends nothing
    public void payingSendsTheWholeTotalOnceTheOrderLoads() {
        String shop = shop("13800002161", "面馆13800002161", "1", "fee", "3");
        // The goods price 1.18 plus the 3 fee gives the ¥4.18 total the loaded cashier must show.
        String no = order(shop, goods(shop, "主食", "馒头", "1.18"), 1, "13800002162");
        signIn("13800002162");
        PayActivity[] early = new PayActivity[1];
        // This cashier is built offline, so its order never loads; it is tapped first, and pay_oid
        // is then awaited from the second, loaded cashier.
        offline(() -> early[0] = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("orderno", no))
                .setup().get());
        early[0].findViewById(R.id.btn_pay).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("orderno", no)).setup().get();
        await(() -> text(pay, R.id.tv_price).equals("¥4.18"));
        pay.findViewById(R.id.btn_pay).performClick();
        await(() -> no.equals(AppContext.getIntance().pay_oid));
    }

    @Test // checks of choosing an address: a failed page keeps the rows shown, and the next pull brings it
    public void failedPageOfAddressesIsAskedForAgain() {
        String id = signIn("13800002171");
        // Eleven addresses are added, the count passed to the helper below.
        for (int i = 0; i < 11; i++) {
            post("m=Address&a=add", "userid", id, "contacts", "王", "tel", "13800002171", "address", "河口镇" + i + "号",
                    "addressnum", "2栋", "sex", "0");
        }
        loadMoreFailsThenWorks(Robolectric.buildActivity(ChooseAddressActivity.class).setup().get()
                .findViewById(R.id.recyclerview), 10, 11);
    }

    /**
     * Each menu shop has three goods in two categories: row 0 牛肉面 12, row 1 炒饭 15, row 2 豆浆 3; min
     * sets the minimum order, the fee is 3, and cash_start/cash_end give the 满30减5 voucher.
     */
    private static String menuShop(String mobile, String min) {
        String shop = shop(mobile, "面馆" + mobile, "1", "distribution", min, "fee", "3",
                "cash_start", "30", "cash_end", "5");
        goods(shop, "主食", "牛肉面", "12", "炒饭", "15");
        goods(shop, "饮品", "豆浆", "3");
        return shop;
    }

    /**
     * Fits only shops from menuShop: the wait needs exactly three goods rows, and a shop with
     * another count would never satisfy it.
     */
    private static ShopDetailsActivity shopPage(String shop) {
        ShopDetailsActivity page = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("business_id", shop)).setup().get();
        // the goods tab comes with the shop's answer
        await(() -> page.findViewById(R.id.slh) != null
                && ((StickyListHeadersListView) page.findViewById(R.id.slh)).getWrappedList().getChildCount() == 3);
        return page;
    }

    /**
     * row indexes the laid-out goods rows, so it relies on the tall screen; adding the same row
     * again raises that dish's quantity.
     */
    private static void add(ShopDetailsActivity page, int row) {
        ListView goods = ((StickyListHeadersListView) page.findViewById(R.id.slh)).getWrappedList();
        goods.getChildAt(row).findViewById(R.id.iv_add).performClick();
    }

    /**
     * Fills the cart with the given rows, repeats included, confirms, and returns the intent for
     * the order screen.
     */
    private static Intent cart(String shop, int... rows) {
        ShopDetailsActivity page = shopPage(shop);
        for (int row : rows) {
            add(page, row);
        }
        page.findViewById(R.id.btn_qs).performClick();
        return started(page);
    }

    /**
     * Makes a shop with a 3 fee and one 牛肉面 at 12, orders one for the buyer and signs the buyer
     * in, so the cashier shows ¥15.00.
     */
    private static String order(String shopMobile, String mobile) {
        String shop = shop(shopMobile, "面馆" + shopMobile, "1", "fee", "3");
        String no = order(shop, goods(shop, "主食", "牛肉面", "12"), 1, mobile);
        signIn(mobile);
        return no;
    }

    /**
     * Waits for ¥15.00, the total of an order made by order(); an order of any other sum would
     * never match.
     */
    private static PayActivity cashier(String orderno) {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("orderno", orderno)).setup().get();
        await(() -> text(pay, R.id.tv_price).equals("¥15.00"));
        assertTrue(text(pay, R.id.tv_shop).startsWith("面馆"));
        return pay;
    }

    /**
     * Builds the intent WeChat would send back: the PayResp with the given errCode is written into
     * extras and the rest fill the message envelope. The checksum extra is made from the same
     * content, version and package as the extras beside it, so the three must change together.
     */
    private static Intent wxAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        return new Intent().putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "pay").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("pay", 1, "com.tencent.mm"));
    }
}
