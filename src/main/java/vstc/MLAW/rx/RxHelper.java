package vstc.MLAW.rx;

import android.os.Handler;
import android.os.Looper;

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
 * POSTs JSON to the cloud, message and push services. A 2xx answer goes to onFinish; any other
 * status goes to onError with its code, and a request that got no answer to onError with code
 * 20000. Both on the main thread.
 */
public class RxHelper {
    /** Code of a request that got no answer. */
    private static final int NO_ANSWER = 20000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static void runPost(String url, String json, final HttpCallBack callBack) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json == null ? "" : json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, new JsonBean(NO_ANSWER, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JsonBean bean = new JsonBean(response.code(), response.body() == null ? "" : response.body().string());
                    deliver(callBack, response.isSuccessful(), bean);
                } catch (IOException e) {
                    deliver(callBack, false, new JsonBean(NO_ANSWER, String.valueOf(e.getMessage())));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final HttpCallBack callBack, final boolean ok, final JsonBean bean) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.onFinish(bean);
                } else {
                    callBack.onError(bean);
                }
            }
        });
    }
}
