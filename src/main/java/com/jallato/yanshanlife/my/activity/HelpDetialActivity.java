/*
 * Shows the text of one help topic, picked by an integer type extra passed in the launching
 * intent.
 */
package com.jallato.yanshanlife.my.activity;

import android.view.View;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.ui.ToolbarControl;

import org.xutils.view.annotation.ViewInject;

/**
 *
 * 帮助详情
 *
 *
 */
public class HelpDetialActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.tv_quest)
    TextView tv_quest;
    int type;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_help_detial);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }
    private void initToolBar(){
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("问题详情");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 0 and shows the first topic. The values 0 to 5 each map to
        // one string resource, and any other value leaves tv_quest with whatever the layout gave
        // it.
        type=getIntent().getIntExtra("type",0);
        if (type==0){
            tv_quest.setText(R.string.dlwt);
        }else if (type==1){
            tv_quest.setText(R.string.sjbd);
        }else if (type==2){
            tv_quest.setText(R.string.wjmm);
        }else if (type==3){
            tv_quest.setText(R.string.yam);
        }else if (type==4){
            tv_quest.setText(R.string.tksj);
        }else if (type==5){
            tv_quest.setText(R.string.tk);
        }
    }
}
