// Stands in for the Android-PickerView library (com.bigkoo.pickerview): a dialog that picks one option from a list.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the custom layout given to the builder in a dialog. The layout's WheelViews, in layout
 * order, are the option columns; only the first is filled, the others are hidden.
 */
public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final View root;
    private final List<WheelView> wheels = new ArrayList<>();
    private final OnOptionsSelectListener listener;
    private List<T> options = new ArrayList<>();

    private OptionsPickerView(Builder builder) {
        this.listener = builder.listener;
        Context context = builder.context;
        root = LayoutInflater.from(context).inflate(builder.layoutRes, new FrameLayout(context), false);
        collectWheels(root);
        for (WheelView wheel : wheels) {
            wheel.setVisibility(View.GONE);
        }
        if (builder.customListener != null) {
            builder.customListener.customLayout(root);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // This stub opens a Dialog window in both modes; the Android-PickerView library uses a
            // dialog only when isDialog(true) is set, and otherwise adds the picker's view to the
            // activity's decor view.
            if (builder.dialog) {
                window.setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            } else {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    private void collectWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i));
            }
        }
    }

    /** The options of the first column; the list is read again at each show(). */
    public void setPicker(List<T> options) {
        this.options = options;
        fillWheel();
    }

    private void fillWheel() {
        if (wheels.isEmpty()) {
            return;
        }
        WheelView wheel = wheels.get(0);
        int current = wheel.getCurrentItem();
        List<String> texts = new ArrayList<>();
        for (T option : options) {
            texts.add(option instanceof IPickerViewData
                    ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option));
        }
        wheel.setItems(texts);
        wheel.setVisibility(View.VISIBLE);
        if (current > 0 && current < texts.size()) {
            wheel.setCurrentItem(current);
        }
    }

    public void show() {
        fillWheel();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Reports the selected row to the listener; nothing when there is no option. */
    public void returnData() {
        if (wheels.isEmpty() || listener == null) {
            return;
        }
        int index = wheels.get(0).getCurrentItem();
        if (index < 0 || index >= options.size()) {
            return;
        }
        listener.onOptionsSelect(index, 0, 0, root);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean dialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** true shows the picker as a centred dialog, false at the bottom of the screen. */
        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
