/*
 * Robolectric tests for the profile screens, the nickname screen used as a seat-note editor,
 * partner binding, settings and feedback. Each test signs a new user in through the screens with
 * newUser and keeps that user's Store record from the fake server. Later assertions read that same
 * object's fields after the screens act, so they rely on the store updating it in place. Screens
 * that return results, such as the picture picker and the contact picker, get them handed over by
 * hand with receiveResult, and saves that finish later are waited for with waitFinish or
 * waitToast.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.DateUtil;
import com.brivobex.view.ui.ChangetTrueNameActivity;
import com.brivobex.view.ui.GuideActivity;
import com.brivobex.view.ui.InvitePartnerActivity;
import com.brivobex.view.ui.ModifyNickNameActivity;
import com.brivobex.view.ui.MyFeedBackActivity;
import com.brivobex.view.ui.RegistActivity;
import com.brivobex.view.ui.ReplayListActivity;
import com.brivobex.view.ui.SetMaritalActivity;
import com.brivobex.view.ui.SetSexActivity;
import com.brivobex.view.ui.SettingsActivity;
import com.brivobex.view.ui.UserInfoDetailActivity;
import com.brivobex.view.ui.WxBindTelActivity;
import com.jiachat.brivobex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.FeedbackApi;
import backend.Store;

/** Profile, settings, partner binding and feedback, for a user signed in by SMS. */
public class ProfileTest extends AppTestCase {

    /** The screen the last click started: checks its class and opens it with the click's Intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Fails if the last click started a screen of another class; otherwise opens it with the
        // Intent the click built, so its extras carry over.
        return open(cls, waitNext(from, cls));
    }

    private static void waitFinish(Activity a) {
        // Saves answer asynchronously and the screen closes only afterwards, so this polls instead
        // of checking once.
        waitUntil(a::isFinishing);
    }

    /** A new user signs in on the screens; the server's record of them. */
    private static Store.User newUser(String phone) {
        signInOnScreens(phone);
        // The record is looked up after the sign-in, which is what creates it on the server.
        return server.store().userByPhone(phone);
    }

