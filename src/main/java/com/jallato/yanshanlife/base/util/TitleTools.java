/*
 * Wraps an already inflated title bar view and fills in its parts on request. Each setter looks up
 * one child by id inside that view, makes it visible where needed, and sets its text, image, color
 * or click listener. Nothing is cached, so every call repeats findViewById. The title view must
 * contain the ids used, or the lookup returns null and the next call on it throws.
 */
package com.jallato.yanshanlife.base.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallato.yanshanlife.R;

import java.util.HashMap;

public class TitleTools {

    /**
     * Root of the title layout, and all lookups are scoped to it rather than to the activity.
     */
    private View title;

    public TitleTools(View title) {
        this.title = title;
    }

    public interface OnTitleViewBackListen {
        public void BackView(HashMap<String, View> map);
    }


    /**
     * Expects a resolved color int such as 0xFFFFFFFF, not a resource id, and it paints the
     * v_padding child, not the whole title.
     */
    public void setTitleBackRound(int color) {
        View v_padding = title.findViewById(R.id.v_padding);
		v_padding.setBackgroundColor(color);
    }


    public void setBackListen(View.OnClickListener listen) {
        ImageView iv_back = title.findViewById(R.id.iv_back_title);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(listen);
    }

    /**
     * DrawableRes is a drawable resource id, and it replaces the back icon before the listener is
     * attached.
     */
    public void setBackListen(View.OnClickListener listen, int DrawableRes) {
        ImageView iv_back = title.findViewById(R.id.iv_back_title);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setImageResource(DrawableRes);
        iv_back.setOnClickListener(listen);
    }


    public void setRightImageListen(Drawable drawable, View.OnClickListener listen) {
        ImageView iv_right_title = title.findViewById(R.id.iv_right_title);
        iv_right_title.setVisibility(View.VISIBLE);
        iv_right_title.setImageDrawable(drawable);
        iv_right_title.setOnClickListener(listen);
    }

    public View getTitle() {
        return title;
    }

    public void setTitleText(String text) {
        TextView tv_title = title.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(text);
    }

    /**
     * color is a resolved color int applied before the text is set.
     */
    public void setTitleText(String text, int color) {
        TextView tv_title = title.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setTextColor(color);
        tv_title.setText(text);
    }

    public void setRightButtonListen(String text, View.OnClickListener listen) {
        Button btn_right_title = title.findViewById(R.id.btn_right_title);
        btn_right_title.setVisibility(View.VISIBLE);
        btn_right_title.setText(text);
        btn_right_title.setOnClickListener(listen);
    }

    /**
     * Shows and relabels the right button like setRightButtonListen, but leaves any listener
     * already set on it unchanged.
     */
    public void setRightText(String text) {
        Button btn_right_title = title.findViewById(R.id.btn_right_title);
        btn_right_title.setVisibility(View.VISIBLE);
        btn_right_title.setText(text);
    }

    /**
     * With isGray false the search box is shown, and with true it is hidden (GONE), while the
     * listener is attached in both cases.
     */
    public void setSearchViewListen(View.OnClickListener listen, boolean isGray) {
        LinearLayout ll_search = title.findViewById(R.id.ll_search);
        if (!isGray) {
            ll_search.setVisibility(View.VISIBLE);
        } else {
            ll_search.setVisibility(View.GONE);
        }

        ll_search.setOnClickListener(listen);
    }

    /**
     * Here isGray picks which of two search layouts to use, ll_search or ll_search1. Whichever is
     * chosen is shown with resColor as its background resource and gets the listener.
     */
    public void setSearchViewListen(View.OnClickListener listen, int resColor, boolean isGray) {
        LinearLayout ll_search;
        if (!isGray) {
            ll_search = title.findViewById(R.id.ll_search);
        } else {
            ll_search = title.findViewById(R.id.ll_search1);
        }

        ll_search.setBackgroundResource(resColor);
        ll_search.setVisibility(View.VISIBLE);
        ll_search.setOnClickListener(listen);
    }

}
