/*
 * Plays the couple, the guests and a guest with check-in rights against the test server. The
 * couple's sign-in fixes qjId and qjCode, and later guest sign-ins use that code to join the same
 * invitation. Replies are made either on the reply screen, whose rows open popups read through the
 * app's latest PopupWindow, or directly through ReplyInvitationAction. Their effect is checked in
 * server.store() via guest(...). The last test turns the bitmap from a guest's QR screen into a
 * camera frame, which the scanner of an authorised guest reads to sign the guest in.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.action.SetInfoAction;
import com.brivobex.action.SignInAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.HasInvited;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.view.ui.HasInvitedDetailActivity;
import com.brivobex.view.ui.InvitationDetailActivity;
import com.brivobex.view.ui.InvitationStateActivity;
import com.brivobex.view.ui.MyInvitationDetailActivity;
import com.brivobex.view.ui.ReplyInvitationActivity;
import com.brivobex.view.ui.SelectContectActivity;
import com.brivobex.view.ui.ShowInvitedActivity;
import com.brivobex.view.ui.ShowQrcodeActivity;
import com.brivobex.view.ui.ShowSignInfoActivity;
import com.brivobex.view.ui.SignAuthActivity;
import com.brivobex.view.ui.SignManageActivity;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.jiachat.brivobex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Store;
import qr_codescan.camera.CameraFrames;
import qr_codescan.mian.MipcaActivityCapture;

/**
 * Guests: a received invitation and the reply, the couple's statistics, sign-in
 * management with check-in rights, and a guest's sign-in QR scanned by an authorised guest.
 */
public class GuestTest extends AppTestCase {

    /**
     * Fixed phone numbers stand for the couple and three guests. STAFF is the guest given check-in
     * rights, and LATE joins but never replies.
     */
    private static final String COUPLE = "13900000002", GUEST = "13900000001", STAFF = "13900000003",
            LATE = "13900000005";
    /**
     * Both fields are set by coupleSignsIn and read by later steps, so every test calls it first.
     */
    private String qjId, qjCode;

    /** The couple signs in; guests join their (placeholder) invitation by its code. */
    private void coupleSignsIn() {
        signIn(COUPLE);
        qjId = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        qjCode = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
    }

    /** Joins and replies through the action the reply screen uses. */
    private void guestReplies(String phone, String name, int state, String companions, String blessing) {
        // The guest joins by the couple's code and then replies directly. The last two arguments
        // are fixed for every call.
        signInAsGuest(phone, qjCode);
        Replies r = new Replies();
        new ReplyInvitationAction(r).submit(qjId, state, blessing, name, companions, "1", "2");
        // A reply whose what is 0 is required before the test goes on.
        assertEquals(0, r.next().what);
    }

    private Store.Guest guest(String phone) {
        // The guest record is keyed by the invitation id, parsed as an int, and by the uid of the
        // user with that phone.
        return server.store().guest(Integer.parseInt(qjId), server.store().userByPhone(phone).uid);
    }

