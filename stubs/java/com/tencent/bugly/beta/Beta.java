// Stand-in for Bugly's Beta upgrade check (remote service, not rebuilt): there is never a newer version.
package com.tencent.bugly.beta;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.bugly.Bugly;

public class Beta {
    private static final String NO_UPGRADE = "已经是最新版本";

    private Beta() {
    }

    /** Finds no newer version and says so. */
    public static void checkUpgrade() {
        Context context = Bugly.getContext();
        if (context != null) {
            Toast.makeText(context, NO_UPGRADE, Toast.LENGTH_SHORT).show();
        } else {
            Log.i("Beta", NO_UPGRADE);
        }
    }
}
