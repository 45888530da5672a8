/*
 * Drives the main invitation screens (the paging main screen, its left drawer, the first-use
 * landing, joining by code, the QR scanner and the hidden and expired lists) mostly as a guest who
 * has joined a second user's invitation. coupleMakesInvitation and guestJoins build that state in
 * order: the couple creates an invitation whose code and id are kept in fields, then the guest
 * signs in, joins by code and reloads the invitation list. The screens read InvitationInfo's
 * shared list and current invitation, so after server-side changes a test reloads it through
 * fetchInvitations, a fresh sign-in or cycling a screen before checking the pages.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.service.MediaService;
import com.brivobex.view.fragment.AddInvitationFragment;
import com.brivobex.view.fragment.AddOtherFragmet;
import com.brivobex.view.fragment.MenuLeftFragment;
import com.brivobex.view.fragment.MyNullFragment;
import com.brivobex.view.fragment.SlideInvitationFragment;
import com.brivobex.view.ui.AboutUsActivity;
import com.brivobex.view.ui.CheckInvitiationActivity;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.brivobex.view.ui.HideInvitationActivity;
import com.brivobex.view.ui.IndexActivity;
import com.brivobex.view.ui.IdentifyNumPage;
import com.brivobex.view.ui.InvitePartnerActivity;
import com.brivobex.view.ui.LoginActivity;
import com.brivobex.view.ui.ManageInvitationActivity;
import com.brivobex.view.ui.MyFeedBackActivity;
import com.brivobex.view.ui.ShowInvitedActivity;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.brivobex.view.ui.UserInfoDetailActivity;
import com.brivobex.widget.Mp3PlayerBinder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jiachat.brivobex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import qr_codescan.camera.CameraFrames;
import qr_codescan.mian.MipcaActivityCapture;

/**
 * Main screen: a user signed in the way the sign-in screens do it (SMS code login, the
 * placeholder invitation, then the invitation list) browses, joins, scans and hides invitations.
 */
public class MainScreenTest extends AppTestCase {

    /** qj_code and qj_id of the invitation the second user ("the couple") owns. */
    private String coupleCode, coupleQjId;

    /**
     * Replaces the shared list with the server's current one; screens opened afterwards show it.
     */
    private static void fetchInvitations() {
        InvitationInfo.getInstance().setInvitationDetails(invitations());
    }

    /** A second user signs in and makes a finished invitation (with a cover) to share. */
    private void coupleMakesInvitation() {
        signIn("13900000002", false);
        Replies r = new Replies();
        // The wedding day is 30 days from now in Unix seconds (30 × 86400 = 2,592,000 s later), so
        // the invitation is not on the expired list.
        long future = System.currentTimeMillis() / 1000 + 30 * 86400;
        new CreateInvitationAction(r).CreateUpyunInvition("张三", "李四", String.valueOf(future), "花园酒店",
                "/public/upload/cover.jpg", 1, "0", "北京路1号", "/music/a.mp3", "3", "婚礼进行曲", "广州");
        // The first reply carries the created invitation as its obj.
        InvitationDetail mine = (InvitationDetail) r.next().obj;
        coupleCode = mine.getQj_code();
        coupleQjId = mine.getQj_id();
        assertFalse(coupleCode.isEmpty());
    }

    /** The guest (first user) signs in and joins the couple's invitation by its code. */
    private void guestJoins() {
        coupleMakesInvitation();
        signIn("13900000001", true);
        Replies r = new Replies();
        new GetInvitationAction(r).GetInvitationByCode(coupleCode);
        // what 2 is the accepted join, as in the lucky draw tests.
        assertEquals(2, r.next().what);
        // The list then holds the guest's own placeholder invitation and the joined one.
        fetchInvitations();
    }

