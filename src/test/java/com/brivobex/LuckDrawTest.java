/*
 * Exercises the wedding lucky draw against the test server: the setup leaves the guest signed in
 * to a copy of the couple's invitation, and each test either drives the screens by taps and typed
 * text or calls LuckDrawAction directly to seed prizes and rounds. Results are checked both on
 * screen and in the server's prize store, where a prize's round is 0 until it is placed. The
 * helpers sponsor, place and round share that store by prize id, which counts from 1 in the order
 * the prizes were added. So sponsor has to run before place or round in a test.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LuckDrawAction;
import com.brivobex.action.ModifyNickName;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.view.ui.LuckDrawAddActivity;
import com.brivobex.view.ui.LuckDrawAddRedPacketsActivity;
import com.brivobex.view.ui.LuckDrawModeActivity;
import com.brivobex.view.ui.LuckDrawMyActivity;
import com.brivobex.view.ui.LuckDrawOtherActivity;
import com.brivobex.view.ui.LuckDrawSupportActivity;
import com.jiachat.brivobex.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.PrizeApi;

/** The wedding lucky draw, its sponsored prizes and its five rounds. */
public class LuckDrawTest extends AppTestCase {

    /**
     * Tests start signed in as GUEST because the setup signs him in last; a test that needs the
     * couple calls signIn(COUPLE) again.
     */
    private static final String COUPLE = "13900000002", GUEST = "13900000001";
    /**
     * The couple's invitation id, kept for asGuest and for checking the folder that uploaded
     * pictures land in.
     */
    private String qjId;

    /** The couple signs in; the guest signs in, names himself and joins their invitation by its code. */
    @Before
    public void coupleAndGuest() {
        signIn(COUPLE);
        // Read here, before signIn(GUEST), because the guest's sign-in replaces the current
        // invitation.
        qjId = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        String code = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
        signIn(GUEST);
        // Each action reports back through r, and r.next().what is the outcome code the test
        // expects: 1 after renaming, 2 after joining by code.
        Replies r = new Replies();
        // This nickname is what the couple later sees as the sponsor of the guest's prizes.
        new ModifyNickName(r).request(UserInfo.getInstance().getUserId(), "王五");
        assertEquals(1, r.next().what);
        new GetInvitationAction(r).GetInvitationByCode(code);
        assertEquals(2, r.next().what);
    }

    /** The guest signs in again; the couple's invitation, as listed, becomes current. */
    private void asGuest() {
        // getIsMy being false shows the invitation is seen as a guest's, not as the user's own.
        signInTo(GUEST, qjId);
        assertFalse(InvitationInfo.getInstance().getCurrentInvitation().getIsMy());
    }

    /** Prizes the current user sponsors through the app's action: {name, type, count, amount, img}... */
    private static void sponsor(String[]... prizes) {
        Replies r = new Replies();
        for (String[] p : prizes) {
            new LuckDrawAction(r).AddLuchDraw(p[0], p[1], p[2], p[3], p[4]);
            assertEquals(0, r.next().what);
        }
    }

    /**
     * Type "1" is a red packet whose amount counts and whose picture is blank; type "0" is an
     * object prize with a count and a picture path. After sponsor(RED, COOKER, TEA) the ids are 1
     * red packet, 2 cooker, 3 tea set.
     */
    private static final String[] RED = {"红包", "1", "1", "88", " "}, COOKER = {"电饭煲", "0", "2", "0", "/c.jpg"},
            TEA = {"茶具", "0", "1", "0", "/t.jpg"};

    /**
     * Puts prize prizeId into round round (1 to 5) without the screens; what 1 is the accepted
     * reply.
     */
    private static void place(int prizeId, int round) {
        Replies r = new Replies();
        new LuckDrawAction(r).planLuckDraw(String.valueOf(prizeId), String.valueOf(round));
        assertEquals(1, r.next().what);
    }

    private static int round(int prizeId) {
        // Ids start at 1, so round(2) reads prizes.get(1), the cooker after sponsor(RED, COOKER).
        return server.store().prizes.get(prizeId - 1).round;
    }

