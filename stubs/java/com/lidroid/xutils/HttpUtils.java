// Stands in for xUtils' HttpUtils (com.lidroid.xutils): downloads a URL to a file over HTTP on a
// worker thread, with progress and result on the main thread.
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

/**
 * onStart is posted before the worker thread starts, then fetch streams in 8 KB reads and posts
 * onLoading each time at least 64 KB more is written or the known total is reached, plus once at
 * the end if the last bytes went unreported; the total is the Content-Length plus bytes kept from
 * a resumed file, or -1 when unknown. A server answering 200 to a Range request makes the file be
 * rewritten from zero.
 */
public class HttpUtils {
    private static final int PROGRESS_STEP = 64 * 1024;

    /**
     * Writes url to target. With autoResume a partly written target is continued with a Range
     * request; when the server has nothing more to send (416) the failure message says the file
     * is complete. autoRename is not supported: target is always the name used (the app passes
     * false).
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread("HttpUtils-download") {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, callBack, main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private File fetch(String url, File file, boolean autoResume, final RequestCallBack<File> callBack, Handler main)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            long have = autoResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                throw new HttpException("the file is already complete");
            }
            if (code != 200 && code != 206) {
                throw new HttpException("download failed, http status " + code);
            }
            boolean append = code == 206;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : length + have;
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long current = have;
                long reported = have;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    if (current - reported >= PROGRESS_STEP || current == total) {
                        reported = current;
                        postLoading(main, callBack, total, current);
                    }
                }
                if (reported != current) {
                    postLoading(main, callBack, total, current);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            throw new HttpException(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void postLoading(Handler main, final RequestCallBack<File> callBack, final long total,
                                    final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
