/*
 * Robolectric tests for the wedding photo wall and its detail screen, the happiness timeline tab
 * and the live show screens. Each test drives the screens through clicks and typed text with the
 * inherited helpers (open, waitNext, click, type, waitToast, waitUntil), then checks toasts, list
 * counts and what the server kept. Pictures the album offers are put in place with Device.picture
 * before a screen opens the album. coupleThenGuest runs its setup while the couple is signed in
 * and only then signs the guest into the couple's invitation, so anything seeded there belongs to
 * the couple. Host gives TimeAxisFragment a one-page pager so the fragment is shown as a visible
 * page.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivobex.action.TimeAxisAction;
import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.TimeAxisBean;
import com.brivobex.entity.BarrageList;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.view.fragment.TimeAxisFragment;
import com.brivobex.view.ui.AddTimeAxisActivity;
import com.brivobex.view.ui.AddWeddingPicActivity;
import com.brivobex.view.ui.BarrageListActivity;
import com.brivobex.view.ui.ConfrimWPNameActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.brivobex.view.ui.LiveShowDetailActivity;
import com.brivobex.view.ui.MyViewPageActivity;
import com.brivobex.view.ui.ShowExplainActivity;
import com.brivobex.view.ui.WeddingPhotoActivity;
import com.brivobex.view.ui.WeddingPhotoDetailActivity;
import com.jiachat.brivobex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/** Wedding photos, the happiness timeline and the live show. */
public class PhotoTest extends AppTestCase {

    /**
     * Two phone numbers used as sign-in identities: the couple signs in first and the guest joins
     * with the couple's invitation code.
     */
    static final String COUPLE = "13800000001", GUEST = "13800000002";

    // ---- helpers ----

