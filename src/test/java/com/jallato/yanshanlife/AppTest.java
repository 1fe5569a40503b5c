package com.jallato.yanshanlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.my.fragment.ShopOrderListFrg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;

/**
 * Base of the app's tests: the backend stand-in runs on a free port of this machine and the app's
 * server setting points at it. Requests run off the main thread; await() lets their answers in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("yanshanlife.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Posts a form straight to the stand-in, as the app's screens do, for data a test needs
     * beforehand; query is "m=Module&a=action", kv are key, value pairs.
     */
    protected static JsonObject post(String query, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                    + "/index.php?" + query).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(body);
            }
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers a user with password 123456 through the stand-in and signs the app in as that
     * user, storing what the sign-in screens store. Returns the user id.
     */
    protected static String signIn(String mobile) {
        register(mobile);
        JsonObject user = post("m=Login&a=login", "username", mobile, "password", "123456")
                .getAsJsonObject("data");
        DataUtil data = DataUtil.getInstance();
        data.PutMoblie(str(user, "mobile"));
        data.PutUserId(str(user, "userid"));
        data.PutBusinessStatus(str(user, "business_status"));
        data.PutUserType(str(user, "user_type"));
        data.PutIsCourier(str(user, "is_courier"));
        return str(user, "userid");
    }

    /** Registers a user with password 123456 through the stand-in, the app staying as it is. Returns the user id. */
    protected static String register(String mobile) {
        post("m=Login&a=regone", "mobile", mobile);
        post("m=Login&a=regtow", "mobile", mobile, "code", backend.smsCode(mobile));
        post("m=Login&a=regthree", "mobile", mobile, "password", "123456");
        return str(post("m=Login&a=login", "username", mobile, "password", "123456").getAsJsonObject("data"), "userid");
    }

    /**
     * Signs in as the owner (nickname 店主) of an approved shop with the given name and business scope;
     * offers are key, value pairs for its offers (distribution, fee ...). Returns the shop id.
     */
    protected static String shop(String mobile, String name, String scope, String... offers) {
        String id = signIn(mobile);
        post("m=User&a=editinfo", "userid", id, "nikename", "店主");
        post("m=Business&a=add", "userid", id, "store_name", name, "tel", mobile, "jingdu", "117.71",
                "weidu", "28.31", "city", "铅山县", "address", "河口镇", "business_scope", scope,
                "qualifications", "data:image/png;base64,iVBORw0KGgo=");
        backend.approveShop(id);
        List<String> kv = new ArrayList<>(Arrays.asList(offers));
        kv.addAll(Arrays.asList("userid", id));
        post("m=Business&a=update", kv.toArray(new String[0]));
        signIn(mobile);
        DataUtil.getInstance().PutNikeName("店主");
        return id;
    }

    /** Adds a goods category to the shop and goods in it (name, price pairs); returns the last goods id. */
    protected static String goods(String shop, String category, String... namePrice) {
        post("m=Product&a=add_category", "userid", shop, "classname", category);
        String term = "", id = "";
        for (JsonElement c : post("m=Product&a=category", "userid", shop).getAsJsonArray("data")) {
            term = str(c.getAsJsonObject(), "name").equals(category) ? str(c.getAsJsonObject(), "term_id") : term;
        }
        for (int i = 0; i < namePrice.length; i += 2) {
            id = str(post("m=Product&a=add", "userid", shop, "classid", term, "name", namePrice[i],
                    "price", namePrice[i + 1], "stock", "99").getAsJsonObject("data"), "id");
        }
        return id;
    }

    /** An unpaid order of count goods by a customer, registered with an address but not signed in; its number. */
    protected static String order(String shopId, String goodsId, int count, String mobile) {
        String uid = register(mobile);
        post("m=Address&a=add", "userid", uid, "contacts", "王", "tel", mobile, "address", "县城大道1号",
                "addressnum", "2栋", "sex", "0");
        String aid = str(post("m=Address&a=index", "userid", uid).getAsJsonArray("data").get(0).getAsJsonObject(), "id");
        return str(post("m=Order&a=add", "userid", uid, "addressid", aid, "businessid", shopId, "item",
                "[{\"pid\":\"" + goodsId + "\",\"pnum\":\"" + count + "\",\"location\":\"1\"}]")
                .getAsJsonObject("data"), "orderno");
    }

    /** Registers the user as an approved courier named 李四, without signing in; returns the user id. */
    protected static String courier(String mobile) {
        String uid = register(mobile);
        post("m=Courier&a=add", "userid", uid, "name", "李四", "tel", mobile, "card_no", "360000");
        backend.approveCourier(uid);
        return uid;
    }

    /** Plays the push service: JPush's broadcast (e.g. NOTIFICATION_RECEIVED) with an alert text reaches the app. */
    protected static void push(String action, String alert) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .putExtra("cn.jpush.android.ALERT", alert).setPackage(app.getPackageName()));
    }

    /** The status (ordertype) of an order as its shop sees it. */
    protected static String state(String shopId, String orderno) {
        return str(post("m=Order&a=businessorderinfo", "userid", shopId, "orderno", orderno)
                .getAsJsonObject("data"), "ordertype");
    }

    /** A member of a JSON object as text, "" when absent or null. */
    protected static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The text of a TextView (or Button) found by id. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The next activity the given one started, or fails. */
    protected static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        return intent;
    }

    /** The next started activity (application-wide) with the given class name or action, waiting for it. */
    protected static Intent nextIntent(String classOrAction) {
        Intent[] hit = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (classOrAction.equals(i.getAction()) || i.getComponent() != null
                        && classOrAction.equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /** Sets up the next started activity of the given class. */
    protected static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextIntent(cls.getName())).setup().get();
    }

    /** Runs the main looper for a second and a half, letting answers to requests in. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Types the value into the EditText (or TextView) with the given id. */
    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Clicks the shown text button on the right of the screen's title bar (ToolbarControl). */
    protected static void clickRightButton(Activity activity) {
        clickTitleBar(activity, Button.class);
    }

    /** Clicks the shown image on the right of the screen's title bar (ToolbarControl). */
    protected static void clickRightImage(Activity activity) {
        clickTitleBar(activity, ImageView.class);
    }

    private static void clickTitleBar(Activity activity, Class<? extends View> type) {
        ViewGroup bar = activity.findViewById(R.id.tc_title);
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(bar.getChildAt(i)) && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown in the title bar");
    }

    /** The first TextView (or Button) with the given text in root's tree, or null. */
    protected static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view of the given type in root's tree (root included), or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view of the activity's fragment of the given type, or null. */
    protected static View fragmentView(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The item view at the adapter position of a RecyclerView, scrolled to and waited for. */
    protected static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The order list of a tab (by type) of ShopOrderActivity, once shown. */
    protected static RecyclerView shopOrderList(FragmentActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tl_tab)).getTabAt(tab).select();
        RecyclerView[] hit = new RecyclerView[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ShopOrderListFrg && f.getArguments().getInt("type") == tab && f.getView() != null) {
                    hit[0] = f.getView().findViewById(R.id.recyclerview);
                }
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    /** Runs the step with the server out of reach, until the app tells that the request failed. */
    protected static void offline(Runnable step) {
        String server = System.getProperty(HttpNewRequest.SERVER_PROPERTY);
        System.setProperty(HttpNewRequest.SERVER_PROPERTY, "http://127.0.0.1:1");
        int toasts = ShadowToast.shownToastCount();
        try {
            step.run();
            await(() -> ShadowToast.shownToastCount() > toasts
                    && "网络连接失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty(HttpNewRequest.SERVER_PROPERTY, server);
        }
    }

    /**
     * Once the list shows its first page of rows, pulls up at its end with the server out of
     * reach, then again with it back: the rows shown stay through the failure, and the retry
     * brings the list to total rows. Answers still on their way are let in before it returns.
     */
    protected static void loadMoreFailsThenWorks(RecyclerView list, int page, int total) {
        await(() -> list.getAdapter().getItemCount() == page);
        View refresh = list;
        while (!(refresh instanceof TwinklingRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        View layout = refresh;
        card(list, page - 1);
        offline(() -> drag(layout, 600, 100));
        assertEquals(page, list.getAdapter().getItemCount());
        card(list, page - 1);
        drag(layout, 600, 100);
        await(() -> list.getAdapter().getItemCount() == total);
        settle();
    }

    /** A finger drag on the view from one height to another. */
    protected static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Presses the positive button of the showing MaterialDialog. */
    protected static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Types the value into the showing MaterialDialog's input and confirms it. */
    protected static void input(String value) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(value);
        confirm();
    }

    /** Opens the options picker of the row and picks the option at index. */
    protected static void pick(View row, int index) {
        row.performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) picker.findViewById(R.id.options1)).setCurrentItem(index);
        picker.findViewById(R.id.tv_finish).performClick();
    }

    /** Whether the activity's class row (R.id.ll_class) opens its picker yet; closes it again. */
    protected static boolean pickerReady(Activity activity) {
        activity.findViewById(R.id.ll_class).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        boolean shown = d != null && d.isShowing() && d.findViewById(R.id.tv_finish) != null;
        if (shown) {
            d.dismiss();
        }
        return shown;
    }

    /** Picks the gallery (item 1) in the showing photo action sheet and answers with a new 40x40 PNG. */
    protected static void pickGalleryPhoto(Activity activity) throws Exception {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        Intent gallery = nextIntent(Intent.ACTION_PICK);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }
}
