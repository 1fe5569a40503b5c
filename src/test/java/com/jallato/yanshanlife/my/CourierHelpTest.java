package com.jallato.yanshanlife.my;

import static com.jallato.yanshanlife.my.MerchantTest.confirm;
import static com.jallato.yanshanlife.my.MerchantTest.findList;
import static com.jallato.yanshanlife.my.MerchantTest.goods;
import static com.jallato.yanshanlife.my.MerchantTest.list;
import static com.jallato.yanshanlife.my.MerchantTest.next;
import static com.jallato.yanshanlife.my.MerchantTest.nextIntent;
import static com.jallato.yanshanlife.my.MerchantTest.order;
import static com.jallato.yanshanlife.my.MerchantTest.pick;
import static com.jallato.yanshanlife.my.MerchantTest.pickerReady;
import static com.jallato.yanshanlife.my.MerchantTest.register;
import static com.jallato.yanshanlife.my.MerchantTest.rightButton;
import static com.jallato.yanshanlife.my.MerchantTest.row;
import static com.jallato.yanshanlife.my.MerchantTest.shop;
import static com.jallato.yanshanlife.my.MerchantTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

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

public class CourierHelpTest extends AppTest {

    @Test // job 1: "I am a courier" → apply → under review → approved, the order pool
    public void becomeCourier() {
        String uid = signIn("13800004501");
        post("m=User&a=editinfo", "userid", uid, "nikename", "小马");
        DataUtil.getInstance().PutNikeName("小马");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        main.findViewById(R.id.ll_shy).performClick();
        DeliveryBoyActivity boy = next(DeliveryBoyActivity.class);
        assertEquals(View.VISIBLE, boy.findViewById(R.id.ll_add_shop).getVisibility());
        boy.findViewById(R.id.btn_sure).performClick();
        AddDeliveryActivity add = next(AddDeliveryActivity.class);
        type(add, R.id.et_name, "马骏");
        type(add, R.id.et_tel, "13800004501");
        type(add, R.id.et_card, "362323199501010011");
        type(add, R.id.et_adderss, "河口镇");
        add.findViewById(R.id.btn_sure).performClick();
        await(add::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.ll_shy).performClick();
        DeliveryBoyActivity review = next(DeliveryBoyActivity.class);
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_shz).getVisibility());
        backend.approveCourier(uid);
        main.findViewById(R.id.ll_shy).performClick();
        next(ImDeliveryActivity.class);
    }

    @Test // job 2: the pool lists an order the shop took; grabbing it takes it out of the pool
    public void grabAnOrder() {
        String no = takenOrder("13800004502", "13800004102");
        courier("13800004602");
        ImDeliveryActivity pool = Robolectric.buildActivity(ImDeliveryActivity.class).setup().get();
        RecyclerView list = pool.findViewById(R.id.recyclerview);
        View card = card(list, "店4502");
        int before = list.getAdapter().getItemCount();
        assertEquals("送至：县城大道1号2栋", text(card, R.id.tv_address));
        assertEquals("米粉 ×2", text(card, R.id.tv_content));
        card.findViewById(R.id.btn_order).performClick();
        confirm();
        await(() -> list.getAdapter().getItemCount() == before - 1);
        assertEquals("抢单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("8", state(register("13800004502"), no));
    }

    @Test // job 3: grabbed orders → detail → call the customer, confirm delivery
    public void deliverAGrabbedOrder() {
        String no = takenOrder("13800004503", "13800004103");
        String courier = courier("13800004603");
        post("m=Courier&a=receiving", "userid", courier, "orderno", no);
        ImDeliveryActivity pool = Robolectric.buildActivity(ImDeliveryActivity.class).setup().get();
        rightButton(pool).performClick();
        AlreadyReceivedActivity mine = next(AlreadyReceivedActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        assertEquals("配送中", text(row(list, 0), R.id.tv_state));
        row(list, 0).performClick();
        DeliveryOrderDetialActivity detail = next(DeliveryOrderDetialActivity.class);
        assertEquals("13800004103", text(detail, R.id.tv_tel));
        assertEquals("店4503", text(detail, R.id.tv_shop_name));
        detail.findViewById(R.id.tv_tel).performClick();
        confirm();
        assertEquals("tel:13800004103", nextIntent(Intent.ACTION_DIAL).getDataString());
        detail.findViewById(R.id.btn_order).performClick();
        confirm();
        await(detail::isFinishing);
        assertEquals("确认成功！", ShadowToast.getTextOfLatestToast());
        await(() -> "已送达".equals(text(row(list, 0), R.id.tv_state)));
    }

    @Test // job 4: a shop taking an order alerts the couriers (here its owner too): the pool refreshes, a tap opens it
    public void grabAlert() {
        String shopId = shop("13800004504");
        String no = order(shopId, goods(shopId, "凉皮"), "13800004104");
        backend.markPaid(no);
        courier("13800004504");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        ImDeliveryActivity pool = Robolectric.buildActivity(ImDeliveryActivity.class).setup().get();
        RecyclerView list = pool.findViewById(R.id.recyclerview);
        int before = post("m=Courier&a=order", "userid", shopId).get("count").getAsInt();
        await(() -> list.getAdapter().getItemCount() == before);
        ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        row(list(orders, 0), 0).findViewById(R.id.btn_left).performClick();
        confirm();
        await(() -> list.getAdapter().getItemCount() == before + 1);
        assertEquals("凉皮 ×2", text(card(list, "店4504"), R.id.tv_content));
        main.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.ALERT", "有新的订单生成,赶紧去抢单吧!").setPackage(main.getPackageName()));
        nextIntent(ImDeliveryActivity.class.getName());
    }

    @Test // job 5: the 便民服务 tile → publish a service → it is listed, filtered by category, opened
    public void publishAndBrowseConvenienceServices() {
        signIn("13800004505");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.rv_list), 5).performClick();
        ConServiceActivity services = next(ConServiceActivity.class);
        rightImage(services).performClick();
        AddConServiceActivity add = next(AddConServiceActivity.class);
        await(() -> pickerReady(add));
        pick(add.findViewById(R.id.ll_class), 1);
        type(add, R.id.et_name, "王师傅家电维修");
        type(add, R.id.et_tel, "13800004505");
        type(add, R.id.et_message, "空调冰箱上门维修");
        add.findViewById(R.id.btn_sure).performClick();
        await(add::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        ConServiceActivity again = Robolectric.buildActivity(ConServiceActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerview);
        assertEquals("维修服务", text(row(list, 0), R.id.tv_class));
        ViewGroup menu = again.findViewById(R.id.dropDownMenu);
        await(() -> ((ViewGroup) menu.getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        findList(menu).performItemClick(null, 1, 1);
        await(() -> list.getAdapter().getItemCount() == 0);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        findList(menu).performItemClick(null, 2, 2);
        row(list, 0).performClick();
        ConServiceDetialActivity detail = next(ConServiceDetialActivity.class);
        await(() -> "王师傅家电维修".equals(text(detail, R.id.tv_mtitle)));
        assertEquals("13800004505", text(detail, R.id.tv_phone));
        assertEquals("空调冰箱上门维修", text(detail, R.id.tv_content));
    }

    @Test // job 6: the 爱心铅山 tile → 我要求助 → ask for help
    public void seekHelp() {
        signIn("13800004506");
        SeekHelpActivity help = charity(0, SeekHelpActivity.class);
        type(help, R.id.et_name, "李奶奶");
        type(help, R.id.et_tel, "13800004506");
        type(help, R.id.et_message, "腿脚不便，需要买菜帮助");
        help.findViewById(R.id.btn_sure).performClick();
        await(help::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test // job 7: 我要捐款 records a donation to a chosen project
    public void donate() {
        signIn("13800004507");
        ContributionActivity give = charity(1, ContributionActivity.class);
        await(() -> pickerReady(give));
        pick(give.findViewById(R.id.ll_class), 1);
        assertEquals("助学圆梦", text(give, R.id.tv_class));
        ((RadioButton) give.findViewById(R.id.rb_wx)).setChecked(true);
        type(give, R.id.et_name, "赵先生");
        type(give, R.id.et_money, "50");
        give.findViewById(R.id.btn_sure).performClick();
        await(give::isFinishing);
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test // job 8: 参加自愿活动 signs up for a chosen project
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

    @Test // jobs 5, 7, 8 checks: no category or project, empty name or amount; nothing is sent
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
        ShadowToast.reset();
        join.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择捐款项目！", ShadowToast.getTextOfLatestToast());
        assertTrue(!give.isFinishing() && !join.isFinishing());
    }

    @Test // job 9: the gold and points screens show their titles and headers
    public void goldAndPointsScreens() {
        GoldActivity gold = Robolectric.buildActivity(GoldActivity.class).setup().get();
        assertTrue(shows(gold.getWindow().getDecorView(), "每天金币"));
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        assertTrue(shows(points.getWindow().getDecorView(), "积分商城"));
    }

    private static String takenOrder(String shopMobile, String customerMobile) {
        String shopId = shop(shopMobile);
        String no = order(shopId, goods(shopId, "米粉"), customerMobile);
        backend.markPaid(no);
        post("m=Order&a=receiving", "userid", shopId, "orderno", no);
        return no;
    }

    private static String courier(String mobile) {
        String uid = register(mobile);
        post("m=Courier&a=add", "userid", uid, "name", "小李", "tel", mobile, "card_no", "3623");
        backend.approveCourier(uid);
        return signIn(mobile);
    }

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

    private static <T extends android.app.Activity> T charity(int item, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.rv_list), 7).performClick();
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, item, item);
        return next(cls);
    }

    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static View rightImage(android.app.Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.tc_title);
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            if (bar.getChildAt(i) instanceof ImageView && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no title image");
    }

    private static boolean shows(View view, String value) {
        if (view instanceof TextView && value.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