    private static ListView list(android.app.Activity a, int rows) {
        ListView list = (ListView) a.findViewById(R.id.list);
        // Waiting for exactly rows laid-out children ensures the following getChildAt calls find
        // real rows; rows 0 waits for a loaded but empty list.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list;
    }

    private static void tap(ListView list, int position) {
        // The row's position doubles as its id; only rows already laid out can be tapped this way.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    // The guest sponsors a red packet and an object prize from the prize rounds screen.
    @Test
    public void guestSponsorsRedPacketAndObject() throws Exception {
        LuckDrawOtherActivity other = open(LuckDrawOtherActivity.class);
        // Waiting for the loaded, still empty prize list before tapping keeps the tap from racing
        // the first load.
        list(other, 0);
        click(other, R.id.support_btn);
        LuckDrawModeActivity mode = open(LuckDrawModeActivity.class, waitNext(other, LuckDrawModeActivity.class));
        click(mode, R.id.red_packets_layout);
        // Choosing a kind closes the mode screen, which is why a fresh one is opened for the
        // object prize.
        assertTrue(mode.isFinishing());
        LuckDrawAddRedPacketsActivity red = open(LuckDrawAddRedPacketsActivity.class,
                waitNext(mode, LuckDrawAddRedPacketsActivity.class));
        click(red, R.id.add_btn);
        // An empty amount is refused at once by a toast, before any request is made.
        assertEquals("请输入红包金额", toast());
        type(red, R.id.number_et, "88");
        click(red, R.id.add_btn);
        // Success comes only after the server replies, so the toast is waited for rather than read
        // at once.
        waitToast("添加成功");
        assertTrue(red.isFinishing());

        mode = open(LuckDrawModeActivity.class);
        click(mode, R.id.real_object_layout);
        LuckDrawAddActivity add = open(LuckDrawAddActivity.class, waitNext(mode, LuckDrawAddActivity.class));
        // The form checks name, then count, then picture, and each click reports only the first
        // one missing.
        click(add, R.id.comfirm_btn);
        assertEquals("请输入奖品名称", toast());
        type(add, R.id.name_et, "电饭煲");
        click(add, R.id.comfirm_btn);
        assertEquals("请输入奖品数量", toast());
        type(add, R.id.number_et, "2");
        click(add, R.id.comfirm_btn);
        assertEquals("请选择图片", toast());
        // Stocks the device with a picture so the gallery grid has an item 0 to pick.
        Device.picture("cooker");
        click(add, R.id.select_photo_iv);
        Intent pick = waitNext(add, GalleryChooseActivity.class);
        GalleryChooseActivity gallery = open(GalleryChooseActivity.class, pick);
        ((AdapterView<?>) gallery.findViewById(R.id.gallery_gv)).performItemClick(null, 0, 0);
        // Robolectric does not carry a finished activity's result back to its caller, so the
        // gallery's result is handed to the add screen by hand.
        shadowOf(add).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Clears the earlier "choose a picture" toast so waitToast waits for the reply to this
        // click.
        ShadowToast.reset();
        click(add, R.id.comfirm_btn);
        waitToast("添加成功");
        assertTrue(add.isFinishing());

        // The store keeps prizes in the order they were added: the red packet first, the cooker
        // second.
        PrizeApi.Prize packet = server.store().prizes.get(0), cooker = server.store().prizes.get(1);
        // Type 1, amount 88, count 1, and round 0 since nothing has been placed yet.
        assertEquals("1|88|1|0", packet.type + "|" + packet.amount + "|" + packet.count + "|" + packet.round);
        assertEquals("电饭煲|0|2|0", cooker.name + "|" + cooker.type + "|" + cooker.count + "|" + cooker.amount);
        // The uploaded picture is stored under a folder named by the invitation id, and the server
        // holds the file itself.
        assertTrue(cooker.img, cooker.img.startsWith("/public/upload/luck_draw/" + qjId + "/"));
        assertTrue(server.store().upload(cooker.img) != null);
    }

    // Error path: the server refuses an amount that is not money; the form stays with "添加失败".
    @Test
    public void refusedRedPacketShowsFailure() {
        LuckDrawAddRedPacketsActivity red = open(LuckDrawAddRedPacketsActivity.class);
        // Written-out numerals rather than digits pass the form's empty check but are refused by
        // the server.
        type(red, R.id.number_et, "八十八");
        click(red, R.id.add_btn);
        waitToast("添加失败");
        assertFalse(red.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the amount can be corrected
        // A refused request stores nothing.
        assertTrue(server.store().prizes.isEmpty());
    }

    // The couple places the two prizes in rounds 2 and 5 and sees them there.
    @Test
    public void couplePlacesPrizesInTwoRounds() {
        sponsor(RED, COOKER);
        signIn(COUPLE);
        // Built through a controller so the screen can be paused and resumed to reload its rounds.
        ActivityController<LuckDrawMyActivity> c = Robolectric.buildActivity(LuckDrawMyActivity.class).setup();
        // One row per round, five in all.
        ListView rounds = list(c.get(), 5);
        assertEquals("设置第二轮礼品", text(rounds.getChildAt(1), R.id.null_tv));
        // {1, 0} taps row 1 (round 2) and then the red packet; {4, 1} taps row 4 (round 5) and
        // then the cooker.
        int[][] plan = {{1, 0}, {4, 1}};  // row (round - 1), prize row on the list
        for (int[] p : plan) {
            tap(rounds, p[0]);
            Intent pick = waitNext(c.get(), LuckDrawSupportActivity.class);
            // The support screen is told the round number, which is the row plus 1, for example 2
            // for row 1.
            assertEquals(p[0] + 1, pick.getIntExtra("position", 0));
            LuckDrawSupportActivity support = open(LuckDrawSupportActivity.class, pick);
            tap(list(support, 2), p[1]);
            waitUntil(support::isFinishing);
            // Pausing and resuming reloads the rounds from the server, so the list is looked up
            // again.
            c.pause().resume();
            rounds = list(c.get(), 5);
        }
        // An effectively final copy that the lambda below can capture.
        ListView shown = rounds;
        waitUntil(() -> "第五轮".equals(text(shown.getAdapter().getView(4, null, shown), R.id.num_tv)));
        assertEquals(2, round(1));
        assertEquals(5, round(2));
        // A null convertView makes the adapter build fresh rows from its current data, whatever is
        // laid out.
        View second = rounds.getAdapter().getView(1, null, rounds), fifth = rounds.getAdapter().getView(4, null, rounds);
        assertEquals("红包88元|第二轮|王五", text(second, R.id.name_tv) + "|" + text(second, R.id.num_tv) + "|"
                + text(second, R.id.support_name_tv));
        assertEquals("电饭煲 x 2 份|第五轮", text(fifth, R.id.name_tv) + "|" + text(fifth, R.id.num_tv));
        // A filled round hides its "set this round's prize" placeholder, while round 1 still shows
        // it.
        assertEquals(View.GONE, fifth.findViewById(R.id.null_tv).getVisibility());
        assertEquals("设置第一轮礼品", text(rounds.getAdapter().getView(0, null, rounds), R.id.null_tv));
    }

    // Rule: a prize already in a round cannot be placed in another one.
    @Test
    public void placedPrizeCannotBePlacedAgain() {
        sponsor(RED, COOKER);
        signIn(COUPLE);
        // The red packet goes into round 2 directly, then the picker is opened for round 3.
        place(1, 2);
        LuckDrawSupportActivity support = open(LuckDrawSupportActivity.class,
                new Intent().putExtra("position", 3));
        ListView prizes = list(support, 2);
        // A placed prize shows its round on its row; an unplaced one hides the round label.
        assertEquals("第2轮", text(prizes.getChildAt(0), R.id.num_tv));
        assertEquals(View.GONE, prizes.getChildAt(1).findViewById(R.id.num_tv).getVisibility());
        tap(prizes, 0);
        assertEquals("此奖品已经安排完毕", toast());
        // The refused pick leaves the picker open and the prize in round 2.
        assertFalse(support.isFinishing());
        assertEquals(2, round(1));
    }

    // Rules: a filled round is only swiped away, an empty one cannot be; removing frees the prize.
    @Test
    public void removingRoundFreesItsPrize() {
        sponsor(RED, COOKER);
        signIn(COUPLE);
        // The cooker goes into round 1 and round 2 stays empty.
        place(2, 1);
        LuckDrawMyActivity my = open(LuckDrawMyActivity.class);
        ListView rounds = list(my, 5);
        // Tapping a filled round only hints that it can be swiped left to delete it.
        tap(rounds, 0);
        assertEquals("当前奖品已安排，可左滑删除", toast());
        // An empty round's delete is refused with a toast.
        click(rounds.getChildAt(1).findViewById(R.id.re_show_tv));
        assertEquals("暂未安排奖品，不能删除", toast());

        View first = rounds.getChildAt(0);
        // A left swipe across the middle of the first row, from x 300 to 100 within 100 ms, which
        // reveals its delete layer.
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rounds.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        rounds.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        rounds.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
        View delete = first.findViewById(R.id.re_show_tv);
        assertEquals(View.VISIBLE, first.findViewById(R.id.back).getVisibility());
        click(delete);
        // Deleting sets the prize's round back to 0 on the server, and the row goes back to its
        // placeholder.
        waitUntil(() -> round(2) == 0);
        waitUntil(() -> "设置第一轮礼品".equals(text(rounds.getChildAt(0), R.id.null_tv))
                && rounds.getChildAt(0).findViewById(R.id.null_tv).getVisibility() == View.VISIBLE);

        LuckDrawSupportActivity support = open(LuckDrawSupportActivity.class, new Intent().putExtra("position", 3));
        // The freed cooker, row 1 of the picker, can now go into round 3.
        tap(list(support, 2), 1);
        waitUntil(support::isFinishing);
        assertEquals(3, round(2));
    }

    // The guest sees only the arranged prizes, in round order, with the winner's phone masked.
    @Test
    public void guestSeesArrangedPrizesInRoundOrder() {
        sponsor(RED, COOKER, TEA);
        signIn(COUPLE);
        // The red packet goes into round 5 before the tea set goes into round 2, so any sorting
        // has to be by round.
        place(1, 5);
        place(3, 2);
        // Records a winner for prize 3 straight in the store.
        assertTrue(PrizeApi.draw(server.store(), 3, "13912345678"));
        asGuest();
        LuckDrawOtherActivity other = open(LuckDrawOtherActivity.class);
        // Two rows, because the unplaced cooker is left out.
        ListView shown = list(other, 2);
        // The tea set comes first, being in round 2; the winner 13912345678 shows as 139****5678,
        // keeping the first three and last four digits.
        assertEquals("茶具 x 1 份|第2轮|中奖人：139****5678", text(shown.getChildAt(0), R.id.name_tv) + "|"
                + text(shown.getChildAt(0), R.id.num_tv) + "|" + text(shown.getChildAt(0), R.id.win_phone_tv));
        assertEquals("红包88元|第5轮", text(shown.getChildAt(1), R.id.name_tv) + "|"
                + text(shown.getChildAt(1), R.id.num_tv));
        // A prize not yet drawn hides the winner line.
        assertEquals(View.GONE, shown.getChildAt(1).findViewById(R.id.win_phone_tv).getVisibility());
        ImageView packet = (ImageView) shown.getChildAt(1).findViewById(R.id.item_iv);
        waitUntil(() -> packet.getDrawable() != null); // the red packet's picture
        click(other, R.id.next_ci_btn);
        // The full prize list shows all three sponsored prizes, placed or not, with the cooker on
        // row 1.
        LuckDrawSupportActivity all = open(LuckDrawSupportActivity.class, waitNext(other, LuckDrawSupportActivity.class));
        assertEquals("电饭煲 x 2 份", text(list(all, 3).getChildAt(1), R.id.name_tv));
    }
}
