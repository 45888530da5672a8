/*
 * Stand-in for the app's backend server: wedding merchants. The business host
 * (sh.invite-app.example/index.php?m=..&c=..&a=..) answers a couple's channels with their shops
 * (shop_list), every shop of one channel with the couple's state (shop_info), following and
 * unfollowing (relationship; a signed shop is locked) and signing a shop by its merchant code
 * (merreg bangding_code, also reached from the merchant's QR code). The merchant web pages
 * (merchant.example) are the HTML pages BussinessActivity's WebView loads: one shop's page
 * (c=shop&a=info) and the merchant's own page, entered with the merchant code (c=user&a=info).
 * Channels and shops are a fixed catalogue; what couples follow and sign is kept in Store.shopLinks.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class BusinessApi extends Api {

    /** A couple's tie to a shop: is_qy "0" followed, "1" signed (no link = "2", not followed). */
    public static class ShopLink {
        public int uid;
        public String shopId;
        public String isQy = "0";
        public String stoptime = "";    // signing time in seconds, "" while only followed
    }

    /** The channels: {id, name, listorder}; only listorder "4" is open in the app. */
    static final String[][] CHANNELS = {
            {"1", "婚纱摄影", "4"},
            {"2", "婚宴酒店", "4"},
            {"3", "婚庆策划", "4"},
            {"4", "婚车租赁", "0"}};

    /** The shops: {userid, cid, username, pic, address, business_call, merchant code}. */
    static final String[][] SHOPS = {
            {"501", "1", "爱情故事婚纱摄影", "public/shop/501.jpg", "上海市徐汇区漕溪北路88号", "021-64680001", "MJ501"},
            {"502", "1", "蒙娜丽莎婚纱摄影", "public/shop/502.jpg", "上海市黄浦区南京东路100号", "021-63510002", "MJ502"},
            {"503", "2", "锦江饭店婚宴厅", "public/shop/503.jpg", "上海市黄浦区长乐路59号", "021-32189003", "MJ503"},
            {"504", "2", "和平饭店宴会厅", "public/shop/504.jpg", "上海市黄浦区南京东路20号", "021-61386004", "MJ504"},
            {"505", "3", "花嫁婚礼策划", "public/shop/505.jpg", "上海市静安区延安中路500号", "021-52280005", "MJ505"}};

    /** What a merchant's QR code holds; the app appends the couple's uid. */
    static final String QR_PREFIX = "http://shop.example/index.php?m=admin&c=merreg&a=bangding_code&code=";

    public BusinessApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"sh/shop_list", "sh/shop_info", "sh/relationship", "sh/bangding_code",
                "merchant/shop/info", "merchant/user/info"};
    }

    public Object call(String route, Request req) {
        if (route.equals("sh/shop_list")) return shopList(req.str("user_id"));
        if (route.equals("sh/shop_info")) return shopInfo(req.str("shoptype"), req.str("user_id"));
        if (route.equals("sh/relationship")) return relationship(req);
        if (route.equals("sh/bangding_code")) return bind(req);
        if (route.equals("merchant/shop/info")) return shopPage(req.str("shopid"), req.str("user_id"));
        return merchantPage(req.str("code"));
    }

    /** Every channel with the shops the couple follows or signed. */
    private JSONArray shopList(String uid) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < CHANNELS.length; i++) {
            JSONObject c = new JSONObject(true);
            c.put("id", CHANNELS[i][0]);
            c.put("name", CHANNELS[i][1]);
            c.put("listorder", CHANNELS[i][2]);
            JSONArray list = new JSONArray();
            for (int j = 0; j < SHOPS.length; j++) {
                ShopLink l = link(uid, SHOPS[j][0]);
                if (SHOPS[j][1].equals(CHANNELS[i][0]) && l != null) list.add(shop(SHOPS[j], l));
            }
            c.put("list", list);
            a.add(c);
        }
        return a;
    }

    /** Every shop of one channel, with the couple's state. */
    private JSONArray shopInfo(String channel, String uid) {
        JSONArray a = new JSONArray();
        for (int j = 0; j < SHOPS.length; j++) {
            if (SHOPS[j][1].equals(channel)) a.add(shop(SHOPS[j], link(uid, SHOPS[j][0])));
        }
        return a;
    }

    /**
     * Follows ("2" -> "0") or unfollows ("0" -> "2") when the app's is_qy is the couple's state
     * here; a signed shop, an unknown shop or user, or a stale is_qy only get the state back.
     */
    private JSONObject relationship(Request req) {
        String uid = req.str("user_id");
        String shopId = req.str("userid");
        ShopLink l = link(uid, shopId);
        String state = l == null ? "2" : l.isQy;
        if (store.user(uid) != null && shopRow(shopId) != null && state.equals(req.str("is_qy"))) {
            if ("0".equals(state)) {
                store.shopLinks.remove(l);
                state = "2";
            } else if ("2".equals(state)) {
                l = new ShopLink();
                l.uid = Integer.parseInt(uid);
                l.shopId = shopId;
                store.shopLinks.add(l);
                state = "0";
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("is_qy", state);
        return o;
    }

    /** Signs the shop whose merchant code is given for the couple (cid, or user_id from a QR code). */
    private JSONObject bind(Request req) {
        String uid = req.has("cid") ? req.str("cid") : req.str("user_id");
        String code = req.str("code");
        if (store.user(uid) == null) return bindError("用户不存在");
        String[] s = null;
        for (int j = 0; j < SHOPS.length; j++) {
            if (SHOPS[j][6].equalsIgnoreCase(code)) s = SHOPS[j];
        }
        if (s == null) return bindError("邀请码有误");
        ShopLink l = link(uid, s[0]);
        if (l != null && "1".equals(l.isQy)) return bindError("已经绑定过该商家");
        if (l == null) {
            l = new ShopLink();
            l.uid = Integer.parseInt(uid);
            l.shopId = s[0];
            store.shopLinks.add(l);
        }
        l.isQy = "1";
        l.stoptime = now();
        JSONObject o = new JSONObject(true);
        o.put("error", "1");
        o.put("message", "绑定成功");
        o.put("data", shop(s, l));
        return o;
    }

    private static JSONObject bindError(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("error", "0");
        o.put("message", msg);
        return o;
    }

    /** One shop's page as the couple sees it. */
    private String shopPage(String shopId, String uid) {
        String[] s = shopRow(shopId);
        if (s == null) return page("商家", "<p>商家不存在</p>");
        ShopLink l = link(uid, shopId);
        String state = l == null ? "未关注" : "1".equals(l.isQy) ? "已签约" : "已关注";
        return page(s[2], "<h2>" + esc(s[2]) + "</h2>"
                + "<p>频道：" + esc(channelName(s[1])) + "</p>"
                + "<p>地址：" + esc(s[4]) + "</p>"
                + "<p>电话：" + esc(s[5]) + "</p>"
                + "<p id=\"state\">" + state + "</p>");
    }

    /** The merchant's own page: entered with the merchant code; shows the code, its QR text and its couples. */
    private String merchantPage(String code) {
        String form = "<form action=\"index.php\" method=\"get\">"
                + "<input type=\"hidden\" name=\"m\" value=\"index\"><input type=\"hidden\" name=\"c\" value=\"user\">"
                + "<input type=\"hidden\" name=\"a\" value=\"info\">"
                + "<p>商家邀请码：<input name=\"code\"></p><p><input type=\"submit\" value=\"登录\"></p></form>";
        if (code.length() == 0) return page("商家登录", "<h2>商家登录</h2>" + form);
        String[] s = null;
        for (int j = 0; j < SHOPS.length; j++) {
            if (SHOPS[j][6].equalsIgnoreCase(code)) s = SHOPS[j];
        }
        if (s == null) return page("商家登录", "<h2>商家登录</h2><p>邀请码有误</p>" + form);
        int followed = 0;
        int signed = 0;
        List<ShopLink> links = store.shopLinks;
        for (int i = 0; i < links.size(); i++) {
            if (!links.get(i).shopId.equals(s[0])) continue;
            if ("1".equals(links.get(i).isQy)) signed++;
            else followed++;
        }
        return page(s[2], "<h2>" + esc(s[2]) + "</h2>"
                + "<p>商家邀请码：" + esc(s[6]) + "</p>"
                + "<p>二维码：" + esc(QR_PREFIX + s[6]) + "</p>"
                + "<p>关注的新人：" + followed + "</p>"
                + "<p>签约的新人：" + signed + "</p>");
    }

    /** A page whose button closes the WebView screen through the app's "callback" object. */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
                + body + "<p><button onclick=\"callback.returnList()\">返回</button></p></body></html>";
    }

    private ShopLink link(String uid, String shopId) {
        List<ShopLink> links = store.shopLinks;
        for (int i = 0; i < links.size(); i++) {
            ShopLink l = links.get(i);
            if (String.valueOf(l.uid).equals(uid) && l.shopId.equals(shopId)) return l;
        }
        return null;
    }

    private static String[] shopRow(String shopId) {
        for (int j = 0; j < SHOPS.length; j++) {
            if (SHOPS[j][0].equals(shopId)) return SHOPS[j];
        }
        return null;
    }

    private static String channelName(String id) {
        for (int i = 0; i < CHANNELS.length; i++) {
            if (CHANNELS[i][0].equals(id)) return CHANNELS[i][1];
        }
        return "";
    }

    /** A shop as MyBussinessDetail, with the couple's state. */
    private static JSONObject shop(String[] s, ShopLink l) {
        JSONObject o = new JSONObject(true);
        o.put("userid", s[0]);
        o.put("cid", s[1]);
        o.put("username", s[2]);
        o.put("pic", s[3]);
        o.put("address", s[4]);
        o.put("business_call", s[5]);
        o.put("is_qy", l == null ? "2" : l.isQy);
        o.put("stoptime", l == null ? "" : l.stoptime);
        return o;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
