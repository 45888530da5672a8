/*
 * Drives the gift-money, withdrawal and budget screens end to end against the in-memory backend,
 * checking both what each screen shows and what lands in the server store. Each test first signs
 * the couple in with coupleSignsIn, which records the invitation's id and code. Guests then sign
 * in with that code and give through the real give screen. Because the billing step leaves every
 * gift unpaid, the tests mark orders paid directly in the store. Amounts are typed in yuan but
 * stored in cents, so the tests compare 100 yuan with "10000".
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ListView;

import com.brivobex.action.PartMoneyAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.InvitedPartMoney;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.view.ui.BundPayActivity;
import com.brivobex.view.ui.FinancialAddActivity;
import com.brivobex.view.ui.FinancialEditActivity;
import com.brivobex.view.ui.FinancialManagerActivity;
import com.brivobex.view.ui.FinancialShowDetailActivity;
import com.brivobex.view.ui.GivePartMoneyActivity;
import com.brivobex.view.ui.GivePartMoneyDetailActivity;
import com.brivobex.view.ui.PartMoneyActivity;
import com.brivobex.view.ui.PartMoneyDetailActivity;
import com.brivobex.view.ui.PartMoneyGetDetailActivity;
import com.brivobex.view.ui.WithDrawCashActivity;
import com.brivobex.utils.XListView;
import com.jiachat.brivobex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.MoneyApi;

/** Gift money, withdrawals and the wedding budget. */
public class MoneyTest extends AppTestCase {

    /**
     * One couple account owns the invitation, and two guest accounts give to it; every sign-in in
     * the tests uses one of these three.
     */
    private static final String COUPLE = "13700000001", GUEST1 = "13700000002", GUEST2 = "13700000003";
    /**
     * Both are filled only by coupleSignsIn, so it must run before signInAsGuest, mine or any
     * lookup by invitation; otherwise they stay null.
     */
    private String qjId, qjCode;

    private void coupleSignsIn() {
        signIn(COUPLE);
        qjId = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        qjCode = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
    }

    /** The guest gives through the give screen; the billing service leaves it unpaid. */
    private String give(String yuan, String benison) {
        // The screen loads the guest's gift-fund balance asynchronously, and the non-empty fund
        // text is the signal that the form is ready for input.
        GivePartMoneyActivity a = open(GivePartMoneyActivity.class);
        waitUntil(() -> text(a, R.id.give_partmoney_fund).length() > 0);
        type(a, R.id.give_partmoney_money, yuan);
        type(a, R.id.give_partmoney_benison, benison);
        // Old toasts are cleared so that waitToast matches the toast caused by this commit, not
        // one left over from an earlier step.
        ShadowToast.reset();
        click(a, R.id.give_partmoney_commit);
        waitToast("支付未完成");
        // An unpaid order leaves the give screen open, whereas a gift settled from the fund closes
        // it.
        assertFalse(a.isFinishing());
        // The store appends each new gift, so the last entry is the order this call just created.
        return gifts().get(gifts().size() - 1).orderNum;
    }

    private List<MoneyApi.Gift> gifts() {
        return server.store().gifts;
    }

    /** The guest's own gift as the wedding page asks for it (partmoney/partmoneycashone). */
    private InvitedPartMoney mine() {
        Replies r = new Replies();
        // The uid is turned into a string by concatenation because the action takes text ids; the
        // reply arrives as a handler message collected by Replies.
        new PartMoneyAction(r).partMoneyCashOne(qjId, "" + server.store().userByPhone(GUEST1).uid);
        Message m = r.next();
        // The what value 1 marks a successful reply, and obj then carries the parsed gift.
        assertEquals(1, m.what);
        return (InvitedPartMoney) m.obj;
    }

    /** Two guests give 100 and 88.80 yuan, the test pays both, the couple signs in again. */
    private void twoPaidGifts() {
        // The couple signs in first because the guests need qjCode to join the invitation.
        coupleSignsIn();
        signInAsGuest(GUEST1, qjCode);
        MoneyApi.markPaid(server.store(), give("100", "百年好合"));
        signInAsGuest(GUEST2, qjCode);
        MoneyApi.markPaid(server.store(), give("88.8", "早生贵子"));
        // The couple signs in again so that later screens load the couple's own gift list.
        signIn(COUPLE);
    }

