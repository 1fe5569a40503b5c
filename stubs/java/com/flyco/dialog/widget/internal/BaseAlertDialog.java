// Stands in for the FlycoDialog library (com.flyco.dialog): a dialog in the middle of the screen.
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {

    public BaseAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void placeWindow(Window window) {
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        window.setLayout(width * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
