/*
 * Drives playback for one pushed camera event, choosing between the live stream, a recording on
 * the device's SD card and a cloud clip. setDate loads the event's device from the local database,
 * then starts a cloud lookup and the P2P connection. The connection callback opens live video and
 * asks for the SD record list, whose results pick the recording nearest the push time and may
 * switch straight to card playback. switchVideo, playBackPause, rePlayVideo and release act on
 * whichever mode mVIDEO_PLAY_TYPE holds, and the native callbacks forward frames only while their
 * own mode is current. Cloud clips pass through yunFileList as URLs until getYunFile downloads
 * each one into the push cache folder and swaps in the local path.
 */
package vstc.MLAW.mk.cameraplay.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.bean.DoorBellDevice;
import vstc.MLAW.bean.db.IsSupportCS;
import vstc.MLAW.bean.reqeust.CloudMapRequestBean;
import vstc.MLAW.bean.reqeust.RqAreaShow;
import vstc.MLAW.bean.reqeust.VideoAddresseRequestBean;
import vstc.MLAW.bean.results.RenderBean;
import vstc.MLAW.bean.results.RsAreaShow;
import vstc.MLAW.content.ContentCommon;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.fragment.MenuIndexFragment;
import vstc.MLAW.mk.utils.ConstantString;
import vstc.MLAW.mk.utils.ThreadPoolExecutorFactory;
import vstc.MLAW.mk.utils.Tools;
import vstc.MLAW.mvp.model.CloudModel;
import vstc.MLAW.mvp.thread.VideoPlayer;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxClickListenner;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.FileUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.AudioPlayer;
import vstc.MLAW.utilss.CustomBuffer;
import vstc.MLAW.utilss.CustomBufferData;
import vstc.MLAW.utilss.CustomBufferHead;
import vstc.MLAW.utilss.DisplayStatusUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * 推送PLAY
 */
