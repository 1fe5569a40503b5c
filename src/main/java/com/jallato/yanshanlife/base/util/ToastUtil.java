package com.jallato.yanshanlife.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers. The text may be a server message and may be null.
 */
public class ToastUtil {

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_LONG).show();
    }
}
