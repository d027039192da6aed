/*
 * Wraps one OkHttp client (10 s connect, 15 s read and write) as a lazily created singleton. post
 * sends a JSON body asynchronously and hops back to the main looper before calling BaseCallback,
 * so callbacks may touch views; postFileRequest uploads a file as multipart form data and only
 * logs the outcome.
 */
package vstc.MLAW.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import vstc.MLAW.utilss.LogTools;

/**
 * The app's HTTP client for the account, device and push servers: JSON bodies POSTed, answers
 * handed to the BaseCallback on the main thread.
 */
public class OkHttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpHelper instance;

    private final OkHttpClient client;

    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized lazy creation, so every caller shares one client and its connection pool.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    public void post(String url, String json, final BaseCallback callback) {
        // A null json is sent as an empty JSON-typed body.
        final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json == null ? "" : json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A new Handler on the main looper moves the callback off OkHttp's worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Every status, 200 or 500 alike, goes to onResponse; only a transport failure or
                // an unreadable body reaches onFailure.
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    // A failed body read is reported as a failure of the whole request through the
                    // same main-thread path; the finally block still closes the response before
                    // the return.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, body);
                    }
                });
            }
        });
    }

    /** Uploads the file as the form part "file"; the answer is only logged. */
    public void postFileRequest(String url, String filePath) {
        // The file is read only when OkHttp writes the request body on its worker thread, so a
        // missing path ends in the logged onFailure.
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogTools.e("OkHttpHelper", "postFileRequest failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed without reading its body; only the status code is kept.
                LogTools.d("OkHttpHelper", "postFileRequest code:" + response.code());
                response.close();
            }
        });
    }
}
