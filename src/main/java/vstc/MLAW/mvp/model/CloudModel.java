/*
 * Wraps the cloud-storage HTTP calls for a camera and picks which recorded segment to play for a
 * timeline position. Every request goes through RxHelper.runPost, and each response is parsed here
 * or handed to CloudViewHelper before being reported through the caller's callback. showArea
 * stores a host and a license key in static fields; getSummary, getVideoMap and getFileAddress
 * build their URLs from that host, and the last two also send the key. getVideoMap builds the
 * RsTimeBarData that checkTime reads. checkTime then locates the segment, findFile looks for a
 * local copy, and getFileAddress asks the server for a download address when no local copy can be
 * used.
 */
package vstc.MLAW.mvp.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.activity.CloudStorageActivity;
import vstc.MLAW.bean.reqeust.CloudActivateRequestBean;
import vstc.MLAW.bean.reqeust.CloudMapRequestBean;
import vstc.MLAW.bean.reqeust.KeyValue;
import vstc.MLAW.bean.reqeust.RqAreaShow;
import vstc.MLAW.bean.reqeust.VideoAddresseRequestBean;
import vstc.MLAW.bean.results.CloudDayBean;
import vstc.MLAW.bean.results.CloudStateBean;
import vstc.MLAW.bean.results.CloudStatus;
import vstc.MLAW.bean.results.CloudTimeBean;
import vstc.MLAW.bean.results.RsAreaShow;
import vstc.MLAW.bean.results.RsD004Info;
import vstc.MLAW.bean.results.RsTimeBarData;
import vstc.MLAW.client.R;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.rx.RxCallTIBack;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.rx.RxListCallBack;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.utils.CloudViewHelper;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.MLAW.widgets.recordsliderview.TimeStringUtils;
import vstc.MLAW.widgets.recordsliderview.bean.FileType;
import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;
import vstc.MLAW.widgets.recordsliderview.utils.MyFileUtils;
import vstc.MLAW.widgets.recordsliderview.utils.StringUtils;

public class CloudModel {
    /**
     * Segment list taken from the RsTimeBarData passed to the last checkTime call that had
     * segments; the position search reads the segments through this field.
     */
    private List<RecordAlarmTimeSegment> recordList;
    /**
     * Result object rebuilt at each getVideoMap response and then filled by that response's
     * segment callback; all calls on the shared instance use this one field.
     */
    private RsTimeBarData rsTimeBarData;
    /**
     * Base host for the summary, time-list and address requests; showArea replaces it with the URL
     * its area lookup returns.
     */
    public static String IP_SERVCE = "https://api.storage.example";
    /**
     * License key sent in the time-list and address request bodies; it stays empty until showArea
     * stores one.
     */
    public static String licenseKey = "";
    /**
     * When true, checkTime plays segment 0 even when the time lies far left of the data, and it
     * skips the no-video callback. checkTime sets it back to false after each call that reaches a
     * segment position other than 9999.
     */
    public static boolean isCanPlayAnyWay = false;
    /**
     * Index of the segment chosen by the last checkTime; 9999 marks a time after the end of the
     * last segment.
     */
    private int mVideoPosition = 0;
    public static CloudModel mCloudModel;
    /**
     * Day strings from CloudViewHelper.getTimeParams for the last getVideoMap call; they are also
     * the days sent in the request.
     */
    private ArrayList<String> mapTimeArray;
    /**
     * Double-checked creation: the lock is taken only while the instance is still null, and the
     * second null test stops two threads that both passed the first test from each creating an
     * instance.
     */
    public static CloudModel getmCloudModel() {
        if (null == mCloudModel) {
            synchronized (CloudModel.class) {
                if (null == mCloudModel) {
                    mCloudModel = new CloudModel();
                }
            }
        }
        return mCloudModel;

    }