    /** The picker the click started: its first picture is chosen and handed back to the caller. */
    private static void pickPicture(Activity caller) {
        // The Intent is kept so the picker's result can be matched to the caller's request.
        Intent request = waitNext(caller, GalleryChooseActivity.class);
        GalleryChooseActivity gallery = open(GalleryChooseActivity.class, request);
        AdapterView<?> grid = gallery.findViewById(R.id.gallery_gv);
        grid.performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities, so the picker's result code and
        // Intent are delivered to the caller here.
        shadowOf(caller).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    @Test
    public void newAvatarIsUploadedStoredAndShown() throws Exception {
        Store.User me = newUser("13800000001");
        Device.picture("face");
        UserInfoDetailActivity profile = open(UserInfoDetailActivity.class);
        // The profile shows the lhNum number the server gave the new user.
        assertEquals(me.lhNum, text(profile, R.id.lh_num_tv));
        assertEquals("13800000001", text(profile, R.id.phone_num_tv));

        click(profile, R.id.rl_icon_amd);
        pickPicture(profile);
        waitToast("头像修改成功");
        // The stored path is built from the uid and its octal form followed by "9.jpg"; for uid 10
        // it would be "/public/upload/headimg/10/129.jpg".
        String path = "/public/upload/headimg/" + me.uid + "/" + Integer.toOctalString(me.uid) + "9.jpg";
        assertEquals(path, me.headimg);
        // The file itself is in the server's uploads, not only its path.
        assertNotNull(server.store().upload(path));
        // The client's session now holds the same path, so other screens show the new avatar.
        assertEquals(path, UserInfo.getInstance().getMyHeadimg());
    }

    @Test
    public void namesSexAndMaritalStatusAreStoredAndShown() {
        Store.User me = newUser("13800000001");
        // The controller is kept so the profile can be paused and resumed to reload its fields.
        ActivityController<UserInfoDetailActivity> c = Robolectric.buildActivity(UserInfoDetailActivity.class).setup();
        UserInfoDetailActivity profile = c.get();
        // A new user has no sex or marital status, and both show as "未知".
        assertEquals("未知", text(profile, R.id.sex_tv));
        assertEquals("未知", text(profile, R.id.marital_tv));

        click(profile, R.id.rl_nickname_amd);
        ModifyNickNameActivity nick = follow(profile, ModifyNickNameActivity.class);
        // An empty field and a blank field get different toasts: emptiness is checked before the
        // trimmed text.
        type(nick, R.id.et_nickname_amn, "");
        click(nick, R.id.next_ci_btn);
        assertEquals("请输入新的信息", toast());
        type(nick, R.id.et_nickname_amn, "   ");
        click(nick, R.id.next_ci_btn);
        assertEquals("昵称不能为空", toast());
        // The trailing space is trimmed before saving, as the stored "小明" shows.
        type(nick, R.id.et_nickname_amn, "小明 ");
        click(nick, R.id.next_ci_btn);
        waitToast("修改成功");
        waitFinish(nick);

        click(profile, R.id.truename_rl);
        ChangetTrueNameActivity name = follow(profile, ChangetTrueNameActivity.class);
        // A new user's real name field starts empty.
        assertEquals("", text(name, R.id.et_nickname_amn));
        type(name, R.id.et_nickname_amn, "王小明");
        click(name, R.id.next_ci_btn);
        waitFinish(name);
        // The success toast is already shown by the time the screen has closed.
        assertEquals("修改成功", toast());

        click(profile, R.id.sex_rl);
        SetSexActivity sex = follow(profile, SetSexActivity.class);
        // Choosing woman is stored as "1" and shown as "女".
        click(sex, R.id.set_woman_tv);
        waitFinish(sex);

        click(profile, R.id.marital_rl);
        SetMaritalActivity marital = follow(profile, SetMaritalActivity.class);
        // The married choice is stored as "1" and shown as "已婚".
        click(marital, R.id.marital_ok_tv);
        waitFinish(marital);

        assertEquals("小明", me.userName);
        assertEquals("王小明", me.truename);
        assertEquals("1", me.sex);
        assertEquals("1", me.marital);
        // Pausing and resuming makes the profile reload, so it shows the saved values.
        c.pause().resume();
        assertEquals("小明", text(profile, R.id.et_nickname_amd));
        assertEquals("王小明", text(profile, R.id.truename_tv));
        assertEquals("女", text(profile, R.id.sex_tv));
        assertEquals("已婚", text(profile, R.id.marital_tv));

        click(profile, R.id.phone_rl);
        // The phone row leads to the phone-binding screen.
        waitNext(profile, WxBindTelActivity.class);
    }

    @Test
    public void seatNoteModeReturnsTheTextInsteadOfSavingIt() {
        Store.User me = newUser("13800000001");
        // The "site_more" extra switches the nickname screen into seat-note mode.
        Intent asNote = new Intent().putExtra("site_more", "site_more");
        ModifyNickNameActivity note = open(ModifyNickNameActivity.class, asNote);
        assertEquals("座位备注", text(note, R.id.commontitle_it_tv));
        type(note, R.id.et_nickname_amn, "靠窗 ");
        click(note, R.id.next_ci_btn);
        assertTrue(note.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        // In this mode the text comes back untrimmed under "new_more" with RESULT_OK instead of
        // being saved.
        assertEquals("靠窗 ", shadowOf(note).getResultIntent().getStringExtra("new_more"));
        // The user's nickname stays empty, which shows nothing was sent to the server.
        assertEquals("", me.userName);
    }

    @Test
    public void bindingAPartnerByPhoneThenUnbinding() {
        Store.User me = newUser("13800000001");
        SetSexActivity sex = open(SetSexActivity.class);
        // The user is set to man first, so the partner can be given the other sex.
        click(sex, R.id.set_man_tv);
        waitFinish(sex);

        InvitePartnerActivity invite = open(InvitePartnerActivity.class);
        // With no partner bound, the screen greets with this prompt.
        waitToast("请输入电话号码绑定另一半。");
        click(invite, R.id.ip_ipa_btn);
        // Checks run in order: an empty field, then a number that is too short, then the user's
        // own number.
        assertEquals("请输入电话号码", toast());
        type(invite, R.id.ip_ipa_et, "1390000");
        click(invite, R.id.ip_ipa_btn);
        assertEquals("请输入正确的号码", toast());
        type(invite, R.id.ip_ipa_et, "13800000001");
        click(invite, R.id.ip_ipa_btn);
        assertEquals("不能自己绑定自己", toast());

        // one contact on the phone, whose number is "+86 139-0000-0002"
        Device.put(ContactsContract.AUTHORITY, ContactsContract.Contacts._ID, "1",
                ContactsContract.Contacts.HAS_PHONE_NUMBER, "1", ContactsContract.CommonDataKinds.Phone.NUMBER,
                "+86 139-0000-0002", ContactsContract.CommonDataKinds.Phone.TYPE, "2");
        click(invite, R.id.selet_content_iv);
        // Robolectric records the contact picker start without running it; the chosen contact is
        // returned below as the Uri of contact id 1.
        Intent pick = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        // The contact's "+86 139-0000-0002" is filled in as "13900000002", with the prefix, spaces
        // and dashes removed.
        assertEquals("13900000002", text(invite, R.id.ip_ipa_et));
        click(invite, R.id.ip_ipa_btn);
        // The binding toast contains the partner's number.
        waitToast("13900000002");
        assertEquals("成功绑定:", text(invite, R.id.hint_tv));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.next_ci_btn).getVisibility());
        // After the binding the server has a record for the partner's number.
        Store.User partner = server.store().userByPhone("13900000002");
        assertEquals(partner.uid, me.partnerUid);
        // The partner gets the other sex and the bride's name from my invitation.
        waitUntil(() -> "1".equals(partner.sex) && "新娘".equals(partner.truename));

        InvitePartnerActivity again = open(InvitePartnerActivity.class);
        waitToast("已绑定：13900000002");
        // Reopened, the screen shows the bound number marked "（未激活）".
        assertEquals("13900000002（未激活）", text(again, R.id.ip_ipa_et));
        // Once bound, the same button unbinds.
        click(again, R.id.next_ci_btn);
        waitToast("解除成功");
        assertEquals("绑定:", text(again, R.id.hint_tv));
        assertEquals("", text(again, R.id.ip_ipa_et));
        // Unbinding clears the link on both users.
        assertEquals(0, me.partnerUid);
        assertEquals(0, partner.partnerUid);
    }

