/*
 * Shows convenience-service posts through BaseRecyclerAdapter. Each CardHolder fills the name,
 * class, phone, message and time from Convenience_list.Data. It then picks one picture path out of
 * the loosely typed pic field and makes a tap open ConServiceDetialActivity. The picture is loaded
 * only when a path is found; otherwise the image view is removed from the layout.
 */
package com.jallato.yanshanlife.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.main.activity.ConServiceDetialActivity;
import com.jallato.yanshanlife.main.entity.Convenience_list;

import java.util.List;

/**
 * Convenience-service entries; tapping one opens its detail by id.
 */
public class ConServiceAdapter extends BaseRecyclerAdapter<Convenience_list.Data> {

    @Override
    public CommonHolder<Convenience_list.Data> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    class CardHolder extends CommonHolder<Convenience_list.Data> {
        @BindView(R.id.iv_pic)
        ImageView iv_pic;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_class)
        TextView tv_class;
        @BindView(R.id.tv_tel)
        TextView tv_tel;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_time)
        TextView tv_time;

        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_con_service);
        }

        @Override
        public void bindData(final Convenience_list.Data data) {
            tv_name.setText(data.name);
            tv_class.setText(data.classname);
            tv_tel.setText(data.tel);
            tv_content.setText(data.message);
            tv_time.setText(data.addtime);
            // pic is "" when there are no pictures, otherwise a list of pictures whose first entry
            // is the server path. The first picture is shown.
            String path = null;
            // Because pic is loosely typed, both levels are tested with instanceof: pic =
            // [["/up/a.jpg", ...], ...] gives path /up/a.jpg, while pic = "" or an empty list
            // fails the first test and path stays null.
            if (data.pic instanceof List && !((List) data.pic).isEmpty()) {
                Object first = ((List) data.pic).get(0);
                if (first instanceof List && !((List) first).isEmpty()) {
                    // String.valueOf accepts any entry type, so a number or other object still
                    // becomes text.
                    path = String.valueOf(((List) first).get(0));
                }
            }
            if (path != null) {
                iv_pic.setVisibility(View.VISIBLE);
                GlideUtils.squareImageViewLoding(getContext(), "http://app.example" + path, iv_pic);
            } else {
                // GONE is set explicitly because a recycled row may still show a picture from an
                // earlier item.
                iv_pic.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ConServiceDetialActivity.class);
                    // The id goes under the key helpid, and the screen is started from the
                    // holder's context.
                    intent.putExtra("helpid", data.id);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