    private static FragmentStatePagerAdapter pages(Activity a) {
        // The pager's adapter, whose getItem gives each page's fragment.
        return (FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter();
    }

    private static void click(Fragment f, int id) {
        // Needs the fragment to have its view already, that is, to be shown by its activity.
        f.getView().findViewById(id).performClick();
    }

    // After sign-in the pager shows my placeholder, the invitation I joined, then "add other".
    @Test
    public void mainScreenPagesThroughMyInvitations() {
        guestJoins();
        // The guest's placeholder invitation plus the joined one.
        assertEquals(2, InvitationInfo.getInstance().getInvitationDetails().size());
        SlideManageInvitationActivity s = open(SlideManageInvitationActivity.class);
        FragmentStatePagerAdapter a = pages(s);
        // Pages run placeholder, joined invitation, then add-other, one more than the list.
        assertEquals(3, a.getCount());
        assertTrue(a.getItem(0) instanceof MyNullFragment);
        assertEquals(SlideInvitationFragment.class, a.getItem(1).getClass());
        assertTrue(a.getItem(2) instanceof AddOtherFragmet);
        TextView name = (TextView) a.getItem(1).getView().findViewById(R.id.name_tv);
        assertEquals("张三&李四", name.getText().toString());
        // it opens on the invitation just joined; paging makes the page's invitation current
        ViewPager pager = (ViewPager) s.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals("新郎", InvitationInfo.getInstance().getCurrentInvitation().getGroom());
        pager.setCurrentItem(2);
        // The add-other page has no invitation, so paging to it clears the current one.
        assertNull(InvitationInfo.getInstance().getCurrentInvitation());
        click(a.getItem(1), R.id.invitation_iv); // not replied to yet: the received invitation first
        // next gives the class name of the activity the screen started since the last check, or
        // null if none was started.
        assertEquals(ShowInvitedActivity.class.getName(), next(s));
        click(a.getItem(0), R.id.create_btn);
        assertEquals(CreateInvitationActivity.class.getName(), next(s));
        click(a.getItem(2), R.id.qr_code_layout);
        assertEquals(MipcaActivityCapture.class.getName(), next(s));
        click(a.getItem(2), R.id.get_bycode_layout);
        assertEquals(CheckInvitiationActivity.class.getName(), next(s));

        s.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // The first back press only warns; the second within the screen's window finishes it.
        assertEquals("再按一次退出程序", toast());
        s.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(s.isFinishing());
    }

    // Rules without an own invitation: the pager offers "make my invitation" before "add other";
    // the drawer refuses to invite a partner.
    @Test
    public void withoutOwnInvitation() {
        // A third account with no invitation of its own and none joined.
        signIn("13900000003", false);
        assertEquals(0, InvitationInfo.getInstance().getInvitationDetails().size());
        SlideManageInvitationActivity s = open(SlideManageInvitationActivity.class);
        FragmentStatePagerAdapter a = pages(s);
        // Just the make-my-invitation page and add-other.
        assertEquals(2, a.getCount());
        assertTrue(a.getItem(0) instanceof AddInvitationFragment);
        click(a.getItem(0), R.id.add_fai_iv);
        assertEquals(CreateInvitationActivity.class.getName(), next(s));
        click(menu(s), R.id.invite_partner_layout);
        assertEquals("必须先创建请柬才能邀请另一半。", toast());
        // The refusal starts no screen.
        assertNull(next(s));
    }

    // The first-use landing offers making, scanning or typing a code; back twice exits.
    @Test
    public void indexOffersTheThreeWaysIn() {
        IndexActivity idx = open(IndexActivity.class);
        idx.findViewById(R.id.myself_ai_btn).performClick();
        assertEquals(CreateInvitationActivity.class.getName(), next(idx));
        idx.findViewById(R.id.check_ai_btn).performClick();
        // The intent is read directly because its "isfirstshow" extra marks the first-use path.
        Intent scan = shadowOf(idx).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        assertEquals("yes", scan.getStringExtra("isfirstshow"));
        idx.findViewById(R.id.get_ai_btn).performClick();
        Intent code = shadowOf(idx).getNextStartedActivity();
        assertEquals(CheckInvitiationActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("yes", code.getStringExtra("isfirstshow"));
        idx.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", toast());
        idx.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(idx.isFinishing());
    }

    // A user who just registered (no avatar yet) joins an invitation from the landing; the main
    // screen opens with the drawer.
    @Test
    public void registeredUserJoinsFromTheLanding() {
        coupleMakesInvitation();
        // Signed out so the registration below starts without a user.
        signOut();
        IdentifyNumPage page = open(IdentifyNumPage.class,
                new Intent().putExtra("phone", "13900000004").putExtra("isFindPw", "2"));
        // The page asks the server for an SMS code on opening; the test waits until one was sent
        // and types it.
        waitUntil(() -> server.lastSmsCode("13900000004") != null);
        type(page, R.id.authcode_aa_et, server.lastSmsCode("13900000004"));
        type(page, R.id.password_aa_et, "secret_1");
        click(page, R.id.reg_nv_layout);
        type(page, R.id.nickname_aa_et, "小美");
        click(page, R.id.next_aa_tv);
        IndexActivity idx = open(IndexActivity.class, waitNext(page, IndexActivity.class));
        idx.findViewById(R.id.get_ai_btn).performClick();
        // Joining from the landing goes on to the main screen rather than back.
        CheckInvitiationActivity c = typeCode(shadowOf(idx).getNextStartedActivity(), coupleCode);
        SlideManageInvitationActivity s = open(SlideManageInvitationActivity.class,
                waitNext(c, SlideManageInvitationActivity.class));
        // With no invitation of its own, the new user's first page is the joined invitation.
        assertEquals("张三&李四", text(pages(s).getItem(0).getView(), R.id.name_tv));
        // The drawer shows the nickname given at registration.
        assertEquals("小美", text(menu(s).getView(), R.id.setting_name_tv));
    }

    private static CheckInvitiationActivity typeCode(Intent intent, String code) {
        // Callers pass null when the screen is not opened from another screen's intent; the screen
        // is returned so they can wait for it to finish.
        CheckInvitiationActivity c = open(CheckInvitiationActivity.class, intent);
        type(c, R.id.check_ci_ed, code);
        c.findViewById(R.id.check_ci_btn).performClick();
        return c;
    }

    // Joining by code from the main screen adds a page for the invitation.
    @Test
    public void joinByCodeAddsTheInvitation() {
        coupleMakesInvitation();
        signIn("13900000001", true);
        ActivityController<SlideManageInvitationActivity> main =
                Robolectric.buildActivity(SlideManageInvitationActivity.class).setup();
        SlideManageInvitationActivity s = main.get();
        // Before joining: the placeholder and add-other.
        assertEquals(2, pages(s).getCount());
        click(pages(s).getItem(1), R.id.get_bycode_layout);
        Intent byCode = shadowOf(s).getNextStartedActivity();
        // An empty code is refused at once by a toast.
        typeCode(byCode, "");
        assertEquals("请输入邀请码！", toast());

        CheckInvitiationActivity c = typeCode(byCode, coupleCode);
        waitUntil(c::isFinishing);
        assertNull(next(c)); // not the first use: back to the main screen, which shows it
        // Cycling the main screen through restart makes it reread the list, now with the joined
        // page current.
        main.pause().stop().restart().start().resume();
        assertEquals(3, pages(s).getCount());
        assertEquals(1, ((ViewPager) s.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("张三", InvitationInfo.getInstance().getCurrentInvitation().getGroom());
        // The server's list agrees: the placeholder and the joined invitation.
        fetchInvitations();
        assertEquals(2, InvitationInfo.getInstance().getInvitationDetails().size());
    }

    // Refusals: twice, my own code, an unknown code; "扫一扫" goes to the scanner.
    @Test
    public void joinByCodeRefusals() {
        guestJoins();
        // Already joined, own code, unknown code: each is refused and the list stays at two.
        typeCode(null, coupleCode);
        waitToast("已添加过此请柬");
        typeCode(null, InvitationInfo.getInstance().getMyOwnInvitation().getQj_code());
        waitToast("自己不能邀请自己");
        typeCode(null, "nosuchcode");
        waitToast("邀请码错误，未找到请柬");
        assertEquals(2, InvitationInfo.getInstance().getInvitationDetails().size());

        CheckInvitiationActivity c = open(CheckInvitiationActivity.class);
        // This button goes to the scanner and closes the code screen.
        c.findViewById(R.id.next_ci_btn).performClick();
        assertEquals(MipcaActivityCapture.class.getName(), next(c));
        assertTrue(c.isFinishing());
    }

    /** Puts a camera frame showing a QR code of the text. */
    private static void showToCamera(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        byte[] y = new byte[m.getWidth() * m.getHeight()];
        for (int j = 0; j < m.getHeight(); j++) {
            for (int i = 0; i < m.getWidth(); i++) {
                // A greyscale frame stored row by row, index j × width + i, with dark modules 0
                // and light ones 255.
                y[j * m.getWidth() + i] = (byte) (m.get(i, j) ? 0 : 255);
            }
        }
        CameraFrames.put(y, m.getWidth(), m.getHeight());
    }

    // A scanned invitation QR joins it; a frame without a code is passed over.
    @Test
    public void scanningAnInvitationQrJoinsIt() throws Exception {
        coupleMakesInvitation();
        signIn("13900000001", true);
        // An all-dark frame with no code comes first, so the scanner has to pass it over before
        // finding the QR.
        CameraFrames.put(new byte[240 * 240], 240, 240);
        // The invitation's register link carries its code as the code parameter.
        showToCamera("http://www.app-host.example//index.php/web/register?code=" + coupleCode);
        MipcaActivityCapture scan = open(MipcaActivityCapture.class,
                new Intent().putExtra("isfirstshow", "yes"));
        waitUntil(scan::isFinishing);
        assertEquals(SlideManageInvitationActivity.class.getName(), next(scan));
        assertEquals(coupleQjId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
        assertEquals(2, InvitationInfo.getInstance().getInvitationDetails().size());
    }

    // Modes: the merchant QR is handed back; the check-in QR signs the guest in.
    @Test
    public void scannerHandsBackMerchantUrlsAndChecksGuestsIn() throws Exception {
        String url = "http://merchant.example/index.php?m=index&c=shop&a=info&shopid=7";
        showToCamera(url);
        // Business mode decodes the code and hands its text back unchanged as the result, without
        // joining anything.
        MipcaActivityCapture scan = open(MipcaActivityCapture.class,
                new Intent().putExtra("isforbusiness", "isforbusiness"));
        waitUntil(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(url, shadowOf(scan).getResultIntent().getStringExtra("isforbusiness"));

        guestJoins();
        String guestUid = String.valueOf(UserInfo.getInstance().getUserId());
        // A check-in code names the invitation and the guest's user id; the for_sign extra makes
        // the scanner check the guest in.
        showToCamera("http://www.app-host.example/?qj_id=" + coupleQjId + "&uid=" + guestUid);
        Intent sign = new Intent().putExtra("for_sign", true);
        MipcaActivityCapture staff = open(MipcaActivityCapture.class, sign);
        waitUntil(staff::isFinishing);
        // The message carries the guest's place in the check-in order, 1 for the first.
        assertTrue(toast(), toast().contains("签到成功，是第1个签到的"));
    }

    // Music: the page's music button plays the invitation's music through the MediaService (on Wi-Fi).
    @Test
    public void theInvitationsMusicPlaysThroughTheMediaService() {
        guestJoins();
        Application app = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network so the page plays music.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The real service is created and its binder registered, so the app's bindService gets
        // this same player that the test queries.
        Mp3PlayerBinder player = (Mp3PlayerBinder) Robolectric.buildService(MediaService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), (IBinder) player);
        String url = "http://www.app-server.example//music/a.mp3";
        // Registers a 60000 ms track at this address so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        SlideManageInvitationActivity s = open(SlideManageInvitationActivity.class);
        click(pages(s).getItem(1), R.id.music_iv);
        waitUntil(player::isPlaying);
        // The path is the server address joined with the music path the couple gave the
        // invitation.
        assertEquals(url, player.getPath());
        // A second click on the same button stops playback.
        click(pages(s).getItem(1), R.id.music_iv);
        assertFalse(player.isPlaying());
    }

    private static MenuLeftFragment menu(FragmentActivity s) {
        // The drawer's fragment, found by its container id.
        return (MenuLeftFragment) s.getSupportFragmentManager().findFragmentById(R.id.id_left_menu);
    }

    // The drawer's entries open their screens.
    @Test
    public void drawerEntriesOpenTheirScreens() {
        guestJoins();
        SlideManageInvitationActivity s = open(SlideManageInvitationActivity.class);
        s.findViewById(R.id.open_menu_iv).performClick();
        DrawerLayout drawer = (DrawerLayout) s.findViewById(R.id.id_drawerLayout);
        waitUntil(() -> { // no frames are drawn here: run the drawer's slide by hand
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
        MenuLeftFragment m = menu(s);
        assertEquals("13900000001", text(m.getView(), R.id.setting_name_tv));
        // ids[i] must open screens[i], so the two arrays stay the same length and order.
        int[] ids = {R.id.my_detail_layout, R.id.get_by_code_lyout, R.id.scan_code_ly, R.id.invite_partner_layout,
                R.id.hide_iv_layout, R.id.callback_lyout, R.id.about_us_layout};
        Class<?>[] screens = {UserInfoDetailActivity.class, CheckInvitiationActivity.class, MipcaActivityCapture.class,
                InvitePartnerActivity.class, HideInvitationActivity.class, MyFeedBackActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(m, ids[i]);
            assertEquals(screens[i].getName(), next(s));
        }
        click(m, R.id.over_time_layout);
        // The expired list is the hidden-list screen opened with show_over_time set.
        assertTrue(shadowOf(s).getNextStartedActivity().getBooleanExtra("show_over_time", false));
        click(m, R.id.shape_weixin_layout); // no WeChat on this device
        waitToast("分享失败");

        // Signing out goes to the login screen and clears the user id and the invitation list.
        click(m, R.id.login_out_tv);
        assertEquals(LoginActivity.class.getName(), next(s));
        assertEquals(0, UserInfo.getInstance().getUserId());
        assertEquals(0, InvitationInfo.getInstance().getInvitationDetails().size());
    }

    // 刷新请柬 fetches the list again: an invitation joined elsewhere since shows on the main screen.
    @Test
    public void drawerRefreshShowsAnInvitationJoinedElsewhere() {
        coupleMakesInvitation();
        signIn("13900000001", true);
        SlideManageInvitationActivity s = open(SlideManageInvitationActivity.class);
        assertEquals(2, pages(s).getCount());
        // Adds the guest on the server only, so the app does not know until it fetches again.
        server.store().addGuest(Integer.parseInt(coupleQjId), UserInfo.getInstance().getUserId()); // on another phone
        click(menu(s), R.id.refresh_iv_layout);
        // Refreshing fetches the list again and a page is added for the joined invitation.
        waitUntil(() -> pages(s).getCount() == 3);
        assertEquals("张三&李四", text(pages(s).getItem(1).getView(), R.id.name_tv));
    }

    // Hiding moves the joined invitation off the main screen into the hidden list; restoring brings it back.
    @Test
    public void hideThenRestoreAnInvitation() {
        guestJoins();
        SlideManageInvitationActivity s = open(SlideManageInvitationActivity.class);
        click(pages(s).getItem(1), R.id.hide_tv);
        // Hiding drops the joined page, leaving the placeholder and add-other.
        waitUntil(() -> pages(s).getCount() == 2);
        assertEquals("隐藏成功。", toast());
        assertEquals(1, InvitationInfo.getInstance().getHideInvitationDetails().size());

        // The hidden list comes back from the server on a new sign-in.
        signIn("13900000001", false); // a fresh sign-in: the server kept it hidden
        assertEquals(1, InvitationInfo.getInstance().getHideInvitationDetails().size());
        HideInvitationActivity h = open(HideInvitationActivity.class);
        ListView list = (ListView) h.findViewById(R.id.hide_in_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三&李四", text(row, R.id.name_tv));
        // Restoring removes the row from the hidden list.
        row.findViewById(R.id.re_show_tv).performClick();
        waitToast("恢复成功。");
        assertEquals(0, list.getAdapter().getCount());

        // After a reload the restored invitation's page is back, making three pages.
        fetchInvitations();
        assertEquals(3, pages(open(SlideManageInvitationActivity.class)).getCount());
    }

    // Lists: nothing hidden says so; the expired list holds invitations whose day has passed.
    @Test
    public void hiddenAndExpiredLists() {
        guestJoins();
        open(HideInvitationActivity.class);
        // Nothing is hidden, so the screen just says so.
        assertEquals("暂无隐藏请柬", toast());
        Intent over = new Intent().putExtra("show_over_time", true);
        HideInvitationActivity h = open(HideInvitationActivity.class, over);
        ListView list = (ListView) h.findViewById(R.id.hide_in_list);
        assertEquals(1, list.getAdapter().getCount()); // the placeholder (day 0), not the couple's
        assertEquals("新郎&新娘", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_tv))
                .getText().toString());

        // A user with no invitations gets the empty-expired message instead.
        signIn("13900000003", false);
        open(HideInvitationActivity.class, over);
        assertEquals("暂无过期请柬", toast());
    }

    // The old manage list shows the current invitation and leads to making one.
    @Test
    public void oldManageListLeadsToMakingAnInvitation() {
        guestJoins();
        // Makes the joined invitation current before the old list opens.
        InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getInvitationDetails().get(1));
        ManageInvitationActivity m = open(ManageInvitationActivity.class);
        ListView list = (ListView) m.findViewById(R.id.manage_mi_lv);
        View row = list.getAdapter().getView(1, null, list); // after the list's own header
        assertEquals("张三&李四", text(row, R.id.name_tv));
        // This button opens the make-invitation screen and closes the list.
        m.findViewById(R.id.next_ci_btn).performClick();
        assertEquals(CreateInvitationActivity.class.getName(), next(m));
        assertTrue(m.isFinishing());
    }
}