public class PushPlayModel extends CameraPlayModel implements IPushPlayModel,
        BridgeService.PlayBackTFInterface {

    /*server IP */
    private String IP_SERVCE = "https://api.camcloud.example";

    /*视频大小*/
    private int videoSize = 0;
    //云存储当前视频位置
    private int yunVideoTime = 0;
    //云存储当前视频总时长
    private int yunVideoTimeMax = 0;

    /**
     * Counts record-list results since the last list request; setPPPPMsgNotifyData resets it to 0
     * each time it asks for page 0.
     */
    private int callBackRecordFileSearchResultIndex = 0;

    /**
     * Push date as the number yyyyMMdd, compared with the first 8 digits of SD record file names.
     */
    private long pushTime1 = 0;

    /**
     * Push time of day as the number HHmmss, so "09:05:00" becomes 90500; compared with digits 8
     * to 14 of record file names.
     */
    private long pushTime2 = 0;

    /*true即为1分钟之内*/
    private boolean isInOneMIn = false;

    /*是否SD卡*/
    private boolean haveTF = false;

    /*是否有云储存*/
    private boolean haveYun = false;

    /**
     * True only while a cloud clip is playing; the progress timer counts seconds only while this
     * is set.
     */
    private boolean isPlayingYUn = false;

    /**
     * Set once StartPlayBack has been issued for the chosen card file, so switchVideo resumes
     * instead of starting again; tfCardPlay clears it when playback reports its end (type 100).
     */
    private boolean isStartPlayBack = false;

    /*是否通过信息提示过来的*/
    private boolean isMesssagePush = false;

    /**
     * Current play mode; every start, stop, pause and frame-forwarding decision in this class
     * branches on it, and resetDate puts it back to VIDEO.
     */
    private ConstantString.VIDEO_PLAY_TYPE mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;

    /*licenseKey*/
    private String licenseKey;
    /*licenseKey2*/
    private String licenseKey2;

    /*云文件地址或本地缓存路径*/
    private ArrayList<String> yunFileList = new ArrayList<>();

    /*门铃设备信息*/
    private DoorBellDevice mDoorBell;

    /**
     * SD card file to play back, first taken from the push and then replaced by the file chosen in
     * callBackRecordFileSearchResult.
     */
    private String videoName;

    /**
     * View-side callback for this model; most methods call it without a null check, so it must be
     * set before playback starts.
     */
    private IPushModelCallBack modelCallBack;

    /**
     * Created lazily by sendListenBack(true) when the first card audio packet arrives; audioPlayer
     * reads from it.
     */
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    /**
     * Player for the current cloud clip; playYunFile replaces it on each call.
     */
    private VideoPlayer playTimer;
    /**
     * Shared one-second tick for cloud progress, created once by startYunProgress and reused for
     * later clips.
     */
    private Timer yunProgressTimer;

    /**
     * Replaced by switchVideo each time cloud mode is chosen with no clip known yet.
     */
    private Timer yunLoading = new Timer();

    private boolean firstFlagTF = false;
    private boolean firstFlagVideo = false;

    /**
     * Set when the first record-list result is on the push day and not later than the push time;
     * from then on each later result is taken as the chosen file.
     */
    boolean indexMax = false;

    /**
     * Cache folder path for downloaded cloud clips and the native playback cache.
     */
    private String cashFile;

    /**
     * Account name from preferences; prefixes the urgent-phone preference key.
     */
    private String accountname;


    /**
     * Loads the account database and token before anything else, since setIPushModelCallBack reads
     * licenseKey.
     */
    public PushPlayModel(Context context) {
        super(context);
        getDBName();
        // mkdir creates only this last folder, so the disk cache folder must already exist.
        cashFile = FileUtils.getDiskCacheDir(mContext) + "/push";
        File dir = new File(cashFile);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Opens the login-token database just long enough to point databaseUtils at the account's own
     * database, when one is recorded, and to read the last login token.
     */
    private void getDBName() {
        LoginTokenDB loginTokenDB = new LoginTokenDB(mContext);
        // Falls back to a fixed default account name when none is stored.
        accountname = MySharedPreferenceUtil.getString(mContext, "accountname", "vstarcam");
        loginTokenDB.open();
        String accountname_dbname = loginTokenDB.getDBNameByLoginUser(accountname);
        if (null != accountname_dbname) {
            databaseUtils.setDbName(accountname_dbname);
        }
        licenseKey = loginTokenDB.getLastLoginToken("vstarcam", accountname);
        LogTools.d(tag, "licenseKey loaded: " + (licenseKey != null));
        loginTokenDB.close();
    }

    /**
     * A stored token of "0" is reported to the view as not logged in as soon as the callback is
     * attached.
     */
    @Override
    public void setIPushModelCallBack(IPushModelCallBack callBack) {
        this.modelCallBack = callBack;
        if (licenseKey.equals("0")) {
            modelCallBack.noLogin();
        }
    }

    /**
     * Loads a new push: ignores null and repeats for the device already shown, and resets the old
     * session first when another device was loaded.
     */
    @Override
    public void setDate(PushBean pushBean) {
        if (null == pushBean) return;
        //屏蔽两个一样的推送
        if (this.uid.equals(pushBean.getUid())) return;
        // An empty uid means nothing was loaded yet, so there is nothing to tear down.
        if (!this.uid.isEmpty()) {
            resetDate();
        }
        mDoorBell = new DoorBellDevice();
        mDoorBell.setDid(pushBean.getUid());
        mDoorBell.setEvent(pushBean.getAlter());
        // The push handlers give "yyyy-MM-dd HH:mm": such an event counts from second 00.
        String date = pushBean.getDate().length() == 16 ? pushBean.getDate() + ":00" : pushBean.getDate();
        mDoorBell.setDate(date);
        // Splits the padded date at the space and strips separators, e.g. time "09:05:00" gives
        // pushTime2 90500.
        pushTime1 = Long.valueOf(date.split(" ")[0].trim().replace("-", ""));
        pushTime2 = Long.valueOf(date.split(" ")[1].trim().replace(":", ""));
        videoName = pushBean.getTfString();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A push dated 60 seconds or less before now is treated as current, which keeps
            // callBackRecordFileSearchResult from leaving live video for card playback.
            Date d = formatter.parse(mDoorBell.getDate());
            long t = System.currentTimeMillis() - d.getTime();
            if (t <= 60000) {
                isInOneMIn = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        databaseUtils.open();
        String name = databaseUtils.fetchAllCameraName(mDoorBell.getDid());
        // Only a camera already stored in the account database is opened; for an unknown uid
        // nothing else happens.
        if (!"".equals(name)) {
            mDoorBell.setName(name);
            String pwd = databaseUtils.fetchAllCameraPwd(mDoorBell.getDid());
            mDoorBell.setDevPwd(pwd);
            databaseUtils.close();
            this.setPwd(mDoorBell.getDevPwd());
            this.setCUser("admin");
            // The device credentials go into the base class before any connect, because
            // startPPPConnect and the native calls read uid and pwd.
            this.setUID(mDoorBell.getDid());
            this.setCName(mDoorBell.getName());
            if (modelCallBack != null) {
                modelCallBack.setContent(mDoorBell.getName(), mDoorBell.getEvent(), mDoorBell.getDate());
                // Pushes that came through a message view skip this hint; setYunUrl sets that
                // flag.
                if (!isMesssagePush) {
                    modelCallBack.isInOneMin(true);
                }
            }
            getYunSummary();
            startPPPConnect();
        }
    }


    @Override
    public String getUrgentPhone() {
        // Both urgent-phone methods store one value per account, under the account name followed
        // by "urgent_phone"; an empty account name reads "" and saves nothing.
        return "".equals(accountname) ?
                "" : MySharedPreferenceUtil.getString(mContext, accountname + "urgent_phone", "");
    }


    @Override
    public void saveUrgentPhone(String phone) {
        if (!"".equals(accountname)) {
            MySharedPreferenceUtil.putString(mContext, accountname + "urgent_phone", phone);
        }
    }


    /**
     * Stops the mode in use first, then starts the requested one, and records the new mode last,
     * so timer tasks and callbacks see it only after the switch.
     */
    @Override
    public void switchVideo(ConstantString.VIDEO_PLAY_TYPE playMode) {
        LogTools.d("PushPlayModel", "cswitchVideo " + playMode);
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            // Pauses card playback with code 2, the same code playBackPause sends for a pause.
            NativeCaller.PausePlayBack(uid, 2);
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            closeLiveSteam();
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
            isPlayingYUn = false;
            if (playTimer != null) {
                playTimer.cancle();
            }
        }
        // Card playback needs a live P2P link (status 2); without it nothing starts, but the mode
        // still changes below.
        if (ConstantString.VIDEO_PLAY_TYPE.TF == playMode && status == 2) {
            if (isStartPlayBack) {
                // Already started once, so code 3, the code playBackPause sends to resume,
                // continues the same file.
                NativeCaller.PausePlayBack(uid, 3);
            } else {
                isStartPlayBack = true;
                NativeCaller.StartPlayBack(uid, videoName, 0, videoSize,
                        cashFile,
                        Tools.getPhoneSDKIntForPlayBack(),
                        Tools.getPhoneMemoryForPlayBack());
            }
        } else if (ConstantString.VIDEO_PLAY_TYPE.VIDEO == playMode) {
            if (status == 2) {
                openLiveStream();
            } else {
                // Live video asked for without a link is reported to the view as a connect
                // failure.
                modelCallBack.conectFial();
            }
        } else if (ConstantString.VIDEO_PLAY_TYPE.YUN == playMode) {
            // Entries that still hold URLs are downloaded; the first local path plays and ends the
            // loop by pushing j past the end.
            if (yunFileList != null && yunFileList.size() > 0) {
                for (int j = 0; j < yunFileList.size(); j++) {
                    String filename = yunFileList.get(j);
                    if (filename.contains("http")) {
                        getYunFile(filename);
                    } else {
                        playYunFile(filename);
                        j = yunFileList.size();
                    }
                }
            } else {
                modelCallBack.hasYunVideo(false);
                // With no clip known, the view is told there is none and, after 10 seconds, its
                // loading state is reset if cloud mode is still selected; meanwhile the cloud
                // lookup is run again.
                yunLoading = new Timer();
                yunLoading.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
                            modelCallBack.resetLoadingYunView();
                        }
                    }
                }, 10000);
                getYunSummary();
            }
        }
        mVIDEO_PLAY_TYPE = playMode;
    }

    @Override
    public void playBackPause(boolean state) {
        // state true pauses and false resumes; for cloud clips a resume restarts the first clip
        // from its beginning.
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            NativeCaller.PausePlayBack(uid, state ? 2 : 3);
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
            if (playTimer != null) {
                if (state) {
                    isPlayingYUn = false;
                    playTimer.cancle();
                } else {
                    playYunFile(yunFileList.get(0));
                }
            }
        }
    }

    /**
     * The native layer turns the fraction into a file position; only a positive result is applied.
     */
    @Override
    public void setplayBackVideoProgress(float pos) {
        /*设置设备视频的进度*/
        long mTime = NativeCaller.PlayBackMovePos(uid, pos);
        if ((int) mTime > 0)
            NativeCaller.SetPlayBackPos(uid, mTime);
    }

    /**
     * Card playback restarts from offset 0 of the chosen file; a cloud clip is replayed only if a
     * player was created before.
     */
    @Override
    public void rePlayVideo() {
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            NativeCaller.StartPlayBack(uid, videoName, 0, videoSize,
                    cashFile,
                    Tools.getPhoneSDKIntForPlayBack(),
                    Tools.getPhoneMemoryForPlayBack());
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
            if (playTimer != null) {
                playYunFile(yunFileList.get(0));
            }
        }
    }

    /**
     * Uses the first list entry, downloading it if it is still a URL; with an empty list it starts
     * the cloud lookup instead.
     */
    @Override
    public void getYunVideo() {
        if (yunFileList.size() > 0) {
            String filename = yunFileList.get(0);
            if (filename.contains("http")) {
                getYunFile(filename);
            } else {
                playYunFile(filename);
            }
        } else {
            getYunSummary();
        }
    }

    /**
     * Marks the push as coming from a message, which keeps setDate and
     * callBackRecordFileSearchResult from forcing card playback, then replaces the clip list with
     * this URL and switches to cloud mode.
     */
    @Override
    public void setYunUrl(String url) {
        if (url != null && url.startsWith("http")) {
            isMesssagePush = true;
            yunFileList.clear();
            yunFileList.add(url);
            modelCallBack.canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE.YUN);
            switchVideo(ConstantString.VIDEO_PLAY_TYPE.YUN);
        }
    }

    /**
     * Reuses a known connection state when the camera list is loaded, and otherwise sets up the
     * native layer and connects from scratch.
     */
    private void startPPPConnect() {
        if (null != LocalCameraData.listItems && LocalCameraData.listItems.size() > 0) {
            int cacheStatus = 0;
            for (int j = 0; j < LocalCameraData.listItems.size(); j++) {
                Map<String, Object> item1 = LocalCameraData.listItems.get(j);
                // The last list entry matching this uid decides the cached state.
                if (uid.equals(item1.get("cameraid"))) {
                    cacheStatus = (int) item1.get("pppp_status");
                }
            }

            // A DB1DOOR value of 22 for this uid leads to a wake-up call instead of a normal
            // connect.
            if (LocalCameraData.DB1DOOR.containsKey(uid) && LocalCameraData.DB1DOOR.get(uid) == 22) {
                NativeCaller.MagLowpowerAwakenDevice(uid);
            } else if (cacheStatus == 2) {
                setPPPPMsgNotifyData(uid, 0, 2);
            } else {
                DisplayStatusUtil.connectByService(uid, pwd, mContext);
            }
        } else {
            // No camera list yet, so the native library is initialised before any connect.
            NativeCaller.PPPPInitialOther(ContentCommon.initString);
            NativeCaller.Init();
            if ("DB1".equals(MySharedPreferenceUtil.getModel(mContext, uid))) {
                // The host name is resolved on a new thread because Android forbids network access
                // on the main thread; a failed lookup is only logged.
                new Thread() {
                    public void run() {
                        super.run();
                        InetAddress x = null;
                        try {
                            x = InetAddress.getByName("liteos-master.camcloud.example");
                            String db1_devdiv = x.getHostAddress();
                            // The resolved address is kept in ConstantString.DB1_NATIVECALLER_IP,
                            // and DB1DOOR records this uid with 0 before its status is queried.
                            ConstantString.DB1_NATIVECALLER_IP = db1_devdiv;
                            NativeCaller.MagLowpowerDeviceConnect(db1_devdiv);
                            LocalCameraData.DB1DOOR.put(uid, 0);
                            MenuIndexFragment.getDB1Status(uid);
                        } catch (UnknownHostException e) {
                            Log.d("putoutmsg", "域名解析出错");
                        }
                    }
                }.start();
            } else {
                DisplayStatusUtil.connectByService(uid, pwd, mContext);
            }
        }
    }

    /**
     * Only events for this uid change playback and status; the base-class callback gets every
     * state update.
     */
    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        if (did.equals(uid)) {
            if (type == 0) {
                //p2p links success
                if (param == 2) {
                    if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
                        openLiveStream();
                    }
                    // Card playback restarts only after a file was chosen (haveTF).
                    if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF && haveTF) {
                        NativeCaller.StartPlayBack(uid, videoName, 0, videoSize,
                                cashFile,
                                Tools.getPhoneSDKIntForPlayBack(),
                                Tools.getPhoneMemoryForPlayBack());
                    }
                    NativeCaller.PPPPGetSDCardRecordFileList(did, 0, 100);
                    callBackRecordFileSearchResultIndex = 0;
                } else {
                    // Any other link state closes live video.
                    if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
                        closeLiveSteam();
                    }
                }
            }
            // status keeps param for link events, and any other event type sets it to -1, which
            // switchVideo treats as not connected.
            status = param;
            if (type != 0) {
                status = -1;
            }
        }
        if (mModelCallBack != null) mModelCallBack.updateCameraState(param);
    }

    /**
     * TF CARD READ IDR
     */
    @Override
    public void tfCardPlay(String did, byte[] buf, int type, int len, int width, int height, int timestamp, float pos, float cachepos) {
        if (!firstFlagTF) {
            firstFlagTF = true;
        }
        // Type 100 marks the end of card playback; progress is shown full and the next switch to
        // card mode starts it again.
        if (did.equals(uid) && type == 100) {
            isStartPlayBack = false;
            modelCallBack.updateVideoProgress(1.0f, 1.0f);
        } else if (did.equals(uid)) {
            // Card data is forwarded only in card mode and for non-empty packets.
            if (mModelCallBack != null && len > 0
                    && mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
                // Type 1000 is passed through with its own type; type 6 is audio; every other type
                // is a video frame shown with type 1 together with playback progress.
                if (type == 1000) {
                    mModelCallBack.videoData(buf, 1000, len, width, height);
                } else if (type == 6) {
                    // The audio packet is wrapped with the audio start code and queued; on the
                    // first packet sendListenBack(true) creates and starts the player.
                    CustomBufferHead customBufferHead = new CustomBufferHead();
                    CustomBufferData customBufferDataPlay = new CustomBufferData();
                    customBufferHead.length = len;
                    customBufferHead.startcode = audio_buffer_start_code;
                    customBufferDataPlay.head = customBufferHead;
                    customBufferDataPlay.data = buf;
                    if (null != AudioBuffer) {
                        AudioBuffer.addData(customBufferDataPlay);
                    } else {
                        sendListenBack(true);
                        AudioBuffer.addData(customBufferDataPlay);
                    }
                } else {
                    mModelCallBack.videoData(buf, 1, len, width, height);
                    modelCallBack.updateVideoProgress(pos, cachepos);
                }
            }
        }
    }


    /**
     * Live frames are forwarded only in live mode, so card or cloud frames are not mixed with the
     * live stream.
     */
    @Override
    public void setVideoData(String did, byte[] buf, int type, int len, int width, int height, int timestamp, int tag, int startcodec) {
        if (!firstFlagVideo) {
            firstFlagVideo = true;
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            super.setVideoData(did, buf, type, len, width, height, timestamp, tag, startcodec);
        }
    }


    /**
     * Chooses the card recording that goes with the push from the record list, one entry per call,
     * and stops looking once a file with data is chosen (haveTF).
     */
    @Override
    public void callBackRecordFileSearchResult(String did, String filename,
                                               int size, int recordcount, int pagecount, int pageindex, int pagesize, int bEnd) {
        if (did.equals(uid) && !haveTF) {
        /*找到预期录像文件*/
            callBackRecordFileSearchResultIndex++;
            // The file name must start with 14 digits: yyyyMMdd then HHmmss.
            long tempT1 = Long.valueOf(filename.substring(0, 8));
            long tempT2 = Long.valueOf(filename.substring(8, 14));
            /*最近的一个，说明时间已经大于我们预期的了*/
            if (callBackRecordFileSearchResultIndex == 1 && pushTime1 == tempT1 && pushTime2 >= tempT2) {
                indexMax = true;
            }
            // A file from an earlier day, or any file after the first-entry match, is taken and
            // then checked for data below.
            if (pushTime1 > tempT1 || indexMax) {
                videoSize = size;
                videoName = filename;
            } else if (pushTime2 > tempT2 || callBackRecordFileSearchResultIndex >= pagesize) {
                if (callBackRecordFileSearchResultIndex == pagesize) {
                    videoSize = size;
                    videoName = filename;
                }
            } else {
                // A same-day or later file that is not earlier in time is taken but returns before
                // the data check, so later entries can still replace it.
                videoSize = size;
                videoName = filename;
                return;
            }
            // size here is the size of the current entry; zero or less falls back to live video.
            if (size <= 0) {
                openLiveStream();
                mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;
            } else {
                haveTF = true;
                // Older pushes (more than a minute, not from a message) leave live video and start
                // card playback of the chosen file right away.
                if (haveTF && !isInOneMIn && !isMesssagePush) {
                    /*不是实时视频*/
                    closeLiveSteam();
                    mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.TF;
                    NativeCaller.StartPlayBack(did, videoName, 0, videoSize,
                            cashFile,
                            Tools.getPhoneSDKIntForPlayBack(),
                            Tools.getPhoneMemoryForPlayBack());
                    modelCallBack.isInOneMin(false);
                    isStartPlayBack = true;
                }
                // A file with data makes card mode available in the view either way.
                modelCallBack.canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE.TF);
            }
        }
    }

    // ------------------------------other method begin ---------------------

    @Override
    public void initOtherList() {
    }

    @Override
    protected void getRziDeviceData(String did) {
    }

    @Override
    protected void sendBabyCMD(boolean isStart) {
    }

    /**
     * Leaves the stream open when this uid equals synchronPlayinguid from the base class.
     */
    @Override
    public void closeLiveSteam() {
        if (!uid.equals(synchronPlayinguid)) {
            super.closeLiveSteam();
        }
    }

    // ------------------------------other methodend------------------------

    @Override
    public void release() {
        super.release();
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            NativeCaller.StopPlayBack(uid);
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            closeLiveSteam();
        }
        if (playTimer != null) {
            playTimer.cancle();
            playTimer = null;
        }
    }

    /**
     * 获取云列表的概述
     */
    ArrayList<String> mapTimeArray = new ArrayList<>();

    /**
     * Three chained requests: the area request gives the server URL and second key, the time-list
     * request gives the clip ranges for the push hour, and the address request turns the latest
     * range into a clip URL added to yunFileList; nothing plays here.
     */
    private void getYunSummary() {
        // Skipped while a clip is already known, so repeated calls do not duplicate it.
        if (yunFileList.size() > 0) return;
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                /*获取当前时间的时间点*/
                String nowTimeDay = mDoorBell.getDate().substring(0, 10) + ":";
                int hour = Integer.valueOf(mDoorBell.getDate().substring(11, 13));
                hour = hour - 8;
                if (hour < 0) {
                    hour += 24;
                }
                String nowTime = nowTimeDay + String.format("%02d", hour);
                mapTimeArray.clear();
                mapTimeArray.add(nowTime);
                String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                RqAreaShow rqAreaShow = new RqAreaShow(licenseKey, uid, userid);
                String data = new Gson().toJson(rqAreaShow);
                RxHelper.runPost(HttpConstants.CLOUD_CLOUD_AREA_SHOW, data, new HttpCallBack() {
                    @Override
                    public void onFinish(JsonBean bean) {
                        RsAreaShow rsAreaShow = new Gson().fromJson(bean.getJson(), RsAreaShow.class);
                        if (rsAreaShow != null) {
                            IsSupportCS isSupportCS = (IsSupportCS) MyDBUtils.getDbUtils(mContext).
                                    findSingleBean(IsSupportCS.class, "uid", uid);
                            if (null != isSupportCS && "MLAW".equals("VSTC")) {
                                modelCallBack.canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE.YUN);
                            }
                            // Missing URL or key in the reply keeps the previous value.
                            IP_SERVCE = rsAreaShow.getUrl() == null ? IP_SERVCE : rsAreaShow.getUrl();
                            licenseKey2 = rsAreaShow.getLicenseKey() == null ? licenseKey2 : rsAreaShow.getLicenseKey();
                            CloudMapRequestBean mapBean = new CloudMapRequestBean(uid, mapTimeArray, licenseKey2);
                            RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_TIMELIST, new Gson().toJson(mapBean), new HttpCallBack() {
                                @Override
                                public void onFinish(JsonBean bean) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(bean.getJson());
                                        // The reply is keyed by the same hour string that was
                                        // sent.
                                        JSONArray array = jsonObject.getJSONArray(nowTime);
                                        if (array.length() > 0) {
                                            yunFileList.clear();/*取最近的一个时间段*/
                                            List<String> date = new ArrayList<String>();
                                            // Uses the last range in the array; with an entry
                                            // "1230-45" it appends "_12_30_45" to the hour key.
                                            String dateFile = nowTime + "_" + array.get(array.length() - 1).toString().substring(0, 2) + "_" + array.get(array.length() - 1).toString().substring(2).replace("-", "_");
                                            date.add(dateFile);
                                            final List<String> dateList = date;
                                            VideoAddresseRequestBean videoAddresseRequestBean = new VideoAddresseRequestBean(date, licenseKey2, uid);
                                            // This request goes to CloudModel.IP_SERVCE rather
                                            // than the URL stored above.
                                            RxHelper.runPost(CloudModel.IP_SERVCE + HttpConstants.CLOUD_STORAGE_GETADDRESS, new Gson().toJson(videoAddresseRequestBean), new HttpCallBack() {
                                                @Override
                                                public void onFinish(JsonBean bean) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(bean.getJson());
                                                        for (int i = 0; i < dateList.size(); i++) {
                                                            // The address reply is keyed by uid, an underscore
                                                            // and each requested range name.
                                                            yunFileList.add((String) jsonObject.get(uid + "_" + dateList.get(i)));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Errors from all three requests are ignored,
                                                // leaving the list empty.
                                                @Override
                                                public void onError(JsonBean bean) {
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(JsonBean bean) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(JsonBean bean) {
                    }
                });
            }
        });
    }


    /**
     * 获取云视频文件
     */
    private void getYunFile(final String filename) {
        LogTools.d("PushPlayModel", "getYunFile" + filename);
        // The name runs from the first slash at or after index 10, past the scheme and its "//",
        // up to the query mark, so a URL with no "?" throws here.
        final String name = filename.substring(filename.indexOf("/", 10) + 1, filename.indexOf("?"));
        final String tagertPath = cashFile + "/" + name;
        File file = new File(tagertPath);
        if (file.exists()) {
            int index = yunFileList.indexOf(filename);
            if (index >= 0 && index < yunFileList.size()) {
                yunFileList.set(index, tagertPath);
                if (index == 0) {
                    // The clip length comes from the name's last two characters with "_" removed:
                    // "_9" gives 9 and "45" gives 45.
                    yunVideoTimeMax = Integer.valueOf(name.substring(name.length() - 2).replace("_", ""));
                    playYunFile(tagertPath);
                    return;
                }
            }
        }
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.download(filename, tagertPath, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                int index = yunFileList.indexOf(filename);
                if (index >= 0 && index < yunFileList.size()) {
                    yunFileList.set(index, tagertPath);
                    if (index == 0) {
                        yunVideoTimeMax = Integer.valueOf(name.substring(name.length() - 2).replace("_", ""));
                        playYunFile(tagertPath);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure whose message contains "complete" is handled like a success, using the
                // file already on disk.
                if (msg.contains("complete")) {
                    int index = yunFileList.indexOf(filename);
                    if (index >= 0 && index < yunFileList.size()) {
                        yunFileList.set(index, tagertPath);
                        if (index == 0) {
                            yunVideoTimeMax = Integer.valueOf(name.substring(name.length() - 2).replace("_", ""));
                            playYunFile(tagertPath);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a player for a local clip path and the one-second progress ticks.
     */
    private void playYunFile(String url) {
        modelCallBack.hasYunVideo(true);
        playTimer = new VideoPlayer(mContext, 0, url, new RxClickListenner<RenderBean>() {
            @Override
            public void onFinish(RenderBean renderBean) {
                // Frames reach the view only while cloud mode is still selected.
                if (ConstantString.VIDEO_PLAY_TYPE.YUN == mVIDEO_PLAY_TYPE && mModelCallBack != null) {
                    mModelCallBack.videoData(renderBean.getParamArrayOfByte(), 1, renderBean.getLen(),
                            renderBean.getWidth(), renderBean.getHeight());
                }
            }
        }, new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String s) {
                // At the end of the clip progress is shown full and the tick stops counting.
                modelCallBack.updateVideoProgress(1.0f, 0);
                isPlayingYUn = false;
            }
        }, new RxOnFinishListenner<Long>() {
            @Override
            public void onFinish(Long aLong) {
                LogTools.d(tag, "aLong 22" + aLong);
            }
        }, true);
        playTimer.start();
        startYunProgress();
    }

    /**
     * Each call adds one to the clip length before it becomes the progress maximum, so a 45-second
     * clip shows 23 of 46 ticks as 0.5.
     */
    private void startYunProgress() {
        yunVideoTimeMax = yunVideoTimeMax + 1;
        modelCallBack.setYunProgressMax(yunVideoTimeMax);
        yunVideoTime = 0;
        modelCallBack.updateVideoProgress(0.0f, 0);
        isPlayingYUn = true;
        // Only the first call schedules the timer; later clips reuse it with the counter reset
        // above.
        if (yunProgressTimer == null) {
            yunProgressTimer = new Timer();
            yunProgressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN && isPlayingYUn) {
                        yunVideoTime = yunVideoTime + 1;
                        float pos = (float) yunVideoTime / yunVideoTimeMax;
                        modelCallBack.updateVideoProgress(pos, 0);
                    }
                }
            }, 0, 1000);
        }
    }


    /**
     * Stops whatever the current mode is playing; unlike release, it keeps the cloud player
     * object.
     */
    private void closePushVideo() {
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            NativeCaller.StopPlayBack(uid);
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            closeLiveSteam();
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
            isPlayingYUn = false;
            if (playTimer != null) {
                playTimer.cancle();
            }
        }
    }

    /**
     * Clears the state of the previous push so the next device starts in live mode with no card
     * file or cloud clips.
     */
    private void resetDate() {
        if (modelCallBack != null) {
            modelCallBack.resetView();
        }
        closePushVideo();
        isInOneMIn = false;
        haveTF = false;
        haveYun = false;
        isPlayingYUn = false;
        videoName = null;
        callBackRecordFileSearchResultIndex = 0;
        yunFileList.clear();
        videoSize = 0;
        isStartPlayBack = false;
        mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;
    }

    /**
     * true creates the audio buffer and player on first use, empties the buffer and starts
     * playing; false stops the player only when the buffer holds data.
     */
    public void sendListenBack(boolean isListenBack) {
        if (isListenBack) {
            if (null == AudioBuffer) {
                AudioBuffer = new CustomBuffer();
                audioPlayer = new AudioPlayer(AudioBuffer);
            }
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        } else {
            if (null != AudioBuffer) {
                if (AudioBuffer.getSize() > 0) {
                    AudioBuffer.ClearAll();
                    audioPlayer.AudioPlayStop();
                }
            }
        }
    }
}
