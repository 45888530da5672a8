/*
 * Stand-in for the app's backend server: the wish list (wish/*, umengpush/wishpush). The couple of
 * an invitation lists wishes: a gift with a target in whole yuan, cut into shares of a fixed price.
 * The invitation's guests order whole shares of a wish; an order counts only once it is paid, which
 * happens when markPaid is called (the billing service has no provider here). A paid order is one
 * of the wish's supporters and adds its price to the realised amount. The couple writes a note on a
 * supporter, withdraws what is realised and not yet withdrawn, and deletes a wish with its orders;
 * each paid order's price then goes back to its supporter's gift fund (in cents).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

public class WishApi extends Api {

    public static class Wish {
        public int id;
        public int qjId;
        public String name = "";
        public long money;          // target, whole yuan
        public long moneyone;       // one share, whole yuan
        public int num;             // shares
        public String instructions = "";
        public String image = "";   // "" = none
        public String time = "0";   // seconds
        public long cash;           // withdrawn, cents
    }

    public static class Order {
        public int wishId;
        public int uid;             // the guest who orders
        public String number = "";  // also the order_id the couple sees
        public long price;          // whole yuan
        public String name = "";    // the name the guest signs with
        public String note = "";    // the couple's note
        public String time = "0";   // seconds; when it was paid
        public boolean paid;
    }

    public WishApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"wish/wish_add", "wish/wish_list", "wish/wish_listone", "wish/wishdelete",
                "wish/wishnote_update", "wish/wishorder", "wish/wishalipay", "umengpush/wishpush"};
    }

    /** What the payment provider would tell the server: the order is paid. False if unknown or paid before. */
    public static boolean markPaid(Store store, String orderNumber) {
        synchronized (store) {
            for (int i = 0; i < store.wishOrders.size(); i++) {
                Order o = store.wishOrders.get(i);
                if (o.number.equals(orderNumber) && !o.paid) {
                    o.paid = true;
                    o.time = now();
                    return true;
                }
            }
            return false;
        }
    }

    public Object call(String route, Request req) {
        Store.User u = store.user(req.str("uid"));
        if (route.equals("wish/wishnote_update")) return note(req, u);
        if (u == null) return fail("用户不存在");
        if (route.equals("umengpush/wishpush")) {
            if (store.user(req.str("to_uid")) == null) return fail("用户不存在");
            return ok();
        }
        if (route.equals("wish/wishalipay")) return withdraw(req, u);
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null) return fail("请柬不存在");
        boolean couple = Store.isCouple(q, u.uid);
        if (!couple && store.guest(q.id, u.uid) == null) return fail("您不是本婚礼的宾客");
        if (route.equals("wish/wish_list")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < store.wishes.size(); i++) {
                if (store.wishes.get(i).qjId == q.id) list.add(json(store.wishes.get(i)));
            }
            JSONObject o = ok();
            o.put("uid", String.valueOf(u.uid));
            o.put("wd_id", String.valueOf(q.id));
            o.put("list", list);
            return o;
        }
        if (route.equals("wish/wish_add")) {
            if (!couple) return fail("只有新人可以添加心愿");
            return add(req, q);
        }
        Wish w = wish(req.str("wish_id"));
        if (w == null || w.qjId != q.id) return fail("心愿不存在");
        if (route.equals("wish/wish_listone")) {
            JSONArray list = new JSONArray();
            list.add(json(w));
            JSONArray orders = new JSONArray();
            for (int i = 0; i < store.wishOrders.size(); i++) {
                Order r = store.wishOrders.get(i);
                if (r.wishId != w.id || !r.paid) continue;
                JSONObject row = new JSONObject(true);
                row.put("order_id", r.number);
                row.put("order_name", r.name);
                row.put("order_note", r.note);
                row.put("order_price", String.valueOf(r.price));
                row.put("order_time", r.time);
                orders.add(row);
            }
            JSONObject o = ok();
            o.put("uid", String.valueOf(u.uid));
            o.put("wd_id", String.valueOf(q.id));
            o.put("list", list);
            o.put("order_list", orders);
            return o;
        }
        if (route.equals("wish/wishdelete")) {
            if (!couple) return fail("只有新人可以删除心愿");
            store.wishes.remove(w);
            for (int i = store.wishOrders.size() - 1; i >= 0; i--) {
                Order r = store.wishOrders.get(i);
                if (r.wishId != w.id) continue;
                if (r.paid) store.user(r.uid).fund += r.price * 100; // back to the supporter's gift fund
                store.wishOrders.remove(i);
            }
            return ok();
        }
        if (route.equals("wish/wishorder")) {
            if (couple) return fail("不能认领自己的心愿");
            if (!isNumber(req.str("price")) || Long.parseLong(req.str("price")) <= 0
                    || Long.parseLong(req.str("price")) % w.moneyone != 0) return fail("请按整份认领");
            long price = Long.parseLong(req.str("price"));
            if (realized(w) + price > w.moneyone * w.num) return fail("剩余份数不足");
            if (req.str("order_name").length() == 0) return fail("请输入您的名字");
            Order r = new Order();
            r.wishId = w.id;
            r.uid = u.uid;
            r.price = price;
            r.name = req.str("order_name");
            r.number = "WS" + now() + store.nextId("wishorder", 1);
            store.wishOrders.add(r);
            JSONObject o = ok();
            o.put("order_number", r.number);
            return o;
        }
        return null;
    }

    private Object add(Request req, Store.Invitation q) {
        if (req.str("wish_name").length() == 0) return fail("请输入商品的名称");
        if (!isNumber(req.str("wish_money")) || Long.parseLong(req.str("wish_money")) <= 0) return fail("请输入商品的金额");
        if (!isNumber(req.str("wish_num")) || Integer.parseInt(req.str("wish_num")) <= 0) return fail("请输入商品的份数");
        Wish w = new Wish();
        w.money = Long.parseLong(req.str("wish_money"));
        w.num = Integer.parseInt(req.str("wish_num"));
        // the shares together cover the target (the app rounds one share up)
        if (!isNumber(req.str("wish_moneyone"))) return fail("每份金额错误");
        w.moneyone = Long.parseLong(req.str("wish_moneyone"));
        if (w.moneyone <= 0 || w.moneyone * w.num < w.money) return fail("每份金额错误");
        w.id = store.nextId("wish", 1);
        w.qjId = q.id;
        w.name = req.str("wish_name");
        w.instructions = req.str("wish_instructions");
        w.image = req.str("img_list[]");
        w.time = now();
        store.wishes.add(w);
        return ok();
    }

    /** The couple sets the note on a supporter; the app reads errCode here. */
    private Object note(Request req, Store.User u) {
        Order r = null;
        for (int i = 0; i < store.wishOrders.size(); i++) {
            if (store.wishOrders.get(i).paid && store.wishOrders.get(i).number.equals(req.str("order_id"))) {
                r = store.wishOrders.get(i);
            }
        }
        JSONObject o;
        if (u == null || r == null) {
            o = fail("订单不存在");
        } else if (!Store.isCouple(store.invitation(String.valueOf(wish(String.valueOf(r.wishId)).qjId)), u.uid)) {
            o = fail("只有新人可以备注");
        } else if (req.str("content").length() == 0) {
            o = fail("备注不能为空");
        } else {
            r.note = req.str("content");
            o = ok();
        }
        o.put("errCode", o.getString("error_code"));
        return o;
    }

    /** The couple takes out (yuan, may have decimals) at most what is realised and not yet withdrawn. */
    private Object withdraw(Request req, Store.User u) {
        Wish w = wish(req.str("wish_id"));
        if (w == null) return fail("心愿不存在");
        if (!Store.isCouple(store.invitation(String.valueOf(w.qjId)), u.uid)) return fail("只有新人可以提现");
        if (req.str("alipay_num").length() == 0 || req.str("name").length() == 0) return fail("请填写帐号和姓名");
        long cents;
        try {
            cents = new BigDecimal(req.str("price")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return fail("金额错误");
        }
        if (cents <= 0 || w.cash + cents > realized(w) * 100) return fail("余额不足");
        w.cash += cents;
        return ok();
    }

    private Wish wish(String id) {
        for (int i = 0; i < store.wishes.size(); i++) {
            if (String.valueOf(store.wishes.get(i).id).equals(id)) return store.wishes.get(i);
        }
        return null;
    }

    /** Whole yuan paid into the wish. */
    private long realized(Wish w) {
        long sum = 0;
        for (int i = 0; i < store.wishOrders.size(); i++) {
            Order r = store.wishOrders.get(i);
            if (r.wishId == w.id && r.paid) sum += r.price;
        }
        return sum;
    }

    private JSONObject json(Wish w) {
        JSONObject o = new JSONObject(true);
        o.put("wish_id", String.valueOf(w.id));
        o.put("wish_name", w.name);
        o.put("wish_time", w.time);
        o.put("wish_cash", BigDecimal.valueOf(w.cash, 2).stripTrailingZeros().toPlainString());
        o.put("wish_money", String.valueOf(w.money));
        o.put("wish_moneyone", String.valueOf(w.moneyone));
        // absent until someone has paid: the app tells "nobody yet" by an empty value
        long realized = realized(w);
        if (realized > 0) o.put("realizemoney", String.valueOf(realized));
        o.put("wish_num", String.valueOf(w.num));
        JSONArray source = new JSONArray();
        source.add(w.image);
        o.put("wish_source", source);
        return o;
    }
}
