/*
 * Drives the account tab. It reads the logged-in user from the DataUtil singleton, switches
 * between the logged-in views (avatar, name, logout button) and a login prompt, and sets or clears
 * the JPush alias and tags to match. Getcash fetches the balance and four order counts into the
 * badge views; it runs when the tab becomes visible to a logged-in user, or when a Login_Sud,
 * Set_Data or Change_pw event arrives. The shop and courier entries first require a user id,
 * nickname and mobile, then query getinfobyphone, copy the returned profile back into DataUtil and
 * pick the next screen from it. The inherited dialog is shown before some requests and closed by
 * setLogin or the response handlers.
 */
package com.jallato.yanshanlife.my.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.login.activity.SignInActivity;
import com.jallato.yanshanlife.my.activity.AboutUsActivity;
import com.jallato.yanshanlife.my.activity.AddressListActivity;
import com.jallato.yanshanlife.my.activity.CashCouponActivity;
import com.jallato.yanshanlife.my.activity.DataActivity;
import com.jallato.yanshanlife.my.activity.DeliveryBoyActivity;
import com.jallato.yanshanlife.my.activity.HelpActivity;
import com.jallato.yanshanlife.my.activity.ImDeliveryActivity;
import com.jallato.yanshanlife.my.activity.MerchantsSettledActivity;
import com.jallato.yanshanlife.my.activity.OrderActivity;
import com.jallato.yanshanlife.my.activity.SetActivity;
import com.jallato.yanshanlife.my.activity.ShopHomeActivity;
import com.jallato.yanshanlife.my.entity.Courier_Index;
import com.jallato.yanshanlife.my.entity.Getcash;
import com.jallato.yanshanlife.my.entity.Getinfobyphone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_my)
public class MyFrg extends PSFragment {

