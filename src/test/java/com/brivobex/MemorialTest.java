/*
 * Drives the memorial-day and time-capsule screens under Robolectric and checks what they show and
 * what reaches the backend store behind server.store(). Each test signs in first, because the
 * screens read the current user and invitation. A test then opens a screen, acts through views or
 * the latest dialog, and waits for a toast or the next started activity. Finally it compares list
 * rows, the preferences cache or the stored records. The helpers at the top read wheel dialogs,
 * adapter rows and date text; pickDay needs an open add or edit screen because it starts by
 * opening that screen's date dialog.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.InvitePartnerAction;
import com.brivobex.action.MomorialAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.MemorialDay;
import com.brivobex.entity.MemorialDay.MemorialDayInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.view.ui.AddMemorialDayActivity;
import com.brivobex.view.ui.AddTimeCaspuleActivity;
import com.brivobex.view.ui.MemorialDayActivity;
import com.brivobex.view.ui.TimeCapsuleActivity;
import com.jiachat.brivobex.R;
import com.pelnemex.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.MemorialApi;

/** Memorial days and time capsules of the current invitation. */
public class MemorialTest extends AppTestCase {

    // ---- helpers ----

    private static String uid() {
        // The actions here take the user id as text, so the signed-in user's numeric id is
        // converted with String.valueOf.
        return String.valueOf(UserInfo.getInstance().getUserId());
    }

    private static View dialogView(int id) {
        // Looks the id up in the dialog Robolectric saw shown last, so it must follow the click
        // that opened that dialog.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter with no recycled view, so the row reflects the
        // adapter's current data, and clicks on its children reach the listeners the adapter set.
        return list.getAdapter().getView(position, null, list);
    }

    /** Fills the add/edit screen: the date from the wheels (year index 50 = this year) and a lead. */
    private static void pickDay(AddMemorialDayActivity add, int yearIndex, int month, int day, int lead) {
        // Opening the time field shows the wheel dialog that the dialogView calls below read;
        // month and day wheels start at zero, so month 4 and day 19 give 5月20日.
        click(add, R.id.add_memorialday_time);
        ((WheelView) dialogView(R.id.year)).setCurrentItem(yearIndex);
        ((WheelView) dialogView(R.id.month)).setCurrentItem(month);
        ((WheelView) dialogView(R.id.day)).setCurrentItem(day);
        ((WheelView) dialogView(R.id.above)).setCurrentItem(lead);
        // Saving the dialog writes the picked date into the screen's time field, as the asserts
        // after each pickDay check.
        dialogView(R.id.pop_addtiemcaspule_save).performClick();
    }

    private static String seconds(String day) throws Exception {
        // Parses the Chinese year-month-day text in the default time zone and divides epoch
        // milliseconds by 1000, giving the seconds string the store keeps in time; 5月20日 and
        // 05月20日 parse alike.
        return String.valueOf(new SimpleDateFormat("yyyy年MM月dd日").parse(day).getTime() / 1000);
    }

    /** The memorial days as memorial/list gives them to the list screen. */
    private static List<MemorialDayInfo> listed(ListView list) {
        List<MemorialDayInfo> l = new ArrayList<MemorialDayInfo>();
        // Reads items through the adapter, so it returns every day the list holds, including rows
        // not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) l.add((MemorialDayInfo) list.getAdapter().getItem(i));
        return l;
    }

    /** The memorial days the list screen cached for the main screen's reminders. */
    private static List<MemorialDayInfo> cached(Activity a) {
        // The list screen keeps its days as JSON under the MemoriaDay key of the login
        // preferences; with nothing stored the read gives null.
        String json = a.getSharedPreferences("login", Context.MODE_PRIVATE).getString("MemoriaDay", null);
        return JSON.parseArray(json, MemorialDayInfo.class);
    }

