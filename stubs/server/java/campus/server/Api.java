/*
 * The endpoints of the replacement backend (see Server): one handler per path of com.project.http.ApiService,
 * keyed "module/action". A handler reads the form fields, works on the in-memory Db and returns the envelope's
 * data (null for BaseResponse). Numbers the app indexes its label lists with:
 *   order status 0 unpaid, 1 paid, 2 finished, 3 cancelled; pay type "1" Alipay, "2" WeChat, "3" balance;
 *   trade type "1" takeaway order, "2" recharge, "3" withdrawal, "4" broadcast, "5" errand task; trade status
 *   0 processing, 1 done; leave status "1" pending, "2" approved, "3" refused; leave step op 0/1/2 likewise;
 *   task status "1" open, "2" claimed, "3" delivered; role 6 counselor; isShiming 2 verified.
 */
package campus.server;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static campus.server.Db.d;
import static campus.server.Db.i;
import static campus.server.Db.ids;
import static campus.server.Db.m;
import static campus.server.Db.now;
import static campus.server.Db.out;
import static campus.server.Db.outAll;
import static campus.server.Db.s;

/**
 * Serves each app request by running the handler that the static block registered under its
 * "module/action" key. call parses the form body, maps the token to a user record and rejects
 * unknown paths and, outside OPEN, callers without a valid token, before the handler runs. A
 * handler reads fields through Ctx and changes Db tables and records in place. It returns the data
 * that call wraps in a 200 envelope, or throws Fail to send that code and message instead. The
 * view helpers build responses from copies of records. Balances change through addMoney, with
 * trade writing the matching ledger row.
 */
final class Api {
    /**
     * One endpoint's body; whatever it returns becomes the envelope's data, and it may throw Fail
     * to answer with an error code instead.
     */
    interface H {
        Object run(Ctx c) throws Exception;
    }

    /**
     * Thrown by handlers to end a request with a chosen code and message; call catches only this
     * type, so any other exception leaves call to its caller.
     */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its form fields and, for endpoints behind the token, the calling user. */
    static final class Ctx {
        Db db;
        /**
         * Form fields decoded by call; for multipart bodies it stays this empty map, so p returns
         * "" for every key there.
         */
        Map<String, String> f = new HashMap<>();
        /**
         * The calling user's stored record itself, not a copy, so handlers that put into it change
         * the account directly; null on OPEN endpoints when no valid token came.
         */
        Map<String, Object> u;
        String uid = "";
        String token = "";
        String type = "";
        /**
         * Raw request bytes, kept for multipart uploads, which appUser/upload reads through
         * Server.firstFile.
         */
        byte[] body;

        /**
         * Missing keys read as "" and values are trimmed, so "  " counts as empty for need and
         * isEmpty checks.
         */
        String p(String k) {
            String v = f.get(k);
            return v == null ? "" : v.trim();
        }

        /**
         * Fails with msg (code 400) when the trimmed field is missing or empty.
         */
        String need(String k, String msg) {
            String v = p(k);
            if (v.isEmpty()) throw fail(msg);
            return v;
        }

        /**
         * Zero, negative or unparseable input all fall back to def, so pageNum=0 or pageSize=abc
         * behave as if absent.
         */
        int num(String k, int def) {
            try {
                int n = Integer.parseInt(p(k));
                return n > 0 ? n : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The requested page (pageNum from 1, pageSize 20) of a list, each item made by view. */
        List<Object> page(List<Map<String, Object>> l, Function<Map<String, Object>, Object> view) {
            // pageNum 2 with pageSize 20 gives from = 20, so items 20 to 39 are viewed; a page
            // past the end yields an empty list rather than an error.
            int size = num("pageSize", 20), from = (num("pageNum", 1) - 1) * size;
            List<Object> o = new ArrayList<>();
            for (int n = from; n < l.size() && n < from + size; n++) o.add(view.apply(l.get(n)));
            return o;
        }
    }

    /**
     * Filled once by the static block when the class initialises; registering the same key again
     * through on would replace the earlier handler.
     */
    static final Map<String, H> ROUTES = new HashMap<>();
    /**
     * The only keys served without a valid token; for them c.u is null and c.uid is "".
     */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "appIndex/getBeginBanner", "appUser/sendMsg", "appUser/quickLogin", "appUser/login", "appUser/getVersion"));
    static final Random RND = new Random();

    /**
     * Every handler error built here carries code 400; only call itself answers 401 or 404.
     */
    static Fail fail(String msg) {
        return new Fail(400, msg);
    }

    static void on(String key, H h) {
        ROUTES.put(key, h);
    }

    /**
     * Unknown keys get 404 before the token is even looked up, and the token check comes before
     * the handler, so a handler outside OPEN can rely on c.u being set.
     */
    static Map<String, Object> call(Db db, String key, String token, String type, byte[] body) throws Exception {
        H h = ROUTES.get(key);
        if (h == null) return Server.envelope(404, "接口不存在", null);
        Ctx c = new Ctx();
        c.db = db;
        c.token = token == null ? "" : token.trim();
        c.type = type == null ? "" : type;
        c.body = body;
        // Only non-multipart bodies are decoded as URL-encoded form fields; the content type is
        // compared case-insensitively.
        if (!c.type.toLowerCase(Locale.ROOT).startsWith("multipart/")) c.f = form(new String(body, StandardCharsets.UTF_8));
        String uid = db.tokens.get(c.token);
        c.u = uid == null ? null : db.find("users", uid);
        // A token whose user record no longer exists is treated the same as no token.
        if (c.u == null && !OPEN.contains(key)) return Server.envelope(401, "登录已失效，请重新登录", null);
        c.uid = c.u == null ? "" : s(c.u, "id");
        // A returned null still gives a 200 envelope with null data, which is how the many "return
        // null" handlers report success.
        try {
            return Server.envelope(200, "操作成功", h.run(c));
        } catch (Fail e) {
            return Server.envelope(e.code, e.getMessage(), null);
        }
    }

