/*
 * Drives the invitation screens under Robolectric: the details form and its refusal toasts, the
 * venue search and map, the music list, choosing a template and saving, the photo grid with its
 * album picker and uploads, the web preview, and sending by WeChat or SMS. Each screen is opened
 * from the Intent its caller started. A screen started for a result is made to answer, and its
 * result is fed back through answer(...). fillDetails returns the Intent that saveWithTemplate
 * then opens, so the two chain into one save. Photos come from Device pictures registered
 * beforehand, and server effects are read through server.store(), own() and photos().
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.InvitationsPhotosBeans;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.view.ui.AddPhotosActivity;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.brivobex.view.ui.MapViewActivity;
import com.brivobex.view.ui.SelectContectActivity;
import com.brivobex.view.ui.SelectLocalActivity;
import com.brivobex.view.ui.SelectModleActivity;
import com.brivobex.view.ui.SelectMusicActivity;
import com.brivobex.view.ui.SelectSendModeActivity;
import com.brivobex.view.ui.ShowHtmlActivity;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.jiachat.brivobex.R;
import com.pelnemex.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

/** Create, edit and send an invitation, with the photo pickers and uploads. */
public class CreateInvitationTest extends AppTestCase {

    // ---- helpers ----

    /** The invitation's gallery photos as weddingphotos/qjimglist lists them. */
    @SuppressWarnings("unchecked")
    private static List<InvitationsPhotosBeans> photos() {
        // Calls the same action the app uses to list gallery photos. The first reply handed to
        // Replies carries the list in its obj field, so the cast is only as right as that reply.
        Replies r = new Replies();
        new GetInvitationAction(r).getInvitationPhotos();
        return (List<InvitationsPhotosBeans>) r.next().obj;
    }

    private static void clickRow(Activity a, int id, int position) {
        AdapterView<?> list = a.findViewById(id);
        // A null row view is passed and the id is set equal to the position. Listeners here must
        // therefore work from the position alone.
        list.performItemClick(null, position, position);
    }

