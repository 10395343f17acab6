// Stand-in replacement of the app's backend: one HTTP server on 127.0.0.1 that answers for its service,
// login and pay hosts (JSON API, web pages, images), with state kept in memory.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Api api;
    private volatile Web web;

    private StubServer(HttpServer http, ExecutorService pool, Api api) {
        this.http = http;
        this.pool = pool;
        this.api = api;
        this.web = new Web(api);
    }

    public static StubServer start(int port) {
        try {
            Api api = seeded();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer s = new StubServer(http, pool, api);
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Api seeded() throws IOException {
        return new Api(Files.readString(Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.json")), UTF_8));
    }

    /** Back to the seeded state (tests start from it). */
    public void reset() {
        try {
            Api fresh = seeded();
            synchronized (this) {
                api = fresh;
                web = new Web(fresh);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String signUp(String email, String password) {
        synchronized (api) {
            if (api.byEmail(email) != null) throw new IllegalArgumentException("taken: " + email);
            Store.User u = api.newUser(email, Store.sha(Store.sha(password)));
            u.cert = true;
            return String.valueOf(u.cd);
        }
    }

    public void expireTokens(String email) {
        synchronized (api) {
            for (Store.Session s : api.sessions.values()) if (s.u.email.equalsIgnoreCase(email)) s.exp = s.refreshExp = 0;
        }
    }

    public void setForceUpdate(boolean force) {
        synchronized (api) {
            api.force = force;
        }
    }

    /** The version the server announces as the latest one (seed: server.latestVersion). */
    public void setLatestVersion(String version) {
        synchronized (api) {
            api.conf.addProperty("latestVersion", version);
        }
    }

    /** For a test's own call only: the store receipts the app reports are taken as paid. */
    public void setStoreReceiptsValid(boolean valid) {
        synchronized (api) {
            api.storeValid = valid;
        }
    }

    /** For a test's own call only: the card and PayPal pay pages approve, record the order and return it as paid, and
     *  refunds of those orders go through. */
    public void setPayGatewayApproves(boolean approves) {
        synchronized (api) {
            api.gatewayApproves = approves;
        }
    }

    public String lastMail(String email) {
        synchronized (api) {
            return api.mail.get(email.toLowerCase());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Api.Req r = new Api.Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/";
        r.files = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), r.q);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), text = new String(body, UTF_8).trim();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, r);
            else if (text.startsWith("{")) for (var e : JsonParser.parseString(text).getAsJsonObject().entrySet()) r.q.add(e.getKey(), e.getValue());
            else form(text, r.q);
            Object[] page = web.serve(r);
            if (page != null) {
                type = (String) page[0];
                out = (byte[]) page[1];
                status = page.length > 2 ? (Integer) page[2] : 200;
            } else out = api.call(r).toString().getBytes(UTF_8);
        } catch (Api.Out o) {
            status = o.status;
            out = o.body == null ? new byte[0] : o.body.toString().getBytes(UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Api.res("E00900").toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static void form(String s, JsonObject q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = decode(i < 0 ? kv : kv.substring(0, i));
            if (!k.isEmpty()) q.addProperty(k, i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String ct, Api.Req r) {
        String boundary = "--" + ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            if (file == null) r.q.addProperty(name, new String(data.getBytes(ISO_8859_1), UTF_8));
            else {
                Api.Part p = new Api.Part();
                p.filename = file;
                p.data = data.getBytes(ISO_8859_1);
                r.files.put(name, p);
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
