/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): reads and writes cached reply data as Gson JSON. */
package com.zhouyou.http.cache.converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Turns cached data into JSON and back. Override {@link #load} to choose the type data is read as.
 */
public class GsonDiskConverter {

    private final Gson gson = new Gson();

    /** Reads one value of this type; null when the stream holds no valid JSON for it. */
    public <T> T load(InputStream source, Type type) {
        try {
            Reader reader = new InputStreamReader(source, StandardCharsets.UTF_8);
            return gson.fromJson(reader, type);
        } catch (JsonIOException | JsonSyntaxException e) {
            return null;
        }
    }

    /** Writes the value as JSON; false when it could not be written. */
    public boolean writer(OutputStream sink, Object data) {
        try {
            Writer writer = new OutputStreamWriter(sink, StandardCharsets.UTF_8);
            gson.toJson(data, writer);
            writer.flush();
            return true;
        } catch (JsonIOException | IOException e) {
            return false;
        }
    }
}
