/*
 * Stands in for the app's JSON backend (the ym-user/, ym-note/, ym-product/, ym-order/, ym-pay/, ym-coupon/,
 * ym-data/, ym-hospital/ and ym-message/ paths that RetrofitManager reaches). A small in-memory server on
 * 127.0.0.1, seeded from stubs/backend/seed.json, answering in the BasePageResp shape the app reads.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Serves the app's paths from one in-memory store loaded from the seed, so every change is lost
 * when the process ends. Payment never completes by itself here: an order stays unpaid
 * (productOrderState 1) until a test calls markPaid, and the pay gateway's reply carries fixed
 * placeholder signing fields rather than ones issued by WeChat Pay or Alipay.
 */
public class BackendServer {

    public static final String OK = "00000", NOT_LOGIN = "02019";

    /** A refused request: its code and appMsg go back to the app. */
    public static class Refuse extends RuntimeException {
        final String code;
        Refuse(String code, String msg) { super(msg); this.code = code; }
    }

    /** One request as the routes see it: every parameter (query, form or JSON body) in p. */
    public static class Req {
        public String path, tail;
        public JSONObject p = new JSONObject(), me;
        String s(String k) { Object v = p.get(k); return v == null ? "" : String.valueOf(v); }
        boolean has(String k) { return !s(k).isEmpty(); }
    }

    /** A list answer with its page. */
    static class Paged {
        Object result; int page, size, total;
    }

    /** A result whose fields also go to the top level of the answer (the pay gateway's reply). */
    static class Flat extends JSONObject { Flat(Map<String, Object> m) { super(m); } }

    interface Op { Object run(Req r); }
    static class Route { final boolean auth; final Op op; Route(boolean auth, Op op) { this.auth = auth; this.op = op; } }

    private final JSONObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Object> tokens = new HashMap<>();
    private final Map<String, String> imgCodes = new LinkedHashMap<>(), smsCodes = new LinkedHashMap<>();
    private String lastImgCode;
    private long nextId = 100000;
    private HttpServer server;

    public BackendServer() { this(seedFile()); }

