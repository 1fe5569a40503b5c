/*
 * Binds each Address_Index.Data into a listitem_address row showing the contact with a salutation,
 * the phone and the full address. A tap opens SetAddressActivity with "type" 1 and the row's data
 * object as the "data" extra.
 */
package com.jallato.yanshanlife.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.my.activity.SetAddressActivity;
import com.jallato.yanshanlife.my.entity.Address_Index;

/**
 * The user's delivery addresses. Tapping a row opens it for editing.
 */
public class AddressAdapter extends BaseRecyclerAdapter<Address_Index.Data> {

    @Override
    public CommonHolder<Address_Index.Data> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    class CardHolder extends CommonHolder<Address_Index.Data> {

        TextView tv_name;
        TextView tv_tel;
        TextView tv_address;

        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_address);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_tel = itemView.findViewById(R.id.tv_tel);
            tv_address = itemView.findViewById(R.id.tv_address);
        }

        @Override
        public void bindData(final Address_Index.Data data) {
            // sex 0 is 先生, anything else 女士, as in SetAddressActivity
            if (data.sex == 0) {
                // The salutation is appended without a space: contacts "李" with sex 0 gives "李先生",
                // and with sex 1 gives "李女士".
                tv_name.setText(data.contacts + "先生");
            } else {
                tv_name.setText(data.contacts + "女士");
            }
            tv_tel.setText(data.tel);
            // Both address parts are joined directly, so a null address2 prints "null" at the end.
            tv_address.setText(data.address + data.address2);
            // data is final so the listener sends the object bound to this row; rebinding a
            // recycled row replaces the listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SetAddressActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("data", data);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
