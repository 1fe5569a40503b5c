// Stands in for the FlycoDialog library (com.flyco.dialog): a full-width dialog at the bottom of the screen.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    /** A view of the screen behind, dimmed while the dialog shows; may be null. */
    private final View animateView;

    public BottomBaseDialog(Context context) {
        this(context, null);
    }

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        this.animateView = animateView;
    }

    @Override
    protected void placeWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onStart() {
        super.onStart();
        View content = getWindow() == null ? null : getWindow().findViewById(android.R.id.content);
        if (content != null) {
            TranslateAnimation slideIn = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            slideIn.setDuration(200);
            content.startAnimation(slideIn);
        }
        if (animateView != null) {
            // The stub only dims the view behind the dialog and closes with no exit animation;
            // FlycoDialog scales that view while the dialog shows and slides the dialog out before
            // closing it.
            animateView.setAlpha(0.5f);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (animateView != null) {
            animateView.setAlpha(1f);
        }
    }
}
