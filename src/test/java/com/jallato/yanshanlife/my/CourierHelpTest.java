/*
 * Drives the courier, convenience-service and charity screens under Robolectric against the
 * backend that the inherited post, shop, order, goods and courier helpers reach. Each test signs
 * in with its own phone number and seeds the data it needs. It then clicks through activities that
 * next returns or that it builds directly, and checks toasts, list rows and the order states the
 * backend reports. takenOrder builds a paid order that a shop has already accepted, which is what
 * the courier pool lists. card finds a pool row by shop name, and charity opens one entry of the
 * charity tile's dialog.
 */
package com.jallato.yanshanlife.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.find.activity.GoldActivity;
import com.jallato.yanshanlife.find.activity.IntegralActivity;
import com.jallato.yanshanlife.main.activity.AddConServiceActivity;
import com.jallato.yanshanlife.main.activity.ConServiceActivity;
import com.jallato.yanshanlife.main.activity.ConServiceDetialActivity;
import com.jallato.yanshanlife.main.activity.ContributionActivity;
import com.jallato.yanshanlife.main.activity.MainActivity;
import com.jallato.yanshanlife.main.activity.SeekHelpActivity;
import com.jallato.yanshanlife.main.activity.VoluntarilyActivity;
import com.jallato.yanshanlife.my.activity.AddDeliveryActivity;
import com.jallato.yanshanlife.my.activity.AlreadyReceivedActivity;
import com.jallato.yanshanlife.my.activity.DeliveryBoyActivity;
import com.jallato.yanshanlife.my.activity.DeliveryOrderDetialActivity;
import com.jallato.yanshanlife.my.activity.ImDeliveryActivity;
import com.jallato.yanshanlife.my.activity.ShopOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Payments;

/**
 * Extends AppTest, which supplies backend, signIn, post, next, await and the view helpers used
 * below.
 */
public class CourierHelpTest extends AppTest {

