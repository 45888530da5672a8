/*
 * Stand-in for the app's backend server: guests (wedding/hasinvited). The couple's "invited
 * successfully" list: every guest of the invitation (joined by code or replied), with the spouse
 * who invited them. Nothing records which spouse that was, so it is the owner.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GuestApi extends Api {

    public GuestApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"wedding/hasinvited"};
    }

    public Object call(String route, Request req) {
        Store.User u = store.user(req.str("uid"));
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (u == null || q == null || !Store.isCouple(q, u.uid)) return fail("只有新人可以查看");
        JSONArray reg = new JSONArray();
        List<Store.Guest> gs = store.guestsOf(q.id);
        for (int i = 0; i < gs.size(); i++) {
            Store.Guest g = gs.get(i);
            if (Store.isCouple(q, g.uid)) continue;
            Store.User gu = store.user(g.uid);
            JSONObject r = new JSONObject(true);
            r.put("user_id", String.valueOf(q.ownerUid));
            r.put("friends_phone", g.phone.length() > 0 ? g.phone : gu.phone);
            r.put("friends_name", g.trueName.length() > 0 ? g.trueName : gu.truename);
            r.put("friends_id", String.valueOf(g.uid));
            reg.add(r);
        }
        JSONObject o = ok();
        o.put("reg", reg);
        return o;
    }
}
