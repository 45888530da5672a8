/*
 * These tests drive the task screens through Robolectric and check both the widgets and the tasks
 * held in the test server's store. Every test first signs a couple in with a wedding a year ahead,
 * then creates tasks through the add screen before it opens the list, a detail screen or the main
 * screen. Helpers find tasks by name in server.store().tasks, so the names within one test must
 * differ. Lists load and swipes finish asynchronously, so helpers wait on adapter counts. The
 * status strings "0", "1" and "2" match the tabs "进行中", "已完成" and "回收站".
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.TaskAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.view.ui.AddTaskActivity;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.brivobex.view.ui.TaskManagerActivity;
import com.brivobex.view.ui.TaskManagerDetailActivity;
import com.jiachat.brivobex.R;
import com.pelnemex.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.Store;

/**
 * Task manager: the couple, signed in by SMS with their invitation current, keeps a
 * wedding to-do list, works on one task's details and gets its reminder on the main screen.
 */
public class TaskTest extends AppTestCase {

    /** Signs in; the couple then sets their wedding a year ahead (tasks are dated before it). */
    private static void signInAsCouple(String phone) {
        signIn(phone);
        Replies r = new Replies();
        // The wedding time is in epoch seconds, the unit that invitation and task begin times use:
        // now plus 365 × 86400 = 31,536,000 seconds.
        long wedding = System.currentTimeMillis() / 1000 + 365 * 86400L;
        // Edits the signed-in user's own invitation so that its begin time becomes the new wedding
        // time.
        new CreateInvitationAction(r).EditUpyunInvtion(InvitationInfo.getInstance().getMyOwnInvitation().getQj_id(),
                "张三", "李四", String.valueOf(wedding), "花园酒店", "", 1, "0", "北京路1号", "", null,
                "/music/a.mp3", "3", "婚礼进行曲", "广州");
        // On success the reply's obj is the updated InvitationDetail, and the current invitation
        // then reflects the new time.
        assertTrue(r.next().obj instanceof InvitationDetail);
        assertEquals(String.valueOf(wedding), InvitationInfo.getInstance().getCurrentInvitation().getWd_begintime());
    }

    /** A task with a name only, through the title-bar "保存" of the add screen. */
    private static void quickAdd(String name) {
        AddTaskActivity add = open(AddTaskActivity.class);
        type(add, R.id.task_et, name);
        add.findViewById(R.id.comm_title_right).performClick();
        // Saving waits for the server, and the add screen finishes only after it answers, so
        // stored() can find the task once this returns.
        waitUntil(add::isFinishing);
    }

    /**
     * Linear search by exact name that returns the first match or null. Callers dereference the
     * result, so a name that was never stored fails with an exception.
     */
    private static Store.Task stored(String name) {
        for (Store.Task t : server.store().tasks) {
            if (t.name.equals(name)) return t;
        }
        return null;
    }

    private static ListView list(TaskManagerActivity a) {
        return (ListView) a.findViewById(R.id.example_lv_list);
    }

    private static View row(TaskManagerActivity a, int position) {
        ListView l = list(a);
        // Builds a fresh row from the adapter with no recycled view, so each call shows the
        // adapter's current data, and clicks on it act on that data.
        return l.getAdapter().getView(position, null, l);
    }

