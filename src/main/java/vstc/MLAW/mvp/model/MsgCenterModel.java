/*
 * Loads message-center data in two ways: getAbstract posts a signed summary request and passes the
 * reply through MsgCenterHelper.fixAbstract, while getLog runs getLog2 and then saves what the
 * fetch tasks collected. getLog2 runs one LogRunable per mark from Constants.MSGMARKBEAN_LIST on a
 * single-thread executor and reports on one Integer channel: values up to 100 are progress
 * percentages, 200 means all tasks finished, 10000 means there were no marks and 20000 means every
 * mark was already in the database. Results travel through shared static lists in Constants and
 * through the static counters here, all of which getLog2 resets at the start of each run.
 */
package vstc.MLAW.mvp.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.bean.results.MsgMarkBean;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.fragment.MsgCenterFragment;
import vstc.MLAW.mvp.helper.MsgCenterHelper;
import vstc.MLAW.mvp.helper.MsgDbHelper;
import vstc.MLAW.mvp.thread.LogRunable;
import vstc.MLAW.mvp.thread.MsgDataHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.rx.RxSubscriber;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.common.Constants;

public class MsgCenterModel {
    /**
     * tempProgress is the percentage just computed; progress is the last one reported, so reports
     * only ever rise.
     */
    private int tempProgress=0;//log的进度
    private int progress;//log的进度
    /**
     * Count of fetch tasks that have finished in the current run; static, so it is shared by every
     * instance.
     */
    public static volatile int THREADNUM=0;
    public static volatile  int LIST_SIZE=0;
    /**
     * Start time of the current fetch run, used only for the elapsed-time log line.
     */
    public static long STARTTIME=0;
    /**
     * Marks chosen for fetching in this run; its size is the divisor for progress and the target
     * for completion.
     */
    List<MsgMarkBean> markTemp;

    public void getAbstract(final Context context, final String time,
                            final RxCallBack<String> callBack) {
        // When the auth key is "-1" nothing is sent and the callback is never called.
        if (!LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
            String userid = MySharedPreferenceUtil.getString(context, "userid", "");
            // The request body is built from the stored userid, the current auth key and the
            // requested time.
            String rParams = ParamsForm.setAlamDigest(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, time);
            RxHelper.runPost("https://api.vendor.example/push/log/summary/show", rParams, new HttpCallBack() {

                @Override
                public void onFinish(JsonBean bean) {
                    // A 200 with an empty object means there is no summary, reported as failure
                    // code 0 with "{}".
                    if ((bean.getCode() == 200) && (bean.getJson().equals("{}"))) {
                        callBack.onFailed(0, "{}");
                    } else if (bean.getCode() == 401) {
                        callBack.onFailed(bean.getCode(), bean.getJson());
                    } else {
                        // Every other reply, including non-200 codes other than 401, is handed to
                        // fixAbstract.
                        MsgCenterHelper.fixAbstract(context, time, bean.getJson(), new RxSubscriber<String>() {

                            @Override
                            public void _onNext(String s) {
                                LogTools.print("_onNext(String s)");
                                // The value emitted by fixAbstract is ignored; the caller receives
                                // the raw response JSON.
                                callBack.onSuccess(bean.getJson());
                            }

                            @Override
                            public void _onError(String msg) {
                                callBack.onFailed(bean.getCode(), msg);
                            }
                        });
                    }
                }

                @Override
                public void onError(JsonBean bean) {
                    callBack.onFailed(bean.getCode(), bean.getJson());
                }

            });
        }
    }

