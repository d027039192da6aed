package vstc.MLAW.push.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import vstc.MLAW.push.console.PushConfig;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;

public class ShowPushUtils {
    /**
     * This authority must match the authority the content provider declares, or check and insert
     * cannot reach it.
     */
    private static final String PROVIDER_NAME = "vstc.MLAW.push.PushContenProvider";

    private PushDbHelper helper;


    public static ShowPushUtils ins;

    /**
     * Builds the single instance on first use. The lock makes sure two threads calling this at the
     * same moment create only one instance.
     */
    public static ShowPushUtils getIns() {
        if (ins == null) {
            synchronized (ShowPushUtils.class) {
                if (ins == null) {
                    ins = new ShowPushUtils();
                }
            }
        }
        return ins;
    }

    /**
     * 代表个推
     */
    public static int GE_TUI = 0x1001;

    /**
     * 代表 MQTT 推送
     */
    public static int MQTT = 0x1002;



    /**
     * 代表谷歌推送
     */
    public static int GOOGLE = 0x1003;

    /**
     * Returns true only when a row was written. A push_type other than the PushConfig provider
     * types GETUI_TYPE to MQTTTUI_TYPE (0 to 4) writes nothing and returns false. The branches
     * compare with those PushConfig types, not with this class's GE_TUI, MQTT or GOOGLE.
     */
    public boolean showPushMsg(Context context, int push_type, int pushAttr, String msgcontent,String title) {
        boolean resultShow = false;
        try {
            //按推送类型处理：取出消息中的 time，消息表中不存在该 time 时写入
            //类型 1、2、3 在消息已存在且 pushAttr 为 2 时也会再次写入
            if (push_type == PushConfig.MQTTTUI_TYPE) {
                checkDbHelper(context);
                // The "time" value from the message is the duplicate key, so two messages with the
                // same time count as the same message.
                String time = JSONUtils.getString(msgcontent, "time");
                if (!helper.isExit(time)) {
                    helper.inset(time, msgcontent, push_type, pushAttr, title);
                    resultShow = true;
                } else {
                    resultShow = false;
                }
            } else if (push_type == PushConfig.HUAWEITUI_TYPE) {
                LogTools.saveLog("HUAPUSH", "ShowPushUtils---showPushMsg---PushConfig.HUAWEITUI_TYPE");
                checkDbHelper(context);
                //华为推送处理
                String time = JSONUtils.getString(msgcontent, "time");
                LogTools.saveLog("HUAPUSH", "ShowPushUtils---showPushMsg---PushConfig.HUAWEITUI_TYPE---customContent="+msgcontent);
                LogTools.saveLog("HUAPUSH", "ShowPushUtils---showPushMsg---PushConfig.HUAWEITUI_TYPE---time="+time);
                if (!helper.isExit(time)) {
                    LogTools.saveLog("HUAPUSH", "ShowPushUtils---showPushMsg---PushConfig.HUAWEITUI_TYPE---helper.inset");
                    helper.inset(time, msgcontent, push_type, pushAttr, title);
                    resultShow = true;
                } else {
                    // Type 2 rewrites a row with an existing time when pushAttr is 2. Types 0 and
                    // 4 never do.
                    if (pushAttr == 2) {
                        //消息已存在，但 pushAttr 为 2 时仍然写入
                        LogTools.saveLog("HUAPUSH", "ShowPushUtils---showPushMsg---PushConfig.HUAWEITUI_TYPE---helper.inset");
                        helper.inset(time, msgcontent, push_type, pushAttr, title);
                        resultShow = true;
                    } else {
                        resultShow = false;
                    }
                }
            } else if (push_type == PushConfig.BRIVERIO_TYPE) {
                LogTools.saveLog("MIPUSH", "ShowPushUtils---showPushMsg---PushConfig.BRIVERIO_TYPE");
                checkDbHelper(context);
                //小米推送处理
                String time = JSONUtils.getString(msgcontent, "time");
                LogTools.saveLog("MIPUSH", "ShowPushUtils---showPushMsg---PushConfig.BRIVERIO_TYPE---customContent="+msgcontent);
                LogTools.saveLog("MIPUSH", "ShowPushUtils---showPushMsg---PushConfig.BRIVERIO_TYPE---time="+time);
                if (!helper.isExit(time)) {
                    LogTools.saveLog("MIPUSH", "ShowPushUtils---showPushMsg---PushConfig.BRIVERIO_TYPE---helper.inset");
                    helper.inset(time, msgcontent, push_type, pushAttr, title);
                    resultShow = true;
                } else {
                    if (pushAttr == 2) {
                        //消息已存在，但 pushAttr 为 2 时仍然写入
                        LogTools.saveLog("MIPUSH", "ShowPushUtils---showPushMsg---PushConfig.BRIVERIO_TYPE---helper.inset");
                        helper.inset(time, msgcontent, push_type, pushAttr, title);
                        resultShow = true;
                    } else {
                        resultShow = false;
                    }
                }
            } else if (push_type == PushConfig.GETUI_TYPE) {
                checkDbHelper(context);
                //个推推送处理
                String time = JSONUtils.getString(msgcontent, "time");
                LogTools.saveLog("GEPUSH", "ShowPushUtils---showPushMsg---PushConfig.GETUI_TYPE---customContent="+msgcontent);
                LogTools.saveLog("GEPUSH", "ShowPushUtils---showPushMsg---PushConfig.GETUI_TYPE---time="+time);
                if (!helper.isExit(time)) {
                    LogTools.saveLog("GEPUSH", "ShowPushUtils---showPushMsg---PushConfig.GETUI_TYPE---helper.inset");
                    helper.inset(time, msgcontent, push_type, pushAttr, title);
                    resultShow = true;
                } else {
                    resultShow = false;
                }
            }else if (push_type == PushConfig.GOOGLETUI_TYPE) {
                checkDbHelper(context);
                LogTools.saveLog("GOOGLEPUSH", "ShowPushUtils---showPushMsg---GOOGLETUI_TYPE");
                //谷歌推送处理
                String time = JSONUtils.getString(msgcontent, "time");
                LogTools.saveLog("GOOGLEPUSH", "ShowPushUtils---showPushMsg---PushConfig.GOOGLEPUSH---customContent="+msgcontent);
                LogTools.saveLog("GOOGLEPUSH", "ShowPushUtils---showPushMsg---PushConfig.GOOGLEPUSH---time="+time);
                if (!helper.isExit(time)) {
                    LogTools.saveLog("GEPGOOGLEPUSHUSH", "ShowPushUtils---showPushMsg---PushConfig.GOOGLEPUSH---helper.inset");
                    helper.inset(time, msgcontent, push_type, pushAttr, title);
                    resultShow = true;
                } else {
                    if (pushAttr == 2) {
                        //消息已存在，但 pushAttr 为 2 时仍然写入
                        LogTools.saveLog("GEPGOOGLEPUSHUSH", "ShowPushUtils---showPushMsg---PushConfig.GOOGLEPUSH---helper.inset");
                        helper.inset(time, msgcontent, push_type, pushAttr, title);
                        resultShow = true;
                    } else {
                        resultShow = false;
                    }
                }
            }
        } catch (NullPointerException e) {

        }

        return resultShow;
    }

    /**
     * The helper is built from the first context passed in, and later contexts are ignored.
     */
    private void checkDbHelper(Context context) {
        if (helper == null) {
            helper = new PushDbHelper(context);
        }
    }

    public static boolean check(Context context, String time) {
        ContentResolver resolver = context.getContentResolver();
        Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/"
                + "MSGTABLE/" + 1);
        // The time is passed as a selection argument with a null selection, so the provider
        // decides how the lookup is matched for the MSGTABLE/1 path.
        Cursor mCursor = resolver.query(CONTENT_URI, null, null, new String[]{time}, null);
        boolean isExit = false;
        // A null cursor counts as "not found", so check returns false.
        if (mCursor != null) {
            if (mCursor.getCount() > 0)
                isExit = true;
            mCursor.close();
        }
        return isExit;
    }


    /**
     * Only time and content are written here. Push type, attribute and title are stored only
     * through showPushMsg.
     */
    public static void insert(Context context, String time, String msgcontent) {
        ContentResolver resolver = context.getContentResolver();
        Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/"
                + "MSGTABLE/" + 1);
        //创建插入记录
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("content", msgcontent);
        resolver.insert(CONTENT_URI, values);
    }

}
