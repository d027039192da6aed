/*
 * Background helpers for the local camera list. postCameraMessage registers each qualifying camera
 * with the account server once and records a per-uid flag so later calls skip it.
 * requsetDevicesP2pString gathers four-character uid prefixes into a static list and asks the
 * server for a connection string per prefix. It stores changed strings and reconnects the cameras
 * with that prefix; prefixes whose answer fails to parse are dropped from the list so the next
 * call asks again. postLlog saves text to a log file and uploads it when logging is enabled.
 */
package vstc.MLAW.mk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.MLAW.BaseApplication;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.net.myhttp.MyCallback;
import vstc.MLAW.net.myhttp.MyHttpUtils;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utils.FileUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.SDCardUtils;
import vstc.MLAW.utilss.DisplayStatusUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.utilss.SystemVer;

public class CameraToos {

    public static void postCameraMessage(final Context mContext) {
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Holds each camera's firmware version keyed by uid; a missing entry reads as "0"
                // and is passed to supportAPHost like any other version.
                SharedPreferences sp = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
                for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                    Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                    String uid = (String) mapItem.get("cameraid");
                    String pwd = (String) mapItem.get("camera_pwd");
                    String cameraName = (String) mapItem.get("camera_name");
                    // The user id is read again for every camera; it is also the key under which
                    // the returned device mark is saved.
                    String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
                    String ver = sp.getString(uid, "0");
                    if (SystemVer.supportAPHost(ver)) {//未添加过服务器;
                        // Cameras already registered are skipped, so repeated calls post only
                        // cameras whose earlier attempt failed or has not run.
                        if (MySharedPreferenceUtil.isPush2Server(mContext, uid))
                            continue;
                        // The device is registered with the fixed model C18S, which is also saved
                        // for the uid on success.
                        String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, cameraName, uid, pwd, "0", "C18S");
                        // Failures and non-200 codes leave the pushed flag unset, so the camera is
                        // retried on the next call.
                        OkHttpHelper.getInstance().post("https://api.vendor.example/device/add", rParams, new BaseCallback() {
                            @Override
                            public void onFailure(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(int code, String data) {
                                switch (code) {
                                    case 200:
                                        try {
                                            JSONObject obj = new JSONObject(data);
                                            String mark = obj.optString("device_mark");
                                            String time = obj.optString("activation_time");
                                            MySharedPreferenceUtil.saveActivationTime(mContext, uid, time);
                                            MySharedPreferenceUtil.saveDeviceMark(mContext, userid, mark);
                                            MySharedPreferenceUtil.saveModel(mContext, uid, "C18S");
                                            // The flag is set last, so a response that fails to
                                            // parse as JSON skips all four saves and the camera is
                                            // retried.
                                            MySharedPreferenceUtil.saveIsPush2Server(mContext, uid, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Prefixes already requested, kept across calls. A prefix stays once its answer parses, so
     * later calls contact the server only when a new prefix appears, and then they send the whole
     * list.
     */
    private static List<String> tempDeviceTypes = new ArrayList<>();

    public static void requsetDevicesP2pString(final Context mContext) {
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean tpl = false;
                for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                    Map<String, Object> mapItem = LocalCameraData.listItems.get(i);
                    // Uids shorter than four characters are logged and skipped, since no prefix
                    // can be cut from them.
                    if((((String) mapItem.get("cameraid")).length()<4)){
                        LogTools.e("CameraToos","requsetDevicesP2pString did "+mapItem.get("cameraid"));
                        continue;
                    }
                    // The prefix keeps the uid's case; the list is matched case-sensitively here,
                    // while the lookups and reconnects below lowercase it.
                    String did = ((String) mapItem.get("cameraid")).substring(0, 4);
                    if (!tempDeviceTypes.contains(did)) {
                        tempDeviceTypes.add(did);
                        tpl = true;
                    }
                }
                // tpl is true only if this call added a prefix; otherwise no request is made.
                if (tpl) {
                    String url = "https://auth.vendor.example/getInitstring";
                    JsonObject jsonParam = new JsonObject();
                    JsonArray jsonParamArray = new JsonArray();
                    for (int i = 0; i < tempDeviceTypes.size(); i++) {
                        jsonParamArray.add(tempDeviceTypes.get(i));
                    }
                    // The body has the form {"uid":[prefix, ...]} in list order, and the reply is
                    // read back in the same order.
                    jsonParam.add("uid", jsonParamArray);
                    MyHttpUtils.getInstances().post(url, jsonParam.toString(), new MyCallback() {
                        @Override
                        public void onSuccess(String results) {
                            // The reply is split on commas and piece i is taken as the answer for
                            // prefix i; too few pieces throw inside the loop, and that prefix is
                            // marked failed.
                            String[] p2ps = results.split(",");
                            List<String> failedTypes = new ArrayList<>();
                            for (int i = 0; i < tempDeviceTypes.size(); i++) {
                                try {
                                    String temps=p2ps[i];
                                    // Keeps the text between the first and last double quote, so a
                                    // piece "abc" yields abc; a piece with no quote throws and
                                    // counts as failed.
                                    String p2p = temps.substring(temps.indexOf("\"") + 1,temps.lastIndexOf("\""));
                                    boolean isChange = false;
                                    // A string equal to the built-in one for the prefix needs no
                                    // action.
                                    if (!p2p.equals(getCousTomP2PString(tempDeviceTypes.get(i)))) {//主机返回验签和客户不一致
                                        LogTools.d("CameraToos", "requsetDevicesP2pString  ! equals custom:  " + tempDeviceTypes.get(i) + ":" + p2p);
                                        String p2pString = MySharedPreferenceUtil.getP2PSrring(mContext, tempDeviceTypes.get(i).toLowerCase());
                                        // Saves and reconnects only when the stored value is
                                        // missing, empty or different, so an unchanged answer
                                        // causes no reconnect.
                                        if (p2pString == null || p2pString.equals("") || !p2pString.equals(p2p)) {//返回的验签和sp里的不一样 startconnect
                                            MySharedPreferenceUtil.saveP2PSrring(mContext, tempDeviceTypes.get(i).toLowerCase(), p2p);
                                            isChange = true;
                                            LogTools.d("CameraToos", "requsetDevicesP2pString ! equals sp :  " + tempDeviceTypes.get(i) + ":" + p2pString);
                                        }else {
                                            LogTools.d("CameraToos", "requsetDevicesP2pString equals sp :  " + tempDeviceTypes.get(i) + ":" + p2pString);
                                            continue;
                                        }
                                    }
                                    if (isChange) {///refresh p2p connect
                                        // Reconnects every local camera whose uid starts with the
                                        // prefix, ignoring case.
                                        for (int j = 0; j < LocalCameraData.listItems.size(); j++) {
                                            Map<String, Object> mapItem = LocalCameraData.listItems.get(j);
                                            String did = (String) mapItem.get("cameraid");
                                            String pwd = (String) mapItem.get("camera_pwd");
                                            if (did.toLowerCase().startsWith(tempDeviceTypes.get(i).toLowerCase())) {
                                                LogTools.d("CameraToos", " start p2p " + tempDeviceTypes.get(i) + ":" + did);
                                                DisplayStatusUtil.connectByService(did, pwd,BaseApplication.getContext());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    LogTools.e("CameraToos", "requsetDevicesP2pString parse error " + tempDeviceTypes.get(i) + ":" + e);
                                    failedTypes.add(tempDeviceTypes.get(i));
                                }
                            }
                            // Removing failed prefixes lets the next call add them again and set
                            // tpl, which retries the request.
                            tempDeviceTypes.removeAll(failedTypes);
                        }
                        // Network errors leave every new prefix in the list, so those prefixes are
                        // not requested again until they are removed.
                        @Override
                        public void onError() {

                        }
                    });

                }
            }
        });

    }

    /**
     * Maps a uid prefix, lowercased, to its built-in connection string, falling back to
     * Custom.p2pservice for any prefix not listed.
     */
    private static String getCousTomP2PString(String did) {
        String res = "";
        String type = did.toLowerCase();
        if (type.startsWith("vsta")) {
            res = Custom.vstaservice;
        } else if (type.startsWith("elso")) {
            res = Custom.elsoservice;
        } else if (type.startsWith("elsa")) {
            res = Custom.elsaservice;
        } else if (type.startsWith("russ")) {
            res = Custom.russservice;
        } else if (type.startsWith("ross")) {
            res = Custom.rossservice;
        } else if (type.startsWith("vstd")) {
            res = Custom.vstdservice;
        } else if (type.startsWith("vste")) {
            res = Custom.vsteservice;
        } else if (type.startsWith("vstf")) {
            res = Custom.vstfservice;
        } else {
            res = Custom.p2pservice;
        }
        return res;
    }

    /**
     * Does nothing unless Custom.showLog is set.
     */
    public static void postLlog(final String logName, final String Content) {//上传日志到服务器
        if (Custom.showLog) {
            ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    String dateTime = DateUtils.getDateNow("yyyy_MM_dd_HH_mm_ss");
                    // The file name is logName, followed by the time formatted as
                    // yyyy_MM_dd_HH_mm_ss, then .txt.
                    String lgFName = logName + dateTime + ".txt";
                    FileUtils.saveFile(Content, SDCardUtils.getSDCartPath() + "/eye4_log/", lgFName);
                    String lgPath = SDCardUtils.getSDCartPath() + "/eye4_log/" + lgFName;
                    // The upload reads the file from the same path it was just saved to, so the
                    // save must finish first.
                    OkHttpHelper.getInstance().postFileRequest("http://203.0.113.10:3001/Android", lgPath);
                }
            });
        }
    }
}
