// Stands in for the DropDownMenu library (com.baiiu.filter): a bar of filter titles, each dropping its view over the content.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;
import com.jallato.yanshanlife.R;

/**
 * Its content is the child with id mFilterContentView (else its first child). Tapping a title
 * drops that title's view over the dimmed content; tapping it again, the dimmed part or close()
 * hides it.
 */
public class DropDownMenu extends LinearLayout {

    private static final int TITLE_COLOR = Color.parseColor("#333333");
    private static final int OPEN_COLOR = Color.parseColor("#FF7F00");

    private final LinearLayout titleBar;
    private final FrameLayout stage;
    private final View mask;
    private final FrameLayout container;
    private int openPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(Color.WHITE);
        stage = new FrameLayout(context);
        mask = new View(context);
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        container = new FrameLayout(context);
        container.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == R.id.mFilterContentView) {
                content = getChildAt(i);
            }
        }
        removeAllViews();
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp(getContext(), 45)));
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(stage, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (content != null) {
            stage.addView(content, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        stage.addView(mask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stage.addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one title and one drop-down view per position of the adapter, replacing any before. */
    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        titleBar.removeAllViews();
        container.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getMenuTitle(i) + " ▾");
            title.setTextSize(14);
            title.setTextColor(TITLE_COLOR);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openPosition == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            titleBar.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

            View view = adapter.getView(i, container);
            if (view == null) {
                view = new View(getContext());
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = adapter.getBottomMargin(i);
            view.setVisibility(GONE);
            container.addView(view, i, params);
        }
    }

    /**
     * The drop-down view and the dimmed mask appear at once in this stub; the library instead
     * animates the view sliding in and fades the mask in.
     */
    private void open(int position) {
        openPosition = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            ((TextView) titleBar.getChildAt(i)).setTextColor(i == position ? OPEN_COLOR : TITLE_COLOR);
        }
        mask.setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
    }

    /** Hides the open drop-down view, if any. */
    public void close() {
        // Hiding is also immediate here, while the library animates the view and mask out.
        openPosition = -1;
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            ((TextView) titleBar.getChildAt(i)).setTextColor(TITLE_COLOR);
        }
        mask.setVisibility(GONE);
        container.setVisibility(GONE);
    }
}
