/*
 * Stand-in for the app's backend server: the weddings' friend circle (circle/*). People of a
 * wedding (the couple and its guests) post text and up to 9 pictures to that wedding's circle,
 * like and unlike posts, comment on them, and delete their own posts. The feed and a person's
 * page list newest first, 10 a page.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CircleApi extends Api {

    static final int PAGE_SIZE = 10;
    static final int MAX_PICTURES = 9;

    public static class Circle {
        public int id;
        public int qjId;
        public int uid;
        public String userName = "";
        public String content = "";
        public String time = "0";
        public List<String> photos = new ArrayList<String>();
        public List<Integer> praises = new ArrayList<Integer>();
        public List<Comment> comments = new ArrayList<Comment>();
    }

    public static class Comment {
        public int id;
        public int uid;
        public String userName = "";
        public String content = "";
        public String time = "0";
    }

    public CircleApi(Store store) {
        super(store);
    }

    public String[] routes() {
        // circle/CircleAdd (multipart, qj_id) and circle/circleAdd (text, wd_id) share one route.
        return new String[] {"circle/circlelist", "circle/personalhomepage", "circle/CircleAdd",
                "circle/CircleAddPraise", "circle/CircleAddComment", "circle/Circledelete", "circle/CircleDetail"};
    }

    public Object call(String route, Request req) {
        if (route.equals("circle/circlelist")) return list(req, false);
        if (route.equals("circle/personalhomepage")) return list(req, true);
        if (route.equals("circle/circleadd")) return add(req);
        Store.User u = store.user(req.has("user_id") ? req.str("user_id") : req.str("uid"));
        if (u == null) return fail("用户不存在");
        Circle c = circle(req.str("circle_id"));
        if (route.equals("circle/circledelete")) {
            JSONObject o = c == null ? fail("该圈子不存在") : c.uid != u.uid ? fail("只能删除自己的圈子") : ok();
            if (c != null && c.uid == u.uid) store.circles.remove(c);
            o.put("errCode", o.getString("error_code"));
            return o;
        }
        if (c == null || !member(c.qjId, u.uid)) {
            return route.equals("circle/circleaddpraise") ? fail("0", "该圈子不存在") : fail("该圈子不存在");
        }
        if (route.equals("circle/circleaddpraise")) {
            Integer who = Integer.valueOf(u.uid);
            if (c.praises.remove(who)) return fail("2", "取消赞成功");
            c.praises.add(who);
            return fail("1", "点赞成功");
        }
        if (route.equals("circle/circleaddcomment")) {
            if (req.str("cc_content").trim().length() == 0) return fail("评论内容不能为空");
            Comment m = new Comment();
            m.id = store.nextId("circle_comment", 1);
            m.uid = u.uid;
            m.userName = name(req.str("user_name"), u);
            m.content = req.str("cc_content");
            m.time = now();
            c.comments.add(m);
            return ok();
        }
        if (route.equals("circle/circledetail")) {
            JSONObject o = ok();
            o.putAll(post(c, u.uid));
            return o;
        }
        return null;
    }

    /**
     * circlelist: the wedding's feed as the member uid sees it. personalhomepage: the posts of uid
     * (the page's person) in the wedding qj_id, with that person's name as the page header.
     */
    private Object list(Request req, boolean person) {
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null) return fail("请柬不存在");
        if (!person && !member(q.id, u.uid)) return fail("无权查看此请柬");
        int page = Math.max(1, req.num(person ? "pagee" : "page", 1));
        List<Circle> all = new ArrayList<Circle>();
        for (int i = store.circles.size() - 1; i >= 0; i--) {
            Circle c = store.circles.get(i);
            if (c.qjId == q.id && (!person || c.uid == u.uid)) all.add(c);
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) list.add(post(all.get(i), u.uid));
        JSONObject o = ok();
        o.put("user_id", String.valueOf(u.uid));
        o.put("qj_id", String.valueOf(q.id));
        o.put("name", UserApi.displayName(u, false));
        o.put("list", list);
        return o;
    }

    /** circle/CircleAdd: text and/or pictures file1..fileN, to the wedding qj_id (wd_id in the text-only form). */
    private Object add(Request req) {
        Store.User u = store.user(req.str("user_id"));
        if (u == null) return fail("用户不存在");
        Store.Invitation q = store.invitation(req.has("qj_id") ? req.str("qj_id") : req.str("wd_id"));
        if (q == null || !member(q.id, u.uid)) return fail("请柬不存在");
        List<Request.FilePart> files = new ArrayList<Request.FilePart>();
        for (int i = 1; req.file("file" + i) != null; i++) {
            if (req.file("file" + i).data.length > 0) files.add(req.file("file" + i));
        }
        if (files.size() > MAX_PICTURES) return fail("最多发表" + MAX_PICTURES + "张图片");
        if (req.str("circle_content").trim().length() == 0 && files.isEmpty()) return fail("请输入内容或选择图片");
        Circle c = new Circle();
        c.id = store.nextId("circle", 1);
        c.qjId = q.id;
        c.uid = u.uid;
        c.userName = name(req.str("user_name"), u);
        c.content = req.str("circle_content");
        c.time = now();
        for (int i = 0; i < files.size(); i++) c.photos.add(store.saveUpload("circle/" + q.id, files.get(i)));
        store.circles.add(c);
        JSONObject o = ok();
        o.put("circle_id", String.valueOf(c.id));
        return o;
    }

    /** A post as the viewer sees it (FriendGroupBean). */
    private JSONObject post(Circle c, int viewer) {
        Store.User poster = store.user(c.uid);
        JSONObject o = new JSONObject(true);
        o.put("circle_id", String.valueOf(c.id));
        o.put("circle_time", c.time);
        o.put("circle_content", c.content);
        o.put("circle_photo", new JSONArray(new ArrayList<Object>(c.photos)));
        o.put("user_id", String.valueOf(c.uid));
        o.put("user_name", c.userName);
        o.put("avatar", poster == null ? "" : poster.headimg);
        o.put("praise_count", String.valueOf(c.praises.size()));
        o.put("praise_start", c.praises.contains(Integer.valueOf(viewer)) ? "1" : "0");
        o.put("comment_count", String.valueOf(c.comments.size()));
        JSONArray data = new JSONArray();
        for (int i = 0; i < c.comments.size(); i++) {
            Comment m = c.comments.get(i);
            Store.User mu = store.user(m.uid);
            JSONObject r = new JSONObject(true);
            r.put("cc_content", m.content);
            r.put("user_name", m.userName);
            r.put("user_id", String.valueOf(m.uid));
            r.put("circle_id", String.valueOf(c.id));
            r.put("cc_time", m.time);
            r.put("avatar", mu == null ? "" : mu.headimg);
            data.add(r);
        }
        JSONObject commentlist = new JSONObject(true);
        commentlist.put("data", data);
        o.put("commentlist", commentlist);
        return o;
    }

    private Circle circle(String id) {
        if (!isNumber(id)) return null;
        for (int i = 0; i < store.circles.size(); i++) {
            if (store.circles.get(i).id == Integer.parseInt(id)) return store.circles.get(i);
        }
        return null;
    }

    /** The couple of the wedding or one of its guests. */
    private boolean member(int qjId, int uid) {
        Store.Invitation q = store.invitation(String.valueOf(qjId));
        return q != null && (Store.isCouple(q, uid) || store.guest(qjId, uid) != null);
    }

    private static String name(String sent, Store.User u) {
        return sent.trim().length() > 0 ? sent : UserApi.displayName(u, false);
    }
}
