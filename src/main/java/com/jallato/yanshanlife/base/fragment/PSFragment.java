package com.jallato.yanshanlife.base.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallato.yanshanlife.base.event.BaseEvent;

import de.greenrobot.event.EventBus;

import org.xutils.x;

/**
 * Base of the app's fragments. The view comes from the class's @ContentView layout with its
 * @ViewInject fields filled; context and the loading dialog exist before initData runs. The
 * fragment receives EventBus events in onEventMainThread while it exists.
 */
public abstract class PSFragment extends Fragment {

    protected Context context;
    protected ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        View root = x.view().inject(this, inflater, container);
        initData();
        initWidget(root);
        return root;
    }

    protected abstract void initData();

    protected void initWidget(View root) {
    }

    /**
     * Receives every BaseEvent posted while the fragment exists; fragments override it.
     */
    public void onEventMainThread(BaseEvent event) {
    }

    @Override
    public void onDestroyView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
