package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.PlanSiteAction;
import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.SiteDetail;
import com.brivobex.view.ui.AddNameActivity;
import com.brivobex.view.ui.BoundMailActivity;
import com.brivobex.view.ui.FriendListActivity;
import com.brivobex.view.ui.ModifyNickNameActivity;
import com.brivobex.view.ui.NewSiteDetailActivity;
import com.brivobex.view.ui.PlanMySiteActivity;
import com.brivobex.view.ui.PlanSiteActivity;
import com.brivobex.view.ui.ShowOhterSiteActivity;
import com.jiachat.brivobex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.SeatApi;
import backend.Store;

/**
 * Seating plan: the couple's tables, one table's guests (picked from the replied guests or
 * typed), the table note, removing a seat, the plan mailed out, and a guest's own seat.
 */
public class SeatTest extends AppTestCase {

    private static final String COUPLE = "13900000010", WANG = "13900000011", ZHAO = "13900000012",
            LATE = "13900000013";
    private String qjId, qjCode;

    /** The couple signs in; 王五 (2 companions) and 赵六 reply; the couple signs in again. */
    private void coupleWithTwoRepliedGuests() {
        signIn(COUPLE);
        qjId = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        qjCode = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
        reply(WANG, "王五", "2");
        reply(ZHAO, "赵六", "0");
        signIn(COUPLE);
    }

    private void reply(String phone, String name, String companions) {
        signInAsGuest(phone, qjCode);
        Replies r = new Replies();
        new ReplyInvitationAction(r).submit(qjId, 1, "恭喜", name, companions, "1", "2");
        assertEquals(0, r.next().what);
    }

    /** The couple adds a table as the add tile does. */
    private static void addTable(String ramadhin) {
        Replies r = new Replies();
        new PlanSiteAction(r).AddTable(ramadhin);
        assertEquals(1, r.next().what);
    }

    /** Seats the list (a JSON array of SiteList) at a table, as the pickers do. */
    private static int addSeat(SeatApi.Table t, String info) {
        Replies r = new Replies();
        new PlanSiteAction(r).AddSeat(String.valueOf(t.id), t.note, info);
        return r.next().what;
    }

    private SeatApi.Table table(int i) {
        return server.store().tables.get(i);
    }

    private Store.Guest guest(String phone) {
        return server.store().guest(Integer.parseInt(qjId), server.store().userByPhone(phone).uid);
    }

    private String uid(String phone) {
        return String.valueOf(server.store().userByPhone(phone).uid);
    }

    private static AdapterView<?> list(Activity a, int id) {
        AdapterView<?> l = (AdapterView<?>) a.findViewById(id);
        waitUntil(() -> l.getAdapter() != null);
        return l;
    }

    private static View row(AdapterView<?> l, int position) {
        return l.getAdapter().getView(position, null, l);
    }

    /** Swipes a shown row of the list to the left, as a finger does; returns the row. */
    private static View swipeOpen(AdapterView<?> l, int position) {
        waitUntil(() -> l.getChildCount() > position);
        View r = l.getChildAt(position);
        assertEquals(View.INVISIBLE, r.findViewById(R.id.back).getVisibility());
        float y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, l.getWidth() - 10, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, l.getWidth() / 2f, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
        return r;
    }

    /** The table screen for the n-th table, opened from the tables grid as the couple taps it. */
    private static ActivityController<PlanMySiteActivity> openTable(int n) {
        PlanSiteActivity plan = open(PlanSiteActivity.class);
        AdapterView<?> grid = list(plan, R.id.plansite_gv);
        grid.performItemClick(null, n, n);
        return Robolectric.buildActivity(PlanMySiteActivity.class, waitNext(plan, PlanMySiteActivity.class)).setup();
    }

    // The couple adds two tables from the add tile; a table opens its screen; 导出 opens the mail screen.
    @Test
    public void coupleAddsTablesAndOpensOne() {
        coupleWithTwoRepliedGuests();
        PlanSiteActivity plan = open(PlanSiteActivity.class);
        assertEquals("座位安排", text(plan, R.id.commontitle_it_tv));
        AdapterView<?> grid = list(plan, R.id.plansite_gv);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("添加一个座位", text(row(grid, 0), R.id.site_detail));
        grid.performItemClick(null, 0, 0);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals(2, server.store().tables.size());
        assertEquals(1, table(0).ramadhin);
        assertEquals(11, table(1).ramadhin);
        assertEquals("2", text(row(grid, 1), R.id.site_count));
        assertEquals("0/12", text(row(grid, 1), R.id.site_detail));

        grid.performItemClick(null, 1, 1);
        Intent open = waitNext(plan, PlanMySiteActivity.class);
        assertEquals(table(1).id, ((SiteDetail) open.getSerializableExtra("info")).getTable_id());
        PlanMySiteActivity t = open(PlanMySiteActivity.class, open);
        assertEquals("第2桌", text(t, R.id.site_count));

        click(plan, R.id.next_ci_btn);
        waitNext(plan, BoundMailActivity.class);
    }

