/*
 * Shows a fixed list of help topics and opens HelpDetialActivity for the tapped one. initData
 * fills HelpAdapter with six titles. Each row's click passes its list position as the "type"
 * extra, so a title's place in that list is the topic number the detail screen receives. The
 * toolbar's back button only finishes the screen.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.xutils.view.annotation.ViewInject;

/**
 *
 * 帮助中心
 *
 * Lists the questions; the row at position n opens HelpDetialActivity with type n.
 */
public class HelpActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.lv_help)
    ListView lv_help;

    HelpAdapter helpAdapter;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    /**
     * The action bar's own title is turned off so that only the ToolbarControl title text shows;
     * the back listener closes the screen without a result.
     */
    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("帮助中心");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // In the order of HelpDetialActivity's type 0..5
        helpAdapter = new HelpAdapter();
        // Moving, inserting or removing a title shifts the type sent for every later row; e.g.
        // inserting a topic first would make 登录问题 send 1 instead of 0.
        helpAdapter.setData(new ArrayList<>(Arrays.asList(
                "登录问题", "手机绑定", "忘记密码", "收不到验证码", "退款时间", "申请退款")));
        lv_help.setAdapter(helpAdapter);
    }

    public class HelpAdapter extends ListBaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            // A row is inflated only when no recycled view is given; a recycled view reuses the
            // ViewHolder kept in its tag, so getTag must return what setTag stored.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_help, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText((String) getItem(position));
            // The listener is replaced on every bind, so a recycled row always opens the topic of
            // the position it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, HelpDetialActivity.class);
                    intent.putExtra("type", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
