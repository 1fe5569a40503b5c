/*
 * Shows a search box and a grid of hot search terms fetched once during initData. Both a typed
 * keyword and a tapped hot term open SearchListActivity with a "keyword" extra. Hot posts the
 * request, fills HotAdapter with the parsed terms and attaches it to gv_hot only after a
 * successful response. It closes the shared progress dialog from either callback.
 */
package com.jallato.yanshanlife.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.main.entity.SearchHot;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

//搜索页面
public class SearchActivity extends PSActivity {
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.btn_search)
    Button btn_search;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.gv_hot)
    GridView gv_hot;

    HotAdapter hotAdapter;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initData() {
        // The adapter must exist before Hot runs because the response callback fills it.
        hotAdapter = new HotAdapter();
        Hot();
    }

    @Override
    protected void initWidget() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty rejects only zero-length text, so whitespace-only input is still sent as
                // the keyword.
                if (!TextUtils.isEmpty(et_search.getText())) {
                    Intent intent = new Intent();
                    intent.setClass(context, SearchListActivity.class);
                    intent.putExtra("keyword", et_search.getText().toString());
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(context, "关键字不能为空！");
                }
            }
        });
    }

    //热门搜索
    private void Hot() {
        HashMap<String, String> maps = new HashMap<>();
        // Requests the first page, holding 12 terms.
        maps.put("pagesize", "12");
        maps.put("pageno", "1");
        HttpNewRequest.post("http://shop.example/index.php?m=Helpcenter&a=hot", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    SearchHot searchHot = GsonUtil.getData(data, SearchHot.class);
                    // The grid gets its adapter only when parsing yields an object, so a failed
                    // parse leaves the grid without items.
                    if (searchHot != null) {
                        hotAdapter.setData(searchHot.getData());
                        gv_hot.setAdapter(hotAdapter);
                    }
                    // Here the dialog is dismissed only on success. onShowResultToast also
                    // dismisses it, so either callback can close it.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    public class HotAdapter extends ListBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_search_text, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // final lets the click listener capture this row's term. The listener is set again on
            // every getView because a recycled row would otherwise keep the term of an earlier
            // position.
            final SearchHot.DataBean dataBean = (SearchHot.DataBean) getItem(position);
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(dataBean.getLink_name());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, SearchListActivity.class);
                    intent.putExtra("keyword", dataBean.getLink_name());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
