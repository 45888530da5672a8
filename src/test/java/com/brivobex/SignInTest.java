/*
 * Drives the sign-in and account screens end to end under Robolectric. Each test opens an
 * activity, types into its fields and clicks its buttons, then checks the toast, the intent of the
 * next started activity, and what the UserInfo and InvitationInfo singletons hold afterwards. SMS
 * codes are read back from the server with lastSmsCode. A test builds a wrong code by taking
 * whichever of "1111" and "2222" differs from the real one. Several tests sign in through
 * signInOnScreens, then clear the singletons to start over on the same device.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.brivobex.action.WxLoginAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.User;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.view.ui.BussinessActivity;
import com.brivobex.view.ui.CodeLoginActivity;
import com.brivobex.view.ui.FindPassWord;
import com.brivobex.view.ui.IdentifyNumPage;
import com.brivobex.view.ui.IndexActivity;
import com.brivobex.view.ui.InputNewPW;
import com.brivobex.view.ui.LoginActivity;
import com.brivobex.view.ui.MainActivity;
import com.brivobex.view.ui.MessageLoginActivity;
import com.brivobex.view.ui.RegistActivity;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.brivobex.view.ui.WxBindTelActivity;
import com.jiachat.brivobex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sign-in and account, driven through the screens against the replacement server. */
public class SignInTest extends AppTestCase {

    /** The invitations the app holds. */
    private static List<InvitationDetail> shown() {
        // Reads the singleton directly, so the list reflects whatever the last sign-in loaded;
        // callers clear it with ClearInvitationInfo before counting again.
        return InvitationInfo.getInstance().getInvitationDetails();
    }

