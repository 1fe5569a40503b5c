/*
 * Lets the current merchant view, add, rename and delete product categories. initData binds the
 * categories list to a CategoryAdapter and fetches it. Each row's edit and delete icons open a
 * MaterialDialog whose positive button posts the change, and Add_Category_dialog does the same for
 * a new entry. Each successful add, edit or delete runs Product_Category again, so the list is
 * rebuilt from the server. Every request sends the user id from DataUtil, and every handler closes
 * the fragment's dialog field in onShowResultToast after the base toast logic.
 */
package com.jallato.yanshanlife.my.fragment;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.my.entity.Product_Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分类
 */
@ContentView(R.layout.frg_category)
public class CategoryFrg extends PSFragment{
    @ViewInject(R.id.lv_category)
    ListView lv_category;

    CategoryAdapter categoryAdapter ;
    /**
     * The list handed to the adapter in initData; it is never reassigned, only cleared and
     * refilled by Product_Category.
     */
    ArrayList<Product_Category.DataBean> categories = new ArrayList<>() ;

    /**
     * Left empty; the adapter and the first fetch are set up in initData instead.
     */
    @Override
    protected void initWidget(View parentView) {
    }
    @Override
    protected void initData() {
        // The adapter must exist before Product_Category is called, because its success callback
        // calls categoryAdapter.notifyDataSetChanged.
        categoryAdapter = new CategoryAdapter() ;
        categoryAdapter.setData(categories);
        lv_category.setAdapter(categoryAdapter);

        Product_Category();

    }


    //分类列表
    private void Product_Category() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());   //商户id
        HttpNewRequest.post("http://shop.example/index.php?m=Product&a=category", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Product_Category product_category = GsonUtil.getData(data,Product_Category.class);
                    // GsonUtil can return null for data it cannot parse, so this guard is needed.
                    // The list is refilled only from an answer, in one go with the notification, so
                    // a failed request keeps the rows shown.
                    if (product_category != null){
                        categories.clear();
                        categories.addAll(product_category.getData()) ;
                        categoryAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Closes the fragment's dialog field, not any MaterialDialog built below, and only
                // when it exists and is showing, so a result that arrives with no dialog open does
                // nothing here.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //添加分类
    private void Add_Category(String category) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());   //商户id
        // parentid is always sent as "0"; this screen offers no way to pick another parent.
        maps.put("parentid", "0");   //父分类id
        maps.put("classname", category);   //名称
        HttpNewRequest.post("http://shop.example/index.php?m=Product&a=add_category", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    // On failure no reload happens, so the list stays unchanged.
                    ToastUtil.showShort(context, "添加成功！");
                    // The full list is reloaded from the server instead of categories being edited
                    // locally.
                    Product_Category();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //编辑分类
    private void Edit_Category(String category,String id) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());   //商户id
        // Sends the same fixed parentid as Add_Category, so saving an edit also posts parent "0".
        maps.put("parentid", "0");   //父分类id
        // The row's term_id, passed from the edit icon through Edit_Category_dialog.
        maps.put("id", id);   //分类id
        maps.put("classname", category);   //名称
        HttpNewRequest.post("http://shop.example/index.php?m=Product&a=edit_category", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "修改成功！");
                    // Reload so the renamed row comes back from the server rather than being
                    // patched locally.
                    Product_Category();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //删除分类
    private void Del_Category(String id) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());   //商户id
        // The term_id of the row whose delete icon was tapped, sent only after the user confirms
        // in Del_Category_dialog.
        maps.put("id", id);   //id
        HttpNewRequest.post("http://shop.example/index.php?m=Product&a=del_category", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "删除成功！");
                    // Reload so the deleted row disappears from the list.
                    Product_Category();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //添加分类弹框
    public void Add_Category_dialog() {
        // inputRangeRes(1, 20, ...) sets a length range of 1 to 20 characters and marks text
        // outside it with the new_underline colour.
        new MaterialDialog.Builder(context)
                .title("添加分类")
                .titleColor(getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .inputRangeRes(1, 20, R.color.new_underline)
                .contentColorRes(R.color.new_important_text)
                .input(null, null, new MaterialDialog.InputCallback() {
                    // Left empty; the text is read from getInputEditText in onPositive instead.
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only empty text is rejected; TextUtils.isEmpty treats "   " as
                        // non-empty, so a name of three spaces is still posted.
                        if (!TextUtils.isEmpty(dialog.getInputEditText().getText())) {
                            Add_Category(dialog.getInputEditText().getText().toString()) ;

                        }
                    }
                }).show();
    }


    //修改分类弹框
    public void Edit_Category_dialog(final String id,String name) {
        // name prefills the input so the user edits the current name; confirming it unchanged
        // still posts an edit.
        new MaterialDialog.Builder(context)
                .title("修改分类")
                .titleColor(getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .inputRangeRes(1, 20, R.color.new_underline)
                .contentColorRes(R.color.new_important_text)
                .input(null, name, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Same check as the add dialog: empty text sends nothing, and whitespace
                        // is sent as typed.
                        if (!TextUtils.isEmpty(dialog.getInputEditText().getText())) {
                            Edit_Category(dialog.getInputEditText().getText().toString(),id) ;
                        }
                    }
                }).show();
    }

    //删除弹框
    public void Del_Category_dialog(final String id) {

        // Confirmation only; Del_Category runs after the positive button, and the empty negative
        // callback leaves everything as it is.
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("确认删除该分类？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Del_Category(id) ;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

  /**
   * Binds each category to a listitem_category_list row, reusing convertView with its ViewHolder
   * tag so a recycled row is not inflated again.
   */
  public  class CategoryAdapter extends ListBaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_category_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cast holds while the adapter's only data is categories, whose items are all
            // Product_Category.DataBean.
            final Product_Category.DataBean dataBean = (Product_Category.DataBean) getItem(position);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_num = holder.getView(R.id.tv_num);
            ImageView iv_delete = holder.getView(R.id.iv_delete);
            ImageView iv_edit = holder.getView(R.id.iv_edit);


            tv_name.setText(dataBean.getName());
            // Example: a goods count of 5 shows as "(共5件商品)".
            tv_num.setText("(共"+dataBean.getGoods_count()+"件商品)");
            // Listeners are set on every bind, so a recycled row acts on the dataBean it now
            // shows, not the one it first held.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Del_Category_dialog(dataBean.getTerm_id());
                }
            });
            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current name goes along to prefill the edit dialog.
                    Edit_Category_dialog(dataBean.getTerm_id(), dataBean.getName());
                }
            });

            return convertView;
        }
    }
}