    /** Taps a row of the reply screen, then a button of the popup it opens. */
    private static void pick(Activity a, int row, int button) {
        click(a, row);
        // The popup is taken as the latest one after the click, so it must be the popup this row
        // just opened.
        click(popup().getContentView().findViewById(button));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View row(Activity a, int list, int position) {
        ListView l = (ListView) a.findViewById(list);
        // The row is built fresh from the adapter, so it shows the adapter's current data rather
        // than a view already on screen.
        return l.getAdapter().getView(position, null, l);
    }

    // The received invitation opens the reply screen with it; its picture opens the wedding home.
    @Test
    public void receivedInvitationLeadsToTheReply() {
        coupleSignsIn();
        signInAsGuest(GUEST, qjCode);
        ShowInvitedActivity shown = open(ShowInvitedActivity.class);
        assertEquals("查收请柬", text(shown, R.id.commontitle_it_tv));
        // When no invitation is handed in, the picture opens the wedding detail and finishes this
        // screen.
        click(shown, R.id.invitation_sf_iv);
        waitNext(shown, InvitationDetailActivity.class);
        assertTrue(shown.isFinishing());

        InvitationDetail info = InvitationInfo.getInstance().getCurrentInvitation();
        shown = open(ShowInvitedActivity.class, new Intent().putExtra("info", info));
        click(shown, R.id.invitation_sf_iv); // handed an invitation: the picture does nothing
        assertNull(shadowOf(shown).getNextStartedActivity());
        // Next opens the reply screen for the same invitation and finishes this screen.
        click(shown, R.id.next_ci_btn);
        Intent reply = waitNext(shown, ReplyInvitationActivity.class);
        assertEquals(qjId, ((InvitationDetail) reply.getSerializableExtra("info")).getQj_id());
        assertTrue(shown.isFinishing());
    }

    /** The main screen's card of the current invitation. */
    private static View card(SlideManageInvitationActivity s) {
        ViewPager pager = (ViewPager) s.findViewById(R.id.view_pager);
        // The image is read from the view of the fragment at the pager's current page.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.invitation_iv);
    }

    // From the main screen: the card of a joined invitation not replied to yet opens the
    // received invitation; 立即回复 leads to the reply and on to the home page; then the card opens it.
    @Test
    public void theCardLeadsAGuestToTheReplyOnce() {
        coupleSignsIn();
        server.store().invitation(qjId).qjPhoto = "/public/upload/cover.jpg"; // a finished card
        signInAsGuest(GUEST, qjCode);
        ActivityController<SlideManageInvitationActivity> main =
                Robolectric.buildActivity(SlideManageInvitationActivity.class).setup();
        // The card of a joined invitation with no reply yet opens the received-invitation screen.
        click(card(main.get()));
        ShowInvitedActivity shown = open(ShowInvitedActivity.class, waitNext(main.get(), ShowInvitedActivity.class));
        click(shown, R.id.next_ci_btn);
        ReplyInvitationActivity a = open(ReplyInvitationActivity.class, waitNext(shown, ReplyInvitationActivity.class));
        type(a, R.id.reply_name, "王五");
        pick(a, R.id.join_state_layout, R.id.pop_join_btn);
        pick(a, R.id.num_layout, R.id.one_btn);
        pick(a, R.id.sex_layout, R.id.man_btn);
        pick(a, R.id.marital_status_layout, R.id.marital_status_no_btn);
        type(a, R.id.reply_message, "百年好合");
        click(a, R.id.confrim_btn);
        waitToast("成功回复请柬");
        waitNext(a, InvitationDetailActivity.class);
        // A confirmReply of "1" records that the guest will attend.
        assertEquals("1", guest(GUEST).confirmReply);

        // A full stop and restart reloads the main screen. The card now opens the detail directly,
        // because the reply is on record.
        main.pause().stop().restart().start().resume();
        click(card(main.get()));
        waitNext(main.get(), InvitationDetailActivity.class);
    }

    // Attending with 2 companions ("3人"); the typed blessing is what gets sent.
    @Test
    public void guestRepliesAttendingWithTypedBlessing() {
        coupleSignsIn();
        signInAsGuest(GUEST, qjCode);
        ReplyInvitationActivity a = open(ReplyInvitationActivity.class);
        // The name is the first thing checked.
        click(a, R.id.confrim_btn);
        assertEquals("请输入真实姓名", toast());

        type(a, R.id.reply_name, "王五");
        pick(a, R.id.join_state_layout, R.id.pop_join_btn);
        // three_btn is shown as "3人" but stored as companionNum "2", because the guest is one of
        // the three.
        pick(a, R.id.num_layout, R.id.three_btn);
        pick(a, R.id.sex_layout, R.id.man_btn);
        pick(a, R.id.marital_status_layout, R.id.marital_status_no_btn);
        assertEquals("赴宴", text(a, R.id.reply_tv));
        assertEquals("3人", text(a, R.id.num_tv));
        type(a, R.id.reply_message, "百年好合，早生贵子");
        click(a, R.id.confrim_btn);
        waitToast("成功回复请柬");
        waitNext(a, InvitationDetailActivity.class);
        assertTrue(a.isFinishing());

        Store.Guest g = guest(GUEST);
        assertEquals("1", g.confirmReply);
        assertEquals("2", g.companionNum);
        assertEquals("百年好合，早生贵子", g.sentiment);
        assertEquals("王五", g.trueName);
        // man_btn stores sex "2", and marital_status_no_btn stores marital "2".
        assertEquals("2", g.sex);
        assertEquals("2", g.marital);
        // The client's current invitation is updated along with the server.
        assertEquals("1", InvitationInfo.getInstance().getCurrentInvitation().getConfirm_reply());
    }

    // Checks, in their order; marital status is asked for when it is not known yet.
    @Test
    public void replyChecksEachChoiceInTurn() {
        coupleSignsIn();
        signInAsGuest(GUEST, qjCode);
        ReplyInvitationActivity a = open(ReplyInvitationActivity.class);
        type(a, R.id.reply_name, "王五");
        // Each submit is refused on the first missing choice, in this order: attend, head count,
        // sex, marital status, then blessing.
        click(a, R.id.confrim_btn);
        assertEquals("请选择是否赴宴", toast());
        pick(a, R.id.join_state_layout, R.id.pop_join_btn);
        click(a, R.id.confrim_btn);
        assertEquals("请选择赴宴人数", toast());
        pick(a, R.id.num_layout, R.id.one_btn);
        click(a, R.id.confrim_btn);
        assertEquals("请选择性别", toast());
        pick(a, R.id.sex_layout, R.id.woman_btn);
        click(a, R.id.confrim_btn);
        assertEquals("请选择婚姻状态", toast());
        pick(a, R.id.marital_status_layout, R.id.marital_status_yes_btn);
        click(a, R.id.confrim_btn);
        assertEquals("请填写祝福语", toast());
        // None of the refused submits reached the server, so confirmReply is still "0".
        assertEquals("0", guest(GUEST).confirmReply);
    }

    // A guest whose sex and marital status are known declines with a template blessing.
    @Test
    public void knownProfileHidesItsRowsAndATemplateCanBeSent() {
        coupleSignsIn();
        signInAsGuest(GUEST, qjCode);
        Replies r = new Replies();
        // Sex and marital state are stored beforehand through SetInfoAction. Each reply is taken
        // before the next call is made.
        new SetInfoAction(r).SetSex("1");
        r.next();
        new SetInfoAction(r).SetMaritalState("1");
        r.next();
        ReplyInvitationActivity a = open(ReplyInvitationActivity.class);
        // With both values already known, the reply screen hides their rows.
        assertEquals(View.GONE, a.findViewById(R.id.sex_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.marital_status_layout).getVisibility());
        type(a, R.id.reply_name, "钱七");
        pick(a, R.id.join_state_layout, R.id.pop_join_btn);
        // Switching from attending to declining hides the head-count row, so no count is asked
        // for.
        pick(a, R.id.join_state_layout, R.id.pop_sorry_btn);
        assertEquals(View.GONE, a.findViewById(R.id.num_layout).getVisibility());
        click(a, R.id.reply_blessing);
        ListView templates = (ListView) popup().getContentView().findViewById(R.id.sentiment_listview);
        // Template row 2 fills the blessing field with its text.
        templates.performItemClick(null, 2, 2);
        assertEquals("祝愿你俩生活幸福美满.", text(a, R.id.reply_message));
        click(a, R.id.confrim_btn);
        waitToast("成功回复请柬");

        Store.Guest g = guest(GUEST);
        // Declining stores confirmReply "3" and companionNum "0", matching the state 3 that
        // guestReplies passes for a refusal.
        assertEquals("3", g.confirmReply);
        assertEquals("0", g.companionNum);
        assertEquals("祝愿你俩生活幸福美满.", g.sentiment);
        // The values set earlier through SetInfoAction are the ones sent with the reply.
        assertEquals("1", g.sex);
        assertEquals("1", g.marital);
    }

    // The couple's statistics list each guest's reply; the invited list is split by inviter.
    @Test
    public void coupleSeesEachGuestsReplyAndWhoInvitedThem() {
        coupleSignsIn();
        // States 1 and 3 give one guest attending and one declining. LATE joins but does not
        // reply.
        guestReplies(GUEST, "王五", 1, "2", "恭喜恭喜");
        guestReplies(STAFF, "赵六", 3, "0", "有事去不了");
        signInAsGuest(LATE, qjCode);
        signIn(COUPLE);

        InvitationStateActivity s = open(InvitationStateActivity.class);
        waitUntil(() -> ((ListView) s.findViewById(R.id.invitation_state_list)).getAdapter() != null);
        // The reply count is 2, since LATE has not replied. LATE is still listed, as unreplied and
        // with the phone number shown as the name.
        assertEquals("2人", text(s, R.id.all_re_tv));
        View w = row(s, R.id.invitation_state_list, 0);
        assertEquals("王五", text(w, R.id.name_item_tv));
        assertEquals("参加", text(w, R.id.state_item_tv));
        // The companions "2" passed for GUEST appear as "(同伴2人)".
        assertEquals("(同伴2人)", text(w, R.id.count_item_tv));
        assertEquals("恭喜恭喜", text(w, R.id.content_item_tv));
        assertEquals("抱歉", text(row(s, R.id.invitation_state_list, 1), R.id.state_item_tv));
        View late = row(s, R.id.invitation_state_list, 2);
        assertEquals(LATE, text(late, R.id.name_item_tv));
        assertEquals("未回复", text(late, R.id.state_item_tv));

        MyInvitationDetailActivity m = open(MyInvitationDetailActivity.class);
        // The invited summary loads asynchronously. Its totals count all three guests who joined
        // by the couple's code.
        waitUntil(() -> "3人".equals(text(m, R.id.all_tv)));
        assertEquals("3人", text(m, R.id.my_tv));
        assertEquals("0人", text(m, R.id.ta_tv));
        click(m, R.id.ta_layout);
        // Tapping the side with 0 only shows a toast.
        assertEquals("还没有邀请成功", toast());
        click(m, R.id.my_layout);
        Intent mine = waitNext(m, HasInvitedDetailActivity.class);
        // The detail Intent carries type "1" and the three invited people. In that list, row 1 is
        // STAFF's name and row 2 is LATE's phone.
        assertEquals("1", mine.getStringExtra("type"));
        @SuppressWarnings("unchecked")
        List<HasInvited> people = (List<HasInvited>) mine.getSerializableExtra("info");
        assertEquals(3, people.size());
        HasInvitedDetailActivity d = open(HasInvitedDetailActivity.class, mine);
        assertEquals("我邀请的", text(d, R.id.commontitle_it_tv));
        assertEquals("赵六", text(row(d, R.id.invited_list, 1), R.id.friends_name_tv));
        assertEquals(LATE, text(row(d, R.id.invited_list, 2), R.id.friends_name_tv));
        click(m, R.id.next_ci_btn);
        // Next on the summary goes to choosing contacts.
        waitNext(m, SelectContectActivity.class);
    }

    // The owner grants and withdraws a guest's right to sign others in; a guest gets no such button.
    @Test
    public void ownerGrantsAndWithdrawsCheckInRights() {
        coupleSignsIn();
        guestReplies(STAFF, "赵六", 1, "0", "恭喜");
        // Still signed in as STAFF after guestReplies: for this guest the grant button is hidden,
        // and the grant list shows a toast and no adapter.
        assertEquals(View.GONE, open(SignManageActivity.class).findViewById(R.id.sing_auth_btn).getVisibility());
        SignAuthActivity none = open(SignAuthActivity.class);
        assertEquals("暂无人员回复请柬", toast());
        assertNull(((ListView) none.findViewById(R.id.signin_auth_list)).getAdapter());

        signIn(COUPLE);
        SignManageActivity m = open(SignManageActivity.class);
        // The sign-in count loads asynchronously. Waiting for it ensures the screen is loaded
        // before the button is checked.
        waitUntil(() -> "已签到人数:0人".equals(text(m, R.id.all_sign_tv)));
        assertEquals(View.VISIBLE, m.findViewById(R.id.sing_auth_btn).getVisibility());
        click(m, R.id.sing_auth_btn);
        SignAuthActivity a = open(SignAuthActivity.class, waitNext(m, SignAuthActivity.class));
        View staff = row(a, R.id.signin_auth_list, 0);
        assertEquals("赵六", text(staff, R.id.auth_tv));
        assertEquals("授权", text(staff, R.id.auth_btn));
        // Granting sets signAuth to 1 on the server and relabels the button.
        click(staff.findViewById(R.id.auth_btn));
        waitUntil(() -> guest(STAFF).signAuth == 1);
        waitUntil(() -> "已授权".equals(text(row(a, R.id.signin_auth_list, 0), R.id.auth_btn)));
        // signInTo brings STAFF into this invitation, whose current copy now reports sign_auth
        // "1".
        signInTo(STAFF, qjId);
        assertEquals("1", InvitationInfo.getInstance().getCurrentInvitation().getSign_auth());

        signIn(COUPLE);
        // Back as the couple, the same button withdraws the right and the label reverts.
        click(row(a, R.id.signin_auth_list, 0).findViewById(R.id.auth_btn));
        waitUntil(() -> "授权".equals(text(row(a, R.id.signin_auth_list, 0), R.id.auth_btn)));
        assertEquals(0, guest(STAFF).signAuth);
    }

    // A guest's sign-in QR, scanned by an authorised guest, signs them in as the first one.
    @Test
    public void scannedSignInQrSignsTheGuestInAndTellsTheirNumber() throws Exception {
        coupleSignsIn();
        guestReplies(STAFF, "赵六", 1, "0", "恭喜");
        guestReplies(GUEST, "王五", 1, "1", "恭喜恭喜");
        signIn(COUPLE);
        Replies r = new Replies();
        // The right is granted directly by STAFF's uid, with "1" as the grant value.
        new SignInAction(r).SignAuth(String.valueOf(server.store().userByPhone(STAFF).uid), "1");
        assertEquals(0, r.next().what);

        signInTo(GUEST, qjId);
        ShowQrcodeActivity invite = open(ShowQrcodeActivity.class);
        // Without is_sign, the QR screen shows the invitation code.
        assertEquals("邀请码：" + qjCode, text(invite, R.id.qr_tv));
        ActivityController<ShowQrcodeActivity> qr = Robolectric.buildActivity(ShowQrcodeActivity.class,
                new Intent().putExtra("is_sign", true)).setup();
        assertEquals("工作人员扫描这个二维码进行签到", toast());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.get().findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        qr.pause(); // the guest puts the phone away: no more polling
        // The guest is not signed in yet, so nothing has been started.
        assertNull(shadowOf(qr.get()).getNextStartedActivity());

        signInTo(STAFF, qjId);
        ActivityController<SignManageActivity> manage = Robolectric.buildActivity(SignManageActivity.class).setup();
        SignManageActivity m = manage.get();
        waitUntil(() -> "已签到人数:0人".equals(text(m, R.id.all_sign_tv)));
        click(m, R.id.next_ci_btn);
        Intent scan = waitNext(m, MipcaActivityCapture.class);
        assertTrue(scan.getBooleanExtra("for_sign", false));
        // The frame is queued before the scanner is opened, so it is waiting when the scanner
        // reads frames.
        showToCamera(code);
        MipcaActivityCapture scanner = open(MipcaActivityCapture.class, scan);
        waitUntil(scanner::isFinishing);
        // The scanner finishes by itself and toasts the guest's name and their place, first, in
        // the sign-in order.
        assertEquals("王五签到成功，是第1个签到的", toast());
        // Pause and resume make the manage screen reload its count and list.
        manage.pause().resume();
        waitUntil(() -> "已签到人数:1人".equals(text(m, R.id.all_sign_tv)));
        View signed = row(m, R.id.signin_state_list, 0);
        assertEquals("王五", text(signed, R.id.name_item_tv));
        assertEquals("已签到", text(signed, R.id.state_item_tv));
        assertTrue(text(signed, R.id.content_item_tv).startsWith("签到时间："));

        signInTo(GUEST, qjId);
        // Resuming the earlier QR screen makes it see the sign-in and open the sign-info screen.
        qr.resume(); // the guest takes the phone out again: the QR screen sees the sign-in
        waitNext(qr.get(), ShowSignInfoActivity.class);
        // A new QR screen for an already signed-in guest goes straight to sign info and finishes
        // itself.
        ShowQrcodeActivity again = open(ShowQrcodeActivity.class, new Intent().putExtra("is_sign", true));
        ShowSignInfoActivity info = open(ShowSignInfoActivity.class, waitNext(again, ShowSignInfoActivity.class));
        assertTrue(again.isFinishing());
        assertEquals("您是第1个签到的", text(info, R.id.count_tv));
        assertEquals("暂未安排座位", text(info, R.id.table_tv));
        assertEquals("份子钱未支付", text(info, R.id.member_money_tv));
    }

    /** The camera sees the phone screen showing the bitmap: a 640x480 preview frame, QR in the middle. */
    private static void showToCamera(Bitmap b) {
        // The frame is 640x480 with the code scaled to 360 pixels square. It is centred at x0 =
        // (640-360)/2 = 140 and y0 = (480-360)/2 = 60, with white all around it.
        int w = 640, h = 480, side = 360, x0 = (w - side) / 2, y0 = (h - side) / 2;
        // Only a luminance plane is built, one byte per pixel: 640*480 = 307200 bytes, all white
        // to start.
        byte[] y = new byte[w * h];
        java.util.Arrays.fill(y, (byte) 255);
        for (int j = 0; j < side; j++) {
            for (int i = 0; i < side; i++) {
                // Nearest-neighbour scaling maps destination i to source i*width/side. For a
                // 120-pixel-wide bitmap, each source pixel would fill 3 destination pixels.
                int px = b.getPixel(i * b.getWidth() / side, j * b.getHeight() / side);
                // Only opaque pure black becomes 0. Every other colour, grey included, becomes
                // white.
                y[(y0 + j) * w + x0 + i] = (byte) (px == 0xff000000 ? 0 : 255);
            }
        }
        // Any earlier frames are cleared, so the scanner reads only this one.
        CameraFrames.clear();
        CameraFrames.put(y, w, h);
    }
}
