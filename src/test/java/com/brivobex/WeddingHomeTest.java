/*
 * These tests drive the invitation home page host through Robolectric, both for the couple who own
 * an invitation and for a guest who joined it by code. coupleInvitation creates the invitation on
 * the test server and signs in again so it is listed; guestJoins builds on that. openHome makes
 * the first listed invitation current before starting the host, and home() reads page 0 of the
 * host's pager, whose fragment and tiles depend on role, demo flag and enabled features. Checks
 * compare tile names, started screens, dialog texts and drawable resource ids, and they wait where
 * the page updates asynchronously.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.InvitePartnerAction;
import com.brivobex.action.SignInAction;
import com.brivobex.action.UpLoadIconAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.Function;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.view.fragment.BussinessFragment;
import com.brivobex.view.fragment.GroupFragment;
import com.brivobex.view.fragment.MomentsFragment;
import com.brivobex.view.fragment.MyDetailFragment;
import com.brivobex.view.fragment.OtherDetailFragment;
import com.brivobex.view.fragment.TimeAxisFragment;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.brivobex.view.ui.DemoDetailActivity;
import com.brivobex.view.ui.InvitationDetailActivity;
import com.brivobex.view.ui.InvitePartnerActivity;
import com.brivobex.view.ui.LuckDrawOtherActivity;
import com.brivobex.view.ui.MyDetailMoreActivity;
import com.brivobex.view.ui.ShowOhterSiteActivity;
import com.brivobex.view.ui.SignManageActivity;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.brivobex.view.ui.TaskManagerActivity;
import com.brivobex.view.ui.TimeCapsuleActivity;
import com.brivobex.view.ui.WishListActivity;
import com.jiachat.brivobex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.flipview.FlipView;

/**
 * Wedding home page: the couple's and a guest's home page in its host, the tiles, the
 * extra features screen, the theme photo, the older home page and the demo page.
 */
public class WeddingHomeTest extends AppTestCase {

    private static final String COUPLE = "13900000002", GUEST = "13900000001";
    /** The wedding is 3 days, 5 hours and 10 minutes away. */
    private final long weddingTime = System.currentTimeMillis() / 1000 + 3 * 86400 + 5 * 3600 + 600;
    /**
     * Set by coupleInvitation; the code lets the guest join, and the id locates the invitation in
     * the server store.
     */
    private String qjId, qjCode;

    /** The couple makes their invitation (with a cover) and signs in again to see it. */
    private void coupleInvitation() {
        signIn(COUPLE, false);
        Replies r = new Replies();
        // The cover path is stored with the invitation; the wedding time is weddingTime in
        // seconds.
        new CreateInvitationAction(r).CreateUpyunInvition("张三", "李四", String.valueOf(weddingTime), "花园酒店",
                "/public/upload/cover.jpg", 1, "0", "北京路1号", "/music/a.mp3", "3", "婚礼进行曲", "广州");
        // The reply's obj carries the new invitation's id and join code.
        InvitationDetail mine = (InvitationDetail) r.next().obj;
        qjId = mine.getQj_id();
        qjCode = mine.getQj_code();
        // Signing in again reloads the user's invitation list so the new invitation is in it.
        signIn(COUPLE, false);
    }

    /** A guest signs in and joins the couple's invitation by its code. */
    private void guestJoins() {
        coupleInvitation();
        signIn(GUEST, false);
        new GetInvitationAction(new Replies()).GetInvitationByCode(qjCode);
        // Joining completes asynchronously; the current invitation being set marks it as done.
        waitUntil(() -> InvitationInfo.getInstance().getCurrentInvitation() != null);
        // Signing in again makes the joined invitation part of the guest's list.
        signIn(GUEST, false);
    }

