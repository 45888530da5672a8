/*
 * Stand-in for the app's backend server: memorial days and time capsules (memorial/*,
 * timecapsule/*). A memorial day belongs to one user on one invitation and carries its date, its
 * reminder lead and whether the reminder is on; a time capsule is a message with a picture from one
 * user to another (or to themselves) on one invitation, opened after a period of whole years.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class MemorialApi extends Api {

    /** The reminder leads the app offers, in ms: on the day, one day, two days before. */
    static final String[] LEADS = {"0", "86400000", "172800000"};

    public static class Memorial {
        public int id;
        public int qjId;
        public int uid;
        public String title = "";
        public String content = "";
        public String time = "0";   // the day, in seconds
        public String titime = "0"; // reminder lead, in ms
        public String type = "1";   // "1" reminder on, "2" off
    }

    public static class Capsule {
        public int qjId;
        public int fid;             // sender
        public int tid;             // receiver
        public String type = "1";   // "1" to myself, "2" to my partner, else to the groom
        public String content = "";
        public String jnphoto = "";
        public int timelen;         // years
        public long starttime;      // seconds
    }

    public MemorialApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"memorial/list", "memorial/add", "memorial/update", "memorial/change",
                "memorial/delete", "timecapsule/list", "timecapsule/add"};
    }

    public Object call(String route, Request req) {
        if (route.startsWith("timecapsule/")) {
            Store.User u = store.user(req.str("uid"));
            Store.Invitation q = store.invitation(req.str("qj_id"));
            if (u == null) return fail("用户不存在");
            if (q == null) return fail("请柬不存在");
            return route.equals("timecapsule/list") ? capsules(u, q) : addCapsule(u, q, req);
        }
        if (route.equals("memorial/list") || route.equals("memorial/add")) {
            Store.User u = store.user(req.str("uid"));
            Store.Invitation q = store.invitation(req.str("qj_id"));
            if (u == null) return fail("用户不存在");
            if (q == null) return fail("请柬不存在");
            if (route.equals("memorial/list")) return memorials(u, q);
            Memorial m = new Memorial();
            String error = fill(m, req);
            if (error != null) return fail(error);
            m.id = store.nextId("memorial", 1);
            m.qjId = q.id;
            m.uid = u.uid;
            store.memorials.add(m);
            return ok();
        }
        Memorial m = memorial(req.str("id"));
        if (m == null) return fail("纪念日不存在");
        if (route.equals("memorial/update")) {
            Memorial edited = new Memorial();
            String error = fill(edited, req);
            if (error != null) return fail(error);
            m.title = edited.title;
            m.content = edited.content;
            m.time = edited.time;
            m.titime = edited.titime;
            return ok();
        }
        if (route.equals("memorial/change")) {
            // The app sends the type it shows and flips its own copy on success.
            if (!req.str("type").matches("[12]")) return fail("状态错误");
            m.type = req.str("type").equals("1") ? "2" : "1";
            return ok();
        }
        if (route.equals("memorial/delete")) {
            store.memorials.remove(m);
            return ok();
        }
        return null;
    }

    /** Copies the editable fields of an add or update, or names what is wrong. */
    private static String fill(Memorial m, Request req) {
        if (req.str("title").length() == 0) return "请输入纪念日名称";
        if (!isNumber(req.str("time"))) return "请输入纪念日时间";
        if (req.str("content").length() == 0) return "请输入纪念日内容";
        if (!java.util.Arrays.asList(LEADS).contains(req.str("titime"))) return "提醒时间错误";
        m.title = req.str("title");
        m.content = req.str("content");
        m.time = req.str("time");
        m.titime = req.str("titime");
        return null;
    }

    private Memorial memorial(String id) {
        List<Memorial> l = store.memorials;
        for (int i = 0; i < l.size(); i++) {
            if (String.valueOf(l.get(i).id).equals(id)) return l.get(i);
        }
        return null;
    }

    private JSONObject memorials(Store.User u, Store.Invitation q) {
        JSONArray list = new JSONArray();
        for (Memorial m : store.memorials) {
            if (m.qjId != q.id || m.uid != u.uid) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(m.id));
            o.put("title", m.title);
            o.put("content", m.content);
            o.put("time", m.time);
            o.put("titime", m.titime);
            o.put("type", m.type);
            list.add(o);
        }
        JSONObject o = ok();
        o.put("list", list);
        return o;
    }

    private Object addCapsule(Store.User u, Store.Invitation q, Request req) {
        String type = req.str("type");
        Store.User to = store.user(req.str("tid"));
        if (req.str("content").length() == 0) return fail("请输入寄语");
        if (!req.str("timelen").matches("[1-9]\\d{0,2}")) return fail("请选择期限");
        if (store.upload(req.str("jnphoto")) == null) return fail("请选择图片");
        if (to == null) return fail("收件人不存在");
        if (type.equals("1") && to != u) return fail("收件人错误");
        if (type.equals("2") && !(Store.isCouple(q, u.uid) && Store.isCouple(q, to.uid) && to != u)) return fail("收件人错误");
        if (!type.equals("1") && !type.equals("2") && to.uid != q.ownerUid) return fail("收件人错误");
        Capsule c = new Capsule();
        c.qjId = q.id;
        c.fid = u.uid;
        c.tid = to.uid;
        c.type = type;
        c.content = req.str("content");
        c.jnphoto = req.str("jnphoto");
        c.timelen = Integer.parseInt(req.str("timelen"));
        c.starttime = Long.parseLong(now());
        store.capsules.add(c);
        return ok();
    }

    /** The capsules the user sent or will receive on this invitation; no list at all when none. */
    private JSONObject capsules(Store.User u, Store.Invitation q) {
        JSONArray list = new JSONArray();
        for (Capsule c : store.capsules) {
            if (c.qjId != q.id || (c.fid != u.uid && c.tid != u.uid)) continue;
            JSONObject o = new JSONObject(true);
            o.put("qjid", String.valueOf(c.qjId));
            o.put("fid", String.valueOf(c.fid));
            o.put("send_name", name(store.user(c.fid)));
            o.put("receive_name", name(store.user(c.tid)));
            o.put("starttime", String.valueOf(c.starttime));
            o.put("endtime", String.valueOf(c.starttime + c.timelen * 365L * 86400L));
            o.put("timelen", String.valueOf(c.timelen));
            o.put("user_name", name(u));
            list.add(o);
        }
        JSONObject o = ok();
        if (!list.isEmpty()) o.put("list", list);
        return o;
    }

    private static String name(Store.User u) {
        if (u == null) return "";
        if (u.truename.length() > 0) return u.truename;
        return u.userName.length() > 0 ? u.userName : u.phone;
    }
}
