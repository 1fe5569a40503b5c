/*
 * Base activity that runs a fixed setup order in onCreate, with each step an empty hook for
 * subclasses. Only setRootView is required; the others are optional overrides.
 */
package com.jallato.yanshanlife.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.xutils.x;

public abstract class XutilActivity extends AppCompatActivity {

    protected abstract void setRootView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle();
        setRootView();
        // xUtils injection must follow setRootView so the layout it binds annotated fields against
        // already exists; data and widget setup come after so they can use those fields.
        x.view().inject(this);
        setGeneralTitle();
        initData();
        initWidget();
        initTitle();
    }

    protected void onClickListener(View v) {
    }

    protected void setCustomTitle() {
    }

    protected void setGeneralTitle(){}

    protected void initTitle(){}

    protected void initData() {
    }

    protected void initWidget() {
    }

    protected void onWidgetClick(View v){}
}
