/*
 * Stand-in for the app's backend server: love story and honey diary (lovestory/*, diary/*). A
 * couple's love story is up to five entries on their invitation, one per stage (1 how we met,
 * 2 first kiss, 3 and 4 what moved him and her, 5 marriage), each with its time (seconds, "0" =
 * none), place and text ("空" = skipped) and a published flag that lovestory/start sets on all of
 * them; anyone may read it, only the couple writes it. The honey diary is the couple's shared list
 * of dated entries (title and text), listed newest first.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StoryApi extends Api {

    public static class Story {
        public int id;
        public int qjId;
        public int uid;               // who wrote it
        public String type = "1";     // "1".."5"
        public String time = "0";     // seconds, "0" = none
        public String place = "空";
        public String content = "空";
        public String start = "0";    // "1" published
    }

    public static class Diary {
        public int id;
        public int qjId;
        public int uid;
        public String mood = "";      // the title
        public String content = "";
        public long time;             // seconds
    }

    public StoryApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"lovestory/lovestory_list", "lovestory/lovestory_add", "lovestory/lovestory_edit",
                "lovestory/start", "diary/diary_list", "diary/diary_add"};
    }

    public Object call(String route, Request req) {
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null) return fail("请柬不存在");
        // Anyone may read a story; the app hides what is not published from guests.
        if (route.equals("lovestory/lovestory_list")) return stories(q, req.str("uid"));

        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        if (!Store.isCouple(q, u.uid)) return fail("只有新人可以操作");
        if (route.equals("lovestory/lovestory_add")) {
            String type = req.str("type");
            if (!type.matches("[1-5]")) return fail("类型错误");
            Story s = new Story();
            String error = fill(s, type, req);
            if (error != null) return fail(error);
            s.id = store.nextId("story", 1);
            s.qjId = q.id;
            s.uid = u.uid;
            s.type = type;
            store.stories.add(s);
            return ok();
        }
        if (route.equals("lovestory/lovestory_edit")) {
            Story s = null;
            for (Story e : store.stories) {
                if (e.qjId == q.id && String.valueOf(e.id).equals(req.str("diary_id"))) s = e;
            }
            if (s == null) return fail("故事不存在");
            if (!s.type.equals(req.str("type"))) return fail("类型错误");
            Story edited = new Story();
            String error = fill(edited, s.type, req);
            if (error != null) return fail(error);
            s.time = edited.time;
            s.place = edited.place;
            s.content = edited.content;
            s.start = edited.start;
            return ok();
        }
        if (route.equals("lovestory/start")) {
            boolean any = false;
            for (Story s : store.stories) {
                if (s.qjId == q.id) {
                    s.start = "1";
                    any = true;
                }
            }
            return any ? ok() : fail("还没有写爱情故事");
        }
        if (route.equals("diary/diary_list")) return diaries(q, u);
        if (route.equals("diary/diary_add")) {
            if (req.str("mood").length() == 0) return fail("标题不能为空");
            if (req.str("content").length() == 0) return fail("内容不能为空");
            if (!req.str("type").equals("1")) return fail("类型错误");
            Diary d = new Diary();
            d.id = store.nextId("diary", 1);
            d.qjId = q.id;
            d.uid = u.uid;
            d.mood = req.str("mood");
            d.content = req.str("content");
            d.time = Long.parseLong(now());
            store.diaries.add(d);
            return ok();
        }
        return null;
    }

    /** Copies an add or edit into s, or names what is wrong. Stages 3 and 4 have no time or place. */
    private static String fill(Story s, String type, Request req) {
        if (req.str("content").length() == 0) return "请填写内容";
        if (!req.str("start").matches("[01]")) return "发布状态错误";
        if (!type.equals("3") && !type.equals("4")) {
            if (!req.str("time").matches("\\d{1,11}")) return "请填写时间";
            if (req.str("place").length() == 0) return "请填写地址";
            s.time = req.str("time");
            s.place = req.str("place");
        }
        s.content = req.str("content");
        s.start = req.str("start");
        return null;
    }

    /** The invitation's story in the order it was written; none is an error, so the app starts the wizard. */
    private JSONObject stories(Store.Invitation q, String uid) {
        JSONArray list = new JSONArray();
        for (Story s : store.stories) {
            if (s.qjId != q.id) continue;
            JSONObject o = new JSONObject(true);
            o.put("diary_id", String.valueOf(s.id));
            o.put("diary_type", s.type);
            o.put("place", s.place);
            o.put("user_id", String.valueOf(s.uid));
            o.put("diary_time", s.time);
            o.put("diary_start", s.start);
            o.put("diary_content", s.content);
            list.add(o);
        }
        if (list.isEmpty()) return fail("还没有写爱情故事");
        JSONObject o = ok();
        o.put("qj_id", String.valueOf(q.id));
        o.put("uid", uid);
        o.put("list", list);
        return o;
    }

    /** Both spouses' entries, newest first; none is an error ("您还没有写过甜蜜日记！"). */
    private JSONObject diaries(Store.Invitation q, Store.User u) {
        List<Diary> l = new ArrayList<Diary>();
        for (Diary d : store.diaries) {
            if (d.qjId == q.id) l.add(d);
        }
        if (l.isEmpty()) return fail("还没有日记");
        java.util.Collections.sort(l, new java.util.Comparator<Diary>() {
            public int compare(Diary a, Diary b) {
                if (a.time != b.time) return a.time > b.time ? -1 : 1;
                return b.id - a.id;
            }
        });
        JSONArray reg = new JSONArray();
        for (Diary d : l) {
            JSONObject o = new JSONObject(true);
            o.put("diary_time", String.valueOf(d.time));
            o.put("diary_mood", d.mood);
            o.put("diary_content", d.content);
            o.put("user_id", String.valueOf(d.uid));
            reg.add(o);
        }
        JSONObject o = ok();
        o.put("uid", String.valueOf(u.uid));
        o.put("qj_id", String.valueOf(q.id));
        o.put("reg", reg);
        return o;
    }
}