    /**
     * Every launcher button is clicked on the same MainActivity, and waitNext picks up the
     * activity each click started, so the checks must follow the order of the clicks.
     */
    @Test
    public void launcherChoicesOpenTheirScreens() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_phone_login);
        waitNext(main, LoginActivity.class);
        click(main, R.id.login_command);
        waitNext(main, CodeLoginActivity.class);
        click(main, R.id.login_bussiness_ly);
        // The business entry passes an extra whose key and value are both "loginbussiness"; the
        // assertion pins that exact pair.
        assertEquals("loginbussiness", waitNext(main, BussinessActivity.class).getStringExtra("loginbussiness"));
        // The WeChat stand-in reports that WeChat is not reachable.
        click(main, R.id.main_wx_login);
        waitToast("登陆失败");
    }

    @Test
    public void newPhoneSignsInBySmsCodeAndGetsOnePlaceholderInvitation() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_al_btn);
        assertEquals("手机号码或登录口令为空", toast());
        // "13800" is five characters, neither a full phone number nor a 4-character passphrase, so
        // it is refused with the phone-number toast before any request.
        type(login, R.id.number_al_et, "13800");
        click(login, R.id.login_al_btn);
        assertEquals("请输入手机号码", toast());
        // The WeChat button on the login screen ends in the same failure toast as the one on the
        // launcher.
        click(login, R.id.login_am_wx);
        waitToast("登陆失败");

        type(login, R.id.number_al_et, "13800000001");
        click(login, R.id.login_al_btn);
        Intent toSms = waitNext(login, MessageLoginActivity.class);
        assertEquals("13800000001", toSms.getStringExtra("phone"));
        MessageLoginActivity sms = open(MessageLoginActivity.class, toSms);
        waitToast("短信验证码发送成功");
        String code = server.lastSmsCode("13800000001");
        click(sms, R.id.login_al_btn);
        assertEquals("请输入短信验证码。", toast());
        // Picks a code that always differs from the real one: if the server sent "1111", "2222" is
        // typed, otherwise "1111".
        type(sms, R.id.password_al_et, code.equals("1111") ? "2222" : "1111");
        click(sms, R.id.login_al_btn);
        waitToast("验证码错误");

        type(sms, R.id.password_al_et, code);
        click(sms, R.id.login_al_btn);
        waitNext(sms, SlideManageInvitationActivity.class);
        assertEquals("13800000001", UserInfo.getInstance().getUserAccount());
        assertTrue(UserInfo.getInstance().getUserId() > 0);
        // A brand-new account holds exactly one invitation, marked "1", with the default groom
        // name and an empty photo.
        assertEquals(1, shown().size());
        InvitationDetail own = shown().get(0);
        assertEquals("1", own.getMark());
        assertEquals("新郎", own.getGroom());
        assertEquals("", own.getQj_photo());
    }

    @Test
    public void secondSignInOnTheTrustedDeviceSkipsSmsAndAddsNoInvitation() {
        // The first sign-in goes through SMS. The singletons are then cleared but the device is
        // the same, so the second login on this number goes straight to the invitation list.
        signInOnScreens("13800000002");
        String qjId = shown().get(0).getQj_id();
        InvitationInfo.getInstance().ClearInvitationInfo();
        UserInfo.getInstance().clearUserInfo();

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.number_al_et, "13800000002");
        click(login, R.id.login_al_btn);
        waitNext(login, SlideManageInvitationActivity.class);
        assertEquals(1, shown().size());
        // The same qj_id shows the earlier invitation came back rather than a second placeholder
        // being created.
        assertEquals(qjId, shown().get(0).getQj_id());
    }

    @Test
    public void passphraseFindsTheUser() {
        signInOnScreens("13800000003");
        int uid = UserInfo.getInstance().getUserId();
        String passphrase = UserInfo.getInstance().getBrivoBexCode();
        // The passphrase handed out at sign-up has 4 characters, the length CodeLoginActivity
        // requires.
        assertEquals(4, passphrase.length());
        UserInfo.getInstance().clearUserInfo();

        CodeLoginActivity codeLogin = open(CodeLoginActivity.class);
        // Empty input is refused locally; "abcd" passes the length check and is refused only by
        // the server.
        click(codeLogin, R.id.code_login_btn);
        assertEquals("请输入4位登录口令", toast());
        type(codeLogin, R.id.code_login_et, "abcd");
        click(codeLogin, R.id.code_login_btn);
        waitToast("口令验证错误");
        type(codeLogin, R.id.code_login_et, passphrase);
        click(codeLogin, R.id.code_login_btn);
        waitNext(codeLogin, SlideManageInvitationActivity.class);
        assertEquals(uid, UserInfo.getInstance().getUserId());
        assertEquals("13800000003", UserInfo.getInstance().getUserAccount());
        assertEquals(1, shown().size());

        // LoginActivity takes any 4 characters as the passphrase too; a wrong one can be typed again.
        UserInfo.getInstance().clearUserInfo();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.number_al_et, "abcd");
        // Clears earlier toasts so waitToast can only match the toast caused by this click.
        ShadowToast.reset();
        click(login, R.id.login_al_btn);
        waitToast("口令验证错误");
        // After the failed passphrase the progress dialog must be closed again, otherwise the
        // corrected passphrase could not be typed and sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(login, R.id.number_al_et, passphrase);
        click(login, R.id.login_al_btn);
        waitNext(login, SlideManageInvitationActivity.class);
        assertEquals(uid, UserInfo.getInstance().getUserId());
    }

    @Test
    public void weChatUserBindsAPhoneThenChangesIt() {
        // What ShareSDK hands over after a WeChat sign-in: an account without a phone.
        Replies r = new Replies();
        // Calls the action directly instead of going through the WeChat SDK; the reply's obj is a
        // User whose phone is "0", meaning no phone bound yet.
        new WxLoginAction(r).wxLogin("openid-1", "token-1", "device-1");
        User user = (User) r.next().obj;
        assertEquals("0", user.getPhone());
        Bundle b = new Bundle();
        // WxBindTelActivity reads the account from the "User" serializable extra; with it present,
        // the screen binds a phone to that account.
        b.putSerializable("User", user);

        WxBindTelActivity bind = open(WxBindTelActivity.class, new Intent().putExtras(b));
        // Seven digits fail the phone format check before any code is requested.
        type(bind, R.id.wxbindtel_tel, "1380000");
        click(bind, R.id.wxbindtel_getcode);
        assertEquals("请输入正确的手机号", toast());
        type(bind, R.id.wxbindtel_tel, "13800000004");
        click(bind, R.id.wxbindtel_getcode);
        waitToast("短信验证码发送成功");
        click(bind, R.id.wxbindtel_submitcode);
        assertEquals("请输入验证码", toast());
        String code = server.lastSmsCode("13800000004");
        type(bind, R.id.wxbindtel_code, code.equals("1111") ? "2222" : "1111");
        click(bind, R.id.wxbindtel_submitcode);
        waitToast("验证码错误");
        type(bind, R.id.wxbindtel_code, code);
        click(bind, R.id.wxbindtel_submitcode);
        waitToast("绑定成功");
        waitNext(bind, SlideManageInvitationActivity.class);
        // Binding signs in as the WeChat account itself: the user id is the uid from the WeChat
        // reply, and the account name becomes the bound phone.
        assertEquals(Integer.parseInt(user.getUid()), UserInfo.getInstance().getUserId());
        assertEquals("13800000004", UserInfo.getInstance().getUserAccount());
        assertEquals(1, shown().size());

        // From the profile (no User extra): change the signed-in user's phone.
        WxBindTelActivity change = open(WxBindTelActivity.class);
        // Without the User extra the screen acts on the signed-in user, so a correct code replaces
        // that user's phone and the screen finishes instead of opening the invitation list.
        type(change, R.id.wxbindtel_tel, "13800000005");
        click(change, R.id.wxbindtel_getcode);
        waitToast("短信验证码发送成功");
        type(change, R.id.wxbindtel_code, server.lastSmsCode("13800000005"));
        click(change, R.id.wxbindtel_submitcode);
        waitUntil(change::isFinishing);
        assertEquals("13800000005", UserInfo.getInstance().getUserAccount());
    }

    @Test
    public void registerWithPasswordThenRegisteredPhoneIsRefused() {
        // findPw "2" selects registration mode; RegistActivity forwards the value to
        // IdentifyNumPage as isFindPw.
        RegistActivity regist = open(RegistActivity.class, new Intent().putExtra("findPw", "2"));
        type(regist, R.id.number_ar_et, "1380000");
        click(regist, R.id.next_ar_rl);
        assertEquals("电话号码格式错误", toast());
        // The "+86 " prefix and the space are accepted and stripped: the forwarded phone is the
        // bare 11 digits.
        type(regist, R.id.number_ar_et, "+86 13800000006");
        click(regist, R.id.next_ar_rl);
        Intent toCode = waitNext(regist, IdentifyNumPage.class);
        assertEquals("13800000006", toCode.getStringExtra("phone"));
        assertEquals("2", toCode.getStringExtra("isFindPw"));

        IdentifyNumPage page = open(IdentifyNumPage.class, toCode);
        waitToast("短信验证码发送成功");
        click(page, R.id.next_aa_tv);
        // IdentifyNumPage checks locally in order: empty code first, then a missing sex choice,
        // and only then sends the registration.
        assertEquals("验证码不能为空", toast());
        type(page, R.id.authcode_aa_et, server.lastSmsCode("13800000006"));
        type(page, R.id.password_aa_et, "secret_1");
        click(page, R.id.next_aa_tv);
        assertEquals("请选择性别", toast());
        click(page, R.id.reg_nv_layout);
        type(page, R.id.nickname_aa_et, "小美");
        click(page, R.id.next_aa_tv);
        waitNext(page, IndexActivity.class);
        assertEquals("小美", UserInfo.getInstance().getMyUserName());
        assertTrue(UserInfo.getInstance().getUserId() > 0);

        // Reopening with the same intent registers the same phone again; the refusal toast appears
        // even though "1234" is a made-up code.
        IdentifyNumPage again = open(IdentifyNumPage.class, toCode);
        type(again, R.id.authcode_aa_et, "1234");
        type(again, R.id.password_aa_et, "secret_2");
        click(again, R.id.reg_nan_layout);
        type(again, R.id.nickname_aa_et, "小明");
        click(again, R.id.next_aa_tv);
        waitToast("手机号码已经注册，请直接登录。");
    }

    // The password is reset only with the code texted to the phone.
    @Test
    public void forgottenPasswordIsResetForThePhone() {
        signInOnScreens("13800000007");
        FindPassWord find = open(FindPassWord.class, new Intent().putExtra("phone", "13800000007"));
        // With nothing typed, the code format check fails locally.
        click(find, R.id.login_af_btn);
        assertEquals("验证码格式有误", toast());
        click(find, R.id.sendagen_af_btn);
        waitToast("短信验证码发送成功");
        // "0000" passes the local format check, so the screen moves on to InputNewPW; the wrong
        // code is only rejected when the new password is submitted there.
        type(find, R.id.authcode_af_et, "0000");
        click(find, R.id.login_af_btn);
        InputNewPW wrong = open(InputNewPW.class, waitNext(find, InputNewPW.class));
        type(wrong, R.id.newpw_inp_et, "newpass_1");
        click(wrong, R.id.submit_inp_btn);
        waitToast("验证码错误");
        // The real code typed on the same FindPassWord screen opens InputNewPW again, this time
        // carrying the phone extra.
        type(find, R.id.authcode_af_et, server.lastSmsCode("13800000007"));
        click(find, R.id.login_af_btn);
        Intent toNew = waitNext(find, InputNewPW.class);
        assertEquals("13800000007", toNew.getStringExtra("phone"));

        InputNewPW input = open(InputNewPW.class, toNew);
        click(input, R.id.submit_inp_btn);
        assertEquals("密码不能为空", toast());
        type(input, R.id.newpw_inp_et, "abc");
        click(input, R.id.submit_inp_btn);
        // "abc" is too short for the password format; "newpass_1" passes and the screen returns to
        // LoginActivity with the success toast.
        assertEquals("密码格式有误", toast());
        type(input, R.id.newpw_inp_et, "newpass_1");
        click(input, R.id.submit_inp_btn);
        waitNext(input, LoginActivity.class);
        assertEquals("密码修改成功", toast());

        // An unregistered phone passes the screen's own checks and is refused by the server on
        // submit.
        InputNewPW unknown = open(InputNewPW.class, new Intent().putExtra("phone", "13800000008"));
        type(unknown, R.id.newpw_inp_et, "newpass_1");
        click(unknown, R.id.submit_inp_btn);
        waitToast("该手机号未注册");

        // The reset mode of RegistActivity / IdentifyNumPage goes back to LoginActivity.
        RegistActivity regist = open(RegistActivity.class,
                new Intent().putExtra("findPw", "1").putExtra("phone", "13800000007"));
        // findPw "1" with a phone extra starts reset mode. IdentifyNumPage sends the code for that
        // phone and, on success, returns to LoginActivity rather than IndexActivity.
        click(regist, R.id.next_ar_rl);
        Intent toCode = waitNext(regist, IdentifyNumPage.class);
        assertEquals("1", toCode.getStringExtra("isFindPw"));
        IdentifyNumPage page = open(IdentifyNumPage.class, toCode);
        waitToast("短信验证码发送成功");
        type(page, R.id.authcode_aa_et, server.lastSmsCode("13800000007"));
        type(page, R.id.password_aa_et, "newpass_2");
        click(page, R.id.next_aa_tv);
        waitNext(page, LoginActivity.class);
    }
}
