// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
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

    /** Metres along the earth's surface between two points given in degrees. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