    /** The rows an (X)ListView shows, without its header and footer. */
    private static ListAdapter rows(Activity a, int id) {
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter;
        // unwrapping it makes counts and getItem indices cover data rows only, so item 0 is the
        // first photo and not the header.
        ListAdapter ad = ((ListView) a.findViewById(id)).getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /**
     * Returns -1 while no adapter is set, so waiting for a count of 0 means "loaded and empty",
     * not "not loaded yet".
     */
    private static int count(Activity a, int id) {
        ListAdapter ad = rows(a, id);
        return ad == null ? -1 : ad.getCount();
    }

    /** Picks the first n phone pictures in the album the screen opened, and confirms. */
    private static void pickInAlbum(Activity caller, int n) {
        // Waits for the caller to start AlbumActivity and opens it with that same Intent, so any
        // extras the caller passed reach the album.
        AlbumActivity album = open(AlbumActivity.class, waitNext(caller, AlbumActivity.class));
        AdapterView<?> grid = album.findViewById(R.id.album_gv);
        for (int i = 0; i < n; i++) grid.performItemClick(null, i, i);
        click(album, R.id.next_ci_btn);
        // Bimp.tempSelectBitmap is a static list that the album clicks fill; checking its size
        // confirms that exactly n pictures were chosen before the caller carries on.
        assertEquals(n, Bimp.tempSelectBitmap.size());
    }

    /** The couple's invitation code after signing in; the guest then joins it. */
    private static void coupleThenGuest(Runnable asCouple) {
        signIn(COUPLE);
        // The code must be read while the couple is still signed in, because the current
        // invitation is the couple's only until the guest signs in.
        String code = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
        // The setup runs before the guest signs in, so the Runnable acts with the couple's
        // session.
        asCouple.run();
        signInAsGuest(GUEST, code);
    }

    /** Album photos stored the way AddWeddingPicActivity stores them (already on the image host). */
    private static void albumPhotos(String... urls) {
        Replies r = new Replies();
        // Stores the photos straight through the action, skipping the upload screens; the urls are
        // taken as already uploaded paths.
        new WeddingPhotoAction(r).AddWeddingPhoto("婚纱照", Arrays.asList(urls));
        // Replies collects the action's answers in order; this action is expected to answer with
        // code 0.
        assertEquals(0, r.next().what);
    }

    /** The wedding home's host for the timeline tab: a pager page that becomes visible. */
    public static class Host extends FragmentActivity implements TimeAxisFragment.OnFragmentInteractionListener {
        /**
         * getItem hands back this one instance, so tests can reach host.fragment.getView() once
         * the pager has attached it.
         */
        TimeAxisFragment fragment = new TimeAxisFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ViewPager pager = new ViewPager(this);
            // FragmentPagerAdapter adds its fragments into the container by id, so the pager needs
            // an id before the adapter is set.
            pager.setId(View.generateViewId());
            setContentView(pager);
            // FragmentPagerAdapter marks the current page as its primary item, which makes the
            // fragment user-visible, as it is on the wedding home.
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                public Fragment getItem(int position) {
                    return fragment;
                }

                public int getCount() {
                    // A single page, so the timeline fragment is always the current one.
                    return 1;
                }
            });
        }

        /**
         * Required by the fragment's listener interface; the tests need no callback.
         */
        public void onFragmentInteraction(Uri uri) {
        }
    }

    @Test
    public void coupleUploadsTwoPhotosAndNamesTheStudio() throws Exception {
        signIn(COUPLE);
        // Two pictures on the device, which the album grid lists at positions 0 and 1.
        Device.picture("beach");
        Device.picture("church");
        WeddingPhotoActivity wall = open(WeddingPhotoActivity.class);
        // A couple with no photos gets this toast when the wall opens.
        waitToast("您还未上传照片");
        click(wall, R.id.comm_title_right_image);
        AddWeddingPicActivity add = open(AddWeddingPicActivity.class, waitNext(wall, AddWeddingPicActivity.class));
        // With nothing chosen the screen toasts at once, so toast() can read it without waiting.
        click(add, R.id.next_ci_btn);
        assertEquals("请选择图片", toast());
        ((AdapterView<?>) add.findViewById(R.id.add_wp_gv)).performItemClick(null, 0, 0);
        // Two pictures picked, matching the two rows the wall must later show.
        pickInAlbum(add, 2);
        type(add, R.id.add_wp_et, "海边的婚纱照");
        click(add, R.id.next_ci_btn);
        waitToast("上传成功");
        // A successful upload closes the add screen.
        assertTrue(add.isFinishing());

        // A fresh wall loads from the server, so its rows show what was stored, not the add
        // screen's local state.
        WeddingPhotoActivity full = open(WeddingPhotoActivity.class);
        waitUntil(() -> count(full, R.id.weddingphoto_wpa_gv) == 2);
        WeddingPhotoDetail first = (WeddingPhotoDetail) rows(full, R.id.weddingphoto_wpa_gv).getItem(0);
        assertEquals("海边的婚纱照", first.getAp_content());
        // The url is the server's upload path, which shows the pictures were uploaded and not
        // stored as device paths.
        assertTrue(first.getAp_url().startsWith("/public/upload/weddingphoto/"));

        // the studio name: ConfrimWPNameActivity answers 104 with wpname
        click(full, R.id.weddingshop_wpa_et);
        // Robolectric records the start instead of running it; the request code lets the result be
        // routed back to the wall.
        ShadowActivity.IntentForResult asked = shadowOf(full).getNextStartedActivityForResult();
        assertEquals(WeddingPhotoActivity.WPNCODE, asked.requestCode);
        Intent ask = asked.intent;
        assertEquals(ConfrimWPNameActivity.class.getName(), ask.getComponent().getClassName());
        ConfrimWPNameActivity name = open(ConfrimWPNameActivity.class, ask);
        type(name, R.id.wpname_et, "金夫人摄影");
        click(name, R.id.next_ci_btn);
        assertEquals(WeddingPhotoActivity.WPNCODE, shadowOf(name).getResultCode());
        // Robolectric does not return results between activities itself, so the name screen's
        // result is handed to the wall here, which then saves the name.
        shadowOf(full).receiveResult(ask, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        waitToast("修改成功");
        WeddingPhotoActivity again = open(WeddingPhotoActivity.class);
        waitUntil(() -> count(again, R.id.weddingphoto_wpa_gv) == 2);
        // Reopened after the save, the wall shows the studio name the server returned.
        assertEquals("金夫人摄影", text(again, R.id.weddingshop_wpa_et));
    }

    // The wall shows 10 photos a page; its footer adds the next page below them.
    @Test
    public void loadMoreAddsTheNextPageOfPhotos() {
        signIn(COUPLE);
        String[] urls = new String[12];
        // Twelve paths, 0.jpg to 11.jpg: ten fill the first page and two are left for the second.
        for (int i = 0; i < urls.length; i++) urls[i] = "/public/upload/weddingphoto/" + i + ".jpg";
        albumPhotos(urls);
        WeddingPhotoActivity wall = open(WeddingPhotoActivity.class);
        waitUntil(() -> count(wall, R.id.weddingphoto_wpa_gv) == 10);
        ListView list = wall.findViewById(R.id.weddingphoto_wpa_gv);
        // list.getAdapter() is the wrapping adapter, whose count includes the header and footer,
        // so its last position is the footer.
        int footer = list.getAdapter().getCount() - 1;
        // The footer's view is built and passed to performItemClick so the click reaches the
        // footer's own item handling.
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        // Waiting for any change before asserting 12 makes a wrong page size fail with the real
        // count rather than a timeout.
        waitUntil(() -> count(wall, R.id.weddingphoto_wpa_gv) != 10);
        assertEquals(12, count(wall, R.id.weddingphoto_wpa_gv));
        WeddingPhotoDetail first = (WeddingPhotoDetail) rows(wall, R.id.weddingphoto_wpa_gv).getItem(0);
        // Item 0 is still 0.jpg, so the next page was added below the first instead of replacing
        // it.
        assertEquals("/public/upload/weddingphoto/0.jpg", first.getAp_url());
    }

    @Test
    public void guestLikesAndCommentsAndTheDetailShowsIt() {
        coupleThenGuest(() -> albumPhotos("/public/upload/weddingphoto/a.jpg", "/public/upload/weddingphoto/b.jpg"));
        WeddingPhotoActivity wall = open(WeddingPhotoActivity.class);
        waitUntil(() -> count(wall, R.id.weddingphoto_wpa_gv) == 2);
        // The guest gets no upload button on the wall.
        assertEquals(View.GONE, wall.findViewById(R.id.comm_title_right_image).getVisibility());
        ListView list = wall.findViewById(R.id.weddingphoto_wpa_gv);
        // Row view of the second photo, b.jpg, built from the unwrapped adapter so its like icon
        // can be clicked.
        View row = rows(wall, R.id.weddingphoto_wpa_gv).getView(1, null, list);
        click(row.findViewById(R.id.item_image_zan));
        waitToast("点赞成功");

        list.performItemClick(null, 2, 2); // the header is row 0
        Intent toDetail = waitNext(wall, WeddingPhotoDetailActivity.class);
        // The wall passes the photo to the detail screen as a serializable extra; its praise count
        // of 1 is the like just given.
        WeddingPhotoDetail photo = (WeddingPhotoDetail) toDetail.getSerializableExtra("wedding_photo");
        assertEquals("/public/upload/weddingphoto/b.jpg", photo.getAp_url());
        assertEquals(1, photo.getPraise_count());
        WeddingPhotoDetailActivity detail = open(WeddingPhotoDetailActivity.class, toDetail);
        // Zero rows means the comment list loaded and is empty.
        waitUntil(() -> count(detail, R.id.wp_wpda_lv) == 0);
        assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
        // The comment box stays hidden until the comment icon is clicked.
        click(detail.findViewById(R.id.comment_iv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.submit).getVisibility());
        click(detail, R.id.send_wpda_btn);
        // Sending an empty comment is refused at once with a toast.
        assertEquals("请输入评论内容", toast());
        type(detail, R.id.comment_wpda_ed, "新婚快乐！");
        click(detail, R.id.send_wpda_btn);
        // The new comment appears in the list and the count shows 1.
        waitUntil(() -> count(detail, R.id.wp_wpda_lv) == 1);
        assertEquals("1", text(detail, R.id.comment_conut_tv));

        // opened again, the detail shows the like and the comment the server kept
        WeddingPhotoActivity wall2 = open(WeddingPhotoActivity.class);
        waitUntil(() -> count(wall2, R.id.weddingphoto_wpa_gv) == 2);
        ((ListView) wall2.findViewById(R.id.weddingphoto_wpa_gv)).performItemClick(null, 2, 2);
        WeddingPhotoDetailActivity again = open(WeddingPhotoDetailActivity.class,
                waitNext(wall2, WeddingPhotoDetailActivity.class));
        waitUntil(() -> count(again, R.id.wp_wpda_lv) == 1);
        assertEquals("1", text(again, R.id.good_count_tv));
        assertEquals("1", text(again, R.id.comment_conut_tv));
        // Built with a null parent, which is enough to read the row's text views.
        View comment = rows(again, R.id.wp_wpda_lv).getView(0, null, null);
        assertEquals("新婚快乐！", text(comment, R.id.we_comment_comment_tv));
        // The comment is shown under the guest's name, since the guest is the one signed in.
        assertEquals(UserInfo.getInstance().getUserName(),
                text(comment, R.id.we_comment_name_tv));

        // liking again takes it back
        click(again.findViewById(R.id.good_iv));
        // A second like on the same photo removes it and the count returns to 0.
        waitUntil(() -> "0".equals(text(again, R.id.good_count_tv)));
        WeddingPhotoActivity wall3 = open(WeddingPhotoActivity.class);
        waitUntil(() -> count(wall3, R.id.weddingphoto_wpa_gv) == 2);
        // Item 1 is b.jpg again; both its like count and praise_start are back to 0 on the server.
        WeddingPhotoDetail after = (WeddingPhotoDetail) rows(wall3, R.id.weddingphoto_wpa_gv).getItem(1);
        assertEquals(0, after.getPraise_count());
        assertEquals(0, after.getPraise_start());
    }

    @Test
    public void aMomentWithThreePicturesShowsOnTheTimelineAndItsLiveStream() throws Exception {
        signIn(COUPLE);
        // Three device pictures, the number the moment needs.
        for (String n : new String[] {"ring", "cake", "kiss"}) Device.picture(n);
        // setup() runs create, start and resume, so the pager attaches the fragment and its view
        // exists.
        ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
        Host host = c.get();
        View tab = host.fragment.getView();
        ListView timeline = tab.findViewById(R.id.time_ls);
        waitUntil(() -> timeline.getAdapter() != null);
        // Before anything is added the timeline already has one entry, the invitation-sent moment.
        assertEquals(1, timeline.getAdapter().getCount());
        View sent = timeline.getAdapter().getView(0, null, timeline);
        assertEquals("使用莲藕发送婚礼请柬。", text(sent, R.id.time_axis_content_tv));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.create_iv).getVisibility());

        click(tab.findViewById(R.id.comm_title_right_image));
        // The Intent is kept so the add screen's result can be delivered against it later.
        Intent request = waitNext(host, AddTimeAxisActivity.class);
        AddTimeAxisActivity add = open(AddTimeAxisActivity.class, request);
        click(add, R.id.comm_title_right);
        // Text is checked before pictures: with neither, the text toast comes first.
        assertEquals("请输入幸福时刻简介。", toast());
        type(add, R.id.text_time_ed, "我们订婚了");
        click(add, R.id.comm_title_right);
        // With text but fewer than three pictures the screen asks for three.
        assertEquals("请选择三张图片。", toast());
        ((AdapterView<?>) add.findViewById(R.id.time_gv)).performItemClick(null, 0, 0);
        pickInAlbum(add, 3);
        click(add, R.id.comm_title_right);
        // The screen finishes only after its upload finishes, so this waits instead of asserting.
        waitUntil(add::isFinishing);
        Intent result = shadowOf(add).getResultIntent();
        assertEquals("refresh", result.getStringExtra("add_time_axis"));
        // The "refresh" result is handed to the host by hand, since Robolectric does not deliver
        // it; the timeline then reloads.
        shadowOf(host).receiveResult(request, shadowOf(add).getResultCode(), result);
        // Two entries: the new moment plus the invitation one.
        waitUntil(() -> timeline.getAdapter().getCount() == 2);

        // The new moment is at position 0, above the older entry.
        View row = timeline.getAdapter().getView(0, null, timeline);
        assertEquals("我们订婚了", text(row, R.id.time_axis_content_tv));
        // The third image slot is visible because the moment has three pictures.
        assertEquals(View.VISIBLE, row.findViewById(R.id.time_image03).getVisibility());
        timeline.performItemClick(row, 0, 0);
        Intent toLive = waitNext(host, LiveShowActivity.class);
        LiveShowActivity live = open(LiveShowActivity.class, toLive);
        // Opened from the moment, the live show lists its three pictures.
        waitUntil(() -> count(live, R.id.liveshow_lv) == 3);
    }

    @Test
    public void liveShowPhotosLikesCommentsAndBarrage() throws Exception {
        coupleThenGuest(() -> {
            // Opened with no extras, like the home page entry; the existing comment notes there is
            // no live_id.
            LiveShowActivity couples = open(LiveShowActivity.class); // the home page's "现场直播": no live_id
            waitToast("还没有现场照片，快来上传吧");
            assertEquals(View.VISIBLE, couples.findViewById(R.id.liveshow_explain).getVisibility());
            click(couples, R.id.liveshow_explain);
            ShowExplainActivity explain = open(ShowExplainActivity.class, waitNext(couples, ShowExplainActivity.class));
            String help = text(explain, R.id.explain_tv);
            // The help text names the couple's phone and BrivoBex code, both read while the couple
            // is signed in.
            assertTrue(help.contains(COUPLE) && help.contains(UserInfo.getInstance().getBrivoBexCode()));
        });
        Device.picture("dance");
        Device.picture("toast");
        ShadowToast.reset(); // the couple's screen said the same
        // The controller is kept so the screen can be paused and resumed after the album.
        ActivityController<LiveShowActivity> c = Robolectric.buildActivity(LiveShowActivity.class).setup();
        LiveShowActivity live = c.get();
        // Waiting for this toast also waits for the live to be made, which the "+" button needs.
        waitToast("还没有现场照片，快来上传吧"); // the live is made and listed: "+" works from here
        waitUntil(() -> count(live, R.id.liveshow_lv) == 0);
        // The guest does not get the explain entry the couple had.
        assertEquals(View.GONE, live.findViewById(R.id.liveshow_explain).getVisibility());
        click(live, R.id.comm_title_right_image);
        // The live screen opens the album itself, with no add screen in between.
        pickInAlbum(live, 2);
        // Returning from the album is simulated by a pause and resume; the upload toast follows
        // it.
        c.pause().resume();
        waitToast("上传成功");
        waitUntil(() -> count(live, R.id.liveshow_lv) == 2);

        ListView list = live.findViewById(R.id.liveshow_lv);
        list.performItemClick(null, 1, 1);
        Intent toDetail = waitNext(live, LiveShowDetailActivity.class);
        LiveShowDetailActivity detail = open(LiveShowDetailActivity.class, toDetail);
        // The big image gets its click listener only once the detail has loaded, so this is the
        // sign that it is ready.
        waitUntil(() -> detail.findViewById(R.id.liveshowdetail_image).hasOnClickListeners());
        assertEquals("0", text(detail, R.id.good_count_tv));
        click(detail, R.id.good_iv);
        waitUntil(() -> "1".equals(text(detail, R.id.good_count_tv)));
        // A second like on the same picture removes it, as on the photo wall.
        click(detail, R.id.good_iv); // liking again takes it back
        waitUntil(() -> "0".equals(text(detail, R.id.good_count_tv)));
        click(detail, R.id.comment_iv);
        click(detail, R.id.liveshowdetail_send);
        // An empty comment is refused at once with this toast.
        assertEquals("评论内容不能为空", toast());
        type(detail, R.id.liveshowdetail_comment, "好浪漫");
        click(detail, R.id.liveshowdetail_send);
        waitUntil(() -> "1".equals(text(detail, R.id.comment_conut_tv)));
        // Reopened with the same Intent, the detail reloads and lists the comment the server kept.
        LiveShowDetailActivity again = open(LiveShowDetailActivity.class, toDetail);
        waitUntil(() -> count(again, R.id.liveshowdetail_list) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the comments out
        // After the frame the list has exactly one laid-out child row, the comment.
        assertEquals(1, ((ListView) again.findViewById(R.id.liveshowdetail_list)).getChildCount());
        click(again, R.id.liveshowdetail_image);
        Intent big = waitNext(again, MyViewPageActivity.class);
        // The viewer opens on image 0, the detail's only picture.
        assertEquals(0, big.getIntExtra("positon", -1));
        MyViewPageActivity pager = open(MyViewPageActivity.class, big);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_page_vp)).getAdapter().getCount());

        // barrage: two messages list in the order sent
        click(live, R.id.liveshow_barrage);
        BarrageListActivity barrage = open(BarrageListActivity.class, waitNext(live, BarrageListActivity.class));
        // Zero means loaded and empty; an empty barrage is refused just after.
        waitUntil(() -> count(barrage, R.id.barrage_list) == 0);
        click(barrage, R.id.barrage_send);
        assertEquals("请输入弹幕内容", toast());
        String[] sent = {"新婚快乐", "百年好合"};
        for (int i = 0; i < sent.length; i++) {
            type(barrage, R.id.barrage_content, sent[i]);
            click(barrage, R.id.barrage_send);
            // Copied to an effectively final local so the lambda can use it.
            int n = i + 1;
            // Each send is awaited before the next, so the list order reflects the send order.
            waitUntil(() -> count(barrage, R.id.barrage_list) == n);
            assertEquals("添加成功", toast());
        }
        assertEquals("新婚快乐", ((BarrageList.Barrage) rows(barrage, R.id.barrage_list).getItem(0)).getContent());
        assertEquals("百年好合", ((BarrageList.Barrage) rows(barrage, R.id.barrage_list).getItem(1)).getContent());
        // The sum label counts both messages.
        assertEquals("2", text(barrage, R.id.barrage_sum));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void guestSeesTheCouplesMomentsButAddsNoneAndCannotNameTheStudio() {
        coupleThenGuest(() -> {
            Replies r = new Replies();
            // Seeds a moment as the couple; the reply's object is the new TimeAxisBean.
            new TimeAxisAction(r).AddTimeAxis("1700000000", "第一次约会", "address");
            TimeAxisBean moment = (TimeAxisBean) r.next().obj;
            // Its live_id links three photos to the moment; this action is expected to answer with
            // code 1.
            new TimeAxisAction(r).AddTimeAxisPhoto(moment.getLive_id(), Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"));
            assertEquals(1, r.next().what);
        });
        Host host = open(Host.class);
        ListView timeline = host.fragment.getView().findViewById(R.id.time_ls);
        waitUntil(() -> timeline.getAdapter() != null);
        // The guest sees both entries: the invitation moment and the couple's new one.
        assertEquals(2, timeline.getAdapter().getCount());
        // The guest has no add button on the timeline.
        assertEquals(View.GONE, host.fragment.getView().findViewById(R.id.comm_title_right_image).getVisibility());

        WeddingPhotoActivity wall = open(WeddingPhotoActivity.class);
        waitToast("您还未上传照片");
        // For the guest the studio field cannot take focus, and the click at the next line starts
        // no screen.
        assertFalse(wall.findViewById(R.id.weddingshop_wpa_et).isFocusable());
        click(wall, R.id.weddingshop_wpa_et);
        assertNull(shadowOf(wall).getNextStartedActivity());
    }
}
