/*
 * Holds two version checks, one for devices and one for the app. forceUpdateVstdTo113 runs on a
 * shared thread pool and filters a camera's firmware version by its dot-separated parts. It allows
 * one attempt per hour per uid, using a timestamp in shared preferences, and asks the server for
 * an upgrade package. On a complete answer it starts the native upgrade and broadcasts
 * FORCE_UPDATE_FIRMWARE. judgeAppVersionUpdate compares two three-part versions numerically.
 */
package vstc.MLAW.mk.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Locale;

import org.json.JSONObject;

import vstc.MLAW.net.WebData;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class CameraForceUpdateTools {
    public static void forceUpdateVstdTo113(final Context context, final String uid, final String cver) {

            ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    String cver00 = cver.replace("\"", "");
                    String[] vlist = cver00.split("\\.");
                    String lastUpdateTime = MySharedPreferenceUtil.getDeviceInformation(context, uid, "deviceForceUpdateFirmwareTime");
                    int lastVer = -1;
                    try {
                        if (vlist.length > 3) {
                            lastVer = Integer.valueOf(vlist[vlist.length - 1]);
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric last part ends the attempt silently.
                        return;
                    }
                    if (vlist.length > 3 && lastVer < 113 && lastVer >= 105) {
                        // Skips when the stored time is within 3,600,000 ms of now; the time is
                        // written only after an upgrade is started, so a failed query does not
                        // start the interval.
                        if (!(lastUpdateTime.equals("")) && System.currentTimeMillis() - Long.valueOf(lastUpdateTime) <= 60 * 60 * 1000) {//一小时的升级间隔

                            return;
                        }
                        Log.e("ver", "system version" + cver);
                        try {
                            // Only a second part of 53 with a third part of 75, 133 or 203
                            // continues; any parse failure returns.
                            if (Integer.valueOf(vlist[1]) != 53) {
                                return;
                            }
                            if (!(Integer.valueOf(vlist[2]) == 75 || Integer.valueOf(vlist[2]) == 133 || Integer.valueOf(vlist[2]) == 203)) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                        String[] strings = {"firmware", cver, Locale.getDefault().getCountry()};
                        String temp = WebData.sendHttpMessge("firmware", strings);
                        Log.e("ver", "system result" + temp);
                        JSONObject obj = null;

                        try {
                            obj = new JSONObject(temp);
                            String ssver = obj.optString("name");
                            String filepath = obj.optString("download_file");
                            String downloadServer = obj.optString("download_server");
                            LogTools.d("forceUpdateVstdTo113", "cver" + cver + "=====>" + ssver);
                            // All three fields must be non-blank; an empty or non-JSON reply
                            // upgrades nothing and leaves the timestamp unsaved.
                            if (ssver.trim().length() != 0 && filepath.trim().length() != 0 && downloadServer.trim().length() != 0) {//有升级版本
                                NativeCaller.UpgradeFirmware(uid, downloadServer, filepath, 0);
                                MySharedPreferenceUtil.saveDeviceInformation(context, uid, "deviceForceUpdateFirmwareTime", System.currentTimeMillis() + "");//保存上次升级的时间
                                Intent intentFilter = new Intent();
                                // Listeners receive the camera uid in the extra named uid.
                                intentFilter.setAction(ConstantString.FORCE_UPDATE_FIRMWARE);//强制升级摄像机的广播
                                intentFilter.putExtra("uid", uid);
                                context.sendBroadcast(intentFilter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

    }

    //true需要升级  false还是最新版本 服务器版本》app版本
    public static boolean judgeAppVersionUpdate(String sVersion, String appVersion) {
        // Returns true only when the server version is higher at the first differing part; both
        // versions need exactly three numeric parts, otherwise the result is false. Example:
        // 26.6.4 against 26.6.2 matches the first two parts, then 4 beats 2, giving true; 26.5.9
        // against 26.6.0 stops at 5 below 6, giving false; equal versions give false.
        boolean isUpdate = false;

        sVersion = sVersion.replace("\"", "");
        String[] serviceVersionList = sVersion.split("\\.");//26.6.4
        appVersion = appVersion.replace("\"", "");
        String[] appVersionList = appVersion.split("\\.");//26.6.2
        if (serviceVersionList.length != 3) {
            return isUpdate;
        }
        if (appVersionList.length != 3) {
            return isUpdate;
        }
        for (int i = 0; i < 3; i++) {
            try {
                if (Integer.valueOf(serviceVersionList[i]).equals(Integer.valueOf(appVersionList[i]))) {
                    continue;
                } else if (Integer.valueOf(serviceVersionList[i]) >= Integer.valueOf(appVersionList[i])) {
                    isUpdate = true;
                    break;
                } else {
                    break;
                }
            } catch (NumberFormatException e) {
                return isUpdate;
            }

        }
        return isUpdate;
    }
}
