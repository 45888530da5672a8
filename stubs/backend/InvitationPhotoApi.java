/*
 * Stand-in for the app's backend server: an invitation's gallery photos (weddingphotos/qjimglist,
 * wdphotoupload, wdphoto_delete; the couple adds up to six, as UpYun paths) and sending the
 * invitation by SMS to picked contacts (wedding/qj_send; the SMS gateway is this server's log).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class InvitationPhotoApi extends Api {

    public static class Photo {
        public int id;
        public int qjId;
        public String type = "1";   // "1" invitation photo
        public String url = "";
        public String content = "";
    }

    static final int MAX_INVITATION_PHOTOS = 6;

    public InvitationPhotoApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"weddingphotos/qjimglist", "weddingphotos/wdphotoupload", "weddingphotos/wdphoto_delete",
                "wedding/qj_send"};
    }

    public Object call(String route, Request req) {
        if (route.equals("wedding/qj_send")) return send(req);
        Store.User u = store.user(req.str("uid"));
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (u == null) return fail("用户不存在");
        if (q == null) return fail("请柬不存在");
        if (!Store.isCouple(q, u.uid)) return fail("只有新人可以管理请柬照片");
        List<Photo> photos = store.invitationPhotos;
        if (route.equals("weddingphotos/wdphotoupload")) {
            List<String> urls = req.params("img_list[]");
            if (urls.isEmpty()) return fail("请选择图片");
            if ("1".equals(req.str("type")) && count(q) + urls.size() > MAX_INVITATION_PHOTOS) {
                return fail("请柬照片最多" + MAX_INVITATION_PHOTOS + "张");
            }
            for (String url : urls) {
                Photo p = new Photo();
                p.id = store.nextId("photo", 1);
                p.qjId = q.id;
                p.type = req.str("type");
                p.url = url;
                p.content = req.str("content");
                photos.add(p);
            }
            return ok();
        }
        if (route.equals("weddingphotos/wdphoto_delete")) {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).qjId == q.id && String.valueOf(photos.get(i).id).equals(req.str("photo_id"))) {
                    photos.remove(i);
                    return ok();
                }
            }
            return fail("照片不存在");
        }
        JSONArray list = new JSONArray();
        for (Photo p : photos) {
            if (p.qjId == q.id && "1".equals(p.type)) {
                JSONObject o = new JSONObject(true);
                o.put("ap_id", String.valueOf(p.id));
                o.put("ap_url", p.url);
                list.add(o);
            }
        }
        JSONObject o = ok();
        o.put("list", list);
        return o;
    }

    private int count(Store.Invitation q) {
        int n = 0;
        for (Photo p : store.invitationPhotos) {
            if (p.qjId == q.id && "1".equals(p.type)) n++;
        }
        return n;
    }

    /** info = {uid, qj_id, wd_id, item: {name: phone, ...}}: texts each phone the invitation's code. */
    private Object send(Request req) {
        JSONObject info;
        try {
            info = JSON.parseObject(req.str("info"));
        } catch (RuntimeException e) {
            return fail("info error");
        }
        Store.User u = info == null ? null : store.user(info.getString("uid"));
        Store.Invitation q = info == null ? null : store.invitation(info.getString("qj_id"));
        if (u == null) return fail("用户不存在");
        if (q == null || !Store.isCouple(q, u.uid)) return fail("请柬不存在");
        JSONObject item = info.getJSONObject("item");
        if (item == null || item.isEmpty()) return fail("请选择联系人");
        for (String name : item.keySet()) {
            if (!isPhone(item.getString(name))) return fail(name + "的手机号码不对");
        }
        for (String name : item.keySet()) {
            System.out.println("SMS to " + item.getString(name) + ": " + name + "，" + q.groomName + "和" + q.brideName
                    + "邀请您参加婚礼，请柬邀请码为:" + q.qjCode);
            store.sentSms.add(item.getString(name));
        }
        JSONObject o = ok();
        o.put("count", item.size());
        return o;
    }
}
