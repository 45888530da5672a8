package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivobex.action.ModifyNickName;
import com.brivobex.action.PublishPicAction;
import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.view.ui.FriendGroupBPActivity;
import com.brivobex.view.ui.GroupFirendsActivity;
import com.brivobex.view.ui.InvitationDetailActivity;
import com.brivobex.view.ui.MyHomePageActivity;
import com.brivobex.view.ui.PublishPicActivity;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.jiachat.brivobex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.CircleApi;
import backend.Store;

/**
 * The wedding's friend circle (feed, publishing, a person's page, a post's detail), the
 * guest list with tags and chat, and the circle friends contact list.
 */
public class MomentsTest extends AppTestCase {

    private static final String COUPLE = "13700000001", GUEST = "13700000002", GUEST2 = "13700000003";
    private String qjId, qjCode;
    private FragmentActivity home;

    @Before
    public void chatSignedOut() {
        HXSDKHelper.getInstance().logout(true, null);
    }

    /** The couple signs in; its (placeholder) invitation is the current one. */
    private void coupleSignsIn() {
        signIn(COUPLE);
        qjId = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        qjCode = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
    }

    /** A guest joins the couple's invitation by its code and replies under a true name. */
    private void guestReplies(String phone, String name) {
        HXSDKHelper.getInstance().logout(true, null);
        signInAsGuest(phone, qjCode);
        Replies r = new Replies();
        new ReplyInvitationAction(r).submit(qjId, 1, "恭喜", name, "0", "1", "2");
        assertEquals(0, r.next().what);
    }

    /** A guest who joined earlier signs in; the couple's invitation becomes current. */
    private void guestSignsIn(String phone) {
        HXSDKHelper.getInstance().logout(true, null);
        signInTo(phone, qjId);
    }

    /** Posts to the current invitation's circle as the publish screen does. */
    private static void publish(String text, String... pictures) {
        Bimp.tempSelectBitmap.clear();
        for (String p : pictures) Bimp.tempSelectBitmap.add(p);
        Replies r = new Replies();
        new PublishPicAction(r).PublishPic(UserInfo.getInstance().getMyUserName(), UserInfo.getInstance().getUserId(),
                text, InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
        assertEquals("1", r.next().obj);
    }

    /** The wedding home, as its tab is tapped: 2 the friend circle, 3 the guests. Returns that page. */
    private View tab(int page) {
        home = open(InvitationDetailActivity.class);
        click(home, page == 2 ? R.id.tab_moments : R.id.tab_group);
        settle(); // the pages load when made and again when resumed: a late answer would undo a step
        ViewPager pager = (ViewPager) home.findViewById(R.id.invitation_detail_vp);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** The data rows of a list (without header and footer rows). */
    private static int rows(ListView l) {
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(ListView l, int i) {
        ListAdapter a = l.getAdapter();
        return a.getView(i + l.getHeaderViewsCount(), null, l);
    }

    /** The signed-in user sets a nickname as the profile screen does. */
    private static void nickname(String name) {
        int uid = UserInfo.getInstance().getUserId();
        new ModifyNickName(new Replies()).request(uid, name);
        waitUntil(() -> name.equals(server.store().user(uid).userName));
    }

    /** The picture the image loader is loading into an image view (its cache key without the size). */
    private static String loading(View v, int id) {
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) v.findViewById(id));
        return key == null ? null : key.substring(0, key.lastIndexOf('_'));
    }

    private static List<CircleApi.Circle> circles() {
        return server.store().circles;
    }

    private Store.Guest guest(String phone) {
        return server.store().guest(Integer.parseInt(qjId), server.store().userByPhone(phone).uid);
    }

    // Posts show newest first, with their pictures; a like and a comment show on the post and its detail.
    @Test
    public void feedShowsPostsNewestFirstWithLikeAndComment() throws Exception {
        coupleSignsIn();
        publish("婚纱照", Device.picture("a"), Device.picture("b"));
        publish("恭喜恭喜");
        ListView list = (ListView) tab(2).findViewById(R.id.friendgroup_af_xlv);
        waitUntil(() -> rows(list) == 2);
        assertEquals("恭喜恭喜", text(row(list, 0), R.id.tv_content_afi));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.nsgv_pic_afi).getVisibility());
        assertEquals("婚纱照", text(row(list, 1), R.id.tv_content_afi));
        assertEquals(2, ((GridView) row(list, 1).findViewById(R.id.nsgv_pic_afi)).getAdapter().getCount());
        assertEquals(2, circles().get(0).photos.size());

