package com.jallato.yanshanlife;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jallato.yanshanlife.login.activity.SplashActivity;
import com.jallato.yanshanlife.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    @Test
    public void firstStartShowsGuideThenCountdownOpensMainWithHomeFilled() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.vp_load).getVisibility());

        // Built after the first one, so it sees whatever state the first launch left and takes the
        // countdown path.
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.fl_splash).getVisibility());
        // Runs the main looper until the splash finishes itself, failing after ten seconds.
        await(() -> again.get().isFinishing());
        Intent main = started(again.get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The titles arrive after a request, so the first is awaited; the fourth must be there by
        // then.
        await(() -> text(home, R.id.tv_title1).equals("美味推荐"));
        assertEquals("超级满减", text(home, R.id.tv_title4));
    }
}
