package com.jallato.yanshanlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallato.yanshanlife.base.util.DataUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        post("m=Login&a=regone", "mobile", mobile);
        post("m=Login&a=regtow", "mobile", mobile, "code", backend.smsCode(mobile));
        post("m=Login&a=regthree", "mobile", mobile, "password", "123456");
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
}
