// Stand-in server: one request as the handlers see it (host, path, query and JSON body fields).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Rq {
    final String method;
    /** Host name, with ":port" when the request named a port other than the scheme's. */
    final String host;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final byte[] raw;
    /** The body as a JSON object, empty when it is not one. */
    final JsonObject body;

    Rq(String method, String host, String path, String rawQuery, byte[] raw) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.raw = raw;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        JsonObject object = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                object = e.getAsJsonObject();
            }
        } catch (RuntimeException notJson) {
            // a form, a file or nothing
        }
        body = object;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** A body field as text, "" when absent. */
    String s(String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A required body field: 400 when absent or empty. */
    String need(String name) {
        String v = s(name);
        if (v.isEmpty()) {
            throw Reply.json(400, error("missing " + name));
        }
        return v;
    }

    static Map<String, Object> error(String text) {
        Map<String, Object> m = new HashMap<>();
        m.put("error", text);
        return m;
    }
}
