/*
 * Drives the wish-list screens and WishListAction end to end against the test server, reading and
 * editing its store directly to check what each step left behind. couple() must run before guest()
 * in every test, because it records the couple's invitation id and code and guest() joins by that
 * code. Each action reports through Replies, and the tests compare the message's what against the
 * codes they expect: 0 for a stored wish, 2 for a created order carrying its number, 1 for a
 * withdrawal, 3 for a caller not allowed, and 4 or 5 for refused amounts. Orders count toward
 * progress only after WishApi.markPaid flips them on the server.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.WishListAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WishListDetailBean;
import com.brivobex.bean.WishListResponse;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.view.ui.AddWishActivity;
import com.brivobex.view.ui.AddWishListActivity;
import com.brivobex.view.ui.BundPayActivity;
import com.brivobex.view.ui.GivePartMoneyActivity;
import com.brivobex.view.ui.ModifyWishMarkActivity;
import com.brivobex.view.ui.ShowWishListDetailActivity;
import com.brivobex.view.ui.WishListActivity;
import com.brivobex.view.ui.WishListDetailActivity;
import com.brivobex.view.ui.WithDrawCashActivity;
import com.jiachat.brivobex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.WishApi;

/**
 * Wish list: the couple adds wishes and sees them; a guest orders shares, which count
 * once paid; the couple sees supporters and progress, writes notes, withdraws and deletes.
 */
public class WishTest extends AppTestCase {

    /**
     * The couple and the guest are fixed accounts; orderAndAccessRules signs in a third number as
     * a stranger to the invitation.
     */
    private static final String COUPLE = "13900000002", GUEST = "13900000001";
    /**
     * Set only by couple(), and reused unchanged after later sign-ins, so a guest or stranger acts
     * on the couple's invitation.
     */
    private String qjId, qjCode;

    /** The couple signs in; their own invitation is current. */
    private void couple() {
        signIn(COUPLE);
        // Read straight after sign-in, while the current invitation is still the couple's own.
        qjId = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        qjCode = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
    }

    /** A wish as AddWishActivity sends it, without a picture. */
    private void addWish(String name, String money, String num, String one) {
        Replies r = new Replies();
        // Arguments are name, total, number of shares, amount per share, a description and an
        // empty picture path; the caller passes the per-share amount it wants, here mirroring what
        // the form would show.
        new WishListAction(r).addData(uid(), qjId, name, money, num, one, "说明", "");
        assertEquals(0, r.next().what);
    }

