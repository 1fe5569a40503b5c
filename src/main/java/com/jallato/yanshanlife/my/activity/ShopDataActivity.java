/*
 * Loads the signed-in merchant's shop profile into an edit form and posts the edited form back to
 * the server. initData shows the progress dialog and builds the three option pickers from fixed
 * tag lists before it fires the index request, whose callback fills the text fields, images and
 * pay-way checkboxes. The user changes values through the pickers, a city-picker screen that
 * answers by broadcast, a map screen that answers with Search_Address or Choose_Address events,
 * and a camera or gallery flow. Those inputs land in shared fields: the picker ids, the two image
 * strings, the coordinates and the type flag. The toolbar's "完成" button reads all of them in
 * Shop_Update and sends one update request.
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
import android.widget.CheckBox;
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
import com.jallato.yanshanlife.base.tools.StringTools;
import com.jallato.yanshanlife.base.tools.TakePhotoTools;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.Shop_Index;
import com.jallato.yanshanlife.my.entity.Tags;
import com.zaaach.citypicker.CityPickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * The base PSActivity drives the lifecycle hooks overridden here and supplies the shared progress
 * dialog, the context and the TakePhoto instance.
 */
public class ShopDataActivity extends PSActivity {

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;

    @ViewInject(R.id.tv_city)
    TextView tv_city;

    @ViewInject(R.id.ll_choose_city)
    LinearLayout ll_choose_city;

    @ViewInject(R.id.et_address)
    EditText et_address;

    @ViewInject(R.id.et_name)
    TextView et_name;

    @ViewInject(R.id.ll_sjlx)
    LinearLayout ll_sjlx;
    @ViewInject(R.id.tv_sjlx)
    TextView tv_sjlx;

    @ViewInject(R.id.ll_jyfw)
    LinearLayout ll_jyfw;
    @ViewInject(R.id.tv_jyfw)
    TextView tv_jyfw;

    @ViewInject(R.id.et_frxm)
    EditText et_frxm;

    @ViewInject(R.id.et_phone)
    EditText et_phone;

    @ViewInject(R.id.ll_zlxx)
    LinearLayout ll_zlxx;
    @ViewInject(R.id.tv_zlxx)
    TextView tv_zlxx;

    @ViewInject(R.id.iv_shop)
    ImageView iv_shop;

    @ViewInject(R.id.iv_zlxx)
    ImageView iv_zlxx;

    @ViewInject(R.id.ll_address)
    LinearLayout ll_address;
    @ViewInject(R.id.tv_address)
    TextView tv_address;

    @ViewInject(R.id.et_pay_start)
    EditText et_pay_start;

    @ViewInject(R.id.et_pay_end)
    EditText et_pay_end;

    @ViewInject(R.id.et_cash_start)
    EditText et_cash_start;

    @ViewInject(R.id.et_cash_end)
    EditText et_cash_end;

    @ViewInject(R.id.cb_zxzf)
    CheckBox cb_zxzf;

    @ViewInject(R.id.cb_yhq)
    CheckBox cb_yhq;

    @ViewInject(R.id.et_distribution)
    EditText et_distribution;

    @ViewInject(R.id.et_fee)
    EditText et_fee;

    // 经营范围
    private OptionsPickerView jyfwOptions;
    // 企业性质
    private OptionsPickerView sjlxOptions;
    // 资质信息
    private OptionsPickerView zlxxOptions;
    /**
     * Option lists for the three pickers. A picker reports a row index, which is turned into the
     * Tags id that gets submitted.
     */
    ArrayList<Tags> sjlx = new ArrayList<>();
    ArrayList<Tags> jyfw = new ArrayList<>();
    ArrayList<Tags> zlxx = new ArrayList<>();

    /**
     * String forms of the newly chosen shop photo and qualification photo, made by
     * Tools.GetImageStr. They stay null until a photo is picked, and while null nothing is sent
     * for that image.
     */
    String imageshop;
    String imagezlxx;

    /**
     * Longitude and latitude kept as strings. They are set only by map events and sent only when
     * both are non-empty.
     */
    String jingdu;
    String weidu;

