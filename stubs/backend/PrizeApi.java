/*
 * Stand-in for the app's backend server: the wedding lucky draw (prize/*). The couple and the
 * guests of an invitation sponsor prizes for it: a red packet (type "1", an amount in yuan) or an
 * object (type "0", a name, a count and an uploaded picture). The prizes are drawn in five rounds;
 * each prize is placed in at most one round and each round holds at most one prize (round 0 = not
 * placed). The draw itself happens on the web live screen; draw() stores its winner.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PrizeApi extends Api {

    static final int ROUNDS = 5;

    public static class Prize {
        public int id;
        public int qjId;
        public int uid;              // the sponsor
        public String name = "";
        public String type = "0";    // "0" object, "1" red packet
        public String count = "1";
        public String amount = "0";  // yuan
        public String img = "";      // uploaded path, "" for a red packet
        public int round;            // 0 = not placed, 1..5
        public String winMobile = ""; // the winner's phone once drawn
    }

    public PrizeApi(Store store) {
        super(store);
    }

    /** What the live screen's draw would store: the prize, placed in a round, went to this phone. */
    public static boolean draw(Store store, int prizeId, String phone) {
        synchronized (store) {
            Prize p = prize(store, String.valueOf(prizeId));
            if (p == null || p.round == 0 || p.winMobile.length() > 0 || !isPhone(phone)) return false;
            p.winMobile = phone;
            return true;
        }
    }

    public String[] routes() {
        return new String[] {"prize/prizelist", "prize/prizeadd", "prize/set_round"};
    }

    public Object call(String route, Request req) {
        if (route.equals("prize/set_round")) return setRound(req);
        Store.User u = store.user(req.str("uid"));
        Store.Invitation q = store.invitation(req.str("qj_id"));
        boolean add = route.equals("prize/prizeadd");
        String code = add ? "3" : "0";
        if (u == null) return fail(code, "用户不存在");
        if (q == null) return fail(code, "请柬不存在");
        if (!Store.isCouple(q, u.uid) && store.guest(q.id, u.uid) == null) return fail(code, "不是本婚礼的宾客");
        return add ? add(u, q, req) : list(u, q);
    }

    private Object list(Store.User u, Store.Invitation q) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < store.prizes.size(); i++) {
            Prize p = store.prizes.get(i);
            if (p.qjId != q.id) continue;
            Store.User sponsor = store.user(p.uid);
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(p.id));
            o.put("prize_name", p.name);
            o.put("type", p.type);
            o.put("count", p.count);
            o.put("amount", p.amount);
            o.put("prize_img", p.img);
            o.put("round", p.round);
            o.put("true_name", sponsor == null ? ""
                    : sponsor.truename.length() > 0 ? sponsor.truename : sponsor.userName);
            o.put("win_mobile", p.winMobile);
            list.add(o);
        }
        JSONObject o = ok();
        o.put("qj_id", String.valueOf(q.id));
        o.put("uid", String.valueOf(u.uid));
        o.put("list", list);
        return o;
    }

    private Object add(Store.User u, Store.Invitation q, Request req) {
        Prize p = new Prize();
        p.type = req.str("type");
        p.name = req.str("prize_name").trim();
        p.count = req.str("count").trim();
        p.amount = req.str("amount").trim();
        p.img = req.str("prize_img").trim();
        if (!p.type.equals("0") && !p.type.equals("1")) return fail("3", "奖品类型错误");
        if (p.name.length() == 0) return fail("3", "请输入奖品名称");
        if (!p.count.matches("[1-9]\\d{0,5}")) return fail("3", "奖品数量错误");
        if (p.type.equals("1")) {
            if (!p.amount.matches("\\d{1,7}(\\.\\d{1,2})?") || Double.parseDouble(p.amount) <= 0) {
                return fail("3", "红包金额错误");
            }
        } else if (p.img.length() == 0) {
            return fail("3", "请选择图片");
        }
        p.id = store.nextId("prize", 1);
        p.qjId = q.id;
        p.uid = u.uid;
        store.prizes.add(p);
        return ok();
    }

    /** Places a prize in a round of its invitation, or takes it out with round "0". */
    private Object setRound(Request req) {
        Prize p = prize(store, req.str("prize_id"));
        if (p == null) return fail("3", "奖品不存在");
        String r = req.str("round");
        if (!r.matches("\\d") || Integer.parseInt(r) > ROUNDS) return fail("3", "轮次错误");
        int round = Integer.parseInt(r);
        if (round != 0) {
            if (p.round != 0) return fail("3", "此奖品已经安排完毕");
            for (int i = 0; i < store.prizes.size(); i++) {
                Prize o = store.prizes.get(i);
                if (o.qjId == p.qjId && o.round == round) return fail("3", "该轮已安排奖品");
            }
        }
        p.round = round;
        return ok();
    }

    private static Prize prize(Store store, String id) {
        if (id == null || !id.matches("\\d{1,9}")) return null;
        for (int i = 0; i < store.prizes.size(); i++) {
            if (store.prizes.get(i).id == Integer.parseInt(id)) return store.prizes.get(i);
        }
        return null;
    }
}