    /** The guest signs in, joins the couple's invitation by its code and opens it. */
    private void guest() {
        signIn(GUEST);
        // The reply is not read; the join is known to be done only when the current invitation's
        // id matches the couple's.
        new GetInvitationAction(new Replies()).GetInvitationByCode(qjCode);
        waitUntil(() -> qjId.equals(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
    }

    /** The guest orders shares of a wish and the payment provider tells the server it is paid. */
    private void paidShares(String wishId, String price, String name) {
        Replies r = new Replies();
        new WishListAction(r).getPayOrder(uid(), qjId, wishId, price, name);
        Message m = r.next();
        // Code 2 means the order was created unpaid; its obj is the order number that markPaid
        // needs.
        assertEquals(2, m.what);
        // Stands in for the payment provider's callback; it must return true, or the shares would
        // never count.
        assertTrue(WishApi.markPaid(server.store(), (String) m.obj));
    }

    private static int uid() {
        return UserInfo.getInstance().getUserId();
    }

    private static String wishId(int i) {
        // Ids come from the store in insertion order, so wishId(0) is the first wish added in the
        // test.
        return String.valueOf(server.store().wishes.get(i).id);
    }

    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // A list with a pull header wraps its adapter, so the wrapped one is used to keep row
        // indices free of header rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView lv, int i) {
        // Builds a new row view from the adapter rather than reading the one on screen, so it
        // reflects the adapter's current data.
        return rows(lv).getView(i, null, lv);
    }

    /** Taps a row of a list with a pull header, as the user does. */
    private static void tapRow(ListView lv, int i) {
        // Click positions count header rows, so the header count is added; without it a tap would
        // land one row too high.
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
    }

    // The couple adds a wish, then a second one with a picture by "下一个", which clears the
    // form for another, and sees both listed.
    @Test
    public void coupleAddsTwoWishesAndSeesThemListed() throws Exception {
        couple();
        AddWishListActivity list = open(AddWishListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.xlv_wishlist_aa);
        waitUntil(() -> lv.getAdapter() != null);
        // A fresh invitation starts with no wishes.
        assertEquals(0, rows(lv).getCount());

        click(list, R.id.btn_addwish_aa);
        // The add screen is started for a result so the list can reload when it returns.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddWishActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(AddWishListActivity.REQUESTCODE, add.requestCode);
        AddWishActivity first = open(AddWishActivity.class, add.intent);
        click(first, R.id.btn_publish_aa);
        assertEquals("请输入商品的名称", toast());
        type(first, R.id.tv_name_aa, "咖啡机");
        click(first, R.id.btn_publish_aa);
        assertEquals("请输入商品的金额", toast());
        type(first, R.id.tv_money_aa, "100");
        type(first, R.id.tv_number_aa, "3");
        // Per-share amount is the total over the number of shares, rounded up: 100 / 3 = 33.33,
        // shown as ￥34.
        assertEquals("￥34", text(first, R.id.tv_eachmoney_aa));
        click(first, R.id.btn_publish_aa);
        waitUntil(first::isFinishing);
        assertEquals(AddWishListActivity.RESULTCODE_YES, shadowOf(first).getResultCode());

        AddWishActivity second = open(AddWishActivity.class, add.intent);
        Device.picture("dress");
        click(second, R.id.iv_addphoto_aa);
        Intent pick = waitNext(second, GalleryChooseActivity.class);
        GalleryChooseActivity gallery = open(GalleryChooseActivity.class, pick);
        ((AdapterView<?>) gallery.findViewById(R.id.gallery_gv)).performItemClick(null, 0, 0);
        // Hands the picked picture back to the add screen as the gallery's own result would
        // arrive.
        shadowOf(second).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        type(second, R.id.tv_name_aa, "婚纱照");
        type(second, R.id.tv_money_aa, "600");
        type(second, R.id.tv_number_aa, "6");
        type(second, R.id.tv_message_aa, "拍一套婚纱照");
        click(second, R.id.btn_next_aa);
        // After "下一个" the name field clears while the screen stays open for another wish.
        waitUntil(() -> text(second, R.id.tv_name_aa).isEmpty());
        assertFalse(second.isFinishing());
        click(second, R.id.commontitle_it_im);
        WishApi.Wish dress = server.store().wishes.get(1);
        assertTrue(dress.image.startsWith("/public/upload/wish_photo/" + qjId + "/"));
        // 600 / 6 = 100 per share, with no rounding needed.
        assertEquals(100, dress.moneyone);
        assertEquals("拍一套婚纱照", dress.instructions);

        // The list reloads when the add screen's result comes back, which is what brings the row
        // count to 2.
        shadowOf(list).receiveResult(add.intent, shadowOf(second).getResultCode(), new Intent());
        waitUntil(() -> rows(lv).getCount() == 2);
        assertEquals("咖啡机", text(row(lv, 0), R.id.tv_name_al));
        assertEquals("￥600", text(row(lv, 1), R.id.tv_money_al));
        // No paid orders yet, so progress is zero.
        assertEquals("0%", text(row(lv, 1), R.id.tv_percentage_al));
        tapRow(lv, 1);
        Intent detail = waitNext(list, WishListDetailActivity.class);
        assertEquals("婚纱照", ((WishListDetailBean) detail.getSerializableExtra("data")).wish_name);
    }

    // A wish the server refuses (a zero amount) is not published.
    @Test
    public void refusedWishShowsPublishFailed() {
        couple();
        AddWishActivity a = open(AddWishActivity.class);
        type(a, R.id.tv_name_aa, "咖啡机");
        // A zero amount passes the form's own checks but the server refuses it.
        type(a, R.id.tv_money_aa, "0");
        type(a, R.id.tv_number_aa, "3");
        click(a, R.id.btn_publish_aa);
        waitToast("发布失败");
        assertFalse(a.isFinishing());
        assertTrue(server.store().wishes.isEmpty());
    }

    // A guest orders two shares, which stay unpaid until paid on the server; then the
    // guest's screen notifies the couple, and the couple sees the supporter and the progress.
    @Test
    public void guestOrderCountsOncePaidAndCoupleSeesSupporter() {
        couple();
        addWish("咖啡机", "100", "3", "34");
        addWish("婚纱照", "600", "6", "100");
        guest();
        WishListActivity wishes = open(WishListActivity.class);
        ListView lv = (ListView) wishes.findViewById(R.id.xlv_wishlist_awl);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals(2, rows(lv).getCount());
        // The guest's row shows the per-share price, 100 / 3 rounded up to 34.
        assertEquals("每份￥34", text(row(lv, 0), R.id.tv_explain_swl));
        tapRow(lv, 0);
        Intent toWish = waitNext(wishes, ShowWishListDetailActivity.class);
        assertEquals(wishId(0), toWish.getStringExtra("wishId"));

        // Built through a controller so it can later be paused and resumed like a user returning
        // from payment.
        ActivityController<ShowWishListDetailActivity> c = Robolectric.buildActivity(ShowWishListDetailActivity.class, toWish).setup();
        ShowWishListDetailActivity show = c.get();
        waitUntil(() -> text(show, R.id.tv_name_swd).equals("咖啡机"));
        assertEquals("￥100，共3份，每份￥34", text(show, R.id.tv_money_swd));
        click(show, R.id.btn_support_swd);
        assertEquals("请输入份数", toast());
        type(show, R.id.et_number_swd, "2");
        type(show, R.id.et_name_swd, "王五");
        click(show, R.id.btn_support_swd);
        // The order exists but is not paid, so the screen reports payment as unfinished.
        waitToast("支付未完成");
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // reloaded once the user is back, not now
        WishApi.Order order = server.store().wishOrders.get(0);
        // Two shares at ￥34 make an order of 68.
        assertEquals(68, order.price);
        assertFalse(order.paid);

        assertTrue(WishApi.markPaid(server.store(), order.number));
        // Resuming is what makes the screen check again; only now does the paid order show as
        // support.
        c.pause().resume();
        waitToast("支持成功");
        assertEquals("已筹￥68", text(show, R.id.tv_percentage_swd));
        assertEquals("王五", text(row((ListView) show.findViewById(R.id.nllv_list_swd), 0), R.id.tv_name_wdi));

        couple();
        AddWishListActivity list = open(AddWishListActivity.class);
        ListView mine = (ListView) list.findViewById(R.id.xlv_wishlist_aa);
        waitUntil(() -> mine.getAdapter() != null && rows(mine).getCount() == 2);
        // 68 raised of a 100 total shows as 68%.
        assertEquals("68%", text(row(mine, 0), R.id.tv_percentage_al));
        tapRow(mine, 0);
        WishListDetailActivity detail = open(WishListDetailActivity.class, waitNext(list, WishListDetailActivity.class));
        waitUntil(() -> "68%".equals(text(detail, R.id.tv_percentage_awd)));
        ListView supporters = (ListView) detail.findViewById(R.id.nllv_list_awd);
        assertEquals(1, supporters.getAdapter().getCount());
        assertEquals("￥68元", text(row(supporters, 0), R.id.tv_money_wdi));
    }

    // The couple writes a note on a supporter; an empty note is refused.
    @Test
    public void coupleNotesASupporter() {
        couple();
        addWish("咖啡机", "100", "3", "34");
        guest();
        // One share at its ￥34 price, paid at once.
        paidShares(wishId(0), "34", "王五");
        couple();
        // The detail screen takes the wish as the bean from the couple's own list.
        Intent in = new Intent().putExtra("data", wishOf(0));
        WishListDetailActivity detail = open(WishListDetailActivity.class, in);
        ListView supporters = (ListView) detail.findViewById(R.id.nllv_list_awd);
        waitUntil(() -> supporters.getAdapter() != null);
        // The supporters list has no pull header, so position 0 is the first supporter.
        supporters.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toNote = shadowOf(detail).getNextStartedActivityForResult();
        // The note screen is started with request code 200, which the detail screen uses to know a
        // note changed.
        assertEquals(200, toNote.requestCode);
        ModifyWishMarkActivity note = open(ModifyWishMarkActivity.class, toNote.intent);
        assertEquals("王五", text(note, R.id.tv_name_am));
        click(note, R.id.btn_sure_am);
        assertEquals("备注不能为空", toast());
        type(note, R.id.et_remark_am, "谢谢表哥");
        click(note, R.id.btn_sure_am);
        waitToast("修改成功");
        assertEquals(1, shadowOf(note).getResultCode());
        // Feeding result code 1 back makes the detail screen reload and show the new note.
        shadowOf(detail).receiveResult(toNote.intent, 1, null);
        waitUntil(() -> "谢谢表哥".equals(text(row(supporters, 0), R.id.tv_mark_wdi)));
    }

    /** The wish as the couple's list hands it to the detail screen. */
    private WishListDetailBean wishOf(int i) {
        // Fetches the couple's list as the list screen does; index i follows the list's order.
        Replies r = new Replies();
        new WishListAction(r).getData(uid(), qjId);
        return ((WishListResponse) r.next().obj).list.get(i);
    }

    // Deleting a wish (confirmed in the dialog) removes it with its orders; a paid share goes back
    // to its supporter's gift fund, which pays their next gift.
    @Test
    public void deletingAWishRemovesIt() {
        couple();
        addWish("咖啡机", "100", "3", "34");
        addWish("婚纱照", "600", "6", "100");
        guest();
        paidShares(wishId(0), "68", "王五");
        couple();
        WishListDetailActivity detail = open(WishListDetailActivity.class, new Intent().putExtra("data", wishOf(0)));
        click(detail, R.id.btn_delete_awd);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's confirm action sits on the negative button.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast("删除成功");
        assertTrue(detail.isFinishing());
        assertEquals(1, server.store().wishes.size());
        assertEquals("婚纱照", server.store().wishes.get(0).name);
        // The deleted wish's orders are gone with it, paid or not.
        assertTrue(server.store().wishOrders.isEmpty());

        guest();
        GivePartMoneyActivity give = open(GivePartMoneyActivity.class);
        // The 68 paid for the deleted wish now appears as the guest's gift fund.
        waitUntil(() -> text(give, R.id.give_partmoney_fund).equals("份子钱基金：￥68.0"));
        type(give, R.id.give_partmoney_money, "50");
        type(give, R.id.give_partmoney_benison, "百年好合");
        click(give, R.id.give_partmoney_commit);
        waitToast("份子钱已送出");
        // Spending 50 of the fund on a gift leaves the stored fund at this value.
        assertEquals(1800, server.store().userByPhone(GUEST).fund);
    }

    // Cashing out needs realised money that is not withdrawn yet; the dialog leads to binding an
    // account, or straight to the withdrawal once one is saved.
    @Test
    public void cashOutFollowsTheBalance() {
        couple();
        addWish("咖啡机", "100", "3", "34");
        WishListDetailActivity empty = open(WishListDetailActivity.class, new Intent().putExtra("data", wishOf(0)));
        waitUntil(() -> "0%".equals(text(empty, R.id.tv_percentage_awd)));
        // With nothing raised, cashing out stops at a toast and no dialog appears.
        click(empty, R.id.btn_achieve_awd);
        assertEquals("还没有人给您实现愿望", toast());

        guest();
        paidShares(wishId(0), "68", "王五");
        couple();
        WishListDetailActivity detail = open(WishListDetailActivity.class, new Intent().putExtra("data", wishOf(0)));
        waitUntil(() -> "68%".equals(text(detail, R.id.tv_percentage_awd)));
        click(detail, R.id.btn_achieve_awd);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent bind = waitNext(detail, BundPayActivity.class);
        assertEquals(wishId(0), bind.getStringExtra("wish_id"));
        // The bind screen is told the whole balance, the 68 raised.
        assertEquals(68.0, bind.getDoubleExtra("BackMoney", 0), 0);
        assertEquals("WishList", bind.getStringExtra("DrawType"));

        // Once a real name and payee account are saved under "login", the same confirmation goes
        // straight to the withdrawal screen.
        detail.getSharedPreferences("login", 0).edit().putString("realName", "张三").putString("payName", "zs@pay").commit();
        click(detail, R.id.btn_achieve_awd);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitNext(detail, WithDrawCashActivity.class);

        // the withdrawal itself, as that screen sends it: no more than the balance, then nothing is left
        Replies r = new Replies();
        // Asking for 68.5 when 68 is available is refused with code 4.
        new WishListAction(r).achieve(uid(), Integer.parseInt(wishId(0)), "zs@pay", "张三", "68.5");
        assertEquals(4, r.next().what);
        // Exactly the balance succeeds with code 1.
        new WishListAction(r).achieve(uid(), Integer.parseInt(wishId(0)), "zs@pay", "张三", "68.0");
        assertEquals(1, r.next().what);
        WishListDetailActivity after = open(WishListDetailActivity.class, new Intent().putExtra("data", wishOf(0)));
        // Progress still shows 68% after the withdrawal, since it counts money raised, not money
        // left.
        waitUntil(() -> "68%".equals(text(after, R.id.tv_percentage_awd)));
        // Earlier toasts are cleared so toast() returns the one from this click.
        ShadowToast.reset();
        click(after, R.id.btn_achieve_awd);
        // Everything raised was withdrawn, so the balance is now empty.
        assertEquals("余额不足", toast());
    }

    // A guest with no wishes to see; orders only in whole shares and while shares are left;
    // only the couple adds wishes and only guests order; strangers see nothing.
    @Test
    public void orderAndAccessRules() {
        couple();
        guest();
        open(WishListActivity.class);
        // The guest sees an empty-state toast while the couple has added no wishes.
        waitToast("暂无心愿单");

        couple();
        addWish("咖啡机", "100", "3", "34");
        Replies r = new Replies();
        // The couple cannot order shares of their own wish: refused with code 5.
        new WishListAction(r).getPayOrder(uid(), qjId, wishId(0), "34", "新郎");
        assertEquals(5, r.next().what);
        guest();
        // A guest cannot add a wish: refused with code 3.
        new WishListAction(r).addData(uid(), qjId, "手表", "500", "5", "100", "", "");
        assertEquals(3, r.next().what);
        // 50 is not a whole number of ￥34 shares, so it is refused.
        new WishListAction(r).getPayOrder(uid(), qjId, wishId(0), "50", "王五");
        assertEquals(5, r.next().what);
        // 136 is four shares but the wish has only three.
        new WishListAction(r).getPayOrder(uid(), qjId, wishId(0), "136", "王五");
        assertEquals(5, r.next().what);
        paidShares(wishId(0), "68", "王五");
        // After two shares are paid only one is left, so two more (68) are refused.
        new WishListAction(r).getPayOrder(uid(), qjId, wishId(0), "68", "赵六");
        assertEquals(5, r.next().what);
        // The last single share still goes through.
        new WishListAction(r).getPayOrder(uid(), qjId, wishId(0), "34", "赵六");
        assertEquals(2, r.next().what);

        signIn("13900000003");
        // A user outside the invitation cannot read its wishes and gets code 3.
        new WishListAction(r).getData(uid(), qjId);
        assertEquals(3, r.next().what);
    }
}
