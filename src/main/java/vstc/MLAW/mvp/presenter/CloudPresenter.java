/*
 * Drives the cloud-storage playback screen: each instance method caches the attached CloudView,
 * calls CloudModel or a download or player helper, and routes the asynchronous result back to that
 * view. The flow runs from getSummary (the month summary) to getVideoMap (time-bar data around a
 * moment) to checkTime, which shows a clip, asks for more map data or hands off to downloadFile,
 * and then to playVideo and stopPlay. The static showArea fills the shared licenseKey and
 * IP_SERVCE values here and in CloudModel. getSummary sends whatever CloudModel.licenseKey holds
 * when it is called, so a key set by showArea only affects calls made after it.
 */
package vstc.MLAW.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.activity.CloudStorageActivity;
import vstc.MLAW.bean.reqeust.CloudDeviceBean;
import vstc.MLAW.bean.reqeust.RqAreaShow;
import vstc.MLAW.bean.results.CloudDayBean;
import vstc.MLAW.bean.results.CloudStatus;
import vstc.MLAW.bean.results.OfflineBean;
import vstc.MLAW.bean.results.RenderBean;
import vstc.MLAW.bean.results.RsAreaShow;
import vstc.MLAW.bean.results.RsD004Info;
import vstc.MLAW.bean.results.RsTimeBarData;
import vstc.MLAW.client.R;
import vstc.MLAW.mk.utils.HttpDownFile;
import vstc.MLAW.mvp.base.BaseMvpPresenter;
import vstc.MLAW.mvp.model.CloudModel;
import vstc.MLAW.mvp.thread.VideoPlayer;
import vstc.MLAW.mvp.view.CloudView;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.rx.RxCallTIBack;
import vstc.MLAW.rx.RxClickListenner;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.rx.RxListCallBack;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.TimeStringUtils;
import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;

public class CloudPresenter extends BaseMvpPresenter<CloudView> {
    /**
     * Static counter shared by all instances; playVideo raises it by one before creating each
     * VideoPlayer and passes the new value in, so every player in the process gets a larger id
     * than the ones before it.
     */
    public static long PID = 0;
    private int num = 0;
    /**
     * Summary days collected by getSummary: cleared at the start of each call and filled on
     * success, and its size decides in onFailed whether a summary can still be shown.
     */
    private List<CloudDayBean> temp = new ArrayList<>();

    private CloudModel cloudModel;
    /**
     * Refreshed from getMvpView() at the start of each public method; callbacks that check
     * getMvpView() for null return early once the view is detached, and otherwise use this cached
     * reference.
     */
    private CloudView cloudView;

    //业务流程：  0、获取基本信息
    //1、获取概要
    //2、获取某时时间段的地图数据
    //3、查找某时间是否有视频、然后播放视频、或者下载视频
    //4、播放视频



    public CloudPresenter(CloudModel model){
        cloudModel = model;
    }

