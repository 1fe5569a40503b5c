// Stands in for the TEmptyView library (com.barryzhang.temptyview): an empty placeholder for a list.
package com.barryzhang.temptyview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TViewUtil {

    public static class EmptyViewBuilder {

        private final Context context;

        private EmptyViewBuilder(Context context) {
            this.context = context;
        }

        public static EmptyViewBuilder getInstance(Context context) {
            return new EmptyViewBuilder(context);
        }

        /**
         * Shows a "暂无数据" placeholder over the list while its adapter (set before this call)
         * has no items.
         */
        public void bindView(RecyclerView recyclerView) {
            final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            if (adapter == null || parent == null) {
                return;
            }
            final TextView empty = new TextView(context);
            empty.setText("暂无数据");
            empty.setTextColor(Color.GRAY);
            empty.setTextSize(15);
            empty.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (parent instanceof FrameLayout) {
                parent.addView(empty, parent.indexOfChild(recyclerView) + 1, fill);
            } else {
                // Put the list and the placeholder in a frame that takes the list's place.
                int index = parent.indexOfChild(recyclerView);
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                parent.removeViewAt(index);
                FrameLayout frame = new FrameLayout(context);
                frame.addView(recyclerView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frame.addView(empty, fill);
                parent.addView(frame, index, params);
            }
            final Runnable update = new Runnable() {
                @Override
                public void run() {
                    empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            };
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    update.run();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    update.run();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    update.run();
                }
            });
            update.run();
        }
    }
}
