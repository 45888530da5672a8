/*
 * Stand-in for the app's backend server: push notices (umengpush/*). There is no push service
 * here, so a notice is only checked and acknowledged.
 */
package backend;

public class PushApi extends Api {

    public PushApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"umengpush/weddingpush"};
    }

    public Object call(String route, Request req) {
        // The couple tells their guests about their own invitation.
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null || !Store.isCouple(q, u.uid)) return fail("请柬不存在");
        return ok();
    }
}