    /**
     * Shows the progress dialog at 0, resets the collected days, and asks the model for the
     * current month, sending a JSON CloudDeviceBean built from CloudModel.licenseKey, uid and the
     * month string.
     */
    public void getSummary(final Context context, final String uid,final String userid){
        if(getMvpView()!=null){
            cloudView = getMvpView();
            cloudView.showProgressDialog(0);

            String thisMonth = TimeStringUtils.getMonthString();
            String lastMonth = TimeStringUtils.getlastMonth(thisMonth);
            String thridMonth = TimeStringUtils.getlastMonth(lastMonth);
            LogTools.print("thisMonth=" + thisMonth + "\n" + "lastMonth=" + lastMonth + "\n" + "thridMonth=" + thridMonth);
            String[] ss = new String[]{thisMonth , lastMonth, thridMonth};
            num = 0;
            // Clearing here keeps days from an earlier call from being counted again by a later
            // summary.
            temp.clear();
            cloudModel.getSummary(context, uid, new Gson().toJson(new CloudDeviceBean(CloudModel.licenseKey, uid, thisMonth)), new RxListCallBack<CloudDayBean>() {
                @Override
                public void onSuccess(List<CloudDayBean> list) {
                    if(getMvpView()==null) return;
                    if(list!=null&&list.size()>0){
                        temp.addAll(list);
                    }

                    // No list is passed to the view; the days stay in temp.
                    cloudView.showSummary();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    if(getMvpView()==null) return;
                    // Failure order: code 0 shows the no-video view first; any other code still
                    // shows the summary when days are in temp; only with nothing collected are 502
                    // and 401 told apart, and other codes then just hide the dialog.
                    if(errorCode==0){
                        cloudView.showNoVideoView();
                    }else if(temp.size()>0){
                        cloudView.showSummary();
                    }else{
                        cloudView.hideProgressDialog();
                        if (errorCode == 502) {      //未开通云服务
                            cloudView.hideProgressDialog();
                            cloudView.showNoVideoView();
                        } else if (errorCode == 401) {   //账号在其他地方登陆
                            cloudView.hideProgressDialog();
                            // errorMsg is parsed as an OfflineBean JSON body for the other-login
                            // notice.
                            cloudView.loginOtherPalce(JSONUtils.fromJson(errorMsg, OfflineBean.class));
                        }
                    }
                }
            });
        }
    }


    /**
     * Loads the time-bar data for the given time behind a progress dialog; onFinish hides it and
     * hands the view both the data and the original time, so the view knows which moment was asked
     * for.
     */
    public void getVideoMap(final Context context,final String uid,final long time){
        LogTools.print("获取特定时间内的时间轴:"+time);
        if(getMvpView()!=null){
            cloudView = getMvpView();
            cloudView.showProgressDialog(0);
        cloudModel.getVideoMap(context, uid, time, new RxOnFinishListenner<RsTimeBarData>() {
            @Override
            public void onFinish(RsTimeBarData bean) {
                if(getMvpView()==null) return;
                cloudView.hideProgressDialog();
                cloudView.showTimeBar(bean,time);
            }
        });
        }
    }


