/*
 * Lists saved addresses as RecyclerView rows built through BaseRecyclerAdapter. Each CardHolder
 * inflates listitem_caddress and shows the contact with a title, the phone number and the full
 * address. A tap posts a BaseEvent tagged PayAddress, carrying that row's data, on the default
 * EventBus.
 */
package com.jallato.yanshanlife.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.my.entity.Address_Index;

import de.greenrobot.event.EventBus;

/**
 * Saved addresses to choose from when placing an order. Tapping a row posts PayAddress with that
 * address; the order screen takes it and the chooser closes.
 */
public class CAddressAdapter extends BaseRecyclerAdapter<Address_Index.Data> {

    @Override
    public CommonHolder<Address_Index.Data> setViewHolder(ViewGroup parent) {
        // Each call builds a fresh holder from the parent's context.
        return new CardHolder(parent.getContext(), parent);
    }

    class CardHolder extends CommonHolder<Address_Index.Data> {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_tel)
        TextView tv_tel;
        @BindView(R.id.tv_address)
        TextView tv_address;

        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_caddress);
        }

        @Override
        public void bindData(final Address_Index.Data data) {
            // sex 0 is 先生, anything else 女士.
            tv_name.setText(data.contacts + (data.sex == 0 ? "先生" : "女士"));
            tv_tel.setText(data.tel);
            // address and address2 are joined with no separator, so "A路" and "3号" show as "A路3号".
            tv_address.setText(data.address + data.address2);
            // The listener is set again on every bind, so a recycled row posts the address it
            // shows now, not the one it was first bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // data is captured as final, so the event carries the same object the row
                    // displays.
                    EventBus.getDefault().post(new BaseEvent("PayAddress", data));
                }
            });
        }
    }
}