    //消息中心数据
    public void getLog(Context context, String uid, RxCallBack<Integer> logCallBack, RxOnFinishListenner<String> listenner) {
        // One helper is shared by the mark lookups in getLog2 and by the save step below.
        MsgDbHelper msgDbHelper = new MsgDbHelper(context);
        getLog2(context, msgDbHelper, uid, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                // 10000 comes from getLog2 when MSGMARKBEAN_LIST is empty; the finish listener is
                // not called in this case.
                if (value == 10000) {//没有需要获取的标记
                    logCallBack.onSuccess(10000);
                } else if (value == 20000) {//网络接口空，数据库有可重复使用的数据

                    // Every mark was already stored, so nothing is saved and the listener finishes
                    // at once.
                    logCallBack.onSuccess(20000);
                    listenner.onFinish("");
                } else if (value == 200) {//网络获取数据完毕

                    // 200 arrives once every fetch task has finished; RESULT_LIST and TODAY_LIST
                    // hold what they collected.
                    if (Constants.RESULT_LIST.size() == 0 && Constants.TODAY_LIST.size() == 0) {//今天没有新增数据,网络接口白调了
                        LogTools.print("新增数据长度为0，这次接口白调了" + Constants.RESULT_LIST.size() + "-----");
                        listenner.onFinish("");
                    } else {//今天有新增数据
                        LogTools.print("今天新增数据长度是=" + Constants.RESULT_LIST.size() + "====" + Constants.TODAY_LIST.size() + "--" + Constants.TODAY_TEMP_LIST_SIZE);
                        // If TODAY_LIST has grown past TODAY_TEMP_LIST_SIZE (for example 7 entries
                        // against 5), today's entries are appended and everything is saved through
                        // saveWithNewData; otherwise only RESULT_LIST is written by saveToDb.
                        if (Constants.TODAY_LIST.size() > Constants.TODAY_TEMP_LIST_SIZE) {//连同今天的数据一起保存
                            Constants.RESULT_LIST.addAll(Constants.TODAY_LIST);
                            MsgDataHelper.saveWithNewData(context, Constants.RESULT_LIST, msgDbHelper, new RxOnFinishListenner<String>() {
                                @Override
                                public void onFinish(String bean) {
                                    listenner.onFinish("");
                                }
                            });
                        } else {//只保存新增数据
                            saveToDb(context, msgDbHelper, Constants.RESULT_LIST, listenner);//保存到数据库
                        }
                        LogTools.print("新增数据长度是=" + Constants.RESULT_LIST.size());
                        // Setting this per-user flag makes the next getLog2 fetch only marks whose
                        // uid and date are not yet in the database.
                        MySharedPreferenceUtil.putBoolean(context, MsgCenterFragment.userid + "_isdoneformsg", true);
                    }
                } else if (value <= 100) {//加载进度
                    // Progress percentages are forwarded to the caller unchanged.
                    logCallBack.onSuccess(value);

                }
            }

            // getLog2 reports only through onSuccess, so no failure ever arrives here.
            @Override
            public void onFailed(int failedId, String code) {

            }
        });
    }


    /**
     * Resets the shared counters and RESULT_LIST, picks the marks to fetch and queues one
     * LogRunable per mark, reporting status and progress through the subscriber's onSuccess only.
     */
    public void getLog2(final Context context, final MsgDbHelper msgDbHelper, final String uid, final RxCallBack<Integer> subscriber) {
        Constants.RESULT_LIST.clear();
        THREADNUM = 0;
        LIST_SIZE = 0;
        tempProgress = 0;
        progress = 0;
        // With no marks at all, 10000 is reported at once and no executor is created.
        if (Constants.MSGMARKBEAN_LIST.size() == 0) {
            subscriber.onSuccess(10000);
        } else {
            LogTools.print("Constants.MSGMARKBEAN_LIST.size()=" + Constants.MSGMARKBEAN_LIST.size());
            STARTTIME = System.currentTimeMillis();
            // A single worker thread runs the fetch tasks one at a time, in the order they are
            // queued.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            markTemp = new ArrayList<MsgMarkBean>();
            // Once a run has been saved for this user, only marks missing from the database are
            // fetched; before that, every mark is.
            boolean isdone = MySharedPreferenceUtil.getBoolean(context, MsgCenterFragment.userid + "_isdoneformsg", false);
            for (int i = 0; i < Constants.MSGMARKBEAN_LIST.size(); i++) {
                if (isdone) {//只取数据库中还没有的标记
                    if (!msgDbHelper.mark_contain(Constants.MSGMARKBEAN_LIST.get(i).getUid(), Constants.MSGMARKBEAN_LIST.get(i).getDate())) {
                        LogTools.print("_isdoneformsg----" + isdone + "--" + Constants.MSGMARKBEAN_LIST.get(i).getUid() + "--" + Constants.MSGMARKBEAN_LIST.get(i).getDate());
                        markTemp.add(Constants.MSGMARKBEAN_LIST.get(i));
                    }
                } else {//取全部标记
                    LogTools.print("_isdoneformsg----" + isdone + "--" + Constants.MSGMARKBEAN_LIST.get(i).getUid() + "--" + Constants.MSGMARKBEAN_LIST.get(i).getDate());
                    markTemp.add(Constants.MSGMARKBEAN_LIST.get(i));
                }
            }
            // markTemp was just created, so only its size decides between fetching and reporting
            // 20000.
            if (markTemp != null && markTemp.size() > 0) {
                LogTools.print("需要获取网络的接口数目是：" + markTemp.size());
                for (int i = 0; i < markTemp.size(); i++) {
                    executorService.execute(new LogRunable(context, markTemp.get(i), msgDbHelper, uid,
                            new RxOnFinishListenner<String>() {
                                @Override
                                public void onFinish(String s) {
                                    //进度改变
                                    THREADNUM++;
                                    // Integer division: with 3 marks the finishes give 33, 66 and
                                    // 100.
                                    tempProgress= (THREADNUM*100/markTemp.size());
                                    // With more than 100 marks several finishes give the same
                                    // percentage (200 marks: first finish gives 0, second gives
                                    // 1), and only a rise is reported.
                                    if (progress<tempProgress) {
                                        subscriber.onSuccess(tempProgress);
                                        LogTools.print("tempProgress===" + tempProgress+"   -THREADNUM="+THREADNUM);
                                        progress = tempProgress;
                                    }

                                    //执行完毕
                                    if (THREADNUM == markTemp.size()) {
                                        // The run counts as complete when the number of finish
                                        // calls equals the number of queued marks; 100 is reported
                                        // just before 200.
                                        LogTools.print("消息中心网络数据加载完毕 -size=" + markTemp.size() + "==i=加载总时间是：" + (System.currentTimeMillis() - STARTTIME));
                                        subscriber.onSuccess(200);
                                    }
                                }
                            }));
                }
            } else {
                // Marks existed but all were already stored, so 20000 tells getLog to reuse
                // database data.
                subscriber.onSuccess(20000);
            }
            // shutdown accepts no new tasks but lets the queued ones run, so the worker thread
            // ends after the last fetch.
            executorService.shutdown();
        }
    }

    /**
     * Writes the list on a new background thread and returns at once; the listener is told once
     * the list is written.
     */
    private void saveToDb(final Context context, final MsgDbHelper msgDbHelper, final List<MsgCenterDeatilsBean> list,
                          final RxOnFinishListenner<String> listenner) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                msgDbHelper.msg_save(list);
                // The listener runs on this background thread, not on the caller's thread.
                listenner.onFinish("");
            }
        }.start();
    }
}