    // One replied guest picked from the list and one typed name are seated; a note is set.
    @Test
    public void coupleSeatsAPickedGuestAndATypedNameAndNotesTheTable() {
        coupleWithTwoRepliedGuests();
        addTable("01");
        ActivityController<PlanMySiteActivity> c = openTable(0);
        PlanMySiteActivity t = c.get();
        AdapterView<?> seats = list(t, R.id.site_lv);
        assertEquals(0, seats.getAdapter().getCount());

        click(t, R.id.add_iv);
        FriendListActivity pick = open(FriendListActivity.class, waitNext(t, FriendListActivity.class));
        AdapterView<?> guests = list(pick, R.id.friend_list);
        assertEquals(2, guests.getAdapter().getCount());
        View wang = row(guests, 0);
        assertEquals("王五(同伴2人)", text(wang, R.id.site_detai_tv));
        guests.performItemClick(wang, 0, 0);
        click(pick, R.id.next_ci_btn);
        waitUntil(pick::isFinishing);
        assertEquals("1", guest(WANG).tableId);

        c.pause().resume();
        waitUntil(() -> seats.getAdapter().getCount() == 1);
        click(t, R.id.add_new_tv);
        AddNameActivity name = open(AddNameActivity.class, waitNext(t, AddNameActivity.class));
        click(name, R.id.next_ci_btn);
        assertEquals("请输入来宾姓名", toast());
        type(name, R.id.et_nickname_amn, "张三");
        click(name, R.id.next_ci_btn);
        waitUntil(name::isFinishing);
        c.pause().resume();
        // the pickers append to the list the screen handed them (no parcel here): wait for the server's
        waitUntil(() -> "4人".equals(text(t, R.id.num_tv)));
        waitUntil(() -> seats.getAdapter().getCount() == 2);
        assertEquals("王五(同伴2人)", text(row(seats, 0), R.id.site_detai_tv));
        assertEquals("张三", text(row(seats, 1), R.id.site_detai_tv));
        assertEquals("4人", text(t, R.id.num_tv));

        click(t, R.id.table_note_et);
        Intent ask = waitNext(t, ModifyNickNameActivity.class);
        ModifyNickNameActivity note = open(ModifyNickNameActivity.class, ask);
        type(note, R.id.et_nickname_amn, "主桌");
        click(note, R.id.next_ci_btn);
        shadowOf(t).receiveResult(ask, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        waitUntil(() -> "主桌".equals(table(0).note));

        AdapterView<?> grid = list(open(PlanSiteActivity.class), R.id.plansite_gv);
        assertEquals("4/12", text(row(grid, 0), R.id.site_detail));
    }

    // A seated guest is no longer offered; a guest who has not replied is not offered and can't be
    // seated; removing frees.
    @Test
    public void seatedGuestLeavesThePickerAndRemovingTheSeatFreesThem() {
        coupleWithTwoRepliedGuests();
        signInAsGuest(LATE, qjCode);
        signIn(COUPLE);
        addTable("01");
        assertEquals(0, addSeat(table(0), "[{\"friends_id\":\"" + uid(WANG) + "\",\"friends_name\":\"王五\",\"num\":2}]"));

        ActivityController<PlanMySiteActivity> c = openTable(0);
        PlanMySiteActivity t = c.get();
        AdapterView<?> seats = list(t, R.id.site_lv);
        click(t, R.id.add_iv);
        FriendListActivity pick = open(FriendListActivity.class, waitNext(t, FriendListActivity.class));
        AdapterView<?> guests = list(pick, R.id.friend_list);
        assertEquals(1, guests.getAdapter().getCount()); // 赵六, not LATE, who only joined
        assertEquals("赵六", text(row(guests, 0), R.id.site_detai_tv));
        assertEquals(404, addSeat(table(0), "[{\"friends_id\":\"" + uid(LATE) + "\",\"friends_name\":\"" + LATE + "\",\"num\":0}]"));
        assertEquals("0", guest(LATE).tableId);
        assertEquals(1, table(0).seats.size());

        View seated = swipeOpen(seats, 0);
        assertEquals(View.VISIBLE, seated.findViewById(R.id.back).getVisibility());
        click(seated.findViewById(R.id.re_show_tv));
        waitUntil(() -> seats.getAdapter().getCount() == 0);
        assertEquals("0", guest(WANG).tableId);
        assertEquals("0人", text(t, R.id.num_tv));
        pick = open(FriendListActivity.class, new Intent().putExtra("table_id", String.valueOf(table(0).id)));
        assertEquals(2, list(pick, R.id.friend_list).getAdapter().getCount());
        // opened with the table's id alone, the picker has no seats to add to: it seats nobody
        AdapterView<?> offered = list(pick, R.id.friend_list);
        offered.performItemClick(row(offered, 0), 0, 0);
        click(pick, R.id.next_ci_btn);
        assertEquals("添加失败", toast());
        settle();
        assertEquals(0, table(0).seats.size());
        assertEquals("0", guest(WANG).tableId);
    }

    // A seated guest sees their table's number and the others at it; moving them shows the new one.
    @Test
    public void guestSeesTheirTableAndTableMates() {
        coupleWithTwoRepliedGuests();
        addTable("01");
        addTable("11");
        String wang = "{\"friends_id\":\"" + uid(WANG) + "\",\"friends_name\":\"王五\",\"num\":2}";
        assertEquals(0, addSeat(table(0), "[" + wang + "]"));
        assertEquals(0, addSeat(table(1), "[" + wang + ",{\"friends_id\":\"0\",\"friends_name\":\"张三\"}]"));
        assertEquals(0, table(0).seats.size()); // one table at a time
        assertEquals("2", guest(WANG).tableId);

        signInTo(WANG, qjId);
        ShowOhterSiteActivity mine = open(ShowOhterSiteActivity.class);
        TextView count = (TextView) mine.findViewById(R.id.count_tv);
        waitUntil(() -> "您的座位是第2桌".equals(count.getText().toString()));
        AdapterView<?> mates = list(mine, R.id.show_lv);
        assertEquals(1, mates.getAdapter().getCount());
        assertEquals("张三", ((TextView) row(mates, 0)).getText().toString());

        signInTo(ZHAO, qjId);
        ShowOhterSiteActivity none = open(ShowOhterSiteActivity.class);
        waitToast("您还没有被安排座位");
        assertEquals("暂无座位安排", text(none, R.id.count_tv));
    }

    // 导出: the mail screen checks the address, then the server composes the plan's mail.
    @Test
    public void exportMailsTheSeatingPlan() {
        coupleWithTwoRepliedGuests();
        addTable("01");
        table(0).note = "主桌";
        assertEquals(0, addSeat(table(0), "[{\"friends_id\":\"" + uid(WANG) + "\",\"friends_name\":\"王五\",\"num\":2},"
                + "{\"friends_id\":\"0\",\"friends_name\":\"张三\"}]"));
        BoundMailActivity mail = open(BoundMailActivity.class);
        click(mail, R.id.next_ci_btn);
        assertEquals("请输入邮箱地址", toast());
        type(mail, R.id.mail_et, "wang@");
        click(mail, R.id.next_ci_btn);
        assertEquals("邮箱格式不正确", toast());
        type(mail, R.id.mail_et, "wang@example.com");
        click(mail, R.id.next_ci_btn);
        waitToast("发送邮件成功。");
        assertTrue(mail.isFinishing());
        assertEquals(1, server.store().outbox.size());
        SeatApi.Mail m = server.store().outbox.get(0);
        assertEquals("wang@example.com", m.to);
        assertEquals("第1桌（主桌）：王五(同伴2人)、张三\n", m.body);
    }

    // Server rules of the seating calls: only the couple arranges; a typed name needs a name.
    @Test
    public void seatingIsTheCouplesAndTypedNamesNeedAName() {
        coupleWithTwoRepliedGuests();
        addTable("01");
        assertEquals(404, addSeat(table(0), "[{\"friends_id\":\"0\",\"friends_name\":\" \"}]"));
        signInTo(ZHAO, qjId);
        Replies r = new Replies();
        new PlanSiteAction(r).AddTable("11");
        assertEquals(4, r.next().what);
        assertEquals(404, addSeat(table(0), "[{\"friends_id\":\"0\",\"friends_name\":\"张三\"}]"));
        assertEquals(1, server.store().tables.size());
        assertEquals(0, table(0).seats.size());
    }

    // The twelve-row form keeps each row's name and companion when a row's view is reused.
    @Test
    public void newTableFormKeepsEachRowWhenItsViewIsReused() {
        NewSiteDetailActivity form = open(NewSiteDetailActivity.class);
        ListView rows = (ListView) form.findViewById(R.id.site_list);
        View row = rows.getAdapter().getView(0, null, rows);
        ((EditText) row.findViewById(R.id.site_name_ed)).setText("王五");
        row.findViewById(R.id.spinnerid).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        View reused = rows.getAdapter().getView(11, row, rows);
        assertEquals("", text(reused, R.id.site_name_ed));
        assertEquals("", text(reused, R.id.frind_tv));
        rows.getAdapter().getView(0, reused, rows);
        assertEquals("王五", text(reused, R.id.site_name_ed));
        assertEquals("有同伴", text(reused, R.id.frind_tv));
    }
}
