/*
 * Drives the order screens under Robolectric against the backend. Each test places real orders
 * through the private order helper. On first use it creates one shop with one dish and a courier.
 * It then buys two of that dish for the given customer, signs that customer in, and moves the
 * order through payment, shop acceptance, courier pickup and dispatch as far as the wanted status
 * needs. The tests open MainActivity, OrderActivity or OrderDetailActivity, wait for lists or
 * buttons to fill, click through the UI, and check both the screens and the order's ordertype or
 * review as the backend reports them. State shared between tests is the static shop and goods
 * fields and the user that DataUtil holds as signed in.
 */
package com.jallato.yanshanlife.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.main.activity.MainActivity;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.my.activity.OrderActivity;
import com.jallato.yanshanlife.order.activity.EvaluateOrderActivity;
import com.jallato.yanshanlife.order.activity.OrderDetailActivity;
import com.jallato.yanshanlife.order.fragment.OrderDetailFrg;
import com.jallato.yanshanlife.order.fragment.OrderFrg;
import com.jallato.yanshanlife.order.fragment.OrderStateFrg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Payments;

public class OrdersTest extends AppTest {

    /**
     * The one shop and its dish that every order in this class is placed with; the first order
     * call fills them and later calls reuse them.
     */
    private static String shop, goods;

    @Test // list my orders by status, in the orders tab and in OrderActivity from the me tab
    public void listsOrdersByStatus() {
        // The same customer places two orders, one unpaid and one completed, so the all page
        // should list 2 and the page at position 1 only the completed one.
        order("13800003001", 1);
        order("13800003001", 7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_order).performClick();
        View tab = fragmentView(main, OrderFrg.class);
        ViewPager pager = tab.findViewById(R.id.pg_order);
        RecyclerView all = page(pager, 0), done = page(pager, 1);
        // Both pages load on their own, so the test waits for both counts before it switches tabs.
        await(() -> all.getAdapter().getItemCount() == 2 && done.getAdapter().getItemCount() == 1);
        ((TabLayout) tab.findViewById(R.id.tl_tab)).getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("订单已完成", text(card(done, 0), R.id.tv_state));

        main.findViewById(R.id.rb_my).performClick();
        // ll_dfk only fires an Intent; Robolectric does not launch it, so the Intent is replayed
        // into a fresh OrderActivity.
        main.findViewById(R.id.ll_dfk).performClick();
        OrderActivity unpaid = Robolectric.buildActivity(OrderActivity.class, started(main)).setup().get();
        RecyclerView list = unpaid.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("待付款", text(card(list, 0), R.id.tv_state));
        assertEquals("面馆", text(card(list, 0), R.id.tv_shop_name));
        // Two of the dish at 12 give 2 × 12 = 24, shown with two decimals.
        assertEquals("总计：¥24.00", text(card(list, 0), R.id.tv_price));
    }

