/*
 * Lets the user publish a convenience-service entry. initData requests the convenience category
 * list; when it arrives, datas is filled and the option picker is built, and tapping the category
 * row then opens the picker. Choosing an option stores its term_id in classid and shows its label.
 * The submit button needs classid, a name and a phone number, then posts the entry with the stored
 * user id, posts "Convenience_add" on EventBus and closes the screen.
 */
package com.jallato.yanshanlife.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.entity.Classlist;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Publishes a convenience-service entry in one of the convenience categories.
 */
public class AddConServiceActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.ll_class)
    LinearLayout ll_class;
    @ViewInject(R.id.tv_class)
    TextView tv_class;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_tel)
    EditText et_tel;
    @ViewInject(R.id.et_message)
    EditText et_message;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    /**
     * Built in initCustomOptionPicker once the categories arrive; it stays null until then, and
     * stays null if the request fails.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Backs the picker; option indexes map straight onto this list because setPicker receives this
     * same list.
     */
    ArrayList<Classlist.Data> datas = new ArrayList<>();
    /**
     * Stays null until a category is picked.
     */
    String classid;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_add_con_service);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        // The support action bar's own title is hidden, so only the centred title set by
        // setTitleText is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("发布服务");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Classlist();
    }

    @Override
    protected void initWidget() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is checked first, and the && makes the phone check run only after
                // the name check passes.
                if (classid == null) {
                    ToastUtil.show(context, "请选择服务类别！");
                } else if (Tools.isRight(et_name.getText().toString(), "请输入名称！")
                        && Tools.isRight(et_tel.getText().toString(), "请输入联系电话！")) {
                    // The dialog stays up until one of Convenience_add's callbacks dismisses it.
                    dialog.show();
                    Convenience_add();
                }
            }
        });
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker exists only after the categories have loaded.
                if (pvCustomOptions != null) {
                    pvCustomOptions.show();
                }
            }
        });
    }

    private void Convenience_add() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // classid is non-null here because the click handler checks it first.
        maps.put("classid", classid);
        maps.put("name", et_name.getText().toString());
        maps.put("tel", et_tel.getText().toString());
        // The description is optional and is sent even when empty.
        maps.put("message", et_message.getText().toString());
        HttpNewRequest.post("http://app.example/index.php?m=Help&a=convenience_add", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.show(context, "发布成功！");
                    // The dialog is closed before finish, so it does not outlive the activity's
                    // window.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new BaseEvent("Convenience_add", null));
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

    private void Classlist() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // The type value asks the classlist endpoint for the convenience categories.
        maps.put("type", "convenience");
        HttpNewRequest.post("http://app.example/index.php?m=Help&a=classlist", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Classlist classlist = GsonUtil.getData(data, Classlist.class);
                    if (classlist != null && classlist.data != null) {
                        // addAll appends to datas, which starts empty, and the picker is built
                        // only when parsing yields a list.
                        datas.addAll(classlist.data);
                        initCustomOptionPicker();
                    }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
            }
        });
    }

    private void initCustomOptionPicker() {
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes datas directly; option2 and options3 are ignored because the
                // picker has a single column.
                classid = datas.get(options1).term_id;
                tv_class.setText(datas.get(options1).getPickerViewText());
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own finish and cancel controls, which are
                        // wired to the picker here.
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData sends the current selection to the select listener
                                // above, which sets classid; dismiss then closes the dialog.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without calling returnData, so any
                                // earlier choice and classid stay as they were.
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .build();
        // Fills the single column from datas, whose items supply their labels through
        // getPickerViewText.
        pvCustomOptions.setPicker(datas);
    }
}
