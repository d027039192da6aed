// Stand-in server: one HTTP answer (status, type, body); thrown to end a request early.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

final class Reply extends RuntimeException {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int code;
    final String type;
    final byte[] body;

    Reply(int code, String type, byte[] body) {
        super(null, null, false, false);
        this.code = code;
        this.type = type;
        this.body = body;
    }

    static Reply json(int code, Object body) {
        String text = body instanceof String ? (String) body : GSON.toJson(body);
        return new Reply(code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int code, String body) {
        return new Reply(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
