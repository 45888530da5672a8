/*
 * Stand-in for the app's backend server: gift money, withdrawals and the wedding budget
 * (partmoney/*, umengpush/partmoney_push, budget/*). A guest of an invitation gives gift money (in
 * cents) to its couple with a blessing: the gift is an order that counts only once it is paid, which
 * happens when the guest's gift fund covers it or when markPaid is called (the billing service has
 * no provider here). The couple sees the paid gifts, records a return gift on each, and withdraws
 * from what is left (at least five yuan, at most the balance). The couple also keeps one budget
 * total (whole yuan) and a list of expenses, each with a receipt image.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MoneyApi extends Api {

    /** Withdrawals of less than this many cents are refused. */
    static final long MIN_CASH = 500;

    public static class Gift {
        public int id;
        public int qjId;
        public int uid;             // the guest who gives
        public long money;          // cents
        public long fnud;           // cents taken from the guest's gift fund
        public String benison = "";
        public String time = "0";   // seconds; when it was paid
        public String orderNum = "";
        public boolean paid;
        public String backMoney = ""; // return gift in cents, "" = none yet
        public String backRemark = "";
    }

    public static class Cash {
        public int id;
        public int qjId;
        public int uid;
        public long money;          // cents
        public String account = "";
        public String trueName = "";
        public String time = "0";
        public String status = "0"; // "0" not transferred yet
    }

    public static class Expense {
        public int id;
        public int qjId;
        public String title = "";
        public String money = "0";  // whole yuan
        public String imgurl = "";
        public String time = "0";
        public String note = "";
    }

    public MoneyApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"partmoney/partmoneyadd", "partmoney/partmoneylist", "partmoney/partmoneyback",
                "partmoney/partmoneycash", "partmoney/partmoneycashone", "partmoney/cashlist",
                "umengpush/partmoney_push", "budget/budget_list", "budget/budget_listone", "budget/budget_add",
                "budget/budget_update"};
    }

    /** What the payment provider would tell the server: the order is paid. False if unknown or paid before. */
    public static boolean markPaid(Store store, String orderNum) {
        synchronized (store) {
            for (int i = 0; i < store.gifts.size(); i++) {
                Gift g = store.gifts.get(i);
                if (g.orderNum.equals(orderNum) && !g.paid) {
                    pay(store, g);
                    return true;
                }
            }
            return false;
        }
    }

    private static void pay(Store store, Gift g) {
        g.paid = true;
        g.time = now();
        store.user(g.uid).fund -= g.fnud;
        store.addGuest(g.qjId, g.uid).partMoney += g.money;
    }

    public Object call(String route, Request req) {
        if (route.equals("partmoney/partmoneyback")) return back(req);
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        if (route.equals("umengpush/partmoney_push")) {
            if (store.user(req.str("to_uid")) == null) return fail("用户不存在");
            return ok();
        }
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null) return fail("请柬不存在");
        if (route.equals("partmoney/partmoneyadd")) return add(req, u, q);
        if (route.equals("partmoney/partmoneycashone")) return given(u, q);
        if (!Store.isCouple(q, u.uid)) return fail("无权查看此请柬");
        if (route.equals("partmoney/partmoneylist")) return list(u, q);
        if (route.equals("partmoney/partmoneycash")) return cash(req, u, q);
        if (route.equals("partmoney/cashlist")) return cashList(u, q);
        if (route.equals("budget/budget_list")) return budgetList(u, q);
        if (route.equals("budget/budget_update")) {
            if (!isNumber(req.str("budget_num")) || Long.parseLong(req.str("budget_num")) <= 0) return fail("预算金额错误");
            store.budgets.put(Integer.valueOf(q.id), String.valueOf(Long.parseLong(req.str("budget_num"))));
            return ok();
        }
        if (route.equals("budget/budget_add")) return addExpense(req, q);
        if (route.equals("budget/budget_listone")) {
            Expense e = expense(q, req.str("budget_id"));
            if (e == null) return fail("支出不存在");
            JSONObject o = ok();
            o.put("reg", expenseJson(e));
            return o;
        }
        return null;
    }

    private Object add(Request req, Store.User u, Store.Invitation q) {
        if (Store.isCouple(q, u.uid)) return fail("不能给自己的婚礼送份子钱");
        if (store.guest(q.id, u.uid) == null) return fail("您不是本婚礼的宾客");
        if (!String.valueOf(q.ownerUid).equals(req.str("received_uid"))) return fail("收款人错误");
        if (!isNumber(req.str("partmoney")) || Long.parseLong(req.str("partmoney")) <= 0) return fail("金额错误");
        if (!isNumber(req.str("fnud")) || Long.parseLong(req.str("fnud")) < 0) return fail("基金金额错误");
        Gift g = new Gift();
        g.money = Long.parseLong(req.str("partmoney"));
        g.fnud = Long.parseLong(req.str("fnud"));
        if (g.fnud > g.money || g.fnud > u.fund) return fail("份子钱基金不足");
        g.id = store.nextId("partmoney", 1);
        g.qjId = q.id;
        g.uid = u.uid;
        g.benison = req.str("benison");
        g.orderNum = "PM" + now() + g.id;
        store.gifts.add(g);
        if (g.fnud == g.money) pay(store, g);
        JSONObject o = ok();
        o.put("order_num", g.orderNum);
        return o;
    }

    /** The guest's own paid gifts on the invitation: their sum and the latest one ("" id = none). */
    private Object given(Store.User u, Store.Invitation q) {
        long sum = 0;
        Gift last = null;
        for (int i = 0; i < store.gifts.size(); i++) {
            Gift g = store.gifts.get(i);
            if (g.qjId != q.id || g.uid != u.uid || !g.paid) continue;
            sum += g.money;
            last = g;
        }
        JSONObject o = ok();
        o.put("uid", String.valueOf(u.uid));
        o.put("qj_id", String.valueOf(q.id));
        o.put("partmoney_sum", String.valueOf(sum));
        o.put("friends_name", giverName(q.id, u));
        o.put("partmoney_id", last == null ? "" : String.valueOf(last.id));
        o.put("benison", last == null ? "" : last.benison);
        o.put("partmoney_time", last == null ? "" : last.time);
        return o;
    }

    private Object list(Store.User u, Store.Invitation q) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < store.gifts.size(); i++) {
            Gift g = store.gifts.get(i);
            if (g.qjId != q.id || !g.paid) continue;
            JSONObject o = new JSONObject(true);
            o.put("partmoney_id", String.valueOf(g.id));
            o.put("friends_name", giverName(q.id, store.user(g.uid)));
            o.put("partmoney_money", String.valueOf(g.money));
            o.put("benison", g.benison);
            o.put("partmoney_time", g.time);
            o.put("back_money", g.backMoney);
            o.put("back_remark", g.backRemark);
            list.add(o);
        }
        JSONObject o = ok();
        o.put("uid", String.valueOf(u.uid));
        o.put("qj_id", String.valueOf(q.id));
        o.put("count", String.valueOf(list.size()));
        o.put("sum", String.valueOf(received(q)));
        o.put("rest_money", String.valueOf(received(q) - cashed(q)));
        o.put("list", list);
        return o;
    }

    /** The return gift for one paid gift; the app sends cents as a decimal text ("1250.0"). */
    private Object back(Request req) {
        Gift g = null;
        for (int i = 0; i < store.gifts.size(); i++) {
            if (String.valueOf(store.gifts.get(i).id).equals(req.str("id")) && store.gifts.get(i).paid) g = store.gifts.get(i);
        }
        if (g == null) return fail("份子钱不存在");
        Long cents = cents(req.str("back_money"));
        if (cents == null || cents.longValue() < 0) return fail("回礼金额错误");
        g.backMoney = String.valueOf(cents);
        g.backRemark = req.str("back_remark");
        return ok();
    }

    private Object cash(Request req, Store.User u, Store.Invitation q) {
        Long cents = cents(req.str("cash_money"));
        if (cents == null || cents.longValue() < MIN_CASH) return fail("提现金额不能低于五元");
        if (req.str("alipay_account").length() == 0 || req.str("true_name").length() == 0) return fail("请填写提现帐号");
        if (cents.longValue() > received(q) - cashed(q)) return fail("余额不足");
        Cash c = new Cash();
        c.id = store.nextId("cash", 1);
        c.qjId = q.id;
        c.uid = u.uid;
        c.money = cents.longValue();
        c.account = req.str("alipay_account");
        c.trueName = req.str("true_name");
        c.time = now();
        store.cashes.add(c);
        return ok();
    }

    private Object cashList(Store.User u, Store.Invitation q) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < store.cashes.size(); i++) {
            Cash c = store.cashes.get(i);
            if (c.qjId != q.id) continue;
            JSONObject o = new JSONObject(true);
            o.put("cash_id", String.valueOf(c.id));
            o.put("cash_money", String.valueOf(c.money));
            o.put("status", c.status);
            o.put("alipay_account", c.account);
            o.put("true_name", c.trueName);
            o.put("cash_time", c.time);
            list.add(o);
        }
        JSONObject o = ok();
        o.put("uid", String.valueOf(u.uid));
        o.put("qj_id", String.valueOf(q.id));
        o.put("list", list);
        return o;
    }

    private Object budgetList(Store.User u, Store.Invitation q) {
        JSONArray reg = new JSONArray();
        long spent = 0;
        for (int i = 0; i < store.expenses.size(); i++) {
            Expense e = store.expenses.get(i);
            if (e.qjId != q.id) continue;
            spent += Long.parseLong(e.money);
            reg.add(expenseJson(e));
        }
        String budget = store.budgets.get(Integer.valueOf(q.id));
        JSONObject o = ok();
        o.put("wd_id", String.valueOf(q.id));
        o.put("uid", String.valueOf(u.uid));
        o.put("sum_money", String.valueOf(spent));
        if (budget != null) o.put("budget", budget); // absent until set: the app parses any budget it gets
        o.put("reg", reg);
        return o;
    }

    private Object addExpense(Request req, Store.Invitation q) {
        if (req.str("budget_title").length() == 0) return fail("请填写类别");
        if (!isNumber(req.str("budget_money")) || Long.parseLong(req.str("budget_money")) < 0) return fail("金额错误");
        if (!isNumber(req.str("budget_time"))) return fail("时间错误");
        Request.FilePart f = req.file("file1");
        if (f == null) return fail("请选择图片");
        Expense e = new Expense();
        e.id = store.nextId("budget", 1);
        e.qjId = q.id;
        e.title = req.str("budget_title");
        e.money = String.valueOf(Long.parseLong(req.str("budget_money")));
        e.time = req.str("budget_time");
        e.note = req.str("budget_note");
        e.imgurl = store.saveUpload("budget", f);
        store.expenses.add(e);
        return ok();
    }

    private Expense expense(Store.Invitation q, String id) {
        for (int i = 0; i < store.expenses.size(); i++) {
            Expense e = store.expenses.get(i);
            if (e.qjId == q.id && String.valueOf(e.id).equals(id)) return e;
        }
        return null;
    }

    private static JSONObject expenseJson(Expense e) {
        JSONObject o = new JSONObject(true);
        o.put("budget_id", String.valueOf(e.id));
        o.put("budget_title", e.title);
        o.put("budget_money", e.money);
        o.put("budget_imgurl", e.imgurl);
        o.put("budget_time", e.time);
        o.put("budget_note", e.note);
        return o;
    }

    private long received(Store.Invitation q) {
        long sum = 0;
        for (int i = 0; i < store.gifts.size(); i++) {
            if (store.gifts.get(i).qjId == q.id && store.gifts.get(i).paid) sum += store.gifts.get(i).money;
        }
        return sum;
    }

    private long cashed(Store.Invitation q) {
        long sum = 0;
        for (int i = 0; i < store.cashes.size(); i++) {
            if (store.cashes.get(i).qjId == q.id) sum += store.cashes.get(i).money;
        }
        return sum;
    }

    /** The name the guest replied under, else their nickname, else their phone. */
    private String giverName(int qjId, Store.User u) {
        Store.Guest g = store.guest(qjId, u.uid);
        if (g != null && g.trueName.length() > 0) return g.trueName;
        return u.userName.length() > 0 ? u.userName : u.phone;
    }

    /** Cents from a decimal text ("1250" or "1250.0"), or null. */
    private static Long cents(String s) {
        if (s == null || !s.matches("\\d+(\\.\\d*)?")) return null;
        return Long.valueOf(Math.round(Double.parseDouble(s)));
    }
}
