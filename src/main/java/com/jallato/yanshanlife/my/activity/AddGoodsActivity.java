/*
 * Form for creating or editing a product with its name, stock, unit, description, price, category
 * and photo. The intent's "type" extra picks the mode: 0 adds, and any other value edits the item
 * read from the "data" extra and prefills it. Categories are fetched from the server into
 * dataBeens, which then backs a picker that sets classid. The photo comes from the TakePhoto
 * camera or gallery flow and is kept as an encoded string in image. The toolbar's finish button
 * sends either Product_Add or Product_Edit, and success posts a "Set_Goods" event before closing.
 */
package com.jallato.yanshanlife.my.activity;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.TakePhotoTools;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.GoodsMgt;
import com.jallato.yanshanlife.my.entity.Product_Category;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class AddGoodsActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.iv_add)
    ImageView iv_add;

    @ViewInject(R.id.et_account)
    EditText et_account;

    @ViewInject(R.id.et_num)
    EditText et_num;

    @ViewInject(R.id.et_unit)
    EditText et_unit;

    @ViewInject(R.id.et_content)
    EditText et_content;

    @ViewInject(R.id.ll_class)
    LinearLayout ll_class;

    @ViewInject(R.id.tv_class)
    TextView tv_class;

    @ViewInject(R.id.et_price)
    EditText et_price;
    /**
     * Built only after the categories load, so it stays null until then and taps on the category
     * row do nothing.
     */
    private OptionsPickerView pvCustomOptions;

    /**
     * Category list from the server; picker positions index straight into it.
     */
    ArrayList<Product_Category.DataBean> dataBeens = new ArrayList<>();

    /**
     * Photo string from Tools.GetImageStr, sent as the pic parameter; it is null until a photo has
     * been picked.
     */
    String image;
    /**
     * Category id sent as classid; set by the picker or, in edit mode, by matching the item's term
     * name against the category list.
     */
    String classid;

    /**
     * 0 means add and any other value means edit; read from the intent in initData.
     */
    int type = 0;

    /**
     * Item being edited, taken from the "data" extra; it stays null in add mode.
     */
    GoodsMgt.DataBean goodsdata;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_add_goods);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        // 必须添加这行来让系统知道不要显示默认的标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setRightButtonListen("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same progress dialog that the request callbacks dismiss when the
                // response arrives.
                dialog.show();
                if (type == 0){
                    Product_Add();
                }else {
                    Product_Edit();
                }
            }
        });
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        dialog.show();
        type = getIntent().getIntExtra("type",0);
        if (type==0){
            tc_title.setTitleText("添加商品");
        }else {
            tc_title.setTitleText("修改商品");
            // Fields are prefilled from the stored item, and its picture is loaded by prefixing
            // the backend host to the item's relative pic path. image is not set here, so an edit
            // without a new photo sends pic as null.
            goodsdata  = (GoodsMgt.DataBean)getIntent().getSerializableExtra("data");
            if (goodsdata != null){
                et_account.setText(goodsdata.getName());
                et_unit.setText(goodsdata.getUnit());
                et_content.setText(goodsdata.getContent());
                et_price.setText(goodsdata.getPrice());
                et_num.setText(goodsdata.getStock());
                tv_class.setText(goodsdata.getTerm());
                GlideUtils.squareImageViewLoding(context,"http://backend.example"+goodsdata.getPic(),iv_add);
            }
        }
        // Categories load in both modes; the dialog shown at the top of this method is dismissed
        // in this request's callbacks.
        Product_Category();
    }

    @Override
    protected void initWidget() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialogNoTitle(null);
            }
        });
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pvCustomOptions!=null){
                    pvCustomOptions.show();
                }
            }
        });
    }

    private void Product_Category() {
        HashMap<String,String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://backend.example/index.php?m=Product&a=category", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Product_Category product_category = GsonUtil.getData(data,Product_Category.class);
                    if (product_category != null){
                        dataBeens.addAll(product_category.getData());
                        // Only type 1 looks up classid by comparing the item's term with each
                        // category name. With no match, classid stays null; with duplicate names
                        // the last match wins, because the loop does not break.
                        if (type==1){
                            if (dataBeens.size()>0){
                                for(int i=0;i<dataBeens.size();i++){
                                    if (goodsdata.getTerm().equals(dataBeens.get(i).getName())){
                                        classid = dataBeens.get(i).getTerm_id();
                                    }
                                }
                            }
                        }
                        // The picker is built after dataBeens is filled, because setPicker reads
                        // that list.
                        initCustomOptionPicker();
                        if (dialog != null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }
            }
            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                if (dialog != null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    private void initCustomOptionPicker() {
        //条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = dataBeens.get(options1).getPickerViewText();
                // Only the first level is used: options1 is a position in dataBeens, so a value of
                // 2 picks the third category's id and name.
                classid = dataBeens.get(options1).getTerm_id();
                tv_class.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current selection to onOptionsSelect above
                                // before closing; the cancel icon only dismisses, leaving classid
                                // unchanged.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .build();
        pvCustomOptions.setPicker(dataBeens);
    }

    /**
     * Sends the text fields as typed, together with classid and image; price and stock are sent as
     * strings with no parsing here.
     */
    private void Product_Add() {
        HashMap<String,String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("classid",classid);
        maps.put("price",et_price.getText().toString());
        maps.put("name",et_account.getText().toString());
        maps.put("stock",et_num.getText().toString());
        maps.put("unit",et_unit.getText().toString());
        maps.put("content",et_content.getText().toString());
        maps.put("pic",image);
        HttpNewRequest.post("http://backend.example/index.php?m=Product&a=add", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "添加成功！");
                    // The Set_Goods event lets any EventBus subscriber react to the change before
                    // this page closes.
                    EventBus.getDefault().post(new BaseEvent("Set_Goods", null));
                    if (dialog != null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the same parameters as Product_Add plus the item's id, so goodsdata must be set,
     * which only edit mode does.
     */
    private void Product_Edit() {
        HashMap<String,String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("id", goodsdata.getId());
        maps.put("classid",classid);
        maps.put("price",et_price.getText().toString());
        maps.put("name",et_account.getText().toString());
        maps.put("stock",et_num.getText().toString());
        maps.put("unit",et_unit.getText().toString());
        maps.put("content",et_content.getText().toString());
        maps.put("pic",image);
        HttpNewRequest.post("http://backend.example/index.php?m=Product&a=edit", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.showShort(context, "修改成功！");
                    EventBus.getDefault().post(new BaseEvent("Set_Goods", null));
                    if (dialog != null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only success is handled beyond the base class: the picked images go to showImg, while
        // cancel and failure defer to the base class.
        showImg(result.getImages());
    }

    /**
     * The new thread only posts to the UI thread, so both the encoding and the image load run
     * there. Only the first image is used, read from its compressed path.
     */
    private void showImg(final ArrayList<TImage> images) {
        new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        image = Tools.GetImageStr(images.get(0).getCompressPath());
                        GlideUtils.squareImageViewLoding(context, images.get(0).getCompressPath(), iv_add);
                    }
                });
            }
        }.start();
    }

    private void ActionSheetDialogNoTitle(View v) {
        final String[] stringItems = {"拍照", "选择照片"};
        // This local dialog hides the activity's progress dialog field inside this method, so the
        // dismiss below closes only the action sheet.
        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems, v);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each choice targets a new file under temp on external storage, named by the
                // current time in milliseconds; the folder is created if it is absent.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                // Compression and photo options are applied to the TakePhoto instance before
                // either pick starts.
                TakePhotoTools.configCompress(getTakePhoto());
                TakePhotoTools.configTakePhotoOption(getTakePhoto());
                // Position 0 takes a photo with the camera and position 1 picks one from the
                // gallery, both with cropping into imageUri; the result arrives in takeSuccess.
                if (position == 0) {
                    getTakePhoto().onPickFromCaptureWithCrop(imageUri, TakePhotoTools.getCropOptions());
                } else if (position == 1) {
                    getTakePhoto().onPickFromGalleryWithCrop(imageUri, TakePhotoTools.getCropOptions());
                }
                dialog.dismiss();
            }
        });
    }
}
