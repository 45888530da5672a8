/*
 * Stand-in for the app's backend server: invitation calls (invitation/*). A user has at most one
 * own invitation (as owner or as bound partner); guests join by code, reply, get roles and sign
 * in. The couple manages guests, check-in rights, the chat group and the theme photo.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class InvitationApi extends Api {

    /** Guest tags offered by invitation/user_role: {role_id, role_name}. */
    static final String[][] ROLES = {{"1", "伴郎"}, {"2", "伴娘"}, {"3", "亲戚"}, {"4", "同学"}, {"5", "同事"}, {"6", "朋友"}};

    /** The music catalogue: {music_id, music_name, music_path}. */
    static final String[][] MUSIC = {
            {"1", "婚礼进行曲", "/public/music/wedding_march.mp3"},
            {"2", "梦中的婚礼", "/public/music/mariage_d_amour.mp3"},
            {"3", "卡农", "/public/music/canon.mp3"},
            {"4", "今天你要嫁给我", "/public/music/marry_me_today.mp3"},
            {"5", "最浪漫的事", "/public/music/most_romantic.mp3"}};

    public InvitationApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"invitation/add", "invitation/edit", "invitation/select_qj", "invitation/status",
                "invitation/theme_photo", "invitation/music_list", "invitation/reply", "invitation/has_invited",
                "invitation/groupmember", "invitation/user_role", "invitation/role_name",
                "invitation/creategroups", "invitation/sign", "invitation/sign_info", "invitation/sign_auth"};
    }

    public Object call(String route, Request req) {
        if (route.equals("invitation/music_list")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < MUSIC.length; i++) {
                JSONObject m = new JSONObject(true);
                m.put("music_id", MUSIC[i][0]);
                m.put("music_name", MUSIC[i][1]);
                m.put("music_path", MUSIC[i][2]);
                list.add(m);
            }
            JSONObject o = ok();
            o.put("list", list);
            return o;
        }
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        if (route.equals("invitation/add")) return add(req, u);
        if (route.equals("invitation/select_qj")) return selectQj(u);
        if (route.equals("invitation/sign_auth")) return signAuth(req, u);

        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null) return fail("请柬不存在");
        boolean couple = Store.isCouple(q, u.uid);
        Store.Guest g = couple ? null : store.guest(q.id, u.uid);

        if (route.equals("invitation/edit")) return edit(req, u, q);
        if (route.equals("invitation/status")) {
            if (!isNumber(req.str("status"))) return fail("状态错误");
            if (couple) q.status = req.num("status", 0);
            else if (g != null) g.status = req.num("status", 0);
            else return fail("请柬不存在");
            return ok();
        }
        if (route.equals("invitation/theme_photo")) {
            if (!couple) return fail("无权修改此请柬");
            if (req.str("theme_photo").length() == 0) return fail("图片不能为空");
            q.themePhoto = req.str("theme_photo");
            JSONObject o = ok();
            o.put("theme_photo", q.themePhoto);
            return o;
        }
        if (route.equals("invitation/reply")) return reply(req, u, q, couple);
        if (route.equals("invitation/sign")) return sign(u, q, g);
        if (route.equals("invitation/sign_info")) {
            if (g == null) return fail("您不是本婚礼的宾客");
            if (!"4".equals(g.confirmReply)) return fail("尚未签到");
            JSONObject o = ok();
            o.put("number", String.valueOf(g.signNumber));
            o.put("sign_time", g.signTime);
            o.put("table_id", g.tableId);
            o.put("partmoney_status", g.partMoney > 0 ? "1" : "0");
            o.put("start", Integer.valueOf(g.start));
            o.put("uid", String.valueOf(u.uid));
            o.put("qj_id", String.valueOf(q.id));
            return o;
        }

        // The rest is for people of this wedding only; has_invited and role_name for the couple only.
        if (!couple && g == null) return fail("无权查看此请柬");
        if (route.equals("invitation/groupmember")) {
            JSONObject o = ok();
            o.put("owner", member(store.user(q.ownerUid), null));
            if (q.partnerUid != 0) o.put("bride", member(store.user(q.partnerUid), null));
            JSONArray list = new JSONArray();
            List<Store.Guest> gs = guests(q);
            for (int i = 0; i < gs.size(); i++) {
                if ("0".equals(gs.get(i).confirmReply)) continue; // only guests who replied
                list.add(member(store.user(gs.get(i).uid), gs.get(i)));
            }
            o.put("list", list);
            return o;
        }
        if (route.equals("invitation/user_role")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < ROLES.length; i++) {
                JSONObject r = new JSONObject(true);
                r.put("role_id", ROLES[i][0]);
                r.put("role_name", ROLES[i][1]);
                r.put("role_status", "0");
                list.add(r);
            }
            JSONObject o = ok();
            o.put("list", list);
            return o;
        }
        if (route.equals("invitation/creategroups")) {
            if (q.groupid.length() == 0) q.groupid = String.valueOf(store.nextId("group", 100000001));
            JSONObject o = ok();
            o.put("groupid", q.groupid);
            return o;
        }
        if (!couple) return fail("只有新人可以查看");
        if (route.equals("invitation/has_invited")) {
            JSONArray list = new JSONArray();
            List<Store.Guest> gs = guests(q);
            for (int i = 0; i < gs.size(); i++) {
                Store.Guest x = gs.get(i);
                Store.User xu = store.user(x.uid);
                JSONObject r = new JSONObject(true);
                r.put("friends_id", String.valueOf(x.uid));
                r.put("friends_phone", x.phone.length() > 0 ? x.phone : xu.phone);
                r.put("friends_name", x.trueName.length() > 0 ? x.trueName : xu.truename);
                r.put("sentiment", x.sentiment);
                r.put("confirm_reply", x.confirmReply);
                r.put("companion_num", x.companionNum);
                list.add(r);
            }
            JSONObject o = ok();
            o.put("list", list);
            return o;
        }
        if (route.equals("invitation/role_name")) {
            Store.User f = store.user(req.str("friends_id"));
            Store.Guest fg = f == null ? null : store.guest(q.id, f.uid);
            if (fg == null) return fail("该宾客不存在");
            String name = null;
            for (int i = 0; i < ROLES.length; i++) {
                if (ROLES[i][0].equals(req.str("role_id"))) name = ROLES[i][1];
            }
            if (name == null) return fail("请选择标签");
            fg.roleId = req.str("role_id");
            fg.roleName = req.str("role_name").length() > 0 ? req.str("role_name") : name;
            JSONObject o = ok();
            o.put("role_id", fg.roleId);
            o.put("role_name", fg.roleName);
            return o;
        }
        return null;
    }

    /** An invitation as the viewer sees it (S1 in ENDPOINTS.md), without error_code. */
    static JSONObject fields(Store store, Store.Invitation q, int viewer) {
        boolean own = Store.isCouple(q, viewer);
        Store.Guest g = own ? null : store.guest(q.id, viewer);
        JSONObject o = new JSONObject(true);
        o.put("qj_id", String.valueOf(q.id));
        o.put("uid", String.valueOf(q.ownerUid));
        o.put("groom_id", String.valueOf(q.ownerUid));
        o.put("bride_id", String.valueOf(q.partnerUid));
        o.put("groom", q.groomName);
        o.put("bride", q.brideName);
        o.put("wd_begintime", q.wdBegintime);
        o.put("qj_time", q.qjTime);
        o.put("qj_place", q.place);
        o.put("address", q.address);
        o.put("longitude", "");
        o.put("latitude", "");
        o.put("qj_photo", q.qjPhoto);
        o.put("theme_photo", q.themePhoto);
        o.put("template_id", Integer.valueOf(q.templateId));
        o.put("music_id", q.musicId);
        o.put("music_name", q.musicName);
        o.put("music_path", q.musicPath);
        o.put("qj_code", q.qjCode);
        o.put("groupid", q.groupid);
        o.put("city", q.city);
        o.put("photo_position", q.photoPosition);
        o.put("mark", own ? "1" : "0");
        o.put("status", Integer.valueOf(own ? q.status : (g == null ? 0 : g.status)));
        o.put("confirm_reply", g == null ? "0" : g.confirmReply);
        o.put("sign_auth", own ? "1" : String.valueOf(g == null ? 0 : g.signAuth));
        o.put("invitation_sum", String.valueOf(store.guestsOf(q.id).size()));
        o.put("type", "");
        o.put("shorturl", "");
        return o;
    }

    static JSONObject detail(Store store, Store.Invitation q, int viewer) {
        JSONObject o = ok();
        o.putAll(fields(store, q, viewer));
        return o;
    }

    /** The guests of an invitation, without the couple (a partner may have joined as a guest before). */
    private List<Store.Guest> guests(Store.Invitation q) {
        List<Store.Guest> gs = store.guestsOf(q.id);
        for (int i = gs.size() - 1; i >= 0; i--) {
            if (Store.isCouple(q, gs.get(i).uid)) gs.remove(i);
        }
        return gs;
    }

    /** A member row (S2): a guest with its relation, or one of the couple (g == null). */
    private JSONObject member(Store.User u, Store.Guest g) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", String.valueOf(u.uid));
        o.put("friends_id", String.valueOf(u.uid));
        o.put("friends_name", g != null && g.trueName.length() > 0 ? g.trueName : UserApi.displayName(u, true));
        o.put("nickname", u.userName.length() > 0 ? u.userName : null); // none set: left out, as the app expects
        o.put("headimg", u.headimg);
        o.put("user_sex", g != null && g.sex.length() > 0 ? g.sex : u.sex);
        o.put("marital_status", g != null && g.marital.length() > 0 ? g.marital : u.marital);
        o.put("companion_num", g == null ? "0" : g.companionNum);
        o.put("confirm_reply", g == null ? "1" : g.confirmReply);
        o.put("role_id", g == null ? "" : g.roleId);
        o.put("role_name", g == null ? "" : g.roleName);
        o.put("table_id", g == null ? "0" : g.tableId);
        o.put("loc_seat", g == null ? "" : g.locSeat);
        o.put("num", Integer.valueOf(g == null ? 0 : Integer.parseInt(g.companionNum)));
        o.put("sign_time", g == null ? "" : g.signTime);
        o.put("sign_auth", Integer.valueOf(g == null ? 1 : g.signAuth));
        return o;
    }

    /** Idempotent: a user who already owns (or is the partner on) an invitation gets that one back. */
    private Object add(Request req, Store.User u) {
        Store.Invitation q = store.ownInvitation(u.uid);
        if (q == null) {
            String err = check(req);
            if (err != null) return fail(err);
            if (req.str("groom").length() == 0 || req.str("bride").length() == 0) return fail("请填写新郎新娘姓名");
            q = store.newInvitation(u.uid);
            apply(req, q);
        }
        return detail(store, q, u.uid);
    }

    private Object edit(Request req, Store.User u, Store.Invitation q) {
        if (!Store.isCouple(q, u.uid)) return fail("无权修改此请柬");
        String err = check(req);
        if (err != null) return fail(err);
        String code = req.str("qj_code");
        if (code.length() > 0 && !code.equalsIgnoreCase(q.qjCode)) {
            if (store.invitationByCode(code) != null) return fail("邀请码已被使用");
            q.qjCode = code;
        }
        apply(req, q);
        return detail(store, q, u.uid);
    }

    private static String check(Request req) {
        if (req.str("wd_begintime").length() > 0 && !isNumber(req.str("wd_begintime"))) return "婚礼时间格式错误";
        if (req.has("groom") && req.str("groom").length() == 0) return "请填写新郎姓名";
        if (req.has("bride") && req.str("bride").length() == 0) return "请填写新娘姓名";
        return null;
    }

    /** Copies the fields the request carries onto the invitation. */
    private void apply(Request req, Store.Invitation q) {
        if (req.has("groom")) q.groomName = req.str("groom");
        if (req.has("bride")) q.brideName = req.str("bride");
        if (isNumber(req.str("wd_begintime"))) q.wdBegintime = req.str("wd_begintime");
        if (isNumber(req.str("qj_time"))) q.qjTime = req.str("qj_time");
        if (req.has("place")) q.place = req.str("place");
        if (req.has("address")) q.address = req.str("address");
        if (req.has("music_path")) q.musicPath = req.str("music_path");
        if (req.has("music_id")) q.musicId = req.str("music_id");
        if (req.has("music_name")) q.musicName = req.str("music_name");
        if (req.has("template_id")) q.templateId = req.num("template_id", q.templateId);
        if (req.has("photo_position")) q.photoPosition = req.str("photo_position");
        if (req.str("city").length() > 0) q.city = req.str("city");
        if (req.str("groupid").length() > 0) q.groupid = req.str("groupid");
        if (req.has("qj_photo")) q.qjPhoto = req.str("qj_photo");
        Request.FilePart f = req.file("file1");
        if (f != null && f.data.length > 0) q.qjPhoto = store.saveUpload("qingjian/" + q.id, f);
    }

    private Object selectQj(Store.User u) {
        JSONArray list = new JSONArray();
        Store.Invitation own = store.ownInvitation(u.uid);
        if (own != null) list.add(fields(store, own, u.uid));
        List<Store.Guest> gs = store.guestsByUser(u.uid);
        for (int i = 0; i < gs.size(); i++) {
            Store.Invitation q = store.invitation(String.valueOf(gs.get(i).qjId));
            if (q != null && !Store.isCouple(q, u.uid)) list.add(fields(store, q, u.uid));
        }
        JSONObject o = ok();
        o.put("list", list);
        return o;
    }

    private Object reply(Request req, Store.User u, Store.Invitation q, boolean couple) {
        if (couple) return fail("不能回复自己的请柬");
        int start = req.num("start", 0);
        if (start < 1 || start > 3) return fail("请选择是否出席");
        Store.Guest g = store.addGuest(q.id, u.uid);
        if (req.str("phone").length() > 0) g.phone = req.str("phone");
        else if (g.phone.length() == 0) g.phone = u.phone;
        g.start = start;
        if (!"4".equals(g.confirmReply)) g.confirmReply = String.valueOf(start);
        if (req.str("true_name").length() > 0) {
            g.trueName = req.str("true_name");
            u.truename = g.trueName;
        }
        g.sentiment = req.str("sentiment");
        int companions = req.num("companion_num", 0);
        g.companionNum = String.valueOf(companions < 0 ? 0 : companions);
        if (req.str("sex").length() > 0) g.sex = req.str("sex");
        if (req.str("marital_status").length() > 0) g.marital = req.str("marital_status");
        JSONObject o = ok();
        o.put("msg", "回复成功");
        return o;
    }

    /** Checks in the guest whose QR was scanned (uid is the guest's; the scanner is not sent). */
    private Object sign(Store.User u, Store.Invitation q, Store.Guest g) {
        if (g == null) return fail("该用户不是本婚礼的宾客");
        String name = g.trueName.length() > 0 ? g.trueName : UserApi.displayName(u, true);
        JSONObject o = ok();
        if ("4".equals(g.confirmReply)) {
            o.put("msg", name + "已经签到过了，是第" + g.signNumber + "个签到的");
        } else {
            q.signCount++;
            g.signNumber = q.signCount;
            g.signTime = now();
            g.confirmReply = "4";
            o.put("msg", name + "签到成功，是第" + g.signNumber + "个签到的");
        }
        o.put("number", String.valueOf(g.signNumber));
        o.put("sign_time", g.signTime);
        o.put("uid", String.valueOf(u.uid));
        o.put("qj_id", String.valueOf(q.id));
        return o;
    }

    /** The couple lets a guest of their own invitation run check-ins (or not). */
    private Object signAuth(Request req, Store.User u) {
        Store.Invitation q = store.ownInvitation(u.uid);
        if (q == null) return fail("请先创建请柬");
        Store.User f = store.user(req.str("friends_id"));
        Store.Guest g = f == null ? null : store.guest(q.id, f.uid);
        if (g == null || Store.isCouple(q, f.uid)) return fail("该宾客不存在");
        if (!req.str("sign_auth").matches("[01]")) return fail("参数错误");
        g.signAuth = Integer.parseInt(req.str("sign_auth"));
        JSONObject o = ok();
        o.put("msg", "设置成功");
        o.put("user_id", String.valueOf(f.uid));
        o.put("friends_id", String.valueOf(f.uid));
        o.put("sign_auth", Integer.valueOf(g.signAuth));
        return o;
    }
}