    @ViewInject(R.id.ll_shy)
    LinearLayout ll_shy;
    @ViewInject(R.id.ll_address)
    LinearLayout ll_address;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.ll_dsh)
    FrameLayout ll_dsh;
    @ViewInject(R.id.ll_all_order)
    LinearLayout ll_all_order;
    @ViewInject(R.id.ll_dfk)
    FrameLayout ll_dfk;
    /**
     * Logout button, shown by setLogin only while DataUtil holds a non-empty user id.
     */
    @ViewInject(R.id.btn_out)
    Button btn_out;
    @ViewInject(R.id.iv_header)
    ImageView iv_header;
    @ViewInject(R.id.ll_dpj)
    FrameLayout ll_dpj;
    @ViewInject(R.id.ll_tk)
    FrameLayout ll_tk;
    /**
     * tv_dsh, tv_dfk, tv_dpj and tv_tk are count badges over the order entries; Getcash shows each
     * one only when its count is above zero, and the logout click hides all four.
     */
    @ViewInject(R.id.tv_dsh)
    TextView tv_dsh;
    @ViewInject(R.id.tv_dfk)
    TextView tv_dfk;
    @ViewInject(R.id.tv_dpj)
    TextView tv_dpj;
    @ViewInject(R.id.tv_tk)
    TextView tv_tk;
    /**
     * Balance text: set from the getcash response, and reset to "0" both on logout and in the
     * getcash handler's onShowResultToast.
     */
    @ViewInject(R.id.tv_cash)
    TextView tv_cash;
    @ViewInject(R.id.ll_cash)
    LinearLayout ll_cash;
    @ViewInject(R.id.ll_kf)
    LinearLayout ll_kf;
    @ViewInject(R.id.ll_about_us)
    LinearLayout ll_about_us;
    @ViewInject(R.id.ll_add_shop)
    LinearLayout ll_add_shop;
    @ViewInject(R.id.ll_help)
    LinearLayout ll_help;
    @ViewInject(R.id.iv_set)
    ImageView iv_set;
    /**
     * Refreshes only the login-dependent views; the balance and badges are loaded separately by
     * Getcash.
     */
    @Override
    protected void initData() {
        //根据登录状态刷新界面
        setLogin();
    }
    /**
     * Login is judged solely by a non-empty user id in DataUtil. When logged in, it shows the
     * header, name and logout button and binds the JPush alias to the user id. When logged out, it
     * shows only the login prompt. The local list is used only to build the tag set in the courier
     * branch.
     */
    private void setLogin(){
        ArrayList<String> list = new ArrayList<String>();
        // 给这个用户设置Tag
        list.clear();
        if(!TextUtils.isEmpty(DataUtil.getInstance().GetUserId())){
            tv_login.setVisibility(View.GONE);
            btn_out.setVisibility(View.VISIBLE);
            iv_header.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);
            //jpush设置别名
            JPushInterface.setAlias(context, 486546,DataUtil.getInstance().GetUserId());
            // Glide loads the avatar into iv_header as a circle; the URL is the fixed host string
            // followed directly by the stored avatar string.
            GlideUtils.circularImageViewLoding(context,"http://shop.example"+ DataUtil.getInstance().GetAvatar(),iv_header);
            // An empty nickname falls back to the user name, for example nickname "" and user name
            // "u100" shows "u100".
            if(!TextUtils.isEmpty(DataUtil.getInstance().GetNikeName())){
                tv_name.setText(DataUtil.getInstance().GetNikeName());
            }else{
                tv_name.setText(DataUtil.getInstance().GetUserName());
            }
            DataUtil.getInstance().GetIsCourier();
            // Only the exact string "YES" counts as courier, and the literal comes first, so a
            // null flag simply fails the test. A courier device gets the single tag kuaidiyuan;
            // any other value clears all tags. Both calls pass 526512 as the JPush sequence, the
            // same value the logout click uses.
            if ("YES".equals(DataUtil.getInstance().GetIsCourier())){
                list.add("kuaidiyuan");
                Set<String> set = new HashSet<>(list);
                //调用JPush API设置Tag
                JPushInterface.setTags(context, 526512, set);
            }else{
                //调用JPush API清除Tag
                JPushInterface.cleanTags(context, 526512);
            }
        }else{
            tv_login.setVisibility(View.VISIBLE);
            btn_out.setVisibility(View.GONE);
            iv_header.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
        }
        // Runs in both branches, so a dialog opened before calling setLogin, such as the one shown
        // by the logout click, is closed once the views reflect the new state.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    /**
     * Reacts to only three actions, Login_Sud, Set_Data and Change_pw. It redraws the login state
     * and then reloads the balance and badges; every other action is ignored.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
        if(event.getAction().equals("Login_Sud")||event.getAction().equals("Set_Data")||event.getAction().equals("Change_pw")){
            setLogin();
            Getcash();
        }
    }

    /**
     * Each listener is wired once, and the handlers read DataUtil at click time. They therefore
     * follow the current login state without being registered again after login or logout.
     */
    @Override
    protected void initWidget(View v) {
        // The support call needs a confirmation first; see phonedialog.
        ll_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonedialog();
            }
        });
        ll_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        ll_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CashCouponActivity.class);
                startActivity(intent);
            }
        });
        // The address list requires a user id; without one, the sign-in screen opens instead.
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(DataUtil.getInstance().GetUserId())){
                    Intent intent = new Intent();
                    intent.setClass(context, AddressListActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(context, SignInActivity.class);
                    startActivity(intent);
                }

            }
        });
        // All five order entries open OrderActivity with a "title" string and an int "type": 0 all
        // orders, 1 awaiting payment, 2 awaiting receipt, 3 awaiting review, 4 refunds, each
        // paired with the matching Chinese title.
        ll_tk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, OrderActivity.class);
                intent.putExtra("title","退款订单");
                intent.putExtra("type",4);
                startActivity(intent);
            }
        });
        ll_dpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, OrderActivity.class);
                intent.putExtra("title","待评价订单");
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
        ll_dsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, OrderActivity.class);
                intent.putExtra("title","待收货订单");
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        ll_dfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, OrderActivity.class);
                intent.putExtra("title","待付款订单");
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        ll_all_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, OrderActivity.class);
                intent.putExtra("title","全部订单");
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
        //退出
        btn_out.setOnClickListener(new View.OnClickListener() {
            // Shows the dialog and clears the stored user id, so every later login check in this
            // fragment fails. It then removes the JPush tags and alias with the same sequence
            // numbers used to set them, hides the four badges and zeroes the balance. Last,
            // setLogin switches to the logged-out views and dismisses the dialog again. Only the
            // user id is cleared; the other cached profile fields stay in DataUtil.
            @Override
            public void onClick(View v) {
                dialog.show();
                DataUtil.getInstance().PutUserId("");
                //调用JPush API删除Tag
                JPushInterface.cleanTags(context, 526512);
                JPushInterface.deleteAlias(context,486546);

                tv_dfk.setVisibility(View.GONE);
                tv_dsh.setVisibility(View.GONE);
                tv_dpj.setVisibility(View.GONE);
                tv_tk.setVisibility(View.GONE);
                tv_cash.setText("0");
                setLogin();

            }
        });
        //送货员
        ll_shy.setOnClickListener(new View.OnClickListener() {
            // Checks in order: user id, then nickname, then mobile. No user id opens sign-in. A
            // missing nickname or mobile shows a prompt toast and opens DataActivity. With all
            // three present it calls sGetinfobyphone, without showing the dialog first.
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(DataUtil.getInstance().GetUserId())) {
                    if (!TextUtils.isEmpty(DataUtil.getInstance().GetNikeName())) {
                        if (!TextUtils.isEmpty(DataUtil.getInstance().GetMoblie())) {
                            sGetinfobyphone();
                        }else{
                            //未绑定手机号
                            ToastUtil.showShort(context,"请先绑定手机号！");
                            Intent intent = new Intent();
                            intent.setClass(context,DataActivity.class);
                            startActivity(intent);
                        }
                    }else{
                        ToastUtil.showShort(context,"请先设置你的昵称！");
                        Intent intent = new Intent();
                        intent.setClass(context,DataActivity.class);
                        startActivity(intent);
                    }

                    } else {
                        //去登录页面
                        Intent intent = new Intent();
                        intent.setClass(context, SignInActivity.class);
                        startActivity(intent);
                    }
            }
        });
        //登录
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //登录
                Intent intent = new Intent();
                intent.setClass(context,SignInActivity.class);
                startActivity(intent);
            }
        });

        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, HelpActivity.class);
                startActivity(intent);
            }
        });
        //我要开店
        ll_add_shop.setOnClickListener(new View.OnClickListener() {
            // Same three-step gate as the courier entry. Here the dialog is shown before
            // Getinfobyphone, so it stays up until that request's handler dismisses it.
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(DataUtil.getInstance().GetUserId())) {
                    if (!TextUtils.isEmpty(DataUtil.getInstance().GetNikeName())) {
                        if (!TextUtils.isEmpty(DataUtil.getInstance().GetMoblie())) {
                            dialog.show();
                            Getinfobyphone();
                        }else{
                            //未绑定手机号
                            ToastUtil.showShort(context,"请先绑定手机号！");
                            Intent intent = new Intent();
                            intent.setClass(context,DataActivity.class);
                            startActivity(intent);
                        }
                    }else{
                        ToastUtil.showShort(context,"请先设置你的昵称！");
                        Intent intent = new Intent();
                        intent.setClass(context,DataActivity.class);
                        startActivity(intent);
                    }

                } else {
                    //去登录页面
                    Intent intent = new Intent();
                    intent.setClass(context, SignInActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Opens settings with no login check.
        iv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, SetActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Builds and shows a confirmation dialog; the cancel button does nothing. On confirm, if
     * CALL_PHONE is not yet granted, it requests the permission with code 77 and places no call,
     * leaving the call to onRequestPermissionsResult. If it is granted, it dials at once with
     * ACTION_CALL, which needs that permission.
     */
    public void phonedialog() {
        new MaterialDialog.Builder(context)
                .title("提示")
                .titleColor(getResources().getColor(R.color.new_important_text))
                .backgroundColorRes(R.color.white)
                .content("确认拨打电话联系客服？")
                .contentColorRes(R.color.new_secondary_text)
                .positiveText("确定")
                .positiveColorRes(R.color.new_green)
                .negativeText("取消")
                .negativeColorRes(R.color.new_secondary_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (ContextCompat.checkSelfPermission(context,
                                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            // The fragment's own requestPermissions is used, so the result comes
                            // back to this fragment's onRequestPermissionsResult with the same
                            // code 77.
                            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 77);
                        }else{
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:01000000000"));
                            startActivity(intent);
                        }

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
     * Places the support call only for request code 77 with the first result granted. A denied
     * request, or a cancelled one with empty grantResults, does nothing. Only index 0 is checked
     * because exactly one permission is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 77 && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:01000000000"));
            startActivity(intent);
        }
    }
    /**
     * Posts the stored mobile to getinfobyphone. On success with a parsed body, it overwrites the
     * cached business status, user type, avatar, nickname, card id, bank id and courier flag in
     * DataUtil. It then opens ShopHomeActivity when the user type is "1" and the business status
     * is "1" or "6", and MerchantsSettledActivity otherwise. For example, type "1" with status "6"
     * goes to the shop home, while type "1" with status "2" goes to MerchantsSettledActivity.
     */
    private void Getinfobyphone() {
        //开店发请求
        HashMap<String, String> maps = new HashMap<>();
        maps.put("mobile", DataUtil.getInstance().GetMoblie());
        HttpNewRequest.post("http://shop.example/index.php?m=Login&a=getinfobyphone", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) //返回数据
                {
                    //解析
                    Getinfobyphone gphone = GsonUtil.getData(data, Getinfobyphone.class);
                    if(gphone!=null){
                        DataUtil.getInstance().PutBusinessStatus(gphone.getData().getBusiness_status());
                        DataUtil.getInstance().PutUserType(gphone.getData().getUser_type());
                        DataUtil.getInstance().PutAvatar(gphone.getData().getAvatar());
                        DataUtil.getInstance().PutNikeName(gphone.getData().getNikename());
                        DataUtil.getInstance().PutCardId(gphone.getData().getCardid());
                        DataUtil.getInstance().PutBankId(gphone.getData().getBankid());
                        DataUtil.getInstance().PutIsCourier(gphone.getData().getIs_courier());
                        if ("1".equals(gphone.getData().getUser_type())&& ("1".equals(gphone.getData().getBusiness_status())||"6".equals(gphone.getData().getBusiness_status()))){
                            //跳转到商店主页
                            Intent intent = new Intent();
                            intent.setClass(context, ShopHomeActivity.class);
                            startActivity(intent);
                        }else{
                            //跳转入驻界面
                            Intent intent = new Intent();
                            intent.setClass(context, MerchantsSettledActivity.class);
                            startActivity(intent);
                        }

                    }
                    // Runs on every successful response, even when parsing returned null and no
                    // screen was opened.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
            // Besides the base handling, shows the server message as a short toast and closes the
            // dialog. onResultCallBack closes it only when isSuccess is true, so any path reaching
            // this override also closes it.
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
     * Sends the same request and caches the same fields as Getinfobyphone, but branches on the
     * courier flag. Exactly "YES" chains a second request, Courier_Index, to read the courier
     * record; any other value opens DeliveryBoyActivity with type 0. The cached flag also decides
     * the JPush tag the next time setLogin runs.
     */
    private void sGetinfobyphone() {
        //送货员发请求
        HashMap<String, String> maps = new HashMap<>();
        maps.put("mobile", DataUtil.getInstance().GetMoblie());
        HttpNewRequest.post("http://shop.example/index.php?m=Login&a=getinfobyphone", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) //返回数据
                {
                    //解析
                    Getinfobyphone gphone = GsonUtil.getData(data, Getinfobyphone.class);
                    if(gphone!=null){
                        DataUtil.getInstance().PutBusinessStatus(gphone.getData().getBusiness_status());
                        DataUtil.getInstance().PutUserType(gphone.getData().getUser_type());
                        DataUtil.getInstance().PutAvatar(gphone.getData().getAvatar());
                        DataUtil.getInstance().PutNikeName(gphone.getData().getNikename());
                        DataUtil.getInstance().PutCardId(gphone.getData().getCardid());
                        DataUtil.getInstance().PutBankId(gphone.getData().getBankid());
                        DataUtil.getInstance().PutIsCourier(gphone.getData().getIs_courier());
                        if ("YES".equals(gphone.getData().getIs_courier())){
                            //个人信息判断状态 iscourier==yes
                            //送货员数据
                            Courier_Index();
                        }else{
                            //跳转入驻界面
                            Intent intent = new Intent();
                            intent.setClass(context, DeliveryBoyActivity.class);
                            intent.putExtra("type",0);
                            startActivity(intent);
                        }

                    }
                    // Closes the dialog right after Courier_Index is started, so nothing covers
                    // that second request while it runs.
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
     * Posts the user id to the courier index endpoint and opens ImDeliveryActivity when the
     * record's status is exactly "1". Any other status, including null, opens DeliveryBoyActivity
     * with type 1. As a result, DeliveryBoyActivity gets type 0 from sGetinfobyphone when the
     * courier flag is not "YES", and type 1 from here when the flag is "YES" but the status
     * differs.
     */
    private void Courier_Index() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://shop.example/index.php?m=Courier&a=index", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    //解析
                    Courier_Index courierIndex = GsonUtil.getData(data, Courier_Index.class);
                    if (courierIndex != null) {
                        // The literal comes first in equals, so a null status takes the
                        // DeliveryBoyActivity branch.
                        if ("1".equals(courierIndex.getData().getInfo().getStatus())){
                            Intent intent = new Intent();
                            intent.setClass(context, ImDeliveryActivity.class);
                            startActivity(intent);
                        }else{
                            //跳转入驻界面
                            Intent intent = new Intent();
                            intent.setClass(context, DeliveryBoyActivity.class);
                            intent.putExtra("type",1);
                            startActivity(intent);
                        }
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
    //当viewpager预加载到此fgt时再调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible()) {
            if(!TextUtils.isEmpty(DataUtil.getInstance().GetUserId())){
                Getcash();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Posts the stored user id to getcash. On success it writes the cash string to tv_cash and
     * updates four badges: the unpaid count to tv_dfk, received to tv_dsh, completed to tv_dpj and
     * refund to tv_tk.
     */
    private void Getcash() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userid", DataUtil.getInstance().GetUserId());
        HttpNewRequest.post("http://shop.example/index.php?m=user&a=getcash", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    Getcash getcash = GsonUtil.getData(data, Getcash.class);
                    if (getcash != null){
                        tv_cash.setText(getcash.getData().getCash());
                        // Each count arrives as a string and is parsed as a float only for the
                        // zero test. "3" gives 3.0, which is above zero, so the badge shows the
                        // raw text "3"; "0" or an empty string hides the badge.
                        if (!TextUtils.isEmpty(getcash.getData().getUnpayordercount())&&Float.valueOf(getcash.getData().getUnpayordercount())>0){
                            tv_dfk.setVisibility(View.VISIBLE);
                            tv_dfk.setText(getcash.getData().getUnpayordercount());
                        }else{
                            tv_dfk.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(getcash.getData().getReceivedordercount())&&Float.valueOf(getcash.getData().getReceivedordercount())>0){
                            tv_dsh.setVisibility(View.VISIBLE);
                            tv_dsh.setText(getcash.getData().getReceivedordercount());
                        }else{
                            tv_dsh.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(getcash.getData().getCompletedordercount())&&Float.valueOf(getcash.getData().getCompletedordercount())>0){
                            tv_dpj.setVisibility(View.VISIBLE);
                            tv_dpj.setText(getcash.getData().getCompletedordercount());
                        }else{
                            tv_dpj.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(getcash.getData().getRefundordercount())&&Float.valueOf(getcash.getData().getRefundordercount())>0){
                            tv_tk.setVisibility(View.VISIBLE);
                            tv_tk.setText(getcash.getData().getRefundordercount());
                        }else{
                            tv_tk.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Resets the balance to "0" but leaves the four badges as they were.
            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                tv_cash.setText("0");
            }
        });
    }


}
