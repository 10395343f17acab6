// Stand-in replacement of the app's backend: the JSON endpoints of its service, login and pay hosts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class Api extends Store {
    static final class Out extends RuntimeException {
        final int status;
        final JsonElement body;

        Out(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static final class Part {
        String filename;
        byte[] data;
    }

    static final class Req {
        String method, path, auth, base;
        JsonObject q = new JsonObject();
        Map<String, Part> files;
    }

    Api(String seed) {
        super(seed);
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    static void put(JsonObject j, String k, Object v) {
        if (v instanceof JsonElement) j.add(k, (JsonElement) v);
        else if (v instanceof Number) j.addProperty(k, (Number) v);
        else j.addProperty(k, v == null ? "" : v.toString());
    }

    static JsonObject res(String code, Object... kv) {
        JsonObject j = o(kv);
        j.addProperty("ResultCode", code);
        return j;
    }

    static JsonObject ok(Object... kv) {
        return res("S00001", kv);
    }

    static JsonObject recase(JsonObject o, boolean upper) {
        JsonObject j = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String k = e.getKey().substring(0, 1);
            j.add((upper ? k.toUpperCase() : k.toLowerCase()) + e.getKey().substring(1), e.getValue());
        }
        return j;
    }

    static <T> List<T> page(List<T> l, Function<T, String> cd, String cursor, int n) {
        int from = 0;
        if (!cursor.isEmpty()) {
            int i = 0;
            while (i < l.size() && !cd.apply(l.get(i)).equals(cursor)) i++;
            if (i < l.size()) from = i + 1;
            else while (from < l.size() && seqOf(cd.apply(l.get(from))) >= seqOf(cursor)) from++;
        }
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + (n > 0 ? n : 20))));
    }

    static <T> List<T> where(Iterable<T> l, Predicate<T> f) {
        List<T> r = new ArrayList<>();
        for (T t : l) if (f.test(t)) r.add(t);
        return r;
    }

    static List<JsonObject> sorted(List<JsonObject> l, String key, boolean desc) {
        List<JsonObject> r = new ArrayList<>(l);
        r.sort(Comparator.comparingDouble(x -> (desc ? -1 : 1) * (double) lng(x, key)));
        return r;
    }

    static List<JsonObject> copies(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) r.add(o.deepCopy());
        return r;
    }

    static <T> List<T> newest(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    static boolean older(String v, String than) {
        String[] a = v.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    static boolean nickOk(String n) {
        return n.length() >= 1 && n.length() <= 11 && n.codePoints().allMatch(Character::isLetterOrDigit);
    }

    static String snsKey(int ch, String token) {
        if (ch == 1 || token.isEmpty()) return null;
        String id = ch == 102 ? token.split("&")[0] : token;
        String[] jwt = token.split("\\.");
        if (ch == 101 && jwt.length == 3) {
            try {
                JsonObject c = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                id = c.has("sub") ? str(c, "sub") : str(c, "email");
            } catch (RuntimeException ignored) {
            }
        }
        return ch + ":" + id;
    }

    String tok(String auth) {
        return auth == null ? "" : auth.replaceFirst("^Bearer ", "").trim();
    }

    User session(String token) {
        Session s = sessions.get(token);
        return s == null || s.exp < System.currentTimeMillis() ? null : s.u;
    }

    User me(String auth) {
        User u = session(tok(auth));
        if (u == null) throw new Out(200, res("E00801", "ValidYN", "N"));
        return u;
    }

    Mem own(User me, JsonObject q) {
        Mem m = mems.get(lng(q, "MemGroupCD"));
        if (m == null || m.u != me) throw new Out(200, res("E03004"));
        return m;
    }

    boolean visible(Post p, User v) {
        Mem m = v == null ? null : mem(v, p.g);
        return p.del == null && (p.hidden == 0 || p.by.u == v || m != null && m.gb == 2);
    }

    List<Post> live(int gb, int g, User v) {
        return newest(where(posts.values(), p -> p.gb == gb && p.g == g && visible(p, v)));
    }

    int starOf(Mem m) {
        for (JsonObject s : stars) if (lng(s, "memCD") == m.u.cd && num(s, "groupCD") == m.g) return num(s, "starCD");
        return 0;
    }

    int fans(int g) {
        return where(mems.values(), m -> m.g == g && m.gb == 1).size();
    }

    void touch(String target) {
        JsonObject m = media(target);
        if (m != null && m.has("hot")) bump("hot:" + num(m, "GroupCD"));
    }

    JsonObject item(Post p, User v) {
        JsonObject paper = paper(p.paper);
        return o("postCD", p.cd, "postGB", p.gb, "groupCD", p.g, "memGroupCD", p.by.cd, "memLvl", p.by.lvl,
                "memNickNM", p.by.nick, "memNickURL", p.by.url, "memGB", p.by.gb, "starCD", p.star,
                "postContent", p.text, "postTag", p.tag, "postImageCnt", p.imgs.size(), "postImageList", String.join(",", p.imgs),
                "postLinkURL", p.link[0], "postLinkThumbURL", p.link[1], "postLinkTitle", p.link[2], "postHiddenChk", p.hidden,
                "regDT", p.reg, "postCommentCnt", replies(p.cd), "postNiceCnt", likes(p.cd).size(),
                "niceYN", yn(liked(p.cd, v)), "bookmarkYN", yn(v != null && marks(v).contains(p.cd)), "paperCD", p.paper,
                "paperTopURL", str(paper, "paperTopURL"), "paperBottomURL", str(paper, "paperBottomURL"),
                "paperBackGround", str(paper, "paperBackGround"));
    }

    JsonObject my(Post p, User v) {
        return o("cPost_CD", p.cd, "nPost_GB", p.gb, "nGroup_CD", p.g, "cPost_Content", p.text,
                "cPost_Image_URL", p.imgs.isEmpty() ? "" : p.imgs.get(0), "nPost_Nice_Cnt", likes(p.cd).size(),
                "nPost_Comment_Cnt", replies(p.cd), "reg_DT", p.reg, "niceYN", yn(liked(p.cd, v)),
                "bookmarkYN", yn(marks(v).contains(p.cd)));
    }

    JsonObject med(JsonObject m, User v) {
        JsonObject j = m.deepCopy();
        String cd = str(m, "GroupMediaCD");
        j.remove("hot");
        put(j, "NiceCnt", likes(cd).size());
        put(j, "CommentCnt", replies(cd));
        put(j, "NiceYN", yn(liked(cd, v)));
        return j;
    }

    JsonObject group(JsonObject g, User v) {
        int cd = num(g, "groupCD");
        Mem m = v == null ? null : mem(v, cd);
        JsonObject j = g.deepCopy();
        put(j, "groupFanCnt", fans(cd));
        put(j, "isJoin", m == null ? 0 : 1);
        put(j, "groupMainChk", m != null && v.main == cd ? 1 : 0);
        put(j, "memGroupCD", m == null ? 0 : m.cd);
        put(j, "memLvl", m == null ? 0 : m.lvl);
        put(j, "memNickNM", m == null ? "" : m.nick);
        put(j, "memNickURL", m == null ? "" : m.url);
        put(j, "memGB", m == null ? 0 : m.gb);
        return j;
    }

    JsonObject block(int n, int g) {
        if (g != 0 && !groups.containsKey(g)) return res("E0200" + (n + 4));
        long now = System.currentTimeMillis();
        List<JsonObject> l = new ArrayList<>();
        if (n == 1) l = sorted(where(issues, i -> g == 0 || num(i, "groupCD") == g), "issueNum", false);
        if (n == 2) for (JsonObject m : media)
            if (m.has("hot") && (g == 0 || num(m, "GroupCD") == g)) {
                JsonObject h = recase(med(m, null), false);
                h.add("groupMediaTContent", h.remove("groupMediaContent"));
                h.remove("niceYN");
                l.add(h);
            }
        if (n == 3) for (Post p : where(posts.values(), p -> p.gb == 3 && (g == 0 || p.g == g) && visible(p, null)))
            l.add(0, o("postCD", p.cd, "postImageURL", p.imgs.isEmpty() ? "" : p.imgs.get(0), "postContent", p.text,
                    "postTag", p.tag, "starCD", p.star, "regDT", p.reg, "groupCD", p.g));
        if (n == 4) for (JsonObject x : groups.values()) l.add(group(x, null));
        if (n == 5) for (JsonObject s : where(stars, s -> g == 0 || num(s, "groupCD") == g)) {
            JsonObject j = s.deepCopy();
            j.remove("user");
            l.add(j);
        }
        if (n == 6 || n == 7) for (JsonObject e : events) {
            String end = str(e, "adEndD");
            boolean on = parse(str(e, "adStartD")) <= now && now < parse(end) + (end.length() <= 10 ? DAY : 0);
            if (on && e.has("popup") == (n == 7) && (n == 7 || g == 0 || num(e, "groupCD") == g)) {
                JsonObject j = e.deepCopy();
                j.remove("popup");
                l.add(j);
            }
        }
        return ok("List", arr(l.size() > 20 && n == 3 ? l.subList(0, 20) : l));
    }

    JsonObject joinGroup(User me, JsonObject q, Part f) {
        int g = num(q, "GroupCD");
        String nick = str(q, "MemNickNM").trim();
        if (!groups.containsKey(g) || mem(me, g) != null) return res("E03002");
        String code = nickCode(g, nick, null);
        if (!code.equals("S00001")) return res(code);
        Mem m = join(me, g, nick, num(q, "MemLvl"), save(f));
        bump("group", "chan:" + me.cd);
        return ok("MemGroupCD", m.cd);
    }

    String nickCode(int g, String nick, Mem self) {
        if (!nickOk(nick)) return "E00904";
        for (Mem m : mems.values()) if (m.g == g && m != self && m.nick.equalsIgnoreCase(nick)) return "E03001";
        return "S00001";
    }

    String save(Part f) {
        if (f == null || f.data.length == 0) return "";
        String ext = f.filename == null ? "" : f.filename.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String path = "/up/" + token().substring(0, 12) + ext;
        files.put(path, f.data);
        return path;
    }

    void sendCert(User u, String base) {
        u.certKey = token();
        mail.put(u.email.toLowerCase(), base + "api/cert?email=" + URLEncoder.encode(u.email, StandardCharsets.UTF_8) + "&key=" + u.certKey);
    }

    void device(User u, JsonObject q) {
        if (q.has("AppVer")) u.appVer = str(q, "AppVer");
        if (!str(q, "MemPushID").isEmpty()) u.push = str(q, "MemPushID");
    }

    static <T> boolean toggle(java.util.Collection<T> s, T id) {
        if (s.remove(id)) return false;
        return s.add(id);
    }

    /** Play Billing stand-in: receipts are refused (unpaid) unless a test has called StubServer.setStoreReceiptsValid. */
    boolean storeValid;

    /**
     * Unlike Google Play's purchase check, which looks the token up with Google for the package
     * and product, this accepts any non-empty token and package name, once the test switch is on
     * and the product ID matches; a token seen before fails, because receipts.add answers false
     * for a duplicate.
     */
    boolean receipt(JsonObject ri, String product) {
        String t = str(ri, "purchaseToken");
        return storeValid && ri != null && !t.isEmpty() && !str(ri, "packageName").isEmpty() && str(ri, "productId").equals(product) && receipts.add(t);
    }

    /** Card and PayPal gateway stand-in: pay pages answer not approved, and refunds are refused, unless a test has called
     *  StubServer.setPayGatewayApproves. */
    boolean gatewayApproves;

    /** A paid order of n of the goods g, by the payment way pay (1-5 gateway, 6 Play) in currency curr (1 won, 2 dollar). */
    Order addOrder(User u, JsonObject g, int n, int pay, int curr) {
        Order o = new Order();
        o.cd = ++orderSeq;
        o.u = u;
        o.goods = g;
        o.num = n;
        o.pay = pay;
        o.curr = curr;
        o.reg = now();
        orders.put(o.cd, o);
        return o;
    }

    int premiumLeft(User me, int g) {
        long since = System.currentTimeMillis() - 30 * DAY;
        return num(sub(g), "Quota") - where(posts.values(), p -> p.premium == 1 && p.by.u == me && p.g == g && parse(p.reg) > since).size();
    }

    JsonObject order(Order o) {
        boolean us = o.curr == 2;
        double unit = Double.parseDouble(str(o.goods, us ? "goodsPriceUS" : "goodsPriceKR"));
        double buy = Double.parseDouble(str(o.goods, us ? "goodsPriceBuyUS" : "goodsPriceBuyKR"));
        return o("orderCD", o.cd, "goodsDetailCD", lng(o.goods, "goodsDetailCD"), "goodsOrderNum", o.num, "orderPrice", unit,
                "goodsPriceBuy", buy, "orderSuccessGB", o.state, "goodsImgURL", str(o.goods, "goodsImgURL"),
                "goodsNM", str(o.goods, "goodsNM"), "regDT", o.reg, "orderCurrGB", o.curr, "groupCD", num(o.goods, "groupCD"),
                "orderPriceBuyTot", buy * o.num, "orderPriceTot", unit * o.num, "orderPriceDelivery", 0,
                "orderPaymentGB", o.pay, "cardNM", o.pay == 6 ? "Google Play" : "");
    }

    String refund(User u, long cd) {
        Order o = orders.get(cd);
        if (u == null || o == null || o.u != u) return "8002";
        if (o.state != 2) return "8003";
        if (!gatewayApproves || o.pay == 6) return "9001";
        o.state = 4;
        return "0000";
    }

    JsonObject search(String key, int gb, User me, JsonObject q) {
        String w = str(q, "SearchWord").trim().toLowerCase();
        int g = num(q, "GroupCD");
        Scroll s = new Scroll();
        s.hits = new ArrayList<>();
        if (gb > 0) {
            for (Post p : live(gb, g, me))
                if (!w.isEmpty() && (p.text + " " + p.tag + (gb == 2 ? " " + p.by.nick : "")).toLowerCase().contains(w)) s.hits.add(p);
        } else for (JsonObject m : newest(media))
            if (!w.isEmpty() && num(m, "GroupCD") == g && (str(m, "GroupMediaNM") + " " + str(m, "GroupMediaContent")).toLowerCase().contains(w))
                s.hits.add(m);
        if (num(q, "orderby") == 1) Collections.reverse(s.hits);
        s.count = num(q, "count") > 0 ? num(q, "count") : 20;
        s.u = me;
        s.key = key;
        String id = token();
        scrolls.put(id, s);
        JsonObject r = next(s, id);
        if (s.hits.isEmpty()) r.addProperty("ResultCode", "E06003");
        return r;
    }

    JsonObject next(Scroll s, String id) {
        JsonArray a = new JsonArray();
        for (; s.pos < s.hits.size() && a.size() < s.count; s.pos++) {
            Object h = s.hits.get(s.pos);
            if (h instanceof Post) {
                if (visible((Post) h, s.u)) a.add(recase(item((Post) h, s.u), true));
            } else a.add(med((JsonObject) h, s.u));
        }
        return ok(s.key, a, "scrollid", id);
    }

    synchronized JsonElement call(Req r) {
        String[] seg = r.path.split("/");
        StringBuilder k = new StringBuilder();
        for (String x : seg) k.append(k.length() > 0 ? "/" : "").append(x.matches("-?\\d+|[YN]") ? "#" : x);
        String key = k.toString();
        JsonObject q = r.q;
        boolean open = key.startsWith("api/") || key.startsWith("main/block/") || key.startsWith("chissue/")
                || key.startsWith("KCPCan/") || key.equals("main/server/url") || key.equals("main/noti");
        User me = open ? null : me(r.auth);
        int g = num(q, "GroupCD");
        long now = System.currentTimeMillis();
        switch (key) {
            case "main/server/url":
                return ok("ImgUrl", r.base + "img", "WebUrl", r.base.substring(0, r.base.length() - 1));
            case "main/noti": {
                String v = str(q, "Ver"), latest = str(conf, "latestVersion");
                int type = !str(conf, "closedMessage").isEmpty() ? 3 : force || older(v, str(conf, "minVersion")) ? 2 : older(v, latest) ? 1 : 0;
                return ok("NotiType", type, "LatestVersion", latest, "LatestVersionInfo", str(conf, "latestVersionInfo"),
                        "Content", str(conf, "closedMessage"));
            }
            case "main/block/ver":
                return ok("PopupVer", ver("popup"), "GroupVer", ver("group"));
            case "main/block/info/#":
                return block(Integer.parseInt(seg[3]), 0);
            case "main/block/channel/info/#/#":
                return block(Integer.parseInt(seg[4]), Integer.parseInt(seg[5]));
            case "main/block/channel/ver/#": {
                int c = Integer.parseInt(seg[4]);
                if (!groups.containsKey(c)) return res("E02004");
                return ok("IssueVer", ver("issue:" + c), "HotClipVer", ver("hot:" + c), "StarVer", ver("star:" + c),
                        "PostVer", ver("post:" + c), "EventVer", ver("event:" + c), "NoticeVer", ver("notice:" + c));
            }
            case "main/user/ver":
                return ok("Ver", ver("user:" + me.cd));
            case "main/user/info":
                return ok("MemGB", me.gb, "CountryCD", me.country, "LanguageCD", me.lang, "LanguageTransCD", me.trans,
                        "MemFirstNM", me.first, "MemSecondNM", me.second, "MemEmail", me.email, "AppVer", me.appVer,
                        "MemPushChk", me.pushChk, "MemADChk", me.adChk, "MoneyType", me.money);
            case "main/user/channel/ver":
                return ok("Ver", fmt("yyyy-MM-dd HH:mm:ss.SSS", Math.max(verMs("group"), verMs("chan:" + me.cd))));
            case "main/user/channel/list": {
                JsonArray a = new JsonArray();
                for (JsonObject x : groups.values()) a.add(group(x, me));
                return ok("List", a);
            }
            case "api/emailcheck": {
                User u = byEmail(str(q, "MemEmail"));
                return res(u == null ? "E01101" : u.blocked ? "E01103" : "S00001");
            }
            case "api/emailCert": {
                User u = byEmail(str(q, "MemEmail"));
                if (u == null || u.blocked) return res(u == null ? "E01101" : "E01103");
                if (!u.cert) sendCert(u, r.base);
                return ok();
            }
            case "api/signup": {
                String email = str(q, "MemEmail").trim(), sns = snsKey(num(q, "MemInChannel"), str(q, "AccessToken"));
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || str(q, "MemPW").isEmpty()) return res("E01100");
                if (byEmail(email) != null) return res("E01102");
                if (sns != null && bySns(sns) != null) return res("E01105");
                User u = newUser(email, sha(str(q, "MemPW")));
                u.first = str(q, "MemFirstNM");
                u.second = str(q, "MemSecondNM");
                u.country = str(q, "CountryCD");
                u.lang = str(q, "LanguageCD").isEmpty() ? "en" : str(q, "LanguageCD");
                device(u, q);
                if (q.has("Termlist") && q.get("Termlist").isJsonArray()) for (JsonElement t : q.getAsJsonArray("Termlist")) {
                    JsonObject x = t.getAsJsonObject();
                    if (num(x, "TermType") == 1) u.pushChk = num(x, "TermAgree");
                    if (num(x, "TermType") == 2) u.adChk = num(x, "TermAgree");
                }
                if (sns != null) {
                    u.sns.add(sns);
                    u.cert = true;
                } else sendCert(u, r.base);
                return ok("MemToken", login(u));
            }
            case "api/login/email/v3": {
                User u = byEmail(str(q, "MemEmail"));
                String sns = snsKey(num(q, "MemInChannel"), str(q, "AccessToken"));
                if (u == null) return res("E05002");
                if (!u.pw.equals(sha(str(q, "MemPW")))) return res("E05001");
                if (u.blocked || !u.cert) return res("E01104");
                if (sns != null && bySns(sns) != null && bySns(sns) != u) return res("E01105");
                if (sns != null) u.sns.add(sns);
                device(u, q);
                return ok("MemToken", login(u));
            }
            case "api/login/sns/v3": {
                String sns = snsKey(num(q, "MemInChannel"), str(q, "AccessToken"));
                User u = sns == null ? null : bySns(sns);
                if (u == null || u.blocked) return res(u == null ? "E01101" : "E01104");
                device(u, q);
                return ok("MemToken", login(u));
            }
            case "api/refreshtoken/v3": {
                Session s = sessions.remove(str(q, "MemToken"));
                if (s == null || s.refreshExp < now) throw new Out(401, res("E00801"));
                device(s.u, q);
                return ok("MemToken", login(s.u));
            }
            case "api/pwinit": {
                User u = byEmail(str(q, "MemEmail"));
                if (u == null || u.blocked) return res(u == null ? "E01101" : "E01103");
                String temp = token().substring(0, 10);
                u.pw = sha(sha(temp));
                mail.put(u.email.toLowerCase(), temp);
                return ok();
            }
            case "api/snsadd": {
                User u = session(str(q, "MemToken"));
                String sns = snsKey(num(q, "MemInChannel"), str(q, "AccessToken"));
                if (u == null || sns == null) return res(u == null ? "E00801" : "E01100");
                if (bySns(sns) != null && bySns(sns) != u) return res("E01105");
                u.sns.add(sns);
                sessions.remove(str(q, "MemToken"));
                return ok("MemToken", login(u));
            }
            case "mysetting/logout":
                sessions.remove(tok(r.auth));
                return ok();
            case "mysetting/update/pw": {
                String pw = str(q, "NewMemPW");
                if (!me.pw.equals(sha(str(q, "MemPW")))) return res("E05001");
                if (pw.isEmpty() || me.pw.equals(sha(pw))) return res("E05002");
                me.pw = sha(pw);
                return ok();
            }
            case "mysetting/exit": {
                if (!me.pw.equals(sha(str(q, "MemPW")))) return res("E05001");
                users.remove(me.cd);
                sessions.values().removeIf(s -> s.u == me);
                mems.values().removeIf(m -> m.u == me);
                marks.remove(me.cd);
                customers.remove(me.cd);
                notis.removeIf(n -> n.to == me);
                bump("group");
                return ok();
            }
            case "mysetting/update/lang":
                me.lang = str(q, "LanguageNM");
                bump("user:" + me.cd);
                return ok();
            case "mysetting/update/trans":
                me.trans = str(q, "LanguageNM");
                bump("user:" + me.cd);
                return ok();
            case "mysetting/update/alarm":
                me.pushChk = num(q, "MemPushChk");
                me.adChk = num(q, "MemADChk");
                bump("user:" + me.cd);
                return ok();
            case "mysetting/update/money":
                if (num(q, "MoneyType") < 1 || num(q, "MoneyType") > 2) return res("E00900");
                me.money = num(q, "MoneyType");
                bump("user:" + me.cd);
                return ok();
            case "mysetting/update/group":
                if (mem(me, g) == null) return res("E03004");
                me.main = g;
                bump("chan:" + me.cd);
                return ok();
            case "mysetting/sns/list": {
                JsonArray a = new JsonArray();
                for (String s : me.sns) a.add(o("snsGB", s.substring(0, s.indexOf(':'))));
                return ok("List", a);
            }
            case "mysetting/sns/del":
                return res(me.sns.removeIf(s -> s.startsWith(str(q, "SNSGB") + ":")) ? "S00001" : "E01106");
            case "chreg/nick/check":
                return res(nickCode(g, str(q, "MemNickNM").trim(), null));
            case "chreg/channel/join/#":
                return joinGroup(me, q, r.files.get("file1"));
            case "chreg/join/#":
                return joinGroup(me, str(q, "Data").startsWith("{") ? JsonParser.parseString(str(q, "Data")).getAsJsonObject() : q, null);
            case "chreg/channel/nick/update/#": {
                Mem m = own(me, q);
                String nick = str(q, "MemNickNM").trim(), code = nickCode(m.g, nick, m);
                if (!code.equals("S00001")) return res(code);
                m.nick = nick;
                if (r.files.get("file1") != null && r.files.get("file1").data.length > 0) m.url = save(r.files.get("file1"));
                bump("group");
                return ok("MemNickURL", m.url);
            }
            case "chreg/exit": {
                Mem m = own(me, q);
                if (m.gb == 2) return res("E03005");
                mems.remove(m.cd);
                if (me.main == m.g) me.main = where(mems.values(), x -> x.u == me).stream().mapToInt(x -> x.g).findFirst().orElse(0);
                bump("group", "chan:" + me.cd);
                return ok();
            }
            case "chreg/alarm/ver":
                return ok("Ver", ver("alarm:" + own(me, q).cd));
            case "chreg/alarm/info": {
                Mem m = own(me, q);
                JsonObject j = ok();
                for (int i = 0; i < ALARMS.length; i++) j.addProperty(ALARMS[i], m.alarm[i]);
                return j;
            }
            case "chreg/alarm/info/put": {
                Mem m = own(me, q);
                for (int i = 0; i < ALARMS.length; i++) if (q.has(ALARMS[i])) m.alarm[i] = num(q, ALARMS[i]) == 0 ? 0 : 1;
                bump("alarm:" + m.cd);
                return ok();
            }
            case "chreg/schedule/#/#": {
                String ym = seg[2] + "-" + String.format("%02d", Integer.parseInt(seg[3]));
                List<JsonObject> l = where(schedules, s -> num(s, "groupCD") == g && str(s, "schD").startsWith(ym));
                l.sort(Comparator.comparing(s -> str(s, "schD") + str(s, "schST")));
                return ok("List", arr(l));
            }
            case "chpost/write": {
                Post p = q.has("PostCD") ? posts.get(str(q, "PostCD")) : new Post();
                // An edit belongs to the post's own group, whatever group the app sends with it.
                int pg = p != null && p.cd != null ? p.g : g;
                Mem m = mem(me, pg);
                int gb = q.has("PostCD") && p != null ? p.gb : num(q, "PostGB"), star = gb == 3 && m != null ? starOf(m) : num(q, "StarCD");
                boolean premium = num(q, "Premium") == 1;
                if (m == null || me.blocked) return res("E03006");
                if (p == null || p.del != null) return res("E07001");
                if (p.cd != null && p.by.u != me) return res("E07003");
                if (gb < 1 || gb > 3 || gb == 3 && m.gb != 2 || gb == 2 && m.gb == 2) return res("E03008");
                if (gb == 2 && star > 0 && (star(star) == null || num(star(star), "groupCD") != pg)) return res("E03009");
                if (p.cd == null && premium && (!subscribed(me, pg) || premiumLeft(me, pg) <= 0)) return res("E03010");
                List<String> imgs = new ArrayList<>();
                for (Part f : r.files.values()) if (f.data.length > 0) imgs.add(save(f));
                if (str(q, "PostContent").trim().isEmpty() && imgs.isEmpty() && p.imgs.isEmpty()) return res("E03007");
                p.text = str(q, "PostContent");
                p.tag = str(q, "PostTag");
                p.link = new String[]{str(q, "PostLinkURL"), str(q, "PostLinkThumbURL"), str(q, "PostLinkTitle")};
                p.hidden = num(q, "PostHiddenChk");
                p.paper = num(q, "PaperCD");
                if (!imgs.isEmpty()) p.imgs = imgs;
                if (p.cd == null) {
                    p.cd = code('P');
                    p.gb = gb;
                    p.g = pg;
                    p.by = m;
                    p.star = gb == 1 ? 0 : star;
                    p.premium = premium ? 1 : 0;
                    p.reg = now();
                    posts.put(p.cd, p);
                    if (gb == 3) for (Mem x : where(mems.values(), x -> x.g == pg)) noti(x.u, pg, 1, p.cd, 1, 3, m);
                }
                if (gb == 3) bump("post:" + pg);
                return ok("PostCD", p.cd);
            }
            case "chpost/lists/#/#": {
                int type = Integer.parseInt(seg[2]), star = num(q, "StarCD");
                JsonArray a = new JsonArray();
                for (Post p : page(where(live(type, g, me), p -> star == 0 || p.star == star), p -> p.cd, str(q, "PostCD"), num(q, "count")))
                    a.add(item(p, me));
                return ok("CHLIST", a);
            }
            case "chpost/detail": {
                Post p = posts.get(str(q, "PostCD"));
                if (p == null) return res("E07001");
                if (!visible(p, me)) return ok("dRegDT", p.del == null ? p.reg : p.del);
                JsonObject j = recase(item(p, me), true);
                JsonArray imgs = new JsonArray();
                for (String i : p.imgs) imgs.add(o("postImageURL", i));
                if (imgs.size() > 0) j.add("ImageList", imgs);
                j.addProperty("ResultCode", "S00001");
                return j;
            }
            case "chpost/reply/list": {
                String t = str(q, "GroupMediaCD");
                if (!posts.containsKey(t) && media(t) == null) return res("E07001");
                List<Cmt> l = newest(where(cmts.values(), c -> c.del == null && c.target.equals(t)));
                JsonArray a = new JsonArray();
                for (Cmt c : page(l, c -> c.cd, str(q, "ReplyCD"), num(q, "count")))
                    a.add(o("CommentCD", c.cd, "CommentContent", c.text, "RegDT", c.reg, "NiceCnt", likes(c.cd).size(),
                            "MemGB", c.by.gb, "NickNM", c.by.nick, "NickURL", c.by.url, "MemLvl", c.by.lvl,
                            "NiceYN", yn(liked(c.cd, me)), "MemGroupCD", c.by.cd, "StarCD", starOf(c.by)));
                return ok("MediaReplyList", a, "ReplyCount", l.size());
            }
            case "chpost/reply": {
                String t = str(q, "PostCD"), text = str(q, "CommentContent").trim();
                Post p = posts.get(t);
                if (p == null ? media(t) == null : !visible(p, me)) return res("E07001");
                Mem m = mem(me, groupOf(t));
                if (m == null || me.blocked) return res("E03006");
                if (text.isEmpty()) return res("E03007");
                Cmt c = addCmt(t, p == null ? 2 : 1, m, text, "");
                if (p != null) noti(p.by.u, p.g, 2, p.cd, 1, p.gb, m);
                touch(t);
                return ok("CommentCD", c.cd);
            }
            case "chpost/like":
            case "chpost/bookmark": {
                Post p = posts.get(str(q, "PostCD"));
                if (p == null || !visible(p, me)) return res("E07001");
                if (key.endsWith("bookmark")) return ok("BookmarkYN", yn(toggle(marks(me), p.cd)));
                boolean on = toggle(likes(p.cd), me.cd);
                if (on) noti(p.by.u, p.g, 3, p.cd, 1, p.gb, mem(me, p.g));
                return ok("NiceYN", yn(on), "NiceCnt", likes(p.cd).size());
            }
            case "chpost/like/reply":
            case "chmedia/reply/like": {
                Cmt c = cmts.get(str(q, key.startsWith("chpost") ? "PostCD" : "CommentCD"));
                if (c == null || c.del != null) return res("E07001");
                boolean on = toggle(likes(c.cd), me.cd);
                Post p = posts.get(c.target);
                if (on) noti(c.by.u, c.g, 5, c.target, c.nGB, p == null ? 0 : p.gb, mem(me, c.g));
                return ok("NiceYN", yn(on), "NiceCnt", likes(c.cd).size());
            }
            case "chmedia/media/like": {
                String cd = str(q, "GroupMediaCD");
                if (media(cd) == null) return res("E07001");
                boolean on = toggle(likes(cd), me.cd);
                touch(cd);
                return ok("NiceYN", yn(on), "NiceCnt", likes(cd).size());
            }
            case "chpost/report": {
                String cd = str(q, "PostCD");
                if (!posts.containsKey(cd) && !cmts.containsKey(cd)) return res("E07001");
                reports.add(o("by", me.cd, "PostCD", cd, "NGB", num(q, "NGB"), "ReportReason", str(q, "ReportReason"),
                        "ReportContent", str(q, "ReportContent"), "regDT", now()));
                return ok();
            }
            case "chpost/delete/#": {
                Post p = posts.get(str(q, "PostCD"));
                Cmt c = cmts.get(str(q, "PostCD"));
                Mem by = p != null ? p.by : c != null ? c.by : null;
                if (by == null || (p != null ? p.del : c.del) != null) return res("E07001");
                if (by.u != me) return res("E07003");
                if (p != null) p.del = now();
                else c.del = now();
                if (p != null && p.gb == 3) bump("post:" + p.g);
                if (c != null) touch(c.target);
                return ok();
            }
            case "mypage/post/#":
            case "mypage/bookmark/#": {
                int gc = Integer.parseInt(seg[2]);
                List<Post> l = new ArrayList<>();
                if (key.startsWith("mypage/post")) l = newest(where(posts.values(), p -> p.by.u == me && p.g == gc && p.del == null));
                else for (String cd : newest(marks(me))) if (posts.get(cd).g == gc && visible(posts.get(cd), me)) l.add(posts.get(cd));
                JsonArray a = new JsonArray();
                for (Post p : page(l, p -> p.cd, str(q, "PostCDLast"), num(q, "SelCnt"))) a.add(my(p, me));
                return ok("List", a);
            }
            case "mypage/reply/#": {
                int gc = Integer.parseInt(seg[2]);
                List<Cmt> l = newest(where(cmts.values(), c -> c.by.u == me && c.g == gc && c.del == null));
                String cur = str(q, "PostCDLast");
                for (Cmt c : l) if (c.target.equals(cur)) cur = c.cd;
                JsonArray a = new JsonArray();
                for (Cmt c : page(l, c -> c.cd, cur, num(q, "SelCnt"))) {
                    Post p = posts.get(c.target);
                    a.add(o("cComment_CD", c.cd, "cPost_CD", c.target, "nGB", c.nGB, "nPost_GB", p == null ? 0 : p.gb, "nGroup_CD", c.g,
                            "cComment_Content", c.text, "nComment_Nice_Cnt", likes(c.cd).size(), "niceYN", yn(liked(c.cd, me)), "reg_DT", c.reg));
                }
                return ok("List", a);
            }
            case "mypage/channel/notice": {
                JsonArray a = new JsonArray();
                for (Noti n : page(newest(where(notis, n -> n.to == me && n.g == g)), n -> n.cd, str(q, "PostCDLast"), num(q, "SelCnt"))) {
                    // _Post: the author of a star post (type 1), else the owner of the post or comment; _Sub: who commented or liked
                    Mem own = n.type == 1 || mem(me, n.g) == null ? n.by : mem(me, n.g);
                    JsonObject j = o("cMem_Notice_CD", n.cd, "nMem_Notice_GB", n.type, "nGroup_CD", n.g, "cGroup_NM", str(groups.get(n.g), "groupNM"),
                            "cContent_GB", n.contentGB, "cPost_CD", n.post, "nPost_GB", n.postGB, "nMem_CD_Post", own.u.cd,
                            "cMem_Nick_NM_Post", own.nick, "cMem_Nick_URL_Post", own.url, "cMem_Nick_URL", n.by.url, "nMem_Lvl", n.by.lvl, "reg_DT", n.reg);
                    if (n.type != 1) for (var e : o("nMem_CD_Sub", n.by.u.cd, "cMem_Nick_NM_Sub", n.by.nick, "cMem_Nick_URL_Sub", n.by.url).entrySet()) j.add(e.getKey(), e.getValue());
                    a.add(j);
                }
                return ok("List", a);
            }
            case "mypage/delete/notice":
                notis.removeIf(n -> n.to == me && n.g == g);
                return ok();
            case "chmedia/media/lists": {
                String cat = str(q, "CategoryCD");
                List<JsonObject> l = newest(where(media, m -> num(m, "GroupCD") == g && (cat.isEmpty() || cat.equals("0") || str(m, "GroupMediaCategoryCD").equals(cat))));
                JsonArray a = new JsonArray();
                for (JsonObject m : page(l, m -> str(m, "GroupMediaCD"), str(q, "PostCD"), num(q, "count"))) a.add(med(m, me));
                return ok("MediaList", a);
            }
            case "chmedia/media": {
                JsonObject m = media(str(q, "GroupMediaCD"));
                return m == null ? res("E07001") : ok("mediaInfo", med(m, me));
            }
            case "chmedia/media/category":
                if (!groups.containsKey(g)) return res("E04001");
                if (str(q, "Version").equals(ver("cat:" + g))) return res("S00002");
                return ok("Version", ver("cat:" + g), "CategoryList", arr(copies(where(cats, c -> num(c, "groupCD") == g))));
            case "chmedia/info/live": {
                JsonArray a = new JsonArray();
                for (JsonObject c : where(cats, c -> num(c, "groupCD") == g && str(c, "CategoryNM").equalsIgnoreCase("live")))
                    for (JsonObject m : where(media, m -> num(m, "GroupCD") == g && str(m, "GroupMediaCategoryCD").equals(str(c, "CategoryCD"))))
                        a.add(med(m, me));
                return ok("List", a);
            }
            case "chmedia/media/live/app/#": {
                JsonObject gd = goodsBy("goodsDetailCD", Long.parseLong(seg[4]));
                return gd == null ? res("E08001") : ok("List", o("goodsDetailCD", lng(gd, "goodsDetailCD"), "liveState", bought(me, gd) ? 3 : 1));
            }
            case "chmedia/view/live": {
                Order o = orders.get(lng(q, "GoodsDetailCD"));
                return o == null || o.u != me ? res("E08002") : ok("List", o("liveState", o.state == 2 ? 3 : 1));
            }
            case "chnotice/list/#": {
                int gc = seg[2].equals("1") ? 0 : g;
                long cur = lng(q, "NoticeCD");
                List<JsonObject> l = sorted(where(notices, n -> num(n, "groupCD") == gc && (cur <= 1 || lng(n, "noticeCD") < cur)), "noticeCD", true);
                if (l.isEmpty() && cur > 1) return res("E02010");
                JsonArray a = new JsonArray();
                for (JsonObject n : l.subList(0, Math.min(l.size(), num(q, "count") > 0 ? num(q, "count") : 20)))
                    a.add(o("noticeCD", num(n, "noticeCD"), "noticeGB", num(n, "noticeGB"), "noticeSubject", str(n, "noticeSubject"),
                            "isNew", now - parse(str(n, "regDT")) < 7 * DAY ? 1 : 0, "regDT", str(n, "regDT")));
                return ok("List", a);
            }
            case "chpost/list/channel/paper": {
                long cur = lng(q, "paperCD");
                List<JsonObject> l = sorted(where(papers, p -> lng(p, "paperCD") > cur), "paperCD", false);
                return ok("List", arr(l.subList(0, Math.min(l.size(), num(q, "count") > 0 ? num(q, "count") : 20))));
            }
            case "chissue/list": {
                List<JsonObject> l = sorted(where(issues, i -> num(i, "groupCD") == g && num(i, "issueNum") > num(q, "OrderNum")), "issueNum", false);
                return ok("IssueList", arr(l.subList(0, Math.min(l.size(), num(q, "count") > 0 ? num(q, "count") : 20))));
            }
            case "chissue/issue":
                for (JsonObject i : issues) if (lng(i, "issueCD") == lng(q, "IssueCD")) return ok("IssueInfo", i.deepCopy());
                return res("E07001");
            case "search/post/feed/sort":
                return search("CHLIST", 1, me, q);
            case "search/post/tostar/sort":
                return search("CHLIST", 2, me, q);
            case "search/post/fromstar/sort":
                return search("CHLIST", 3, me, q);
            case "search/media/sort":
                return search("MediaList", 0, me, q);
            case "search/post/feed/scroll":
            case "search/post/tostar/scroll":
            case "search/post/fromstar/scroll":
            case "search/media/scroll": {
                Scroll s = scrolls.get(str(q, "scrollid"));
                if (s == null || s.u != me) return ok(key.contains("media") ? "MediaList" : "CHLIST", new JsonArray(), "scrollid", str(q, "scrollid"));
                return next(s, str(q, "scrollid"));
            }
            case "translate/post":
            case "translate/post/replay":
            case "translate/media/replay":
            case "translate/issue": {
                String cd = str(q, key.endsWith("issue") ? "issue_cd" : "post_cd"), text;
                boolean known = key.endsWith("issue") ? !where(issues, i -> str(i, "issueCD").equals(cd)).isEmpty()
                        : posts.containsKey(cd) || cmts.containsKey(cd) || media(cd) != null;
                if (!known) return res("E07001");
                try {
                    text = URLDecoder.decode(str(q, "req_letter"), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    text = str(q, "req_letter");
                }
                return ok("translate_letter", "[" + str(q, "taget_lang") + "] " + text);
            }
            case "chshop/list/goods": {
                long cur = lng(q, "GoodsDetailCD");
                List<JsonObject> l = sorted(where(goods, x -> num(x, "groupCD") == g && (cur == 0 || lng(x, "goodsDetailCD") < cur)), "goodsDetailCD", true);
                JsonArray a = new JsonArray();
                for (JsonObject x : l.subList(0, Math.min(l.size(), num(q, "count") > 0 ? num(q, "count") : 20))) {
                    JsonObject j = x.deepCopy();
                    j.addProperty("orderSuccessGB", bought(me, x) ? 2 : 0);
                    a.add(j);
                }
                return ok("List", a);
            }
            case "chshop/detail/goods":
            case "chshop/home/goods": {
                JsonObject x = key.endsWith("detail/goods") ? goodsBy("goodsDetailCD", lng(q, "GoodsDetailCD")) : goodsBy("goodsCD", lng(q, "GoodsCD"));
                return x == null ? res("E08001") : ok("List", x.deepCopy(), "OrderSuccessGB", bought(me, x) ? 2 : 0);
            }
            case "chshop/list/order/#": {
                JsonObject c = customers.get(me.cd);
                return ok("List", c != null ? c.deepCopy() : o("memFirstNM", me.first, "memSecondNM", me.second, "memTel", "",
                        "memEmail", me.email, "memTelCountry", ""));
            }
            case "chshop/add/order": {
                if (str(q, "memFirstNM").trim().isEmpty() || !str(q, "memEmail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                        || !str(q, "memTel").matches("[0-9 -]{4,}")) return res("E08005");
                customers.put(me.cd, o("memFirstNM", str(q, "memFirstNM"), "memSecondNM", str(q, "memSecondNM"), "memEmail", str(q, "memEmail"),
                        "memTelCountry", str(q, "memTelCountry"), "memTel", str(q, "memTel"), "goodsCurrType", num(q, "goodsCurrType")));
                return res("E08004");
            }
            case "inapp/GoogleReceiptIn": {
                JsonObject x = goodsBy("goodsDetailCD", lng(q, "nGoods_Detail_CD"));
                JsonObject ri = q.has("receipt_info") && q.get("receipt_info").isJsonObject() ? q.getAsJsonObject("receipt_info") : null;
                int n = Math.max(1, num(q, "nGoods_Order_Num"));
                if (x == null || num(x, "goodsState") != 2 || num(x, "goodsSalesLimit") > 0 && n > num(x, "goodsSalesLimit")
                        || !receipt(ri, "goodscd_" + str(x, "goodsCD"))) return ok("ValidYN", "N", "orderCD", "0");
                Order o = addOrder(me, x, n, 6, num(q, "nPayment_GB") >= 20 ? 2 : 1);
                return ok("ValidYN", "Y", "orderCD", String.valueOf(o.cd));
            }
            case "chshop/detail/receipt": {
                Order o = orders.get(lng(q, "OrderCD"));
                return o == null || o.u != me ? res("E08002", "List", new JsonArray()) : ok("List", arr(List.of(order(o))));
            }
            case "chshop/list/receipt": {
                JsonArray a = new JsonArray();
                for (Order o : page(newest(where(orders.values(), o -> o.u == me)), o -> String.valueOf(o.cd), lng(q, "OrderCD") == 0 ? "" : str(q, "OrderCD"), num(q, "count")))
                    a.add(order(o));
                return ok("List", a);
            }
            case "KCPCan/KCPTotalCancel":
                return new JsonPrimitive(refund(session(str(q, "UserJWT")), lng(q, "nOrder_CD")));
            case "PayletterCan/refund": {
                String code = refund(me, lng(q, "nOrder_CD"));
                return o("ResultCode", code, "resultCode", code);
            }
            case "chshop/detail/subscription": {
                JsonObject s = sub(g);
                if (s == null) return ok("SubscriptionCD", 0, "ProductID", "", "GroupCD", g, "ProductPriceKR", 0, "ProductPriceUS", 0, "Description", "");
                JsonObject j = s.deepCopy();
                j.addProperty("ResultCode", "S00001");
                return j;
            }
            case "subscribe/ValidCheck/aos/#":
                return ok("ValidYN", yn(subscribed(me, Integer.parseInt(seg[3]))));
            case "subscribe/ValidWriteCheck/aos": {
                boolean valid = subscribed(me, g), write = valid && premiumLeft(me, g) > 0;
                return ok("ValidYN", yn(valid), "WriteYN", yn(write), "WriteMsg", write ? "" : str(conf, "quotaMessage"));
            }
            case "subscribe/GoogleReceiptIn": {
                JsonObject s = sub(g), ri = q.has("receipt_info") && q.get("receipt_info").isJsonObject() ? q.getAsJsonObject("receipt_info") : null;
                boolean valid = s != null && num(s, "SubscriptionCD") == num(q, "subscriptioncd") && receipt(ri, str(s, "ProductID"));
                // The subscription always runs a fixed 30 days from the call, where Google Play
                // reports the expiry of the purchased subscription itself.
                if (valid) subscribed.put(me.cd + ":" + g, now + 30 * DAY);
                return ok("ValidYN", yn(valid));
            }
            default:
                throw new Out(404, res("E09404"));
        }
    }
}
