// Stands in for the FlycoDialog library (com.flyco.dialog): a list of actions at the bottom, with 取消.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {

    private final String[] items;
    private boolean titleShow = true;
    private OnOperItemClickL listener;
    private TextView titleView;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context, animateView);
        this.items = items;
    }

    public ActionSheetDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    /** Called with the tapped item; the listener closes the dialog itself. */
    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), 0, dp(10), dp(10));

        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackground(rounded());
        titleView = new TextView(mContext);
        titleView.setText("请选择");
        titleView.setTextColor(Color.GRAY);
        titleView.setTextSize(13);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, dp(10), 0, dp(10));
        sheet.addView(titleView);

        ListView list = new ListView(mContext);
        list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setGravity(Gravity.CENTER);
                row.setTextColor(Color.parseColor("#303030"));
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onOperItemClick(parent, view, position, id);
                } else {
                    dismiss();
                }
            }
        });
        sheet.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(sheet);

        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.parseColor("#3F51B5"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(12), 0, dp(12));
        cancel.setBackground(rounded());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        root.addView(cancel, cancelParams);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
    }

    private GradientDrawable rounded() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(5));
        return background;
    }
}
