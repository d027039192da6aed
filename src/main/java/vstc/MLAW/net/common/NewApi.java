package vstc.MLAW.net.common;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import vstc.MLAW.data.LoginData;
import vstc.MLAW.utilss.LogTools;

/**
 * Blocking calls of the device-part service (sub-devices behind a camera); call them off the main
 * thread.
 */
public class NewApi {
    private static final String TAG = "NewApi";
    public static final String PART_SHOW = "https://api.vendor.example/part/show2";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * The parts of a camera: {ret, errcode, list: [{name, type, uid, mac, mum, libid}]}; null when
     * the service cannot be reached or does not answer 200.
     */
    public static String partShow2New(String did) {
        try {
            JSONObject body = new JSONObject();
            body.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            body.put("uid", did);
            Request request = new Request.Builder().url(PART_SHOW)
                    .post(RequestBody.create(JSON, body.toString())).build();
            Response response = client.newCall(request).execute();
            try {
                if (response.code() == 200 && response.body() != null) {
                    return response.body().string();
                }
                LogTools.d(TAG, "partShow2New---did=" + did + ",code=" + response.code());
            } finally {
                response.close();
            }
        } catch (Exception e) {
            LogTools.e(TAG, "partShow2New---did=" + did + "," + e);
        }
        return null;
    }
}
