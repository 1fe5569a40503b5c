/*
 * Builds a custom title bar in code: every constructor runs init, which adds four child views
 * (back arrow, centred title, right image, right text button), each GONE until its public setter
 * makes it visible and attaches its text, image or click listener. Sizes are given in dp and
 * converted to pixels for the current screen, so the bar keeps its proportions across densities.
 */
package com.jallato.yanshanlife.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallato.yanshanlife.R;

/**
 * The title bar of every screen: a centred title, a back arrow on the left and an image or a text
 * button on the right. Each part stays hidden until its setter is called.
 */
public class ToolbarControl extends Toolbar {

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_right;
    private Button btn_right;

    public ToolbarControl(Context context) {
        super(context);
        init(context);
    }

    public ToolbarControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToolbarControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Removes the Toolbar's default start and end content insets, so the 48 dp arrow sits at
        // the edge of the bar instead of after a gap.
        setContentInsetsRelative(0, 0);
        // Square touch target for the arrow and the right image, and the right button's height; at
        // density 2.0, dp(48) gives 96 px and dp(12) gives 24 px of padding, which leaves a 48 px
        // icon.
        int size = dp(48);
        int pad = dp(12);

        iv_back = new ImageView(context);
        iv_back.setPadding(pad, pad, pad, pad);
        Drawable back = AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material);
        if (back != null) {
            // mutate gives this drawable its own state, so tinting it white does not tint other
            // users of the same resource; wrap lets DrawableCompat apply the tint on older
            // platforms.
            back = DrawableCompat.wrap(back.mutate());
            DrawableCompat.setTint(back, Color.WHITE);
            iv_back.setImageDrawable(back);
        }
        iv_back.setVisibility(GONE);
        addView(iv_back, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_title.setSingleLine(true);
        tv_title.setVisibility(GONE);
        addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        iv_right = new ImageView(context);
        iv_right.setPadding(pad, pad, pad, pad);
        iv_right.setVisibility(GONE);
        addView(iv_right, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));

        btn_right = new Button(context);
        btn_right.setBackgroundColor(Color.TRANSPARENT);
        btn_right.setTextColor(Color.WHITE);
        btn_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btn_right.setVisibility(GONE);
        // Shares the end position with iv_right; its width follows its text, while its height
        // matches the image's 48 dp.
        addView(btn_right, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private int dp(int value) {
        // Multiplies by the screen density and truncates the result: at density 1.5, dp(13) is
        // 19.5 and is returned as 19.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Each setter first makes its view visible, so calling it is what shows that part; a later
     * call replaces the text, image or listener.
     */
    public void setTitleText(String text) {
        tv_title.setVisibility(VISIBLE);
        tv_title.setText(text);
    }

    public void setBackListen(View.OnClickListener listen) {
        iv_back.setVisibility(VISIBLE);
        iv_back.setOnClickListener(listen);
    }

    public void setRightImageListen(Drawable drawable, View.OnClickListener listen) {
        iv_right.setVisibility(VISIBLE);
        iv_right.setImageDrawable(drawable);
        iv_right.setOnClickListener(listen);
    }

    public void setRightButtonListen(String text, View.OnClickListener listen) {
        btn_right.setVisibility(VISIBLE);
        btn_right.setText(text);
        btn_right.setOnClickListener(listen);
    }
}
