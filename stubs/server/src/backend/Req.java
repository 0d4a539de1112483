// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the app sends it: query string, url-encoded or multipart form (fields and files),
 * or a JSON body; all fields are read with param().
 */
final class Req {
    final String method;
    final String path;
    final String host;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject json;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        host = ex.getRequestHeaders().getFirst("Host");
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("application/json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                json = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : json.entrySet()) {
                    if (f.getValue().isJsonPrimitive()) params.put(f.getKey(), f.getValue().getAsString());
                }
            }
        }
    }

    /** A field, or "" when absent. */
    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** A field that must be there. */
    String need(String name, String msg) throws Fail {
        String v = param(name);
        if (v.isEmpty()) throw new Fail(msg);
        return v;
    }

    byte[] file(String name) {
        return files.get(name);
    }

    /** The JSON body, or null. */
    JsonObject json() {
        return json;
    }

    /** The page of list that page (from 1) and page_size (default size) ask for. */
    <T> List<T> page(List<T> list, int size) {
        if (param("page_size").matches("[1-9]\\d{0,5}")) size = Integer.parseInt(param("page_size"));
        int page = param("page").matches("[1-9]\\d{0,5}") ? Integer.parseInt(param("page")) : 1;
        int from = (int) Math.min((long) (page - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    /** The session token, sent as token or openid. */
    String token() {
        return param("token").isEmpty() ? param("openid") : param("token");
    }

    private void parseUrlEncoded(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String name = attribute(headers, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) files.put(name, bytes);
            else params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
