/*
 * Builds the JSON request bodies for sign-up, sign-in, the device list and device changes,
 * push-token registration, alarm summaries and news details. Every public method hands its
 * arguments, with fixed key names, to form, which turns them into one flat JSON object of string
 * values; push-token bodies first pass through pushToken, which adds the channel code.
 */
package vstc.MLAW.net.okhttp;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.push.console.PushConfig;

/**
 * JSON request bodies of the account, device and push-token requests. Each field is named after
 * the parameter it carries; the device fields use the names of the device list the server sends
 * back (uid, nickname, password, dev_type). The replacement server in stubs/ reads these names.
 */
public class ParamsForm {

    /** Builds a JSON object from name, value pairs. */
    private static String form(String... pairs) {
        // Pairs are read two at a time, so a trailing key without a value is dropped: form("a",
        // "1", "b") gives {"a":"1"}. A null value is written as "" so the key is still present,
        // and a repeated key keeps its last value.
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
        } catch (JSONException e) {
            // On a JSONException the pairs put so far are still returned.
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String getUserBaseInfoParams(String account) {
        return form("account", account);
    }

    public static String getRegisterParams(String account, String pwd) {
        return form("account", account, "pwd", pwd);
    }

    public static String getNormalLoginParams(String userid, String pwd, String client_uuid, String client_model,
                                              String client_name, String language) {
        return form("userid", userid, "pwd", pwd, "client_uuid", client_uuid, "client_model", client_model,
                "client_name", client_name, "language", language);
    }

    public static String getCheckLoginParams(String userid) {
        return form("userid", userid);
    }

    /**
     * openid and access_token stand where userid and pwd are in the normal sign-in body; the
     * client and language keys are the same.
     */
    public static String getThirdLoginParams(String openid, String access_token, String platform, String client_uuid,
                                             String client_model, String client_name, String language) {
        return form("openid", openid, "access_token", access_token, "platform", platform, "client_uuid", client_uuid,
                "client_model", client_model, "client_name", client_name, "language", language);
    }

    /**
     * Auto sign-in carries the stored authkey in place of a password.
     */
    public static String getAutoLoginParams(String userid, String client_uuid, String authkey, String language) {
        return form("userid", userid, "client_uuid", client_uuid, "authkey", authkey, "language", language);
    }

    public static String getDeviceListsParams(String authkey, String userid) {
        return form("authkey", authkey, "userid", userid);
    }

    /** field is the device value to change ("name" or "DevPwd"), value its new value. */
    public static String getModifyDeviceParams(String authkey, String userid, String dev_type, String uid,
                                               String field, String value) {
        // Example: field "DevPwd" with value "1234" sends the new password as
        // {"field":"DevPwd","value":"1234"} next to authkey, userid, dev_type and uid; every value
        // travels as a string.
        return form("authkey", authkey, "userid", userid, "dev_type", dev_type, "uid", uid, "field", field,
                "value", value);
    }

    public static String getAddDeviceParams(String authkey, String userid, String nickname, String uid,
                                            String password, String dev_type, String model) {
        // Unlike the door-bell bodies, this one carries model and no owner_userid.
        return form("authkey", authkey, "userid", userid, "nickname", nickname, "uid", uid, "password", password,
                "dev_type", dev_type, "model", model);
    }

    /** A door bell, with the user id of its owner. */
    public static String getAddDeviceSmartBellParams(String authkey, String userid, String nickname, String uid,
                                                     String password, String dev_type, String owner_userid) {
        return form("authkey", authkey, "userid", userid, "nickname", nickname, "uid", uid, "password", password,
                "dev_type", dev_type, "owner_userid", owner_userid);
    }

    public static String getAddV2DeviceSmartBellParams(String authkey, String userid, String nickname, String uid,
                                                       String password, String dev_type, String owner_userid) {
        // Builds exactly the same JSON as getAddDeviceSmartBellParams.
        return getAddDeviceSmartBellParams(authkey, userid, nickname, uid, password, dev_type, owner_userid);
    }

    public static String getAddV2DeviceSmartMQTTParams(String authkey, String userid, String nickname, String uid,
                                                       String password, String dev_type) {
        // The add body without model or owner_userid.
        return form("authkey", authkey, "userid", userid, "nickname", nickname, "uid", uid, "password", password,
                "dev_type", dev_type);
    }

    public static String getdeleteDeviceParams(String authkey, String userid, String dev_type, String uid) {
        return form("authkey", authkey, "userid", userid, "dev_type", dev_type, "uid", uid);
    }

    /**
     * The V2 delete body has no dev_type key.
     */
    public static String getdeleteV2DeviceParams(String authkey, String userid, String uid) {
        return form("authkey", authkey, "userid", userid, "uid", uid);
    }

    /** push_type is the channel code of PushConfig the token belongs to. */
    private static String pushToken(int push_type, String authkey, String userid, String app, String token) {
        // push_type is written as its decimal string, like every other value, not as a JSON
        // number.
        return form("authkey", authkey, "userid", userid, "app", app, "token", token,
                "push_type", String.valueOf(push_type));
    }

    public static String setPushGTTokenParams(String authkey, String userid, String app, String token) {
        return pushToken(PushConfig.GETUI_TYPE, authkey, userid, app, token);
    }

    /**
     * This body is tagged with PushConfig.BRIVERIO_TYPE.
     */
    public static String setPushXiaoMiTokenParams(String authkey, String userid, String app, String token) {
        return pushToken(PushConfig.BRIVERIO_TYPE, authkey, userid, app, token);
    }

    public static String setPushHuaWeiTokenParams(String authkey, String userid, String app, String token) {
        return pushToken(PushConfig.HUAWEITUI_TYPE, authkey, userid, app, token);
    }

    public static String setGooglePushGTTokenParams(String authkey, String userid, String app, String token) {
        return pushToken(PushConfig.GOOGLETUI_TYPE, authkey, userid, app, token);
    }

    /** Summary of the alarm messages of the account's cameras since time. */
    public static String setAlamDigest(String userid, String authkey, String time) {
        return form("userid", userid, "authkey", authkey, "time", time);
    }

    /**
     * Selects one camera by uid and one day by date.
     */
    public static String setAlamLog(String userid, String authkey, String uid, String date) {
        return form("userid", userid, "authkey", authkey, "uid", uid, "date", date);
    }

    public static String getNewsDetailsParams(String id) {
        return form("id", id);
    }
}
