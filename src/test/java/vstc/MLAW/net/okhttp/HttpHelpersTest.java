package vstc.MLAW.net.okhttp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import vstc.MLAW.net.myhttp.MyCallback;
import vstc.MLAW.net.myhttp.MyHttpUtils;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;

/** The HTTP helpers against a server on loopback: /echo answers 200 with the body, /status/N answers N. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private HttpServer server;
    private String base;
    private String oldNonProxy;

    @Before
    public void start() throws Exception {
        // the test JVM sends plain http to the replacement server's proxy; this server is reached directly
        oldNonProxy = System.getProperty("http.nonProxyHosts");
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] in = read(exchange.getRequestBody());
            int code = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            byte[] out = path.startsWith("/status/") ? ("{\"code\":" + code + "}").getBytes("UTF-8") : in;
            exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        if (oldNonProxy == null) {
            System.clearProperty("http.nonProxyHosts");
        } else {
            System.setProperty("http.nonProxyHosts", oldNonProxy);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static String refusedUrl() throws Exception {
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = s.getLocalPort();
        s.close();
        return "http://127.0.0.1:" + port + "/x";
    }

    /** Runs the main looper until the value arrives. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    private String[] okHttpPost(String url, String body) throws Exception {
        final AtomicReference<String[]> got = new AtomicReference<>();
        OkHttpHelper.getInstance().post(url, body, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                got.set(new String[]{"failure", request.url().toString(), String.valueOf(Looper.myLooper() == Looper.getMainLooper())});
            }

            @Override
            public void onResponse(int code, String json) {
                got.set(new String[]{String.valueOf(code), json, String.valueOf(Looper.myLooper() == Looper.getMainLooper())});
            }
        });
        return await(got);
    }

    @Test
    public void okHttpHelperGivesEveryStatusToOnResponseAndNoAnswerToOnFailure() throws Exception {
        assertArrayEquals(new String[]{"200", "{\"account\":\"anna\"}", "true"}, okHttpPost(base + "/echo", "{\"account\":\"anna\"}"));
        assertArrayEquals(new String[]{"401", "{\"code\":401}", "true"}, okHttpPost(base + "/status/401", "{}"));
        String refused = refusedUrl();
        assertArrayEquals(new String[]{"failure", refused, "true"}, okHttpPost(refused, "{}"));
    }

    private JsonBean[] rxPost(String url) throws Exception {
        final AtomicReference<JsonBean[]> got = new AtomicReference<>();
        RxHelper.runPost(url, "{\"uid\":\"VSTC1\"}", new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.set(new JsonBean[]{bean, null});
            }

            @Override
            public void onError(JsonBean bean) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.set(new JsonBean[]{null, bean});
            }
        });
        return await(got);
    }

    @Test
    public void rxHelperSendsHttpErrorsAndNoAnswerToOnError() throws Exception {
        JsonBean[] ok = rxPost(base + "/echo");
        assertEquals(200, ok[0].getCode());
        assertEquals("{\"uid\":\"VSTC1\"}", ok[0].getJson());

        JsonBean[] denied = rxPost(base + "/status/401");
        assertNull(denied[0]);
        assertEquals(401, denied[1].getCode());
        assertEquals("{\"code\":401}", denied[1].getJson());
        assertEquals(404, rxPost(base + "/status/404")[1].getCode());

        assertEquals(20000, rxPost(refusedUrl())[1].getCode());
    }

    private String myHttpGet(String url) throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        MyHttpUtils.getInstances().get(url, new MyCallback() {
            @Override
            public void onSuccess(String body) {
                got.set(Looper.myLooper() == Looper.getMainLooper() ? "main thread" : "ok:" + body);
            }

            @Override
            public void onError() {
                got.set(Looper.myLooper() == Looper.getMainLooper() ? "main thread" : "error");
            }
        });
        return await(got);
    }

    @Test
    public void myHttpUtilsAnswersOnTheWorkerThread() throws Exception {
        final AtomicReference<String> posted = new AtomicReference<>();
        MyHttpUtils.getInstances().post(base + "/echo", "{\"uid\":[\"VSTC\"]}", new MyCallback() {
            @Override
            public void onSuccess(String body) {
                posted.set(body);
            }

            @Override
            public void onError() {
                posted.set("error");
            }
        });
        assertEquals("{\"uid\":[\"VSTC\"]}", await(posted));
        assertEquals("ok:", myHttpGet(base + "/get_status.cgi?loginuse=admin"));
        assertEquals("error", myHttpGet(base + "/status/500"));
        assertEquals("error", myHttpGet(refusedUrl()));
    }
}
