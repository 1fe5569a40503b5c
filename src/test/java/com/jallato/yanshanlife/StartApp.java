/*
 * Builds the splash, captures it, and then reaches MainActivity, either through the guide's button
 * or from the splash's own start. It then clicks each of the four bottom tabs in turn. After each
 * click it advances the main looper by three seconds and captures that tab. show writes the texts
 * shown on a page to standard output and draws the whole window into a PNG. collect walks the view
 * tree for show. click pages through the guide and presses its button.
 */
package com.jallato.yanshanlife;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jallato.yanshanlife.login.activity.SplashActivity;
import com.jallato.yanshanlife.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the app under Robolectric against the backend stand-in,
 * goes from the splash to MainActivity, prints what each tab shows and writes a PNG of each
 * screen to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash.getWindow().getDecorView(), splash.getWindow().getDecorView());
        // If the layout has btn_main, the guide is present and is clicked through first; otherwise
        // the splash must already have started an activity, or started fails.
        Intent main = started(splash.findViewById(R.id.btn_main) != null ? click(splash) : splash);
        MainActivity app = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // tabs and names are paired by index, and index i is also page i of vp_main.
        int[] tabs = {R.id.rb_home, R.id.rb_sq, R.id.rb_order, R.id.rb_my};
        String[] names = {"home", "community", "orders", "me"};
        for (int i = 0; i < tabs.length; i++) {
            app.findViewById(tabs[i]).performClick();
            // Advances the main looper by three seconds of looper time, so the tab's work can run
            // before capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            ViewPager pages = app.findViewById(R.id.vp_main);
            // Texts come from the tab's fragment view only, while the picture is drawn from the
            // whole window.
            show(names[i], ((FragmentPagerAdapter) pages.getAdapter()).getItem(i).getView(), app.getWindow().getDecorView());
        }
    }

    private static SplashActivity click(SplashActivity splash) {
        // Visits guide pages 0 to 3 without animation and idles after each, so each page's views
        // are in place.
        for (int page = 0; page < 4; page++) {
            ((ViewPager) splash.findViewById(R.id.vp_load)).setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View button = null;
        // The last shown btn_main among the touchables wins; if none is shown, button stays null
        // and performClick ends the test with a NullPointerException.
        for (View v : splash.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.btn_main && v.isShown()) {
                button = v;
            }
        }
        button.performClick();
        return splash;
    }

    private static void show(String name, View page, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(page, texts);
        System.out.println("== " + name + ":" + texts);
        // Measured and laid out at exactly 480 by 800 before drawing, so the view fills the bitmap
        // of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates target/screens under the working directory if needed; a file of the same name is
        // overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Skips views that are not shown, together with their children, and appends each non-empty
     * text in tree order after " | ".
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