    /** Opens the home page of the signed-in user's first invitation, as its card on the main screen does. */
    private static InvitationDetailActivity openHome() {
        // Mirrors the main screen's card: the host reads the current invitation when it starts.
        InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getInvitationDetails().get(0));
        return open(InvitationDetailActivity.class);
    }

    private static Fragment home(InvitationDetailActivity host) {
        ViewPager pager = (ViewPager) host.findViewById(R.id.invitation_detail_vp);
        // Page 0 is the home page, whose fragment class depends on the invitation.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    private static List<String> tiles(InvitationDetailActivity host) {
        GridView grid = (GridView) home(host).getView().findViewById(R.id.mydetail_gridview);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are Function beans, and their names are collected in display order.
            names.add(((Function) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps a tile and returns the screen it starts. */
    private static String tap(InvitationDetailActivity host, String tile) {
        GridView grid = (GridView) home(host).getView().findViewById(R.id.mydetail_gridview);
        int position = tiles(host).indexOf(tile);
        // The item click passes no view and uses the position as id. next() then gives the started
        // screen's class name, or null when none started.
        grid.performItemClick(null, position, position);
        return next(host);
    }

    private static String flip(View page, int id) {
        // A FlipView shows its current value in its first child.
        return ((TextView) ((FlipView) page.findViewById(id)).getChildAt(0)).getText().toString();
    }

    // From the main screen the couple opens their home page: names, place, countdown, tiles.
    @Test
    public void ownerHomePageShowsNamesCountdownAndTiles() {
        coupleInvitation();
        SlideManageInvitationActivity main = open(SlideManageInvitationActivity.class);
        FragmentStatePagerAdapter cards = (FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        // Tapping the card's image starts the host, and that same intent is then used to open it.
        cards.getItem(0).getView().findViewById(R.id.invitation_iv).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(InvitationDetailActivity.class.getName(), open.getComponent().getClassName());
        InvitationDetailActivity host = open(InvitationDetailActivity.class, open);

        assertTrue(home(host) instanceof MyDetailFragment);
        View page = home(host).getView();
        assertEquals("张三和李四的婚礼", text(page, R.id.nickname_tv));
        assertEquals("(北京路1号)", text(page, R.id.address_tv));
        assertEquals("倒计时", text(page, R.id.time_count_tv));
        // weddingTime lies 3 days, 5 hours and 10 minutes ahead, so the day flip shows "3" and the
        // hour flip shows "05", padded to two digits.
        assertEquals("3", flip(page, R.id.day_flip_view));
        assertEquals("05", flip(page, R.id.hour_flip_view));
        // The couple's tiles end with "添加更多" and include task, finance and check-in management.
        assertEquals(Arrays.asList("份子钱", "心愿单", "婚纱摄影", "座位安排", "婚礼抽奖", "任务管理", "财务管理", "签到管理",
                "甜蜜日记", "爱情故事", "添加更多"), tiles(host));
        assertEquals(TaskManagerActivity.class.getName(), tap(host, "任务管理"));
        assertEquals(MyDetailMoreActivity.class.getName(), tap(host, "添加更多"));
        page.findViewById(R.id.add_other_iv).performClick();
        assertEquals(InvitePartnerActivity.class.getName(), next(host));
        // the partner icon follows user/bound_other: not bound yet
        ImageView partner = (ImageView) page.findViewById(R.id.add_other_iv);
        // The partner icon updates after an asynchronous check, so the wait is on the drawable's
        // resource id.
        waitUntil(() -> shadowOf(partner.getDrawable()).getCreatedFromResId() == R.drawable.add_friends);
        // the host's other pages, and its back button
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) host.findViewById(R.id.invitation_detail_vp)).getAdapter();
        // Pages 1 to 4 of the host hold the other fragments, in this order.
        assertEquals(Arrays.asList(TimeAxisFragment.class, MomentsFragment.class, GroupFragment.class, BussinessFragment.class),
                Arrays.asList(pages.getItem(1).getClass(), pages.getItem(2).getClass(), pages.getItem(3).getClass(),
                        pages.getItem(4).getClass()));
        page.findViewById(R.id.comm_title_back).performClick();
        assertTrue(host.isFinishing());
    }

    // The partner icon turns to "bound" once the couple has invited the other half.
    @Test
    public void partnerIconShowsBoundPartner() {
        coupleInvitation();
        Replies r = new Replies();
        new InvitePartnerAction(r).InvitePartner("13900000003");
        // The invite's reply code is checked before the home page is opened.
        assertEquals(2, r.next().what);
        ImageView partner = (ImageView) home(openHome()).getView().findViewById(R.id.add_other_iv);
        waitUntil(() -> shadowOf(partner.getDrawable()).getCreatedFromResId() == R.drawable.add_other_yes);
    }

    // The day after the wedding the home page says that the live show is open.
    @Test
    public void dayAfterWeddingAnnouncesLiveShow() {
        coupleInvitation();
        // Moving the cached begin time one day into the past before opening makes the page
        // announce the live show.
        InvitationInfo.getInstance().getInvitationDetails().get(0)
                .setWd_begintime(String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        openHome();
        assertEquals("现场直播已经打开现在可以上传图片预热婚礼。", text(ShadowDialog.getLatestDialog(), R.id.dialog_alter_tv));
    }

    // A guest sees the guest tiles; check-in management appears once the couple allows it.
    @Test
    public void guestHomePageShowsGuestTiles() {
        guestJoins();
        String guestUid = String.valueOf(UserInfo.getInstance().getUserId());
        InvitationDetailActivity host = openHome();
        // A guest cannot invite a partner, so the icon is invisible.
        assertEquals(View.INVISIBLE, home(host).getView().findViewById(R.id.add_other_iv).getVisibility());
        // A guest's tiles include the time capsule but no management tiles and no "添加更多".
        assertEquals(Arrays.asList("份子钱", "心愿单", "婚纱摄影", "座位安排", "婚礼抽奖", "时间胶囊", "爱情故事"), tiles(host));
        assertEquals(WishListActivity.class.getName(), tap(host, "心愿单"));
        assertEquals(ShowOhterSiteActivity.class.getName(), tap(host, "座位安排"));
        assertEquals(LuckDrawOtherActivity.class.getName(), tap(host, "婚礼抽奖"));
        // a guest's tap on the header picks no photo
        home(host).getView().findViewById(R.id.iv_img_mh).performClick();
        assertNull(next(host));

        signIn(COUPLE, false);
        Replies r = new Replies();
        // The couple grants the guest's user id check-in rights with "1"; reply code 0 is checked.
        new SignInAction(r).SignAuth(guestUid, "1");
        assertEquals(0, r.next().what);
        // The guest signs in again so the home page reflects the grant.
        signIn(GUEST, false);
        host = openHome();
        assertEquals(Arrays.asList("份子钱", "心愿单", "婚纱摄影", "座位安排", "婚礼抽奖", "签到管理", "时间胶囊", "爱情故事"),
                tiles(host));
        assertEquals(SignManageActivity.class.getName(), tap(host, "签到管理"));
    }

    // "添加更多" turns on the time capsule, whose tile then shows on the home page.
    @Test
    public void enablingTimeCapsuleAddsItsTile() {
        coupleInvitation();
        InvitationDetailActivity host = openHome();
        assertFalse(tiles(host).contains("时间胶囊"));
        assertEquals(MyDetailMoreActivity.class.getName(), tap(host, "添加更多"));
        MyDetailMoreActivity more = open(MyDetailMoreActivity.class);
        ListView add = (ListView) more.findViewById(R.id.mydetail_more_add);
        // Running the main looper lays out the list's rows so that getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        // rows: 爱情故事, 甜蜜日记, 时间胶囊, 纪念日提醒, 婚前协议, 婚宴菜单
        add.getChildAt(5).findViewById(R.id.item_homemore_right_image).performClick();
        assertEquals("此功能正在开发中，敬请期待。", toast());
        ImageView capsule = (ImageView) add.getChildAt(2).findViewById(R.id.item_homemore_right_image);
        assertEquals(R.drawable.close, shadowOf(capsule.getDrawable()).getCreatedFromResId());
        // The toggle stores the feature name as a true boolean in the "function" preferences.
        capsule.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(more.getSharedPreferences("function", Activity.MODE_PRIVATE).getBoolean("时间胶囊", false));
        // The row is fetched again after the toggle before its icon is checked.
        capsule = (ImageView) add.getChildAt(2).findViewById(R.id.item_homemore_right_image);
        assertEquals(R.drawable.open, shadowOf(capsule.getDrawable()).getCreatedFromResId());
        more.findViewById(R.id.comm_title_back).performClick();
        assertTrue(more.isFinishing());

        // back on the home page (resumed) the grid is rebuilt
        host = open(InvitationDetailActivity.class);
        assertEquals(Arrays.asList("份子钱", "心愿单", "婚纱摄影", "座位安排", "婚礼抽奖", "任务管理", "财务管理", "签到管理",
                "甜蜜日记", "时间胶囊", "爱情故事", "添加更多"), tiles(host));
        assertEquals(TimeCapsuleActivity.class.getName(), tap(host, "时间胶囊"));
    }

    // The couple picks a new header photo; it is uploaded and stored as the theme photo.
    @Test
    public void changingThemePhotoStoresItOnServer() throws Exception {
        coupleInvitation();
        InvitationDetailActivity host = openHome();
        // For the couple, the header opens the gallery picker.
        home(host).getView().findViewById(R.id.iv_img_mh).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryChooseActivity.class.getName(), pick.getComponent().getClassName());
        // The picked file's path is handed back under "image_path", which starts the upload.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_path", Device.picture("theme")));

        // The upload and the theme update are asynchronous; a non-empty theme photo marks them
        // done.
        waitUntil(() -> InvitationInfo.getInstance().getCurrentInvitation().getTheme_photo().length() > 0);
        String stored = server.store().invitation(qjId).themePhoto;
        // The stored path lies under the invitation's own upload folder.
        assertTrue(stored.startsWith("/public/upload/qingjian/" + qjId + "/"));
        assertEquals(stored, InvitationInfo.getInstance().getCurrentInvitation().getTheme_photo());
        // Both the current invitation and its entry in the list hold the new path.
        assertEquals(stored, InvitationInfo.getInstance().getInvitationDetails().get(0).getTheme_photo());
        assertTrue(server.store().upload(stored).data.length > 0);
    }

    // A demo invitation opens the older home page: avatar from wedding_index, countdown text,
    // and every feature asks to create an own invitation first.
    @Test
    public void demoInvitationOpensOlderHomePage() {
        coupleInvitation();
        Replies r = new Replies();
        new UpLoadIconAction(r).upLoadIcon(UserInfo.getInstance().getUserId(), "/public/upload/headimg/me.jpg");
        // Waits for the icon upload's reply so that the avatar path is set before the page opens.
        r.next();
        // The demo flag makes the host show the older home page fragment.
        InvitationInfo.getInstance().getInvitationDetails().get(0).setIsDemo(true);
        // The loader tells which picture a view gets only while loading it: it waits till that is checked.
        ImageLoader.getInstance().pause();
        InvitationDetailActivity host = openHome();
        assertTrue(home(host) instanceof OtherDetailFragment);
        View page = home(host).getView();
        assertEquals("张三和李四", text(page, R.id.tv_nickname_mh));
        assertEquals(View.GONE, page.findViewById(R.id.live_layout).getVisibility());
        ImageView avatar = (ImageView) page.findViewById(R.id.iv_img_mh);
        waitUntil(() -> String.valueOf(ImageLoader.getInstance().getLoadingUriForView(avatar))
                .startsWith("http://cdn.example//public/upload/headimg/me.jpg"));
        ImageLoader.getInstance().resume();
        TextView countdown = (TextView) page.findViewById(R.id.dtime_mdf_tv);
        // The older page writes the countdown as text; the same 3 days and 5 hours appear here.
        waitUntil(() -> countdown.getText().toString().startsWith("距离婚礼开始还有：3天5小时"));

        // On the demo page the road feature only shows a toast.
        page.findViewById(R.id.road_ly).performClick();
        assertEquals("此功能暂未对您开放", toast());
        page.findViewById(R.id.wish_ly).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("亲此功能需要创建自己的请柬才能使用", shadowOf(ask).getMessage().toString());
        // Confirming the dialog starts invitation creation and closes the host; the looper is
        // idled so the dialog's click is handled.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CreateInvitationActivity.class.getName(), next(host));
        assertTrue(host.isFinishing());
    }

    // The demo page explains itself on a tap; "退出" closes it.
    @Test
    public void demoPageExplainsAndCloses() {
        // With "isforother" set to true, the explanation addresses a guest.
        DemoDetailActivity demo = open(DemoDetailActivity.class, new Intent().putExtra("isforother", true));
        demo.findViewById(R.id.demo_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("这是受邀参加婚礼的请柬Demo展示页面。",
                text(dialog, R.id.demo_show_tv));
        // Cancel only dismisses the dialog, so the page stays open.
        dialog.findViewById(R.id.cancle_tv).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(demo.isFinishing());
        demo.findViewById(R.id.demo_image).performClick();
        dialog.findViewById(R.id.out_tv).performClick();
        assertTrue(demo.isFinishing());

        // Without the extra, the explanation addresses the couple.
        demo = open(DemoDetailActivity.class);
        demo.findViewById(R.id.demo_image).performClick();
        assertEquals("这是新人发送的婚礼请柬Demo展示页面。",
                text(ShadowDialog.getLatestDialog(), R.id.demo_show_tv));
    }
}
