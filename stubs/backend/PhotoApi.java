/*
 * Stand-in for the app's backend server: wedding photos, the happiness timeline and the live show
 * (weddingphotos/wdphotolist, wdphotolistone, wdphotoupdate, dphoto_zan, wdphoto_comment; live/*).
 * The wedding album is the invitation's photos that weddingphotos/wdphotoupload stored without type
 * "1" (InvitationPhotoApi keeps every uploaded photo); here they get likes (one per user, a second
 * call takes it back), comments in order and the album's studio name. A live is either a moment of
 * the couple's timeline (liveadd with live_name, three cover pictures by live_upload is_cover=1) or
 * the wedding's own live show (liveadd without live_name: one per invitation, made on first call).
 * Everyone of the invitation (the couple and its guests) posts photos to a live, likes and comments
 * them, and sends barrage messages, which list in the order sent.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoApi extends Api {

    static final int PAGE = 10;

    /** A like of a wedding photo (ap_id) or a live photo (lp_id). */
    public static class Like {
        public int targetId;
        public int uid;
    }

    /** A comment on a wedding photo or a live photo, or a barrage message on a live. */
    public static class Comment {
        public int id;
        public int targetId;
        public int uid;
        public String content = "";
        public String time = "0";   // seconds
    }

    public static class Live {
        public int id;
        public int qjId;
        public String type = "1";   // "1" a timeline moment, "2" the wedding's live show
        public String name = "";
        public String address = "";
        public String begintime = "0";  // seconds
        public List<String> imglist;    // the moment's cover pictures; null until set
    }

    public static class LivePhoto {
        public int id;
        public int liveId;
        public int uid;
        public String url = "";
        public String time = "0";
    }

    public PhotoApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"weddingphotos/wdphotolist", "weddingphotos/wdphotolistone",
                "weddingphotos/wdphotoupdate", "weddingphotos/dphoto_zan", "weddingphotos/wdphoto_comment",
                "live/liveadd", "live/live_upload", "live/live_timelist", "live/live_list", "live/livelistone",
                "live/live_zan", "live/live_comment", "live/barrage"};
    }

    public Object call(String route, Request req) {
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        if (route.startsWith("weddingphotos/")) return weddingPhotos(route, req, u);
        if (route.equals("live/livelistone") || route.equals("live/live_zan") || route.equals("live/live_comment")) {
            return livePhoto(route, req, u);
        }
        if (route.equals("live/barrage")) return barrage(req, u);
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null) return fail("请柬不存在");
        boolean couple = Store.isCouple(q, u.uid);
        if (!couple && store.guest(q.id, u.uid) == null) return fail("您不是本婚礼的宾客");
        if (route.equals("live/liveadd")) return addLive(req, q, couple);
        if (route.equals("live/live_timelist")) {
            List<Live> lives = new ArrayList<Live>();
            for (Live l : store.lives) {
                if (l.qjId == q.id) lives.add(l);
            }
            // newest first; the app adds the invitation's own entry at the end
            Collections.sort(lives, new Comparator<Live>() {
                public int compare(Live a, Live b) {
                    int c = Long.valueOf(b.begintime).compareTo(Long.valueOf(a.begintime));
                    return c != 0 ? c : b.id - a.id;
                }
            });
            JSONArray list = new JSONArray();
            for (Live l : lives) list.add(json(l));
            JSONObject o = ok();
            o.put("list", list);
            return o;
        }
        Live l = live(req.str("live_id"));
        if (l == null || l.qjId != q.id) return fail("直播不存在");
        if (route.equals("live/live_upload")) {
            List<String> imgs = req.params("img_list[]");
            if (imgs.isEmpty()) return fail("请选择图片");
            if ("1".equals(req.str("is_cover"))) {
                if (!couple) return fail("只有新人可以设置封面");
                l.imglist = new ArrayList<String>(imgs);
            }
            for (String url : imgs) {
                LivePhoto p = new LivePhoto();
                p.id = store.nextId("livephoto", 1);
                p.liveId = l.id;
                p.uid = u.uid;
                p.url = url;
                p.time = now();
                store.livePhotos.add(p);
            }
            return ok();
        }
        // live/live_list: the live's photos, newest first, a page at a time
        List<LivePhoto> photos = new ArrayList<LivePhoto>();
        for (int i = store.livePhotos.size() - 1; i >= 0; i--) {
            if (store.livePhotos.get(i).liveId == l.id) photos.add(store.livePhotos.get(i));
        }
        int page = Math.max(1, req.num("page", 1));
        JSONArray reg = new JSONArray();
        for (int i = (page - 1) * PAGE; i < photos.size() && i < page * PAGE; i++) {
            LivePhoto p = photos.get(i);
            Store.User by = store.user(p.uid);
            JSONObject o = new JSONObject(true);
            o.put("lp_id", p.id);
            o.put("lp_time", p.time);
            o.put("lp_name", l.name);
            o.put("user_name", by == null ? "" : by.userName);
            o.put("lp_url", p.url);
            o.put("like_num", count(store.liveLikes, p.id));
            o.put("like_status", liked(store.liveLikes, p.id, u.uid) != null ? 2 : 1);
            reg.add(o);
        }
        JSONObject o = ok();
        o.put("reg", reg);
        return o;
    }

    private Object addLive(Request req, Store.Invitation q, boolean couple) {
        Live l = null;
        if (req.has("live_name")) {
            // a moment of the couple's timeline
            if (!couple) return fail("只有新人可以创建直播");
            if (req.str("live_name").length() == 0) return fail("请输入幸福时刻简介");
            l = new Live();
            l.type = "1";
            l.name = req.str("live_name");
            l.address = req.str("live_address");
        } else {
            // the wedding's own live show: one per invitation
            for (Live x : store.lives) {
                if (x.qjId == q.id && "2".equals(x.type)) l = x;
            }
            if (l == null) {
                l = new Live();
                l.type = "2";
                l.name = "婚礼现场直播";
            }
        }
        if (l.id == 0) {
            l.id = store.nextId("live", 1);
            l.qjId = q.id;
            l.begintime = isNumber(req.str("time")) ? req.str("time") : now();
            store.lives.add(l);
        }
        JSONObject o = ok();
        o.put("live_id", l.id);
        o.put("live_name", l.name);
        o.put("live_begintime", l.begintime);
        o.put("type", l.type);
        return o;
    }

    private Object weddingPhotos(String route, Request req, Store.User u) {
        if (route.equals("weddingphotos/wdphotolist") || route.equals("weddingphotos/wdphotoupdate")) {
            Store.Invitation q = store.invitation(req.str("qj_id"));
            if (q == null) return fail("请柬不存在");
            boolean couple = Store.isCouple(q, u.uid);
            if (!couple && store.guest(q.id, u.uid) == null) return fail("您不是本婚礼的宾客");
            if (route.equals("weddingphotos/wdphotoupdate")) {
                if (!couple) return fail("只有新人可以修改");
                store.albumContents.put(q.id, req.str("content"));
                return ok();
            }
            List<InvitationPhotoApi.Photo> album = new ArrayList<InvitationPhotoApi.Photo>();
            for (InvitationPhotoApi.Photo p : store.invitationPhotos) {
                if (p.qjId == q.id && !"1".equals(p.type)) album.add(p);
            }
            int page = Math.max(1, req.num("page", 1));
            String albumContent = store.albumContents.containsKey(q.id) ? store.albumContents.get(q.id) : "";
            JSONArray reg = new JSONArray();
            for (int i = (page - 1) * PAGE; i < album.size() && i < page * PAGE; i++) {
                InvitationPhotoApi.Photo p = album.get(i);
                if (!store.photoTimes.containsKey(p.id)) store.photoTimes.put(p.id, now());
                JSONObject o = new JSONObject(true);
                o.put("album_content", albumContent);
                o.put("ap_time", store.photoTimes.get(p.id));
                o.put("ap_name", p.url.substring(p.url.lastIndexOf('/') + 1));
                o.put("ap_content", p.content);
                o.put("ap_id", String.valueOf(p.id));
                o.put("praise_count", count(store.photoLikes, p.id));
                o.put("comment_count", comments(store.photoComments, p.id).size());
                o.put("praise_start", liked(store.photoLikes, p.id, u.uid) != null ? 1 : 0);
                o.put("ap_url", p.url);
                reg.add(o);
            }
            JSONObject o = ok();
            o.put("reg", reg);
            return o;
        }
        String id = route.equals("weddingphotos/wdphotolistone") ? req.str("photo_id") : req.str("ap_id");
        InvitationPhotoApi.Photo p = null;
        for (InvitationPhotoApi.Photo x : store.invitationPhotos) {
            if (String.valueOf(x.id).equals(id) && !"1".equals(x.type)) p = x;
        }
        if (p == null) return fail("照片不存在");
        Store.Invitation q = store.invitation(String.valueOf(p.qjId));
        if (q == null || (!Store.isCouple(q, u.uid) && store.guest(q.id, u.uid) == null)) {
            return fail("您不是本婚礼的宾客");
        }
        if (route.equals("weddingphotos/wdphotolistone")) {
            JSONArray list = new JSONArray();
            for (Comment c : comments(store.photoComments, p.id)) {
                Store.User by = store.user(c.uid);
                JSONObject o = new JSONObject(true);
                o.put("apc_id", c.id);
                o.put("apc_content", c.content);
                o.put("headerimg", by == null ? "" : by.headimg);
                o.put("user_id", c.uid);
                o.put("user_name", by == null ? "" : by.userName);
                o.put("apc_time", Long.parseLong(c.time));
                list.add(o);
            }
            JSONObject data = new JSONObject(true);
            data.put("ap_content", p.content);
            data.put("comment_list", list);
            JSONObject o = ok();
            o.put("data", data);
            return o;
        }
        if (route.equals("weddingphotos/dphoto_zan")) {
            boolean now = toggle(store.photoLikes, p.id, u.uid);
            JSONObject o = ok();
            o.put("praise_start", now ? 1 : 0);
            o.put("praise_count", count(store.photoLikes, p.id));
            return o;
        }
        // weddingphotos/wdphoto_comment
        Comment c = comment(store.photoComments, "photocomment", p.id, u.uid, req.str("content"));
        if (c == null) return fail("请输入评论内容");
        JSONObject o = ok();
        o.put("apc_id", c.id);
        return o;
    }

    private Object livePhoto(String route, Request req, Store.User u) {
        String id = route.equals("live/livelistone") ? req.str("photo_id") : req.str("lp_id");
        LivePhoto p = null;
        for (LivePhoto x : store.livePhotos) {
            if (String.valueOf(x.id).equals(id)) p = x;
        }
        if (p == null) return fail("照片不存在");
        Store.Invitation q = store.invitation(String.valueOf(live(String.valueOf(p.liveId)).qjId));
        if (q == null || (!Store.isCouple(q, u.uid) && store.guest(q.id, u.uid) == null)) {
            return fail("您不是本婚礼的宾客");
        }
        if (route.equals("live/live_zan")) {
            return toggle(store.liveLikes, p.id, u.uid) ? ok() : fail("2", "取消点赞");
        }
        if (route.equals("live/live_comment")) {
            if (comment(store.liveComments, "livecomment", p.id, u.uid, req.str("content")) == null) {
                return fail("评论内容不能为空");
            }
            return ok();
        }
        JSONArray list = new JSONArray();
        List<Comment> cs = comments(store.liveComments, p.id);
        for (Comment c : cs) {
            Store.User by = store.user(c.uid);
            JSONObject o = new JSONObject(true);
            o.put("headerimg", by == null ? "" : by.headimg);
            o.put("lpc_content", c.content);
            o.put("user_id", String.valueOf(c.uid));
            o.put("user_name", by == null ? "" : by.userName);
            list.add(o);
        }
        JSONObject o = ok();
        o.put("lp_url", p.url);
        o.put("praise_count", String.valueOf(count(store.liveLikes, p.id)));
        o.put("comment_count", String.valueOf(cs.size()));
        o.put("comment_list", list);
        o.put("liveUser", new JSONObject());
        return o;
    }

    /** GET lists a live's barrage in the order sent; POST sends one. */
    private Object barrage(Request req, Store.User u) {
        Live l = live(req.str("live_id"));
        if (l == null) return fail("直播不存在");
        Store.Invitation q = store.invitation(String.valueOf(l.qjId));
        if (q == null || (!Store.isCouple(q, u.uid) && store.guest(q.id, u.uid) == null)) {
            return fail("您不是本婚礼的宾客");
        }
        if (!req.isGet()) {
            if (comment(store.barrages, "barrage", l.id, u.uid, req.str("content")) == null) {
                return fail("请输入弹幕内容");
            }
            return ok();
        }
        JSONArray list = new JSONArray();
        for (Comment c : comments(store.barrages, l.id)) {
            Store.User by = store.user(c.uid);
            JSONObject o = new JSONObject(true);
            o.put("uid", String.valueOf(c.uid));
            o.put("user_name", by == null ? "" : by.userName);
            o.put("content", c.content);
            list.add(o);
        }
        JSONObject o = ok();
        o.put("list", list);
        return o;
    }

    private Live live(String id) {
        for (Live l : store.lives) {
            if (String.valueOf(l.id).equals(id)) return l;
        }
        return null;
    }

    private static JSONObject json(Live l) {
        JSONObject o = new JSONObject(true);
        o.put("live_id", String.valueOf(l.id));
        o.put("live_name", l.name);
        o.put("live_begintime", l.begintime);
        o.put("type", l.type);
        o.put("imglist", l.imglist);
        return o;
    }

    private static Like liked(List<Like> likes, int targetId, int uid) {
        for (Like k : likes) {
            if (k.targetId == targetId && k.uid == uid) return k;
        }
        return null;
    }

    private static int count(List<Like> likes, int targetId) {
        int n = 0;
        for (Like k : likes) {
            if (k.targetId == targetId) n++;
        }
        return n;
    }

    /** Likes, or takes a like back; true when it is liked now. */
    private static boolean toggle(List<Like> likes, int targetId, int uid) {
        Like k = liked(likes, targetId, uid);
        if (k != null) {
            likes.remove(k);
            return false;
        }
        k = new Like();
        k.targetId = targetId;
        k.uid = uid;
        likes.add(k);
        return true;
    }

    /** Adds a comment; null when the content is empty. */
    private Comment comment(List<Comment> list, String seq, int targetId, int uid, String content) {
        if (content.length() == 0) return null;
        Comment c = new Comment();
        c.id = store.nextId(seq, 1);
        c.targetId = targetId;
        c.uid = uid;
        c.content = content;
        c.time = now();
        list.add(c);
        return c;
    }

    private static List<Comment> comments(List<Comment> list, int targetId) {
        List<Comment> l = new ArrayList<Comment>();
        for (Comment c : list) {
            if (c.targetId == targetId) l.add(c);
        }
        return l;
    }
}