    // Two memorial days written on the add screen (dates and leads from the wheels), then one edited.
    @Test
    public void memorialDaysAreAddedAndEdited() throws Exception {
        signIn("13900000001");
        MemorialDayActivity list = open(MemorialDayActivity.class);
        click(list, R.id.comm_title_right_image);
        Intent toAdd = waitNext(list, AddMemorialDayActivity.class);
        // The add button sends no day under the Memorialday key, which separates a new day from
        // the edit path below.
        assertNull(toAdd.getExtras().getSerializable("Memorialday"));

        AddMemorialDayActivity add = open(AddMemorialDayActivity.class, toAdd);
        // Saving checks name, then time, then content, each empty field stopping the save with its
        // own toast, so the fields are filled in that order.
        click(add, R.id.comm_title_right);
        assertEquals("请输入纪念日名称", toast());
        type(add, R.id.add_memorialday_name, "相识纪念日");
        click(add, R.id.comm_title_right);
        assertEquals("请输入纪念日时间", toast());
        // Wheel index 51 is one past index 50, the current year, so the expected year is the
        // current year plus one.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Lead index 1 is stored below as 86400000, one day in milliseconds.
        pickDay(add, 51, 4, 19, 1);
        assertEquals(year + "年5月20日", text(add, R.id.add_memorialday_time));
        click(add, R.id.comm_title_right);
        assertEquals("请输入纪念日内容", toast());
        type(add, R.id.add_memorialday_content, "第一次见面");
        click(add, R.id.comm_title_right);
        waitToast("添加成功");
        assertTrue(add.isFinishing());

        // Clears recorded toasts so the next 添加成功 check sees only the second save's toast.
        ShadowToast.reset();
        // The first add screen has finished, so the same intent opens a new one.
        add = open(AddMemorialDayActivity.class, toAdd);
        type(add, R.id.add_memorialday_name, "结婚纪念日");
        type(add, R.id.add_memorialday_content, "领证");
        // Index 50 is this year (year - 1 below), month 9 and day 0 give 10月1日, and lead index 2
        // is stored as 172800000, two days in milliseconds.
        pickDay(add, 50, 9, 0, 2);
        click(add, R.id.comm_title_right);
        waitToast("添加成功");

        // The store keeps days in save order; time holds epoch seconds and titime the lead in
        // milliseconds, both as strings.
        List<MemorialApi.Memorial> stored = server.store().memorials;
        assertEquals(2, stored.size());
        assertEquals(seconds(year + "年5月20日"), stored.get(0).time);
        assertEquals("86400000", stored.get(0).titime);
        assertEquals(seconds((year - 1) + "年10月1日"), stored.get(1).time);
        assertEquals("172800000", stored.get(1).titime);

        // back on the list both show; tapping the first opens it for editing
        ActivityController<MemorialDayActivity> c = Robolectric.buildActivity(MemorialDayActivity.class).setup();
        ListView rows = (ListView) c.get().findViewById(R.id.memorialday_swipelist);
        // The list loads from the backend asynchronously, so the test waits for both rows before
        // reading them.
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("相识纪念日", text(row(rows, 0), R.id.example_row_tv_title));
        rows.performItemClick(row(rows, 0), 0, 0);
        Intent toEdit = waitNext(c.get(), AddMemorialDayActivity.class);
        AddMemorialDayActivity edit = open(AddMemorialDayActivity.class, toEdit);
        assertEquals("编辑纪念日", text(edit, R.id.comm_title_title));
        // The edit screen shows the stored day zero-padded, unlike the text the add screen's
        // picker wrote.
        assertEquals(year + "年05月20日", text(edit, R.id.add_memorialday_time));
        assertEquals("相识纪念日", ((EditText) edit.findViewById(R.id.add_memorialday_name)).getText().toString());
        type(edit, R.id.add_memorialday_content, "在图书馆第一次见面");
        click(edit, R.id.comm_title_right);
        waitToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("86400000", stored.get(0).titime); // only the content changed: the lead stays

        // Pausing and resuming the list makes it fetch again, so the edited content shows without
        // building a new screen.
        c.pause().resume();
        waitUntil(() -> "在图书馆第一次见面".equals(listed(rows).get(0).getContent()));
        assertEquals(seconds(year + "年5月20日"), listed(rows).get(0).getTime());
        assertEquals(2, rows.getAdapter().getCount());

        // edited again: the date panel opened and closed with no wheel moved keeps the stored day
        ShadowToast.reset();
        rows.performItemClick(row(rows, 0), 0, 0);
        AddMemorialDayActivity again = open(AddMemorialDayActivity.class, waitNext(c.get(), AddMemorialDayActivity.class));
        click(again, R.id.add_memorialday_time);
        click(dialogView(R.id.item_add_memorialday_time));
        click(dialogView(R.id.item_add_memorialday_time));
        dialogView(R.id.pop_addtiemcaspule_save).performClick();
        assertEquals(year + "年5月20日", text(again, R.id.add_memorialday_time));
        click(again, R.id.comm_title_right);
        waitToast("修改成功");
        // After this edit with no wheel moved, both stored seconds and lead still match the first
        // save.
        assertEquals(seconds(year + "年5月20日"), stored.get(0).time);
        assertEquals("86400000", stored.get(0).titime);
    }

