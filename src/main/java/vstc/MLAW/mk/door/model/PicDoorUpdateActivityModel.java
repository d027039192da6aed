/*
 * Fetches the server's firmware description for the door in the background and, on request, sends
 * it to the device in a D1Update packet. setLocationVersion stores the installed version and
 * starts getFirmwareData on the common thread pool. That task fills the server fields and reports
 * the version name through the callback. updateFirmware reads those fields, so it sends nothing
 * until the fetch has parsed a reply.
 */
package vstc.MLAW.mk.door.model;

import android.content.Context;

import com.mirobex.infrasevercheck.DataExchange;

import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.D1ControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.mk.utils.ThreadPoolExecutorFactory;
import vstc.MLAW.net.WebData;

public class PicDoorUpdateActivityModel extends PicDoorBaseModel implements IPicDoorUpdateActivityModel {

    private String serverVer;
    private String filePath_sys;
    private String md5;
    private String updateSize;
    private String download_server;
    private String localSysver;
    private IPicDoorUpdateActivityModelCallBack modelCallBack;
    private Context mContext;

    private String language;

    public PicDoorUpdateActivityModel(Context c) {
        mContext = c;
        Locale l = Locale.getDefault();
        // Stores the country code, for example "US" for an en_US locale, which the firmware
        // request sends.
        language = l.getCountry();
    }

    class getFirmwareData implements Runnable {
        @Override
        public void run() {
            final String COMMAND = "firmware";
            String[] args = new String[]{"firmware", localSysver, language};
            String result = WebData.sendHttpMessge(COMMAND, args);
            // A null or empty reply leaves all server fields null, so updateFirmware stays a
            // no-op.
            if (null != result && !result.equals("")) {
                try {
                    JSONObject js = new JSONObject(result);
                    // optString gives an empty string for a missing key, so once any JSON object
                    // parses, every field is non-null and the guard in updateFirmware passes.
                    serverVer = js.optString("name");
                    filePath_sys = js.optString("download_file");
                    download_server = js.optString("download_server");
                    md5 = js.optString("MD5");
                    updateSize = js.optString("Size");
                    if (null != modelCallBack) {
                        // Runs on the pool thread, so the activity must switch threads before
                        // touching views.
                        modelCallBack.updateServerVersion(serverVer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void setIPicDoorUpdateActivityModelCallBack(IPicDoorUpdateActivityModelCallBack m) {
        modelCallBack = m;
    }

    @Override
    public void setLocationVersion(String currentVersion) {
        localSysver = currentVersion;
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(new getFirmwareData());
    }

    @Override
    public void updateFirmware() {
        if (null == serverVer || null == md5 || null == filePath_sys || null == updateSize || null == download_server) {
            return;
        }
        D1ControlPacket d = new D1ControlPacket(ip, port);
        d.setPacketRemote(isRemote);
        d.setImportance(2);
        d.D1Update(DataExchange.longToEightByte(mac), serverVer, md5, filePath_sys, updateSize, download_server, new OnRecvListener() {
            @Override
            public void OnRecvData(PacketCheck packetcheck) {

            }
        });
        autoBinder.addPacketToSend(d);
    }

    @Override
    public void setSmartHomeServiceAutoBinder(SmartHomeService.AutoBinder autoBinder) {
        this.autoBinder = autoBinder;
    }
}
