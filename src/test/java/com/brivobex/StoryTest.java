/*
 * Tests the couple's love-story wizard and honey diary through their screens. The four wizard
 * steps, One to Four, each check their fields locally and then open the next step, ending on
 * LoveStoryActivity. Together they leave five records in the server store with types "1" to "5",
 * which stored looks up. A guest reaches the couple's invitation through GetInvitationAction by
 * its code and sees the story only after publishing sets every record's start to "1". The diary
 * tests first bind a partner, then check entry order and the mine/theirs mark.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.InvitePartnerAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.view.ui.AddHoneyDiaryActivity;
import com.brivobex.view.ui.HoneyDiaryActivity;
import com.brivobex.view.ui.InvitePartnerActivity;
import com.brivobex.view.ui.LoveStoryActivity;
import com.brivobex.view.ui.WriteLoveStoryActivityFour;
import com.brivobex.view.ui.WriteLoveStoryActivityOne;
import com.brivobex.view.ui.WriteLoveStoryActivityThree;
import com.brivobex.view.ui.WriteLoveStoryActivityTwo;
import com.jiachat.brivobex.R;
import com.pelnemex.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.StoryApi;

/** The couple's love story (written in four steps, published) and honey diary. */
public class StoryTest extends AppTestCase {

    private static final String GROOM = "13900000001", BRIDE = "13900000002", GUEST = "13900000003";

    // ---- helpers ----

    /** A step opened to add, as the home page's 爱情故事 tile opens the next unwritten one. */
    private static Intent addStep() {
        // "add" puts a step in create mode, where next_action goes on to the next step; steps
        // opened from the story screen carry "update" instead.
        return new Intent().putExtra("LoveStoryType", "add");
    }

    /** Picks a day some years ago on the step's date popup; returns the day as the step shows it. */
    private static String pickDay(Activity step, int timeId, int yearsAgo) {
        click(step, timeId);
        // The year wheel's item 50 is the current year, so item 50 - yearsAgo goes back that many
        // years; for example, yearsAgo 5 selects item 45, which the first test reads back as the
        // current year minus 5.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.year)).setCurrentItem(50 - yearsAgo);
        popup.findViewById(R.id.submit).performClick();
        return text(step, timeId);
    }