    /**
     * A 20000 error shows a toast and then calls onFailed.
     */
    public void getSummary(final Context context, final String uid, String params, final RxListCallBack<CloudDayBean> rxListCallBack) {
        // params is sent unchanged as the body. On success the response JSON and the uid go to
        // CloudViewHelper.saveDayData, and the list it returns is passed straight to onSuccess.
        RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_SUMMARY, params, new HttpCallBack() {
            @Override public void onFinish(JsonBean bean) {
                rxListCallBack.onSuccess(CloudViewHelper.getInstances().saveDayData(context, bean.getJson(), uid));
            }
            @Override public void onError(JsonBean bean) {
                if (bean.getCode() == 20000) {
                    ToastUtils.showInThread(context, context.getString(R.string.net_connetcion_falie));
                    rxListCallBack.onFailed(bean.getCode(), bean.getJson());
                } else {
                    rxListCallBack.onFailed(bean.getCode(), bean.getJson());
                }
            }
        });
    }

    /**
     * Fetches the recorded time spans for the days around nowTime and reports them as one
     * RsTimeBarData. The callback gets null on a network error or when the spans can't be read.
     * Otherwise it gets the object, with or without a record list.
     */
    public void getVideoMap(final Context context, final String uid, long nowTime, final RxOnFinishListenner<RsTimeBarData> rxCallBack) {
        // Kept in a field; onFinish reads this call's own copy, so a second call before the
        // response does not change the array the first response uses.
        mapTimeArray = CloudViewHelper.getTimeParams(nowTime);
        final ArrayList<String> timeArray = mapTimeArray;
        CloudMapRequestBean bean = new CloudMapRequestBean(uid, mapTimeArray, licenseKey);
        RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_TIMELIST, new Gson().toJson(bean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                //设置开始的时间和结束时间点
                rsTimeBarData = new RsTimeBarData();
                // Default range before any segment is known: the last day string in the array
                // becomes the start and the first becomes the end. Each is turned into a time by
                // StringUtils.appandDate plus TimeX_Value.
                rsTimeBarData.setStartTime(StringUtils.appandDate(timeArray.get(timeArray.size() - 1)) + TimeStringUtils.TimeX_Value);
                rsTimeBarData.setEndTime(StringUtils.appandDate(timeArray.get(0)) + TimeStringUtils.TimeX_Value);
                //保存每天视频的时间段
                CloudViewHelper.getInstances().getRecordTimeBean(context, bean.getJson(), uid, new RxCallBack<List<CloudTimeBean>>() {
                    @Override
                    public void onSuccess(List<CloudTimeBean> cloudTimeBeen) {
                        // With at least one segment, the range is narrowed to index 0's start and
                        // the last index's end, so the list is read as running from earliest to
                        // latest.
                        if (cloudTimeBeen != null && cloudTimeBeen.size() > 0) {
                            List<RecordAlarmTimeSegment> recordList = CloudViewHelper.getInstances().getRecordAlarmTimeSegment(context, cloudTimeBeen);
                            if (recordList != null && recordList.size() > 0) {
                                rsTimeBarData.setRecordList(recordList);
                                rsTimeBarData.setStartTime(recordList.get(0).getStartTimeInMillisecond());
                                rsTimeBarData.setEndTime(recordList.get(recordList.size() - 1).getEndTimeInMillisecond());
                                rxCallBack.onFinish(rsTimeBarData);
                            } else {
                                rxCallBack.onFinish(rsTimeBarData);
                            }
                        } else {
                            rxCallBack.onFinish(rsTimeBarData);
                        }

                    }

                    @Override
                    public void onFailed(int code, String json) {
                        LogTools.print("RecordAlarmTimeSegment size is 0");
                        // A failure to read the spans is reported the same way as a network error,
                        // with null.
                        rxCallBack.onFinish(null);
                    }
                });

            }

            @Override
            public void onError(JsonBean bean) {
                // Same as getSummary: a 20000 error shows a toast and then the callback gets
                // null.
                if (bean.getCode() == 20000) {
                    ToastUtils.showInThread(context, context.getString(R.string.net_connetcion_falie));
                    rxCallBack.onFinish(null);
                } else {
                    rxCallBack.onFinish(null);
                }
            }
        });

    }



    /**
     * Maps a timeline time to a segment index and, when playback is allowed, looks up the file for
     * that segment. Nothing is called back when the data or its record list is null or empty.
     * Example with segments 10:00–10:30 and 11:00–11:20: 10:15 gives 0, 10:45 gives 1, and 11:40
     * gives 9999. 06:00 is more than 3 hours before 10:00, so it takes the left case with position
     * 0.
     */
    public void checkTime(Context context, String uid, long time, RsTimeBarData mRsTimeBarData, RxCallTIBack<VideoDbBean> callBack, RxOnFinishListenner<Boolean> noVideo) {

        if (mRsTimeBarData != null && mRsTimeBarData.getRecordList() != null && mRsTimeBarData.getRecordList().size() > 0) {

            int lastpostion = mRsTimeBarData.getRecordList().size() - 1;
            LogTools.print("最后一个文件的时间是：" + TimeStringUtils.getDateFormat(mRsTimeBarData.getRecordList().get(lastpostion).getStartTimeInMillisecond()) + "------" + TimeStringUtils.getDateFormat(mRsTimeBarData.getRecordList().get(lastpostion).getEndTimeInMillisecond()));
            recordList = mRsTimeBarData.getRecordList();
            //获取*实时视频*的视频位置
            mVideoPosition = 0;
            // 10800000 ms is 3 hours. If time is within 3 hours before the first segment, no loop
            // case matches, so position stays 0 and the next segment, segment 0, is played.
            if (time < mRsTimeBarData.getRecordList().get(0).getStartTimeInMillisecond() - 10800000L) {
                // Left of the data the pause flag is set, so segment 0 is fetched only when
                // isCanPlayAnyWay is true. Otherwise the noVideo callback gets true.
                mVideoPosition = 0;
                LogTools.print("游标在在数据左侧");
                if (!isCanPlayAnyWay) {
                    noVideo.onFinish(true);
                }
                CloudStorageActivity.isVideoSeekPause = true;
            } else if (time <= mRsTimeBarData.getRecordList().get(lastpostion).getEndTimeInMillisecond()) {
                // Inside segment i gives i. In the gap between i and i+1 it gives i+1, the next
                // segment. A time exactly on a segment's start or end counts as inside it. The
                // first match ends the loop.
                CloudStorageActivity.isVideoSeekPause = false;
                for (int i = 0;i<recordList.size();i++) {
                    if ((recordList.get(i).getStartTimeInMillisecond() <= time && recordList.get(i).getEndTimeInMillisecond() >= time) ||
                        ((i+1 <recordList.size() &&recordList.get(i).getEndTimeInMillisecond() < time)&&recordList.get(i+1).getStartTimeInMillisecond() > time)){
                        if (recordList.get(i).getStartTimeInMillisecond() <= time && recordList.get(i).getEndTimeInMillisecond() >= time){
                            mVideoPosition = i;
                            LogTools.print("游标在在数据-绿-色位置");
                            CloudStorageActivity.isVideoSeekPause = false;
                            break;
                        } else if (recordList.get(i).getEndTimeInMillisecond() < time && recordList.get(i + 1).getStartTimeInMillisecond() > time){
                            LogTools.print("游标在在数据-黑-色位置");
                            CloudStorageActivity.isVideoSeekPause = false;
                            mVideoPosition = i+1;
                        }break;
                    }
                }
            } else {
                LogTools.print("游标在在数据右侧");
                CloudStorageActivity.isVideoSeekPause = true;
                mVideoPosition = 9999;
            }

            LogTools.print("文件position--mVideoPosition="+mVideoPosition);
            // For 9999, the caller gets a null file with 9999 as the page value, and no file
            // lookup is made.
            if (mVideoPosition == 9999) {
                callBack.onSuccess(null, 9999);
            } else {
                // The file is fetched when the time is inside a segment or in a gap between
                // segments, or when isCanPlayAnyWay makes the left case play segment 0.
                if (!CloudStorageActivity.isVideoSeekPause || isCanPlayAnyWay) {
                    LogTools.print("即将播放的视频时间区域是：" + TimeStringUtils.getDateFormat(mRsTimeBarData.getRecordList().get(mVideoPosition).getStartTimeInMillisecond()) + "---" + TimeStringUtils.getDateFormat(mRsTimeBarData.getRecordList().get(mVideoPosition).getEndTimeInMillisecond()));
                    findFile(MyDBUtils.getDbUtils(context), uid, (RecordAlarmTimeSegment) mRsTimeBarData.getRecordList().get(mVideoPosition), mVideoPosition, new RxCallTIBack<VideoDbBean>() {
                        @Override
                        public void onSuccess(VideoDbBean s, int page) {
                            callBack.onSuccess(s, page);
                        }

                        @Override
                        public void onFailed(int code, String json) {
                            // Any findFile failure reaches the caller as code 1 with the same
                            // text, including the 20000 result that getFileAddress sends.
                            callBack.onFailed(1, json);
                        }
                    });
                }
                // Reset after every attempt in this branch, so setting the flag affects only one
                // checkTime call.
                isCanPlayAnyWay = false;
            }
        }


    }


    /**
     * Uses a local file when one exists and its database record matches the uid. Otherwise it
     * removes the file and asks the server for an address. The position is passed back unchanged
     * as the page value.
     */
    public void findFile(MyDBUtils dbUtils, String uid, RecordAlarmTimeSegment segment, int position, RxCallTIBack<VideoDbBean> listenner) {
        // File key is the segment's start and end, each minus TimeX, joined by a dash. Example:
        // start 5000 and end 8000 with TimeX 1000 give "4000-7000". The same key is used to look
        // up the database record.
        String pathname = (segment.getStartTimeInMillisecond() - TimeStringUtils.getTimeX()) + "-" + (segment.getEndTimeInMillisecond() - TimeStringUtils.getTimeX());
        FileType type = MyFileUtils.getInstances().FindFile(pathname, uid);
        if (type.isFile) {
            LogTools.print("存在下载好的视频文件");
            VideoDbBean dbBean = dbUtils.findSingleVideo(pathname);
            // The record is used when it exists and its file path is null or contains the uid. A
            // missing record, or a path for another uid, takes the delete-and-request branch.
            if (dbBean != null && (dbBean == null || dbBean.getFilePath() == null || dbBean.getFilePath().contains(uid))) {
                listenner.onSuccess(dbBean, position);
            } else {
                // A file on disk that has no usable record is deleted before the address is
                // requested.
                if (MyFileUtils.isExit(type.getFilePath())) {
                    new File(type.getFilePath()).delete();
                }
                getFileAddress(type, uid, segment, position, listenner);
            }
        } else {
            LogTools.print("本地没有缓存视频文件，获取下载地址");
            getFileAddress(type, uid, segment, position, listenner);
        }
    }


    /**
     * Requests the download address for one segment. A found address is delivered through onFailed
     * with code 20000, as text made of the address, path, name and position joined by "Vn_nV", so
     * a receiver splits on that marker to get four parts.
     */
    public void getFileAddress(FileType type, final String uid, RecordAlarmTimeSegment segment, final int position, final RxCallTIBack<VideoDbBean> listenner) {
        LogTools.print("获取视频地址");
        List<String> date = new ArrayList<>();
        // The segment's date string is the only entry in the date list, and it also forms the
        // response key uid_time.
        final String time = TimeStringUtils.getDataString(segment);
        date.add(time);
        VideoAddresseRequestBean videoAddresseRequestBean = new VideoAddresseRequestBean(date, licenseKey, uid);
        RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_GETADDRESS, new Gson().toJson(videoAddresseRequestBean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                try {
                    JSONObject object = new JSONObject(bean.getJson());
                    // Example: uid A1 and time T read the key "A1_T". Its value, the FileType path
                    // and name, and the position are then joined with "Vn_nV".
                    listenner.onFailed(20000, object.getString(uid + "_" + time) + "Vn_nV" + type.getPath() + "Vn_nV" + type.getName() + "Vn_nV" + position);
                } catch (JSONException e) {
                    // On malformed JSON or a missing key, the listener gets code 1.
                    e.printStackTrace();
                    listenner.onFailed(1, bean.getJson());
                }

            }

            @Override
            public void onError(JsonBean bean) {
                // A 20000 network error also uses code 20000, but with empty text, which tells it
                // apart from a found address. Other errors give code 1 and the body.
                if (bean.getCode() == 20000) {
                    listenner.onFailed(20000, "");
                } else {
                    listenner.onFailed(1, bean.getJson());
                }
            }
        });
    }

    /**
     * Posts {"uid": uid} to a full HttpConstants URL that does not use the IP_SERVCE prefix.
     */
    public void checkCloudState(String uid,final RxCallBack<CloudStateBean> callBack){
        JSONObject jsonUid = null;
        try {
            jsonUid = new JSONObject().put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_USER_STATE, jsonUid.toString(), new HttpCallBack() {
            @Override public void onFinish(JsonBean bean) {
                // Only a 200 body that parses to a CloudStateBean reaches onSuccess; any other
                // finished response calls neither callback.
                if (bean.getCode() == 200){
                    CloudStateBean bean1 = JSONUtils.fromJson(bean.getJson(), CloudStateBean.class);
                    if (null != bean1){
                        callBack.onSuccess(bean1);
                    }
                }
            }
            @Override public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(),bean.getJson());
            }

        });
    }

    /**
     * Posts the activation bean. On a readable reply it stores isCloudServiced as true before
     * reading "msg", so a reply without "msg" still sets the flag but calls no callback.
     */
    public void activate(final Context context, CloudActivateRequestBean bean, final RxCallBack<String> callBack) {
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_BUY, new Gson().toJson(bean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                try {
                    JSONObject object = new JSONObject(bean.getJson());
                    MySharedPreferenceUtil.putBoolean(context, "isCloudServiced", true);
                    callBack.onSuccess(object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(), bean.getJson());
            }
        });
    }


    /**
     * Sends userid, authkey and uid as a key-value JSON body and parses the reply into RsD004Info.
     */
    public void getD004Info(final Context context, String userid, String authkey, String uid, final RxCallBack<RsD004Info> callBack) {
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("userid", userid));
        list.add(new KeyValue("authkey", authkey));
        list.add(new KeyValue("uid", uid));
        RxHelper.runPost(HttpConstants.D004_INFO, JSONUtils.getJson(list), new HttpCallBack() {
            @Override public void onFinish(JsonBean bean) {
                RsD004Info info = new Gson().fromJson(bean.getJson(), RsD004Info.class);
                callBack.onSuccess(info);

            }
            @Override public void onError(JsonBean bean) {
                // Only codes 20000 and 401 call onFailed; any other error code calls no callback.
                if (bean.getCode() == 20000) {
                    callBack.onFailed(20000, "");
                } else if (bean.getCode() == 401) {
                    callBack.onFailed(401, bean.getJson());
                }
            }
        });
    }

    /**
     * The result arrives through onSuccess in one of two forms, a parsed CloudStatus or a 404
     * placeholder; some responses call back nothing at all.
     */
    public void getStatus(String uid, final RxCallBack<CloudStatus> listenner) {
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_STATUS, JSONUtils.getJson("uid", uid), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {

                // A finished response counts only with code 200 and a body that mentions
                // expirationTime; otherwise no callback runs.
                if (bean.getCode() == 200 && bean.getJson().contains("expirationTime")) {
                    CloudStatus resulst = new Gson().fromJson(bean.getJson(), CloudStatus.class);
                    listenner.onSuccess(resulst);
                }
            }

            @Override
            public void onError(JsonBean bean) {
                // 404 becomes a success with both CloudStatus fields set to "404". Errors other
                // than 404 and 20000 call no callback.
                if (bean.getCode() == 404) {
                    listenner.onSuccess(new CloudStatus("404", "404"));
                } else if (bean.getCode() == 20000) {
                    listenner.onFailed(20000, "");
                }
            }
        });


    }

    /**
     * Looks up the storage area for the device and replaces the static host and license key used
     * by later cloud requests; an error leaves both as they were.
     */
    public void showArea(String userid, String authkey, String uid) {
        String params = new Gson().toJson(new RqAreaShow(authkey, uid, userid));
        RxHelper.runPost(HttpConstants.CLOUD_CLOUD_AREA_SHOW, params, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                RsAreaShow rsAreaShow = new Gson().fromJson(bean.getJson(),RsAreaShow.class);
                // Gson returns null for an empty body, in which case the old host and key stay.
                if (null != rsAreaShow){
                    IP_SERVCE = rsAreaShow.getUrl();
                    licenseKey = rsAreaShow.getLicenseKey();
                }

            }

            @Override
            public void onError(JsonBean bean) {

            }
        });


    }


}
