// Stand-in for Bugly's Beta upgrade check (remote service, not rebuilt): there is never a newer version.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    private Beta() {
    }

    /** Finds no newer version. */
    public static void checkUpgrade() {
        Log.i("Beta", "已经是最新版本");
    }
}
