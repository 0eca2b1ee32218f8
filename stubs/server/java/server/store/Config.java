package server.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The server's data file (settings, dictionaries, cards, question bank, release record, contact,
 * seed invitation codes). Found at the path in the system property "server.config", else as the
 * class-path resource server/config.json, else at stubs/server/resources/server/config.json under
 * the working directory. The live copy may be changed (e.g. by a test) through json().
 */
public final class Config {

    static final String PROPERTY = "server.config";
    static final String RESOURCE = "/server/config.json";
    static final String FILE = "stubs/server/resources/server/config.json";

    private final JsonObject root;

    Config(JsonObject root) {
        this.root = root;
    }

    static Config load() {
        try {
            String prop = System.getProperty(PROPERTY);
            if (prop != null && !prop.isEmpty()) {
                return parse(Files.readString(Paths.get(prop), StandardCharsets.UTF_8));
            }
            try (InputStream in = Config.class.getResourceAsStream(RESOURCE)) {
                if (in != null) {
                    return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            Path file = Paths.get(System.getProperty("user.dir"), FILE);
            return parse(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("server config not found (" + RESOURCE + " / " + FILE + ")", e);
        }
    }

    private static Config parse(String text) {
        return new Config(JsonParser.parseString(text).getAsJsonObject());
    }

    public JsonObject json() {
        return root;
    }

    public JsonObject section(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public JsonArray array(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public int integer(String section, String key, int def) {
        JsonElement e = section(section).get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
    }

    public String text(String section, String key) {
        JsonElement e = section(section).get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** Sets (or adds) a public/getsetting entry. */
    public void setSetting(String key, String value, int minLevel, int maxLevel) {
        JsonArray settings = array("settings");
        for (JsonElement e : settings) {
            JsonObject o = e.getAsJsonObject();
            if (key.equals(o.get("key").getAsString())) {
                o.addProperty("value", value);
                o.addProperty("min_level", minLevel);
                o.addProperty("max_level", maxLevel);
                return;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        o.addProperty("min_level", minLevel);
        o.addProperty("max_level", maxLevel);
        settings.add(o);
        root.add("settings", settings);
    }

    /** The setting of a key, or null. */
    public JsonObject setting(String key) {
        for (JsonElement e : array("settings")) {
            JsonObject o = e.getAsJsonObject();
            if (key.equals(o.get("key").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** A card of recharge/getcard by id, or null. */
    public JsonObject card(int id) {
        for (JsonElement e : array("cards")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    /** A question of the bank by id, or null. */
    public JsonObject truth(int id) {
        for (JsonElement e : array("truths")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    /** VIP level reached with this much recharged (yuan), from the "levels" table. */
    public int levelFor(double recharged) {
        int level = 0;
        for (JsonElement e : array("levels")) {
            JsonObject o = e.getAsJsonObject();
            if (recharged >= o.get("recharge").getAsDouble()) {
                level = Math.max(level, o.get("level").getAsInt());
            }
        }
        return level;
    }
}
