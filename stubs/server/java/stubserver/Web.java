// Stand-in replacement of the app's backend: the web pages it opens (FAQ, notices, terms, events, email
// certification, payment gateway pages that answer unpaid unless a test lets them approve) and the images it links.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Web {
    private final Api api;
    private final Map<String, byte[]> pngs = new HashMap<>();

    Web(Api api) {
        this.api = api;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Object[] html(String title, String body) {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Object[]{"text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8)};
    }

    static Object[] missing() {
        Object[] h = html("Not found", "<p>This page does not exist.</p>");
        return new Object[]{h[0], h[1], 404};
    }

    static JsonObject decrypt(String token) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("event-token".getBytes(StandardCharsets.UTF_8)), 16);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] raw = Base64.getUrlDecoder().decode(token.trim().replace('+', '-').replace('/', '_'));
            return JsonParser.parseString(new String(c.doFinal(raw), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    Object[] serve(Api.Req r) {
        String p = r.path, lp = p.toLowerCase();
        JsonObject q = r.q;
        synchronized (api) {
            if (lp.startsWith("img/")) return image(p.substring(4));
            if (lp.startsWith("event/")) return event(p.substring(6), Store.str(q, "token"));
            if (api.pages != null && api.pages.has(p)) {
                JsonObject page = api.pages.getAsJsonObject(p);
                return html(Store.str(page, "title"), "<div>" + esc(Store.str(page, "body")).replace("\n", "<br>") + "</div>");
            }
            switch (lp) {
                case "admin/faq.aspx": {
                    StringBuilder b = new StringBuilder("<dl>");
                    for (JsonObject f : api.faq)
                        b.append("<dt>").append(esc(Store.str(f, "q"))).append("</dt><dd>").append(esc(Store.str(f, "a"))).append("</dd>");
                    return html("FAQ", b + "</dl>");
                }
                case "admin/notice.aspx":
                case "admin/noticegroup.aspx":
                    return notice(lp.endsWith("group.aspx") ? Store.num(q, "GroupCD") : 0, Store.str(q, "No"), Store.str(q, "language"));
                case "api/cert": {
                    Store.User u = api.byEmail(Store.str(q, "email"));
                    boolean ok = u != null && u.certKey != null && u.certKey.equals(Store.str(q, "key"));
                    if (ok) {
                        u.cert = true;
                        u.certKey = null;
                    }
                    return html("Email certification", ok ? "<p>Your email address is confirmed. You can sign in now.</p>" : "<p>This link is not valid.</p>");
                }
                case "kcpcard/paymemtstep1":
                case "kcpforeign/paymemtstep1":
                case "payletter/paymentstep1":
                    return pay(q);
                default:
                    return r.method.equals("GET") && !lp.matches("(main|subscribe|chmedia)/.*") ? missing() : null;
            }
        }
    }

    private Object[] notice(int group, String no, String lang) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject n : Api.sorted(Api.where(api.notices, n -> Store.num(n, "groupCD") == group), "noticeCD", true)) {
            if (Store.str(n, "noticeCD").equals(no))
                return html(Store.str(n, "noticeSubject"), "<p>" + esc(Store.str(n, "regDT")) + "</p><div>" + esc(Store.str(n, "body")) + "</div>");
            b.append("<li><a href=\"?language=").append(esc(lang)).append("&amp;pagging=1&amp;GroupCD=").append(group)
                    .append("&amp;No=").append(Store.str(n, "noticeCD")).append("\">").append(esc(Store.str(n, "noticeSubject")))
                    .append("</a> ").append(esc(Store.str(n, "regDT"))).append("</li>");
        }
        if (!no.isEmpty()) return missing();
        return html("Notice", b + "</ul>");
    }

    private Object[] event(String adcd, String token) {
        for (JsonObject e : api.events)
            if (Store.str(e, "adcd").equals(adcd)) {
                JsonObject t = token.isEmpty() ? null : decrypt(token);
                String who = t == null ? "<p>Not signed in.</p>" : "<p>Signed in as <b id=\"email\">" + esc(Store.str(t, "email"))
                        + "</b> (" + esc(Store.str(t, "lang")) + ", app " + esc(Store.str(t, "appver")) + ")</p>";
                return html(Store.str(e, "adTitle"), "<p>" + esc(Store.str(e, "adTitleSub")) + "</p>" + who);
            }
        return missing();
    }

    private Object[] pay(JsonObject q) {
        Store.User u = api.session(Store.str(q, "UserJWT"));
        JsonObject g = api.goodsBy("goodsDetailCD", Store.lng(q, "nGoods_Detail_CD"));
        int n = Math.max(1, Store.num(q, "nGoods_Order_Num")), pay = Store.num(q, "payment_type");
        String code = u == null ? "8001" : g == null || Store.num(g, "goodsState") != 2 || pay < 1 || pay > 5
                || Store.num(g, "goodsSalesLimit") > 0 && n > Store.num(g, "goodsSalesLimit") ? "8003" : api.gatewayApproves ? "0000" : "3001";
        long order = code.equals("0000") ? api.addOrder(u, g, n, pay, pay >= 4 ? 2 : 1).cd : 0;
        String msg = code.equals("0000") ? "The payment was approved." : code.equals("3001") ? "The payment was not approved." : "This order can't be paid.";
        String scheme = System.getProperty("stubserver.payScheme", "fanadds");
        String back = scheme + "://PG?pay=" + pay + "&ResultCD=" + code + "&OrderID=" + order;
        return html("Payment", "<p>" + msg + " (" + code + ")</p>"
                + (scheme.isEmpty() ? "" : "<p><a href=\"" + esc(back) + "\">Back</a></p><script>location.href='" + back + "';</script>"));
    }

    private Object[] image(String path) {
        byte[] up = api.files.get("/" + path);
        if (up != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            return new Object[]{type == null ? "application/octet-stream" : type, up};
        }
        return new Object[]{"image/png", pngs.computeIfAbsent(path, k -> {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, k.hashCode() & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        })};
    }
}
