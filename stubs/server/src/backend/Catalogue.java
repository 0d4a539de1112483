// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** Catalogue data: what the backend serves but never changes, in JSON files beside these classes. */
final class Catalogue {

    private Catalogue() {
    }

    static JsonObject load(String file) {
        try (InputStream in = Catalogue.class.getResourceAsStream(file)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
