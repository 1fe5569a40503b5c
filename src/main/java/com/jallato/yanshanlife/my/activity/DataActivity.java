/*
 * Shows and edits the signed-in user's profile. The avatar, nickname and phone are read from the
 * DataUtil singleton into the screen, and the address, phone-binding and password rows open their
 * own screens. A new nickname comes from DataDialog, and a new avatar from a TakePhoto capture or
 * gallery pick that arrives in takeSuccess. Both paths end in Editinfo, which posts the change. On
 * success it writes the returned values back to DataUtil, redraws through setdata and broadcasts a
 * Set_Data event. Events from other screens either close this one or make it re-read the stored
 * values.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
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
import com.jallato.yanshanlife.my.entity.Editinfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class DataActivity extends PSActivity {
    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.ll_address)
    LinearLayout ll_address;
    @ViewInject(R.id.ll_band_phone)
    LinearLayout ll_band_phone;
    @ViewInject(R.id.ll_pw)
    LinearLayout ll_pw;
    @ViewInject(R.id.ll_name)
    LinearLayout ll_name;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.ll_add_iv)
    LinearLayout ll_add_iv;
    @ViewInject(R.id.iv_header)
    ImageView iv_header;

    /**
     * Encoded avatar string, written by the worker thread in showImg and read back on the UI
     * thread when the upload starts.
     */
    String image;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_data);
    }

    @Override
    protected void initData() {
        setdata();
    }

    /**
     * Each value is applied only when non-empty, so a blank stored value leaves the view as it
     * was. The stored avatar is appended to the server prefix before loading.
     */
    private void setdata() {
        if (!TextUtils.isEmpty(DataUtil.getInstance().GetAvatar())) {
            GlideUtils.circularImageViewLoding(context, "http://server.example" + DataUtil.getInstance().GetAvatar(), iv_header);
        }
        if (!TextUtils.isEmpty(DataUtil.getInstance().GetNikeName())) {
            tv_name.setText(DataUtil.getInstance().GetNikeName());
        }
        if (!TextUtils.isEmpty(DataUtil.getInstance().GetMoblie())) {
            tv_phone.setText(DataUtil.getInstance().GetMoblie());
        }
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("个人资料");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,AddressListActivity.class);
                startActivity(intent);
            }
        });
        ll_band_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,BandPhoneActivity.class);
                startActivity(intent);
            }
        });
        ll_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,ChangePwActivity.class);
                startActivity(intent);
            }
        });
        ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is made on each tap; its confirm button sends the typed nickname
                // through Editinfo.
                DataDialog dataDialog=new DataDialog(context);
                dataDialog.show();
            }
        });
        ll_add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No anchor view is passed. The sheet starts a capture or gallery pick whose
                // result comes back through takeSuccess.
                ActionSheetDialogNoTitle(null);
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
    public void takeSuccess(final TResult result) {
        super.takeSuccess(result);
        // Passes the picked images on for encoding and upload.
        showImg(result.getImages());

    }
    /**
     * Only the first image is used, so the list is expected to hold at least one entry.
     */
    private void showImg(final ArrayList<TImage> images){
        new Thread()
        {
            public void run()
            {
                // The compressed path is present because configCompress is applied before every
                // pick. The image is encoded here, off the UI thread.
                image = Tools.GetImageStr(images.get(0).getCompressPath());
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // A null nickname means Editinfo sends only the avatar key, along with
                        // userid.
                        Editinfo(null,image);
                    }
                });
            };
        }.start();

    }
    @Override
    public void onEventMainThread(BaseEvent event) {
        // Both checks run for each event. Change_pw closes this screen, while Band_Phone re-reads
        // every stored profile value so a newly bound phone shows.
        if (event.getAction().equals("Change_pw")) {
            finish();
        }
        if (event.getAction().equals("Band_Phone")) {
            setdata();
        }
    }

    private void ActionSheetDialogNoTitle(View v) {
        final String[] stringItems = {"拍照", "选择照片"};
        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems, v);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The file is named by the current time in milliseconds, so repeated picks get
                // distinct files. The temp folder is created on first use.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                // The options are set on every pick, before the onPick call they apply to.
                TakePhotoTools.configCompress(getTakePhoto());
                TakePhotoTools.configTakePhotoOption(getTakePhoto());
                // Position 0 is the first sheet item and starts a camera capture, 1 opens the
                // gallery; both crop into imageUri. Any other position starts no pick, though the
                // sheet is still dismissed.
                if (position == 0) {
                    getTakePhoto().onPickFromCaptureWithCrop(imageUri, TakePhotoTools.getCropOptions());
                } else if (position == 1) {
                    getTakePhoto().onPickFromGalleryWithCrop(imageUri, TakePhotoTools.getCropOptions());
                }
                dialog.dismiss();


            }
        });
    }
    /**
     * Builds the form only from non-empty arguments, so one call can change a single field. For
     * example, Editinfo("Tom", null) sends nikename=Tom and userid, with no avatar key. userid is
     * always added.
     */
    private void Editinfo(String nikename,String avatar){
        HashMap<String, String> maps = new HashMap();

        if (!TextUtils.isEmpty(nikename)) {
            maps.put("nikename", nikename);
        }
        if (!TextUtils.isEmpty(avatar)) {
            maps.put("avatar", avatar);
        }
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://server.example/index.php?m=User&a=editinfo", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {

                // On success the values stored are the ones the server returns, not the arguments.
                // An empty returned field leaves the stored value unchanged.
                if (isSuccess) {
                    ToastUtil.show(context,"设置成功！");
                        Editinfo editinfo = GsonUtil.getData(data, Editinfo.class);
                        if (editinfo != null) {
                            if (!TextUtils.isEmpty(editinfo.data.avatar)) {
                                DataUtil.getInstance().PutAvatar(editinfo.data.avatar);
                            }
                            if (!TextUtils.isEmpty(editinfo.data.nikename)) {
                                DataUtil.getInstance().PutNikeName(editinfo.data.nikename);
                            }
                            setdata();
                            // Broadcasts Set_Data on the default EventBus for any subscriber that
                            // shows profile data.
                            EventBus.getDefault().post(new BaseEvent("Set_Data",null));
                        }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        }
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                ToastUtil.showShort(context,stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * As a non-static inner class it holds the enclosing activity, which lets its confirm button
     * call Editinfo directly.
     */
    public class DataDialog extends BaseAlertDialog<DataDialog> {
        @BindView(R.id.et_name)
        EditText et_named;
        @BindView(R.id.btn_sure)
        Button btn_sure;
        @BindView(R.id.btn_cancal)
        Button btn_cancal;
        public DataDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            View  inflate= View.inflate(mContext,R.layout.dialog_set_nikename,null);
            // Binding fills et_named, btn_sure and btn_cancal; it has to happen here, before
            // setUiBeforShow reads those fields.
            ButterKnife.bind(this,inflate);
            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            et_named.setHint("请输入昵称");
            btn_cancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes on confirm even with empty input; only a non-empty name
                    // sends a request.
                    dismiss();
                    if (!TextUtils.isEmpty(et_named.getText())) {
                        Editinfo(et_named.getText().toString(),null);
                    }
                }
            });
        }
    }
}
