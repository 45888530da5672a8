/*
 * Stand-in for the app's backend server: sign-in and user calls (user/*): SMS-code login with a
 * trusted device, the 4-digit passphrase (watchcode = the user's lh_num), WeChat login and phone
 * binding, legacy register/reset, profile fields, joining an invitation by its code and binding
 * a partner.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public class UserApi extends Api {

    public UserApi(Store store) {
        super(store);
    }

    public String[] routes() {
        return new String[] {"user/is_reg", "user/sendsms", "user/digits_login", "user/watchcode",
                "user/open_auth", "user/user_phone", "user/register", "user/update", "user/username",
                "user/user_img", "user/sex", "user/truename", "user/nickname", "user/marital_status",
                "user/wedding_fnud", "user/invitation", "user/bound_other", "user/cancel_bound"};
    }

    public Object call(String route, Request req) {
        if (route.equals("user/is_reg")) return isReg(req);
        if (route.equals("user/sendsms")) return sendSms(req);
        if (route.equals("user/digits_login")) return digitsLogin(req);
        if (route.equals("user/watchcode")) return watchcode(req);
        if (route.equals("user/open_auth")) return openAuth(req);
        if (route.equals("user/user_phone")) return userPhone(req);
        if (route.equals("user/register")) return register(req);
        if (route.equals("user/update")) return update(req);
        if (route.equals("user/invitation")) {
            // A guest joining sends its phone along; a partner invitation sends only the partner's phone as invicode.
            if (req.has("phone") || !isPhone(req.str("invicode"))) return joinInvitation(req);
            return bindPartner(req);
        }
        if (route.equals("user/bound_other")) return boundOther(req);
        if (route.equals("user/cancel_bound")) return cancelBound(req);

        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        if (route.equals("user/username")) {
            if (req.str("username").length() == 0) return fail("昵称不能为空");
            u.userName = req.str("username");
            return ok();
        }
        if (route.equals("user/user_img")) {
            if (req.str("user_headimg").length() == 0) return fail("头像不能为空");
            u.headimg = req.str("user_headimg");
            JSONObject o = ok();
            o.put("file_path", u.headimg);
            return o;
        }
        if (route.equals("user/sex")) {
            if (!req.str("sex").matches("[012]")) return fail("性别错误");
            u.sex = req.str("sex");
            return ok();
        }
        if (route.equals("user/truename")) {
            if (!req.isGet()) {
                if (req.str("truename").length() == 0) return fail("姓名不能为空");
                u.truename = req.str("truename");
                return ok();
            }
            JSONObject o = ok();
            o.put("truename", displayName(u, true));
            return o;
        }
        if (route.equals("user/nickname")) {
            JSONObject o = ok();
            o.put("nickname", displayName(u, false));
            return o;
        }
        if (route.equals("user/marital_status")) {
            // The create screen sends a name here by mistake (see ENDPOINTS.md); only "1"/"2" are kept.
            if (!req.str("marital_status").matches("[12]")) return fail("婚姻状态错误");
            u.marital = req.str("marital_status");
            return ok();
        }
        if (route.equals("user/wedding_fnud")) {
            JSONObject o = ok();
            o.put("uid", String.valueOf(u.uid));
            o.put("fund", String.valueOf(u.fund));
            return o;
        }
        return null;
    }

    /** The login reply: the user's profile, flat, with error_code "1". */
    static JSONObject profile(Store.User u) {
        JSONObject o = ok();
        o.put("uid", String.valueOf(u.uid));
        o.put("phone", u.phone.length() == 0 ? "0" : u.phone);
        o.put("user_name", u.userName);
        o.put("nickname", u.userName);
        o.put("truename", u.truename);
        o.put("headimg", u.headimg);
        o.put("lh_num", u.lhNum);
        o.put("sex", "0".equals(u.sex) ? "" : u.sex); // not set yet: the reply screen then asks
        o.put("marital_status", "0".equals(u.marital) ? "" : u.marital);
        o.put("unionid", u.unionid);
        o.put("login_times", Integer.valueOf(u.loginTimes));
        return o;
    }

    /** A name that is never empty: true name (or nickname) first, then the other, phone, uid. */
    static String displayName(Store.User u, boolean trueFirst) {
        String[] tries = trueFirst ? new String[] {u.truename, u.userName, u.phone}
                : new String[] {u.userName, u.truename, u.phone};
        for (int i = 0; i < tries.length; i++) {
            if (tries[i].length() > 0) return tries[i];
        }
        return String.valueOf(u.uid);
    }

    private Object isReg(Request req) {
        Store.User u = store.userByPhone(req.str("phone"));
        String imei = req.str("imei");
        if (u == null || imei.length() == 0 || !imei.equals(u.imei)) return fail("请验证手机号");
        u.loginTimes++;
        return profile(u);
    }

    private Object sendSms(Request req) {
        String phone = req.str("phone");
        if (!isPhone(phone)) return fail("手机号码格式错误");
        store.sendSms(phone);
        JSONObject o = ok();
        o.put("msg", "短信验证码发送成功");
        return o;
    }

    private Object digitsLogin(Request req) {
        String phone = req.str("phone");
        if (!isPhone(phone)) return fail("手机号码格式错误");
        if (req.str("code").length() == 0) return fail("请输入短信验证码");
        if (!store.takeSms(phone, req.str("code"))) return fail("验证码错误");
        Store.User u = store.userByPhone(phone);
        if (u == null) u = store.newUser(phone);
        if (req.str("imei").length() > 0) u.imei = req.str("imei");
        u.loginTimes++;
        return profile(u);
    }

    private Object watchcode(Request req) {
        String code = req.str("watchcode");
        Store.User u = code.length() == 4 ? store.userByLhNum(code) : null;
        if (u == null) return fail("口令验证错误");
        u.loginTimes++;
        return profile(u);
    }

    private Object openAuth(Request req) {
        String openid = req.str("openid");
        if (openid.length() == 0 || req.str("access_token").length() == 0) return fail("授权信息错误");
        Store.User u = store.userByOpenid(openid);
        if (u == null) {
            u = store.newUser("");
            u.openid = openid;
        }
        if (req.str("imei").length() > 0) u.imei = req.str("imei");
        u.loginTimes++;
        return profile(u);
    }

    /**
     * Binds a phone to an account. A WeChat account without a phone whose new phone already has an
     * account is merged into that account (it takes over the openid), and that uid is returned.
     */
    private Object userPhone(Request req) {
        String phone = req.str("phone");
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        if (!isPhone(phone)) return fail("手机号码格式错误");
        if (!store.takeSms(phone, req.str("code"))) return fail("验证码错误");
        Store.User holder = store.userByPhone(phone);
        Store.User result = u;
        if (holder != null && holder != u) {
            if (u.phone.length() > 0 || u.openid.length() == 0) return fail("该手机号已被其他账号绑定");
            holder.openid = u.openid;
            u.openid = "";
            if (holder.imei.length() == 0) holder.imei = u.imei;
            result = holder;
        } else {
            u.phone = phone;
        }
        if (req.str("unionid").length() > 0) result.unionid = req.str("unionid");
        JSONObject o = ok();
        o.put("msg", "绑定成功");
        o.put("uid", String.valueOf(result.uid));
        o.put("phone", result.phone);
        return o;
    }

    private Object register(Request req) {
        String phone = req.str("phone");
        if (!isPhone(phone) || req.str("password").length() == 0) return fail("注册信息错误");
        if (store.userByPhone(phone) != null) return fail("-1", "该手机号已注册");
        if (!store.takeSms(phone, req.str("code"))) return fail("验证码错误");
        Store.User u = store.newUser(phone);
        u.password = req.str("password");
        u.userName = req.str("nickname");
        if (req.str("sex").matches("[012]")) u.sex = req.str("sex");
        JSONObject o = ok();
        o.put("msg", "注册成功");
        o.put("uid", Integer.valueOf(u.uid));
        return o;
    }

    private Object update(Request req) {
        Store.User u = store.userByPhone(req.str("phone"));
        if (u == null) return fail("该手机号未注册");
        if (req.str("password").length() == 0) return fail("密码不能为空");
        if (!store.takeSms(u.phone, req.str("code"))) return fail("验证码错误");
        u.password = req.str("password");
        Store.Invitation own = store.ownInvitation(u.uid);
        JSONObject o = ok();
        o.put("msg", "修改成功");
        o.put("uid", String.valueOf(u.uid));
        o.put("user_name", u.userName);
        o.put("wd_id", own == null ? "0" : String.valueOf(own.id));
        return o;
    }

    /** A guest types an invitation's qj_code: keep the relation and return the invitation. */
    private Object joinInvitation(Request req) {
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        String code = req.str("invicode");
        Store.Invitation q = code.length() == 0 ? null : store.invitationByCode(code);
        if (q == null) return fail("邀请码错误，未找到请柬");
        if (Store.isCouple(q, u.uid)) return fail("自己不能邀请自己");
        Store.Guest g = store.guest(q.id, u.uid);
        if (g == null) {
            g = store.addGuest(q.id, u.uid);
            g.phone = req.str("phone").length() > 0 ? req.str("phone") : u.phone;
        }
        g.status = 0;
        return InvitationApi.detail(store, q, u.uid);
    }

    /**
     * The caller invites a partner by phone onto the caller's own invitation. The partner is found
     * or created by phone; an untouched placeholder invitation of the partner (no cover, no
     * guests) is dropped, so each of the two has exactly one own invitation afterwards.
     */
    private Object bindPartner(Request req) {
        Store.User u = store.user(req.str("uid"));
        String phone = req.str("invicode");
        if (u == null || !isPhone(phone)) return fail("-1", "绑定数据错误");
        Store.Invitation own = store.ownInvitation(u.uid);
        if (own == null) return fail("-3", "请先创建请柬");
        if (u.partnerUid != 0 || own.partnerUid != 0) return fail("-4", "已经邀请过另一半");
        Store.User p = store.userByPhone(phone);
        if (p == u) return fail("-1", "不能邀请自己");
        if (p != null && p.partnerUid != 0) return fail("-2", "对方已经接受过邀请");
        int isNew = 0;
        if (p == null) {
            p = store.newUser(phone);
            isNew = 1;
        } else {
            Store.Invitation theirs = store.ownInvitation(p.uid);
            if (theirs != null) {
                if (theirs.qjPhoto.length() > 0 || !store.guestsOf(theirs.id).isEmpty()) return fail("-1", "对方已有自己的请柬");
                store.removeInvitation(theirs);
            }
        }
        own.partnerUid = p.uid;
        u.partnerUid = p.uid;
        p.partnerUid = u.uid;
        JSONObject o = ok();
        o.put("msg", "邀请成功");
        o.put("uid", String.valueOf(u.uid));
        o.put("qj_id", String.valueOf(own.id));
        o.put("phone", p.phone);
        o.put("theone_id", String.valueOf(p.uid));
        o.put("is_new", Integer.valueOf(isNew));
        return o;
    }

    private Object boundOther(Request req) {
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        Store.User p = u.partnerUid == 0 ? null : store.user(u.partnerUid);
        JSONObject o = ok();
        o.put("is_bound", Integer.valueOf(p == null ? 0 : 1));
        o.put("phone", p == null ? "" : p.phone);
        o.put("login_times", Integer.valueOf(p == null ? 0 : p.loginTimes));
        o.put("theone_id", p == null ? "0" : String.valueOf(p.uid));
        return o;
    }

    private Object cancelBound(Request req) {
        Store.User u = store.user(req.str("uid"));
        if (u == null) return fail("用户不存在");
        Store.Invitation q = store.invitation(req.str("qj_id"));
        if (q == null || !Store.isCouple(q, u.uid)) return fail("请柬不存在");
        if (q.partnerUid == 0) return fail("尚未绑定另一半");
        Store.User owner = store.user(q.ownerUid);
        Store.User partner = store.user(q.partnerUid);
        if (owner != null) owner.partnerUid = 0;
        if (partner != null) partner.partnerUid = 0;
        q.partnerUid = 0;
        JSONObject o = ok();
        o.put("msg", "解除成功");
        return o;
    }
}
