// Stands in for the FlowLayout library (com.zhy.view.flowlayout): tags in rows that are checked by tapping.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A tap toggles a tag. With a limit of one, a tap moves the check to the tapped tag; with a
 * higher limit, taps beyond it are refused. The limit is the optional XML attribute
 * app:max_select (default -1, no limit); the app's res must declare it to use it.
 */
public class TagFlowLayout extends FlowLayout {

    private final int maxSelect;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSelect = attrs == null ? -1
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "max_select", -1);
    }

    public void setAdapter(TagAdapter adapter) {
        selected.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(tag, position);
                }
            });
            addView(tag);
        }
        showChecks();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    private void onTagTapped(View tag, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (maxSelect == 1) {
            selected.clear();
            selected.add(position);
        } else if (maxSelect < 0 || selected.size() < maxSelect) {
            selected.add(position);
        }
        // A checkable tag toggles itself when tapped; set it back to the selection.
        showChecks();
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new LinkedHashSet<>(selected));
        }
    }

    private void showChecks() {
        for (int i = 0; i < getChildCount(); i++) {
            View tag = getChildAt(i);
            boolean checked = selected.contains(i);
            if (tag instanceof Checkable) {
                ((Checkable) tag).setChecked(checked);
            } else {
                tag.setSelected(checked);
            }
        }
    }

    public interface OnTagClickListener {
        /** The result tells whether the click was handled; the selection changes either way. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        /** The whole selection after each tap, as adapter positions. */
        void onSelected(Set<Integer> selectPosSet);
    }
}
