/*
 * Drives the account screens end to end through Robolectric against the test backend: registering,
 * signing in by password or SMS code, resetting and changing a password, signing out, binding a
 * new mobile, and editing nickname and avatar. Each happy-path test walks the screens in the order
 * a user would, building each next activity from the intent the previous one started, and takes
 * SMS codes from the backend rather than the UI. Success is proved on the server by logging in or
 * querying the backend, and on the device through what DataUtil stores. The two check tests count
 * every toast shown, so adding or dropping a toast on those paths changes their expected totals.
 */
package com.jallato.yanshanlife.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.login.activity.ForgetPwActivity;
import com.jallato.yanshanlife.login.activity.RegisterActivity;
import com.jallato.yanshanlife.login.activity.SetNewPwActivity;
import com.jallato.yanshanlife.login.activity.SetPwActivity;
import com.jallato.yanshanlife.login.activity.SignInActivity;
import com.jallato.yanshanlife.main.activity.MainActivity;
import com.jallato.yanshanlife.my.activity.BandPhoneActivity;
import com.jallato.yanshanlife.my.activity.ChangePwActivity;
import com.jallato.yanshanlife.my.activity.DataActivity;
import com.jallato.yanshanlife.my.activity.SetActivity;
import com.jallato.yanshanlife.my.fragment.MyFrg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test uses its own mobile number, so an account registered by one test cannot clash with
 * another's.
 */
public class AccountTest extends AppTest {

