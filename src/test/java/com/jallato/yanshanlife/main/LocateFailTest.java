package com.jallato.yanshanlife.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A class of its own: the served AMap SDK keeps its last location answer for the JVM.
 */
public class LocateFailTest extends AppTest {

    @Test // with location refused the home tab shows the app's failure text
    public void locateMeShowsFailureWithoutPermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied});
        await(() -> text(main, R.id.tv_address).equals("定位失败"));
    }
}