    private static PartMoneyActivity partMoney() {
        PartMoneyActivity a = open(PartMoneyActivity.class);
        // An empty total means the list has not loaded yet, so callers only get the activity after
        // the server reply has filled it.
        waitUntil(() -> text(a, R.id.parmoney_summoney).length() > 0);
        return a;
    }

    @Test
    public void guestsGiveAndTheCoupleSeesThePaidGifts() {
        coupleSignsIn();
        signInAsGuest(GUEST1, qjCode);
        // An empty id means no paid gift exists for this guest.
        assertEquals("", mine().getPartmoney_id()); // nothing given yet: the home page opens the give screen
        GivePartMoneyActivity a = open(GivePartMoneyActivity.class);
        // Committing with no amount shows the empty-amount toast; then 12.345, which has three
        // decimals, is refused by the two-decimal check.
        click(a, R.id.give_partmoney_commit);
        assertEquals("请输入份子钱金额", toast());
        type(a, R.id.give_partmoney_money, "12.345");
        click(a, R.id.give_partmoney_commit);
        assertEquals("请保留两位小数", toast());

        String order = give("100", "百年好合");
        assertEquals("", mine().getPartmoney_id()); // unpaid gifts do not count
        assertTrue(MoneyApi.markPaid(server.store(), order));
        InvitedPartMoney ipm = mine(); // given: the home page opens the detail with it
        // The sum is kept in cents, so 100 yuan is stored as "10000" and shown on the detail
        // screen as ￥100.0.
        assertEquals("10000", ipm.getPartmoney_sum());
        GivePartMoneyDetailActivity d = open(GivePartMoneyDetailActivity.class,
                new Intent().putExtra("PartMoneyDetail", ipm));
        assertEquals("￥100.0", text(d, R.id.give_partmoney_detail_money));
        assertEquals("百年好合", text(d, R.id.give_partmoney_detail_benison));

        signInAsGuest(GUEST2, qjCode);
        MoneyApi.markPaid(server.store(), give("88.8", "早生贵子"));
        signIn(COUPLE);
        PartMoneyActivity p = partMoney();
        // The total is 100 + 88.8 = 188.8 yuan, the same figure shown as withdrawable.
        assertEquals("￥188.8", text(p, R.id.parmoney_summoney));
        assertEquals("\t2\t\t份", text(p, R.id.partmoney_count));
        assertEquals("￥188.8", text(p, R.id.extract_money_sum_tv));
        assertEquals(3, ((ListView) p.findViewById(R.id.partmoney_list)).getCount()); // header + 2 rows
    }

    @Test
    public void theGiftFundPaysAGiftAtOnce() {
        coupleSignsIn();
        signInAsGuest(GUEST1, qjCode);
        // A fund of 5000 cents shows as ￥50.0, enough to cover a 50 yuan gift in full.
        server.store().userByPhone(GUEST1).fund = 5000;
        GivePartMoneyActivity a = open(GivePartMoneyActivity.class);
        waitUntil(() -> text(a, R.id.give_partmoney_fund).equals("份子钱基金：￥50.0"));
        type(a, R.id.give_partmoney_money, "50");
        type(a, R.id.give_partmoney_benison, "白头偕老");
        click(a, R.id.give_partmoney_commit);
        waitToast("份子钱已送出");
        assertTrue(a.isFinishing());
        assertEquals("5000", mine().getPartmoney_sum());
        // Paying from the fund settles the order without markPaid and spends the whole 5000 cents.
        assertEquals(0, server.store().userByPhone(GUEST1).fund);
    }

    @Test
    public void theCoupleRecordsAReturnGift() {
        twoPaidGifts();
        PartMoneyActivity p = partMoney();
        XListView list = (XListView) p.findViewById(R.id.partmoney_list);
        // Position 0 is the list header, so position 1 is the first row, here the 100 yuan gift
        // from the first guest.
        list.performItemClick(null, 1, 1);
        Intent i = waitNext(p, PartMoneyDetailActivity.class);
        PartMoneyDetailActivity d = open(PartMoneyDetailActivity.class, i);
        assertEquals("百年好合", text(d, R.id.partmoneydetail_benison));
        // Saving with an empty return amount is refused before anything reaches the server.
        click(d, R.id.comm_title_right);
        assertEquals("请输入回礼金额", toast());
        type(d, R.id.partmoney_detail_huili, "12.5");
        type(d, R.id.partmoney_detail_beizhu, "喜糖一盒");
        click(d, R.id.comm_title_right);
        waitToast("保存回礼成功");
        // The 12.5 yuan return gift is stored as 1250 cents on the first gift record.
        assertEquals("1250", gifts().get(0).backMoney);
        assertEquals("喜糖一盒", gifts().get(0).backRemark);

        p = partMoney(); // the list shows the return gift when its row is opened again
        assertEquals("\t￥12.5", text(p, R.id.partmoney_huili)); // the other gift has none yet
        ((XListView) p.findViewById(R.id.partmoney_list)).performItemClick(null, 1, 1);
        d = open(PartMoneyDetailActivity.class, waitNext(p, PartMoneyDetailActivity.class));
        assertEquals("￥12.5", text(d, R.id.partmoney_detail_huili));
    }

