/*
 * Lets the user type an address and pick one of AMap's input tips. Each text change in et_search
 * sends an asynchronous InputtipsQuery. onGetInputtips receives the reply, keeps the tips that
 * carry a point in the tips list and refreshes TipAdapter. A row tap posts the chosen Tip over
 * EventBus as Search_Address and finishes the screen. Clearing the field empties the list without
 * sending a request.
 */
package com.jallato.yanshanlife.my.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Address search by AMap input tips, within the "city" extra when one is given. Picking a tip
 * posts Search_Address with that Tip and closes.
 */
public class SearchAddressActivity extends PSActivity implements Inputtips.InputtipsListener {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.lv_city)
    ListView lv_city;

    /**
     * city holds the "city" extra and limits each query; tips is the list handed to the adapter,
     * refilled by onGetInputtips and cleared on empty input.
     */
    String city;
    Inputtips inputtips;
    ArrayList<Tip> tips = new ArrayList<>();
    TipAdapter adapter;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_search_address);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("搜索地址");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // city is null when the map had no location fix yet; the search is then nationwide.
        city = getIntent().getStringExtra("city");
        adapter = new TipAdapter();
        adapter.setData(tips);
        lv_city.setAdapter(adapter);
        // The activity itself is the listener, so every reply comes back to onGetInputtips.
        inputtips = new Inputtips(context, this);
    }

    @Override
    protected void initWidget() {
        // The watcher uses adapter and inputtips, which are created in initData, so both must
        // exist before the first edit.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed first: "  银座 " queries "银座", and input of only spaces
                // counts as empty.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    // Clearing also drops the tips shown for the previous text, so an emptied
                    // field shows an empty list.
                    tips.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }
                inputtips.setQuery(new InputtipsQuery(keyword, city == null ? "" : city));
                // Every change starts its own request, and onGetInputtips replaces the whole list
                // each time, so the list shows whichever reply is handled last.
                inputtips.requestInputtipsAsyn();
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        // The list is cleared before the success check, so an error reply also removes the tips of
        // an earlier keyword.
        tips.clear();
        // A failed or unanswered search just leaves the list empty.
        if (code == AMapException.CODE_AMAP_SUCCESS && list != null) {
            for (Tip tip : list) {
                // Only tips with a point are places; the receivers read its coordinates.
                if (tip.getPoint() != null) {
                    tips.add(tip);
                }
            }
        }
        // Notifying once after the loop redraws both a filled list and an emptied one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows show the tip's name with its district and address below.
     */
    public class TipAdapter extends ListBaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_search_address, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cast relies on the adapter's items being the Tip objects from tips; tip is final
            // because the click listener below keeps it.
            final Tip tip = (Tip) getItem(position);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_address = holder.getView(R.id.tv_address);
            tv_name.setText(tip.getName());
            // District and address are joined with no separator, e.g. "历下区" and "泉城路1号" show
            // "历下区泉城路1号"; a null part prints as "null".
            tv_address.setText(tip.getDistrict() + tip.getAddress());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set anew on each bind, so a recycled row posts the tip it
                    // now shows; finishing right after the post returns to the screen that opened
                    // the search.
                    EventBus.getDefault().post(new BaseEvent("Search_Address", tip));
                    finish();
                }
            });
            return convertView;
        }
    }
}