    @Test
    public void aPartnerBoundToSomeoneElseIsRefused() {
        // A first user binds 13900000003 as partner.
        newUser("13900000002");
        InvitePartnerActivity first = open(InvitePartnerActivity.class);
        // The first user's binding has been answered.
        waitToast("请输入电话号码绑定另一半。"); // its lookup has answered
        type(first, R.id.ip_ipa_et, "13900000003");
        click(first, R.id.ip_ipa_btn);
        waitToast("13900000003");

        // A second user then asks for the same partner.
        newUser("13800000001");
        InvitePartnerActivity invite = open(InvitePartnerActivity.class);
        waitToast("请输入电话号码绑定另一半。");
        type(invite, R.id.ip_ipa_et, "13900000003");
        click(invite, R.id.ip_ipa_btn);
        waitToast("已经接受过邀请");
        // The refusal leaves the second user unbound on the server.
        assertEquals(0, server.store().userByPhone("13800000001").partnerUid);
    }

    @Test
    public void settingsEntriesAndLogoutBackToTheLauncher() throws Exception {
        newUser("13800000001");
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music/b.mp3"); // 3 KB + 2 KB kept
        kept.getParentFile().mkdirs();
        // 3072 bytes in files/music plus 2048 in the cache make 5120 bytes, shown as "5KB".
        Files.write(kept.toPath(), new byte[3072]);
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg").toPath(), new byte[2048]);
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals("个人设置", text(settings, R.id.commontitle_it_tv));
        assertEquals("5KB", text(settings, R.id.clearCache_tv));
        // These files are written after the size was shown, so clearing must remove files created
        // after it was measured.
        File saved = new File(settings.getFilesDir(), "music/a.mp3"), cached = new File(settings.getCacheDir(), "a.jpg");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[2048]);
        Files.write(cached.toPath(), new byte[2048]);
        click(settings, R.id.clearCache_rl);
        assertEquals("清理完毕！", toast());
        // After clearing, the label shows "0 KB".
        assertEquals("0 KB", text(settings, R.id.clearCache_tv));
        // Both the files directory and the cache directory end up empty, and the cache directory
        // itself stays.
        assertEquals(0, settings.getFilesDir().list().length + settings.getCacheDir().list().length);
        assertTrue(settings.getCacheDir().isDirectory());
        click(settings, R.id.version_rl);
        assertEquals("已经最新版本！", toast());
        click(settings, R.id.invite_rl);
        waitNext(settings, InvitePartnerActivity.class);
        click(settings, R.id.password_rl);
        // The password entry opens the registration screen with findPw set to "3".
        assertEquals("3", waitNext(settings, RegistActivity.class).getStringExtra("findPw"));

