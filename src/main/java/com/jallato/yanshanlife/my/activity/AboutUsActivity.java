/*
 * Shows an about page with the app's version and a button that asks the Bugly Beta library to
 * check for an upgrade. The toolbar's back control closes the page.
 */
package com.jallato.yanshanlife.my.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.tencent.bugly.beta.Beta;

import org.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.btn_version)
    Button btn_version;

    @ViewInject(R.id.tv_version)
    TextView tv_version;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initData() {
        // Name and code are joined with no separator, so version name 1.2 with version code 5 is
        // shown as V1.25.
        tv_version.setText("当前版本：V"+ Tools.getVersionName(context)+Tools.getVersionCode(context));
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        // 必须添加这行来让系统知道不要显示默认的标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("关于我们");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        btn_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade check and anything it displays are handled inside the Beta library;
                // this activity does not receive the result.
                Beta.checkUpgrade();
            }
        });
    }
}
