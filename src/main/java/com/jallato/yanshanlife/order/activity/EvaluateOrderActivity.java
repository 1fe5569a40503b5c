/*
 * Order evaluation screen: two flow layouts offer fixed delivery and goods tags as checkboxes,
 * next to two rating bars, a like checkbox and a text box. Listeners copy each change into fields:
 * the ids of the selected tags, whole-number scores and a like flag. The toolbar's right button
 * submits only when at least one tag in each group is selected, then posts the fields with the
 * user id and the order number from the launch intent. On success it dismisses the progress
 * dialog, broadcasts a "Change_Order" event and closes the screen.
 */
package com.jallato.yanshanlife.order.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.RatingBar;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.Tags;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：订单评价页
 */
public class EvaluateOrderActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.id_flowlayout)
    TagFlowLayout id_flowlayout;
    @ViewInject(R.id.id_flowlayout1)
    TagFlowLayout id_flowlayout1;
    @ViewInject(R.id.rb_ps)
    RatingBar rb_ps;
    @ViewInject(R.id.rb_sp)
    RatingBar rb_sp;
    @ViewInject(R.id.cb_zan)
    CheckBox cb_zan;
    @ViewInject(R.id.et_content)
    EditText et_content;

    /**
     * Fixed tag options; adapter positions and select-listener positions index into these lists,
     * so their order must match what is displayed.
     */
    ArrayList<Tags> pstags = new ArrayList<>();
    ArrayList<Tags> sptags = new ArrayList<>();
    /**
     * Ids of the currently selected tags, rebuilt on every selection change and sent as the
     * numbered form fields.
     */
    ArrayList<Integer> ps = new ArrayList<>();
    ArrayList<Integer> sp = new ArrayList<>();
    /**
     * Scores stay 0 until a rating bar reports a change; zan is 1 when liked and 2 when not, and
     * starts at 1 before any checked-change event.
     */
    int psfs = 0, spfs = 0, zan = 1;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_evaluate_order);
    }

    @Override
    protected void initData() {
        // Only each entry's id field is submitted; the name is just the label shown on the
        // checkbox.
        pstags.add(new Tags("配送快", 0, 1));
        pstags.add(new Tags("服务好", 0, 2));
        pstags.add(new Tags("送货上门", 0, 3));
        pstags.add(new Tags("风雨无阻", 0, 4));
        pstags.add(new Tags("保存完好", 0, 5));

        sptags.add(new Tags("味道赞", 0, 1));
        sptags.add(new Tags("分量足", 0, 2));
        sptags.add(new Tags("包装精美", 0, 3));
        sptags.add(new Tags("价格实惠", 0, 4));
        sptags.add(new Tags("有赠品", 0, 5));

        // Inflates one checkbox per tag from listitem_tags; the parent argument only supplies
        // layout params, because the view is not attached.
        id_flowlayout.setAdapter(new TagAdapter<Tags>(pstags) {

            @Override
            public View getView(FlowLayout parent, int position, Tags tags) {
                CheckBox tv = (CheckBox) LayoutInflater.from(context)
                        .inflate(R.layout.listitem_tags, id_flowlayout, false);
                tv.setText(tags.name);
                return tv;
            }
        });

        id_flowlayout1.setAdapter(new TagAdapter<Tags>(sptags) {

            @Override
            public View getView(FlowLayout parent, int position, Tags tags) {
                CheckBox tv = (CheckBox) LayoutInflater.from(context)
                        .inflate(R.layout.listitem_tags, id_flowlayout, false);
                tv.setText(tags.name);

                return tv;
            }
        });


    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initWidget() {

        rb_ps.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float RatingCount) {
                // The cast truncates the float rating, so 3.5 is stored as 3.
                psfs = (int) RatingCount;
            }
        });
        rb_sp.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float RatingCount) {
                spfs = (int) RatingCount;
            }
        });

        cb_zan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zan = 1;

                } else {
                    zan = 2;

                }
            }
        });

        id_flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The listener receives the whole selected set each time, so the list is cleared
                // and refilled. For example, positions {0, 2} give ids 1 and 3, in the set's
                // iteration order.
                ps.clear();
                for (Integer i : selectPosSet) {
                    ps.add(pstags.get(i).id);
                }
            }
        });
        id_flowlayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                sp.clear();
                for (Integer i : selectPosSet) {
                    sp.add(sptags.get(i).id);
                }
            }
        });
    }

    private void initToolBar() {
        //用自定义的toolbar代替标题bar
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //设置标题
        tc_title.setTitleText("订单评价");
        //设置点击事件
        tc_title.setRightButtonListen("提交评价", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tag selections are checked, so the scores may still be 0 and the
                // content may be empty when submitted.
                if (ps.size() > 0 && sp.size() > 0) {
                    Evaluate();
                } else {
                    ToastUtil.showShort(context, "配送服务和商品服务必须选择！");
                }

            }
        });
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void Evaluate() {
        // The dialog is dismissed either in the success branch or in onShowResultToast.
        dialog.show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // The order number comes from the "orderno" extra of the launching intent.
        maps.put("orderno", getIntent().getStringExtra("orderno"));

        // Keys are numbered from 1: ps = [3, 5] gives deliverymethod[1]=3 and deliverymethod[2]=5.
        for (int i = 0; i < ps.size(); i++) {
            maps.put("deliverymethod[" + (i + 1) + "]", "" + ps.get(i));
        }
        for (int i = 0; i < sp.size(); i++) {
            maps.put("goodsinfo[" + (i + 1) + "]", "" + sp.get(i));
        }
        // Numbers are sent as strings. Here d_num carries the delivery score and num the goods
        // score.
        maps.put("is_zan", "" + zan);
        maps.put("d_num", "" + psfs);
        maps.put("num", "" + spfs);
        maps.put("content", et_content.getText().toString());
        HttpNewRequest.post("http://api.example/index.php?m=Order&a=evaluate", maps, new ResponseHandler() {

            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // On failure this branch does nothing, so the screen stays open and the user can
                // submit again.
                if (isSuccess) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.showShort(context, "评论成功！");
                    // Posts on the default EventBus with a null payload so that subscribers
                    // listening for "Change_Order" can react after the evaluation.
                    EventBus.getDefault().post(new BaseEvent("Change_Order", null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // Runs after the base handling, then shows the server's state message and
                // dismisses the dialog, whether or not the request succeeded.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
