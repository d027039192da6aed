package vstc.MLAW.utilss;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import vstc.MLAW.BaseApplication;

/**
 * Downloads the driver library of a camera's sub-device (a part) into the app's files, as
 * remote_lib/<uid>/<part>: by the vendor's own library id, or by the part's model number. Blocking;
 * call it off the main thread.
 */
public class LoadRemoteLib {
    private static final String TAG = "LoadRemoteLib";
    public static final String LIB_URL = "https://api.vendor.example/part/lib";
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** The library with this id (the part's "libid"). */
    public static void downLibMy(String uid, String type, String part, String libid) {
        down(uid, type, part, "libid", libid);
    }

    /** The library for this model number (the part's "mum"). */
    public static void downLib(String uid, String type, String part, String mum) {
        down(uid, type, part, "mum", mum);
    }

    private static void down(String uid, String type, String part, String key, String value) {
        try {
            String url = LIB_URL + "?type=" + URLEncoder.encode(type, "UTF-8") + "&" + key + "="
                    + URLEncoder.encode(value, "UTF-8");
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (response.code() != 200 || response.body() == null) {
                    LogTools.d(TAG, "down---" + url + " code=" + response.code());
                    return;
                }
                File dir = new File(BaseApplication.getContext().getFilesDir(), "remote_lib/" + uid);
                dir.mkdirs();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(new File(dir, part));
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            LogTools.e(TAG, "down---uid=" + uid + ",part=" + part + "," + e);
        }
    }
}
