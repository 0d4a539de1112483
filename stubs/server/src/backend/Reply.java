package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** A successful answer: {code: 1, msg, data}. */
final class Reply {
    final String msg;
    final Object data;

    private Reply(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }

    static Reply ok(String msg, Object data) {
        return new Reply(msg, data);
    }

    static Reply ok(String msg) {
        return new Reply(msg, null);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
