/*
 * Builds a community post from the text box and the picked pictures, then sends it to the server.
 * The add button opens an action sheet for camera or gallery. takeSuccess converts each returned
 * image to a string through Tools.GetImageStr, stores it in pics and adds a thumbnail before the
 * add button until MAX_PIC is reached. The toolbar's right button checks that there is text or a
 * picture, shows the progress dialog and calls Add, which posts the user id, text and pictures. On
 * success Add posts Add_Tie and closes the screen.
 */
package com.jallato.yanshanlife.shequ.activity;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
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
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 发帖: a community post with text and up to nine pictures. A published post posts Add_Tie, which
 * reloads the community feed.
 */
public class PostActivity extends PSActivity {
    /**
     * Cap on pictures per post; takeSuccess enforces it by stopping its loop and hiding the add
     * button.
     */
    private static final int MAX_PIC = 9;

    @ViewInject(R.id.tc_title)
    ToolbarControl tc_title;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.ll_add_iv)
    LinearLayout ll_add_iv;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    /**
     * Encoded form of each picked picture, in picking order.
     */
    ArrayList<String> pics = new ArrayList<>();

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_post);
    }

    @Override
    protected void initTitle() {
        initToolBar();
    }

    private void initToolBar() {
        setSupportActionBar(tc_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tc_title.setTitleText("发帖");
        tc_title.setBackListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tc_title.setRightButtonListen("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text or at least one picture is needed.
                if (!TextUtils.isEmpty(et_content.getText().toString().trim()) || pics.size() > 0) {
                    // dialog is not declared here; it is shown before the request and dismissed in
                    // either response callback.
                    dialog.show();
                    Add();
                } else {
                    ToastUtil.show(context, "请输入内容！");
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheetDialogNoTitle();
            }
        });
    }

    private void ActionSheetDialogNoTitle() {
        final String[] stringItems = {"拍照", "选择照片"};
        // This local dialog shadows the inherited one, so the dismiss inside the listener closes
        // the action sheet, not the progress dialog.
        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Target file for the camera, named by the current millisecond under a temp folder
                // on external storage; the gallery pick ignores it.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                // Compression and pick options are applied before either pick starts.
                TakePhotoTools.configCompress(getTakePhoto());
                TakePhotoTools.configTakePhotoOption(getTakePhoto());
                if (position == 0) {
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (position == 1) {
                    getTakePhoto().onPickFromGallery();
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        // The loop stops at the cap: with seven pictures held and four returned, only the first
        // two are added and the rest are dropped.
        for (int i = 0; i < images.size() && pics.size() < MAX_PIC; i++) {
            String pic = Tools.GetImageStr(images.get(i).getCompressPath());
            // A null from GetImageStr skips the image, which gets no thumbnail and does not count
            // toward the cap.
            if (pic != null) {
                pics.add(pic);
                ImageView imageView = new ImageView(context);
                // 70 dp in pixels: at density 3.0 that is 210 px, with a right margin of 21 px.
                int size = (int) (70 * getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = size / 10;
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Thumbnails go before the add button.
                ll_add_iv.addView(imageView, ll_add_iv.indexOfChild(tv_add));
                GlideUtils.squareImageViewLoding(context, images.get(i).getCompressPath(), imageView);
            }
        }
        // The add button hides once nine pictures are held, so no further pick can start from it.
        tv_add.setVisibility(pics.size() < MAX_PIC ? View.VISIBLE : View.GONE);
    }

    /**
     * Pictures go as pic[1], pic[2], … in picking order.
     */
    private void Add() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        // The text is sent untrimmed, although the publish check trims it.
        maps.put("content", et_content.getText().toString());
        for (int i = 0; i < pics.size(); i++) {
            // A HashMap has no order, so the index in each key is what keeps the pictures in
            // picking order.
            maps.put("pic[" + (i + 1) + "]", pics.get(i));
        }
        HttpNewRequest.post("https://backend.example/index.php?m=Comments&a=add", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // When isSuccess is false this callback does nothing, and dismissing the dialog is
                // left to onShowResultToast.
                if (isSuccess) {
                    ToastUtil.show(context, "发布成功！");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The event carries no payload; its name alone tells subscribers that a post
                    // was added.
                    EventBus.getDefault().post(new BaseEvent("Add_Tie", null));
                    finish();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                // Shows the server's message after the base handling, then closes the progress
                // dialog if it is still open.
                ToastUtil.showShort(context, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