    private static String seconds(String day) throws Exception {
        // Parses the shown yyyy-MM-dd day in the default time zone and divides the milliseconds by
        // 1000, giving the seconds string the store keeps in time.
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000);
    }

    /** Fills a dated step (One, Two or Four) and goes on; returns the day picked. */
    private static String writeStep(Activity step, int timeId, int placeId, int contentId, int yearsAgo,
            String place, String content) {
        String day = pickDay(step, timeId, yearsAgo);
        type(step, placeId, place);
        type(step, contentId, content);
        click(step, R.id.next_action);
        return day;
    }

    /**
     * Returns the first record of the given type, or null when none exists.
     */
    private static StoryApi.Story stored(String type) {
        for (StoryApi.Story s : server.store().stories) {
            if (s.type.equals(type)) return s;
        }
        return null;
    }

    /** The guest signs in and opens the couple's invitation by its code, as the join screen does. */
    private static void guestOpens(String code) {
        signIn(GUEST);
        Replies r = new Replies();
        new GetInvitationAction(r).GetInvitationByCode(code);
        r.next();
        // getIsMy false confirms that the current invitation now belongs to someone else, so the
        // screens opened next show the guest's view.
        assertFalse(InvitationInfo.getInstance().getCurrentInvitation().getIsMy());
    }

    // The couple writes the four steps (opened as the home tile opens them), edits the first
    // kiss and publishes; a guest sees "尚未发布" before and the story after.
    @Test
    public void coupleWritesEditsAndPublishesStoryGuestReadsIt() throws Exception {
        signIn(GROOM);
        String code = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
        WriteLoveStoryActivityOne one = open(WriteLoveStoryActivityOne.class, addStep());
        // Step One checks the date first, then the address, then the content, one toast per click.
        click(one, R.id.next_action);
        assertEquals("请填写时间", toast());
        String met = pickDay(one, R.id.time_awo_tv, 5);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 5, Integer.parseInt(met.substring(0, 4)));
        click(one, R.id.next_action);
        assertEquals("请填写地址", toast());
        type(one, R.id.et_address_awo, "图书馆");
        click(one, R.id.next_action);
        assertEquals("请填写内容", toast());
        type(one, R.id.et_content_awo, "借了同一本书");
        click(one, R.id.next_action);
        Intent toTwo = waitNext(one, WriteLoveStoryActivityTwo.class);
        assertEquals("add", toTwo.getStringExtra("LoveStoryType"));

        WriteLoveStoryActivityTwo two = open(WriteLoveStoryActivityTwo.class, toTwo);
        writeStep(two, R.id.et_time_awt, R.id.et_address_awt, R.id.et_content_awt, 4, "海边", "看日落");
        WriteLoveStoryActivityThree three = open(WriteLoveStoryActivityThree.class,
                waitNext(two, WriteLoveStoryActivityThree.class));
        click(three, R.id.next_action);
        assertEquals("请填写感动女方的事", toast());
        // Step Three's groom field is stored as record "4" and its bride field as record "3", as
        // the stored assertions below show.
        type(three, R.id.et_groom_awth, "他冒雨送伞");
        click(three, R.id.next_action);
        assertEquals("请填写感动男方的事", toast());
        type(three, R.id.et_bride_awth, "她熬夜织围巾");
        click(three, R.id.next_action);
        WriteLoveStoryActivityFour four = open(WriteLoveStoryActivityFour.class,
                waitNext(three, WriteLoveStoryActivityFour.class));
        String married = writeStep(four, R.id.et_time_awf, R.id.et_address_awf, R.id.et_content_awf, 1, "民政局", "领证了");
        Intent toStory = waitNext(four, LoveStoryActivity.class);
        // Reaching the story screen finishes all four steps, so going back does not re-enter the
        // wizard.
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing() && four.isFinishing());

        assertEquals(5, server.store().stories.size());
        assertEquals(seconds(met), stored("1").time);
        assertEquals("图书馆", stored("1").place);
        assertEquals("她熬夜织围巾", stored("3").content);
        assertEquals("他冒雨送伞", stored("4").content);
        // Step Three has no place field, so record "4" keeps the placeholder "空".
        assertEquals("空", stored("4").place);
        assertEquals(seconds(married), stored("5").time);

        // a guest before publishing
        guestOpens(code);
        LoveStoryActivity early = open(LoveStoryActivity.class);
        waitToast("尚未发布爱情故事,敬请期待");
        assertEquals("", text(early, R.id.tv_content_hi));
        assertEquals(View.GONE, early.findViewById(R.id.lovestory_publish).getVisibility());

        // the couple reads it back, edits the first kiss and publishes
        signIn(GROOM);
        // Built through a controller so the screen can be paused and resumed later, which reloads
        // it after the edit.
        ActivityController<LoveStoryActivity> c = Robolectric.buildActivity(LoveStoryActivity.class, toStory).setup();
        LoveStoryActivity story = c.get();
        waitUntil(() -> "领证了".equals(text(story, R.id.tv_content_hi4)));
        assertEquals(met, text(story, R.id.tv_firstime_al));
        assertEquals("看日落", text(story, R.id.tv_content_hi2));
        assertEquals("她熬夜织围巾", text(story, R.id.tv_content_hi33));
        assertEquals("他冒雨送伞", text(story, R.id.tv_content_hi3));
        click(story, R.id.lovestory_kiss);
        Intent toEdit = waitNext(story, WriteLoveStoryActivityTwo.class);
        // Tapping a section of the story opens its step in "update" mode, prefilled from the
        // stored record.
        assertEquals("update", toEdit.getStringExtra("LoveStoryType"));
        WriteLoveStoryActivityTwo edit = open(WriteLoveStoryActivityTwo.class, toEdit);
        assertEquals("海边", text(edit, R.id.et_address_awt));
        type(edit, R.id.et_content_awt, "在海边看日落");
        // In update mode, next_ci_btn saves the step and finishes it instead of moving on to the
        // next one.
        click(edit, R.id.next_ci_btn);
        waitToast("修改成功");
        assertTrue(edit.isFinishing());
        c.pause().resume();
        waitUntil(() -> "在海边看日落".equals(text(story, R.id.tv_content_hi2)));
        // Only the content was retyped; the place keeps its stored value.
        assertEquals("海边", stored("2").place);

        click(story, R.id.lovestory_publish);
        waitToast("发布成功");
        for (StoryApi.Story s : server.store().stories) assertEquals("1", s.start);

        // the guest now reads it, without the owner's controls
        guestOpens(code);
        LoveStoryActivity read = open(LoveStoryActivity.class);
        waitUntil(() -> "在海边看日落".equals(text(read, R.id.tv_content_hi2)));
        assertEquals("图书馆", text(read, R.id.tv_meetaddress_al));
        click(read, R.id.lovestory_start);
        // For a guest, tapping a section starts no activity.
        assertEquals(null, shadowOf(read).getNextStartedActivity());
    }

    // Rules: publishing nothing fails; "跳过" on every step stores placeholders that show
    // empty (also when the wizard is resumed after a restart), and a step reopened for editing still
    // asks for its date.
    @Test
    public void skippedStepsStorePlaceholders() {
        signIn(GROOM);
        LoveStoryActivity empty = open(LoveStoryActivity.class);
        click(empty, R.id.lovestory_publish);
        // Publishing with no records stored fails.
        waitToast("发布失败");

        WriteLoveStoryActivityOne one = open(WriteLoveStoryActivityOne.class, addStep());
        // On an add step, next_ci_btn skips the step: placeholders are stored and the next step
        // opens.
        click(one, R.id.next_ci_btn);
        waitNext(one, WriteLoveStoryActivityTwo.class);
        // the app restarts and the tile resumes the wizard at step Two
        WriteLoveStoryActivityOne.writeLoveStoryActivityOne = null;
        WriteLoveStoryActivityTwo.writeLoveStoryActivityTwo = null;
        WriteLoveStoryActivityThree.writeLoveStoryActivityThree = null;
        Activity two = open(WriteLoveStoryActivityTwo.class, addStep());
        click(two, R.id.next_ci_btn);
        Activity three = open(WriteLoveStoryActivityThree.class, waitNext(two, WriteLoveStoryActivityThree.class));
        click(three, R.id.next_ci_btn);
        Activity four = open(WriteLoveStoryActivityFour.class, waitNext(three, WriteLoveStoryActivityFour.class));
        click(four, R.id.next_ci_btn);
        Intent toStory = waitNext(four, LoveStoryActivity.class);
        assertEquals(5, server.store().stories.size());
        // A skipped date is stored as "0" and skipped text as "空"; the story screen shows both as
        // empty.
        assertEquals("0", stored("1").time);
        assertEquals("空", stored("1").place);
        assertEquals("空", stored("4").content);
        assertEquals("空", stored("5").content);
        for (StoryApi.Story s : server.store().stories) assertEquals("0", s.start); // the publish failed

        LoveStoryActivity story = open(LoveStoryActivity.class, toStory);
        // Waits for the loading dialog to close so the fields have been filled before they are
        // read.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(story, R.id.tv_firstime_al));
        assertEquals("", text(story, R.id.tv_content_hi4));
        click(story, R.id.lovestory_start);
        Intent toEdit = waitNext(story, WriteLoveStoryActivityOne.class);
        assertEquals("update", toEdit.getStringExtra("LoveStoryType"));
        WriteLoveStoryActivityOne edit = open(WriteLoveStoryActivityOne.class, toEdit);
        // In update mode the button reads "完成", and the date is still required even though a
        // placeholder was stored.
        assertEquals("完成", text(edit, R.id.next_ci_btn));
        assertEquals("", text(edit, R.id.et_address_awo));
        click(edit, R.id.next_ci_btn);
        assertEquals("请填写时间", toast());
    }

    /** The diary rows, without the list's own header and footer. */
    private static ListAdapter diaryRows(ListView list) {
        // The list wraps its rows in a HeaderViewListAdapter for its header and footer; unwrapping
        // makes index 0 the first entry. Returns null while no adapter is set yet.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    // The bound couple writes two diary entries; the list shows them newest first, marked mine/theirs.
    @Test
    public void coupleWritesHoneyDiaryListedNewestFirst() {
        signIn(GROOM);
        Replies r = new Replies();
        // Binds the groom to BRIDE directly through the action, so the diary screen shows the list
        // instead of sending the user to invite a partner.
        new InvitePartnerAction(r).InvitePartner(BRIDE);
        assertEquals(2, r.next().what);
        HoneyDiaryActivity diary = open(HoneyDiaryActivity.class);
        waitToast("您还没有写过甜蜜日记！");
        // With no entries, only the empty-diary toast appears and no activity is started.
        assertEquals(null, shadowOf(diary).getNextStartedActivity());

        click(diary, R.id.comm_title_right_image);
        Intent toAdd = waitNext(diary, AddHoneyDiaryActivity.class);
        AddHoneyDiaryActivity add = open(AddHoneyDiaryActivity.class, toAdd);
        click(add, R.id.next_ci_btn);
        assertEquals("标题不能为空", toast());
        type(add, R.id.et_title_ah, "第一次做饭");
        click(add, R.id.next_ci_btn);
        assertEquals("内容不能为空", toast());
        type(add, R.id.et_content_ah, "糖放成了盐");
        click(add, R.id.next_ci_btn);
        waitToast("发送成功");
        assertTrue(add.isFinishing());

        signIn(BRIDE);
        // Clears the first entry's success toast so the next waitToast matches the bride's own.
        ShadowToast.reset();
        // The same add intent serves both partners; the entry is attributed to whoever is signed
        // in.
        add = open(AddHoneyDiaryActivity.class, toAdd);
        type(add, R.id.et_title_ah, "一起看电影");
        type(add, R.id.et_content_ah, "他睡着了");
        click(add, R.id.next_ci_btn);
        waitToast("发送成功");

        signIn(GROOM);
        ListView rows = (ListView) open(HoneyDiaryActivity.class).findViewById(R.id.xlv_honeydiary_ah);
        waitUntil(() -> diaryRows(rows) != null && diaryRows(rows).getCount() == 2);
        // Row 0 is the newest: the bride's later entry, marked as the partner's; the groom's own
        // earlier entry is row 1.
        View newest = diaryRows(rows).getView(0, null, rows), oldest = diaryRows(rows).getView(1, null, rows);
        assertEquals("一起看电影", text(newest, R.id.tv_title_hi));
        assertEquals("(Ta的)", text(newest, R.id.tv_title_name));
        assertEquals("第一次做饭", text(oldest, R.id.tv_title_hi));
        assertEquals("(我的)", text(oldest, R.id.tv_title_name));
        // The year label comes from the entry's date, here the current year because both entries
        // were just written.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                text(oldest, R.id.tv_year_hi));
    }

    // Rule: an unbound user is sent to invite a partner on the first visit only.
    @Test
    public void unboundUserIsSentToInvitePartnerOnce() {
        signIn(GROOM);
        HoneyDiaryActivity first = open(HoneyDiaryActivity.class);
        // On the first visit the unbound user is redirected to InvitePartnerActivity.
        waitNext(first, InvitePartnerActivity.class);
        // the second visit shows only the list's own progress dialog: no partner check is sent
        int dialogs = ShadowDialog.getShownDialogs().size();
        ShadowToast.reset();
        HoneyDiaryActivity again = open(HoneyDiaryActivity.class);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        waitToast("您还没有写过甜蜜日记！");
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
