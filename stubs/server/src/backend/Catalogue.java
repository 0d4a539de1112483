package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** The catalogue data in catalogue.json (beside this class): what the backend serves but never changes. */
final class Catalogue {
    private final JsonObject root;

    Catalogue() {
        try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.json")) {
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JsonElement get(String key) {
        return root.get(key);
    }
}