    @Test
    public void withdrawalsNeedFiveYuanAndLowerTheBalance() {
        coupleSignsIn();
        // With no gifts at all, the withdraw button only shows a toast.
        click(partMoney(), R.id.extract_btn);
        assertEquals("暂时没有份子钱", toast());
        signInAsGuest(GUEST1, qjCode);
        MoneyApi.markPaid(server.store(), give("4.5", "恭喜"));
        signIn(COUPLE);
        click(partMoney(), R.id.extract_btn);
        assertEquals("现有金额低于五元不能提现", toast());
        // The withdraw screen is opened directly with 4.5 yuan to show that it enforces the
        // five-yuan floor too, not just the list screen.
        WithDrawCashActivity low = open(WithDrawCashActivity.class,
                new Intent().putExtra("BackMoney", 4.5).putExtra("DrawType", "PartMoney"));
        click(low, R.id.withdrawcase_commit);
        assertEquals("提现金额不能低于五元", toast());

        signInAsGuest(GUEST2, qjCode);
        MoneyApi.markPaid(server.store(), give("100", "恭喜"));
        signIn(COUPLE);
        PartMoneyActivity p = partMoney();
        click(p, R.id.extract_btn);
        Intent i = waitNext(p, BundPayActivity.class);
        // The balance handed to the account-binding screen is 4.5 + 100 = 104.5 yuan.
        assertEquals(104.5, i.getDoubleExtra("BackMoney", 0), 0.001);

        BundPayActivity b = open(BundPayActivity.class, i);
        type(b, R.id.et_account1_ab, "bride@example.com");
        type(b, R.id.et_account2_ab, "bride@example.org");
        // The binding screen checks its fields in a fixed order: the two accounts must match
        // before it looks at the name.
        click(b, R.id.btn_sure_ab);
        assertEquals("两次输入的帐号不一致", toast());
        type(b, R.id.et_account2_ab, "bride@example.com");
        click(b, R.id.btn_sure_ab);
        assertEquals("请填写姓名", toast());
        type(b, R.id.et_truename_ab, "王小美");
        click(b, R.id.btn_sure_ab);
        WithDrawCashActivity w = open(WithDrawCashActivity.class, waitNext(b, WithDrawCashActivity.class));
        assertEquals("王小美", text(w, R.id.withdrawcase_name));
        click(w, R.id.withdrawcase_commit);
        waitToast("提取成功");

        MoneyApi.Cash c = server.store().cashes.get(0);
        // The withdrawal of 104.5 yuan is recorded as 10450 cents, and the balance drops to ￥0.0.
        assertEquals(10450, c.money);
        assertEquals("bride@example.com", c.account);
        assertEquals("￥0.0", text(partMoney(), R.id.extract_money_sum_tv));
        PartMoneyGetDetailActivity g = open(PartMoneyGetDetailActivity.class);
        ListView records = (ListView) g.findViewById(R.id.partmoney_list);
        waitUntil(() -> records.getCount() == 2); // header + 1 record
        // Row 0 is the header, so row 1 is the single withdrawal, shown in yuan together with its
        // transfer status.
        assertEquals("金额:104.5(未转账)", text(records.getAdapter().getView(1, null, records), R.id.num_tv));
    }

