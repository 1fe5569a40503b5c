/*
 * Turns HomeList entries into tappable tiles that show a drawable icon and a name. The tap handler
 * branches on the entry's index: 5 opens ConServiceActivity and 7 shows an action sheet with three
 * charity choices. Any other index inside TYPES opens ShopListActivity with TYPES[index] as type
 * and the tile name as title. An index outside 0 to 7 does nothing.
 */
package com.jallato.yanshanlife.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.main.activity.ConServiceActivity;
import com.jallato.yanshanlife.main.activity.ContributionActivity;
import com.jallato.yanshanlife.main.activity.SeekHelpActivity;
import com.jallato.yanshanlife.main.activity.ShopListActivity;
import com.jallato.yanshanlife.main.activity.VoluntarilyActivity;
import com.jallato.yanshanlife.main.entity.HomeList;

/**
 * The home category tiles. Shop categories open ShopListActivity filtered by their business-scope
 * code; 便民服务 opens the convenience list and 爱心铅山 offers the three charity forms.
 */
public class HomeListAdapter extends BaseRecyclerAdapter<HomeList> {

    /**
     * Business-scope codes (StringTools table 0) by tile index; null for the tiles that open
     * other screens.
     */
    private static final String[] TYPES = {"1", "2", "6", "5", "4", null, "7", null};

    @Override
    public CommonHolder<HomeList> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    class CardHolder extends CommonHolder<HomeList> {
        @BindView(R.id.iv_pic)
        ImageView iv_pic;
        @BindView(R.id.tv_name)
        TextView tv_name;

        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_home_list);
        }

        @Override
        public void bindData(final HomeList homeList) {
            // icon is a drawable resource id, so the image comes from the app's resources, not
            // from the network.
            iv_pic.setImageResource(homeList.icon);
            tv_name.setText(homeList.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Indexes 5 and 7 are checked before the TYPES lookup, so their null slots are
                    // never read.
                    if (homeList.index == 5) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ConServiceActivity.class);
                        getContext().startActivity(intent);
                    } else if (homeList.index == 7) {
                        charityDialog();
                    } else if (homeList.index >= 0 && homeList.index < TYPES.length) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ShopListActivity.class);
                        intent.putExtra("type", TYPES[homeList.index]);
                        intent.putExtra("title", homeList.name);
                        getContext().startActivity(intent);
                    }
                }
            });
        }

        private void charityDialog() {
            final String[] stringItems = {"我要求助", "我要捐款", "参加自愿活动"};
            // isTitleShow returns the dialog, so hiding the title and showing the sheet chain in
            // one call.
            final ActionSheetDialog dialog = new ActionSheetDialog(getContext(), stringItems, null);
            dialog.isTitleShow(false).show();
            dialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // Positions follow stringItems: 0 opens the help request, 1 the donation
                    // screen, and any other position the volunteer screen.
                    if (position == 0) {
                        intent.setClass(getContext(), SeekHelpActivity.class);
                    } else if (position == 1) {
                        intent.setClass(getContext(), ContributionActivity.class);
                    } else {
                        intent.setClass(getContext(), VoluntarilyActivity.class);
                    }
                    getContext().startActivity(intent);
                    // The sheet is closed after the new screen starts, so it is not still open on
                    // return.
                    dialog.dismiss();
                }
            });
        }
    }
}
