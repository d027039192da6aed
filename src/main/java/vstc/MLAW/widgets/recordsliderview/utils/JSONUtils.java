package vstc.MLAW.widgets.recordsliderview.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import vstc.MLAW.bean.reqeust.KeyValue;

/** Reading fields of JSON text and writing small JSON bodies. */
public class JSONUtils {

    /** The field as text; null when the text is no JSON object or has no such field. */
    public static String getString(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            return getString(new JSONObject(json), key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject object, String key) {
        return object.has(key) && !object.isNull(key) ? object.optString(key) : null;
    }

    /** The field as a boolean (true or "true"); false when absent. */
    public static boolean getBool(JSONObject object, String key) {
        return object.optBoolean(key, false);
    }

    /** The JSON text as an object of the class; null when it does not parse. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** An object with one text field per entry. */
    public static String getJson(List<KeyValue> list) {
        JSONObject object = new JSONObject();
        try {
            for (KeyValue kv : list) {
                object.put(kv.getKey(), kv.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }

    public static String getJson(String key, String value) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