    @Test // "I am a courier" → apply → under review → approved, the order pool
    public void becomeCourier() {
        // signIn returns the user id, which the later profile edit and courier approval are keyed
        // by.
        String uid = signIn("13800004501");
        // The nickname is stored both in the backend profile and locally through DataUtil before
        // the main screen is built, so both hold the same value.
        post("m=User&a=editinfo", "userid", uid, "nikename", "小马");
        DataUtil.getInstance().PutNikeName("小马");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switch to the my tab, then tap the courier entry on it.
        main.findViewById(R.id.rb_my).performClick();
        main.findViewById(R.id.ll_shy).performClick();
        DeliveryBoyActivity boy = next(DeliveryBoyActivity.class);
        // A user with no application yet sees the apply panel.
        assertEquals(View.VISIBLE, boy.findViewById(R.id.ll_add_shop).getVisibility());
        boy.findViewById(R.id.btn_sure).performClick();
        AddDeliveryActivity add = next(AddDeliveryActivity.class);
        type(add, R.id.et_name, "马骏");
        type(add, R.id.et_tel, "13800004501");
        type(add, R.id.et_card, "362323199501010011");
        type(add, R.id.et_adderss, "河口镇");
        add.findViewById(R.id.btn_sure).performClick();
        // The form finishes only after the backend accepts the application, so the toast is read
        // afterwards.
        await(add::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());

        // Tapping the same entry again must now show the under-review panel, not the apply panel.
        main.findViewById(R.id.ll_shy).performClick();
        DeliveryBoyActivity review = next(DeliveryBoyActivity.class);
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_shz).getVisibility());
        // Approval happens on the backend, outside the app, so the third tap is expected to open
        // the order pool instead of the status screen.
        backend.approveCourier(uid);
        main.findViewById(R.id.ll_shy).performClick();
        next(ImDeliveryActivity.class);
    }

    @Test // the pool lists an order the shop took; grabbing it takes it out of the pool
    public void grabAnOrder() {
        // takenOrder names the shop from the last four digits of its phone:
        // "13800004502".substring(7) gives "4502", so the shop is 店4502.
        String no = takenOrder("13800004502", "13800004102");
        // courier makes this phone a courier account; signIn then acts as it.
        courier("13800004602");
        signIn("13800004602");
        ImDeliveryActivity pool = Robolectric.buildActivity(ImDeliveryActivity.class).setup().get();
        RecyclerView list = pool.findViewById(R.id.recyclerview);
        View card = card(list, "店4502");
        // Counted after card has scrolled the row into view, so the drop of one below is measured
        // against the rows loaded by then.
        int before = list.getAdapter().getItemCount();
        assertEquals("送至：县城大道1号2栋", text(card, R.id.tv_address));
        // takenOrder orders two units of its goods, hence the ×2.
        assertEquals("米粉 ×2", text(card, R.id.tv_content));
        card.findViewById(R.id.btn_order).performClick();
        // Grabbing asks for confirmation first.
        confirm();
        // The grabbed order leaves the pool, so the row count falls by exactly one.
        await(() -> list.getAdapter().getItemCount() == before - 1);
        assertEquals("抢单成功！", ShadowToast.getTextOfLatestToast());
        // register on the shop's phone gives the id that state needs; after the grab the order's
        // state reads 8.
        assertEquals("8", state(register("13800004502"), no));
    }

    @Test // grabbed orders → detail → call the customer, confirm delivery
    public void deliverAGrabbedOrder() {
        String no = takenOrder("13800004503", "13800004103");
        String courier = courier("13800004603");
        signIn("13800004603");
        // The grab goes straight through the backend, so the test starts from an order this
        // courier already holds.
        post("m=Courier&a=receiving", "userid", courier, "orderno", no);
        ImDeliveryActivity pool = Robolectric.buildActivity(ImDeliveryActivity.class).setup().get();
        // The pool's title button leads to this courier's grabbed orders.
        clickRightButton(pool);
        AlreadyReceivedActivity mine = next(AlreadyReceivedActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        assertEquals("配送中", text(card(list, 0), R.id.tv_state));
        card(list, 0).performClick();
        DeliveryOrderDetialActivity detail = next(DeliveryOrderDetialActivity.class);
        // The detail shows the customer's phone given to takenOrder and the shop name derived from
        // the shop's phone.
        assertEquals("13800004103", text(detail, R.id.tv_tel));
        assertEquals("店4503", text(detail, R.id.tv_shop_name));
        detail.findViewById(R.id.tv_tel).performClick();
        confirm();
        // After the confirm dialog, the app dials the customer's number rather than calling it
        // outright.
        assertEquals("tel:13800004103", nextIntent(Intent.ACTION_DIAL).getDataString());
        detail.findViewById(R.id.btn_order).performClick();
        confirm();
        // Confirming delivery closes the detail screen once the backend answers.
        await(detail::isFinishing);
        assertEquals("确认成功！", ShadowToast.getTextOfLatestToast());
        // The grabbed-orders list behind it refreshes, and its first row turns to delivered.
        await(() -> "已送达".equals(text(card(list, 0), R.id.tv_state)));
    }

    @Test // a shop taking an order alerts the couriers (here its owner too): the pool refreshes, a tap opens it
    public void grabAlert() {
        // The same phone is used for the shop and, below, for the courier, so its owner also gets
        // the new-order alert.
        String shopId = shop("13800004504", "店4504", "1");
        // This order is paid but not yet accepted by the shop, so it is not in the pool yet.
        String no = order(shopId, goods(shopId, "凉皮类", "凉皮", "12.50"), 2, "13800004104");
        Payments.markPaid(backend, no);
        courier("13800004504");
        signIn("13800004504");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        ImDeliveryActivity pool = Robolectric.buildActivity(ImDeliveryActivity.class).setup().get();
        RecyclerView list = pool.findViewById(R.id.recyclerview);
        // The expected pool size comes straight from the backend, and the list must reach it
        // before the shop accepts.
        int before = post("m=Courier&a=order", "userid", shopId).get("count").getAsInt();
        await(() -> list.getAdapter().getItemCount() == before);
        ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        // The left button on the first row of the shop's first order tab accepts the order after a
        // confirm.
        card(shopOrderList(orders, 0), 0).findViewById(R.id.btn_left).performClick();
        confirm();
        // Wait until the backend reports state 4 for the order before the alert is simulated.
        await(() -> "4".equals(state(shopId, no)));
        // A received push must make the open pool reload and show one more row, the order just
        // accepted.
        push("NOTIFICATION_RECEIVED", "有新的订单生成,赶紧去抢单吧!");
        await(() -> list.getAdapter().getItemCount() == before + 1);
        assertEquals("凉皮 ×2", text(card(list, "店4504"), R.id.tv_content));
        // Opening the same push starts the pool screen.
        push("NOTIFICATION_OPENED", "有新的订单生成,赶紧去抢单吧!");
        nextIntent(ImDeliveryActivity.class.getName());
    }

    @Test // the 便民服务 tile → publish a service → it is listed, filtered by category, opened
    public void publishAndBrowseConvenienceServices() {
        signIn("13800004505");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 5 of the home grid is the convenience-service tile.
        card(main.findViewById(R.id.rv_list), 5).performClick();
        ConServiceActivity services = next(ConServiceActivity.class);
        // The title image opens the publish form.
        clickRightImage(services);
        AddConServiceActivity add = next(AddConServiceActivity.class);
        // The category picker is filled from the backend, so the test waits for it before picking.
        await(() -> pickerReady(add));
        // Category 1 of the picker is the one later shown as 维修服务 on the listed row.
        pick(add.findViewById(R.id.ll_class), 1);
        type(add, R.id.et_name, "王师傅家电维修");
        type(add, R.id.et_tel, "13800004505");
        type(add, R.id.et_message, "空调冰箱上门维修");
        add.findViewById(R.id.btn_sure).performClick();
        await(add::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        // A new list screen is built so that it loads the service just published.
        ConServiceActivity again = Robolectric.buildActivity(ConServiceActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerview);
        assertEquals("维修服务", text(card(list, 0), R.id.tv_class));
        ViewGroup menu = again.findViewById(R.id.dropDownMenu);
        // The dropdown's tab bar is filled asynchronously, and the test waits until it holds two
        // entries.
        await(() -> ((ViewGroup) menu.getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // Item 1 of the category list filters to a category with no services, which empties the
        // list.
        find(menu, ListView.class).performItemClick(null, 1, 1);
        await(() -> list.getAdapter().getItemCount() == 0);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // Item 2 brings the published service back as the first row.
        find(menu, ListView.class).performItemClick(null, 2, 2);
        card(list, 0).performClick();
        ConServiceDetialActivity detail = next(ConServiceDetialActivity.class);
        // The detail loads its data asynchronously, so the title is awaited before the other
        // fields are read.
        await(() -> "王师傅家电维修".equals(text(detail, R.id.tv_mtitle)));
        assertEquals("13800004505", text(detail, R.id.tv_phone));
        assertEquals("空调冰箱上门维修", text(detail, R.id.tv_content));
    }

    @Test // the 爱心铅山 tile → 我要求助 → ask for help
    public void seekHelp() {
        signIn("13800004506");
        // Entry 0 of the charity dialog opens the request-for-help form.
        SeekHelpActivity help = charity(0, SeekHelpActivity.class);
        type(help, R.id.et_name, "李奶奶");
        type(help, R.id.et_tel, "13800004506");
        type(help, R.id.et_message, "腿脚不便，需要买菜帮助");
        help.findViewById(R.id.btn_sure).performClick();
        await(help::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test // 我要捐款 records a donation to a chosen project
    public void donate() {
        signIn("13800004507");
        ContributionActivity give = charity(1, ContributionActivity.class);
        await(() -> pickerReady(give));
        // Project 1 in the picker is shown as 助学圆梦.
        pick(give.findViewById(R.id.ll_class), 1);
        assertEquals("助学圆梦", text(give, R.id.tv_class));
        ((RadioButton) give.findViewById(R.id.rb_wx)).setChecked(true);
        type(give, R.id.et_name, "赵先生");
        type(give, R.id.et_money, "50");
        give.findViewById(R.id.btn_sure).performClick();
        await(give::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test // 参加自愿活动 signs up for a chosen project
    public void volunteer() {
        signIn("13800004508");
        VoluntarilyActivity join = charity(2, VoluntarilyActivity.class);
        await(() -> pickerReady(join));
        pick(join.findViewById(R.id.ll_class), 0);
        type(join, R.id.et_name, "孙同学");
        type(join, R.id.et_tel, "13800004508");
        join.findViewById(R.id.btn_sure).performClick();
        await(join::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test // no category or project, empty name or amount; nothing is sent
    public void formChecks() {
        signIn("13800004509");
        AddConServiceActivity add = Robolectric.buildActivity(AddConServiceActivity.class).setup().get();
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择服务类别！", ShadowToast.getTextOfLatestToast());
        ContributionActivity give = Robolectric.buildActivity(ContributionActivity.class).setup().get();
        give.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入名称！", ShadowToast.getTextOfLatestToast());
        type(give, R.id.et_name, "赵先生");
        give.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());
        type(give, R.id.et_money, "50");
        give.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择捐款项目！", ShadowToast.getTextOfLatestToast());
        VoluntarilyActivity join = Robolectric.buildActivity(VoluntarilyActivity.class).setup().get();
        // The volunteer form fails with the same text as the last donation check, so the toast is
        // cleared to show that this click produced it.
        ShadowToast.reset();
        join.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择捐款项目！", ShadowToast.getTextOfLatestToast());
        // No form may close when validation fails.
        assertTrue(!give.isFinishing() && !join.isFinishing());
    }

    @Test // the gold and points screens show their titles and headers
    public void goldAndPointsScreens() {
        GoldActivity gold = Robolectric.buildActivity(GoldActivity.class).setup().get();
        // find locates a view by its text anywhere in the window.
        assertTrue(find(gold.getWindow().getDecorView(), "每天金币").isShown());
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        assertTrue(find(points.getWindow().getDecorView(), "积分商城").isShown());
    }

    @Test // checks: a failed page of the pool, of my deliveries or of the services keeps the rows; the next pull brings it
    public void failedPagesAreAskedForAgain() {
        // One courier account owns every grabbed order and published service seeded here.
        String courier = courier("13800004610");
        for (int i = 0; i < 22; i++) {
            String no = takenOrder("13800004510", "13800004110");
            // Even indices 0, 2, …, 20 are grabbed: 11 orders are held by the courier and the
            // other 11 stay in the pool.
            if (i % 2 == 0) {
                post("m=Courier&a=receiving", "userid", courier, "orderno", no);
            }
        }
        // The services are published under the first convenience category the backend lists.
        String classid = str(post("m=Help&a=classlist", "type", "convenience").getAsJsonArray("data").get(0)
                .getAsJsonObject(), "term_id");
        // Eleven services fill one page of 10 and spill one onto a second page.
        for (int i = 0; i < 11; i++) {
            post("m=Help&a=convenience_add", "userid", courier, "classid", classid, "name", "服务" + i,
                    "tel", "13800004610", "message", "上门");
        }
        signIn("13800004610");
        ImDeliveryActivity pool = Robolectric.buildActivity(ImDeliveryActivity.class).setup().get();
        // The pool may also hold orders from other tests, so its size is read from the backend and
        // capped at two pages of 10.
        int waiting = post("m=Courier&a=order", "userid", courier).get("count").getAsInt();
        loadMoreFailsThenWorks(pool.findViewById(R.id.recyclerview), 10, Math.min(waiting, 20));
        clickRightButton(pool);
        // The courier holds the 11 grabbed orders: a full page of 10 plus one.
        loadMoreFailsThenWorks(next(AlreadyReceivedActivity.class).findViewById(R.id.recyclerview), 10, 11);
        // The service list is shared with other tests, so it is capped at 20 in the same way.
        int services = post("m=Help&a=convenience_list").get("count").getAsInt();
        loadMoreFailsThenWorks(Robolectric.buildActivity(ConServiceActivity.class).setup().get()
                .findViewById(R.id.recyclerview), 10, Math.min(services, 20));
    }

    /**
     * Creates a shop with 2 units of goods at 12.50 for the customer, marks the order paid and has
     * the shop accept it, then returns the order number.
     */
    private static String takenOrder(String shopMobile, String customerMobile) {
        String shopId = shop(shopMobile, "店" + shopMobile.substring(7), "1");
        String no = order(shopId, goods(shopId, "米粉类", "米粉", "12.50"), 2, customerMobile);
        Payments.markPaid(backend, no);
        post("m=Order&a=receiving", "userid", shopId, "orderno", no);
        return no;
    }

    /**
     * Each retry scrolls to the last row so that later pages get laid out, then scans the visible
     * children. Any row whose shop name matches replaces the earlier hit, so the last visible
     * match wins. The one-element array lets the lambda record the view it finds.
     */
    private static View card(RecyclerView list, String shop) {
        View[] hit = new View[1];
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shop.equals(text(list.getChildAt(i), R.id.tv_shop_name))) {
                    hit[0] = list.getChildAt(i);
                }
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    /**
     * Position 7 of the home grid opens the charity dialog. The item index picks an entry in the
     * dialog's list, and next returns the activity that entry starts.
     */
    private static <T extends android.app.Activity> T charity(int item, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        card(main.findViewById(R.id.rv_list), 7).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, item, item);
        return next(cls);
    }
}
