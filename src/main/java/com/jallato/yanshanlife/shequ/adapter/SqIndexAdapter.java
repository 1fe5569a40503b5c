/*
 * Fills the rows of a list of community posts from SqIndex.Data items. setViewHolder gives each
 * row a CardHolder, whose fields are filled through SqIndexAdapter$CardHolder_ViewBinding.
 * bindData copies author, time, text and counts into the row. When the post has pictures, bindData
 * gives the grid a new PicAdapter plus a click listener that starts PhotoViewActivity with the
 * post's whole picture list. PicAdapter reuses item views through a ViewHolder kept in each view's
 * tag, and loads the first entry of each picture as a square image.
 */
package com.jallato.yanshanlife.shequ.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PhotoViewActivity;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.ui.GridViewInScrollView;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.shequ.entity.SqIndex;

import java.util.ArrayList;

/**
 * Community posts: author, time, text, pictures and the like and reply counts. Tapping a picture
 * opens the post's pictures in the viewer.
 */
public class SqIndexAdapter extends BaseRecyclerAdapter<SqIndex.Data> {

    @Override
    public CommonHolder<SqIndex.Data> setViewHolder(ViewGroup parent) {
        // Each row is built with the parent's context and inflated against the parent.
        return new CardHolder(parent.getContext(), parent);
    }

    /**
     * Thumbnails of one post. Each item is one picture; its first entry is the server path.
     */
    public class PicAdapter extends ListBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new view is inflated and its ViewHolder is stored in the tag; a reused view gets
            // its holder back from that tag, which is the only place it is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_sq_pic, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cast assumes the items are lists of strings, as set by setData(data.pic) in
            // bindData.
            ArrayList<String> pic = (ArrayList<String>) getItem(position);
            ImageView iv_pic = holder.getView(R.id.iv_pic);
            // A null or empty picture entry skips loading, and the view is returned as it is.
            if (pic != null && pic.size() > 0) {
                // Only the first entry is used, appended to the fixed host prefix.
                GlideUtils.squareImageViewLoding(parent.getContext(), "http://backend.example" + pic.get(0), iv_pic);
            }
            return convertView;
        }
    }

    class CardHolder extends CommonHolder<SqIndex.Data> {
        @BindView(R.id.iv_header)
        ImageView iv_header;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.gv_pic)
        GridViewInScrollView gv_pic;
        @BindView(R.id.tv_zan)
        TextView tv_zan;
        @BindView(R.id.tv_reply)
        TextView tv_reply;

        public CardHolder(Context context, ViewGroup root) {
            // Inflates listitem_sq_index for the row; the binding then looks up the row's views in
            // it.
            super(context, root, R.layout.listitem_sq_index);
        }

        @Override
        public void bindData(final SqIndex.Data data) {
            // The avatar path is appended to the same host prefix and loaded as a circle.
            GlideUtils.circularImageViewLoding(getContext(), "http://backend.example" + data.avatar, iv_header);
            // The nickname is shown when set, otherwise the user name.
            tv_name.setText(!TextUtils.isEmpty(data.nikename) ? data.nikename : data.username);
            tv_time.setText(data.addtime);
            tv_content.setText(data.content);
            // Empty or null content hides the text view entirely.
            tv_content.setVisibility(TextUtils.isEmpty(data.content) ? View.GONE : View.VISIBLE);
            // A missing count reads as zero: zancount null or "" gives the prefix followed by "0",
            // while "12" gives the prefix followed by "12". tv_reply follows the same rule.
            tv_zan.setText("赞 " + (TextUtils.isEmpty(data.zancount) ? "0" : data.zancount));
            tv_reply.setText("评论 " + (TextUtils.isEmpty(data.replycount) ? "0" : data.replycount));
            // A fresh picture adapter per bind, so a recycled row never shows another post's
            // pictures.
            if (data.pic != null && data.pic.size() > 0) {
                gv_pic.setVisibility(View.VISIBLE);
                PicAdapter picAdapter = new PicAdapter();
                picAdapter.setData(data.pic);
                gv_pic.setAdapter(picAdapter);
                // data is final, so the listener holds this post; position is ignored, and every
                // tap sends the whole picture list with type 1.
                gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), PhotoViewActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("photo", data.pic);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                // With no pictures the grid is hidden and its adapter is dropped, so it keeps no
                // items from an earlier bind.
                gv_pic.setVisibility(View.GONE);
                gv_pic.setAdapter(null);
            }
        }
    }
}