        click(row(list, 1).findViewById(R.id.iv_redheart_fbh));
        waitUntil(() -> "1".equals(text(row(list, 1), R.id.tv_support_fbh)));
        click(row(list, 1).findViewById(R.id.iv_edit_fbh));
        Intent i = waitNext(home, FriendGroupBPActivity.class);
        assertEquals("2", i.getStringExtra("HeadType"));
        FriendGroupBPActivity detail = open(FriendGroupBPActivity.class, i);
        click(detail, R.id.btn_send_fbp);
        assertEquals("请输入评论内容", toast());
        type(detail, R.id.et_comment_fbp, "新婚快乐");
        click(detail, R.id.btn_send_fbp);
        ListView comments = (ListView) detail.findViewById(R.id.lv_comment_fbp);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertTrue(comments.getAdapter().getItem(0).toString().endsWith(":新婚快乐"));
        assertEquals("1人赞 · 1条评论", text(detail, R.id.tv_support_fbp));
        // the detail's broadcast reloads the feed: the comment shows under the post
        waitUntil(() -> rows(list) == 2 && "新婚快乐".equals(text(row(list, 1), R.id.tv_comment_one)));
        assertEquals("1", text(row(list, 1), R.id.tv_commentunm_fbh));
        // a second tap takes the like back
        click(row(list, 1).findViewById(R.id.iv_redheart_fbh));
        waitUntil(() -> "0".equals(text(row(list, 1), R.id.tv_support_fbh)));
        assertTrue(circles().get(0).praises.isEmpty());
        // a tap on the post itself opens its detail; the own avatar opens the own page
        list.performItemClick(row(list, 0), 0 + list.getHeaderViewsCount(), 0);
        assertEquals("0", waitNext(home, FriendGroupBPActivity.class).getStringExtra("HeadType"));
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.siv_img));
        assertEquals(UserInfo.getInstance().getUserId(), waitNext(home, MyHomePageActivity.class).getIntExtra("UserId", 0));
    }

    // The feed's footer asks for the next page (10 posts a page), which is added below the first.
    @Test
    public void loadMoreShowsTheNextPage() {
        coupleSignsIn();
        for (int i = 1; i <= 11; i++) publish("第" + i + "条");
        ListView list = (ListView) tab(2).findViewById(R.id.friendgroup_af_xlv);
        waitUntil(() -> rows(list) == 10);
        assertEquals("第11条", text(row(list, 0), R.id.tv_content_afi));
        click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        waitUntil(() -> rows(list) == 11);
        assertEquals("第1条", text(row(list, 10), R.id.tv_content_afi));
    }

    // Only the poster sees the delete icon; deleting asks first, then removes the post.
    @Test
    public void deleteOnlyMyOwnPost() {
        coupleSignsIn();
        guestReplies(GUEST, "王五");
        publish("宾客的圈子");
        coupleSignsIn();
        publish("我的圈子");
        ListView list = (ListView) tab(2).findViewById(R.id.friendgroup_af_xlv);
        waitUntil(() -> rows(list) == 2);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_moment_dele).getVisibility());
        View mine = row(list, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_moment_dele).getVisibility());
        click(mine.findViewById(R.id.iv_moment_dele));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.home_detele_o));
        waitToast("删除成功");
        assertEquals(1, rows(list));
        assertEquals(1, circles().size());
        assertEquals("宾客的圈子", circles().get(0).content);
        // the server keeps the owner check: nobody else may delete the guest's post
        Replies r = new Replies();
        new com.brivobex.action.DeleteMyCircleNews(r).deleteCircleNews(UserInfo.getInstance().getUserId(),
                String.valueOf(circles().get(0).id));
        assertEquals(3, r.next().what);
        assertEquals(1, circles().size());
    }

    // The feed's add button opens the publish screen; text plus two album pictures are posted.
    @Test
    public void publishTextWithTwoAlbumPictures() throws Exception {
        coupleSignsIn();
        Device.picture("a");
        Device.picture("b");
        click(tab(2).findViewById(R.id.add_iv));
        ActivityController<PublishPicActivity> c = Robolectric.buildActivity(PublishPicActivity.class,
                waitNext(home, PublishPicActivity.class)).setup();
        PublishPicActivity a = c.get();
        click(a, R.id.next_ci_btn);
        assertEquals("请输入内容或选择图片", toast());
        GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, 0, 0);
        AlbumActivity album = open(AlbumActivity.class, waitNext(a, AlbumActivity.class));
        GridView pictures = (GridView) album.findViewById(R.id.album_gv);
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 0);
        click(album, R.id.next_ci_btn);
        c.pause().resume();
        assertEquals(3, grid.getAdapter().getCount()); // two pictures and the add cell
        type(a, R.id.et_text_app, "我们结婚啦");
        click(a, R.id.next_ci_btn);
        waitToast("发表成功");
        assertTrue(a.isFinishing());
        assertEquals(1, circles().size());
        assertEquals("我们结婚啦", circles().get(0).content);
        assertEquals(2, circles().get(0).photos.size());
        assertTrue(server.store().upload(circles().get(0).photos.get(1)).data.length > 0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.fragment.moments", sent.get(sent.size() - 1).getAction());
    }

    // A person's page lists only their posts; only on the own page can they be deleted.
    @Test
    public void personPageListsOnlyTheirPosts() {
        coupleSignsIn();
        guestReplies(GUEST, "王五");
        publish("宾客的圈子");
        int guestId = UserInfo.getInstance().getUserId();
        coupleSignsIn();
        publish("第一条");
        publish("第二条");

        MyHomePageActivity page = open(MyHomePageActivity.class, new Intent().putExtra("UserId", guestId));
        ListView list = (ListView) page.findViewById(R.id.friendgroup_af_am);
        waitUntil(() -> rows(list) == 1);
        assertEquals("宾客的圈子", text(row(list, 0), R.id.new_home_content));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.new_home_detele).getVisibility());
        assertEquals("王五", text(page, R.id.tv_nickname_mh));
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        assertEquals("MyHomePageActivity", waitNext(page, FriendGroupBPActivity.class).getStringExtra("type"));

        MyHomePageActivity mine = open(MyHomePageActivity.class,
                new Intent().putExtra("UserId", UserInfo.getInstance().getUserId()));
        ListView own = (ListView) mine.findViewById(R.id.friendgroup_af_am);
        waitUntil(() -> rows(own) == 2);
        assertEquals("第二条", text(row(own, 0), R.id.new_home_content));
        // the guest's page, opened first, still opens the guest's post
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        FriendGroupResponse shown = (FriendGroupResponse) waitNext(page, FriendGroupBPActivity.class).getSerializableExtra("dataBean");
        assertEquals("宾客的圈子", shown.list.get(0).circle_content);
        // the delete dialog is asked for the second post and cancelled, then for the first
        click(row(own, 1).findViewById(R.id.new_home_detele));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.home_detele_cancel));
        click(row(own, 0).findViewById(R.id.new_home_detele));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.home_detele_o));
        waitToast("删除成功");
        assertEquals(1, rows(own));
        assertEquals(2, circles().size());
        assertEquals("第一条", text(row(own, 0), R.id.new_home_content));
        assertTrue(circles().stream().anyMatch(c -> "第一条".equals(c.content)));
        // the footer asks for the next page: there is none
        click(own.getAdapter().getView(own.getAdapter().getCount() - 1, null, own));
        waitToast("没有更多数据");
        assertEquals(1, rows(own)); // the posts shown stay
        assertEquals("第一条", text(row(own, 0), R.id.new_home_content));
    }

    // A post with four pictures shows them two by two on the person's page.
    @Test
    public void personPageShowsFourPicturesTwoByTwo() throws Exception {
        coupleSignsIn();
        publish("四张婚纱照", Device.picture("a"), Device.picture("b"), Device.picture("c"), Device.picture("d"));
        MyHomePageActivity mine = open(MyHomePageActivity.class,
                new Intent().putExtra("UserId", UserInfo.getInstance().getUserId()));
        ListView own = (ListView) mine.findViewById(R.id.friendgroup_af_am);
        waitUntil(() -> rows(own) == 1);
        assertEquals("共4张", text(row(own, 0), R.id.new_home_count));
        // the loader tells which picture a view gets while it loads it: checked before the looper runs
        View second = ((LinearLayout) row(own, 0).findViewById(R.id.new_home_image)).getChildAt(1);
        List<String> photos = circles().get(0).photos;
        assertEquals("http://images.example/" + photos.get(2), loading(second, R.id.new_home_imagelayout_image1));
        assertEquals("http://images.example/" + photos.get(3), loading(second, R.id.new_home_imagelayout_image2));
    }

    // The couple's guest list shows the replied guests; a tag is stored for one; a chat message shows in its conversation.
    @Test
    public void guestListTagAndChat() {
        coupleSignsIn();
        guestReplies(GUEST, "王五");
        guestReplies(GUEST2, "赵六");
        HXSDKHelper.getInstance().logout(true, null);
        coupleSignsIn();
        ListView list = (ListView) tab(3).findViewById(R.id.group_listview);
        waitUntil(() -> rows(list) == 2);
        assertEquals("王五", text(row(list, 0), R.id.item_group_name));
        assertEquals("赵六", text(row(list, 1), R.id.item_group_name));
        assertEquals("W", text(row(list, 0), R.id.item_group_title));
        assertEquals("Z", text(row(list, 1), R.id.item_group_title));

        click(row(list, 0).findViewById(R.id.item_group_tag));
        PopupWindow tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView roles = (ListView) tags.getContentView().findViewById(R.id.layout_group_tag_list);
        waitUntil(() -> roles.getAdapter().getCount() == 6);
        click(tags.getContentView().findViewById(R.id.comm_title_right));
        assertEquals("请选择标签", toast()); // nothing chosen: nothing stored
        assertEquals("", guest(GUEST).roleName);
        roles.performItemClick(null, 1, 1);
        click(tags.getContentView().findViewById(R.id.comm_title_right));
        waitToast("添加成功");
        assertEquals("伴娘", guest(GUEST).roleName);
        assertEquals("伴娘", text(row(list, 0), R.id.item_group_tag).trim());

        list.performItemClick(row(list, 0), 0, 0);
        Intent i = waitNext(home, ChatActivity.class);
        assertEquals(1, i.getIntExtra("chatType", 0));
        assertEquals(String.valueOf(server.store().userByPhone(GUEST).uid), i.getStringExtra("userId"));
        Activity chat = open(ChatActivity.class, i);
        type(chat, android.R.id.edit, "欢迎来参加婚礼");
        click(chat, android.R.id.button1);
        ListView messages = (ListView) chat.findViewById(android.R.id.list);
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(((TextView) row(messages, 0)).getText().toString().endsWith(": 欢迎来参加婚礼"));

        // the guest finds the message unread beside the couple in the same list
        guestSignsIn(GUEST);
        ListView guests = (ListView) tab(3).findViewById(R.id.group_listview);
        waitUntil(() -> rows(guests) == 2);
        assertEquals(View.GONE, row(guests, 0).findViewById(R.id.item_group_tag).getVisibility());
        assertEquals(COUPLE, text(row(guests, 0), R.id.item_group_name));
        assertEquals("1", text(row(guests, 0), R.id.unread_msg_number_tv));
    }

    // The page's message icon first creates the wedding's chat group, then opens the group chat.
    @Test
    public void groupChatMadeOnFirstUse() {
        coupleSignsIn();
        click(tab(3).findViewById(R.id.item_group_page_im));
        Intent i = waitNext(home, ChatActivity.class);
        assertEquals(2, i.getIntExtra("chatType", 0));
        String group = server.store().invitation(qjId).groupid;
        assertTrue(group.length() > 0);
        assertEquals(group, i.getStringExtra("groupId"));
        assertEquals("新郎和新娘的婚礼", i.getStringExtra("groupName"));
        Activity chat = open(ChatActivity.class, i);
        assertEquals("新郎和新娘的婚礼", text(chat, android.R.id.title));
        assertTrue(EMChatManager.getInstance().getConversation(group, true).isGroup());
    }

    // The circle friends list shows the wedding's people but me, filters by name and opens a chat.
    @Test
    public void circleFriendsSearchAndChat() {
        coupleSignsIn();
        guestReplies(GUEST2, "赵六");
        nickname("Zhao");
        guestReplies(GUEST, "王五");
        nickname("Wang");
        GroupFirendsActivity a = open(GroupFirendsActivity.class);
        assertEquals("圈内好友", text(a, R.id.comm_title_title));
        ListView list = (ListView) a.findViewById(R.id.list);
        waitUntil(() -> rows(list) == 2);
        assertEquals("", text(row(list, 0), android.R.id.text1)); // the couple has no nickname yet
        assertEquals("#", text(row(list, 0), android.R.id.title));
        assertEquals("Zhao", text(row(list, 1), android.R.id.text1));
        type(a, R.id.query, "zh");
        waitUntil(() -> rows(list) == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_clear).getVisibility());
        list.performItemClick(row(list, 0), 0, 0);
        Intent i = waitNext(a, ChatActivity.class);
        assertEquals(String.valueOf(server.store().userByPhone(GUEST2).uid), i.getStringExtra("userId"));
    }
}
