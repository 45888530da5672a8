/*
 * Stand-in for the app's backend server: feedback (feedback/feedbackadd, a multipart form with
 * uid, content, phone and pictures file1..N, or file1="" without a picture; feedback/list, the
 * user's own feedback, newest first).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedbackApi extends Api {

    /** One piece of feedback; kept in Store.feedbacks. */
    public static class Feedback {
        public int id;
        public int uid;
        public String content = "";
        public String phone = "";
        public String label = "";
        public String start = "0";      // "0" not yet answered
        public String time = "";
        public List<String> photos = new ArrayList<String>();
    }

    public FeedbackApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"feedback/feedbackadd", "feedback/list"};
    }

    public Object call(String route, Request req) {
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        if (route.equals("feedback/list")) return list(u);

        List<Request.FilePart> pics = new ArrayList<Request.FilePart>();
        for (int i = 1; req.file("file" + i) != null; i++) {
            if (req.file("file" + i).data.length > 0) pics.add(req.file("file" + i));
        }
        if (req.str("content").length() == 0 && pics.isEmpty()) return fail("请输入反馈意见");
        Feedback f = new Feedback();
        f.id = store.nextId("feedback", 1);
        f.uid = u.uid;
        f.content = req.str("content");
        f.phone = req.str("phone").length() > 0 ? req.str("phone") : u.phone;
        f.time = now();
        for (int i = 0; i < pics.size(); i++) f.photos.add(store.saveUpload("feedback", pics.get(i)));
        store.feedbacks.add(f);
        JSONObject o = ok();
        o.put("msg", "提交成功");
        o.put("feedback_id", String.valueOf(f.id));
        return o;
    }

    private Object list(Store.User u) {
        JSONArray list = new JSONArray();
        for (int i = store.feedbacks.size() - 1; i >= 0; i--) {
            Feedback f = store.feedbacks.get(i);
            if (f.uid != u.uid) continue;
            JSONObject row = new JSONObject(true);
            row.put("feedback_id", String.valueOf(f.id));
            row.put("feedback_content", f.content);
            row.put("feedback_label", f.label);
            row.put("feedback_start", f.start);
            row.put("feedback_time", f.time);
            row.put("photo_source", join(f.photos));
            row.put("user_phone", f.phone);
            list.add(row);
        }
        JSONObject o = ok();
        o.put("list", list);
        return o;
    }

    private static String join(List<String> l) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.size(); i++) sb.append(i == 0 ? "" : ",").append(l.get(i));
        return sb.toString();
    }
}