    /**
     * "a=1&&b" gives {a:"1", b:""}: empty pieces are skipped, a key without '=' maps to "", and a
     * repeated key keeps its last value; URLDecoder also turns '+' into a space.
     */
    static Map<String, String> form(String body) throws Exception {
        Map<String, String> f = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = java.net.URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
            f.put(k, e < 0 ? "" : java.net.URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
        return f;
    }

    // ---- shared helpers ----

    static Map<String, Object> copy(Map<String, Object> r) {
        return new HashMap<>(r);
    }

    /** The caller's own UserInfoData (no password hashes; im account = user id). */
    static Map<String, Object> me(Map<String, Object> u) {
        // Works on a copy, so the flags and derived fields added below never reach the stored
        // record; the flags are "1" when a password is set, else "0".
        Map<String, Object> v = copy(u);
        v.put("exitpassword", s(u, "pwd").isEmpty() ? "0" : "1");
        v.put("exitzhifupassword", s(u, "paypwd").isEmpty() ? "0" : "1");
        v.put("age", age(s(u, "birthday")));
        v.put("im", s(u, "id"));
        v.put("imtoken", "im-" + s(u, "id"));
        return out("user", v);
    }

    /** Another user's UserInfoData: public fields only. */
    static Map<String, Object> pub(Map<String, Object> u) {
        // Builds a fresh map from the listed keys only, so fields such as phone, money and the
        // password fields are left out; a null user gives null.
        if (u == null) return null;
        Map<String, Object> v = new HashMap<>();
        for (String k : "id img nickname name sex birthday mood xingqu lianai sheng shi xian role isShiming latitude longitude school schoolName dept deptName zhuanye zhuanyeName banji banjiName".split(" "))
            v.put(k, u.get(k));
        v.put("age", age(s(u, "birthday")));
        v.put("im", s(u, "id"));
        return out("user", v);
    }

    static int age(String birthday) {
        // Any non-digit separators are accepted, so "2000/1/2" and forms with words between the
        // numbers match; only the first year-month-day run found is used.
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(birthday);
        if (!m.find()) return 0;
        try {
            LocalDate b = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            // A birthday in the future gives a negative period, clamped to 0; an impossible day
            // such as month 13 makes LocalDate.of throw, which the catch also turns into 0.
            return Math.max(0, Period.between(b, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Copy of a record with its author's nickname, avatar and IM account (from the user in field uidKey). */
    static Map<String, Object> authored(Db db, Map<String, Object> r, String uidKey) {
        // Returns a copy with the author fields added; when no user has that id, "im" is set to
        // "".
        Map<String, Object> v = copy(r);
        Map<String, Object> a = db.find("users", s(r, uidKey));
        v.put("nickname", s(a, "nickname"));
        v.put("img", s(a, "img"));
        v.put("im", a == null ? "" : s(a, "id"));
        return v;
    }

    /**
     * Each call adds a new 32-hex-character token for the user; earlier tokens are not removed
     * here, so several logins stay valid side by side.
     */
    static String session(Db db, Map<String, Object> u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(t, s(u, "id"));
        return t;
    }

    /**
     * The stored entry is {code, expiry in epoch milliseconds as text}, as written by
     * appUser/sendMsg.
     */
    static void checkCode(Db db, String phone, String code) {
        String[] c = db.sms.get(phone);
        // An empty code always fails, even before the stored entry is looked at.
        if (code.isEmpty() || c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis())
            throw fail("验证码错误或已过期");
        // Removed only after a match, so a code works once, while a wrong guess leaves the stored
        // code in place until it expires or is replaced.
        db.sms.remove(phone);
    }

    /**
     * Parses a positive money amount and rounds it to cents: "3.456" gives 345.6 cents, rounded to
     * 346, so 3.46.
     */
    static double amount(String text, String msg) {
        try {
            double v = Double.parseDouble(text.trim());
            // !(v > 0) rejects zero, negatives and NaN in one test; infinity is rejected
            // separately.
            if (!(v > 0) || Double.isInfinite(v)) throw fail(msg);
            return Math.round(v * 100) / 100.0;
        } catch (NumberFormatException e) {
            throw fail(msg);
        }
    }

    /**
     * Always two decimals with a dot, whatever the default locale: 5 gives "5.00".
     */
    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /**
     * Drops trailing zeros without exponent notation: 12.5 gives "12.50" then "12.5", and 20 gives
     * "20.00", stripped to 2E+1, printed as "20".
     */
    static String plain(double v) {
        return new BigDecimal(fmt(v)).stripTrailingZeros().toPlainString();
    }

    /**
     * Rounds the new balance to cents so repeated small additions do not accumulate float noise.
     */
    static void addMoney(Map<String, Object> u, double delta) {
        u.put("money", Math.round((d(u, "money") + delta) * 100) / 100.0);
    }

    /** A ledger row (myOrder): signed amount, trade type, pay type, status. */
    static void trade(Db db, String uid, String type, String name, double signed, String paytype, int status, String orderid) {
        // Money is stored unsigned, and the sign lives only in the display text, e.g. signed -12.5
        // gives money 12.5 and jine "-12.50".
        db.add("trades", m("userid", uid, "type", type, "name", name, "money", Math.abs(signed),
                "jine", (signed < 0 ? "-" : "+") + fmt(Math.abs(signed)), "paytype", paytype, "status", status, "orderid", orderid));
    }

    static void message(Db db, String uid, String title, String content) {
        db.add("messages", m("userid", uid, "title", title, "content", content, "type", "1"));
    }

    /**
     * Pays rec (already given an id) by balance (pay type "3": pay password and balance checked, balance moved,
     * ledger row) or leaves it unpaid for Alipay "1" / WeChat "2"; returns the PayResultInfoData.
     */
    static Map<String, Object> charge(Ctx c, Map<String, Object> rec, String paytype, double amount, String tradeType, String name) {
        // The returned orderid is rec's id, so callers must give rec its id before calling, as
        // every caller here does with nextId.
        String id = s(rec, "id");
        rec.put("paytype", paytype);
        // Every path starts unpaid; only the balance branch below sets paid to true.
        rec.put("paid", false);
        if ("3".equals(paytype)) {
            String pp = s(c.u, "paypwd");
            if (pp.isEmpty()) throw fail("请先设置支付密码");
            if (!pp.equalsIgnoreCase(c.p("zhifupassword"))) throw fail("支付密码错误");
            // The 1e-9 tolerance lets a balance that equals the amount pass despite float
            // rounding, e.g. 10.00 stored as 9.9999999999 still pays 10.00.
            if (d(c.u, "money") + 1e-9 < amount) throw fail("余额不足");
            addMoney(c.u, -amount);
            rec.put("paid", true);
            trade(c.db, c.uid, tradeType, name, -amount, "3", 1, id);
            // Balance payments return no WeChat data and an empty Alipay string, since the money
            // has already moved.
            return out("pay", m("wxpay", null, "alipay", "", "orderid", id));
        }
        // Alipay and WeChat only build parameters for the app to open a payment; rec stays unpaid
        // and no ledger row is written.
        if ("1".equals(paytype)) {
            return out("pay", m("wxpay", null, "alipay", "app_id=local&method=alipay.trade.app.pay&out_trade_no=" + id
                    + "&total_amount=" + fmt(amount) + "&subject=" + name, "orderid", id));
        }
        if ("2".equals(paytype)) {
            Map<String, Object> wx = out("wxpay", m("appid", "wx-local", "nonce_str", UUID.randomUUID().toString().replace("-", ""),
                    "packages", "Sign=WXPay", "mch_id", "local", "prepay_id", "wx" + id, "sign", Integer.toHexString(RND.nextInt()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
            return out("pay", m("wxpay", wx, "alipay", "", "orderid", id));
        }
        // Any other pay type fails after rec was already tagged; callers add rec to the Db only
        // after charge returns, so nothing is stored on this path.
        throw fail("请选择支付方式");
    }

    static boolean paid(Map<String, Object> r) {
        return Boolean.TRUE.equals(r.get("paid"));
    }

    /** Removes the caller's own records among the comma-joined ids; returns the removed ones. */
    static List<Map<String, Object>> removeOwn(Ctx c, String table, String idList) {
        // Ids not owned by the caller are skipped silently; the call fails only when nothing at
        // all was removed.
        Set<String> want = ids(idList);
        if (want.isEmpty()) throw fail("请选择要删除的内容");
        List<Map<String, Object>> gone = new ArrayList<>();
        // Deletes through the iterator of the list that table returns, so the matching rows leave
        // that list during the loop.
        for (Iterator<Map<String, Object>> it = c.db.table(table).iterator(); it.hasNext(); ) {
            Map<String, Object> r = it.next();
            if (want.contains(s(r, "id")) && c.uid.equals(s(r, "userid"))) {
                gone.add(r);
                it.remove();
            }
        }
        if (gone.isEmpty()) throw fail("删除失败，内容不存在");
        return gone;
    }

    /**
     * Normalises a time to zero-padded HH:mm so times compare correctly as strings: "9:05" becomes
     * "09:05", which sorts before "10:00"; text after the minutes is ignored.
     */
    static String hm(String t, String msg) {
        Matcher m = Pattern.compile("^(\\d{1,2}):(\\d{2})").matcher(t);
        if (!m.find()) throw fail(msg);
        return String.format("%02d:%s", Integer.parseInt(m.group(1)), m.group(2));
    }

    /**
     * Parsing is strict about field ranges, so a day past the month's end gives null; like any
     * DateFormat.parse(String), text after a valid prefix is ignored.
     */
    static Date date(String fmt, String v) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(fmt);
            f.setLenient(false);
            return f.parse(v);
        } catch (ParseException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> seedList(Db db, String group, String key) {
        // A missing group, a missing key or a value of the wrong type all give a new empty list,
        // which is not stored back into the seed.
        Object g = db.seed.get(group);
        Object v = g instanceof Map ? ((Map<String, Object>) g).get(key) : null;
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> foods(Map<String, Object> store) {
        // A store without a foods list gets a throwaway empty list, so adding to the result does
        // not change the store.
        Object f = store.get("foods");
        return f instanceof List ? (List<Map<String, Object>>) f : new ArrayList<>();
    }

    /**
     * Each food goes into "hots" as a copy tagged with its store id, so the stored menu stays
     * unchanged.
     */
    static Map<String, Object> storeView(Map<String, Object> st) {
        Map<String, Object> v = copy(st);
        List<Object> hots = new ArrayList<>();
        for (Map<String, Object> f : foods(st)) {
            Map<String, Object> fv = copy(f);
            fv.put("dianpuid", s(st, "id"));
            hots.add(out("food", fv));
        }
        v.put("hots", hots);
        return out("store", v);
    }

    /**
     * Writes the counter back as a string: "12" bumped by 3 becomes "15".
     */
    static void bump(Map<String, Object> r, String k, int n) {
        r.put(k, String.valueOf(i(r, k) + n));
    }

    /**
     * The items stored on the order under "items" are sent to the app under "childs".
     */
    static Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> v = copy(o);
        @SuppressWarnings("unchecked") List<Map<String, Object>> ch = (List<Map<String, Object>>) o.get("items");
        v.put("childs", outAll("child", ch));
        return out("order", v);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> leaveView(Db db, Map<String, Object> l) {
        // Each step view shows its approver's real name, falling back to the nickname when no real
        // name is set.
        Map<String, Object> v = authored(db, l, "userid");
        List<Object> process = new ArrayList<>();
        for (Map<String, Object> st : (List<Map<String, Object>>) l.get("steps")) {
            Map<String, Object> sv = copy(st);
            Map<String, Object> a = db.find("users", s(st, "userid"));
            sv.put("name", s(a, "name").isEmpty() ? s(a, "nickname") : s(a, "name"));
            sv.put("img", s(a, "img"));
            sv.put("role", s(a, "role"));
            process.add(out("step", sv));
        }
        v.put("process", process);
        return out("leave", v);
    }

    @SuppressWarnings("unchecked")
    static List<String> list(Map<String, Object> r, String k) {
        Object v = r.get(k);
        if (!(v instanceof List)) r.put(k, v = new ArrayList<String>());
        return (List<String>) v;
    }

    /**
     * The phone field is blanked so a comment never exposes its author's phone.
     */
    static Map<String, Object> commentView(Db db, Map<String, Object> cm) {
        Map<String, Object> v = authored(db, cm, "userid");
        v.put("phone", "");
        return out("comment", v);
    }

    static Map<String, Object> dynamicView(Ctx c, Map<String, Object> r) {
        Map<String, Object> v = authored(c.db, r, "userid");
        // Calling list here also gives the stored record empty likes and cols lists if it had
        // none.
        v.put("isLike", list(r, "likes").contains(c.uid) ? "1" : "0");
        v.put("isCollection", list(r, "cols").contains(c.uid) ? "1" : "0");
        v.put("num", list(r, "likes").size());
        List<Object> pings = new ArrayList<>();
        // Keeps only the first three comments in the order newest returns them.
        for (Map<String, Object> cm : c.db.newest("comments", x -> s(x, "dongtaiid").equals(s(r, "id"))))
            if (pings.size() < 3) pings.add(commentView(c.db, cm));
        v.put("pings", pings);
        return out("dynamic", v);
    }

    static Map<String, Object> hanhuaView(Db db, Map<String, Object> r) {
        Map<String, Object> v = copy(r);
        Map<String, Object> a = db.find("users", s(r, "userid"));
        v.put("nickname", s(a, "nickname"));
        v.put("userimg", s(a, "img"));
        // Derived from the paid flag that charge sets, so the app can tell whether the broadcast
        // was paid.
        v.put("ispay", paid(r) ? "1" : "0");
        return out("hanhua", v);
    }

    /**
     * An unpaid task counts as missing, so Alipay or WeChat tasks that were never marked paid
     * cannot be claimed or delivered.
     */
    static Map<String, Object> paidTask(Ctx c, String id) {
        Map<String, Object> t = c.db.find("tasks", id);
        if (t == null || !paid(t)) throw fail("该随手赚不存在");
        return t;
    }

    /** Registers the four "post with pictures" domains' list / mine / detail / delete endpoints. */
    static void posts(String table, String shape, String list, String mine, String byId, String del, Function<Map<String, Object>, Void> onView) {
        // The list and mine routes page over all records, or the caller's own, each copied with
        // its author fields.
        on("appGuangchang/" + list, c -> c.page(c.db.newest(table, r -> true), r -> out(shape, authored(c.db, r, "userid"))));
        on("appGuangchang/" + mine, c -> c.page(c.db.newest(table, r -> c.uid.equals(s(r, "userid"))), r -> out(shape, authored(c.db, r, "userid"))));
        on("appGuangchang/" + byId, c -> {
            Map<String, Object> r = c.db.find(table, c.p("id"));
            if (r == null) return null;
            // onView runs before the view is built, so a counter it increments already shows in
            // this response; a missing id returns null data instead of failing.
            if (onView != null) onView.apply(r);
            return out(shape, authored(c.db, r, "userid"));
        });
        // Delete takes a comma-joined id list in the "id" field and removes only the caller's own
        // records.
        on("appGuangchang/" + del, c -> {
            removeOwn(c, table, c.p("id"));
            return null;
        });
    }

    static {
        // ---------------- A. user / account ----------------
        on("appUser/sendMsg", c -> {
            // Spaces are removed and the number must be 11 digits starting with 1; a new code
            // replaces any earlier one for that phone.
            String phone = c.p("phone").replace(" ", "");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            // Zero-padded to six digits: a draw of 4213 becomes "004213".
            String code = String.format("%06d", RND.nextInt(1000000));
            // Valid for 10 minutes from now; the code is written to the server log.
            c.db.sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60_000L)});
            Server.log("SMS code for " + phone + ": " + code);
            return null;
        });
        on("appUser/login", c -> {
            // A user with no login password is told to use code login instead of being checked
            // against an empty password.
            String phone = c.need("phone", "请输入手机号"), pwd = c.need("password", "请输入密码");
            Map<String, Object> u = c.db.userByPhone(phone);
            if (u == null) throw fail("该手机号未注册");
            if (s(u, "pwd").isEmpty()) throw fail("未设置登录密码，请使用验证码登录");
            if (!s(u, "pwd").equalsIgnoreCase(pwd)) throw fail("密码错误");
            return session(c.db, u);
        });
        on("appUser/quickLogin", c -> {
            String phone = c.need("phone", "请输入手机号");
            checkCode(c.db, phone, c.p("code"));
            Map<String, Object> u = c.db.userByPhone(phone);
            if (u == null) {
                // The first code login for an unknown phone creates the account, named with the
                // phone's last four digits, with no passwords and a zero balance.
                u = c.db.add("users", m("phone", phone, "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                        "pwd", "", "paypwd", "", "role", 0, "isShiming", 0, "money", 0.0));
                Server.log("new user " + s(u, "id") + " " + phone);
            }
            return session(c.db, u);
        });
        // Reaching this handler already means call accepted the token, so it is echoed back.
        on("appUser/checkToken", c -> c.token);
        on("appUser/getUserInfo", c -> me(c.u));
        // Answers "1.0.0" when the seed gives no version.
        on("appUser/getVersion", c -> s(c.db.seed, "version").isEmpty() ? "1.0.0" : s(c.db.seed, "version"));
        on("appUser/updatePhoneStep2", c -> {
            String phone = c.p("phone").replace(" ", "");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            Map<String, Object> other = c.db.userByPhone(phone);
            // The other != c.u test compares the records themselves, so re-entering one's own
            // number is allowed.
            if (other != null && other != c.u) throw fail("该手机号已被使用");
            checkCode(c.db, phone, c.p("code"));
            c.u.put("phone", phone);
            return null;
        });
        on("appUser/updatePassword", c -> {
            String pwd = c.need("password", "请输入新密码");
            // The code is checked against the current phone, the number the user can receive it
            // on.
            checkCode(c.db, s(c.u, "phone"), c.p("code"));
            c.u.put("pwd", pwd);
            return null;
        });
        on("appUser/setPassword", c -> {
            String pwd = c.need("password", "请输入密码");
            // Only sets a first password; once one exists, changing it needs
            // appUser/updatePassword and an SMS code.
            if (!s(c.u, "pwd").isEmpty()) throw fail("已设置登录密码");
            c.u.put("pwd", pwd);
            return null;
        });
        on("appUser/updateZhifuPassword", c -> {
            String pwd = c.need("password", "请输入支付密码");
            // Same rule for the pay password: a first set only, while a change goes through
            // resetZhifuPassword with a code.
            if (!s(c.u, "paypwd").isEmpty()) throw fail("已设置支付密码");
            c.u.put("paypwd", pwd);
            return null;
        });
        on("appUser/resetZhifuPassword", c -> {
            String pwd = c.need("password", "请输入支付密码");
            checkCode(c.db, s(c.u, "phone"), c.p("code"));
            c.u.put("paypwd", pwd);
            return null;
        });
        on("appUser/upload", c -> {
            Object[] file = Server.firstFile(c.type, c.body);
            if (file == null) throw fail("请选择文件");
            String orig = (String) file[0];
            // The extension is taken from the client's file name and lowercased; a name without a
            // dot gives "".
            String ext = orig.contains(".") ? orig.substring(orig.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            // Stored under a fresh id so names never clash; an extension that is not 1 to 5
            // lowercase letters or digits is replaced by "jpg".
            String name = c.db.nextId() + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
            c.db.files.put(name, (byte[]) file[1]);
            return Server.BASE.get() + "/upload/" + name;
        });
        String[][] profile = {{"updateUserImg", "img"}, {"updateUserNickname", "nickname"}, {"updateUserSex", "sex"},
                {"updateUserBirthday", "birthday"}, {"updateUserMood", "mood"}, {"updateUserXingqu", "xingqu"}, {"updateUserLianai", "lianai"}};
        // Each route captures its own pair, so updateUserMood writes "mood", and all of them read
        // the new value from the "param" field.
        for (String[] x : profile)
            on("appUser/" + x[0], c -> {
                c.u.put(x[1], c.p("param"));
                return null;
            });
        on("appUser/updateUserAddress", c -> {
            for (String k : new String[]{"sheng", "shi", "xian"}) c.u.put(k, c.p(k));
            return null;
        });

        // ---------------- B. school ----------------
        on("appUser/selectSchool", c -> outAll("school", sorted(c.db, "schools", r -> i(r, "level") == 1)));
        // Children of the node given as pid, in the table's stored order.
        on("appUser/selectSchoolChild", c -> outAll("school", sorted(c.db, "schools", r -> s(r, "pid").equals(c.p("pid")))));
        on("appUser/saveSchool", c -> {
            String[] chain = {c.p("xuexiao"), c.p("xibie"), c.p("zhuanye"), c.p("banji")};
            // The four ids must form a chain from school (level 1) down to class (level 4), each
            // node's pid being the id before it, e.g. a level-2 department must name the chosen
            // school as its parent.
            for (int k = 0; k < 4; k++) {
                Map<String, Object> n = c.db.find("schools", chain[k]);
                if (n == null || i(n, "level") != k + 1 || (k > 0 && !s(n, "pid").equals(chain[k - 1])))
                    throw fail("请选择完整的学校信息");
            }
            c.db.setSchool(c.u, chain[0], chain[1], chain[2], chain[3]);
            return null;
        });

        // ---------------- C/D. real name, feedback ----------------
        on("appUser/saveShiming", c -> {
            String name = c.need("name", "请输入真实姓名"), card = c.need("cardno", "请输入身份证号");
            // All four ID photo fields must be present before the SMS code is checked and used up.
            for (int k = 1; k <= 4; k++) c.need("zheng" + k, "请上传证件照片");
            checkCode(c.db, s(c.u, "phone"), c.p("code"));
            c.u.put("name", name);
            c.u.put("cardno", card);
            for (int k = 1; k <= 4; k++) c.u.put("zheng" + k, c.p("zheng" + k));
            // Set to 2 (verified) at once with a notice; no review step is kept.
            c.u.put("isShiming", 2);
            message(c.db, c.uid, "实名认证通过", "您的实名认证已审核通过。");
            return null;
        });
        on("appUser/saveSuggest", c -> {
            c.db.add("suggests", m("userid", c.uid, "content", c.need("content", "请输入反馈内容"), "title", c.p("title"), "imgs", c.p("imgs")));
            return null;
        });

        // ---------------- E/F. wallet, ledger, messages ----------------
        on("appUser/saveChongzhi", c -> {
            // Top-ups accept only Alipay "1" or WeChat "2", so charge never takes the balance here
            // and the record is stored unpaid.
            double money = amount(c.p("money"), "请输入正确的充值金额");
            String type = c.p("zhifutype");
            if (!"1".equals(type) && !"2".equals(type)) throw fail("请选择支付方式");
            Map<String, Object> r = m("id", c.db.nextId(), "userid", c.uid, "money", money);
            Map<String, Object> pay = charge(c, r, type, money, "2", "充值");
            // The record is added only after charge succeeds, so a rejected payment leaves no
            // top-up behind.
            c.db.add("recharges", r);
            return pay;
        });
        on("appUser/shenqingTixian", c -> {
            double money = amount(c.p("money"), "请输入正确的提现金额");
            // Amounts under 50 are refused after rounding to cents.
            if (money < 50) throw fail("提现金额不能少于50元");
            String name = c.need("name", "请输入真实姓名"), account = c.need("zhifubao", "请输入支付宝账号");
            // The balance is deducted when the request is made, and the ledger row is written with
            // status 0 (processing) and pay type "1".
            if (d(c.u, "money") + 1e-9 < money) throw fail("余额不足");
            addMoney(c.u, -money);
            Map<String, Object> w = c.db.add("withdrawals", m("userid", c.uid, "money", money, "name", name, "zhifubao", account, "status", 0));
            trade(c.db, c.uid, "3", "提现到支付宝", -money, "1", 0, s(w, "id"));
            message(c.db, c.uid, "提现申请已提交", "提现" + fmt(money) + "元到支付宝" + account + "，正在处理。");
            return null;
        });
        // The caller's ledger rows, paged; rows are shown as stored.
        on("appUser/myOrder", c -> c.page(c.db.newest("trades", r -> c.uid.equals(s(r, "userid"))), r -> out("trade", r)));
        on("appUser/myMessage", c -> c.page(c.db.newest("messages", r -> c.uid.equals(s(r, "userid"))), r -> out("message", r)));

        // ---------------- G. banners, quotes ----------------
        on("appIndex/getIndexBannerList", c -> out("home", m("banners", outAll("activity", seedList(c.db, "banners", "index")),
                "adverts", outAll("activity", seedList(c.db, "banners", "adverts")))));
        // The begin banner below is read the same way but is a single map rather than a list.
        on("appIndex/getWaimaiBannerList", c -> outAll("activity", seedList(c.db, "banners", "waimai")));
        on("appIndex/getBeginBanner", c -> {
            Object b = c.db.seed.get("banners");
            @SuppressWarnings("unchecked") Object begin = b instanceof Map ? ((Map<String, Object>) b).get("begin") : null;
            @SuppressWarnings("unchecked") Map<String, Object> r = begin instanceof Map ? (Map<String, Object>) begin : null;
            return out("activity", r);
        });
        on("appGuangchang/getLizhi", c -> {
            // Non-numeric coordinates read as 0 here; the stored location is updated only when
            // either coordinate is non-zero.
            double lat = d(m("v", c.p("latitude")), "v"), lng = d(m("v", c.p("longitude")), "v");
            if (lat != 0 || lng != 0) {
                c.u.put("latitude", lat);
                c.u.put("longitude", lng);
            }
            List<Map<String, Object>> q = c.db.table("quotes");
            // A random quote each call, or null data when the table is empty.
            return q.isEmpty() ? null : out("lizhi", q.get(RND.nextInt(q.size())));
        });

        // ---------------- H. sign-in ----------------
        on("appIndex/saveQiandao", c -> {
            // Each call adds a new sign-in row for today; repeated sign-ins on one day are all
            // kept.
            c.db.add("signs", m("userid", c.uid, "address", c.need("address", "请先定位"), "shijian", Db.today(),
                    "createBy", c.uid, "delFlag", 0));
            return null;
        });
        on("appIndex/searchQiandao", c -> {
            String day = c.need("shijian", "请选择日期");
            List<Map<String, Object>> l = c.db.newest("signs", r -> c.uid.equals(s(r, "userid")) && day.equals(s(r, "shijian")));
            // Reversed so the day's sign-ins come in stored order.
            Collections.reverse(l);
            return outAll("sign", l);
        });

        // ---------------- I. meeting rooms ----------------
        on("appIndex/getHuiyishi", c -> {
            // Rooms of the caller's school; when none match, or the caller has no school, all
            // rooms are returned.
            List<Map<String, Object>> l = sorted(c.db, "rooms", r -> s(r, "xuexiaoid").equals(s(c.u, "school")));
            return outAll("room", l.isEmpty() ? c.db.table("rooms") : l);
        });
        on("appIndex/getHuiyishiByShijian", c -> {
            Map<String, Object> room = c.db.find("rooms", c.p("id"));
            if (room == null) throw fail("会议室不存在");
            String day = c.p("shijian");
            List<Map<String, Object>> l = c.db.newest("bookings", r -> s(r, "roomid").equals(s(room, "id")) && s(r, "shijian").equals(day));
            // Booking times are zero-padded HH:mm, so sorting the text sorts by time.
            l.sort(Comparator.comparing(r -> s(r, "begin")));
            List<Object> o = new ArrayList<>();
            for (Map<String, Object> b : l) {
                Map<String, Object> v = copy(room);
                // Booking fields are laid over the room's, so on shared keys such as id the
                // booking's value wins.
                v.putAll(b);
                v.put("nickname", s(c.db.find("users", s(b, "userid")), "nickname"));
                v.put("nums", s(b, "nums"));
                o.add(out("room", v));
            }
            return o;
        });
        on("appIndex/saveHuiyishiDing", c -> {
            Map<String, Object> room = c.db.find("rooms", c.p("id"));
            if (room == null) throw fail("会议室不存在");
            String day = c.need("shijian", "请选择日期");
            // Only the date's format is checked; past days are accepted.
            if (date("yyyy-MM-dd", day) == null) throw fail("日期格式不正确");
            String b = hm(c.p("begin"), "请选择开始时间"), e = hm(c.p("end"), "请选择结束时间");
            // Equal times are refused, so a booking has positive length.
            if (b.compareTo(e) >= 0) throw fail("结束时间必须晚于开始时间");
            String title = c.need("title", "请输入会议主题"), nums = c.need("nums", "请输入参会人数");
            // Two slots clash when each starts before the other ends, so 09:00-10:00 and
            // 10:00-11:00 may both be booked, while 09:30-10:30 clashes with both.
            for (Map<String, Object> x : c.db.table("bookings"))
                if (s(x, "roomid").equals(s(room, "id")) && s(x, "shijian").equals(day) && b.compareTo(s(x, "end")) < 0 && s(x, "begin").compareTo(e) < 0)
                    throw fail("该时间段已被预定");
            c.db.add("bookings", m("roomid", s(room, "id"), "userid", c.uid, "createBy", c.uid, "shijian", day, "begin", b, "end", e,
                    "nums", nums, "title", title, "beizhu", c.p("beizhu")));
            return null;
        });

        // ---------------- J. leave ----------------
        on("appIndex/getApprovalUser", c -> {
            // Looks for a counselor (role 6), trying the caller's class, then major, department,
            // school, and finally anyone, skipping a level the caller has no value for; the first
            // match found is kept.
            List<Map<String, Object>> users = c.db.table("users");
            Map<String, Object> fu = null;
            for (String k : new String[]{"banji", "zhuanye", "dept", "school", ""})
                for (Map<String, Object> x : users)
                    if (fu == null && i(x, "role") == 6 && x != c.u && (k.isEmpty() || (!s(c.u, k).isEmpty() && s(x, k).equals(s(c.u, k)))))
                        fu = x;
            List<Object> xi = new ArrayList<>(), chao = new ArrayList<>();
            for (Map<String, Object> x : users) {
                // Users with role 0 or below, and the caller, are left out of both lists.
                if (x == c.u || i(x, "role") <= 0) continue;
                // A caller with no school sees staff from every school.
                boolean sameSchool = s(c.u, "school").isEmpty() || s(x, "school").equals(s(c.u, "school"));
                // Department leaders exclude counselors, while the copy-to list includes every
                // staff role.
                if (i(x, "role") != 6 && sameSchool) xi.add(pub(x));
                if (sameSchool) chao.add(pub(x));
            }
            return out("approvers", m("fudaoyuan", pub(fu), "xilingdao", xi, "chao", chao));
        });
        on("appIndex/saveApproval", c -> {
            String b = c.need("begintime", "请选择开始时间"), e = c.need("endtime", "请选择结束时间");
            Date bd = date("yyyy-MM-dd HH:mm", b), ed = date("yyyy-MM-dd HH:mm", e);
            if (bd == null || ed == null) throw fail("时间格式不正确");
            if (!ed.after(bd)) throw fail("结束时间必须晚于开始时间");
            String reason = c.need("reason", "请输入请假事由"), fuid = c.need("fuid", "请选择审批人");
            // The counselor is always the first step, followed by the listed leaders in order,
            // with duplicates dropped.
            List<String> approvers = new ArrayList<>();
            approvers.add(fuid);
            for (String x : ids(c.p("xiid"))) if (!approvers.contains(x)) approvers.add(x);
            for (String x : approvers) if (c.db.find("users", x) == null) throw fail("审批人不存在");
            String id = c.db.nextId();
            List<Map<String, Object>> steps = new ArrayList<>();
            // One pending step (op 0) per approver; they are decided strictly in list order by
            // getApprovalShen.
            for (String x : approvers)
                steps.add(m("id", c.db.nextId(), "qingid", id, "userid", x, "op", 0, "optime", "", "reason", "", "createTime", now()));
            // Days are rounded up with a minimum of 1: 08:00 one day to 10:00 the next is 26 h,
            // 1.08 days, so 2.
            long days = Math.max(1, (long) Math.ceil((ed.getTime() - bd.getTime()) / 86400000.0));
            c.db.add("leaves", m("id", id, "userid", c.uid, "begintime", b, "endtime", e, "days", String.valueOf(days), "fuid", fuid,
                    "reason", reason, "xiid", c.p("xiid"), "chaoids", c.p("chaoids"), "status", "1", "refuse", "", "steps", steps));
            // Only the first approver is notified now; the next one is told when the previous step
            // approves.
            message(c.db, fuid, "新的请假审批", s(c.u, "nickname") + "提交了请假申请，请及时审批。");
            return null;
        });
        // Leaves in which the caller is any step's approver, whether or not that step is decided
        // yet.
        on("appIndex/getApprovalMyshen", c -> c.page(c.db.newest("leaves", l -> {
            for (Map<String, Object> st : steps(l)) if (c.uid.equals(s(st, "userid"))) return true;
            return false;
        }), l -> leaveView(c.db, l)));
        on("appIndex/getApprovalMyfa", c -> c.page(c.db.newest("leaves", l -> c.uid.equals(s(l, "userid"))), l -> leaveView(c.db, l)));
        // chaoids is matched as a comma-joined list of user ids.
        on("appIndex/getApprovalMychao", c -> c.page(c.db.newest("leaves", l -> ids(s(l, "chaoids")).contains(c.uid)), l -> leaveView(c.db, l)));
        on("appIndex/getApprovalDetail", c -> {
            Map<String, Object> l = c.db.find("leaves", c.p("id"));
            if (l == null) throw fail("请假记录不存在");
            return leaveView(c.db, l);
        });
        on("appIndex/getApprovalShen", c -> {
            Map<String, Object> l = c.db.find("leaves", c.p("id"));
            if (l == null) throw fail("请假记录不存在");
            String st = c.p("status");
            if (!"1".equals(st) && !"2".equals(st)) throw fail("请选择审批结果");
            Map<String, Object> cur = null;
            // The current step is the first one still pending; earlier steps are already decided.
            for (Map<String, Object> x : steps(l)) if (cur == null && i(x, "op") == 0) cur = x;
            // A refused or fully approved leave no longer accepts decisions, even though later
            // steps may still show op 0.
            if (!"1".equals(s(l, "status")) || cur == null) throw fail("该请假已审批");
            if (!c.uid.equals(s(cur, "userid"))) throw fail("当前不是您的审批环节");
            // Status "1" approve is stored as op 1 and "2" refuse as op 2.
            cur.put("op", Integer.parseInt(st));
            cur.put("optime", now());
            cur.put("reason", c.p("content"));
            Map<String, Object> next = null;
            // Looked up after cur was marked, so this finds the following pending step, if any.
            for (Map<String, Object> x : steps(l)) if (next == null && i(x, "op") == 0) next = x;
            // One refusal ends the whole leave with status "3"; approval closes it with "2" only
            // when no step is left, and otherwise passes it on to the next approver.
            if ("2".equals(st)) {
                l.put("status", "3");
                l.put("refuse", c.p("content"));
                message(c.db, s(l, "userid"), "请假被拒绝", "您的请假申请已被" + s(c.u, "nickname") + "拒绝。");
            } else if (next == null) {
                l.put("status", "2");
                message(c.db, s(l, "userid"), "请假已通过", "您的请假申请已审批通过。");
            } else {
                message(c.db, s(next, "userid"), "新的请假审批", "有一条请假申请等待您审批。");
            }
            return null;
        });

        // ---------------- K. courses ----------------
        on("appIndex/selectKecheng", c -> {
            String day = c.need("shijian", "请选择日期");
            // sameDay makes a course reappear on the same weekday of later weeks.
            List<Map<String, Object>> l = c.db.newest("courses", r -> c.uid.equals(s(r, "userid")) && sameDay(s(r, "shijian"), day));
            l.sort(Comparator.comparing(r -> s(r, "begin")));
            return outAll("course", l);
        });
        on("appIndex/saveKecheng", c -> {
            String name = c.need("name", "请输入课程名称"), day = c.need("shijian", "请选择日期");
            // Both times are normalised by hm before comparing, so "9:00" against "10:00" orders
            // correctly.
            String b = hm(c.p("begin"), "请选择开始时间"), e = hm(c.p("end"), "请选择结束时间");
            if (b.compareTo(e) >= 0) throw fail("结束时间必须晚于开始时间");
            c.db.add("courses", m("userid", c.uid, "name", name, "shijian", day, "begin", b, "end", e, "teacher", c.p("teacher"), "address", c.p("address")));
            return null;
        });
        on("appIndex/delKecheng", c -> {
            removeOwn(c, "courses", c.p("id"));
            return null;
        });

        // ---------------- L. takeaway ----------------
        on("appWaimai/getWaimaiType", c -> outAll("storeType", c.db.table("storeTypes")));
        on("appWaimai/paihangbang", c -> {
            List<Map<String, Object>> l = new ArrayList<>(c.db.table("stores"));
            // Most sales first; a store without a sales count sorts as zero, and only the top 10
            // are returned.
            l.sort((a, b) -> i(b, "xiaoum") - i(a, "xiaoum"));
            List<Object> o = new ArrayList<>();
            for (Map<String, Object> st : l.subList(0, Math.min(10, l.size()))) o.add(storeView(st));
            return o;
        });
        // Stores of the given type, in stored order, paged.
        on("appWaimai/dianpulist", c -> c.page(sorted(c.db, "stores", r -> s(r, "type").equals(c.p("type"))), Api::storeView));
        on("appWaimai/search", c -> {
            String q = c.p("name");
            List<Object> o = new ArrayList<>();
            // Plain substring match on the name, at most 19 results; an empty query matches every
            // store.
            for (Map<String, Object> st : c.db.table("stores"))
                if (o.size() < 19 && s(st, "name").contains(q)) o.add(storeView(st));
            return o;
        });
        on("appWaimai/dianpuDetail", c -> {
            Map<String, Object> st = c.db.find("stores", c.p("id"));
            if (st == null) throw fail("该店铺不存在");
            return storeView(st);
        });
        on("appWaimai/getAddress", c -> {
            // At most 19 of the caller's addresses, in stored order.
            List<Map<String, Object>> l = sorted(c.db, "addresses", r -> c.uid.equals(s(r, "userid")));
            return outAll("address", l.subList(0, Math.min(19, l.size())));
        });
        on("appWaimai/addAddress", c -> {
            c.db.add("addresses", m("userid", c.uid, "dizhi", c.need("dizhi", "请选择地址"), "menpai", c.p("menpai"),
                    "name", c.need("name", "请输入联系人"), "phone", c.need("phone", "请输入手机号"), "sex", c.p("sex")));
            return null;
        });
        on("appWaimai/delAddress", c -> {
            removeOwn(c, "addresses", c.p("ids"));
            return null;
        });
        // Both routes share order(); the flag picks delivery or pickup pricing.
        on("appWaimai/saveOrderPeisong", c -> order(c, true));
        on("appWaimai/saveOrderZiqu", c -> order(c, false));
        on("appWaimai/selectOrder", c -> c.page(c.db.newest("orders", r -> c.uid.equals(s(r, "userid"))), Api::orderView));
        on("appWaimai/orderDetail", c -> {
            Map<String, Object> o = c.db.find("orders", c.p("id"));
            if (o == null || !c.uid.equals(s(o, "userid"))) throw fail("订单不存在");
            return orderView(o);
        });
        on("appWaimai/quxiaoOrder", c -> {
            Map<String, Object> o = c.db.find("orders", c.p("id"));
            if (o == null || !c.uid.equals(s(o, "userid"))) throw fail("订单不存在");
            // Only unpaid (0) or paid (1) orders can be cancelled; finished or already cancelled
            // ones cannot.
            if (i(o, "status") >= 2) throw fail("该订单不能取消");
            // Money is returned only for orders paid from the balance; the refund goes back to the
            // balance with a ledger row.
            boolean refund = i(o, "status") == 1 && "3".equals(s(o, "paytype"));
            o.put("status", 3);
            o.put("quxiaoreason", c.p("quxiaoreason"));
            o.put("quxiaotime", now());
            if (refund) {
                addMoney(c.u, d(o, "money"));
                trade(c.db, c.uid, "1", "外卖订单退款-" + s(o, "dianpuname"), d(o, "money"), "3", 1, s(o, "id"));
            }
            message(c.db, c.uid, "订单已取消", "订单" + s(o, "ordernum") + "已取消" + (refund ? "，款项已退回余额。" : "。"));
            return null;
        });

        // ---------------- M. broadcasts ----------------
        on("appGuangchang/hanhuaMoney", c -> outAll("tier", c.db.table("broadcastTiers")));
        on("appGuangchang/saveHanhua", c -> {
            String content = c.need("content", "请输入喊话内容");
            Map<String, Object> tier = null;
            // The last tier whose type matches is used.
            for (Map<String, Object> t : c.db.table("broadcastTiers")) if (s(t, "type").equals(c.p("type"))) tier = t;
            if (tier == null) throw fail("请选择喊话类型");
            // A tier without a positive maxlength allows 15 characters.
            int max = i(tier, "maxlength") > 0 ? i(tier, "maxlength") : 15;
            // Counted in code points, so an emoji counts as one character.
            if (content.codePointCount(0, content.length()) > max) throw fail("喊话内容不能超过" + max + "字");
            Map<String, Object> r = m("id", c.db.nextId(), "userid", c.uid, "content", content, "type", s(tier, "type"),
                    "img", s(tier, "img"), "money", d(tier, "money"));
            // The record is added even when unpaid; the list routes show only paid broadcasts.
            Map<String, Object> pay = charge(c, r, c.p("paytype"), d(tier, "money"), "4", "喊话-" + s(tier, "name"));
            r.put("orderid", s(r, "id"));
            r.put("zhifutime", paid(r) ? now() : "");
            c.db.add("hanhua", r);
            return pay;
        });
        on("appGuangchang/firstHanhua", c -> {
            // Only paid broadcasts count; the first in newest's order is shown.
            List<Map<String, Object>> l = c.db.newest("hanhua", Api::paid);
            return l.isEmpty() ? null : hanhuaView(c.db, l.get(0));
        });
        on("appGuangchang/moreHanhua", c -> c.page(c.db.newest("hanhua", Api::paid), r -> hanhuaView(c.db, r)));

        // ---------------- N. dynamics ----------------
        on("appGuangchang/saveDongtai", c -> {
            // Either a title or content is enough.
            if (c.p("title").isEmpty() && c.p("content").isEmpty()) throw fail("请输入动态内容");
            c.db.add("dynamics", m("userid", c.uid, "title", c.p("title"), "content", c.p("content"), "address", c.p("address"),
                    "chuangjiantime", System.currentTimeMillis()));
            return null;
        });
        on("appGuangchang/nearDongtai", c -> c.page(c.db.newest("dynamics", r -> true), r -> dynamicView(c, r)));
        on("appGuangchang/selectDongtai", c -> c.page(c.db.newest("dynamics", r -> c.uid.equals(s(r, "userid"))), r -> dynamicView(c, r)));
        on("appGuangchang/getDongtaiById", c -> {
            Map<String, Object> r = c.db.find("dynamics", c.p("id"));
            return r == null ? null : dynamicView(c, r);
        });
        // Comments of one dynamic, given by id.
        on("appGuangchang/selectDongtaiPing", c -> c.page(c.db.newest("comments", r -> s(r, "dongtaiid").equals(c.p("id"))), r -> commentView(c.db, r)));
        on("appGuangchang/saveDongtaiPing", c -> {
            // A comment needs an existing dynamic.
            if (c.db.find("dynamics", c.p("dongtaiid")) == null) throw fail("该动态不存在");
            c.db.add("comments", m("dongtaiid", c.p("dongtaiid"), "userid", c.uid, "content", c.need("content", "请输入评论内容")));
            return null;
        });
        // Like: saveDongtaiLike adds the user's like, delDongtaiLike takes it away.
        for (String op : new String[]{"saveDongtaiLike", "delDongtaiLike"})
            on("appGuangchang/" + op, c -> {
                // Both routes look the dynamic up by the dongtaiid field.
                Map<String, Object> r = c.db.find("dynamics", c.p("dongtaiid"));
                if (r == null) throw fail("该动态不存在");
                List<String> l = list(r, "likes");
                // Removing first keeps at most one like per user, so saving twice leaves one like
                // and deleting without a like does nothing; since uid is a String, remove(Object)
                // is called, not remove(index).
                l.remove(c.uid);
                if (op.startsWith("save")) l.add(c.uid);
                return null;
            });
        on("appGuangchang/saveDongtaiCol", c -> collect(c, true));
        on("appGuangchang/delDongtaiCol", c -> collect(c, false));
        H delDyn = c -> {
            // Ids from "id" and "ids" are joined so either field works; each removed dynamic also
            // loses all its comments.
            for (Map<String, Object> r : removeOwn(c, "dynamics", c.p("id") + "," + c.p("ids")))
                c.db.table("comments").removeIf(x -> s(x, "dongtaiid").equals(s(r, "id")));
            return null;
        };
        on("appGuangchang/delDongtai", delDyn);
        on("appGuangchang/delDongtaiBatch", delDyn);

        // ---------------- O. near people ----------------
        on("appGuangchang/nearFriend", c -> {
            // The caller's own stored location; users without one (0, 0) are sorted last.
            double lat = d(c.u, "latitude"), lng = d(c.u, "longitude");
            List<Map<String, Object>> l = sorted(c.db, "users", r -> r != c.u);
            // Squared distance on a flat approximation, with longitude differences scaled by
            // cos(latitude), so a degree east counts less than a degree north away from the
            // equator; only the order matters, so the square root is skipped.
            l.sort(Comparator.comparingDouble(r -> d(r, "latitude") == 0 && d(r, "longitude") == 0 ? Double.MAX_VALUE
                    : Math.pow(d(r, "latitude") - lat, 2) + Math.pow((d(r, "longitude") - lng) * Math.cos(Math.toRadians(lat)), 2)));
            // Only public fields of each nearby user are returned.
            return c.page(l, Api::pub);
        });
        on("appGuangchang/nearFriendDetail", c -> pub(c.db.find("users", c.p("id"))));

        // ---------------- P/Q/R. lost items, confessions, second-hand ----------------
        on("appGuangchang/saveShiwu", c -> {
            // A lost-item post needs only a title; its list, detail and delete routes come from
            // posts below.
            c.db.add("lost", m("userid", c.uid, "name", c.need("name", "请输入标题"), "content", c.p("content"),
                    "address", c.p("address"), "shijian", c.p("shijian")));
            return null;
        });
        posts("lost", "lost", "selectShiwui", "selectMyShiwui", "getShiwuById", "delShiwu", null);
        on("appGuangchang/saveBiaobai", c -> {
            c.db.add("love", m("userid", c.uid, "title", c.need("title", "请输入表白内容"), "name", c.p("name"), "content", c.p("content")));
            return null;
        });
        posts("love", "biaobai", "selectBiaobai", "selectMyBiaobai", "getBiaobaiById", "delBiaobai", null);
        on("appGuangchang/saveXianzhi", c -> {
            String title = c.need("title", "请输入标题");
            double price;
            try {
                // An empty or non-numeric price is refused.
                price = Double.parseDouble(c.p("money"));
            } catch (NumberFormatException e) {
                throw fail("请输入正确的价格");
            }
            if (price < 0 || Double.isInfinite(price)) throw fail("请输入正确的价格");
            // The price is stored as a whole number, so 12.6 becomes 13; the view counter starts
            // at 0.
            c.db.add("idle", m("userid", c.uid, "title", title, "money", (int) Math.round(price), "detail", c.p("detail"),
                    "xinjiu", c.p("xinjiu"), "content", c.p("content"), "num", 0));
            return null;
        });
        // Each detail view of a second-hand item adds one to its view counter.
        posts("idle", "space", "selectXianzhi", "selectMyXianzhi", "getXianzhiById", "delXianzhi", r -> {
            r.put("num", i(r, "num") + 1);
            return null;
        });

        // ---------------- S. errand tasks ----------------
        on("appGuangchang/saveSuishouzhuan", c -> {
            String name = c.need("name", "请输入任务内容"), address = c.need("address", "请输入地址");
            double money = amount(c.p("money"), "请输入正确的金额");
            // money keeps the display text from plain, e.g. "20", while amount keeps the number
            // used for refunds and payouts.
            Map<String, Object> t = m("id", c.db.nextId(), "userid", c.uid, "name", name, "address", address, "money", plain(money),
                    "amount", money, "shijian", c.p("shijian"), "beizhu", c.p("beizhu"), "status", "1");
            // The reward is charged on publishing; only a balance payment makes the task paid and
            // visible in the lists.
            Map<String, Object> pay = charge(c, t, c.p("paytype"), money, "5", "随手赚-发布");
            c.db.add("tasks", t);
            return pay;
        });
        // Lists show paid tasks only, each with its publisher's author fields.
        on("appGuangchang/selectSuishouzhuan", c -> c.page(c.db.newest("tasks", Api::paid), r -> out("task", authored(c.db, r, "userid"))));
        on("appGuangchang/selectMySuishouzhuan", c -> c.page(c.db.newest("tasks", r -> paid(r) && c.uid.equals(s(r, "userid"))),
                r -> out("task", authored(c.db, r, "userid"))));
        on("appGuangchang/selectMyLingSuishouzhuan", c -> c.page(c.db.newest("tasks", r -> paid(r) && c.uid.equals(s(r, "lingquuserid"))),
                r -> out("task", authored(c.db, r, "userid"))));
        on("appGuangchang/lingSuishouzhuan", c -> {
            // Open (1) tasks can be claimed once, never by their publisher; claiming sets status 2
            // and records the claimer.
            Map<String, Object> t = paidTask(c, c.p("id"));
            if (c.uid.equals(s(t, "userid"))) throw fail("不可领取自己的随手赚");
            if (!"1".equals(s(t, "status"))) throw fail("该随手赚已被领取");
            t.put("status", "2");
            t.put("lingquuserid", c.uid);
            t.put("lingqutime", now());
            message(c.db, s(t, "userid"), "随手赚已被领取", "您发布的随手赚“" + s(t, "name") + "”已被" + s(c.u, "nickname") + "领取。");
            return null;
        });
        on("appGuangchang/songSuishouzhuan", c -> {
            Map<String, Object> t = paidTask(c, c.p("id"));
            // Only the publisher confirms delivery, and only from status 2 (claimed).
            if (!c.uid.equals(s(t, "userid"))) throw fail("只有发布者可以确认送达");
            if (!"2".equals(s(t, "status"))) throw fail("当前状态不能确认送达");
            t.put("status", "3");
            t.put("songtime", now());
            // The reward goes to the claimer's balance with a ledger row; if the claimer's account
            // is gone, the task is still marked delivered.
            Map<String, Object> worker = c.db.find("users", s(t, "lingquuserid"));
            if (worker != null) {
                addMoney(worker, d(t, "amount"));
                trade(c.db, s(worker, "id"), "5", "随手赚-收入", d(t, "amount"), "3", 1, s(t, "id"));
                message(c.db, s(worker, "id"), "随手赚已送达", "“" + s(t, "name") + "”已确认送达，赏金" + fmt(d(t, "amount")) + "元已存入余额。");
            }
            return null;
        });
        on("appGuangchang/delSuishouzhuan", c -> {
            // Checked before anything is removed, so one claimed task in the list blocks the whole
            // batch.
            for (String id : ids(c.p("id"))) {
                Map<String, Object> t = c.db.find("tasks", id);
                if (t != null && c.uid.equals(s(t, "userid")) && "2".equals(s(t, "status"))) throw fail("未送达随手赚不可删除");
            }
            // Paid open tasks refund their reward to the publisher's balance; delivered tasks are
            // removed without refund.
            for (Map<String, Object> t : removeOwn(c, "tasks", c.p("id")))
                if (paid(t) && "1".equals(s(t, "status"))) {
                    addMoney(c.u, d(t, "amount"));
                    trade(c.db, c.uid, "5", "随手赚-退款", d(t, "amount"), "3", 1, s(t, "id"));
                }
            return null;
        });
    }

    /**
     * Every leave is stored with a steps list by saveApproval.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> steps(Map<String, Object> l) {
        return (List<Map<String, Object>>) l.get("steps");
    }

    /** Matching records of a table in their stored order. */
    static List<Map<String, Object>> sorted(Db db, String table, java.util.function.Predicate<Map<String, Object>> p) {
        // Reverses the list that newest returns, giving the table's stored order.
        List<Map<String, Object>> l = db.newest(table, p);
        Collections.reverse(l);
        return l;
    }

    /** Same date, or the same weekday (a timetable repeats weekly). */
    static boolean sameDay(String a, String b) {
        // Identical text always matches, even when it is not a valid yyyy-MM-dd date.
        if (a.equals(b)) return true;
        Date x = date("yyyy-MM-dd", a), y = date("yyyy-MM-dd", b);
        if (x == null || y == null) return false;
        Calendar cx = Calendar.getInstance(), cy = Calendar.getInstance();
        cx.setTime(x);
        cy.setTime(y);
        // A course dated on a Monday shows on that Monday and every later Monday, but never before
        // its own date.
        return !y.before(x) && cx.get(Calendar.DAY_OF_WEEK) == cy.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Collect and uncollect follow the same rule as likes: at most one entry per user in the
     * dynamic's cols list.
     */
    static Object collect(Ctx c, boolean on) {
        Map<String, Object> r = c.db.find("dynamics", c.p("dongtaiid"));
        if (r == null) throw fail("该动态不存在");
        List<String> l = list(r, "cols");
        l.remove(c.uid);
        if (on) l.add(c.uid);
        return null;
    }

    /** saveOrderPeisong (delivery) / saveOrderZiqu (pickup): prices the cart, creates the order and pays it. */
    static Object order(Ctx c, boolean delivery) {
        // The store must exist before the cart is read.
        Map<String, Object> st = c.db.find("stores", c.p("dianpuid"));
        if (st == null) throw fail("该店铺不存在");
        List<Map<String, Object>> cart;
        try {
            // The cart arrives as JSON text in "shoppings"; malformed JSON is treated like an
            // empty cart.
            cart = Server.GSON.fromJson(c.p("shoppings"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (RuntimeException e) {
            cart = null;
        }
        // Nothing is written before this point, so a bad cart leaves no order behind.
        if (cart == null || cart.isEmpty()) throw fail("请选择商品");
        String id = c.db.nextId();
        double goods = 0;
        int count = 0;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> x : cart) {
            Map<String, Object> food = null;
            // Each cart line must name a food of this store and a positive quantity; prices come
            // from the store's menu, not from the cart.
            for (Map<String, Object> f : foods(st)) if (s(f, "id").equals(s(x, "id"))) food = f;
            int n = i(x, "num");
            // One bad line fails the whole order.
            if (food == null || n <= 0) throw fail("商品信息有误");
            goods += d(food, "money") * n;
            count += n;
            items.add(m("id", c.db.nextId(), "orderid", id, "name", s(food, "name"), "img", s(food, "img"), "money", d(food, "money"),
                    "num", String.valueOf(n), "foodid", s(food, "id")));
        }
        // miaoshu names the first item: one line of 2 gives "name x2", while lines of 2 and 1 give
        // "name等3件商品"; ordernum is a second-precision timestamp followed by the id.
        Map<String, Object> o = m("id", id, "userid", c.uid, "dianpuid", s(st, "id"), "dianpuname", s(st, "name"), "dianpuimg", s(st, "img"),
                "dianpuphone", s(st, "phone"), "dianpuaddress", s(st, "address"), "img", s(st, "img"), "items", items, "beizhu", c.p("beizhu"),
                "ordernum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id, "zhifutime", now(),
                "miaoshu", s(items.get(0), "name") + (items.size() > 1 ? "等" + count + "件商品" : " x" + count),
                "nickname", s(c.u, "nickname"), "zhifu", i(m("v", c.p("zhifutype")), "v"));
        double extra;
        if (delivery) {
            // Delivery needs one of the caller's own addresses and always adds both the delivery
            // fee and the packaging fee.
            Map<String, Object> a = c.db.find("addresses", c.p("addressid"));
            if (a == null || !c.uid.equals(s(a, "userid"))) throw fail("请选择收货地址");
            o.putAll(m("type", "1", "address", s(a, "dizhi"), "addressmenpai", s(a, "menpai"), "addressname", s(a, "name"),
                    "addressphone", s(a, "phone"), "addresssex", s(a, "sex"), "phone", s(a, "phone"),
                    "peisong", d(st, "peisong"), "baozhuang", i(st, "baozhuang"), "dabao", "是"));
            extra = d(st, "peisong") + d(st, "baozhuang");
        } else {
            // Pickup adds the packaging fee only when dabao is "是".
            boolean pack = "是".equals(c.p("dabao"));
            o.putAll(m("type", "2", "nickname", c.need("name", "请输入取餐人姓名"), "phone", c.need("phone", "请输入取餐人电话"),
                    "ziqutime", c.p("ziqutime"), "dabao", c.p("dabao"), "peisong", 0.0, "baozhuang", pack ? i(st, "baozhuang") : 0));
            extra = pack ? d(st, "baozhuang") : 0;
        }
        // Rounded to cents: goods 25.5 plus delivery 3 plus packaging 1 gives 29.5.
        double total = Math.round((goods + extra) * 100) / 100.0;
        o.put("money", total);
        // Charged after every check above, so a failed validation never touches the balance.
        Map<String, Object> pay = charge(c, o, c.p("zhifutype"), total, "1", "外卖订单-" + s(st, "name"));
        // Status 1 only when the balance paid; Alipay and WeChat orders stay at 0.
        o.put("status", paid(o) ? 1 : 0);
        c.db.add("orders", o);
        // Sales counters and the order notice are updated only for paid orders, both the store
        // total and each food's count.
        if (paid(o)) {
            bump(st, "xiaoum", count);
            for (Map<String, Object> it : items)
                for (Map<String, Object> f : foods(st)) if (s(f, "id").equals(s(it, "foodid"))) bump(f, "xiaoum", i(it, "num"));
            message(c.db, c.uid, "下单成功", "您在" + s(st, "name") + "的订单已支付，共" + fmt(total) + "元。");
        }
        return pay;
    }
}