    @Test // register (mobile, code, password)
    public void registerMakesAnAccount() {
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The title bar's right button is the way from sign-in into registration; RegisterActivity
        // is built from the intent started(sign) returns, so its extras carry over.
        clickRightButton(sign);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started(sign)).setup().get();
        type(reg, R.id.et_mobile, "13800001001");
        reg.findViewById(R.id.btn_get_code).performClick();
        // The code is sent asynchronously, so the test waits until the backend has recorded one
        // for this number before typing it; reading it earlier would give null.
        await(() -> backend.smsCode("13800001001") != null);
        type(reg, R.id.et_code, backend.smsCode("13800001001"));
        reg.findViewById(R.id.btn_sure).performClick();
        // Register finishes only once the code is accepted, and the intent it starts must carry
        // the mobile forward so SetPwActivity knows which account gets the password.
        await(reg::isFinishing);
        Intent next = started(reg);
        assertEquals("13800001001", next.getStringExtra("mobile"));
        SetPwActivity set = Robolectric.buildActivity(SetPwActivity.class, next).setup().get();
        type(set, R.id.et_pwd, "abc123");
        type(set, R.id.et_sure_pwd, "abc123");
        set.findViewById(R.id.btn_sure).performClick();
        await(set::isFinishing);
        // The new account is checked both ways: the success toast on the device and a status of 1
        // from a real login with abc123.
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, login("13800001001", "abc123"));
    }

    @Test // sign in with mobile and SMS code from the "me" tab
    public void mobileSignInShowsUserOnMeTab() {
        String id = register("13800001002");
        // Giving the account a nickname on the server lets the me tab prove it loaded this user's
        // profile; clearing the stored user id then leaves the app signed out, so tv_login is
        // there to tap.
        post("m=User&a=editinfo", "userid", id, "nikename", "小铅");
        DataUtil.getInstance().PutUserId("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        main.findViewById(R.id.tv_login).performClick();
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class, started(main)).setup().get();
        sign.findViewById(R.id.rb_mobile).performClick();
        // Switching to the SMS tab posts work to the main looper; idling it first puts the mobile
        // fields in place before typing.
        shadowOf(Looper.getMainLooper()).idle();
        type(sign, R.id.et_mobile, "13800001002");
        sign.findViewById(R.id.btn_get_code).performClick();
        // Here the wait is on the send-success toast rather than the backend, so it also proves
        // the screen reported the send.
        await(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(sign, R.id.et_code, backend.smsCode("13800001002"));
        sign.findViewById(R.id.btn_login).performClick();
        await(sign::isFinishing);
        assertEquals(id, DataUtil.getInstance().GetUserId());
        // The same MainActivity that launched sign-in is inspected, so the me fragment must
        // refresh on return: the nickname set above shows and the login prompt is gone.
        View me = fragmentView(main, MyFrg.class);
        assertEquals("小铅", text(me, R.id.tv_name));
        assertEquals(View.GONE, me.findViewById(R.id.tv_login).getVisibility());
    }

    @Test // sign in with account and password (default tab), QQ stand-in cancels
    public void accountSignInStoresUser() {
        String id = register("13800001003");
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The QQ entry must end in the cancel toast without leaving the screen, so the password
        // form below is still usable.
        sign.findViewById(R.id.ll_qq).performClick();
        assertEquals("已取消QQ登录", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.et_account, "13800001003");
        // Accounts made by register sign in with 123456; this test and the check tests rely on
        // that password.
        type(sign, R.id.et_pwd, "123456");
        sign.findViewById(R.id.btn_login).performClick();
        await(sign::isFinishing);
        assertEquals(id, DataUtil.getInstance().GetUserId());
        assertEquals("13800001003", DataUtil.getInstance().GetUserName());
    }

    @Test // reset a forgotten password from the sign-in screen
    public void forgottenPasswordIsReset() {
        register("13800001004");
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        sign.findViewById(R.id.tv_forget).performClick();
        ForgetPwActivity forget = Robolectric.buildActivity(ForgetPwActivity.class, started(sign)).setup().get();
        type(forget, R.id.et_mobile, "13800001004");
        forget.findViewById(R.id.btn_get_code).performClick();
        // The forgot screen finishes as soon as the code is sent, and the reset screen is built
        // from the intent it started; the code is read from the backend for the same number.
        await(forget::isFinishing);
        SetNewPwActivity set = Robolectric.buildActivity(SetNewPwActivity.class, started(forget)).setup().get();
        type(set, R.id.et_code, backend.smsCode("13800001004"));
        type(set, R.id.et_pwd, "new789");
        type(set, R.id.et_sure_pwd, "new789");
        set.findViewById(R.id.btn_sure).performClick();
        await(set::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        // Logging in with new789 only succeeds if the backend stored the reset password.
        assertEquals(1, login("13800001004", "new789"));
    }

    @Test // change password via "me" tab -> settings -> profile
    public void passwordChangeSignsOut() {
        // signIn leaves the user stored, so the me tab offers settings; the test then walks me,
        // settings, profile, change password, each built from the previous screen's started
        // intent.
        signIn("13800001005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        main.findViewById(R.id.iv_set).performClick();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, started(main)).setup().get();
        set.findViewById(R.id.ll_data).performClick();
        DataActivity data = Robolectric.buildActivity(DataActivity.class, started(set)).setup().get();
        data.findViewById(R.id.ll_pw).performClick();
        ChangePwActivity change = Robolectric.buildActivity(ChangePwActivity.class, started(data)).setup().get();
        type(change, R.id.et_old_pw, "123456");
        type(change, R.id.et_new_pw, "654321");
        type(change, R.id.et_agin_pw, "654321");
        // The change is submitted from the title bar's right button, not from a button in the
        // form.
        clickRightButton(change);
        await(change::isFinishing);
        assertEquals(SignInActivity.class.getName(), started(change).getComponent().getClassName());
        assertEquals("", DataUtil.getInstance().GetUserId());
        // A successful change clears the stored user, opens sign-in, and also finishes the
        // settings and profile screens underneath, so none of them outlive the old session.
        assertTrue(set.isFinishing() && data.isFinishing());
        assertEquals(1, login("13800001005", "654321"));
    }

    @Test // sign out from the "me" tab
    public void signOutClearsUserAndPushAlias() {
        String id = signIn("13800001006");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        // Opening the me tab while signed in must set the push alias to the user id; asserting it
        // before signing out makes the later null a real effect of the sign-out.
        assertEquals(id, jpush().getString("alias", null));
        main.findViewById(R.id.btn_out).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals("", DataUtil.getInstance().GetUserId());
        // Sign-out must both remove the alias and drop the tags key entirely rather than leave it
        // empty.
        assertNull(jpush().getString("alias", null));
        assertFalse(jpush().contains("tags"));
    }

    @Test // bind a new mobile number from the profile
    public void bindMobileReplacesNumber() {
        signIn("13800001007");
        DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
        data.findViewById(R.id.ll_band_phone).performClick();
        BandPhoneActivity band = Robolectric.buildActivity(BandPhoneActivity.class, started(data)).setup().get();
        type(band, R.id.et_mobile, "13800001077");
        band.findViewById(R.id.btn_get_code).performClick();
        // Waiting for the backend's recorded code keeps the test from typing before the send
        // request has completed.
        await(() -> backend.smsCode("13800001077") != null);
        type(band, R.id.et_code, backend.smsCode("13800001077"));
        band.findViewById(R.id.btn_sure).performClick();
        await(band::isFinishing);
        // The profile screen underneath must show the new number on return, and the backend must
        // find an account by it with status 1.
        assertEquals("13800001077", text(data, R.id.tv_phone));
        assertEquals(1, post("m=Login&a=getinfobyphone", "mobile", "13800001077").get("status").getAsInt());
    }

    @Test // set nickname (dialog) and change avatar (action sheet, gallery pick)
    public void nicknameAndAvatarAreSaved() throws Exception {
        signIn("13800001008");
        DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
        data.findViewById(R.id.ll_name).performClick();
        // The nickname editor is a dialog, reached through the latest shown dialog rather than a
        // started activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("新名字");
        dialog.findViewById(R.id.btn_sure).performClick();
        await(() -> "新名字".equals(text(data, R.id.tv_name)));
        data.findViewById(R.id.ll_add_iv).performClick();
        pickGalleryPhoto(data);
        // After the gallery pick the stored avatar must become a server path under /Uploads/,
        // which only happens once the upload has gone through.
        await(() -> DataUtil.getInstance().GetAvatar().startsWith("/Uploads/"));
        // The nickname is checked in storage too, not only on screen.
        assertEquals("新名字", DataUtil.getInstance().GetNikeName());
    }

    @Test // checks of register and sign-in forms: toast and nothing sent
    public void registerAndSignInChecks() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // 1380000 has only seven digits, so the code request is refused before anything is sent.
        type(reg, R.id.et_mobile, "1380000");
        reg.findViewById(R.id.btn_get_code).performClick();
        assertEquals("手机号码格式有误!", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_mobile, "13800001011");
        reg.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写正确信息！", ShadowToast.getTextOfLatestToast());
        // SetPwActivity is built directly with a mobile extra, the same extra Register passes on
        // success.
        SetPwActivity set = Robolectric.buildActivity(SetPwActivity.class,
                new Intent().putExtra("mobile", "13800001011")).setup().get();
        set.findViewById(R.id.btn_sure).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_pwd, "abc");
        type(set, R.id.et_sure_pwd, "abd");
        // The abc/abd mismatch must raise a toast as well; it counts toward the total below though
        // its text is not asserted.
        set.findViewById(R.id.btn_sure).performClick();
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        sign.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号和密码！", ShadowToast.getTextOfLatestToast());
        sign.findViewById(R.id.rb_mobile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 23800001011 has eleven digits but starts with 2, and is still refused.
        type(sign, R.id.et_mobile, "23800001011");
        sign.findViewById(R.id.btn_get_code).performClick();
        assertEquals("手机号码格式有误!", ShadowToast.getTextOfLatestToast());
        sign.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写正确信息！", ShadowToast.getTextOfLatestToast());
        settle();
        // Seven toasts match the seven invalid submissions above: short mobile, register without
        // code, empty password, abc/abd mismatch, empty sign-in, mobile starting with 2, SMS
        // sign-in without code. Neither form may finish.
        assertEquals(7, ShadowToast.shownToastCount());
        assertFalse(set.isFinishing() || sign.isFinishing());
    }

    @Test // checks of reset, change password, bind mobile, nickname: toast (or none) and nothing sent
    public void resetChangeAndBindChecks() {
        // The account signs in with 123456; the login on the last line proves none of the refused
        // forms below changed that password.
        signIn("13800001012");
        ForgetPwActivity forget = Robolectric.buildActivity(ForgetPwActivity.class).setup().get();
        // 138000010 is nine digits and is refused.
        type(forget, R.id.et_mobile, "138000010");
        forget.findViewById(R.id.btn_get_code).performClick();
        assertEquals("手机号码格式有误!", ShadowToast.getTextOfLatestToast());
        SetNewPwActivity reset = Robolectric.buildActivity(SetNewPwActivity.class,
                new Intent().putExtra("mobile", "13800001012")).setup().get();
        // The code field is still empty, so the form counts as incomplete even with matching
        // passwords; next a code is filled but the confirm becomes abd.
        type(reset, R.id.et_pwd, "abc");
        type(reset, R.id.et_sure_pwd, "abc");
        reset.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_code, "123456");
        type(reset, R.id.et_sure_pwd, "abd");
        reset.findViewById(R.id.btn_sure).performClick();
        assertEquals("密码不一致！", ShadowToast.getTextOfLatestToast());
        ChangePwActivity change = Robolectric.buildActivity(ChangePwActivity.class).setup().get();
        type(change, R.id.et_old_pw, "123456");
        type(change, R.id.et_new_pw, "654321");
        // No repeated password is typed, so the change is refused as empty.
        clickRightButton(change);
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        BandPhoneActivity band = Robolectric.buildActivity(BandPhoneActivity.class).setup().get();
        type(band, R.id.et_mobile, "13800001099");
        // Submitting the bind without a code is refused.
        band.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写正确信息！", ShadowToast.getTextOfLatestToast());
        DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
        data.findViewById(R.id.ll_name).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        // Confirming an empty nickname only closes the dialog and shows no toast.
        nick.findViewById(R.id.btn_sure).performClick();
        assertFalse(nick.isShowing());
        settle();
        // Five toasts: nine-digit mobile, incomplete reset, mismatch, empty new password, bind
        // without code; the empty nickname adds none.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(1, login("13800001012", "123456"));
    }

    /**
     * Logs in straight against the backend, bypassing the UI; the tests treat a status of 1 as
     * success.
     */
    private static int login(String mobile, String password) {
        return post("m=Login&a=login", "username", mobile, "password", password).get("status").getAsInt();
    }

    /**
     * Reads the app's private preferences file holding the push alias and tags, so sign-out can be
     * checked without a push service.
     */
    private static android.content.SharedPreferences jpush() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }
}
