// Stand-in replacement of the app's backend: the in-memory state, seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    static final String[] ALARMS = {"StarPostchk", "MyStarCommentchk", "OtherStarCommentchk", "MyStarNicechk",
            "OtherStarNicechk", "Schedulechk", "MyCommentchk", "MyNicechk"};
    static final long DAY = 86_400_000L;

    static final class User {
        long cd;
        String email, pw, first = "", second = "", country = "", lang = "en", trans = "", appVer = "", push = "", certKey;
        int pushChk = 1, adChk, money = 1, gb = 1, main;
        boolean cert, blocked;
        final Set<String> sns = new LinkedHashSet<>();
    }

    static final class Session {
        User u;
        long exp, refreshExp;
    }

    static final class Mem {
        long cd;
        User u;
        int g, lvl, gb = 1;
        String nick, url = "";
        final int[] alarm = {1, 1, 1, 1, 1, 1, 1, 1};
    }

    static final class Post {
        String cd, text = "", tag = "", reg, del;
        String[] link = {"", "", ""};
        int gb, g, star, paper, hidden, premium;
        Mem by;
        List<String> imgs = new ArrayList<>();
    }

    static final class Cmt {
        String cd, target, text, reg, del;
        int nGB, g;
        Mem by;
    }

    static final class Noti {
        String cd, post, reg;
        User to;
        int g, type, contentGB, postGB;
        Mem by;
    }

    static final class Order {
        long cd;
        User u;
        JsonObject goods;
        int num, pay, curr, state = 2;
        String reg;
    }

    static final class Scroll {
        List<Object> hits;
        int pos, count;
        User u;
        String key;
    }

    final JsonObject conf, pages;
    final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    final List<JsonObject> stars, issues, media, cats, notices, events, schedules, goods, papers, subs, faq;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Long, Mem> mems = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Cmt> cmts = new LinkedHashMap<>();
    final Map<String, Set<Long>> likes = new HashMap<>();
    final Map<Long, List<String>> marks = new HashMap<>();
    final List<Noti> notis = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<Long, JsonObject> customers = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<String, Long> subscribed = new HashMap<>();
    final Set<String> receipts = new HashSet<>();
    final Map<String, Scroll> scrolls = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> mail = new HashMap<>();
    final Map<String, Long> vers = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    final long t0 = System.currentTimeMillis();
    long seq, userSeq = 1000, memSeq = 100, orderSeq = 5000, lastTick = t0;
    boolean force;

    Store(String seedText) {
        JsonObject seed = JsonParser.parseString(seedText).getAsJsonObject();
        relTimes(seed, null);
        conf = seed.getAsJsonObject("server");
        pages = seed.getAsJsonObject("pages");
        for (JsonObject g : list(seed, "groups")) groups.put(g.get("groupCD").getAsInt(), g);
        stars = list(seed, "stars");
        issues = list(seed, "issues");
        cats = list(seed, "categories");
        notices = list(seed, "notices");
        events = list(seed, "events");
        schedules = list(seed, "schedules");
        goods = list(seed, "goods");
        papers = list(seed, "papers");
        subs = list(seed, "subscriptions");
        faq = list(seed, "faq");
        media = list(seed, "media");
        for (JsonObject m : media) m.addProperty("GroupMediaCD", code('M'));
        for (JsonObject s : list(seed, "users")) {
            User u = newUser(str(s, "email"), sha(sha(str(s, "pw"))));
            u.first = str(s, "first");
            u.second = str(s, "second");
            u.lang = str(s, "lang");
            u.country = str(s, "country");
            u.cert = true;
            u.blocked = s.has("blocked");
            for (JsonObject m : list(s, "mems")) {
                Mem x = join(u, m.get("g").getAsInt(), str(m, "nick"), 0, str(m, "url"));
                x.gb = m.get("gb").getAsInt();
                u.gb = Math.max(u.gb, x.gb);
            }
        }
        for (JsonObject s : stars) s.addProperty("memCD", byEmail(str(s, "user")).cd);
        for (JsonObject s : list(seed, "posts")) {
            Post p = new Post();
            p.gb = s.get("gb").getAsInt();
            p.g = s.get("g").getAsInt();
            p.by = mem(byEmail(str(s, "by")), p.g);
            p.star = s.has("star") ? s.get("star").getAsInt() : 0;
            p.paper = s.has("paper") ? s.get("paper").getAsInt() : 0;
            p.text = str(s, "text");
            p.tag = str(s, "tag");
            p.reg = str(s, "reg");
            if (s.has("img")) for (JsonElement e : s.getAsJsonArray("img")) p.imgs.add(e.getAsString());
            if (s.has("link")) for (int i = 0; i < 3; i++) p.link[i] = s.getAsJsonArray("link").get(i).getAsString();
            p.cd = code('P');
            posts.put(p.cd, p);
        }
        for (JsonObject s : list(seed, "comments")) {
            String target = s.has("post") ? new ArrayList<>(posts.keySet()).get(num(s, "post")) : str(media.get(num(s, "media")), "GroupMediaCD");
            addCmt(target, s.has("post") ? 1 : 2, mem(byEmail(str(s, "by")), groupOf(target)), str(s, "text"), str(s, "reg"));
        }
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> r = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) r.add(e.getAsJsonObject());
        return r;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        try {
            return Math.round(Double.parseDouble(str(o, k).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(JsonObject o, String k) {
        return (int) lng(o, k);
    }

    static long seqOf(String code) {
        try {
            return Long.parseLong(code.replaceAll("^[A-Za-z]+", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    static String dt(long t) {
        return fmt("yyyy-MM-dd HH:mm:ss", t);
    }

    static String now() {
        return dt(System.currentTimeMillis());
    }

    static long parse(String s) {
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static void relTimes(JsonElement e, String key) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                String v = m.getValue().isJsonPrimitive() ? m.getValue().getAsString() : "";
                if (v.matches("[+-]\\d+[dhm]([+-]\\d+M)?")) {
                    // "+2d+1M": two days from now, then one calendar month later (the same day of the next month).
                    int at = v.endsWith("M") ? Math.max(v.lastIndexOf('+'), v.lastIndexOf('-')) : v.length();
                    String rel = v.substring(0, at);
                    long unit = rel.endsWith("d") ? DAY : rel.endsWith("h") ? 3_600_000L : 60_000L;
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis() + Long.parseLong(rel.substring(0, rel.length() - 1).replace("+", "")) * unit);
                    if (at < v.length()) c.add(java.util.Calendar.MONTH, Integer.parseInt(v.substring(at, v.length() - 1).replace("+", "")));
                    long t = c.getTimeInMillis();
                    m.setValue(new JsonPrimitive(m.getKey().equals("schD") ? fmt("yyyy-MM-dd", t) : dt(t)));
                } else relTimes(m.getValue(), m.getKey());
            }
        } else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) relTimes(x, key);
    }

    static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String token() {
        byte[] b = new byte[20];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String code(char prefix) {
        return prefix + String.valueOf(++seq);
    }

    long tick() {
        return lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
    }

    void bump(String... keys) {
        long t = tick();
        for (String k : keys) vers.put(k, t);
    }

    long verMs(String key) {
        return vers.getOrDefault(key, t0);
    }

    String ver(String key) {
        return fmt("yyyy-MM-dd HH:mm:ss.SSS", verMs(key));
    }

    User newUser(String email, String pwHash) {
        User u = new User();
        u.cd = ++userSeq;
        u.email = email;
        u.pw = pwHash;
        users.put(u.cd, u);
        return u;
    }

    User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User bySns(String key) {
        for (User u : users.values()) if (u.sns.contains(key)) return u;
        return null;
    }

    String login(User u) {
        String t = token();
        Session s = new Session();
        s.u = u;
        s.exp = System.currentTimeMillis() + DAY;
        s.refreshExp = System.currentTimeMillis() + 30 * DAY;
        sessions.put(t, s);
        return t;
    }

    Mem mem(User u, int g) {
        for (Mem m : mems.values()) if (m.u == u && m.g == g) return m;
        return null;
    }

    Mem join(User u, int g, String nick, int lvl, String url) {
        Mem m = new Mem();
        m.cd = ++memSeq;
        m.u = u;
        m.g = g;
        m.nick = nick;
        m.lvl = lvl;
        m.url = url;
        mems.put(m.cd, m);
        if (u.main == 0) u.main = g;
        return m;
    }

    JsonObject star(int cd) {
        for (JsonObject s : stars) if (num(s, "starCD") == cd) return s;
        return null;
    }

    JsonObject media(String cd) {
        for (JsonObject m : media) if (str(m, "GroupMediaCD").equals(cd)) return m;
        return null;
    }

    int groupOf(String cd) {
        Post p = posts.get(cd);
        JsonObject m = media(cd);
        Cmt c = cmts.get(cd);
        return p != null ? p.g : m != null ? num(m, "GroupCD") : c != null ? c.g : 0;
    }

    Cmt addCmt(String target, int nGB, Mem by, String text, String reg) {
        Cmt c = new Cmt();
        c.cd = code('C');
        c.target = target;
        c.nGB = nGB;
        c.by = by;
        c.g = by.g;
        c.text = text;
        c.reg = reg.isEmpty() ? now() : reg;
        cmts.put(c.cd, c);
        return c;
    }

    int replies(String target) {
        int n = 0;
        for (Cmt c : cmts.values()) if (c.del == null && c.target.equals(target)) n++;
        return n;
    }

    Set<Long> likes(String cd) {
        return likes.computeIfAbsent(cd, k -> new LinkedHashSet<>());
    }

    boolean liked(String cd, User u) {
        return u != null && likes(cd).contains(u.cd);
    }

    List<String> marks(User u) {
        return marks.computeIfAbsent(u.cd, k -> new ArrayList<>());
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    void noti(User to, int g, int type, String post, int contentGB, int postGB, Mem by) {
        Mem m = to == null || by == null ? null : mem(to, g);
        if (m == null || to == by.u || m.alarm[type == 1 ? 0 : type == 2 ? (by.gb == 2 ? 1 : 6) : (by.gb == 2 ? 3 : 7)] == 0) return;
        Noti n = new Noti();
        n.cd = code('N');
        n.to = to;
        n.g = g;
        n.type = type;
        n.post = post;
        n.contentGB = contentGB;
        n.postGB = postGB;
        n.by = by;
        n.reg = now();
        notis.add(n);
    }

    JsonObject paper(int cd) {
        for (JsonObject p : papers) if (num(p, "paperCD") == cd) return p;
        return null;
    }

    JsonObject goodsBy(String key, long cd) {
        for (JsonObject g : goods) if (lng(g, key) == cd) return g;
        return null;
    }

    boolean bought(User u, JsonObject g) {
        for (Order o : orders.values()) if (o.u == u && o.goods == g && o.state == 2) return true;
        return false;
    }

    JsonObject sub(int g) {
        for (JsonObject s : subs) if (num(s, "GroupCD") == g) return s;
        return null;
    }

    boolean subscribed(User u, int g) {
        return subscribed.getOrDefault(u.cd + ":" + g, 0L) > System.currentTimeMillis();
    }

    static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
