/*
 * Drives the wedding home's merchant tab end to end against the test server. openMerchantTab signs
 * a new couple in on the screens and opens the tab. The helpers open a channel's shop list, read
 * rows straight from the adapters, and bind merchant codes through the code screen. Each test uses
 * its own phone number on a freshly reset server, and it checks both what the screens show and
 * what the server's store holds. Results from started screens are handed back by hand with
 * receiveResult, using the intent taken from the for-result queue.
 */
package com.brivobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brivobex.base.InvitationInfo;
import com.brivobex.view.ui.BussinessActivity;
import com.brivobex.view.ui.CheckInvitiationActivity;
import com.brivobex.view.ui.InvitationDetailActivity;
import com.brivobex.view.ui.ShopListActivity;
import com.jiachat.brivobex.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import qr_codescan.mian.MipcaActivityCapture;

/** Wedding merchants: channels, shop lists, following, binding and the merchant page. */
public class BusinessTest extends AppTestCase {

    /** A new couple signs in by SMS and opens their wedding home's merchant tab. */
    private static FragmentActivity openMerchantTab(String phone) {
        signInOnScreens(phone);
        // The main screen makes the first invitation current; its page opens the wedding home.
        InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getInvitationDetails().get(0));
        FragmentActivity home = open(InvitationDetailActivity.class);
        click(home.findViewById(R.id.tab_bussiness));
        // The tab loads its channels over HTTP, so the test waits until the list has an adapter.
        waitUntil(() -> channels(home) != null && channels(home).getExpandableListAdapter() != null);
        return home;
    }

    private static ExpandableListView channels(Activity home) {
        return (ExpandableListView) home.findViewById(R.id.bussiness_eplist);
    }

    /** The shop names shown under one channel. */
    private static String shopsOf(Activity home, int group) {
        ExpandableListView list = channels(home);
        StringBuilder b = new StringBuilder();
        // Builds each child row from the adapter instead of from the screen, so channels that are
        // not expanded can be read too. One shop gives "name;".
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            View row = list.getExpandableListAdapter().getChildView(group, i, false, null, list);
            b.append(text(row, R.id.bussiness_title_tv)).append(';');
        }
        return b.toString();
    }

    private static String ownUid() {
        return InvitationInfo.getInstance().getMyOwnInvitation().getUid();
    }

    /** Opens the shop list of one channel from its "add" button and waits for its rows. */
    private static ShopListActivity openShopList(FragmentActivity home, int group) {
        ExpandableListView list = channels(home);
        View header = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        click(header.findViewById(R.id.add_shop_iv));
        // The shop list is started for a result, so its intent is taken from the for-result queue,
        // not the plain started-activity queue.
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
        ShopListActivity shops = open(ShopListActivity.class, next);
        // The rows arrive over HTTP; the test waits until the list's adapter is set.
        waitUntil(() -> ((ListView) shops.findViewById(R.id.show_type_lv)).getAdapter() != null);
        return shops;
    }

    private static Button followButton(ShopListActivity shops, int row) {
        ListView lv = (ListView) shops.findViewById(R.id.show_type_lv);
        // Builds the row fresh on each call, so the button text shows the adapter's current data
        // after each click.
        return (Button) lv.getAdapter().getView(row, null, lv).findViewById(R.id.bound_btn);
    }

    /** Types a merchant code in the code screen the tab opens and hands the result back. */
    private static void bindCode(FragmentActivity home, String code) {
        click(home.findViewById(R.id.bussiness_code_iv));
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        CheckInvitiationActivity check = open(CheckInvitiationActivity.class, next);
        type(check, R.id.check_ci_ed, code);
        click(check, R.id.check_ci_btn);
        // An empty code stays on the code screen with a toast, and nothing is returned to the tab.
        if (code.isEmpty()) {
            assertEquals("请输入邀请码！", toast());
            return;
        }
        assertTrue(check.isFinishing());
        // Passes the code screen's result code and data back to the tab as the result of the
        // intent that started it.
        shadowOf(home).receiveResult(next, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
    }

    @Test
    public void channelsListTheCouplesShopsAndOnlyOpenChannelsExpand() {
        FragmentActivity home = openMerchantTab("13800000001");
        ExpandableListView list = channels(home);
        // A new couple sees four channels and no shops yet in the first one.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("", shopsOf(home, 0));
        // The couple's own tools are shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bussiness_sao_iv).getVisibility());
        // A channel still being built does not open.
        list.performItemClick(null, 3, 3);
        waitToast("此频道正在创建中...");
        // The title opens the merchant page.
        click(home.findViewById(R.id.layout));
        assertEquals(BussinessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingThenUnfollowingAShopChangesItOnTheServerAndInTheList() {
        FragmentActivity home = openMerchantTab("13800000002");
        ShopListActivity shops = openShopList(home, 0);
        assertEquals("商家列表", text(shops, R.id.commontitle_it_tv));
        // The first channel lists two shops from the server, and both start out unfollowed.
        assertEquals(2, ((ListView) shops.findViewById(R.id.show_type_lv)).getAdapter().getCount());
        assertEquals("关注", followButton(shops, 0).getText().toString());
        click(followButton(shops, 0));
        waitUntil(() -> "已关注".equals(followButton(shops, 0).getText().toString()));
        click(followButton(shops, 1));
        waitUntil(() -> "已关注".equals(followButton(shops, 1).getText().toString()));
        // Each follow adds a link in the server store, and the unfollow removes one again, leaving
        // 1.
        assertEquals(2, server.store().shopLinks.size());
        click(followButton(shops, 1));
        waitUntil(() -> "关注".equals(followButton(shops, 1).getText().toString()));
        assertEquals(1, server.store().shopLinks.size());
        // A row opens that shop's page.
        ListView lv = (ListView) shops.findViewById(R.id.show_type_lv);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals("501", shadowOf(shops).getNextStartedActivity().getStringExtra("bussiness_id"));
        // Back reports the change; the merchant tab reloads with the followed shop.
        shops.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(shops.isFinishing());
        Intent started = new Intent(home, ShopListActivity.class);
        // The shop list's result is handed back under code 508, after which the tab shows the
        // followed shop.
        shadowOf(home).receiveResult(started, 508, shadowOf(shops).getResultIntent());
        waitUntil(() -> "爱情故事婚纱摄影;".equals(shopsOf(home, 0)));
        // In the flat list, position 1 is the first shop under the first channel.
        channels(home).performItemClick(null, 1, 0);
        assertEquals("501", shadowOf(home).getNextStartedActivity().getStringExtra("bussiness_id"));
    }

    @Test
    public void bindingAMerchantCodeSignsTheShopWhichThenCannotBeUnfollowed() {
        FragmentActivity home = openMerchantTab("13800000003");
        // An empty code only raises a toast and sends no request.
        bindCode(home, "");
        // An unknown code reaches the server and is refused.
        bindCode(home, "MJ000");
        waitToast("邀请码有误");
        bindCode(home, "MJ503");
        // A valid code adds the shop under the second channel, where its row shows the
        // signed-state label.
        waitUntil(() -> "锦江饭店婚宴厅;".equals(shopsOf(home, 1)));
        ExpandableListView list = channels(home);
        View row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.bussiness_state_tv).getVisibility());
        // Binding the same code a second time is refused.
        bindCode(home, "MJ503");
        waitToast("已经绑定过该商家");
        // In the channel's shop list the signed shop is locked.
        ShopListActivity shops = openShopList(home, 1);
        assertEquals("已签约", followButton(shops, 0).getText().toString());
        click(followButton(shops, 0));
        assertEquals("已经签约不能修改状态", toast());
        // The server link keeps its signed flag after the refused click.
        assertEquals("1", server.store().shopLinks.get(0).isQy);
    }

    @Test
    public void scanningAMerchantQrCodeSignsTheShop() {
        FragmentActivity home = openMerchantTab("13800000004");
        click(home.findViewById(R.id.bussiness_sao_iv));
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // Merchant mode is asked for with an isforbusiness extra, and the scanner only checks that
        // the extra is not empty.
        assertEquals("isforbusiness", scan.getStringExtra("isforbusiness"));
        // The camera is skipped: the scanner's merchant-mode result, a scanned merchant URL under
        // isforbusiness, is handed straight back.
        Intent data = new Intent().putExtra("isforbusiness",
                "http://shop.example/index.php?m=admin&c=merreg&a=bangding_code&code=MJ505");
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, data);
        waitUntil(() -> "花嫁婚礼策划;".equals(shopsOf(home, 2)));
        // The shop is linked to the uid of the couple's own invitation.
        assertEquals(ownUid(), String.valueOf(server.store().shopLinks.get(0).uid));
    }

    @Test
    public void merchantPageOpensInTheWebViewWithTheShopsId() throws Exception {
        openMerchantTab("13800000005");
        Intent i = new Intent().putExtra("bussiness_id", "504");
        BussinessActivity page = open(BussinessActivity.class, i);
        // The URL the WebView loaded last carries the shop id and the signed-in user's uid.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.bussiness_webview)).getLastLoadedUrl();
        assertEquals("http://merchant.example/index.php?m=index&c=shop&a=info&shopid=504&user_id=" + ownUid(), url);
        String html = fetch(url);
        // Fetches the page from the test server and checks the shop's name, its follow state and
        // the callback.returnList() call.
        assertTrue(html, html.contains("和平饭店宴会厅") && html.contains("未关注") && html.contains("callback.returnList()"));
        // The launcher's merchant login opens the merchant's own page.
        BussinessActivity login = open(BussinessActivity.class, new Intent().putExtra("loginbussiness", "loginbussiness"));
        url = shadowOf((android.webkit.WebView) login.findViewById(R.id.bussiness_webview)).getLastLoadedUrl();
        // The merchant login page takes a code as a query parameter and echoes it in its HTML.
        assertTrue(fetch(url + "&code=MJ504").contains("MJ504"));
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Checks the HTML content type before reading the body.
        assertTrue(c.getContentType().startsWith("text/html"));
        InputStream in = c.getInputStream();
        // The \A delimiter makes Scanner return the whole stream as a single token.
        String s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        in.close();
        return s;
    }
}