    /**
     * Ids of the chosen business scope, store type and qualification type. Zero means none chosen,
     * and Shop_Update then leaves that key out.
     */
    int jyfwInt;
    int sjlxInt;
    int zlxxInt;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_shop_data);
    }

    /**
     * Builds the tags and pickers before the request, so the pickers exist even if loading fails.
     * The dialog shown here is closed by one of the two response callbacks.
     */
    @Override
    protected void initData() {
        dialog.show();
        addTags();
        Shop_Index();
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    /**
     * 获取数据
     */
    private void Shop_Index() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // Posts only the user id to the Business index endpoint. The response is parsed into
        // Shop_Index, whose info, photo and discount sections feed the form.
        HttpNewRequest.post("http://api.example/index.php?m=Business&a=index", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Shop_Index shopIndex = GsonUtil.getData(data, Shop_Index.class);
                    if (shopIndex != null) {
                        tv_city.setText(shopIndex.getData().getInfo().getCity());
                        et_address.setText(shopIndex.getData().getInfo().getAddress());
                        et_name.setText(shopIndex.getData().getInfo().getStore_name());
                        if (!TextUtils.isEmpty(shopIndex.getData().getInfo().getStore_type())) {
                            // Strips the square brackets from the toString of getType's result, so
                            // a list printed as "[a, b]" shows as "a, b". Loading does not set
                            // sjlxInt or jyfwInt, so those stay unsent unless picked again.
                            tv_sjlx.setText(StringTools.getType(shopIndex.getData().getInfo().getStore_type(), 5).toString().replace("[", "").replace("]", ""));
                        }
                        if (!TextUtils.isEmpty(shopIndex.getData().getInfo().getBusiness_scope())) {
                            tv_jyfw.setText(StringTools.getType(shopIndex.getData().getInfo().getBusiness_scope(), 0).toString().replace("[", "").replace("]", ""));
                        }
                        // Maps the server's qualification code to a label and also sets zlxxInt.
                        // Code "1" becomes 营业执照 and id 1, "2" becomes 餐饮服务许可证 and id 2, and any
                        // other non-empty value becomes 无资历 and id 3. A loaded qualification
                        // therefore unlocks the qualification photo button and is re-sent on save.
                        if (!TextUtils.isEmpty(shopIndex.getData().getInfo().getQualifications_type())) {
                            if ("1".equals(shopIndex.getData().getInfo().getQualifications_type())) {
                                tv_zlxx.setText("营业执照");
                                zlxxInt = 1;
                            } else if ("2".equals(shopIndex.getData().getInfo().getQualifications_type())) {
                                tv_zlxx.setText("餐饮服务许可证");
                                zlxxInt = 2;
                            } else {
                                tv_zlxx.setText("无资历");
                                zlxxInt = 3;
                            }
                        }
                        et_frxm.setText(shopIndex.getData().getInfo().getCorporate_name());
                        et_phone.setText(shopIndex.getData().getInfo().getTel());
                        if (!TextUtils.isEmpty(shopIndex.getData().getPhoto().getPhoto())) {
                            // The server returns a relative image path, so the fixed host is
                            // prefixed before Glide loads it into the square view.
                            GlideUtils.squareImageViewLoding(context, "http://api.example" + shopIndex.getData().getPhoto().getPhoto(), iv_shop);
                        }
                        if (!TextUtils.isEmpty(shopIndex.getData().getPhoto().getQualifications())) {
                            GlideUtils.squareImageViewLoding(context, "http://api.example" + shopIndex.getData().getPhoto().getQualifications(), iv_zlxx);
                        }
                        et_cash_start.setText(shopIndex.getData().getDiscount().getCash_start());
                        et_cash_end.setText(shopIndex.getData().getDiscount().getCash_end());
                        et_pay_start.setText(shopIndex.getData().getDiscount().getPay_start());
                        et_pay_end.setText(shopIndex.getData().getDiscount().getPay_end());
                        et_distribution.setText(shopIndex.getData().getDiscount().getDistribution());
                        et_fee.setText(shopIndex.getData().getDiscount().getFee());

                        // A comma means both pay ways are stored, so both boxes get checked. A
                        // single "1" checks online pay (cb_zxzf). Any other single value, such as
                        // "2", checks the coupon box (cb_yhq).
                        if (!TextUtils.isEmpty(shopIndex.getData().getDiscount().getSupport_payway())) {
                            if (shopIndex.getData().getDiscount().getSupport_payway().contains(",")) {
                                cb_yhq.setChecked(true);
                                cb_zxzf.setChecked(true);
                            } else {
                                if ("1".equals(shopIndex.getData().getDiscount().getSupport_payway())) {
                                    cb_zxzf.setChecked(true);
                                } else {
                                    cb_yhq.setChecked(true);
                                }
                            }
                        }
                    }

                    // Closes the dialog only on success. The toast callback below closes it as
                    // well, so the spinner also ends when the request reports a status message.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            }

            // Shows the server's status message as a toast and dismisses the dialog if it is still
            // visible.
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

    /**
     * 添加数据
     */
    private void addTags() {
        // Each Tags takes a label, a 0 and the id that gets submitted. Submission uses the id, not
        // the list position.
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
        // The ids skip 10, so 猜你喜欢 at index 9 submits business_scope "11".
        jyfw.add(new Tags("猜你喜欢", 0, 11));
        jyfwOptionPicker();

        zlxx.add(new Tags("营业执照", 0, 1));
        zlxx.add(new Tags("餐饮服务许可证", 0, 2));
        zlxx.add(new Tags("无资历", 0, 3));
        zlxxOptionPicker();
    }

    /**
     * The right button shows the dialog and then submits. The back button closes the screen
     * without saving.
     */
    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("商家信息修改");
        tc_title.setRightButtonListen("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                Shop_Update();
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
    protected void initWidget() {
        ll_choose_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag records that the receiver has been registered, so onDestroy knows to
                // unregister it.
                if (!mReceiverTag) {
                    mReceiverTag = true;
                }
                // Starts the city picker for a result with request code 233. The chosen city comes
                // back through broadcastReceiver, registered just below.
                startActivityForResult(new Intent(context, CityPickerActivity.class),
                        REQUEST_CODE_PICK_CITY);

                //注册广播
                IntentFilter filter = new IntentFilter("jason.broadcast.action");
                registerReceiver(broadcastReceiver, filter);
            }
        });
        ll_sjlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sjlxOptions != null) {
                    sjlxOptions.show();
                }
            }
        });
        ll_jyfw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jyfwOptions != null) {
                    jyfwOptions.show();
                }
            }
        });
        ll_zlxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zlxxOptions != null) {
                    zlxxOptions.show();
                }
            }
        });
        iv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 0 sends the next picked photo to the shop image. There is no precondition
                // here.
                type = 0;
                ActionSheetDialogNoTitle(null);
            }
        });
        iv_zlxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A qualification photo is allowed only after a qualification type exists, either
                // picked or set while loading. Until then it shows a toast instead of the sheet.
                if (zlxxInt != 0) {
                    type = 1;
                    ActionSheetDialogNoTitle(null);
                } else {
                    ToastUtil.showShort(context, "请先选择资质信息！");
                }
            }
        });
        // Opens the map screen without expecting a result. The address comes back as an event to
        // onEventMainThread.
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MapsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Tells showImg which image slot the next picked photo fills: 0 is the shop photo, and any
     * other value is the qualification photo. It is set right before the action sheet opens.
     */
    int type = 0;

    /**
     * Both event kinds set the coordinates and the address label. An event with another action, or
     * with null data, changes nothing.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
        if (event.getAction().equals("Search_Address")) {
            Tip tip = (Tip) event.getData();
            if (tip != null) {
                jingdu = tip.getPoint().getLongitude() + "";
                weidu = tip.getPoint().getLatitude() + "";
                if (!TextUtils.isEmpty(tip.getAddress())) {
                    // The label joins district, address, "-" and name. With an empty address it
                    // becomes district plus name only.
                    tv_address.setText(tip.getDistrict() + tip.getAddress() + "-" + tip.getName());
                } else {
                    tv_address.setText(tip.getDistrict() + tip.getName());
                }
            }

        }
        if (event.getAction().equals("Choose_Address")) {
            PoiItem poiItem = (PoiItem) event.getData();
            if (poiItem != null) {
                jingdu = poiItem.getLatLonPoint().getLongitude() + "";
                weidu = poiItem.getLatLonPoint().getLatitude() + "";
                // For a chosen POI the label is the area name followed by the snippet, with no
                // separator.
                tv_address.setText(poiItem.getAdName() + poiItem.getSnippet());
            }
        }
    }

    /**
     * request code
     */
    private static final int REQUEST_CODE_PICK_CITY = 233;
    /**
     * Starts false and is set on the first tap of the city row. It guards the unregisterReceiver
     * call in onDestroy.
     */
    private boolean mReceiverTag = false;

    @Override
    protected void onDestroy() {
        // Unregistering runs before super.onDestroy and only when the receiver was registered.
        if (mReceiverTag) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Puts the city name carried in the broadcast's "data" extra into the city field,
            // which Shop_Update later sends as "city".
            tv_city.setText(intent.getExtras().getString("data"));
        }
    };

    /**
     * 底部对话框
     *
     * @param view
     */
    private void ActionSheetDialogNoTitle(View view) {
        // The sheet offers two rows: position 0 opens the camera and position 1 opens the gallery.
        // The result arrives later through takeSuccess, takeFail or takeCancel.
        final String[] stringItems = {"拍照", "选择照片"};
        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems,
                view);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gives each capture a unique millisecond-stamped file under /temp in external
                // storage and creates the folder first if needed. The gallery path does not use
                // this file.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                // Compression and photo options are reapplied to the TakePhoto instance before
                // every pick, so the returned images carry a compressed path.
                TakePhotoTools.configCompress(getTakePhoto());
                TakePhotoTools.configTakePhotoOption(getTakePhoto());
                if (position == 0) {
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (position == 1) {
                    getTakePhoto().onPickFromGallery();
                }
                // The sheet closes right after the camera or gallery is started.
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交数据
     */
    private void Shop_Update() {
        // Clears the list first, because it is a field reused across saves. It is rebuilt from the
        // two checkboxes: only online pay gives ["1"], only coupon gives ["2"], both give
        // ["1","2"], and neither leaves it empty.
        payWay.clear();
        if (cb_zxzf.isChecked() && !cb_yhq.isChecked()) {
            payWay.add("1");
        } else if (!cb_zxzf.isChecked() && cb_yhq.isChecked()) {
            payWay.add("2");
        } else if (cb_zxzf.isChecked() && cb_yhq.isChecked()) {
            payWay.add("1");
            payWay.add("2");
        }
        HashMap<String, String> maps = new HashMap<>();

        // Text fields are always sent, even when empty. The picker ids, images and coordinates are
        // sent only when set.
        maps.put("city", tv_city.getText().toString());
        maps.put("address", et_address.getText().toString());
        maps.put("store_name", et_name.getText().toString());
        if (sjlxInt != 0) {
            maps.put("store_type", sjlxInt + "");
        }
        if (jyfwInt != 0) {
            maps.put("business_scope", jyfwInt + "");
        }
        maps.put("corporate_name", et_frxm.getText().toString());
        maps.put("tel", et_phone.getText().toString());
        if (zlxxInt != 0) {
            maps.put("qualifications_type", zlxxInt + "");
        }
        if (!TextUtils.isEmpty(imageshop)) {
            maps.put("photo", imageshop);
        }
        if (!TextUtils.isEmpty(imagezlxx)) {
            maps.put("qualifications", imagezlxx);
        }
        if (!TextUtils.isEmpty(jingdu) && !TextUtils.isEmpty(weidu)) {
            maps.put("jingdu", jingdu);
            maps.put("weidu", weidu);
        }
        maps.put("pay_start", et_pay_start.getText().toString());
        maps.put("pay_end", et_pay_end.getText().toString());
        maps.put("cash_start", et_cash_start.getText().toString());
        maps.put("cash_end", et_cash_end.getText().toString());
        // Keys are 1-based: checking both boxes sends support_payway[1]=1 and support_payway[2]=2.
        // With neither checked, no pay-way key is sent.
        if (payWay.size() > 0) {
            for (int i = 0; i < payWay.size(); i++) {
                maps.put("support_payway[" + (i + 1) + "]", payWay.get(i));
            }
        }
        maps.put("distribution", et_distribution.getText().toString());
        maps.put("fee", et_fee.getText().toString());

        // The user id is added last and is the same one used to load the profile.
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://api.example/index.php?m=Business&a=update", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // On success it toasts, closes the dialog and finishes the screen. A failure
                // leaves the form open for another try.
                if (isSuccess) {
                    ToastUtil.showShort(context, "修改成功！");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    finish();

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

    /**
     * 企业性质
     */
    private void sjlxOptionPicker() {
        // The picker uses a custom layout whose finish and cancel controls replace the default
        // buttons. It is shown as a dialog.
        sjlxOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the row index. Picking 企业 at index 1 stores sjlxInt 2 and shows 企业.
                String tx = sjlx.get(options1).getPickerViewText();
                sjlxInt = sjlx.get(options1).id;
                tv_sjlx.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel's current row to the select listener
                                // above, which stores the id and label. Cancel only dismisses and
                                // keeps the previous choice.
                                sjlxOptions.returnData();
                                sjlxOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sjlxOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)
                .build();
        // Feeds the single-level tag list to the wheel. Tags supplies the row text through
        // getPickerViewText.
        sjlxOptions.setPicker(sjlx);
    }

    /**
     * 经营范围
     */
    private void jyfwOptionPicker() {
        // Works the same way as the store-type picker, but writes jyfwInt and tv_jyfw.
        jyfwOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = jyfw.get(options1).getPickerViewText();
                jyfwInt = jyfw.get(options1).id;
                tv_jyfw.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming commits the current row through the listener.
                                // Cancelling keeps the old value.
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
                .isDialog(true)
                .build();
        jyfwOptions.setPicker(jyfw);
    }

    /**
     * 资质信息
     */
    private void zlxxOptionPicker() {
        // Works the same way as the other pickers, but it also decides whether the qualification
        // photo button is enabled, since that button checks zlxxInt.
        zlxxOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = zlxx.get(options1).getPickerViewText();
                // Choosing 无资历 at index 2 stores id 3, which is non-zero and so still enables the
                // qualification photo.
                zlxxInt = zlxx.get(options1).id;
                tv_zlxx.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming commits the current row through the listener.
                                // Cancelling keeps the old value.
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
                .isDialog(true)
                .build();
        zlxxOptions.setPicker(zlxx);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * Logs the failure message under the tag "result" after the base handling. No image field
     * changes.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Log.e("result", msg);
    }

    /**
     * Passes the picked images to showImg, which uses only the first one.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    /**
     * The work is posted back to the UI thread, where the image string and the preview are set
     * together.
     */
    private void showImg(final ArrayList<TImage> images) {
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // type picks the slot. In either case the first image's compressed path is
                        // converted to a string for upload and also shown in the matching square
                        // view.
                        if (type == 0) {
                            imageshop = Tools.GetImageStr(images.get(0).getCompressPath());
                            GlideUtils.squareImageViewLoding(context, images.get(0).getCompressPath(), iv_shop);
                        } else {
                            imagezlxx = Tools.GetImageStr(images.get(0).getCompressPath());
                            GlideUtils.squareImageViewLoding(context, images.get(0).getCompressPath(), iv_zlxx);
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * Pay-way codes gathered by Shop_Update from the checkboxes. The list is cleared at the start
     * of every save.
     */
    ArrayList<String> payWay = new ArrayList<>();

}
