/*
 * Collects a merchant's application on one form and posts it to the server. Three fixed tag lists
 * each feed an option picker that stores the chosen tag's id in an int field and shows its text.
 * The city comes back through a broadcast receiver registered when the city row is tapped, and the
 * location comes back as events from the map screen, which fill jingdu and weidu. Both image views
 * open one capture/gallery menu, and the shared type field decides which image field takeSuccess
 * fills. The submit button shows the dialog and calls Shop_Add, which will not send without
 * coordinates.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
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
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.Tags;
import com.zaaach.citypicker.CityPickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Form screen built on PSActivity, which supplies context, dialog, the event hook and the
 * photo-taking callbacks used below.
 */
public class AddShopInfActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tcTitle;
    @ViewInject(R.id.tv_city)
    TextView tvCity;
    @ViewInject(R.id.ll_choose_city)
    LinearLayout llChooseCity;
    @ViewInject(R.id.tv_address)
    TextView tvAddress;
    @ViewInject(R.id.ll_address)
    LinearLayout llAddress;
    @ViewInject(R.id.et_address)
    EditText etAddress;
    @ViewInject(R.id.et_name)
    TextView etName;
    @ViewInject(R.id.tv_sjlx)
    TextView tvSjlx;
    @ViewInject(R.id.ll_sjlx)
    LinearLayout llSjlx;
    @ViewInject(R.id.tv_jyfw)
    TextView tvJyfw;
    @ViewInject(R.id.ll_jyfw)
    LinearLayout llJyfw;
    @ViewInject(R.id.et_frxm)
    EditText etFrxm;
    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.tv_zlxx)
    TextView tvZlxx;
    @ViewInject(R.id.ll_zlxx)
    LinearLayout llZlxx;
    /**
     * Option lists for the three pickers; each picker index points into its list, and the stored
     * value is the tag's id, not the index.
     */
    ArrayList<Tags> sjlx = new ArrayList<>();
    ArrayList<Tags> jyfw = new ArrayList<>();
    ArrayList<Tags> zlxx = new ArrayList<>();
    @ViewInject(R.id.iv_shop)
    ImageView ivShop;
    @ViewInject(R.id.iv_zlxx)
    ImageView ivZlxx;
    @ViewInject(R.id.btn_sure)
    Button btnSure;
    private static final int REQUEST_CODE_PICK_CITY = 233;
    /**
     * Set on the first city tap so that onDestroy unregisters broadcastReceiver only if it was
     * ever registered.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_add_shop_inf);
    }

    @Override
    protected void initData() {
        // Builds the tag lists and their pickers; the pickers must exist before the row listeners
        // in initWidget can show them.
        addTags();
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    /**
     * Each list is filled before its picker is built because setPicker takes the list as it
     * stands. The jyfw ids run 1 to 9 and then 11, so choosing the tenth entry (index 9) stores
     * 11, not 10.
     */
    private void addTags() {
        sjlx.add(new Tags("个体", 0, 1));
        sjlx.add(new Tags("企业", 0, 2));
        sjlxOptionPicker();
        jyfw.add(new Tags("外卖", 0, 1));
        jyfw.add(new Tags("铅山特色", 0, 2));
        jyfw.add(new Tags("便民服务", 0, 3));
        jyfw.add(new Tags("休闲娱乐", 0, 4));
        jyfw.add(new Tags("生鲜上门", 0, 5));
        jyfw.add(new Tags("甜品饮品", 0, 6));
        jyfw.add(new Tags("生活购", 0, 7));
        jyfw.add(new Tags("乐活铅山", 0, 8));
        jyfw.add(new Tags("美味铅山", 0, 9));
        jyfw.add(new Tags("猜你喜欢", 0, 11));
        jyfwOptionPicker();
        zlxx.add(new Tags("营业执照", 0, 1));
        zlxx.add(new Tags("餐饮服务许可证", 0, 2));
        zlxx.add(new Tags("无资历", 0, 3));
        zlxxOptionPicker();
    }

    private void initToolBar() {
        // The toolbar must be installed first, or getSupportActionBar on the next line has no
        // action bar to return.
        setSupportActionBar(tcTitle);
        //只是用来隐藏默认的title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tcTitle.setTitleText("商家入驻-资料填写");
        tcTitle.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        llChooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag only ever goes from false to true; once set, onDestroy will unregister
                // the receiver.
                if (!mReceiverTag) {
                    mReceiverTag = true;
                }
                startActivityForResult(new Intent(context, CityPickerActivity.class), REQUEST_CODE_PICK_CITY);
                //注册接收广播者的事件  intentFilter： 主要注册接收的事件名字
                IntentFilter intentFilter = new IntentFilter("jason.broadcast.action");
                // Registered right after the city picker starts, so the receiver is listening when
                // the chosen city is broadcast back; onReceive writes it into tvCity.
                registerReceiver(broadcastReceiver, intentFilter);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the request. Shop_Add dismisses it on a missing
                // address, on success and in onShowResultToast.
                dialog.show();
                Shop_Add();
            }
        });
        llSjlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sjlxOptions != null) {
                    sjlxOptions.show();
                }
            }
        });
        llJyfw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jyfwOptions != null) {
                    jyfwOptions.show();
                }
            }
        });
        llZlxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zlxxOptions != null) {
                    zlxxOptions.show();
                }
            }
        });
        ivShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type 0 sends the next picked photo to ivShop and imageshop; showImg reads this
                // flag when the photo comes back.
                type = 0;
                ActionSheetDialogNoTitle(null);//拍照菜单
            }
        });
        ivZlxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every zlxx tag has an id of 1 to 3, so zlxxInt stays at its default 0 until a
                // qualification is picked. Only after that can type 1 route a photo to ivZlxx and
                // imagezlxx.
                if (zlxxInt != 0) {
                    type = 1;
                    ActionSheetDialogNoTitle(null);
                } else {
                    ToastUtil.showShort(context, "请先选择资质信息！");
                }
            }
        });
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, MapsActivity.class);
                // Started without a request code; the map screen's answer comes back as a
                // BaseEvent handled in onEventMainThread.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // A search hit arrives as a Tip and a picked point as a PoiItem. Both write longitude into
        // jingdu and latitude into weidu as the double's string form.
        if (event.getAction().equals("Search_Address")) {
            Tip tip = (Tip) event.getData();
            if (tip != null) {
                jingdu = tip.getPoint().getLongitude() + "";
                weidu = tip.getPoint().getLatitude() + "";
                // With an address the label reads district + address + "-" + name; without one it
                // is district + name.
                if (!TextUtils.isEmpty(tip.getAddress()))
                    tvAddress.setText(tip.getDistrict() + tip.getAddress() + "-" + tip.getName());
                else
                    tvAddress.setText(tip.getDistrict() + tip.getName());
            }
        }
        if (event.getAction().equals("Choose_Address")) {
            PoiItem poiItem = (PoiItem) event.getData();
            if (poiItem != null) {
                jingdu = poiItem.getLatLonPoint().getLongitude() + "";
                weidu = poiItem.getLatLonPoint().getLatitude() + "";
                tvAddress.setText(poiItem.getAdName() + poiItem.getSnippet());
            }
        }
    }


    /**
     * 广播接受者，选择地区
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the city name under the "data" extra.
            tvCity.setText(intent.getExtras().getString("data"));
        }
    };

    @Override
    protected void onDestroy() {
        if (mReceiverTag) {     //注销广播
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }


    /**
     * 选择图片
     */
    private void ActionSheetDialogNoTitle(View view) {
        final String[] stringItems = {"拍照", "选择照片"};
        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems, view);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each pick gets a new file named by the current millisecond under temp on
                // external storage, and the folder is created if missing. Only the camera path
                // uses this Uri.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                // Compression and take-photo options are set on every pick, before either source
                // starts.
                TakePhotoTools.configCompress(getTakePhoto());
                TakePhotoTools.configTakePhotoOption(getTakePhoto());
                // Position 0 is the first item, "拍照", which opens the camera; position 1 opens the
                // gallery.
                if (position == 0) {
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (position == 1) {
                    getTakePhoto().onPickFromGallery();
                }
                dialog.dismiss();
            }
        });
    }

    String imageshop, imagezlxx;
    /**
     * type picks the image target (0 shop, 1 zlxx). The three ints hold chosen tag ids and stay 0
     * when nothing is picked.
     */
    int type = 0, zlxxInt, jyfwInt, sjlxInt;
    /**
     * Coordinate strings set only in onEventMainThread; Shop_Add checks them before sending.
     */
    String jingdu, weidu;

    /**
     * Builds the form map from the views and picked ids. Pickers left untouched send "0", and an
     * image not yet picked puts a null value in the map. The map is sent only when both
     * coordinates are present.
     */
    private void Shop_Add() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("city", tvCity.getText().toString());
        maps.put("address", etAddress.getText().toString());
        maps.put("store_name", etName.getText().toString());
        maps.put("store_type", "" + sjlxInt);//商家类型
        maps.put("business_scope", "" + jyfwInt);
        maps.put("corporate_name", etFrxm.getText().toString());
        maps.put("tel", etPhone.getText().toString());
        maps.put("qualifications_type", "" + zlxxInt);
        maps.put("photo", imageshop);
        maps.put("qualifications", imagezlxx);
        // Coordinates gate the whole request. Without them the user gets a toast, the dialog shown
        // by the submit click is closed, and no request is made.
        if (!TextUtils.isEmpty(jingdu) && !TextUtils.isEmpty(weidu)) {
            maps.put("jingdu", jingdu);
            maps.put("weidu", weidu);
        } else {
            ToastUtil.showShort(context, "请选择店铺地址！");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        // The user id from DataUtil is added last, after the coordinate check has passed.
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://shop-api.example/index.php?m=Business&a=add", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // Only a success closes the screen. Failures are left to onShowResultToast, which
                // shows the server message and closes the dialog.
                if (isSuccess) {
                    ToastUtil.showShort(context, "申请成功！");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // The base toast runs first and then stateMsg is shown again here, so the dialog
                // is closed on any result that reaches this callback.
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private OptionsPickerView sjlxOptions;//商家类型选择

    private void sjlxOptionPicker() {//条件选择器初始化，自定义布局
        // options1 is the selected row in sjlx; the other two levels are unused because setPicker
        // is given one list.
        sjlxOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = sjlx.get(options1).getPickerViewText();
                sjlxInt = sjlx.get(options1).id;
                tvSjlx.setText(tx);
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
                                // returnData reports the wheel's current row to the select
                                // listener above, which stores sjlxInt and the label, before the
                                // dialog closes.
                                sjlxOptions.returnData();
                                sjlxOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes without returning data, so sjlxInt and tvSjlx keep
                                // their earlier values.
                                sjlxOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)//是否显示为对话框样式
                .build();
        // Binds the list filled in addTags; the picker reads it by index in onOptionsSelect.
        sjlxOptions.setPicker(sjlx);

    }

    private OptionsPickerView jyfwOptions;//经营范围选择

    private void jyfwOptionPicker() {//条件选择器初始化，自定义布局
        // Same pattern as sjlxOptionPicker, writing jyfwInt and tvJyfw from jyfw.
        jyfwOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = jyfw.get(options1).getPickerViewText();
                jyfwInt = jyfw.get(options1).id;
                tvJyfw.setText(tx);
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
                                // Confirm passes the current row to the listener, which stores the
                                // tag id, for example 11 for the last entry.
                                jyfwOptions.returnData();
                                jyfwOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jyfwOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)//是否显示为对话框样式
                .build();
        jyfwOptions.setPicker(jyfw);

    }

    private OptionsPickerView zlxxOptions;//资质信息选择

    private void zlxxOptionPicker() {//条件选择器初始化，自定义布局
        // Same pattern again for zlxx. Picking here is what allows ivZlxx to open the photo menu.
        zlxxOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = zlxx.get(options1).getPickerViewText();
                zlxxInt = zlxx.get(options1).id;
                tvZlxx.setText(tx);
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
                                // Confirm sets zlxxInt to 1, 2 or 3 through the select listener.
                                zlxxOptions.returnData();
                                zlxxOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                zlxxOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)//是否显示为对话框样式
                .build();
        // Bound after build, like the other two pickers.
        zlxxOptions.setPicker(zlxx);

    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failed pick or capture is only logged, and the image fields keep their previous
        // values.
        Log.e("result", msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Successful results go to showImg, which reads type to choose the target.
        showImg(result.getImages());
    }

    /**
     * Uses only the first image's compressed path. The thread just posts to the UI thread, so
     * encoding and loading run there. type is read at that moment, so it must still hold the value
     * set when the menu was opened.
     */
    private void showImg(ArrayList<TImage> images) {
        new Thread() {
            public void run() {
                AddShopInfActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // type 0 fills imageshop and ivShop; any other value fills imagezlxx and
                        // ivZlxx. Both image strings come from Tools.GetImageStr and are later
                        // sent as photo and qualifications.
                        if (type == 0) {
                            imageshop = Tools.GetImageStr((images.get(0).getCompressPath()));
                            GlideUtils.squareImageViewLoding(context, images.get(0).getCompressPath(), ivShop);
                        } else {
                            imagezlxx = Tools.GetImageStr((images.get(0).getCompressPath()));
                            GlideUtils.squareImageViewLoding(context, images.get(0).getCompressPath(), ivZlxx);
                        }
                    }
                });
            }
        }.start();
    }
}
