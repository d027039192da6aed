package vstc.MLAW.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraPlayDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BridgeServiceTest {
    static final String CAM = "VSTA100001ABCDE";
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** Records what a camera-play model registered with BridgeService hears. */
    private final CameraPlayDao model = new CameraPlayDao() {
        public void callBackH264Data(String s, byte[] d, int l, int t, int ts, int w, int h, int c) {
        }

        public void closeOldCameraPlayDao() {
        }

        public void setCameraParamNotify(String s, int a, int b, int c, int d, int e, int f, int g, int h) {
        }

        public void setAudioData(byte[] data, int length) {
        }

        public void setVideoData(String s, byte[] d, int l, int ts, int t, int w, int h, int f, int c) {
        }

        public void callBack_RecordSchParams(String s, int a, int b, int c) {
        }

        public void CallBack_DatetimeParams(String s, int a, int b, int c, String d) {
        }

        public void setPPPPMsgNotifyData(String did, int type, int param) {
            if (type == 0 && param != 0) {
                events.add(did + " status " + param);
            }
        }

        public void tfCardPlay(String did, byte[] b, int type, int len, int w, int h, int ts, float pos, float cache) {
            if (type != 6 && (type != 0 || pos == 1f)) {
                events.add(did + " play " + type + (type == 0 ? " " + w + "x" + h + " at " + pos : ""));
            }
        }
    };

    private String next() throws InterruptedException {
        String e = events.poll(5, TimeUnit.SECONDS);
        return e == null ? "nothing" : e;
    }

    private void connect(String did, String pwd) {
        BridgeService.setCameraPlayDao(model);
        NativeCaller.StartPPPP(did, "admin", pwd, 1, "");
    }

    /** Online with the camera's password, the wrong-password status without it, offline when unreachable. */
    @Test
    public void connectionStatusReachesTheRegisteredModel() throws Exception {
        connect(CAM, "888888");
        assertEquals(CAM + " status 2", next());
        connect("VSTD200002FGHJK", "888888");
        assertEquals("VSTD200002FGHJK status 5", next());
        connect("VSTE300003LMNPQ", "888888");
        assertEquals("VSTE300003LMNPQ status 6", next());
    }

    /** A value set on the camera is read back through the sensor listener; status text comes the same way. */
    @Test
    public void parameterSetIsReadBack() throws Exception {
        connect(CAM, "888888");
        assertEquals(CAM + " status 2", next());
        BridgeService.setSensorListInterface(new SensorListActivityAllDataInterface() {
            public void setSensorStatus(String did, String resultPbuf) {
                events.add(did + " " + resultPbuf);
            }

            public void changeCameraSensorStatus(String did, int sensoraction, boolean isPlay) {
                events.add(did + " action " + sensoraction);
            }

            public void sensorAlarmSound(int id) {
            }

            public void changetCameraLowbatStatus(String did, String name, int headcmd, int selfcmd, int linkpreset,
                                                  int sensortype, int sensoraction, int channel, int sensorid1,
                                                  int sensorid2, int sensorid3, boolean isPlay) {
            }

            public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
                events.add(did + " " + cmd + " " + resultPbuf.contains("sys_ver=48.53.75.113;"));
            }
        });
        String login = "&loginuse=admin&loginpas=888888&user=admin&pwd=888888";
        NativeCaller.TransferMessage(CAM, "set_sensorstatus.cgi?armsetstatus=1" + login, 1);
        assertEquals(CAM + " action 5", next());
        NativeCaller.TransferMessage(CAM, "get_sensorstatus.cgi?" + login, 1);
        assertEquals(CAM + " armsetstatus=1;", next());
        NativeCaller.TransferMessage(CAM, "get_status.cgi?" + login, 1);
        assertEquals(CAM + " 24577 true", next());
    }

    /** The card's records reach the TF listener newest first; playback ends with 100; no card gives -2. */
    @Test
    public void recordListAndPlaybackEvents() throws Exception {
        connect(CAM, "888888");
        assertEquals(CAM + " status 2", next());
        BridgeService.setPlayBackTFInterface(new BridgeService.PlayBackTFInterface() {
            public void callBackRecordFileSearchResult(String did, String filename, int size, int recordCount,
                                                       int pageCount, int pageIndex, int pageSize, int bEnd) {
                events.add(filename + " " + recordCount + " " + bEnd);
            }
        });
        NativeCaller.PPPPGetSDCardRecordFileList(CAM, 0, 500);
        assertEquals("20250303183005_010.h264 5 0", next());
        for (int i = 0; i < 3; i++) {
            assertTrue(next().endsWith(" 5 0"));
        }
        assertEquals("20250301073045_010.h264 5 1", next());

        NativeCaller.StartPlayBack(CAM, "20250301073045_010.h264", 0, 524288, "", 35, 1);
        assertEquals(CAM + " play 0 64x36 at 1.0", next());
        assertEquals(CAM + " play 100", next());
        NativeCaller.StartPlayBack(CAM, "20250303091500_100.h264", 0, 1048576, "", 35, 0);
        assertEquals(CAM + " play 1000", next());

        connect("VSTD200002FGHJK", "123456");
        assertEquals("VSTD200002FGHJK status 2", next());
        NativeCaller.PPPPGetSDCardRecordFileList("VSTD200002FGHJK", 0, 500);
        assertEquals("VSTD200002FGHJK play -2", next());
    }
}
