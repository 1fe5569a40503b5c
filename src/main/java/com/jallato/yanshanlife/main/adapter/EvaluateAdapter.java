/*
 * Shows reviews as RecyclerView rows. Each CardHolder fills the avatar, name, time, a star rating
 * parsed from text, a like marker and the review text, then builds three tag lines. Delivery and
 * goods codes become labels through StringTools.getType with tables 1 and 2, while the goods names
 * are used as they are. join merges each list into one line, and any line that comes out empty is
 * hidden.
 */
package com.jallato.yanshanlife.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.tools.StringTools;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.main.entity.Evaluatelist;

import java.util.List;

/**
 * One review per row: reviewer, stars, text, the delivery and goods tags, and the goods of the
 * order.
 */
public class EvaluateAdapter extends BaseRecyclerAdapter<Evaluatelist.Data.Info> {

    @Override
    public CommonHolder<Evaluatelist.Data.Info> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    /**
     * Labels joined by spaces; codes with no label are left out.
     */
    private static String join(List<String> list) {
        // A null or all-empty list gives "", which hides the line; otherwise the entries that are
        // not empty are separated by two spaces, so ["快", "", "准时"] gives "快  准时".
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i))) {
                    if (sb.length() > 0) {
                        sb.append("  ");
                    }
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    class CardHolder extends CommonHolder<Evaluatelist.Data.Info> {
        @BindView(R.id.iv_header)
        ImageView iv_header;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.rb_star)
        RatingBar rb_star;
        @BindView(R.id.tv_zan)
        TextView tv_zan;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_ps)
        TextView tv_ps;
        @BindView(R.id.tv_sp)
        TextView tv_sp;
        @BindView(R.id.tv_goods)
        TextView tv_goods;

        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_evaluate);
        }

        @Override
        public void bindData(Evaluatelist.Data.Info info) {
            // The avatar path is appended to the host and loaded as a circular image.
            GlideUtils.circularImageViewLoding(getContext(), "http://shop.example" + info.avatar, iv_header);
            tv_name.setText(info.username);
            tv_time.setText(info.addtime);
            float star = 0;
            try {
                // A null or unparsable start throws, and the catch leaves star at 0.
                star = Float.parseFloat(info.start);
            } catch (Exception e) {
                // no rating given
            }
            // The rating is set on every bind, so a recycled row never keeps the previous review's
            // stars.
            rb_star.setRating(star);
            // is_zan 1 means the reviewer liked the order.
            tv_zan.setVisibility("1".equals(info.is_zan) ? View.VISIBLE : View.GONE);
            tv_content.setText(info.content);
            // Delivery codes are mapped through table 1 before joining; an empty result hides
            // tv_ps.
            String ps = join(StringTools.getType(info.deliverymethod, 1));
            tv_ps.setText(ps);
            tv_ps.setVisibility(TextUtils.isEmpty(ps) ? View.GONE : View.VISIBLE);
            String sp = join(StringTools.getType(info.goodsinfo, 2));
            tv_sp.setText(sp);
            tv_sp.setVisibility(TextUtils.isEmpty(sp) ? View.GONE : View.VISIBLE);
            // goodsname is already a list of names, so it is joined with no lookup.
            String goods = join(info.goodsname);
            tv_goods.setText(goods);
            tv_goods.setVisibility(TextUtils.isEmpty(goods) ? View.GONE : View.VISIBLE);
        }
    }
}