    @Test
    public void theCoupleSetsABudgetAndAddsExpenses() throws Exception {
        coupleSignsIn();
        FinancialManagerActivity m = open(FinancialManagerActivity.class);
        // A couple with no budget yet sees the not-set label.
        waitUntil(() -> text(m, R.id.tv_myfin_afm).equals("未设置"));
        click(m, R.id.iv_edit_afm);
        Intent editIntent = waitNext(m, FinancialEditActivity.class);
        FinancialEditActivity e = open(FinancialEditActivity.class, editIntent);
        // The budget editor rejects an empty amount, then zero, then a value as large as
        // 30000000000 before it accepts 10000.
        click(e, R.id.btn_save_afe);
        assertEquals("输入金额不能为空", toast());
        type(e, R.id.et_money_afe, "0");
        click(e, R.id.btn_save_afe);
        assertEquals("输入金额不能为0", toast());
        type(e, R.id.et_money_afe, "30000000000");
        click(e, R.id.btn_save_afe);
        assertEquals("输入金额格式不正确", toast());
        assertFalse(e.isFinishing());
        type(e, R.id.et_money_afe, "10000");
        click(e, R.id.btn_save_afe);
        waitToast("修改成功");
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // Robolectric does not return results by itself, so the edit screen's result is fed back
        // to the manager screen, which then shows the budget with grouping as "10,000".
        shadowOf(m).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        assertEquals("10,000", text(m, R.id.tv_myfin_afm));

        addExpense(m, "婚纱", "3000", "定金");
        // Adding an expense closes the manager screen, so each expense after the first starts from
        // a freshly opened one.
        addExpense(open(FinancialManagerActivity.class), "喜糖", "1200", "");
        FinancialManagerActivity again = open(FinancialManagerActivity.class);
        // The spent figure is the sum of both expenses: 3000 + 1200 = 4200, against a budget of
        // 10000.
        waitUntil(() -> text(again, R.id.tv_payer_afm).equals("4200"));
        assertEquals("10,000", text(again, R.id.tv_myfin_afm));
        // the ring: 42% of the budget spent, 58% remaining
        assertEquals(42, (int) ReflectionHelpers.getField(again.findViewById(R.id.roundProgressBar), "progress"));
        ListView lv = (ListView) again.findViewById(R.id.lv_detail_afm);
        assertEquals(2, lv.getCount());

        // The first row is the first expense added, which carries the remark.
        lv.performItemClick(null, 0, 0);
        Intent i = waitNext(again, FinancialShowDetailActivity.class);
        FinancialShowDetailActivity d = open(FinancialShowDetailActivity.class, i);
        assertEquals("婚纱", text(d, R.id.tv_title_afsd));
        assertEquals("定金", text(d, R.id.tv_remark_afsd));
        // The picture path saved with the expense must resolve to an upload held by the store.
        assertTrue(server.store().upload(server.store().expenses.get(0).imgurl) != null);
    }

    @Test
    public void aBudgetTheServerHasNotSetShowsAsNotSet() {
        coupleSignsIn();
        // The store keys budgets by the numeric invitation id; an empty value stands for a budget
        // that was never set.
        server.store().budgets.put(Integer.valueOf(qjId), "");
        FinancialManagerActivity m = open(FinancialManagerActivity.class);
        // The spent total of "0" is the sign that the screen has loaded.
        waitUntil(() -> text(m, R.id.tv_payer_afm).equals("0"));
        assertEquals("未设置", text(m, R.id.tv_myfin_afm));
    }

    /** Through the add screen: the date as the picker hands it back, a receipt picture from the gallery. */
    private void addExpense(FinancialManagerActivity m, String title, String yuan, String note) throws Exception {
        click(m, R.id.comm_title_right_image);
        // Opening the add screen finishes the manager screen, which is why callers reopen it.
        assertTrue(m.isFinishing());
        FinancialAddActivity a = open(FinancialAddActivity.class, waitNext(m, FinancialAddActivity.class));
        // The timestamp is passed in seconds, the form in which the date picker hands back its
        // value.
        a.getData(System.currentTimeMillis() / 1000);
        type(a, R.id.et_title_afa, title);
        click(a, R.id.btn_save_fa);
        // The add screen checks for a picture before it checks the amount.
        assertEquals("请选择图片", toast());
        click(a, R.id.iv_addphoto_afa);
        Intent pick = waitNext(a, GalleryChooseActivity.class);
        // The gallery result is delivered by hand, carrying the path of a device picture.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("image_path", Device.picture("receipt")));
        click(a, R.id.btn_save_fa);
        assertEquals("请填写金额", toast());
        type(a, R.id.et_money_afa, yuan);
        type(a, R.id.et_remark_afa, note);
        // Toasts are cleared again so the success wait cannot match an earlier validation toast.
        ShadowToast.reset();
        click(a, R.id.btn_save_fa);
        waitToast("添加成功");
        // After a successful save, the add screen starts the manager screen again.
        waitNext(a, FinancialManagerActivity.class);
    }
}
