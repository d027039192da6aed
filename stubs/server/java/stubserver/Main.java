// Replacement server for every host the app calls over HTTP(S): https on 443, http on 80 and an
// http proxy on 18080 (plain-http requests to fixed addresses and lookup services arrive there
// with absolute URIs). Run as java stubserver.Main <stubs folder> <key store>; see ServerProcess.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Main implements HttpHandler {
    static final int HTTPS = 443, HTTP = 80, PROXY = 18080;

    private final Accounts accounts;
    private final Cloud cloud;
    private final Lan lan;
    private final byte[] avatar;

    Main(File stubs) throws IOException {
        File dir = new File(stubs, "data");
        Data data = Reply.GSON.fromJson(read(new File(dir, "services.json")), Data.class);
        cloud = new Cloud(data);
        accounts = new Accounts(read(new File(dir, "accounts.json")), data, cloud);
        cloud.accounts = accounts;
        lan = new Lan(data, read(new File(dir, "smartdevices.json")));
        avatar = Files.readAllBytes(new File(dir, "avatar.png").toPath());
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        Main main = new Main(new File(args[0]));
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, ServerProcess.PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, ServerProcess.PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // port 80 on every local address: the fixed addresses of the code are local in the test
        // network namespace (stubs/netns), for clients that do not use the proxy
        HttpServer http = HttpServer.create(new InetSocketAddress(HTTP), 64);
        HttpServer proxy = HttpServer.create(new InetSocketAddress(loopback, PROXY), 64);
        for (HttpServer s : new HttpServer[] {https, http, proxy}) {
            s.createContext("/", main);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server listening on " + HTTPS + ", " + HTTP + ", " + PROXY);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            URI u = ex.getRequestURI();
            String host;
            if (u.getHost() != null) {
                host = u.getPort() > 0 && u.getPort() != HTTP ? u.getHost() + ":" + u.getPort() : u.getHost();
            } else {
                host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":(80|443)$", "");
            }
            Rq rq = new Rq(ex.getRequestMethod(), host, u.getPath(), u.getRawQuery(), readAll(ex.getRequestBody()));
            line = rq.method + " " + host + rq.path;
            synchronized (this) {
                r = route(rq);
            }
        } catch (Reply reply) {
            r = reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = Reply.json(500, Rq.error(e.toString()));
        }
        System.out.println(line + " -> " + r.code);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Reply route(Rq rq) {
        if (rq.host.startsWith("192.168.")) {
            return lan.page(rq);
        }
        switch (rq.path) {
            case "/user/summary": return accounts.summary(rq);
            case "/user/register": return accounts.register(rq);
            case "/login/common": return accounts.loginCommon(rq);
            case "/login/check": return accounts.loginCheck(rq);
            case "/login/other": return accounts.loginOther(rq);
            case "/login/auto": return accounts.loginAuto(rq);
            case "/device/show": return accounts.deviceShow(rq);
            case "/device/v2/show": return accounts.deviceShowV2(rq);
            case "/device/add":
            case "/device/v2/add": return accounts.deviceAdd(rq);
            case "/device/update": return accounts.deviceUpdate(rq);
            case "/device/delete":
            case "/device/v2/delete": return accounts.deviceDelete(rq);
            case "/push/token": return accounts.pushToken(rq);
            case "/push/log/summary/show": return accounts.logSummary(rq);
            case "/push/log/show": return accounts.logShow(rq);
            case "/push/file/show": return accounts.fileShow(rq);
            case "/news/summary": return accounts.newsSummary();
            case "/news/details": return accounts.newsDetails(rq);
            case "/D004/area/show": return cloud.areaShow(rq);
            case "/D004/status": return cloud.status(rq);
            case "/D004/user/state": return cloud.userState(rq);
            case "/D004/activate": return cloud.activate(rq);
            case "/D004/info": return cloud.info(rq);
            case "/D004/order": return cloud.order(rq);
            case "/D004/file/summary": return cloud.summary(rq);
            case "/D004/file/timelist": return cloud.timelist(rq);
            case "/D004/file/address": return cloud.address(rq);
            case "/part/show2": return accounts.partShow(rq);
            case "/part/lib": return accounts.partLib(rq);
            case "/getInitstring": return lan.initString(rq);
            case "/cityjson": return lan.cityjson();
            case "/Android": return lan.upload(rq);
            case "/2/users/show.json":
                // Weibo user data: this stand-in never issues a Weibo access token
                return Reply.json(401, Rq.error("invalid_access_token"));
            case "/stub/alarm": return accounts.postAlarm(rq);
            case "/stub/app/release": return lan.publish(rq);
            case "/stub/push/tokens": return accounts.tokens(rq);
            case "/stub/country": return lan.setCountry(rq);
            case "/stub/wifi": return lan.setWifi(rq);
            default:
                break;
        }
        if (rq.path.startsWith("/json/")) {
            return lan.country(rq);
        }
        if (rq.path.startsWith("/firmware/")) {
            return lan.firmware(rq);
        }
        if (rq.path.startsWith("/app/")) {
            return lan.app(rq);
        }
        if (rq.path.startsWith("/avatar/")) {
            return new Reply(200, "image/png", avatar);
        }
        if (rq.method.equals("GET") && rq.path.indexOf('/', 1) < 0) {
            return cloud.file(rq);
        }
        return Reply.json(404, Rq.error("no such path " + rq.path));
    }
}
