/*
 * Stand-in for the app's backend server: one local HTTP server that plays the API host
 * (www.invite-app.example, /v3.3/index.php/<controller>/<action>), the business host
 * (sh.invite-app.example, routed by its "a" query parameter), the merchant web pages
 * (merchant.example, routed by "c" and "a") and the UpYun upload host
 * (v0.api.upyun.com), and serves uploaded files back under /public/upload/ on any image host.
 * The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort, see useAsProxy), so the
 * requests keep their real host names. It also stands in for the SMS gateway: codes are printed
 * as "SMS to <phone>: <code>". Every answer is HTTP 200 with a JSON body (an HTML page when an
 * Api returns a String, the file's bytes for a Store.Upload).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    static final String API_HOST = "www.invite-app.example";
    static final String API_PREFIX = "/v3.3/index.php/";
    static final String SHOP_HOST = "sh.invite-app.example";
    static final String UPYUN_HOST = "v0.api.upyun.com";
    static final String MERCHANT_HOST = "merchant.example";

    private final Store store = new Store();
    private final Map<String, Api> routes = new HashMap<String, Api>();
    private HttpServer server;
    private ExecutorService executor;

    private BackendServer() {
        // One line per area.
        addApi(new UserApi(store));
        addApi(new InvitationApi(store));
        addApi(new UpyunApi(store));
        addApi(new InvitationPhotoApi(store));
        addApi(new BusinessApi(store));
        addApi(new MemorialApi(store));
        addApi(new FeedbackApi(store));
        addApi(new TaskApi(store));
        addApi(new WeddingApi(store));
        addApi(new PushApi(store));
        addApi(new GuestApi(store));
        addApi(new MoneyApi(store));
        addApi(new StoryApi(store));
        addApi(new WishApi(store));
        addApi(new PrizeApi(store));
        addApi(new CircleApi(store));
        addApi(new SeatApi(store));
        addApi(new PhotoApi(store));
    }

    private void addApi(Api api) {
        String[] r = api.routes();
        for (int i = 0; i < r.length; i++) routes.put(r[i].toLowerCase(Locale.ROOT), api);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        final BackendServer b = new BackendServer();
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        b.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                b.handle(ex);
            }
        });
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Routes every plain-HTTP connection of this JVM (HttpURLConnection) through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        return store.lastSms(phone);
    }

    /** Forgets every user, invitation, code and file. */
    public void reset() {
        store.reset();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer b = start(port);
        System.out.println("backend listening on 127.0.0.1:" + b.port());
    }

    /** "controller/action" for the API host, "sh/<a>" for the business host, "merchant/<c>/<a>", "upyun/upload", "file/get", or null. */
    static String routeOf(Request req) {
        String path = req.path();
        if (req.isGet() && path.startsWith("/public/")) return "file/get";
        if (SHOP_HOST.equals(req.host())) return "sh/" + req.str("a").toLowerCase(Locale.ROOT);
        if (UPYUN_HOST.equals(req.host())) return "upyun/upload";
        if (MERCHANT_HOST.equals(req.host())) return ("merchant/" + req.str("c") + "/" + req.str("a")).toLowerCase(Locale.ROOT);
        if (path.startsWith(API_PREFIX)) {
            String r = path.substring(API_PREFIX.length());
            if (r.endsWith("/")) r = r.substring(0, r.length() - 1);
            return r.toLowerCase(Locale.ROOT);
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        Object result;
        try {
            Request req = new Request(ex);
            String route = routeOf(req);
            Api api = route == null ? null : routes.get(route);
            if (api == null) {
                System.out.println("backend: unknown api " + req);
                result = unknown(req.host() + req.path());
            } else {
                synchronized (store) {
                    result = api.call(route, req);
                }
                if (result == null) result = unknown(req.host() + req.path());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject o = new JSONObject(true);
            o.put("error_code", "0");
            o.put("msg", "server error: " + e);
            result = o;
        }
        byte[] body;
        String type;
        if (result instanceof Store.Upload) {
            body = ((Store.Upload) result).data;
            type = ((Store.Upload) result).contentType;
        } else if (result instanceof String) {
            body = ((String) result).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JSONObject unknown(String path) {
        JSONObject o = new JSONObject(true);
        o.put("error_code", "0");
        o.put("msg", "unknown api " + path);
        return o;
    }
}
