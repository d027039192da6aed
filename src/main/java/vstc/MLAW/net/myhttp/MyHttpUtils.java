/*
 * Sends GET or JSON POST requests through one shared OkHttp client with ten-second connect and
 * read timeouts, and reduces each answer to MyCallback: a readable 2xx body goes to onSuccess,
 * everything else to onError. Requests are queued asynchronously, so get and post return at once.
 */
package vstc.MLAW.net.myhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain text over HTTP (camera CGI on the LAN, the P2P string service). The callbacks run on the
 * worker thread, where callers may wait and retry.
 */
public class MyHttpUtils {
    private static MyHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Created lazily on first call; synchronized so concurrent first calls still yield one
     * instance and one connection pool.
     */
    public static synchronized MyHttpUtils getInstances() {
        if (instance == null) {
            instance = new MyHttpUtils();
        }
        return instance;
    }

    public void get(String url, MyCallback callback) {
        send(new Request.Builder().url(url).get().build(), callback);
    }

    public void post(String url, String json, MyCallback callback) {
        send(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build(), callback);
    }

    /**
     * Exactly one of onSuccess or onError fires per request; the IOException of a failed call is
     * not passed on.
     */
    private void send(Request request, final MyCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read and the response closed before either callback runs; an empty
                // 2xx body still counts as success and arrives as "", while a 404 or a read error
                // goes to onError.
                String body = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    body = null;
                } finally {
                    response.close();
                }
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
