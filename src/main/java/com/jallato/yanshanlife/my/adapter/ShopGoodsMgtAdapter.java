/*
 * Lists the merchant's goods with image, name, price and stock. A tap opens AddGoodsActivity with
 * "type" 1 and the good as "data". When the holder's context is ShopGoodsMgtActivity, each row
 * also gets a shelf toggle that calls SetStatus at once and a delete button that calls Del only
 * after DelDialog's confirmation. Both requests send the user id and the good's id; on success
 * they show a toast and post Set_Goods over EventBus, and both toast the server's state message.
 */
package com.jallato.yanshanlife.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.BaseRecyclerAdapter;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.util.CommonHolder;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.activity.AddGoodsActivity;
import com.jallato.yanshanlife.my.activity.ShopGoodsMgtActivity;
import com.jallato.yanshanlife.my.entity.GoodsMgt;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The merchant's goods. Tapping a row opens the good for editing. Inside ShopGoodsMgtActivity each
 * row also offers taking it on or off the shelf and deleting it; every change posts Set_Goods, on
 * which the goods lists reload.
 */
public class ShopGoodsMgtAdapter extends BaseRecyclerAdapter<GoodsMgt.DataBean> {

    @Override
    public CommonHolder<GoodsMgt.DataBean> setViewHolder(ViewGroup parent) {
        return new CardHolder(parent.getContext(), parent);
    }

    //上架 (status 1) / 下架 (status 2)
    private void SetStatus(String id, String status, final Context context) {
        // status is "1" to put the good on sale and "2" to take it off; the caller passes the
        // opposite of the row's current status.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("id", id);
        maps.put("status", status);

        HttpNewRequest.post("http://api.example/index.php?m=Product&a=status", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // The row itself is not changed here; its button label flips only once the list
                // reloads on Set_Goods.
                if (isSuccess) {
                    ToastUtil.showShort(context, "设置成功！");
                    EventBus.getDefault().post(new BaseEvent("Set_Goods", null));
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // After the base handling the server's message is toasted whatever isSuccess is,
                // so a failure also shows its reason.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    //删除商品
    private void Del(String id, final Context context) {
        // Del sends the request at once; the prompt lives in DelDialog, which is what the delete
        // button calls.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("id", id);

        HttpNewRequest.post("http://api.example/index.php?m=Product&a=del", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "删除成功！");
                    EventBus.getDefault().post(new BaseEvent("Set_Goods", null));
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    /**
     * Only the positive button calls Del; 取消 or dismissing the dialog deletes nothing.
     */
    private void DelDialog(final String id, final Context context) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("是否确定删除该商品?")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Del(id, context);
                    }
                })
                .show();
    }

    class CardHolder extends CommonHolder<GoodsMgt.DataBean> {

        ImageView iv_goods;
        TextView tv_name;
        TextView tv_price;
        TextView tv_num;
        LinearLayout ll_button;
        Button btn_left;
        Button btn_right;

        public CardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.listitem_goods_mgt);
            iv_goods = itemView.findViewById(R.id.iv_goods);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_num = itemView.findViewById(R.id.tv_num);
            ll_button = itemView.findViewById(R.id.ll_button);
            btn_left = itemView.findViewById(R.id.btn_left);
            btn_right = itemView.findViewById(R.id.btn_right);
        }

        @Override
        public void bindData(final GoodsMgt.DataBean data) {
            // The picture path from the server is appended to the API host string with no
            // separator added, so the path has to start with "/" to form a valid address.
            GlideUtils.squareImageViewLoding(getContext(), "http://api.example" + data.getPic(), iv_goods);
            tv_name.setText(data.getName());
            // Price and stock are shown as sent: price "12.5" reads ¥12.5, and stock "30" reads
            // 库存：30.
            tv_price.setText("¥" + data.getPrice());
            tv_num.setText("库存：" + data.getStock());

            // The edit click is set before the context check, so it works on every screen that
            // uses this adapter, not only the management one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AddGoodsActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("data", data);
                    getContext().startActivity(intent);
                }
            });

            // The shelf and delete buttons belong to the management screen only.
            if (!(getContext() instanceof ShopGoodsMgtActivity)) {
                ll_button.setVisibility(View.GONE);
                return;
            }
            // Visibility is set on both paths of every bind, so a recycled row never keeps the
            // button state of its earlier row.
            ll_button.setVisibility(View.VISIBLE);
            // Only the exact string "1" counts as on sale and shows 下架, which sends "2". "2", any
            // other value or null shows 上架, which sends "1".
            final boolean onSale = "1".equals(data.getStatus());
            btn_left.setText(onSale ? "下架" : "上架");
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onSale is captured at bind time, so a second tap before the reload sends the
                    // same status again.
                    SetStatus(data.getId(), onSale ? "2" : "1", getContext());
                }
            });
            btn_right.setText("删除");
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion goes through the confirmation dialog, unlike the shelf toggle,
                    // which sends at once.
                    DelDialog(data.getId(), getContext());
                }
            });
        }
    }
}
