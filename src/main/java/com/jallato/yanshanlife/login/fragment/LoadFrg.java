/*
 * Shows one of four intro pages, chosen by an integer passed through newInstance. Only the last
 * page reveals a button that opens MainActivity and finishes the host activity.
 */
package com.jallato.yanshanlife.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.main.activity.MainActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_load)
public class LoadFrg extends PSFragment {
    int type;
    @ViewInject(R.id.iv_load)
    ImageView iv_load;
    @ViewInject(R.id.btn_main)
    Button btn_main;


    /**
     * Stores type in the arguments bundle so initData can read it back after the fragment is
     * created.
     */
    public static LoadFrg newInstance(int type) {
        LoadFrg newFragment = new LoadFrg();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected void initData() {
        // Falls back to 0, the first image, when no type was stored.
        type = getArguments().getInt("type", 0);
        // Values 0 to 3 map to img1 to img4. Any other value leaves the image unset and the button
        // in its layout state.
        if (type == 0) {
            iv_load.setImageResource(R.drawable.img1);
        } else if (type == 1) {
            iv_load.setImageResource(R.drawable.img2);
        } else if (type == 2) {
            iv_load.setImageResource(R.drawable.img3);
        } else if (type == 3) {
            iv_load.setImageResource(R.drawable.img4);
            // Only page 3 exposes the way out to the main screen.
            btn_main.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initWidget(View root) {
        btn_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
    }

}
