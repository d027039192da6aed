/*
 * Downloads a recorded video file over HTTP through a single shared instance and reports progress
 * in percent. On success it saves a finished record for the file in the local video database.
 */
package vstc.MLAW.mk.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

public class HttpDownFile {
    private MyDBUtils dbUtils;
    private HttpUtils http;

    public interface OnDownloadListener {
        void onDownloadSuccess();
        void onDownloading(int progress);
        void onDownloadFailed(String message);
    }

    /**
     * Creates the instance on the first call and returns the same one afterward.
     */
    public static HttpDownFile get() {
        if (httpDownFile == null) {
            httpDownFile = new HttpDownFile();
        }
        return httpDownFile;
    }

    public void download(Context context, String url, final String path, final String name, final OnDownloadListener listener) {
        // Each call replaces the database handle and HTTP client held by the shared instance.
        dbUtils = MyDBUtils.getDbUtils(context);
        http = new HttpUtils();
        http.download(url, path + name, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (total > 0) {
                    // Progress is current*100/total, so 512 of 2048 bytes gives 25; an unknown or
                    // zero total reports nothing.
                    listener.onDownloading((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The name must be two numbers joined by a dash: 1000-2000.H264 gives file name
                // 1000-2000, start time 1000 and end time 2000; other names throw before the
                // record is saved or success is reported.
                String tempname = name.replace(".H264", "");
                VideoDbBean bean = new VideoDbBean();
                bean.setFileName(tempname);
                bean.setFilePath(path + name);
                bean.setStartTime(Long.valueOf(tempname.split("-")[0]));
                bean.setEndTime(Long.valueOf(tempname.split("-")[1]));
                bean.setIsdone(true);
                dbUtils.save(bean);
                listener.onDownloadSuccess();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listener.onDownloadFailed(s);
            }
        });
    }

    private static HttpDownFile httpDownFile = null;
}