    private static String rowName(TaskManagerActivity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.example_row_tv_title)).getText().toString();
    }

    private static TaskManagerActivity openList(int count) {
        TaskManagerActivity a = open(TaskManagerActivity.class);
        // The list is fetched asynchronously, and the adapter may still be null when the screen
        // opens, so both conditions are polled.
        waitUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == count);
        return a;
    }

    /** Taps a swipe button of a row and waits until the row leaves the tab. */
    private static void swipeButton(TaskManagerActivity a, int position, int id) {
        // The count is captured before the click and the wait is for exactly one row fewer. A
        // refused swipe leaves the count unchanged, so failure cases click the row directly
        // instead.
        int count = list(a).getAdapter().getCount();
        row(a, position).findViewById(id).performClick();
        waitUntil(() -> list(a).getAdapter().getCount() == count - 1);
    }

    private static TaskManagerDetailActivity openDetail(String name, String status) {
        // The detail screen takes the task id as a string and the tab status ("0" open, "1" done)
        // that decides which actions it offers.
        Intent i = new Intent().putExtra("taskId", String.valueOf(stored(name).id)).putExtra("Status", status);
        TaskManagerDetailActivity d = open(TaskManagerDetailActivity.class, i);
        // The detail screen loads asynchronously; the name appearing in its header marks the load
        // as done.
        waitUntil(() -> name.equals(text(d, R.id.task_detail_name)));
        return d;
    }

    /** Types into the detail screen's pop-up dialog and taps its save. */
    private static void dialogSave(String text) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        // A null text leaves the field untouched, which suits confirmation dialogs where only the
        // save button is tapped.
        if (text != null) ((EditText) dlg.findViewById(R.id.pupop_taskmanager_detail_content)).setText(text);
        dlg.findViewById(R.id.pupop_taskmanager_detail_save).performClick();
    }

    // Two tasks show under "进行中"; finishing one moves it to "已完成", deleting the other
    // to "回收站", and redoing brings it back.
    @Test
    public void tasksMoveBetweenOpenDoneAndDeleted() {
        signInAsCouple("13900000001");
        quickAdd("订酒店");
        quickAdd("发请柬");
        TaskManagerActivity a = openList(2);
        // Rows appear in the order the tasks were added.
        assertEquals("订酒店", rowName(a, 0));
        assertEquals("发请柬", rowName(a, 1));
        // Loading the list caches it as text under "Task" in the "login" preferences; the main
        // screen's reminder reads that cache later.
        assertTrue(a.getSharedPreferences("login", 0).getString("Task", "").contains("订酒店"));

        // The "look" button marks the task important on the server ("1"), after which only that
        // row shows the marker icon.
        row(a, 1).findViewById(R.id.item_taskmanager_look).performClick();
        waitUntil(() -> "1".equals(stored("发请柬").important));
        waitUntil(() -> row(a, 1).findViewById(R.id.comm_task_look).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.comm_task_look).getVisibility());

        // Finishing row 0 removes the first task from the open tab, so the second task becomes row
        // 0 for the delete that follows.
        swipeButton(a, 0, R.id.item_taskmanager_gou);
        assertEquals("1", stored("订酒店").status);
        swipeButton(a, 0, R.id.item_taskmanager_delete);
        assertEquals("2", stored("发请柬").status);

        // Switching to the finished tab shows only the finished task; the deleted tab then shows
        // the deleted one.
        a.findViewById(R.id.taskmanager_yes_rl).performClick();
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("订酒店", rowName(a, 0));
        a.findViewById(R.id.taskmanager_det_rl).performClick();
        assertEquals("发请柬", rowName(a, 0));
        // Restoring from the bin sets the status back to "0", and the task reappears on the open
        // tab.
        swipeButton(a, 0, R.id.item_taskmanager_list2_hui);
        assertEquals("0", stored("发请柬").status);
        a.findViewById(R.id.taskmanager_no_rl).performClick();
        assertEquals("发请柬", rowName(a, 0));

        // Tapping a row starts the detail screen with the task's id and the current tab's status
        // "0".
        list(a).performItemClick(row(a, 0), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskManagerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(stored("发请柬").id), detail.getStringExtra("taskId"));
        assertEquals("0", detail.getStringExtra("Status"));
        // The title bar's image button opens the add screen.
        a.findViewById(R.id.comm_title_right_image).performClick();
        assertEquals(AddTaskActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Back on "已完成" from another screen, the reloaded list keeps the finished task's actions.
    @Test
    public void finishedTabKeepsItsActionsAfterComingBack() {
        signInAsCouple("13900000008");
        quickAdd("订酒店");
        // An ActivityController is used so that the screen can be paused and resumed in place.
        ActivityController<TaskManagerActivity> c = Robolectric.buildActivity(TaskManagerActivity.class).setup();
        TaskManagerActivity a = c.get();
        waitUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == 1);
        swipeButton(a, 0, R.id.item_taskmanager_gou);
        a.findViewById(R.id.taskmanager_yes_rl).performClick();
        // The current adapter is kept so that the reload after resuming can be detected as a new
        // adapter instance.
        Object shown = list(a).getAdapter();
        c.pause().resume();
        waitUntil(() -> list(a).getAdapter() != shown);
        assertEquals("订酒店", rowName(a, 0));
        // A finished row carries its own action button and lacks the open row's finish button.
        assertNotNull(row(a, 0).findViewById(R.id.item_taskmanager_list1_congzuo));
        assertNull(row(a, 0).findViewById(R.id.item_taskmanager_gou));
    }

    // Rule: a swipe the server refuses (the task changed meanwhile) keeps the row and says so.
    @Test
    public void staleSwipeShowsTheFailure() {
        signInAsCouple("13900000002");
        quickAdd("订酒店");
        TaskManagerActivity a = openList(1);
        // A separate Replies changes the task behind the list's back, leaving the shown row stale.
        Replies elsewhere = new Replies();
        String id = String.valueOf(stored("订酒店").id);
        new TaskAction(elsewhere).FinishTask(id);
        // The direct call's reply code is checked, so the task really changed before the stale row
        // is tapped.
        assertEquals(2, elsewhere.next().what);
        // The swipe is tapped directly rather than through swipeButton, because the row must stay
        // and the count does not drop.
        row(a, 0).findViewById(R.id.item_taskmanager_gou).performClick();
        waitToast("完成失败");
        new TaskAction(elsewhere).DelTask(id);
        assertEquals(1, elsewhere.next().what);
        row(a, 0).findViewById(R.id.item_taskmanager_delete).performClick();
        waitToast("删除失败");
        // Neither refused swipe removed the row.
        assertEquals(1, list(a).getAdapter().getCount());
    }

    // The form checks name, date and content in turn, then stores the task with its date
    // and its content as the first detail line; the title-bar save needs the name only.
    @Test
    public void addTaskChecksItsFieldsAndStoresThem() {
        signInAsCouple("13900000003");
        AddTaskActivity add = open(AddTaskActivity.class);
        // Validation runs in order (name, then date, then content), and each step stops at the
        // first missing field.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入任务的名称", toast());
        // The title-bar save also refuses an empty name.
        add.findViewById(R.id.comm_title_right).performClick();
        assertEquals("请输入任务的名称", toast());
        type(add, R.id.task_et, "订婚车");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择日期", toast());

        add.findViewById(R.id.date_ci_rl).performClick();
        PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView month = (WheelView) pick.getContentView().findViewById(R.id.month);
        // Aims at next month: Calendar months are zero-based, so for March (2) c moves to April
        // (3), and wheel item 3 is selected.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        int item = c.get(Calendar.MONTH);
        // When next month is January (item 0), the year wheel is also moved to item 51; the check
        // below compares year and month with c, which has rolled into the next year.
        if (item == 0) ((WheelView) pick.getContentView().findViewById(R.id.year)).setCurrentItem(51);
        month.setCurrentItem(item);
        pick.getContentView().findViewById(R.id.submit).performClick();
        String date = text(add, R.id.date_ci_tv);
        // Only the "yyyy-MM" prefix is compared; the day the picker supplies is not fixed by the
        // test.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(c.getTime()), date.substring(0, 7));
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入任务的内容", toast());

        type(add, R.id.task_content_et, "五辆白色轿车");
        add.findViewById(R.id.save_btn).performClick();
        waitToast("创建任务成功");
        assertTrue(add.isFinishing());
        Store.Task t = stored("订婚车");
        // The stored begin time is in seconds and formats to the same yyyy-MM-dd text the form
        // showed.
        assertEquals(date, new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(t.begintime) * 1000)));
        // The form's content becomes the task's first detail line.
        assertEquals("五辆白色轿车", t.remarks.get(0).detail);
        assertEquals("0", t.status);

        quickAdd("买喜糖");
        // A name-only task is stored with begin time "0" and no detail lines.
        assertEquals("0", stored("买喜糖").begintime);
        assertTrue(stored("买喜糖").remarks.isEmpty());
    }

    // Rename, detail lines added and ticked, a new reminder day, then finishing with a line
    // still open asks first.
    @Test
    public void taskDetailRenamesAddsLinesAndSetsTheReminder() {
        signInAsCouple("13900000004");
        quickAdd("订酒店");
        TaskManagerDetailActivity d = openDetail("订酒店", "0");
        // The open task's title-bar image button is hidden; the done task shows it further down.
        assertEquals(View.GONE, d.findViewById(R.id.comm_title_right_image).getVisibility());

        d.findViewById(R.id.task_detail_edit).performClick();
        // Whitespace alone counts as empty for the rename.
        dialogSave(" ");
        assertEquals("请输修改内容", toast());
        dialogSave("订婚宴酒店");
        waitToast("修改任务名称成功");
        assertEquals("订婚宴酒店", text(d, R.id.task_detail_name));
        assertEquals("订婚宴酒店", stored("订婚宴酒店").name);

        d.findViewById(R.id.add_detail).performClick();
        dialogSave("");
        assertEquals("请输入任务内容", toast());
        dialogSave("比较三家价格");
        ListView lines = (ListView) d.findViewById(R.id.task_detail_list);
        // Each added line reaches the list only after the server answers, hence the waits.
        waitUntil(() -> lines.getAdapter().getCount() == 1);
        d.findViewById(R.id.add_detail).performClick();
        dialogSave("交定金");
        waitUntil(() -> lines.getAdapter().getCount() == 2);
        Store.Task t = stored("订婚宴酒店");
        assertEquals("交定金", t.remarks.get(1).detail);

        lines.getAdapter().getView(0, null, lines).findViewById(R.id.item_tesk_detail_image).performClick();
        waitUntil(() -> "1".equals(t.remarks.get(0).status));

        d.findViewById(R.id.task_detail_tiem_rl).performClick();
        // Saving the time dialog untouched sets the reminder to today.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_time_save).performClick();
        waitToast("修改提醒时间成功");
        // Local midnight of today, in seconds, is the value the server is expected to hold, and
        // its "MM-dd" form is shown in the header.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(String.valueOf(today.getTimeInMillis() / 1000), t.begintime);
        assertEquals("任务提醒时间：" + new SimpleDateFormat("MM-dd").format(today.getTime()),
                text(d, R.id.task_detail_time));

        d.findViewById(R.id.done_btn).performClick();
        assertEquals("提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pupop_taskmanager_detail_title)).getText().toString());
        assertEquals("0", t.status);
        // Confirms the prompt without typing; only then is the task finished and the screen
        // closed.
        dialogSave(null);
        waitToast("已完成");
        assertTrue(d.isFinishing());
        assertEquals("1", t.status);

        // reopened, the lines come back as stored, the ticked one ticked; a done task offers no actions
        TaskManagerDetailActivity again = openDetail("订婚宴酒店", "1");
        ListView l2 = (ListView) again.findViewById(R.id.task_detail_list);
        waitUntil(() -> l2.getAdapter().getCount() == 2);
        assertEquals(View.GONE, again.findViewById(R.id.taskmangerdetail_dibu).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.add_detail).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.comm_title_right_image).getVisibility());
    }

    // With no open line "完成" finishes at once; "删除" moves the task to the bin.
    @Test
    public void detailFinishesOrDeletesDirectly() {
        signInAsCouple("13900000005");
        quickAdd("订酒店");
        quickAdd("发请柬");
        TaskManagerDetailActivity d = openDetail("订酒店", "0");
        // This task has no detail lines, so "完成" finishes it without a prompt.
        d.findViewById(R.id.done_btn).performClick();
        waitToast("已完成");
        assertEquals("1", stored("订酒店").status);
        TaskManagerDetailActivity d2 = openDetail("发请柬", "0");
        d2.findViewById(R.id.delete_btn).performClick();
        waitToast("删除成功");
        assertTrue(d2.isFinishing());
        assertEquals("2", stored("发请柬").status);
    }

    // An open task due today pops "任务提醒" on the main screen once the list has been
    // fetched; "不再提醒" drops the cached list, so the next start shows nothing.
    @Test
    public void dueTaskRemindsOnTheMainScreen() {
        signInAsCouple("13900000006");
        quickAdd("试婚纱");
        quickAdd("订酒店");
        quickAdd("发请柬");
        // Both tasks get today as reminder day, but the second is then finished, so only the first
        // is both open and due; the third keeps begin time "0".
        for (String name : new String[] {"试婚纱", "订酒店"}) {
            TaskManagerDetailActivity d = openDetail(name, "0");
            d.findViewById(R.id.task_detail_tiem_rl).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.comm_time_save).performClick();
            waitToast("修改提醒时间成功");
            // Clears recorded toasts so the next waitToast cannot match the previous success
            // message.
            ShadowToast.reset();
            if (name.equals("订酒店")) {
                d.findViewById(R.id.done_btn).performClick();
                waitToast("已完成");
            }
        }
        // Opening the list refreshes the cached "Task" entry with the two open tasks that the main
        // screen reads.
        openList(2);

        SlideManageInvitationActivity s = open(SlideManageInvitationActivity.class);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals("任务提醒", text(dlg, R.id.pupop_taskmanager_detail_title));
        // Only the due open task is named, followed by the notice line.
        assertEquals("试婚纱\n已到时间,请去办理\n",
                ((EditText) dlg.findViewById(R.id.pupop_taskmanager_detail_content)).getText().toString());
        dlg.findViewById(R.id.pupop_taskmanager_detail_save).performClick();
        // Saving the reminder removes the cached list itself, not just its contents.
        assertNull(s.getSharedPreferences("login", 0).getString("Task", null));

        // Dialog tracking is reset so that a dialog from this second start would be the only one
        // recorded.
        ShadowDialog.reset();
        open(SlideManageInvitationActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // A memorial day whose lead time ends today shows its own dialog once.
    @Test
    public void memorialDayRemindsOnce() {
        signInAsCouple("13900000007");
        // The memorial day is 86400 seconds away, and its "titime" lead of 86400000 ms equals one
        // day, so the lead time ends now.
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("MemoriaDay",
                "[{\"id\":\"1\",\"title\":\"相识纪念日\",\"content\":\"明天是相识五周年\",\"time\":\"" + tomorrow
                        + "\",\"titime\":\"86400000\",\"type\":\"1\",\"show\":false}]").commit();
        open(SlideManageInvitationActivity.class);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("相识纪念日", text(dlg, R.id.pupop_taskmanager_detail_title));
        // The memorial day dialog's content is read-only.
        assertFalse(dlg.findViewById(R.id.pupop_taskmanager_detail_content).isEnabled());

        ShadowDialog.reset();
        open(SlideManageInvitationActivity.class);
        // The second start shows no dialog, so the memorial day reminds only once.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // A memorial day and a task both due today: the memorial day's dialog shows first.
    @Test
    public void memorialDayShowsBeforeADueTask() {
        signInAsCouple("13900000009");
        quickAdd("试婚纱");
        TaskManagerDetailActivity d = openDetail("试婚纱", "0");
        d.findViewById(R.id.task_detail_tiem_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_time_save).performClick();
        waitToast("修改提醒时间成功");
        // Refreshes the cached task list so that the due task is in it before the main screen
        // opens.
        openList(1);
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("MemoriaDay",
                "[{\"id\":\"1\",\"title\":\"相识纪念日\",\"content\":\"明天是相识五周年\",\"time\":\"" + tomorrow
                        + "\",\"titime\":\"86400000\",\"type\":\"1\",\"show\":false}]").commit();
        // Clears earlier dialogs so the one checked next comes from the main screen's start.
        ShadowDialog.reset();
        open(SlideManageInvitationActivity.class);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("相识纪念日", text(dlg, R.id.pupop_taskmanager_detail_title));
        assertEquals("明天是相识五周年",
                ((EditText) dlg.findViewById(R.id.pupop_taskmanager_detail_content)).getText().toString());
    }
}
