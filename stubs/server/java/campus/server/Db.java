/*
 * In-memory data of the replacement backend (see Server): tables of records (plain maps), sessions, SMS
 * codes, uploaded files, the seed data, and the shapes that turn a record into the JSON object the app's
 * entity class expects (every field present, strings "" rather than null, lists []).
 */
package campus.server;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Db {
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** phone -> {code, expiry millis} */
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    Map<String, Object> seed;
    private long seq = 10000;

    @SuppressWarnings("unchecked")
    static Db load(String path) throws IOException {
        Db d = new Db();
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            d.seed = Server.GSON.fromJson(r, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
        }
        for (String t : new String[]{"schools", "users", "rooms", "quotes", "storeTypes", "stores", "broadcastTiers", "hanhua"}) {
            Object v = d.seed.get(t);
            if (v instanceof List) for (Object o : (List<Object>) v) d.table(t).add((Map<String, Object>) o);
        }
        for (Map<String, Object> u : d.table("users")) d.setSchool(u, s(u, "school"), s(u, "dept"), s(u, "zhuanye"), s(u, "banji"));
        return d;
    }

    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    Map<String, Object> find(String table, String id) {
        if (id == null || id.isEmpty()) return null;
        for (Map<String, Object> r : table(table)) if (id.equals(s(r, "id"))) return r;
        return null;
    }

    /** Adds a record with createTime and, unless it has one, a new id. */
    Map<String, Object> add(String table, Map<String, Object> r) {
        if (!r.containsKey("id")) r.put("id", nextId());
        r.put("createTime", now());
        table(table).add(r);
        return r;
    }

    /** Records of a table that match, newest (last added) first. */
    List<Map<String, Object>> newest(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (p.test(r)) l.add(r);
        Collections.reverse(l);
        return l;
    }

    Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : table("users")) if (phone.equals(s(u, "phone"))) return u;
        return null;
    }

    /** Sets a user's four school levels and their names (ids not found give empty names). */
    void setSchool(Map<String, Object> u, String school, String dept, String zhuanye, String banji) {
        String[][] f = {{"school", school, "schoolName"}, {"dept", dept, "deptName"}, {"zhuanye", zhuanye, "zhuanyeName"}, {"banji", banji, "banjiName"}};
        for (String[] x : f) {
            Map<String, Object> n = find("schools", x[1]);
            u.put(x[0], x[1]);
            u.put(x[2], n == null ? "" : s(n, "name"));
        }
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> banner(String id) {
        Map<String, Object> b = (Map<String, Object>) seed.get("banners");
        if (b == null) return null;
        for (Object v : b.values()) {
            List<Object> l = v instanceof List ? (List<Object>) v : Collections.singletonList(v);
            for (Object o : l) if (o instanceof Map && id.equals(s((Map<String, Object>) o, "id"))) return (Map<String, Object>) o;
        }
        return null;
    }

    // ---- value helpers ----

    static String s(Map<String, Object> r, String k) {
        Object v = r == null ? null : r.get(k);
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    static int i(Map<String, Object> r, String k) {
        return (int) Math.round(d(r, k));
    }

    static double d(Map<String, Object> r, String k) {
        Object v = r == null ? null : r.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int n = 0; n + 1 < kv.length; n += 2) r.put((String) kv[n], kv[n + 1]);
        return r;
    }

    /** The pieces of a comma-joined id list. */
    static Set<String> ids(String s) {
        Set<String> out = new LinkedHashSet<>();
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- shapes: field lists of the app's entity classes (":i" Int, ":d" Double/Float, ":l" Long,
    // ":b" Boolean, ":L" list, ":o" object or null; no suffix = String) ----

    static final Map<String, String[]> SHAPES = new HashMap<>();

    static {
        shape("activity", "content id img type url title child");
        shape("home", "banners:L adverts:L");
        shape("address", "dizhi id menpai name phone sex userid");
        shape("biaobai", "content id img name nickname title userid createTime");
        shape("tier", "id img money:d type name isCheck:b maxlength:i");
        shape("hanhua", "content createTime id img ispay money:d nickname orderid payid paytype type userid userimg zhifutime");
        shape("child", "id img money:d name num orderid");
        shape("comment", "content createTime dongtaiid id img nickname phone userid");
        shape("course", "address begin createTime end id name shijian teacher userid");
        shape("dynamic", "address content id img isCollection isLike nickname num:i chuangjiantime:l title userid createTime pings:L");
        shape("food", "adminhot dianpuid hot id img money:d name xiaoum checkCount:i");
        shape("leave", "beanid begintime chaoids createTime days endtime fuid id img nickname reason refuse status userid xiid process:L");
        shape("step", "beanid createTime id img name op:i optime qingid reason role userid");
        shape("approvers", "xilingdao:L chao:L fudaoyuan:o");
        shape("lizhi", "content id");
        shape("lost", "address content id img name nickname shijian userid im");
        shape("room", "content createTime id name nums xuexiaoid nickname begin end createBy");
        shape("message", "content id title type userid createTime");
        shape("trade", "createTime id jine money:d name orderid paytype status:i type userid");
        shape("order", "address addressmenpai addressname addressphone addresssex baozhuang:i beanid beginTime beizhu childs:L "
                + "createTime dabao dianpuaddress dianpuid dianpuname dianpuphone endTime id img miaoshu money:d nickname ordernum "
                + "payid peisong:d phone quxiaoreason quxiaotime status:i dianpuimg type userid zhifu:i zhifutime ziqutime");
        shape("pay", "wxpay:o alipay orderid");
        shape("wxpay", "appid nonce_str packages mch_id prepay_id sign timestamp");
        shape("school", "id level:i name pid");
        shape("sign", "address createBy createTime delFlag:i id shijian updateBy updateTime userid");
        shape("space", "content detail id img xinjiu money:i nickname num:i title userid im");
        shape("store", "address baozhuang:d content hot hots:L id img name peisong:d peisongtime:i phone type xiaoum totalPrice:d");
        shape("storeType", "id img name num:i");
        shape("task", "address beizhu createTime id img lingqutime lingquuserid money name nickname shijian songtime status userid im");
        shape("user", "age:i banji banjiName birthday cardno dept deptName exitpassword exitzhifupassword id im img imtoken "
                + "isShiming:i lianai money:d mood name nickname password phone role:i school schoolName sex sheng shi systemtype "
                + "version xian xingqu zheng1 zheng2 zheng3 zheng4 zhifupassword zhuanye zhuanyeName longitude:d latitude:d juli:d");
    }

    private static void shape(String name, String fields) {
        SHAPES.put(name, fields.split(" "));
    }

    /** The record as the JSON object of the named shape: every field, typed, seed paths made absolute. */
    static Map<String, Object> out(String shape, Map<String, Object> r) {
        if (r == null) return null;
        Map<String, Object> o = new LinkedHashMap<>();
        for (String f : SHAPES.get(shape)) {
            int c = f.indexOf(':');
            String k = c < 0 ? f : f.substring(0, c);
            char t = c < 0 ? 's' : f.charAt(c + 1);
            Object v = r.get(k);
            switch (t) {
                case 'i': o.put(k, i(r, k)); break;
                case 'd': o.put(k, d(r, k)); break;
                case 'l': o.put(k, (long) d(r, k)); break;
                case 'b': o.put(k, Boolean.TRUE.equals(v)); break;
                case 'L': o.put(k, v instanceof List ? v : new ArrayList<>()); break;
                case 'o': o.put(k, v); break;
                default: o.put(k, abs(s(r, k)));
            }
        }
        return o;
    }

    static List<Object> outAll(String shape, List<Map<String, Object>> l) {
        List<Object> o = new ArrayList<>();
        for (Map<String, Object> r : l) o.add(out(shape, r));
        return o;
    }

    /** Makes the server-relative paths of seed data ("/upload/..", "/page/..") absolute for the current request. */
    static String abs(String v) {
        if (!v.startsWith("/upload/") && !v.startsWith("/page/")) return v;
        StringBuilder b = new StringBuilder();
        for (String p : v.split(",", -1)) {
            if (b.length() > 0) b.append(',');
            b.append(p.startsWith("/upload/") || p.startsWith("/page/") ? Server.BASE.get() + p : p);
        }
        return b.toString();
    }
}