    /**
     * Asks the model what lies at the given time within the time-bar data and acts on the reported
     * position: 9999 may ask the view for more map data, 1111 retries 10 seconds later, any other
     * value shows that clip, and a failure whose message splits into four parts starts a download.
     */
    public void checkTime(final Context context, final String uid, final long time, final RsTimeBarData bean){
        // The shared seek-pause flag is cleared on every lookup, including the retries made for
        // position 1111.
        CloudStorageActivity.isVideoSeekPause = false;
        LogTools.print("checkTime="+time+"----"+TimeStringUtils.getDateFormat(time));
        if(getMvpView()!=null) {
            cloudView = getMvpView();
            cloudModel.checkTime(context, uid, time, bean, new RxCallTIBack<VideoDbBean>() {
                @Override
                public void onSuccess(VideoDbBean videoBean, int position) {
                    if(position==9999){
                        // 6h window
                        if(time+21600000<System.currentTimeMillis()){
                            cloudView.getMoreMap(time,time+21600000);
                        }
                    }else if(position==1111){
                        LogTools.print("非法文件，跳往下一个");
                        // Calls itself with time plus 10000 ms on the same time-bar data; each
                        // step is a fresh model call, and this goes on as long as the model keeps
                        // reporting 1111.
                        checkTime(context,uid,time+10000l,bean);
                    } else {
                        cloudView.showSelectVideo(videoBean, position);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    if(getMvpView()==null) return;
                    if (errorCode == 20000) {
                        ToastUtils.showInThread(context, context.getString(R.string.net_connetcion_falie));
                        cloudView.hideProgressDialog();
                    }else if(errorCode!=0 && errorMsg.split("Vn_nV").length == 4){
                        // errorMsg carries url, path, name and position
                        downloadFile(context,errorMsg.split("Vn_nV")[0],errorMsg.split("Vn_nV")[1],errorMsg.split("Vn_nV")[2],errorMsg.split("Vn_nV")[3],time);
                        LogTools.print("视频地址=" + errorMsg.split("Vn_nV")[0]);
                        LogTools.print("视频路径=" + errorMsg.split("Vn_nV")[1]);
                        LogTools.print("视频名称=" + errorMsg.split("Vn_nV")[2]);
                    }
                }
            }, new RxOnFinishListenner<Boolean>() {
                @Override
                public void onFinish(Boolean aBoolean) {
                    // The Boolean value is not read; any call through this third listener tells
                    // the view notRecordArea, with no detached-view check.
                    cloudView.notRecordArea();
                }
            });
        }
    }

    /**
     * Downloads one clip to path plus name while the progress dialog follows the reported percent,
     * then builds a VideoDbBean for the local file and shows it at the given position; on failure
     * the view is moved past this time.
     */
    private void downloadFile(final Context context, String url, String path, final String name, final String position, final long time){
        LogTools.print("downloadFile="+time+"----"+TimeStringUtils.getDateFormat(time));
            if(getMvpView()!=null) {
                cloudView = getMvpView();
                cloudView.showProgressDialog(0);
                LogTools.print("downloadFile下载连接="+url);
                LogTools.print("downloadFile position="+position);
                HttpDownFile.get().download(context, url, path, name, new HttpDownFile.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {

                        // Posting to the main looper makes the view calls run on the main thread
                        // whatever thread the download listener is invoked on.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(getMvpView()==null) return;
                                // The name must have the form start-end.H264 with numeric parts:
                                // "100-200.H264" gives file name "100-200", start 100 and end 200.
                                final String tempname = name.replace(".H264", "");
                                VideoDbBean bean = new VideoDbBean();
                                bean.setFileName(tempname);
                                bean.setFilePath(path + name);
                                bean.setStartTime(Long.valueOf(tempname.split("-")[0]));
                                bean.setEndTime(Long.valueOf(tempname.split("-")[1]));
                                bean.setIsdone(true);
                                // HttpDownFile saved the record as done before calling back, so a
                                // later lookup finds the local copy.
                                LogTools.print("下载成功");
                                cloudView.hideProgressDialog();
                                // position arrives as text from the split error message and is
                                // parsed back to an int here.
                                cloudView.showSelectVideo(bean, Integer.valueOf(position));
                                LogTools.print("downloadFile下载连接=" + position);
                            }
                        });

                    }

                    @Override
                    public void onDownloading(int progress) {
                        if(getMvpView()==null) return;
                        cloudView.showProgressDialog(progress);
                    }

                    @Override
                    public void onDownloadFailed(String errorMsg) {
                        if(getMvpView()==null) return;
                        cloudView.hideProgressDialog();
                        //如果加载失败，跳过12秒，去读下一个视频；
                        cloudView.loadVideoError(time+12000);
                        LogTools.print("onDownloadFailed="+time+"----"+TimeStringUtils.getDateFormat(time));
                    }
                });
            }
    }

    /**
     * Holds only the most recently started player; stopPlay cancels this one.
     */
    private VideoPlayer playTimer;
    /**
     * Starts a new VideoPlayer for the bean's file under the next PID and raises the shared
     * isVideoPlay flag; the player reports render frames, the end of the clip and time updates
     * through three listeners that go straight to the view, and isSuccessive is passed through
     * unchanged.
     */
    public void playVideo(final Context context,final VideoDbBean bean,boolean isSuccessive){
        if(getMvpView()!=null) {
            cloudView = getMvpView();
            CloudStorageActivity.isVideoPlay = true;
            PID++;
            playTimer = new VideoPlayer(context, PID, bean.getFilePath(), new RxClickListenner<RenderBean>() {
                @Override
                public void onFinish(RenderBean render_bean) {
                    cloudView.playVideo(render_bean);
                }
            }, new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(String data) {
                    cloudView.onVideoFinish(bean);
                }
            }, new RxOnFinishListenner<Long>() {
                @Override
                public void onFinish(Long data) {
                    cloudView.onTimeRefresh(data);
                }
            },isSuccessive);
            playTimer.start();
        }
    }


    /**
     * With no player created yet, only the shared flag is cleared.
     */
    public void stopPlay(){
        if(playTimer!=null)
            playTimer.cancle();
        CloudStorageActivity.isVideoPlay = false;
    }


    /**
     * Forwards the login and device values to the model; on failure code 401 parses errormsg as an
     * OfflineBean, code 20000 shows the network toast and hides the dialog, and other codes are
     * ignored.
     */
    public void getD004Info(final Context context, String userid, String authkey, String uid, final boolean startNewAty){
        if(getMvpView()!=null) {
            cloudView = getMvpView();
            cloudModel.getD004Info(context, userid, authkey, uid, new RxCallBack<RsD004Info>() {
                @Override
                public void onSuccess(RsD004Info rsD004Info) {
                    if(getMvpView()==null) return;
                    // Reports startNewAty as the second argument.
                    cloudView.getD004Info(rsD004Info,startNewAty);
                }

                @Override
                public void onFailed(int code, String errormsg) {
                    if(getMvpView()==null) return;
                    if (code == 401) {//异地登录
                        cloudView.loginOtherPalce(new Gson().fromJson(errormsg, OfflineBean.class));
                    } else if (code == 20000) {
                        ToastUtils.showInThread(context, context.getString(R.string.net_connetcion_falie));
                        cloudView.hideProgressDialog();
                    }
                }
            });
        }
    }


    /**
     * Static, so it needs no attached view: it posts the values as a JSON RqAreaShow and, when the
     * parsed reply has a license key, copies its url (if present) and key into the static fields
     * here and in CloudModel before calling onSuccess. A reply that parses to null or lacks a key
     * calls neither callback method.
     */
    public static void showArea(String userid, String authkey, String uid, final RxCallBack<RsAreaShow> callBack) {

        RqAreaShow info = new RqAreaShow(authkey, uid, userid);
        String param = new Gson().toJson(info);
        RxHelper.runPost(HttpConstants.CLOUD_CLOUD_AREA_SHOW, param, new HttpCallBack() {


            @Override
            public void onFinish(JsonBean jsonBean) {
                RsAreaShow result = new Gson().fromJson(jsonBean.getJson(), RsAreaShow.class);
                if (result != null && result.getLicenseKey() != null) {
                    if(result.getUrl()!=null){
                        IP_SERVCE=result.getUrl();
                        CloudModel.IP_SERVCE = result.getUrl();
                    }
                    if (result.getLicenseKey() != null) {
                        licenseKey = result.getLicenseKey();
                        CloudModel.licenseKey = result.getLicenseKey();
                    }
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(JsonBean jsonBean) {
                callBack.onFailed(jsonBean.getCode(), jsonBean.getJson());
            }
        });
    }

    /**
     * Set by showArea together with CloudModel.licenseKey; empty until then.
     */
    public static String licenseKey = "";
    /**
     * Default server base, replaced together with CloudModel.IP_SERVCE when showArea's reply has a
     * url.
     */
    public static String IP_SERVCE = "https://api.vendor.example";

    /**
     * Fetches the cloud status for uid and passes it to showDeadLine; failures leave the view as
     * it is.
     */
    public void getStatus(String uid){
        if(getMvpView()!=null) {
            cloudView = getMvpView();
            cloudModel.getStatus(uid, new RxCallBack<CloudStatus>() {
                @Override
                public void onSuccess(CloudStatus cloudStatus) {
                    if(getMvpView()==null) return;
                    cloudView.showDeadLine(cloudStatus);
                }

                @Override
                public void onFailed(int code, String errormsg) {

                }

            });
        }
    }

}
