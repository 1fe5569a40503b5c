/*
 * Covers the my tab and the screens it opens: name, coupon and order badges, the address book and
 * its form, place picking, the customer-service call, about, the help centre and settings. Most
 * tests build MainActivity, select the my tab and click an entry on the MyFrg view. Robolectric
 * only records the intent that click starts, so each test builds the next activity itself from the
 * intent that started returns. Login gates are checked by clearing the stored user id, which makes
 * the app treat the user as a guest.
 */
package com.jallato.yanshanlife.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.google.gson.Gson;
import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.login.activity.SignInActivity;
import com.jallato.yanshanlife.main.activity.MainActivity;
import com.jallato.yanshanlife.my.activity.AboutUsActivity;
import com.jallato.yanshanlife.my.activity.AddressListActivity;
import com.jallato.yanshanlife.my.activity.CashCouponActivity;
import com.jallato.yanshanlife.my.activity.DataActivity;
import com.jallato.yanshanlife.my.activity.HelpActivity;
import com.jallato.yanshanlife.my.activity.HelpDetialActivity;
import com.jallato.yanshanlife.my.activity.MapsActivity;
import com.jallato.yanshanlife.my.activity.SearchAddressActivity;
import com.jallato.yanshanlife.my.activity.SetActivity;
import com.jallato.yanshanlife.my.activity.SetAddressActivity;
import com.jallato.yanshanlife.my.entity.Address_Index;
import com.jallato.yanshanlife.my.fragment.MyFrg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends AppTest {

    @Test // "me" tab shows name, coupon balance and order badges; its login gate
    public void meTabShowsUserCashAndBadges() {
        // An empty user id means a guest, so the address entry must send the user to sign-in.
        DataUtil.getInstance().PutUserId("");
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.rb_my).performClick();
        fragmentView(guest, MyFrg.class).findViewById(R.id.ll_address).performClick();
        assertEquals(SignInActivity.class.getName(), started(guest).getComponent().getClassName());
        String id = signIn("13800001101");
        post("m=User&a=editinfo", "userid", id, "nikename", "老王");
        String shop = shop("13800001102", "小店", "1");
        // One unpaid order of a single item gives this user one unpaid order.
        order(shop, goods(shop, "面食", "拌粉", "12"), 1, "13800001101");
        // Signing in again after the fixtures are built makes the main screen below load as this
        // user.
        signIn("13800001101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        View me = fragmentView(main, MyFrg.class);
        await(() -> me.findViewById(R.id.tv_dfk).getVisibility() == View.VISIBLE);
        // One unpaid order shows a badge of 1, while the badge for the other state stays hidden.
        assertEquals("1", text(me, R.id.tv_dfk));
        // With no coupons the balance shows as 0.00.
        assertEquals("0.00", text(me, R.id.tv_cash));
        assertEquals(View.GONE, me.findViewById(R.id.tv_dsh).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.btn_out).getVisibility());
    }

    @Test // coupons
    public void couponScreenShowsBalance() {
        signIn("13800001103");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        fragmentView(main, MyFrg.class).findViewById(R.id.ll_cash).performClick();
        CashCouponActivity cash = Robolectric.buildActivity(CashCouponActivity.class, started(main)).setup().get();
        await(() -> "0.00".equals(text(cash, R.id.tv_price)));
    }

    @Test // delivery addresses listed, edited and deleted
    public void addressIsListedEditedAndDeleted() {
        String id = signIn("13800001104");
        // This address is saved with sex "1" and split into a street and a house number.
        post("m=Address&a=add", "userid", id, "contacts", "张三", "sex", "1", "tel", "13800001104",
                "address", "河口镇解放路", "addressnum", "3号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        fragmentView(main, MyFrg.class).findViewById(R.id.ll_address).performClick();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, started(main)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        await(() -> rows.getChildCount() == 1);
        // Sex "1" shows as a 女士 suffix on the contact's name.
        assertEquals("张三女士", text(rows.getChildAt(0), R.id.tv_name));
        // The row joins the address and the house number.
        assertEquals("河口镇解放路3号", text(rows.getChildAt(0), R.id.tv_address));
        rows.getChildAt(0).performClick();
        SetAddressActivity edit = Robolectric.buildActivity(SetAddressActivity.class, started(list)).setup().get();
        assertEquals("张三", text(edit, R.id.et_account));
        type(edit, R.id.et_tel, "13900001104");
        // The title button saves the edit, and the list below must refresh with the new phone.
        clickRightButton(edit);
        await(() -> rows.getChildCount() == 1 && "13900001104".equals(text(rows.getChildAt(0), R.id.tv_tel)));
        rows.getChildAt(0).performClick();
        SetAddressActivity del = Robolectric.buildActivity(SetAddressActivity.class, started(list)).setup().get();
        del.findViewById(R.id.btn_detele).performClick();
        // Deleting asks for confirmation, and the confirm button is found by its text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(() -> rows.getChildCount() == 0);
        // The backend count shows that the deletion reached the server.
        assertEquals(0, post("m=Address&a=index", "userid", id).get("count").getAsInt());
    }

    @Test // checks of the address book: a failed page keeps the rows shown, and the next pull brings it
    public void failedPageOfAddressesIsAskedForAgain() {
        String id = signIn("13800001107");
        // Eleven addresses make a page of 10 plus one row on a second page.
        for (int i = 0; i < 11; i++) {
            post("m=Address&a=add", "userid", id, "contacts", "王", "tel", "13800001107", "address", "河口镇" + i + "号",
                    "addressnum", "2栋", "sex", "0");
        }
        loadMoreFailsThenWorks(Robolectric.buildActivity(AddressListActivity.class).setup().get()
                .findViewById(R.id.recyclerview), 10, 11);
    }

    @Test // pick a place; AMap does not answer here, so the address is typed and saved
    public void mapAndSearchFailThenTypedAddressIsSaved() {
        String id = signIn("13800001105");
        // Location permissions are granted so that the map screen tries to locate rather than
        // stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        clickRightButton(list);
        SetAddressActivity add = Robolectric.buildActivity(SetAddressActivity.class, started(list)).setup().get();
        add.findViewById(R.id.ll_choose_address).performClick();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, started(add)).setup().get();
        // Wait until the map's loading dialog has closed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Without answers from the map service, no marker is placed and no nearby places are
        // listed.
        assertTrue(((MapView) maps.findViewById(R.id.mapview)).getMap().getMapScreenMarkers().isEmpty());
        assertEquals(0, ((ListView) maps.findViewById(R.id.lv_city)).getCount());
        maps.findViewById(R.id.tv_address).performClick();
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, started(maps)).setup().get();
        type(search, R.id.et_search, "河口镇");
        // settle lets the search run; it still returns no rows.
        settle();
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_city)).getCount());
        type(add, R.id.et_account, "李四");
        type(add, R.id.et_tel, "13800001105");
        // The address is typed straight into the form's address field instead of being picked.
        type(add, R.id.tv_address, "河口镇新华路");
        type(add, R.id.et_address, "8号");
        clickRightButton(add);
        await(add::isFinishing);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        await(() -> rows.getChildCount() == 1);
        // No sex is chosen in the form, and the row shows a 先生 suffix.
        assertEquals("李四先生", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("河口镇新华路8号", text(rows.getChildAt(0), R.id.tv_address));
    }

    @Test // call customer service (permission asked, then the dialer)
    public void customerServiceCallsTheHotline() {
        // Only location is granted, so tapping customer service must still ask for the call
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        fragmentView(main, MyFrg.class).findViewById(R.id.ll_kf).performClick();
        // The call is confirmed in a dialog before the permission is requested.
        confirm();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(main).getAction());
        // The grant is delivered by calling the activity's result callback directly; the call is
        // placed only after that.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01000000000", call.getDataString());
    }

    @Test // about us with version and update check
    public void aboutUsShowsVersionAndChecksUpdate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        fragmentView(main, MyFrg.class).findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(main)).setup().get();
        // The version line must read 当前版本：V followed by a version that ends in a digit.
        assertTrue(text(about, R.id.tv_version).matches("当前版本：V.+\\d+"));
        about.findViewById(R.id.btn_version).performClick();
        // The update check writes one entry under the Beta log tag.
        assertEquals(1, ShadowLog.getLogsForTag("Beta").size());
    }

    @Test // help centre lists the topics, a topic opens its answer
    public void helpCentreOpensTopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        fragmentView(main, MyFrg.class).findViewById(R.id.ll_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(main)).setup().get();
        ListView topics = help.findViewById(R.id.lv_help);
        assertEquals(6, topics.getCount());
        // Row 2 is built straight from the adapter so that its label can be read and clicked.
        View row = topics.getAdapter().getView(2, null, topics);
        assertEquals("忘记密码", text(row, R.id.tv_name));
        row.performClick();
        Intent next = started(help);
        // The topic's position is passed on as the type extra.
        assertEquals(2, next.getIntExtra("type", -1));
        HelpDetialActivity detail = Robolectric.buildActivity(HelpDetialActivity.class, next).setup().get();
        assertEquals(detail.getString(R.string.wjmm), text(detail, R.id.tv_quest));
    }

    @Test // settings links to about us, and to the profile only when signed in
    public void settingsLinks() {
        // Start as a guest so that the profile link falls back to sign-in.
        DataUtil.getInstance().PutUserId("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        fragmentView(main, MyFrg.class).findViewById(R.id.iv_set).performClick();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, started(main)).setup().get();
        set.findViewById(R.id.ll_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(set).getComponent().getClassName());
        set.findViewById(R.id.ll_data).performClick();
        assertEquals(SignInActivity.class.getName(), started(set).getComponent().getClassName());
        // Signing in while the settings screen is still open changes where the same link goes, so
        // the login check happens at click time.
        signIn("13800001106");
        set.findViewById(R.id.ll_data).performClick();
        assertEquals(DataActivity.class.getName(), started(set).getComponent().getClassName());
    }

    @Test // checks of the address form: missing field, bad phone number
    public void addressFormChecks() {
        String id = signIn("13800001107");
        SetAddressActivity add = Robolectric.buildActivity(SetAddressActivity.class).setup().get();
        type(add, R.id.et_account, "王五");
        type(add, R.id.tv_address, "河口镇");
        type(add, R.id.et_address, "1号");
        // The phone is left empty, so the form is incomplete.
        clickRightButton(add);
        assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
        // A five-digit phone fails the phone-number check instead.
        type(add, R.id.et_tel, "12345");
        clickRightButton(add);
        await(() -> "请输入正确的联系电话！".equals(ShadowToast.getTextOfLatestToast()));
        post("m=Address&a=add", "userid", id, "contacts", "王五", "tel", "13800001107", "address", "河口镇");
        // An edit screen is opened with type 1 and the first address the backend lists for this
        // user as its data.
        Intent edit = new Intent().putExtra("type", 1).putExtra("data",
                new Gson().fromJson(post("m=Address&a=index", "userid", id)
                        .getAsJsonArray("data").get(0), Address_Index.Data.class));
        SetAddressActivity change = Robolectric.buildActivity(SetAddressActivity.class, edit).setup().get();
        // Clearing the name on an existing address also counts as incomplete.
        type(change, R.id.et_account, "");
        clickRightButton(change);
        assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing() || change.isFinishing());
    }
}
