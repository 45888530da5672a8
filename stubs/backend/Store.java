/*
 * Stand-in for the app's backend server: its database, kept in memory. Users (with their trusted
 * device), SMS codes, invitations, guest relations (user x invitation), uploaded files and id
 * counters. BackendServer runs every call while holding this object's lock; the methods are
 * synchronized as well so tests may read it from their own thread.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    public static class User {
        public int uid;
        public String phone = "";       // "" until bound (WeChat users)
        public String password = "";    // legacy register/update only
        public String lhNum = "";       // 4 digits; also the user's watchcode (see newUser)
        public String userName = "";
        public String truename = "";
        public String headimg = "";
        public String sex = "0";        // "1" female, "2" male, "0" unknown
        public String marital = "0";    // "1" married, "2" single
        public String imei = "";        // the trusted device
        public String openid = "";
        public String unionid = "";
        public int partnerUid;          // 0 = no partner
        public int loginTimes;
        public long fund;               // gift fund in cents (user/wedding_fnud)
    }

    public static class Invitation {
        public int id;
        public int ownerUid;            // groom_id
        public int partnerUid;          // bride_id, 0 = none
        public String groomName = "";
        public String brideName = "";
        public String wdBegintime = "0";
        public String qjTime = "0";
        public String place = "";
        public String address = "";
        public String qjPhoto = "";
        public String themePhoto = "";
        public int templateId;
        public String musicId = "";
        public String musicName = "";
        public String musicPath = "";
        public String qjCode = "";
        public String groupid = "";
        public String city = "";
        public String photoPosition = "0";
        public int status;
        public int signCount;           // check-ins so far
    }

    /** A guest's relation to an invitation (joined by code and/or replied). */
    public static class Guest {
        public int qjId;
        public int uid;
        public String phone = "";
        public String trueName = "";
        public String sentiment = "";
        public String confirmReply = "0"; // 0 none, 1 attend, 2 undecided, 3 decline, 4 checked in
        public int start;                 // the last RSVP choice (1..3)
        public String companionNum = "0";
        public String sex = "";
        public String marital = "";
        public String roleId = "";
        public String roleName = "";
        public String tableId = "0";
        public String locSeat = "";
        public String signTime = "";
        public int signNumber;
        public int signAuth;
        public int status;                // 0 shown, else hidden for this guest
        public long partMoney;            // cents given
    }

    /** A wedding to-do of one invitation (task/*): status "0" open, "1" done, "2" deleted. */
    public static class Task {
        public int id;
        public int qjId;
        public String name = "";
        public String begintime = "0";  // reminder day in seconds, "0" = none
        public String status = "0";
        public String important = "0";
        public List<TaskRemark> remarks = new ArrayList<TaskRemark>();
    }

    /** One line of a task's details: status "0" open, "1" ticked. */
    public static class TaskRemark {
        public int id;
        public String detail = "";
        public String status = "0";
    }

    public static class Upload {
        public String contentType;
        public byte[] data;
    }

    private static class Sms {
        String code;
        long expires;
        boolean used;
    }

    static final long SMS_LIFETIME_MS = 10 * 60 * 1000L;

    private List<User> users;
    private List<Invitation> invitations;
    private List<Guest> guests;
    public List<Task> tasks;
    private Map<String, Sms> sms;
    private Map<String, Upload> uploads;
    private Map<String, Integer> counters;
    private Random random;
    /** memorial/* days and timecapsule/* capsules (MemorialApi). */
    public List<MemorialApi.Memorial> memorials;
    public List<MemorialApi.Capsule> capsules;
    /** feedback/feedbackadd rows (FeedbackApi). */
    public List<FeedbackApi.Feedback> feedbacks;
    /** Couples' followed and signed merchants (BusinessApi). */
    public List<BusinessApi.ShopLink> shopLinks;
    /** Gift money, withdrawals, budget totals (by qj id) and expenses (MoneyApi). */
    public List<MoneyApi.Gift> gifts;
    public List<MoneyApi.Cash> cashes;
    public Map<Integer, String> budgets;
    public List<MoneyApi.Expense> expenses;
    /** The couples' wishes and the guests' orders of shares in them (WishApi). */
    public List<WishApi.Wish> wishes;
    public List<WishApi.Order> wishOrders;
    /** Sponsored lucky-draw prizes and their rounds (PrizeApi). */
    public List<PrizeApi.Prize> prizes;
    /** Love story entries and honey diary entries (StoryApi). */
    public List<StoryApi.Story> stories;
    public List<StoryApi.Diary> diaries;
    /** Moments posts of the weddings' friend circles, with their likes and comments (CircleApi). */
    public List<CircleApi.Circle> circles;
    /** Seating tables of the invitations and the mails the server composed (SeatApi). */
    public List<SeatApi.Table> tables;
    public List<SeatApi.Mail> outbox;

    /** Wedding-album likes, comments, studio names (by qj id) and first-listed times (by ap_id); lives,
     *  their photos, likes, comments and barrage (PhotoApi). */
    public List<PhotoApi.Like> photoLikes;
    public List<PhotoApi.Comment> photoComments;
    public Map<Integer, String> albumContents;
    public Map<Integer, String> photoTimes;
    public List<PhotoApi.Live> lives;
    public List<PhotoApi.LivePhoto> livePhotos;
    public List<PhotoApi.Like> liveLikes;
    public List<PhotoApi.Comment> liveComments;
    public List<PhotoApi.Comment> barrages;

    /** weddingphotos/* invitation photos and phones texted by wedding/qj_send (InvitationPhotoApi). */
    public List<InvitationPhotoApi.Photo> invitationPhotos;
    public List<String> sentSms;

    public Store() {
        reset();
    }

    public synchronized void reset() {
        users = new ArrayList<User>();
        invitations = new ArrayList<Invitation>();
        guests = new ArrayList<Guest>();
        tasks = new ArrayList<Task>();
        sms = new HashMap<String, Sms>();
        uploads = new LinkedHashMap<String, Upload>();
        counters = new HashMap<String, Integer>();
        invitationPhotos = new ArrayList<InvitationPhotoApi.Photo>();
        sentSms = new ArrayList<String>();
        random = new Random();
        memorials = new ArrayList<MemorialApi.Memorial>();
        capsules = new ArrayList<MemorialApi.Capsule>();
        feedbacks = new ArrayList<FeedbackApi.Feedback>();
        shopLinks = new ArrayList<BusinessApi.ShopLink>();
        gifts = new ArrayList<MoneyApi.Gift>();
        cashes = new ArrayList<MoneyApi.Cash>();
        budgets = new HashMap<Integer, String>();
        expenses = new ArrayList<MoneyApi.Expense>();
        wishes = new ArrayList<WishApi.Wish>();
        wishOrders = new ArrayList<WishApi.Order>();
        prizes = new ArrayList<PrizeApi.Prize>();
        stories = new ArrayList<StoryApi.Story>();
        diaries = new ArrayList<StoryApi.Diary>();
        circles = new ArrayList<CircleApi.Circle>();
        tables = new ArrayList<SeatApi.Table>();
        outbox = new ArrayList<SeatApi.Mail>();
        photoLikes = new ArrayList<PhotoApi.Like>();
        photoComments = new ArrayList<PhotoApi.Comment>();
        albumContents = new HashMap<Integer, String>();
        photoTimes = new HashMap<Integer, String>();
        lives = new ArrayList<PhotoApi.Live>();
        livePhotos = new ArrayList<PhotoApi.LivePhoto>();
        liveLikes = new ArrayList<PhotoApi.Like>();
        liveComments = new ArrayList<PhotoApi.Comment>();
        barrages = new ArrayList<PhotoApi.Comment>();
    }

    /** Next id of a named sequence, starting at first. */
    public synchronized int nextId(String name, int first) {
        Integer last = counters.get(name);
        int id = last == null ? first : last.intValue() + 1;
        counters.put(name, Integer.valueOf(id));
        return id;
    }

    // ---- users ----

    /**
     * A new user with a numeric uid and a unique 4-digit lh_num ("莲藕号"). The app shows lh_num as
     * the user's code (profile, drawer) and it is the passphrase user/watchcode accepts.
     */
    public synchronized User newUser(String phone) {
        User u = new User();
        u.uid = nextId("uid", 10001);
        u.phone = phone == null ? "" : phone;
        do {
            u.lhNum = String.valueOf(1000 + random.nextInt(9000));
        } while (userByLhNum(u.lhNum) != null);
        users.add(u);
        return u;
    }

    public synchronized User user(int uid) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).uid == uid) return users.get(i);
        }
        return null;
    }

    /** The user named by a uid parameter, or null when it is absent, not numeric or unknown. */
    public synchronized User user(String uid) {
        if (uid == null || !uid.trim().matches("\\d{1,9}")) return null;
        return user(Integer.parseInt(uid.trim()));
    }

    public synchronized User userByPhone(String phone) {
        if (phone == null || phone.length() == 0) return null;
        for (int i = 0; i < users.size(); i++) {
            if (phone.equals(users.get(i).phone)) return users.get(i);
        }
        return null;
    }

    public synchronized User userByOpenid(String openid) {
        if (openid == null || openid.length() == 0) return null;
        for (int i = 0; i < users.size(); i++) {
            if (openid.equals(users.get(i).openid)) return users.get(i);
        }
        return null;
    }

    public synchronized User userByLhNum(String lhNum) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).lhNum.equalsIgnoreCase(lhNum)) return users.get(i);
        }
        return null;
    }

    // ---- SMS ----

    /** Makes a 4-digit code for the phone, valid for 10 minutes; the SMS gateway is the console. */
    public synchronized String sendSms(String phone) {
        Sms s = new Sms();
        s.code = String.valueOf(1000 + random.nextInt(9000));
        s.expires = System.currentTimeMillis() + SMS_LIFETIME_MS;
        sms.put(phone, s);
        System.out.println("SMS to " + phone + ": " + s.code);
        return s.code;
    }

    /** Uses up the phone's code if it matches, is unused and has not expired. */
    public synchronized boolean takeSms(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || s.used || System.currentTimeMillis() > s.expires || !s.code.equals(code)) return false;
        s.used = true;
        return true;
    }

    public synchronized String lastSms(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    // ---- invitations ----

    public synchronized Invitation newInvitation(int ownerUid) {
        Invitation q = new Invitation();
        q.id = nextId("qj", 1001);
        q.ownerUid = ownerUid;
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
            q.qjCode = sb.toString();
        } while (invitationByCode(q.qjCode) != null);
        q.qjTime = String.valueOf(System.currentTimeMillis() / 1000);
        invitations.add(q);
        return q;
    }

    public synchronized void removeInvitation(Invitation q) {
        invitations.remove(q);
    }

    public synchronized Invitation invitation(String qjId) {
        if (qjId == null || !qjId.trim().matches("\\d{1,9}")) return null;
        int id = Integer.parseInt(qjId.trim());
        for (int i = 0; i < invitations.size(); i++) {
            if (invitations.get(i).id == id) return invitations.get(i);
        }
        return null;
    }

    public synchronized Invitation invitationByCode(String code) {
        for (int i = 0; i < invitations.size(); i++) {
            if (invitations.get(i).qjCode.equalsIgnoreCase(code)) return invitations.get(i);
        }
        return null;
    }

    /** The invitation the user owns or is the bound partner on (at most one), or null. */
    public synchronized Invitation ownInvitation(int uid) {
        for (int i = 0; i < invitations.size(); i++) {
            if (isCouple(invitations.get(i), uid)) return invitations.get(i);
        }
        return null;
    }

    public static boolean isCouple(Invitation q, int uid) {
        return uid != 0 && (q.ownerUid == uid || q.partnerUid == uid);
    }

    // ---- guest relations ----

    public synchronized Guest guest(int qjId, int uid) {
        for (int i = 0; i < guests.size(); i++) {
            Guest g = guests.get(i);
            if (g.qjId == qjId && g.uid == uid) return g;
        }
        return null;
    }

    public synchronized Guest addGuest(int qjId, int uid) {
        Guest g = guest(qjId, uid);
        if (g == null) {
            g = new Guest();
            g.qjId = qjId;
            g.uid = uid;
            guests.add(g);
        }
        return g;
    }

    public synchronized List<Guest> guestsOf(int qjId) {
        List<Guest> l = new ArrayList<Guest>();
        for (int i = 0; i < guests.size(); i++) {
            if (guests.get(i).qjId == qjId) l.add(guests.get(i));
        }
        return l;
    }

    public synchronized List<Guest> guestsByUser(int uid) {
        List<Guest> l = new ArrayList<Guest>();
        for (int i = 0; i < guests.size(); i++) {
            if (guests.get(i).uid == uid) l.add(guests.get(i));
        }
        return l;
    }

    // ---- uploaded files ----

    /** Keeps a file under its relative path ("/public/upload/..."), replacing an older one. */
    public synchronized void saveUpload(String path, String contentType, byte[] data) {
        Upload u = new Upload();
        u.contentType = contentType == null ? "application/octet-stream" : contentType;
        u.data = data;
        uploads.put(path, u);
    }

    /** Keeps a file posted straight to the API and returns its new path under /public/upload/folder/. */
    public synchronized String saveUpload(String folder, Request.FilePart f) {
        String path = "/public/upload/" + folder + "/" + System.currentTimeMillis() + nextId("file", 1) + ".jpg";
        saveUpload(path, f.contentType, f.data);
        return path;
    }

    public synchronized Upload upload(String path) {
        return uploads.get(path);
    }
}