    @Test // order detail and progress, opened from the order card
    public void detailShowsProgressAndOrder() {
        // Status 8 is paid, accepted by the shop and taken by the courier but without the
        // dispatching call; OrderActivity type 2 lists it.
        String no = order("13800003002", 8);
        OrderActivity list = orders(2);
        card(list.findViewById(R.id.recyclerview), 0).performClick();
        Intent intent = started(list);
        assertEquals(no, intent.getStringExtra("orderno"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The state fragment is added only after the order has loaded, so the test waits for it
        // before reading it.
        await(() -> fragmentView(detail, OrderStateFrg.class) != null);
        View state = fragmentView(detail, OrderStateFrg.class);
        assertEquals("订单号：" + no, text(state, R.id.tv_orderno));
        // For status 8, fl_ps shows and fl_wc stays hidden.
        assertEquals(View.VISIBLE, state.findViewById(R.id.fl_ps).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.fl_wc).getVisibility());
        ((TabLayout) detail.findViewById(R.id.tl_tab)).getTabAt(1).select();
        View info = fragmentView(detail, OrderDetailFrg.class);
        assertEquals("李四", text(info, R.id.tv_psy));
        assertEquals("¥24.00", text(info, R.id.tv_all_price));
        info.findViewById(R.id.ll_to_shop).performClick();
        // The shop link passes the shop's id on as business_id.
        assertEquals(shop, started(detail).getStringExtra("business_id"));
    }

    @Test // cancel an unpaid order
    public void cancelsUnpaidOrder() {
        String no = order("13800003003", 1);
        OrderDetailActivity detail = detail(no);
        detail.findViewById(R.id.btn_left).performClick();
        // The delete goes through a confirm dialog, and the activity finishes only after the
        // backend answers.
        confirm("是否确定删除该订单?");
        await(detail::isFinishing);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // type() reads the order as the customer that order() left signed in; the cancelled order
        // reports ordertype 6.
        assertEquals("6", type(no));
    }

    @Test // pay a pending order from its detail (WeChat; the payment stays unpaid)
    public void paysPendingOrderFromDetail() {
        String no = order("13800003004", 1);
        OrderDetailActivity detail = detail(no);
        detail.findViewById(R.id.btn_right).performClick();
        // Paying stores the order number and shop in AppContext; nothing completes the payment
        // here, so the backend still reports ordertype 1.
        await(() -> no.equals(AppContext.getIntance().pay_oid));
        assertEquals(shop, AppContext.getIntance().business_id);
        assertEquals("1", type(no));
    }

    @Test // ask for a refund; the merchant's alert of it sounds
    public void asksForRefund() {
        String no = order("13800003005", 2);
        OrderDetailActivity detail = detail(no);
        detail.findViewById(R.id.btn_right).performClick();
        confirm("是否确定申请退款?");
        await(detail::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        // The refund request leaves the status 2 order at ordertype 5.
        assertEquals("5", type(no));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Both hooks must be set before the push: the media info gives any source a 60000 ms
        // duration so players made for the alert can be prepared and started, and the listener
        // captures each player created while the notification is handled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        push("NOTIFICATION_RECEIVED", "您有退款订单,请及时处理!");
        settle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test // confirm that the order arrived
    public void confirmsArrival() {
        String no = order("13800003006", 8);
        OrderDetailActivity detail = detail(no);
        detail.findViewById(R.id.btn_right).performClick();
        confirm("是否确定订单已送达?");
        await(detail::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        // Confirming arrival moves a status 8 order to ordertype 7.
        assertEquals("7", type(no));
    }

    @Test // rate a completed order from its card
    public void ratesCompletedOrder() {
        String no = order("13800003007", 7);
        // OrderActivity type 3 lists the completed order, the only order this customer has.
        OrderActivity list = orders(3);
        card(list.findViewById(R.id.recyclerview), 0).findViewById(R.id.btn_eva).performClick();
        EvaluateOrderActivity rate = Robolectric.buildActivity(EvaluateOrderActivity.class, started(list)).setup().get();
        ((ViewGroup) rate.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        ((ViewGroup) rate.findViewById(R.id.id_flowlayout1)).getChildAt(1).performClick();
        ((ViewGroup) rate.findViewById(R.id.rb_sp)).getChildAt(3).performClick();
        type(rate, R.id.et_content, "好吃");
        find(rate.findViewById(R.id.tc_title), "提交评价").performClick();
        await(rate::isFinishing);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        // Each pick is sent as its child index plus one: child 0 of id_flowlayout gives
        // deliverymethod 1, child 1 of id_flowlayout1 gives goodsinfo 2, and child 3 of rb_sp
        // gives start 4.
        JsonObject review = review(no);
        assertEquals("4", str(review, "start"));
        assertEquals("1", str(review, "deliverymethod"));
        assertEquals("2", str(review, "goodsinfo"));
        assertEquals("好吃", str(review, "content"));
    }

    @Test // order again from the same shop, from the card and from the detail
    public void ordersAgainFromSameShop() {
        String no = order("13800003008", 7);
        OrderActivity list = orders(3);
        card(list.findViewById(R.id.recyclerview), 0).findViewById(R.id.btn_agin).performClick();
        assertEquals(shop, started(list).getStringExtra("business_id"));
        OrderDetailActivity detail = detail(no);
        // On a status 7 detail the left button reads 再来一单 and opens ShopDetailsActivity for the
        // same shop.
        detail.findViewById(R.id.btn_left).performClick();
        Intent again = started(detail);
        assertEquals(ShopDetailsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(shop, again.getStringExtra("business_id"));
    }

    @Test // status buttons on the detail and the card show only for the statuses the code names
    public void statusButtonsFollowOrderType() {
        // Each row holds the status, the left button text (or null when hidden) and the right
        // button text; every row places a new order for the same customer, and detail() waits
        // until the buttons show.
        String[][] cases = {{"1", "取消订单", "去支付"}, {"2", null, "申请退款"}, {"4", null, "申请退款"},
                {"8", "申请退款", "确认订单"}, {"7", "再来一单", "去评价"}};
        for (String[] c : cases) {
            OrderDetailActivity detail = detail(order("13800003009", Integer.parseInt(c[0])));
            TextView left = detail.findViewById(R.id.btn_left);
            assertEquals(c[1], left.getVisibility() == View.VISIBLE ? left.getText().toString() : null);
            assertEquals(c[2], text(detail, R.id.btn_right));
        }
        String refunding = order("13800003009", 2);
        // A paid order is refunded through the payment module as the signed-in customer.
        post("m=Wepay&a=refundmoney", "userid", DataUtil.getInstance().GetUserId(), "orderno", refunding, "money", "2400");
        // detail() can't be used here: it waits for ll_btn to show, and a refunded order hides it,
        // so the test waits for the state fragment instead.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderno", refunding)).setup().get();
        await(() -> fragmentView(detail, OrderStateFrg.class) != null);
        assertEquals(View.VISIBLE, fragmentView(detail, OrderStateFrg.class).findViewById(R.id.fl_tk).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_btn).getVisibility());
        // orders(0) lists every order placed above; only cards in the finished state should show
        // the button row.
        RecyclerView cards = orders(0).findViewById(R.id.recyclerview);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            View card = card(cards, i);
            assertEquals("订单已完成".equals(text(card, R.id.tv_state)),
                    card.findViewById(R.id.ll_button).getVisibility() == View.VISIBLE);
        }
    }

    @Test // checks: a failed page of orders keeps the rows shown, and the next pull brings that page
    public void failedPageOfOrdersIsAskedForAgain() {
        // Eleven orders fill one page of 10 and leave one over for the next pull.
        for (int i = 0; i < 11; i++) {
            order("13800003011", 1);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_order).performClick();
        loadMoreFailsThenWorks(page(fragmentView(main, OrderFrg.class).findViewById(R.id.pg_order), 0), 10, 11);
        // The same check runs on the orders tab's first page and on OrderActivity type 0.
        loadMoreFailsThenWorks(orders(0).findViewById(R.id.recyclerview), 10, 11);
    }

    @Test // checks: rating needs a tag in each group; the order lists need a signed-in user
    public void ratingNeedsTagsAndListsNeedSignIn() {
        String no = order("13800003010", 7);
        EvaluateOrderActivity rate = Robolectric.buildActivity(EvaluateOrderActivity.class,
                new Intent().putExtra("orderno", no)).setup().get();
        ((ViewGroup) rate.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        find(rate.findViewById(R.id.tc_title), "提交评价").performClick();
        assertEquals("配送服务和商品服务必须选择！", ShadowToast.getTextOfLatestToast());
        // Only the first group was picked, so no review reaches the backend and the activity stays
        // open.
        assertTrue(review(no) == null && !rate.isFinishing());

        DataUtil.getInstance().PutUserId("");
        // Cleared so that the await can pass only on a toast raised by the new MainActivity.
        ShadowToast.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_order).performClick();
        await(() -> "未登录，请先登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, page(fragmentView(main, OrderFrg.class).findViewById(R.id.pg_order), 0)
                .getAdapter().getItemCount());
    }

    /** An order of two goods by the given customer, signed in, moved on to status 1, 2, 4, 8 or 7. */
    private static String order(String mobile, int status) {
        // The static fields keep the shop and dish for all later orders; the courier is made with
        // the shop's own mobile.
        if (shop == null) {
            shop = shop("13800003000", "面馆", "1");
            goods = goods(shop, "面", "牛肉面", "12");
            courier("13800003000");
        }
        String no = order(shop, goods, 2, mobile);
        signIn(mobile);
        // The steps are thresholds, not exact states: 2 is paid only, 4 is also accepted by the
        // shop, 8 is also taken by the courier, 7 is also dispatched. For example, 8 passes >1, >2
        // and >4 but not ==7.
        if (status > 1) {
            Payments.markPaid(backend, no);
        }
        if (status > 2) {
            post("m=Order&a=receiving", "userid", shop, "orderno", no);
        }
        if (status > 4) {
            post("m=Courier&a=receiving", "userid", shop, "orderno", no);
        }
        if (status == 7) {
            post("m=Order&a=dispatching", "userid", shop, "orderno", no);
        }
        return no;
    }

    /**
     * Reads the order as whoever DataUtil holds as signed in, so call it while the order's
     * customer is signed in; gives the ordertype string.
     */
    private static String type(String no) {
        return str(post("m=Order&a=info", "userid", DataUtil.getInstance().GetUserId(), "orderno", no)
                .getAsJsonObject("data"), "ordertype");
    }

    /**
     * Scans the shop's review list for this order number; null means no review for it came back.
     */
    private static JsonObject review(String no) {
        for (JsonElement e : post("m=Order&a=evaluatelist", "business_id", shop).getAsJsonObject("data")
                .getAsJsonArray("info")) {
            if (no.equals(str(e.getAsJsonObject(), "orderno"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static OrderDetailActivity detail(String no) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderno", no)).setup().get();
        // ll_btn shows only once the order has loaded with buttons for its status, so states that
        // hide it can't use this helper.
        await(() -> detail.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static OrderActivity orders(int type) {
        OrderActivity list = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("type", type).putExtra("title", "订单")).setup().get();
        RecyclerView cards = list.findViewById(R.id.recyclerview);
        // Waits for at least one card, so the signed-in customer must have an order that this type
        // lists.
        await(() -> cards.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Presses 确定 on the confirm dialog showing the given question. */
    private static void confirm(String question) {
        // Uses the latest dialog, so it must follow right after the click that opened it; the
        // question is checked before 确定 is pressed.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, question));
        find(dialog, "确定").performClick();
    }

    private static RecyclerView page(ViewPager pager, int position) {
        // The page fragment's view must already exist, since getView() is null until it is
        // created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.recyclerview);
    }
}
