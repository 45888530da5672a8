/*
 * Stand-in for the app's backend server: wedding home page calls (wedding/*). wedding_index gives
 * the profile of one of the couple for the wedding home page (the app reads the avatar only);
 * qj_delete deletes an invitation.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public class WeddingApi extends Api {

    public WeddingApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"wedding/wedding_index", "wedding/qj_delete"};
    }

    public Object call(String route, Request req) {
        if (route.equals("wedding/qj_delete")) {
            // Only qj_id is sent; the invitation goes, and with it every guest's view of it.
            Store.Invitation gone = store.invitation(req.str("qj_id"));
            if (gone == null) return fail("请柬不存在");
            store.removeInvitation(gone);
            return ok();
        }
        // wd_id is the qj_id; uid is the invitation's owner (the app sends 0 before it knows it).
        Store.Invitation q = store.invitation(req.str("wd_id"));
        if (q == null) return fail("婚礼不存在");
        int uid = req.num("uid", 0);
        if (uid != 0 && !Store.isCouple(q, uid)) return fail("婚礼不存在");
        Store.User u = store.user(uid != 0 ? uid : q.ownerUid);
        JSONObject o = ok();
        o.put("headimg", u == null ? "" : u.headimg);
        return o;
    }
}
