package com.jallato.yanshanlife.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. context and the loading dialog exist before any hook of
 * XutilActivity runs. The screen receives EventBus events in onEventMainThread from onCreate to
 * onDestroy, and photo results from TakePhoto in the take* callbacks.
 */
public abstract class PSActivity extends XutilActivity implements TakePhoto.TakeResultListener {

    protected Context context;
    protected ProgressDialog dialog;
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        getTakePhoto().onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives every BaseEvent posted while the screen exists; screens override it.
     */
    public void onEventMainThread(BaseEvent event) {
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtil.showShort(context, msg);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
