// Stand-in for xUtils (com.lidroid.xutils), HTTP part: a real file download over HttpURLConnection,
// resumable, with the callbacks delivered on the main thread as the library does.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into target on a worker thread. With autoResume an existing partial file is
     * continued with a Range request; when the server has nothing more (416) the failure message
     * says the file is complete. autoRename (a name from the server) is not offered: the callers
     * pass false and keep their own target name.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread("xutils-download") {
            @Override
            public void run() {
                File file = new File(target);
                HttpURLConnection conn = null;
                try {
                    long have = autoResume && file.exists() ? file.length() : 0;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code == 416) {
                        fail(callBack, code, "maybe the file has downloaded completely");
                        return;
                    }
                    if (code != 200 && code != 206) {
                        fail(callBack, code, conn.getResponseMessage());
                        return;
                    }
                    boolean append = code == 206;
                    long current = append ? have : 0;
                    long length = conn.getContentLengthLong();
                    final long total = length < 0 ? -1 : current + length;
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            current += n;
                            final long now = current;
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, now, false);
                                }
                            });
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<File>(file);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, 0, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private static void fail(final RequestCallBack<File> callBack, int code, final String msg) {
        final HttpException error = new HttpException(code, msg);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
