package vstc.MLAW.widgets.recordsliderview.utils;

import android.support.v4.app.FragmentManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import vstc.MLAW.BaseApplication;
import vstc.MLAW.bean.results.RsTimeBarData;
import vstc.MLAW.mk.utils.HttpDownFile;
import vstc.MLAW.mvp.model.CloudModel;
import vstc.MLAW.rx.RxCallTIBack;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.MLAW.widgets.recordsliderview.TimeFragment;
import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;

/**
 * Puts the time bar on the cloud player screen and fetches the records after the playing one.
 */
public class TimeViewHelper {
    /** How many of the following records are fetched ahead. */
    private static final int PREFETCH = 2;
    private static TimeViewHelper instances;

    public static synchronized TimeViewHelper getInstances() {
        if (instances == null) {
            instances = new TimeViewHelper();
        }
        return instances;
    }

    /** Adds a time bar to the container at once, so its view is there for setListdata. */
    public TimeFragment initFragment(FragmentManager manager, int containerId) {
        TimeFragment fragment = new TimeFragment();
        manager.beginTransaction().add(containerId, fragment).commitNow();
        return fragment;
    }

    /**
     * Downloads the records after page that are not on this phone yet, one after the other, on a
     * thread of its own; the caller stops it with shutdownNow when another record is chosen.
     */
    public ExecutorService downloadMoreFile(final MyDBUtils dbUtils, final String uid, final RsTimeBarData data, final int page) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        if (data == null || data.getRecordList() == null) {
            return executor;
        }
        final List<RecordAlarmTimeSegment> list = data.getRecordList();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CloudModel model = new CloudModel();
                for (int i = page + 1; i <= page + PREFETCH && i < list.size() && !Thread.currentThread().isInterrupted(); i++) {
                    try {
                        String address = findAddress(model, dbUtils, uid, list.get(i), i);
                        if (address != null) {
                            String[] parts = address.split("Vn_nV");
                            download(parts[0], parts[1], parts[2]);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        return executor;
    }

    /** The download address of a record (url, path, name, page joined as CloudModel gives them), or null if it is here already or can't be had. */
    private String findAddress(CloudModel model, MyDBUtils dbUtils, String uid, RecordAlarmTimeSegment segment, int position) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] result = new String[1];
        model.findFile(dbUtils, uid, segment, position, new RxCallTIBack<VideoDbBean>() {
            @Override
            public void onSuccess(VideoDbBean bean, int page) {
                latch.countDown();
            }

            @Override
            public void onFailed(int code, String json) {
                if (code == 20000 && json.split("Vn_nV").length == 4) {
                    result[0] = json;
                }
                latch.countDown();
            }
        });
        // a missing address answer calls back nothing
        latch.await(30, TimeUnit.SECONDS);
        return result[0];
    }

    private void download(String url, String path, final String name) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        LogTools.print("prefetch " + name);
        HttpDownFile.get().download(BaseApplication.getContext(), url, path, name, new HttpDownFile.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                latch.countDown();
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(String message) {
                latch.countDown();
            }
        });
        latch.await();
    }
}
