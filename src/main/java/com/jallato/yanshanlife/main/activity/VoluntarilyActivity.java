/*
 * Lets a signed-in user sign up for a volunteer activity by choosing a category and filling in
 * contact fields. On start, Classlist() fetches the categories and then builds a one-column picker
 * over them. Choosing a row in the picker stores its term_id in classid and shows its label. The
 * submit button shows the progress dialog and calls Helpadd(), which posts the form only once a
 * category has been chosen. A successful post closes the screen.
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
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.main.entity.Classlist;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class VoluntarilyActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;
    @ViewInject(R.id.ll_class)
    LinearLayout ll_class;
    @ViewInject(R.id.tv_class)
    TextView tv_class;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_tel)
    EditText et_tel;
    @ViewInject(R.id.et_email)
    EditText et_email;
    @ViewInject(R.id.et_address)
    EditText et_address;
    @ViewInject(R.id.et_message)
    EditText et_message;
    /**
     * Stays null until the category list has loaded; initCustomOptionPicker() creates it.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Categories returned by the server. The picker's row index is used directly as an index into
     * this list.
     */
    ArrayList<Classlist.Data> datas = new ArrayList<>();
    /**
     * term_id of the chosen category. It is null until the user confirms a picker row, and
     * Helpadd() refuses to submit without it.
     */
    String classid;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_voluntarily);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("参加自愿活动");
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
                // The dialog is shown before the request; each branch of Helpadd() dismisses it
                // again, on success, on failure or when no category is set.
                dialog.show();
                Helpadd();
            }
        });
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is only built after Classlist() succeeds. Until then, when that
                // request fails or when it lists no class, tapping the row does nothing.
                if (pvCustomOptions != null && !datas.isEmpty()) {
                    pvCustomOptions.show();

                }
            }
        });
    }

    private void Helpadd() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // Sent with the fixed value 2 on submit, while the category request sends help.
        maps.put("type", "2");
        if (classid != null) {
            maps.put("classid", classid);
            // Field texts are sent as typed; empty fields are not checked here.
            maps.put("name", et_name.getText().toString());
            maps.put("tel", et_tel.getText().toString());
            maps.put("email", et_email.getText().toString());
            maps.put("address", et_address.getText().toString());
            maps.put("message", et_message.getText().toString());
            HttpNewRequest.post("http://api.example/index.php?m=Help&a=add", maps, new ResponseHandler() {
                @Override
                protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                    if (isSuccess) {
                        ToastUtil.show(context, "申请成功！");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Only a successful reply closes the screen; on failure the user stays on
                        // the form with the entered data.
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
        } else {
            ToastUtil.show(context, "请选择捐款项目！");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void Classlist() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        maps.put("type", "help");
        HttpNewRequest.post("http://api.example/index.php?m=Help&a=classlist", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Classlist classlist = GsonUtil.getData(data, Classlist.class);
                    // addAll appends to datas. Classlist() is called only from initData, so the
                    // list is filled once per screen.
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
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the row in the single wheel. For example, picking the second row
                // takes datas.get(1).term_id and shows that entry's label.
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
                                // returnData() reports the current wheel position, which runs
                                // onOptionsSelect above. The cancel icon only dismisses, so
                                // classid stays unchanged.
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
        // The single wheel is filled from datas in list order, which keeps the wheel index equal
        // to the list index used in onOptionsSelect.
        pvCustomOptions.setPicker(datas);
    }
}