    /** Opens the screen a click started for result, lets it answer, and hands the answer back. */
    private static <T extends Activity> void answer(Activity caller, Class<T> cls, Consumer<T> pick) {
        // The Intent the caller started is kept. It is handed back to receiveResult, which ties
        // the answer to the caller's original request.
        Intent request = waitNext(caller, cls);
        T screen = open(cls, request);
        pick.accept(screen);
        // The picked screen must already be finishing, or its result code and Intent could still
        // change after they are read below.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Turns the date popup's year wheel to the given index (50 = this year) and confirms. */
    private static void pickYear(Activity create, int yearIndex) {
        click(create, R.id.date_ci_rl);
        // The wheel is found in the application's most recent PopupWindow. If any other popup
        // opened between the click and this lookup, the wrong view would be searched.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.year)).setCurrentItem(yearIndex);
        popup.findViewById(R.id.submit).performClick();
    }

    /** Fills the details screen as the groom (music row 1, the first phone picture) and goes on. */
    private static Intent fillDetails(CreateInvitationActivity create, String groom) {
        // The groom role is chosen first. detailsGoOnToTemplates checks that this stores sex "2"
        // on the user, the same value the reply screen's man button stores.
        click(create, R.id.linkheart_groom_layout);
        type(create, R.id.groomname_ci_et, groom);
        type(create, R.id.bridgename_ci_et, "李四");
        // Index 51 is one year after the current year, which is index 50. The date therefore
        // passes the check that refuses past dates.
        pickYear(create, 51);
        type(create, R.id.place_ci_et, "花园酒店");
        type(create, R.id.address_ci_et, "北京路1号");
        click(create, R.id.add_music_rl);
        // The music list fills asynchronously. More than two rows are awaited so that row 1 surely
        // exists before it is tapped.
        answer(create, SelectMusicActivity.class, m -> {
            waitUntil(() -> ((AdapterView<?>) m.findViewById(R.id.music_list)).getCount() > 2);
            clickRow(m, R.id.music_list, 1);
        });
        click(create, R.id.photo_ci_iv);
        // Row 0 of the gallery grid is expected to be the first registered Device picture.
        // detailsGoOnToTemplates relies on this when it checks for a path ending in cover.jpg.
        answer(create, GalleryChooseActivity.class, g -> clickRow(g, R.id.gallery_gv, 0));
        click(create, R.id.next_ci_btn);
        // The Intent returned here carries the filled InvitationDetail under "invitationinfo".
        return waitNext(create, SelectModleActivity.class);
    }

    /** Template 3, then "预览": the card is uploaded and the invitation saved; AddPhotosActivity follows. */
    private static void saveWithTemplate(Intent toTemplates) {
        SelectModleActivity modle = open(SelectModleActivity.class, toTemplates);
        clickRow(modle, R.id.modle_sm_gv, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the template out
        click(modle, R.id.next_ci_btn);
        // Waiting until AddPhotosActivity starts is what ensures the save has finished before
        // callers read own().
        waitNext(modle, AddPhotosActivity.class);
    }

    /** The user's own invitation on the server (there must be just one). */
    private static InvitationDetail own() {
        InvitationDetail own = null;
        for (InvitationDetail d : invitations()) {
            // A mark of "1" singles out the user's own invitation among invitations(). A second
            // such entry fails the assertNull, and a user with none gets null back.
            if ("1".equals(d.getMark())) {
                assertNull("only one own invitation", own);
                own = d;
            }
        }
        return own;
    }

    @Test
    public void detailsGoOnToTemplates() throws Exception {
        signIn("13800000001");
        Device.picture("cover");
        Device.picture("beach");
        CreateInvitationActivity create = open(CreateInvitationActivity.class);
        // Next is refused before any role is chosen, so the role check comes ahead of every field
        // check.
        click(create, R.id.next_ci_btn);
        assertEquals("请选择您自己的角色", toast());
        InvitationDetail info = (InvitationDetail) fillDetails(create, "张三").getSerializableExtra("invitationinfo");
        assertEquals("张三", info.getGroom());
        assertEquals("李四", info.getBride());
        assertEquals("花园酒店", info.getQj_place());
        assertEquals("北京路1号", info.getAddress());
        // The begin time is in seconds, which is why it is compared with currentTimeMillis()/1000.
        // Year index 51 puts it about a year ahead of now.
        assertTrue(Long.parseLong(info.getWd_begintime()) > System.currentTimeMillis() / 1000);
        assertTrue(info.getLocal_photop().endsWith("cover.jpg"));
        assertFalse(info.getMusic_path().isEmpty());
        assertEquals("2", server.store().user(UserInfo.getInstance().getUserId()).sex);
    }

    @Test
    public void checksRunInOrderAndThePastIsRefused() throws Exception {
        signIn("13800000001");
        Device.picture("cover");
        CreateInvitationActivity create = open(CreateInvitationActivity.class);
        // The bride role is picked here so the loop below starts at the first field check rather
        // than at the role toast.
        click(create, R.id.linkheart_bridge_layout);
        String[] toasts = {"请输入新郎名字", "请输入新娘名字", "请选择选择日期", "请输入婚礼场所", "请输入详细地址"};
        // This array runs parallel to toasts: toasts[i] is expected while field i is still empty.
        // A 0 marks the date, which is set through a popup rather than a text field.
        int[] fields = {R.id.groomname_ci_et, R.id.bridgename_ci_et, 0, R.id.place_ci_et, R.id.address_ci_et};
        for (int i = 0; i < toasts.length; i++) {
            click(create, R.id.next_ci_btn);
            assertEquals(toasts[i], toast());
            if (fields[i] != 0) {
                type(create, fields[i], "x");
            } else {
                // Index 49 is last year and gets its own refusal toast. Index 52, two years ahead,
                // is then picked so the loop can go on to the place check.
                pickYear(create, 49);
                assertEquals("请选择今日以后的时间", toast());
                pickYear(create, 52);
            }
        }
        // Music is checked only after all five fields are filled, and the photo is checked last.
        click(create, R.id.next_ci_btn);
        assertEquals("请选择背景音乐", toast());
        click(create, R.id.add_music_rl);
        answer(create, SelectMusicActivity.class, m -> {
            waitUntil(() -> ((AdapterView<?>) m.findViewById(R.id.music_list)).getCount() > 2);
            clickRow(m, R.id.music_list, 2);
        });
        click(create, R.id.next_ci_btn);
        assertEquals("请选择照片", toast());
        // Back from the details form returns to the main SlideManageInvitationActivity.
        click(create, R.id.back_ci_ib);
        waitNext(create, SlideManageInvitationActivity.class);
    }

    @Test
    public void venueSearchAndMapNeedThePlace() {
        signIn("13800000001");
        CreateInvitationActivity create = open(CreateInvitationActivity.class);
        // The venue search asks for the place before anything else. The map button checks the
        // place and then the address, with one toast for each missing field.
        click(create, R.id.select_local_tv);
        assertEquals("请输入酒店地址", toast());
        click(create, R.id.local_cn_iv);
        assertEquals("请输入婚宴场所", toast());
        type(create, R.id.place_ci_et, "花园酒店");
        click(create, R.id.local_cn_iv);
        assertEquals("请输入详细地址", toast());
        type(create, R.id.address_ci_et, "北京路1号");
        click(create, R.id.local_cn_iv);
        waitNext(create, MapViewActivity.class);
        click(create, R.id.select_local_tv);
        Intent search = waitNext(create, SelectLocalActivity.class);
        // The search screen receives the typed place under the key "palce", spelled exactly as it
        // is read.
        assertEquals("花园酒店", search.getStringExtra("palce"));
        open(SelectLocalActivity.class, search);
        // With no venue found, the search screen only shows its not-found toast.
        waitToast("抱歉，未能找到结果..");
        // What the venue screen returns for a venue found: its name fills the place, its address the address.
        Intent venue = new Intent().putExtra("longitude", "113.3").putExtra("latitude", "23.1")
                .putExtra("address", "天河路2号").putExtra("name", "白云宾馆");
        // The chosen venue is delivered as RESULT_OK. Its name overwrites the place field and its
        // address overwrites the address field.
        shadowOf(create).receiveResult(search, Activity.RESULT_OK, venue);
        assertEquals("白云宾馆", text(create, R.id.place_ci_et));
        assertEquals("天河路2号", text(create, R.id.address_ci_et));
    }

    @Test
    public void musicListPreviewsAndReturnsTheSong() {
        signIn("13800000001");
        SelectMusicActivity music = open(SelectMusicActivity.class);
        AdapterView<?> list = music.findViewById(R.id.music_list);
        waitUntil(() -> list.getCount() > 2);
        // getView builds a fresh row on each call. The label still reading the new state after the
        // click shows that the playing state is kept in the adapter, not in the row view.
        View row = list.getAdapter().getView(1, null, list);
        TextView play = row.findViewById(R.id.music_start);
        assertEquals("播放", play.getText().toString());
        play.performClick();
        assertEquals("暂停", text(list.getAdapter().getView(1, null, list), R.id.music_start));
        clickRow(music, R.id.music_list, 2);
        // Picking a row finishes the screen with result code 2009 and that row's id, path and name
        // as extras.
        assertEquals(2009, shadowOf(music).getResultCode());
        Intent song = shadowOf(music).getResultIntent();
        assertFalse(song.getStringExtra("music_id").isEmpty());
        assertFalse(song.getStringExtra("music_path").isEmpty());
        assertEquals(text(list.getAdapter().getView(2, null, list), R.id.music_name_tv),
                song.getStringExtra("music_name"));
    }

    @Test
    public void mapShowsTheVenueOnlyWithCoordinates() {
        signIn("13800000001");
        InvitationDetail info = new InvitationDetail();
        info.setQj_place("花园酒店");
        info.setAddress("北京路1号");
        MapViewActivity map = open(MapViewActivity.class, new Intent().putExtra("Info", info));
        // Without coordinates the map screen toasts and adds no view to the map frame.
        assertEquals("获得定位信息错误", toast());
        assertEquals(0, ((FrameLayout) map.findViewById(R.id.mapview_map)).getChildCount());
        info.setLatitude("23.1");
        info.setLongitude("113.3");
        map = open(MapViewActivity.class, new Intent().putExtra("Info", info));
        // Once latitude and longitude are set, the frame's first child is the info window. Its
        // text is the address followed by the place, for example "北京路1号" + "花园酒店".
        TextView window = (TextView) ((FrameLayout) map.findViewById(R.id.mapview_map)).getChildAt(0);
        assertEquals("北京路1号花园酒店", window.getText().toString());
        click(map, R.id.comm_title_right);
        assertTrue(map.isFinishing());
    }

    @Test
    public void saveStoresTheInvitationAndEditingChangesIt() throws Exception {
        signIn("13800000001");
        Device.picture("cover");
        saveWithTemplate(fillDetails(open(CreateInvitationActivity.class), "张三"));
        InvitationDetail own = own();
        assertEquals("张三", own.getGroom());
        assertEquals("李四", own.getBride());
        assertEquals("花园酒店", own.getQj_place());
        assertEquals("北京路1号", own.getAddress());
        assertEquals(3, own.getTemplate_id());
        assertFalse(own.getMusic_name().isEmpty());
        // The uploaded card is stored under a folder named after the invitation's qj_id.
        assertTrue(own.getQj_photo().startsWith("/public/upload/qingjian/" + own.getQj_id() + "/"));
        // The image host must serve a thumbnail at the card path with "_thumb" appended. fetch
        // also fails if the body is empty.
        assertEquals(200, fetch("http://images.example" + own.getQj_photo() + "_thumb"));

        CreateInvitationActivity again = open(CreateInvitationActivity.class);
        // Reopening the form prefills it from the saved invitation.
        assertEquals("张三", text(again, R.id.groomname_ci_et));
        saveWithTemplate(fillDetails(again, "王五"));
        InvitationDetail edited = own();
        // The second save keeps the same qj_id, so it updates the invitation. own() would fail if
        // a second marked invitation had been added.
        assertEquals(own.getQj_id(), edited.getQj_id());
        assertEquals("王五", edited.getGroom());
    }

    // A user without an own invitation (none current, as on the "add" page) starts
    // from an empty form; the card, the invitation and the picked photos are saved, and "预览" shows it.
    @Test
    public void withoutOwnInvitationEveryStepMakesAndPreviewsIt() throws Exception {
        // The extra false argument leaves the user with no current invitation, as the next
        // assertion checks.
        signIn("13800000002", false);
        assertNull(InvitationInfo.getInstance().getCurrentInvitation());
        Device.picture("cover");
        CreateInvitationActivity create = open(CreateInvitationActivity.class);
        assertEquals("", text(create, R.id.groomname_ci_et));
        saveWithTemplate(fillDetails(create, "张三"));
        InvitationDetail own = own();
        assertEquals("张三", own.getGroom());
        assertTrue(own.getQj_photo().startsWith("/public/upload/qingjian/"));

        // A controller is used so that pause and resume can be driven. The grid gets its adapter
        // only after its data loads.
        ActivityController<AddPhotosActivity> c = Robolectric.buildActivity(AddPhotosActivity.class).setup();
        AdapterView<?> grid = c.get().findViewById(R.id.showgridview);
        waitUntil(() -> grid.getAdapter() != null);
        clickRow(c.get(), R.id.showgridview, 0);
        // Cell 0 opens the album. One picture is selected there and confirmed.
        AlbumActivity album = open(AlbumActivity.class, waitNext(c.get(), AlbumActivity.class));
        clickRow(album, R.id.album_gv, 0);
        click(album, R.id.next_ci_btn);
        // The grid picks up the album selection on resume, as photosAreUploadedListedAndDeleted
        // also shows through the grid's count.
        c.pause().resume();
        click(c.get(), R.id.next_ci_btn);
        // Next uploads the picked photo and then opens the preview with up_show true. One saved
        // gallery photo results.
        assertTrue(waitNext(c.get(), ShowHtmlActivity.class).getBooleanExtra("up_show", false));
        assertEquals(1, photos().size());
    }

    private static int fetch(String url) throws Exception {
        // A plain HTTP request is made. The status code is returned for the caller to compare,
        // after the body has been checked to be non-empty.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int code = c.getResponseCode();
        assertTrue(c.getInputStream().readAllBytes().length > 0);
        c.disconnect();
        return code;
    }

    @Test
    public void photosAreUploadedListedAndDeleted() throws Exception {
        signIn("13800000001");
        Device.picture("a");
        Device.picture("b");
        Device.picture("c");
        ActivityController<AddPhotosActivity> c = Robolectric.buildActivity(AddPhotosActivity.class).setup();
        AddPhotosActivity add = c.get();
        AdapterView<?> grid = add.findViewById(R.id.showgridview);
        waitUntil(() -> grid.getAdapter() != null);
        // Confirming with no photos is refused with a toast.
        click(add, R.id.comfirm_btn);
        assertEquals("请添加几张图片展示您的风采吧，后期可修改", toast());
        clickRow(add, R.id.showgridview, 0);
        Intent toAlbum = waitNext(add, AlbumActivity.class);
        // The album is asked to allow up to 6 pictures. The test narrows this to 2 so the limit
        // can be reached.
        assertEquals(6, toAlbum.getIntExtra("num", 0));
        AlbumActivity album = open(AlbumActivity.class, toAlbum.putExtra("num", 2));
        clickRow(album, R.id.album_gv, 0);
        clickRow(album, R.id.album_gv, 2);
        // The third pick goes over the limit of 2. It is refused with a toast and not added, as
        // tempSelectBitmap holding 2 confirms.
        clickRow(album, R.id.album_gv, 1);
        assertEquals("最多只能选择2张图片", toast());
        click(album, R.id.next_ci_btn);
        // Bimp.tempSelectBitmap is static, so the album's selection is shared with
        // AddPhotosActivity across screens.
        assertEquals(2, Bimp.tempSelectBitmap.size());
        c.pause().resume();
        // Three cells: the two picked photos plus the add cell, which is shown while there are
        // fewer than six photos.
        assertEquals(3, grid.getCount());
        click(add, R.id.comfirm_btn);
        // Confirming uploads the picks and moves on to choosing how to send. Both photos are then
        // listed on the server.
        waitNext(add, SelectSendModeActivity.class);
        List<InvitationsPhotosBeans> saved = photos();
        assertEquals(2, saved.size());
        assertTrue(saved.get(0).getAp_url().startsWith("/public/upload/invitationphoto/"));

        AddPhotosActivity again = open(AddPhotosActivity.class);
        AdapterView<?> grid2 = again.findViewById(R.id.showgridview);
        // Reopened, the grid loads the two saved photos plus the add cell.
        waitUntil(() -> grid2.getAdapter() != null && grid2.getCount() == 3);
        // A cell's delete button removes the photo from the server as well as from the grid.
        grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.delete_btn).performClick();
        waitUntil(() -> grid2.getCount() == 2);
        assertEquals(1, photos().size());
    }

    @Test
    public void previewShowsTheInvitationPage() {
        signIn("13800000001");
        AddPhotosActivity add = open(AddPhotosActivity.class);
        waitUntil(() -> ((AdapterView<?>) add.findViewById(R.id.showgridview)).getAdapter() != null);
        // The preview button gives the same empty-grid toast as confirm.
        click(add, R.id.next_ci_btn);
        assertEquals("请添加几张图片展示您的风采吧，后期可修改", toast());
        Replies r = new Replies();
        List<String> uploaded = new ArrayList<String>();
        for (int i = 1; i <= 6; i++) uploaded.add("/public/upload/invitationphoto/" + i + ".jpg");
        // The six paths are stored directly through the same action the app calls. The test
        // expects a reply whose what is 6.
        new CreateInvitationAction(r).addInvitationPhoto(uploaded);
        assertEquals(6, r.next().what);
        // Six saved photos: no add cell, and no upload needed, so "预览" goes straight to the page.
        AddPhotosActivity again = open(AddPhotosActivity.class);
        AdapterView<?> grid = again.findViewById(R.id.showgridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 6);
        click(again, R.id.next_ci_btn);
        Intent preview = waitNext(again, ShowHtmlActivity.class);
        assertTrue(preview.getBooleanExtra("up_show", false));
        InvitationDetail current = InvitationInfo.getInstance().getCurrentInvitation();
        // The invitation page URL is built from the current invitation's id and code. Opening with
        // up_show appends "&preview=1", while a plain open loads the bare page.
        String page = "http://www.site.example/index.php/invitation/show?qj_id=" + current.getQj_id()
                + "&qj_code=" + current.getQj_code();
        ShowHtmlActivity html = open(ShowHtmlActivity.class, preview);
        assertEquals(page + "&preview=1", shadowOf((WebView) html.findViewById(R.id.html_webview)).getLastLoadedUrl());
        html = open(ShowHtmlActivity.class);
        assertEquals(page, shadowOf((WebView) html.findViewById(R.id.html_webview)).getLastLoadedUrl());
    }

    @Test
    public void sendByWechatAndBySms() {
        signIn("13800000001");
        // Three contacts with numbers in different formats. The assertion further down shows "+86
        // 138-0000-0011" must reach the server as "13800000011", with spaces, dashes and the +86
        // prefix gone.
        Device.put(ContactsContract.AUTHORITY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "张三",
                ContactsContract.CommonDataKinds.Phone.NUMBER, "+86 138-0000-0011");
        Device.put(ContactsContract.AUTHORITY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "李四",
                ContactsContract.CommonDataKinds.Phone.NUMBER, "139 0000 0012");
        Device.put(ContactsContract.AUTHORITY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "王五",
                ContactsContract.CommonDataKinds.Phone.NUMBER, "13700000013");
        SelectSendModeActivity send = open(SelectSendModeActivity.class);
        click(send, R.id.send_byweixin_layout);
        // The WeChat route is expected to report failure with a toast.
        assertEquals("分享失败", toast());
        click(send, R.id.send_bymessage_layout);
        SelectContectActivity contacts = open(SelectContectActivity.class, waitNext(send, SelectContectActivity.class));
        click(contacts, R.id.next_ci_btn);
        // Sending with no contact selected is refused.
        assertEquals("请选择联系人", toast());
        clickRow(contacts, R.id.contect_lv, 0);
        // Rows 0 and 1 are selected. The numbers the server received show these are the first two
        // contacts put.
        clickRow(contacts, R.id.contect_lv, 1);
        click(contacts, R.id.next_ci_btn);
        waitToast("发送成功");
        assertTrue(contacts.isFinishing());
        // Both sides are wrapped in TreeSets, so the order in which the messages were sent does
        // not matter.
        assertEquals(new TreeSet<String>(Arrays.asList("13800000011", "13900000012")), new TreeSet<String>(server.store().sentSms));
        click(send, R.id.back_main_layout);
        // Back from the send screen returns to the main screen.
        waitNext(send, SlideManageInvitationActivity.class);
    }
}
