// Stand-in for the Bugly SDK entry (remote crash/upgrade service, not rebuilt): only remembers the app context.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static Context applicationContext;

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return applicationContext;
    }
}