        click(settings, R.id.guide_rl);
        GuideActivity guide = follow(settings, GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        // The guide has three pages, and the start button stays hidden until the last one.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_start_btn).getVisibility());
        pages.setCurrentItem(2);
        click(guide, R.id.guide_start_btn);
        // The start button closes the guide.
        assertTrue(guide.isFinishing());

        click(settings, R.id.tv_loginout_amd);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Logging out starts the package's launcher activity and closes settings.
        assertEquals(launcher.getComponent().getClassName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The session is cleared: no user id and no invitations remain.
        assertEquals(0, UserInfo.getInstance().getUserId());
        assertTrue(InvitationInfo.getInstance().getInvitationDetails().isEmpty());
    }

    @Test
    public void feedbackWithAndWithoutPictureIsStoredAndListed() throws Exception {
        Store.User me = newUser("13800000001");
        Device.picture("bug");
        MyFeedBackActivity feedback = open(MyFeedBackActivity.class);
        click(feedback, R.id.confrim_btn);
        // Sending with no text is refused at once with this toast.
        assertEquals("请输入反馈意见。", toast());

        type(feedback, R.id.et_feedback, "希望多一些模板");
        click(feedback, R.id.pic_iv);
        pickPicture(feedback);
        click(feedback, R.id.confrim_btn);
        waitToast("谢谢您的建议");
        // The screen closes after the server accepts the feedback.
        waitFinish(feedback);

        MyFeedBackActivity second = open(MyFeedBackActivity.class);
        type(second, R.id.et_feedback, "音乐很好听");
        click(second, R.id.confrim_btn);
        waitFinish(second);

        List<FeedbackApi.Feedback> stored = server.store().feedbacks;
        // The server keeps feedback in the order sent, oldest first.
        assertEquals(2, stored.size());
        assertEquals("希望多一些模板", stored.get(0).content);
        assertEquals("13800000001", stored.get(0).phone);
        // The first entry has one photo, and that photo's file is in the server's uploads.
        assertEquals(1, stored.get(0).photos.size());
        assertNotNull(server.store().upload(stored.get(0).photos.get(0)));
        assertEquals(0, stored.get(1).photos.size());
        // The second entry has no photo and carries the user's uid.
        assertEquals(me.uid, stored.get(1).uid);

        click(second, R.id.comm_title_right);
        ListView listed = follow(second, ReplayListActivity.class).findViewById(R.id.replay_list_lv);
        waitUntil(() -> listed.getAdapter() != null);
        assertEquals(2, listed.getAdapter().getCount()); // the newest first, with its time
        // Each row is the content, a newline, then the stored time string parsed as a long and
        // formatted by DateUtil.
        assertEquals("音乐很好听\n" + DateUtil.getDateTimeyyyyMMddHHmmss(Long.parseLong(stored.get(1).time)),
                text(listed.getAdapter().getView(0, null, listed), android.R.id.text1));
        assertTrue(text(listed.getAdapter().getView(1, null, listed), android.R.id.text1).startsWith("希望多一些模板\n"));
    }
}
