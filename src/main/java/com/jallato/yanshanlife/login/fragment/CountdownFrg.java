/*
 * Shows a three-second countdown on a button, then opens MainActivity and finishes the host
 * activity. Tapping the button skips the wait. initData starts the timer. The click handler
 * cancels it before navigating, so onFinish cannot launch MainActivity a second time. onDestroy
 * cancels it too, so no tick or finish runs after the fragment is gone.
 */
package com.jallato.yanshanlife.login.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.main.activity.MainActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_count_down)
public class CountdownFrg extends PSFragment {
    @ViewInject(R.id.btn_time)
    Button btn_time;
    /**
     * Runs for 3000 ms with a tick every 1000 ms. Integer division truncates the remaining time,
     * so 2999 ms shows as 2.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        public void onTick(long millisUntilFinished) {
            btn_time.setText((millisUntilFinished / 1000) + "");
        }

        public void onFinish() {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            getActivity().finish();

        }
    };

    @Override
    protected void initData() {
        timer.start();
    }

    @Override
    protected void initWidget(View root) {
        btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancel before the superclass teardown so a pending tick cannot touch btn_time or start
        // an activity.
        timer.cancel();
        super.onDestroy();
    }

}
