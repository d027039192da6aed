/*
 * Shared keys, action names and type codes for preferences, intents and doorbell features.
 */
package vstc.MLAW.mk.utils;

public class ConstantString {
    public static final String SHOW_NETADDCAMMERA_TIP = "handadd_guide";//显示网线添加摄像机提示
    /**
     * CameraForceUpdateTools broadcasts this action, with the camera uid in the extra named uid,
     * after starting a forced firmware upgrade.
     */
    public static final String FORCE_UPDATE_FIRMWARE = "force_update_camera_firmware";//强制升级摄像机

    /**
     * 各个视频门铃系列值对应的类型
     */
    public static final int VIDEODORR_TYPE_DB1 = 3;
    public static final int VIDEODORR_TYPE_S18 = 4;
    /**
     * DB1的对应的NativeCaller IP值
     */
    public static String DB1_NATIVECALLER_IP="";
    /**
     * 浏览远程视频文件的类型
     */
    public enum VIDEO_PLAY_TYPE{
        TF,YUN,VIDEO
    }

    public static final String PUSH_VIEW_TYEP = "where_push";//点击推送后的跳转界面判断
    public static final String PUSH_MESSSAGE_URL = "push_messsage_url";//推送的图片的url地址
    public static final String EDIT_URGENT_PHONE = "urgent_phone";
    public static final String DB1_IP ="192.168.168.1:81" ;//门铃主机的默认ip
    public static final String PUSH_CONTENT ="pushBean" ;

    public static final String PUSH_CONTENT_ ="doorbell" ;

}