    public BackendServer(File seed) {
        try { db = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)); }
        catch (Exception e) { throw new IllegalStateException("cannot read seed " + seed, e); }
        table();
    }

    /** The seed: the system property backend.seed, else stubs/backend/seed.json searched upward from the working directory. */
    static File seedFile() {
        String prop = System.getProperty("backend.seed");
        if (prop != null) return new File(prop);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend/seed.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/backend/seed.json not found");
    }

    // ---------------------------------------------------------------- public API for tests
    public synchronized String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        Thread t = new Thread(server::start); // started from a daemon thread, so its dispatcher is a daemon too
        t.setDaemon(true); t.start(); t.join();
        return baseUrl();
    }
    public void stop() { if (server != null) server.stop(0); }
    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }
    /** The picture code issued for a noncestr, and the last one issued. */
    public synchronized String imgCode(String noncestr) { return imgCodes.get(noncestr); }
    public synchronized String lastImgCode() { return lastImgCode; }
    /** The SMS code issued for a phone. */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }
    /** A copy of one collection of the store (users, notes, orders, follows, ...). */
    public synchronized List<JSONObject> records(String coll) {
        return all(coll).stream().map(o -> (JSONObject) ((JSONObject) o).clone()).collect(Collectors.toList());
    }
    /** Marks an order paid, as the payment provider would; nothing else does. */
    public synchronized void markPaid(String orderCode) {
        JSONObject o = find("orders", "orderCode", orderCode);
        if (o == null) throw new IllegalArgumentException("no order " + orderCode);
        o.put("orderState", 2); o.put("productOrderState", 2); o.put("payTime", now());
    }

    public static void main(String[] a) throws Exception {
        System.out.println(new BackendServer().start());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- http
    private void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            form(ex.getRequestURI().getRawQuery(), r.p);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("json") && body.trim().startsWith("{")) r.p.putAll(JSON.parseObject(body)); else form(body, r.p);
            JSONObject reply = answer(r, ex.getRequestHeaders().getFirst("token"));
            byte[] out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(reply.containsKey("_status") ? reply.getIntValue("_status") : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) { e.printStackTrace(); } finally { ex.close(); }
    }

    private static void form(String s, JSONObject p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    synchronized JSONObject answer(Req r, String token) {
        Route route = routes.get(r.path);
        if (route == null) for (String k : routes.keySet())
            if (k.endsWith("/") && r.path.startsWith(k) && r.path.length() > k.length()) { route = routes.get(k); r.tail = r.path.substring(k.length()); }
        JSONObject reply = new JSONObject(true);
        if (route == null) { reply.put("appCode", "404"); reply.put("appMsg", "not found: " + r.path); reply.put("_status", 404); return reply; }
        r.me = token == null ? null : byId("users", tokens.get(token));
        try {
            if (route.auth && r.me == null) throw new Refuse(NOT_LOGIN, "请先登录");
            Object res = route.op.run(r);
            reply.put("appCode", OK); reply.put("appMsg", "成功"); reply.put("success", true);
            if (res instanceof Paged) {
                Paged pg = (Paged) res;
                res = pg.result;
                reply.put("page", obj("page", pg.page, "size", pg.size, "total", pg.total, "pages", pg.size == 0 ? 0 : (pg.total + pg.size - 1) / pg.size));
            }
            if (res instanceof Flat) reply.putAll((Flat) res);
            reply.put("result", res);
        } catch (Refuse e) {
            reply.put("appCode", e.code); reply.put("appMsg", e.getMessage()); reply.put("success", false);
        }
        return reply;
    }

    // ---------------------------------------------------------------- the path table
    private void open(String path, Op op) { routes.put(path, new Route(false, op)); }
    private void auth(String path, Op op) { routes.put(path, new Route(true, op)); }

    private void table() {
        // log in, codes, account
        open("ym-user/user/getVerifyCodeImg", r -> { String c = code(4); imgCodes.put(r.s("noncestr"), c); lastImgCode = c; return png(c); });
        open("ym-user/v2/user/client/user/getVerifyCode", this::sms);
        open("ym-user/user/getVerifyCode", this::sms);
        open("ym-user/user/login", this::login);
        open("ym-user/v2/user/client/user/retrievePassword", r -> { JSONObject u = checkSms(r, "phone", "code"); u.put("password", need(r, "password")); return null; });
        auth("ym-user/user/logout", r -> { tokens.values().removeIf(id -> eq(id, r.me.get("id"))); return null; });
        auth("ym-user/user/info", r -> userView(r.me, r.me));
        open("ym-user/user/get/", r -> userView(must("users", r.tail), r.me));
        auth("ym-user/user/update/info", this::updateInfo);
        auth("ym-user/user/update/pwd", r -> {
            if (r.me.getString("password") != null && !r.me.getString("password").isEmpty() && !r.s("oldPwd").equalsIgnoreCase(r.me.getString("password")))
                throw new Refuse("10002", "原密码错误");
            r.me.put("password", need(r, "newPwd"));
            return obj("token", issueToken(r.me));
        });
        auth("ym-user/user/update/phone", r -> { checkSms(r, "newPhone", "code"); r.me.put("phone", r.s("newPhone")); return null; });
        auth("ym-user/user/getSettingPwd", r -> r.me.getString("password") == null || r.me.getString("password").isEmpty());
        // follows: a toggle; the answer is the new state (0 none, 1 following, 2 mutual)
        auth("ym-user/user/attention/", this::follow);
        auth("ym-user/user/attentionNew/", this::follow);
        auth("ym-user/user/attention/list", r -> page(r, follows(r, "userId", "objId").map(u -> followView(u, r.me)).toList()));
        open("ym-user/user/attention/listOther", r -> page(r, follows(r, "userId", "objId").map(u -> followView(u, r.me)).toList()));
        auth("ym-user/user/fans", r -> page(r, follows(r, "objId", "userId").map(u -> followView(u, r.me)).toList()));
        open("ym-user/user/fansOther", r -> page(r, follows(r, "objId", "userId").map(u -> followView(u, r.me)).toList()));
        // home, menus, banners, parameters
        open("ym-user/menu/client/topMenu/list", r -> list(r, "topMenu"));
        open("ym-user/index/client/banner/index", r -> list(r, "banners", "type=type"));
        open("ym-user/index/head", r -> obj("bannerVoList", where("banners", b -> eq(b.get("type"), 1)), "tabVoList", all("tabs"),
                "topicVoList", all("circleTopics"), "couponImg", db.getString("couponImg")));
        open("ym-user/index/circleTopic", r -> list(r, "circleTopics"));
        open("ym-user/common/client/pub_param/getListYmPubParamByType", r -> list(r, "pubParams", "type=type"));
        open("ym-user/pub/area", r -> list(r, "areas", "parentCode=parentCode"));
        auth("ym-user/browse/client/browseLog/save", r -> insert("browseLogs", obj("userId", r.me.get("id"), "pageId", r.p.get("pageId"), "pageType", r.p.get("pageType"), "createTime", now())));
        auth("ym-user/browse/client/browseLog/list", r -> {
            boolean doctors = eq(r.p.get("type"), 3);
            List<JSONObject> seen = where("browseLogs", b -> eq(b.get("userId"), r.me.get("id")) && eq(b.get("pageType"), r.p.get("type")))
                    .stream().map(b -> byId(doctors ? "doctors" : "hospitals", b.get("pageId"))).filter(Objects::nonNull).distinct()
                    .map(h -> doctors ? h : hospitalView(h, r.me)).toList();
            return page(r, seen, l -> obj(doctors ? "doctorVoList" : "hospitalVoList", l));
        });
        // doctors and hospitals
        open("ym-user/doctor/getDoctor", r -> doctorView(must("doctors", r.s("userId")), r.me));
        open("ym-user/doctor/getDoctorCertificateList", r -> list(r, "doctorCertificates", "userId=userId"));
        open("ym-user/doctor/getDoctorListBySearch", this::doctorSearch);
        open("ym-user/doctor/v1.5/client/getPhysicianRECList", this::doctorSearch);
        open("ym-user/doctorRecommend/getHotDoctorList", r -> page(r, where("doctors", d -> d.getBooleanValue("hot")).stream().map(d -> doctorView(d, r.me)).toList()));
        open("ym-user/doctor/getDoctorSearchWhere", r -> JSON.toJSONString(db.get("doctorSearchWhere")));
        auth("ym-user/doctor/star", r -> insert("grades", obj("userId", r.me.get("id"), "objId", need(r, "objId"), "type", r.p.get("type"), "star", need(r, "star"))));
        auth("ym-user/doctor/starNew", r -> insert("grades", obj("userId", r.me.get("id"), "doctorId", need(r, "doctorId"), "doctorStar", r.p.get("doctorStar"), "hospitalId", r.p.get("hospitalId"), "hospitalStar", r.p.get("hospitalStar"))));
        open("ym-hospital/hospital/client/info/", r -> hospitalView(must("hospitals", r.tail), r.me));
        open("ym-hospital/hospital/client/license/", r -> where("hospitalLicenses", l -> eq(l.get("hospitalId"), r.tail)));
        // courses
        open("ym-user/course/client/course/list", r -> page(r, suited(r).stream().map(c -> courseView(c, r.me)).toList(), this::courses));
        open("ym-user/course/client/course/boutique", r -> page(r, where("courses", c -> c.getBooleanValue("boutique")).stream().map(c -> courseView(c, r.me)).toList(), this::courses));
        auth("ym-user/course/client/course/collectCourseList", r -> page(r, suited(r).stream()
                .filter(c -> rel("courseCollects", r.me, c.get("id"))).map(c -> courseView(c, r.me)).toList(), this::courses));
        open("ym-user/course/client/course/detail", r -> {
            JSONObject c = courseView(must("courses", r.s("id")), r.me);
            return obj("ymCoursePeriodsVo", c, "doctorClientVo", doctorView(byId("doctors", c.get("userId")), r.me),
                    "ymCoursePeriodsVoList", where("courses", o -> eq(o.get("suitId"), c.get("suitId"))).stream().map(o -> courseView(o, r.me)).toList());
        });
        auth("ym-user/collect/client/course/collected", r -> setRel("courseCollects", r.me, need(r, "courseId"), eq(r.p.get("type"), 0)));
        // comments
        open("ym-user/comment/listByType", r -> page(r, where("comments", c -> eq(c.get("objId"), r.p.get("objId")) && blank(c.get("replyId")))
                .stream().map(this::commentView).toList()));
        auth("ym-user/comment/comment", this::comment);
        // appointments and feedback
        open("ym-user/face_to_face/client/appointment/get", r -> {
            JSONObject d = r.has("doctorId") ? must("doctors", r.s("doctorId")) : must("doctors", must("products", r.s("productId")).get("doctorId"));
            JSONObject h = byId("hospitals", d.get("hospitalId"));
            return obj("doctorId", d.get("userId"), "doctorName", d.get("name"), "doctorHeadPic", d.get("imageUrl"), "jobTitle", d.get("jobTitle"), "jobTitleName", d.get("jobTitleName"),
                    "goodSkill", d.get("goodSkill"), "goodSkillName", d.get("goodSkillName"), "hospitalId", d.get("hospitalId"), "hospitalName", h == null ? null : h.get("orgName"),
                    "hospitalAddress", h == null ? null : h.get("address"), "hospitalLogo", h == null ? null : h.get("logo"), "openTime", h == null ? null : h.get("openTime"),
                    "doctorHuanXinId", d.get("phone"), "authentication", d.get("authentication"), "workDateStr", where("workHours", w -> eq(w.get("doctorId"), d.get("userId"))).stream()
                            .map(this::workDay).filter(t -> t.compareTo(day(now())) >= 0).sorted().collect(Collectors.joining(",")),
                    "userName", r.me == null ? null : r.me.get("nickname"), "phone", r.me == null ? null : r.me.get("phone"), "regulation", db.getString("regulation"));
        });
        auth("ym-user/face_to_face/client/appointment/save", this::saveAppointment);
        auth("ym-user/face_to_face/client/appointment/list", r -> {
            boolean current = !eq(r.p.get("status"), 8);
            return page(r, where("appointments", a -> (eq(a.get("userId"), r.me.get("id")) || eq(a.get("doctorId"), r.me.get("id")))
                    && (a.getIntValue("subscribeStatus") <= 5) == current).stream().map(this::appointmentView).toList());
        });
        auth("ym-user/face_to_face/client/appointment/detail", r -> appointmentView(mustBy("appointments", "appointmentCode", r.s("appointmentCode"))));
        auth("ym-user/face_to_face/client/appointment/update", r -> {
            JSONObject a = mustBy("appointments", "appointmentCode", r.s("appointmentCode"));
            // the user taking the time the doctor moved the booking to (2 with that time) confirms it, as the doctor's own accept does
            if (eq(r.p.get("subscribeStatus"), 2) && a.getIntValue("subscribeStatus") == 2 && eq(a.get("userId"), r.me.get("id")) && r.has("subscribeTime"))
                r.p.put("subscribeStatus", 3);
            if (r.has("subscribeTime") && !eq(r.p.get("subscribeTime"), a.get("subscribeTime"))) {
                a.put("historySubscribeTime", a.get("subscribeTime")); a.put("subscribeTime", millis(r.s("subscribeTime")));
            }
            for (String k : List.of("subscribeStatus", "adviseSubscribeTime", "doctorRemarks", "againDoctorRemarks", "userRemarks")) if (r.has(k)) a.put(k, r.p.get(k));
            a.put("updateTime", now());
            return null;
        });
        auth("ym-user/appointment/cilent/delteAppointmentInfo", r -> { mustBy("appointments", "appointmentCode", r.s("appointmentCode")).put("subscribeStatus", 9); return null; });
        open("ym-user/face_to_face/client/doctor_work_hours/getDoctorWorkHoursList", r -> page(r, filter(r, "workHours", "doctorId=doctorId", "hospitalId=hospitalId").stream().map(w -> {
            JSONObject v = (JSONObject) w.clone();
            v.put("workDate", workDay(w));
            return v;
        }).toList()));
        // feedback: one record per appointment and side (fromType: the writer's user type); type 1 asks for the caller's own, 2 for the other side's
        open("ym-user/feedbackInfo/getFeedbackInfo", r -> where("feedbacks", f -> eq(f.get("appointmentCode"), r.s("appointmentCode"))
                && (r.me == null || !r.has("type") || eq(r.p.get("type"), 1) == eq(f.get("fromType"), r.me.get("type")))).stream().findFirst().orElseThrow(() -> new Refuse("10010", "暂无反馈")));
        auth("ym-user/face_to_face/client/feedback/add", r -> {
            JSONObject f = where("feedbacks", o -> eq(o.get("appointmentCode"), need(r, "appointmentCode")) && eq(o.get("fromType"), r.me.get("type"))).stream().findFirst().orElse(null);
            if (f == null) f = insertRec("feedbacks", obj("appointmentCode", r.s("appointmentCode"), "fromType", r.me.get("type"), "createTime", now()));
            f.putAll(r.p); f.remove("id");
            JSONObject a = find("appointments", "appointmentCode", r.s("appointmentCode"));
            if (a != null && a.getIntValue("subscribeStatus") < 4) a.put("subscribeStatus", 4);
            return null;
        });
        // notes
        open("ym-note/note/recommendList", r -> notes(r, n -> true));
        open("ym-note/note/noteList", r -> notes(r, n -> true));
        open("ym-note/note/recommendSystemList", r -> notes(r, n -> true));
        open("ym-note/note/recommendRelatedList", r -> notes(r, n -> !eq(n.get("id"), r.p.get("noteId"))));
        open("ym-note/note/client/note/noteList", r -> notes(r, n -> !r.has("tags") || match(n.get("tags"), r.p.get("tags"))));
        open("ym-note/note/client/case/noteCaseList", r -> notes(r, n -> eq(n.get("caseType"), r.p.get("type"))));
        open("ym-note/note/doctorNoteList", r -> notes(r, n -> r.has("doctorId") ? eq(n.get("userId"), r.p.get("doctorId")) : eq(n.get("hospitalId"), r.p.get("hospitalId")) && eq(n.get("type"), 2)));
        open("ym-note/note/userNoteList", r -> notes(r, n -> r.has("userId") ? eq(n.get("userId"), r.p.get("userId")) : eq(n.get("doctorId"), r.p.get("doctorId")) && !eq(n.get("type"), 2)));
        open("ym-note/note/userNoteListByVo", r -> notes(r, n -> !eq(n.get("type"), 2) && (r.has("doctorIdUserNote") ? eq(n.get("doctorId"), r.p.get("doctorIdUserNote")) : eq(n.get("hospitalId"), r.p.get("hospitalId")))));
        auth("ym-note/note/myNoteList", r -> notes(r, n -> eq(n.get("userId"), r.me.get("id"))));
        auth("ym-note/note/collectNoteList", r -> notes(r, n -> rel("collects", r.me, n.get("id"))));
        auth("ym-note/note/getDraftsLists", r -> page(r, where("notes", n -> eq(n.get("asDrafts"), 1) && eq(n.get("userId"), r.me.get("id"))).stream().map(n -> noteView(n, r.me)).toList()));
        open("ym-note/note/detail/", r -> {
            JSONObject n = must("notes", r.tail);
            n.put("visitCnt", n.getIntValue("visitCnt") + 1);
            JSONObject v = noteView(n, r.me);
            List<JSONObject> cs = where("comments", c -> eq(c.get("objId"), n.get("id")) && blank(c.get("replyId"))).stream().map(this::commentView).toList();
            v.put("comments", cs); v.put("comment", cs.isEmpty() ? null : cs.get(0));
            v.put("doctor", byId("doctors", n.get("doctorId")));
            return v;
        });
        open("ym-note/note/getTags", r -> list(r, "noteTags"));
        open("ym-note/note/client/note/tags", r -> list(r, "noteTags"));
        open("ym-note/note/photo", r -> {
            Object uid = r.has("userId") ? r.p.get("userId") : r.me == null ? null : r.me.get("id");
            Map<String, List<JSONObject>> days = new TreeMap<>(Comparator.reverseOrder());
            for (JSONObject n : where("notes", n -> eq(n.get("userId"), uid) && !eq(n.get("asDrafts"), 1)))
                for (String img : n.getString("images") == null ? new String[0] : n.getString("images").split(","))
                    if (!img.isEmpty()) days.computeIfAbsent(day(n.getLongValue("createTime")), k -> new ArrayList<>())
                            .add(obj("id", n.get("id"), "userId", uid, "createTime", day(n.getLongValue("createTime")), "imageUrl", img, "type", String.valueOf(n.get("urlType"))));
            return page(r, days.entrySet().stream().map(e -> obj("date", e.getKey(), "value", e.getValue().size(), "list", e.getValue())).toList());
        });
        auth("ym-note/note/save", this::saveNote);
        auth("ym-note/note/deleteById", r -> remove("notes", r.s("id"), r.me));
        auth("ym-note/note/deleteDraftsById", r -> remove("notes", r.s("noteId"), r.me));
        auth("ym-note/note/like/", r -> setRel("likes", r.me, r.tail, eq(r.p.get("type"), 1)));
        auth("ym-note/note/collect", r -> setRel("collects", r.me, need(r, "noteId"), eq(r.p.get("type"), 1)));
        open("ym-note/file/token", r -> db.get("fileToken"));
        // messages
        auth("ym-message/message/getStatistics", r -> {
            Object me = r.me.get("id");
            // unread: not yet listed by its owner on the screens below (listing marks them read)
            return obj("fansCount", unread(follows(me)), "praiseCount", unread(where("likes", l -> mine(l.get("objId"), me))),
                    "commentCount", unread(where("comments", c -> toMe(c, me))));
        });
        auth("ym-message/message/getFansByOwnerId", r -> page(r, read(follows(r.me.get("id"))).stream().map(f -> followView(byId("users", f.get("userId")), r.me)).toList()));
        auth("ym-message/message/getNoteworthyNotesByOwnerId", r -> page(r, read(where("likes", l -> mine(l.get("objId"), r.me.get("id")))).stream().map(l -> {
            JSONObject n = byId("notes", l.get("objId")), u = byId("users", l.get("userId"));
            return obj("id", n.get("id"), "title", n.get("title"), "content", n.get("content"), "context", n.get("content"), "images", n.get("images"), "headPic", r.me.get("headPic"), "nickname", r.me.get("nickname"),
                    "praiseMan", l.get("userId"), "praiseManType", u == null ? null : u.get("type"),
                    "praiseNickName", u == null ? null : u.get("nickname"), "praiseManImg", u == null ? null : u.get("headPic"), "praiseTime", day(l.getLongValue("createTime")));
        }).toList()));
        // a comment on one's note comes with an empty content, a reply to one's comment with that comment's content; the other's words in commentReplyVoList
        auth("ym-message/message/getCommentsByOwnerId", r -> page(r, read(where("comments", c -> toMe(c, r.me.get("id")))).stream().map(c -> {
            JSONObject k = eq(c.get("objType"), 1) ? byId("comments", c.get("objId")) : null, n = byId("notes", k != null ? k.get("objId") : c.get("objId"));
            return obj("userId", r.me.get("id"), "userNickname", r.me.get("nickname"), "content", k != null ? k.get("content") : "", "objId", n == null ? null : n.get("id"),
                    "urlType", n == null ? null : n.get("urlType"), "title", n == null ? null : n.get("title"), "headImg", n == null ? null : n.get("picUrl"), "commentReplyVoList", List.of(c.clone()));
        }).toList()));
        // search
        open("ym-data/data/findSerchInfo", r -> db.get("hotWords"));
        open("ym-data/data/findUserSerchInfo", r -> r.me == null ? List.of() : where("searches", s -> eq(s.get("userId"), r.me.get("id"))).stream().map(s -> s.get("content")).distinct().toList());
        auth("ym-data/data/deleteUserAllSearchInfo", r -> all("searches").removeIf(s -> eq(((JSONObject) s).get("userId"), r.me.get("id"))));
        open("ym-data/data/searchUser", r -> search(r, "users", u -> userView(u, r.me), "nickname"));
        open("ym-data/data/searchNote", r -> search(r, "notes", n -> noteView(n, r.me), "title", "content", "tagsName"));
        open("ym-data/data/searchProduct", r -> search(r, "products", n -> n, "productName", "hospitalName", "description"));
        open("ym-data/data/searchDoctor", r -> search(r, "doctors", d -> doctorView(d, r.me), "name", "hospitalName", "goodSkillName"));
        open("ym-data/pubData/getAppVersionByCondition", r -> db.get("version"));
        open("ym-data/agreement/getAgreementByCondition", r -> find("agreements", "fileType", r.s("fileType")));
        open("ym-data/system/config/getSysConfig.do", r -> page(r, filter(r, "sysConfig", "confName=confName")));
        // mall
        open("ym-product/product/c/list/sellingListProduct", r -> page(r, filter(r, "products", "activityType=activityType", "categoryIds=categoryId", "doctorId=doctorId", "hospitalId=hospitalId")));
        open("ym-product/product/c/list/indexSellingList", r -> obj("banners", where("banners", b -> eq(b.get("type"), 9)), "couponCentre", db.getString("couponImg"),
                "vipListProduct", where("products", p -> eq(p.get("activityType"), 1)), "secKillProduct", where("products", p -> eq(p.get("activityType"), 0))));
        open("ym-product/product/c/list/v1.5/client/indexRecommendProductList", r -> obj("bannerList", where("banners", b -> eq(b.get("type"), 9)), "couponImg", db.getString("couponImg"),
                "vipListProduct", where("products", p -> eq(p.get("activityType"), 1)), "exclusiveListProduct", where("products", p -> eq(p.get("activityType"), 99))));
        open("ym-product/product/c/getProductDetail", this::productDetail);
        open("ym-product/category/list-spread", r -> tree(null));
        open("ym-product/category/list-child-a1", r -> where("categories", c -> blank(c.get("parentId"))));
        open("ym-product/category/list-childs", r -> obj("couponBannerURL", db.getString("couponImg"), "productCategoryList", where("categories", c -> blank(c.get("parentId")))));
        open("ym-product/product/c/list/v1.5/client/getProductVosByCategoryId", r -> page(r, filter(r, "products", "categoryIds=categoryId")));
        open("ym-product/product/c/list/v1.5/client/getDoctorVosByCategoryId", r -> page(r, filter(r, "doctors", "categoryIds=categoryIds")));
        // coupons
        open("ym-coupon/coupon/getReceiveCoupons", r -> page(r, filter(r, "coupons", "productCategory=categoryIds").stream().map(c -> couponView(c, r.me)).toList()));
        auth("ym-coupon/coupon/userReceiveCoupon", r -> {
            JSONObject c = must("coupons", need(r, "id"));
            if (where("userCoupons", u -> eq(u.get("couponId"), c.get("id")) && eq(u.get("userId"), r.me.get("id"))).size() >= Math.max(1, c.getIntValue("limitNum")))
                throw new Refuse("10020", "已领取");
            insert("userCoupons", obj("couponId", c.get("id"), "userId", r.me.get("id"), "useStatus", 0, "uniqueCode", "C" + (nextId + 1), "createTime", now()));
            return null;
        });
        auth("ym-coupon/coupon/getUserCoupons", r -> page(r, myCoupons(r.me, c -> true)));
        auth("ym-coupon/coupon/mayUseCoupons", r -> myCoupons(r.me, c -> eq(c.get("useStatus"), 0) && (!r.has("productCategory") || blank(c.get("categoryIds")) || match(c.get("categoryIds"), r.p.get("productCategory")))));
        // orders and pay
        auth("ym-order/order/insertOrder", this::insertOrder);
        auth("ym-order/order/queryOrderList", r -> {
            List<Integer> states = switch (r.s("orderState")) { case "1" -> List.of(1); case "2" -> List.of(2); case "3" -> List.of(5, 6); case "5" -> List.of(8, 9, 10, 11, 12, 13, 14, 15); default -> null; };
            return page(r, where("orders", o -> eq(o.get("userId"), r.me.get("id")) && (states == null || states.contains(o.getIntValue("productOrderState")))));
        });
        auth("ym-order/orderMng/findOrderById", r -> must("orders", r.s("orderProductId")));
        auth("ym-order/orderMng/isFirstOrder", r -> where("orders", o -> eq(o.get("userId"), r.me.get("id"))).isEmpty());
        auth("ym-order/order/applyRefund", r -> { JSONObject o = mustBy("orders", "orderCode", r.s("orderId")); o.put("productOrderState", 8); o.put("orderState", 8); o.put("refundState", 1); o.put("remark", r.p.get("refundReson")); return null; });
        auth("ym-order/order/selectRefundState", r -> mustBy("orders", "orderCode", r.s("orderId")).getIntValue("refundState"));
        auth("ym-pay/pay/paymentCenter/gateway", r -> {
            JSONObject o = mustBy("orders", "orderCode", r.s("orderNo"));
            boolean wx = eq(r.p.get("productNo"), 1010);
            // The WeChat Pay fields are fixed placeholders ("wx-stub", "stub") with the order code
            // as prepayid, and the Alipay branch is a plain unsigned query string. WeChat Pay
            // issues a real prepay id and the merchant signs these fields, and Alipay's app SDK
            // expects a signed order string, so neither SDK can complete a payment from this
            // reply.
            return new Flat(obj("mchOrderNo", o.get("orderCode"), "payMoney", o.get("payPrice"), "productNo", r.p.get("productNo"), "payStatus", o.getIntValue("productOrderState") == 1 ? 0 : 1,
                    "payInfo", wx ? obj("appid", "wx-stub", "partnerid", "stub", "prepayid", o.get("orderCode"), "noncestr", code(8), "timestamp", String.valueOf(now() / 1000), "package", "Sign=WXPay", "sign", "stub")
                            : "order_no=" + o.get("orderCode") + "&total_amount=" + o.get("payPrice")));
        });
        auth("ym-pay/pay/paymentCenter/aliPaySignCheck", r -> {
            // No Alipay signature is verified here. The check passes when jsonData's text contains
            // the code of any of the caller's orders that is no longer in state 1, and markPaid is
            // what moves an order out of that state.
            boolean paid = where("orders", o -> eq(o.get("userId"), r.me.get("id")) && r.s("jsonData").contains(o.getString("orderCode")) && o.getIntValue("productOrderState") != 1).size() > 0;
            if (!paid) throw new Refuse("10030", "订单未支付");
            return true;
        });
    }

    // ---------------------------------------------------------------- operations
    private Object sms(Req r) {
        String img = imgCodes.get(r.s("noncestr"));
        if (img == null || !img.equalsIgnoreCase(r.s("imgCode"))) throw new Refuse("10004", "图形验证码错误");
        boolean exists = find("users", "phone", need(r, "phone")) != null;
        // type 1 logs in, and a new phone is registered by it; 2 (password) needs a user, 3 (new phone) none
        if (!eq(r.p.get("type"), 1) && eq(r.p.get("type"), 3) == exists) throw new Refuse("10001", exists ? "手机号已注册" : "用户不存在");
        // No text message is sent: the six random digits are only kept per phone, for checkSms to
        // compare and for smsCode to hand to a test.
        smsCodes.put(r.s("phone"), code(6));
        return null;
    }

    private JSONObject checkSms(Req r, String phoneKey, String codeKey) {
        String phone = need(r, phoneKey);
        if (!Objects.equals(smsCodes.get(phone), r.s(codeKey))) throw new Refuse("10003", "验证码错误");
        smsCodes.remove(phone);
        JSONObject u = find("users", "phone", phone);
        return u != null ? u : r.me;
    }

    private Object login(Req r) {
        String phone = need(r, "phone");
        JSONObject u = find("users", "phone", phone);
        if (eq(r.p.get("loginType"), 2)) {
            if (u == null) throw new Refuse("10001", "用户不存在");
            if (blank(u.get("password")) || !u.getString("password").equalsIgnoreCase(r.s("password"))) throw new Refuse("10002", "密码错误");
        } else {
            checkSms(r, "phone", "verifyCode");
            if (u == null) u = insertRec("users", obj("phone", phone, "password", "", "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                    "headPic", "", "sign", "", "address", "", "type", 1));
        }
        return obj("token", issueToken(u), "userId", u.get("id"), "username", u.get("phone"), "password", String.valueOf(u.get("id")));
    }

    private String issueToken(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.get("id"));
        return t;
    }

    private Object updateInfo(Req r) {
        JSONObject u = r.me;
        for (String k : List.of("nickname", "sign", "headPic", "birth")) if (r.has(k)) u.put(k, r.p.get(k));
        if (r.has("sex")) u.put("sex", eq(r.p.get("sex"), 1) ? "男" : "女");
        if (r.has("birth")) u.put("age", Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(r.s("birth").substring(0, 4)));
        if (r.has("areaCode")) { JSONObject a = byId("areas", r.p.get("areaCode")); if (a != null) { u.put("areaCode", a.get("id")); u.put("address", a.get("name")); } }
        return null;
    }

    private Object follow(Req r) {
        Object id = r.tail;
        if (eq(id, r.me.get("id"))) throw new Refuse("10040", "不能关注自己");
        JSONObject target = eq(r.p.get("type"), 3) ? null : byId("users", id);
        boolean on = !rel("follows", r.me, id);
        setRel("follows", r.me, id, on);
        if (on) last("follows").put("type", target != null ? target.get("type") : r.p.get("type"));
        return state(r.me, id);
    }

    /** 0 not following, 1 following, 2 following each other. */
    private int state(JSONObject me, Object id) {
        if (me == null || !rel("follows", me, id)) return 0;
        return where("follows", f -> eq(f.get("userId"), id) && eq(f.get("objId"), me.get("id"))).isEmpty() ? 1 : 2;
    }

    /** The users on one side of the follows of userId (or the caller), filtered by type. */
    private java.util.stream.Stream<JSONObject> follows(Req r, String side, String other) {
        Object uid = r.has("userId") ? r.p.get("userId") : r.me == null ? null : r.me.get("id");
        return where("follows", f -> eq(f.get(side), uid) && (!r.has("type") || side.equals("objId") || eq(f.get("type"), r.p.get("type"))))
                .stream().map(f -> { JSONObject o = byId("users", f.get(other)); return o != null ? o : byId("hospitals", f.get(other)); }).filter(Objects::nonNull);
    }

    private List<JSONObject> follows(Object userId) { return where("follows", f -> eq(f.get("objId"), userId)); }

    private Object comment(Req r) {
        JSONObject c = obj("objId", need(r, "objId"), "objType", r.p.get("objType"), "ownerId", r.p.get("ownerId"), "replyId", r.p.get("replyId"), "content", need(r, "content"),
                "userId", r.me.get("id"), "userNickname", r.me.get("nickname"), "userHeadPic", r.me.get("headPic"), "userType", r.me.get("type"), "commentTime", stamp(now()), "createTime", stamp(now()), "state", 0);
        // a reply (objType 1) names the comment it answers in objId and that comment's author in replyId
        JSONObject to = eq(c.get("objType"), 1) ? byId("users", c.get("replyId")) : null;
        if (to != null) c.put("replyNickname", to.get("nickname"));
        return insert("comments", c);
    }

    private JSONObject commentView(JSONObject c) {
        JSONObject v = (JSONObject) c.clone();
        List<JSONObject> replies = new ArrayList<>();
        Deque<Object> ids = new ArrayDeque<>(List.of(c.get("id")));
        while (!ids.isEmpty()) { Object id = ids.pop(); for (JSONObject k : where("comments", k -> eq(k.get("objType"), 1) ? eq(k.get("objId"), id) : eq(k.get("replyId"), id))) { replies.add((JSONObject) k.clone()); ids.push(k.get("id")); } }
        JSONObject note = byId("notes", c.get("objId"));
        replies.forEach(k -> k.put("ifAuthor", note != null && eq(note.get("userId"), k.get("userId"))));
        v.put("commentReplyVoList", replies); v.put("replyCount", replies.size()); v.put("commentId", c.get("id")); v.put("headImg", c.get("userHeadPic"));
        v.put("createTime", millis(c.getString("createTime"))); // the comment list reads it as epoch millis
        return v;
    }

    /** Whether comment c was left for user me by someone else: its ownerId, else the owner of the note it is on. */
    private boolean toMe(JSONObject c, Object me) {
        return !eq(c.get("userId"), me) && (eq(c.get("ownerId"), me) || blank(c.get("ownerId")) && mine(c.get("objId"), me));
    }

    private static int unread(List<JSONObject> l) { return (int) l.stream().filter(o -> !o.getBooleanValue("read")).count(); }

    private static List<JSONObject> read(List<JSONObject> l) { l.forEach(o -> o.put("read", true)); return l; }

    /** A work day kept as dayOffset (days from today) falls that many days after today. */
    private String workDay(JSONObject w) {
        return w.containsKey("dayOffset") ? day(now() + w.getLongValue("dayOffset") * 86400000L) : w.getString("workDate");
    }

    private Object saveAppointment(Req r) {
        JSONObject d = must("doctors", need(r, "doctorId")), h = byId("hospitals", d.get("hospitalId"));
        JSONObject a = (JSONObject) r.p.clone();
        String code = "A" + (nextId + 1);
        a.putAll(obj("appointmentCode", code, "userId", r.me.get("id"), "userNickname", r.me.get("nickname"), "userHeadPic", r.me.get("headPic"), "subscribeStatus", 1,
                "subscribeTime", millis(r.s("subscribeTime")), "historySubscribeTime", 0, "createTime", now(), "updateTime", now(), "doctorName", d.get("name"),
                "doctorHeadPic", d.get("imageUrl"), "jobTitleName", d.get("jobTitleName"), "goodSkillName", d.get("goodSkillName"), "hospitalName", h == null ? null : h.get("orgName"),
                "hospitalAddress", h == null ? null : h.get("address"), "hospitalLogo", h == null ? null : h.get("logo"), "sexName", eq(r.p.get("sex"), 1) ? "男" : "女",
                "userHuanXinId", r.me.get("phone"), "doctorHuanXinId", d.get("phone"),
                "categoryName", where("categories", c -> match(r.p.get("categoryId"), c.get("id"))).stream().map(c -> c.getString("cateName")).collect(Collectors.joining(","))));
        insert("appointments", a);
        return code;
    }

    private JSONObject appointmentView(JSONObject a) {
        JSONObject v = (JSONObject) a.clone(), fb = null;
        for (JSONObject f : where("feedbacks", f -> eq(f.get("appointmentCode"), a.get("appointmentCode")))) {
            if (fb == null) fb = new JSONObject(true);
            fb.putAll(f);
            v.put(eq(f.get("fromType"), 1) ? "userFeedback" : "doctorFeedback", 1);
        }
        v.put("faceToFaceFeedbackVo", fb);
        int st = a.getIntValue("subscribeStatus");
        v.put("subscribeStatusName", st >= 1 && st <= 10 ? List.of("待确认", "待接受", "待面诊", "待评价", "面诊完毕", "拒绝预约", "完结", "代客拒绝预约", "代客取消预约", "超时完结").get(st - 1) : null);
        return v;
    }

    private Object saveNote(Req r) {
        JSONObject n = r.has("id") ? must("notes", r.s("id")) : new JSONObject(true);
        if (n.containsKey("userId") && !eq(n.get("userId"), r.me.get("id"))) throw new Refuse("10050", "不能编辑他人的笔记");
        if (!r.has("content") && !r.has("title")) throw new Refuse("10051", "内容不能为空");
        for (String k : List.of("title", "content", "images", "urlType", "tags", "address", "lat", "lng", "attentionIds", "coverPicWidth", "coverPicHeight", "hospitalId", "correlationObjectId"))
            if (r.p.containsKey(k)) n.put(k, r.p.get(k));
        n.put("context", n.get("content"));
        n.put("asDrafts", r.p.getIntValue("asDrafts"));
        n.put("userId", r.me.get("id")); n.put("type", r.me.get("type"));
        if (r.has("correlationDoctorId")) n.put("doctorId", r.p.get("correlationDoctorId"));
        n.put("picUrl", n.getString("images") == null ? null : n.getString("images").split(",")[0]);
        n.put("tagsName", where("noteTags", t -> match(n.get("tags"), t.get("id"))).stream().map(t -> t.getString("name")).collect(Collectors.joining(",")));
        if (!n.containsKey("id")) { n.put("createTime", now()); insert("notes", n); }
        n.put("updateTime", now());
        if (r.has("correlationObjectId")) { JSONObject o = byId("orders", r.p.get("correlationObjectId")); if (o != null && n.getIntValue("asDrafts") == 0) o.put("productOrderState", 7); }
        return n.get("id");
    }

    private Object productDetail(Req r) {
        JSONObject p = (JSONObject) must("products", need(r, "productId")).clone();
        JSONObject d = byId("doctors", p.get("doctorId")), h = byId("hospitals", p.get("hospitalId"));
        if (d != null) p.put("doctorInfoVo", obj("doctorId", d.get("userId"), "doctorName", d.get("name"), "doctorPic", d.get("imageUrl"), "goodSkill", d.get("goodSkillName"),
                "jobName", d.get("jobTitleName"), "doctorMobile", d.get("phone"), "doctorAuthentication", d.get("authentication"), "hospitalId", p.get("hospitalId"),
                "hospitalName", h == null ? null : h.get("orgName"), "hospitalAddress", h == null ? null : h.get("address"), "hospitalPic", h == null ? null : h.get("logo"),
                "hospitalMobile", h == null ? null : h.get("contactPhone"), "hospitalAuthentication", h == null ? null : h.get("authentication")));
        p.put("couponList", where("coupons", c -> blank(c.get("categoryIds")) || match(c.get("categoryIds"), p.get("categoryId"))).stream().map(c -> couponView(c, r.me)).toList());
        p.put("noteList", where("notes", n -> eq(n.get("productId"), p.get("id")) && !eq(n.get("asDrafts"), 1)).stream().map(n -> noteView(n, r.me)).toList());
        p.put("productInfoVoList", where("products", o -> eq(o.get("hospitalId"), p.get("hospitalId")) && !eq(o.get("id"), p.get("id"))));
        p.put("productLikeList", where("products", o -> eq(o.get("categoryId"), p.get("categoryId")) && !eq(o.get("id"), p.get("id"))));
        return p;
    }

    /** The categories under parent (the top level for null), each with its own "child" list down to the leaves. */
    private List<JSONObject> tree(Object parent) {
        return where("categories", c -> parent == null ? blank(c.get("parentId")) : eq(c.get("parentId"), parent)).stream()
                .map(c -> { JSONObject v = (JSONObject) c.clone(); v.put("child", tree(c.get("id"))); return v; }).toList();
    }

    private Object insertOrder(Req r) {
        JSONArray items = r.p.getJSONArray("product");
        if (items == null || items.isEmpty()) throw new Refuse("10060", "缺少商品");
        // type 2: the item's productId names one of a product's specis (as OrderVerifyActivity sends it)
        JSONObject it = items.getJSONObject(0);
        Object sid = eq(it.get("type"), 2) ? it.get("productId") : it.get("speciId");
        JSONObject p = !eq(it.get("type"), 2) ? must("products", it.get("productId")) : where("products", x -> x.getJSONArray("specis") != null
                && x.getJSONArray("specis").stream().anyMatch(s -> eq(((JSONObject) s).get("id"), sid))).stream().findFirst().orElseThrow(() -> new Refuse("10404", "记录不存在"));
        JSONObject spec = p.getJSONArray("specis") == null ? null : p.getJSONArray("specis").stream().map(o -> (JSONObject) o).filter(s -> eq(s.get("id"), sid)).findFirst().orElse(null);
        double price = spec != null ? spec.getDoubleValue("frontMoney") : p.getDoubleValue("yanyiPrice"), off = 0;
        JSONObject uc = r.has("couponId") ? find("userCoupons", "uniqueCode", r.s("uniqueCode")) : null;
        JSONObject cp = uc == null ? null : byId("coupons", uc.get("couponId"));
        if (uc != null && eq(uc.get("useStatus"), 0) && eq(uc.get("userId"), r.me.get("id")) && price >= cp.getDoubleValue("orderAmountMin")) { off = cp.getDoubleValue("faceValue"); uc.put("useStatus", 1); }
        JSONObject h = byId("hospitals", p.get("hospitalId")), d = byId("doctors", p.get("doctorId"));
        long id = ++nextId;
        String pay = String.valueOf(Math.max(0, Math.round(price * Math.max(1, it.getIntValue("count")) - off))), each = String.valueOf(Math.round(price));
        JSONObject o = obj("id", id, "orderPorductId", String.valueOf(id), "orderCode", "O" + id, "userId", r.me.get("id"), "userPhone", r.has("userPhone") ? r.s("userPhone") : r.me.get("phone"), "userNickname", r.me.get("nickname"),
                "productId", p.get("id"), "productName", p.get("productName"), "image", p.get("image"), "speciName", spec == null ? null : spec.get("speciName"), "productCount", Math.max(1, it.getIntValue("count")),
                "productPrice", String.valueOf(Math.round(spec != null ? spec.getDoubleValue("yanyiPrice") : p.getDoubleValue("yanyiPrice"))), "frontMoney", each,
                "productBalance", spec == null ? "0" : String.valueOf(Math.round(spec.getDoubleValue("restMoney"))), "orderPrice", each, "payPrice", pay, "couponPrice", String.valueOf(Math.round(off)), "orderState", 1, "productOrderState", 1,
                "productOwner", p.get("doctorId"), "productOwnerDepartment", p.get("hospitalId"), "productOwnerDepartname", h == null ? null : h.get("orgName"), "shortName", h == null ? null : h.get("shortName"),
                "hospitalImage", h == null ? null : h.get("logo"), "doctorName", d == null ? null : d.get("name"), "doctorHeadPic", d == null ? null : d.get("imageUrl"), "doctorPhone", d == null ? null : d.get("phone"),
                "jobTitle", d == null ? null : d.get("jobTitleName"), "doctorAuthentication", d == null ? 0 : d.get("authentication"), "hopitalAuthentication", h == null ? 0 : h.get("authentication"),
                "createTime", now(), "validTime", now() + 90L * 86400000, "verificationCode", code(8), "refundState", 0);
        o.put("productList", List.of(obj("id", id, "orderId", id, "productId", p.get("id"), "productName", p.get("productName"), "shortName", o.get("shortName"), "image", p.get("image"),
                "productCount", o.get("productCount"), "productPrice", o.get("productPrice"), "productPay", pay, "speciIdName", o.get("speciName"))));
        all("orders").add(o);
        return o;
    }

    // ---------------------------------------------------------------- views (a record as one caller sees it)
    private JSONObject userView(JSONObject u, JSONObject me) {
        JSONObject v = (JSONObject) u.clone();
        v.remove("password");
        Object id = u.get("id");
        List<JSONObject> orders = where("orders", o -> eq(o.get("userId"), id));
        long unpaid = orders.stream().filter(o -> o.getIntValue("productOrderState") == 1).count();
        v.putAll(obj("fansCount", follows(id).size(), "attentionCount", where("follows", f -> eq(f.get("userId"), id)).size(), "mutual", state(me, id),
                "oneself", me != null && eq(me.get("id"), id), "isMyself", me != null && eq(me.get("id"), id),
                "couponCount", String.valueOf(where("userCoupons", c -> eq(c.get("userId"), id) && eq(c.get("useStatus"), 0)).size()),
                "likeCountName", String.valueOf(where("likes", l -> mine(l.get("objId"), id)).size()),
                "noteNum", where("notes", n -> eq(n.get("userId"), id) && !eq(n.get("asDrafts"), 1)).size(), "intro", u.get("sign"), "nickName", u.get("nickname"),
                "obligationSum", String.valueOf(unpaid), "toBeUsedSum", String.valueOf(orders.stream().filter(o -> o.getIntValue("productOrderState") == 2).count()),
                "showCodeB", unpaid > 0 ? 1 : 0, "showOrderMoney", orders.stream().filter(o -> o.getIntValue("productOrderState") == 1).mapToDouble(o -> o.getDoubleValue("payPrice")).sum()));
        v.put("userNoteNum", v.get("noteNum"));
        return v;
    }

    private JSONObject followView(JSONObject u, JSONObject me) {
        JSONObject v = u.containsKey("phone") ? userView(u, me) : hospitalView(u, me);
        if (!u.containsKey("phone")) { v.put("nickname", u.get("orgName")); v.put("headPic", u.get("logo")); v.put("type", 3); v.put("mutual", state(me, u.get("id"))); }
        return v;
    }

    private JSONObject doctorView(JSONObject d, JSONObject me) {
        if (d == null) return null;
        JSONObject v = (JSONObject) d.clone();
        v.put("concern", state(me, d.get("userId")));
        v.put("doctorNoteCount", where("notes", n -> eq(n.get("userId"), d.get("userId")) && !eq(n.get("asDrafts"), 1)).size());
        v.put("userNoteCount", where("notes", n -> eq(n.get("doctorId"), d.get("userId")) && !eq(n.get("type"), 2) && !eq(n.get("asDrafts"), 1)).size());
        v.put("productInfoVos", where("products", p -> eq(p.get("doctorId"), d.get("userId"))));
        where("grades", g -> eq(g.get("objId"), d.get("userId")) && eq(g.get("type"), 2)).stream().mapToInt(g -> g.getIntValue("star")).average()
                .ifPresent(a -> v.put("star", a)); // the users' ratings, once there are any
        return v;
    }

    private JSONObject hospitalView(JSONObject h, JSONObject me) {
        JSONObject v = (JSONObject) h.clone();
        v.putAll(obj("attention", state(me, h.get("id")), "productInfoVos", where("products", p -> eq(p.get("hospitalId"), h.get("id"))),
                "doctorCount", where("doctors", d -> eq(d.get("hospitalId"), h.get("id"))).size(), "focusCount", follows(h.get("id")).size(),
                "doctorNoteCount", where("notes", n -> eq(n.get("hospitalId"), h.get("id")) && eq(n.get("type"), 2)).size(),
                "userNoteCount", where("notes", n -> eq(n.get("hospitalId"), h.get("id")) && !eq(n.get("type"), 2) && !eq(n.get("asDrafts"), 1)).size(),
                "noteCount", where("notes", n -> eq(n.get("hospitalId"), h.get("id")) && !eq(n.get("asDrafts"), 1)).size(),
                "reservationCount", where("appointments", a -> eq(a.get("hospitalId"), h.get("id"))).size()));
        return v;
    }

    private JSONObject noteView(JSONObject n, JSONObject me) {
        JSONObject v = (JSONObject) n.clone(), u = byId("users", n.get("userId"));
        Object id = n.get("id");
        if (u != null) v.putAll(obj("nickname", u.get("nickname"), "headPic", u.get("headPic"), "sign", u.get("sign"), "type", u.get("type")));
        boolean liked = rel("likes", me, id), collected = rel("collects", me, id);
        int likes = where("likes", l -> eq(l.get("objId"), id)).size(), collects = where("collects", l -> eq(l.get("objId"), id)).size();
        v.putAll(obj("liked", liked, "collected", collected, "collect", collected, "isMyself", me != null && eq(me.get("id"), n.get("userId")),
                "concern", state(me, n.get("userId")), "mutual", state(me, n.get("userId")), "likeCnt", likes, "likeCntName", String.valueOf(likes),
                "collectCnt", collects, "collectCntName", String.valueOf(collects), "visitCntName", String.valueOf(n.getIntValue("visitCnt")),
                "commentCnt", where("comments", c -> eq(c.get("objId"), id)).size(), "context", n.get("content")));
        return v;
    }

    private JSONObject courseView(JSONObject c, JSONObject me) {
        JSONObject v = (JSONObject) c.clone();
        v.put("collected", rel("courseCollects", me, c.get("id")));
        return v;
    }

    /** The courses of the asked suitType; "0" (the category "全部") or none asks for all. */
    private List<JSONObject> suited(Req r) { return where("courses", c -> blank(r.p.get("suitType")) || match(c.get("suitType"), r.p.get("suitType"))); }

    private Object courses(List<?> periods) { return obj("periodsVos", periods, "ymPubParamVoLists", where("pubParams", p -> eq(p.get("type"), 41))); }

    private JSONObject couponView(JSONObject c, JSONObject me) {
        JSONObject v = (JSONObject) c.clone();
        boolean got = me != null && !where("userCoupons", u -> eq(u.get("couponId"), c.get("id")) && eq(u.get("userId"), me.get("id"))).isEmpty();
        v.putAll(obj("couponId", c.get("id"), "receiveStatus", got ? 1 : 0, "userId", got ? String.valueOf(me.get("id")) : ""));
        return v;
    }

    private List<JSONObject> myCoupons(JSONObject me, Predicate<JSONObject> keep) {
        return where("userCoupons", u -> eq(u.get("userId"), me.get("id"))).stream().map(u -> {
            JSONObject v = (JSONObject) byId("coupons", u.get("couponId")).clone();
            v.putAll(u); v.put("couponId", u.get("couponId"));
            return v;
        }).filter(keep).toList();
    }

    private Object notes(Req r, Predicate<JSONObject> keep) {
        return page(r, where("notes", n -> !eq(n.get("asDrafts"), 1) && keep.test(n)).stream()
                .sorted(Comparator.comparingLong((JSONObject n) -> n.getLongValue("createTime")).reversed()).map(n -> noteView(n, r.me)).toList());
    }

    private Object search(Req r, String coll, Function<JSONObject, JSONObject> view, String... fields) {
        String q = r.has("content") ? r.s("content") : r.s("searchName");
        if (r.me != null && !q.isEmpty()) insert("searches", obj("userId", r.me.get("id"), "content", q, "createTime", now()));
        return page(r, where(coll, o -> !eq(o.get("asDrafts"), 1) && Arrays.stream(fields).anyMatch(f -> o.getString(f) != null && o.getString(f).contains(q))).stream().map(view).toList());
    }

    /** The doctor lists' search: city and subject by name (全部… for all), the filter panel's texts (IndexDoctorRequest), the smart sort. */
    private Object doctorSearch(Req r) {
        String city = r.s("cityName"), skill = r.s("goodSkill");
        List<JSONObject> l = filter(r, "doctors", "hospitalId=hospitalId", "searchName=name").stream().filter(d -> {
            JSONObject h = byId("hospitals", d.get("hospitalId"));
            return (city.isEmpty() || city.startsWith("全部") || h != null && city.equals(h.getString("cityName")))
                    && (skill.isEmpty() || skill.startsWith("全部") || String.valueOf(d.get("goodSkillName")).contains(skill) || !where("categories", c -> skill.equals(c.getString("cateName"))
                            && (match(d.get("goodSkill"), c.get("id")) || match(d.get("goodSkill"), c.get("parentId")))).isEmpty())
                    && (!r.has("jobTitle") || eq(d.get("jobTitleName"), r.p.get("jobTitle"))) && (!r.has("famous") || eq(d.get("famous"), 1))
                    && (!r.has("category") || h != null && eq(h.get("category"), r.p.get("category")) && eq(h.get("manageType"), r.p.get("manageType")))
                    && (!r.has("enterDate") || !where("workHours", w -> eq(w.get("doctorId"), d.get("userId")) && w.getString("workDate").compareTo(day(now())) >= 0).isEmpty());
        }).collect(Collectors.toList());
        if (eq(r.p.get("intelligence"), "预约最多")) l.sort(Comparator.comparingInt((JSONObject d) -> d.getIntValue("orderNumber")).reversed());
        return page(r, l.stream().map(d -> doctorView(d, r.me)).toList());
    }

    // ---------------------------------------------------------------- generic store operations
    private JSONArray all(String coll) {
        JSONArray a = db.getJSONArray(coll);
        if (a == null) db.put(coll, a = new JSONArray());
        return a;
    }

    private List<JSONObject> where(String coll, Predicate<JSONObject> keep) {
        return all(coll).stream().map(o -> (JSONObject) o).filter(keep).collect(Collectors.toList());
    }

    private JSONObject find(String coll, String field, Object val) {
        return where(coll, o -> eq(o.get(field), val)).stream().findFirst().orElse(null);
    }

    private JSONObject byId(String coll, Object id) {
        return id == null ? null : find(coll, coll.equals("doctors") ? "userId" : "id", id);
    }

    private JSONObject must(String coll, Object id) {
        JSONObject o = byId(coll, id);
        if (o == null) throw new Refuse("10404", "记录不存在");
        return o;
    }

    private JSONObject mustBy(String coll, String field, Object val) {
        JSONObject o = find(coll, field, val);
        if (o == null) throw new Refuse("10404", "记录不存在");
        return o;
    }

    private JSONObject last(String coll) { return all(coll).getJSONObject(all(coll).size() - 1); }

    private JSONObject insertRec(String coll, JSONObject o) {
        if (!o.containsKey("id")) o.put("id", ++nextId);
        all(coll).add(o);
        return o;
    }

    private Object insert(String coll, JSONObject o) { return insertRec(coll, o).get("id"); }

    private Object remove(String coll, Object id, JSONObject me) {
        JSONObject o = must(coll, id);
        if (!eq(o.get("userId"), me.get("id"))) throw new Refuse("10050", "不能删除他人的记录");
        return all(coll).remove(o);
    }

    /** Whether the relation (me, objId) is in coll. */
    private boolean rel(String coll, JSONObject me, Object objId) {
        return me != null && !where(coll, f -> eq(f.get("userId"), me.get("id")) && eq(f.get("objId"), objId)).isEmpty();
    }

    /** Puts the relation (me, objId) in coll or takes it out. */
    private Object setRel(String coll, JSONObject me, Object objId, boolean on) {
        boolean has = rel(coll, me, objId);
        if (on && !has) insert(coll, obj("userId", me.get("id"), "objId", String.valueOf(objId), "createTime", now()));
        if (!on) all(coll).removeIf(f -> eq(((JSONObject) f).get("userId"), me.get("id")) && eq(((JSONObject) f).get("objId"), objId));
        return on;
    }

    /** The records whose fields match the request's parameters, each pair "param=field". */
    private List<JSONObject> filter(Req r, String coll, String... pairs) {
        return where(coll, o -> Arrays.stream(pairs).map(s -> s.split("=")).allMatch(pf -> !r.has(pf[0]) || match(o.get(pf[1]), r.p.get(pf[0]))));
    }

    private Object list(Req r, String coll, String... pairs) { return page(r, filter(r, coll, pairs)); }

    private Paged page(Req r, List<?> l) { return page(r, l, x -> x); }

    /** One page of l by pageNo/page/currentIndex and pageSize/size (all of it when no size is sent). */
    private Paged page(Req r, List<?> l, Function<List<?>, Object> wrap) {
        Paged pg = new Paged();
        pg.page = Math.max(1, r.p.getIntValue(r.has("pageNo") ? "pageNo" : r.has("page") ? "page" : "currentIndex"));
        pg.size = r.has("pageSize") || r.has("size") ? r.p.getIntValue(r.has("pageSize") ? "pageSize" : "size") : Math.max(1, l.size());
        pg.total = l.size();
        int from = Math.min(l.size(), (pg.page - 1) * pg.size);
        pg.result = wrap.apply(new ArrayList<>(l.subList(from, Math.min(l.size(), from + pg.size))));
        return pg;
    }

    // ---------------------------------------------------------------- small helpers
    private boolean mine(Object noteId, Object userId) { JSONObject n = byId("notes", noteId); return n != null && eq(n.get("userId"), userId); }

    private static String need(Req r, String k) {
        if (!r.has(k)) throw new Refuse("10100", "缺少参数 " + k);
        return r.s(k);
    }

    static boolean eq(Object a, Object b) { return a != null && b != null && String.valueOf(a).equals(String.valueOf(b)); }

    static boolean blank(Object o) { return o == null || String.valueOf(o).isEmpty() || "0".equals(String.valueOf(o)); }

    /** Whether two values (a list, a comma-separated string or one value) share an item. */
    static boolean match(Object a, Object b) {
        Set<String> x = items(a);
        x.retainAll(items(b));
        return !x.isEmpty();
    }

    static Set<String> items(Object o) {
        Set<String> s = new HashSet<>();
        if (o instanceof Collection) ((Collection<?>) o).forEach(i -> s.addAll(items(i)));
        else if (o != null) for (String i : String.valueOf(o).split(",")) if (!i.trim().isEmpty()) s.add(i.trim());
        return s;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static long now() { return System.currentTimeMillis(); }
    static String stamp(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

    static long millis(String s) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); } catch (Exception e) { return s.matches("\\d+") ? Long.parseLong(s) : 0; }
    }

    private final Random random = new Random();
    private String code(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(random.nextInt(10)); return b.toString(); }

    /** The picture code as a base64 PNG (the code drawn when fonts are there, a plain picture otherwise). */
    static String png(String code) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.WHITE); g.fillRect(0, 0, 80, 30);
            g.setColor(java.awt.Color.BLACK);
            try { g.drawString(code, 20, 20); } catch (Throwable ignored) { }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