    // The list shows my days and caches them for the main screen; a reminder is switched off, a day deleted.
    @Test
    public void memorialDayReminderSwitchedOffAndDayDeleted() throws Exception {
        signIn("13900000001");
        String qj = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        Replies r = new Replies();
        // Seeds two days through the action instead of the screen; the arguments run invitation
        // id, user id, content, title, lead in milliseconds and time in seconds, and a reply with
        // what 0 is the one expected.
        new MomorialAction(r).addMomorial(qj, uid(), "第一次见面", "相识纪念日", "0", "1767225600");
        assertEquals(0, r.next().what);
        new MomorialAction(r).addMomorial(qj, uid(), "领证", "结婚纪念日", "86400000", "1790000000");
        assertEquals(0, r.next().what);

        ActivityController<MemorialDayActivity> c = Robolectric.buildActivity(MemorialDayActivity.class).setup();
        ListView rows = (ListView) c.get().findViewById(R.id.memorialday_swipelist);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        MemorialDayActivity list = c.get();
        // The cache is written when the list loads, so it already holds both seeded days.
        assertEquals(2, cached(list).size());
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.back).getVisibility());

        // Switching the second day's reminder off is sent as an update; afterwards its type reads
        // 2 both in the list and in the store.
        row(rows, 1).findViewById(R.id.comm_task_look).performClick();
        waitToast("修改成功");
        assertEquals("2", listed(rows).get(1).getType());
        assertEquals("2", server.store().memorials.get(1).type);

        ShadowToast.reset();
        row(rows, 0).findViewById(R.id.item_taskmanager_delete).performClick();
        waitToast("删除成功");
        assertEquals(1, rows.getAdapter().getCount());

        // The resumed list reloads and rewrites the cache, which then holds only the remaining
        // day, its reminder still off.
        c.pause().resume();
        waitUntil(() -> cached(list).size() == 1);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("结婚纪念日", cached(list).get(0).getTitle());
        assertEquals("2", cached(list).get(0).getType());

        // another user sees none of them on his own invitation
        signIn("13900000002");
        // The fetch takes no arguments, so its result follows the sign-in just made; the reply's
        // obj is a MemorialDay whose list is empty.
        new MomorialAction(r).getMemorialDayList();
        assertEquals(0, ((MemorialDay) r.next().obj).list.size());
    }

    /** Writes a capsule on the screen a list button opened: message, period wheel index, picture. */
    private static void writeCapsule(Intent toAdd, String message, int period) throws Exception {
        // Opens a new add screen from the caller's intent, so the intent decides the capsule type.
        AddTimeCaspuleActivity add = open(AddTimeCaspuleActivity.class, toAdd);
        type(add, R.id.addtimecaspule_message, message);
        click(add, R.id.addtimecaspule_time);
        ((WheelView) dialogView(R.id.pop_addtiemcaspule_time)).setCurrentItem(period);
        dialogView(R.id.pop_addtiemcaspule_save).performClick();
        // Adds a picture named after the period for the gallery to offer.
        Device.picture("p" + period);
        click(add, R.id.addtimecaspule_addimage);
        Intent pick = waitNext(add, GalleryChooseActivity.class);
        GalleryChooseActivity gallery = open(GalleryChooseActivity.class, pick);
        ((AdapterView<?>) gallery.findViewById(R.id.gallery_gv)).performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities by itself, so the gallery's result
        // code and intent are handed to the add screen by hand.
        shadowOf(add).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Drops the toasts left by earlier validation checks so only the submit's toast is
        // awaited.
        ShadowToast.reset();
        click(add, R.id.addtimecaspule_submit);
        waitToast("添加成功");
        assertTrue(add.isFinishing());
    }

    /** The couple: I sign in and bind my partner by phone; my invitation list then carries the partner. */
    private static void coupleSignsIn(String me, String partner) {
        signIn(me);
        Replies r = new Replies();
        new InvitePartnerAction(r).InvitePartner(partner);
        // A reply with what 2 is the one this test takes as the partner bound.
        assertEquals(2, r.next().what);
        // The invitation list is reloaded after binding so the own invitation, now carrying the
        // partner, is set current before the capsule screens read it.
        InvitationInfo.getInstance().setInvitationDetails(invitations());
        InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getMyOwnInvitation());
    }

    // Capsules to myself (3 years) and to my partner (7 years) list with their periods.
    @Test
    public void timeCapsulesToMyselfAndToMyPartner() throws Exception {
        coupleSignsIn("13900000001", "13900000002");
        ActivityController<TimeCapsuleActivity> c = Robolectric.buildActivity(TimeCapsuleActivity.class).setup();
        TimeCapsuleActivity list = c.get();
        // An empty capsule list shows this toast at start; the second button is visible because a
        // partner is bound.
        waitToast("没有时间胶囊,请添加");
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_addtiemcaspule_bride).getVisibility());

        click(list, R.id.btn_addtiemcaspule);
        Intent toMe = waitNext(list, AddTimeCaspuleActivity.class);
        // TimeCapsuleType is 1 to myself, 2 to the partner and 3 from a guest to the couple, as
        // the three buttons' intents show.
        assertEquals("1", toMe.getStringExtra("TimeCapsuleType"));
        AddTimeCaspuleActivity add = open(AddTimeCaspuleActivity.class, toMe);
        // Submit checks the message first, then the picture, before anything is sent.
        click(add, R.id.addtimecaspule_submit);
        assertEquals("请输入寄语", toast());
        type(add, R.id.addtimecaspule_message, "给三年后的自己");
        click(add, R.id.addtimecaspule_submit);
        assertEquals("请选择图片", toast());
        writeCapsule(toMe, "给三年后的自己", 1);

        click(list, R.id.btn_addtiemcaspule_bride);
        Intent toPartner = waitNext(list, AddTimeCaspuleActivity.class);
        assertEquals("2", toPartner.getStringExtra("TimeCapsuleType"));
        writeCapsule(toPartner, "给七年后的你", 2);

        // The list reloads on resume and picks up both capsules written meanwhile.
        c.pause().resume();
        ListView rows = (ListView) list.findViewById(R.id.timecapsule_listview);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        View mine = row(rows, 0), theirs = row(rows, 1);
        assertEquals("送达给", text(mine, R.id.item_timecaspule_status));
        assertEquals("13900000001", text(mine, R.id.item_timecaspule_name));
        assertEquals("亲，您的慢递正在慢慢地奔向未来的你，请守候1095天", text(mine, R.id.item_timecaspule_time));
        assertEquals("13900000002", text(theirs, R.id.item_timecaspule_name));
        assertTrue(text(theirs, R.id.item_timecaspule_time).endsWith("2555天"));
        // The picked picture is stored as a server path under the jnphoto upload folder.
        assertTrue(server.store().capsules.get(1).jnphoto.startsWith("/public/upload/jnphoto/"));

        rows.performItemClick(mine, 0, 0);
        // Tapping a row shows a dialog rather than starting a screen, so the latest dialog is
        // read.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d, R.id.dialog_comm_content).startsWith("时间胶囊是写给未来的一封信"));

        // my partner sees the one meant for them as coming from me, not the one I wrote to myself
        signIn("13900000002");
        ListView theirList = (ListView) open(TimeCapsuleActivity.class)
                .findViewById(R.id.timecapsule_listview);
        waitUntil(() -> theirList.getAdapter().getCount() == 1);
        assertEquals("来自", text(row(theirList, 0), R.id.item_timecaspule_status));
        assertEquals("13900000001", text(row(theirList, 0), R.id.item_timecaspule_name));
    }

    // Rule: the second button is "to my partner" only with a bound partner, and "to the couple" for a guest.
    @Test
    public void secondButtonFollowsWhoIAm() throws Exception {
        signIn("13900000001");
        // The code lets the third user join below; groom keeps the couple's user id for comparing
        // with the capsule's tid.
        String code = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
        String groom = uid();
        TimeCapsuleActivity alone = open(TimeCapsuleActivity.class);
        // Without a bound partner the second button is GONE.
        assertEquals(View.GONE, alone.findViewById(R.id.btn_addtiemcaspule_bride).getVisibility());

        signIn("13900000003");
        Replies r = new Replies();
        // The third user joins the invitation by its code and so becomes its guest; what 2 is the
        // reply expected.
        new GetInvitationAction(r).GetInvitationByCode(code);
        assertEquals(2, r.next().what);
        TimeCapsuleActivity guest = open(TimeCapsuleActivity.class);
        TextView toCouple = (TextView) guest.findViewById(R.id.btn_addtiemcaspule_bride);
        assertEquals("对结婚的人说点什么", toCouple.getText().toString());
        click(guest, R.id.btn_addtiemcaspule_bride);
        Intent toGroom = waitNext(guest, AddTimeCaspuleActivity.class);
        assertEquals("3", toGroom.getStringExtra("TimeCapsuleType"));
        writeCapsule(toGroom, "新婚快乐", 0);
        // The guest's capsule to the couple is stored with the couple user's id as tid, and period
        // index 0 as timelen 1.
        assertEquals(groom, String.valueOf(server.store().capsules.get(0).tid));
        assertEquals(1, server.store().capsules.get(0).timelen);
    }
}
