/*
 * Stand-in for the app's backend server: task manager calls (task/*). Each invitation has its own
 * to-do list, kept for the couple of that invitation. A task is open ("0"), done ("1") or deleted
 * ("2", still listed so it can be redone), may be marked important, carries a reminder day
 * (begintime in seconds, "0" = none) and a list of detail lines that can be ticked. The calls that
 * only name a task or a line (task_id, id) act on it when it exists.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TaskApi extends Api {

    public TaskApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"task/tasklist", "task/taskadd", "task/taskdel", "task/taskfinsh", "task/taskimportant",
                "task/taskredo", "task/taskdetail", "task/taskupdatename", "task/taskaddremark",
                "task/taskremarkstatus", "task/tasktime"};
    }

    public Object call(String route, Request req) {
        if (route.equals("task/tasklist")) {
            // The old list call sends user_id and wd_id instead of uid and qj_id.
            Store.Invitation q = ownInvitation(req.has("uid") ? req.str("uid") : req.str("user_id"),
                    req.has("qj_id") ? req.str("qj_id") : req.str("wd_id"));
            if (q == null) return fail("无权查看此请柬的任务");
            JSONArray data = new JSONArray();
            for (int i = 0; i < store.tasks.size(); i++) {
                Store.Task t = store.tasks.get(i);
                if (t.qjId != q.id) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", String.valueOf(t.id));
                o.put("name", t.name);
                o.put("status", t.status);
                o.put("important", t.important);
                o.put("begintime", t.begintime);
                data.add(o);
            }
            JSONObject o = ok();
            o.put("data", data);
            return o;
        }
        if (route.equals("task/taskadd")) {
            Store.Invitation q = ownInvitation(req.str("uid"), req.str("qj_id"));
            if (q == null) return fail("无权为此请柬添加任务");
            if (req.str("name").length() == 0) return fail("请输入任务的名称");
            String begin = req.str("begintime");
            if (begin.length() > 0 && !isNumber(begin)) return fail("时间格式错误");
            Store.Task t = new Store.Task();
            t.id = store.nextId("task", 1);
            t.qjId = q.id;
            t.name = req.str("name");
            t.begintime = begin.length() == 0 ? "0" : begin;
            if (req.str("description").length() > 0) addRemark(t, req.str("description"));
            store.tasks.add(t);
            return ok();
        }
        if (route.equals("task/taskremarkstatus")) {
            Store.TaskRemark r = remark(req.str("id"));
            if (r == null) return fail("任务明细不存在");
            if (!"0".equals(req.str("status")) && !"1".equals(req.str("status"))) return fail("状态错误");
            r.status = req.str("status");
            return ok();
        }

        Store.Task t = task(req.str("task_id"));
        if (t == null) return fail("任务不存在");
        if (route.equals("task/taskdetail")) {
            if (ownInvitation(req.str("uid"), String.valueOf(t.qjId)) == null) return fail("无权查看此任务");
            JSONArray detail = new JSONArray();
            for (int i = 0; i < t.remarks.size(); i++) {
                Store.TaskRemark r = t.remarks.get(i);
                JSONObject o = new JSONObject(true);
                o.put("id", String.valueOf(r.id));
                o.put("detail", r.detail);
                o.put("status", r.status);
                detail.add(o);
            }
            JSONObject o = ok();
            o.put("name", t.name);
            o.put("begintime", t.begintime);
            o.put("detail", detail);
            return o;
        }
        if (route.equals("task/taskfinsh")) {
            if (!"0".equals(t.status)) return fail("任务不在进行中");
            t.status = "1";
            return ok();
        }
        if (route.equals("task/taskdel")) {
            if ("2".equals(t.status)) return fail("任务已删除");
            t.status = "2";
            return ok();
        }
        if (route.equals("task/taskredo")) {
            if ("0".equals(t.status)) return fail("任务已在进行中");
            t.status = "0";
            return ok();
        }
        if (route.equals("task/taskimportant")) {
            if (!"0".equals(req.str("important")) && !"1".equals(req.str("important"))) return fail("参数错误");
            t.important = req.str("important");
            return ok();
        }
        if (route.equals("task/taskupdatename")) {
            if (req.str("name").length() == 0) return fail("请输入任务的名称");
            t.name = req.str("name");
            return ok();
        }
        if (route.equals("task/taskaddremark")) {
            if (req.str("detail").length() == 0) return fail("请输入任务内容");
            JSONObject o = ok();
            o.put("id", String.valueOf(addRemark(t, req.str("detail")).id));
            return o;
        }
        if (route.equals("task/tasktime")) {
            if (!isNumber(req.str("begintime"))) return fail("时间格式错误");
            t.begintime = req.str("begintime");
            return ok();
        }
        return null;
    }

    /** The invitation when the user is its owner or bound partner, else null. */
    private Store.Invitation ownInvitation(String uid, String qjId) {
        Store.User u = store.user(uid);
        Store.Invitation q = store.invitation(qjId);
        return u != null && q != null && Store.isCouple(q, u.uid) ? q : null;
    }

    private Store.Task task(String id) {
        for (int i = 0; i < store.tasks.size(); i++) {
            if (String.valueOf(store.tasks.get(i).id).equals(id)) return store.tasks.get(i);
        }
        return null;
    }

    private Store.TaskRemark remark(String id) {
        for (int i = 0; i < store.tasks.size(); i++) {
            for (int j = 0; j < store.tasks.get(i).remarks.size(); j++) {
                Store.TaskRemark r = store.tasks.get(i).remarks.get(j);
                if (String.valueOf(r.id).equals(id)) return r;
            }
        }
        return null;
    }

    private Store.TaskRemark addRemark(Store.Task t, String detail) {
        Store.TaskRemark r = new Store.TaskRemark();
        r.id = store.nextId("taskremark", 1);
        r.detail = detail;
        t.remarks.add(r);
        return r;
    }
}
