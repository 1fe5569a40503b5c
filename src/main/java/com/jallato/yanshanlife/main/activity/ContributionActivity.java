/*
 * Collects a donation form and posts it to the server. initData fetches the category list, and its
 * reply fills datas and builds the picker that ll_class opens; picking an entry sets classid and
 * the tv_class label. Three radio groups set the payway, user_type and is_open numbers sent with
 * the form. The confirm button checks name and amount, shows the dialog and calls Add, which stops
 * with a toast if no category was picked, otherwise posts every field and closes the screen on
 * success.
 */
package com.jallato.yanshanlife.main.activity;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.entity.Classlist;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ContributionActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.rg_fs)
    RadioGroup rg_fs;
    @ViewInject(R.id.rg_lx)
    RadioGroup rg_lx;
    @ViewInject(R.id.rg_gk)
    RadioGroup rg_gk;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_money)
    EditText et_money;
    @ViewInject(R.id.et_tel)
    EditText et_tel;
    @ViewInject(R.id.et_email)
    EditText et_email;
    @ViewInject(R.id.et_address)
    EditText et_address;
    @ViewInject(R.id.et_message)
    EditText et_message;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.ll_class)
    LinearLayout ll_class;
    @ViewInject(R.id.tv_class)
    TextView tv_class;
    /**
     * Stays null until the category reply arrives. Until then, taps on ll_class do nothing.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * These starting values are sent if a group is never changed, because the listeners only
     * update them when the checked button changes.
     */
    int is_open = 1;
    int user_type = 1;
    int payway = 1;
    /**
     * Also serves as the picker's data, so a picker index maps directly to an entry here. Entries
     * are appended on each successful category reply.
     */
    ArrayList<Classlist.Data> datas = new ArrayList<>();

    /**
     * Null until a picker selection is confirmed. Add refuses to send without it.
     */
    String classid;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_contribution);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    @Override
    protected void initWidget() {
        rg_fs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Only rb_zfb gives 1; any other checked id in this group gives 2.
                if (i == R.id.rb_zfb) {
                    payway = 1;
                } else {
                    payway = 2;
                }
            }
        });
        rg_lx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Only rb_gr gives 1; any other checked id gives 2.
                if (i == R.id.rb_gr) {
                    user_type = 1;
                } else {
                    user_type = 2;
                }
            }
        });
        rg_gk.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Only rb_sure gives 1; any other checked id gives 0.
                if (i == R.id.rb_sure) {
                    is_open = 1;
                } else {
                    is_open = 0;
                }
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && short-circuits, so the amount check runs only when the name check returns
                // true.
                if (Tools.isRight(et_name.getText().toString(), "请输入名称！") && Tools.isRight(et_money.getText().toString(), "请输入金额！")) {
                    // The dialog is shown before Add. Each way out of Add then dismisses it: the
                    // early return, success, and onShowResultToast.
                    dialog.show();
                    Add();
                }
            }
        });
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pvCustomOptions != null) {
                    pvCustomOptions.show();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Classlist();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("我要捐款");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void Add() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // The dialog is already showing at this point, so the missing-category branch must dismiss
        // it before returning.
        if (classid != null) {
            maps.put("classid", classid);
        } else {
            ToastUtil.show(context, "请选择捐款项目！");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        // The numeric fields are turned into strings by concatenation. The amount is sent exactly
        // as typed, without being parsed.
        maps.put("payway", "" + payway);
        maps.put("money", et_money.getText().toString());
        maps.put("is_open", "" + is_open);
        maps.put("user_type", "" + user_type);
        maps.put("name", et_name.getText().toString());
        maps.put("tel", et_tel.getText().toString());
        maps.put("email", et_email.getText().toString());
        maps.put("address", et_address.getText().toString());
        maps.put("message", et_message.getText().toString());
        HttpNewRequest.post("http://app.example/index.php?m=Donations&a=add", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ToastUtil.show(context, "申请成功！");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The screen closes only after a successful post; on any other outcome the
                    // form stays open.
                    finish();

                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context, stateMsg);
                // The dialog is dismissed here too, so it does not stay up when the request ends
                // through this callback.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    private void Classlist() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://app.example/index.php?m=Donations&a=classlist", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Classlist classlist = GsonUtil.getData(data, Classlist.class);
                    // The picker is built only after the categories arrive, and a new one is built
                    // on each successful reply.
                    datas.addAll(classlist.data);
                    initCustomOptionPicker();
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
        // The picker has a single level, so only options1 is used. For example, options1 = 2 takes
        // term_id and the label from datas.get(2).
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                classid = datas.get(options1).term_id;
                tv_class.setText(datas.get(options1).getPickerViewText());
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
        // The picker is fed the same list that onOptionsSelect indexes into, so the two must stay
        // in step.
        pvCustomOptions.setPicker(datas);

    }
}
