/*
 * Stand-in for the app's backend server: seating plan (location/*) and the seating plan's mail
 * (mail/sendmail). The couple adds tables to their invitation and seats at them guests who replied
 * (by uid) or names they type (friends_id "0"); a guest sits at one table at a time. A table is
 * numbered in the order it was added (table_number, the "第N桌" both the couple and the guests
 * see), and a seated guest's relation carries that number as its table_id and the seat's index as
 * its loc_seat. There is no mail service here: sendmail composes the plan's mail from the tables,
 * prints it ("Mail to <address>: ...") and keeps it in the store's outbox.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SeatApi extends Api {

    /** One table of an invitation. */
    public static class Table {
        public int id;
        public int qjId;
        public int ramadhin;          // the code the app sends with the table (tableCount + "1")
        public int hnum = 12;         // capacity
        public int number;            // 1, 2, ... in the order the tables were added
        public String note = "";
        public List<Seat> seats = new ArrayList<Seat>();
    }

    /** One seat: a guest (friendsId = their uid) or a typed name (friendsId 0), with companions. */
    public static class Seat {
        public int locId;
        public int friendsId;
        public String name = "";
        public int num;
    }

    /** A mail the server would have sent. */
    public static class Mail {
        public String to;
        public String subject;
        public String body;
    }

    public SeatApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"location/tablelist", "location/tableadd", "location/tabledetail_id",
                "location/updatetable", "location/addseat", "location/deleteseat", "location/tabledetail",
                "mail/sendmail"};
    }

    public Object call(String route, Request req) {
        if (route.equals("location/tabledetail_id")) {
            Table t = table(req.str("table_id"), req.num("table_ramadhin", 0));
            if (t == null) return fail("该桌不存在");
            JSONObject o = ok();
            o.put("table_id", String.valueOf(t.id));
            o.put("table_note", t.note);
            o.put("list", seats(t, 0));
            return o;
        }
        if (route.equals("location/updatetable")) {
            Table t = table(req.str("table_id"), req.num("table_ramadhin", 0));
            if (t == null) return fail("该桌不存在");
            t.note = req.str("table_note");
            return ok();
        }
        if (route.equals("mail/sendmail")) return sendMail(req);

        Store.User u = store.user(req.str("uid"));
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (u == null || q == null) return fail("请柬不存在");
        if (route.equals("location/tabledetail")) return myTable(u, q);
        if (!Store.isCouple(q, u.uid)) return fail("只有新人可以安排座位");

        if (route.equals("location/tablelist")) {
            JSONArray reg = new JSONArray();
            List<Table> ts = tables(q.id);
            for (int i = 0; i < ts.size(); i++) {
                Table t = ts.get(i);
                JSONObject o = new JSONObject(true);
                o.put("table_id", Integer.valueOf(t.id));
                o.put("table_ramadhin", Integer.valueOf(t.ramadhin));
                o.put("table_hnum", Integer.valueOf(t.hnum));
                o.put("table_number", Integer.valueOf(t.number));
                o.put("table_note", t.note);
                o.put("seatlist", seats(t, 0));
                reg.add(o);
            }
            JSONObject o = ok();
            o.put("reg", reg);
            return o;
        }
        if (route.equals("location/tableadd")) {
            if (!isNumber(req.str("table_ramadhin"))) return fail("参数错误");
            Table t = new Table();
            t.id = store.nextId("table", 1);
            t.qjId = q.id;
            t.ramadhin = Integer.parseInt(req.str("table_ramadhin"));
            t.number = tables(q.id).size() + 1;
            store.tables.add(t);
            JSONObject o = ok();
            o.put("table_id", String.valueOf(t.id));
            return o;
        }
        if (route.equals("location/addseat")) return addSeats(req, q);
        if (route.equals("location/deleteseat")) {
            for (int i = 0; i < store.tables.size(); i++) {
                Table t = store.tables.get(i);
                if (t.qjId != q.id || !sameRamadhin(t, req.num("loc_table", 0))) continue;
                for (int j = 0; j < t.seats.size(); j++) {
                    Seat s = t.seats.get(j);
                    if (String.valueOf(s.locId).equals(req.str("loc_id"))
                            && String.valueOf(s.friendsId).equals(req.str("friends_id"))) {
                        t.seats.remove(j);
                        free(q, s);
                        numberSeats(t);
                        return ok();
                    }
                }
            }
            return fail("该座位不存在");
        }
        return null;
    }

    /**
     * Replaces a table's seats with the list sent (the app sends the table's full list, old seats
     * plus new). Guests must have replied; one seated at another table moves here; guests left out
     * of the list lose their seat. A seat keeps its loc_id when it is sent back with it.
     */
    private Object addSeats(Request req, Store.Invitation q) {
        Table t = table(req.str("table_id"), 0);
        if (t == null || t.qjId != q.id) return fail("该桌不存在");
        JSONArray info;
        try {
            info = JSON.parseArray(req.str("info"));
        } catch (Exception e) {
            return fail("参数错误");
        }
        if (info == null) return fail("参数错误");
        List<Seat> seats = new ArrayList<Seat>();
        for (int i = 0; i < info.size(); i++) {
            JSONObject o = info.getJSONObject(i);
            String fid = o.getString("friends_id");
            Seat s = new Seat();
            s.name = o.getString("friends_name") == null ? "" : o.getString("friends_name").trim();
            if (fid == null || fid.length() == 0 || "0".equals(fid)) {
                if (s.name.length() == 0) return fail("请输入来宾姓名");
                Integer num = o.getInteger("num");
                s.num = num == null || num.intValue() < 0 ? 0 : num.intValue();
            } else {
                Store.User f = store.user(fid);
                Store.Guest g = f == null ? null : store.guest(q.id, f.uid);
                if (g == null || Store.isCouple(q, f.uid)) return fail("该宾客不存在");
                if ("0".equals(g.confirmReply)) return fail(s.name + "还没有回复请柬");
                if (contains(seats, f.uid)) continue;
                s.friendsId = f.uid;
                if (g.trueName.length() > 0) s.name = g.trueName;
                s.num = Integer.parseInt(g.companionNum);
            }
            Seat old = seat(t, o.getString("loc_id"), s.friendsId);
            s.locId = old != null ? old.locId : store.nextId("seat", 1);
            seats.add(s);
        }
        for (int i = 0; i < t.seats.size(); i++) {
            if (!contains(seats, t.seats.get(i).friendsId)) free(q, t.seats.get(i));
        }
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).friendsId == 0) continue;
            List<Table> ts = tables(q.id);
            for (int k = 0; k < ts.size(); k++) {
                if (ts.get(k) == t) continue;
                for (int j = ts.get(k).seats.size() - 1; j >= 0; j--) {
                    if (ts.get(k).seats.get(j).friendsId == seats.get(i).friendsId) ts.get(k).seats.remove(j);
                }
                numberSeats(ts.get(k));
            }
        }
        t.seats = seats;
        if (req.has("table_note")) t.note = req.str("table_note");
        numberSeats(t);
        return ok();
    }

    /** A guest's own table ("您的座位是第N桌": table_id is the table's number) and the others at it. */
    private Object myTable(Store.User u, Store.Invitation q) {
        if (Store.isCouple(q, u.uid) || store.guest(q.id, u.uid) == null) return fail("您不是本婚礼的宾客");
        List<Table> ts = tables(q.id);
        for (int i = 0; i < ts.size(); i++) {
            if (contains(ts.get(i).seats, u.uid)) {
                JSONObject o = ok();
                o.put("table_id", String.valueOf(ts.get(i).number));
                o.put("table_note", ts.get(i).note);
                o.put("list", seats(ts.get(i), u.uid));
                return o;
            }
        }
        return fail("您还没有被安排座位");
    }

    private Object sendMail(Request req) {
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null) return fail("请柬不存在");
        String to = req.str("email");
        if (!to.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return fail("邮箱格式不正确");
        Mail m = new Mail();
        m.to = to;
        m.subject = q.groomName + "与" + q.brideName + "的婚礼座位安排";
        StringBuilder b = new StringBuilder();
        List<Table> ts = tables(q.id);
        if (ts.isEmpty()) b.append("尚未安排座位\n");
        for (int i = 0; i < ts.size(); i++) {
            Table t = ts.get(i);
            b.append("第").append(t.number).append("桌");
            if (t.note.length() > 0) b.append("（").append(t.note).append("）");
            b.append("：");
            for (int j = 0; j < t.seats.size(); j++) {
                Seat s = t.seats.get(j);
                if (j > 0) b.append("、");
                b.append(s.name);
                if (s.num > 0) b.append("(同伴").append(s.num).append("人)");
            }
            b.append("\n");
        }
        m.body = b.toString();
        store.outbox.add(m);
        System.out.println("Mail to " + m.to + ": " + m.subject + "\n" + m.body);
        return ok();
    }

    /** The invitation's tables in the order they were added. */
    private List<Table> tables(int qjId) {
        List<Table> l = new ArrayList<Table>();
        for (int i = 0; i < store.tables.size(); i++) {
            if (store.tables.get(i).qjId == qjId) l.add(store.tables.get(i));
        }
        return l;
    }

    /** The table by its id; a table_ramadhin of 0 (a table the app has just added) matches any. */
    private Table table(String id, int ramadhin) {
        for (int i = 0; i < store.tables.size(); i++) {
            Table t = store.tables.get(i);
            if (String.valueOf(t.id).equals(id) && sameRamadhin(t, ramadhin)) return t;
        }
        return null;
    }

    private static boolean sameRamadhin(Table t, int ramadhin) {
        return ramadhin == 0 || ramadhin == t.ramadhin;
    }

    /** The table's seat with that loc_id and friend, or null. */
    private static Seat seat(Table t, String locId, int friendsId) {
        for (int i = 0; i < t.seats.size(); i++) {
            Seat s = t.seats.get(i);
            if (String.valueOf(s.locId).equals(locId) && s.friendsId == friendsId) return s;
        }
        return null;
    }

    private static boolean contains(List<Seat> seats, int uid) {
        for (int i = 0; i < seats.size(); i++) {
            if (uid != 0 && seats.get(i).friendsId == uid) return true;
        }
        return false;
    }

    /** The seats as SiteList rows, without the viewer's own. */
    private static JSONArray seats(Table t, int viewer) {
        JSONArray l = new JSONArray();
        for (int i = 0; i < t.seats.size(); i++) {
            Seat s = t.seats.get(i);
            if (viewer != 0 && s.friendsId == viewer) continue;
            JSONObject o = new JSONObject(true);
            o.put("friends_id", String.valueOf(s.friendsId));
            o.put("friends_name", s.name);
            o.put("loc_seat", Integer.valueOf(i));
            o.put("num", Integer.valueOf(s.num));
            o.put("loc_id", String.valueOf(s.locId));
            l.add(o);
        }
        return l;
    }

    /** Writes each seated guest's table number and seat index onto their relation. */
    private void numberSeats(Table t) {
        for (int i = 0; i < t.seats.size(); i++) {
            Store.Guest g = t.seats.get(i).friendsId == 0 ? null : store.guest(t.qjId, t.seats.get(i).friendsId);
            if (g != null) {
                g.tableId = String.valueOf(t.number);
                g.locSeat = String.valueOf(i);
            }
        }
    }

    private void free(Store.Invitation q, Seat s) {
        Store.Guest g = s.friendsId == 0 ? null : store.guest(q.id, s.friendsId);
        if (g != null) {
            g.tableId = "0";
            g.locSeat = "";
        }
    }
}
